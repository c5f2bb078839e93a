/*
 * Entry screen that shows the app version and a list of interface languages fetched from the
 * onboarding service. The request uses the driver's last known position, or fixed fallback
 * coordinates when there is none. The fetched languages are cached in the session and handed to a
 * language adapter. On each resume it broadcasts a widget update and asks for the
 * draw-over-other-apps permission when it is missing, and other screens return here through
 * createIntent, for example after a session expires.
 */
package com.melrara.driver.activity;

import app.api.SelfRegisterRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import app.config.FontHelper;
import location.LocationStore;
import app.location.LocationState;
import app.prefs.SessionCache;
import response.CountriesResponse;
import app.signup.adapters.LoginLanguageAdapter;

import com.melrara.driver.nepal.R;

import org.json.JSONArray;

public class LaunchActivity extends AppCompatActivity {
    private Context context;
    private TextView versionText;
    private RecyclerView languageList;

    /**
     * Joins versionName and versionCode with an underscore, so name 2.1 with code 45 gives 2.1_45,
     * and also stores the result under APP_VERSION; if the package lookup fails, an empty string
     * is stored and returned.
     */
    private String getAppVersion() {
        String appVersion = "";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = pInfo.versionName + "_" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        SessionCache.putString("APP_VERSION", appVersion, LaunchActivity.this);

        return appVersion;
    }


    /**
     * Builds a plain intent with no extras or flags, so callers decide how the launch screen
     * replaces them.
     */
    public static Intent createIntent(Context context) {
        Intent iLaunch = new Intent(context, LaunchActivity.class);
        return iLaunch;
    }

    /**
     * Requests only the RETRIEVE_LANGUAGES data for the given position while an indeterminate
     * progress dialog is shown; every callback except onComplete dismisses it.
     */
    private void loadLanguages(double lat, double lng) {

        ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);

        SelfRegisterRepository selfRegisterRepository = new SelfRegisterRepository(context);

        selfRegisterRepository.fetchOnboardingData(new Callback<CountriesResponse>() {
            @Override
            public void onSessionExpired() {
                // An expired session clears all cached values and recreates this activity, which
                // runs onCreate again and repeats the language request.
                progress.dismiss();
                SessionCache.clearAll(context);
                recreate();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess(CountriesResponse result) {
                progress.dismiss();

                JSONArray langaugesJsonArray = result.getLanguages();

                // The raw language array is cached as JSON text under UI_LANGUAGES and parsed from
                // that same text for the adapter.
                SessionCache.putString("UI_LANGUAGES", langaugesJsonArray.toString(), LaunchActivity.this);

                LoginLanguageAdapter loginLanguageAdapter = new LoginLanguageAdapter(CountriesResponse.parseLanguages(langaugesJsonArray.toString()), context);

                languageList.setHasFixedSize(true);
                languageList.setLayoutManager(new LinearLayoutManager(context));
                languageList.setAdapter(loginLanguageAdapter);
            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError(String error) {
                progress.dismiss();
                Toast.makeText(LaunchActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, lat, lng, new String[]{"RETRIEVE_LANGUAGES"});

    }

    /**
     * From API 23 on, drawing over other apps needs a separate user grant; when it is missing,
     * this opens the system settings page for this package with request code 2084. On older
     * versions nothing is asked.
     */
    private void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                // ask for setting
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 2084);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_login_language_cpy);

        context = this;

        versionText = findViewById(R.id.app_version_tv);
        languageList = findViewById(R.id.lan_rv);

        FontHelper.applyRegularFont(context, new TextView[]{versionText});


        versionText.setText("Version " + getAppVersion());

        LocationState ls = LocationStore.getLastLocation(context);
        // A stored position is used only when both coordinates are positive; otherwise the fixed
        // fallback coordinates are sent.
        if (ls != null && ls.latitude > 0 && ls.longitude > 0) {
            loadLanguages(ls.latitude, ls.longitude);
        } else {
            loadLanguages(6.927100, 79.861200);
        }

        TextView txtOpenPassenger = findViewById(R.id.txt_open_passenger);

        // The passenger link is hidden; its underlined text and browser handler are set but only
        // take effect if it is made visible.
        txtOpenPassenger.setVisibility(View.GONE);
        SpannableString content = new SpannableString(getResources().getString(R.string.or_ride_with));
        // The underline covers the whole string, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        txtOpenPassenger.setText(content);

        txtOpenPassenger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rides.example"));
                startActivity(browserIntent);
            }
        });


    }

    /**
     * Runs on every return to this screen, so the widget broadcast is sent each time and the
     * overlay settings page opens again until the permission is granted.
     */
    @Override
    protected void onResume() {

        // Broadcasts the widget update action with stopwidget set to true, using the stored
        // activity context.
        Intent refreshIntent = new Intent("com.melrara.driver.UPDATE_WIDGET");
        refreshIntent.putExtra("stopwidget",true);
        context.sendBroadcast(refreshIntent);

        requestOverlayPermission();
        super.onResume();
    }


}
