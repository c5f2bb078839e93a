/*
 * Wraps two driver-data endpoints behind asynchronous callbacks. One request loads the rating tag
 * groups and the other posts a trip's customer and merchant ratings. Each public method enqueues a
 * Retrofit call and passes a transport failure's message to onError. Each response goes to a
 * private handler that runs the inherited checkTokenHeaders and processResponse, then branches on
 * the HTTP status. The Context given at construction is used by both paths, for the stored driver
 * id and the inherited checks.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.network.DriverDataService;
import app.prefs.SessionCache;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RatingRepository  extends BaseApiHandler{

    /**
     * A single service instance, created with the repository, serves both requests.
     */
    private DriverDataService ratingService = new DriverDataService();

    /**
     * Used by submitRating to read the driver id from SessionCache, and passed to
     * checkTokenHeaders in both handlers.
     */
    private Context context;

    public RatingRepository(Context context) {
        this.context = context;
    }

    /**
     * The caller hears back only through callback: onError with the throwable message on transport
     * failure, otherwise whatever handleRatingsResponse decides.
     */
    public void fetchRatingTags(final Callback callback, String token, String driver_id) {
        ratingService.fetchDriverData(token, driver_id).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                callback.onError(throwable.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                handleRatingsResponse(callback, apiResposes);
            }
        });
    }

    /**
     * The JSON body is built before enqueueing. Any exception while building it, such as a
     * non-numeric driver id or job_id, falls into the catch at the end, so onError gets the
     * exception text and no request is sent.
     */
    public void submitRating(final Callback callback, String token, int tripId,
                             ArrayList<String> positiveSelectedTags,
                             int customerRating, JSONArray merchantSelectedTags,
                             int merchantRating, String job_id) {
        try {
            JSONObject mainObj = new JSONObject();
            mainObj.put("trip_id", tripId);
            // The stored driver id is text but is sent as a number. Integer.parseInt throws on
            // null or non-numeric text, which aborts the whole submission.
            mainObj.put("driver_id", Integer.parseInt(SessionCache
                    .getDriverId(context)));

            JSONObject custRatingObj = new JSONObject();
            custRatingObj.put("rating", customerRating);

            JSONArray tagArray = new JSONArray();
            // Each positive tag is trimmed before it is added, so " Polite " is sent as "Polite".
            // An empty list yields an empty tags array.
            for (int i = 0; i < positiveSelectedTags.size(); i++) {
                String tag = positiveSelectedTags.get(i).trim();
                tagArray.put(tag);
            }
            custRatingObj.put("tags", tagArray);

            JSONObject merchantRatingObj = new JSONObject();
            merchantRatingObj.put("rating", merchantRating);

            // An empty job_id is sent as 0 so parseInt does not fail: "" becomes 0 while "15"
            // stays 15. A null job_id throws on equals and ends in the catch.
            if(job_id.equals("")){
                job_id = "0";
            }
            merchantRatingObj.put("job_id", Integer.parseInt(job_id));
            // The merchant tags array is put exactly as passed in, with no trimming.
            merchantRatingObj.put("tags", merchantSelectedTags);

            mainObj.put("customer_rating", custRatingObj);
            mainObj.put("merchant_rating", merchantRatingObj);

            Log.i("RATEMERCHENT", "" + mainObj.toString());

            ratingService.submitDriverData(token, mainObj).enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onFailure(Call<JsonObject> apiCall, Throwable throwable) {
                    callback.onError(throwable.getMessage());
                }

                @Override
                public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> apiResposes) {
                    handleRateResponse(callback, apiResposes);
                }
            });
        } catch (Exception e) {
            callback.onError(e.toString());

        }
    }

    /**
     * Status 200 builds a map with keys "customer" and "merchant", each mapping 1-based positions
     * to objects holding "name" (the rating_type) and "tags". Every other outcome, including a
     * parse failure, reaches onError.
     */
    private void handleRatingsResponse(Callback callback, Response<JsonObject> apiResposes){
        checkTokenHeaders(context,callback,apiResposes);
        processResponse(callback, apiResposes);
        try {
            Log.d("PFReasons", "code " + apiResposes.code());
            // If the response has no body, this line logs "null" and the status switch still runs,
            // so onError gets the status code.
            Log.d("PFReasons", "body " + apiResposes.body());

            // The maps are created before the switch, so a missing or null "customer" or
            // "merchant" key leaves that entry as an empty map instead of absent.
            JSONObject headerData = null;
            HashMap<Integer, JSONObject> custHashMap = new HashMap<Integer, JSONObject>();
            HashMap<Integer, JSONObject> merchantHashMap = new HashMap<Integer, JSONObject>();
            HashMap<String, Object> resBodyMap = new HashMap<String, Object>();
            switch (apiResposes.code()) {
                case 200:
                    // The Gson body is re-parsed as text into org.json, and a body without a
                    // "data" object throws into the catch.
                    headerData = new JSONObject(apiResposes.body().toString()).getJSONObject("data");
                    if (headerData.has("customer") && !headerData.isNull("customer")) {
                        // Exactly indices 0 to 4 are read. A customer array shorter than five
                        // throws, which becomes onError, and entries past the fifth are ignored.
                        JSONArray tags1 = headerData.getJSONArray("customer").getJSONObject(0).getJSONArray("rating_tags");
                        JSONArray tags2 = headerData.getJSONArray("customer").getJSONObject(1).getJSONArray("rating_tags");
                        JSONArray tags3 = headerData.getJSONArray("customer").getJSONObject(2).getJSONArray("rating_tags");
                        JSONArray tags4 = headerData.getJSONArray("customer").getJSONObject(3).getJSONArray("rating_tags");
                        JSONArray tags5 = headerData.getJSONArray("customer").getJSONObject(4).getJSONArray("rating_tags");

                        JSONObject rateObject1 = new JSONObject();
                        rateObject1.put("name", headerData.getJSONArray("customer").getJSONObject(0).getString("rating_type"));
                        rateObject1.put("tags", tags1);

                        JSONObject rateObject2 = new JSONObject();
                        rateObject2.put("name", headerData.getJSONArray("customer").getJSONObject(1).getString("rating_type"));
                        rateObject2.put("tags", tags2);

                        JSONObject rateObject3 = new JSONObject();
                        rateObject3.put("name", headerData.getJSONArray("customer").getJSONObject(2).getString("rating_type"));
                        rateObject3.put("tags", tags3);

                        JSONObject rateObject4 = new JSONObject();
                        rateObject4.put("name", headerData.getJSONArray("customer").getJSONObject(3).getString("rating_type"));
                        rateObject4.put("tags", tags4);

                        JSONObject rateObject5 = new JSONObject();
                        rateObject5.put("name", headerData.getJSONArray("customer").getJSONObject(4).getString("rating_type"));
                        rateObject5.put("tags", tags5);

                        // Keys follow array order, so index 0 is stored under 1 and index 4 under
                        // 5. The merchant block below does the same with indices 0 and 1.
                        custHashMap.put(1, rateObject1);
                        custHashMap.put(2, rateObject2);
                        custHashMap.put(3, rateObject3);
                        custHashMap.put(4, rateObject4);
                        custHashMap.put(5, rateObject5);
                    }
                    if (headerData.has("merchant") && !headerData.isNull("merchant")) {

                        JSONArray tags1 = headerData.getJSONArray("merchant").getJSONObject(0).getJSONArray("tags");
                        JSONArray tags2 = headerData.getJSONArray("merchant").getJSONObject(1).getJSONArray("tags");

                        JSONObject rateObject1 = new JSONObject();
                        rateObject1.put("name", headerData.getJSONArray("merchant").getJSONObject(0).getString("rating_type"));
                        rateObject1.put("tags", tags1);

                        JSONObject rateObject2 = new JSONObject();
                        rateObject2.put("name", headerData.getJSONArray("merchant").getJSONObject(1).getString("rating_type"));
                        rateObject2.put("tags", tags2);

                        merchantHashMap.put(1, rateObject1);
                        merchantHashMap.put(2, rateObject2);
                    }

                    resBodyMap.put("customer", custHashMap);
                    resBodyMap.put("merchant", merchantHashMap);

                    callback.onSuccess(resBodyMap);
                    break;
                default:
                    // Any other status, including other 2xx codes, is reported as just the number,
                    // e.g. "401".
                    callback.onError("" + apiResposes.code());
                    break;
            }
        } catch (Exception e) {
            callback.onError(""+e.toString());
        }
    }

    /**
     * Only status 200 leads to onSuccess("Success") in this method; for other codes it makes no
     * callback of its own after the two inherited calls.
     */
    private void handleRateResponse(Callback callback, Response<JsonObject> apiResposes){
        checkTokenHeaders(context,callback,apiResposes);
        processResponse(callback, apiResposes);
        if (apiResposes.code()==200){
            callback.onSuccess("Success");
        }
    }
}
