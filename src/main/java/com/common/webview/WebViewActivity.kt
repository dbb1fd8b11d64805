/*
 * initView sets the toolbar and the WebView clients before initData loads anything, so they are in
 * place for the first page. With isHtml, the "url" extra is HTML text loaded with a null base URL,
 * so relative links in it do not resolve against any site.
 */
package com.common.webview

import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.alibaba.android.arouter.facade.annotation.Route
import com.common.R
import com.tools.BaseActivity
import com.ui.widget.toolsbar.CustomToolbar

/**
 * A web page in the app. Extras: "title"; "url", the address to open, or with "isHtml" the page's
 * own HTML; "isInterceptUrlTitle", the page's title replaces "title" once it is known.
 */
@Route(path = "/common/webview")
class WebViewActivity(override var mLayoutId: Int = R.layout.common_activity_webview) : BaseActivity() {

    override fun initView() {
        val toolbar = findViewById<CustomToolbar>(R.id.custom_toolbar)
        toolbar.setBackIcon(R.drawable.common_icon_black_back) { finish() }
        toolbar.showCenterTitle(intent.getStringExtra("title") ?: "")
        val webView = findViewById<WebView>(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        // links open in this page, not in a browser
        webView.webViewClient = WebViewClient()
        // Without this extra no WebChromeClient is set, so the toolbar keeps the "title" extra, or
        // stays blank when none was given.
        if (intent.getBooleanExtra("isInterceptUrlTitle", false)) {
            webView.webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    toolbar.showCenterTitle(title ?: "")
                }
            }
        }
    }

    override fun initData() {
        val webView = findViewById<WebView>(R.id.web_view)
        val url = intent.getStringExtra("url") ?: ""
        if (intent.getBooleanExtra("isHtml", false)) {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        } else {
            webView.loadUrl(url)
        }
    }
}
