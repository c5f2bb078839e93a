/*
 * Shows a web page whose address arrives in the url intent extra; the referral screen opens it for
 * its terms link. It offers two ways out: a back arrow that simply closes it, and a got-it button
 * that records an analytics event before closing. An empty url leaves the WebView unloaded.
 */
package com.melrara.driver.activity.referrals;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import app.analytics.CleverTapWrapper;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class DriverReferralWebviewActivity extends BaseActivity {

    private CleverTapWrapper analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_webview);
        analyticsTracker = new CleverTapWrapper(this);

        ImageView backArrowBtn = findViewById(R.id.go_back);
        backArrowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        MaterialButton gotItBtn = findViewById(R.id.btn_got_it);
        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                analyticsTracker.pushEvent("DRIVER_REFERRAL_GOT_IT");
                finish();
            }
        });

        // Expects the caller to have supplied extras with a url string; an empty string skips all
        // WebView setup.
        String url = getIntent().getExtras().getString("url");
        if (!url.equals("")) {
            WebView webView = (WebView) findViewById(R.id.webview);
            // JavaScript and DOM storage are enabled so script-driven pages render. Overview mode
            // with a wide viewport fits the page to the screen width, and the zoom controls let
            // the user enlarge it.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(true);
            webView.getSettings().setDomStorageEnabled(true);
            // The cache is bypassed, so each opening fetches the page afresh.
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }


    }
}
