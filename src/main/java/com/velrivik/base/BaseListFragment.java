/*
 * Shows a paged list in an XRecyclerView, fed by a ViewModel whose class is read from the
 * subclass's generic type argument. onCreate builds the ViewModel and wires its loading and toast
 * signals. onViewCreated then runs initData, initUi and initListener in that order, so the layout
 * manager, refresh and load-more settings only take effect if set in initData. The list observer
 * merges each delivered page into listData, while the refresh and load-more listener moves
 * pageIndex and asks the ViewModel for that page. Title bar, header, footer, empty and no-network
 * containers, dialogs, toasts and a visibility flag are wrapped for subclasses.
 */
package com.velrivik.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrivik.base.adapter.BaseRvAdapter;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.PermissionsManager;
import com.velrivik.base.utils.SingleToast;
import com.velrivik.base.utils.TextViewUtils;
import com.velrivik.base.view.xrecycler.XRecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description:通用列表Fragment
 */

public abstract class BaseListFragment<VM extends BaseListViewModel, D> extends Fragment implements PermissionsManager.RequestPermissionCallBack, View.OnClickListener {
    /**
     * Assigned in onCreate by initVM; it stays null when the direct generic superclass carries no
     * type arguments, and initListener reads it without a check.
     */
    protected VM vm;
    protected BaseActivity mActivity;
    /**
     * Rows gathered across pages: the list observer clears it when a result arrives while
     * pageIndex is 1 or less, and appends otherwise.
     */
    protected List<D> listData = new ArrayList<>();
    /**
     * Obtained once from getListAdapter in initUi; when it is null the recycler gets no layout
     * manager, adapter or flags.
     */
    protected BaseRvAdapter listAdapter;
    protected View emptyView;
    protected View noNetwork;
    /**
     * These containers are only found in initUi, so the add methods below need the view to exist
     * first.
     */
    FrameLayout flContentHeader;
    FrameLayout flContentFooter;
    FrameLayout flEmptyLayout;
    FrameLayout flNoNetworkLayout;
    View rootView;
    /**
     * Created in onViewCreated; permission results delivered before then are ignored.
     */
    private PermissionsManager permissionsManager;
    protected XRecyclerView xrvListContentContainer;
    /**
     * 可以自定义布局管理器
     */
    private RecyclerView.LayoutManager layoutManager;
    /**
     * 页码 默认从1开始
     */
    protected int pageIndex = 1;

    /**
     * Title bar views, looked up in initUi; every title setter below dereferences them and so
     * needs initUi to have run.
     */
    protected RelativeLayout rlTitleBar;
    protected ImageView iv_title_icon;
    protected TextView tvLeft;
    protected TextView tvTitle;
    protected TextView tvRight1;
    protected TextView tvRight2;
    protected View vBottomDivider;

    /**
     * 是否可以下拉刷新,默认可刷新
     */
    private boolean canRefresh = true;
    /**
     * 是否可以上啦加载更多,默认可加载
     */
    private boolean canLoadMore = true;

    /**
     * 当前fragment是否可见,对应生命周期onStart和onStop
     */
    private boolean isVisibleToUser;

    /**
     * 初始化数据,在initUi之前调用
     */
    protected abstract void initData();

    /**
     * Finds the views, then configures the recycler only when an adapter is supplied. The refresh
     * and load-more flags are applied after the xrvListOtherSet hook, so any value the hook sets
     * for them is overwritten.
     */
    protected void initUi() {
        xrvListContentContainer = rootView.findViewById(R.id.xrv_list_content_container);
        flEmptyLayout = rootView.findViewById(R.id.fl_empty_layout);
        flNoNetworkLayout = rootView.findViewById(R.id.fl_no_network_layout);
        flContentHeader = rootView.findViewById(R.id.fl_content_header);
        flContentFooter = rootView.findViewById(R.id.fl_content_footer);

        rlTitleBar = rootView.findViewById(R.id.rl_title_bar);
        tvLeft = rootView.findViewById(R.id.tv_left);
        tvTitle = rootView.findViewById(R.id.tv_title);
        iv_title_icon = rootView.findViewById(R.id.iv_title_icon);
        tvRight1 = rootView.findViewById(R.id.tv_right1);
        tvRight2 = rootView.findViewById(R.id.tv_right2);
        vBottomDivider = rootView.findViewById(R.id.v_bottom_divider);

        listAdapter = getListAdapter();
        if (listAdapter != null) {
            // Falls back to a vertical LinearLayoutManager when setLayoutManager was not called.
            xrvListContentContainer.setLayoutManager(layoutManager != null ? layoutManager : new LinearLayoutManager(getContext()));
            xrvListContentContainer.setAdapter(listAdapter);
            xrvListContentContainer.setEmptyView(flEmptyLayout);
            xrvListContentContainer.setNoNetworkView(flNoNetworkLayout);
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

    /**
     * 可以自定义列表的布局管理器,在initData前调用
     *
     * @param layoutManager 布局管理器
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Read only in initUi, which runs once, so a call after onViewCreated changes nothing.
        this.layoutManager = layoutManager;
    }


    /**
     * 提供给子类调用,
     * 进行配置相关的复写 如是否能刷新或者加载更多等,在initData前调用
     *
     * @param canRefresh 是否可刷新
     */
    public void setCanRefresh(boolean canRefresh) {
        // Applied once in initUi; later calls do not reach the recycler.
        this.canRefresh = canRefresh;
    }

    /**
     * 在initData前调用
     *
     * @param canLoadMore 是否可加载更多
     */
    public void setCanLoadMore(boolean canLoadMore) {
        // Also read by the list observer: a full page re-enables load-more only while this is
        // true.
        this.canLoadMore = canLoadMore;
    }

    /**
     * 添加内容头布局
     *
     * @param view view
     */
    public void addContentHeader(View view) {
        // Clearing first keeps at most one header; a second call replaces the first.
        flContentHeader.removeAllViews();
        flContentHeader.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flContentHeader.setVisibility(View.VISIBLE);
    }

    /**
     * 添加内容尾部布局
     *
     * @param view view
     */
    public void addContentFooter(View view) {
        flContentFooter.removeAllViews();
        flContentFooter.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        flContentFooter.setVisibility(View.VISIBLE);
    }

    /**
     * 添加自定义空布局
     *
     * @param emptyRes emptyRes
     */
    public void addEmptyView(int emptyRes) {
        // Inflated without a parent, so the layout params are given here. The container is not
        // cleared, so repeated calls stack views.
        emptyView = getLayoutInflater().inflate(emptyRes, null);
        flEmptyLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加无网络布局
     *
     * @param noNetworkRes noNetworkRes
     */
    public void addNoNetworkView(int noNetworkRes) {
        // Same as addEmptyView: no parent on inflate, and earlier views stay in the container.
        noNetwork = getLayoutInflater().inflate(noNetworkRes, null);
        flNoNetworkLayout.addView(noNetwork, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The view must not already have a parent, or Android's addView throws IllegalStateException.
     */
    public void addEmptyView(View emptyView) {
        this.emptyView = emptyView;
        flEmptyLayout.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Must run after initUi, since it uses the recycler and the adapter found there.
     */
    protected void initListener() {
        //加载Vm的Observer
        vm.getListData().observe(getViewLifecycleOwner(), new Observer<List<D>>() {
            @Override
            public void onChanged(List<D> ds) {
                // A null delivery counts as an empty page, so the steps below never see null.
                if (ds == null) ds = new ArrayList<>();
                int total = vm.getTotal();
                // A non-empty list fills the space; an empty one wraps its content.
                if (ds.size() > 0) {
                    xrvListContentContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                } else {
                    xrvListContentContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                int pageSize = vm.getPageSize();
                // A short page means the last page. With pageSize 20, 12 rows turns load-more off;
                // 20 rows restores it only if canLoadMore is true.
                if (ds.size() < pageSize) {
                    xrvListContentContainer.setLoadingMoreEnabled(false);
                } else {
                    xrvListContentContainer.setLoadingMoreEnabled(canLoadMore);
                }
                // pageIndex is the page just requested (onRefresh sets 1, onLoadMore increments
                // first), so page 1 replaces the rows and later pages append.
                if (pageIndex <= 1) {
                    listData.clear();
                }
                listData.addAll(ds);
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
                xrvListContentContainer.refreshComplete();
                // With total 45 and pageSize 20, listData grows to 20, 40 and then 45, and
                // setNoMore is set on the third page.
                if (listData.size() >= total) {
                    xrvListContentContainer.setNoMore(true);
                }
            }
        });
        // Raw observer: only a Boolean true counts as a failure, and any other value is ignored.
        vm.getLoadDefeat().observe(getViewLifecycleOwner(), new Observer() {
            @Override
            public void onChanged(Object o) {
                if (o instanceof Boolean && (Boolean) o) {
                    // Undoes the increment from onLoadMore, so the next load-more asks for the
                    // same page again: failing on page 3 returns to 2, and the next attempt
                    // requests 3.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    xrvListContentContainer.refreshComplete();
                }
            }
        });

        /**Xrv的监听**/
        xrvListContentContainer.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the observer clear old rows when the result arrives.
                pageIndex = 1;
                vm.loadListData(pageIndex);
            }

            @Override
            public void onLoadMore() {
                // Incremented before the request; the failure observer rolls it back.
                pageIndex++;
                vm.loadListData(pageIndex);
            }
        });
        // The header count is read only once, after initUi set the adapter, so headers added to
        // the recycler later are not passed on.
        if (listAdapter != null) {
            /**xrv的headerCount set给adapter**/
            listAdapter.setHeaderCount(xrvListContentContainer.getHeaderCount());
        }

    }

    public void refreshList() {
        // Posted to the view's queue, so it runs after work already queued on the UI thread, such
        // as pending layout.
        xrvListContentContainer.post(new Runnable() {
            @Override
            public void run() {
                xrvListContentContainer.refresh();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before any view exists. The loading and toast observers are tied to the fragment's
        // lifecycle, while the list observers use the view lifecycle.
        initVM();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's own layout_ attributes are dropped.
        // getRootView on a view that is not yet attached returns that view itself.
        rootView = inflater.inflate(R.layout.layout_common_fragment_list, null).getRootView();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initData, so subclasses can request permissions there.
        permissionsManager = new PermissionsManager(this);
        initData();
        initUi();
        initListener();
    }

    /**
     * 初始化ViewModel
     */
    private void initVM() {
        // For class MyList extends BaseListFragment<MyVM, Item>, the generic superclass is a
        // ParameterizedType and argument 0 is MyVM. A further plain subclass of MyList gets a
        // Class here, and vm is left unset.
        Type superClazz = getClass().getGenericSuperclass();
        if (!(superClazz instanceof Class)) {
            Class<VM> vmClass = (Class<VM>) (((ParameterizedType) superClazz).getActualTypeArguments()[0]);
            // Provided through the fragment's own ViewModel store, so the instance is scoped to
            // this fragment.
            vm = ViewModelProviders.of(this).get(vmClass);
            vm.getLoadingShow().observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    // Null or false hides the dialog; only true shows it.
                    if (aBoolean != null && aBoolean) {
                        showLoading();
                    } else {
                        dismissLoading();
                    }
                }
            });
            vm.getToastShow().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String stringDoubleLiveEvent) {
                    playToast(stringDoubleLiveEvent);
                }
            });
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BaseActivity host is kept; otherwise setActivityTitle does nothing.
        if (context instanceof BaseActivity) {
            mActivity = (BaseActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This flag is written by onStart, onResume, onPause, onStop, setUserVisibleHint and
        // onHiddenChanged, and the last write wins; after onPause it reads false even though the
        // fragment is still started.
        isVisibleToUser = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisibleToUser = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isVisibleToUser = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Overwrites whatever the lifecycle callbacks last stored.
        this.isVisibleToUser = isVisibleToUser;
        Log.i("visible", getClass().getSimpleName() + "--setUserVisibleHint:" + isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding stores false and showing stores true, regardless of the started state.
        isVisibleToUser = !hidden;
        Log.i("visible", getClass().getSimpleName() + "--onHiddenChanged:" + hidden);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive before onViewCreated are dropped.
        if (permissionsManager == null) return;
        //判断内嵌Fragment---------------------
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // With no child fragments the manager is called once. Otherwise it is called once per
        // non-null child with the same result, so two children mean two calls.
        if (fragments == null || fragments.isEmpty()) {
            permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * 获取对应页面可见与隐藏的状态
     *
     * @return 是否可见, visible return true, otherwise return false
     */
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }


    /**
     * Empty hooks for subclasses to override.
     */
    @Override
    public void onPermissionsSuccess(int requestPermissionCode) {

    }

    @Override
    public void onPermissionsFailure(int requestPermissionCode) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置Activity标题,mActivity为空时不设置
     *
     * @param title title
     */
    protected void setActivityTitle(String title) {
        // Skipped when onAttach saw a host other than BaseActivity, or after onDetach.
        if (mActivity != null) {
            mActivity.setTitle(title);
        }
    }

    /**
     * 是否显示标题栏
     *
     * @param visible true显示;false隐藏
     */
    public void showTitleBar(boolean visible) {
        // GONE also frees the bar's space in the layout.
        rlTitleBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示标题栏分割线
     */
    public void showTitleBarDivider() {
        vBottomDivider.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题栏左边第一个按钮的文字
     *
     * @param leftText
     */
    protected void setLeftText(String leftText) {
        tvLeft.setText(leftText);
    }

    /**
     * 设置标题栏左边第一个按钮的文字颜色
     *
     * @param color
     */
    protected void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    /**
     * 设置标题栏左边第一个文字按钮的图标 顺序自左向右
     *
     * @param imageResId
     */
    protected void setLeftImage(int imageResId) {
        // The left button passes the image in the first drawable position; the right buttons below
        // pass it in the third.
        TextViewUtils.setTextViewDrawable(getContext(), tvLeft, imageResId, 0, 0, 0);
    }

    /**
     * 设置标题栏左边第一个按钮的文字和图标
     *
     * @param text
     * @param imageResId
     */
    protected void setLeftImage(String text, int imageResId) {
        setLeftText(text);
        setLeftImage(imageResId);
    }

    /**
     * 设置标题栏右边第一个按钮文字
     */
    protected void setRight1Text(String str) {
        tvRight1.setText(str);
    }

    /**
     * 设置标题栏右边第一个按钮文字颜色
     *
     * @param color
     */
    protected void setRight1TextColor(int color) {
        tvRight1.setTextColor(color);
    }

    /**
     * 设置标题栏右边第一个按钮的图标 顺序自左向右
     *
     * @param imageResId
     */
    protected void setRight1Image(int imageResId) {
        TextViewUtils.setTextViewDrawable(getContext(), tvRight1, 0, 0, imageResId, 0);
    }

    /**
     * 设置标题栏右边第一个按钮的文字和图标
     *
     * @param text
     * @param imageResId
     */
    protected void setRight1Image(String text, int imageResId) {
        // The image is set before the text, the reverse of setLeftImage(String, int).
        setRight1Image(imageResId);
        setRight1Text(text);
    }

    protected void setRight2Text(String str) {
        tvRight2.setText(str);
    }

    protected void setRight2TextColor(int color) {
        tvRight2.setTextColor(color);
    }

    protected void setRight2Image(int imageResId) {
        TextViewUtils.setTextViewDrawable(getContext(), tvRight2, 0, 0, imageResId, 0);
    }

    protected void setRight2Image(String text, int imageResId) {
        setRight2Image(imageResId);
        setRight2Text(text);
    }

    /**
     * 设置标题左侧图标
     *
     * @param titleIconId 标题图标
     */
    public void setTitleIcon(int titleIconId) {
        TextViewUtils.setTextViewDrawable(getContext(), tvTitle, titleIconId, 0, 0, 0);
    }

    public void setTitle(int id) {
        tvTitle.setText(id);
    }

    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    /**
     * 标题栏左边第一个按钮文字点击回调
     *
     * @param viewTitle
     * @return true 已经被处理
     */
    public boolean onTitleLeftClick(View viewTitle) {
        // Returns false by default, meaning not handled; subclasses override it to claim the
        // click.
        return false;
    }

    /**
     * 设置标题栏文字颜色
     */
    public void setTitleTextColor(int color) {
        tvTitle.setTextColor(color);
    }

    /**
     * 标题点击回调
     *
     * @param viewTitle
     * @return true 已经被处理
     */
    public boolean onTitleClick(View viewTitle) {
        return false;
    }

    /**
     * 标题栏右边第一个按钮文字点击回调
     *
     * @param viewTitle
     * @return true 已经被处理
     */
    public boolean onTitleRightClick(View viewTitle) {
        return false;
    }

    /*loading框*/
    public void showLoading() {
        // Uses the fragment's context, which is null once the fragment is detached.
        DialogUtil.showLoading(getContext(), "");
    }

    public void showLoadingCancelable() {
        DialogUtil.showLoading(getContext(), "", true);
    }

    public void dismissLoading() {
        DialogUtil.dismissLoading();
    }

    /*统一的toast提示*/
    public void playToast(String msg) {
        // getContext returns null when the fragment is not attached.
        SingleToast.show(getContext(), msg);
    }

    public void playToast(int msgRes) {
        // Fragment.getString requires an attached context and throws IllegalStateException
        // otherwise.
        SingleToast.show(getContext(), getString(msgRes));
    }

    /**
     * 获取适配器,绑定RecyleView
     *
     * @return RecyleView适配器
     */
    public abstract BaseRvAdapter getListAdapter();
}
