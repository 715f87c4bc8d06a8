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
         * Set in initView, so reading it before the first instance is created throws an
         * uninitialized property error.
         */
        lateinit var mActivity: DialActivity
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
}
