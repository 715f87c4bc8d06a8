/*
 * Runs a commission withdrawal screen. It shows the balance passed in the launching intent, asks
 * the server whether WeChat and Alipay accounts are bound and what the minimum amount is, and
 * posts the withdrawal. The binding answer is cached in isBandPayBean, and setButtonName combines
 * it with modeType to choose the main button's label. The click handler then dispatches on that
 * label, so the label is the state that picks between authorising WeChat, binding Alipay and
 * withdrawing. WeChat authorisation goes through the SDK instance registered in initData, and
 * requestBindWx sends the resulting code to the server and refreshes the binding state.
 */
package com.brivotra.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.lib.BaseApplication
import com.brivotra.bean.DrawInfoBean
import com.brivotra.bean.IsBandPayBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import java.util.HashMap

class CommissionWithdrawalActivity : BaseActivity() {
    companion object {
        /**
         * Holds the instance that last ran initView so other code can reach it, for example to
         * call requestBindWx; it is never cleared, and reading it before any instance has run
         * initView throws because it is lateinit.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var commissionWithdrawalActivity: CommissionWithdrawalActivity
    }

    /**
     * Empty until initData, then "alipay" or "wechat" as set by setWithdrawalMode; setButtonName
     * treats every value other than "wechat" as Alipay.
     */
    private var modeType = ""
    private var getBalance = ""

    /**
     * Stays null until the first binding query succeeds; setWithdrawalMode only relabels the
     * button once this is set.
     */
    private var isBandPayBean: IsBandPayBean? = null

    /**
     * Created in registToWX during initData; wxLogin dereferences it with !!, so authorisation
     * needs initData to have run first.
     */
    private var mIWXAPI: IWXAPI? = null

    override fun initView() {
        commissionWithdrawalActivity = this

        val backLayout = findViewById<LinearLayout>(R.id.back_layout)
        backLayout.visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener { finish() }

        // The button's current text decides the action, so setButtonName must have set one of the
        // three labels below; any other text makes a click do nothing.
        findViewById<Button>(R.id.withdrawals_button).setOnClickListener {
            val withdrawalsButton = findViewById<Button>(R.id.withdrawals_button)
            val buttonName = withdrawalsButton.text.toString()
            when (buttonName) {
                "授权微信" -> {
                    wxLogin()
                }

                "绑定支付宝" -> {
                    // This assigns the activity's own intent property, replacing the launching
                    // intent; initData has already read the balance extra from it by then.
                    intent = Intent(mBaseActivity(), BindAlipayActivity::class.java)
                    startActivity(intent)
                }

                "立即提现" -> {
                    val inputMoney = findViewById<EditText>(R.id.input_money)
                    //空
                    if (TextUtils.isEmpty(inputMoney.text)) {
                        Toast.makeText(mBaseActivity(), "请输入提现金额", Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }

                    //微信支付
                    if ("wechat" == modeType) {
                        requestUserCash(findViewById<EditText>(R.id.input_money).text.toString(), "fy")
                    }
                    //支付宝支付
                    else {
                        requestUserCash(findViewById<EditText>(R.id.input_money).text.toString(), "fy")
                    }
                }
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.center_text).text = "佣金提现"
        // The !! throws if the launching intent carries no "balance" string extra.
        getBalance = intent.getStringExtra("balance")!!
        findViewById<TextView>(R.id.all_money).text = getBalance
        // Alipay is the default mode; this runs before the binding query returns, so isBandPayBean
        // is still null and the label is set later from the response.
        setWithdrawalMode("alipay")

        val agreementText = findViewById<TextView>(R.id.agreement_text)
        val builder = SpannableString(agreementText.text.toString())
        val url = "https://shop.example/taoshop/web/type/txgz/appid/${getString(R.string.diy4)}"
        // Characters 13 to 16 become a link built from the diy4 resource; setSpan throws if the
        // agreement text is shorter than 17 characters, so the layout text must keep that length.
        builder.setSpan(URLSpan(url), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val color = ContextCompat.getColor(mBaseActivity(), R.color.main_color)
        builder.setSpan(ForegroundColorSpan(color), 13, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.agreement_text).text = builder
        // Without LinkMovementMethod the URLSpan would only be drawn, not respond to taps.
        findViewById<TextView>(R.id.agreement_text).movementMethod = LinkMovementMethod.getInstance()

        requestIsBandPay()
        requestDrawInfo()

        //注册微信
        registToWX()
    }

    /**
     * 设置提现方式
     */
    private fun setWithdrawalMode(type: String) {
        when (type) {
            "alipay" -> {
                findViewById<ImageView>(R.id.mode_image).setBackgroundResource(R.mipmap.online_alipay)
                findViewById<TextView>(R.id.mode_name).text = "支付宝"
                modeType = "alipay"
                findViewById<LinearLayout>(R.id.wechat_account_layout).visibility = View.GONE
                findViewById<LinearLayout>(R.id.alipay_account_layout).visibility = View.VISIBLE
            }

            "wechat" -> {
                findViewById<ImageView>(R.id.mode_image).setBackgroundResource(R.mipmap.online_wechat)
                findViewById<TextView>(R.id.mode_name).text = "微信"
                modeType = "wechat"
                findViewById<LinearLayout>(R.id.wechat_account_layout).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.alipay_account_layout).visibility = View.GONE
            }
        }

        // Reapplies the cached binding state so that switching mode relabels the button at once;
        // before the first response this is skipped.
        try {
            if (isBandPayBean != null) {
                setButtonName(modeType, isBandPayBean!!.is_wx, isBandPayBean!!.is_alipay)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 是否绑定支付
     */
    private fun requestIsBandPay() {
        val params = HashMap<String, Any>()
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "https://shop.example/api/isbandpay",
                params,
                mBaseActivity(),
                IsBandPayBean::class.java,
                object : INetListenner<IBaseModel> {
                    override fun onResult(baseModel: IBaseModel) {
                        if (baseModel is HttpResultNew<*, *>) {
                            // Both what == 1 and errcode 200 are required; on any other result the
                            // cached state and the labels stay unchanged.
                            if (baseModel.what == 1 && baseModel.errcode == 200) {
                                isBandPayBean = baseModel.data as IsBandPayBean
                                if (isBandPayBean != null) {
                                    // Uses modeType as it is when the response arrives, so a mode
                                    // chosen while the request was in flight is respected.
                                    setButtonName(
                                            modeType,
                                            isBandPayBean!!.is_wx,
                                            isBandPayBean!!.is_alipay)
                                    findViewById<TextView>(R.id.alipay_name).text =
                                            isBandPayBean!!.alipay_name
                                    findViewById<TextView>(R.id.alipay_acct).text =
                                            isBandPayBean!!.alipay_acct
                                    findViewById<TextView>(R.id.wx_nickname).text =
                                            isBandPayBean!!.wx_nickname
                                }
                            }
                        }
                    }
                },
                1,
                true
        )
    }

    /**
     * Type "alipay" with isAlipay 0 gives "绑定支付宝", and with isAlipay 1 gives "立即提现"; type "wechat"
     * with isWechat 0 gives "授权微信". Only 0 counts as unbound; any other number counts as bound.
     */
    private fun setButtonName(type: String, isWechat: Int, isAlipay: Int) {
        if ("wechat" == type) {
            if (isWechat == 0) findViewById<Button>(R.id.withdrawals_button).text = "授权微信"
            else findViewById<Button>(R.id.withdrawals_button).text = "立即提现"
        } else {
            if (isAlipay == 0) findViewById<Button>(R.id.withdrawals_button).text = "绑定支付宝"
            else findViewById<Button>(R.id.withdrawals_button).text = "立即提现"
        }

    }

    /**
     * 用户提现
     */
    private fun requestUserCash(balance: String, cashType: String) {
        // The typed amount string is sent as balance alongside the cash type. The reply is parsed
        // as a String, and its message is shown whenever what is 1, whatever the errcode.
        val params = HashMap<String, Any>()
        params["balance"] = balance
        params["type"] = cashType
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "https://shop.example/api/getcash",
                params,
                mBaseActivity(),
                String::class.java,
                object : INetListenner<IBaseModel> {
                    override fun onResult(baseModel: IBaseModel) {
                        if (baseModel is HttpResultNew<*, *>) {
                            if (baseModel.what == 1) {
                                Toast.makeText(mBaseActivity(), baseModel.msg, Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                },
                1,
                true
        )
    }

    /**
     * 注册登陆到微信
     */
    private fun registToWX() {
        // The true argument asks the WeChat SDK to check the app signature; registering the
        // wx_appid id is needed before sendReq can reach WeChat.
        mIWXAPI = WXAPIFactory.createWXAPI(mBaseActivity(), getString(R.string.wx_appid), true)
        mIWXAPI!!.registerApp(getString(R.string.wx_appid))
    }

    /**
     * 微信登录
     */
    private fun wxLogin() {
        try {
            // The "bind" flag is written to preferences before the request leaves, so it is
            // already stored when WeChat's reply comes back to the app.
            PreferenceUtils.setPrefString(mBaseActivity(), "weChatType", "bind")
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "diandi_wx_login"
            // sendReq only hands the request to the WeChat app; no code comes back through this
            // method, and turning a code into a server binding is left to requestBindWx.
            mIWXAPI!!.sendReq(req)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Public so it can be called with the code from WeChat's authorisation reply. The server
     * message is shown whenever what is 1, and only errcode 200 triggers a fresh binding query,
     * which lets the button switch to "立即提现".
     */
    fun requestBindWx(code: String) {
        val params = HashMap<String, Any>()
        params["code"] = code
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "https://shop.example/api/bindwx",
                params,
                mBaseActivity(),
                String::class.java,
                object : INetListenner<IBaseModel> {
                    override fun onResult(baseModel: IBaseModel) {
                        if (baseModel is HttpResultNew<*, *>) {
                            if (baseModel.what == 1) {
                                Toast.makeText(mBaseActivity(), baseModel.msg, Toast.LENGTH_SHORT).show()
                                if (baseModel.errcode == 200) {
                                    requestIsBandPay()
                                }
                            }
                        }
                    }
                },
                1,
                true
        )
    }


    /**
     * Re-queries binding and minimum amount whenever the user returns, for example from
     * BindAlipayActivity, so a new binding relabels the button without reopening the screen.
     */
    override fun onRestart() {
        super.onRestart()
        requestIsBandPay()
        requestDrawInfo()
    }


    @SuppressLint("SetTextI18n")
    private fun requestDrawInfo() {

        val params = HashMap<String, Any>()
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4),
                BaseApplication.appContext.getString(R.string.diy5),
                "https://shop.example/api/drawinfo",
                params,
                mBaseActivity(),
                DrawInfoBean::class.java,
                object : INetListenner<IBaseModel> {
                    override fun onResult(baseModel: IBaseModel) {
                        if (baseModel is HttpResultNew<*, *>) {
                            if (baseModel.what == 1 && baseModel.errcode == 200) {
                                val drawBean = baseModel.data as DrawInfoBean
                                // The safe call skips the update if the view is missing; a
                                // min_cash of 10 shows "最低提现金额为10元".
                                findViewById<TextView>(R.id.minMoney)?.apply {
                                    text = "最低提现金额为${drawBean.min_cash}元"
                                }
                            }
                        }
                    }
                },
                1,
                true
        )
    }

    /**
     * This layout must contain every view id looked up above, since those non-null lookups would
     * fail otherwise.
     */
    override fun getLayoutResource(): Int = R.layout.activity_commission_withdrawal
}
