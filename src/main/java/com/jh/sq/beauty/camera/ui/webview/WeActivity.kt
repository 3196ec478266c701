/*
 * Shows one of four agreement pages in a WebView, with a title bar and a back button. The "url"
 * extra is not an address but a key name that selects the page. onCreate locks portrait and sets
 * up the immersive bar, then initD reads the extras and builds the views. With type 0 the
 * agreement config is always fetched first. Any other type loads the address cached in MmkvUtil
 * under that key and fetches only when the cache is empty. After a fetch, getAgreement writes the
 * keys and loadWebView reads them back, falling back to an error address.
 */
package com.jh.sq.beauty.camera.ui.webview

import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.jh.sq.beauty.camera.BuildConfig
import com.jh.sq.beauty.camera.R
import com.jh.sq.beauty.camera.net.NEW_URL
import com.jh.sq.beauty.camera.net.QBRetrofitClient
import com.jh.sq.beauty.camera.ui.webview.WebConfig.ARG_TITLE
import com.jh.sq.beauty.camera.ui.webview.WebConfig.ARG_TYPE
import com.jh.sq.beauty.camera.ui.webview.WebConfig.ARG_URL
import com.jh.sq.beauty.camera.util.MmkvUtil
import com.jh.sq.beauty.camera.util.StatusBarUtil
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

class WeActivity : AppCompatActivity() {

    /**
     * Holds one of the MmkvUtil key names, not a page address; initViews and loadWebView both
     * compare it to the same four literals.
     */
    private var mUrl: String? = null
    private var mInitTitle: String? = null
    /**
     * 0 forces a network refresh before loading; any other value uses the cache first. Example:
     * type 1 with "privacy_agreement" cached loads that address at once and sends no request.
     */
    private var mType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        // Any exception from setting the orientation is swallowed, so the screen still opens.
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        initImmersionBar() //初始化沉浸式
        // Must follow setContentView, because initD and initViews look up views by id.
        initD()
    }

    /**
     * Runs only when the intent carries extras; otherwise mUrl stays null and loadWebView takes
     * its else branch.
     */
    protected fun getBundleExtras(extras: Bundle) {
        // getString with a default returns "" rather than null when the key is missing or holds
        // null; an empty title counts as none.
        mUrl = extras.getString(ARG_URL, "")
        mInitTitle = extras.getString(ARG_TITLE, "")
        // A missing type reads as 0, which means fetch first.
        mType = extras.getInt(ARG_TYPE, 0)
    }

    protected fun initViews() {
        val rl_top = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtil.setPaddingSmart(this, rl_top)
        StatusBarUtil.darkMode(this, true)
        // Runs before any loadUrl so that the first page already gets the settings and both
        // clients.
        initWebView()

        // 根据模式加载内容
        if (mType == 0) {
            getAgreement()
        } else {
            // With a nonzero type and a key outside these four, no branch matches, so nothing is
            // fetched or loaded here.
            when (mUrl) {
                "user_agreement" -> { //用户协议
                    if (!MmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                    } else {
                        getAgreement()
                    }

                }

                "privacy_agreement" -> { //隐私政策
                    if (!MmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                    } else {
                        getAgreement()
                    }

                }

                "sdk_list_agreement" -> { //SDK科普
                    if (!MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                    } else {
                        getAgreement()
                    }

                }

                "detailed_list_agreement" -> { //权限获取
                    if (!MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                    } else {
                        getAgreement()
                    }

                }
            }
        }

        // Registers the back arrow only after the content decision, but before any fetch
        // completes, because the launch below returns at once.
        initLisenter()

    }

    //沉浸式
    fun initImmersionBar() {
        // Dark status bar icons suit the white navigation bar and the dark mode set in initViews.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }


    /**
     * Maps protocolType to cache keys: 1 to privacy, 2 to user, 7 to SDK list and 8 to detailed
     * list; other types are ignored. Only keys present in the response are overwritten. For
     * example, a reply holding only type 2 refreshes user_agreement and leaves the other three
     * keys as cached.
     */
    private fun getAgreement() {
        // Runs on the main thread and is cancelled when the screen is destroyed.
        lifecycleScope.launch {
            try {
                // A new client is built on each call, pointing at NEW_URL.
                val service = QBRetrofitClient(NEW_URL).service
                val result = service.getAgreementConfig()
                // A code other than 200, or null data, leaves the cache untouched, so loadWebView
                // then shows whatever was cached before.
                if (result.code == 200 && result.data != null) {
                    result.data?.forEach {
                        if (it != null && it.protocolType?.toInt() == 1) {
                            MmkvUtil.set("privacy_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType?.toInt() == 2) {
                            MmkvUtil.set("user_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType?.toInt() == 7) {
                            MmkvUtil.set("sdk_list_agreement", it.protocolUrl)
                        }
                        if (it != null && it.protocolType?.toInt() == 8) {
                            MmkvUtil.set("detailed_list_agreement", it.protocolUrl)
                        }
                    }

                }
            } catch (e: Exception) {

            }
            // Runs after success or failure, so the WebView always gets a cached page or the error
            // address, unless the screen was closed meanwhile.
            ensureActive()
            // Reads the cache again, so it picks up values written by the loop above.
            loadWebView()
        }
    }

    private fun initWebView() {
        // JavaScript, DOM storage and script-opened windows are all enabled, so pages that rely on
        // them render inside this view.
        val webSettings = findViewById<WebView>(R.id.webView).settings
        webSettings.javaScriptEnabled = true
        //启用或禁用页面脚本访问其DOM存储
        webSettings.domStorageEnabled = true
        //关键函数
        findViewById<WebView>(R.id.webView).webViewClient = webClien
        // Sets the bar title each time the page reports one.
        findViewById<WebView>(R.id.webView).webChromeClient = webChomrClient

        //从 JavaScript 打开 Window
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        //设置是否启用应用缓存
        webSettings.setAppCacheEnabled(false)

        //设置缓存模式
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT


        //设置是否支持缩放
        webSettings.setSupportZoom(true)
        //扩大比例的缩放。
        webSettings.useWideViewPort = true
        // SINGLE_COLUMN, together with the wide viewport, fits page content to the screen width.
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //设置是否使用其内置的缩放机制
        webSettings.displayZoomControls = true
        //设置默认字体大小
        webSettings.defaultFontSize = 12

        // setWebContentsDebuggingEnabled exists only from API 19; debug builds alone allow it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG)
        }

    }

    private fun loadWebView() {
        when (mUrl) {
            "user_agreement" -> { //用户协议
                if (!MmkvUtil.getString("user_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("user_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }

            }

            "privacy_agreement" -> { //隐私政策
                if (!MmkvUtil.getString("privacy_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("privacy_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }

            }

            "sdk_list_agreement" -> { //SDK科普
                if (!MmkvUtil.getString("sdk_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("sdk_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }

            }

            "detailed_list_agreement" -> { //权限获取
                if (!MmkvUtil.getString("detailed_list_agreement").isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl(MmkvUtil.getString("detailed_list_agreement"))
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                }

            }

            else -> {
                // Reached when no extras were passed (mUrl is null) or the key matches none of the
                // four.
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers applies to every WebView in the process, not just this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    private fun setLayoutId(): Int {
        return R.layout.ac_web_d
    }

    private fun initD() {
        // Null when the launching intent had no extras.
        val bundle = intent.extras
        if (bundle != null) {
            getBundleExtras(bundle)
        }
        initViews()
    }


    fun initLisenter() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    // 有传入标题时优先显示传入标题，否则显示网页标题
    val webChomrClient: WebChromeClient = object : WebChromeClient() {
        // Called again on each navigation, so the bar is rewritten every time a page reports its
        // title.
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            if (!mInitTitle.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_title)!!.text = mInitTitle
            } else {
                findViewById<TextView>(R.id.tv_title)!!.text = title
            }
        }
    }

    /**
     * An empty client is enough to keep link navigation inside this WebView rather than handing it
     * to another app.
     */
    val webClien: WebViewClient = object : WebViewClient() {}


    /**
     * Back closes the screen instead of stepping back through WebView history; super still handles
     * the event afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }
}
