// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
// It keeps the calls host's part on this machine: init and sign-in are recorded, a dial makes a
// StandInDirectCall to the callee, and a calls push (handleFirebaseMessageData with the data key
// "sendbird_call", a JSON object with call_id, caller_id, caller_nickname, caller_profile_url,
// is_video_call) rings the listeners with an incoming call.
package com.sendbird.calls;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sendbird.calls.handler.AuthenticateHandler;
import com.sendbird.calls.handler.CompletionHandler;
import com.sendbird.calls.handler.DialHandler;
import com.sendbird.calls.handler.SendBirdCallListener;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * All state lives in static fields shared by every caller, and calls are never removed from the
 * calls map. Every handler is posted to the main thread, so it runs after the method has returned,
 * and runOnThreadOption does the same.
 */
public final class SendBirdCall {
    public static final String PUSH_KEY = "sendbird_call";

    private static String appId;
    private static User currentUser;
    private static String pushToken;
    private static final Map<String, SendBirdCallListener> listeners = new LinkedHashMap<>();
    private static final Map<String, StandInDirectCall> calls = new LinkedHashMap<>();

    private SendBirdCall() {
    }

    public static boolean init(Context context, String applicationId) {
        appId = applicationId;
        return applicationId != null && !applicationId.isEmpty();
    }

    public static String getApplicationId() { return appId; }

    public static User getCurrentUser() { return currentUser; }

    public static void authenticate(AuthenticateParams params, AuthenticateHandler handler) {
        // Any non-empty userId signs in without a token check, with the nickname set to the id and
        // the profile URL left empty. The id is read from the params' private field by reflection,
        // so a renamed field gives null and a NOT_AUTHENTICATED failure.
        String userId = (String) field(params, "userId");
        if (appId == null || appId.isEmpty() || userId == null || userId.isEmpty()) {
            runOnUIThread(() -> { if (handler != null) handler.onResult(null, SendBirdException.getSendBirdException(SendBirdError.NOT_AUTHENTICATED)); });
            return;
        }
        currentUser = new User(userId, userId, "");
        runOnUIThread(() -> { if (handler != null) handler.onResult(currentUser, null); });
    }

    public static void registerPushToken(String token, boolean unique, CompletionHandler handler) {
        pushToken = token;
        runOnUIThread(() -> { if (handler != null) handler.onResult(null); });
    }

    public static String getPushToken() { return pushToken; }

    public static void deauthenticate(CompletionHandler handler) {
        currentUser = null;
        pushToken = null;
        runOnUIThread(() -> { if (handler != null) handler.onResult(null); });
    }

    public static DirectCall dial(DialParams params, DialHandler handler) {
        if (currentUser == null) {
            runOnUIThread(() -> { if (handler != null) handler.onResult(null, SendBirdException.getSendBirdException(SendBirdError.NOT_AUTHENTICATED)); });
            return null;
        }
        String calleeId = (String) field(params, "calleeId");
        boolean video = Boolean.TRUE.equals(field(params, "isVideoCall"));
        StandInDirectCall call = new StandInDirectCall(UUID.randomUUID().toString(), video,
                new DirectCallUser(currentUser.getUserId(), currentUser.getNickname(), "", DirectCallUserRole.CALLER),
                new DirectCallUser(calleeId, calleeId, "", DirectCallUserRole.CALLEE), DirectCallUserRole.CALLER);
        calls.put(call.getCallId(), call);
        runOnUIThread(() -> { if (handler != null) handler.onResult(call, null); });
        return call;
    }

    public static DirectCall getCall(String callId) { return calls.get(callId); }

    public static void addListener(String id, SendBirdCallListener listener) { listeners.put(id, listener); }

    public static void removeListener(String id) { listeners.remove(id); }

    public static void removeAllListeners() { listeners.clear(); }

    /** True when the data is a calls push; the incoming call then rings the listeners. */
    public static boolean handleFirebaseMessageData(Map<String, String> data) {
        if (data == null || !data.containsKey(PUSH_KEY)) return false;
        try {
            JSONObject push = new JSONObject(data.get(PUSH_KEY));
            String me = currentUser != null ? currentUser.getUserId() : "";
            StandInDirectCall call = new StandInDirectCall(push.optString("call_id", UUID.randomUUID().toString()),
                    push.optBoolean("is_video_call"),
                    new DirectCallUser(push.optString("caller_id"), push.optString("caller_nickname"), push.optString("caller_profile_url"), DirectCallUserRole.CALLER),
                    new DirectCallUser(me, me, "", DirectCallUserRole.CALLEE), DirectCallUserRole.CALLEE);
            calls.put(call.getCallId(), call);
            runOnUIThread(() -> {
                for (SendBirdCallListener listener : listeners.values()) listener.onRinging(call);
            });
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void runOnThreadOption(Runnable runnable) {
        runOnUIThread(runnable);
    }

    private static Object field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target);
        } catch (Exception e) {
            return null;
        }
    }
}
