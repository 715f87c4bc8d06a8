/*
 * Hosts TaoZheShopRootFragment in the shared common layout and keeps the running instance in a
 * static field, set in initView and cleared in onDestroy.
 */
package com.bralevo.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import com.base.BaseActivity
import com.bralevo.R
import com.taoshop.fragment.TaoZheShopRootFragment

class TaoZheShopActivity : BaseActivity() {

    companion object {

        /**
         * Holds the latest instance statically, replaced each time a new one runs initView and
         * cleared when that one is destroyed.
         */
        @SuppressLint("StaticFieldLeak")
        var mActivity: TaoZheShopActivity? = null

        /**
         * A null context makes this a no-op, because the intent is still built but startActivity
         * is reached only through a safe call.
         */
        fun startActivity(context: Context?) {
            val intent = Intent(context, TaoZheShopActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, TaoZheShopRootFragment())
    }

    override fun setListener() {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps a newer instance, which may already have run initView, from
        // being cleared when an older one is destroyed.
        if (mActivity === this) mActivity = null
    }
}
