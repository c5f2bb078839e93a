/*
 * Fetches payment-place data and driver data through PaymentPlacesService and turns each reply
 * into a Callback outcome. fetchPaymentPlaces parses the reply into MapMarker objects.
 * requestSupport and fetchDriverData first run the inherited token-header checks and then pass the
 * raw JSON body through for a 200 or 204. Network failures go to onError with the throwable's
 * message, except in fetchPaymentPlaces, which uses a fixed message. The Context given to the
 * constructor is used for the token-header checks and for reading the cached security token.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import app.data.referral.MapMarker;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.network.PaymentPlacesService;
import app.prefs.SessionCache;
import gpslog.AppLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Payment place lookups made through PaymentPlacesService. Each public method calls onComplete
 * before enqueueing, so it always comes before the result.
 */
public class PaymentPlacesRepository extends BaseApiHandler {
    private PaymentPlacesService paymentPlacesService = new PaymentPlacesService();

    private Context context;

    public PaymentPlacesRepository(Context context) {
        this.context = context;
    }

    /**
     * Every element of "data" must have id, name, opened and a location object with address,
     * latitude and longitude. One missing or mistyped field anywhere throws, and the whole call
     * ends in onError, so no partial list is delivered. An empty "data" array yields onSuccess
     * with an empty list.
     */
    private void parsePaymentPlaces(Callback<ArrayList<MapMarker>> callback, Response<JsonObject> response) {
        Log.wtf("PaymentPlaces", " response code : " + response.code());

        if (response.code() == 200) {
            try {
                Log.wtf("PaymentPlaces", " response : " + response.body().toString());
                JSONObject object = new JSONObject(response.body().toString());
                JSONArray paymentObj = object.getJSONArray("data");

                ArrayList<MapMarker> paymentPlaces = new ArrayList<MapMarker>() {
                };

                for (int i = 0; i < paymentObj.length(); i++) {
                    paymentPlaces.add(new MapMarker(
                            paymentObj.getJSONObject(i).getInt("id"),
                            paymentObj.getJSONObject(i).getString("name"),
                            paymentObj.getJSONObject(i).getString("opened"),
                            paymentObj.getJSONObject(i).getJSONObject("location").getString("address"),
                            paymentObj.getJSONObject(i).getJSONObject("location").getDouble("latitude"),
                            paymentObj.getJSONObject(i).getJSONObject("location").getDouble("longitude")
                    ));
                }
                callback.onSuccess(paymentPlaces);

            } catch (Exception ex) {
                callback.onError("Something went wrong!");
            }
        } else {
            callback.onError("Something went wrong!");
        }
    }

    /**
     * Token headers are checked on every response, before the status test, so a refresh or logout
     * can start even when the callback then gets onSuccess or onError. For a 204 Retrofit gives a
     * null body, so onSuccess receives null.
     */
    private void handleDriverSupportResponse(Callback callback, Response<JsonObject> response) {
        // check token headers
        super.checkTokenHeaders(context, callback, response);
        AppLogger.debug("DriverSupportActivity", " response code : " + response.code());

        if (response.code() == 200 || response.code() == 204) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("error");
        }
    }

    /**
     * Handles replies the same way as handleDriverSupportResponse: only 200 and 204 count as
     * success, and every other code reports the fixed text "error".
     */
    private void handleDriverDataResponse(Callback callback, Response<JsonObject> response) {
        // check token headers
        super.checkTokenHeaders(context, callback, response);
        AppLogger.debug("DriverSupportActivity", " response code : " + response.code());

        if (response.code() == 200 || response.code() == 204) {
            callback.onSuccess(response.body());
        } else {
            callback.onError("error");
        }
    }

    public void requestSupport(Callback callback, String driverId) {
        callback.onComplete();
        // Enqueues getAllPaymentPlaces with the driver id. The reply is not parsed into markers
        // but passed through handleDriverSupportResponse as raw JSON.
        paymentPlacesService.getAllPaymentPlaces(driverId).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleDriverSupportResponse(callback, response);
            }
        });
    }

    public void fetchPaymentPlaces(Callback<ArrayList<MapMarker>> callback, double Latitude, double Longitude, int Distance) {
        callback.onComplete();

        // The token is read from SessionCache under "Security_token" at call time and sent with
        // the "Bearer " prefix. A transport failure reports a fixed message and discards the
        // throwable's details.
        paymentPlacesService.getNearbyPaymentPlaces(Latitude, Longitude, Distance, "Bearer " + SessionCache.getString("Security_token", this.context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong!");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                parsePaymentPlaces(callback, response);
            }
        });
    }

    public void fetchDriverData(Callback callback, String driverId, int rideId) {
        callback.onComplete();
        // The reply goes through handleDriverDataResponse unparsed, so the caller receives the
        // JsonObject body itself.
        paymentPlacesService.getPaymentPlaceDetails(driverId, rideId).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleDriverDataResponse(callback, response);
            }
        });
    }
}
