package com.melrara.driver.activity.login;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.nepal.R;

import app.config.CallHelper;
import gpslog.AppLogger;

/**
 * Help screen that styles the info texts and offers two numbers to dial.
 */
public class HelpActivity extends AppCompatActivity {

    @BindView
    TextView infoTv1;
    @BindView
    TextView infoTv2;
    @BindView
    TextView infoTv3;
    @BindView
    TextView infoTv4;
    @BindView
    TextView infoTv5;
    @BindView
    TextView infoTv6;
    @BindView
    TextView infoTv7;
    @BindView
    TextView infoTv8;
    @BindView
    TextView infoTv9;
    @BindView
    TextView infoTv10;
    @BindView
    TextView infoTv11;
    @BindView
    TextView infoTv12;
    @BindView
    TextView infoTv13;
    @BindView
    TextView infoTv14;
    @BindView
    LinearLayout helpPhone;
    @BindView
    LinearLayout helpPhone555;
    @BindView
    ImageView helpActivityClose;
    Typeface regularTypeface;
    Typeface monoTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_page);
        // Must follow setContentView, because the bound fields stay null until the layout is
        // inflated and bound.
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(ContextCompat.getColor(HelpActivity.this, R.color.yellow));

        AppLogger.log("RDRD", "In help activity");

        // Every info text except infoTv7 and infoTv11 gets the regular font, and those two get the
        // monospaced one below. createFromAsset throws if the font file is missing from assets.
        regularTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/notosansregular.ttf");
        infoTv1.setTypeface(regularTypeface);
        infoTv2.setTypeface(regularTypeface);
        infoTv3.setTypeface(regularTypeface);
        infoTv4.setTypeface(regularTypeface);
        infoTv5.setTypeface(regularTypeface);
        infoTv6.setTypeface(regularTypeface);
        infoTv8.setTypeface(regularTypeface);
        infoTv9.setTypeface(regularTypeface);
        infoTv10.setTypeface(regularTypeface);
        infoTv12.setTypeface(regularTypeface);
        infoTv13.setTypeface(regularTypeface);
        infoTv14.setTypeface(regularTypeface);

        monoTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/robotomono.ttf");
        infoTv7.setTypeface(monoTypeface);
        infoTv11.setTypeface(monoTypeface);

        helpActivityClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts LaunchActivity without finishing this one, so back returns here.
                startActivity(LaunchActivity.createIntent(HelpActivity.this));
            }
        });
        helpPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed dial is only printed, and the user stays on this screen with no
                // message.
                try {
                    CallHelper.dialNumber(HelpActivity.this, "+15555550101");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same handling as helpPhone, with a different number.
        helpPhone555.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CallHelper.dialNumber(HelpActivity.this, "+15555550102");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
