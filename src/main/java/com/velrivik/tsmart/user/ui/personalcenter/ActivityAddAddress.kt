/*
 * Lets the logged-in user edit an address made of a region part and a free-text detail part, then
 * save it. initData turns the user's province, city and prefecture ids into three strings and asks
 * the view model for the region text. When that text arrives, it is removed from the stored
 * address to get the detail part. Tapping the region field opens a three-level selector dialog;
 * provideData and getRegionInfoResult load each level on demand, and each selection rewrites
 * mRegionIdList. Save sends both texts to the view model for a check, and a true canButtonClick
 * then triggers modifyAddress, which on success posts an update event and closes the screen.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.content.DialogInterface
import android.view.Gravity
import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.base.view.addressselector.RegionSelectDialog
import com.velrivik.base.view.addressselector.SelectedListener
import com.velrivik.base.view.addressselector.Selector
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.RegionInfo
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AddAddressVM
import kotlinx.android.synthetic.main.user_activity_add_address.*
import org.greenrobot.eventbus.EventBus

class ActivityAddAddress : BaseActivity<AddAddressVM>(), SelectedListener, DataProvider {

    var mRegionDialog: RegionSelectDialog? = null
    /**
     * Holds the province, city and prefecture ids in that order, with an empty string meaning
     * unset. Code reads indexes 0 to 2 directly, so it must always keep three entries.
     */
    var mRegionIdList = ArrayList<String>()
    var mAddressRegion: String = ""
    var mAddressDetail: String = ""
    private lateinit var selector: Selector
    /**
     * Receiver from the latest provideData call. getRegionInfoResult replies only to this one, so
     * results go to whichever level asked last.
     */
    var mReceiver: DataProvider.DataReceiver? = null
    private lateinit var tbUser: TBUser
    var mAddress: String = ""
    /**
     * True until the first onAddressSelected call. That first call only fills the field, and later
     * calls also close the dialog.
     */
    private var isRevert: Boolean = true


    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_add_address
    }

    override fun initData() {
        tbUser = TSmartApi.TSmartUser()?.loginUser() as TBUser
        // The null check covers a user with no stored address, so mAddress is never null for the
        // later replace.
        mAddress = if (null == tbUser.appUserInfo.address) {
            ""
        } else {
            tbUser.appUserInfo.address
        }
        mRegionIdList.clear()
        // A stored id of 0 means no region was chosen and becomes an empty string. For example,
        // province 0 and city 12 give "" and "12".
        mRegionIdList.add(if (tbUser.province.toString() == "0") "" else tbUser.province.toString())
        mRegionIdList.add(if (tbUser.city.toString() == "0") "" else tbUser.city.toString())
        mRegionIdList.add(if (tbUser.prefecture.toString() == "0") "" else tbUser.prefecture.toString())
        vm.getAddress(mRegionIdList[0], mRegionIdList[1], mRegionIdList[2])
    }

    private fun updateAddress() {
        // Removes every occurrence of the region text from the full address. For example, "ABRoad
        // 1" with region "AB" leaves detail "Road 1".
        mAddressDetail = mAddress.replace(mAddressRegion, "")
        et_region_hint.setText(mAddressRegion)
        et_address_detail_hint.setText(mAddressDetail)

        // The title says edit when either field has text and add when both are empty.
        if ((et_region_hint.text.isNotEmpty() || et_address_detail_hint.text.toString().isNotEmpty())) {
            mTitleBar.setTitleText(getString(R.string.user_personal_edit_address_title))
        } else {
            mTitleBar.setTitleText(getString(R.string.user_personal_add_address_title))
        }
    }

    override fun initUi() {
        // The save button reports clicks to this activity's onClick, where its id starts the save
        // check.
        mTitleBar.tv_right1?.apply {
            setPadding(0, 0, 0, 0)
            setBackgroundResource(R.drawable.selector_feedback_btn)
            gravity = Gravity.CENTER
            setTextColor(resources.getColor(R.color.selector_text_button_white))
            setOnClickListener(this@ActivityAddAddress)
        }
        mTitleBar.apply {
            setRight1Text(R.string.common_save)
            setTitleText(getString(R.string.user_personal_add_address_title))
            setRight1Drawable(0)
            setRight2Drawable(0)
        }

        et_region_hint.apply {
            // The cursor is hidden because this field is filled by the selector dialog, which
            // opens on click.
            isCursorVisible = false
        }

    }

    override fun initLiveData() {

        et_region_hint.setOnClickListener(this)

        vm.canButtonClick.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                t?.let {
                    if (t) {
                        // Region and detail are joined with no separator and sent with the three
                        // ids. A false or null check result sends nothing.
                        vm.modifyAddress(
                            "${et_region_hint.text}${et_address_detail_hint.text}",
                            mRegionIdList[0],
                            mRegionIdList[1],
                            mRegionIdList[2],
                        )
                    }
                }
            }
        })

        vm.modifyAddressResult.observe(this, object : Observer<JsonObject> {
            override fun onChanged(t: JsonObject?) {
                // Any non-null response counts as success.
                t?.let {
                    playToast(R.string.common_save_success)
                    onUserInfoUpdateEvent()
                    finish()
                }
            }
        })

        vm.getAddressResult.observe(this, object : Observer<String> {
            override fun onChanged(data: String?) {
                data?.let {
                    mAddressRegion = data
                    updateAddress()
                }
            }
        })

        // An empty list is still sent, so the selector gets an answer for a level with no
        // children. A null list is ignored.
        vm.getRegionInfoResult.observe(this, object : Observer<ArrayList<RegionInfo>> {
            override fun onChanged(t: ArrayList<RegionInfo>?) {
                t?.let {
                    if (t.size > 0) {
                        mReceiver?.send(vm.getDatas(t))
                    } else {
                        mReceiver?.send(ArrayList<ISelectAble>())
                    }
                }
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.et_region_hint -> showRegionSelectDialog()
            R.id.tv_right1 -> {
                vm.checkButtonClickable(
                    et_region_hint.text.toString(),
                    et_address_detail_hint.text.toString()
                )
            }

        }
    }

    private fun onUserInfoUpdateEvent() {
        val xgEvent = XgEvent()
        // Other parts of the app subscribed to the default EventBus receive this action and can
        // reload user info. It is posted before finish.
        xgEvent.action = "com.velrivik.tsmart.app.TAG_FOR_UPDATE_USER_INFO"
        EventBus.getDefault().post(xgEvent)
    }

    private fun showRegionSelectDialog() {
        // The dialog and selector are built only once and then reshown. Later taps keep the
        // selector's own state instead of re-reading mRegionIdList.
        if (mRegionDialog != null) {
            mRegionDialog?.let {
                mRegionDialog?.show()
            }
            return
        }
        selector = Selector(this, 3)
        // Seeds the selector with the current ids so it opens on the stored regions.
        selector.setSelectedIndex(mRegionIdList)
        selector.setDataProvider(this)
        selector.setSelectedListener(this)

        mRegionDialog = RegionSelectDialog(this)
        mRegionDialog?.setOnCancelListener(object : DialogInterface.OnCancelListener {
            override fun onCancel(dialog: DialogInterface?) {
                mRegionDialog?.dismiss()
            }
        })
        mRegionDialog?.let {
            mRegionDialog?.init(this, selector)
            mRegionDialog?.show()
        }
    }

    override fun provideData(currentDeep: Int, preId: Int, receiver: DataProvider.DataReceiver?) {
        // currentDeep is not used. A null receiver triggers no request. The receiver is kept so
        // the LiveData observer can answer it.
        receiver?.let {
            mReceiver = receiver
            // Top-level regions are requested with parent id 1
            if (0 == preId) {
                vm.getRegionInfo(1, receiver)
            } else {
                vm.getRegionInfo(preId, receiver)
            }
        }
    }

    override fun onAddressSelected(selectAbles: ArrayList<ISelectAble>?) {
        selectAbles?.let {
            // The list is reset to three blanks, each item's id is written at its position, and
            // names are joined with no separator. For example, items named P and C with ids 3 and
            // 7 give the text "PC" and ids "3", "7", "". A null item leaves its slot blank.
            mRegionIdList.clear()
            mRegionIdList.add("")
            mRegionIdList.add("")
            mRegionIdList.add("")
            var address = ""
            for (item in selectAbles) {
                item?.let {
                    address = "$address${item.name}"
                    mRegionIdList[selectAbles.indexOf(item)] = item.id.toString()
                } ?: run {
                    mRegionIdList[selectAbles.indexOf(item)] = ""
                }
            }
            et_region_hint.setText(address)
            // The dialog is not dismissed on the first selection callback
            if (!isRevert) {
                mRegionDialog?.dismiss()
            }
            isRevert = false
        }
    }

}
