/*
 * Shows an income report. setListener wires the back row and four links (order details, commission
 * records, upgrade rewards and a rules web page), and it also fills the income statement heading.
 * initData fetches the income figures once and writes them into ten labels. The figures arrive
 * through an INetListenner callback passed to HttpUtils.post. A response that is an HttpResultNew
 * with what 1 and errcode 200 fills the labels, another errcode under what 1 shows the server
 * message as a toast, and anything else is ignored.
 */
package com.brivotra.activity

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import com.base.BaseActivity
import com.bralevo.R
import com.brivotra.bean.IncomeInfoBean
import com.braratra.activity.WebViewActivity

class ViewReportActivity : BaseActivity(){
    override fun setListener() {
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ViewReportActivity.finish()
            }
        })

        val incomeStatementText = findViewById<TextView>(R.id.income_statement_text)
        // The heading wraps the app_name string resource in two fixed text pieces, so it follows
        // the app's localized name.
        incomeStatementText.setText("我通过"+getString(R.string.app_name)+"赚了")
        findViewById<LinearLayout>(R.id.income_details).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),OrderDetailActivity::class.java))
            }
        })
        findViewById<TextView>(R.id.yongjinbaobiao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),CommissionRecordActivity::class.java))
            }
        })
        findViewById<TextView>(R.id.shengjijiangli).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(mBaseActivity(),UpgradeAwardActivity::class.java))
            }
        })
        findViewById<TextView>(R.id.rule_description).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The rules page URL combines a fixed host and path with the diy4 string resource,
                // inserted after the appid path segment.
                val ruleUrl =
                    "http://shop.example" + "/taoshop/web/appid/" + getString(R.string.diy4) + "/type/rule"
                val intent = Intent()
                intent.putExtra("title", "")
                intent.putExtra("url", ruleUrl)
                intent.setClass(mBaseActivity(), WebViewActivity::class.java)
                startActivity(intent)
            }
        })
    }

    override fun getLayoutResource(): Int {
       return  R.layout.activity_view_report
    }

    override fun initView() {
    }

    override fun initData() {
        requestIncomeInfo()
    }

    private fun requestIncomeInfo() {
        val map = HashMap<String, Any>()

        // The diy4 and diy5 string resources go first, and IncomeInfoBean names the type the data
        // is parsed into. The map sent is empty. The trailing 1 is the same value onResult later
        // checks against model.what.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), "https://shop.example/api/incomeinfo", map, mBaseActivity(),IncomeInfoBean::class.java,
            object : INetListenner<IBaseModel> {


                override fun onResult(model: IBaseModel) {
                    // Results of any other IBaseModel type are dropped silently.
                    if (model is HttpResultNew<*, *>) {
                        // A what other than 1 is dropped without a toast, unlike a failing
                        // errcode.
                        if (model.what == 1) {
                            if (model.errcode == 200) {
                                // A success with null data leaves every label at its layout text.
                                if(model.data != null){
                                    val incomeInfoBean = model.data as IncomeInfoBean

                                    val zongyugushouru = findViewById<TextView>(R.id.zongyugushouru)
                                    // Each money value is shown as a yuan sign, the value and one
                                    // trailing space, so an all_ygsr of 8.5 becomes "￥8.5 ".
                                    zongyugushouru.text ="￥"+ incomeInfoBean.all_ygsr +" "
                                    val yijisuanshouru = findViewById<TextView>(R.id.yijisuanshouru)
                                    yijisuanshouru.text = "￥"+incomeInfoBean.all_jssr +" "
                                    val weijiesuan = findViewById<TextView>(R.id.weijiesuan)
                                    weijiesuan.text = "￥"+incomeInfoBean.all_wjs +" "
                                    val benyuejiesuanyugushouru = findViewById<TextView>(R.id.benyuejiesuanyugushouru)
                                    benyuejiesuanyugushouru.text = "￥"+incomeInfoBean.month_jssr +" "
                                    val shangyuejiesuanyugushouru = findViewById<TextView>(R.id.shangyuejiesuanyugushouru)
                                    shangyuejiesuanyugushouru.text = "￥"+incomeInfoBean.lastmonth_jssr +" "
                                    val benyuechengjiaoyugushouru = findViewById<TextView>(R.id.benyuechengjiaoyugushouru)
                                    benyuechengjiaoyugushouru.text = "￥"+incomeInfoBean.month_ygsr +" "
                                    val shangyuechengjiaoyugushouru = findViewById<TextView>(R.id.shangyuechengjiaoyugushouru)
                                    shangyuechengjiaoyugushouru.text = "￥"+incomeInfoBean.lastmonth_ygsr +" "

                                    val jiesuanyugushouru = findViewById<TextView>(R.id.jiesuanyugushouru)
                                    // The last three labels come from the nested today object
                                    // rather than the top-level totals.
                                    jiesuanyugushouru.text = "￥"+incomeInfoBean.today.js_ygsr +" "
                                    val fukuanbishu = findViewById<TextView>(R.id.fukuanbishu)
                                    // The payment count has no currency sign, so a js_num of 3
                                    // becomes "3 ".
                                    fukuanbishu.text = incomeInfoBean.today.js_num.toString() +" "
                                    val chengjiaoyugushouru = findViewById<TextView>(R.id.chengjiaoyugushouru)
                                    chengjiaoyugushouru.text = "￥"+incomeInfoBean.today.cj_ygsr +" "
                                }
                            } else {
                                // The server's msg is shown for any errcode other than 200 when
                                // what is 1.
                                Toast.makeText(
                                    mBaseActivity(), model.msg,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }
                    }
                }
            }, 1, true)
    }
}
