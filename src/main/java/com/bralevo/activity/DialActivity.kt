package com.bralevo.activity

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.fragment.DialRootFragment

/**
 * Hosts the dial screen; all content comes from DialRootFragment loaded into the shared common
 * layout.
 */
class DialActivity : BaseActivity() {

    companion object {
        /**
         * Set in initView and cleared at destroy, so it is null while no dial screen is open.
         */
        var mActivity: DialActivity? = null
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, DialRootFragment())
    }

    override fun setListener() {

    }

    override fun onDestroy() {
        if (mActivity === this) mActivity = null
        super.onDestroy()
    }
}
