// Stand-in for the Kotlin Android Extensions synthetic views of layout user_activity_add_family (the plugin can't run under Maven).
package kotlinx.android.synthetic.main.user_activity_add_family

import android.app.Activity
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.tsmart.user.R

val Activity.rv_family: RecyclerView get() = findViewById(R.id.rv_family)!!
val Activity.et_family_name: EditText get() = findViewById(R.id.et_family_name)!!
val Activity.image_delete: ImageView get() = findViewById(R.id.image_delete)!!
