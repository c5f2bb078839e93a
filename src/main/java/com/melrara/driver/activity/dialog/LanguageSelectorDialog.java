/*
 * Lets the driver pick an app language. Sinhala and Tamil are offered only when the country id is
 * "1" or empty; otherwise English is the only choice. The choice is applied by the save button or,
 * if the driver does nothing, when a 50-second timer ends. Applying appends the driver id to a
 * JSON list in private preferences, saves the language, changes the resource locale, broadcasts
 * the change, sends the preference to the server and restarts at the splash screen. onDestroy
 * saves the id and language again no matter how the screen closed.
 */
package com.melrara.driver.activity.dialog;

import app.tracking.AnalyticsLogger;
import app.api.LanguageService;
import app.callback.Callback;
import app.analytics.AppConstants;
import app.prefs.SessionCache;
import app.config.LanguageUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageSelectorDialog extends BaseActivity {
    private RadioGroup localeGroup;
    private Button saveButton;
    private TextView line1Text;
    private TextView line2Text;
    /**
     * Built from the chosen code in applyLocale and set on the resource configuration.
     */
    private Locale selectedLocale;
    /**
     * Private preferences file holding the JSON list of driver ids; opened in onCreate, which must
     * happen before the timer or any save reads it.
     */
    private SharedPreferences prefs;
    private CountDownTimer countDownTimer;
    /**
     * Screen texts keyed by language code and slot: _1 is the heading, _2 the second line, _3 the
     * save button.
     */
    private HashMap<String, String> texts = new HashMap<>();
    /**
     * The code that the timer, the save button and onDestroy all save; onCreate's country check
     * and the radio listener overwrite it.
     */
    private String selectedLanguage = "si";
    /**
     * Session driver id read in onCreate and appended to the stored list on each save.
     */
    private String driverId3 = "";

    AnalyticsLogger loginAnalytics;

//    ######################## Check saved drivers ########################
    private ArrayList getSavedDriverIds() {
        ArrayList driverIdList = new ArrayList<>();
        try {
            String temp = prefs.getString("DriverIdList", "0");
            TypeToken<ArrayList<String>> typeReference = new TypeToken<ArrayList<String>>() { };
            Type type  = typeReference.getType();

            Gson jsonParser = new Gson();
            driverIdList = jsonParser.fromJson(temp,type);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return driverIdList;
    }

//    ######################## Timer ########################
    private void startTimer() {
        // Fires once after 50000 ms; it ticks every 1000 ms, but onTick does nothing. On finish it
        // applies the current selection exactly as the save button does, so a driver who does not
        // choose gets the preselected language.
        countDownTimer = new CountDownTimer(50000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                saveDriverId(driverId3);
                saveLocalePreference(selectedLanguage);
                applyLocale(selectedLanguage);
            }
        }.start();
    }

//    ######################## Save driver Id ########################
    private void saveDriverId(String driverId) {
        try {
            ArrayList driverIdList = new ArrayList<>();
            driverIdList = getSavedDriverIds();

            driverIdList.add(driverId);

            Gson jsonParser = new Gson();
            String str = jsonParser.toJson(driverIdList);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("DriverIdList", str);
            // apply writes to disk in the background.
            editor.apply();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

//    ######################## Save preferences ########################
    private void saveLocalePreference(String language) {
        AppConstants.localeUpdated = true;
        SharedPreferences.Editor editor = PreferenceManager.
                getDefaultSharedPreferences(this).edit();
        editor.putString("MelraRa_Locale",language);
        // commit writes synchronously, so the value is stored before applyLocale leaves for the
        // splash screen.
        editor.commit();
    }

//    ######################## Update locale ########################
    private void applyLocale(String language){
        Intent refresh;
        selectedLocale = new Locale(language);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = selectedLocale;

        LanguageUtils.saveLanguage(language);
        resources.updateConfiguration(configuration, displayMetrics);

        // Broadcast with an action string only, so any receiver registered for it in this app or
        // elsewhere gets it.
        sendBroadcast(new Intent("com.melrara.driver.LOCALE_CHANGED"));

        LanguageService languageService = new LanguageService(LanguageSelectorDialog.this);
        languageService.sendLanguagePreference(new Callback<Boolean>() {
            @Override
            public void onSessionEnded() { }

            @Override
            public void onComplete() { }

            @Override
            public void onError(String errorMessage) { }

            @Override
            public void onSuccess(Boolean user) { }

            @Override
            public void onFinish() { }
        });

        refresh = SplashActivity.createIntent(LanguageSelectorDialog.this);
        startActivity(refresh);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the session id, starts the timer, fills the text table, then wires the radio group
        // and preselects a language by country.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_selector_dialog);
        loginAnalytics = new AnalyticsLogger(this);

        // Opened before startTimer because the timer's finish path reads and writes it.
        prefs = this.getSharedPreferences("LoggedInDriverIDs", this.MODE_PRIVATE);

        driverId3 = SessionCache.getString("Id", LanguageSelectorDialog.this);
        Log.d("LangSel - 3", "Id received " +SessionCache.getString("Id", LanguageSelectorDialog.this));

        startTimer();

//    ######################## Language texts ########################
        texts.put("si_1", "\u0d94\u0db6 \u0d9a\u0dd0\u0db8\u0dad\u0dd2 \u0db7\u0dcf\u0dc2\u0dcf\u0dc0 \u0dad\u0ddd\u0dbb\u0d9c\u0db1\u0dca\u0db1\u200b");
        texts.put("si_2", "\u0db8\u0dd9\u0dba \u0dc3\u0dd9\u0da7\u0dd2\u0db1\u0dca \u0db8\u0dd9\u0db1\u0dd4\u0dc0\u0dd9\u0db1\u0dca \u0db4\u0dc3\u0dd4\u0dc0\u200b \u0dc0\u0dd9\u0db1\u0dc3\u0dca \u0d9a\u0dbb\u0d9c\u0dad \u0dc4\u0dd0\u0d9a\u200b");
        texts.put("si_3", "\u0dc3\u0dd2\u0d82\u0dc4\u0dbd\u0dd9\u0db1\u0dca \u0d89\u0daf\u0dd2\u0dbb\u0dd2\u0dba\u0da7 \u0dba\u0db1\u0dca\u0db1");

        texts.put("ta_1", "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0bae\u0bca\u0bb4\u0bbf\u0baf\u0bc8 \u0ba4\u0bc6\u0bb0\u0bbf\u0b9a\u0bc6\u0baf\u0bcd\u0b95");
        texts.put("ta_2", "\u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bcd \u0ba4\u0bc6\u0bb0\u0bbf\u0bb5\u0bc8 \u0b85\u0bae\u0bc8\u0baa\u0bcd\u0baa\u0bc1\u0b95\u0bb3\u0bbf\u0bb2\u0bcd \u0bae\u0bbe\u0bb1\u0bcd\u0bb1\u0bb2\u0bbe\u0bae\u0bcd");
        texts.put("ta_3", "\u0ba4\u0bae\u0bbf\u0bb4\u0bbf\u0bb2\u0bcd \u0ba4\u0bca\u0b9f\u0bb0");

        // English texts for the same three slots as the si_ and ta_ entries above.
        texts.put("en_1", "Select your preferred language");
        texts.put("en_2", "You can change your selection from the settings menu");
        texts.put("en_3", "Proceed with English");
//    ######################## Language texts ########################

        localeGroup = (RadioGroup)findViewById(R.id.availLangGroup);
        saveButton = (Button) findViewById(R.id.saveSelectedLocaleBtn);
        line1Text = (TextView) findViewById(R.id.txt_line_1);
        line2Text = (TextView) findViewById(R.id.txt_line_2);

        final AppCompatRadioButton siLang = (AppCompatRadioButton)findViewById(R.id.langSinhala);
        final AppCompatRadioButton taLang = (AppCompatRadioButton)findViewById(R.id.langTamil);
        AppCompatRadioButton enLang = (AppCompatRadioButton)findViewById(R.id.langEnglish);

        localeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case swaps the three visible texts to the chosen language, records its code
                // for saving, and logs an analytics button event.
                switch(checkedId){
                    case R.id.langSinhala:
                        loginAnalytics.logButtonPress("LOGIN_LOCALE_SINHALA");
                        line1Text.setText(texts.get("si_1"));
                        line2Text.setText(texts.get("si_2"));
                        saveButton.setText(texts.get("si_3"));
                        selectedLanguage = "si";
                        break;
                    case R.id.langTamil:
                        loginAnalytics.logButtonPress("LOGIN_LOCALE_TAMIL");
                        line1Text.setText(texts.get("ta_1"));
                        line2Text.setText(texts.get("ta_2"));
                        saveButton.setText(texts.get("ta_3"));
                        selectedLanguage = "ta";
                        break;
                    case R.id.langEnglish:
                        loginAnalytics.logButtonPress("LOGIN_LOCALE_ENGLISH");
                        line1Text.setText(texts.get("en_1"));
                        line2Text.setText(texts.get("en_2"));
                        saveButton.setText(texts.get("en_3"));
                        selectedLanguage = "en";
                        break;
                }
            }
        });

        // A country id of "1" or an empty id shows all three languages and preselects Sinhala; any
        // other id hides Sinhala and Tamil and preselects English.
        if(SessionCache.getString("driver_country_id", LanguageSelectorDialog.this).equals("1") ||
                SessionCache.getString("driver_country_id", LanguageSelectorDialog.this).equals("")){
            siLang.setVisibility(View.VISIBLE);
            taLang.setVisibility(View.VISIBLE);

            selectedLanguage = "si";
            line1Text.setText(texts.get("si_1"));
            line2Text.setText(texts.get("si_2"));
            saveButton.setText(texts.get("si_3"));
            // RadioGroup.check fires the checked-change listener above, so preselection also logs
            // an analytics event and sets selectedLanguage.
            localeGroup.check(R.id.langSinhala);
        }
        else{
            siLang.setVisibility(View.GONE);
            taLang.setVisibility(View.GONE);

            selectedLanguage = "en";
            line1Text.setText(texts.get("en_1"));
            line2Text.setText(texts.get("en_2"));
            saveButton.setText(texts.get("en_3"));
            localeGroup.check(R.id.langEnglish);
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelled first so the timer cannot apply the locale a second time after this
                // screen has left.
                countDownTimer.cancel();

                saveDriverId(driverId3);

                saveLocalePreference(selectedLanguage);

                applyLocale(selectedLanguage);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("LangSel - 3", "onDestroy");
        // Non-null here because onCreate always starts the timer; cancelling it stops a pending
        // finish from running on a destroyed screen.
        countDownTimer.cancel();
        saveDriverId(driverId3);
        saveLocalePreference(selectedLanguage);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
