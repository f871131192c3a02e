/*
 * Holds the shared state of a paged list screen: LiveData for the loaded items and a load-failure
 * flag, plus a total count and page size for page arithmetic.
 */
package com.velrivik.base;

import androidx.lifecycle.MutableLiveData;

import java.util.List;

/**
 * 分页列表ViewModel
 */
public class BaseListViewModel<T> extends BaseViewModel {
    protected MutableLiveData<List<T>> listData = new MutableLiveData<>();
    protected MutableLiveData<Boolean> loadDefeat = new MutableLiveData<>();
    /*总条数，未知时不限制加载更多*/
    private int total = Integer.MAX_VALUE;
    /**
     * Items per page; 20 unless setPageSize changes it.
     */
    private int pageSize = 20;

    public MutableLiveData<List<T>> getListData() {
        return listData;
    }

    public MutableLiveData<Boolean> getLoadDefeat() {
        return loadDefeat;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * 加载第pageIndex页
     */
    public void loadListData(int pageIndex) {
    }
}
