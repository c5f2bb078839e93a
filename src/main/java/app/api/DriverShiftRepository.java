/*
 * Starts or ends a driver's shift through the shift service and reports the result through the
 * given callback. updateDriverShift calls startShift when type is "IN" and endShift otherwise,
 * passing the cached security token and driver id, then enqueues the call. Each response goes
 * through the inherited checkTokenHeaders and processResponse before success is judged.
 */
package app.api;

import android.content.Context;

import com.melrara.driver.repository.api.request.DriverShiftRequest;

import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import com.google.gson.JsonObject;
import app.network.ShiftService;
import app.prefs.SessionCache;
import retrofit2.Call;
import retrofit2.Response;

public class DriverShiftRepository extends BaseApiHandler {

    private Context context;
    private ShiftService shiftApi = new ShiftService();
    private CleverTapWrapper loader;

    public DriverShiftRepository(Context context) {
        this.context = context;
    }

    public void updateDriverShift(final Callback callback, DriverShiftRequest request, String type) {
        loader = new CleverTapWrapper(context);
        // onComplete is signalled before the request is built or sent, not when the response
        // arrives.
        callback.onComplete();
        Call<JsonObject> shiftCall ;
        // Any value other than exactly "IN" ends the shift, and a null type throws here before any
        // request is made.
        if(type.equals("IN")){
             shiftCall = shiftApi.startShift(request, SessionCache.getSecurityToken(context), SessionCache.getDriverId(context));
        }else{
             shiftCall = shiftApi.endShift(request, SessionCache.getSecurityToken(context), SessionCache.getDriverId(context));

        }
        shiftCall.enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable ex) {
                callback.onError("onFailure : " + ex.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                checkTokenHeaders(context, callback, response);//common handler for all callbacks
                processResponse(callback, response);

                // Only HTTP 200 reaches onSuccess, and it receives the type string back; by then
                // both inherited handlers have already seen the same response.
                if (response.code() == 200) {
                    callback.onSuccess(type);
                }
            }
        });
    }
}
