/*
 * Shows the dial screen's two tabs, call records and contacts, as child fragments stacked in one
 * container, and asks for overlay permission when it is missing. Clicks on the two tab labels go
 * to setTabData, which calls selectTab to swap the child fragments and then recolors the labels
 * and toggles the underline views. selectTab hides whichever pages the fields hold, then shows the
 * chosen page found by tag or adds a new one, all in one transaction. initData opens the call tab
 * first, and on Android 6.0 and later shows a prompt dialog if the app cannot draw overlays.
 */
package com.bralevo.fragment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentTransaction
import com.base.BaseFragment
import com.ext.inVisibleViews
import com.ext.showViews
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

/**
 * 拨号界面初始加载fragment
 */
class DialRootFragment : BaseFragment() {

    private var callRecordFragment: CallRecordFragment? = null
    private var mailListFragment: MailListFragment? = null
    /**
     * Replaced by a new transaction on each selectTab call and used only within that call.
     */
    private var fragmentTransaction: FragmentTransaction? = null
    private var promptCommonDialog: CustomDialog? = null


    override fun setListener() {

        requireView().findViewById<TextView>(R.id.callTextView)?.setOnClickListener {
            setTabData(0)
        }

        requireView().findViewById<TextView>(R.id.mailTextView)?.setOnClickListener {
            setTabData(1)
        }

    }

    override fun initData() {
        setTabData(0)
        // Settings.canDrawOverlays exists only from API 23, so older versions skip the check and
        // the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(mBaseActivity())) {
                promptDialog(mBaseActivity())
            }
        }
    }

    override fun getLayout(): Int = R.layout.activity_dial

    override fun initView() {

    }


    /**
     * 隐藏碎片
     */
    private fun hideFragment(fragmentTransaction: FragmentTransaction) {
        // Only pages already created through selectTab are hidden; a field that is still null is
        // skipped.
        if (callRecordFragment != null) {
            fragmentTransaction.hide(callRecordFragment!!)
        }
        if (mailListFragment != null) {
            fragmentTransaction.hide(mailListFragment!!)
        }
    }

    private fun selectTab(item: Int) {
        fragmentTransaction = childFragmentManager.beginTransaction()
        hideFragment(fragmentTransaction!!)
        when (item) {
            0 -> {
                // Looking the page up by tag reuses one already attached to the child manager, so
                // repeated clicks on the tab do not add duplicates.
                callRecordFragment = childFragmentManager.findFragmentByTag("callRecordFragment") as CallRecordFragment?
                if (callRecordFragment != null) {
                    // Shown without asking isHidden: the hide above takes effect only when the
                    // transaction runs, so a page showing now would stay hidden.
                    fragmentTransaction!!.show(callRecordFragment!!)
                } else {
                    callRecordFragment = CallRecordFragment()
                    fragmentTransaction!!.add(R.id.dial_container, callRecordFragment!!, "callRecordFragment")

                }
            }

            1 -> {
                mailListFragment = childFragmentManager.findFragmentByTag("contactFragment") as MailListFragment?
                if (mailListFragment != null) {
                    fragmentTransaction!!.show(mailListFragment!!)
                } else {
                    mailListFragment = MailListFragment()
                    fragmentTransaction!!.add(R.id.dial_container, mailListFragment!!, "contactFragment")
                }
            }
        }
        // commitAllowingStateLoss lets the switch run even after state has been saved, at the cost
        // that the change may be lost if that saved state is restored.
        fragmentTransaction!!.commitAllowingStateLoss()
    }

    /**
     * Positions other than 0 and 1 change nothing.
     */
    private fun setTabData(position: Int) {
        when (position) {
            0 -> {
                selectTab(0)
                requireView().findViewById<TextView>(R.id.callTextView)?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
                requireView().findViewById<TextView>(R.id.mailTextView)?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_6))
                showViews(requireView().findViewById<View>(R.id.callLineView))
                inVisibleViews(requireView().findViewById<View>(R.id.mailLineView))
            }
            1 -> {
                selectTab(1)
                requireView().findViewById<TextView>(R.id.callTextView)?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.gray_6))
                requireView().findViewById<TextView>(R.id.mailTextView)?.setTextColor(ContextCompat.getColor(mBaseActivity(), R.color.main_color))
                inVisibleViews(requireView().findViewById<View>(R.id.callLineView))
                showViews(requireView().findViewById<View>(R.id.mailLineView))
            }
        }
    }


    private fun promptDialog(context: Context) {
        promptCommonDialog = CustomDialog(context, R.layout.dialog_prompt_common)
        promptCommonDialog?.setGravity(Gravity.CENTER)
        promptCommonDialog?.show()
        promptCommonDialog?.setText(R.id.contentText, "通话需要开启悬浮窗权限")
        // Cancel only closes the dialog without opening settings.
        promptCommonDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
            promptCommonDialog?.dismiss()
        })
        promptCommonDialog?.setOnItemClickListener(R.id.confirmBtn, View.OnClickListener {
            promptCommonDialog?.dismiss()
            // The package URI opens the overlay settings page for this app itself, and the result
            // comes back to this fragment with request code 10.
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${mBaseActivity().packageName}"))
            startActivityForResult(intent, 10)
        })
    }
}
