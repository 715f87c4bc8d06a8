/*
 * Shows the signed-in user's account page. initData builds the banner list adapter, asks
 * UserDataCache to refresh, posts message 1 after 1500 ms and requests banners. Message 1 fills
 * the header from the cache and then calls requestUserInfo, which fills the commission figures and
 * wires the withdrawal button. Changing the avatar runs in this order: choice dialog, pick or take
 * a photo, upload the file, post the returned URL as the head portrait, then refresh the cache and
 * post message 1 again. Pull-to-refresh re-runs initData, and the handler stops the spinner.
 */
package com.brivotra.fragment

import android.annotation.SuppressLint
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import baselibrary.karision.com.baselibrary.dao.INetListenner
import baselibrary.karision.com.baselibrary.http.HttpUtils
import baselibrary.karision.com.baselibrary.model.HttpResultNew
import baselibrary.karision.com.baselibrary.model.IBaseModel

import com.base.BaseFragment
import com.base.ntsHttp
import com.bumptech.glide.Glide
import com.bralevo.R
import com.bralevo.activity.ExchangeZonesActivity
import com.bralevo.activity.LinphoneHelper
import com.bralevo.activity.LoginActivity
import com.bralevo.activity.MyCouponActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.activity.view.MyListView
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.PersonalBannerBean
import com.bralevo.data.bean.VersionInfo
import com.bralevo.data.cache.AppCache
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.BaseApplication
import com.bralevo.lib.adapter.CommonAdapter
import com.bralevo.lib.adapter.ViewHolder
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.util.UpdateManager
import com.brivotra.activity.CommissionWithdrawalActivity
import com.brivotra.activity.FeedBackActivity
import com.brivotra.activity.UserShareActivity
import com.brivotra.activity.ViewReportActivity
import com.brivotra.activity.VoucherCenterActivity
import com.brivotra.bean.UserInfoBean
import com.utils.PermissionsHelper
import com.utils.ToastHelper
import com.braratra.activity.WebViewActivity

import io.solbevel.common.image.DealImg

import org.json.JSONObject

import java.io.File

class MineRootFragment : BaseFragment() {
    /**
     * Holds the dialog most recently built by imageChoiceDialog(); each call replaces it, and its
     * item listeners reach it through this field with !!.
     */
    var imageChoiceDialog: CustomDialog? = null
    private var listAdapter: CommonAdapter<PersonalBannerBean>? = null
    /**
     * Set only by a successful requestUserInfo. The withdrawal click reads it when the click
     * happens, so it passes the latest fetched balance.
     */
    var userInfoBean: UserInfoBean? = null
    // Message 1: user data has been reloaded, refresh the header views
    private val mHandler = @SuppressLint("HandlerLeak")
    /**
     * A Handler built with no arguments uses the looper of the thread that constructs the
     * fragment, so messages are handled on that thread.
     */
    object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // The try covers only the header views. A failure there, such as a missing view or
                // cache field, is printed, and the requestUserInfo call below still runs.
                try {
                    if (mBaseActivity() != null) {
                        Glide.with(mBaseActivity()).load(UserDataCache.getSingle().userInfo.head_portrait).into(view!!.findViewById<View>(R.id.head_image) as ImageView)
                    }
                    var textView = view!!.findViewById<View>(R.id.user_name) as TextView?
                    textView          ?.setText(UserDataCache.getSingle().getAccount())

                    textView = view!!.findViewById<View>(R.id.user_balance) as TextView?
                    textView?.text = "余额：${UserDataCache.getSingle().userInfo.balance}"
                    textView = view!!.findViewById<View>(R.id.point_text) as TextView?
                    textView?.text = "金币：${UserDataCache.getSingle().userInfo.point}"
                    textView = view!!.findViewById<View>(R.id.upgrade_btn) as TextView?
                    textView?.text = UserDataCache.getSingle().userInfo.user_role
                } catch (e: Exception) {
                    e.printStackTrace()

                }

                // Runs after every header refresh, so the initial load, a pull-to-refresh and an
                // avatar change all re-fetch the commission figures too.
                requestUserInfo()
                // Clears the spinner whether or not a pull started this refresh.
                val s = view!!.findViewById<View>(R.id.srl_mine) as SwipeRefreshLayout?
                s?.isRefreshing = false

            }
        }
    }
    /**
     * Backs the adapter built in initListAdapter. requestUcenterAd replaces its contents in place,
     * so the adapter keeps the same list reference.
     */
    private val listData = ArrayList<PersonalBannerBean>()

    override fun getLayout(): Int {
        return R.layout.activity_mine
    }

    /**
     * Pull-to-refresh calls initData, which also rebuilds and reattaches the list adapter each
     * time.
     */
    override fun initView() {
        view!!.findViewById<SwipeRefreshLayout>(R.id.srl_mine).apply {
            this.setOnRefreshListener {
                initData()
            }
        }
    }

    /**
     * The adapter must exist before requestUcenterAd, whose callback notifies listAdapter. The
     * header is not filled when refreshData finishes but on a fixed 1500 ms delay, so it shows
     * whatever the cache holds at that moment.
     */
    override fun initData() {
        initListAdapter()
        UserDataCache.getSingle().refreshData(mBaseActivity())
        mHandler.sendEmptyMessageDelayed(1, 1500)
        requestUcenterAd()

    }

    override fun onDestroyView() {
        // A header refresh still pending would find no view (or activity) to fill
        mHandler.removeMessages(1)
        super.onDestroyView()
    }

    override fun setListener() {
        view!!.findViewById<ImageView>(R.id.head_image).setOnClickListener {
            // The avatar dialog opens only when the permission callback passes the string "1"; any
            // other value does nothing.
            PermissionsHelper.requestCameraPermission(mBaseActivity()) {
               if("1"==it){
                   imageChoiceDialog()
               }
            }

        }

        view!!.findViewById<LinearLayout>(R.id.gold_mall).setOnClickListener {
            startActivity(Intent(mBaseActivity(),ExchangeZonesActivity::class.java))
        }

        view!!.findViewById<LinearLayout>(R.id.user_share).setOnClickListener {
            startActivity(Intent(mBaseActivity(),UserShareActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.voucher_center).setOnClickListener {
            startActivity(Intent(mBaseActivity(),VoucherCenterActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.my_coupon).setOnClickListener {
            startActivity(Intent(mBaseActivity(),MyCouponActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.my_order).setOnClickListener {
            val packageId  = AppInfoUtil.getInstance().packageId
            val account = UserDataCache.getSingle().account
            // Sign is the MD5 of "packageId,account,key". For example, packageId p, account u and
            // key k give md5("p,u,k"), and the URL ends in
            // /sync/personInfo/aid/p/username/u/sign/<that hash>.
            val sign = packageId + "," + account + "," + AppInfoUtil.getInstance().main_manager_key
            val string = EncryptionUtil.md5Encode(sign)
            // The host comes from GlobalData's appInfoUtil, while the package id and key come from
            // AppInfoUtil.getInstance().
            val url = GlobalData.getInstance().appInfoUtil.hostUrl +
                    "/sync/personInfo/aid/" + AppInfoUtil.getInstance().packageId + "/username/" +
                    UserDataCache.getSingle().account +
                    "/sign/" + string
            val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("url", url)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.call_details).setOnClickListener {
            val account = UserDataCache.getSingle().account
            // The encoded account, not the raw one, goes into both the signed string and the URL
            // path. The signed string is encodedUser, uniqueSign and key, joined by commas.
            val user = EncryptionUtil.bralevoEncode(account)
            val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
            val encodeStr = user + "," + GlobalData.getInstance().deviceData.uniqueSign +
                    "," + GlobalData.getInstance().appInfoUtil.main_manager_key
            val sign = EncryptionUtil.md5Encode(encodeStr)
            // Segments are added straight after apiDomain with no leading slash, so apiDomain must
            // end in "/". This URL uses appId, where the order URL uses packageId.
            val url2 = HttpRequest.getSingle().apiDomain +
                    "sync/cdr/k/" +
                    GlobalData.getInstance().deviceData.uniqueSign +
                    "/username/" +
                    user +
                    "/aid/" +
                    GlobalData.getInstance().appInfoUtil.appId +
                    "/sign/" +
                    sign
            intent.putExtra("title", "话单查询")
            intent.putExtra("url", url2)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.manage_login).setOnClickListener {
            startActivity(Intent(mBaseActivity(),ManagerStoreLoginActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.feed_back).setOnClickListener {
            startActivity(Intent(mBaseActivity(),FeedBackActivity::class.java))
        }
        view!!.findViewById<LinearLayout>(R.id.help_note).setOnClickListener {
            val intent = Intent()
            // Unlike the order and call-detail pages, this URL carries the raw account and no
            // signature.
            val url = HttpRequest.getSingle().apiDomain +
                    "sm/index/u/" +
                    UserDataCache.getSingle().account +
                    "/aid/" +
                    AppInfoUtil.getInstance().appId
            intent.putExtra("title", "帮助说明")
            intent.putExtra("url", url)
            intent.setClass(mBaseActivity()!!, WebViewActivity::class.java)
            startActivity(intent)
        }
        view!!.findViewById<LinearLayout>(R.id.version_update).setOnClickListener {
            updateCheck()
        }
        view!!.findViewById<Button>(R.id.login_out).setOnClickListener {
            logOut()
        }
        view!!.findViewById<TextView>(R.id.copy_code).setOnClickListener {
             val view = view!!.findViewById<View>(R.id.recommend_code) as TextView

            // Removes the prefix that requestUserInfo puts in front of the code. For example,
            // "激活码：AB12" becomes "AB12". If nothing is left, a toast is shown and the clipboard is
            // not touched.
            val code = view.text.toString().replace("激活码：", "")
            if (code.isBlank()) {
                Toast.makeText(mBaseActivity(), "未能获取到推荐码", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            val cmb = mBaseActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = code

            Toast.makeText(mBaseActivity(), "成功复制推荐码", Toast.LENGTH_SHORT).show()

        }

        view!!.findViewById<LinearLayout>(R.id.view_report).setOnClickListener {
            startActivity(Intent(mBaseActivity(),ViewReportActivity::class.java))
        }
        val myListView = view!!.findViewById<View>(R.id.list_view) as MyListView
        myListView.isFocusable = false

    }

    /**
     * Exits Linphone and clears the user and WebView caches before going to login. NEW_TASK with
     * CLEAR_TASK empties the back stack, so Back cannot return to this screen, and finish() also
     * closes the host activity.
     */
    private fun logOut() {
        LinphoneHelper.exit()
        UserDataCache.getSingle().clearAll()
        WebViewActivity.clearWebViewCache()
        val intent = Intent(mBaseActivity(), LoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        mBaseActivity().finish()
    }

    /**
     * Sends account, password and the uploaded image URL. Success here is errcode 0, while the
     * upload and user-info calls use 200. On success it shows the server message, refreshes the
     * cache and posts message 1 again so the header reloads.
     */
    fun requestUpHeadPortrait(headPortrait: String) {
        val map = HashMap<String, String>()
        map.put("username", UserDataCache.getSingle().account)
        map.put("password", UserDataCache.getSingle().password)
        map.put("headportrait", headPortrait)
        HttpRequest.getSingle().post("need5/UpHeadPortrait", map, String::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    Toast.makeText(mBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()
                    UserDataCache.getSingle().refreshData(mBaseActivity())
                    mHandler.sendEmptyMessageDelayed(1, 1500)
                }
            }
        })
    }

     /**
      * The URL returned by the last successful upload.
      */
     var imgUrl=""

    /**
     * Sends the file at filePaths as the multipart part "file". A JSON reply with errcode 200
     * gives the image URL at data.string. The image is shown in head_image at once and then saved
     * through requestUpHeadPortrait; any other errcode shows errmsg in a toast.
     */
    fun requestUploadFile(filePaths: String) {

        ntsHttp {

            setUrl("/Interface/uploadfile")

            files["file"] = File(filePaths)

            onFinish { }

            onResponse { res ->
                val json= JSONObject(res)
                if (json.optInt("errcode") == 200) {
                    imgUrl=json.optJSONObject("data").optString("string")
                    Log.i("data===", "===imgUrl===$imgUrl")
                    Glide.with(mBaseActivity()).load(imgUrl).into(this@MineRootFragment.view!!.findViewById<View>(R.id.head_image) as ImageView)

                    requestUpHeadPortrait(imgUrl)
                } else
                    json.optString("errmsg").let {
                        Toast.makeText(mBaseActivity(), it, Toast.LENGTH_SHORT).show()
                    }
            }


        }

    }


    @SuppressLint("SetTextI18n")
    private fun requestUserInfo() {
        val map = HashMap<String, Any>()
        // Posts an empty parameter map. The result is used only when it is an HttpResultNew with
        // what equal to 1 and errcode 200; any other result leaves the views unchanged.
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5), "https://userhost.example/api/userinfo", map, mBaseActivity(), UserInfoBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                if (model is HttpResultNew<*, *>) {
                    if (model.what == 1) {
                        if (model.errcode == 200) {
                            userInfoBean = model.data as UserInfoBean


                            // The reply arrives asynchronously, so the view may already be gone;
                            // then nothing is written.
                            if (userInfoBean != null && view != null) {
                                view!!.findViewById<TextView>(R.id.recommend_code).text =
                                        "激活码：" + userInfoBean?.recommend_code
                                view!!.findViewById<TextView>(R.id.commission_balance).text =
                                        "佣金：" + userInfoBean?.balance + '元'
                                view!!.findViewById<TextView>(R.id.today_ygsr).text =
                                        '¥' + userInfoBean?.today_ygsr.toString() + ' '
                                view!!.findViewById<TextView>(R.id.month_ygsr).text =
                                        "¥ " + userInfoBean?.month_ygsr.toString()
                                view!!.findViewById<TextView>(R.id.all_ygsr).text =
                                        "¥ " + userInfoBean?.all_ygsr.toString()


                                // Re-registered on each successful fetch. The balance goes to the
                                // withdrawal screen as the string extra "balance".
                                view!!.findViewById<TextView>(R.id.withdrawal_btn).setOnClickListener(View.OnClickListener {
                                    try {
                                        val intent = Intent(mBaseActivity(), CommissionWithdrawalActivity::class.java)
                                        intent.putExtra("balance", userInfoBean?.balance.toString())
                                        startActivity(intent)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                })
                            }
                        }
                    }
                }
            }
        }, 1, true)
    }

    /**
     * Builds a new bottom-aligned dialog on every call. Item one picks a photo and item two takes
     * one; both close the dialog first and then hand the resulting file path to requestUploadFile,
     * which starts the upload chain.
     */
    fun imageChoiceDialog() {
        imageChoiceDialog = CustomDialog(mBaseActivity(), R.layout.dialog_image_choice)
        imageChoiceDialog!!.setGravity(Gravity.BOTTOM)
        imageChoiceDialog!!.show()
        imageChoiceDialog!!.setOnItemClickListener(R.id.one, View.OnClickListener {

            imageChoiceDialog!!.dismiss()
            DealImg.getOne(this@MineRootFragment).pickPhoto { filePath ->
                requestUploadFile(filePath)
            }

        })

        imageChoiceDialog!!.setOnItemClickListener(R.id.two, View.OnClickListener {

            imageChoiceDialog!!.dismiss()

            DealImg.getOne(this@MineRootFragment).takePhoto { filePath ->
                requestUploadFile(filePath)
            }

        })
    }

    /**
     * Sends account and os. On errcode 0 it caches both the raw reply text and the parsed
     * VersionInfo, whether or not an update exists. A server version above the local versionCode
     * opens the update prompt with false; an equal or lower version shows a toast.
     */
    private fun updateCheck() {
        val map = HashMap<String, String>()
        map.put("username", UserDataCache.getSingle().account)
        map.put("os", "android")
        HttpRequest.getSingle().post("apisc/clientVersion", map, VersionInfo::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val info = result.data as VersionInfo
                    AppCache.getSingle().setVersionInfo(result.text, info)
                    if (info.version > AppInfoUtil.getInstance().versionCode) {
                        val um = UpdateManager(mBaseActivity(), info.msg, info.url)
                        um.updatePrompt(false)
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "此版本已为最新版本")
                    }
                }
            }
        })
    }

    /**
     * The positional convert sets item_list_image from item.pic after the base class runs. The
     * two-argument convert is left empty.
     */
    private fun initListAdapter() {
        listAdapter = object : CommonAdapter<PersonalBannerBean>(mBaseActivity(), listData, R.layout.item_list, true) {
            override fun convert(helper: ViewHolder, item: PersonalBannerBean, position: Int) {
                super.convert(helper, item, position)
                helper.setImageResource(R.id.item_list_image, item.pic)
            }

            override fun convert(t: ViewHolder, mBean: PersonalBannerBean) {}
        }
        val myListView = view!!.findViewById<View>(R.id.list_view) as MyListView
        myListView.adapter = listAdapter!!
        myListView.setOnItemClickListener { parent, view, position, id ->
            val intent = Intent(mBaseActivity(), WebViewActivity::class.java)
            // Position indexes listData directly. A tapped banner opens its url in the WebView,
            // with an empty title when the banner's title is null.
            intent.putExtra("url", listData[position].url)
            if (listData[position].title == null) {
                intent.putExtra("title", "")
            } else {
                intent.putExtra("title", listData[position].title)
            }
            startActivity(intent)
        }
    }

    /**
     * On errcode 0 it swaps the banner list contents in place and notifies the adapter; on any
     * other result the old banners stay.
     */
    private fun requestUcenterAd() {
        val map = HashMap<String, String>()
        map.put("username", UserDataCache.getSingle().account)
        map.put("password", UserDataCache.getSingle().password)
        HttpRequest.getSingle().post("need4/ucenterad", map, PersonalBannerBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                if (result.errcode == 0) {
                    val data = result.data as List<PersonalBannerBean>
                    listData.clear()
                    listData.addAll(data)
                    listAdapter?.notifyDataSetChanged()
                }
            }
        })
    }
}
