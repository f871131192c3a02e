/*
 * Backs a paged list of one kind of message, chosen by the type code 1000, 1001 or 1002 given to
 * init. init also marks that kind as all read at once. After that, each loadListData call fetches
 * one page from the matching endpoint, turns the entities into MessageBean rows sorted newest
 * first and posts them to listData, or null for an empty or failed page. Deletion works on the
 * rows flagged select: those rows are snapshotted, their ids are sent to the server, and
 * deleteResult gets the snapshot on success or null on failure.
 */
package com.velrivik.messagecenter.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpPageUICallback
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.messagecenter.entity.MessageBean
import com.velrivik.tsmart.cloud.entity.MessageEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.comparisons.compareValues

class MessageListActivityVM : BaseListViewModel<MessageBean>() {
    /**
     * This format both fills in missing times and parses times for sorting, so every time string
     * must match this pattern.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    /**
     * Defaults to 1000 until init runs, so a load before init fetches system messages.
     */
    private var messageType: Int = 1000

    /**
     * 删除结果
     * */
    var deleteResult = MutableLiveData<List<MessageBean>>()

    /**
     * uid
     * */
    var mUid: String? = null

    /**
     * 设备id
     * */
    var mDeviceId: String? = null

    /**
     * 标记消息全部已读
     * */
    var messageAllReadLiveData = MutableLiveData<JsonObject>()


    /**
     * 初始化
     * @param type 消息类型
     * @param uid 用户id
     * */
    fun init(type: Int, uid: String?, deviceId: String?) {
        // mDeviceId is stored before the all-read call because deviceMessageAllRead reads it; any
        // type code outside 1000 to 1002 skips the all-read step, and later loads fetch nothing.
        setPageSize(20)
        messageType = type
        mUid = uid
        mDeviceId = deviceId
        when (messageType) {
            1000 -> systemMessageAllRead()
            1001 -> familyMessageAllRead()
            1002 -> deviceMessageAllRead()
        }
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        when (messageType) {
            1000 -> getSystemMessage(pageIndex)
            1001 -> getFamilyMessage(pageIndex)
            1002 -> getDeviceMessage(pageIndex)
        }
    }

    /**
     * 获取设备消息
     * */
    private fun getDeviceMessage(pageIndex: Int) {
        TSmartApi.TSmartMessage()
            ?.deviceMessageList(mDeviceId, pageIndex, pageSize, null, object : HttpPageUICallback<MessageEntity>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<MessageEntity>) {
                    super.onSuccess(iHttpBaseTask, totalData, data)
                    // total takes the server-side count, not data.size.
                    total = totalData //总数量
                    onSuccessGetMessages(data, pageIndex)
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, s: String) {
                    super.onFailure(iHttpBaseTask, code, s)
                    // Failure posts null, the same signal onSuccessGetMessages sends for an empty
                    // page.
                    listData.postValue(null)
                }
            })
    }

    /**
     * 获取家庭消息
     * */
    private fun getFamilyMessage(pageIndex: Int) {
        TSmartApi.TSmartMessage()
            ?.familyMessageList(null, pageIndex, pageSize, null, object : HttpPageUICallback<MessageEntity>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<MessageEntity>) {
                    super.onSuccess(iHttpBaseTask, totalData, data)
                    total = totalData //总数量
                    onSuccessGetMessages(data, pageIndex)
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, s: String) {
                    super.onFailure(iHttpBaseTask, code, s)
                    listData.postValue(null)
                }
            })
    }

    /**
     * 获取系统消息
     * */
    private fun getSystemMessage(pageIndex: Int) {
        TSmartApi.TSmartMessage()
            ?.systemMessageList(pageIndex, 20, object : HttpPageUICallback<MessageEntity>() {
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask?, totalData: Int, data: MutableList<MessageEntity>) {
                    super.onSuccess(iHttpBaseTask, totalData, data)
                    total = totalData //总数量
                    onSuccessGetMessages(data, pageIndex)
                }

                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, s: String) {
                    super.onFailure(iHttpBaseTask, code, s)
                    listData.postValue(null)
                }
            })
    }


    /**
     * Maps one fetched page to rows. On page 1 canSelect is false. On later pages it copies
     * canSelect from the first row already in listData, so if selection mode was on while page 1
     * was shown, page 2 rows arrive selectable too. select always starts false.
     */
    private fun onSuccessGetMessages(data: MutableList<MessageEntity>?, pageIndex: Int) {
        if (!data.isNullOrEmpty()) {
            val list = mutableListOf<MessageBean>()
            for (index in data.indices) {
                val messageBean = MessageBean()
                messageBean.content = data[index].content
                messageBean.id = data[index].id
                messageBean.isRead = data[index].isRead
                // A missing time becomes the current time in sdf's pattern, so the sort below can
                // still parse it.
                messageBean.time = data[index].time ?: sdf.format(Date())
                messageBean.title = data[index].title
                messageBean.text = data[index].text
                messageBean.url = data[index].url
                messageBean.messageType = messageType
                if (pageIndex == 1) {
                    messageBean.canSelect = false
                } else {
                    messageBean.canSelect = listData.value?.get(0)?.canSelect ?: false
                }
                messageBean.select = false
                list.add(messageBean)
            }
            // 按时间倒序排列
            if (list.size > 1) {
                // Sorts descending by parsed milliseconds, so a row at 10:05 comes before one at
                // 09:30; a time not in sdf's pattern makes parse throw ParseException.
                list.sortWith { first, second ->
                    compareValues(sdf.parse(second.time).time, sdf.parse(first.time).time)
                }
            }
            // Only this page's rows are posted; nothing here merges them with earlier pages.
            listData.postValue(list)
        } else {
            listData.postValue(null)
        }
    }

    /**
     * 删除设备消息
     * */
    fun deleteDeviceMessage(listData: List<MessageBean>) {
        // Selected rows are captured before the request, so deleteResult reports exactly what was
        // sent even if the selection changes while waiting.
        showLoading(true)
        val msgList = getDeleteMsgList(listData)
        // Device and family deletes take the ids as one comma-joined string; the system delete
        // passes the array itself.
        TSmartApi.TSmartMessage()?.deviceMessageDelete(getIdString(getIdArray(listData)).toString(), object : HttpUICallback<JsonObject>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                onSuccessDeleteMessage(msgList)
            }

            override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, s: String) {
                super.onFailure(iHttpBaseTask, code, s)
                onFailureDeleteMessage(s)
            }
        })
    }

    /**
     * 删除家庭消息
     * */
    fun deleteFamilyMessage(listData: List<MessageBean>) {
        showLoading(true)
        val msgList = getDeleteMsgList(listData)
        TSmartApi.TSmartMessage()?.familyMessageDelete(getIdString(getIdArray(listData)).toString(), object : HttpUICallback<JsonObject>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                onSuccessDeleteMessage(msgList)
            }

            override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, s: String) {
                super.onFailure(iHttpBaseTask, code, s)
                onFailureDeleteMessage(s)
            }
        })
    }

    /**
     * 删除系统消息
     * */
    fun deleteSystemMessage(listData: List<MessageBean>) {
        showLoading(true)
        val msgList = getDeleteMsgList(listData)
        val array = getIdArray(listData)
        TSmartApi.TSmartMessage()?.systemMessageDelete(array, object : HttpUICallback<JsonObject>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                onSuccessDeleteMessage(msgList)
            }

            override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, s: String) {
                super.onFailure(iHttpBaseTask, code, s)
                onFailureDeleteMessage(s)
            }
        })
    }

    /**
     * 获取删除的数据
     * */
    private fun getDeleteMsgList(listData: List<MessageBean>): MutableList<MessageBean> {
        val msgList = mutableListOf<MessageBean>()
        listData.forEach {
            if (it.select) {
                msgList.add(it)
            }
        }
        return msgList
    }

    /**
     * 获取需要删除的messageId
     * */
    private fun getIdArray(listData: List<MessageBean>): Array<String?> {
        // Keeps listData order, so the ids line up with the rows from getDeleteMsgList.
        val idList = ArrayList<String>()
        listData.forEach { message ->
            if (message.select) {
                idList.add(message.id)
            }
        }
        return idList.toArray(arrayOfNulls<String>(idList.size))
    }

    /**
     * Joins with commas and then drops the trailing one: [a, b] gives "a,b," and then "a,b". The
     * array must hold at least one id, since an empty buffer has no last character to delete.
     */
    private fun getIdString(array: Array<String?>): StringBuffer {
        val buffer = StringBuffer()
        for (index in array.indices) {
            buffer.append(array[index] + ",")
        }
        buffer.deleteCharAt(buffer.lastIndex)
        return buffer
    }

    /**
     * 删除消息成功
     * */
    fun onSuccessDeleteMessage(list: List<MessageBean>) {
        // The snapshot of deleted rows is posted; null in deleteResult means the delete failed.
        deleteResult.postValue(list)
    }

    /**
     * 删除消息失败
     * */
    fun onFailureDeleteMessage(message: String?) {
        // The server's message text is not passed on, only null.
        deleteResult.postValue(null)
    }


    /**
     * 设置设备消息已读
     * */
    private fun deviceMessageAllRead() {
        TSmartApi.TSmartMessage()?.deviceMessageAllReaded(mDeviceId, object : HttpUICallback<JsonObject>(messageAllReadLiveData) {})
    }

    /**
     * 设置家庭消息已读
     * */
    private fun familyMessageAllRead() {
        // Passes null as the first argument, as getFamilyMessage does for familyMessageList.
        TSmartApi.TSmartMessage()?.familyMessageAllReaded(null, object : HttpUICallback<JsonObject>(messageAllReadLiveData) {})
    }

    /**
     * 设置系统消息已读
     * */
    private fun systemMessageAllRead() {
        TSmartApi.TSmartMessage()?.systemMessageAllRead(object : HttpUICallback<JsonObject>(messageAllReadLiveData) {})
    }
}
