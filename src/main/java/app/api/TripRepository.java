/*
 * Sends trip-lifecycle requests through a TripService and turns each Retrofit response into one
 * callback result: a fixed "Success", a server message, a parsed fare model, or a single total
 * fare. Every public method except fetchMeterFare calls callback.onComplete() synchronously before
 * enqueueing, so it always precedes onSuccess or onError. Each response is routed by HTTP status.
 * The status-only updates accept just 204, body-parsing requests accept just 200, and any other
 * code goes to onError as text. Three code paths parse the same data.fare_details structure into a
 * TripEndResponse; the one behind makePayment also writes the auto-payment flags into
 * SessionCache.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.location.LocationState;
import app.network.TripService;
import app.prefs.SessionCache;

import com.melrara.driver.repository.api.request.EndTripRequest;
import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripEndResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class TripRepository extends BaseApiHandler{

    /**
     * One service instance, created with the repository, is shared by every request method.
     */
    private final TripService tripService = new TripService();

    /**
     * Used only for the analytics event in endTrip's error branch and for the SessionCache writes
     * in handleEndTripResponse.
     */
    private final Context context;

    public TripRepository(Context context) {
        this.context = context;
    }

    /**
     * Sends tripService.startTrip with the trip id, status and location. Only 204 counts as
     * success, so a 200 with a body is reported as "onFailure : 200".
     */
    public void submitPayment(final Callback<String> callback,String token, String tripId, int status, LocationState locationState) {
        Call<JsonObject> apiCall = tripService.startTrip(token,tripId, status, locationState);
        // Called before enqueue, so callers receive onComplete before either response callback,
        // even when the request later fails.
        callback.onComplete();
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError("onFailure : "+throwable.getMessage());

            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();
                // Nothing here parses the body, so this catch only traps exceptions thrown from
                // inside the callback's own onSuccess or onError, and reports them through
                // onError.
                try{
                    switch (responseCode) {
                        case 204:
                            callback.onSuccess("Success");
                            break;
                        default:
                            callback.onError("onFailure : "+responseCode);
                            break;
                    }
                } catch (Exception e) {
                    Log.d("endtrip", e.toString());
                    callback.onError(e.toString());
                }
            }

        });
    }

    /**
     * Sends tripService.completeTrip. A 200 body is parsed by handleEndTripResponse, which also
     * stores the auto-payment flags before reporting success.
     */
    public void makePayment(final Callback callback,EndTripRequest endTripRequest, LocationState locationState,String token, String tripId, int status) {
        Log.d("endtrip", "payment api - fare = " + endTripRequest.getTotal_fare());
        callback.onComplete();
        tripService.completeTrip(endTripRequest, locationState, token, tripId, status).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();
                // The raw callback is handed to a handler typed Callback<TripEndResponse>, so the
                // caller receives a TripEndResponse on success.
                handleEndTripResponse(callback,responseCode, apiResposes);
            }
        });
    }

    /**
     * Sends tripService.acceptTrip with the status and delivers only the numeric total_fare,
     * through handleCashAmountResponse.
     */
    public void fetchCashAmount(final Callback callback,String token, int status) {
        callback.onComplete();
        tripService.acceptTrip(token, status).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();
                handleCashAmountResponse(callback,responseCode, apiResposes);
            }
        });
    }

    /**
     * This is the only public method that never calls onComplete. On 200 it reads a flat body; any
     * missing key throws, and onError receives the exception text instead of a partial result.
     */
    public void fetchMeterFare(final Callback<BackendMeterResponse> callback,String token, int status) {
        tripService.arriveAtPickup(token, status).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError("onFailure : "+throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();

                try{
                    switch (responseCode) {
                        case 200:
                            BackendMeterResponse backendMeterResp = new BackendMeterResponse();

                            JSONObject response = new JSONObject(apiResposes.body().toString());
                            Log.d("meterapilog","FULL RESPONSE "+response.toString());

                            backendMeterResp.setDistance(response.getDouble("distance"));
                            backendMeterResp.setDuration(response.getDouble("duration"));
                            // waiting is read with getInt, so a numeric value such as 3.7 would
                            // become 3.
                            backendMeterResp.setWaiting(response.getInt("waiting"));
                            backendMeterResp.setTotal_fare(response.getDouble("total_fare"));
                            backendMeterResp.setEstimation_exceeded(response.getBoolean("estimation_exceeded"));
                            backendMeterResp.setUpfront(response.getBoolean("is_upfront"));

                            Log.d("meterapilog","backendMeterResp.total_fare "+backendMeterResp.getTotal_fare());

                            // All five breakdown amounts come from the nested fare_breakdown
                            // object, so the object and each of its keys must be present.
                            backendMeterResp.setDistance_fare(response.getJSONObject("fare_breakdown").getDouble("distance_fare"));
                            backendMeterResp.setDuration_fare(response.getJSONObject("fare_breakdown").getDouble("duration_fare"));
                            backendMeterResp.setAdditional_fare(response.getJSONObject("fare_breakdown").getDouble("additional_fare"));
                            backendMeterResp.setNight_fare(response.getJSONObject("fare_breakdown").getDouble("night_fare"));
                            backendMeterResp.setWaiting_fare(response.getJSONObject("fare_breakdown").getDouble("waiting_fare"));

                            // Status and message are set locally, not read from the body, so every
                            // parsed success carries 1 and "Success".
                            backendMeterResp.status = 1;
                            backendMeterResp.message = "Success";

                            callback.onSuccess(backendMeterResp);

                            break;
                        default:
                            callback.onError("onFailure : "+responseCode);
                            break;
                    }
                } catch (Exception e) {

                    Log.d("meterapilog",e.toString());
                    callback.onError(e.toString());
                }
            }
        });
    }

    /**
     * Sends tripService.cancelTrip. On 200 the caller gets the same TripEndResponse fields as
     * endTrip, but with the message "Successfully".
     */
    public void fetchTripEndDetails(final Callback callback,String token, int status) {
        callback.onComplete();
        tripService.cancelTrip(token, status).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();
                handleTripEndDetailsResponse(callback, responseCode, apiResposes);
            }
        });
    }

    /**
     * Sends tripService.rateTrip. Unlike the 204-only updates, success needs 200 and returns the
     * server's data.message text rather than a fixed string.
     */
    public void submitTripMessage(final Callback<String> callback,String message, String extra,int status,int notificationStatus,LocationState locationState) {
        Call<JsonObject> requestApiCall = tripService.rateTrip(message, extra, status, notificationStatus ,locationState);
        callback.onComplete();
        requestApiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError("onFailure : "+throwable.getMessage());

            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();
                try{
                    switch (responseCode) {
                        case 200:
                            // A 200 body without data or data.message throws here, and the catch
                            // turns it into onError.
                            JSONObject obj  = new JSONObject(apiResposes.body().toString());
                            JSONObject dataobj = obj.getJSONObject("data");
                            String response = dataobj.getString("message");
                            callback.onSuccess(response);
                            break;
                        default:
                            callback.onError("onFailure : "+responseCode);
                            break;
                    }
                } catch (Exception e) {
                    Log.d("endtrip", e.toString());
                    callback.onError(e.toString());
                }
            }

        });
    }

    /**
     * Sends tripService.endTrip. On 200 it builds a TripEndResponse inline; any other code first
     * pushes an END_TRIP_ERROR analytics event, then calls onError.
     */
    public void endTrip(final Callback<TripEndResponse> callback,String token, String extra,int status, EndTripRequest endTripRequest,String auth_token) {
        Call<JsonObject> apiCall = tripService.endTrip(token,endTripRequest,extra,status,auth_token);
        callback.onComplete();
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError("onFailure : "+throwable.getMessage());

            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();
                try{
                    switch (responseCode) {
                        case 200:
                            JSONObject response = new JSONObject(apiResposes.body().toString());
                            JSONObject fareDetails = response.getJSONObject("data").getJSONObject("fare_details");
                            JSONObject promotion = fareDetails.getJSONObject("promotion");
                            JSONObject payment = fareDetails.getJSONObject("payment");
                            TripEndResponse tripEndResponse = new TripEndResponse();
                            // Status 4 and the message are fixed values set on every successful
                            // parse, not taken from the body.
                            tripEndResponse.setStatus(4);
                            tripEndResponse.setMessage("Trip Ended Successfully");
                            // total_fare, full_amount, promo_discount, promotion type,
                            // primary_method and is_partial_payment are required. If any is absent
                            // its getter throws, the outer catch calls onError, and onSuccess is
                            // never reached.
                            tripEndResponse.setTotalFare(fareDetails.getDouble("total_fare"));
                            tripEndResponse.setDiscountAmount(promotion.getDouble("promo_discount"));
                            tripEndResponse.setFullAmount(fareDetails.getDouble("full_amount"));

                            tripEndResponse.setDiscountType(promotion.getInt("type"));
                            tripEndResponse.setPaymentType(payment.getInt("primary_method"));

                            tripEndResponse.setPartialPayment(payment.getBoolean("is_partial_payment"));

                            // The later fields are optional and are set only when their key
                            // exists. A key that is present with a JSON null value still passes
                            // has(), then fails its getter and ends in onError.
                            if(fareDetails.has("distance")) {
                                tripEndResponse.setDistance(fareDetails.getDouble("distance"));
                                Log.d("EDETP","distance is available");
                            }
                            if(fareDetails.has("waiting_fare"))
                                tripEndResponse.setWaiting_fare(fareDetails.getDouble("waiting_fare"));
                            if(fareDetails.has("waiting_time"))
                                tripEndResponse.setWaiting_time(fareDetails.getLong("waiting_time"));

                            if(fareDetails.has("additional_fare"))
                                tripEndResponse.setAdditional_fare(fareDetails.getDouble("additional_fare"));

                            if(fareDetails.has("surcharge"))
                                tripEndResponse.setSurchage(fareDetails.getDouble("surcharge"));
                            if(fareDetails.has("night_fare"))
                                tripEndResponse.setNight_fare(fareDetails.getDouble("night_fare"));


                            Log.d("RDGO", "----- END TRIP RESPONSE DETAILS -----");
                            Log.d("RDGO", "Full resp = " + response.toString());
                            Log.d("RDGO", "discountAmount = " + tripEndResponse.getDiscountAmount());
                            Log.d("RDGO", "discountType = " + tripEndResponse.getDiscountType());
                            Log.d("RDGO", "paymentType = " + tripEndResponse.getPaymentType());

                            callback.onSuccess(tripEndResponse);
                            break;
                        default:
                            // Failures while reporting the analytics event are swallowed. A
                            // response with no body reports its error body. This keeps onError
                            // below running for every non-200 code.
                            try
                            {
                                CleverTapWrapper cleverTapWrapper = new CleverTapWrapper(context);
                                HashMap<String, Object> prodViewAction = new HashMap<String, Object>();
                                // The status is stored as text, e.g. 500 becomes "500".
                                prodViewAction.put("Status", "" + apiResposes.code());
                                prodViewAction.put("Error", apiResposes.body() != null ? apiResposes.body().toString() : apiResposes.errorBody().string());

                                cleverTapWrapper.pushEventWithProperties("END_TRIP_ERROR", prodViewAction);
                            } catch (Exception ex){}
                            callback.onError("onFailure : "+responseCode);
                            break;
                    }
                } catch(Exception e) {
                    Log.d("endtrip", e.toString());
                    callback.onError(e.toString());
                }
            }
        });
    }


    /**
     * Sends tripService.sendTripUpdate with the tag list and rating. As with submitPayment, only
     * 204 is success.
     */
    public void submitRatingTags(final Callback<String> callback,String tag, int tripId, int merchantId,ArrayList<String> tags,int rating) {
        Call<JsonObject> requestApiCall = tripService.sendTripUpdate(tag, tripId, merchantId,tags,rating);
        callback.onComplete();
        requestApiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError("onFailure : "+throwable.getMessage());

            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                int responseCode = apiResposes.code();
                try{
                    switch (responseCode) {
                        case 204:
                            callback.onSuccess("Success");
                            break;
                        default:
                            callback.onError("onFailure : "+responseCode);
                            break;
                    }
                } catch (Exception e) {
                    Log.d("endtrip", e.toString());
                    callback.onError(e.toString());
                }
            }

        });
    }


    /**
     * Parses the cancelTrip response like endTrip, but a non-200 code yields an error prefixed
     * "NewCashAmount : ", e.g. 404 gives "NewCashAmount : 404".
     */
    private void handleTripEndDetailsResponse(Callback<TripEndResponse> callback, int responseCode, Response<JsonObject> apiResposes){

        try{
            switch (responseCode) {
                case 200:
                    JSONObject response = new JSONObject(apiResposes.body().toString());
                    JSONObject fareDetails = response.getJSONObject("data").getJSONObject("fare_details");
                    JSONObject promotion = fareDetails.getJSONObject("promotion");
                    JSONObject payment = fareDetails.getJSONObject("payment");
                    // Same required and optional fare_details keys as in endTrip, so any change to
                    // that structure must be made in all three parsers.
                    TripEndResponse tripEndResponse = new TripEndResponse();
                    tripEndResponse.setStatus(4);
                    tripEndResponse.setMessage("Successfully");

                    tripEndResponse.setTotalFare(fareDetails.getDouble("total_fare"));
                    tripEndResponse.setDiscountAmount(promotion.getDouble("promo_discount"));
                    tripEndResponse.setFullAmount(fareDetails.getDouble("full_amount"));

                    tripEndResponse.setDiscountType(promotion.getInt("type"));
                    tripEndResponse.setPaymentType(payment.getInt("primary_method"));
                    tripEndResponse.setPartialPayment(payment.getBoolean("is_partial_payment"));

                    if(fareDetails.has("distance")) {
                        tripEndResponse.setDistance(fareDetails.getDouble("distance"));
                        Log.d("EDETP","distance is available");
                    }
                    if(fareDetails.has("waiting_fare"))
                        tripEndResponse.setWaiting_fare(fareDetails.getDouble("waiting_fare"));
                    if(fareDetails.has("waiting_time"))
                        tripEndResponse.setWaiting_time(fareDetails.getLong("waiting_time"));

                    if(fareDetails.has("additional_fare"))
                        tripEndResponse.setAdditional_fare(fareDetails.getDouble("additional_fare"));

                    if(fareDetails.has("surcharge"))
                        tripEndResponse.setSurchage(fareDetails.getDouble("surcharge"));
                    if(fareDetails.has("night_fare"))
                        tripEndResponse.setNight_fare(fareDetails.getDouble("night_fare"));


                    Log.d("RDGO", "----- END TRIP RESPONSE DETAILS -----");
                    Log.d("RDGO", "Full resp = "+response.toString());
                    Log.d("RDGO", "discountAmount = "+tripEndResponse.getDiscountAmount());
                    Log.d("RDGO", "discountType = "+tripEndResponse.getDiscountType());
                    Log.d("RDGO", "paymentType = "+tripEndResponse.getPaymentType());

                    callback.onSuccess(tripEndResponse);
                    break;
                default:
                    callback.onError("NewCashAmount : "+responseCode);
                    break;
            }
        } catch(Exception e) {
            Log.d("NewCashAmount", e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Delivers only data.fare_details.total_fare as a Double. For example,
     * {"data":{"fare_details":{"total_fare":12.5}}} yields onSuccess(12.5), and any missing level
     * throws into onError.
     */
    private void handleCashAmountResponse(Callback<Double> callback, int responseCode, Response<JsonObject> apiResposes){
        try{
            switch (responseCode) {
                case 200:
                    JSONObject response = new JSONObject(apiResposes.body().toString());
                    Log.d("ActualCashAmount", response.toString());
                    callback.onSuccess(response.getJSONObject("data").getJSONObject("fare_details").getDouble("total_fare"));
                    break;
                default:
                    callback.onError("onFailure : "+responseCode);
                    break;
            }
        } catch(Exception e) {
            Log.d("endtrip", e.toString());
            callback.onError(e.toString());
        }
    }


    /**
     * Parses the same fare fields as endTrip, then reads data.auto_payment. That block is read
     * after the fare fields, so a body without it ends in onError even though the fare parsed.
     */
    private void handleEndTripResponse(Callback callback, int responseCode, Response<JsonObject> apiResposes){
        try{
            switch (responseCode) {
                case 200:
                    JSONObject response = new JSONObject(apiResposes.body().toString());
                    Log.d("endtrip", response.toString());
                    JSONObject fareDetails = response.getJSONObject("data").getJSONObject("fare_details");
                    JSONObject promotion = fareDetails.getJSONObject("promotion");
                    JSONObject payment = fareDetails.getJSONObject("payment");
                    TripEndResponse tripEndResponse = new TripEndResponse();
                    tripEndResponse.setStatus(4);
                    tripEndResponse.setMessage("Trip Ended Successfully");

                    tripEndResponse.setTotalFare(fareDetails.getDouble("total_fare"));
                    tripEndResponse.setDiscountAmount(promotion.getDouble("promo_discount"));
                    tripEndResponse.setFullAmount(fareDetails.getDouble("full_amount"));

                    tripEndResponse.setDiscountType(promotion.getInt("type"));
                    tripEndResponse.setPaymentType(payment.getInt("primary_method"));

                    tripEndResponse.setPartialPayment(payment.getBoolean("is_partial_payment"));

                    if(fareDetails.has("distance")) {
                        tripEndResponse.setDistance(fareDetails.getDouble("distance"));
                        Log.d("EDETP","distance is available");
                    }
                    if(fareDetails.has("waiting_fare"))
                        tripEndResponse.setWaiting_fare(fareDetails.getDouble("waiting_fare"));
                    if(fareDetails.has("waiting_time"))
                        tripEndResponse.setWaiting_time(fareDetails.getLong("waiting_time"));

                    if(fareDetails.has("additional_fare"))
                        tripEndResponse.setAdditional_fare(fareDetails.getDouble("additional_fare"));

                    if(fareDetails.has("surcharge"))
                        tripEndResponse.setSurchage(fareDetails.getDouble("surcharge"));
                    if(fareDetails.has("night_fare"))
                        tripEndResponse.setNight_fare(fareDetails.getDouble("night_fare"));


                    Log.d("RDGO", "----- END TRIP RESPONSE DETAILS -----");
                    Log.d("RDGO", "Full resp = " + response.toString());
                    Log.d("RDGO", "discountAmount = " + tripEndResponse.getDiscountAmount());
                    Log.d("RDGO", "discountType = " + tripEndResponse.getDiscountType());
                    Log.d("RDGO", "paymentType = " + tripEndResponse.getPaymentType());

                    // Persist the auto payment state returned with the end trip response
                    JSONObject autoPayment = response.getJSONObject("data").getJSONObject("auto_payment");
                    boolean autoPayStatus = autoPayment.getBoolean("status");
                    boolean retry = autoPayment.getBoolean("retry");
                    // Both flags are written before onSuccess, so code run from the callback
                    // already sees them. They are stored as the text "true" or "false", not as
                    // booleans.
                    SessionCache.putString("auto_payment_status", String.valueOf(autoPayStatus),context);
                    SessionCache.putString("auto_payment_retry", String.valueOf(retry),context);

                    callback.onSuccess(tripEndResponse);
                    break;
                default:
                    callback.onError("onFailure : "+responseCode);
                    break;
            }
        } catch(Exception e) {
            Log.d("endtrip", e.toString());
            callback.onError(e.toString());
        }
    }
}
