/*
 * Shows help for changing service: an optional web page plus a fixed block of text assembled from
 * string resources. The page loads only when the caller passes a non-empty url extra. The text
 * block is always built and placed into an EditText, and the back icon simply finishes the
 * activity.
 */
package com.melrara.driver.activity.vehicle_change;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

public class JalmeTroServiceChangeHelpActivity extends AppCompatActivity {

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-activity context. url may be null or
     * empty, in which case no page loads.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, JalmeTroServiceChangeHelpActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_service_change_help);

        Intent intent = getIntent();
        if (intent != null) {
            String url = intent.getStringExtra("url");

            // Null and empty values are both skipped, which leaves the WebView blank instead of
            // loading an empty address.
            if (url != null && !url.equals("")) {
                WebView webView = findViewById(R.id.webview);
                // JavaScript and DOM storage are on for pages that need scripts and local storage.
                // Overview mode together with the wide viewport zooms out so the page fits the
                // screen width.
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setLoadWithOverviewMode(true);
                webView.getSettings().setUseWideViewPort(true);
                // Pinch zoom is enabled while the on-screen zoom buttons stay hidden.
                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setDisplayZoomControls(false);
                webView.getSettings().setDomStorageEnabled(true);
                // LOAD_NO_CACHE fetches the page from the network on every open instead of reusing
                // a stored copy.
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                // Setting a plain WebViewClient keeps link navigation inside this WebView instead
                // of handing it to an external browser.
                webView.setWebViewClient(new WebViewClient());
                webView.loadUrl(url);
            }
        }

        EditText all_texts = (EditText)findViewById(R.id.all_texts);

        String big_text_1_title = getResources().getString(R.string.vc_big_text_title_1);
        String big_text_1_1 = getResources().getString(R.string.vc_big_text_1);
        String big_text_1_2 = getResources().getString(R.string.vc_big_text_2);
        String big_text_1_3 = getResources().getString(R.string.vc_big_text_3);
        String big_text_1_4 = getResources().getString(R.string.vc_big_text_4);
        String big_text_1_5 = getResources().getString(R.string.vc_big_text_5);
        String big_text_1_6 = getResources().getString(R.string.vc_big_text_6);
        String big_text_1_7 = getResources().getString(R.string.vc_big_text_7);
        String big_text_1_8 = getResources().getString(R.string.vc_big_text_8);
        String big_text_1_9 = getResources().getString(R.string.vc_big_text_9);
        String big_text_1_10 = getResources().getString(R.string.vc_big_text_10);
        String big_text_1_11 = getResources().getString(R.string.vc_big_text_11);
        String big_text_1_12 = getResources().getString(R.string.vc_big_text_12);

        String big_text_2_title = getResources().getString(R.string.vc_big_text_title_2);

        String big_text_2_1 = getResources().getString(R.string.vc_big_text_13);
        String big_text_2_2 = getResources().getString(R.string.vc_big_text_14);
        String big_text_2_3 = getResources().getString(R.string.vc_big_text_15);
        String big_text_2_4 = getResources().getString(R.string.vc_big_text_16);
        String big_text_2_5 = getResources().getString(R.string.vc_big_text_17);


        // Section one is its title, three newlines, then twelve paragraphs, each followed by a
        // blank line. After a three-newline gap, section two has its title and five lines joined
        // by single newlines. For example, title "A" and first paragraph "B" start the text as
        // "A\n\n\nB\n\n": two empty lines after the title, then one after the paragraph.
        String big_text_1_merge = big_text_1_title + "\n\n\n" +
                big_text_1_1 + "\n\n" +
                big_text_1_2 + "\n\n" +
                big_text_1_3 + "\n\n" +
                big_text_1_4 + "\n\n" +
                big_text_1_5 + "\n\n" +
                big_text_1_6 + "\n\n" +
                big_text_1_7 + "\n\n" +
                big_text_1_8 + "\n\n" +
                big_text_1_9 + "\n\n" +
                big_text_1_10 + "\n\n" +
                big_text_1_11 + "\n\n" +
                big_text_1_12 + "\n\n\n" +
                big_text_2_title + "\n" +
                big_text_2_1 + "\n" +
                big_text_2_2 + "\n" +
                big_text_2_3 + "\n" +
                big_text_2_4 + "\n" +
                big_text_2_5;


        ImageView btn_back_learn_more = (ImageView) findViewById(R.id.go_back_vehicle_details);
        btn_back_learn_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        Typeface typeFaceBook = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");


        TextView txt_top = (TextView) findViewById(R.id.txt_top);
        TextView txt_middle = (TextView) findViewById(R.id.txt_middle);
        TextView txt_bottom = (TextView) findViewById(R.id.txt_bottom);
        TextView txt_rides = (TextView) findViewById(R.id.txt_rides);
        TextView txt_food = (TextView) findViewById(R.id.txt_food);
        TextView txt_flash = (TextView) findViewById(R.id.txt_flash);
        TextView txt_market = (TextView) findViewById(R.id.txt_market);
        TextView txt_trucks = (TextView) findViewById(R.id.txt_trucks);

        txt_top.setTypeface(typeFaceBook);
        txt_middle.setTypeface(typeFaceBook);
        txt_bottom.setTypeface(typeFaceBook);
        txt_rides.setTypeface(typeFaceBook);
        txt_food.setTypeface(typeFaceBook);
        txt_flash.setTypeface(typeFaceBook);
        txt_market.setTypeface(typeFaceBook);
        txt_trucks.setTypeface(typeFaceBook);
        // The merged text goes into the all_texts EditText with the same font as the labels above
        // and the dark_blue colour resource.
        all_texts.setTypeface(typeFaceBook);
        all_texts.setTextColor(getResources().getColor(R.color.dark_blue));
        all_texts.setText(big_text_1_merge);
    }
}
