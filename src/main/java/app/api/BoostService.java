package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import com.google.maps.android.PolyUtil;
import app.prefs.SessionCache;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrara.driver.repository.api.response.boost_new.Boost;
import com.melrara.driver.repository.api.response.boost_new.BoostRegionsResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentBoostScheduleResponse;
import com.melrara.driver.repository.api.response.boost_new.CurrentRegionResponse;
import com.melrara.driver.repository.model.BoostTile;
import com.melrara.driver.repository.model.SerialLatLng;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each fetch method calls callback.onComplete() before it enqueues its request. Each handler then
 * turns the raw reply into a typed result or an error string on the same callback.
 */
public class BoostService extends BaseApiHandler {
    // Create an instance of the Boost API service
    app.network.BoostService boostApi = new app.network.BoostService();
    private Context context;

    public BoostService(Context context) {
        this.context = context;
    }

    /**
     * Handles the response from the boost service.
     * @param callback The callback to notify of success or failure
     * @param response The API response
     */
    private void handleBoostResponse(Callback<ArrayList<BoostTile>> callback, Response<JsonObject> response) {
        // First check token headers
        super.checkTokenHeaders(context, callback, response);

        // Any exception inside this block is reported through onError, and no partial list is
        // delivered. That includes a missing "data" object, a missing tile field, or an exception
        // thrown from onSuccess itself.
        try {
            ArrayList<BoostTile> boostTiles = new ArrayList<>();

            // Check if response is successful
            if (response.code() == 200) {
                // A 200 with a null body throws here and is reported through onError.
                String responseBodyString = response.body().toString();
                Log.i("Boost", responseBodyString);
                JSONObject responseBodyObject = new JSONObject(responseBodyString);

                // Check if boost data exists
                if (!responseBodyObject.getJSONObject("data").isNull("boost")) {
                    // "boost" being absent or JSON null is not an error: the list stays empty and
                    // onSuccess still receives it.
                    JSONArray boostTileArray = responseBodyObject.getJSONObject("data").getJSONArray("boost");
                    for (int i = 0; i < boostTileArray.length(); i++) {
                        JSONObject boostTileJson = boostTileArray.getJSONObject(i);
                        // Check if hexagon data exists
                        if (boostTileJson.isNull("hexagon")) {
                            // Tiles whose "hexagon" is absent or null are dropped outright. The
                            // poly_line fallback below is only tried when "hexagon" is present but
                            // empty.
                            continue;
                        }

                        // Parse polygon coordinates
                        ArrayList<SerialLatLng> latLngList = new ArrayList<>();
                        JSONArray polygonArray = boostTileJson.getJSONArray("hexagon");
                        // An empty hexagon array falls back to the encoded "poly_line". If that
                        // key is missing or holds an empty string, the tile is dropped without any
                        // error.
                        if (polygonArray.length() == 0) {
                            // Fallback to polyline if hexagon is empty
                            if (boostTileJson.has("poly_line")) {
                                String encodedPolyline = boostTileJson.getString("poly_line");
                                if(!encodedPolyline.equals("")){
                                    // Decoded points keep their order. Fields a and b of each
                                    // point become the first and second SerialLatLng arguments,
                                    // matching the order used for hexagon vertices below.
                                    List<LatLng> latLngs = PolyUtil.decode(boostTileJson.getString("poly_line"));
                                    for (int j = 0; j < latLngs.size(); j++) {
                                        double latDouble = latLngs.get(j).latitude;
                                        double longDouble = latLngs.get(j).longitude;
                                        latLngList.add(new SerialLatLng(latDouble, longDouble));
                                    }
                                    // Both ends of the window take the same "date" field. For
                                    // example, date D with from_time T1 and to_time T2 gives "D
                                    // T1" and "D T2".
                                    String startTime = boostTileJson.getString("date") + " " + boostTileJson.getString("from_time");
                                    String endTime = boostTileJson.getString("date") + " " + boostTileJson.getString("to_time");
                                    double boostValue = boostTileJson.getDouble("value");
                                    String boostType = boostTileJson.getString("type");

                                    String colorCode = boostTileJson.getString("color_code");
                                    // An empty "currency" string falls back to "LKR". A missing
                                    // "currency" key throws instead and fails the whole response.
                                    String currencyCode = !boostTileJson.getString("currency").equals("") ? boostTileJson.getString("currency") : "LKR";
                                    String zoneName = boostTileJson.getString("name");
                                    boostTiles.add(new BoostTile(startTime, endTime, boostValue, boostType, colorCode, currencyCode, 1, latLngList, zoneName));
                                }
                            }
                        } else {
                            // Parse hexagon coordinates
                            for (int j = 0; j < polygonArray.length(); j++) {
                                // Vertex keys are capitalised ("Lat", "Lon"), unlike the
                                // snake_case keys on the tile itself. Each vertex is read as a
                                // separate JSON object.
                                double latitude = polygonArray.getJSONObject(j).getDouble("Lat");
                                double longitude = polygonArray.getJSONObject(j).getDouble("Lon");
                                latLngList.add(new SerialLatLng(latitude, longitude));
                            }

                            String startTime = boostTileJson.getString("date") + " " + boostTileJson.getString("from_time");
                            String endTime = boostTileJson.getString("date") + " " + boostTileJson.getString("to_time");
                            double boostValue = boostTileJson.getDouble("value");
                            String boostType = boostTileJson.getString("type");
                            String colorCode = boostTileJson.getString("color_code");
                            String currencyCode = !boostTileJson.getString("currency").equals("") ? boostTileJson.getString("currency") : "LKR";
                            String zoneName = boostTileJson.getString("name");
                            // Add tile to the list
                            boostTiles.add(new BoostTile(startTime, endTime, boostValue, boostType, colorCode, currencyCode, 1, latLngList, zoneName));
                        }
                    }
                }
                // Return the list of boost tiles
                callback.onSuccess(boostTiles);
            } else {
                // Every code other than 200 ends here, including other 2xx codes.
                // checkTokenHeaders has already run for them.
                callback.onError("Error " + response.code());
            }
        } catch (Exception e) {
            callback.onError("Error " + e.toString());
        }
    }

    /**
     * Handles the response for current boost schedule.
     * @param callback The callback to notify of success or failure
     * @param response The API response
     */
    private void handleCurrentSchedule(Callback<CurrentBoostScheduleResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        // processResponse runs before the 200 check, and this method then reports success or error
        // on the same callback itself. Whatever processResponse does with the callback therefore
        // happens in addition to that.
        super.processResponse(callback, response);

        try {
            if (response.code() == 200) {
                Log.wtf("NewBoost", " response : " + response.body().toString());
                // Only the "data" object is handed to Gson; fields outside it are ignored. A reply
                // without "data" throws and is reported through onError.
                JSONObject responseBody = new JSONObject(response.body().toString()).getJSONObject("data");
                // Parse the response into a CurrentBoostScheduleResponse object
                CurrentBoostScheduleResponse responses = new Gson().fromJson(responseBody.toString(), CurrentBoostScheduleResponse.class);
                callback.onSuccess(responses);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Handles the response for current region.
     * @param callback The callback to notify of success or failure
     * @param response The API response
     */
    private void handleCurrentRegion(Callback<CurrentRegionResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        // processResponse runs first here too, so the callback can be notified both there and
        // below.
        super.processResponse(callback, response);

        try {
            if (response.code() == 200) {
                Log.wtf("NewBoost", " response : " + response.body().toString());
                JSONObject responseBody = new JSONObject(response.body().toString()).getJSONObject("data");
                // Parse the response into a CurrentRegionResponse object
                CurrentRegionResponse responses = new Gson().fromJson(responseBody.toString(), CurrentRegionResponse.class);
                callback.onSuccess(responses);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Handles the update result response.
     * @param callback The callback to notify of success or failure
     * @param response The API response
     */
    private void handleUpdateResult(Callback<String> callback, Response<Void> response) {
        Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);

        try {
            // Only 200 counts as success. The Void body is never read, so the reply content does
            // not matter.
            if (response.code() == 200) {
                callback.onSuccess("OK");
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Handles the response for boost regions.
     * @param callback The callback to notify of success or failure
     * @param response The API response
     */
    private void handleBoostRegions(Callback<BoostRegionsResponse> callback, Response<JsonObject> response) {
        Log.wtf("NewBoost", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        // Same order as the other handlers: token check, then processResponse, then this method's
        // own result.
        super.processResponse(callback, response);

        try {
            if (response.code() == 200) {
                Log.wtf("NewBoost", " response : " + response.body().toString());
                JSONObject responseBody = new JSONObject(response.body().toString()).getJSONObject("data");
                // Parse the response into a BoostRegionsResponse object
                BoostRegionsResponse responses = new Gson().fromJson(responseBody.toString(), BoostRegionsResponse.class);
                callback.onSuccess(responses);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception e) {
            Log.d("ok ex error", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Fetches boost tiles based on the provided parameters.
     * @param callback The callback to notify of success or failure
     * @param accessToken The access token for authentication
     * @param latitude The latitude coordinate
     * @param longitude The longitude coordinate
     */
    public void fetchBoostTiles(Callback callback, String accessToken, String driverServiceId, String driverId, double latitude, double longitude) {
        // onComplete fires before the request is enqueued, not when the reply arrives. Token and
        // ids are passed in as given; nothing is read from SessionCache here.
        callback.onComplete();
        // Call the API to create a boost request
        boostApi.createBoost(accessToken, driverServiceId, driverId, latitude, longitude).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Handle failure
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Handle success
                handleBoostResponse(callback, response);
            }
        });
    }

    /**
     * Fetches the current boost schedule for a driver.
     * @param callback The callback to notify of success or failure
     * @param driverId The ID of the driver
     */
    public void fetchCurrentBoostSchedule(Callback<CurrentBoostScheduleResponse> callback, int driverId) {
        // onComplete fires first. Then parseInt on the cached "Id" throws NumberFormatException
        // synchronously if that value is empty or not numeric, and nothing is enqueued.
        callback.onComplete();
        // Call the API to get the current boost schedule
        boostApi.getBoost("Bearer " + SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context)), driverId).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Handle failure
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Handle success
                handleCurrentSchedule(callback, response);
            }
        });
    }

    /**
     * Fetches the current region for a driver based on their location.
     * @param callback The callback to notify of success or failure
     * @param latitude The latitude coordinate
     * @param longitude The longitude coordinate
     */
    public void fetchCurrentRegion(Callback<CurrentRegionResponse> callback, double latitude, double longitude) {
        // When no "Id" is cached, nothing runs, not even onComplete, so the callback hears nothing
        // at all.
        if(!SessionCache.getString("Id", context).equals("")) {
            callback.onComplete();
            // Call the API to update the boost area
            boostApi.updateBoostArea("Bearer " + SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context)), latitude, longitude).enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Handle failure
                    callback.onError("Something went wrong");
                }

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // Handle success
                    handleCurrentRegion(callback, response);
                }
            });
        }
    }

    /**
     * Fetches all available boost regions for a driver.
     * @param callback The callback to notify of success or failure
     */
    public void fetchBoostRegions(Callback<BoostRegionsResponse> callback) {
        callback.onComplete();
        // Call the API to remove boost
        boostApi.removeBoost("Bearer " + SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Handle failure
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Handle success
                handleBoostRegions(callback, response);
            }
        });
    }

    /**
     * Sends a boost request to the server.
     * @param callback The callback to notify of success or failure
     * @param boostObject The boost object to send
     */
    public void sendBoost(Callback<String> callback, Boost boostObject) {
        callback.onComplete();
        // Call the API to activate boost
        boostApi.activateBoost("Bearer " + SessionCache.getString("Security_token", context),Integer.parseInt(SessionCache.getString("Id", context)), Integer.parseInt(SessionCache.getString("driver_service_id", context)), boostObject).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Handle failure
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // Handle success
                handleUpdateResult(callback, response);
            }
        });
    }

}
