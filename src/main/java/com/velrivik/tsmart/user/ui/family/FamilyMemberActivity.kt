/*
 * Shows one family member's name, avatar and account, and lets the viewer rename that member, flip
 * the member's role switch or remove the member, depending on the viewer's and the member's
 * userType. initData builds the two dialog configurations, reads the family and member parcelables
 * from the intent and passes them to the view model, then renders from vm.mFamilyMemberEntity.
 * initLiveData wires the clicks and observes three result LiveData streams from the view model.
 * Each successful result updates the shared vm.mFamilyMemberEntity where needed and sets RESULT_OK
 * so the caller can see that something changed.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonBottomEntity
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.FamilyMemberActivityVM

class FamilyMemberActivity : BaseActivity<FamilyMemberActivityVM>() {
    private lateinit var mEditMemberNameEntity: DialogCommonEntity
    private lateinit var mDialogCommonBottomEntity: DialogCommonBottomEntity
    /**
     * Assigned only when both intent extras are present; updateUI reads its userType, so it must
     * be set before the first render.
     */
    private lateinit var mFamilyEntity: FamilyEntity

    override fun getCenterLayoutId(): Int = R.layout.user_activity_family_menber
    override fun initData() {
        // initLiveData later attaches inputClick to this entity, so it has to be created here
        // first.
        mEditMemberNameEntity = DialogCommonEntity()
        mEditMemberNameEntity.cancelable = false
        mEditMemberNameEntity.canceledOnTouchOutside = false
        mEditMemberNameEntity.title = getString(R.string.user_edit_member_name)
        mEditMemberNameEntity.inputHint = getString(R.string.user_edit_member_name_hint)
        mEditMemberNameEntity.inputColor = ContextCompat.getColor(this@FamilyMemberActivity, R.color.color_text_normal)
        mEditMemberNameEntity.inputHintColor = ContextCompat.getColor(this@FamilyMemberActivity, R.color.color_text_hint)
        mEditMemberNameEntity.leftBtnText = getString(R.string.common_string_cancel)
        mEditMemberNameEntity.rightBtnText = getString(R.string.common_text_confirm)
        mDialogCommonBottomEntity = DialogCommonBottomEntity()
        mDialogCommonBottomEntity.setTitle(getString(R.string.user_remove_menber_hint))
        mDialogCommonBottomEntity.setContentText2(getString(R.string.user_confirm_remove_menber))
        mDialogCommonBottomEntity.setContentColor2(ContextCompat.getColor(this, R.color.color_text_red))
        // Confirming removal only closes the dialog and starts the request; the outcome arrives
        // through removeMemberLiveData.
        mDialogCommonBottomEntity.setContentClick2(View.OnClickListener {
            DialogUtil.dismissDialog()
            vm.removeMember()
        })
        mDialogCommonBottomEntity.setCancelClick(View.OnClickListener {
            DialogUtil.dismissDialog()
        })
        val familyEntity = intent.getParcelableExtra<FamilyEntity>("family")
        val memberEntity = intent.getParcelableExtra<FamilyMemberEntity>("member")
        // If either extra is missing, the screen closes before mFamilyEntity is assigned and
        // before the view model is initialised.
        if (familyEntity == null || memberEntity == null) {
            finish()
            return
        }
        mFamilyEntity = familyEntity
        vm.init(familyEntity, memberEntity)
        updateUI(vm.mFamilyMemberEntity)
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_family_member))
    }

    private fun updateUI(entity: FamilyMemberEntity) {
        // Uses the first non-empty value among nickname, user name, phone and email. For example,
        // an empty nickname with user name "Ann" shows "Ann".
        findViewById<TextView>(R.id.tv_user_name_value).text = if (!TextUtils.isEmpty(entity.nickNameInFamily)) {
            entity.nickNameInFamily
        } else if (!TextUtils.isEmpty(entity.userName)) {
            entity.userName
        } else if (!TextUtils.isEmpty(entity.phone)) {
            entity.phone
        } else if (!TextUtils.isEmpty(entity.email)) {
            entity.email
        } else ""
        Glide.with(this).load(entity.headImgUrl)
                .apply(RequestOptions.errorOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.placeholderOf(R.drawable.personal_photo_icon))
                .apply(RequestOptions.circleCropTransform())
                .into(findViewById<ImageView>(R.id.image_head_portrait))
        // Shows the phone when it is non-empty, otherwise the email, even if the email is empty
        // too.
        findViewById<TextView>(R.id.tv_account_value).text = if (!TextUtils.isEmpty(entity.phone)) entity.phone else entity.email
        // If TSmartUser() or loginUser() is null, the left side becomes null, which matches only a
        // member whose userId is also null.
        val isLoginUser = TSmartApi.TSmartUser()?.loginUser()?.userId == entity.userId
        // A value of 0 means no right-hand arrow; only rows the viewer may edit get
        // personal_right_icon.
        var rightIcon = 0
        if (isLoginUser) {
            /**
             * 当前登录用户可修改名称，但不能设置管理员或删除
             */
            rightIcon = R.drawable.personal_right_icon
            findViewById<TextView>(R.id.tv_user_name).isEnabled = true
            findViewById<TextView>(R.id.tv_settting_administrator).visibility = View.GONE
            findViewById<Switch>(R.id.tv_settting_administrator_value).visibility = View.GONE
            findViewById<TextView>(R.id.tv_remove_menber).visibility = View.GONE
        } else {
            // Because && binds tighter than ||, the row is read-only when the viewer is 0 and the
            // member is 0 or 3, or when the viewer is 1, or when the member is 2. For example,
            // viewer 0 with member 1 matches none of these cases and falls through to the editable
            // branch.
            if (mFamilyEntity.userType == 0 && (entity.userType == 0 || entity.userType == 3)
                    || mFamilyEntity.userType == 1 || entity.userType == 2) {
                findViewById<TextView>(R.id.tv_user_name).isEnabled = false
                findViewById<TextView>(R.id.tv_settting_administrator).visibility = View.GONE
                findViewById<Switch>(R.id.tv_settting_administrator_value).visibility = View.GONE
                findViewById<TextView>(R.id.tv_remove_menber).visibility = View.GONE
            } else {
                rightIcon = R.drawable.personal_right_icon
                findViewById<TextView>(R.id.tv_user_name).isEnabled = true
                findViewById<TextView>(R.id.tv_settting_administrator).visibility = View.VISIBLE
                findViewById<Switch>(R.id.tv_settting_administrator_value).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_remove_menber).visibility = View.VISIBLE
                // The switch shows checked exactly when the member's userType is 0, which matches
                // the mapping applied in the setUserTypeLiveData observer.
                findViewById<Switch>(R.id.tv_settting_administrator_value).isChecked = entity.userType == 0
            }
        }
        // Runs on every render, so a row that becomes read-only has its arrow cleared again.
        TextViewUtils.setTextViewDrawable(this, findViewById(R.id.tv_user_name_value), 0, 0, rightIcon, 0)
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_user_name).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_remove_menber).setOnClickListener(this)
        mEditMemberNameEntity.inputClick = object : DialogCommonEntity.OnInputClickListener {
            override fun onLeft(obj: Any?) {
                DialogUtil.dismissDialog()
            }

            override fun onRight(obj: Any) {
                DialogUtil.dismissDialog()
                // Whitespace-only input is ignored, but a non-blank name is sent untrimmed.
                if (!TextUtils.isEmpty(obj.toString().trim())) {
                    vm.editMemberName(obj.toString())
                }
            }
        }
        // The isPressed check limits requests to user touches, so the programmatic isChecked
        // changes in updateUI and in the rollback below do not call setUserType again.
        findViewById<Switch>(R.id.tv_settting_administrator_value).setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) vm.setUserType(isChecked)
        }
        vm.editMemberNameLiveData.observe(this, Observer {
            if (it != null) {
                // Applies the new nickname to the local entity and re-renders it instead of
                // reloading the member.
                vm.mFamilyMemberEntity.nickNameInFamily = it
                updateUI(vm.mFamilyMemberEntity)
                playToast(getString(R.string.common_modify_success))
                setResult(Activity.RESULT_OK)
            }
        })
        vm.setUserTypeLiveData.observe(this, Observer {
            if (it != null)  {
                // A non-null result maps true to userType 0 and false to 1. A null result puts the
                // switch back to the stored userType.
                vm.mFamilyMemberEntity.userType = if (it) 0 else 1
                setResult(Activity.RESULT_OK)
            } else  {
                findViewById<Switch>(R.id.tv_settting_administrator_value).isChecked = vm.mFamilyMemberEntity.userType == 0
            }
        })
        // Null results are ignored. On success the screen reports RESULT_OK and closes.
        vm.removeMemberLiveData.observe(this, Observer {
            if (it != null) {
                setResult(Activity.RESULT_OK)
                playToast(getString(R.string.user_remove_menber_success))
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_user_name -> {
                // Pre-fills the dialog with the same fallback chain used for the displayed name,
                // read from the view model's current entity.
                mEditMemberNameEntity.input = if (!TextUtils.isEmpty(vm.mFamilyMemberEntity.nickNameInFamily)) {
                    vm.mFamilyMemberEntity.nickNameInFamily
                } else if (!TextUtils.isEmpty(vm.mFamilyMemberEntity.userName)) {
                    vm.mFamilyMemberEntity.userName
                } else if (!TextUtils.isEmpty(vm.mFamilyMemberEntity.phone)) {
                    vm.mFamilyMemberEntity.phone
                } else if (!TextUtils.isEmpty(vm.mFamilyMemberEntity.email)) {
                    vm.mFamilyMemberEntity.email
                } else ""
                DialogUtil.showCommonInputDialog(this, mEditMemberNameEntity)
            }
            R.id.tv_remove_menber -> {
                DialogUtil.showCommonBottomDialog(this, mDialogCommonBottomEntity)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any dialog still open through DialogUtil when this screen is destroyed.
        DialogUtil.dismissDialog()
    }
}
