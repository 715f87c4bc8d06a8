// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_order_detail (the
// Gradle-only plugin is not available): the views OrderDetailActivity uses, found by id in the activity.
package kotlinx.android.synthetic.main.activity_order_detail

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Found anew on each read, unlike the plugin's properties, which cache found views.
 */
val Activity.back_layout: View get() = findViewById<View>(R.id.back_layout)!!
val Activity.centet_title: TextView get() = findViewById<TextView>(R.id.centet_title)!!
val Activity.tv_a: TextView get() = findViewById<TextView>(R.id.tv_a)!!
val Activity.tv_b: TextView get() = findViewById<TextView>(R.id.tv_b)!!
val Activity.tv_c: TextView get() = findViewById<TextView>(R.id.tv_c)!!
val Activity.v_a: View get() = findViewById<View>(R.id.v_a)!!
val Activity.v_b: View get() = findViewById<View>(R.id.v_b)!!
val Activity.v_c: View get() = findViewById<View>(R.id.v_c)!!
val Activity.recycler_view: RecyclerView get() = findViewById<RecyclerView>(R.id.recycler_view)!!
val Activity.refresh_layout: SmartRefreshLayout get() = findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
