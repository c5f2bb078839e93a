/*
 * Runs the first self-registration screen: it collects a phone number and country and requests an
 * OTP for them. The country list comes from the SR_COUNTRIES JSON held in SessionCache. The
 * picker's selected country decides the phoneExample field, and that field is shared by the
 * country listener and the phone text watcher. Next is enabled only when the typed length equals
 * the example's length. A successful OTP request stores the phone, dial code, country code and
 * example in SessionCache before opening OTPRegisterActivity. The static helpers that bind the
 * language menu and the help icons are also called from other registration screens, such as
 * ReferralRegisterActivity.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.hbb20.CountryCodePicker;
import com.melrara.driver.MelraRaApplication;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.callback.Callback;
import app.config.EventTracker;
import app.config.LanguageUtils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

import app.tracking.AnalyticsLogger;

import tripdata.LanguageFluency;

import response.CountriesResponse;

import app.prefs.SessionCache;

public class RegisterPhoneActivity extends AppCompatActivity {

    CardView nextButton;
    Spinner roleSpinner;
    CountryCodePicker countryPicker;
    TextView exampleText;
    EditText phoneInput;
    String phoneExample;
    ImageView backIcon;
    ImageView languageIcon;
    ImageView helpIcon;

    AnalyticsLogger analytics;
    EventTracker registrationApi;

    /**
     * One intent is built up front, and both the icon and its label launch it. The help key
     * travels as the HELP_KEY extra.
     */
    public static void bindHelpWithLabel(ImageView icon, TextView label, String helpKey, final Context context) {
        Intent intent = new Intent(context, SelfRegHelpActivity.class);
        intent.putExtra("HELP_KEY", helpKey);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { context.startActivity(intent); }
        });
        label.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { context.startActivity(intent); }
        });
    }
    /**
     * Opens the help screen for the given key when the icon is tapped.
     */
    public static void bindHelpIcon(ImageView icon, String helpKey, final Context context) {
        // The intent is built once per binding and reused for every tap.
        Intent intent = new Intent(context, SelfRegHelpActivity.class);
        intent.putExtra("HELP_KEY", helpKey);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { context.startActivity(intent); }
        });
    }
    /**
     * countryCode here is the picker's country name code, not the dial code. The dial code with
     * plus is stored separately as SR_PHONE_CODE.
     */
    private void requestOtp(String phone, String countryCode){
        String message = "Loading...";

        ProgressDialog progressDialog = ProgressDialog.show(this, "", message, true);

        SelfRegisterRepository api = new SelfRegisterRepository(this);
        Callback<String> apiCallbacks = new Callback<String>() {
            @Override
            public void onSuccess(String response) {

                progressDialog.dismiss();
                Intent intent = new Intent(RegisterPhoneActivity.this, OTPRegisterActivity.class);
                // The session values are written only on success, so later screens read SR_PHONE
                // and SR_COUNTRY_CODE only after the OTP has been sent. This activity is not
                // finished.
                SessionCache.putString("SR_PHONE", phone, RegisterPhoneActivity.this);
                SessionCache.putString("SR_PHONE_CODE", countryPicker.getSelectedCountryCodeWithPlus(), RegisterPhoneActivity.this);
                SessionCache.putString("SR_COUNTRY_CODE", countryCode, RegisterPhoneActivity.this);
                SessionCache.putString("SR_PHONE_EXAMPLE", phoneExample, RegisterPhoneActivity.this);
                startActivity(intent);
            }

            @Override
            public void onError(String errorMessage) {
                progressDialog.dismiss();
                Toast.makeText(RegisterPhoneActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onUnauthenticated() {
                progressDialog.dismiss();
                MqttManager.disconnect(RegisterPhoneActivity.this);
                SessionCache.clearAll(RegisterPhoneActivity.this);
                startActivity(LaunchActivity.createIntent(RegisterPhoneActivity.this));
                finish();
            }

            @Override
            public void onRequestStart() {
                progressDialog.show();
            }

            @Override
            public void onRequestEnd() {
                progressDialog.dismiss();
            }
        };
        api.generateOtp(apiCallbacks, phone, countryCode);
    }




    /**
     * Fills a popup menu from the languages parsed out of the UI_LANGUAGES session string. Each
     * item's id and order equal its list index.
     */
    public static void bindLanguagePicker(ImageView languageReg, final Context context){

        PopupMenu languagesMenu = new PopupMenu(context, languageReg);
        ArrayList<LanguageFluency> languages = CountriesResponse.parseLanguages(SessionCache.getString("UI_LANGUAGES", context));

        for(int i=0; i<languages.size();i++ ){
            languagesMenu.getMenu().add(Menu.NONE, i, i, languages.get(i).getDisplayName() );
        }

        languagesMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // language selection
                int id = item.getItemId();
                // Because ids are list indexes, tapping the third entry gives id 2 and selects
                // languages.get(2).
                String languageCode = languages.get(id).getCode();

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = settings.edit();
                // The language code is kept in three places: default SharedPreferences under
                // MelraRa_Locale, SessionCache under SR_LANGUAGE, and LanguageUtils.
                editor.putString("MelraRa_Locale", languageCode);
                editor.apply();
                // saving in shared preference
                SessionCache.putString("SR_LANGUAGE", languageCode, context);
                // changing language state
                Locale locale = new Locale(languageCode);
                Resources resources = context.getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                Configuration config = resources.getConfiguration();
                config.locale = locale;
                // Updating the resources configuration makes strings resolved through this context
                // use the new locale right away.
                resources.updateConfiguration(config, dm);
                LanguageUtils.saveLanguage(languageCode);
                MelraRaApplication.getInstance().restartApp(context);
                ((Activity)context).recreate();
                return true;
            }
        });

        languageReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languagesMenu.show();
            }
        });
    }

    /**
     * An empty override ignores the system back press. Only the back icon leaves, and it opens
     * UsernameLoginActivity.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_register_phone);

        nextButton = findViewById(R.id.next_btn);
        roleSpinner = findViewById(R.id.spinner);
        countryPicker = findViewById(R.id.ccp);
        exampleText = findViewById(R.id.example);
        phoneInput = findViewById(R.id.contact_et);
        backIcon = findViewById(R.id.go_back_iv);
        languageIcon = findViewById(R.id.imageView32);
        helpIcon = findViewById(R.id.question_mark_iv);

        analytics = new AnalyticsLogger(this);
        registrationApi = new EventTracker(this);


        // Language picker and Help icon
        bindLanguagePicker(languageIcon, this);
        bindHelpIcon(helpIcon, "SR_CREATE_ACCOUNT_SC", this);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.srr_create_or_agent_login, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        roleSpinner.setAdapter(adapter);

        roleSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> parent, android.view.View view, int position, long id) {
                // Position 1 opens AgentLoginActivity. The spinner is reset to 0 so it shows the
                // first entry again and a later choice of position 1 fires once more.
                if (position == 1) {
                    startActivity(new Intent(RegisterPhoneActivity.this, AgentLoginActivity.class));
                    roleSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> arg0) {
            }
        });

        // Load country list
        JSONArray countriesArr;
        String[] arr;
        // If SR_COUNTRIES is not valid JSON, the catch uses an empty array. The example text and
        // Next state set inside the try are then skipped.
        try {
            String countriesJStr = SessionCache.getString("SR_COUNTRIES", this);
            Log.i("OTP_Sample", "countriesJStr " + countriesJStr);
            countriesArr = new JSONArray(countriesJStr);
            arr = CountriesResponse.extractCountryNames(countriesArr);
            phoneExample = CountriesResponse.findPhoneExample(countriesArr, countryPicker.getSelectedCountryNameCode());
            exampleText.setText(getResources().getString(R.string.srr_phone_eg) + phoneExample);

            // The initial check uses the trimmed text; for a 10-character example, exactly 10
            // non-space characters are needed.
            if(phoneInput.getText().toString().trim().length()==phoneExample.length()){
                nextButton.setAlpha(1);
                nextButton.setEnabled(true);
            } else {
                nextButton.setAlpha(.5f);
                nextButton.setEnabled(false);
            }

        } catch (JSONException e) {
            countriesArr = new JSONArray();
            arr = CountriesResponse.extractCountryNames(countriesArr);
        }
        // The picker is limited to the entries extracted from the JSON, passed as one comma-joined
        // string.
        countryPicker.setCustomMasterCountries(TextUtils.join(",", arr));

        countryPicker.setDefaultCountryUsingNameCode(getResources().getString(R.string.country_code_capitol));

        // The reset makes the default country from the string resource the current selection, so
        // the code stored next refers to it.
        countryPicker.resetToDefaultCountry();

        // This stores the dial code with plus of the default country chosen above.
        SessionCache.putString("SR_COUNTRY_CODE_NUM", "" + countryPicker.getSelectedCountryCodeWithPlus(), this);

        // An empty stored example falls back to the same number as a missing one. The session
        // value is used only when the JSON has no example for the selected country.
        String selectedExample = CountriesResponse.findPhoneExample(countriesArr, countryPicker.getSelectedCountryNameCode());
        if(selectedExample != null && !selectedExample.isEmpty()){
            phoneExample = selectedExample;
        } else if(SessionCache.getStringOrDefault("SR_PHONE_EXAMPLE", "9800000000", this).isEmpty()){
            phoneExample = "9800000000";
        } else{
            phoneExample = SessionCache.getStringOrDefault("SR_PHONE_EXAMPLE", "9800000000", this);
        }

        Log.i("OTP_Sample", ""+phoneExample);

        exampleText.setText(getResources().getString(R.string.srr_phone_eg) + phoneExample);
        // The copy is final because countriesArr is reassigned in the catch, and the anonymous
        // listener can only capture an effectively final variable.
        final JSONArray countries = countriesArr;
        countryPicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {

                // On a country change, phoneExample and the Next state are recomputed. For
                // example, 10 digits typed against a 10-digit example leaves Next enabled;
                // switching to a country with a 9-digit example disables it.
                phoneExample = CountriesResponse.findPhoneExample(countries, countryPicker.getSelectedCountryNameCode());
                exampleText.setText(getResources().getString(R.string.srr_phone_eg) + phoneExample);

                if(phoneInput.getText().toString().trim().length()==phoneExample.length()){
                    nextButton.setAlpha(1);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(.5f);
                    nextButton.setEnabled(false);
                }
            }
        });

        // Disabled until the number matches the example length
        nextButton.setAlpha(.5f);
        // This sets the state unconditionally, overriding whatever the try block set, so Next
        // starts disabled until an edit or country change passes the length test.
        nextButton.setEnabled(false);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both trackers are called before requestOtp with the trimmed number and the name
                // code, so the event is logged even if the request fails.
                analytics.logButtonPress("APP_SR_CREATE_ACCOUNT");
                registrationApi.logCreateAccount(
                        countryPicker.getSelectedCountryNameCode(),
                        phoneInput.getText().toString().trim(),
                        SessionCache.getString("SR_LANGUAGE", RegisterPhoneActivity.this),
                        SessionCache.getString("APP_VERSION", RegisterPhoneActivity.this)

                );
                requestOtp(phoneInput.getText().toString().trim(), countryPicker.getSelectedCountryNameCode());
            }
        });

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // The watcher counts the raw text, including spaces, and only an exact match
                // enables Next. With a 10-character example, 9 or 11 characters keep it disabled.
                if(arg0.length()==phoneExample.length()){
                    nextButton.setAlpha(1);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(.5f);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        backIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startActivity(new Intent(RegisterPhoneActivity.this, UsernameLoginActivity.class));
            }
        });
    }
}
