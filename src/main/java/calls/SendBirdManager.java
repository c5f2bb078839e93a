package calls;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

import app.analytics.AppConstants;
import com.melrara.driver.sendbird.service.CallService;
import com.sendbird.calls.AuthenticateParams;
import com.sendbird.calls.DirectCall;
import com.sendbird.calls.SendBirdCall;
import com.sendbird.calls.handler.SendBirdCallListener;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's door to the calls SDK (com.sendbird.calls; a stand-in in stubs/ on this machine). It
 * records what the app asks of it (app id, signed-in user, push token, the last calls push, the last
 * call request) and hands it to the SDK: init registers the incoming-call listener (CallService
 * opens IncomingCallActivity), sign-in authenticates and registers the push token, a calls push
 * rings, startFreeCall dials through CallService.
 */
public final class SendBirdManager {

    private static final String TAG = "SendBirdManager";

    /** The data key that marks a push as a SendBird Calls push. */
    public static final String CALLS_PUSH_KEY = "sendbird_call";

    /** The SendBird application id given to initSendBird; BaseActivity builds the Platform API host from it. */
    public static String appId = "";

    /**
     * The token BaseActivity sends to the SendBird Platform API (SendBirdCallApi) with the
     * driver's call nickname. Nothing sets it yet: it belongs to the calls configuration.
     */
    public static String revision = "";

    /**
     * The SendBird Platform API host that BaseActivity registers the call nickname with
     * (SendBirdCallApi): the system property "melrara.sendbird.api", else the environment variable
     * MELRARA_SENDBIRD_API, else the stand-in server on this machine (AppConstants.serverUrl).
     */
    public static String platformApiUrl() {
        String value = System.getProperty("melrara.sendbird.api");
        if (value == null) value = System.getenv("MELRARA_SENDBIRD_API");
        return value == null || value.isEmpty() ? AppConstants.serverUrl : value;
    }

    private static boolean initialized;
    private static String userId;
    private static String pushToken;
    private static Map<String, String> lastCallPush;
    private static String lastCalleeId;
    private static String lastCallerName;

    private SendBirdManager() {
    }

    /** Records the application id. Returns true once an id is set. */
    public static boolean initSendBird(Context context, String applicationId) {
        appId = applicationId == null ? "" : applicationId;
        initialized = SendBirdCall.init(context, appId);
        final Context appContext = context.getApplicationContext();
        SendBirdCall.addListener(TAG, new SendBirdCallListener() {
            @Override
            public void onRinging(DirectCall call) {
                CallService.onRinging(appContext, call);
            }
        });
        Log.i(TAG, "init recorded for app id " + appId);
        return initialized;
    }

    /** Records the signed-in calls user (e.g. "d_42") and the FCM token for call pushes. */
    public static void authenticateUser(String user, String token) {
        userId = user;
        pushToken = token;
        SendBirdCall.authenticate(new AuthenticateParams(user), (signedIn, e) -> {
            if (e != null) {
                Log.e(TAG, "authenticate failed: " + e);
            } else if (token != null && !token.isEmpty()) {
                SendBirdCall.registerPushToken(token, false, error -> {
                    if (error != null) {
                        Log.e(TAG, "push token registration failed: " + error);
                    }
                });
            }
        });
        Log.i(TAG, "user " + user + " recorded");
    }

    /**
     * True when the push is a SendBird Calls push (its data has CALLS_PUSH_KEY); it is then
     * recorded. Other pushes are left to the caller and give false.
     */
    public static boolean handlePushMessage(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return false;
        }
        Map<String, String> data = remoteMessage.getData();
        if (data == null || !data.containsKey(CALLS_PUSH_KEY)) {
            return false;
        }
        lastCallPush = new HashMap<>(data);
        SendBirdCall.handleFirebaseMessageData(data);
        Log.i(TAG, "calls push recorded");
        return true;
    }

    /** Forgets the signed-in user and the push token. */
    public static void logout(Context context) {
        userId = null;
        pushToken = null;
        lastCallPush = null;
        SendBirdCall.deauthenticate(null);
        Log.i(TAG, "logout recorded");
    }

    /**
     * Records a request for an app-to-app call to calleeId (e.g. "p_" + passenger id). No call is
     * placed: the calls SDK is not present.
     */
    public static void startFreeCall(Activity activity, String calleeId, String callerName) {
        lastCalleeId = calleeId;
        lastCallerName = callerName;
        CallService.dial(activity, calleeId, false);
        Log.i(TAG, "call to " + calleeId + " requested");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static Map<String, String> getLastCallPush() {
        return lastCallPush;
    }

    public static String getLastCalleeId() {
        return lastCalleeId;
    }

    public static String getLastCallerName() {
        return lastCallerName;
    }
}
