/*
 * Wraps the driver support endpoints of DriverSupportService in callback-style methods that turn
 * server JSON into model objects. Each public request method signals onComplete first, then builds
 * a bearer header from the cached security token and a locale from default preferences (falling
 * back to "en"). Most also parse the cached driver "Id". It then enqueues an asynchronous Retrofit
 * call whose onResponse passes the raw Response to one of the on...Response handlers. Each handler
 * maps HTTP status codes, and for success codes it maps the body, into exactly one onSuccess or
 * onError on the caller's Callback. Network failures skip the handlers and report "Something went
 * wrong" directly.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.RouteSummary;
import com.melrara.driver.repository.model.complaint.Issue;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import model.DeliveryJobConfig;
import model.DeliveryLink;
import model.DeliveryOrderGroup;
import model.DeliverySection;
import app.network.DriverSupportService;
import app.prefs.SessionCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseApiHandler so the JSON handlers can run its inherited token-header and response
 * checks before their own status handling.
 */
public class ComplaintRepository extends BaseApiHandler {

    /**
     * Built once per repository and shared by every request method; each method call enqueues a
     * separate Retrofit Call on it.
     */
    private DriverSupportService complaintApi;
    /**
     * Used for preference and session-cache lookups, for the base-class token check, and to
     * resolve the no_data string resource.
     */
    private Context context;

    /**
     * The context is stored as given and kept for the repository's lifetime.
     */
    public ComplaintRepository(Context context) {
        complaintApi = new DriverSupportService();
        this.context = context;
    }

    /**
     * Builds the four-level tree categories → sub_categories → sub_category_issues → faqs into
     * DeliveryOrderGroup → DeliverySection → DeliveryJobConfig → DeliveryLink. For example, one
     * category with one sub-category, one issue and two faqs, plus max_upload_size 5, yields a
     * RouteSummary with one group, one section and one config holding two links, and maxUpload 5.
     */
    private void onConfigResponse(Callback<RouteSummary> callback,
                                  Response<JsonObject> response) {

        // Both inherited checks run before the status test, for every status code, including
        // non-200 ones.
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        Log.i("Complaint", "Response code : " + response.code());
        // Only a 200 body is parsed; every other code, including other 2xx codes, reports the
        // generic error.
        if (response.code() == 200) {
            List<DeliveryOrderGroup> main = new ArrayList<DeliveryOrderGroup>();

            boolean isEnabled;
            int maxUpload, complaintMax, recentComplaintMax;
            int id;

            try {
                // The Gson JsonObject body is re-serialised and re-parsed with org.json. If the
                // body is null, the NullPointerException lands in the catch below.
                JSONObject result = new JSONObject(response.body().toString());
                Log.i("ComplaintConfig", "" + response.body().toString());

                // Every required key is read with getX, which throws JSONException when the key is
                // missing or has the wrong type. One malformed node anywhere therefore discards
                // the whole configuration and reports no_data.
                JSONObject data = result.getJSONObject("data");
                isEnabled = data.getBoolean("enabled");
                // An empty categories array is valid and yields a summary with an empty group
                // list.
                JSONArray categories = data.getJSONArray("categories");

                // category -> sub categories -> issues -> faqs
                for (int idxCat = 0; idxCat < categories.length(); idxCat++) {
                    JSONObject cat = categories.getJSONObject(idxCat);
                    JSONArray subCats = cat.getJSONArray("sub_categories");
                    List<DeliverySection> sub = new ArrayList<>();
                    for (int idxSub = 0; idxSub < subCats.length(); idxSub++) {
                        JSONObject sCat = subCats.getJSONObject(idxSub);
                        JSONArray issues = sCat.getJSONArray("sub_category_issues");
                        List<DeliveryJobConfig> info = new ArrayList<>();

                        for (int idxIssue = 0; idxIssue < issues.length(); idxIssue++) {
                            JSONObject issue = issues.getJSONObject(idxIssue);
                            JSONArray faqNodes = issue.getJSONArray("faqs");
                            List<DeliveryLink> history = new ArrayList<DeliveryLink>();

                            // FAQ order is kept, so the links appear in the same order as the
                            // server array.
                            for (int idxHx = 0; idxHx < faqNodes.length(); idxHx++) {
                                JSONObject node = faqNodes.getJSONObject(idxHx);
                                // The id variable is declared outside the loops and overwritten
                                // for each FAQ node; it holds no value across iterations.
                                id = node.getInt("id");

                                DeliveryLink hx = new DeliveryLink(
                                        id,
                                        node.getString("question"),
                                        node.getString("answer")
                                );

                                history.add(hx);
                            }

                            // content_types and service_types must be present as arrays of
                            // strings, but they may be empty.
                            JSONArray typeNodes = issue.getJSONArray("content_types");
                            List<String> typeList = new ArrayList<String>();
                            for (int h = 0; h < typeNodes.length(); h++) {
                                typeList.add(typeNodes.getString(h));
                            }

                            JSONArray serviceTypesNodes = issue.getJSONArray("service_types");
                            List<String> serviceTypesList = new ArrayList<String>();
                            for (int h = 0; h < serviceTypesNodes.length(); h++) {
                                serviceTypesList.add(serviceTypesNodes.getString(h));
                            }

                            // Both fields are optional: a missing key or JSON null becomes an
                            // empty string, and a present object is stored as its JSON text. A
                            // non-object value such as a string still throws and falls into the
                            // catch.
                            String formProperties = (issue.has("form_properties") && !issue.isNull("form_properties")) ? issue.getJSONObject("form_properties").toString() : "";
                            String chatSetting = (issue.has("chat_setting") && !issue.isNull("chat_setting")) ? issue.getJSONObject("chat_setting").toString() : "";

                            // Integer ids are read with getInt, so a numeric string like "7" is
                            // coerced, while a non-numeric value throws.
                            DeliveryJobConfig issueConfig = new DeliveryJobConfig(
                                    issue.getInt("id"),
                                    issue.getString("name"),
                                    issue.getString("description"),
                                    typeList,
                                    serviceTypesList,
                                    history,
                                    formProperties,
                                    chatSetting
                            );
                            info.add(issueConfig);
                        }

                        DeliverySection c = new DeliverySection(
                                sCat.getInt("id"),
                                sCat.getString("name"),
                                sCat.getString("description"),
                                info);
                        sub.add(c);
                    }

                    DeliveryOrderGroup mainCategory = new DeliveryOrderGroup(
                            cat.getInt("id"),
                            cat.getString("name"),
                            cat.getString("description"),
                            cat.getString("image_url"),
                            sub
                    );
                    main.add(mainCategory);
                }

                // These limits are read only after the whole tree parses, so a missing limit also
                // discards an otherwise valid tree.
                maxUpload = data.getInt("max_upload_size");
                complaintMax = data.getInt("past_complaint_max_day");
                recentComplaintMax = data.getInt("recent_past_complaint_max_day");
                // onSuccess sits inside the try, so an exception thrown by the caller's onSuccess
                // is caught and also produces an onError call.
                callback.onSuccess(new RouteSummary(isEnabled, main, maxUpload, complaintMax, recentComplaintMax));

            } catch (Exception e) {
                // Only the exception text is logged; the caller receives the localised no_data
                // message instead of it.
                Log.i("ComplaintConfig", "" + e.toString());
                callback.onError(context.getResources().getString(R.string.no_data));
            }
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * Maps the single "data" object of a 200 response onto an Issue with Gson. Gson fills fields
     * by matching names, so unknown keys are ignored and absent keys leave fields at their
     * defaults.
     */
    public void onComplaintResponse(Callback<Issue> callback,
                                    Response<JsonObject> response) {

        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        Log.i("Complaint", "Response code : " + response.code());
        if (response.code() == 200) {
            Log.i("ComplaintX", "Response code : " + response.code());
            Issue complaintz = null;
            try {
                // A null body or a non-object "data" value makes the parse throw, and the
                // exception's text is passed to onError.
                JSONObject result = new JSONObject(response.body().toString());
                Log.i("ComplaintX", "RRR" + response.body().toString());

                JSONObject data = result.getJSONObject("data");
                Gson parser = new Gson();
                // Unlike the config parser, this does not fail on missing fields; only malformed
                // JSON or a type mismatch makes Gson throw.
                complaintz = parser.fromJson(data.toString(), Issue.class);
                callback.onSuccess(complaintz);

            } catch (Exception e) {
                callback.onError(e.toString());
            }

        } else if (response.code() == 400) {
            // The 400 case and every other non-200 code give the same message.
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }

    }

    /**
     * Handles a bodiless response and treats only 204 as success. A 200 or 201 from the same call
     * would therefore be reported as an error. It skips the base-class checks.
     */
    public void onDeleteResponse(Callback<String> callback,
                                 Response<Void> response) {

        Log.i("Complaint", "Response code : " + response.code());
        if (response.code() == 204) {
            callback.onSuccess("Successful");
        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }

    }

    /**
     * Treats only 201 as success. It serves both updateComplaintNote and submitComplaintNote.
     */
    public void onCreateResponse(Callback<String> callback,
                                 Response<Void> response) {

        Log.i("Complaint", "Response code : " + response.code());
        if (response.code() == 201) {
            callback.onSuccess("Successful");
        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }

    }

    /**
     * Success again requires 201, but the error values differ from the other handlers. A 400
     * yields an empty string and any other code yields the text "500", so callers can tell the two
     * apart.
     */
    public void onSaveCommentResponse(Callback<String> callback,
                                      Response<Void> response) {

        Log.i("Complaint", "Response code : " + response.code());
        if (response.code() == 201) {
            callback.onSuccess("Successful");
        } else if (response.code() == 400) {
            callback.onError("");
        } else {
            callback.onError("500");
        }

    }


    /**
     * For a 201 the body's data.id and data.message become a two-element array, with id first as a
     * decimal string. For example, {"data":{"id":42,"message":"ok"}} gives {"42","ok"}. A 422 is
     * reported as the literal "422" so callers can tell it apart from other failures.
     */
    public void onSubmitResponse(Callback<String[]> callback,
                                 Response<JsonObject> response) {

        Log.i("Complaint", "Response code : " + response.code());
        if (response.code() == 201) {
            try {
                JSONObject result = new JSONObject(response.body().toString());
                Log.i("Complaint", "" + response.body().toString());

                JSONObject data = result.getJSONObject("data");

                // A missing id or message throws and returns the exception's text through onError
                // rather than a partial result.
                int id = data.getInt("id");
                String message = data.getString("message");

                callback.onSuccess(new String[]{Integer.toString(id), message});

            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else if (response.code() == 422) {
            callback.onError("422");
        } else {
            callback.onError("Something went wrong");
        }

    }

    /**
     * Shared by the query, reference and history fetches. It expects "data" to be an array of
     * Issue objects and converts each one with Gson, in order.
     */
    private void onPastComplaintsResponse(Callback<List<Issue>> callback,
                                          Response<JsonObject> response) {

        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        Log.i("processPastComplaints", "Response code : " + response.code());
        if (response.code() == 200) {
            List<Issue> complaints = new ArrayList<Issue>();
            try {
                JSONObject result = new JSONObject(response.body().toString());
                Log.i("processPastComplaints", "" + response.body().toString());

                // If "data" is an object rather than an array, getJSONArray throws and the whole
                // fetch reports an error.
                JSONArray transactions = result.getJSONArray("data");

                Gson parser = new Gson();
                // One element that Gson cannot map aborts the loop, so no partial list is ever
                // delivered.
                for (int i = 0; i < transactions.length(); i++) {
                    JSONObject node = transactions.getJSONObject(i);
                    Issue complaintz = parser.fromJson(node.toString(), Issue.class);
                    complaints.add(complaintz);
                }

                // An empty array gives a successful empty list rather than an error.
                callback.onSuccess(complaints);

            } catch (Exception e) {
                callback.onError(e.toString());
            }

        } else if (response.code() == 400) {
            callback.onError("Something went wrong");
        } else {
            callback.onError("Something went wrong");
        }

    }

    /**
     * Loads the support category configuration and passes it through onConfigResponse.
     */
    public void fetchConfig(final Callback<RouteSummary> callback) {

        // onComplete runs synchronously before the request is even enqueued, so it fires before
        // any onSuccess or onError.
        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The token is concatenated as-is after "Bearer ". If the cache returns null, the header
        // becomes the text "Bearer null".
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        // The same preference key and default are repeated in every request method, so changing
        // the locale source means editing each one.
        String locale = preferences.getString("MelraRa_Locale", "en");

        // Retrofit calls onResponse for every HTTP reply, error codes included. onFailure is
        // reserved for transport or conversion failures, which never reach the status handlers.
        complaintApi.getSupportCategories(bearer, locale).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable cause) {
                // The Throwable is dropped, so callers cannot tell a timeout from a connectivity
                // error.
                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onConfigResponse(callback, response);
            }
        });
    }

    /**
     * Sends the reason and selected image paths for an existing complaint. The result is mapped by
     * onSaveCommentResponse, where 201 means success.
     */
    public void saveComplaintDetails(final Callback<String> callback,
                                     int complaintid,
                                     String reason,
                                     List<String> selectedImages) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        // parseInt throws NumberFormatException synchronously if the cached Id is missing or
        // non-numeric. The caller has then already received onComplete but gets no onError, and no
        // request is sent.
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // The failure cause is logged before the generic error is returned.
        complaintApi.attachFiles(bearer, locale, id, complaintid, reason, selectedImages).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable cause) {
                Log.e("SaveCom", "Here Failed");
                Log.e("SaveCom", cause.getMessage() + "");

                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                onSaveCommentResponse(callback, response);
            }
        });

    }

    /**
     * Sends a text reason for a complaint through rateSupport; success requires a 201.
     */
    public void updateComplaintNote(final Callback<String> callback,
                                    int complaintid,
                                    String reason) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // The response is mapped by onCreateResponse, the same handler used by
        // submitComplaintNote.
        complaintApi.rateSupport(bearer, locale, id, complaintid, reason).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable cause) {
                Log.e("SaveCom", "Here Failed");
                Log.e("SaveCom", cause.getMessage() + "");

                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                onCreateResponse(callback, response);
            }
        });

    }

    /**
     * Creates a complaint for an order and returns its new id and the server message through
     * onSubmitResponse.
     */
    public void submitComplaint(final Callback<String[]> callback,
                                int orderId,
                                int driverServiceId,
                                String reason,
                                String images) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));
        // A second cached value, driver_service_id, must also parse as an integer. It is sent
        // alongside the driverServiceId argument, and both go to searchSupport.
        int driver_service_order_id = Integer.parseInt(SessionCache.getString("driver_service_id", context));

        // images is passed as a single string, unlike the List used by saveComplaintDetails.
        complaintApi.searchSupport(bearer, locale, id, orderId, driver_service_order_id, driverServiceId, reason, images).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable cause) {
                Log.e("SaveCom", "Here Failed");
                Log.e("SaveCom", cause + "");

                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onSubmitResponse(callback, response);
            }
        });

    }

    /**
     * Sends the complaint id and driverService flag through closeSupportTicket. Only a 204 from
     * the server counts as success, via onDeleteResponse.
     */
    public void setComplaintFlag(final Callback<String> callback,
                                 int complaintid,
                                 boolean driverService) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // No logging happens on failure here; the generic message is the only signal.
        complaintApi.closeSupportTicket(bearer, locale, id, complaintid, driverService).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable cause) {
                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                onDeleteResponse(callback, response);
            }
        });

    }

    /**
     * Sends a reason together with the driverService flag through escalateTicket, and treats a 201
     * as success.
     */
    public void submitComplaintNote(final Callback<String> callback,
                                    int complaintid,
                                    boolean driverService,
                                    String reason) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // On failure, the error callback runs before the log line.
        complaintApi.escalateTicket(bearer, locale, id, complaintid, driverService, reason).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable cause) {
                String message = "Something went wrong";
                callback.onError(message);
                Log.i("CMSP", "Failed request");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                onCreateResponse(callback, response);
            }
        });

    }

    /**
     * Searches the driver's complaints by a free-text query through createSupportTicket and
     * returns a list of Issue objects.
     */
    public void fetchComplaintsByQuery(final Callback<List<Issue>> callback,
                                       String query) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // Parsing of the list is shared with the reference and history fetches, so all three
        // expect the same "data" array shape.
        complaintApi.createSupportTicket(bearer, locale, id, query).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable cause) {
                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onPastComplaintsResponse(callback, response);
            }
        });

    }

    /**
     * Looks up complaints by a reference string through replySupportTicket, using the same list
     * handler as the query search.
     */
    public void fetchComplaintsByReference(final Callback<List<Issue>> callback,
                                           String reference) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // An unmatched reference still succeeds with an empty list if the server returns an empty
        // "data" array.
        complaintApi.replySupportTicket(bearer, locale, id, reference).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable cause) {
                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onPastComplaintsResponse(callback, response);
            }
        });

    }

    /**
     * Fetches one complaint by id and maps the "data" object onto a single Issue through
     * onComplaintResponse.
     */
    public void fetchComplaint(final Callback<Issue> callback,
                               int complaintid) {

        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // Only a 200 leads to parsing; any other status reports the generic error.
        complaintApi.fetchSupportTickets(bearer, locale, id, complaintid).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable cause) {
                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onComplaintResponse(callback, response);
            }
        });

    }

    /**
     * Retrieves the full complaint history for the cached driver Id, with no filter argument.
     */
    public void fetchPastComplaints(final Callback<List<Issue>> callback) {
        callback.onComplete();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String bearer = "Bearer " + SessionCache.getString("Security_token", context);
        String locale = preferences.getString("MelraRa_Locale", "en");
        int id = Integer.parseInt(SessionCache.getString("Id", context));

        // The history shares its parsing with both search methods, so a malformed element fails
        // the whole list.
        complaintApi.getSupportHistory(bearer, locale, id).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable cause) {
                Log.i("on_failure1", "Failed failed failed");

                String message = "Something went wrong";
                callback.onError(message);
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                onPastComplaintsResponse(callback, response);
            }
        });

    }
}
