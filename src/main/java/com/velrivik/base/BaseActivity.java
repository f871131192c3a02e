/*
 * Provides the common screen skeleton for subclasses. onCreate sets a shared layout with a title
 * bar, a top progress bar and a center frame, inflates the subclass layout into that frame,
 * creates the view model and then runs the subclass hooks. The view model class is found by
 * reflection from the first generic type argument. Its loading and toast live data drive a loading
 * dialog and toasts. Each instance registers with ActivityManager on create and unregisters on
 * destroy, and permission results are forwarded to a PermissionsManager built with this activity.
 */
package com.velrivik.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.velrivik.base.utils.ActivityManager;
import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.PermissionsManager;
import com.velrivik.base.utils.SingleToast;
import com.velrivik.base.view.TitleBar;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 基础Activity：标题栏 + 顶部进度条 + 中间内容(getCenterLayoutId)，ViewModel由泛型参数创建
 * 初始化顺序：initData -> initUi -> initLiveData
 */
public abstract class BaseActivity<VM extends BaseViewModel> extends AppCompatActivity
        implements View.OnClickListener, PermissionsManager.RequestPermissionCallBack {
    /**
     * Set in initVM before initData runs, so every subclass hook can use it.
     */
    protected VM vm;
    protected TitleBar mTitleBar;
    @Nullable
    protected ConstraintLayout layoutTitle;
    @Nullable
    protected ProgressBar mProgressBarTop;
    @Nullable
    protected PermissionsManager permissionsManager;

    public abstract int getCenterLayoutId();

    public abstract void initData();

    public abstract void initUi();

    public abstract void initLiveData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; as the last entry added, this becomes the
        // current activity until another one registers.
        ActivityManager.getManager().addActivity(this);
        setContentView(R.layout.activity_base);
        layoutTitle = findViewById(R.id.layout_title);
        mTitleBar = findViewById(R.id.title_bar);
        mProgressBarTop = findViewById(R.id.pb_top);
        // Title bar clicks reach onClick, which handles only the left item.
        mTitleBar.setOnItemClickListener(this);
        // attachToRoot is true, so the subclass layout becomes a child of the center frame; this
        // must happen before initVM and the hooks so their findViewById calls resolve.
        getLayoutInflater().inflate(getCenterLayoutId(), findViewById(R.id.fl_center), true);
        permissionsManager = new PermissionsManager(this);
        // Order matters: vm must exist before initData, and initUi must build views before
        // initLiveData observes into them.
        initVM();
        initData();
        initUi();
        initLiveData();
    }

    /**
     * Walks up from the runtime class to the first class whose generic superclass is parameterized
     * and takes its first type argument as the view model class. Example: for MyActivity extends
     * BaseListActivity<ListVM, Item>, the generic superclass of MyActivity is already
     * parameterized, so ListVM is used. If that argument is itself generic, e.g. SomeVM<String>,
     * its raw type SomeVM is used.
     */
    @SuppressWarnings("unchecked")
    private void initVM() {
        Class<?> cls = getClass();
        while (cls != null && !(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            cls = cls.getSuperclass();
        }
        Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        Class<VM> vmClass = (Class<VM>) (type instanceof ParameterizedType ? ((ParameterizedType) type).getRawType() : type);
        // ViewModelProviders scopes the instance to this activity, so a re-created activity gets
        // the same view model back.
        vm = ViewModelProviders.of(this).get(vmClass);
        // Both null and false dismiss the dialog; only true shows it.
        vm.getLoadingShow().observe(this, show -> {
            if (show != null && show) {
                showLoading();
            } else {
                dismissLoading();
            }
        });
        vm.getToastShow().observe(this, this::playToast);
    }

    public VM getVm() {
        return vm;
    }

    public TitleBar getMTitleBar() {
        return mTitleBar;
    }

    @Nullable
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's left item is handled; other ids need an override.
        if (v.getId() == R.id.tv_left) {
            onBackPressed();
        }
    }

    public void finishSelf() {
        finish();
    }

    public void setStatusBarBg(int colorRes) {
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colorRes));
    }

    public void setTitleBarBg(int colorRes) {
        // findViewById gives null when the layout has no such id, so the title styling methods
        // then do nothing.
        if (layoutTitle != null) {
            layoutTitle.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        }
    }

    /**
     * 隐藏标题栏
     */
    public void hideViewTop() {
        if (layoutTitle != null) {
            layoutTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 全屏显示
     */
    public void fullScreenMode() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token comes from the given view's window; flag 0 asks for no special hide
            // behavior.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void playToast(String msg) {
        SingleToast.show(this, msg);
    }

    public void playToast(@StringRes int msgRes) {
        SingleToast.show(this, getString(msgRes));
    }

    public void showLoading() {
        DialogUtil.showLoading(this, "");
    }

    public void dismissLoading() {
        DialogUtil.dismissLoading();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // super runs first; the manager gets the result only if it was created.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsManager != null) {
            permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Empty defaults; subclasses override these to react by requestCode.
     */
    @Override
    public void onPermissionsSuccess(int requestCode) {
    }

    @Override
    public void onPermissionsFailure(int requestCode) {
    }

    @Override
    protected void onDestroy() {
        // Drops this instance from the shared list so it is no longer returned as current.
        super.onDestroy();
        ActivityManager.getManager().removeActivity(this);
    }
}
