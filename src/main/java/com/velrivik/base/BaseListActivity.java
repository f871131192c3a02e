/*
 * Turns the BaseActivity skeleton into a paginated list screen whose center layout holds an
 * XRecyclerView with header, footer, empty and no-network slots. initUi wires the subclass adapter
 * into the list, and initLiveData observes the list view model's page data and failure flag.
 * Pull-to-refresh resets pageIndex to 1 and load-more increments it, each calling vm.loadListData.
 * The observer then replaces or appends listData, notifies the adapter and marks the list as
 * finished once listData reaches vm.getTotal(). The layout manager and both switches must be set
 * before initUi runs, for example in initData.
 */
package com.velrivik.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.view.xrecycler.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用分页列表Activity(与BaseListFragment相同的列表逻辑)
 */
public abstract class BaseListActivity<VM extends BaseListViewModel, D> extends BaseActivity<VM> {
    /**
     * Holds every loaded page; it is cleared when a page-1 result arrives.
     */
    protected List<D> listData = new ArrayList<>();
    protected BaseRvAdapter listAdapter;
    protected View emptyView;
    protected XRecyclerView xrvListContentContainer;
    protected TextView tvTitle;
    protected TextView tvRight2;
    /**
     * 页码 默认从1开始
     */
    protected int pageIndex = 1;
    private FrameLayout flContentHeader;
    private FrameLayout flContentFooter;
    private FrameLayout flEmptyLayout;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Read only in initUi, so it must be set before then.
     */
    private boolean canRefresh = true;
    /**
     * Also checked on each page result, so it keeps gating load-more after initUi.
     */
    private boolean canLoadMore = true;

    public abstract BaseRvAdapter getListAdapter();

    @Override
    public int getCenterLayoutId() {
        return R.layout.layout_common_fragment_list;
    }

    @Override
    public void initUi() {
        xrvListContentContainer = findViewById(R.id.xrv_list_content_container);
        flEmptyLayout = findViewById(R.id.fl_empty_layout);
        flContentHeader = findViewById(R.id.fl_content_header);
        flContentFooter = findViewById(R.id.fl_content_footer);
        tvTitle = mTitleBar.tv_title;
        tvRight2 = mTitleBar.tv_right2;

        // A null adapter skips all list setup below.
        listAdapter = getListAdapter();
        if (listAdapter != null) {
            // Falls back to a vertical LinearLayoutManager; XRecyclerView triggers load-more only
            // with LinearLayoutManager types.
            xrvListContentContainer.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(this));
            xrvListContentContainer.setAdapter(listAdapter);
            xrvListContentContainer.setEmptyView(flEmptyLayout);
            xrvListContentContainer.setNoNetworkView(findViewById(R.id.fl_no_network_layout));
            // The hook runs before the two switches below. An override that calls
            // setPullRefreshEnabled or setLoadingMoreEnabled on the list directly is therefore
            // overwritten, while setCanRefresh and setCanLoadMore still apply.
            xrvListOtherSet();
            xrvListContentContainer.setPullRefreshEnabled(canRefresh);
            xrvListContentContainer.setLoadingMoreEnabled(canLoadMore);
        }
    }

    /**
     * 可通过重写这个方法对XRecyclerView做额外的设置
     */
    public void xrvListOtherSet() {
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Replaces any earlier header view, and the slot stays visible afterwards.
     */
    public void addContentHeader(View view) {
        flContentHeader.removeAllViews();
        flContentHeader.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flContentHeader.setVisibility(View.VISIBLE);
    }

    public void addContentFooter(View view) {
        flContentFooter.removeAllViews();
        flContentFooter.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flContentFooter.setVisibility(View.VISIBLE);
    }

    public void addEmptyView(int emptyRes) {
        // Existing children of the empty slot are not removed first.
        emptyView = getLayoutInflater().inflate(emptyRes, null);
        flEmptyLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRight2Text(String text) {
        mTitleBar.setRight2Text(text);
    }

    public void setRight2Image(int imageResId) {
        mTitleBar.setRight2Drawable(imageResId);
    }

    @Override
    public void initLiveData() {
        initListener();
    }

    @SuppressWarnings("unchecked")
    protected void initListener() {
        vm.getListData().observe(this, data -> {
            List<D> ds = data == null ? new ArrayList<>() : (List<D>) data;
            // A non-empty page lets the list fill the space; an empty one makes it wrap its
            // content.
            xrvListContentContainer.getLayoutParams().height = ds.size() > 0
                    ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            // A short page means there are no further pages. Example: with page size 10, a page of
            // 7 items turns load-more off.
            xrvListContentContainer.setLoadingMoreEnabled(canLoadMore && ds.size() >= vm.getPageSize());
            // A page-1 result (a refresh) replaces the data; later pages append.
            if (pageIndex <= 1) {
                listData.clear();
            }
            listData.addAll(ds);
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            xrvListContentContainer.refreshComplete();
            // Example: total 25 and pages of 10; after page 3, listData holds 25 and no-more is
            // set. It is cleared only by XRecyclerView.refresh.
            if (listData.size() >= vm.getTotal()) {
                xrvListContentContainer.setNoMore(true);
            }
        });
        vm.getLoadDefeat().observe(this, o -> {
            // Only a Boolean true counts as a failure; a failed refresh stays at page 1.
            if (o instanceof Boolean && (Boolean) o) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                xrvListContentContainer.refreshComplete();
            }
        });
        xrvListContentContainer.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                vm.loadListData(pageIndex);
            }

            @Override
            public void onLoadMore() {
                pageIndex++;
                vm.loadListData(pageIndex);
            }
        });
        if (listAdapter != null) {
            // Lets adapter click positions skip XRecyclerView headers; the count is read only this
            // once.
            listAdapter.setHeaderCount(xrvListContentContainer.getHeaderCount());
        }
    }

    /**
     * 刷新列表(子类常在initData中调用，此时列表尚未初始化，故延后执行)
     */
    public void refreshList() {
        // refresh calls onRefresh only while pull refresh is enabled, so after
        // setCanRefresh(false) this does nothing.
        getWindow().getDecorView().post(() -> xrvListContentContainer.refresh());
    }
}
