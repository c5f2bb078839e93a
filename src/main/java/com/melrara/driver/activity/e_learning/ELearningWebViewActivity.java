/*
 * Shows one web page under a title, both read from the launching intent's "title" and "url"
 * extras. The back arrow only finishes this screen, while the home button opens the splash screen
 * and then finishes. A non-empty url is loaded with JavaScript, DOM storage and zoom controls
 * enabled and the cache bypassed. An empty url leaves the web view blank.
 */
package com.melrara.driver.activity.e_learning;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

public class ELearningWebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_elearning_web_view);


        ImageView back = findViewById(R.id.elearning_go_back_wenview);
        back.setOnClickListener( v -> {
            finish();
        });

        ImageView goBack = findViewById(R.id.btn_home);
        goBack.setOnClickListener(v -> {
            startActivity(SplashActivity.createIntent(ELearningWebViewActivity.this));
            finish();
        });

        Intent intent = getIntent();
        // Both extras are put by ELearningActivity and BlockedForNewCourseActivity before they
        // start this screen.
        String title = intent.getExtras().getString("title");
        String url = intent.getExtras().getString("url");

        final TextView txtTitle = findViewById(R.id.elearning_webview_title);
        txtTitle.setText(title);

        if(!url.equals("")) {
            final WebView wv = findViewById(R.id.webview);
            wv.getSettings().setJavaScriptEnabled(true);
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.getSettings().setBuiltInZoomControls(true);
            wv.getSettings().setDisplayZoomControls(true);
            wv.getSettings().setDomStorageEnabled(true);
            // LOAD_NO_CACHE makes each visit fetch pages from the network instead of the cache.
            wv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            wv.setWebViewClient(new WebViewClient());
            wv.loadUrl(url);
        }
    }
}
