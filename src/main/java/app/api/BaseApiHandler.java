/*
 * Shared response handling for the app's Retrofit calls: subclasses pass in a finished Response,
 * and this class turns it into calls on their Callback. processResponse sorts non-success HTTP
 * codes into onSessionEnded, onError with a message taken from the JSON error body, or app-wide
 * screens opened through TripStateManager, and it hands 500s to handleServerError.
 * checkTokenHeaders and checkTokenHeadersForEvent read response headers to start a token refresh
 * through AuthDomain or to log out through SessionHelper. getAppVersion builds the version string
 * that is sent with the refresh request.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.callback.Callback;
import app.callback.LoadCallback;
import app.config.SessionHelper;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.prefs.SessionCache;
import app.trip.state.TripStateManager;
import gpslog.AppLogger;

import com.google.firebase.iid.FirebaseInstanceId;
import com.melrara.driver.repository.api.request.Auth.TokenRefreshModel;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiHandler {

    /**
     * Expects an error body shaped like {"errors":{"code":...}} and maps two known codes to fixed
     * messages. Any other code, a missing "errors" object, an unreadable body or a null errorBody
     * (the resulting exception is caught) ends in the generic message instead.
     */
    private void handleServerError(Callback callback, Response<JsonObject> response) {
        try {
            okhttp3.ResponseBody errorBody = response.errorBody();
            JSONObject object = new JSONObject(errorBody.string());
            JSONObject errorObject = object.getJSONObject("errors");

            if (errorObject.has("code")) {
                String code = errorObject.getString("code");

                if (code.equals("10001")) {
                    callback.onError("Citizenship is already exist");
                } else if (code.equals("4002")) {
                    callback.onError("You have exceeded the maximum monthly request count.");
                } else {
                    callback.onError("Something went wrong");
                }
            } else {
                callback.onError("Something went wrong");
            }

        } catch (Exception e) {
            Log.e("TAG", "processUpdateDriverInfo: " + e);
            callback.onError("Something went wrong");
        }
    }

    /**
     * Joins versionName and versionCode with an underscore, so name "1.4" and code 12 give
     * "1.4_12". If the package lookup throws NameNotFoundException the empty string is returned,
     * so callers must accept "".
     */
    public static String getAppVersion(Context context) {
        String version = "";
        try {
            PackageInfo pInfo =
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pInfo.versionName + "_" + pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * The two headers are checked independently, so one response can both start a refresh and then
     * log the user out. TextUtils.isEmpty also covers a header that is absent, because
     * headers().get returns null in that case.
     */
    protected void checkTokenHeaders(Context context, Callback callback, Response response) {

        String refreshStatus = response.headers().get("X-Token-Refresh");
        String tokenStatus = response.headers().get("www-authenticate");
        Log.d("RDGO_Check_Token","X-Token-Refresh status : "+refreshStatus);

        // Only the value "1" (in any case) triggers a refresh. The request carries the cached
        // DeviceId, the current Firebase instance token and a fixed device type, and it is sent
        // with the stored security token and the getAppVersion string.
        if (!TextUtils.isEmpty(refreshStatus) && refreshStatus.equalsIgnoreCase("1")){
            // get device details
            TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
            tokenRefreshModel.setDevice(SessionCache.getString("DeviceId",context));
            tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
            tokenRefreshModel.setDevice_type("1");
            // call refresh token api call
            AuthDomain authDomain = new AuthDomain(context);
            authDomain.refreshToken(new Callback(){
                @Override
                public void onSessionEnded() {

                }

                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFinish() {

                }
            },tokenRefreshModel,SessionCache.getSecurityToken(context),getAppVersion(context));

        }

        // A www-authenticate header whose whole value is "Bearer" ends the session. A value with
        // parameters after the scheme, such as "Bearer realm=x", fails equalsIgnoreCase and is
        // ignored.
        if (!TextUtils.isEmpty(tokenStatus) && tokenStatus.equalsIgnoreCase("Bearer")){
            SessionHelper.logout(context);
        }
    }

    /**
     * Performs the same header checks as checkTokenHeaders for callers that hold a LoadCallback
     * instead of a Callback; when either body changes, the other must be changed to match.
     */
    protected void checkTokenHeadersForEvent(Context context, LoadCallback callback, Response response) {

        String refreshStatus = response.headers().get("X-Token-Refresh");
        String tokenStatus = response.headers().get("www-authenticate");
        Log.d("RDGO_Check_Token","X-Token-Refresh status : "+refreshStatus);

        if (!TextUtils.isEmpty(refreshStatus) && refreshStatus.equalsIgnoreCase("1")){
            // get device details
            TokenRefreshModel tokenRefreshModel = new TokenRefreshModel();
            tokenRefreshModel.setDevice(SessionCache.getString("DeviceId",context));
            tokenRefreshModel.setDevice_token(FirebaseInstanceId.getInstance().getToken());
            tokenRefreshModel.setDevice_type("1");
            // call refresh token api call
            AuthDomain authDomain = new AuthDomain(context);
            authDomain.refreshToken(new Callback(){
                @Override
                public void onSessionEnded() {

                }

                @Override
                public void onSuccess(Object object) {

                }

                @Override
                public void onError(String message) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onFinish() {

                }
            },tokenRefreshModel,SessionCache.getSecurityToken(context),getAppVersion(context));

        }

        if (!TextUtils.isEmpty(tokenStatus) && tokenStatus.equalsIgnoreCase("Bearer")){
            SessionHelper.logout(context);
        }
    }

    /**
     * Handles only 401, 500, 400, 404, 422 and 503. Any other code, including every 2xx, produces
     * no callback here. A 401 is reported through onSessionEnded rather than onError.
     */
    protected void processResponse(Callback callback, Response<JsonObject> response) {

        if (response.code() == 401) {
            callback.onSessionEnded();
        } else if (response.code() == 500) {
            // A 500 body is read for its error code only, and handleServerError reports one of its
            // fixed messages rather than the server's text.
            handleServerError(callback, response);
        } else if (response.code() == 400) {
            String message = "";
            String code = "";
            JSONObject jsonObject;
            try {
                AppLogger.debug("API Responce Code", " response code : " + response.code());
                // errorBody().string() consumes the body, so it can be read only once per
                // response. An IOException or malformed JSON lands in the catches below, and
                // onError then runs with whatever message was read before the failure, which may
                // be empty.
                jsonObject = new JSONObject(response.errorBody().string());

                // For an "errors" array, only the first element is read. Code 1010 opens the
                // deprecated-app screen, and code 10 is treated like a 401 through onSessionEnded.
                if (jsonObject.has("errors")) {
                    if (jsonObject.get("errors") instanceof JSONArray) {
                        message = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                        int codeval = jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code");
                        if (codeval == 1010) {
                            TripStateManager.getInstance().openApkDeprecated();
                        }
                        if (codeval == 10) {
                            callback.onSessionEnded();
                            return;
                        }
                    } else {
                        message = jsonObject.getJSONObject("errors").getString("message");
                        code = jsonObject.getJSONObject("errors").getString("code");
                    }

                    // for an errors array this throws and the message read above is kept
                    message = jsonObject.getJSONObject("errors").getString("message") ;
                    code = jsonObject.getJSONObject("errors").getString("code");

                    if (code.equalsIgnoreCase("1010")) {
                        TripStateManager.getInstance().openApkDeprecated();
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // "code" is set only from the object form of "errors". With the array form it stays
            // empty, so onError still runs with the message read there, except for code 10, which
            // returns after onSessionEnded. For object code "1010",
            // the deprecated-app screen replaces the error callback.
            if (code.equalsIgnoreCase("1010")) {

            } else {
                callback.onError(message);
            }
        } else if (response.code() == 404) {
            String message = "";
            String code = "";
            JSONObject jsonObject;
            try {
                AppLogger.debug("API Responce Code", " response code : " + response.code());
                jsonObject = new JSONObject(response.errorBody().string());


                // Only the object form of "errors" is read here. An array form throws
                // JSONException, and onError then receives an empty message; onError runs in every
                // 404 case.
                if (jsonObject.has("errors")) {
                    message = jsonObject.getJSONObject("errors").getString("message");
                    code = jsonObject.getJSONObject("errors").getString("code");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            callback.onError(message);
        } else if (response.code() == 422) {
            String message = "";
            String code = "";
            JSONObject jsonObject;
            try {
                // Unlike the 400 branch, a missing "errors" key throws here, and the exception
                // text is reported through onError instead of an empty message.
                jsonObject = new JSONObject(response.errorBody().string());
                if (jsonObject.get("errors") instanceof JSONArray) {
                    message = jsonObject.getJSONArray("errors").getJSONObject(0).getString("message");
                    int codeval = jsonObject.getJSONArray("errors").getJSONObject(0).getInt("code");
                    Log.d("OLDWAY", "processResponse 422: " + message);
                    // For the array form only the first element counts. Code 1010 opens the
                    // deprecated-app screen without any error callback, any other code reports its
                    // message, and the method returns in both cases.
                    if (codeval == 1010) {
                        TripStateManager.getInstance().openApkDeprecated();
                    } else {
                        callback.onError(message);
                    }
                    return;

                } else {
                    message = jsonObject.getJSONObject("errors").getString("message");
                    code = jsonObject.getJSONObject("errors").getString("code");

                    // For the object form onError is reported first. If the code is "1010" the
                    // deprecated-app screen is then opened as well; otherwise the method returns,
                    // so the final check below is reached only with "1010" and calls nothing more.
                    callback.onError(message);
                }

                if (code.equalsIgnoreCase("1010")) {
                    TripStateManager.getInstance().openApkDeprecated();
                } else {
                    return;
                }
            } catch (IOException e) {
                callback.onError(e.toString());
                e.printStackTrace();
                return;
            } catch (JSONException e) {
                callback.onError(e.toString());
                e.printStackTrace();
                return;
            }
            if (!code.equalsIgnoreCase("1010")) {
                callback.onError(message);
            }
        } else if (response.code() == 503) {
            // The error callback runs before the service-error screen is opened, so a caller that
            // reacts to onError sees it first.
            callback.onError("Something seems to be wrong, we’ll be back to normal soon.");
            TripStateManager.getInstance().openServiceError();
        }
    }
}
