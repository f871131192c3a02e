/*
 * A generic base for fragments that gets its view model from the subclass's type argument and
 * inflates the layout named by getLayoutId. It then runs the hooks initUi, initLiveData,
 * initListener and initData in that order once the view exists. The view model's loadingShow and
 * toastShow live data drive the loading dialog and toasts. When the host is a BaseActivity, the
 * title bar and status bar helpers forward to it; with any other host they do nothing. Visibility
 * is tracked from lifecycle, hint and hidden callbacks, and a lazyLoad flag lets lazy loading
 * start once per view.
 */
package com.velrivik.base

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.SingleToast

import java.lang.reflect.ParameterizedType

/**
 * VM must be the type argument of the direct superclass, as in a subclass declared as SomeFragment
 * : BaseFragment<SomeViewModel>(); with another class in between, genericSuperclass is a plain
 * Class and the cast in initVM throws ClassCastException.
 */
abstract class BaseFragment<VM : BaseViewModel> : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var vm: VM
    /**
     * Set only in onAttach when the host is a BaseActivity and cleared in onDetach; every helper
     * that goes through it silently does nothing while it is null.
     */
    var mActivity: BaseActivity<*>? = null
    @JvmField
    protected var titleBar: ConstraintLayout? = null
    @JvmField
    protected var rootView: View? = null
    @JvmField
    protected var titleLeft: TextView? = null
    /**
     * Written by onStart and onResume (true), onStop and onPause (false), setUserVisibleHint and
     * onHiddenChanged, and the last writer wins, so a hidden fragment reads true again after
     * onResume.
     */
    var isVisibleToUser = false
        private set
    /**
     * True means lazyLoad() has not yet run for the current view; onDestroyView sets it back to
     * true.
     */
    var lazyLoad = true

    protected abstract fun getLayoutId(): Int

    protected abstract fun initUi()

    protected abstract fun initLiveData()

    protected abstract fun initListener()

    protected abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so vm and its observers are ready when the init hooks in
        // onViewCreated use them.
        initVM()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A layout id of 0 or less falls back to Fragment's default, which returns null for the
        // no-argument Fragment constructor, so onViewCreated and the init hooks are then not
        // called.
        return if (getLayoutId() > 0) {
            rootView = inflater.inflate(getLayoutId(), null)
            rootView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read again here as well as in onAttach, so the subclass hooks see the current title
        // views.
        titleBar = mActivity?.layoutTitle
        titleLeft = mActivity?.getTitleBar()?.tv_left
        // initUi runs first so views exist before observers and listeners touch them, and initData
        // runs last after the observers are registered.
        initUi()
        initLiveData()
        initListener()
        initData()
    }

    override fun onClick(view: View) {}

    private fun initVM() {
        val type = javaClass.genericSuperclass
        // For SomeFragment : BaseFragment<SomeViewModel>, actualTypeArguments[0] is SomeViewModel,
        // which ViewModelProviders then creates or reuses for this fragment.
        val vmClass = (type as ParameterizedType).actualTypeArguments[0] as Class<VM>
        vm = ViewModelProviders.of(this).get(vmClass)
        // A null or false value dismisses the loading dialog; only true shows it.
        vm.loadingShow.observe(this, Observer { show ->
            if (show != null && show)
                showLoading()
            else
                dismissLoading()
        })
        // Both observers are bound to the fragment's own lifecycle, not the view's, so they stay
        // registered across view recreation until the fragment is destroyed.
        vm.toastShow.observe(this, Observer { msg -> playToast(msg) })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that are not a BaseActivity leave mActivity and the title fields null.
        if (context is BaseActivity<*>) {
            mActivity = context
            titleBar = mActivity?.layoutTitle
            titleLeft = mActivity?.getTitleBar()?.tv_left
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onStart() {
        super.onStart()
        isVisibleToUser = true
    }

    override fun onStop() {
        super.onStop()
        isVisibleToUser = false
    }

    override fun onResume() {
        super.onResume()
        isVisibleToUser = true
    }

    override fun onPause() {
        super.onPause()
        isVisibleToUser = false

    }

    override fun onDestroyView() {
        super.onDestroyView()
        lazyLoad = true

    }

    /**
     * On a true hint while added and with the flag set, lazyLoad() clears the flag, so later true
     * hints do not call it again until onDestroyView resets it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        if (isAdded && isVisibleToUser && lazyLoad)
            lazyLoad()
        Log.i("visible", "${javaClass.simpleName}--setUserVisibleHint:$isVisibleToUser")
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // hidden false means visible, and the same lazy load gate as setUserVisibleHint applies.
        this.isVisibleToUser = !hidden
        if (isAdded && isVisibleToUser && lazyLoad)
            lazyLoad()
        Log.i("visible", "${javaClass.simpleName}--onHiddenChanged:$hidden")
    }

    /**
     * Always returns false and does nothing.
     */
    fun onTitleLeftClick(viewTitle: View): Boolean {
        return false
    }

    /**
     * Sets the listener on the host's title bar and always returns false, whatever the host is.
     */
    fun onTitleRight1Click(listener: View.OnClickListener): Boolean {
        mActivity?.mTitleBar?.tv_right1?.setOnClickListener(listener)
        return false
    }

    fun onTitleRight2Click(listener: View.OnClickListener): Boolean {
        mActivity?.mTitleBar?.tv_right2?.setOnClickListener(listener)
        return false
    }

    fun onTitleClick(viewTitle: View): Boolean {
        return false
    }

    fun setStatusBarBg(colorInt: Int) {
        mActivity?.setStatusBarBg(colorInt)
    }

    fun setTitleBarBg(colorInt: Int) {
        mActivity?.setTitleBarBg(colorInt)
    }

    protected fun setTitleCenter(title: String) {
        mActivity?.mTitleBar?.setTitleText(title)
    }

    protected fun setTitleLeft(title: String) {
        mActivity?.mTitleBar?.setLeftText(title)
    }

    protected fun setTitleRight1(title: String) {
        mActivity?.mTitleBar?.setRight1Text(title)
    }

    protected fun setTitleRight2(title: String) {
        mActivity?.mTitleBar?.setRight2Text(title)
    }

    protected fun setLeftDrawable(drawable: Int) {
        mActivity?.mTitleBar?.setLeftDrawable(drawable)
    }

    protected fun setRight1Drawable(drawable: Int) {
        mActivity?.mTitleBar?.setRight1Drawable(drawable)
    }

    protected fun setRight2Drawable(drawable: Int) {
        mActivity?.mTitleBar?.setRight2Drawable(drawable)
    }

    fun playToast(msg: String?) {
        SingleToast.show(context, msg)
    }

    fun playToast(msgRes: Int) {
        SingleToast.show(context, getString(msgRes))
    }

    fun showLoading() {
        DialogUtil.showLoading(context, "")
    }

    /**
     * Same as showLoading but passes true as the third argument to DialogUtil.showLoading.
     */
    fun showLoadingCancelable() {
        DialogUtil.showLoading(context, "", true)
    }

    fun dismissLoading() {
        DialogUtil.dismissLoading()
    }

    /**
     * Only clears the flag; the gating itself lives in setUserVisibleHint and onHiddenChanged.
     */
    fun lazyLoad() {
        lazyLoad = false
    }
}
