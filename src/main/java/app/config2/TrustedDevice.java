package app.config2;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The LCTrusted device side the identity tasks read (written from its callers): the SDK's
 * configuration file in the app's assets, the device identifier, and the stored identity certificate.
 * The configuration file is not in the tree; without it loadConfig answers false, the package check
 * fails and no value is found.
 */
public class TrustedDevice {

    static final String CONFIG_FILE = "lc_trusted_sdk.json";

    private static TrustedDevice instance;

    private JSONObject config;

    public static synchronized TrustedDevice getInstance() {
        if (instance == null) instance = new TrustedDevice();
        return instance;
    }

    public boolean loadConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            byte[] bytes = new byte[in.available()];
            int read = in.read(bytes);
            config = new JSONObject(new String(bytes, 0, Math.max(read, 0), "UTF-8"));
            JustPayConfig.baseUrl = config.optString("base_url", "");
            JustPayConfig.packageName = config.optString("package_name", "");
            return true;
        } catch (Exception e) {
            config = null;
            return false;
        }
    }

    public boolean isPackageValid(Context context) {
        if (config == null && !loadConfig(context)) return false;
        return !JustPayConfig.packageName.isEmpty() && JustPayConfig.packageName.equals(context.getPackageName());
    }

    public String getUrl(Context context) {
        if (config == null) loadConfig(context);
        return JustPayConfig.baseUrl;
    }

    public String getJsonValue(String key, Context context) {
        if (config == null && !loadConfig(context)) return null;
        return config.optString(key, null);
    }

    public String getDeviceIdentifier(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    public Certificate getCertificate(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return keyStore.getCertificate(alias);
        } catch (Exception e) {
            return null;
        }
    }
}
