/*
 * Base activity for the driver app's screens. It connects MQTT with the broker, driver id and key
 * cached in SessionCache, and registers receivers for MQTT events, push messages and location
 * problems. It turns those events into dialogs and snackbars shown here, or into empty hook
 * methods that extending screens override. Device health (location mode, stale fixes, data and
 * accuracy problems) flows through the four slots of AppState.dimensions, whose listener joins
 * them into a four-character code that picks the snackbar. Health notifications use lastHealthKey,
 * snackBarShown and the stored dialogs to avoid repeating an alert, and can force the driver
 * offline or log out. The class also sends chat over the shared static chatSocket, hands
 * navigation to Google Maps behind the overlay permission, and logs out by clearing MQTT, the call
 * service and SessionCache before opening LaunchActivity.
 */
package com.melrara.driver.activity;

import app.api.ChatService;
import app.api.DriverShiftRepository;
import app.api.LoginService;
import app.api.QrPaymentService;
import app.api.SendBirdCallApi;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.callback.ImageLoadListener;
import app.config.AppState;
import app.config.BiddingAcceptance;
import app.config.ServiceHandler;
import app.config.DimensionHolder;
import app.config.MockLocationDialog;
import app.config.SnackbarHelper;
import app.imageupload.CallCenterDialog;
import app.imageupload.FoodInstructionsSheet;
import app.location.LocationState;
import app.location.NotificationHelper;
import app.log.LogEvent;
import app.log.LogMetadataEntry;
import app.mqtt.DriverMqttService;
import app.prefs.SessionCache;
import location.LocationStore;
import app.tracking.AnalyticsLogger;
import app.trip.state.TripStateManager;
import adapters.HealthAlertAdapter;
import calls.SendBirdManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.Multihire.MultiJobSplashActivity;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.activity.driver_loyalty.DriverLoyaltyMainActivity;
import com.melrara.driver.activity.driverfatigue.FatigueAlertActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceTripHistoryDetailActivity;
import com.melrara.driver.activity.trip.TripRequestingActivity;
import com.melrara.driver.activity.v_inspection.VInspectionHomeActivity;
import com.melrara.driver.config.chat.WebSocketService;
import com.melrara.driver.config.mqtt.MQTTService;
import com.melrara.driver.config.mqtt.MqttLogger;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.java_websocket.client.WebSocketClient;

/**
 * Extends AppCompatActivity, so the support fragment manager, toolbar and AppCompat dialogs used
 * below are available. The methods with empty bodies are the points an extending screen overrides
 * to react to events.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * These are values of the "type" extra in com.melrara.driver.MQTT_EVENT broadcasts.
     * mqttEventReceiver compares the incoming type against each field in turn, so two fields
     * sharing a value would make the later branch unreachable.
     */
    public static int tripCancelType = 1;
    public static int tripRequestType = 2;
    public static int dhEnabledType = 3;
    public static int tripAssignedType = 8;

    /**
     * The 100-range types cover driver status, admin logout, health and connection events. The 600
     * and 700 ranges carry distances and location problems.
     */
    public static int onlineStatusType = 100;
    public static int offlineReasonType = 101;
    public static int adminLogoutType = 102;
    public static int healthNotifyType = 103;
    public static int connectionLostType = 104;
    public static int passengerAcceptType = 105;

    public static int tripDistanceType = 600;
    public static int pickupDistanceType = 601;
    public static int dropoffDistanceType = 603;
    public static int dataErrorType = 602;
    public static int gpsErrorType = 700;
    public static int locationErrorType = 701;

    /**
     * Shared TripStateManager singleton, bound to this activity in onCreate. Its pending count and
     * fare type gate navigation, the floating widget, fatigue alerts and tip banners.
     */
    public TripStateManager tripInfo;
    /**
     * The food-instruction sheet opened from the toolbar. showHailSheet dismisses it before
     * storing a replacement, so only one sheet is open from this activity.
     */
    public FoodInstructionsSheet hailSheet;

    /**
     * Alert shown by showHealthAlertDialog. It is kept so later health messages can tell whether
     * it is still on screen and dismiss it.
     */
    private AlertDialog unhealthyDialog;
    /**
     * noMqttDialog holds the connection-lost alert from showHealthServiceAlert; closing it through
     * dismissNoMqttDialog also puts the driver back in shift. fakeGpsDialog is only checked and
     * dismissed in this class.
     */
    private Dialog fakeGpsDialog, noMqttDialog;

    /**
     * Set once the driver acknowledges a health alert that carries snackbar details. Together with
     * unhealthyDialog it counts as "an alert is visible" in the duplicate-key checks of
     * handleHealthNotification, and it is reset when health clears.
     */
    private boolean snackBarShown = false;

    /**
     * Destination of the last navigation request. It is kept so onActivityResult can launch
     * navigation once the overlay permission screen returns.
     */
    private double navLatitude = 0;
    private double navLongitude = 0;

    /**
     * Read from SessionCache in onCreate and again on every onResume, so a key stored after this
     * screen was created is used on the next resume.
     */
    private String mqttBrokerUrl, driverId, mqttHashedKey;

    protected String[] sampleItems = {"Item 1", "Item 2", "Item 3", "Item 4", "Item 5"};

    /**
     * Set by the Home key or onUserLeaveHint and written as is_app_minimized in onPause. onResume
     * clears both the field and the stored value.
     */
    private boolean appMinimized = false;
    /**
     * Static, so it reflects whichever extending activity last ran onStart or onStop.
     */
    public static boolean appForeground = false;


    /**
     * Shared chat socket used by the send methods below. It is read but never created in this
     * class; while it is null the send methods end in their catch blocks.
     */
    public static WebSocketClient chatSocket;

    /**
     * Key of the last health notification that was acted on. A repeat of the same key is ignored
     * while an alert or snackbar is visible.
     */
    private String lastHealthKey = "";

    /**
     * Hook for locationErrorType events, called with the lat and lng extras; empty here.
     */
    public void onLocationErrorDetected(double latitude, double longitude) {

    }

    public void onOnlineStatusChanged(boolean isOnline) { }

    /**
     * Called for adminLogoutType. The default logs the driver out, so an override that does not
     * call super keeps the session.
     */
    public void onAdminLogout() {
        Log.d("DLOG", "MQTTDriverAdminLogout");
        logoutDriver();
    }

    public void onOfflineRequested(boolean isForceOffline, String offlineReason) { }

    /**
     * Reads the MQTT settings and connects when a key is stored, then binds the trip manager and
     * installs two listeners on app-wide state. It finishes with checkLocationMode, so the error
     * listener receives the current location state once at start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        mqttBrokerUrl = SessionCache.getString("mqtt_broker_url", this);
        driverId = SessionCache.getString("Id", this);
        mqttHashedKey = SessionCache.getString("mqtt_hashed_key", this);


        // The trailing + is the MQTT single-level wildcard, so each subscription matches any one
        // subtopic under notify for this driver, such as drivers/42/notify/trip.
        String topic = "drivers/" + driverId + "/notify/+";
        String topic2 = "secure/driver/job/" + driverId + "/notify/+" ;
        String[] topicsList = {topic, topic2};

        MQTTService.packageName = "com.melrara.driver";
        MqttLogger.setLogLevel(MqttLogger.LogLevel.DEBUG);
        // With an empty stored key no connection is made here; onResume repeats this block with
        // freshly read values.
        if (!mqttHashedKey.equals("")) {
            MqttManager.connect(this, mqttBrokerUrl, driverId, driverId, mqttHashedKey, 2, true, topicsList);
        }  else {
            Log.i ("MQTT Password Empty", "MQTT Password Empty");
        }

        // The singleton is rebound each time an extending activity is created, so it refers to the
        // most recently created one.
        tripInfo = TripStateManager.getInstance();
        tripInfo.setActivity(this);

        MockLocationDialog.showMockLocationAlert(this, this, driverId);

        // Each connectivity change is passed to applyMockLocationState.
        AppState.serviceHandler.setListener(new ServiceHandler.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean connected) {
                applyMockLocationState(connected);
            }
        });

        // The current AppState.isReady value is applied right away, so the mock-location dialog
        // matches the state before any change arrives.
        applyMockLocationState(AppState.isReady);

        // The four dimension slots act as health flags. The listener joins them as text in slot
        // order, so width 0, height 1 and margins 0 and 0 give the code "0100". The hook sees
        // every code first, then the switch picks the snackbar.
        AppState.dimensions.setListener(new DimensionHolder.DimensionListener() {
            @Override
            public void onDimensionsChanged(int widthPx, int heightPx, int marginLeftPx, int marginTopPx) {
                try {
                    // Hides any visible Sneaker banner before the new code is handled, including
                    // the "0000" case.
                    if (SnackbarHelper.sneaker != null) SnackbarHelper.sneaker.hide();
                    Log.d("ERR_LOG", "" + widthPx + heightPx + marginLeftPx + marginTopPx);
                    String errorCode = "" + widthPx + heightPx + marginLeftPx + marginTopPx;
                    // Runs before the switch, so an extending screen is told about every code,
                    // including ones such as "0011" that have no case below.
                    processErrorCode(errorCode);

                    // Each listed code first dismisses SnackbarHelper.dialog if it is showing,
                    // then shows the snackbar for that code with a Settings action. "0010" and
                    // "0100" share the accuracy text, and "1110" and "1001" share the all-problems
                    // text.
                    switch (errorCode) {
                        case "0001":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_gps_1), "Settings", "0001");
                            break;
                        case "0010":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_loc_accuracy_1), "Settings", "0010");
                            break;
                        case "0100":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_loc_accuracy_1), "Settings", "0100");
                            break;
                        case "1000":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_data_1), "Settings", "1000");
                            break;
                        case "1100":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_data_gps_2), "Settings", "1100");
                            break;
                        case "0110":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_accu_gps_2), "Settings", "0110");
                            break;
                        case "1010":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_data_accu_2), "Settings", "1010");
                            break;
                        case "1110":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_all_2), "Settings", "1110");
                            break;
                        case "1001":
                            if (SnackbarHelper.dialog != null && SnackbarHelper.dialog.isShowing()) {
                                SnackbarHelper.dialog.dismiss();
                                Log.d("ERR_LOG", "dialog instance is NOT null");
                            }
                            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_all_2), "Settings", "1001");
                            break;
                        // "0000" means no flag is set, so the open dialog is only dismissed and no
                        // snackbar is shown.
                        case "0000":
                            if (SnackbarHelper.dialog != null) {
                                if (SnackbarHelper.dialog.isShowing()) {
                                    SnackbarHelper.dialog.dismiss();
                                    Log.d("ERR_LOG", "dialog instance is NOT null");
                                } else {
                                    Log.d("ERR_LOG", "dialog instance is null");
                                }
                            }
                            break;
                    }
                } catch (Exception ex) {
                    // Resource and snackbar errors are logged here and do not propagate out of the
                    // listener.
                    Log.d("ERR_LOG", "Exception: " + ex);
                }
            }
        });

        // Feeds the current location mode into the second dimension slot, so the listener above
        // runs with real state once.
        checkLocationMode(this);
    }

    /**
     * Routes chat broadcasts by the version extra and the type extra: type 1 carries one message
     * and any other type carries a list. Intents without a version extra are dropped, and a
     * version other than 1 or 2 does nothing.
     */
    private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || !intent.hasExtra("version")) return;
            Log.i("CHAT", "BroadcastReceiver");
            int version = intent.getExtras().getInt("version");
            int type = intent.getExtras().getInt("type");
            if (version == 1) {
                if (type == 1) {
                    ChatUserMessage chatMessage = (ChatUserMessage) intent.getSerializableExtra("message");
                    onChatMessageReceived(chatMessage);
                } else {
                    ArrayList<ChatUserMessage> chatMessage = (ArrayList<ChatUserMessage>) intent.getSerializableExtra("message");
                    onChatMessagesReceived(chatMessage);
                }
            } else if (version == 2) {
                if (type == 1) {
                    ChatUserMessageV2 chatMessage = (ChatUserMessageV2) intent.getSerializableExtra("message");
                    onChatMessageV2Received(chatMessage);
                } else {
                    ArrayList<ChatUserMessageV2> chatMessage = (ArrayList<ChatUserMessageV2>) intent.getSerializableExtra("message");
                    onChatMessagesV2Received(chatMessage);
                }
            }
        }
    };

    /**
     * Registered for LOCATION_PROBLEMS. Both type 1 and type 2 call
     * NotificationHelper.isServiceRunning for the floating widget service.
     */
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getInt("type") == 1) {
                NotificationHelper.isServiceRunning(BaseActivity.this, MelraRaFloatingViewService.class);
            } else if (intent.getExtras().getInt("type") == 2) {
                NotificationHelper.isServiceRunning(BaseActivity.this, MelraRaFloatingViewService.class);
            }
        }
    };

    /**
     * Dispatches MQTT_EVENT broadcasts by their type extra, either to a hook or to handling done
     * here. A type that matches none of the constants is ignored.
     */
    private BroadcastReceiver mqttEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras().getInt("type") == tripCancelType) {
                onTripCancelled(intent.getExtras().getInt("trip_id"), intent.getExtras().getString("cancellation_type"));
            } else if (intent.getExtras().getInt("type") == tripRequestType) {
                Log.i("TRIP_CHANGE", "1- " + BaseActivity.tripRequestType);
                // The request arrives as a serialized TripDetailsSummaryResponse under
                // TRIP_REQ_DETAILS.
                onTripRequestDetails((TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS"));
            } else if (intent.getExtras().getInt("type") == dhEnabledType) {
                onDhStatusChanged(intent.getExtras().getBoolean("dh_enabled"));
            } else if (intent.getExtras().getInt("type") == dataErrorType) {
                showDataErrorDialog();
            } else if (intent.getExtras().getInt("type") == gpsErrorType) {
                showGpsAccuracyError();
            } else if (intent.getExtras().getInt("type") == locationErrorType) {
                onLocationErrorDetected(intent.getExtras().getDouble("lat"), intent.getExtras().getDouble("lng"));
            } else if (intent.getExtras().getInt("type") == onlineStatusType) {
                onOnlineStatusChanged(intent.getExtras().getBoolean("status"));
            } else if (intent.getExtras().getInt("type") == offlineReasonType) {
                onOfflineRequested(intent.getExtras().getBoolean("status"), intent.getExtras().getString("reason"));
            } else if (intent.getExtras().getInt("type") == adminLogoutType) {
                Log.d("DLOG", "MQTT_DRIVER_ADMIN_LOGOUT received ");
                onAdminLogout();
            } else if (intent.getExtras().getInt("type") == tripDistanceType) {
                onTripDistanceUpdate(intent.getExtras().getDouble("distance"));
            } else if (intent.getExtras().getInt("type") == dropoffDistanceType) {
                onDropoffDistanceUpdate(intent.getExtras().getDouble("distance"));
            } else if (intent.getExtras().getInt("type") == pickupDistanceType) {
                onPickupDistanceUpdate(intent.getExtras().getDouble("distance"));
            } else if (intent.getExtras().getInt("type") == healthNotifyType) {
                // While the trip-request screen is visible, health alerts are not shown and the
                // fake-GPS and health dialogs are closed instead. In both cases the
                // connection-lost alert is then dismissed, which also sends the shift IN update if
                // it was showing.
                if (!TripRequestingActivity.isActivityVisible) {
                    handleHealthNotification(intent);
                } else {
                    dismissFakeGpsDialog();
                    dismissUnhealthyDialog();
                }
                dismissNoMqttDialog();
            } else if (intent.getExtras().getInt("type") == connectionLostType) {
                Log.d("ERR_LOG", "onReceive reason: " + intent.getExtras().getString("reason"));
                try {
                    // Builds the connection-lost alert content in the same title, content and
                    // cdn_link shape as a health body, with an empty link and a blank second
                    // content line.
                    JSONObject contentObject = new JSONObject();
                    contentObject.put("cdn_link", "");
                    JSONArray titleJ = new JSONArray();
                    titleJ.put(getResources().getString(R.string.mqtt_connection_lost_title));
                    contentObject.put("title", titleJ);
                    JSONArray contentJ = new JSONArray();
                    contentJ.put(getResources().getString(R.string.mqtt_connection_lost_text));
                    contentJ.put("");
                    contentObject.put("content", contentJ);

                    // A missing kill-switch value counts as "true". Boolean.parseBoolean accepts
                    // only "true" in any letter case, so any other stored text turns the switch
                    // off and allows the alert.
                    String temp = SessionCache.getString("health_service_kill_switch", BaseActivity.this);
                    if (temp == null) {
                        temp = "true";
                    }
                    boolean isKillSwitch = Boolean.parseBoolean(temp);
                    Log.d("BaseActivity", "mqttNoticeReceiver isKillSwitch: " + isKillSwitch);

                    // An alert that is already showing is closed when the reason is "check" or
                    // DimensionHolder.widthPx is 1. Closing it directly here does not send the
                    // shift IN update that dismissNoMqttDialog sends.
                    if (noMqttDialog != null && noMqttDialog.isShowing()) {
                        Log.d("ERR_LOG", "onReceive currentNoMQTTDialog: " + DimensionHolder.widthPx);
                        if (intent.getExtras().getString("reason").equals("check") || DimensionHolder.widthPx == 1) {
                            noMqttDialog.dismiss();
                        }
                    } else if (!isKillSwitch) {
                        // A new alert needs the kill switch off, a reason other than "check" and
                        // widthPx equal to 0. Showing it also forces the driver offline through
                        // showHealthServiceAlert.
                        if (!intent.getExtras().getString("reason").equals("check") && DimensionHolder.widthPx == 0) {
                            showHealthServiceAlert(contentObject, BaseActivity.this);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (intent.getExtras().getInt("type") == tripAssignedType) {
                // A trip assignment closes any open health alert.
                Log.d("DLOG", "MQTT_TRIP_ASSIGNED received ");
                dismissUnhealthyDialog();
            } else if (intent.getExtras().getInt("type") == passengerAcceptType) {
                Log.i("type", "MQTT_BIDDING_PASSENGER_ACCEPT " + passengerAcceptType);
                // The acceptance arrives as a serialized BiddingAcceptance under PassengerAccept.
                onPassengerAccepted((BiddingAcceptance) intent.getSerializableExtra("PassengerAccept"));
            }
        }
    };

    /**
     * Empty hook for passenger acceptance in bidding; override it to react.
     */
    public void onPassengerAccepted(BiddingAcceptance biddingAcceptance) {

    }


    /**
     * The three distance hooks receive the distance extra of tripDistanceType, dropoffDistanceType
     * and pickupDistanceType events.
     */
    public void onTripDistanceUpdate(double distance) {
    }

    public void onDropoffDistanceUpdate(double distance) {
    }

    public void onPickupDistanceUpdate(double distance) {
    }

    /**
     * Registered for GOT_FCM in onResume and removed in onDestroy.
     */
    private BroadcastReceiver fcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialogs need the screen (its window and theme); on a device this receiver's context is the screen.
            handleFcmMessage(BaseActivity.this, intent);
        }
    };

    /**
     * Handles one push message in a fixed order: the "911" restart, then the fail/success filter,
     * then tag-specific alerts, then JSON payloads by their type field. A missing tag or data
     * becomes empty text. A missing message makes message.equals throw, and the outer catch only
     * logs it.
     */
    public void handleFcmMessage(Context context, Intent intent) {
        try {
            Log.i("Message", "" + intent.getExtras().getString("message"));

            String message = intent.getExtras().getString("message");
            String title = intent.getExtras().getString("title");

            String tag = "";
            if (intent.getExtras().getString("tag") != null) {
                tag = intent.getExtras().getString("tag");
            }

            String data = "";
            if (intent.getExtras().getString("data") != null) {
                data = intent.getExtras().getString("data");
            }
            // The "911" message finishes this screen and starts SplashActivity; nothing else in
            // the intent is read.
            if (message.equals("911")) {
                try {
                    finish();
                    Intent intent1 = new Intent(this, SplashActivity.class);
                    startActivity(intent1);
                    Toast.makeText(context, "Restarted !!", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    Toast.makeText(context, "" + e.toString(), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                return;
            }

            Log.d("FCM", "FCM tag " + tag);
            Log.d("FCM", "FCM data " + data);

            // Data that is exactly "fail" or "success" ends handling here without any alert.
            if (data.equals("fail") || data.equals("success")) {
                Log.d("FCM", "FCM data 222 " + data);
                return;
            }

            if (tag.equals("FATIGUE")) { // only when no trip is pending and the data is JSON
                if (TripStateManager.getInstance().getPendingCount() != 0 || !isJsonValid(data))
                    return;

                // Missing fields leave 0 or empty text, and a failed minutes read keeps minutes at
                // 0 without losing hours. For example {"hours":0,"minutes":45} opens the alert
                // with 0 and 45, while {"hours":0} is dropped by the check below.
                String timeStr = "";
                int hours = 0;
                int minutes = 0;
                try {
                    JSONObject fatigueObject = new JSONObject(data);
                    timeStr = fatigueObject.has("time_str") ? fatigueObject.getString("time_str") : "";
                    hours = fatigueObject.has("hours") ? fatigueObject.getInt("hours") : 0;
                    try {
                        if (fatigueObject.has("minutes")) {
                            minutes = fatigueObject.getInt("minutes");
                        }
                    } catch (Exception ignored) {
                    }
                } catch (Exception ignored) {
                }
                if (hours <= 0 && minutes <= 0)
                    return;
                startActivity(FatigueAlertActivity.createIntent(context, hours, minutes, timeStr));
                return;
            } else if (tag.equals("DOCUMENT_EXPIRY")) {
                // Document-expiry and vehicle-inspection messages share one layout. Check closes
                // the dialog and opens the matching home screen with true, while OK only closes
                // it; the data is not read for these tags.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.gcm_notification_document);
                Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_gcm);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Button btn_check = (Button) dialog.findViewById(R.id.btn_check_gcm);
                btn_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startActivity(DocExpHomeActivity.createIntent(BaseActivity.this, true));
                    }
                });

                TextView tv_msg = dialog.findViewById(R.id.tv_message);
                tv_msg.setText(message);

                TextView tv_title = dialog.findViewById(R.id.tv_title);
                tv_title.setText(title);

                dialog.show();
                return;
            } else if (tag.equals("VEHICLE_INSPECTION")) {
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.gcm_notification_document);
                Button btn_ok = dialog.findViewById(R.id.btn_ok_gcm);
                btn_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                Button btn_check = (Button) dialog.findViewById(R.id.btn_check_gcm);
                btn_check.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        startActivity(VInspectionHomeActivity.createIntent(BaseActivity.this, true));
                    }
                });

                TextView tv_msg = dialog.findViewById(R.id.tv_message);
                tv_msg.setText(message);

                TextView tv_title = dialog.findViewById(R.id.tv_title);
                tv_title.setText(title);

                dialog.show();
                return;
            } else if (tag.equals("DRIVER_LOYALTY")) {
                // Loyalty messages need JSON data. Valid data falls through to the parsing block
                // below; invalid data is dropped silently.
                if (!isJsonValid(data))
                    return;
            } else {
                // For any other tag, data that is not a JSON object gets the generic
                // title-and-message dialog. JSON data falls through and is handled by its type
                // field.
                if (!isJsonValid(data)) {
                    Log.d("FCM_REC", "onFCMReceived ");
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.gcm_notification);
                    Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_gcm);
                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    TextView tv_msg = dialog.findViewById(R.id.tv_message);
                    tv_msg.setText(message);

                    TextView tv_title = dialog.findViewById(R.id.tv_title);
                    tv_title.setText(title);

                    dialog.show();

                    return;
                }
            }

            // Any JSON error here, including a missing required field, is swallowed and nothing is
            // shown. For example, an IMAGE payload without url shows no dialog.
            try {
                JSONObject jsonObject = new JSONObject(data);
                if (tag.equals("DRIVER_LOYALTY")) {
                    String loyaltyTitle = jsonObject.has("loyalty_title") ? jsonObject.getString("loyalty_title") : "";
                    String subTitle = jsonObject.has("sub_title") ? jsonObject.getString("sub_title") : "";
                    String des = jsonObject.has("description") ? jsonObject.getString("description") : "";
                    String bg = "";
                    String iconUrl = "";
                    // The image object must contain both bg and icon; otherwise the parse fails
                    // and no loyalty dialog appears.
                    if (jsonObject.has("image")) {
                        bg = jsonObject.getJSONObject("image").getString("bg");
                        iconUrl = jsonObject.getJSONObject("image").getString("icon");
                    }
                    String btnText = jsonObject.has("button_text") ? jsonObject.getString("button_text") : "";
                    showLoyaltyNotification(context,loyaltyTitle, subTitle,des,bg,iconUrl, btnText);
                } else if (jsonObject.has("type")) {
                    // A JSON payload without a type field, or with a type not listed below, shows
                    // nothing.
                    switch (jsonObject.getString("type")) {
                        case "IMAGE":
                            String imageTitle = jsonObject.getString("title");
                            String imageUrl = jsonObject.getString("url");

                            final Dialog dialog = new Dialog(context);
                            dialog.setContentView(R.layout.gcm_image_notification);
                            Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok_gcm);
                            btn_ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });

                            TextView tv_title = (TextView) dialog.findViewById(R.id.img_title);
                            tv_title.setText(imageTitle);

                            ImageView imageView = (ImageView) dialog.findViewById(R.id.image_to_load);
                            RequestOptions options = new RequestOptions();
                            options.fitCenter();

                            // The Glide request is tied to this activity rather than the passed
                            // context. It fits the image into the view, with the map placeholder
                            // shown until it loads.
                            RequestBuilder<Drawable> thumbnailRequest = Glide
                                    .with(this)
                                    .load(imageUrl)
                                    .apply(options)
                                    .placeholder(R.drawable.map_placeholder);
                            thumbnailRequest.into(imageView);
                            dialog.show();
                            break;

                        case "HEAT":

                            final Dialog dialogHeat = new Dialog(context);
                            dialogHeat.setContentView(R.layout.gcm_heat_notification);

                            String val1 = jsonObject.getString("heat_value");
                            String val2 = jsonObject.getString("heat_description");

                            Button btn_ok_heat = (Button) dialogHeat.findViewById(R.id.btn_ok_gcm);
                            btn_ok_heat.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogHeat.dismiss();
                                }
                            });

                            TextView tv_heat_value = (TextView) dialogHeat.findViewById(R.id.txt_heat_value);
                            tv_heat_value.setText(val1);

                            TextView tv_heat_description = (TextView) dialogHeat.findViewById(R.id.txt_heat_description);
                            tv_heat_description.setText(val2);

                            dialogHeat.show();
                            break;

                        case "BOOST":

                            final Dialog dialogBoost = new Dialog(context);
                            dialogBoost.setContentView(R.layout.gcm_boost_notification);

                            String val3 = jsonObject.getString("boost_value");
                            String val4 = jsonObject.getString("boost_description");

                            Button btn_ok_boost = (Button) dialogBoost.findViewById(R.id.btn_ok_gcm);
                            btn_ok_boost.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogBoost.dismiss();
                                }
                            });

                            TextView tv_boost_value = (TextView) dialogBoost.findViewById(R.id.txt_boost_value);
                            tv_boost_value.setText(val3);

                            TextView tv_boost_description = (TextView) dialogBoost.findViewById(R.id.txt_boost_description);
                            tv_boost_description.setText(val4);

                            dialogBoost.show();
                            break;

                        case "TIP":
                            // A tip banner is skipped while any trip is pending. This return
                            // leaves handleFcmMessage entirely, not just the switch.
                            if (TripStateManager.getInstance().getPendingCount() != 0)
                                return;

                            Sneaker s = Sneaker.with(this);
                            LayoutInflater inflater1 = getLayoutInflater();
                            View view = inflater1.inflate(R.layout.push_base, null);

                            TextView miss_call_action = (TextView) view.findViewById(R.id.txt_missed_title);
                            TextView miss_call_des = (TextView) view.findViewById(R.id.txt_missed_des);
                            TextView ok = (TextView) view.findViewById(R.id.btn_ok_real);

                            ok.setText(getResources().getString(R.string.okay_upper));

                            LinearLayout ok_button = (LinearLayout) view.findViewById(R.id.btn_missed_ok);
                            // trip_id is read when OK is tapped, as a double truncated to int, so
                            // 5123.0 becomes 5123. A missing id makes the tap do nothing.
                            ok_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        Intent intent = new Intent(BaseActivity.this, FinanceTripHistoryDetailActivity.class);
                                        Log.d("FCM", "FCM tripid " + jsonObject.getDouble("trip_id"));
                                        Log.d("FCM", "FCM tripid " + (int) jsonObject.getDouble("trip_id"));
                                        intent.putExtra("trip_id", (int) jsonObject.getDouble("trip_id"));
                                        startActivity(intent);
                                    } catch (Exception ex) {

                                    }
                                }
                            });

                            miss_call_action.setText(title);

                            miss_call_des.setText(message);

                            // The custom banner hides itself after 4000 ms.
                            s.setDuration(4000);
                            s.autoHide(true);

                            s.sneakCustom(view);
                            break;
                    }
                }
            } catch (Exception ignored) {
            }

        } catch (Exception ex) {
            Log.i("FCM", "" + ex.toString());
        }
    }

    /**
     * Shows the loyalty dialog with the passed texts, plus background and badge images loaded with
     * fit-center. Bundled placeholders are shown while the images load.
     */
    private void showLoyaltyNotification(Context context, String title, String heading, String des, String bgImg, String iconImg, String ctaBtnText){
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(com.melrara.driver.nepal.R.layout.driver_loyality_notification_fragment,(ViewGroup) findViewById(com.melrara.driver.nepal.R.id.grp));
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setView(layout);

        AlertDialog alertDialog1 = alertDialog.create();

        ImageView close_iv = (ImageView)layout.findViewById(com.melrara.driver.nepal.R.id.close_iv);
        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
            }
        });

        TextView title_tv = layout.findViewById(com.melrara.driver.nepal.R.id.top_title_tv);
        title_tv.setText(title);
        TextView heading_tv = layout.findViewById(com.melrara.driver.nepal.R.id.heading_tv);
        heading_tv.setText(heading);
        TextView des_tv = layout.findViewById(com.melrara.driver.nepal.R.id.des_tv);
        des_tv.setText(des);

        ImageView bgImgIV = layout.findViewById(com.melrara.driver.nepal.R.id.bg_iv);
        ImageView iconImgIV = layout.findViewById(com.melrara.driver.nepal.R.id.badge_iv);

        RequestOptions options = new RequestOptions();
        options.fitCenter();

        RequestBuilder<Drawable> bgImgThumbnailRequest = Glide
                .with(this)
                .load(bgImg)
                .apply(options)
                .placeholder(R.drawable.dl_welcome_bg);
        bgImgThumbnailRequest.into(bgImgIV);


        RequestBuilder<Drawable> iconImgThumbnailRequest = Glide
                .with(this)
                .load(iconImg)
                .apply(options)
                .placeholder(R.drawable.dl_gold_badge);
        iconImgThumbnailRequest.into(iconImgIV);

        MaterialButton show_btn = layout.findViewById(com.melrara.driver.nepal.R.id.show_btn);
        show_btn.setText(ctaBtnText);
        // The call-to-action opens the loyalty screen and finishes this one.
        show_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BaseActivity.this, DriverLoyaltyMainActivity.class);
                startActivity(intent);
                 finish();
            }
        });

        // Window settings are applied after create() and before show(), giving full width, wrapped
        // height and centered placement on a transparent background.
        alertDialog1.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        Window window = alertDialog1.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        alertDialog1.show();

    }

    /**
     * Back presses are swallowed because super is not called. An extending screen must override
     * this to allow leaving with the back key.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Builds an error LogEvent tagged MQTT with the app version as versionName_versionCode, such
     * as 3.2_120, and sends it through LoginService.login. The result is only logged.
     */
    public void reportRuntimeException(Context context, int trip_id, String fullObjectStr, ArrayList<LogMetadataEntry> metaDataList) {
        String version = "";

        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName + "_" + pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        LogEvent eventObj = new LogEvent();
        eventObj.setAppVersion(version);
        // An empty driver id is sent as 0. Any other non-numeric id makes Integer.parseInt throw
        // out of this method.
        eventObj.setDriverId(Integer.parseInt(SessionCache.getDriverId(context).equals("") ? "0" : SessionCache.getDriverId(context)));
        eventObj.setLogLevel("error");
        eventObj.setLogMetadata(metaDataList);
        eventObj.setTrace(fullObjectStr);
        eventObj.setOperation("MQTT");
        eventObj.setMessage("Runtime exception");
        eventObj.setTripId(trip_id);

        new LoginService(context).login(new Callback<String>() {
            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String response) {
                Log.i("LOG", response);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String message) {
                Log.i("LOG", message);
            }
        }, eventObj);
    }

    /**
     * Receivers are registered in onResume but removed only here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventReceivers();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // KEYCODE_HOME marks the app as minimized so that onPause records it.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            appMinimized = true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records minimization, then starts the floating widget service when a driver is logged in,
     * unless the shift-status-2, no-pending-trip case holds.
     */
    @Override
    protected void onPause() {
        if (appMinimized)
            SessionCache.putString("is_app_minimized", "true", this);

        try {
            // Shift status 2 is stored after any shift response other than IN (see
            // sessionCallback). The widget starts unless the status is 2 and no trip is pending;
            // for example, status 1 with no trips still starts it. Errors are caught, so
            // super.onPause still runs.
            boolean stateA = ShiftStatusCache.getInstance(this).getShiftStatus() == 2;
            if (!((stateA && tripInfo.getPendingCount() == 0)) && !SessionCache.getDriverId(this).isEmpty()) {
                if (!NotificationHelper.isServiceRunning(BaseActivity.this, MelraRaFloatingViewService.class)) {
                    startService(new Intent(BaseActivity.this, MelraRaFloatingViewService.class));
                }
            }
        } catch (Exception ex) { }

        super.onPause();
    }

    /**
     * Registers receivers and checks time sync, the widget, power saver and background location.
     * It then refreshes the call-service login and reconnects MQTT before calling super.
     */
    @Override
    protected void onResume() {
        appMinimized = false;
        SessionCache.putString("is_app_minimized", "false", this);

        registerEventReceivers();

        // A non-empty check_time_sync flag calls openDateSettings, which opens date settings only
        // when automatic time is off.
        if (!SessionCache.getString("check_time_sync", this).equals(""))
            openDateSettings();

        try {
            // getRunningTasks(1) gives the top task; unless its top activity is the Multihire
            // screen, a stopwidget broadcast is sent. An empty list throws, and the error is
            // ignored.
            ActivityManager mngr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
            ComponentName comp = taskList.get(0).topActivity;
            Log.i("MAYDAY", "1 " + comp.getClassName());
            if (!comp.getClassName().equals("com.melrara.driver.activity.Multihire.MultihireActivity")) {
                Intent intent = new Intent("com.melrara.driver.UPDATE_WIDGET");
                intent.putExtra("stopwidget", true);
                sendBroadcast(intent);
            }
        } catch (Exception ex) {

        }

        try {
            PowerManager powerManager = (PowerManager) getSystemService(this.POWER_SERVICE);
            // In power-saver mode an alert appears whose OK opens battery saver settings with
            // request code 200, which onActivityResult passes to super.
            if (powerManager.isPowerSaveMode()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                builder.setTitle("Power Saver Alert")
                        .setMessage("Please turn off power saver for better app performance.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                startActivityForResult(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS), 200);
                            }
                        });
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }

            if (!SessionCache.getString("allow_all_the_time_check", BaseActivity.this).equals("")) {
                // -1 is PackageManager.PERMISSION_DENIED. The dialog sends the driver to this
                // app's details settings to grant background location.
                int bgPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                Log.i("LMPQ", bgPermission + "");
                if (bgPermission == -1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
                    builder.setTitle("Set Location To (Allow all the time)")
                            .setMessage("Please Select permissions -> location -> Allow all the time for best service")
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        } catch (Exception ex) {

        }

        String name = SessionCache.getString("driver_profile_name", this);
        // userId always carries the d_ prefix, so only an empty FCM token skips authentication.
        String userId = "d_" + SessionCache.getDriverId(this);
        String fcmkey = SessionCache.getString("FCM_TOKEN_ID", this);

        Log.i("BINGO", "fcmkey " + fcmkey);

        if (!userId.equals("") && !fcmkey.equals(""))
            SendBirdManager.authenticateUser(userId, fcmkey);

        try {
            // The call-profile update repeats on each resume until one call succeeds. Success
            // stores the registered flag, so a failure is retried next time.
            if (SessionCache.getString("send_bird_nickname_registered", this).equals("")) {

                String baseUrl = SendBirdManager.platformApiUrl();
                Log.i("BINGO", "sendBirdBaseUrl " + baseUrl);

                // The profile image URL is the stored base prefix followed by the stored image
                // path.
                String profile_img = SessionCache.getString("noimage_base", BaseActivity.this) +  SessionCache.getString("driver_profile_image", BaseActivity.this);
                new SendBirdCallApi(BaseActivity.this, baseUrl).updateCallDetails(new Callback() {
                    @Override
                    public void onSessionEnded() {

                    }

                    @Override
                    public void onError(String message) {

                    }

                    @Override
                    public void onSuccess(Object response) {
                        Log.i("BINGO", "onSuccess");
                        SessionCache.putString("send_bird_nickname_registered", "true", BaseActivity.this);
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onComplete() {

                    }
                }, SendBirdManager.revision, userId, name, profile_img);
            }

            // Same MQTT setup as onCreate, repeated on every resume with freshly read credentials.
            mqttBrokerUrl = SessionCache.getString("mqtt_broker_url", this);
            driverId = SessionCache.getString("Id", this);
            mqttHashedKey = SessionCache.getString("mqtt_hashed_key", this);

            String topic = "drivers/" + driverId + "/notify/+";
            String topic2 = "secure/driver/job/" + driverId + "/notify/+" ;
            String[] topicsList = {topic, topic2};

            MQTTService.packageName = "com.melrara.driver";
            MqttLogger.setLogLevel(MqttLogger.LogLevel.DEBUG);
            if (!mqttHashedKey.equals("")) {
                MqttManager.connect(this, mqttBrokerUrl, driverId, driverId, mqttHashedKey, 2, true, topicsList);
            }  else {
                Log.i ("MQTT Password Empty", "MQTT Password Empty");
            }

        } catch (Exception ex) {
            Log.i("BINGO", "Exception " + ex.toString());
        }

        super.onResume();
    }

    /**
     * RECEIVER_NOT_EXPORTED limits these receivers to broadcasts sent from within this app.
     */
    private void registerEventReceivers() {
        registerReceiver(mqttEventReceiver, new IntentFilter("com.melrara.driver.MQTT_EVENT"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(fcmReceiver, new IntentFilter("com.melrara.driver.GOT_FCM"), Context.RECEIVER_NOT_EXPORTED);
        registerReceiver(locationReceiver, new IntentFilter("com.melrara.driver.LOCATION_PROBLEMS"), Context.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Each unregister has its own try, because unregisterReceiver throws for a receiver that is
     * not registered and one failure must not skip the others.
     */
    private void unregisterEventReceivers() {
        try {
            unregisterReceiver(mqttEventReceiver);
        } catch (Exception ex) { }
        try {
            unregisterReceiver(fcmReceiver);
        } catch (Exception ex) { }
        try {
            unregisterReceiver(locationReceiver);
        } catch (Exception ex) { }
    }

    /**
     * Closes the shared socket if it is open, then sends ACTION_STOP_SERVICE to WebSocketService.
     * Any error is ignored.
     */
    public void startChatService() {
        try {
            WebSocketClient chatSocket = BaseActivity.chatSocket;
            if (chatSocket != null && chatSocket.isOpen()) {
                Log.i("CHAT", "socket Close");
                BaseActivity.chatSocket.close();
            }
            Intent intent_start = new Intent(getApplicationContext(), WebSocketService.class);
            intent_start.setAction("ACTION_STOP_SERVICE");
            startService(intent_start);
        } catch (Exception ex) {

        }
    }


    /**
     * Type 1 gives a short toast and type 2 a long one. Any other value throws
     * IllegalArgumentException, so callers must pass 1 or 2.
     */
    public void showToast(String message, int type) {
        int length;
        if (type == 1) {
            length = Toast.LENGTH_SHORT;
        } else if (type == 2) {
            length = Toast.LENGTH_LONG;
        } else {
            throw new IllegalArgumentException("Duration not supported");
        }
        Toast.makeText(this, message, length).show();
    }

    /**
     * appForeground is set after super.onStart and cleared after super.onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        appForeground = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        appForeground = false;
    }

    /**
     * REORDER_TO_FRONT brings an existing SplashActivity in the task forward instead of creating
     * another one.
     */
    public void restartToSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Logs a GPS accuracy trigger event, then shows the same snackbar as code "0001".
     */
    public void showGpsAccuracyError() {
        new AnalyticsLogger(this).logTriggerEvent("GPS_ACCURACY_ISSUE", "GPS");
        try {
            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_gps_1), "Settings", "0001");
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the same snackbar as code "1000"; errors are ignored.
     */
    public void showDataErrorDialog() {
        try {
            SnackbarHelper.showNoInternetSnackbar(BaseActivity.this, getResources().getString(R.string.data_err_title), getResources().getString(R.string.err_data_1), "Settings", "1000");
        } catch (Exception ex) {

        }
    }

    /**
     * Acts only when the kill switch is on, and a missing value counts as on. A healthy state with
     * logging enabled shows the mock-location dialog; anything else hides it. With the switch off,
     * the dialog is left as it is.
     */
    private void applyMockLocationState(boolean isHealthy) {
        Log.i("MKSENSE", "mockLocationsListener " + isHealthy);
        String temp = SessionCache.getString("health_service_kill_switch", BaseActivity.this);
        if (temp == null) {
            temp = "true";
        }
        boolean isKillSwitch = Boolean.parseBoolean(temp);
        Log.d("BaseActivity", "healthRunnable isKillSwitch: " + isKillSwitch);
        if (isKillSwitch) {
            if (isHealthy && AppConstants.logEnabled) {
                MockLocationDialog.showDialog();
            } else {
                MockLocationDialog.hideDialog();
            }
        }
    }

    /**
     * Shows the timeout dialog when the last stored fix is older than timestamp_age seconds, which
     * defaults to 60. For example, with 60 a fix taken 61,000 ms ago is stale. An age of 0 or a
     * fix time of 0 disables the check, and fixes whose latitude or longitude is not above 0 are
     * skipped.
     */
    public void checkLocationFreshness(Activity context) {
        try {
            LocationState location = LocationStore.getLastLocation(context);
            if (location != null && location.latitude > 0 && location.longitude > 0) {
                long currentTime = System.currentTimeMillis();
                Log.i("LOCATION_TIMESTAMP Sys", Long.valueOf(currentTime).toString());
                Log.i("LOCATION_TIMESTAMP Loc", location.timeMillis + "");
                int timeAge = 60;
                if (!SessionCache.getString("timestamp_age", context).equals("")) {
                    // A non-numeric timestamp_age throws here, and the catch drops the whole
                    // check.
                    timeAge = Integer.parseInt(SessionCache.getString("timestamp_age", context));
                }
                if (timeAge != 0 && location.timeMillis!= 0 && currentTime - location.timeMillis> (timeAge * 1000)) {
                    showLocationTimeoutDialog(context);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Uses the same staleness test as checkLocationFreshness, but instead of a dialog it sets the
     * second health slot to 1. When the other slots are 0, this turns the listener's code into
     * "0100".
     */
    public void notifyStaleLocation(Activity context) {
        try {
            LocationState location = LocationStore.getLastLocation(context);
            if (location != null && location.latitude > 0 && location.longitude > 0) {
                long currentTime = System.currentTimeMillis();
                Log.i("LOCATION_TIMESTAMP Sys", Long.valueOf(currentTime).toString());
                Log.i("LOCATION_TIMESTAMP Loc", location.timeMillis + "");
                int timeAge = 60;
                if (!SessionCache.getString("timestamp_age", context).equals("")) {
                    timeAge = Integer.parseInt(SessionCache.getString("timestamp_age", context));
                }
                if (timeAge != 0 && location.timeMillis!= 0 && currentTime - location.timeMillis> (timeAge * 1000)) {
                    if (AppState.dimensions != null)
                        AppState.dimensions.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * OK pushes an analytics event, starts SplashActivity and finishes this screen.
     * OnShowCountdownListener is attached as the show listener with this activity and the given
     * context.
     */
    private void showLocationTimeoutDialog(Activity context) {
        String message = getResources().getString(R.string.houston_we_have_a_problem);
        String positiveText = getResources().getString(R.string.gps_err_title);

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context)
                        .setTitle(positiveText)
                        .setMessage(message)
                        .setNegativeButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new CleverTapWrapper(context).pushEvent("LOCATION_TIME_STAMP_OLD");
                                startActivity(SplashActivity.createIntent(context));
                                finish();

                            }
                        });

        AlertDialog dialog = builder.create();

        OnShowCountdownListener onShowCountdownListener = new OnShowCountdownListener(BaseActivity.this, context);
        dialog.setOnShowListener(onShowCountdownListener);

        dialog.show();
    }

    /**
     * Opens system date settings only when AUTO_TIME is not 1. The result for request code 0 goes
     * to super in onActivityResult.
     */
    public void openDateSettings() {
        if (!isAutoTimeEnabled(this)) {
            Intent intent = new Intent(android.provider.Settings.ACTION_DATE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * A missing setting defaults to 0, which counts as off.
     */
    private boolean isAutoTimeEnabled(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 0) == 1;
    }

    /**
     * Leaving through Home or Recents marks the app as minimized, like the Home key in onKeyDown.
     */
    @Override
    protected void onUserLeaveHint() {
        appMinimized = true;
        super.onUserLeaveHint();
    }

    /**
     * Maps Settings.Secure.LOCATION_MODE into the second health slot: high accuracy (3) writes 0,
     * while sensors only (1), battery saving (2) and off (0) write 1. Any other mode leaves the
     * slot unchanged. The other slots keep their current values, and the method returns 0 in every
     * case.
     */
    public int checkLocationMode(Context context) {
        try {
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE, 0);
            if (locationMode != 0) {
                Log.d("brdrcvr", "GPS ON !!!!!");
                if (locationMode == 3) {
                    Log.d("brdrcvr", "GPS HA !!!!!");
                    if (AppState.dimensions != null)
                        AppState.dimensions.update(DimensionHolder.widthPx, 0, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                } else if (locationMode == 1) {
                    Log.d("brdrcvr", "GPS LH !!!!!");
                    if (AppState.dimensions != null)
                        AppState.dimensions.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                } else if (locationMode == 2) {
                    Log.d("brdrcvr", "GPS LH !!!!!");
                    if (AppState.dimensions != null)
                        AppState.dimensions.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                }
            } else {
                if (AppState.dimensions != null)
                    AppState.dimensions.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                Log.d("brdrcvr", "GPS OFF !!!!!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The progress dialog is a field of the callback, so it appears when the callback is built,
     * before the request is sent. Each callback returns early once the activity is destroyed.
     * Success branches on the enabled flag to onChatEnabled or onChatNotEnabled, and an error
     * shows a short toast.
     */
    public void fetchChatConfiguration(String tripId) {
        new ChatService(this).fetchChatConfiguration(new Callback<ChatConfigurationResponse>() {
            final ProgressDialog progress = ProgressDialog.show(BaseActivity.this, "", "Loading...", true);

            @Override
            public void onSessionEnded() {
                if (isDestroyed()) return;
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onComplete() {
                if (isDestroyed()) return;
                // onComplete shows the same progress dialog again; onFinish or the result callback
                // closes it.
                progress.show();
            }

            @Override
            public void onSuccess(ChatConfigurationResponse response) {
                if (isDestroyed()) return;
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                if (response.getData().getEnabled()) {
                    onChatEnabled(response);
                } else {
                    onChatNotEnabled("Chat Not Enabled");
                }
            }

            @Override
            public void onFinish() {
                if (isDestroyed()) return;
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                if (isDestroyed()) return;
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                showToast(message, 1);
            }
        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this), tripId);
    }

    /**
     * Starts or resumes WebSocketService for the trip, then subscribes to its message LiveData
     * from a main-thread post, because LiveData.observe must run on the main thread. The observers
     * are tied to this activity's lifecycle.
     */
    public void startChatSession(String tripId, String driverId, String passengerId, boolean isWindowIsClosed) {
        if (isWindowIsClosed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        Log.i("CHATNEW", "Start");
        Intent intent = new Intent(getApplicationContext(), WebSocketService.class);
        intent.putExtra("tripId", tripId);
        intent.putExtra("driverId", driverId);
        intent.putExtra("passengerId", passengerId);
        intent.setAction("ACTION_START_OR_RESUME_SERVICE");
        startService(intent);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                WebSocketService.messages.observe(BaseActivity.this, new Observer<List<ChatUserMessage>>() {
                    @Override
                    public void onChanged(List<ChatUserMessage> chatUserMessages) {
                        Log.i("CHATNEW", "new " + chatUserMessages.size());
                        // One message goes to the single-message hook and two or more go to the
                        // list hook; an empty list is ignored. V2 lists always go to the list
                        // hook, even when empty.
                        if (chatUserMessages.size() == 1) {
                            onChatMessageReceived(chatUserMessages.get(0));
                        } else if (chatUserMessages.size() > 1) {
                            onChatMessagesReceived(chatUserMessages);
                        }
                    }
                });
                WebSocketService.v2Messages.observe(BaseActivity.this, new Observer<List<ChatUserMessageV2>>() {
                    @Override
                    public void onChanged(List<ChatUserMessageV2> chatUserMessages) {
                        onChatMessagesV2Received(chatUserMessages);
                    }
                });
            }
        });
    }

    public void onTripCancelled(int trip_id, String cancellation_type) {
    }

    private void processErrorCode(String errorCode) {
        onErrorCodeChanged(errorCode);
    }

    /**
     * Receives every four-character health code from the dimension listener, including "0000".
     */
    public void onErrorCodeChanged(String errorCode) {

    }

    public void onTripRequestDetails(TripDetailsSummaryResponse rq) {
    }

    public void onDhStatusChanged(boolean status) {
    }

    /**
     * The chat hooks are fed both by chatReceiver broadcasts and by the WebSocketService observers
     * set up in startChatSession.
     */
    public void onChatMessageReceived(ChatUserMessage m) {
    }

    public void onChatMessagesReceived(List<ChatUserMessage> m) {
    }

    public void onChatMessageV2Received(ChatUserMessageV2 m) {
    }

    public void onChatMessagesV2Received(List<ChatUserMessageV2> m) {
    }

    public void onChatEnabled(ChatConfigurationResponse response) {
    }

    public void onChatNotEnabled(String message) {
    }

    /**
     * Receives the health body after the driver acknowledges an alert with snackbar details. The
     * same body is also saved under SnackBarPrefs.
     */
    public void onSnackBarRequested(JSONObject bodyObject) {
    }

    /**
     * The progress dialog shows at once. An error closes it, toasts the message and clears the
     * image. Success closes it, shows the passed QR dialog and sets the bitmap, so the dialog
     * appears only when an image arrives.
     */
    private void loadRoadPickupQr(ImageView qrCode, Dialog dialog) {

        ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true);

        new QrPaymentService(this).loadQrImageByCode(new ImageLoadListener() {
            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onResult(String error, boolean isError) {
                Dialog progressDialog = progress;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progress.dismiss();
                }
                Log.wtf("ROADPICKUP  ", error);
                Toast.makeText(BaseActivity.this, error, Toast.LENGTH_SHORT).show();
                qrCode.setImageBitmap(null);
            }

            @Override
            public void showImage(Bitmap imageBitmap, ImageView qrCode, boolean isQR) {
                Dialog progressDialog = progress;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progress.dismiss();
                }
                dialog.show();
                qrCode.setImageBitmap(imageBitmap);
            }
        }, SessionCache.getSecurityToken(BaseActivity.this), SessionCache.getDriverId(BaseActivity.this), qrCode);
    }

    /**
     * Builds a non-cancelable QR dialog but does not show it here; loadRoadPickupQr shows it on
     * success. Only the close icon dismisses it.
     */
    public void showQrDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.only_qr);

        ImageView qrCode = dialog.findViewById(R.id.img_only_qr_code);

        loadRoadPickupQr(qrCode, dialog);

        ImageView btnCloseJustQr = dialog.findViewById(R.id.btn_close_just_qr);

        btnCloseJustQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Replaces any existing sheet: the old one is dismissed, then a new FoodInstructionsSheet for
     * the type is shown and stored.
     */
    private void showHailSheet(int type) {
        BottomSheetDialogFragment sheet = hailSheet;
        if (sheet == null) {
            (hailSheet = new FoodInstructionsSheet(type)).show(getSupportFragmentManager(), hailSheet.getTag());
        } else {
            sheet.dismiss();
            (hailSheet = new FoodInstructionsSheet(type)).show(getSupportFragmentManager(), hailSheet.getTag());
        }
    }

    /**
     * Clears and rebuilds the toolbar menu for the trip. In every menu, the support item opens
     * DriverSupportActivity with the pending trip count and finishes the passed activity, not
     * necessarily this one.
     */
    public void setupToolbarMenu(Activity activity, Toolbar toolbar, String status, String title, TripDetailsSummaryResponse response) {
        toolbar.getMenu().clear();
        toolbar.setTitle(title);
        if (response.getBookedBy() == 2) { // Road Pickup
            toolbar.inflateMenu(R.menu.hail_roadpickup_menu);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();

                    if (id == R.id.action_support_food) {
                        activity.startActivity(DriverSupportActivity.newIntent(activity, tripInfo.getPendingCount()));
                        activity.finish();
                        return true;
                    } else if (id == R.id.action_qr) {
                        showQrDialog(activity);
                        return true;
                    }
                    return false;
                }
            });
        } else if (response.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) { // Food
            toolbar.inflateMenu(R.menu.hail_menu_food);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.action_food_detail_hail) {
                        // Travel statuses 9, 3 and 2 open sheet types 1, 2 and 3. Any other status
                        // consumes the tap without opening a sheet.
                        if (response.getTravelStatus() == 9) {
                            showHailSheet(1);
                        } else if (response.getTravelStatus() == 3) {
                            showHailSheet(2);
                        } else if (response.getTravelStatus() == 2) {
                            showHailSheet(3);
                        }

                        return true;
                    } else if (id == R.id.action_support_hail) {
                        activity.startActivity(DriverSupportActivity.newIntent(activity, tripInfo.getPendingCount()));
                        activity.finish();
                        return true;
                    }
                    return false;
                }
            });
        } else {
            toolbar.inflateMenu(R.menu.hail_menu); // Hail
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                public boolean onMenuItemClick(MenuItem item) {
                    int id = item.getItemId();
                    if (id == R.id.action_support_hail) {
                        activity.startActivity(DriverSupportActivity.newIntent(activity, tripInfo.getPendingCount()));
                        activity.finish();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    private static void dismissDialogOnClick(CallCenterDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Handler for the alert's card button: it closes the alert and then logs the driver out.
     */
    private void onLogoutConfirmed(CallCenterDialog dialog, View view) {
        dialog.dismiss();
        logoutDriver();
    }

    /**
     * Forces the driver offline with an OUT shift update, then shows the connection-lost alert
     * built from contentObject and stores it in noMqttDialog. The close icon, phone icon and
     * support text are hidden, leaving the card, which now acts as a logout button.
     */
    public void showHealthServiceAlert(JSONObject contentObject, BaseActivity baseActivity) throws JSONException {

        DriverShiftRequest request = new DriverShiftRequest();
        request.setForce_offline(true);

        new DriverShiftRepository(this).updateDriverShift(sessionCallback, request,"OUT");

        View view = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.health_service_alert, (ViewGroup) baseActivity.findViewById(R.id.grp));

        final CallCenterDialog dialog = new CallCenterDialog(this, view);
        dialog.bind(contentObject);
        noMqttDialog = dialog;
        dialog.show();

        ImageView dismiss = (ImageView) view.findViewById(R.id.ivCloseButton);
        ImageView contact = (ImageView) view.findViewById(R.id.phoneIv);
        TextView supportText = (TextView) view.findViewById(R.id.melraraSupportTv);
        TextView logout = (TextView) view.findViewById(R.id.callCenterTv);

        logout.setText(getResources().getString(R.string.m_logout));
        dismiss.setVisibility(View.INVISIBLE);
        contact.setVisibility(View.GONE);
        supportText.setVisibility(View.INVISIBLE);


        CardView contactBtn = (CardView) view.findViewById(R.id.contactCallCenterCv);
        contactBtn.setOnClickListener(view1 -> onLogoutConfirmed(dialog, view1));

        dismiss.setOnClickListener(view1 -> dismissDialogOnClick(dialog , view1));
    }

    /**
     * Clears scanner trips, logs out of the call service with errors ignored, disconnects MQTT and
     * clears all cached session data. It then opens LaunchActivity and finishes this screen.
     */
    public void logoutDriver() {

        Log.d("BaseActivity", "logoutDriver");
        // Clear scanner trips when driver logs out
        if (DriverMqttService.scannerTrips.size() > 0) {
            Log.i("logoutDriver", "scannerTripList size: " + DriverMqttService.scannerTrips.size());
            DriverMqttService.scannerTrips.clear();
            Log.i("logoutDriver", "scannerTripList cleared: " + DriverMqttService.scannerTrips.size());
        }
        try {
            SendBirdManager.logout(this);
        } catch (Exception ignored) {

        }
        MqttManager.disconnect(this);
        SessionCache.clearAll(this);

        Intent intent = LaunchActivity.createIntent(this);
        startActivity(intent);
        finish();
    }

    /**
     * Shared by both shift updates. onSessionEnded disconnects MQTT, clears the session and returns to
     * LaunchActivity with a session-expired toast.
     */
    private Callback<String> sessionCallback = new Callback<String>() {
        @Override
        public void onSessionEnded() {
            // Unlike logoutDriver, session expiry leaves the scanner trips and the call-service
            // login untouched.
            showToast("SessionExpired", 2);
            MqttManager.disconnect(BaseActivity.this);
            SessionCache.clearAll(BaseActivity.this);
            Intent intent = LaunchActivity.createIntent(BaseActivity.this);
            startActivity(intent);
            BaseActivity.this.finish();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(String message) {
            showToast(message, 2);
        }

        // Clears the first-login flag. An IN response stores shift status 1 and any other response
        // stores 2, which onPause reads.
        @Override
        public void onSuccess(String response) {

            SessionCache.putString("driver_login_for_first", "", BaseActivity.this);
            if ("IN".equals(response)) {
                ShiftStatusCache.getInstance(BaseActivity.this).updateShiftStatus(1);
            } else {
                ShiftStatusCache.getInstance(BaseActivity.this).updateShiftStatus(2);
            }

        }
    };

    /**
     * Closes the health alert and forgets it. Action "1" ends there. Any other action, when the
     * snackbar has both a title and a link, stores the alert body under SnackBarPrefs, marks the
     * snackbar as shown and calls onSnackBarRequested.
     */
    private void handleUnhealthyAction(AlertDialog unhealthyDialog, String action, JSONArray title, String cdnLink, String snackBarTitle, BaseActivity baseActivity, JSONObject contentObject, View view) {
        unhealthyDialog.dismiss();
        this.unhealthyDialog = null;

        Log.i("BaseActivity", "unhealthyDialog: actionList " + action);

        if (!action.equals("1")) {
            if (title.length() > 0 && !cdnLink.isEmpty()) {
                System.out.println("Snack Bar Title: " + snackBarTitle);
                System.out.println("Snack Bar CDN Link: " + cdnLink);

                snackBarShown = true;

                SharedPreferences sharedPreferences = baseActivity.getSharedPreferences("SnackBarPrefs", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("snackBarBodyObject", contentObject.toString());
                editor.apply();

                onSnackBarRequested(contentObject);
            } else {
                System.out.println("Snack Bar Title or CDN Link is null or empty");
            }
        }
    }

    /**
     * Called when a health clear arrives, or when a new key replaces a visible alert before the
     * old one is closed.
     */
    public void onHealthCheckCleared() {

    }

    public void onUnhealthySnackBarShown() {

    }

    /**
     * Requires the keys title, content, cdn_link, button_title, button_visibility,
     * action_message_list, snack_bar_details (with title and cdnLink) and action_list. A missing
     * key throws JSONException to the caller before anything is shown.
     */
    protected void showHealthAlertDialog(JSONObject contentObject, BaseActivity baseActivity) throws JSONException {
        View view = ((LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.health_service_alert_dialog,
                (ViewGroup) baseActivity.findViewById(R.id.grp));

        ImageView icon = (ImageView) view.findViewById(R.id.img_logo);
        TextView title = (TextView) view.findViewById(R.id.txt_location_issue_title);
        TextView terms1 = (TextView) view.findViewById(R.id.txt_terms1);
        TextView terms2 = (TextView) view.findViewById(R.id.txt_terms2);
        RecyclerView recyclerView = view.findViewById(R.id.instructions_rv);
        TextView okay = (TextView) view.findViewById(R.id.edit_okay_tv);

        terms2.setVisibility(View.GONE);

        // Only the first title entry is used; an empty array leaves the title blank.
        title.setText(contentObject.getJSONArray("title").length() > 0 ? contentObject.getJSONArray("title").getString(0) : "");

        JSONArray contentArray = contentObject.getJSONArray("content");
        // terms2 stays hidden unless content has a second entry.
        if (contentArray.length() > 0) {
            terms1.setText(contentArray.getString(0));
        }
        if (contentArray.length() > 1) {
            terms2.setText(contentArray.getString(1));
            terms2.setVisibility(View.VISIBLE);
        }

        String cdnLink = contentObject.getString("cdn_link");
        if (!cdnLink.isEmpty()) {
            Glide.with(baseActivity).load(cdnLink).apply(RequestOptions.circleCropTransform()).into(icon);
        }

        okay.setText(contentObject.getJSONArray("button_title").length() > 0 ? contentObject.getJSONArray("button_title").getString(0) : "");
        if (!contentObject.getBoolean("button_visibility")) {
            okay.setVisibility(View.INVISIBLE);
        }

        JSONArray actionMsgArray = contentObject.getJSONArray("action_message_list");
        List<String> actionMsg = new ArrayList<>();
        if (actionMsgArray.length() > 0) {
            for (int i = 0; i < actionMsgArray.length(); i++) {
                actionMsg.add(actionMsgArray.getString(i));
            }
        }

        JSONObject snackBarDetails = contentObject.getJSONObject("snack_bar_details");
        JSONArray snackBarTitle = snackBarDetails.getJSONArray("title");
        String cdnLinkSnack = snackBarDetails.getString("cdnLink");

        String snackTitle = "";
        if (snackBarTitle.length() > 0) {
            snackTitle = snackBarTitle.get(0).toString();
        }
        System.out.println("Snack Bar Title: " + snackTitle);
        System.out.println("Snack Bar CDN Link: " + cdnLinkSnack);
        // onUnhealthySnackBarShown fires when an alert with snackbar details is shown, before the
        // driver acts on it.
        if (snackBarTitle.length() > 0 && !cdnLinkSnack.isEmpty()) {
            onUnhealthySnackBarShown();
        }

        // Only the first action is kept; in handleUnhealthyAction it decides whether the snackbar
        // follows.
        String actionList = contentObject.getJSONArray("action_list").length() > 0 ? contentObject.getJSONArray("action_list").getString(0) : "";

        // The adapter receives an empty, fixed-size icon list.
        List<Integer> iconList = Arrays.asList(new Integer[0]);

        final String actionListCpy = actionList;
        final String snackBarTitleCpy = snackTitle;

        HealthAlertAdapter adapter = new HealthAlertAdapter(baseActivity, actionMsg, iconList);

        Log.i("BaseActivity", "unhealthyDialog: " + actionMsg.size());

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(baseActivity));

        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity);
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        // The window ends up full width, wrapped height and centered on a transparent background.
        // Tapping outside does not close the alert.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        // Stored before show() so that dismissUnhealthyDialog and the duplicate checks can see it.
        unhealthyDialog = dialog;

        dialog.show();

        // The OK handler is set after show(). The arrays and strings captured here are the values
        // used when it is tapped.
        okay.setOnClickListener(view1 -> handleUnhealthyAction(dialog, actionListCpy, snackBarTitle, cdnLinkSnack, snackBarTitleCpy, baseActivity, contentObject, view1));
    }

    /**
     * Removes the snackbar body stored by handleUnhealthyAction. Called when health clears or when
     * a new key replaces the alert.
     */
    private void clearSnackBarPrefs() {
        SharedPreferences sharedPreferences = getSharedPreferences("SnackBarPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("snackBarBodyObject");
        editor.apply();
    }

    /**
     * Closes the alert but keeps the reference. showHealthAlertDialog overwrites it, and
     * handleUnhealthyAction clears it.
     */
    private void dismissUnhealthyDialog() {
        if (unhealthyDialog != null && unhealthyDialog.isShowing()) {
            unhealthyDialog.dismiss();
        }
    }

    private void dismissFakeGpsDialog() {
        if (fakeGpsDialog != null && fakeGpsDialog.isShowing()) {
            fakeGpsDialog.dismiss();
        }
    }

    /**
     * Only when the alert is showing, it is closed and a forced IN shift update is sent, reversing
     * the OUT sent by showHealthServiceAlert.
     */
    private void dismissNoMqttDialog() {
        if (noMqttDialog != null && noMqttDialog.isShowing()) {
            noMqttDialog.dismiss();

            DriverShiftRequest request = new DriverShiftRequest();
            request.setForce_offline(true);

            new DriverShiftRepository(this).updateDriverShift(sessionCallback, request,"IN");
        }
    }

    /**
     * Parses new_Full_fullObject, which must hold header and body objects and a body key.
     * notification_type 1 clears alerts; 2, or 4 while AppState.isReady is false, raises one; 3
     * checks the MQTT status. A missing or null type counts as 0 and causes no action.
     */
    public void handleHealthNotification(Intent intent) {
        Log.d("DLOG", "MQTTDriverHealth");

        String fullStr = intent.getStringExtra("new_Full_fullObject");
        try {
            JSONObject fullObject = new JSONObject(fullStr);
            // Read only to require the header object. If it is absent the parse throws and the
            // message is dropped.
            fullObject.getJSONObject("header");
            JSONObject bodyObject = fullObject.getJSONObject("body");

            int notificationType = (bodyObject.has("notification_type") && !bodyObject.isNull("notification_type")) ? bodyObject.getInt("notification_type") : 0;
            String newHealthKey = bodyObject.getString("key");

            Log.d("DLOG", "MQTTDriverHealth newHealthKey: " +newHealthKey+ " oldHealthKey: " + lastHealthKey);


            if (notificationType == 1 || notificationType == 2 || notificationType == 3) {
                Log.d("DLOG", "MQTTDriverHealth notificationType: " +notificationType);

                // A null or non-numeric interval leaves the value at 0.
                String temp = SessionCache.getString("health_report_check_time", BaseActivity.this);
                int timeInterval = 0;
                if (temp != null) {
                    try {
                        timeInterval = Integer.parseInt(temp);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }

                Log.d("DLOG", "MQTTDriverHealth timer reset: " + timeInterval);

            }

            // Clearing first calls onHealthCheckCleared, then resets the snackbar flag and its
            // stored body and closes the health alert.
            if (notificationType == 1) {
                onHealthCheckCleared();
                snackBarShown = false;
                clearSnackBarPrefs();
                dismissUnhealthyDialog();
            } else if (notificationType == 2 || (notificationType == 4 && !AppState.isReady)) {

                int screenType = bodyObject.has("screen_type") && !bodyObject.isNull("screen_type") ? bodyObject.getInt("screen_type") : 0;

                if (fakeGpsDialog != null && fakeGpsDialog.isShowing()) {
                    Log.d("DLOG", "MQTTDriverHealth currentUnHealthyFakeGPSDialog.isShowing() ");
                } else {
                    // With an alert or snackbar already visible and a screen type other than 2,
                    // the same key is ignored, and a different key (once a key has been recorded)
                    // replaces the alert. Screen type 2, or nothing visible, falls through to the
                    // last branch.
                    if (((unhealthyDialog != null && unhealthyDialog.isShowing()) || snackBarShown) && ((screenType != 2) && newHealthKey.equals(lastHealthKey))) {
                        Log.d("DLOG", "MQTTDriverHealth currentUnHealthyDialog.isShowing() isGPSSnackBarVisible 1 " + snackBarShown);
                    } else if (((unhealthyDialog != null && unhealthyDialog.isShowing()) || snackBarShown) && (screenType != 2) && !lastHealthKey.equals("") && !newHealthKey.equals(lastHealthKey)) {
                        Log.d("DLOG", "MQTTDriverHealth currentUnHealthyDialog.isShowing() isGPSSnackBarVisible 2 " + snackBarShown + " " + lastHealthKey+ " " + newHealthKey);
                        onHealthCheckCleared();
                        dismissUnhealthyDialog();
                        clearSnackBarPrefs();
                        snackBarShown = false;
                        showHealthAlertDialog(bodyObject, BaseActivity.this);
                    } else {
                        // Records the key. Screen type 1 then shows the alert; any other type, 2
                        // and 0 included, saves the body and a fake-GPS flag and logs the driver
                        // out.
                        lastHealthKey = bodyObject.getString("key");
                        Log.d("DLOG", "MQTTDriverHealth newHealthKey: " +newHealthKey+ " oldHealthKey: " + lastHealthKey);

                        Log.i("DLOG", "MQTTDriverHealth: screenType " + screenType);
                        if (screenType == 1) {
                            showHealthAlertDialog(bodyObject, BaseActivity.this);
                        } else {
                            // The body and the isFakeGps flag go into their own preference files,
                            // written before logoutDriver runs.
                            String fakeJsonData = bodyObject.toString();
                            SharedPreferences fakeGpsSharedPreferences = getSharedPreferences("UnhealthyFakeGPSDialogPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor fakeGpsEditor = fakeGpsSharedPreferences.edit();
                            fakeGpsEditor.putString("jsonData", fakeJsonData);
                            fakeGpsEditor.apply();

                            SharedPreferences fakeGpsLogoutSharedPreferences = getSharedPreferences("fakeGpsLogoutPrefs", MODE_PRIVATE);
                            SharedPreferences.Editor fakeGpsLogoutEditor = fakeGpsLogoutSharedPreferences.edit();
                            fakeGpsLogoutEditor.putString("isFakeGps", "true");
                            fakeGpsLogoutEditor.apply();

                            logoutDriver();
                        }
                    }
                }
            } else if (notificationType == 3) {
                if (MqttManager.getConnectionStatus(BaseActivity.this).equals("")) {
                    MqttManager.getConnectionStatus(BaseActivity.this);
                }
                Log.d("DLOG", "MQTTDriverHealth notificationType " +notificationType+" checkConnectionStatus: " + MqttManager.getConnectionStatus(BaseActivity.this));
            }

        } catch (
                JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the text parses as a JSON object; a JSON array or plain text gives
     * false.
     */
    public boolean isJsonValid(String screenData) {
        try {
            new JSONObject(screenData);
            return true;
        } catch (JSONException ignore) {
            return false;
        }
    }

    /**
     * Sends a VOICE message with the base64 audio in the message field. The analytics event is
     * pushed whether or not the send happened.
     */
    public boolean sendVoiceChatMessage(String base64) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("user_type", "driver");
            obj.put("message", base64);
            obj.put("message_type", "VOICE");
            obj.put("user_image", "");
            String name = SessionCache.getString("driver_profile_name", this);

            obj.put("username", name);

            // A message sent while the socket is closed is not queued: a reconnect starts and the
            // message is lost, and false is returned. A null chatSocket throws into the catch,
            // which returns false.
            boolean sent = chatSocket.isOpen();
            if (sent) {
                chatSocket.send(obj.toString());
            } else {
                chatSocket.reconnect();
            }

            CleverTapWrapper cleverTapWrapper = new CleverTapWrapper(BaseActivity.this);
            HashMap<String, Object> prop = new HashMap<String, Object>();
            prop.put("Message_Type", "voice_message");
            cleverTapWrapper.pushEventWithProperties("Send_Text", prop);
            return sent;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Follows the same flow as the voice sender but without a message_type field. Returns true
     * only when the socket was open and the send was attempted; a closed socket starts a reconnect
     * and the message is not sent.
     */
    public boolean sendTextChatMessage(String message, String tempId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("user_type", "driver");
            obj.put("message", message);
            obj.put("user_image", "");
            String name = SessionCache.getString("driver_profile_name", this);

            obj.put("username", name);

            boolean sent = chatSocket.isOpen();
            if (sent) {
                chatSocket.send(obj.toString());
            } else {
                chatSocket.reconnect();
            }
            CleverTapWrapper cleverTapWrapper = new CleverTapWrapper(BaseActivity.this);
            HashMap<String, Object> prop = new HashMap<String, Object>();
            prop.put("Message_Type", "typed_message");
            cleverTapWrapper.pushEventWithProperties("CHAT_MESSAGE_SENT", prop);
            return sent;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Sends a SEEN event for the message id, with tempId in the message field. The message is
     * marked seen in WebSocketService only when the socket was open; a closed socket starts a
     * reconnect and the receipt is dropped. Errors are ignored.
     */
    public void sendSeenReceipt(long message_id, String tempId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("id", message_id);
            obj.put("event", "SEEN");
            obj.put("user_type", "driver");
            obj.put("user_image", "");
            String name = SessionCache.getString("driver_profile_name", this);
            obj.put("username", name);
            obj.put("message", tempId);
            if (chatSocket.isOpen()) {
                chatSocket.send(obj.toString());
                WebSocketService.seenMessages.markSeen(message_id);
            } else {
                chatSocket.reconnect();
            }
        } catch (Exception ex) {

        }
    }

    public void onStartTrip(){
    }

    /**
     * Navigation runs only for a pending trip with nonzero coordinates whose fare type is A
     * (unless on_trip_start is "false") or B (unless on_trip_accept is "false"). The comparison
     * ignores letter case, so a pending A trip with on_trip_start set to FALSE does nothing.
     */
    public void checkAndStartTripNavigation(double lat, double lng) {
        Log.i("BaseActivity", "checkAndStartTripNavigation");

        String onTripStartVisibility = SessionCache.getString("on_trip_start", BaseActivity.this);
        String onTripAcceptVisibility = SessionCache.getString("on_trip_accept", BaseActivity.this);
        boolean onTripStartVisible = !("false".equalsIgnoreCase(onTripStartVisibility));
        boolean onTripAcceptVisible = !("false".equalsIgnoreCase(onTripAcceptVisibility));

        if (!AppConstants.navigationDisabled) {
            long state = tripInfo.getPendingCount();
            String fare = tripInfo.getFareType();
            boolean stateA = state > 0 && "A".equals(fare);
            boolean stateB = state > 0 && "B".equals(fare);

            stateA = stateA && onTripStartVisible;
            stateB = stateB && onTripAcceptVisible;

            // The destination is stored before the coordinate and trip checks, so onActivityResult
            // can use it after the overlay screen even when this call launches nothing.
            navLatitude = lat;
            navLongitude = lng;

            if (lat != 0 && lng != 0 && (stateA || stateB)) {
                try {
                    Log.i("isAndroidGoEdition", "" + isLowRamGoDevice(this));

                    // Without the overlay permission, a low-RAM device launches navigation
                    // directly and any other device opens the overlay settings with request code
                    // 2084. With the permission, or below Android M, navigation launches directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(this)) {

                            if (isLowRamGoDevice(this)) {
                                launchNavigationApp(lat, lng);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 2084);
                            }

                        } else {
                            launchNavigationApp(lat, lng);
                        }
                    } else {
                        launchNavigationApp(lat, lng);
                    }

                } catch (Exception ex) {
                    showToast("" + ex.toString(), 1);
                }
            }
        }
    }

    /**
     * Uses the same permission flow as checkAndStartTripNavigation but without the trip and
     * visibility checks; it still requires nonzero coordinates.
     */
    public void checkAndStartNavigation(double lat, double lng) {
        Log.i("BaseActivity", "checkAndStartNavigation");

        if (!AppConstants.navigationDisabled) {
            navLatitude = lat;
            navLongitude = lng;

            if (lat != 0 && lng != 0) {
                try {
                    Log.i("isAndroidGoEdition", "" + isLowRamGoDevice(this));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (!Settings.canDrawOverlays(this)) {
                            if (isLowRamGoDevice(this)) {
                                launchNavigationApp(lat, lng);
                            } else {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 2084);
                            }
                        } else {
                            launchNavigationApp(lat, lng);

                        }
                    } else {
                        launchNavigationApp(lat, lng);
                    }
                } catch (Exception ex) {
                    showToast("" + ex.toString(), 1);
                }
            }
        }
    }

    /**
     * Pushes the navigate event even when navigation is disabled and does not check for zero
     * coordinates itself; launchNavigationApp still ignores a 0 latitude or longitude.
     */
    public void startDriveNavigation(double lat, double lng) {
        new CleverTapWrapper(this).pushEvent("Driver_Trip_In_Progress_Navigate");
        if (!AppConstants.navigationDisabled) {
            navLatitude = lat;
            navLongitude = lng;

            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        if (isLowRamGoDevice(this)) {
                            launchNavigationApp(lat, lng);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                    Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 2084);
                        }
                    } else {
                        launchNavigationApp(lat, lng);
                    }
                } else {
                    launchNavigationApp(lat, lng);
                }
            } catch (Exception ex) {
                showToast("" + ex.toString(), 1);
            }
        }
    }


    /**
     * Request 2084 returns from the overlay settings: OK launches the stored destination when its
     * longitude is above 0, and any other result shows a toast and opens SplashActivity. Request
     * 122 with OK opens the multi-job splash. All other codes go to super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2084) {
            if (resultCode == RESULT_OK) {
                if (navLongitude > 0)
                    launchNavigationApp(navLatitude, navLongitude);
            } else {
                Toast.makeText(this, "Draw over other app permission not available. Closing the application", Toast.LENGTH_SHORT).show();
                startActivity(SplashActivity.createIntent(this));
            }
        } else if (requestCode == 122) {
            Log.i("FORWARD", "FORWARD 123123");
            if (resultCode == RESULT_OK) {
                Log.i("FORWARD", "FORWARD OK");
                startActivity(MultiJobSplashActivity.createIntent(this));
            }
        }  else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True when the package is installed and flagged as a system app or an updated system app; a
     * package that is not installed gives false.
     */
    private boolean isSystemPackage(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return (packageInfo != null && (packageInfo.applicationInfo.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return false;
    }

    /**
     * Returns false whenever the overlay permission is granted on Android M or later. Otherwise it
     * returns true only on a low-RAM device running Android Q or later.
     */
    public boolean isLowRamGoDevice(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(context))
                return false;
        }

        isSystemPackage(context, "com.google.android.gm.lite");
        isSystemPackage(context, "com.google.android.apps.youtube.mango");
        isSystemPackage(context, "com.google.android.apps.searchlite");
        isSystemPackage(context, "com.google.android.apps.assistant");

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager.isLowRamDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    /**
     * Returns the stored MelraRa_Locale when it is en, si, ta or hi, and en for any other value or
     * when it is unset.
     */
    public String getLocale() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String lang = sharedPrefs.getString("MelraRa_Locale", "en");
        if (lang.equals("en"))
            return "en";
        else if (lang.equals("si")) {
            return "si";
        } else if (lang.equals("ta")) {
            return "ta";
        } else if (lang.equals("hi")) {
            return "hi";
        }
        return "en";
    }

    /**
     * Sends a navigation intent straight to the Google Maps activity and falls back to a generic
     * geo intent only when that activity is missing. After either launch, the floating widget
     * starts unless the device is low-RAM.
     */
    public void launchNavigationApp(double lat, double lng) {
        if (lat != 0 && lng != 0) {
            try {
                // A missing or non-numeric driver_service_id throws NumberFormatException. That is
                // not an ActivityNotFoundException, so the catch launches nothing.
                int serviceId = Integer.parseInt(SessionCache.getString("driver_service_id", BaseActivity.this));

                LatLng destination = new LatLng(lat, lng);
                // Locale.US keeps a dot as the decimal separator, and %f prints six decimals, so
                // 27.7 and 85.3 become google.navigation:q=27.700000, 85.300000.
                String uri = String.format(Locale.US, "google.navigation:q=%f, %f", destination.latitude, destination.longitude);

                // Only service id 1 gets avoid=h,t appended to the query.
                if (serviceId == 1) {
                    uri += "&avoid=h,t";
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(intent);
                if (!isLowRamGoDevice(BaseActivity.this))
                    startService(new Intent(BaseActivity.this, MelraRaFloatingViewService.class));

            } catch (Exception ex) {
                if (ex instanceof ActivityNotFoundException) {
                    showToast("Google Maps Not Installed.", 1);

                    LatLng destination = new LatLng(lat, lng);
                    String uri1 = String.format(Locale.US, "geo:%f, %f", destination.latitude, destination.longitude);
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(uri1));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    startActivity(intent1);
                    if (!isLowRamGoDevice(BaseActivity.this))
                        startService(new Intent(BaseActivity.this, MelraRaFloatingViewService.class));

                }
            }
        }
    }
}
