/*
 * Wraps the directional hire endpoints of DirectionalService for the signed-in driver. Each public
 * method calls callback.onComplete() first, reads the bearer token and driver id from
 * SessionCache, queues one asynchronous Retrofit call and passes the response to a private
 * handler. That handler turns the status code and JSON into onSuccess or onError on the same
 * Callback. Network failures reach onFailure, which always reports "Something went wrong". The
 * validation handler also writes the server's minimum distance into SessionCache under
 * "directional_min_distance".
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.repository.api.request.DirectionalEnableRequest;
import com.melrara.driver.repository.model.RecentLocation;
import com.melrara.driver.repository.model.d_hire.Destination;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import app.network.DirectionalService;
import app.prefs.SessionCache;

public class DirectionalHireApi extends BaseApiHandler {
    /**
     * Built once in the constructor, and every public method sends its request through this
     * instance.
     */
    private DirectionalService directionalService;
    /**
     * Needed for every SessionCache read and write, and passed to checkTokenHeaders in
     * handleEnableResponse.
     */
    private Context context;

    public DirectionalHireApi(Context context) {
        this.context = context;
        this.directionalService = new DirectionalService();
    }

    /**
     * Only 204 counts as success here. Every other value of response.code(), 200 included, is
     * reported as "Internal Issue ".
     */
    private void handleDeleteFavoriteResponse(Callback<String> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.processResponse(callback, response);
        Log.wtf("D_Hire_DeleteFavoriteLocation", " response code : " + response.code());

        if (response.code() == 204) {
            callback.onSuccess("Delete Successful!");
        } else {
            callback.onError("Internal Issue ");
        }
    }

    /**
     * Expects a body like {"recent_locations":[{"latitude":..,"longitude":..,"address":".."}]} and
     * returns the entries in server order as RecentLocation values. An empty array gives an empty
     * list through onSuccess. A missing key or a non-numeric coordinate in any entry sends the
     * exception text to onError with no list at all. Codes other than 200 and 500 match neither
     * branch below.
     */
    private void handleRecentLocationsResponse(Callback<ArrayList<RecentLocation>> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.processResponse(callback, response);

        Log.wtf("DIRECTIONAL Recent", " response code : " + response.code());

        // The error body is read only for logging. ResponseBody.string() can throw IOException,
        // hence the try, whose failure reports the exception text before the status check below
        // runs.
        try {
            if (response.errorBody() != null) {
                Log.wtf("NEWS", " response code : " + response.errorBody().string());
            }
        } catch (Exception e) {

            callback.onError(e.toString());
        }
        if (response.code() == 200) {
            try {
                JSONObject newsJson = new JSONObject(response.body().toString());
                Log.wtf("DIRECTIONAL Recent", " response : " + newsJson.toString());
                ArrayList<RecentLocation> locations = new ArrayList<>();
                for (int i = 0; i < newsJson.getJSONArray("recent_locations").length(); i++) {
                    locations.add(new RecentLocation(new LatLng(newsJson.getJSONArray("recent_locations").getJSONObject(i).getDouble("latitude"),
                            newsJson.getJSONArray("recent_locations").getJSONObject(i).getDouble("longitude")),
                            newsJson.getJSONArray("recent_locations").getJSONObject(i).getString("address")));
                }
                callback.onSuccess(locations);


            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else if (response.code() == 500) {
            callback.onError("Internal Issue ");
        }
    }

    /**
     * On 200 the body's min_distance is saved before onSuccess(true), so code reacting to success
     * can read it from SessionCache. A missing or non-numeric min_distance stores nothing and
     * reports the exception text. Codes other than 200 and 500 match neither branch.
     */
    private void handleMinDistanceResponse(Callback<Boolean> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.processResponse(callback, response);

        Log.wtf("Directional", " response code : " + response.code());

        if (response.code() == 200) {
            try {
                JSONObject newsJson = new JSONObject(response.body().toString());
                Log.wtf("Directional", " response code : " + response.body().toString());

                // The double is stored as text by concatenation, so {"min_distance": 5} is read as
                // 5.0 and saved as "5.0".
                SessionCache.putString("directional_min_distance", newsJson.getDouble("min_distance")+"", context);


                callback.onSuccess(true);


            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else if (response.code() == 500) {
            callback.onError("Internal Issue ");
        }
    }

    /**
     * Success is 204 only. For other codes except 500 the error body is parsed. When "errors" is
     * an array, only its first element's message is reported, so [{"message":"A"},{"message":"B"}]
     * gives "A". When it is an object, its message is reported, and a body with no "errors" key
     * goes to onError as raw text. A non-JSON body or an entry without "message" reports the
     * exception text instead.
     */
    private void handleDisableResponse(Callback<Boolean> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.processResponse(callback, response);

        Log.wtf("NEWS", " response code : " + response.code());
        if (response.code() == 204) {
            callback.onSuccess(true);


        } else if (response.code() == 500) {
            callback.onError("Internal Issue ");
        } else {
            try {
                String body = response.errorBody().string();
                JSONObject newsJson = new JSONObject(body);
                if (newsJson.has("errors")) {
                    if (newsJson.get("errors") instanceof JSONArray) {
                        String message = newsJson.getJSONArray("errors").getJSONObject(0).getString("message");
                        callback.onError(message);
                    } else {
                        String message = newsJson.getJSONObject("errors").getString("message");
                        callback.onError(message);
                    }
                } else {
                    callback.onError(body);
                }

            } catch (Exception e) {

                callback.onError(e.toString());
            }
        }
    }

    /**
     * As in handleDisableResponse, success is 204 and 500 means "Internal Issue ". This handler
     * calls super.checkTokenHeaders with context instead of processResponse, and it never passes
     * server text on: every other outcome is one of the fixed messages below.
     */
    private void handleEnableResponse(Callback<Boolean> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);

        Log.wtf("DIRECTIONAL", "response.code() " + response.code());
        if (response.code() == 204) {
            callback.onSuccess(true);


        } else if (response.code() == 500) {
            callback.onError("Internal Issue ");
        } else {
            try {
                String b = response.errorBody().string();
                JSONObject newsJson = new JSONObject(b);
                Log.wtf("DIRECTIONAL DDDD", b + "");
                // map the server error code to a user-facing message
                if (newsJson.has("errors")) {
                    if (newsJson.get("errors") instanceof JSONArray) {
                        String message = newsJson.getJSONArray("errors").getJSONObject(0).getString("message");
                        // "message" is read before "code", so an entry without "message" throws
                        // into the catch and shows the generic text even when its code is known.
                        // For example {"errors":[{"message":"m","code":1019}]} ends at the minimum
                        // distance message.
                        int code = newsJson.getJSONArray("errors").getJSONObject(0).getInt("code");

                        if (code == 1015) {
                            callback.onError("Daily directional hire limit exceeded");
                        } else if (code == 1016) {
                            callback.onError("Not eligible for directional hire");
                        } else if (code == 1017) {
                            callback.onError("Not standard directional hire config");
                        } else if (code == 1018) {
                            callback.onError("Directional hire globally disabled for vehicle type");
                        } else if (code == 1019) {
                            callback.onError("Given destination does not satisfy the minimum distance requirement");
                        } else {
                            // Any code outside 1015 to 1019, such as 1020, falls to this generic
                            // message.
                            callback.onError("Something went wrong! Please try again");
                        }

                    } else {
                        // Same mapping as the array branch, applied to a single "errors" object.
                        String message = newsJson.getJSONObject("errors").getString("message");
                        int code = newsJson.getJSONObject("errors").getInt("code");

                        if (code == 1015) {
                            callback.onError("Daily directional hire limit exceeded");
                        } else if (code == 1016) {
                            callback.onError("Not eligible for directional hire");
                        } else if (code == 1017) {
                            callback.onError("Not standard directional hire config");
                        } else if (code == 1018) {
                            callback.onError("Directional hire globally disabled for vehicle type");
                        } else if (code == 1019) {
                            callback.onError("Given destination does not satisfy the minimum distance requirement");
                        } else {
                            callback.onError("Something went wrong! Please try again");
                        }
                    }
                } else {
                    // Unlike handleDisableResponse, a body without "errors" does not pass its raw
                    // text on.
                    callback.onError("Something went wrong! Please try again");
                }
            } catch (Exception e) {
                callback.onError("Something went wrong! Please try again");
            }
        }
    }

    /**
     * Only 200 is handled. The body's "data" array is mapped element by element to Destination
     * with Gson, in server order, and an empty array gives an empty list. A missing "data" or a
     * malformed element reports the exception text, and other codes match no branch here.
     */
    private void handleDestinationsResponse(Callback<ArrayList<Destination>> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.processResponse(callback, response);

        Log.wtf("D_HIRE_REVAMP", " response code : " + response.code());

        if (response.code() == 200) {
            try {
                Log.wtf("D_HIRE_REVAMP", " response : " + response.body().toString());

                JSONObject responseJson = new JSONObject(response.body().toString());
                JSONArray newsJson = responseJson.getJSONArray("data");

                ArrayList<Destination> locations = new ArrayList<>();
                // Gson fills Destination fields by name, ignores extra JSON fields and leaves
                // absent ones at their defaults, so a partial element still yields a Destination.
                com.google.gson.Gson parser = new com.google.gson.Gson();
                for (int i = 0; i < newsJson.length(); i++) {
                    Destination d1 = (parser.fromJson(newsJson.getJSONObject(i).toString(), Destination.class));
                    locations.add(d1);
                }
                callback.onSuccess(locations);


            } catch (Exception e) {
                callback.onError(e.toString());
            }
        }


    }

    /**
     * Success is 200 only, and the text sent to onSuccess is data.message from the body rather
     * than a fixed string. Every other code, 204 included, reports "Internal Issue ". The error
     * body, when present, is only logged.
     */
    private void handleSaveFavoriteResponse(Callback<String> callback, retrofit2.Response<com.google.gson.JsonObject> response) {
        super.processResponse(callback, response);

        Log.wtf("D_Hire_SaveFavoriteLocation", " response code : " + response.code());
        try {
            if (response.errorBody() != null) {
                Log.wtf("D_Hire_SaveFavoriteLocation", " response : " + response.errorBody().string());
            }
        } catch (Exception e) {
            callback.onError(e.toString());
        }
        if (response.code() == 200) {
            try {
                JSONObject newsJson = new JSONObject(response.body().toString());
                Log.wtf("D_Hire_SaveFavoriteLocation", " response : " + response.body().toString());


                String msg = newsJson.getJSONObject("data").getString("message");

                callback.onSuccess(msg);


            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else {
            callback.onError("Internal Issue ");
        }


    }

    /**
     * Sends file_id with the bearer token and driver id through
     * directionalService.getDirectionalZones and reads the reply with
     * handleDeleteFavoriteResponse. As in every public method here, the stored "Id" goes through
     * Integer.parseInt. If that value is not a decimal integer, parseInt throws
     * NumberFormatException on the caller's thread, after onComplete has already run.
     */
    public void deleteFavoriteLocation(Callback callback, int file_id) {
        callback.onComplete();
        directionalService.getDirectionalZones(
                "Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)),
                file_id
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleDeleteFavoriteResponse(callback, response);
            }
        });
    }

    /**
     * Sends only the token and driver id, through directionalService.getDirectionalStatus, and
     * handleDisableResponse decides the outcome.
     */
    public void disableDirectional(Callback callback) {
        callback.onComplete();
        Log.wtf("DIRECTIONAL", "directionalDisable");
        directionalService.getDirectionalStatus(
                "Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context))
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleDisableResponse(callback, response);
            }
        });
    }

    /**
     * Builds a DirectionalEnableRequest from the session's driver id and "driver_service_id"
     * (parsed to an int as the vehicle model) plus both points, then sends it through
     * directionalService.enableDirectional. current and destination must be non-null, since their
     * fields are read directly.
     */
    public void enableDirectional(Callback callback, LatLng current, LatLng destination) {
        callback.onComplete();
        Log.wtf("DIRECTIONAL", "directionalEnable");
        DirectionalEnableRequest request = new DirectionalEnableRequest();
        request.setDriverId(Integer.parseInt(SessionCache.getString("Id", context)));
        request.setVehicleModel(Integer.parseInt(SessionCache.getString("driver_service_id", context)));
        request.setDriverCurrentLat(current.latitude);
        request.setDriverCurrentLon(current.longitude);
        request.setDriverDestinationLat(destination.latitude);
        request.setDriverDestinationLon(destination.longitude);

        directionalService.enableDirectional(
                "Bearer " + SessionCache.getString("Security_token", context),
                request
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleEnableResponse(callback, response);
            }
        });
    }

    /**
     * Builds the same request as enableDirectional but sends it through
     * directionalService.disableDirectional and reads the reply with handleMinDistanceResponse.
     * Success here therefore means a minimum distance was stored in SessionCache.
     */
    public void validateDirectional(Callback callback, LatLng current, LatLng destination) {
        callback.onComplete();
        Log.wtf("DIRECTIONAL", "directionalValidate");
        DirectionalEnableRequest request = new DirectionalEnableRequest();
        request.setDriverId(Integer.parseInt(SessionCache.getString("Id", context)));
        request.setVehicleModel(Integer.parseInt(SessionCache.getString("driver_service_id", context)));
        request.setDriverCurrentLat(current.latitude);
        request.setDriverCurrentLon(current.longitude);
        request.setDriverDestinationLat(destination.latitude);
        request.setDriverDestinationLon(destination.longitude);
        directionalService.disableDirectional(
                "Bearer " + SessionCache.getString("Security_token", context),
                request
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleMinDistanceResponse(callback, response);
            }
        });
    }

    /**
     * Requests recent locations through directionalService.getDirectionalTrips with the token and
     * driver id; parsing happens in handleRecentLocationsResponse.
     */
    public void getDirectionalRecentLocations(Callback callback) {
        callback.onComplete();
        Log.wtf("DIRECTIONAL", "getDirectionalRecentLocation");
        directionalService.getDirectionalTrips(
                "Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context))
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleRecentLocationsResponse(callback, response);
            }
        });
    }

    /**
     * Sends the token and driver id through directionalService.getDirectionalEarnings, and
     * handleDestinationsResponse turns the "data" array into Destination objects.
     */
    public void getDirectionalDestinations(final Callback<ArrayList<Destination>> callback) {
        callback.onComplete();
        directionalService.getDirectionalEarnings(
                "Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context))
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleDestinationsResponse(callback, response);
            }
        });
    }

    /**
     * Passes destination unchanged to directionalService.setDirectionalDestination with the token
     * and driver id. The reply's data.message becomes the success text.
     */
    public void saveFavoriteLocation(Callback callback, Destination destination) {
        callback.onComplete();
        directionalService.setDirectionalDestination(
                "Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)),
                destination
        ).enqueue(new retrofit2.Callback<com.google.gson.JsonObject>() {
            @Override
            public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(retrofit2.Call<com.google.gson.JsonObject> call, retrofit2.Response<com.google.gson.JsonObject> response) {
                handleSaveFavoriteResponse(callback, response);
            }
        });
    }
}
