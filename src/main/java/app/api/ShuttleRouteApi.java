/*
 * Fetches shuttle routes, route subscription state and closest route points from MapService and
 * delivers them as ShuttleRoute, KeyValuePair, LatLng, Long or String results. Each public method
 * calls callback.onComplete(), queues one Retrofit call with the caller's auth token and ids, and
 * passes the response to a matching private handler. Transport failures hand
 * Throwable.getMessage() to onError. Each handler first calls super.checkTokenHeaders with the
 * stored context, then parses inside a try, so bad JSON or a missing field becomes "Error "
 * followed by the exception text. Route lists and single routes come from different JSON shapes
 * and fill ShuttleRoute differently.
 */
package app.api;

import android.content.Context;
import android.text.Html;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.repository.model.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import shuttle.ShuttleRoute;
import app.network.MapService;

public class ShuttleRouteApi extends BaseApiHandler {

    /**
     * Created in the constructor and used by every public method; unlike context it is
     * package-private.
     */
    MapService shuttleService;
    private Context context;

    public ShuttleRouteApi(Context context) {
        this.context = context;
        this.shuttleService = new MapService();
    }

    /**
     * Expects {"data":[route,...]}. Each route needs routeID, startPointName, startPoint and
     * endPoint with lat/lon, endPointName, routeDistance, estimatedTravelDistance,
     * closestRoutePoint, driverRideGeom, routeGeom, metaData.wayPoints and subscriptionExpiry. One
     * malformed route fails the whole call, and no partial list is returned.
     */
    private void handleShuttleRoutesResponse(Callback<ArrayList<ShuttleRoute>> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            ArrayList<ShuttleRoute> shuttleRoutes = new ArrayList<>();
            // Any value other than 200 gives "Error " followed by the value of response.code().
            if (response.code() == 200) {
                String r = response.body().toString();
                Log.i("shuttle routes", r);

                JSONObject data = new JSONObject(r);
                JSONArray routes = data.getJSONArray("data");
                // An empty array is reported as the error "No Routes available" rather than as an
                // empty list through onSuccess.
                if (routes.length() > 0) {

                    for (int i = 0; i < routes.length(); i++) {
                        JSONObject jsonObject = routes.getJSONObject(i);
                        List<String> wpList = new ArrayList<>();
                        // Only each waypoint's name is kept, in server order; a route with an
                        // empty wayPoints array gets an empty list.
                        for (int j = 0; j < jsonObject.getJSONObject("metaData").getJSONArray("wayPoints").length(); j++) {
                            wpList.add(jsonObject.getJSONObject("metaData").getJSONArray("wayPoints").getJSONObject(j).getString("name"));
                        }
                        // The second argument is always "" and the last is false. Both geometry
                        // strings go through Html.fromHtml(...).toString(), which turns entities
                        // into characters and drops tags, so "a&amp;b" becomes "a&b".
                        ShuttleRoute shuttleRoute = new ShuttleRoute(
                                jsonObject.getInt("routeID"),
                                "",
                                jsonObject.getString("startPointName"),
                                jsonObject.getJSONObject("startPoint").getDouble("lat"),
                                jsonObject.getJSONObject("startPoint").getDouble("lon"),
                                jsonObject.getString("endPointName"),
                                jsonObject.getJSONObject("endPoint").getDouble("lat"),
                                jsonObject.getJSONObject("endPoint").getDouble("lon"),
                                jsonObject.getDouble("routeDistance"),
                                jsonObject.getDouble("estimatedTravelDistance"),
                                jsonObject.getJSONObject("closestRoutePoint").getDouble("lat"),
                                jsonObject.getJSONObject("closestRoutePoint").getDouble("lon"),
                                Html.fromHtml(jsonObject.getString("driverRideGeom")).toString(),
                                Html.fromHtml(jsonObject.getString("routeGeom")).toString(),
                                wpList,
                                jsonObject.getLong("subscriptionExpiry"),
                                false
                        );
                        Log.i("shuttle poly", "" + Html.fromHtml(jsonObject.getString("driverRideGeom")));
                        shuttleRoutes.add(shuttleRoute);
                    }
                    callback.onSuccess(shuttleRoutes);
                } else {
                    callback.onError("No Routes available");
                }
            } else {
                callback.onError("Error " + response.code());
            }
        } catch (Exception e) {
            callback.onError("Error " + e.toString());
        }
    }

    /**
     * Unlike the list handler, this one reads the route object as the body itself, not under
     * "data". Only the id, endpoints, routeGeom, waypoints and expiry come from JSON. Both
     * distances and the closest point are 0.0, the driver geometry is "", routeGeom is kept raw
     * without Html.fromHtml, and the last argument is true.
     */
    private void handleShuttleRouteResponse(Callback<ShuttleRoute> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);

        try {
            if (response.code() == 200) {

                Log.i("shuttle route", response.body().toString());
                JSONObject jsonObject = new JSONObject(response.body().toString());
                List<String> wpList = new ArrayList<>();
                for (int j = 0; j < jsonObject.getJSONObject("metaData").getJSONArray("wayPoints").length(); j++) {
                    wpList.add(jsonObject.getJSONObject("metaData").getJSONArray("wayPoints").getJSONObject(j).getString("name"));
                }
                ShuttleRoute shuttleRoute = new ShuttleRoute(
                        jsonObject.getInt("routeID"),
                        "",
                        jsonObject.getString("startPointName"),
                        jsonObject.getJSONObject("startPoint").getDouble("lat"),
                        jsonObject.getJSONObject("startPoint").getDouble("lon"),
                        jsonObject.getString("endPointName"),
                        jsonObject.getJSONObject("endPoint").getDouble("lat"),
                        jsonObject.getJSONObject("endPoint").getDouble("lon"),
                        0.0,
                        0.0,
                        0.0,
                        0.0,
                        "",
                        jsonObject.getString("routeGeom"),
                        wpList,
                        jsonObject.getLong("subscriptionExpiry"),
                        true
                );
                callback.onSuccess(shuttleRoute);


            } else {

                // This branch only logs before reporting "Error " followed by the value of
                // response.code().
                Log.i("shuttle error", "" + response.errorBody().toString());
                Log.i("shuttle error", "" + response.toString());
                callback.onError("Error " + response.code());
            }
        } catch (Exception e) {
            Log.i("shuttle route", e.toString());

            callback.onError("Error " + e.toString());
        }
    }

    /**
     * Reads data.routeID and data.expirationTime; any code but 200 reports "Error " plus that
     * code, for example "Error 404".
     */
    private void handleSubscriptionStatusResponse(Callback<KeyValuePair> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            if (response.code() == 200) {
                String responseString = response.body().toString();
                Log.i("shuttle Act subscribe", responseString);
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject data = jsonObject.getJSONObject("data");
                // routeID is read with getInt and expirationTime with getLong, and both are turned
                // into text by concatenation, so routeID 42 becomes "42". handleSubscribeResponse
                // also reads expirationTime with getLong.
                String routeId = "" + data.getInt("routeID");
                String expTime = "" + data.getLong("expirationTime");
                // The route id is the key of the pair and the expiry time its value.
                KeyValuePair subscriptionStatus = new KeyValuePair(routeId, expTime);
                callback.onSuccess(subscriptionStatus);
            } else {

                callback.onError("Error " + response.code());
            }
        } catch (Exception e) {

            callback.onError("Error " + e.toString());
        }
    }

    /**
     * Reads data.lat and data.lon. LatLng clamps latitude to -90..90 and wraps longitude into
     * -180..180, so a lon of 190 becomes -170.
     */
    private void handleClosestPointResponse(Callback<LatLng> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            if (response.code() == 200) {
                String responseString = response.body().toString();
                Log.i("shuttle closest", responseString);
                JSONObject jsonObject = new JSONObject(responseString);
                JSONObject data = jsonObject.getJSONObject("data");
                LatLng closestPoint = new LatLng(
                        data.getDouble("lat"),
                        data.getDouble("lon")
                );
                callback.onSuccess(closestPoint);
            } else {

                callback.onError("Error " + response.code());
            }
        } catch (Exception e) {

            callback.onError("Error " + e.toString());
        }
    }

    /**
     * On 200 the result is data.expirationTime as a Long. Otherwise the error body must hold an
     * "errors" object. Code 1021 passes the server's message through, and any other code gives
     * "Error " plus the HTTP code, so a 409 with code 1000 gives "Error 409". An "errors" array, a
     * missing key or a non-JSON body ends in the catch.
     */
    private void handleSubscribeResponse(Callback<Long> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);


        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());

                Log.i("shuttle subscribe", "subscribe");
                Log.i("shuttle subscribe", "" + jsonObject.getJSONObject("data").getLong("expirationTime"));
                ArrayList<ShuttleRoute> shuttleRoutes = new ArrayList<>();
                ShuttleRoute shuttleRoute = new ShuttleRoute();
                callback.onSuccess(
                        jsonObject.getJSONObject("data").getLong("expirationTime")
                );

            } else {
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                JSONObject error = errorBody.getJSONObject("errors");
                if (error.getInt("code") == 1021) {
                    callback.onError("" + errorBody.getJSONObject("errors").getString("message"));
                } else {
                    callback.onError("Error " + response.code());
                }
            }
        } catch (Exception e) {
            Log.i("shuttle subscribe", e.toString());
            callback.onError("Error " + e.toString());
        }
    }

    /**
     * Success is 204 and reports "Success". Error handling matches handleSubscribeResponse, except
     * that code 1020, not 1021, is the one whose server message is passed through.
     */
    private void handleUnsubscribeResponse(Callback<String> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        try {
            if (response.code() == 204) {

                callback.onSuccess("Success");
            } else {
                JSONObject errorBody = new JSONObject(response.errorBody().string());
                JSONObject error = errorBody.getJSONObject("errors");
                if (error.getInt("code") == 1020) {
                    callback.onError("" + errorBody.getJSONObject("errors").getString("message"));
                } else {
                    callback.onError("Error " + response.code());
                }

            }
        } catch (Exception e) {

            callback.onError("Error " + e.toString());
        }
    }


    /**
     * Sends authToken, driverId and the position through shuttleService.getRoute;
     * handleShuttleRoutesResponse builds the list.
     */
    public void getShuttleRoutes(Callback callback, String authToken, String driverId, double lat, double lng) {
        callback.onComplete();

        shuttleService.getRoute(
                authToken,
                driverId,
                lat,
                lng
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                // getMessage() may be null, in which case onError receives null; every public
                // method in this class does the same.
                callback.onError(t.getMessage());
            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleShuttleRoutesResponse(callback, response);
            }
        });
    }

    /**
     * Looks up one route by routeId through shuttleService.getPlaces; the result is the reduced
     * ShuttleRoute built by handleShuttleRouteResponse.
     */
    public void getShuttleRoute(Callback callback, String authToken, String routeId) {
        callback.onComplete();

        shuttleService.getPlaces(
                authToken,
                routeId
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleShuttleRouteResponse(callback, response);
            }
        });
    }

    /**
     * Sends driverId through shuttleService.getPlaceDetails, and the reply becomes a route id and
     * expiry pair.
     */
    public void getSubscriptionStatus(Callback callback, String authToken, String driverId) {
        callback.onComplete();

        shuttleService.getPlaceDetails(
                authToken,
                driverId
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleSubscriptionStatusResponse(callback, response);
            }
        });
    }

    /**
     * Sends the driver's position through shuttleService.getEta; the reply's data.lat and data.lon
     * become a LatLng.
     */
    public void getClosestRoutePoint(Callback callback, String authToken, String driverId, double lat, double lng) {
        callback.onComplete();

        shuttleService.getEta(

                authToken,
                driverId,
                lat,
                lng
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleClosestPointResponse(callback, response);
            }
        });
    }

    /**
     * Sends driverId, routeId and the position through shuttleService.getNearbyPlaces, and
     * handleSubscribeResponse turns a 200 into the expiration time.
     */
    public void subscribeToRoute(Callback callback, String authToken, String driverId, String routeId, double lat, double lng) {
        callback.onComplete();

        shuttleService.getNearbyPlaces(

                authToken,
                driverId,
                routeId,
                lat,
                lng
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleSubscribeResponse(callback, response);
            }
        });
    }

    /**
     * Sends driverId through shuttleService.getGeocode and reads the reply with
     * handleUnsubscribeResponse, where only 204 is success.
     */
    public void cancelSubscription(Callback callback, String authToken, String driverId) {
        callback.onComplete();

        shuttleService.getGeocode(

                authToken,
                driverId
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleUnsubscribeResponse(callback, response);
            }
        });
    }


}
