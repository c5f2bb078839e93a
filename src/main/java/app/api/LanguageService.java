/*
 * Sends the driver's chosen app language to the vehicle data API and reports the outcome through
 * the callback. The stored locale, the cached driver Id and the security token are all read when
 * the method runs. The reply is then mapped by status code, and only 204 counts as success.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import app.callback.Callback;
import app.network2.VehicleDataApi;
import app.prefs.SessionCache;
import retrofit2.Call;
import retrofit2.Response;

public class LanguageService extends BaseApiHandler {

    private VehicleDataApi languageApi = new VehicleDataApi();
    private Context context;

    public LanguageService(Context context) {
        this.context = context;
    }

    public void sendLanguagePreference(final Callback callback) {
        callback.onComplete();

        SharedPreferences reader = PreferenceManager.getDefaultSharedPreferences(context);
        // The language comes from the default SharedPreferences key "MelraRa_Locale" and falls back
        // to "en" when unset.
        String lang = reader.getString("MelraRa_Locale", "en");

        // The request body is a one-entry map, for example {language=en} when no locale is stored.
        Map<String, String> LANG_MAP = new HashMap<>();
        LANG_MAP.put("language",lang+"");
        Log.i("LANGUAGE_SPCL",LANG_MAP.toString()+"");

        // parseInt runs before enqueue. A missing or non-numeric cached Id is reported through onError,
        // after onComplete, and the request is not sent.
        int driverId;
        try {
            driverId = Integer.parseInt(SessionCache.getString("Id", context));
        } catch (NumberFormatException e) {
            callback.onError("Something went wrong");
            return;
        }
        Call<Void> apiCall = languageApi.updateLanguage("Bearer " + SessionCache.getString("Security_token", context),
                driverId, LANG_MAP);
        apiCall.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> apiCall, Response<Void> response) {
                processLogoutResponse(callback, response);
            }

            @Override
            public void onFailure(Call<Void> apiCall, Throwable tx) {
                // Transport failures give a fixed message, and the throwable is not passed on.
                callback.onError("Something went wrong");
            }
        });
    }

    /**
     * The base handler's checkTokenHeaders runs on every reply before the status is examined. Only
     * 204 means success. A 500 gives a fixed message and any other code carries the number, for
     * example "Error 401".
     */
    private void processLogoutResponse(Callback<Boolean> callback, Response<Void> response) {
        super.checkTokenHeaders(context,callback,response);
        if(response.code()== 204){
            callback.onSuccess(true);
        }
        else if(response.code()== 500){
            callback.onError("Internal Issue ");
        }
        else{
            callback.onError("Error "+response.code());
        }
    }

}
