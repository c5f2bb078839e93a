/*
 * Lets a driver pick the app language from radio buttons, stores the two-letter code in default
 * shared preferences and restarts the app so the choice takes effect. onCreate disables every
 * choice while TripStateManager reports pending trips and checks the button for the saved code. It
 * then shows either Sinhala and Tamil or Nepali, depending on the cached country id, and only
 * after that attaches the group listener. A selection logs a button press, saves the code and
 * calls applyLocale, which updates the resource configuration, notifies others, finishes and
 * relaunches through SplashActivity.
 */
package com.melrara.driver.activity.profile;

import app.api.LanguageService;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

import app.config.LanguageUtils;

import app.callback.Callback;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.tracking.AnalyticsLogger;

public class LanguageSettingsActivity extends AppCompatActivity {

    @BindView(R.id.profile_englishRadioBtn)
    AppCompatRadioButton profile_englishRadioBtn;
    @BindView(R.id.profile_sinhalaRadioBtn)
    AppCompatRadioButton profile_sinhalaRadioBtn;
    @BindView(R.id.profile_tamilRadioBtn)
    AppCompatRadioButton profile_tamilRadioBtn;
    @BindView(R.id.profile_nepaliRadioBtn)
    AppCompatRadioButton profile_nepaliRadioBtn;
    @BindView(R.id.go_back_language_setting)
    ImageView go_back_language_setting;
    /**
     * Records which language button was pressed; created in onCreate before the listener that uses
     * it.
     */
    AnalyticsLogger localeTracker;

    private List<AppCompatRadioButton> radioButtons = new ArrayList<>();
    private Locale selectedLocale;

    /** Locks the language choices while trips are pending. */
    private void updateLanguageOptionsEnabled() {
        // With one or more pending trips all four buttons are disabled, so no selection and no
        // restart can happen. The count is read only once, in onCreate.
        if (TripStateManager.getInstance().getPendingCount() > 0) {
            profile_englishRadioBtn.setEnabled(false);
            profile_sinhalaRadioBtn.setEnabled(false);
            profile_tamilRadioBtn.setEnabled(false);
            profile_nepaliRadioBtn.setEnabled(false);
        } else {
            profile_englishRadioBtn.setEnabled(true);
            profile_sinhalaRadioBtn.setEnabled(true);
            profile_tamilRadioBtn.setEnabled(true);
            profile_nepaliRadioBtn.setEnabled(true);
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LanguageSettingsActivity.class);
    }

    /**
     * Maps the stored code to a position: en 0, si 1, ta 2, hi 3, ne 4. A missing key reads as
     * "en", and any other code also gives 0, so "fr" yields 0.
     */
    private int getSavedLocaleIndex() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String savedLocale = prefs.getString("MelraRa_Locale", "en");
        if (savedLocale.equals("en")) {
            return 0;
        } else if (savedLocale.equals("si")) {
            return 1;
        } else if (savedLocale.equals("ta")) {
            return 2;
        } else if (savedLocale.equals("hi")) {
            return 3;
        } else if (savedLocale.equals("ne")) {
            return 4;
        }
        return 0;
    }

    /**
     * Writes under the same key that getSavedLocaleIndex reads. apply updates the in-memory
     * preferences at once and writes to disk in the background.
     */
    private void saveLocale(String languageCode) {
        Log.i("LANGUAGE_SPCL", "Saving Locale " + languageCode);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("MelraRa_Locale", languageCode);
        editor.apply();
    }

    private void applyLocale(String languageCode) {
        // Kept in selectedLocale and written into the Resources configuration so strings loaded
        // from here on use the new language.
        selectedLocale = new Locale(languageCode);
        android.content.res.Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = selectedLocale;
        res.updateConfiguration(conf, dm);

        // The same code is also handed to LanguageUtils.
        LanguageUtils.saveLanguage(languageCode);

        // The broadcast carries only the app-defined action, with no extras.
        sendBroadcast(new Intent("com.melrara.driver.LOCALE_CHANGED"));

        // Every callback is empty, so neither success nor error changes what follows, and the
        // steps below run without waiting for the result.
        new LanguageService(this).sendLanguagePreference(new Callback<Boolean>() {
            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onSuccess(Boolean t) {

            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        });

        // The order is finish, restart through the application, set "Language Value" to "true" in
        // SessionCache, then open SplashActivity. finish does not stop this method, so the later
        // steps still run with this activity as context.
        finish();

        MelraRaApplication.getInstance().restartApp(this);

        SessionCache.putString("Language Value", "true", LanguageSettingsActivity.this);

        Intent mainIntent = SplashActivity.createIntent(this);
        startActivity(mainIntent);
    }

    /**
     * Checks the button for the saved index. Index 3 ("hi") has no button, so it falls to the
     * default and English is checked.
     */
    private void selectCurrentLanguageRadio() {
        int index = getSavedLocaleIndex();
        switch (index) {
            case 0: profile_englishRadioBtn.setChecked(true); break;
            case 1: profile_sinhalaRadioBtn.setChecked(true); break;
            case 2: profile_tamilRadioBtn.setChecked(true); break;
            case 4: profile_nepaliRadioBtn.setChecked(true); break;
            default: profile_englishRadioBtn.setChecked(true); break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        ButterKnife.bind(this);
        localeTracker = new AnalyticsLogger(this);

        go_back_language_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateLanguageOptionsEnabled();
        radioButtons.add(profile_englishRadioBtn);
        radioButtons.add(profile_sinhalaRadioBtn);
        radioButtons.add(profile_tamilRadioBtn);
        // Checked before the group listener is attached below, so restoring the saved choice does
        // not fire onCheckedChanged and restart the app on every open.
        selectCurrentLanguageRadio();

        RadioGroup radioGroup = findViewById(R.id.availLangGroup);
        // Country id "1" or an empty id shows Sinhala and Tamil and hides Nepali; any other id
        // shows only Nepali next to English. Hiding a button does not uncheck it.
        if(SessionCache.getString("driver_country_id",this).equals("1")|| SessionCache.getString("driver_country_id", this).equals("")){
            profile_sinhalaRadioBtn.setVisibility(View.VISIBLE);
            profile_tamilRadioBtn.setVisibility(View.VISIBLE);
            profile_nepaliRadioBtn.setVisibility(View.GONE);
        }else {
            profile_sinhalaRadioBtn.setVisibility(View.GONE);
            profile_tamilRadioBtn.setVisibility(View.GONE);
            profile_nepaliRadioBtn.setVisibility(View.VISIBLE);
        }
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case saves the code before calling applyLocale, because applyLocale ends by
                // finishing and restarting. For example, tapping Tamil logs PROFILE_LOCALE_TAMIL,
                // stores "ta" and then relaunches.
                switch (checkedId) {
                    case R.id.profile_englishRadioBtn:
                        localeTracker.logButtonPress("PROFILE_LOCALE_ENGLISH");
                        saveLocale("en");
                        applyLocale("en");
                        break;
                    case R.id.profile_nepaliRadioBtn:
                        localeTracker.logButtonPress("PROFILE_LOCALE_NEPALI");
                        saveLocale("ne");
                        applyLocale("ne");
                        break;
                    case R.id.profile_sinhalaRadioBtn:
                        localeTracker.logButtonPress("PROFILE_LOCALE_SINHALA");
                        saveLocale("si");
                        applyLocale("si");
                        break;
                    case R.id.profile_tamilRadioBtn:
                        localeTracker.logButtonPress("PROFILE_LOCALE_TAMIL");
                        saveLocale("ta");
                        applyLocale("ta");
                        break;
                }
            }
        });

        // Logs the index of the stored code, for example 4 when "ne" is saved.
        Log.d("SelectedIndex", "" + getSavedLocaleIndex());
    }
}
