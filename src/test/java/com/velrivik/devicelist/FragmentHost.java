package com.velrivik.devicelist;

import com.velrivik.base.BaseActivity;
import com.velrivik.base.BaseViewModel;
import com.velrivik.tsmart.devicelist.R;

/** A plain BaseActivity that hosts a fragment under test in its centre frame. */
public class FragmentHost extends BaseActivity<BaseViewModel> {
    @Override
    public int getCenterLayoutId() {
        // The host's centre comes from the module's own list_empty_fragment layout.
        return R.layout.list_empty_fragment;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initUi() {
    }

    @Override
    public void initLiveData() {
    }
}
