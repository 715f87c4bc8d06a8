// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_my_share (the
// Gradle-only plugin is not available): the views MyShareActivity uses, found by id in the activity.
package kotlinx.android.synthetic.main.activity_my_share

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.bralevo.R
import com.google.android.material.tabs.TabLayout

/**
 * Found anew on each read; the plugin caches views.
 */
val Activity.back_layout: View get() = findViewById<View>(R.id.back_layout)!!
val Activity.center_text: TextView get() = findViewById<TextView>(R.id.center_text)!!
val Activity.view_pager: ViewPager get() = findViewById<ViewPager>(R.id.view_pager)!!
val Activity.tab_layout: TabLayout get() = findViewById<TabLayout>(R.id.tab_layout)!!
val Activity.team_number: TextView get() = findViewById<TextView>(R.id.team_number)!!
