// Stand-in for the Kotlin Android Extensions synthetic views of layout user_activity_about (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.user_activity_about

import android.app.Activity
import android.widget.TextView
import com.velrivik.tsmart.user.R

val Activity.tv_case_number: TextView get() = findViewById(R.id.tv_case_number)!!
val Activity.tv_user_protocol: TextView get() = findViewById(R.id.tv_user_protocol)!!
val Activity.tv_privacy_policy: TextView get() = findViewById(R.id.tv_privacy_policy)!!
