/*
 * Entry screen for adding a family member. It reads the family and the caller's own member record
 * from the launching intent. Its one option passes the family on to the account-invite screen and
 * then closes this screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseViewModel
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.user.R

/**
 * 添加成员：选择添加方式（通过账号邀请）
 */
class AddMemberActivity : BaseActivity<BaseViewModel>() {

    private var mFamilyEntity: FamilyEntity? = null
    private var mSelfEntity: FamilyMemberEntity? = null

    override fun getCenterLayoutId(): Int = R.layout.user_activity_add_member

    override fun initData() {
        mFamilyEntity = intent.getParcelableExtra("family")
        mSelfEntity = intent.getParcelableExtra("self")
        // Without a family there is nothing to add members to, so the screen closes at once; a
        // missing "self" record is not checked.
        if (mFamilyEntity == null) finish()
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_add_member))
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.tv_account_add_member).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v.id == R.id.tv_account_add_member) {
            val intent = Intent(this, AccountAddMemberActivity::class.java)
            // The cast selects the Parcelable overload of putExtra; only the family is passed on,
            // not the self record.
            intent.putExtra("family", mFamilyEntity as Parcelable)
            startActivity(intent)
            finish()
        }
    }
}
