/*
 * Shows the driver app's launch screen. It applies one font to the labels, prints the app version,
 * and wires the register, login, help and privacy-policy controls. On creation it reads the saved
 * security token and driver id from SessionCache. When either value is present, it starts the
 * splash screen and asks AuthDomain whether terms must be accepted, opening the terms screen when
 * a message comes back. The login button repeats the same session check to choose between the
 * terms screen and the username login. A long press on the heart image shows the version name and
 * code in a dialog.
 */
package com.melrara.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.login.HelpNewActivity;
import com.melrara.driver.activity.login.TermsConditionsLoginActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;

import app.analytics.CleverTapWrapper;
import app.api.AuthDomain;
import app.callback.DetailedCallback;
import gpslog.AppLogger;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

public class LaunchActivityOld extends androidx.appcompat.app.AppCompatActivity {

    @BindView(R.id.launch_register_btn)
    MaterialButton launchRegisterBtn;
    @BindView(R.id.launch_login_btn)
    MaterialButton launchLoginBtn;
    @BindView(R.id.launch_driver_tv)
    TextView launchDriverTv;
    @BindView(R.id.launch_tc1_tv)
    TextView launchTc1Tv;
    @BindView(R.id.launch_tc2_tv)
    TextView launchTc2Tv;
    @BindView(R.id.launch_tc3_tv)
    TextView launchTc3Tv;
    @BindView(R.id.launch_help_btn)
    TextView launchHelpBtn;
    @BindView(R.id.btn_privacy_policy)
    TextView btn_privacy_policy;
    @BindView(R.id.launch_app_version_txt)
    TextView appVersionTxt;
    @BindView(R.id.heart_longpress)
    ImageView heartLongpress;

    /**
     * Static, so it is shared by all instances, and each onCreate replaces it with a logger built
     * on the newest activity.
     */
    private static AnalyticsLogger analyticsTracker;
    private CleverTapWrapper screenTracker;


    /**
     * Loaded once in onCreate from the app assets and applied to nine of the bound text views and
     * buttons.
     */
    private Typeface font;


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Does not call super, so pressing back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
        return;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // ButterKnife.bind must follow setContentView because it looks the annotated views up in
        // the inflated layout; until it runs, every bound field above is null.
        ButterKnife.bind(this);
        // Keeps the display awake while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        analyticsTracker = new AnalyticsLogger(this);
        screenTracker = new CleverTapWrapper(this);

        font = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");

        launchDriverTv.setTypeface(font);
        launchTc1Tv.setTypeface(font);
        launchTc2Tv.setTypeface(font);
        launchTc3Tv.setTypeface(font);
        launchLoginBtn.setTypeface(font);

        launchRegisterBtn.setTypeface(font);
        launchHelpBtn.setTypeface(font);
        btn_privacy_policy.setTypeface(font);
        appVersionTxt.setTypeface(font);
        // If the package lookup fails, getAppVersionName returns an empty string and the label
        // reads just "Version ".
        appVersionTxt.setText("Version " + getAppVersionName());

        String userToken = SessionCache.getString("Security_token", this);
        String userId = SessionCache.getString("Id", this);


        // The negated AND lets a session count when either value is non-empty. A token "abc" with
        // an empty id passes, and only both empty reaches the else branch. Comparing against an
        // empty string ignoring case is just an emptiness test.
        if (!(userToken.equalsIgnoreCase("") && userId.equalsIgnoreCase(""))) {
            AppLogger.d("LaunchActivity","token available");

            // The splash screen is started first and the terms check answers later, so a reply
            // with pending terms opens its screen after the splash, on top of it.
            startActivity(SplashActivity.createIntent(this));

            checkTermsAndConditions();



        } else {
            // Both values are empty on this branch, so the log shows only the separator text.
            AppLogger.d("LaunchActivity",userToken+" empty "+userId);


        }

        launchRegisterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                analyticsTracker.logButtonPress("SELF_REGISTER_LAUNCH");

                screenTracker.pushEvent("LAUNCH_SCREEN_REGISTER");

                // Registration goes to LaunchActivity, the same class createIntent targets.
                Intent intent = new Intent(LaunchActivityOld.this, LaunchActivity.class);
                startActivity(intent);

            }
        });

        launchLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                screenTracker.pushEvent("LAUNCH_SCREEN_LOGIN");


                // The session is read again at click time instead of reusing the onCreate values,
                // so changes made after creation decide the route.
                String userToken = SessionCache.getString("Security_token", LaunchActivityOld.this);
                String userId = SessionCache.getString("Id", LaunchActivityOld.this);


                // This uses the same either-value rule as onCreate. A stored token or id leads to
                // the terms screen, and only both empty leads to the username login.
                if (!(userToken.isEmpty() && userId.isEmpty())) {
                    Intent intent = new Intent(LaunchActivityOld.this, TermsConditionsLoginActivity.class);
                    startActivity(intent);

                } else {
                    startActivity(UsernameLoginActivity.getStartIntent(LaunchActivityOld.this));

                }


            }
        });

        launchHelpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = HelpNewActivity.createIntent(LaunchActivityOld.this);
                startActivity(intent);
            }
        });

        btn_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://driverapp.example/privacy-policy"));
                startActivity(browserIntent);
            }
        });

        heartLongpress.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Creating new alert dialog box
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(LaunchActivityOld.this);
                // Inflated without a parent because the builder takes it as the dialog's content
                // view.
                View dialogView = LayoutInflater.from(LaunchActivityOld.this).inflate(R.layout.phone_number_large, null);
                TextView txtNumber = dialogView.findViewById(R.id.txt_number);

                String appInfo = "";
                try {
                    PackageInfo manager = LaunchActivityOld.this.getPackageManager().getPackageInfo(getPackageName(), 0);
                    // Unlike getAppVersionName, this joins the name and code with a line break, so
                    // the dialog shows them on two lines. If the lookup fails, the dialog text is
                    // empty.
                    appInfo = manager.versionName+"\n"+manager.versionCode;


                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                txtNumber.setText(appInfo);
                // Setting alert dialog view
                builder.setView(dialogView);
                builder.create().show();

                // Returning false reports the long press as not consumed.
                return false;
            }


        });

    }


    /**
     * Sends the stored driver id with the fixed code "TERMS_AND_CONDITIONS" to AuthDomain. Only
     * onLogout and onSuccess act on the reply; failure, error, warning, notice, cancel, complete
     * and finish are all ignored, so a failed check opens nothing.
     */
    private void checkTermsAndConditions() {

        DriverAuthTC authObj = new DriverAuthTC();
        authObj.setDriver_id(SessionCache.getString("Id", this));
        authObj.setCode("TERMS_AND_CONDITIONS");

        AuthDomain userTokenDomain = new AuthDomain(LaunchActivityOld.this);
        userTokenDomain.acceptTermsConditions(new DetailedCallback() {
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onLogout() {
                // Wipes every stored session value first, so the token and id are empty by the
                // time the screen from createIntent starts.
                SessionCache.clearAll(LaunchActivityOld.this);
                startActivity(createIntent(LaunchActivityOld.this));

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onWarning(String s) {
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onSuccess(Object object) {
                AppLogger.d("LaunchActivity",object.toString());
                // A response of "204" means no pending terms. Any other text is kept under
                // "tc_message" for the terms screen to read.
                if (object.toString().equals("204")) {
                    // The splash screen started in onCreate goes on by itself.
                } else {
                    // Stored before the terms screen starts, so the message is already in the
                    // cache when that screen reads it.
                    SessionCache.putString("tc_message", object.toString(), LaunchActivityOld.this);

                    startActivity(TermsConditionsLoginActivity.getStartIntent(LaunchActivityOld.this));

                }

            }

            @Override
            public void onNotice(String msg) {

            }
        }, authObj);


    }

    /**
     * Builds an intent for LaunchActivity, not for this class; onLogout uses it after clearing the
     * session.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    /**
     * Joins the version name and code with an underscore, so a name N and a code C give "N_C". It
     * returns an empty string when the package lookup throws.
     */
    private String getAppVersionName() {
        String appVersion = "";
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionName +"_"+packageInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return appVersion;
    }


}
