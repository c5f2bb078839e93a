/*
 * Fetches driver incentive data from the incentive API and turns the JSON replies into model
 * objects delivered through a Callback. Each public method calls callback.onComplete first, then
 * enqueues an asynchronous Retrofit call and reports onSuccess or onError from the Retrofit
 * callback. Three of them read the user Id and security token from SessionCache; fetchIncentives
 * takes them as arguments. fetchIncentives sends its raw ResponseBody through
 * handleIncentivesResponse, which builds a RouteDetails from the incentives list and an optional
 * commission rebate. The banner, enabled-flag and active-summary methods turn the Gson JsonObject
 * back into text and parse it with org.json, while parseStatus and parseIncentiveType reduce label
 * strings to small integer codes.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import app.incentive.ActiveIncentiveSummary;
import app.incentive.IncentiveDetails;
import app.network2.IncentiveApi;
import app.prefs.SessionCache;
import app.route.Incentive;
import app.route.RouteDetails;
import app.route.RouteSummary;
import app.route.Stop;
import app.route.TripInfo;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Keeps the Context that every SessionCache read and token header check needs; each repository
 * instance creates its own IncentiveApi.
 */
public class IncentiveRepository extends BaseApiHandler {
    IncentiveApi api = new IncentiveApi();
    private Context context;

    public IncentiveRepository(Context context) {
        this.context = context;
    }

    // Maps English and localized status labels: 1 = in progress, 2 = in future, 0 = other
    private int parseStatus(String s) {
        int status = 0;
        // A null label makes the string switch throw NullPointerException. Any label not listed,
        // including a different letter case such as "in_progress", leaves status at 0.
        switch (s) {
            case "IN_PROGRESS":
            case "\u092a\u094d\u0930\u0917\u0924\u093f \u0939\u0941\u0926\u0948\u091b":
            case "\u0dc3\u0d9a\u0dca\u200d\u0dbb\u0dd3\u0dba \u0daf\u0dd2\u0dbb\u0dd2 \u0daf\u0dd3\u0db8\u0db1\u0dcf":
            case "\u0b9a\u0bc6\u0baf\u0bb2\u0bcd\u0baa\u0bbe\u0b9f\u0bcd\u0b9f\u0bbf\u0bb2\u0bcd \u0b89\u0bb3\u0bcd\u0bb3\u0ba4\u0bc1":
                status = 1;
                break;

            case "IN_FUTURE":
            case "\u092d\u0935\u093f\u0937\u094d\u092f\u092e\u093e":
            case "\u0d85\u0db1\u0dcf\u0d9c\u0dad\u0dba\u0dda\u0daf\u0dd3":
            case "\u0b8e\u0ba4\u0bbf\u0bb0\u0bcd\u0b95\u0bbe\u0bb2\u0ba4\u0bcd\u0ba4\u0bbf\u0bb2\u0bcd":
                status = 2;
                break;

        }
        return status;
    }

    // 1 = morning, 2 = evening, 3 = weekly, 0 = other
    private int parseIncentiveType(String t) {
        int status = 0;
        // Matching is exact and case-sensitive, so "WEEKLY_INCENTIVES" gives 3 while
        // "weekly_incentives" gives 0, and a null type throws NullPointerException.
        switch (t) {
            case "MORNING_INCENTIVES":
                status = 1;
                break;

            case "EVENING_INCENTIVES":
                status = 2;
                break;

            case "WEEKLY_INCENTIVES":
                status = 3;
                break;

        }
        return status;
    }

    /**
     * Parses a fetchIncentives reply into a RouteDetails and passes it to callback.onSuccess.
     * Token headers are checked first for every status code. A non-200 code goes to onError with
     * the code appended. Any exception while reading or parsing, such as a missing key or a wrong
     * value type, is caught and reported as onError with the exception text.
     */
    private void handleIncentivesResponse(Callback<RouteDetails> callback, Response<ResponseBody> response) {
        Log.wtf("INCENTIVE", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        RouteDetails routeDetails;
        if (response.code() == 200) {
            try {
                // An OkHttp ResponseBody can be read only once, so the text is kept in res and
                // reused for logging and parsing.
                String res = response.body().string();
                Log.wtf("INCENTIVE", " Res : " + res);
                Log.wtf("COMMISION", " Res : " + res);
                JSONObject jo = new JSONObject(res);
                // Everything below, including onSuccess, runs only when the reply has a non-null
                // data object.
                if (!jo.isNull("data")) {
                    List<Incentive> incentives = new ArrayList<>();

                    if (!jo.getJSONObject("data").isNull("incentives")) {
                        JSONArray ja = jo.getJSONObject("data").getJSONArray("incentives");
                        if (ja.length() > 0) {
                            Log.wtf("INCENTIVE", " size : " + ja.length());
                            for (int j = 0; j < ja.length(); j++) {
                                List<Stop> stopList = new ArrayList<>();

                                // A missing or null targets array leaves the incentive with an
                                // empty stop list. Each target that is present must carry title,
                                // description, achievedTarget, expectedTarget and rank, or the
                                // whole parse ends in onError.
                                if (!ja.getJSONObject(j).isNull("targets")) {
                                    JSONArray ja2 = ja.getJSONObject(j).getJSONArray("targets");
                                    for (int k = 0; k < ja2.length(); k++) {
                                        Stop stop = new Stop(ja2.getJSONObject(k).getString("title"), ja2.getJSONObject(k).getString("description"),
                                                ja2.getJSONObject(k).getInt("achievedTarget"),
                                                ja2.getJSONObject(k).getInt("expectedTarget"),
                                                ja2.getJSONObject(k).getInt("rank")
                                        );
                                        stopList.add(stop);
                                    }
                                }

                                // Every incentive copies the same generalInstructionsHtml from
                                // data. incentiveType and status are stored as the codes from
                                // parseIncentiveType and parseStatus, so "EVENING_INCENTIVES"
                                // becomes 2 and "IN_FUTURE" becomes 2.
                                Incentive incentive = new Incentive(parseIncentiveType(ja.getJSONObject(j).getString("incentiveType")),
                                        ja.getJSONObject(j).getString("incentiveName"),
                                        ja.getJSONObject(j).getString("expirationText"),
                                        parseStatus(ja.getJSONObject(j).getString("status")),
                                        ja.getJSONObject(j).getString("startingDate"),
                                        ja.getJSONObject(j).getString("endDate"),
                                        ja.getJSONObject(j).getInt("completionRatio"),
                                        ja.getJSONObject(j).getInt("expectedCompletionRatio"),
                                        ja.getJSONObject(j).getBoolean("displayCompletionRatio"),
                                        ja.getJSONObject(j).getString("incentiveImageUrl"),
                                        ja.getJSONObject(j).getString("instructionsHtml"),
                                        ja.getJSONObject(j).getString("lastUpdatedDate"),
                                        ja.getJSONObject(j).getString("nextUpdatingDate"),
                                        jo.getJSONObject("data").getString("generalInstructionsHtml"), stopList

                                );
                                incentives.add(incentive);
                            }
                        }
                    }

                    // Without a commissionRebate object the summary keeps an empty name, title and
                    // stop list, and RouteDetails is still built from the incentives.
                    RouteSummary routeSummary = new RouteSummary("", "", new ArrayList<>());
                    List<Stop> rStopList = new ArrayList<>();
                    if (jo.getJSONObject("data").has("commissionRebate") && !jo.getJSONObject("data").isNull("commissionRebate")) {

                        JSONObject j2 = jo.getJSONObject("data").getJSONObject("commissionRebate");
                        // Once commissionRebate is present, rebateTarget is required. Each entry
                        // becomes a Stop whose title and description are both the optional
                        // description, empty when it is missing, and whose rank is fixed at 0.
                        if (j2.getJSONArray("rebateTarget").length() > 0) {
                            for (int i = 0; i < j2.getJSONArray("rebateTarget").length(); i++) {
                                JSONObject ja2 = j2.getJSONArray("rebateTarget").getJSONObject(i);
                                String descrption = "";
                                if (ja2.has("description"))
                                    descrption = ja2.getString("description");

                                rStopList.add(new Stop(descrption, descrption, ja2.getInt("achievedTarget"),
                                        ja2.getInt("expectedTarget"), 0));
                            }
                        }
                        // The rebate's expirationText becomes the summary name and requiredRatio
                        // becomes its title; both are read as strings and are required.
                        routeSummary.setName(j2.getString("expirationText"));
                        routeSummary.setTitle(j2.getString("requiredRatio"));
                        routeSummary.setStops(rStopList);
                    }

                    routeDetails = new RouteDetails(routeSummary, incentives);
                    callback.onSuccess(routeDetails);
                }

            } catch (Exception e) {
                callback.onError("Error " + e.toString());

            }


        } else {
            callback.onError("Error " + response.code());
        }
    }

    /**
     * Requests the incentive banner data for the cached user and delivers an IncentiveDetails.
     * onComplete runs before the request starts, not when it finishes.
     */
    public void getIncentivesBanner(Callback<IncentiveDetails> callback) {
        callback.onComplete();


        // An empty or non-numeric Id is reported through onError, after onComplete and before
        // any request is made. isIncentiveEnabled substitutes 0 for an empty Id instead.
        int userId;
        try {
            userId = Integer.parseInt(SessionCache.getString("Id", context));
        } catch (NumberFormatException e) {
            callback.onError(e.toString());
            return;
        }
        // The token is sent with a "Bearer " prefix. fetchIncentives, by contrast, passes its
        // token argument unchanged.
        api.getIncentivesV2(userId, "Bearer " +  SessionCache.getString("Security_token", context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("IncentiveDomain"," response code : "+response.code());
                if (response.code() == 200) {
                    try {
                        Log.wtf("IncentiveDomain"," response : "+response.body().toString());
                        // Only the data object of the re-parsed reply is used from here on.
                        JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                        ArrayList<String> list = new ArrayList<>();

                        // incentives_banner is read as a list of plain strings. Every key read
                        // with a get method in this block is required, so one absent key sends the
                        // whole reply to onError with the exception text.
                        JSONArray jsonArray2 = jsonObject.getJSONArray("incentives_banner");
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            list.add(jsonArray2.getString(i));
                        }

                        ArrayList<TripInfo> tripInfos = new ArrayList<>();

                        JSONArray jsonArray = jsonObject.getJSONArray("incentives");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);

                            ArrayList<Stop> stopList = new ArrayList<>();
                            JSONArray jsonArray1 = obj.getJSONArray("targets");
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject obj2 = jsonArray1.getJSONObject(j);
                                Stop stop = new Stop(obj2.getString("title"), obj2.getString("description"),
                                        obj2.getInt("achievedTarget"),
                                        obj2.getInt("expectedTarget"),
                                        obj2.getInt("rank")
                                );
                                stopList.add(stop);
                            }
                            // Only home_page_incentive_display_text is optional and defaults to an
                            // empty string. most_progressive_incentive_ratio is read as a long, so
                            // a fractional ratio such as 0.75 becomes 0.
                            TripInfo aboutInfo = new TripInfo(obj.getString("incentive_type"),
                                    obj.getString("expiration_text"),
                                    obj.getLong("most_progressive_incentive_ratio"),
                                    obj.getString("achieved_target_description"),
                                    obj.getBoolean("display_additional_incentive"),
                                    obj.getInt("display_duration"),
                                    obj.getInt("additional_incentives_count"),
                                    stopList,
                                    obj.has("home_page_incentive_display_text") ? obj.getString("home_page_incentive_display_text") : ""
                            );

                            tripInfos.add(aboutInfo);
                        }

                        // indication_banner_duration and last_updated are also required at the
                        // data level, next to the two arrays.
                        IncentiveDetails incentivesBannerResponse = new IncentiveDetails(list, jsonObject.getInt("indication_banner_duration"),
                                jsonObject.getString("last_updated"),
                                tripInfos);

                        callback.onSuccess(incentivesBannerResponse);
                    } catch (Exception e) {
                        Log.i("IncentiveDomain", e.toString());
                        callback.onError(e.toString());
                    }


                } else {
                    // Any other code, including another 2xx code, ends in the same generic message
                    // and the code is not passed on.
                    callback.onError("Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


        });
    }

    /**
     * Unlike the other methods here, takes the user Id, token and len from the caller and passes
     * them to the API as they are. The untyped callback is handed on to handleIncentivesResponse,
     * which delivers a RouteDetails.
     */
    public void fetchIncentives(Callback callback, int userId, String token, String len) {
        callback.onComplete();
        api.getIncentives(userId, token, len).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                handleIncentivesResponse(callback, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onError(t.getMessage());
            }
        });
    }


    /**
     * Reports whether incentives are enabled for the cached user. Here the Id is parsed outside
     * any try, so a non-numeric Id throws NumberFormatException to the caller after onComplete has
     * already run.
     */
    public void isIncentiveEnabled(Callback<Boolean> callback) {
        callback.onComplete();
        api.getIncentivesConfig(Integer.parseInt(SessionCache.getString("Id", context).equals("") ?
                        "0" : SessionCache.getString("Id", context)),
                "Bearer " +  SessionCache.getString("Security_token", context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("IncentiveDomain", " response code : " + response.code());
                if (response.code() == 200) {
                    try {
                        Log.wtf("IncentiveDomain", " response : " + response.body().toString());
                        JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");

                        // Both the incentives object and its enabled boolean are required. If
                        // either is missing, the result goes to onError and is not reported as
                        // false.
                        boolean isEnabled = jsonObject.getJSONObject("incentives").getBoolean("enabled");
                        callback.onSuccess(isEnabled);


                    } catch (Exception e) {
                        Log.i("IncentiveDomain", e.toString());
                        callback.onError(e.toString());
                    }
                } else {
                    callback.onError("Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


        });
    }

    /**
     * Loads a summary of the incentive still to be achieved for the cached user. The Id is handled
     * as in getIncentivesBanner, so an empty or non-numeric Id reaches onError before any request
     * is made.
     */
    public void getActiveIncentiveSummary(Callback<ActiveIncentiveSummary> callback) {
        callback.onComplete();
        int userId;
        try {
            userId = Integer.parseInt(SessionCache.getString("Id", context));
        } catch (NumberFormatException e) {
            callback.onError(e.toString());
            return;
        }
        api.getIncentivesToBeAchieved(userId,
                "Bearer " +  SessionCache.getString("Security_token", context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("IncentiveDomain", " response code : " + response.code());
                if (response.code() == 200) {
                    try {
                        Log.wtf("IncentiveDomain", " response : " + response.body().toString());
                        JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");

                        // All eight fields are required. amount_to_be_awarded is read as a long, so
                        // a fractional value is truncated.
                        ActiveIncentiveSummary summary = new ActiveIncentiveSummary(jsonObject.getBoolean("is_active_incentives_available"),
                                jsonObject.getString("incentive_type"), jsonObject.getInt("remaining_trips"),
                                jsonObject.getLong("amount_to_be_awarded"), jsonObject.getString("currency_code"),
                                jsonObject.getString("last_updated"), jsonObject.getString("start_time"),
                                jsonObject.getString("end_time")
                        );
                        callback.onSuccess(summary);

                    } catch (Exception e) {
                        Log.i("IncentiveDomain", e.toString());
                        callback.onError(e.toString());
                    }
                } else {
                    callback.onError("Something went wrong!");
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }


        });
    }
}
