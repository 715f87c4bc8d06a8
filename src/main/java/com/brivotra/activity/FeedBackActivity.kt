/*
 * Runs a feedback screen where the user writes a description, attaches up to three images and
 * submits both to the server. Tapping the picker's add button asks for camera permission. A "1"
 * result opens a bottom dialog for choosing from the album or taking a photo. The chosen file path
 * goes to requestUploadFile, which uploads it and, on errcode 200, appends the returned string to
 * the picker. The confirm button reads the picker's current items into three image fields and
 * posts them with the text to need3/feedback. Only errcode 0 from that call closes the screen.
 */
package com.brivotra.activity

import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.base.BaseActivity
import com.base.ntsHttp
import com.imagepicker.ImageShowPickerBean
import com.imagepicker.ImageShowPickerListener
import com.imagepicker.ImageShowPickerView
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.brivotra.bean.ImagePickerBean
import com.brivotra.utils.Loader
import com.utils.PermissionsHelper
import io.solbevel.common.image.DealImg
import org.json.JSONObject
import java.io.File

/**
 * 意见反馈
 */
class FeedBackActivity : BaseActivity() {

    /**
     * A new dialog is built on every add tap; the field lets the item handlers dismiss the dialog
     * they belong to.
     */
    private var imageChoiceDialog: CustomDialog? = null

    /**
     * Passed to the picker once as its initial, empty data; confirm reads the picker's own
     * dataList rather than this field.
     */
    private val dataList = ArrayList<ImagePickerBean>()  //图片选择器的数据集合
    /**
     * Rebuilt from the picker's items, in their order, on every confirm tap.
     */
    private var imageList = ArrayList<String>()   //调接口的图片链接列表
    /**
     * These three fields are reset to "" before each submit, so any slot without an image is sent
     * as an empty string.
     */
    var feedImg: String = ""  //图片1
    var feedTwoImg: String = ""  //图片2
    var feedTrImg: String = ""  //图片3
    private var imgUrl: String = ""


    override fun initView() {
        findViewById<LinearLayout>(R.id.back_layout).visibility = View.VISIBLE
        //初始化图片选择器
        findViewById<ImageShowPickerView>(R.id.picker_view).setImageLoaderInterface(Loader())
        findViewById<ImageShowPickerView>(R.id.picker_view).setNewData(dataList)
        findViewById<ImageShowPickerView>(R.id.picker_view).setShowAnim(true)
        // The limit of three matches the three image parameters the feedback request carries.
        findViewById<ImageShowPickerView>(R.id.picker_view).setMaxNum(3)

        findViewById<ImageShowPickerView>(R.id.picker_view)
                .setPickerListener(object : ImageShowPickerListener {
                    override fun addOnClickListener(remainNum: Int) {
                        //请求相机权限，回调结果为"1"时弹出选图弹框
                        PermissionsHelper.requestCameraPermission(mBaseActivity()) {
                            if ("1" == it) {
                                imageChoiceDialog()
                            }
                        }
                    }

                    // Only logs the URL of every item; tapping an image has no other effect.
                    override fun picOnClickListener(list: List<ImageShowPickerBean>, position: Int, remainNum: Int) {
                        // 点击图片回调
                        for (i in list.indices) {
                            Log.i("data===", "picOnClickListener===" + list[i].imageShowPickerUrl)
                        }
                    }

                    override fun delOnClickListener(position: Int, remainNum: Int) {

                    }
                })
        findViewById<ImageShowPickerView>(R.id.picker_view).show()
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.back_layout).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.confirm_btn).setOnClickListener {
            // isEmpty is true only for null or zero-length text, so whitespace-only input passes
            // this check.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.input_text).text)) {
                Toast.makeText(mBaseActivity(), "请尽可能详细描述问题原因，感谢您的宝贵意见", Toast.LENGTH_SHORT).show()
            } else {
                // Clearing first keeps repeated taps, for example after a failed request, from
                // adding the same URLs again.
                imageList.clear()
                feedImg = ""
                feedTwoImg = ""
                feedTrImg = ""
                //从图片选择器取图片链接
                val list = ArrayList<ImagePickerBean>()
                list.clear()
                list.addAll(findViewById<ImageShowPickerView>(R.id.picker_view).dataList)
                for (i in list.indices) {
                    imageList.add(list[i].imageShowPickerUrl)
                }
                Log.i("data===", "===imageList===" + imageList.size)
                //取到的图片集合，然后赋值
                if (imageList.size == 1) {
                    feedImg = imageList[0]
                } else if (imageList.size == 2) {
                    feedImg = imageList[0]
                    feedTwoImg = imageList[1]
                } else if (imageList.size > 2) {
                    feedImg = imageList[0]
                    feedTwoImg = imageList[1]
                    feedTrImg = imageList[2]
                }

                //图片赋值到接口
                requestFeedBack(findViewById<EditText>(R.id.input_text).text.toString(), feedImg, feedTwoImg, feedTrImg)
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.center_text).text = "意见反馈"
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_feed_back
    }


    /**
     * 意见反馈 请求   意见接口，图片对应为地址
     */
    private fun requestFeedBack(feed: String, feedImg: String, feedTwoImg: String, feedTrImg: String) {
        val map = HashMap<String, String>()
        // Account and password come from the cached user, so a logged-in user is assumed.
        map["username"] = UserDataCache.getSingle().account
        map["password"] = UserDataCache.getSingle().password
        map["feed"] = feed
        map["feedimg"] = feedImg
        map["feedtwoimg"] = feedTwoImg
        map["feedtrimg"] = feedTrImg
        HttpRequest.getSingle().post("need3/feedback", map, String::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>) {
                // errmsg is shown for every result, success or failure, before errcode is checked.
                Toast.makeText(mBaseActivity(), result.errmsg, Toast.LENGTH_SHORT).show()
                if (result.errcode == 0) {
                    finish()
                }
            }
        })
    }

    /**
     * 意见反馈 选择照片或拍照弹框
     */
    fun imageChoiceDialog() {
        // Built with the bottom-sheet layout; items R.id.one and R.id.two below map to album and
        // camera.
        imageChoiceDialog = CustomDialog(mBaseActivity(), R.layout.dialog_image_choice)
        imageChoiceDialog!!.setGravity(Gravity.BOTTOM)
        imageChoiceDialog!!.show()
        imageChoiceDialog!!.setOnItemClickListener(R.id.one) {
            imageChoiceDialog!!.dismiss()
            //从相册选择图片
            val dealImg = DealImg.getOne(this)
            // The picked file's path goes straight to upload; the picker only shows images after
            // they upload successfully.
            dealImg.pickPhoto { filePath -> requestUploadFile(filePath) }
        }
        imageChoiceDialog!!.setOnItemClickListener(R.id.two) {
            imageChoiceDialog!!.dismiss()
            //拍照
            val dealImg = DealImg.getOne(this)
            dealImg.takePhoto { filePath ->
                requestUploadFile(filePath)
            }
        }
    }

    /**
     * 上传图片
     */
    fun requestUploadFile(filePaths: String) {
        ntsHttp {
            url = "/Interface/uploadfile"
            // The file is sent under the form key "file".
            files["file"] = File(filePaths)
            onFinish {

            }
            onResponse {
                val jsonObject = JSONObject(it)
                val errcode = jsonObject.optInt("errcode")
                // This upload endpoint signals success with 200, while the feedback request uses
                // 0.
                if (errcode == 200) {
                    val textString = jsonObject.optJSONObject("data").optString("string")
                    // This local list shadows the field of the same name; it wraps the single
                    // returned string so it can be appended with addData.
                    val dataList = ArrayList<ImagePickerBean>()
                    dataList.clear()
                    dataList.add(ImagePickerBean(textString))
                    findViewById<ImageShowPickerView>(R.id.picker_view).addData(dataList)
                }else{
                    Toast.makeText(mBaseActivity(), jsonObject.optString("errmsg"), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }


}
