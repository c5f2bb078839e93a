/*
 * Fetches a driver's current trips, paged trip history and trip summary from PresentTripService
 * and turns each reply into plain collections for a Callback. Each fetch method enqueues one
 * service call, and its onResponse passes the reply to a private handler that first runs the
 * inherited checkTokenHeaders. Current trips become a list of trip id strings. History becomes a
 * map of two day counts plus a trip list. The summary writes totals into static TripHistoryDetail
 * fields and fills native and road-pickup lists. Those lists and the id list are instance fields
 * that are only ever appended to, so repeated calls on one repository accumulate entries.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.repository.api.response.PresentTripResponse;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;
import com.melrara.driver.repository.model.TripHistoryDetail;
import com.melrara.driver.repository.model.TripHistoryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.network.PresentTripService;
import retrofit2.Call;
import retrofit2.Response;

public class TripHistoryRepository extends BaseApiHandler {

    private Context context;

    /**
     * Filled only by the summary handler through addNativeTrip and addRppTrip and never cleared,
     * so each summary call adds to what earlier calls left.
     */
    private ArrayList<TripHistoryItem> nativeTrips = new ArrayList<>();
    private ArrayList<TripHistoryItem> rppTrips = new ArrayList<>();
    /**
     * Re-put with the same two list objects on every summary call, so the caller receives the live
     * lists rather than copies.
     */
    private HashMap<String, ArrayList<TripHistoryItem>> tripsByType = new HashMap<>();
    /**
     * Shared across fetchPresentTrips calls on the same instance; a second call returns the
     * earlier ids followed by the new ones.
     */
    private ArrayList<String> tripIds = new ArrayList<>();
    PresentTripService tripApi = new PresentTripService();

    public TripHistoryRepository(Context context) {
        this.context = context;
    }

    /**
     * Only checkTokenHeaders runs here, not processResponse. Success needs a 200 whose body has
     * non-null ongoing, future and stuck lists; a null list throws and is reported as the generic
     * error.
     */
    private void handlePresentTrips(final Callback callback, Response<PresentTripResponse> response) {

        super.checkTokenHeaders(context, callback, response);

        try {
            if (response.code() == 200) {

                Log.d("RDGO_StuckTrips", ("onResponse " +response.body().toString()));
                List<PresentTripResponse.Ongoing> ongoingTripList = response.body().getTrips().getOngoing();
                List<PresentTripResponse.Future> upcomingTrips = response.body().getTrips().getFuture();
                List<PresentTripResponse.Stuck> stuckTrips = response.body().getTrips().getStuck();

                // Ids are appended in the order ongoing, future, stuck and stringified by
                // concatenation, so trip id 42 becomes "42".
                for (PresentTripResponse.Ongoing item : ongoingTripList) {
                    tripIds.add(item.getTripId()+"");
                    Log.d("RDGO_ongoing", "" + item.getTripId());
                }
                for (PresentTripResponse.Future item : upcomingTrips) {
                    tripIds.add(item.getTripId()+"");
                    Log.d("RDGO_future", "" + item.getTripId());
                }
                for (PresentTripResponse.Stuck item : stuckTrips) {
                    tripIds.add(item.getTripId()+"");
                    Log.d("RDGO_StuckTrips", "" + item.getTripId());
                }
                // The callback gets the tripIds field itself, which later calls keep appending to.
                callback.onSuccess(tripIds);
            } else {
                Log.d("RDGO_StuckTrips", (response.code() + " error code"));
                callback.onError("Something went wrong. Please Try Again!");

            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onError("Something went wrong. Please Try Again!");
        }
    }

    /**
     * Expects {"data":{"today_trip_count":n,"yesterday_trip_count":m,"data":[...] or null}}. Both
     * outcomes deliver a map with the keys today_trip_count, yesterday_trip_count and trip_list.
     */
    private void handleTripHistory(final Callback callback, Response<JsonObject> response) {

        super.checkTokenHeaders(context, callback, response);

        try {

            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));

            if (response.code() == 200) {
                Log.d("TRIP_HISTORY", "onSuccess: " + response.body().toString());
                // If the outer "data" is absent, Gson returns null and the concatenation yields
                // the text "null", which JSONObject rejects, so the catch reports the generic
                // error.
                JSONObject object = new JSONObject("" + response.body().get("data"));
                // True when the inner "data" key is missing or JSON null. For example,
                // {"today_trip_count":3,"yesterday_trip_count":5,"data":null} delivers counts 3
                // and 5 with an empty trip_list.
                boolean isDataNull = object.isNull("data");

                if (isDataNull) {
                    ArrayList<TripHistoryItemNew> res_trip_list = new ArrayList<>();
                    HashMap<String, Object> payload = new HashMap<>();
                    payload.put("today_trip_count", object.getInt("today_trip_count"));
                    payload.put("yesterday_trip_count", object.getInt("yesterday_trip_count"));
                    payload.put("trip_list", res_trip_list);
                    callback.onSuccess(payload);
                } else {
                    JSONArray resTripList = object.getJSONArray("data");
                    ArrayList<TripHistoryItemNew> res_trip_list = new ArrayList<>();

                    for (int i = 0; i < resTripList.length(); i++) {
                        // Each array element is mapped by Gson onto TripHistoryItemNew through its
                        // string form; the counts are read after the loop, so a missing count
                        // fails the whole call.
                        TripHistoryItemNew tripHistoryItem = new Gson().fromJson(resTripList.getJSONObject(i).toString(), TripHistoryItemNew.class);
                        res_trip_list.add(tripHistoryItem);
                    }
                    HashMap<String, Object> payload = new HashMap<>();
                    payload.put("today_trip_count", object.getInt("today_trip_count"));
                    payload.put("yesterday_trip_count", object.getInt("yesterday_trip_count"));
                    payload.put("trip_list", res_trip_list);
                    callback.onSuccess(payload);
                }


            } else {
                // A null error body throws here and is caught, which still yields the same generic
                // error.
                Log.d("RDR_TRIPH", response.errorBody().string());
                callback.onError("Something went wrong. Please Try Again!");
            }

        } catch (Exception e) {
            Log.d("TRIP_HISTORY", "ex: " + e.toString());
            callback.onError("Something went wrong. Please Try Again!");
        }

    }

    /**
     * Requires data.summary with "native" and "roadPickup" objects, each holding tripsCompleted,
     * distanceTravelled and actualTrips. These go into static fields, so every reader of
     * TripHistoryDetail sees the latest call's values. Any statics assigned before a failing key
     * keep their new values.
     */
    private void handleTripSummary(final Callback callback, Response<JsonObject> response) {

        super.checkTokenHeaders(context, callback, response);

        try {

            Log.d("RDGO_Check_Token", "X-Token-Refresh status : " + response.headers().get("X-Token-Refresh"));

            if (response.code() == 200) {
                JSONObject object = new JSONObject("" + response.body().get("data"));
                Log.d("TRIP_HISTORY", "onSuccess: " + object.toString());
                JSONObject summary = object.getJSONObject("summary");
                JSONObject nativeObj = summary.getJSONObject("native");
                TripHistoryDetail.total_native_trips = nativeObj.getInt("tripsCompleted");
                TripHistoryDetail.total_native_distance = nativeObj.getDouble("distanceTravelled");
                TripHistoryDetail.actual_native_trips = nativeObj.getInt("actualTrips");
                JSONObject rppObj = summary.getJSONObject("roadPickup");
                TripHistoryDetail.total_rpp_trips = rppObj.getInt("tripsCompleted");
                TripHistoryDetail.total_rpp_distance = rppObj.getDouble("distanceTravelled");
                TripHistoryDetail.actual_rpp_trips = rppObj.getInt("actualTrips");

                // The native trip array is optional. Each item needs id, pickup and drop objects
                // each holding time and location.address, plus distance, fare, discount, tripFare,
                // paymentType, itc and vehicleType.
                if (object.has("native") && !object.isNull("native")) {
                    JSONArray nativeDeviceArr = object.getJSONArray("native");
                    Log.d("THLUMEN", "actual_native_trips : " + TripHistoryDetail.actual_native_trips);
                    for (int i = 0; i < nativeDeviceArr.length(); i++) {
                        Log.d("RDRTH", "inside foor loop " + i);
                        JSONObject nativeItem = nativeDeviceArr.getJSONObject(i);
                        TripHistoryItem tripHistoryNativeItem = new TripHistoryItem();
                        tripHistoryNativeItem.setTrip_id(nativeItem.getInt("id"));
                        JSONObject pickup = nativeDeviceArr.getJSONObject(i).getJSONObject("pickup");
                        tripHistoryNativeItem.setStart_time(pickup.getString("time"));
                        tripHistoryNativeItem.setPickup_location(pickup.getJSONObject("location").getString("address"));
                        JSONObject drop = nativeDeviceArr.getJSONObject(i).getJSONObject("drop");
                        tripHistoryNativeItem.setDrop_time(drop.getString("time"));
                        tripHistoryNativeItem.setDrop_location(drop.getJSONObject("location").getString("address"));
                        // Numeric values are read as strings and parsed, so "12.5" becomes 12.5
                        // and a paymentType of "2" becomes 2. A non-numeric value throws and fails
                        // the whole summary, but items added before it stay in nativeTrips.
                        tripHistoryNativeItem.setDistance(Double.parseDouble(nativeItem.getString("distance")));
                        tripHistoryNativeItem.setTotal_fare(Double.parseDouble(nativeItem.getString("fare")));
                        tripHistoryNativeItem.setDiscount(Double.parseDouble(nativeItem.getString("discount")));
                        tripHistoryNativeItem.setSub_total(Double.parseDouble(nativeItem.getString("tripFare")));
                        tripHistoryNativeItem.setPayment_method(Integer.parseInt(nativeItem.getString("paymentType")));
                        tripHistoryNativeItem.setItc(Integer.parseInt(nativeItem.getString("itc")));
                        tripHistoryNativeItem.setVehicle_type(nativeItem.getString("vehicleType"));

                        if (nativeItem.has("passengerTip")) {
                            // An empty passengerTip counts as 0.0, while a missing key leaves the
                            // tip unset; only native items read a tip.
                            tripHistoryNativeItem.setTip(Double.parseDouble(nativeItem.getString("passengerTip").equals("") ? "0.0" : nativeItem.getString("passengerTip")));
                        }
                        if (nativeItem.has("currencyCode")) {
                            tripHistoryNativeItem.setCurrency(nativeItem.getString("currencyCode"));
                        }


                        addNativeTrip(tripHistoryNativeItem);
                    }
                }

                // When "rpp" is absent or null, rppTrips keeps whatever it already held.
                if (object.has("rpp") && !object.isNull("rpp")) {
                    Log.d("RDRTH", "has rpp details");
                    // Road-pickup items use the same required fields as native items but never
                    // read a tip.
                    JSONArray rppDeviceArr = object.getJSONArray("rpp");

                    for (int i = 0; i < rppDeviceArr.length(); i++) {
                        Log.d("RDRTH", "inside rppDeviceArr for loop " + i);
                        JSONObject rppItem = rppDeviceArr.getJSONObject(i);
                        TripHistoryItem tripHistoryRPPItem = new TripHistoryItem();
                        tripHistoryRPPItem.setTrip_id(rppItem.getInt("id"));
                        JSONObject pickup = rppDeviceArr.getJSONObject(i).getJSONObject("pickup");
                        tripHistoryRPPItem.setStart_time(pickup.getString("time"));
                        tripHistoryRPPItem.setPickup_location(pickup.getJSONObject("location").getString("address"));
                        JSONObject drop = rppDeviceArr.getJSONObject(i).getJSONObject("drop");
                        tripHistoryRPPItem.setDrop_time(drop.getString("time"));
                        tripHistoryRPPItem.setDrop_location(drop.getJSONObject("location").getString("address"));
                        tripHistoryRPPItem.setDistance(Double.parseDouble(rppItem.getString("distance")));
                        tripHistoryRPPItem.setTotal_fare(Double.parseDouble(rppItem.getString("fare")));
                        tripHistoryRPPItem.setDiscount(Double.parseDouble(rppItem.getString("discount")));
                        tripHistoryRPPItem.setSub_total(Double.parseDouble(rppItem.getString("tripFare")));
                        tripHistoryRPPItem.setPayment_method(Integer.parseInt(rppItem.getString("paymentType")));
                        tripHistoryRPPItem.setItc(Integer.parseInt(rppItem.getString("itc")));
                        tripHistoryRPPItem.setVehicle_type(rppItem.getString("vehicleType"));

                        if (rppItem.has("currencyCode")) {
                            tripHistoryRPPItem.setCurrency(rppItem.getString("currencyCode"));
                        }

                        addRppTrip(tripHistoryRPPItem);
                    }
                }

                // The keys are overwritten, but the lists keep earlier entries. Two summary calls
                // that each return 3 native trips leave 6 items under NATIVE.
                tripsByType.put("NATIVE", nativeTrips);
                tripsByType.put("RPP", rppTrips);


                callback.onSuccess(tripsByType);

            } else {
                Log.d("RDR_TRIPH", response.errorBody().string());
                callback.onError("Something went wrong. Please Try Again!");
            }

        } catch (Exception e) {
            // The exception is not logged here, so parse failures surface only as the generic
            // message.
            callback.onError("Something went wrong. Please Try Again!");
        }

    }

    /**
     * Public, so code outside the summary parse can also append to the list served under NATIVE.
     */
    public void addNativeTrip(TripHistoryItem tripData) {
        if (nativeTrips != null) {
            nativeTrips.add(tripData);
        }
    }

    public void addRppTrip(TripHistoryItem tripData) {
        if (rppTrips != null) {
            rppTrips.add(tripData);
        }
    }

    /**
     * Enqueues tripApi.updatePresentTrip with the request type, driver id and page number
     * unchanged. Unlike the shift and support repositories, no onComplete is signalled, and a
     * failure passes the exception's toString to onError.
     */
    public void fetchTripHistory(final Callback callback, int tripHistoryRequestType, String driverId, String pageNo) {

        tripApi.updatePresentTrip (tripHistoryRequestType, driverId, pageNo)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable ex) {
                        callback.onError(ex.toString());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleTripHistory(callback, response);
                    }
                });
    }

    /**
     * Only the driver id is sent; the reply is typed as PresentTripResponse, so Gson conversion
     * happens before handlePresentTrips runs.
     */
    public void fetchPresentTrips(final Callback callback, String driverId) {

        tripApi.getPresentTrip(driverId)
                .enqueue(new retrofit2.Callback<PresentTripResponse>() {
                    @Override
                    public void onFailure(Call<PresentTripResponse> call, Throwable ex) {
                        callback.onError(ex.toString());
                    }

                    @Override
                    public void onResponse(Call<PresentTripResponse> call, Response<PresentTripResponse> response) {
                        handlePresentTrips(callback, response);
                    }
                });
    }
    /**
     * Enqueues tripApi.cancelPresentTrip with the same three arguments as fetchTripHistory, and
     * the reply is parsed as a summary by handleTripSummary.
     */
    public void fetchTripSummary(final Callback callback, int tripHistoryRequestType, String driverId, String pageNo) {

        tripApi.cancelPresentTrip(tripHistoryRequestType, driverId, pageNo)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable ex) {
                        callback.onError(ex.toString());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleTripSummary(callback, response);
                    }
                });
    }
}
