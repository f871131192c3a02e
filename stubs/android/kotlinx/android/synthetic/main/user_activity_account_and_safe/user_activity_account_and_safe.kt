// Stand-in for the Kotlin Android Extensions synthetic views of layout user_activity_account_and_safe (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.user_activity_account_and_safe

import android.app.Activity
import android.widget.TextView
import com.velrivik.tsmart.user.R

/**
 * Each read calls findViewById afresh and throws if absent; the plugin's synthetic properties
 * cache views and give null.
 */
val Activity.tv_account_phone_bg: TextView get() = findViewById(R.id.tv_account_phone_bg)!!
val Activity.tv_account_email_bg: TextView get() = findViewById(R.id.tv_account_email_bg)!!
val Activity.tv_account_qq_bg: TextView get() = findViewById(R.id.tv_account_qq_bg)!!
val Activity.tv_account_wechat_bg: TextView get() = findViewById(R.id.tv_account_wechat_bg)!!
val Activity.tv_account_modify_psw_bg: TextView get() = findViewById(R.id.tv_account_modify_psw_bg)!!
val Activity.tv_account_delete_account_bg: TextView get() = findViewById(R.id.tv_account_delete_account_bg)!!
val Activity.tv_account_phone_num: TextView get() = findViewById(R.id.tv_account_phone_num)!!
val Activity.tv_account_email_num: TextView get() = findViewById(R.id.tv_account_email_num)!!
val Activity.tv_account_qq_num: TextView get() = findViewById(R.id.tv_account_qq_num)!!
val Activity.tv_account_wechat_num: TextView get() = findViewById(R.id.tv_account_wechat_num)!!
