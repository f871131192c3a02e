// Stand-in for the Kotlin Android Extensions synthetic views of layout user_activity_add_address (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.user_activity_add_address

import android.app.Activity
import android.widget.EditText
import com.velrivik.tsmart.user.R

val Activity.et_region_hint: EditText get() = findViewById(R.id.et_region_hint)!!
val Activity.et_address_detail_hint: EditText get() = findViewById(R.id.et_address_detail_hint)!!
