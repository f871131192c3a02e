// Stand-in for the Kotlin Android Extensions synthetic views of layout user_activity_ver_code_login_second (the plugin can't run under kotlin-maven-plugin): the ids its importers use.
package kotlinx.android.synthetic.main.user_activity_ver_code_login_second

import android.app.Activity
import android.widget.TextView
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.view.CustomSmsCode

val Activity.tv_top_title: TextView get() = findViewById(R.id.tv_top_title)!!
val Activity.tv_top_title_hint1: TextView get() = findViewById(R.id.tv_top_title_hint1)!!
val Activity.custom_view_sms_code: CustomSmsCode get() = findViewById(R.id.custom_view_sms_code)!!
