/*
 * Hosts five bottom tabs over a ViewPager2 whose pages are the fragments built in initData.
 * Tapping a bottom layout calls setCurrentItem, which stores the position, switches the pager,
 * recolors the status bar and redraws every tab icon and label. The order of fragmentDataList
 * fixes which index each tab means, so the listeners' 0 to 4 must match it. The pager and tab
 * views are looked up by id on each call. The back key needs two presses within two seconds to end
 * the process.
 */
package com.main.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.fragment.DialRootFragment
import com.main.adapter.FragmentViewPagerAdapter
import com.brivotra.fragment.MineRootFragment
import com.dalmetec.fragment.RecommendRootFragment
import com.shop.fragment.ShoppingMallRootFragment
import com.taoshop.fragment.TaoZheShopRootFragment
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.StatusBarHelper
import com.utils.StatusBarUtil
import com.utils.ToastHelper
import kotlin.system.exitProcess

class MainActivity : BaseActivity() {

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    private var exitTime: Long = 0
    private var fragmentDataList = ArrayList<Fragment>()
    /**
     * Selected tab index, starting at 2 so the shopping mall page opens first; setTopColor reads
     * it to act only while tab 0 is shown.
     */
    private var getCurrentPosition = 2

    companion object {
        /**
         * Set in initView; reading it before any instance has run initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: MainActivity //自己

        /**
         * Does nothing when context is null; the intent carries no flags or extras.
         */
        fun startActivity(context: Context?) {
            if (null != context) {
                context.startActivity(Intent(context, MainActivity::class.java))
            }
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_main_test
    }

    override fun initView() {
        mActivity = this

    }

    override fun setListener() {
        findViewById<RelativeLayout>(R.id.bottomOneLayout)?.setOnClickListener {
            setCurrentItem(0)
        }

        findViewById<RelativeLayout>(R.id.bottomTwoLayout)?.setOnClickListener {
            setCurrentItem(1)
        }
        findViewById<RelativeLayout>(R.id.bottomThreeLayout)?.setOnClickListener {
            setCurrentItem(2)
        }

        findViewById<RelativeLayout>(R.id.bottomFourLayout)?.setOnClickListener {
            setCurrentItem(3)
        }
        findViewById<RelativeLayout>(R.id.bottomFiveLayout)?.setOnClickListener {

            setCurrentItem(4)
        }

    }

    override fun initData() {
        // Clearing first keeps the list at exactly five entries if initData runs again, matching
        // indices 0 to 4.
        fragmentDataList.clear()
        //拨号
        fragmentDataList.add(DialRootFragment())
        //推荐
        fragmentDataList.add(RecommendRootFragment())
        //商城
        fragmentDataList.add(ShoppingMallRootFragment())
        //折扣
        fragmentDataList.add(TaoZheShopRootFragment())
        //我的
        fragmentDataList.add(MineRootFragment())

        initViewPager()
        setCurrentItem(getCurrentPosition)
    }


    private fun initViewPager() {
        findViewById<ViewPager2>(R.id.viewPager)?.adapter =
            FragmentViewPagerAdapter(this, fragmentDataList)
        // Swiping is disabled, so pages change only through the bottom tabs calling
        // setCurrentItem.
        findViewById<ViewPager2>(R.id.viewPager)?.isUserInputEnabled = false
        findViewById<ViewPager2>(R.id.viewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {})

    }

    /**
     * smoothScroll defaults to false, so a tab switch jumps straight to the page; the position is
     * stored first so setTopColor sees the new tab.
     */
    private fun setCurrentItem(item: Int, smoothScroll: Boolean = false) {
        this.getCurrentPosition = item
        findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(
            item,
            smoothScroll
        )
        setCurrentTopColor(item)
        setTabView(item)
    }


    /**
     * Each icon and label compares its own index with position, e.g. position 3 gives the fourth
     * tab discount_checked and main_color, and the other four their normal icon and gray_B3.
     */
    private fun setTabView(position: Int) {
        GlideHelper.loadImage(
            mBaseActivity(),
            findViewById<ImageView>(R.id.bottomOneImage),
            if (position == 0) R.mipmap.telephone_checked else R.mipmap.telephone_normal
        )
        GlideHelper.loadImage(
            mBaseActivity(),
            findViewById<ImageView>(R.id.bottomTwoImage),
            if (1 == position) R.mipmap.recommend_checked else R.mipmap.recommend_normal
        )
        GlideHelper.loadImage(
            mBaseActivity(),
            findViewById<ImageView>(R.id.bottomThreeImage),
            if (2 == position) R.mipmap.shopping_mall_checked else R.mipmap.shopping_mall_normal
        )
        GlideHelper.loadImage(
            mBaseActivity(),
            findViewById<ImageView>(R.id.bottomFourImage),
            if (3 == position) R.mipmap.discount_checked else R.mipmap.discount_normal
        )
        GlideHelper.loadImage(
            mBaseActivity(),
            findViewById<ImageView>(R.id.bottomFiveImage),
            if (4 == position) R.mipmap.mine_checked else R.mipmap.mine_normal
        )


        findViewById<TextView>(R.id.bottomOneText)?.setTextColor(
            ColorHelper.getColor(
                mBaseActivity(),
                if (position == 0) R.color.main_color else R.color.gray_B3
            )
        )
        findViewById<TextView>(R.id.bottomTwoText)?.setTextColor(
            ColorHelper.getColor(
                mBaseActivity(),
                if (1 == position) R.color.main_color else R.color.gray_B3
            )
        )

        findViewById<TextView>(R.id.bottomThreeText)?.setTextColor(
            ColorHelper.getColor(
                mBaseActivity(),
                if (2 == position) R.color.main_color else R.color.gray_B3
            )
        )

        findViewById<TextView>(R.id.bottomFourText)?.setTextColor(
            ColorHelper.getColor(
                mBaseActivity(),
                if (3 == position) R.color.main_color else R.color.gray_B3
            )
        )

        findViewById<TextView>(R.id.bottomFiveText)?.setTextColor(
            ColorHelper.getColor(
                mBaseActivity(),
                if (4 == position) R.color.main_color else R.color.gray_B3
            )
        )

    }

    /**
     * Indices 0 to 3 tint the status bar with main_color, passing 50 as the third argument for tab
     * 1 and 0 for the rest; any other index, including 4, draws mine_top_image behind
     * rootTopLayout instead.
     */
    private fun setCurrentTopColor(position: Int) {
        when (position) {
            0 -> {
                StatusBarUtil.setColor(this, ColorHelper.getColor(mBaseActivity(), R.color.main_color), 0)
            }
            1 -> {
                StatusBarUtil.setColor(this, ColorHelper.getColor(mBaseActivity(), R.color.main_color), 50)
            }
            2 -> {
                StatusBarUtil.setColor(this, ColorHelper.getColor(mBaseActivity(), R.color.main_color), 0)
            }
            3 -> {
                StatusBarUtil.setColor(this, ColorHelper.getColor(mBaseActivity(), R.color.main_color), 0)

            }
            else -> StatusBarHelper.setTopBbackGround(
                mBaseActivity(),
                findViewById<LinearLayout>(R.id.rootTopLayout),
                R.mipmap.mine_top_image
            )
        }
    }


    /**
     * Has effect only while tab 0 is selected; colors must then be non-null, as the !! throws
     * NullPointerException otherwise.
     */
    fun setTopColor(colors: IntArray?) {
        if (getCurrentPosition == 0)
            StatusBarHelper.setTopColor(
                mBaseActivity(),
                findViewById<LinearLayout>(R.id.rootTopLayout),
                colors!!
            )
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first down event of a back press counts, so holding the key does not trigger an
        // exit.
        if (event.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            // Example: toast at 10000 ms and a press at 11500 ms gives 1500, not over 2000, so the
            // app exits; a press at 12500 ms shows the toast again and resets exitTime.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastHelper.shortToast(mBaseActivity(), "再按一次退出")
                exitTime = System.currentTimeMillis()
                return true
            } else {
                finish()
                // Ends the whole process after finishing, rather than leaving it in the
                // background.
                exitProcess(0)
            }
        }

        // Other keys and repeated events get the default handling.
        return super.onKeyDown(keyCode, event)
    }

}
