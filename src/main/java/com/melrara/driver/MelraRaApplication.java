/*
 * Sets up the driver app when the process starts: analytics and deep-link SDKs, shared state in
 * AppState, six broadcast receivers and the SendBird calling client. The instance is also kept in
 * a static field for global access. Platform broadcasts (connectivity, location providers) and
 * app-defined actions are registered through two helpers that pass different export flags
 * depending on the Android version.
 */
package com.melrara.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;

import app.analytics.AppConstants;
import app.config.AppState;
import app.config.ServiceHandler;
import app.config.DimensionHolder;
import app.config.LanguageUtils;
import app.mqtt.DriverMqttService;
import app.mqtt.GpsAccuracyReceiver;
import app.mqtt.GpsStateReceiver;
import app.mqtt.NetworkStateReceiver;
import app.mqtt.NoDataReceiver;
import app.mqtt.NoGpsReceiver;
import calls.SendBirdManager;

import com.melrara.driver.config.mqtt.MqttManager;

import io.branch.referral.Branch;

import base.BaseApplication;

public class MelraRaApplication extends BaseApplication {
    /**
     * Assigned in onCreate, so it is null before that runs.
     */
    public static MelraRaApplication instance;

    // Receivers for various events
    private final BroadcastReceiver connectivityReceiver = new NetworkStateReceiver();
    private final BroadcastReceiver providerChangedReceiver = new GpsStateReceiver();
    private final BroadcastReceiver noGpsErrorReceiver = new NoGpsReceiver();
    private final BroadcastReceiver gpsAccuracyErrorReceiver = new GpsAccuracyReceiver();
    private final BroadcastReceiver noDataErrorReceiver = new NoDataReceiver();
    /**
     * Listens for whatever action string MqttManager.getBroadcastAction() returns, not a fixed
     * literal.
     */
    private final BroadcastReceiver mqttReceiver = new DriverMqttService();

    /**
     * Returns null if called before onCreate has assigned the field.
     */
    public static synchronized MelraRaApplication getInstance() {
        return instance;
    }

    /** Registers all the necessary receivers for the application */
    private void registerReceivers() {
        // Register receivers, specifying the exported behavior where needed
        registerFilteredReceiver(
            connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        registerFilteredReceiver(
            providerChangedReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        // These three actions are app-defined strings, so they go through the not-exported helper.
        registerInternalReceiver(
            noGpsErrorReceiver, new IntentFilter("com.melrara.driver.NO_GPS_ERROR"));
        registerInternalReceiver(
            gpsAccuracyErrorReceiver, new IntentFilter("com.melrara.driver.GPS_ACCURACY_ERROR"));
        registerInternalReceiver(
            noDataErrorReceiver, new IntentFilter("com.melrara.driver.NO_DATA_ERROR"));
        registerInternalReceiver(mqttReceiver, new IntentFilter(MqttManager.getBroadcastAction()));
    }

    /**
     * On API 33 (TIRAMISU) and above, RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
     * this app. Below 33, the two-argument overload is used because that flag does not exist
     * there.
     */
    private void registerInternalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    private void registerFilteredReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Both conditions must hold. For example, a device on API 34 with a targetSdkVersion of 33
        // falls through to the two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && getApplicationInfo().targetSdkVersion >= 34) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }


    public void restartApp(Context context) {
        // Despite the method name, this only reapplies the currently stored language to the given
        // context.
        LanguageUtils.changeLanguage(context, LanguageUtils.getLanguage());
    }

    @Override
    public void onCreate() {
        // Registered before the base class's onCreate runs.
        ActivityLifecycleCallback.register(this);
        super.onCreate();
        // Set after super.onCreate(), so anything reached from the base onCreate that calls
        // getInstance() still gets null.
        instance = this;

        // Initialize other components and configurations
        Branch.getAutoInstance(this);
        // Credentials are set before getDefaultInstance below, so the default instance is created
        // with them.
        CleverTapAPI.changeCredentials(AppConstants.appKey, AppConstants.appVersionCode);
        CleverTapAPI.setDebugLevel(3);
        CleverTapAPI.getDefaultInstance(getApplicationContext());
        AppState.dimensions = new DimensionHolder();
        // Replaces any existing AppState holders with fresh objects before the receivers start
        // delivering events.
        AppState.serviceHandler = new ServiceHandler();
        // Register all receivers
        registerReceivers();

        // Initialize SendBird
        SendBirdManager.initSendBird(this, "YOUR_SENDBIRD_APP_ID");
    }
}
