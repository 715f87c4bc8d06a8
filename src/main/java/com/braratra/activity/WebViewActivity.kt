package com.braratra.activity

import android.webkit.CookieManager
import android.webkit.WebStorage

/**
 * Web page screen started with the extras "title" and "url": the same screen as
 * [WebViewTwoActivity] (the page title stands in when "title" is empty, and back closes it).
 */
class WebViewActivity : WebViewTwoActivity() {

    companion object {
        /**
         * Forgets what web pages stored for the signed-in user: cookies and web storage
         * (localStorage, databases). Called on logout.
         */
        @JvmStatic
        fun clearWebViewCache() {
            // removeAllCookies(null) does not wait for a result; flush writes the cookie store to
            // storage.
            CookieManager.getInstance().removeAllCookies(null)
            CookieManager.getInstance().flush()
            WebStorage.getInstance().deleteAllData()
        }
    }
}
