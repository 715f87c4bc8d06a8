// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_revenue_statistics
// (the Gradle-only plugin is not available): the views RevenueStatisticsActivity uses, found by id in
// the activity.
package kotlinx.android.synthetic.main.activity_revenue_statistics

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Found anew on each read; the plugin caches views.
 */
val Activity.back_layout: View get() = findViewById<View>(R.id.back_layout)!!
val Activity.center_text: TextView get() = findViewById<TextView>(R.id.center_text)!!
val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
