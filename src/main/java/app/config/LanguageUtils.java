/*
 * Stores the chosen language code in the application's default shared preferences under
 * "app_language_id". A language is applied by changing the default Locale and the resource
 * configuration of a given context. Saving and applying are separate steps: saveLanguage does not
 * apply the language, and changeLanguage does not save it. getLanguage falls back to "en" when
 * nothing is stored.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Locale;

public class LanguageUtils {
    /**
     * The context argument is ignored; the application's own context is always used.
     */
    private static SharedPreferences getPrefs(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(
                com.melrara.driver.MelraRaApplication.getInstance().getApplicationContext()) != null) {
            return PreferenceManager.getDefaultSharedPreferences(
                    com.melrara.driver.MelraRaApplication.getInstance().getApplicationContext());
        } else {
            return null;
        }
    }


    public static String getLanguage() {
        return getPrefs(com.melrara.driver.MelraRaApplication.getInstance().getApplicationContext())
                .getString("app_language_id", "en");
    }

    public static void changeLanguage(Context context, String aLanguage) {
        Log.i("LANGUAGE_SPECIAL", aLanguage);
        applyLanguage(context, aLanguage);
    }

    public static boolean applyLanguage(Context context, String aLanguage) {
        return updateLocale(context, aLanguage);
    }

    public static void saveLanguage(String aLanguage) {
        SharedPreferences.Editor editor =
                getPrefs(com.melrara.driver.MelraRaApplication.getInstance().getApplicationContext())
                        .edit();
        editor.putString("app_language_id", aLanguage);
        editor.apply();
    }

    private static boolean updateLocale(Context context, String aLanguage) {
        // Takes a bare language code such as "en", with no country part.
        Locale newLocale = new Locale(aLanguage);
        Locale.setDefault(newLocale);
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        context.createConfigurationContext(config);
        config.locale = newLocale;
        // Updates the resources in place, so strings loaded from them afterwards use the new
        // locale. The method always returns true.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return true;
    }
}
