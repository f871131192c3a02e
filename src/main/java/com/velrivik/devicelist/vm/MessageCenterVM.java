/*
 * Supplies the message center list and a delete-result LiveData. loadListData builds sample
 * messages instead of fetching them, and deleteMessage only turns on the loading state.
 */
package com.velrivik.devicelist.vm;

import androidx.lifecycle.MutableLiveData;

import com.velrivik.base.BaseListViewModel;
import com.velrivik.tsmart.cloud.entity.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterVM extends BaseListViewModel<MessageInfo> {

    private MutableLiveData<Integer> deleteResult = new MutableLiveData<>();

    public MutableLiveData<Integer> getDeleteResult() {
        return deleteResult;
    }

    @Override
    public void loadListData(int page) {
        //生成示例数据
        List<MessageInfo> list = new ArrayList<>();
        // Every page gets the same five items, named device:0 to device:4; postValue lets this run
        // off the main thread.
        for (int i = 0; i < 5; i++) {
            MessageInfo item = new MessageInfo();
            item.setDeviceName("device:" + i);
            list.add(item);
        }
        listData.postValue(list);
    }

    /**
     * 删除消息
     */
    public void deleteMessage(String ids){
        showLoading(true);
    }
}
