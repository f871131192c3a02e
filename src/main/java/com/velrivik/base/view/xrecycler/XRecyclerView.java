/*
 * Extends RecyclerView with touch-driven pull-to-refresh, a load-more that fires when scrolling
 * stops at the end, and empty and no-network views toggled from outside. setAdapter wraps the
 * caller's adapter in WrapAdapter, which puts header views first and the loading footer last. It
 * also registers an observer, so any change to the inner adapter re-notifies the wrapper and
 * rechecks emptiness. isLoadingData blocks overlapping refresh and load-more requests until
 * refreshComplete or setNoMore, and isNoMore stops load-more until refresh clears it. Requests
 * reach the caller only through LoadingListener.
 */
package com.velrivik.base.view.xrecycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载更多的RecyclerView：支持头部View、空数据View与无网络View
 */
public class XRecyclerView extends RecyclerView {
    /**
     * Reserved view types; the inner adapter's own types must stay below 10000 to avoid clashing
     * with the footer and headers.
     */
    private static final int TYPE_FOOTER = 10000;
    /**
     * Header i uses type 10001 + i, e.g. the second header is 10002.
     */
    private static final int TYPE_HEADER_BASE = 10001;
    private final List<View> headerViews = new ArrayList<>();
    private LoadingMoreFooter footerView;
    private WrapAdapter wrapAdapter;
    private View emptyView;
    private View noNetworkView;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData;
    private boolean isNoMore;
    private float downY = -1;

    /**
     * Every change, ranged ones included, becomes a full notifyDataSetChanged on the wrapper,
     * because wrapper positions are shifted by the headers.
     */
    private final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (wrapAdapter != null) {
                wrapAdapter.notifyDataSetChanged();
            }
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            onChanged();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footerView = new LoadingMoreFooter(context);
        // The footer row is counted in WrapAdapter only while loading more is enabled.
        footerView.setVisibility(GONE);
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        // Notifies only once an adapter is set; headers added before setAdapter appear when it is.
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    public void setNoNetworkView(View noNetworkView) {
        this.noNetworkView = noNetworkView;
    }

    public View getNoNetworkView() {
        return noNetworkView;
    }

    /**
     * 无网络：显示无网络View
     */
    public void onNoNetwork() {
        // Clears the loading flag first, so refresh and load-more can run again.
        refreshComplete();
        if (noNetworkView != null) {
            noNetworkView.setVisibility(VISIBLE);
            if (emptyView != null) {
                emptyView.setVisibility(GONE);
            }
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        // WrapAdapter stops counting the footer row, but nothing is notified here, so the row
        // count changes at the next notify.
        if (!enabled) {
            footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * 主动刷新
     */
    public void refresh() {
        // Clears isNoMore so paging starts over, and hides the no-network view before asking for
        // data.
        if (pullRefreshEnabled && loadingListener != null) {
            isNoMore = false;
            isLoadingData = true;
            if (noNetworkView != null) {
                noNetworkView.setVisibility(GONE);
            }
            loadingListener.onRefresh();
        }
    }

    /**
     * 刷新或加载完成
     */
    public void refreshComplete() {
        isLoadingData = false;
        // Keeps the no-more footer once setNoMore(true) has been called.
        footerView.setState(isNoMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setNoMore(boolean noMore) {
        isLoadingData = false;
        isNoMore = noMore;
        footerView.setState(noMore ? LoadingMoreFooter.STATE_NO_MORE : LoadingMoreFooter.STATE_COMPLETE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
        // Observes the inner adapter, which is the one callers notify, not the wrapper.
        adapter.registerAdapterDataObserver(dataObserver);
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView != null && wrapAdapter != null) {
            // Counts inner items only, so headers and the footer never hide the empty view.
            emptyView.setVisibility(wrapAdapter.adapter.getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Fires only when scrolling settles, no load is running, loading more is on and more pages
        // remain.
        if (state == SCROLL_STATE_IDLE && loadingListener != null && !isLoadingData && loadingMoreEnabled && !isNoMore) {
            LayoutManager layoutManager = getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager
                    && ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() >= wrapAdapter.getItemCount() - 1) {
                // Set before calling the listener so a second idle event cannot load twice.
                isLoadingData = true;
                footerView.setState(LoadingMoreFooter.STATE_LOADING);
                loadingListener.onLoadMore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                //在顶部下拉超过一定距离时刷新
                if (downY >= 0 && !canScrollVertically(-1) && e.getRawY() - downY > getHeight() / 6f && !isLoadingData) {
                    refresh();
                }
                downY = -1;
                break;
            default:
                break;
        }
        // The event is still passed on, so normal scrolling works during the gesture.
        return super.onTouchEvent(e);
    }

    /**
     * 在原适配器外加上头部与加载更多的尾部
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter adapter;

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getItemViewType(int position) {
            // Positions run headers first, then inner items, then the footer.
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            int p = position - headerViews.size();
            if (p < adapter.getItemCount()) {
                return adapter.getItemViewType(p);
            }
            return TYPE_FOOTER;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                return new SimpleHolder(headerViews.get(viewType - TYPE_HEADER_BASE));
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footerView);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int p = position - headerViews.size();
            // Header and footer rows have nothing to bind.
            if (p >= 0 && p < adapter.getItemCount()) {
                adapter.onBindViewHolder(holder, p);
            }
        }

        @Override
        public int getItemCount() {
            // The footer row counts only while loading more is enabled.
            return headerViews.size() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View itemView) {
            super(itemView);
        }
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }
}
