/*
 * Controls the SwipeRefreshLayout's enabled flag and routes its refresh callback. A user pull and
 * autoRefresh both go through onRefresh, which hands the AppRecyclerView to the listener. The
 * listener then calls refreshComplete when its load finishes.
 */
package com.ui.widget.recyclerview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh of an AppRecyclerView. Pulling is off until setEnablePullToRefresh(true); a pull
 * (or autoRefresh()) shows the spinner and calls the listener, and refreshComplete() hides it.
 */
public class RefreshController {

    /** Java, so that overrides may take the view as AppRecyclerView or AppRecyclerView?. */
    public interface OnRefreshListener {
        void onRefreshing(AppRecyclerView view);
    }

    private final AppRecyclerView mView;
    private final SwipeRefreshLayout mRefreshLayout;
    private OnRefreshListener mListener;

    RefreshController(AppRecyclerView view, SwipeRefreshLayout refreshLayout) {
        mView = view;
        mRefreshLayout = refreshLayout;
        mRefreshLayout.setEnabled(false);
        mRefreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onRefresh() {
        // Without a listener nothing would call refreshComplete, so the spinner is stopped at
        // once.
        if (mListener != null) {
            mListener.onRefreshing(mView);
        } else {
            mRefreshLayout.setRefreshing(false);
        }
    }

    public void setEnablePullToRefresh(boolean enable) {
        mRefreshLayout.setEnabled(enable);
    }

    /** No caller turns load-more on, so the list has no loader to switch: this only accepts the call. */
    public void setEnableLoadMore(boolean enable) {
    }

    /**
     * Null is accepted; later pulls then end immediately.
     */
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Shows the spinner and refreshes as a pull would. */
    public void autoRefresh() {
        // setRefreshing(true) does not fire the layout's own refresh listener, so onRefresh is
        // called directly.
        mRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    public void refreshComplete() {
        mRefreshLayout.setRefreshing(false);
    }
}
