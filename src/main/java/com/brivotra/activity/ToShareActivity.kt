/*
 * Fetches the user's share data (a QR image URL and a share link) by posting the cached account
 * credentials, shows both on screen, and lets the user copy the link, send it to a WeChat chat or
 * timeline, or send it by SMS. initData starts requestSpread, and on errcode 0 the callback stores
 * spreadBean, loads the QR image and fills url_text. The share handlers do nothing until
 * spreadBean is set. weChatShare first loads the QR image as a bitmap and only builds and sends
 * the WeChat request once that image arrives.
 */
package com.brivotra.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.base.BaseActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.bean.SpreadBean
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class ToShareActivity : BaseActivity() {

    /**
     * Replaced on every WeChat share: weChatShare creates and registers a new instance each time
     * rather than reusing one.
     */
    var iWXAPI: IWXAPI? = null

    /**
     * Stays null until requestSpread gets errcode 0, so taps on the share buttons before a
     * successful response are ignored.
     */
    var spreadBean: SpreadBean? = null

    override fun initView() {
        val backLayout = findViewById<LinearLayout>(R.id.back_layout)
        backLayout.visibility = View.VISIBLE
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        })
        findViewById<TextView>(R.id.copy_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val urlText = findViewById<TextView>(R.id.url_text)
                // Copies whatever url_text shows, which is the share_url only after a successful
                // response has filled it; an empty view only shows a toast.
                if (!TextUtils.isEmpty(urlText.text)) {
                    val clipboard: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // 创建普通字符型ClipData
                    val mClipData = ClipData.newPlainText("simple text", urlText.text.toString())
                    // 将ClipData内容放到系统剪贴板里。
                    clipboard.setPrimaryClip(mClipData)
                    Toast.makeText(mBaseActivity(), "复制成功", Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(mBaseActivity(), "内容为空", Toast.LENGTH_SHORT).show()
                }
            }

        })
        findViewById<ImageView>(R.id.share_wechat).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    if (spreadBean != null) {
                        // Chat scene: the app name becomes the title, the QR image URL supplies
                        // the thumbnail, and the description is the promo text ending with the
                        // share URL.
                        weChatShare(mBaseActivity(), SendMessageToWX.Req.WXSceneSession,
                            getString(R.string.app_name), spreadBean?.share_qrurl, spreadBean?.share_url, "我正在使用" + resources.getString(R.string.app_name) + "，不仅可以打电话，购物省钱折上折，还能赚钱，您也可以试试……" + spreadBean?.share_url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        findViewById<ImageView>(R.id.share_friends).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    if (spreadBean != null) {
                        // Same arguments as the chat share, but with the timeline scene, for which
                        // weChatShare uses the promo text as the title instead of the app name.
                        weChatShare(mBaseActivity(), SendMessageToWX.Req.WXSceneTimeline,
                            getString(R.string.app_name), spreadBean?.share_qrurl, spreadBean?.share_url, "我正在使用" + resources.getString(R.string.app_name) + "，不仅可以打电话，购物省钱折上折，还能赚钱，您也可以试试……" + spreadBean?.share_url)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
        findViewById<ImageView>(R.id.share_message).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    if (spreadBean != null) {
                        // ACTION_SENDTO with a bare "smsto:" URI names no recipient, so the SMS
                        // app lets the user choose one; the body is the same promo text used for
                        // WeChat. If no app handles the intent, startActivity throws and the catch
                        // only prints the stack trace.
                        val intent = Intent()

                        /*
                        给短信息设置动作
                    */
                        intent.action = Intent.ACTION_SENDTO

                        /*
                        设置短信主体
                    */
                        intent.data = Uri.parse("smsto:")

                        /*
                        设置短信内容
                    */
                        intent.putExtra(
                            "sms_body", "我正在使用" + resources.getString(R.string.app_name) + "，不仅可以打电话，购物省钱折上折，还能赚钱，您也可以试试……" + spreadBean?.share_url
                        )

                        /*
                        开始执行短信息操作
                    */
                        startActivity(intent)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_to_share

    }

    override fun initData() {
        val centerText = findViewById<TextView>(R.id.center_text)
        centerText.text = "我要分享"
        // The request is made once here; nothing in this class repeats it if it fails.
        requestSpread()
    }

    /**
     * 二维码获取
     *
     */

    private fun requestSpread() {
        // The cached account and password are sent as form fields, and the response is parsed into
        // SpreadBean.
        val map: MutableMap<String, String> = HashMap()
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle().post(
            "share/spread", map, SpreadBean::class.java, object : HttpCallBackListener<Any> {
                override fun onBack(result: HttpResult<Any>?) {
                    // Only errcode 0 is handled; any other code leaves the screen unchanged and
                    // shows no message.
                    when (result!!.errcode) {
                        0 -> {
                            spreadBean = result.data as SpreadBean
                            // The QR image and the URL text are checked separately, so either one
                            // can appear without the other.
                            if (!TextUtils.isEmpty(spreadBean?.share_qrurl)) {
                                Glide.with(mBaseActivity()).load(spreadBean?.share_qrurl).into(
                                    findViewById<ImageView>(
                                        R.id.qrcode_image
                                    )
                                )
                            }
                            if (!TextUtils.isEmpty(spreadBean?.share_url))
                                findViewById<TextView>(R.id.url_text).text = spreadBean?.share_url
                        }
                    }
                }
            })
    }


    private fun weChatShare(
        context: Context?,
        flag: Int,
        shareTitle: String?,
        shareImageUrl: String?,
        shareUrl: String?,
        shareDesc: String?
    ) {
        //初始化
        iWXAPI = WXAPIFactory.createWXAPI(context, context?.getString(R.string.wx_appid), true)
        //将应用注册到微信
        iWXAPI?.registerApp(context?.getString(R.string.wx_appid))

        // When WeChat is not installed, the user gets a toast and no image is loaded.
        if (iWXAPI?.isWXAppInstalled!!) {
            val options = RequestOptions().dontAnimate()
            // The send happens later inside onResourceReady, outside the caller's try block; if
            // the image never loads, no request is sent.
            Glide.with(context!!).asBitmap().load(shareImageUrl).apply(options).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val webpage = WXWebpageObject()
                    webpage.webpageUrl = shareUrl
                    //创建消息结构体
                    val msg = WXMediaMessage(webpage)
                    // Timeline shares take the description as the title and chat shares take
                    // shareTitle; any other flag leaves the title unset.
                    if (flag == SendMessageToWX.Req.WXSceneTimeline) {
                        msg.title = shareDesc
                    } else if (flag == SendMessageToWX.Req.WXSceneSession) {
                        msg.title = shareTitle
                    }
                    msg.description = shareDesc

                    msg.setThumbImage(resource)

                    val req = SendMessageToWX.Req()
                    // The current time in milliseconds is used as the transaction id, so two
                    // shares in the same millisecond would get the same id.
                    req.transaction = System.currentTimeMillis().toString()       //设置唯一标识
                    req.message = msg
                    //发送的目标场景
                    req.scene =
                        if (flag == SendMessageToWX.Req.WXSceneSession) SendMessageToWX.Req.WXSceneSession else SendMessageToWX.Req.WXSceneTimeline
                    iWXAPI?.sendReq(req)


                }
            })
        } else {
            Toast.makeText(context, "无法跳转到微信，请检查您是否安装了微信！", Toast.LENGTH_SHORT).show()
        }
    }

}
