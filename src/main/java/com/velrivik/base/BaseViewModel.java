/*
 * Exposes loading and toast LiveData that the hosting view observes; ViewModel code posts to them
 * from any thread.
 */
package com.velrivik.base;

import androidx.annotation.StringRes;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * 基础ViewModel：加载框与Toast
 */
public class BaseViewModel extends ViewModel {
    private final MutableLiveData<Boolean> loadingShow = new MutableLiveData<>();
    private final MutableLiveData<String> toastShow = new MutableLiveData<>();

    public MutableLiveData<Boolean> getLoadingShow() {
        return loadingShow;
    }

    public MutableLiveData<String> getToastShow() {
        return toastShow;
    }

    public void showLoading(boolean show) {
        // postValue is thread-safe but coalesces: two posts before the main thread runs deliver
        // only the last value to observers.
        loadingShow.postValue(show);
    }

    public void showToast(String msg) {
        toastShow.postValue(msg);
    }

    public void showToast(@StringRes int msgRes) {
        // Resolves the text through BaseApplication.baseApp, so that Application's onCreate must
        // already have run.
        toastShow.postValue(BaseApplication.baseApp.getString(msgRes));
    }
}
