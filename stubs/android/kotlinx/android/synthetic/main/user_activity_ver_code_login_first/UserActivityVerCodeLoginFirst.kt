// Stand-in for the Kotlin Android Extensions synthetic views of layout user_activity_ver_code_login_first (the plugin can't run under kotlin-maven-plugin): the ids its importers use.
package kotlinx.android.synthetic.main.user_activity_ver_code_login_first

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.user.R

val Activity.btn_get_code: Button get() = findViewById(R.id.btn_get_code)!!
val Activity.iv_checkbox: View get() = findViewById(R.id.iv_checkbox)!!
val Activity.tv_top_title: TextView get() = findViewById(R.id.tv_top_title)!!
val Activity.tv_login_hint: TextView get() = findViewById(R.id.tv_login_hint)!!
val Activity.input_layout_account: InputLayoutView get() = findViewById(R.id.input_layout_account)!!
