/*
 * Opens one notice in a WebView. It reads the "url" and "time" extras, shows a "posted on" line
 * only when the time is non-empty, and loads the url through ExternalLinkWebViewClient with
 * JavaScript and DOM storage turned on. The close button starts a new NoticeboardActivity and does
 * not finish this screen.
 */
package com.melrara.driver.activity.noticeboard;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import app.config.ExternalLinkWebViewClient;

public class NoticeboardWebview extends BaseActivity {

    private String time;
    private WebView webView = null;
    private String url;
    private ImageView closeButton;
    private TextView timeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticeboard_webview);

        Bundle extras = getIntent().getExtras();
        // Without extras, url and time stay null, and the null time hides the posted-on line.
        if (extras != null) {
            url = extras.getString("url");
            time = extras.getString("time");
            Log.d("RX_NF ",url);
        }

        webView = (WebView) findViewById(R.id.newsfeed_webview);
        closeButton = (ImageView)findViewById(R.id.news_cross);
        timeView = (TextView)findViewById(R.id.time_tv);

        if (time == null || time.equals("")){
            timeView.setVisibility(View.GONE);
        }
        else {
            timeView.setVisibility(View.VISIBLE);
            // The text from the nb_posted_on resource is joined directly to the raw time string,
            // with no formatting.
            timeView.setText(getResources().getString(R.string.nb_posted_on)+time);
        }

        WebSettings wvs = webView.getSettings();
        wvs.setJavaScriptEnabled(true);
        wvs.setDomStorageEnabled(true);

        final ExternalLinkWebViewClient webViewClient = new ExternalLinkWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.loadUrl(url);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // newIntent carries no extras, so the board that opens loads all news again.
                startActivity(NoticeboardActivity.newIntent(NoticeboardWebview.this));
            }
        });
    }

}
