/*
 * Shows a static help screen. onCreate inflates the layout, binds the views through ButterKnife,
 * tints the status bar, applies fonts and then wires three click handlers. Two layouts each dial a
 * fixed number through CallHelper, printing and swallowing any exception, and the close icon
 * starts LaunchActivity. The only state left after onCreate is the two loaded typefaces.
 */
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

public class HelpActivity extends AppCompatActivity {

    @BindView(R.id.info_tv_1)
    TextView infoTv1;
    @BindView(R.id.info_tv_2)
    TextView infoTv2;
    @BindView(R.id.info_tv_3)
    TextView infoTv3;
    @BindView(R.id.info_tv_4)
    TextView infoTv4;
    @BindView(R.id.info_tv_5)
    TextView infoTv5;
    @BindView(R.id.info_tv_6)
    TextView infoTv6;
    @BindView(R.id.info_tv_7)
    TextView infoTv7;
    @BindView(R.id.info_tv_8)
    TextView infoTv8;
    @BindView(R.id.info_tv_9)
    TextView infoTv9;
    @BindView(R.id.info_tv_10)
    TextView infoTv10;
    @BindView(R.id.info_tv_11)
    TextView infoTv11;
    @BindView(R.id.info_tv_12)
    TextView infoTv12;
    @BindView(R.id.info_tv_13)
    TextView infoTv13;
    @BindView(R.id.info_tv_14)
    TextView infoTv14;
    @BindView(R.id.help_phone)
    LinearLayout helpPhone;
    @BindView(R.id.help_phone_555)
    LinearLayout helpPhone555;
    @BindView(R.id.help_activity_close)
    ImageView helpActivityClose;
    /**
     * Both typefaces are loaded from app assets in onCreate and are only read there.
     */
    Typeface regularTypeface;
    Typeface monoTypeface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, because binding looks up every annotated
        // view in the content view and fails on any that is absent.
        setContentView(R.layout.activity_help_page);
        ButterKnife.bind(this);
        getWindow().setStatusBarColor(ContextCompat.getColor(HelpActivity.this, R.color.yellow));

        AppLogger.log("RDRD", "In help activity");

        // Twelve of the fourteen text views get the regular face; infoTv7 and infoTv11 are skipped
        // here and get the monospace face below.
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

        // createFromAsset throws if the font file is not in assets, so renaming or removing a font
        // breaks onCreate.
        monoTypeface = Typeface.createFromAsset(this.getAssets(), "fonts/robotomono.ttf");
        infoTv7.setTypeface(monoTypeface);
        infoTv11.setTypeface(monoTypeface);

        // Starts LaunchActivity without calling finish, so this screen stays on the back stack
        // beneath it.
        helpActivityClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LaunchActivity.createIntent(HelpActivity.this));
            }
        });
        helpPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failure inside dialNumber is only printed to the log; the user sees no error
                // and the screen stays as it was.
                try {
                    CallHelper.dialNumber(HelpActivity.this, "+15555550101");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Same handling as helpPhone, but dials the second fixed number.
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
