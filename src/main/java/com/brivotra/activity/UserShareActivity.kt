/*
 * Shows a user sharing screen: its back row and six navigation rows open other screens or a help
 * web page, and on load it posts the cached account credentials to the share init endpoint to fill
 * the balance label. The screen keeps no state of its own. Each click handler builds a new Intent
 * on tap. The balance label is filled only from the asynchronous reply in requestData, so it keeps
 * its layout text until a successful response arrives.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.activity.WithdrawalActivity
import com.bralevo.data.bean.FxData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.braratra.activity.WebViewActivity

class UserShareActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_user_share
    }

    override fun initView() {
        // Forces the back row visible whatever visibility the layout gives it; tapping it finishes
        // this activity (see setListener).
        val backLayout = findViewById<LinearLayout>(R.id.back_layout)
        backLayout.visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@UserShareActivity.finish()
            }
        })
        findViewById<TextView>(R.id.withdrawal_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),WithdrawalActivity::class.java))
            }
        })
        findViewById<LinearLayout>(R.id.my_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),MyShareActivity::class.java))
            }
        })
        findViewById<LinearLayout>(R.id.voucher_center).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),VoucherCenterActivity::class.java))
            }
        })
        findViewById<LinearLayout>(R.id.revenue_statistics).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),RevenueStatisticsActivity::class.java))
            }
        })
        findViewById<LinearLayout>(R.id.help_note).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val i = Intent(mBaseActivity(), WebViewActivity::class.java)
                i.putExtra("title","")
                // The help page address is built at tap time from the host URL and app id held by
                // AppInfoUtil, with the app id sent as the appid query parameter.
                i.putExtra("url",AppInfoUtil.getInstance().getHostUrl()+"/share/help?appid="+ AppInfoUtil.getInstance().getAppId())
                startActivity(i)
            }
        })
        findViewById<LinearLayout>(R.id.to_share).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),ToShareActivity::class.java))
            }
        })
    }

    override fun initData() {
        val textView = findViewById<TextView>(R.id.center_text)
        textView.setText("用户分享")
        requestData()
    }

    @SuppressLint("SetTextI18n")
    private fun requestData() {

        val objectMap: MutableMap<String, String> = HashMap()
        objectMap.put("username", UserDataCache.getSingle().account)
        objectMap.put("password", UserDataCache.getSingle().password)
        // Account and password are read from the UserDataCache singleton at call time, and FxData
        // is passed so the response data is parsed into that type.
        HttpRequest.getSingle().post("/share/init", objectMap, FxData::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // Only errcode 0 updates the label; any other code leaves the balance unchanged
                // and shows nothing to the user.
                if (result.errcode == 0) {
                    // The cast expects data parsed as FxData; a null or other type would throw
                    // here.
                    val data = result.data as FxData
                    val textView = findViewById<TextView>(R.id.user_balance)
                    // The balance is shown with a yuan sign prefix, so a share_balance of 12.5
                    // becomes "￥12.5".
                    textView.setText("￥"+data.share_balance)
                }

            }
        })
    }
}
