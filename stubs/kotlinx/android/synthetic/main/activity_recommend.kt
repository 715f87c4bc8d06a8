// Stand-in for the Kotlin Android Extensions synthetic properties of layout activity_recommend (the
// Gradle-only plugin is not available): the views RecommendRootFragment uses, found by id in the
// fragment's view.
package kotlinx.android.synthetic.main.activity_recommend

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bralevo.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

/**
 * Throws once the fragment has no view; the plugin gives null.
 */
val Fragment.recycler_view: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recycler_view)!!
val Fragment.center_text: TextView get() = requireView().findViewById<TextView>(R.id.center_text)!!
val Fragment.refresh_layout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!
