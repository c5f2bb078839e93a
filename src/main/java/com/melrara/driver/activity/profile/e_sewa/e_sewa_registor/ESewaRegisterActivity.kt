/*
 * Lets the driver link a wallet through a web sign-in page inside a WebView. onCreate records
 * which screen opened it, builds the link URL from the cached redirect URL and passes it to
 * setupWebView, which installs a WebViewClient and loads the page. That client watches navigations
 * for the success and failure redirect URLs. On success, navigateToSuccess calls
 * openSuccessScreen; on failure, a new copy of this screen opens. The loading dialog is shown
 * before loads and closed when a page finishes or a result URL is caught.
 */
package com.melrara.driver.activity.profile.e_sewa.e_sewa_registor

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.melrara.driver.activity.casa.LinkBankAccountSuccessActivity
import com.melrara.driver.nepal.R
import config.LoadingDialog
import app.prefs.SessionCache

class ESewaRegisterActivity : AppCompatActivity() {
    private lateinit var webView: WebView
    private lateinit var backButton: ImageView
    private var url: String = ""
    private var redirectUrl: String = ""
    private val tag: String = "tagESweaRegister"
    private var driverId: String = ""
    /**
     * Stays an empty string unless the opener passed the finance-summary extra with the value
     * FinanceSummary; it is forwarded to the success screen.
     */
    private var source: String? = ""

    /**
     * On click back button.
     *
     */
    private fun bindBackButton() {
        backButton.setOnClickListener {
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    private fun setupWebView(view: WebView) {
        view.settings.javaScriptEnabled = true

        // Closed by onPageFinished once the first page has loaded.
        LoadingDialog.show(this, "Please Wait")

        view.webViewClient = object : WebViewClient() {
            // Last URL reloaded because of zero height; only one URL is kept, so alternating
            // between two blank pages can reload each of them again.
            private var zeroHeightReloadedUrl: String? = null

            override fun onPageFinished(view: WebView?, url: String?) {
                LoadingDialog.dismiss()
                // A page that renders with zero height is reloaded, at most once per URL.
                if (view != null && view.contentHeight == 0 && url != zeroHeightReloadedUrl) {
                    // Example: page P finishes at height 0, so P is stored and reloaded. If P
                    // finishes at height 0 again, it matches and goes to super instead of
                    // reloading in a loop.
                    zeroHeightReloadedUrl = url
                    view.reload()
                } else {
                    super.onPageFinished(view, url)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // For ordinary URLs, the dialog shown here stays up until onPageFinished, and
            // returning false lets the WebView load them itself.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null) {
                    LoadingDialog.show(this@ESewaRegisterActivity, getString(R.string.processing))
                    val intent = Intent(this@ESewaRegisterActivity, ESewaRegisterActivity::class.java)
                    // Matched by substring, so a query string or fragment on the redirect still
                    // matches.
                    if (url.contains("https://driver-api-go.example/v1/driver/e-sewa/successful")) {
                        LoadingDialog.dismiss()
                        navigateToSuccess(this@ESewaRegisterActivity)
                        return true
                    } else if (url.contains("https://driver-api-go.example/v1/driver/e-sewa/unsuccessful")) {
                        LoadingDialog.dismiss()
                        // This instance is not finished here.
                        startActivity(intent)
                        return true
                    }
                }
                return false
            }
        }
        view.loadUrl(url)
    }

    /**
     * Init LinkBankAccountSuccessActivity.
     *
     */
    private fun openSuccessScreen() {
        val intent = Intent(this, LinkBankAccountSuccessActivity::class.java)
        // Passes source under this key; its value is either empty or FinanceSummary.
        intent.putExtra("esewa_register_activity", source)
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_esewa_register)

        val extras = intent
        if (extras.hasExtra("finance_summary_activity")) {
            val temp = extras.getStringExtra("finance_summary_activity")
            if (temp == "FinanceSummary") {
                source = temp
            }
        }

        this.webView = findViewById<WebView>(R.id.eSewa_webview)
        this.backButton = findViewById<ImageView>(R.id.iv_back_btn)
        this.driverId = SessionCache.getSession("Id", this)
        redirectUrl = SessionCache.getSession("redirect_url", this)
        // The cached redirect URL is appended as stored, without URL encoding.
        url = "https://esewa.com.np/oauth/v1/client/link?client_id=YOUR_ESEWA_CLIENT_ID&redirect_url=" + redirectUrl

        setupWebView(webView)
        bindBackButton()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The hardware back key first steps back through the WebView's history and closes the
        // screen only when there is no history left; the on-screen icon closes it at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Lets the WebViewClient reach openSuccessScreen, which is private, on the given activity.
         */
        private fun navigateToSuccess(activity: ESewaRegisterActivity) {
            return activity.openSuccessScreen()
        }
    }
}
