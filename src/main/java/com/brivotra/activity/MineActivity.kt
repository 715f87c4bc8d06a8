/*
 * Hosts the "mine" section by loading MineRootFragment into frameLayout of the shared common
 * layout, and keeps the newest instance in a static reference.
 */
package com.brivotra.activity

import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.fragment.MineRootFragment

class MineActivity : BaseActivity() {


    companion object {
        /**
         * Set in initView; reading it before any instance initializes throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: MineActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
    }

    override fun initData() {
        //添加默认显示Fragment
        loadRootFragment(R.id.frameLayout, MineRootFragment())
    }


    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }
}
