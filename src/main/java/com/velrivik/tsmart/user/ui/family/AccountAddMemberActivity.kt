/*
 * Lets the user invite a member to the family passed in the intent under "family"; the activity
 * finishes at once if that extra is missing. A nickname and an account are typed into two fields.
 * Each field has a clear icon and label that show only while it has focus and text. The title
 * bar's right button checks both values, then calls vm.accountAddMember with the administrator
 * switch state. Any non-null value on accountAddMemberLiveData shows a toast and closes the
 * screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.AccountAddMemberActivityVM

class AccountAddMemberActivity : BaseActivity<AccountAddMemberActivityVM>(), TextWatcher,
    View.OnFocusChangeListener {

    /**
     * Both values are refreshed from their fields on every text change. They stay null until the
     * first edit, and onComplete treats null like empty.
     */
    private var mMemberName: String? = null
    private var mMemberAccount: String? = null

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_account_add_member
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_account_add_member))
        mTitleBar.setRight2Text(getString(R.string.common_complete))
        // Restyles the right title text as a white, centred button with no drawables, and routes
        // its clicks to onClick.
        mTitleBar.tv_right2?.let {
            it.setTextColor(ContextCompat.getColor(this, R.color.white))
            TextViewUtils.setTextViewDrawable(this, it, 0, 0, 0, 0)
            it.gravity = Gravity.CENTER
            it.setBackgroundResource(R.drawable.selector_feedback_btn)
            it.setOnClickListener(this)
        }
    }

    override fun initData() {
        val family: FamilyEntity? = intent.getParcelableExtra("family")
        if (family == null) {
            finish()
            return
        }
        vm.init(family)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // If tv_right2 is null, this branch value is null and never equals v.id.
            mTitleBar.tv_right2?.id -> {
                onComplete()
            }
            R.id.image_delete_name -> {
                findViewById<AppCompatEditText>(R.id.et_member_name).setText("")
            }
            R.id.image_delete_account -> {
                findViewById<AppCompatEditText>(R.id.et_member_account).setText("")
            }
            else -> {}
        }
    }

    private fun onComplete() {
        // The checks run in order, so only the first missing value is reported.
        if (TextUtils.isEmpty(mMemberName)) {
            playToast(getString(R.string.user_setting_member_nickname))
            return
        }
        if (TextUtils.isEmpty(mMemberAccount)) {
            playToast(getString(R.string.user_setting_member_account))
            return
        }
        // The casts cannot fail, because TextUtils.isEmpty returns true for null and the checks
        // above return early in that case.
        vm.accountAddMember(
            mMemberName as String, mMemberAccount as String,
            findViewById<Switch>(R.id.tv_settting_administrator_value).isChecked
        )
    }

    override fun initLiveData() {
        // Both fields share this activity as watcher and focus listener. The callbacks cannot tell
        // which field fired, so they refresh both.
        findViewById<AppCompatEditText>(R.id.et_member_name).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.et_member_name).onFocusChangeListener = this
        findViewById<ImageView>(R.id.image_delete_name).setOnClickListener(this)
        findViewById<AppCompatEditText>(R.id.et_member_account).addTextChangedListener(this)
        findViewById<AppCompatEditText>(R.id.et_member_account).onFocusChangeListener = this
        findViewById<ImageView>(R.id.image_delete_account).setOnClickListener(this)

        // A null value is ignored; only a non-null result counts as a sent invitation.
        vm.accountAddMemberLiveData.observe(this, {
            if (it != null) {
                playToast(getString(R.string.user_invitation_sent))
                finish()
            }
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // The 30-character limit is checked against the name field only. Typing a 31st character
        // cuts the text back to 30, moves the cursor to the end and shows a toast. It also returns
        // before the stored values are updated. The setText call fires this watcher again, which
        // then sees 30 characters and stores them.
        if (findViewById<AppCompatEditText>(R.id.et_member_name).editableText.length > 30) {
            findViewById<AppCompatEditText>(R.id.et_member_name).setText(
                s.toString().substring(0, 30)
            )
            findViewById<AppCompatEditText>(R.id.et_member_name).setSelection(30)
            playToast(getString(R.string.common_input_up_limit))
            return
        }
        mMemberName = findViewById<AppCompatEditText>(R.id.et_member_name).text.toString()
        mMemberAccount = findViewById<AppCompatEditText>(R.id.et_member_account).text.toString()

        showClearUI(
            findViewById<AppCompatEditText>(R.id.et_member_name),
            findViewById<ImageView>(R.id.image_delete_name),
            findViewById(R.id.tv_clear_name)
        )
        showClearUI(
            findViewById<AppCompatEditText>(R.id.et_member_account),
            findViewById<ImageView>(R.id.image_delete_account),
            findViewById(R.id.tv_clear_account)
        )
    }

    /**
     * Refreshes both fields, because a focus change on one usually means the other gained or lost
     * focus too.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        showClearUI(
            findViewById<AppCompatEditText>(R.id.et_member_name),
            findViewById<ImageView>(R.id.image_delete_name),
            findViewById(R.id.tv_clear_name)
        )
        showClearUI(
            findViewById<AppCompatEditText>(R.id.et_member_account),
            findViewById<ImageView>(R.id.image_delete_account),
            findViewById(R.id.tv_clear_account)
        )
    }

    /**
     * The clear icon and its label always share one visibility. INVISIBLE rather than GONE keeps
     * their space, so the row layout does not shift.
     */
    private fun showClearUI(et: AppCompatEditText, image: ImageView, word: View) {
        et.text?.let {
            image.visibility =
                if (it.isNotEmpty() && et.hasFocus()) View.VISIBLE else View.INVISIBLE
            word.visibility = image.visibility
        }
    }
}
