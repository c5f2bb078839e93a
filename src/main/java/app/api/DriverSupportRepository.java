/*
 * Loads support reasons and submits support (trip cancellation) requests through the support
 * ticket service, reporting through a SimpleCallback. fetchSupportReasons sends the Bearer token
 * and a type, then its onResponse hands the reply to parseSupportReasons. That method runs the
 * inherited token and response handlers and then turns data.<type>.reason into a list of
 * DSGoReason objects, each carrying its DSGoSubReason list. cancelTrip posts a DriverSupportReqGo
 * and maps its status code, and for 400 the error body's code, onto onSuccess or onError. Both
 * public methods call onComplete before sending.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import com.melrara.driver.repository.api.response.driverSupport.DSGoReason;
import com.melrara.driver.repository.api.response.driverSupport.DSGoSubReason;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.SimpleCallback;
import com.google.gson.JsonObject;
import app.network.SupportTicketService;
import app.prefs.SessionCache;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import gpslog.AppLogger;

public class DriverSupportRepository extends BaseApiHandler {

    private Context context;

    private SupportTicketService supportApi = new SupportTicketService();

    public DriverSupportRepository(Context context) {
        this.context = context;
    }

    /**
     * Expects a body shaped like
     * {"data":{"<type>":{"reason":[{"id","code","locale"?,"name","sub_reason":[...]}]}}}. A
     * missing key or wrong JSON type throws and is caught below, so one malformed reason discards
     * the whole list and the caller gets the generic error.
     */
    private void parseSupportReasons(SimpleCallback callback, Response<JsonObject> response, String type) {
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        AppLogger.debug("DriverSupportActivity", " response code : " + response.code());
        try {

            // Both 200 and 201 count as success; every other code gives the generic error after
            // the inherited handlers have already run.
            if (response.code() == 200 || response.code() == 201) {
                // The Gson body is re-read as org.json by round-tripping it through its string
                // form.
                JSONObject object = new JSONObject(response.body().toString());
                JSONObject dataObject = object.getJSONObject("data");
                JSONObject mainReason = dataObject.getJSONObject(type);
                Log.d("NEW_SUPPORT", "data obj: " + dataObject.toString());
                JSONArray reasonArray = mainReason.getJSONArray("reason");
                List<DSGoReason> dsGoReasonList = new ArrayList<>();

                for (int i = 0; i < reasonArray.length(); i++) {
                    DSGoReason dsGoReason = new DSGoReason();
                    dsGoReason.setId(reasonArray.getJSONObject(i).getInt("id"));
                    dsGoReason.setCode(reasonArray.getJSONObject(i).getString("code"));
                    // The display name prefers a non-empty "locale" and falls back to "name". For
                    // example, {"locale":"","name":"Accident"} yields "Accident".
                    if (reasonArray.getJSONObject(i).has("locale")) {
                        if (!reasonArray.getJSONObject(i).getString("locale").isEmpty()) {
                            dsGoReason.setName(reasonArray.getJSONObject(i).getString("locale"));
                        } else {
                            dsGoReason.setName(reasonArray.getJSONObject(i).getString("name"));
                        }
                    } else {
                        dsGoReason.setName(reasonArray.getJSONObject(i).getString("name"));
                    }

                    // each reason keeps only its own sub reasons
                    List<DSGoSubReason> dsGoSubReasonList = new ArrayList<>();
                    // "sub_reason" is required on every reason; an empty array gives an empty
                    // sub-reason list rather than an error.
                    JSONArray subReasonArray = reasonArray.getJSONObject(i).getJSONArray("sub_reason");
                    for (int j = 0; j < subReasonArray.length(); j++) {
                        DSGoSubReason dsGoSubReason = new DSGoSubReason();
                        dsGoSubReason.setId(subReasonArray.getJSONObject(j).getInt("id"));
                        dsGoSubReason.setCode(subReasonArray.getJSONObject(j).getString("code"));

                        if (subReasonArray.getJSONObject(j).has("locale")) {
                            if (!subReasonArray.getJSONObject(j).getString("locale").isEmpty()) {
                                dsGoSubReason.setName(subReasonArray.getJSONObject(j).getString("locale"));
                            } else {
                                dsGoSubReason.setName(subReasonArray.getJSONObject(j).getString("name"));
                            }
                        } else {
                            dsGoSubReason.setName(subReasonArray.getJSONObject(j).getString("name"));
                        }
                        Log.d("NEW_SUPPORT", "Subs name: " + dsGoSubReason.getName());


                        dsGoSubReasonList.add(dsGoSubReason);
                    }
                    dsGoReason.setSubReason(dsGoSubReasonList);
                    dsGoReasonList.add(dsGoReason);

                }

                // Reasons keep server order, and an empty "reason" array still succeeds with an
                // empty list.
                callback.onSuccess(dsGoReasonList);

            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception ex) {
            Log.d("NEW_SUPPORT", "ERR: " + ex.toString());
            callback.onError("Something went wrong");
        }

    }

    /**
     * The type string is sent with the request and is also the key read under "data" when parsing,
     * so both must match.
     */
    public void fetchSupportReasons(SimpleCallback callback, String type) {
        callback.onComplete();
        supportApi.getSupportTicket("Bearer " + SessionCache.getSecurityToken(context), type)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable ex) {
                        // Network failures lose the exception detail; the caller sees only the
                        // generic message.
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        parseSupportReasons(callback, response, type);
                        Log.d("NEW_SUPPORT", "onResponse: " + response.toString());

                    }
                });
    }
    /**
     * The call has a Void body, so only the status code and, for 400, the error body carry
     * meaning. Unlike fetchSupportReasons, this path skips the inherited token and response
     * handlers.
     */
    public void cancelTrip(SimpleCallback callback, DriverSupportReqGo req) {
        callback.onComplete();
        supportApi.submitSupportRequest("Bearer " + SessionCache.getSecurityToken(context), req)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable ex) {
                        callback.onError("Something went wrong");
                    }
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // Only 201 is success; a 200 falls through to the generic error.
                        if (response.code() == 201) {
                            Log.d("NEW_SUPPORT", "Trip Cancelled! - Success Code == 201");
                            callback.onSuccess("Trip Cancelled!");
                        } else if (response.code() == 400) {
                            try {
                                // The error body is read once as a string; a null body or
                                // unparseable JSON lands in the catch and gives the generic error.
                                JSONObject obj = new JSONObject(response.errorBody().string());
                                // obj.get throws when "errors" is missing, which is also caught;
                                // an "errors" value that is not an object gives the generic error.
                                if (obj.get("errors") instanceof JSONObject) {
                                    JSONObject errorObj = obj.getJSONObject("errors");
                                    int code = errorObj.getInt("code");
                                    // These four codes are handed back as their own digit strings
                                    // so the caller can branch on them; any other code passes the
                                    // server's "message" text instead.
                                    if (code == 170001) {
                                        callback.onError("170001");
                                    } else if (code == 170002) {
                                        callback.onError("170002");
                                    } else if (code == 100026) {
                                        callback.onError("100026");
                                    }
                                    else if (code == 170009) {
                                        callback.onError("170009");
                                    } else {
                                        callback.onError(errorObj.getString("message"));
                                    }
                                    Log.d("NEW_SUPPORT_ERR", errorObj.toString());

                                } else {
                                    callback.onError("Something went wrong");
                                }
                            } catch (Exception ignored) {
                                callback.onError("Something went wrong");
                            }
                        }
                        else {
                            callback.onError("Something went wrong");
                        }
                    }
                });
    }
}
