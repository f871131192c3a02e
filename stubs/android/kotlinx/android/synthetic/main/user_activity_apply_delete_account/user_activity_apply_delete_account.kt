// Stand-in for the Kotlin Android Extensions synthetic views of layout user_activity_apply_delete_account (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.user_activity_apply_delete_account

import android.app.Activity
import android.widget.TextView
import com.velrivik.tsmart.user.R

val Activity.tv_apply_delete_account: TextView get() = findViewById(R.id.tv_apply_delete_account)!!
