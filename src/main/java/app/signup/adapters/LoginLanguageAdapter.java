/*
 * Lists the selectable app languages. Tapping one logs the choice, stores it, switches the app
 * locale and moves on to username login. The click path runs through applyLocaleAndContinue, which
 * normalises the code, persists it with saveLocalePref, applies it with updateLocale, requests
 * onboarding country data for the device location and then starts the login screen. fetchCountries
 * shows a progress dialog and caches the country list when it arrives; if the session has ended,
 * it clears the session and returns to launch.
 */
package app.signup.adapters;

import app.api.SelfRegisterRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.login.UsernameLoginActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.analytics.AppConstants;
import app.callback.Callback;
import app.config.EventTracker;
import app.config.LanguageUtils;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import response.CountriesResponse;
import location.LocationStore;
import tripdata.LanguageFluency;

import java.util.ArrayList;
import java.util.Locale;

public class LoginLanguageAdapter extends RecyclerView.Adapter<LoginLanguageAdapter.LanguageViewHolder> {

    private ArrayList<LanguageFluency> languages;
    private Context context;
    /**
     * Both loggers are built once per adapter from the same context and reused for every click.
     */
    AnalyticsLogger tracker;
    EventTracker registrationService;

    public LoginLanguageAdapter(ArrayList<LanguageFluency> languages,Context context){
        this.languages = languages;
        this.context = context;
        tracker = new AnalyticsLogger(context);
        registrationService = new EventTracker(context);
    }

    private void applyLocaleAndContinue(String language){
      Log.i("CHECKLOCALE", language + "");
        // Both branches yield "ne", so an incoming "np" becomes "ne" and every other code passes
        // through unchanged.
        if (language.equals("np")) {
            language = "ne"; // Nepali locale code is "ne"
        } else if (language.equals("ne")) {
            language = "ne"; // Nepali locale code is "ne"
        }

      // The preference is written before the locale is applied, so the stored value is already set
      // when the locale broadcast goes out.
      saveLocalePref(language);
      updateLocale(language);

        LocationState locationState = LocationStore.getLocation(context);
        // A stored location is used only when both coordinates are strictly positive; a missing
        // fix, or any point with a zero or negative latitude or longitude, falls back to the fixed
        // default.
        if (locationState != null && locationState.latitude > 0 && locationState.longitude > 0) {
            fetchCountries(locationState.latitude, locationState.longitude);
        } else {
            fetchCountries(6.9271, 79.8612); // Default Colombo coordinates
        }

        // The login screen is started right after the fetch is issued, not from its callbacks, so
        // it does not wait for the country data.
        Intent intent = new Intent(context, UsernameLoginActivity.class);
        context.startActivity(intent);
    }

    private void fetchCountries(double lat, double lng) {

      // The dialog is indeterminate. It is dismissed in onSessionEnded, onSuccess, onFinish and onError.
      ProgressDialog progressDialog = ProgressDialog.show(context,"","Loading...",true);

        // The request asks only for RETRIEVE_COUNTRIES near the given coordinates.
        new SelfRegisterRepository(context).fetchOnboardingData(new Callback<CountriesResponse>() {
            @Override
            public void onSessionEnded() {
              // Requires the context to be an Activity, since it is cast to one and finished; the
              // MQTT connection and the cached session are cleared before the launch screen is
              // started.
              progressDialog.dismiss();
              MqttManager.disconnect(context);
              SessionCache.clearAll(context);
              context.startActivity(LaunchActivity.createIntent(context));
              ((Activity)context).finish();
            }

            @Override
            public void onComplete() {
              progressDialog.show();
            }

            @Override
            public void onSuccess(CountriesResponse countriesResponse) {
              progressDialog.dismiss();
              // The countries are stored in their toString() form under SR_COUNTRIES, so any
              // reader must parse that form.
              SessionCache.putString("SR_COUNTRIES",countriesResponse.getCountries().toString(),context);
            }

            @Override
            public void onFinish() {
              progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
              progressDialog.dismiss();
              Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
            }
          }, lat, lng,new String[]{"RETRIEVE_COUNTRIES"});

    }

  private void saveLocalePref(String locale) {
    // Raises a static flag for other code to read, before the preference itself is written.
    AppConstants.localeChanged = true;

    SharedPreferences shrdPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    SharedPreferences.Editor editor = shrdPrefs.edit();
    editor.putString("MelraRa_Locale", locale);
    // commit() writes synchronously, so the value is persisted before the locale is applied.
    editor.commit();
  }

  private void updateLocale(String locale) {
    Locale myLocale = new Locale(locale);
    Resources res = context.getResources();
    DisplayMetrics dm = res.getDisplayMetrics();
    Configuration conf = res.getConfiguration();
    // Changes the resources configuration of this context and pushes it back with
    // updateConfiguration, so strings loaded afterwards use the new language.
    conf.locale = myLocale;

    LanguageUtils.saveLanguage(locale);
    res.updateConfiguration(conf, dm);

    // The broadcast lets other registered components react to the locale switch.
    Intent intent = new Intent("com.melrara.driver.LOCALE_CHANGED");
    context.sendBroadcast(intent);
  }

    @Override
    public void onBindViewHolder(LanguageViewHolder languageViewHolder, int i) {
        final LanguageFluency language = languages.get(i);
        languageViewHolder.titleView.setText(language.getName());
        languageViewHolder.languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The analytics event name carries the code upper-cased; for example, "ne" gives
                // APP_SR_LAN_NE.
                tracker.logButtonPress("APP_SR_LAN_"+language.getCode().toUpperCase());
                registrationService.logLanguage(language.getCode(),SessionCache.getString("APP_VERSION",context));
                // The raw code is cached before normalisation, so SR_LANGUAGE may hold "np" while
                // the locale preference holds "ne".
                SessionCache.putString("SR_LANGUAGE",language.getCode(),context);
                applyLocaleAndContinue(language.getCode());

            }
        });
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.srr_login_language_item, viewGroup, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        LinearLayout languageButton;

        public LanguageViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tv);
            languageButton = view.findViewById(R.id.btn);

        }

    }

}
