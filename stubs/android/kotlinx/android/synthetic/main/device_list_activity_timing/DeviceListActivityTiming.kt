// Stand-in for the Kotlin Android Extensions synthetic views of layout device_list_activity_timing (the compiler plugin can't load into kotlin-maven-plugin).
package kotlinx.android.synthetic.main.device_list_activity_timing

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velrivik.base.view.wheel.WheelPicker
import com.velrivik.tsmart.devicelist.R

val Activity.wp_hour: WheelPicker get() = findViewById(R.id.wp_hour)!!
val Activity.wp_minute: WheelPicker get() = findViewById(R.id.wp_minute)!!
val Activity.rv_repeat: RecyclerView get() = findViewById(R.id.rv_repeat)!!
val Activity.rv_timing: RecyclerView get() = findViewById(R.id.rv_timing)!!
val Activity.tv_delete_timing: TextView get() = findViewById(R.id.tv_delete_timing)!!
val Activity.tv_timing: TextView get() = findViewById(R.id.tv_timing)!!
