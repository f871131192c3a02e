// Stand-in for the Kotlin Android Extensions synthetic views of layout activity_home_page (the compiler plugin can't load into kotlin-maven-plugin).
package kotlinx.android.synthetic.main.activity_home_page

import android.app.Activity
import android.view.View
import com.velrivik.tsmart.app.R

val Activity.tab_device: View get() = findViewById(R.id.tab_device)!!
val Activity.tab_smart: View get() = findViewById(R.id.tab_smart)!!
val Activity.tab_mine: View get() = findViewById(R.id.tab_mine)!!
