/*
 * Shows the income statement page in a WebView, building its address from the cached portal base
 * and the session's security token. The back button opens the splash screen instead of the
 * previous screen.
 */
package com.melrara.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import app.prefs.SessionCache;

import com.melrara.driver.nepal.R;

public class IncomeStatementWebViewActivity extends BaseActivity {

    /**
     * Joins the cached portal base, the statement path and the token as a query parameter: base B
     * and token T give B/automated-income-statement/?token=T.
     */
    private String buildUrl() {
        return SessionCache.getStringValue("registration_portal",this)
                + "/automated-income-statement/?token=" + SessionCache.getStringValue("Security_token", this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_statement_web_view);


        ((ImageView) findViewById(R.id.elearning_go_back_wenview)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back starts the splash activity and finishes this one, so the web page is not
                // kept on the back stack.
                startActivity(SplashActivity.createIntent(IncomeStatementWebViewActivity.this));
                finish();
            }
        });

        ((ImageView) findViewById(R.id.btn_home)).setVisibility(View.GONE);

        ((TextView) findViewById(R.id.elearning_webview_title)).setVisibility(View.GONE);


        String url =  buildUrl();

        if (!url.equals("")) {
            WebView wv = findViewById(R.id.webview);

            // The page gets JavaScript and DOM storage. Wide viewport with overview mode fits it
            // to the screen width, and pinch zoom works without on-screen zoom buttons.
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.getSettings().setDisplayZoomControls(false);
            wv.getSettings().setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes every load come from the network, so the statement is never
            // served from cache.
            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // A plain WebViewClient keeps link navigation inside this WebView instead of passing
            // it to an external browser.
            wv.setWebViewClient(new WebViewClient());
            wv.loadUrl(url);
        }

    }
}
