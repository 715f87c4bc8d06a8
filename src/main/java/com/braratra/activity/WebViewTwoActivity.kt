/*
 * Shows one URL in an embedded WebView under a title bar, with an optional close button and a
 * progress bar. Callers launch it through the companion's startActivity, which packs a
 * back-visibility flag, a title and a URL into the intent. initData reads them back, shows or
 * hides the close button, sets the title and then configures and loads the WebView. Page progress
 * drives the progress bar, and a title passed in the intent takes precedence over the page's own
 * title.
 */
package com.braratra.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.base.BaseActivity
import com.ext.goneViews
import com.ext.showViews
import com.bralevo.R
import com.utils.ColorHelper
import com.utils.LogHelper

open class WebViewTwoActivity : BaseActivity() {

    /**
     * Defaults to "show". Any other value hides backLayout and stops both back handlers from
     * finishing the screen, though the web back button still walks the page history.
     */
    private var getShowBack : String = "show"
    private var getTitle : String=""
    private var getUrl : String=""

    override fun getLayoutResource(): Int {
        return R.layout.activity_web_view_two
    }

    companion object{
         var mActivity : WebViewTwoActivity? = null
        /**
         * 跳转到当前Activity
         */
        fun startActivity(
            context: Context?,
            showBack : String = "show",
            title : String = "",
            url : String = "") {
            // The extras are always written, even when empty; initData treats an empty value the
            // same as a missing one and keeps its field default.
            val intent = Intent(context, WebViewTwoActivity::class.java)
            intent.putExtra("showBack" , showBack)
            intent.putExtra("title" , title)
            intent.putExtra("url" , url)
            // With a null context the intent is built but nothing is started.
            context?.startActivity(intent)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun initView() {
        // Holds the most recently created instance; it is reassigned on every initView and cleared
        // when that one is destroyed.
        mActivity = this
        setTitleLayoutColor(mBaseActivity() ,ColorHelper.getColor(mBaseActivity() , R.color.main_color))

        // WebChromeClient reports progress in the range 0..100, so a max of 100 lets
        // onProgressChanged assign newProgress directly.
        findViewById<ProgressBar>(R.id.mProgressBar)?.max  =  100
        findViewById<ProgressBar>(R.id.mProgressBar)?.progressDrawable  = resources.getDrawable(R.drawable.color_progressbar)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.webBackLayout)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Page history is consumed first: each tap goes back one page, and only when no
                // history is left does the flag decide whether the screen finishes.
                if(findViewById<WebView>(R.id.mWebView)!=null){
                    if(findViewById<WebView>(R.id.mWebView).canGoBack()){//是否可以后退
                        findViewById<WebView>(R.id.mWebView)?.goBack()//后退
                        return
                    }
                }
                if("show" == getShowBack){
                    mBaseActivity().finish()
                }
            }
        })

        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if("show" == getShowBack){
                    mBaseActivity().finish()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mActivity === this) mActivity = null
    }

    override fun initData() {
        // A null or empty extra keeps the field default, so launching with showBack "" still
        // behaves as "show" and an empty url leaves getUrl as "".
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack").toString()
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title").toString()
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("url"))){
            getUrl = intent.getStringExtra("url").toString()
        }
        if("show" == getShowBack){
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        }else{
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }
        // This may be empty here; onReceivedTitle later fills it from the page in that case.
        findViewById<TextView>(R.id.centerText)?.text = getTitle


        initWebView()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView(){
        // The settings allow JavaScript, DOM storage, zoom and geolocation while turning off file
        // access from web content.
        findViewById<WebView>(R.id.mWebView).apply {
            settings.apply {
                setGeolocationEnabled(true)//启用或禁用地理定位,默认为true。
                allowFileAccess = false
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(true)//是否支持缩放

                builtInZoomControls = true//控制是否启用WebView的内置缩放功能，这是缩放的总开关，设为false时，就不能缩放了。
                useWideViewPort = true//启用支持viewport属性。
                setSupportMultipleWindows(false)//不支持多窗口
                domStorageEnabled = true//开启DOM Storage功能
                javaScriptEnabled  = true//必须要设置，否则JavaScript函数不能执行

                mBaseActivity().getDir("appcache", Context.MODE_PRIVATE)

                val databaseDir = mBaseActivity().getDir("databases", Context.MODE_PRIVATE)
                setDatabasePath(databaseDir.path)

                val geolocationDir = mBaseActivity().getDir("geolocation", Context.MODE_PRIVATE)
                setGeolocationDatabasePath(geolocationDir.path)

                pluginState = WebSettings.PluginState.ON_DEMAND
            }

            // The URL is loaded before the WebViewClient and WebChromeClient below are assigned in
            // this same call.
            this@WebViewTwoActivity.findViewById<WebView>(R.id.mWebView).loadUrl(getUrl)

            CookieSyncManager.createInstance(mBaseActivity())
            CookieSyncManager.getInstance().sync()




            this@WebViewTwoActivity.findViewById<WebView>(R.id.mWebView).webViewClient = object : WebViewClient() {
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    LogHelper.i("data===","===shouldOverrideUrlLoading==="+url)
                    // For http and https links the view loads the URL itself and returns true. Any
                    // other scheme, such as tel:, returns false so the WebView handles it in its
                    // default way.
                    if(url.startsWith("http://") || url.startsWith("https://")){//在当前WebView中加载
                        view.loadUrl(url)
                        return true
                    }else{//交给WebView默认处理
                        return false
                    }
                }
            }

            this@WebViewTwoActivity.findViewById<WebView>(R.id.mWebView).webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    // At 100 the bar is hidden. On a later navigation that reports, say, 10, the
                    // bar is shown again because it is GONE, and then set to 10.
                    if(newProgress == 100){
                        goneViews(this@WebViewTwoActivity.findViewById<ProgressBar>(R.id.mProgressBar))
                    }else{
                        this@WebViewTwoActivity.findViewById<ProgressBar>(R.id.mProgressBar)?.let {
                            if(View.GONE == it.visibility){
                                showViews(this@WebViewTwoActivity.findViewById<ProgressBar>(R.id.mProgressBar))
                            }
                        }
                        this@WebViewTwoActivity.findViewById<ProgressBar>(R.id.mProgressBar)?.progress = newProgress
                    }
                    super.onProgressChanged(view, newProgress)
                }

                //显示网页标题
                override fun onReceivedTitle(view: WebView, title: String) {
                    // A non-empty title from the intent is re-applied on each page title, so the
                    // page's title only appears when none was passed in.
                    if(!TextUtils.isEmpty(getTitle)){
                        this@WebViewTwoActivity.findViewById<TextView>(R.id.centerText)?.text = getTitle
                    }else{
                        this@WebViewTwoActivity.findViewById<TextView>(R.id.centerText)?.text = title
                    }
                    super.onReceivedTitle(view, title)
                }
            }

        }
    }
}
