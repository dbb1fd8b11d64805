// Stand-in for TextBannerView (com.superluo:textbannerlibrary, not served by any registry here): the click listener.
package com.superluo.textbannerlibrary;

public interface ITextBannerItemClickListener {
    void onItemClick(String data, int position);
}
