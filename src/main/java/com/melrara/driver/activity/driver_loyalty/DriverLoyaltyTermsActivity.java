/*
 * Loads the loyalty terms with one LoyaltyService request and shows them. onCreate finds the three
 * text views first, because the callback writes them. A successful response fills the title and
 * subtitle and renders the terms as HTML. A session expiry clears the session and returns to the
 * launch screen. An error replaces this screen with the loyalty error screen.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.api.LoyaltyService;
import app.callback.Callback;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

import tiers.LoyaltyTerms;

/**
 * The loyalty programme's terms and conditions (title, subtitle and HTML text), opened from the
 * about screen's terms link.
 */
public class DriverLoyaltyTermsActivity extends AppCompatActivity {
    private Context context;
    private TextView titleTv;
    private TextView subtitleTv;
    private TextView termsTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_loyalty_terms);
        context = this;

        ImageView goBackIv = findViewById(R.id.go_back);
        titleTv = findViewById(R.id.title_tv);
        subtitleTv = findViewById(R.id.sub_title_tv);
        termsTv = findViewById(R.id.terms_tv);

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last, after the views are found, because onSuccess writes the text fields.
        loadTerms();
    }

    private void loadTerms() {
        // Not cancellable with Back. Only a callback's dismiss closes it.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);

        new LoyaltyService(context).getLoyaltyTerms(new Callback<LoyaltyTerms>() {
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                // The same logout as the main loyalty screen: the MQTT link is closed and the
                // cache cleared before the launch screen opens.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);

                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(LoyaltyTerms loyaltyTerms) {
                progressDialog.dismiss();
                titleTv.setText(loyaltyTerms.getTitle());
                subtitleTv.setText(loyaltyTerms.getSubtitle());
                // Html.fromHtml turns the markup into styled spans, so tags in the text are
                // rendered rather than shown.
                termsTv.setText(Html.fromHtml(loyaltyTerms.getText()));
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                startActivity(new Intent(DriverLoyaltyTermsActivity.this, DriverLoyaltyErrorActivity.class));
                // Unlike the main loyalty screen, this one finishes, so Back from the error screen
                // skips the empty terms page.
                finish();
            }
        });
    }
}
