/*
 * Hosts RecommendRootFragment in the frameLayout of a shared layout. It also keeps the running
 * instance in a static field so other code can reach it.
 */
package com.dalmetec.activity

import com.base.BaseActivity
import com.bralevo.R
import com.dalmetec.fragment.RecommendRootFragment

/**
 * 优选推荐
 */
class RecommendActivity : BaseActivity() {
    companion object {
        var mActivity: RecommendActivity? = null
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this@RecommendActivity
    }

    override fun setListener() {

    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, RecommendRootFragment())
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is cleared only if it still points to this instance, so a newer instance
        // stored there is left alone.
        if (mActivity === this) mActivity = null
    }


}
