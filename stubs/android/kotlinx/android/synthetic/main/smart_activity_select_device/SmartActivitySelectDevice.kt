// Stand-in for the Kotlin Android Extensions synthetic views of layout smart_activity_select_device (the plugin can't run under kotlin-maven-plugin): the ids its importers use.
package kotlinx.android.synthetic.main.smart_activity_select_device

import android.app.Activity
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velrivik.smartlib.R

val Activity.vp_content: ViewPager get() = findViewById(R.id.vp_content)!!
val Activity.tab_layout: TabLayout get() = findViewById(R.id.tab_layout)!!
val Activity.view_not_network: View get() = findViewById(R.id.view_not_network)!!
