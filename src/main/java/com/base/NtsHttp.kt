package com.base

import android.os.Handler
import android.os.Looper
import com.bralevo.lib.util.AppInfoUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.URLConnection

private val uploadClient = OkHttpClient()
private val mainHandler = Handler(Looper.getMainLooper())

/**
 * 上传请求: 以 multipart 表单 POST 到 AppInfoUtil.getHostUrl() + url, files 的键为字段名.
 * onResponse 收到原始返回, onFinish 在请求结束 (成功或失败) 时调用, 均在主线程.
 */
class NtsHttp {
    // The setter is renamed on the JVM so that setUrl(...) below can be called too.
    @set:JvmName("assignUrl")
    var url: String = ""
    // This is a HashMap, so the order of the parts is not fixed.
    val files: MutableMap<String, File> = HashMap()
    private var finish: (() -> Unit)? = null
    private var response: ((String) -> Unit)? = null

    fun setUrl(url: String) {
        this.url = url
    }

    fun onFinish(block: () -> Unit) {
        finish = block
    }

    fun onResponse(block: (String) -> Unit) {
        response = block
    }

    internal fun execute() {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
        for ((name, file) in files) {
            // The type is guessed from the file extension; unknown extensions are sent as
            // application/octet-stream.
            val type = (URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream").toMediaType()
            body.addFormDataPart(name, file.name, file.asRequestBody(type))
        }
        val request = Request.Builder()
            .url(AppInfoUtil.getInstance().hostUrl + url)
            .post(body.build())
            .build()
        uploadClient.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // On failure only finish runs; the response callback is not called.
                mainHandler.post { finish?.invoke() }
            }

            override fun onResponse(call: Call, response: Response) {
                // use closes the response even if reading throws; a missing body becomes "".
                val reply = response.use { it.body?.string() ?: "" }
                mainHandler.post {
                    // The this@NtsHttp label is needed because the response parameter hides the
                    // property of the same name.
                    this@NtsHttp.response?.invoke(reply)
                    finish?.invoke()
                }
            }
        })
    }
}

fun ntsHttp(init: NtsHttp.() -> Unit) {
    val http = NtsHttp()
    // Callbacks set after init is done would not be used, because execute starts the request right
    // away.
    http.init()
    http.execute()
}
