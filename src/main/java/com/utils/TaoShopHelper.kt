/*
 * Helpers for opening product links: a numeric type code maps to a shop name, and each open method
 * checks whether the matching shop app is installed. If it is, the link's scheme is rewritten to
 * that app's scheme and sent as an ACTION_VIEW intent. If it is not, openWebView turns any app
 * scheme back into https and shows the page in WebViewActivity. Every open method shows a short
 * toast instead when the url is empty.
 */
package com.utils

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.braratra.activity.WebViewActivity

object TaoShopHelper {
    /**
     * 获取类型名字
     */
    fun getCommodityTypeName(itemType: String): String {
        when (itemType) {
            "0" -> return "淘宝"
            "1" -> return "天猫"
            "2" -> return "京东"
            "3" -> return "拼多多"
            "4" -> return "蘑菇街"
        }
        return "淘宝"
    }

    /**
     * 打开淘宝商品详情
     */
    fun openTaoBaoApp(context: Context?, title: String, url: String) {
        // Empty (or null-backed) urls only produce the toast, so no intent is built.
        if (!TextUtils.isEmpty(url)) {
            //打开淘宝app
            if (checkPackage(context, "com.taobao.taobao")) {
                var tLink = url
                if (url.startsWith("https://")) {
                    tLink = "https://".toRegex().replaceFirst(url, "taobao://")
                } else if (url.startsWith("http://")) {
                    tLink = "http://".toRegex().replaceFirst(url, "taobao://")
                } else if (url.startsWith("tbopen://")) {
                    tLink = "tbopen://".toRegex().replaceFirst(url, "taobao://")
                }
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(tLink)
                    // NEW_TASK lets the intent start from a non-Activity context such as the
                    // application context.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // The original url is passed on, and openWebView maps any app scheme back to
                // https.
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 打开天猫商品详情
     */
    fun openTianMaoApp(context: Context, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            //打开天猫app
            if (checkPackage(context, "com.tmall.wireless")) {
                var tLink = url
                // Only https is rewritten here, so an http url reaches the app with its scheme
                // unchanged.
                if (url.startsWith("https://")) {
                    tLink = "https://".toRegex().replaceFirst(url, "tmall://")
                }
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(tLink)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 打开京东商品详情
     */
    fun openJingDongApp(context: Context, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            //打开京东app
            if (checkPackage(context, "com.jingdong.app.mall")) {
                var jdLink = url
                if (url.startsWith("https://")) {
                    jdLink = "https://".toRegex().replaceFirst(url, "jingdong://")
                }
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(jdLink)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 打开拼多多商品详情
     */
    fun openPinDuoDuoApp(context: Context?, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            //打开拼多多app
            if (checkPackage(context, "com.xunmeng.pinduoduo")) {
                var pddLink = url
                // Only this exact launch prefix is turned into the app's link; other urls are kept as
                // they are.
                if (url.startsWith("https://mobile.yangkeduo.com/app.html?launch_url=")) {
                    pddLink = "pinduoduo://com.xunmeng.pinduoduo/" + url.removePrefix("https://mobile.yangkeduo.com/app.html?launch_url=")
                }
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(pddLink)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                openWebView(context, title, url)
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 打开webview详情
     */
    fun openWebView(context: Context?, title: String, url: String) {
        if (!TextUtils.isEmpty(url)) {
            //处理webview界面的url地址
            var tbLink = url
            if (url.startsWith("taobao://")) {
                tbLink = "taobao://".toRegex().replaceFirst(url, "https://")
            }
            if (url.startsWith("tbopen://")) {
                tbLink = "tbopen://".toRegex().replaceFirst(url, "https://")
            }
            if (url.startsWith("tmall://")) {
                tbLink = "tmall://".toRegex().replaceFirst(url, "https://")
            }
            if (url.startsWith("yangkeduo://")) {
                tbLink = "yangkeduo://".toRegex().replaceFirst(url, "https://")
            }
            if (url.startsWith("pinduoduo://")) {
                tbLink = "pinduoduo://".toRegex().replaceFirst(url, "https://")
            }
            // WebViewActivity is given the page through the "title" and "url" extras.
            val intentItem = Intent(context, WebViewActivity::class.java)
            intentItem.putExtra("title", title)
            intentItem.putExtra("url", tbLink)
            // With a null context nothing is started, and no error is raised.
            context?.startActivity(intentItem)
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 打开系统浏览器
     */
    fun openSystemWebView(context: Context, url: String) {
        if (!TextUtils.isEmpty(url)) {
            try {
                //调用系统WEB服务
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                // Unlike the app launchers, no FLAG_ACTIVITY_NEW_TASK is set here, and any launch
                // failure is caught and only logged.
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ToastHelper.shortToast(context, "网页地址不能为空")
        }
    }

    /**
     * 判断是否安装某个软件
     */
    fun checkPackage(context: Context?, packageName: String?): Boolean {
        // A null or empty package name is treated as not installed, without querying the
        // PackageManager.
        if (packageName == null || "" == packageName) {
            return false
        }
        return try {
            // A null context, like NameNotFoundException, maps to false.
            context?.packageManager?.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES) ?: return false
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
