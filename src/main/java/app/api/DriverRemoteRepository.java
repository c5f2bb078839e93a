/*
 * Fetches driver data through asynchronous Retrofit calls made with a shared ServiceIconsService,
 * reports each outcome to the caller's Callback, and caches much of the returned data in
 * SessionCache for other code to read later. Each public method enqueues one request and hands the
 * response to a private handler or inline code that branches on the HTTP status. Three handlers
 * first run the inherited checkTokenHeaders and processResponse hooks on every response. Which
 * status means the session ended depends on the request: 401 for the icon list, 400 for the
 * configuration and sorted-trip requests. Booleans are cached as text in several forms ("true"/"",
 * "ON"/"", "1"/"0", "true"/"false"), so readers must match the form used for each key.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import app.callback.Callback;
import app.network.ServiceIconsService;
import app.prefs.SessionCache;

import com.melrara.driver.repository.api.response.ServiceIconsData;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.api.response.SortedOngoingResponse;
import com.melrara.driver.repository.model.Trip;

import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Three handlers use the inherited checkTokenHeaders and processResponse hooks;
 * handleIconsResponse and fetchDriverStatus decide from the status code alone.
 */
public class DriverRemoteRepository extends BaseApiHandler {

    /**
     * Created once per repository with its no-argument constructor; every request this class sends
     * goes through this one instance.
     */
    private ServiceIconsService driverApi = new ServiceIconsService();
    /**
     * Kept from construction and passed to every SessionCache read and write, and used by
     * updateDeviceToken to look up the installed package version.
     */
    private Context context;

    public DriverRemoteRepository(Context context){
        this.context = context;
    }
    /**
     * Does not call onComplete, unlike updateDeviceToken, fetchSortedOngoingTrips and
     * fetchDriverStatus. The caller next hears from onError on a transport failure, or from
     * handleIconsResponse once a response arrives.
     */
    public void fetchServiceIcons(final Callback callback, String operatorServiceId){
        this.driverApi.fetchServiceIcons(operatorServiceId).enqueue(new retrofit2.Callback<ServiceIconsData>(){
            @Override
            public void onFailure(Call<ServiceIconsData> action, Throwable t) {
                // Throwable.getMessage can return null, so onError may receive null rather than
                // text.
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<ServiceIconsData> action, Response<ServiceIconsData> response) {
                // An exception thrown while handling the response is printed here and is not
                // passed to the callback.
                try {
                    // A missing body becomes a null model. Otherwise the handler gets whatever the
                    // body's getData returns, plus the status code taken from the response.
                    handleIconsResponse(callback, response.code(), response.body() != null ? response.body().getData() : null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void handleIconsResponse(final Callback callback, int responseCode, ServiceIconsModel model) {
        // Only 200 is success here. 401 goes to onSessionEnded, and every other code is reported
        // as "Error " followed by the code.
        if (responseCode == 200) {
            // Logs every service group's image URL under the TAVIN tag before success is reported;
            // the model itself goes to onSuccess unchanged.
            for(int i=0;i<model.getServiceGroups().size();i++){
                Log.i("TAVIN",""+  model.getServiceGroups().get(i).getImageUrl() );
            }
            callback.onSuccess(model);
        }else if(responseCode == 401){
            callback.onSessionEnded();
        }else {
            callback.onError("Error " + responseCode);
        }
    }

    /**
     * The arguments go to saveRegistrationData as (accessToken, driverId), which is the reverse of
     * this method's own parameter order. The response is handled by handleRatingsResponse.
     */
    public void fetchDriverRatings(final Callback callback, String driverId, String accessToken){

        this.driverApi.saveRegistrationData(accessToken, driverId).enqueue(new retrofit2.Callback<JsonObject>(){
            @Override
            public void onFailure(Call<JsonObject> action, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> action, Response<JsonObject> response) {
                // No try block here, because handleRatingsResponse catches its own exceptions and
                // reports them through onError.
                handleRatingsResponse(callback, response);
            }
        });
    }

    /**
     * Runs both base-class hooks on every response before it checks the status. On 200 it copies
     * selected fields of body.data into SessionCache and reports "Rating Received". Any other
     * status passes the raw error-body text to onError, and this method gives 401 and 400 no
     * special handling.
     */
    private void handleRatingsResponse(final Callback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        try{

            int responseCode = response.code();
            if (responseCode == 200) {

                // Serializes the Gson JsonObject to text and parses that text again as an org.json
                // JSONObject. A null body throws here, and the catch reports the exception.
                JSONObject jsonRootObject = new JSONObject(response.body().toString());
                Log.i("Driver Ratings result", jsonRootObject.toString());

                // data must be a JSON object. If it is missing or not an object, a JSONException
                // is thrown before any key is cached, and the catch reports the exception text.
                JSONObject jsonDataObject = jsonRootObject.getJSONObject("data");

                // isNull is true both for an absent key and for a JSON null, so in either case
                // driver_rating, rank, definition and color_code keep whatever value an earlier
                // response cached. getDouble widens integers: a rating of 4 is stored as "4.0",
                // and 4.5 as "4.5".
                if (!jsonDataObject.isNull("driver_rating")){
                    SessionCache.putString("DriverRatings",
                            ""+jsonDataObject.getDouble("driver_rating"), context);
                }

                if (!jsonDataObject.isNull("rank")){
                    // getInt also accepts a numeric string, so both 12 and "12" are stored as
                    // "12".
                    SessionCache.putString("rating_rank",
                            ""+jsonDataObject.getInt("rank"), context);
                }

                if (!jsonDataObject.isNull("definition")){
                    Log.d("RDGO","Rank def not null ");
                    SessionCache.putString("rating_definition",
                            ""+jsonDataObject.getString("definition"), context);
                }

                // Unlike the other rating fields, expired_at and service_period are overwritten
                // with the literal text "Null" when they are absent or null. Readers then see a
                // cleared marker instead of a value left from an earlier response.
                if (!jsonDataObject.isNull("expired_at")){
                    SessionCache.putString("expired_at",
                            ""+jsonDataObject.getString("expired_at"), context);
                }else {
                    SessionCache.putString("expired_at",
                            "Null", context);
                }

                if (!jsonDataObject.isNull("service_period")){
                    SessionCache.putString("service_period",
                            ""+jsonDataObject.getString("service_period"), context);
                }else {
                    SessionCache.putString("service_period",
                            "Null", context);
                }

                if (!jsonDataObject.isNull("color_code")){
                    String rating_color_code =  jsonDataObject.getString("color_code");
                    Log.d("RDGO","rating_color_code "+rating_color_code);
                    SessionCache.putString("rating_color_code",
                            ""+rating_color_code, context);
                }

                // Reached only when every write above succeeds. A JSONException part way through
                // leaves the keys already written in place and goes to onError instead.
                callback.onSuccess("Rating Received");

            }else {
                // Reads the error body as text. If that read fails, or there is no error body, the
                // catch reports the exception text instead.
                callback.onError(response.errorBody().string());
            }

        }catch (Exception e){
            e.printStackTrace();
            // Throwable.toString gives the exception class name followed by its message, so
            // callers receive text in the form "org.json.JSONException: " followed by the detail.
            callback.onError(""+e.toString());
        }
    }

    /**
     * Returns without calling the callback at all when either value is null or zero-length,
     * because TextUtils.isEmpty treats both cases as empty. No request is sent in that case.
     */
    public void updateDeviceToken(final Callback callback, String accessToken, String driverId){
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(driverId)){
            return;
        }

        // Stays empty if the package lookup fails; the request is still sent with the empty string
        // as the version.
        String appVersion = "";
        try {
            final PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Joins versionName and versionCode with an underscore; for example, name 3.2.0 and
            // code 41 give "3.2.0_41".
            appVersion = pInfo.versionName+"_"+pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d("TOKEN","Token received");
        // Called synchronously before the request is enqueued, so it always comes before any
        // onError, onSuccess or onSessionEnded for this request.
        callback.onComplete();
        // Sends token, version and driver id in that order. A response goes to handleGccResponse,
        // which fills SessionCache with the configuration.
        this.driverApi.fetchRegistrationData(accessToken, appVersion, driverId).enqueue(new retrofit2.Callback<JsonObject>(){
            @Override
            public void onFailure(Call<JsonObject> action, Throwable t) {
                // A TimeoutException or SocketTimeoutException gets the fixed "TimeoutException"
                // message that callers can match on. Other failures pass their own message.
                if (t instanceof TimeoutException || t instanceof SocketTimeoutException){
                    callback.onError("TimeoutException");
                }else {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<JsonObject> action, Response<JsonObject> response) {
                handleGccResponse(callback, response);
            }
        });
    }

    /**
     * Maps a 200 response's data object onto many SessionCache keys and then reports "GCC
     * Success". A 400 maps to onSessionEnded, and any other status to "Error " plus the code. Most
     * blocks run only when their top-level key exists, but inside a block the named sub-fields are
     * read with throwing getters, so a block that lacks one of them aborts the handler. Nothing is
     * rolled back: an exception keeps every key written before it, skips the rest, and sends the
     * exception text instead of success.
     */
    private void handleGccResponse(final Callback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        try {
            // Only a 200 body is parsed; other statuses use an empty object and reach the status
            // branches. A 200 body that is not a JSON object throws, and the catch reports the
            // exception text. String concatenation turns a null value into the text "null", which
            // also fails to parse.
            JSONObject jsonRootObject = new JSONObject(response.code() == 200 ? response.body() + "" : "{}");

            int responseCode = response.code();
            if (responseCode == 200) {
                    Log.d("GCC","GCC : "+response.body());

                    // When a 200 body has no data key, nothing is cached, yet onSuccess("GCC
                    // Success") is still sent.
                    if (jsonRootObject.has("data")) {
                        JSONObject jObj = jsonRootObject.getJSONObject("data");
                        Log.d("GCC", "GCC : " + jObj);
                        // cdn.driver.images, cdn.demo.images and heartbeat.interval.active and
                        // idle are read with no presence check. A data object lacking any of them
                        // throws before any of the optional blocks below run.
                        SessionCache.putString("noimage_base",
                                "" + jObj.getJSONObject("cdn").getJSONObject("driver").getString("images"),
                                context);

                        // Must come after the noimage_base write, because Picture is rebuilt from
                        // the base value just stored. For example, base "img/" and picture_name
                        // "p1.jpg" give Picture "img/p1.jpg". When picture_name is empty, Picture
                        // is left as it was.
                        if(!SessionCache.getString("picture_name", context).equals("")){
                            SessionCache.putString("Picture",
                                    SessionCache.getString("noimage_base", context) +
                                            SessionCache.getString("picture_name", context),
                                    context);
                        }

                        SessionCache.putString("demo_image_url",
                                "" + jObj.getJSONObject("cdn").getJSONObject("demo").getString("images"),
                                context);
                        // Both heartbeat intervals go through getInt and are stored as decimal
                        // text; for example, 30 is stored as "30".
                        SessionCache.putString("in_time",
                                "" + jObj.getJSONObject("heartbeat").getJSONObject("interval").getInt("active"),
                                context);
                        SessionCache.putString("out_time",
                                "" + jObj.getJSONObject("heartbeat").getJSONObject("interval").getInt("idle"),
                                context);

                        // Once heatmap is present, its interval is required and its url is
                        // optional. The remaining heatmap sub-fields are read in a later block
                        // further down.
                        if (jObj.has("heatmap")) {
                            SessionCache.putString("heatmap_refresh_interval",
                                    "" + jObj.getJSONObject("heatmap").getInt("interval"),
                                    context);

                            if (jObj.getJSONObject("heatmap").has("url")){
                                SessionCache.putString("heatmap_new_url",
                                        "" + jObj.getJSONObject("heatmap").getString("url"), context);
                            }
                        }

                        if (jObj.has("directional")) {
                            // directional.enabled is stored as "1" for true and "0" for false,
                            // unlike the "true"/"" and "ON"/"" forms used for most other flags
                            // here.
                            SessionCache.putString("directional_on",
                                    "" + (jObj.getJSONObject("directional").getBoolean("enabled") ?  1 : 0),
                                    context);
                        }

                        if (jObj.has("end_trip")) {
                            SessionCache.putString("end_location_validate_time",
                                    "" + jObj.getJSONObject("end_trip").getInt("time_minutes"),
                                    context);
                        }

                        if (jObj.has("heartbeat_interval")) {

                            // All three default intervals are required once heartbeat_interval
                            // exists. The whole heartbeat_interval object is also kept as JSON
                            // text, so any entries besides default stay available to readers.
                            int heartbeat_interval_online = jObj.getJSONObject("heartbeat_interval").getJSONObject("default").getInt("online");
                            int heartbeat_interval_offline = jObj.getJSONObject("heartbeat_interval").getJSONObject("default").getInt("offline");
                            int heartbeat_interval_in_progress_default = jObj.getJSONObject("heartbeat_interval").getJSONObject("default").getInt("job_in_progress");

                            SessionCache.putString("heartbeat_interval_online",
                                    "" + heartbeat_interval_online,
                                    context);
                            SessionCache.putString("heartbeat_interval_offline",
                                    "" + heartbeat_interval_offline,
                                    context);
                            SessionCache.putString("heartbeat_interval_in_progress_default",
                                    "" + heartbeat_interval_in_progress_default,
                                    context);

                            SessionCache.putString("heartbeat_interval_json",
                                    "" + jObj.getJSONObject("heartbeat_interval").toString(),
                                    context);


                        }

                        // Both driver_loyalty sub-fields are optional. is_new_user is stored as
                        // "true" or "false", and the icon is stored as given.
                        if(jObj.has("driver_loyalty")) {
                            if (jObj.getJSONObject("driver_loyalty").has("is_new_user")) {
                                boolean  being_driver_history_url = jObj.getJSONObject("driver_loyalty").getBoolean("is_new_user");
                                SessionCache.putString("loyalty_is_new_user",
                                        "" + being_driver_history_url,
                                        context);
                            }
                            if (jObj.getJSONObject("driver_loyalty").has("icon")) {
                                String loyalty_dashboard_icon_url = jObj.getJSONObject("driver_loyalty").getString("icon");
                                SessionCache.putString("loyalty_dashboard_icon_url",
                                        "" + loyalty_dashboard_icon_url,
                                        context);
                            }
                        }

                        // detail_screen_config must be a JSON array; getJSONArray throws if it is
                        // an object. The array is kept as its JSON text.
                        if (jObj.has("detail_screen_config")){
                            SessionCache.putString("detail_screen_config",
                                    jObj.getJSONArray("detail_screen_config").toString()
                                    ,context);
                        }

                        if(jObj.has("driver_performance")){
                            SessionCache.putString("driver_performance_config",
                                    jObj.getJSONObject("driver_performance").toString(),
                                    context);
                        }

                        // enabled, url and hashed_key are required inside mqtt; enabled is stored
                        // as "true" or "false". clean_session is optional, and when it is missing
                        // the cached value from an earlier response stays.
                        if (jObj.has("mqtt")){
                            SessionCache.putString("enable_mqtt",
                                    ""+jObj.getJSONObject("mqtt").getBoolean("enabled"),context);
                            SessionCache.putString("mqtt_broker_url",
                                    ""+jObj.getJSONObject("mqtt").getString("url"),context);
                            SessionCache.putString("mqtt_hashed_key",
                                    ""+jObj.getJSONObject("mqtt").getString("hashed_key"),context);

                            if (jObj.getJSONObject("mqtt").has("clean_session")){
                                SessionCache.putString("mqtt_clean_session",
                                        ""+ jObj.getJSONObject("mqtt").getBoolean("clean_session"),context);
                            }
                            Log.d("mqtt_hashed_key","stored");
                        }

                        if (jObj.has("geocode")) {
                            SessionCache.putString("google_geocode_api",
                                    ""+jObj.getJSONObject("geocode").getString("key"),context);
                        }

                        // Both places_api and direction_api are required once google_keys exists;
                        // a missing one throws before or after the other is stored.
                        if (jObj.has("google_keys")) {
                            SessionCache.putString("places_api",
                                    ""+jObj.getJSONObject("google_keys").getString("places_api"),context);

                            SessionCache.putString("direction_api",
                                    ""+jObj.getJSONObject("google_keys").getString("direction_api"),context);
                        }

                        if (jObj.has("rider_service_status")) {
                            SessionCache.putString("alipay_on",
                                    ""+jObj.getJSONObject("rider_service_status").getBoolean("ALIPAY"),context);
                        }

                        if (jObj.has("offline")) {
                            // Only a positive max_timeout_count is cached, read with getString,
                            // which turns the number into text. A value of 3 stores "3"; 0 or a
                            // negative value writes nothing, and an earlier value stays.
                            if(jObj.getJSONObject("offline").has("max_timeout_count")&&jObj.getJSONObject("offline").getInt("max_timeout_count")>0) {
                                SessionCache.putString("max_timeout_count",
                                        "" + jObj.getJSONObject("offline").getString("max_timeout_count"), context);
                            }
                        }

                        if (jObj.has("block_state")){
                            Log.d("RDGO_driver_block","hhehe "+jObj.getJSONObject("block_state"));

                            // Both notification keys are cleared before any block_state field is
                            // read, so only this response can set them again below.
                            SessionCache.putString("driver_notification_message","",context);
                            SessionCache.putString("driver_notification_type","",context);

                            // driver_block_bool is "true" or "". driver_block holds status as text
                            // ("true" or "false") because getString converts the boolean. reason
                            // is required.
                            SessionCache.putString("driver_block_bool",
                                    ""+(jObj.getJSONObject("block_state").getBoolean("status") ? "true" : ""),context);
                            SessionCache.putString("driver_block",
                                    ""+jObj.getJSONObject("block_state").getString("status"),context);
                            SessionCache.putString("driver_block_reason",
                                    ""+jObj.getJSONObject("block_state").getString("reason"),context);

                            Log.i("TAVIN",""+jObj.getJSONObject("block_state").getString("reason"));

                            // When the driver is not blocked, block_state.course is required. If
                            // course.status is true, its status and url are cached and
                            // notifications are ignored. Otherwise, when
                            // driver_notification_status is true and driver_notification is a
                            // non-empty array, the first entry marks the driver blocked. For
                            // example, status false with a first message "M" sets driver_block to
                            // "true" and driver_block_reason to "M".
                            if(!jObj.getJSONObject("block_state").getBoolean("status")) {
                                if (jObj.getJSONObject("block_state").getJSONObject("course").getBoolean("status")) {
                                    Log.i("COURSE_URL_CHECK", "course status: " + jObj.getJSONObject("block_state").getJSONObject("course").getBoolean("status"));
                                    SessionCache.putString("driver_course_status",
                                            "" + jObj.getJSONObject("block_state").getJSONObject("course").getBoolean("status"),
                                            context);

                                    SessionCache.putString("driver_course_url",
                                            "" + jObj.getJSONObject("block_state").getJSONObject("course").getString("url"),
                                            context);

                                    Log.i("COURSE_URL_CHECK", "course status: " + jObj.getJSONObject("block_state").getJSONObject("course").getBoolean("status") + " url :" + jObj.getJSONObject("block_state").getJSONObject("course").getString("url"));
                                }
                                else if(jObj.has("driver_notification_status")&&jObj.getBoolean("driver_notification_status")){
                                        if(jObj.has("driver_notification")&&jObj.getJSONArray("driver_notification").length()>0){
                                                SessionCache.putString("driver_notification_message",
                                                        ""+jObj.getJSONArray("driver_notification").getJSONObject(0).getString("message"),context);
                                                SessionCache.putString("driver_notification_type",
                                                        ""+jObj.getJSONArray("driver_notification").getJSONObject(0).getString("type"),context);
                                                SessionCache.putString("driver_block","true",context);
                                                SessionCache.putString("driver_block_reason",
                                                        jObj.getJSONArray("driver_notification").getJSONObject(0).getString("message"),context);
                                        }
                                }
                            }
                        }



                        if (jObj.has("refresh_interval")){

                            Log.d("RDGO_meter_interval","meter_interval "+jObj.getJSONObject("refresh_interval"));

                            // meter_api is required once refresh_interval exists and is stored as
                            // integer text.
                            SessionCache.putString("meter_refresh_interval",
                                    ""+jObj.getJSONObject("refresh_interval").getInt("meter_api"),context);
                        }

                        if (jObj.has("driver_profile")){

                            Log.d("RDGO_driver_profile","driver_profile "+jObj.getJSONObject("driver_profile"));

                            // name, service_id, image, mobile and country_code are all required
                            // once driver_profile exists; service_id goes through getInt, so 7 is
                            // stored as "7". country_id is optional and is read with getString.
                            SessionCache.putString("driver_profile_name",
                                    ""+jObj.getJSONObject("driver_profile").getString("name"),context);
                            SessionCache.putString("driver_service_id",
                                    ""+jObj.getJSONObject("driver_profile").getInt("service_id"),context);
                            SessionCache.putString("driver_profile_image",
                                    ""+jObj.getJSONObject("driver_profile").getString("image"),context);

                            SessionCache.putString("driver_gcc_contact_no",
                                    ""+jObj.getJSONObject("driver_profile").getString("mobile"),context);
                            SessionCache.putString("driver_gcc_country_code",
                                    ""+jObj.getJSONObject("driver_profile").getString("country_code"),context);

                            if (jObj.getJSONObject("driver_profile").has("country_id")){
                                SessionCache.putString("driver_country_id",
                                        ""+jObj.getJSONObject("driver_profile").getString("country_id"),context);
                            }
                        }

                        if (jObj.has("median")){
                            // median.flag and time_sync.flag are each stored as "ON" for true and
                            // "" for false.
                            SessionCache.putString("median_flag",
                                    ""+(jObj.getJSONObject("median").getBoolean("flag") ? "ON" : ""),context);
                        }

                        if (jObj.has("time_sync")){
                            SessionCache.putString("check_time_sync",
                                    ""+(jObj.getJSONObject("time_sync").getBoolean("flag") ? "ON" : ""),context);
                        }

                        if (jObj.has("service_groups")){
                            // The service_groups object is stored as its JSON text under
                            // shuttle_auto_accept_json, a cache key that differs from the field
                            // name.
                            SessionCache.putString("shuttle_auto_accept_json",
                                    ""+jObj.getJSONObject("service_groups"),context);
                        }

                        if (jObj.has("inactive_menu_indexes")){
                            SessionCache.putString("inactive_menu_indexes",
                                    ""+jObj.getJSONArray("inactive_menu_indexes"),context);
                        }

                        if (jObj.has("passenger_map_api")){
                            // The mapping is inverted: is_google true stores "", and false stores
                            // "ON" and also requires url, which is then cached. When is_google is
                            // true, passenger_map_api_url keeps any value cached earlier.
                            SessionCache.putString("passenger_map_api_is_google",
                                    ""+(jObj.getJSONObject("passenger_map_api").getBoolean("is_google") ? "" : "ON"),context);
                            if (!jObj.getJSONObject("passenger_map_api").getBoolean("is_google")){
                                SessionCache.putString("passenger_map_api_url",
                                        ""+jObj.getJSONObject("passenger_map_api").getString("url"),context);
                            }
                        }

                        if (jObj.has("service_group_category")){
                            SessionCache.putString("service_group_category_json",
                                    ""+jObj.getJSONObject("service_group_category"),context);
                        }

                        if (jObj.has("layup_course_details")){
                            SessionCache.putString("layup_course_details_json",
                                    ""+jObj.getJSONObject("layup_course_details"),context);
                        }

                        if (jObj.has("allow_all_the_time_check")){
                            // These three top-level booleans are stored as "true" for true and ""
                            // for false, under the cache keys allow_all_the_time_check,
                            // driver_chat_v2 and chat_record_audio.
                            SessionCache.putString("allow_all_the_time_check",
                                    ""+(jObj.getBoolean("allow_all_the_time_check") ? "true" : ""),context);
                        }

                        if (jObj.has("driver_chat_v2_enable")){
                            SessionCache.putString("driver_chat_v2",
                                    ""+(jObj.getBoolean("driver_chat_v2_enable") ? "true" : ""),context);
                        }

                        if (jObj.has("driver_chat_voice_enable")){
                            SessionCache.putString("chat_record_audio",
                                    ""+(jObj.getBoolean("driver_chat_voice_enable") ? "true" : ""),context);
                        }

                        if (jObj.has("driver_status_code")){
                            // getString also accepts a number and stores its text, so both 5 and
                            // "5" become "5".
                            SessionCache.putString("driver_status_code", ""+jObj.getString("driver_status_code"),context);
                        }

                        if (jObj.has("bottom_drawer_content_order")){
                            SessionCache.putString("bottom_drawer_content_order", ""+jObj.getJSONArray("bottom_drawer_content_order"),context);
                        }
                        if (jObj.has("finance_summary_change_interval")){
                            // finance_summary_change_interval and the three GPS intervals go
                            // through getInt and are stored as decimal text; a value that is not
                            // numeric throws.
                            SessionCache.putString("finance_summary_change_interval", jObj.getInt("finance_summary_change_interval") + "",context);
                        }

                        if (jObj.has("gps_interval")){
                            SessionCache.putString("vip_gps_interval", jObj.getInt("gps_interval") + "",context);
                        }
                        if (jObj.has("gps_fast_interval")){
                            SessionCache.putString("vip_gps_fast_interval", jObj.getInt("gps_fast_interval") + "",context);
                        }
                        if (jObj.has("agps_interval")){
                            SessionCache.putString("vip_agps_interval", jObj.getInt("agps_interval") + "",context);
                        }

                        if (jObj.has("home_screen_banner_data")){
                            // Sets new_block to "true" whenever home_screen_banner_data is
                            // present. A response without it does not reset the key, so an earlier
                            // "true" remains.
                            SessionCache.putString("new_block", "true",context);
                            SessionCache.putString("new_block_json", jObj.getJSONObject("home_screen_banner_data") + "",context);
                            Log.d("BLOCK_STATE", "Block Reason Get Core "+jObj.getJSONObject("home_screen_banner_data").toString());
                        }

                        if (jObj.has("vehicle_change_block")){
                            SessionCache.putString("vehicle_change_block",
                                    ""+(jObj.getBoolean("vehicle_change_block") ? "true" : ""),context);
                        }

                        if (jObj.has("ux_cam_enable")){
                            SessionCache.putString("enable_ux_cam",
                                    ""+(jObj.getBoolean("ux_cam_enable") ? "true" : ""),context);
                        }

                        if (jObj.has("service_group_configuration")){
                            SessionCache.putString("service_group_configuration",
                                    ""+jObj.getJSONObject("service_group_configuration"),context);
                        }

                        if (jObj.has("driver_alert_config")){
                            // driver_alert_config must be an array and driver_alert_message an
                            // object; both are kept as JSON text.
                            SessionCache.putString("driver_alert_config",
                                    ""+jObj.getJSONArray("driver_alert_config").toString(),context);
                            Log.i("GCC",""+ jObj.getJSONArray("driver_alert_config").toString());
                        }

                        if (jObj.has("driver_alert_message")){
                            SessionCache.putString("driver_alert_message",
                                    ""+jObj.getJSONObject("driver_alert_message").toString(),context);
                        }

                        if (jObj.has("baseurl")){
                            // registration_portal is required once baseurl exists.
                            SessionCache.putString("registration_portal",
                                    ""+jObj.getJSONObject("baseurl").getString("registration_portal"),context);
                        }

                        if (jObj.has("gps")){
                            // gps.enabled gives "ON" or "". The threshold's array_size and
                            // accuracy_level are read only when enabled, so a disabled gps block
                            // leaves their earlier values in the cache.
                            SessionCache.putString("gps_accuracy_check_is_enabled",
                                    ""+(jObj.getJSONObject("gps").getBoolean("enabled") ? "ON" : ""),context);

                            if (jObj.getJSONObject("gps").getBoolean("enabled")){
                                SessionCache.putString("gps_accuracy_check_array_size",
                                        ""+jObj.getJSONObject("gps").getJSONObject("threshold").getInt("array_size"),context);
                                SessionCache.putString("gps_accuracy_check_accuracy_level",
                                        ""+jObj.getJSONObject("gps").getJSONObject("threshold").getInt("accuracy_level"),context);
                            }
                        }

                        if (jObj.has("qr_minimum_amount")){
                            // getDouble stores the amount as double text; for example, 10 becomes
                            // "10.0".
                            SessionCache.putString("qr_minimum_amount", ""+jObj.getDouble("qr_minimum_amount"),context);
                        }

                        if(jObj.has("permanent_vehicle_change_enabled")){
                            SessionCache.putString("permanent_vehicle_change_enabled", ""+(jObj.getBoolean("permanent_vehicle_change_enabled") ? "true" : ""),context);
                        }

                        if (jObj.has("timestamp_age")){
                            SessionCache.putString("timestamp_age", ""+jObj.getInt("timestamp_age"),context);
                        }

                        if (jObj.has("clear_stack_interval")){
                            // A zero clear_stack_interval stores ""; any other value stores its
                            // decimal text, so 45 stores "45".
                            SessionCache.putString("clear_stack_interval",
                                    ""+(jObj.getInt("clear_stack_interval")==0 ? "" : ""+jObj.getInt("clear_stack_interval")),context);
                        }

                        if(jObj.has("notify_gps_error")){
                            // Only the integer 1 gives "ON"; 0, 2 or any other integer gives "".
                            SessionCache.putString("notify_gps_error",
                                    ""+(jObj.getInt("notify_gps_error") == 1 ? "ON" : ""),context);
                        }

                        // All of these heatmap sub-fields are optional. The zoom levels, timestamp
                        // age and radius limit go through getDouble, so a min_zoom_level of 14 is
                        // stored as "14.0".
                        if (jObj.has("heatmap")){
                            if (jObj.getJSONObject("heatmap").has("auto_refresh_enabled")){
                                SessionCache.putString("heatmap_dynamic_refresh",
                                        ""+(jObj.getJSONObject("heatmap").getBoolean("auto_refresh_enabled") ? "ON" : ""),context);
                            }

                            if (jObj.getJSONObject("heatmap").has("min_zoom_level")){
                                SessionCache.putString("min_zoom_level",
                                        ""+jObj.getJSONObject("heatmap").getDouble("min_zoom_level"),context);
                            }

                            if (jObj.getJSONObject("heatmap").has("hide_zoom_level")){
                                SessionCache.putString("hide_zoom_level",
                                        ""+jObj.getJSONObject("heatmap").getDouble("hide_zoom_level"),context);
                            }

                            if (jObj.getJSONObject("heatmap").has("timestamp_age_should_be")){
                                SessionCache.putString("timestamp_age_should_be",
                                        ""+jObj.getJSONObject("heatmap").getDouble("timestamp_age_should_be"),context);
                            }

                            if (jObj.getJSONObject("heatmap").has("air_radius_limit")){
                                SessionCache.putString("air_radius_limit",
                                        ""+jObj.getJSONObject("heatmap").getDouble("air_radius_limit"),context);
                            }
                        }

                        if (jObj.has("heatmap") && jObj.getJSONObject("heatmap").has("auto_refresh_enabled")){
                            SessionCache.putString("heatmap_dynamic_refresh",
                                    ""+(jObj.getJSONObject("heatmap").getBoolean("auto_refresh_enabled") ? "ON" : ""),context);
                        }

                        if (jObj.has("boost_schedule")){
                            if (jObj.getJSONObject("boost_schedule").has("location_change_disabled")){
                                // The mapping is inverted: location_change_disabled true stores
                                // "", and false stores "ON". reminder_time is optional integer
                                // text.
                                SessionCache.putString("location_change_disabled",
                                        ""+(jObj.getJSONObject("boost_schedule").getBoolean("location_change_disabled") ? "" : "ON"),context);
                            }

                            if(jObj.getJSONObject("boost_schedule").has("reminder_time")){
                                SessionCache.putString("reminder_time",
                                        ""+jObj.getJSONObject("boost_schedule").getInt("reminder_time"),context);
                            }
                        }

                        if (jObj.has("service_error_retry_intervals")){
                            // Storing the retry intervals also sets
                            // DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS to "0" each time a response
                            // carries the list.
                            SessionCache.putString("service_error_retry_intervals", ""+jObj.getJSONArray("service_error_retry_intervals").toString(),context);
                            SessionCache.putString("DRIVER_SERVICE_ERROR_RETRY_ATTEMPTS", "0",context);
                        }

                        if (jObj.has("insuarance")){
                            // opt_in and opt_out are both required, and each is stored as "ON" or
                            // "". The log line reads them back from the cache.
                            SessionCache.putString("driver_insurance_opt_in",
                                    ""+(jObj.getJSONObject("insuarance").getBoolean("opt_in") ? "ON" : ""),context);
                            SessionCache.putString("driver_insurance_opt_out",
                                    ""+(jObj.getJSONObject("insuarance").getBoolean("opt_out") ? "ON" : ""),context);
                            Log.i("TEST", "Insurance Opt In Value " + SessionCache.getString("driver_insurance_opt_in", context) +" Opt Out "+ SessionCache.getString("driver_insurance_opt_out", context));
                        }
                        if (jObj.has("is_temperature_check_enable")){
                            // Unlike most flags here, the temperature check is stored as "ON" or
                            // "OFF" rather than with an empty string for false.
                            SessionCache.putString("driver_is_temperature_check_enable",
                                    ""+( !jObj.getBoolean("is_temperature_check_enable") ? "OFF" :"ON"),context);
                            Log.i("TEST", "Temperature Screen Status "+SessionCache.getString("driver_is_temperature_check_enable", context));
                        }
                        if (jObj.has("driver_call_method")){
                            // The call method integer is stored as decimal text under
                            // driver_call_type.
                            SessionCache.putString("driver_call_type",
                                    jObj.getInt("driver_call_method") + "",context);
                        }

                        if(jObj.has("qr_payment_enable")){
                            // A false qr_payment_enable stores a single space " ", not an empty
                            // string, so a check for an empty value does not match it.
                            SessionCache.putString("qr_button_payment", "" + (jObj.getBoolean("qr_payment_enable") ? "true" : " "), context);
                        }

                        if(jObj.has("map_setting_enable")){
                            // Both flags are stored as "true" or "false" through String.valueOf;
                            // better_driver_partner_disable is cached under elearning_disable.
                            SessionCache.putString("map_setting_enable",String.valueOf(jObj.getBoolean("map_setting_enable")), context);
                        }

                        if(jObj.has("better_driver_partner_disable")){
                            SessionCache.putString("elearning_disable",String.valueOf(jObj.getBoolean("better_driver_partner_disable")), context);
                        }

                        if(jObj.has("trip_scanner_check_time_period")){
                            // The three trip-scanner timings are each optional, read with getInt
                            // and stored as decimal text.
                            SessionCache.putString("trip_scanner_check_time_period",
                                    "" + jObj.getInt("trip_scanner_check_time_period"), context);
                        }

                        if(jObj.has("trip_scanner_time_before_removing")){
                            SessionCache.putString("trip_scanner_time_before_removing",
                                    "" + jObj.getInt("trip_scanner_time_before_removing"), context);
                        }

                        if(jObj.has("trip_scanner_overlay_removing_time")){
                            SessionCache.putString("trip_scanner_overlay_removing_time",
                                    "" + jObj.getInt("trip_scanner_overlay_removing_time"), context);
                        }
                        if (jObj.has("payment_fail_retry_attempts")) {
                            // payment_fail_retry_enabled and retry_counts are both required once
                            // the object exists. retry_counts is kept as its JSON array text, and
                            // the values are also printed to standard output.
                            JSONObject paymentFailRetryAttempts  = jObj.getJSONObject("payment_fail_retry_attempts");
                            boolean paymentFailRetryEnabled = paymentFailRetryAttempts.getBoolean("payment_fail_retry_enabled");
                            JSONArray retryCounts = paymentFailRetryAttempts.getJSONArray("retry_counts");

                            SessionCache.putString("payment_fail_retry_enabled",
                                    "" + paymentFailRetryEnabled, context);

                            SessionCache.putString("retry_counts",
                                    retryCounts.toString() + "", context);

                            System.out.println("Payment Fail Retry Enabled: "+paymentFailRetryEnabled);
                            System.out.println("Payment Fail Retry Counts:"+retryCounts.toString());
                            System.out.println("Payment Fail Retry paymentFailRetryAttempts: "+paymentFailRetryAttempts.toString());
                        }

                        if (jObj.has("payment_failure_retry_attempts")) {
                            // Stored under its own key, separate from the
                            // payment_fail_retry_attempts object handled above, as integer text.
                            SessionCache.putString("payment_failure_retry_attempts",
                                    "" + jObj.getInt("payment_failure_retry_attempts"), context);
                        }

                        if(jObj.has("health_service"))
                        {
                            // All three health_service fields are required: the kill switch is
                            // stored as "true" or "false", and the two times as integer text.
                            SessionCache.putString("health_service_kill_switch", "" + jObj.getJSONObject("health_service").getBoolean(("health_service_kill_switch")), context);
                            SessionCache.putString("health_report_check_time", "" + jObj.getJSONObject("health_service").getInt(("health_report_check_time")), context);
                            SessionCache.putString("health_acknowledgement_interval_time", "" + jObj.getJSONObject("health_service").getInt(("health_acknowledgement_interval_time")), context);

                        }

                        if (jObj.has("bidding_hailing_layout")){
                            // bidding_hailing_layout is read with getString. bidding_expiry_time
                            // is cached under the different key bidding_waiting_time.
                            SessionCache.putString("bidding_hailing_layout",
                                     jObj.getString("bidding_hailing_layout") + "", context);
                        }

                        if (jObj.has("bidding_expiry_time")){
                            SessionCache.putString("bidding_waiting_time",
                                    jObj.getInt("bidding_expiry_time") + "", context);
                        }
                        if (jObj.has("bidding_texts")){
                            // All eight bidding_texts strings are required. A missing one throws
                            // after the earlier ones have been stored and before the later ones
                            // are.
                            SessionCache.putString("accepted_counter_offer",
                                    jObj.getJSONObject("bidding_texts").getString("accepted_counter_offer")+"", context);
                            SessionCache.putString("accepted_offer",
                                    jObj.getJSONObject("bidding_texts").getString("accepted_offer")+"", context);
                            SessionCache.putString("counter_offer",
                                    jObj.getJSONObject("bidding_texts").getString("counter_offer")+"", context);
                            SessionCache.putString("counter_offer_made",
                                    jObj.getJSONObject("bidding_texts").getString("counter_offer_made")+"", context);
                            SessionCache.putString("higher_fare",
                                    jObj.getJSONObject("bidding_texts").getString("higher_fare")+"", context);
                            SessionCache.putString("place_bid",
                                    jObj.getJSONObject("bidding_texts").getString("place_bid")+"", context);
                            SessionCache.putString("trip_value",
                                    jObj.getJSONObject("bidding_texts").getString("trip_value")+"", context);
                            SessionCache.putString("wait_for_response",
                                    jObj.getJSONObject("bidding_texts").getString("wait_for_response")+"", context);
                        }
                        if (jObj.has("driver_eligible_vehicle_list")){
                            SessionCache.putString("driver_eligible_vehicle_list",
                                    jObj.getJSONObject("driver_eligible_vehicle_list") + "", context);
                        }

                        if(jObj.has("driver_bidding_timer_enabled")){
                            // Stored as "true" or "false".
                            SessionCache.putString("driver_bidding_timer_enabled", jObj.getBoolean("driver_bidding_timer_enabled")+"", context);

                        }

                        if(jObj.has("driver_account_delete_option")){
                            // driver_account_delete_option is stored as "true" when true and ""
                            // when false.
                            SessionCache.putString("driver_account_delete_option", ""+(!jObj.getBoolean("driver_account_delete_option") ? "" : "true"),context);
                        }

                        if (jObj.has("payment_methods")) {
                            JSONObject paymentMethodsObj  = jObj.getJSONObject("payment_methods");
                            // new_qr and old_qr are each optional integers stored as decimal text.
                            if(paymentMethodsObj.has("new_qr")) {
                                SessionCache.putString("new_qr_payment_method", String.valueOf(paymentMethodsObj.getInt("new_qr")), context);

                            }
                            if(paymentMethodsObj.has("old_qr")) {
                                SessionCache.putString("old_qr_payment_method", String.valueOf(paymentMethodsObj.getInt("old_qr")), context);

                            }
                        }
                        if (jObj.has("auto_map_navigation")) {
                            // on_trip_start and on_trip_accept are each optional and stored as
                            // "true" or "false".
                            JSONObject paymentMethodsObj  = jObj.getJSONObject("auto_map_navigation");
                            if(paymentMethodsObj.has("on_trip_start")) {
                                SessionCache.putString("on_trip_start", String.valueOf(paymentMethodsObj.getBoolean("on_trip_start")), context);
                            }
                            if(paymentMethodsObj.has("on_trip_accept")) {
                                SessionCache.putString("on_trip_accept", String.valueOf(paymentMethodsObj.getBoolean("on_trip_accept")), context);

                            }
                        }

                    }

                // Sent only after the data block, if there is one, has been processed with no
                // exception.
                callback.onSuccess("GCC Success");
            }else {
                // In this handler a 400, not a 401, triggers onSessionEnded. Other codes become
                // "Error " plus the code; for example, 503 gives "Error 503".
                if (response.code() == 400) {
                    callback.onSessionEnded();
                }
                else {
                    callback.onError("Error " + response.code());
                }
            }

        }catch (Exception e){
            // Catches parse failures and any missing required sub-field. Keys written before the
            // failure stay in SessionCache.
            callback.onError(""+e.toString());
        }
    }

    /**
     * Validates its inputs before doing any work, then reports onComplete and enqueues the
     * request. The response goes to handleSortedTripsResponse, which builds a
     * SortedOngoingResponse.
     */
    public void fetchSortedOngoingTrips(final Callback<SortedOngoingResponse> callback,
                                        String accessToken, String driverId){
        Log.d("getSortedOngoingTrips","token present: "+!TextUtils.isEmpty(accessToken));
        // The token is checked before the driver id. Each failure sends its own message and
        // returns before onComplete is called or any request is sent.
        if (TextUtils.isEmpty(accessToken)){
            callback.onError("Token Empty");
            return;
        }
        if (TextUtils.isEmpty(driverId)){
            callback.onError("DriverID Empty");
            return;
        }
        // Called synchronously before the request is enqueued, so it precedes every outcome
        // callback for this request.
        callback.onComplete();
        // Sends token and driver id in that order to submitRegistration.
        this.driverApi.submitRegistration(accessToken, driverId).enqueue(new retrofit2.Callback<JsonObject>(){
            @Override
            public void onFailure(Call<JsonObject> action, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> action, Response<JsonObject> response) {
                handleSortedTripsResponse(callback, response);
            }
        });
    }

    /**
     * Parses data.active_jobs into a SortedOngoingResponse: the first job becomes the active trip,
     * and any further jobs become pending trips in array order. On a 200, a null body throws
     * during parsing and is reported through the catch.
     */
    private void handleSortedTripsResponse(final Callback<SortedOngoingResponse> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        try {
            SortedOngoingResponse sortedOngoingResponse;

            // As in handleGccResponse, only a 200 body is parsed, so a non-JSON 200 body reports
            // the exception text rather than the status.
            JSONObject jsonRootObject = new JSONObject(response.code() == 200 ? response.body().toString() : "{}");
            // Logs the parsed root, which is "{}" for any status other than 200.
            Log.i("SORTED RES", ""+jsonRootObject.toString());

            int responseCode = response.code();
            if (responseCode == 200) {

                sortedOngoingResponse = new SortedOngoingResponse();
                // data must be an object, or the catch reports the exception. A missing
                // active_jobs sends "No active_jobs" and returns without onSuccess.
                if(jsonRootObject.getJSONObject("data").has("active_jobs")){
                    // For three jobs, job 0 becomes the active trip and jobs 1 and 2 become
                    // pending trips, in that order. Each job needs trip_id, service_id,
                    // service_group, pickup and drop objects with address, lat and lng,
                    // trip_status and passenger.name. If any is missing, the whole response is
                    // reported as an error.
                    if(jsonRootObject.getJSONObject("data").getJSONArray("active_jobs").length() > 1) {
                        ArrayList<Trip> trips = new ArrayList<>();
                        JSONArray activeJobsArray = jsonRootObject.getJSONObject("data").getJSONArray("active_jobs");

                            sortedOngoingResponse.setActiveTrip(new Trip(
                                    activeJobsArray.getJSONObject(0).getInt("trip_id"),
                                    activeJobsArray.getJSONObject(0).getInt("service_id"),
                                    activeJobsArray.getJSONObject(0).getString("service_group"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("pickup").getString("address"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("drop").getString("address"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("pickup").getDouble("lat"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("pickup").getDouble("lng"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("drop").getDouble("lat"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("drop").getDouble("lng"),
                                    mapTripStatusToCode(activeJobsArray.getJSONObject(0).getString("trip_status")),
                                    activeJobsArray.getJSONObject(0).getJSONObject("passenger").getString("name")
                            ));

                        // Starts at 1 because index 0 has already become the active trip.
                        for(int i=1;i<jsonRootObject.getJSONObject("data").getJSONArray("active_jobs").length();i++){
                            trips.add(new Trip(
                                    activeJobsArray.getJSONObject(i).getInt("trip_id"),
                                    activeJobsArray.getJSONObject(i).getInt("service_id"),
                                    activeJobsArray.getJSONObject(i).getString("service_group"),
                                    activeJobsArray.getJSONObject(i).getJSONObject("pickup").getString("address"),
                                    activeJobsArray.getJSONObject(i).getJSONObject("drop").getString("address"),
                                    activeJobsArray.getJSONObject(i).getJSONObject("pickup").getDouble("lat"),
                                    activeJobsArray.getJSONObject(i).getJSONObject("pickup").getDouble("lng"),
                                    activeJobsArray.getJSONObject(i).getJSONObject("drop").getDouble("lat"),
                                    activeJobsArray.getJSONObject(i).getJSONObject("drop").getDouble("lng"),
                                    mapTripStatusToCode(activeJobsArray.getJSONObject(i).getString("trip_status")),
                                    activeJobsArray.getJSONObject(i).getJSONObject("passenger").getString("name")
                            ));
                        }
                        sortedOngoingResponse.setPendingTrips(trips);

                    }else if(jsonRootObject.getJSONObject("data").getJSONArray("active_jobs").length() == 1){
                        // With exactly one job, that job becomes the active trip and the pending
                        // list is empty.
                        ArrayList<Trip> trips = new ArrayList<>();
                        JSONArray activeJobsArray = jsonRootObject.getJSONObject("data").getJSONArray("active_jobs");

                            sortedOngoingResponse.setActiveTrip(new Trip(
                                    activeJobsArray.getJSONObject(0).getInt("trip_id"),
                                    activeJobsArray.getJSONObject(0).getInt("service_id"),
                                    activeJobsArray.getJSONObject(0).getString("service_group"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("pickup").getString("address"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("drop").getString("address"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("pickup").getDouble("lat"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("pickup").getDouble("lng"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("drop").getDouble("lat"),
                                    activeJobsArray.getJSONObject(0).getJSONObject("drop").getDouble("lng"),
                                    mapTripStatusToCode(activeJobsArray.getJSONObject(0).getString("trip_status")),
                                    activeJobsArray.getJSONObject(0).getJSONObject("passenger").getString("name")
                            ));
                        sortedOngoingResponse.setPendingTrips(trips);
                    } else{
                        // With an empty array, the active trip is a placeholder: zero ids and
                        // coordinates, empty strings, and status code 0, which is none of
                        // mapTripStatusToCode's results (2, 3 or 9). The pending list is empty, so
                        // every success path sets an active trip.
                        ArrayList<Trip> trips = new ArrayList<>();
                            sortedOngoingResponse.setActiveTrip(new Trip(
                                    0,
                                    0,
                                    "",
                                    "",
                                    "",
                                    0,
                                    0,
                                    0,
                                    0,
                                    0,
                                    ""
                            ));
                        sortedOngoingResponse.setPendingTrips(trips);
                    }
                }else{
                    callback.onError("No active_jobs");
                    return;
                }

                callback.onSuccess(sortedOngoingResponse);
            }else {
                // A 400 maps to onSessionEnded. Other codes are sent as bare number text, such as
                // "500", without the "Error " prefix that handleGccResponse adds.
                if (response.code() == 400) {
                    callback.onSessionEnded();
                }
                else {
                    callback.onError(""+ response.code());
                }
            }

        }catch (Exception e){
            callback.onError(""+e.toString());
        }
    }

    /**
     * Turns "TRIP_STARTED" into 2 and "TRIP_ARRIVED" into 3. Any other text, including a different
     * letter case such as "trip_started", falls through to 9.
     */
    private int mapTripStatusToCode(String trip_status){
        switch (trip_status){
            case "TRIP_STARTED":
                return 2;
            case "TRIP_ARRIVED":
                return 3;
            default:return 9;
        }
    }

    /**
     * Runs no base-class hooks and parses no body. onComplete comes first; then a 200 gives
     * onSuccess(null), and any other status passes the HTTP reason phrase from Response.message to
     * onError. No status here leads to onSessionEnded.
     */
    public void fetchDriverStatus(final Callback callback){
        callback.onComplete();
        this.driverApi.getRegistrationStatus().enqueue(new retrofit2.Callback<JsonObject>(){
            @Override
            public void onFailure(Call<JsonObject> action, Throwable t) {
                // Timeouts become the fixed message "TimeoutException", as in updateDeviceToken;
                // other failures pass their own message, which may be null.
                if (t instanceof TimeoutException || t instanceof SocketTimeoutException){
                    callback.onError("TimeoutException");
                }else {
                    callback.onError(t.getMessage());
                }
            }

            @Override
            public void onResponse(Call<JsonObject> action, Response<JsonObject> response) {
                if(response.code() == 200){
                    callback.onSuccess(null);
                }else{
                    callback.onError(response.message());
                }
            }
        });
    }
}
