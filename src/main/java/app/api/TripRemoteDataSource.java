/*
 * Sends the driver's trip actions to the backend and turns the responses into callback events.
 * Each request method checks its inputs, calls callback.onComplete(), builds a Retrofit call
 * through TripBiddingService or TripDetailsRepository, and enqueues it. On a response, a private
 * handler maps the HTTP status onto onSuccess or onError, and for two session-expiry error codes
 * it also calls onSessionEnded. The largest handler parses the trip details JSON into a
 * TripDetailsSummaryResponse. Along the way it writes food-delivery details to shared preferences
 * and looks up the service group in a category list cached in SessionCache. The only shared state
 * is the Context and the two API helper objects created with each instance.
 */
package app.api;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.melrara.driver.repository.api.request.RpAddPhone;
import com.melrara.driver.repository.api.request.RpLocationInfo;
import com.melrara.driver.repository.api.request.TripRejectReason;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;
import com.melrara.driver.repository.api.response.ItemsResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.TripDetailsRepository;
import com.melrara.driver.repository.model.proof_of_delivery.ProofOfDelivery;
import com.melrara.driver.utility.Bidding;

import app.analytics.AppConstants;
import app.callback.Callback;
import app.data.referral.MarkerInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.network.TripBiddingService;
import app.prefs.SessionCache;
import retrofit2.Call;
import retrofit2.Response;
import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseApiHandler for checkTokenHeaders. Every private response handler except
 * onNewTripDetailsResponse calls it first with the raw response, before looking at the status
 * code.
 */
public class TripRemoteDataSource extends BaseApiHandler
{

    /**
     * Used for SessionCache reads, the DeliveryCache shared preferences,
     * PhoneNumberUtil.createInstance and checkTokenHeaders. It is held for as long as this object
     * lives.
     */
    private Context context;

    /**
     * Issues the accept, bid, reject and fare calls. The other trip calls go through
     * tripRepository below.
     */
    TripBiddingService tripApiService = new TripBiddingService();
    /**
     * Issues the trip details, road pickup, arrival, start trip and add phone calls.
     */
    private TripDetailsRepository tripRepository = new TripDetailsRepository();


    public TripRemoteDataSource(Context context) {
        this.context = context;
    }

    /**
     * onComplete fires before the request is enqueued, so the listener always receives it before
     * onSuccess or onError. Only status 204 counts as accepted. A 400 passes on the server's
     * errors.message, and every other status gets a generic message.
     */
    public void acceptTrip(final Callback callback , int tripId , int driverId , String token){

        callback.onComplete();

        // The service takes driverId before tripId, the reverse of this method's parameter order.
        Call<JsonObject> call = tripApiService.acceptTripRequest(driverId,tripId,token);
        call.enqueue(new retrofit2.Callback<JsonObject>()
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {
                if (response.code() == 204) {
                    callback.onSuccess("Trip Accepted");
                } else if(response.code() == 400) {
                    try {
                        // Reading errorBody() consumes it. A body that is not JSON, or that lacks
                        // errors, message or code, lands in the catch below and yields the generic
                        // "error occured".
                        JSONObject errorObj = new JSONObject(response.errorBody().string());
                        JSONObject errorsObj = errorObj.getJSONObject("errors");
                        Log.d("RDGO", "errors object " + errorsObj);
                        String message = errorsObj.getString("message");
                        int code = errorsObj.getInt("code");
                        // Both branches pass the same server message to onError. Code 170000 only
                        // adds a log line.
                        if(code == 170000) {
                            Log.d("RDGO", "error_code == 170000");
                            callback.onError(message);
                        } else{
                            callback.onError(message);
                        }
                    } catch (Exception e) {
                        callback.onError("error occured");
                    }
                } else{
                    callback.onError("error occured");
                }
            }
        });
    }

    /**
     * Only the bid amount goes into the request body. The server's reply supplies the total fare
     * that the listener receives.
     */
    public void bidOnTrip(final Callback callback , int tripId , int driverId , String token ,
                          float bidAmount){

        Bidding bidding = new Bidding();
        bidding.setBid_amount(bidAmount);


        callback.onComplete();

        Call<JsonObject> call = tripApiService.submitBid(tripId,driverId,token,bidding);
        call.enqueue(new retrofit2.Callback<JsonObject>()
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {

                try {
                    // isSuccessful accepts any 2xx status. If the body lacks bid_amount or
                    // total_fare, Gson's get returns null, getAsFloat throws, and the catch
                    // reports "Something went wrong".
                    if (response.isSuccessful())
                    {
                        JsonObject jsonObject = response.body();
                        JsonObject jsonObj = jsonObject.getAsJsonObject();

                        float bid_amount = jsonObj.get("bid_amount").getAsFloat();
                        float total_fare = jsonObj.get("total_fare").getAsFloat();

                        // The listener gets a new Bidding built from the server's values, not the
                        // request object. For example, a reply of bid_amount 12.5 and total_fare
                        // 40 yields a Bidding holding 12.5 and 40.
                        Bidding bidding = new Bidding();
                        bidding.setBid_amount(bid_amount);
                        bidding.setTotal_fare(total_fare);

                        callback.onSuccess(bidding);


                    } else {
                        callback.onError("Something went wrong");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError("Something went wrong");
                }


            }
        });
    }

    /**
     * A rejectionType of 1 sends MANUAL. Any other value, including 0 or negative numbers, sends
     * TIMED_OUT. Both types send an empty reason.
     */
    public void rejectTrip(final Callback callback , int tripId , int driverId , int rejectionType , String token){

        TripRejectReason reason = new TripRejectReason();

        if(rejectionType == 1){
            reason.setRejection_type("MANUAL");
            reason.setReason("");
        }else {
            reason.setRejection_type("TIMED_OUT");
            reason.setReason("");
        }

        callback.onComplete();

        Call<JsonObject> call = tripApiService.rejectTrip(driverId,tripId,reason,token);

        call.enqueue(new retrofit2.Callback<JsonObject>()
        {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t)
            {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
            {

                // Only 204 counts as rejected. For any other status the error body is only logged,
                // and the listener gets the fixed "Trip Reject Failed" message, not the server's
                // text.
                if (response.code() == 204) {
                    callback.onSuccess("Trip Rejected");
                } else {
                    try {
                        // An IOException while reading the error body is printed, and onError
                        // still fires afterwards.
                        Log.d("RDREJECT", ""+response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.onError("Trip Reject Failed");
                }
            }
        });
    }

    /**
     * An empty token or driverId makes this return before onComplete, with no callback method
     * called at all. The other request methods report onError in that case.
     */
    public void getTripDetails(final Callback<TripDetailsSummaryResponse> callback, String token ,
                               String driverId , int trip_id){

        if(TextUtils.isEmpty(token)){
            return;
        }

        if(TextUtils.isEmpty(driverId)){
            return;
        }



        callback.onComplete();

        // driverId must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException to the caller here, after onComplete has already fired. The same
        // holds in every method below that parses driverId.
        Call<JsonObject> call = tripRepository.getTripDetails(token,Integer.parseInt(driverId),trip_id);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                onTripDetailsResponse(callback, apiResponse);
            }
        });
    }

    /**
     * Empty-input checks report onError and return before onComplete, so the listener never sees
     * onComplete for a request that was never sent.
     */
    public void cancelRoadPickup(final Callback callback, String driverId, int trip_id, String token){
        if(TextUtils.isEmpty(token)){
            callback.onError("token is empty");
            return;
        }

        if(TextUtils.isEmpty(driverId)){
            callback.onError("driver id empty");
            return;
        }

        callback.onComplete();

        Call<JsonObject> call = tripRepository.cancelRoadPickup(Integer.parseInt(driverId), trip_id, token);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                onCancelRoadPickupResponse(callback, apiResponse);
            }
        });
    }

    /**
     * Unlike the other methods, the token is not a parameter. It is read from SessionCache under
     * Security_token and prefixed with "Bearer ". Network failures report a generic message
     * instead of the throwable's text.
     */
    public void fetchAdditionalInfo(final Callback<ItemsResponse> callback, long tripId, int deviceType){
        callback.onComplete();


        Call<JsonObject> call = tripApiService.getTripFare("Bearer " + SessionCache.getString("Security_token",context),tripId,deviceType);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                onNewTripDetailsResponse(callback, apiResponse);
            }
        });
    }

    /**
     * On HTTP 200 the listener gets the new ride id from the response through
     * onRoadPickupStartedResponse.
     */
    public void startRoadPickup(final Callback callback, RpLocationInfo rpLocationInfo, String driverId, String token){
        if(TextUtils.isEmpty(token)){
            callback.onError("token is empty");
            return;
        }

        if(TextUtils.isEmpty(driverId)){
            callback.onError("driver id empty");
            return;
        }



        callback.onComplete();

        Call<JsonObject> call = tripRepository.roadPickupStarted(rpLocationInfo, Integer.parseInt(driverId), token);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                onRoadPickupStartedResponse(callback, apiResponse);
            }
        });
    }

    /**
     * Same arrival call as forceArrivedEnabled, with the flag fixed to false, so the body sent is
     * {"enabled": false}.
     */
    public void forceArrived(final Callback callback, int tripId, String driverId, String token){

        if(TextUtils.isEmpty(token)){
            callback.onError("token is empty");
            return;
        }

        if(TextUtils.isEmpty(driverId)){
            callback.onError("driver id empty");
            return;
        }

        callback.onComplete();

        // The map becomes the request body of arrivedTrip and holds the single key enabled.
        HashMap<String,Object> enabled = new HashMap<>();


        enabled.put("enabled", false);
        Log.i("FORCE_ARRIVED", ""+ enabled.toString());

        Call<JsonObject> call = tripRepository.arrivedTrip(tripId, Integer.parseInt(driverId), token, enabled);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                onForceArrivedResponse(callback, apiResponse);
            }
        });
    }

    /**
     * Lets the caller choose the enabled flag. Passing true sends {"enabled": true}, and passing
     * false gives exactly what forceArrived sends.
     */
    public void forceArrivedEnabled(final Callback callback, int tripId, String driverId, String token, boolean isEnabled){

        if(TextUtils.isEmpty(token)){
            callback.onError("token is empty");
            return;
        }

        if(TextUtils.isEmpty(driverId)){
            callback.onError("driver id empty");
            return;
        }

        callback.onComplete();

        HashMap<String,Object> enabled = new HashMap<>();


        enabled.put("enabled", isEnabled);
        Log.i("FORCE_ARRIVED", ""+ enabled.toString());

        Call<JsonObject> call = tripRepository.arrivedTrip(tripId, Integer.parseInt(driverId), token, enabled);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                onForceArrivedResponse(callback, apiResponse);
            }
        });
    }

    /**
     * The body carries only the taxi model. For example, taxiModelId 3 sends {"taxi_model_id": 3}.
     * The response is handled like an arrival: 204 counts as success.
     */
    public void startTrip(final Callback callback, int tripId, String driverId, String token, int taxiModelId){
        if(TextUtils.isEmpty(token)){
            callback.onError("token is empty");
            return;
        }

        if(TextUtils.isEmpty(driverId)){
            callback.onError("driver id empty");
            return;
        }

        callback.onComplete();

        HashMap<String,Object> data = new HashMap<>();
        data.put("taxi_model_id",taxiModelId);

        Call<JsonObject> call = tripRepository.startTrip(tripId, Integer.parseInt(driverId), token, data);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> apiResponse) {
                onStartTripResponse(callback, apiResponse);
            }
        });
    }

    /**
     * Only the token is checked. driverId is already an int, so no parse can fail here. The
     * response type is Void, so no body is read on success.
     */
    public void addPhone(final Callback callback, RpAddPhone rpAddPhone, int driverId, String token){
        if(TextUtils.isEmpty(token)){
            callback.onError("token is empty");
            return;
        }



        callback.onComplete();

        Call<Void> call = tripRepository.rpAddPhone(rpAddPhone, driverId, token);
        call.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> apiResponse) {
                onRpAddPhoneResponse(callback, apiResponse);
            }
        });

    }

    /**
     * Maps a service code to the name of the cached category array that contains it. The order is
     * rides, then delivery, then shuttle, then flash, and the first match wins. For example, a
     * code listed in both the delivery and shuttle arrays gives DELIVERY_CATEGORY.
     */
    private static String findServiceCategory(Context context, String service_code)
    {
        try
        {
            String json = SessionCache.getString("service_group_category_json", context);
            // This is the only path that returns an empty string. So the fallback mapping in
            // onTripDetailsResponse runs only when no category JSON has been cached.
            if (json.equals(""))
                return "";
            // All four arrays must be present. If any one is missing, getJSONArray throws, the
            // empty catch swallows it, and the method returns RIDES_CATEGORY even for a code
            // listed in another array.
            JSONObject o = new JSONObject(json);
            JSONArray ride_category_array = o.getJSONArray("RIDES_CATEGORY");
            JSONArray delivery_category_array = o.getJSONArray("DELIVERY_CATEGORY");
            JSONArray shuttle_category_array = o.getJSONArray("SHUTTLE_CATEGORY");

            JSONArray flash_category_array = o.getJSONArray("FLASH_CATEGORY");

            if(ride_category_array.length() > 0)
            {
                for(int i  = 0 ; i < ride_category_array.length();i++){
                    if(ride_category_array.getString(i).equals(service_code)){
                        return "RIDES_CATEGORY";
                    }
                }
            }

            if(delivery_category_array.length() > 0)
            {
                for(int i  = 0 ; i < delivery_category_array.length();i++){
                    if(delivery_category_array.getString(i).equals(service_code)){
                        return "DELIVERY_CATEGORY";
                    }
                }
            }

            if(shuttle_category_array.length() > 0)
            {
                for(int i  = 0 ; i < shuttle_category_array.length();i++){
                    if(shuttle_category_array.getString(i).equals(service_code)){
                        return "SHUTTLE_CATEGORY";
                    }
                }
            }

            if(flash_category_array.length() > 0)
            {
                for(int i  = 0 ; i < flash_category_array.length();i++){
                    if(flash_category_array.getString(i).equals(service_code)){
                        return "FLASH_CATEGORY";
                    }
                }
            }



        }
        catch (Exception ex)
        {

        }

        // Reached when no array contains the code, or when parsing failed. Either way the trip is
        // treated as a ride.
        return "RIDES_CATEGORY";
    }

    //RESPONSE HANDLERS

    private void onTripDetailsResponse(Callback<TripDetailsSummaryResponse> callback, Response<JsonObject> response) {
        // Runs before any status check, so it sees error responses too.
        super.checkTokenHeaders(context,callback,response);

        try {

            // Retrofit's body() is null for non-2xx responses. Here the toString call throws, and
            // the outer catch reports "Error" followed by the exception text. The code != 200
            // check below is therefore reached only for other 2xx responses that carry a body.
            String responseText = response.body().toString();

            Log.i("GetTripResponse",responseText);

            JSONObject obj = new JSONObject(responseText);
            TripDetailsSummaryResponse tripResponse = new TripDetailsSummaryResponse();


            if(response.code() != 200) {
                callback.onError("Error "+response.code());
                return;
            }

            tripResponse.setStatus(1);
            tripResponse.setMessage("success");

            // data, trip_details and fare_details are all required even though fare_details is
            // read only in the parcel branch. A missing one throws JSONException, and the listener
            // gets onError with no partial result.
            JSONObject data = obj.getJSONObject("data");
            JSONObject trip_details = data.getJSONObject("trip_details");
            JSONObject fare_details = data.getJSONObject("fare_details");

            // This delivery block reads data.delivery_details, not trip_details.delivery_details,
            // which is parsed further down. Every key read inside it is required, and a missing
            // key fails the whole parse.
            if(data.has("delivery_details") && !data.isNull("delivery_details"))
            {

                JSONObject delivery_details = data.getJSONObject("delivery_details");
                DeliveryJobDetailResp deliveryJobDetailResp = new DeliveryJobDetailResp();

                deliveryJobDetailResp.jobId =delivery_details.getInt("id");
                deliveryJobDetailResp.delivery_status =delivery_details.getString("status");
                deliveryJobDetailResp.order_items = new ArrayList<DeliveryJobDetailResp.DeliveryOrder_Item>();


                deliveryJobDetailResp.jobId=delivery_details.getInt("id");
                deliveryJobDetailResp.customer_id= delivery_details.getJSONObject("passenger").getInt("id");
                deliveryJobDetailResp.customer_name=delivery_details.getJSONObject("passenger").getString("name");
                deliveryJobDetailResp.customer_phone=delivery_details.getJSONObject("passenger").getString("phone");
                deliveryJobDetailResp.customer_address=delivery_details.getJSONObject("drop").getJSONObject("location").getString("address");
                deliveryJobDetailResp.customer_landmark=delivery_details.getJSONObject("drop").getString("landmark");
                deliveryJobDetailResp.customer_floor_flat=delivery_details.getJSONObject("drop").getString("door_no");

                // Location objects here only carry latitude and longitude. The pickup coordinates
                // go into resturant_location and the drop coordinates into customer_location.
                Location customer_location=new Location("");
                customer_location.setLatitude(delivery_details.getJSONObject("drop").getJSONObject("location").getDouble("lat"));
                customer_location.setLongitude(delivery_details.getJSONObject("drop").getJSONObject("location").getDouble("lng"));

                deliveryJobDetailResp.customer_location=customer_location;

                deliveryJobDetailResp.returant_address=delivery_details.getJSONObject("pickup").getJSONObject("location").getString("address");
                deliveryJobDetailResp.returant_name=delivery_details.getJSONObject("pickup").getString("name");

                Location return_location=new Location("");
                return_location.setLatitude(delivery_details.getJSONObject("pickup").getJSONObject("location").getDouble("lat"));
                return_location.setLongitude(delivery_details.getJSONObject("pickup").getJSONObject("location").getDouble("lng"));
                deliveryJobDetailResp.resturant_location =return_location;


                deliveryJobDetailResp.order_total =delivery_details.getJSONObject("total_amount").getDouble("order_total");
                deliveryJobDetailResp.delivery_fee =delivery_details.getJSONObject("total_amount").getDouble("delivery_fee");
                deliveryJobDetailResp.delivery_note =delivery_details.getString("delivery_note");



                // Every order item must have item_id, qty, name, item_total, sp_ins and
                // order_options.
                JSONArray items=delivery_details.getJSONArray("order_items");

                for(int i=0;i<items.length();i++)
                {
                    int item_id=items.getJSONObject(i).getInt("item_id");
                    int qty=items.getJSONObject(i).getInt("qty");
                    String name=items.getJSONObject(i).getString("name");
                    double item_total=items.getJSONObject(i).getDouble("item_total");
                    String sp_ins=items.getJSONObject(i).getString("sp_ins");
                    JSONArray options=items.getJSONObject(i).getJSONArray("order_options");

                    List<DeliveryJobDetailResp.OrderOption> list = new ArrayList<DeliveryJobDetailResp.OrderOption>();

                    for(int j=0;j<options.length();j++)
                    {
                        // An option's values are joined with " / " in array order. For example,
                        // values Large and Extra cheese give "Large / Extra cheese". An empty
                        // values array gives an empty string.
                        JSONArray values=options.getJSONObject(j).getJSONArray("values");
                        String value="";
                        for(int k=0;k<values.length();k++)
                        {
                            if(k==0)
                                value=values.getJSONObject(k).getString("value");
                            else
                                value=value+" / "+values.getJSONObject(k).getString("value");
                        }

                        // OrderOption and DeliveryOrder_Item are inner classes, so Java needs an
                        // enclosing instance. A throwaway DeliveryJobDetailResp is created for
                        // each one.
                        DeliveryJobDetailResp.OrderOption option = new  DeliveryJobDetailResp().new OrderOption(options.getJSONObject(j).getInt("option_id"),options.getJSONObject(j).getString("name"),value);
                        list.add(option);
                    }

                    DeliveryJobDetailResp.DeliveryOrder_Item orderItem = new DeliveryJobDetailResp().new DeliveryOrder_Item(item_id,qty,name,item_total,sp_ins,list);
                    deliveryJobDetailResp.order_items .add(orderItem);

                }


                Log.i("getFoodDetails", "" + deliveryJobDetailResp.getCustomer_name());
                // The delivery details are not attached to tripResponse. They are stored as Gson
                // JSON under FoodObject in DeliveryCache. apply() writes asynchronously. The write
                // happens before the rest of the parse, so it stays saved even if a later step
                // throws and the listener gets onError.
                context.getSharedPreferences("DeliveryCache", Context.MODE_PRIVATE).edit().putString("FoodObject", new Gson().toJson(deliveryJobDetailResp)).apply();



            }

            // Only presence is checked. A JSON null value makes getJSONObject throw, which fails
            // the whole parse. All four package keys are required once the object exists.
            if(data.has("package_details"))
            {
                JSONObject package_details = data.getJSONObject("package_details");
                tripResponse.setPackageType(package_details.getString("package_type"));
                tripResponse.setPackageName(package_details.getString("package_name"));
                tripResponse.setPackageMinDistance(package_details.getDouble("minimum_distance"));
                tripResponse.setPackageFullFare(package_details.getDouble("full_package_fare"));
            }



            // vehicle_type is required and must be an integer.
            tripResponse.setModel_Id(trip_details.getInt("vehicle_type"));
            // When service_code is present, the group comes from the cached category lists. The
            // AppConstants comparisons below run only when findServiceCategory returns an empty
            // string, that is, when no category JSON is cached. There, an unknown code falls back
            // to the rides key.
            if(trip_details.has("service_code"))
            {
                tripResponse.setServiceGroupCode(trip_details.getString("service_code"));
                Log.i("GetTripResponse",""+trip_details.getString("service_code"));
                String group_category = findServiceCategory(context,trip_details.getString("service_code"));
                if(!group_category.equals(""))
                {
                    Log.i("GetTripResponse GC",""+group_category);
                    tripResponse.setServiceGroup(group_category);
                }
                else
                {
                    if(trip_details.getString("service_code").equals(AppConstants.ridesCategory))
                    {
                        tripResponse.setServiceGroup(AppConstants.ridesCategoryKey);
                    }
                    else if(trip_details.getString("service_code").equals(AppConstants.foodDeliveryCategory))
                    {
                        tripResponse.setServiceGroup(AppConstants.deliveryCategoryKey);
                    }
                    else if(trip_details.getString("service_code").equals(AppConstants.parcelCategory))
                    {
                        tripResponse.setServiceGroup(AppConstants.flashCategoryKey);
                    }
                    else if(trip_details.getString("service_code").equals(AppConstants.shuttleCategory))
                    {
                        tripResponse.setServiceGroup(AppConstants.shuttleCategoryKey);
                    }
                    else
                    {
                        tripResponse.setServiceGroup(AppConstants.ridesCategoryKey);
                    }
                }

            }
            else{
                // When service_code is absent, both the group and the group code take the ride
                // defaults.
                tripResponse.setServiceGroup(AppConstants.ridesCategoryKey);
                tripResponse.setServiceGroupCode(AppConstants.ridesCategory);
            }



            // The proof-of-delivery object is mapped by Gson onto ProofOfDelivery field names.
            // Absent or null leaves it unset.
            if(data.has("pod") && !data.isNull("pod"))
            {
                JSONObject pod = data.getJSONObject("pod");
                tripResponse.setPod(new Gson().fromJson(pod.toString(), ProofOfDelivery.class));
            }

            // If the key is absent, the drop points are never set. If it is present but null, an
            // empty list is set. Otherwise every point needs location, latitude and longitude,
            // while reached, street_name and house_number are optional.
            if(trip_details.has("multi_drop_points"))
            {
                if(!trip_details.isNull("multi_drop_points"))
                {
                    JSONArray dropPoints = trip_details.getJSONArray("multi_drop_points");

                    ArrayList<MultiDrop> mPassengerDropPointsList = new ArrayList<MultiDrop>();


                    for(int i =0 ; i < dropPoints.length(); i++){
                        Log.i("GTD_MULTI_DROP",""+i);
                        MultiDrop passengerDropPoints = new MultiDrop();
                        passengerDropPoints.setAddress(dropPoints.getJSONObject(i).getString("location"));
                        passengerDropPoints.setLat(dropPoints.getJSONObject(i).getDouble("latitude"));
                        passengerDropPoints.setLng(dropPoints.getJSONObject(i).getDouble("longitude"));
                        if(dropPoints.getJSONObject(i).has("reached"))
                        {
                            Log.i("PITSTOP","STOP "+i+" "+dropPoints.getJSONObject(i).getBoolean("reached"));
                            passengerDropPoints.setReached(dropPoints.getJSONObject(i).getBoolean("reached"));
                        }
                        if(dropPoints.getJSONObject(i).has("street_name"))
                        {
                            passengerDropPoints.setStreet_name(dropPoints.getJSONObject(i).getString("street_name"));
                        }
                        if(dropPoints.getJSONObject(i).has("house_number"))
                        {
                            passengerDropPoints.setHouse_number(dropPoints.getJSONObject(i).getString("house_number"));
                        }
                        mPassengerDropPointsList.add(passengerDropPoints);
                    }

                    tripResponse.setPassengerDropPoints(mPassengerDropPointsList);
                }
                else{
                    tripResponse.setPassengerDropPoints(new ArrayList<MultiDrop>());
                }
            }

            // From here on, comments.notes, passenger name, id, country_code and phone, pickup and
            // drop addresses with coordinates, pickup time and status are all required.
            tripResponse.setNotes(trip_details.getJSONObject("comments").getString("notes"));


            tripResponse.setPassengerName(trip_details.getJSONObject("passenger").getString("name"));
            tripResponse.setPassengerId(String.valueOf(trip_details.getJSONObject("passenger").getInt("id")));
            // data_call_status is optional. When absent, the setter is not called.
            if(trip_details.getJSONObject("passenger").has("data_call_status"))
            {
                tripResponse.setDataCallStatus(trip_details.getJSONObject("passenger").getBoolean("data_call_status"));
            }


            Log.d("TREPDTL", trip_details.getJSONObject("passenger").getString("country_code"));
            tripResponse.setPassengerContactCountryCode(trip_details.getJSONObject("passenger").getString("country_code"));
            tripResponse.setPassengerContact(trip_details.getJSONObject("passenger").getString("phone"));
            tripResponse.setPickupAddress(trip_details.getJSONObject("pickup").getJSONObject("location").getString("address"));
            tripResponse.setTripPickupTime(trip_details.getJSONObject("pickup").getString("time"));
            tripResponse.setDropAddress(trip_details.getJSONObject("drop").getJSONObject("location").getString("address"));

            tripResponse.setPickupLat(trip_details.getJSONObject("pickup").getJSONObject("location").getDouble("latitude"));
            tripResponse.setPickupLng(trip_details.getJSONObject("pickup").getJSONObject("location").getDouble("longitude"));
            tripResponse.setDropLat(trip_details.getJSONObject("drop").getJSONObject("location").getDouble("latitude"));
            tripResponse.setDropLng(trip_details.getJSONObject("drop").getJSONObject("location").getDouble("longitude"));
            tripResponse.setTravelStatus(trip_details.getInt("status"));


            // boost and promotion are optional. When present, each must contain both of its
            // fields.
            if(trip_details.has("boost"))
            {
                tripResponse.setBoostType(trip_details.getJSONObject("boost").getInt("boost_type"));
                tripResponse.setBoostAmount(trip_details.getJSONObject("boost").getDouble("boost_amount"));
            }

            if(trip_details.has("promotion"))
            {
                tripResponse.setDiscountType(trip_details.getJSONObject("promotion").getInt("discount_type"));
                tripResponse.setDiscountAmount(trip_details.getJSONObject("promotion").getDouble("discount_amount"));
            }

            tripResponse.setTripId(trip_details.getInt("id"));
            // A road pickup is recorded as booked-by 2, and anything else as 1.
            // flags.is_road_pickup and payment.primary_method are required.
            tripResponse.setBookedBy(trip_details.getJSONObject("flags").getBoolean("is_road_pickup") ?  2  : 1);
            tripResponse.setPaymentType(trip_details.getJSONObject("payment").getInt("primary_method"));
            // Every trip parsed here is marked as not upfront.
            tripResponse.setUpfrontTrip(false);

            Log.i("NO_MOVEMENT","data.has trip_accept "+trip_details.has("trip_accept"));
            // The accepted timestamp is set only when trip_accept.time is present and non-empty.
            if(trip_details.has("trip_accept"))
            {
                if(!trip_details.getJSONObject("trip_accept").getString("time").equals(""))
                {
                    Log.i("NO_MOVEMENT","timestamp tripdetails"+trip_details.getJSONObject("trip_accept").getString("time"));
                    try {
                        // The time is parsed as yyyy-MM-dd HH:mm:ss in the device's default time
                        // zone and locale. A parse failure is swallowed, and the accepted
                        // timestamp stays unset.
                        Date tripAcceptedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(trip_details.getJSONObject("trip_accept").getString("time"));
                        tripResponse.setAcceptedTimestamp(tripAcceptedTime.getTime());
                    }catch (Exception e){

                    }
                }
            }


            // Parcel details come from trip_details.delivery_details. Sender and receiver each
            // need name, contact and address.address. flat and landmark are optional. parcel_type,
            // booking_flow and order_id are required.
            if(trip_details.has("delivery_details"))
            {
                JSONObject delivery_details = trip_details.getJSONObject("delivery_details");
                Log.i("PARCEL",""+delivery_details.getJSONObject("sender").getJSONObject("address").getString("address"));
                Log.i("PARCEL",""+delivery_details.getJSONObject("receiver").getJSONObject("address").getString("address"));
                tripResponse.setParcelSenderName(delivery_details.getJSONObject("sender").getString("name"));
                tripResponse.setParcelSenderContactNumber(delivery_details.getJSONObject("sender").getString("contact"));
                tripResponse.setParcelSenderAddress(delivery_details.getJSONObject("sender").getJSONObject("address").getString("address"));
                tripResponse.setParcelReceiverName(delivery_details.getJSONObject("receiver").getString("name"));
                tripResponse.setParcelReceiverContactNumber(delivery_details.getJSONObject("receiver").getString("contact"));
                tripResponse.setParcelReceiverAddress(delivery_details.getJSONObject("receiver").getJSONObject("address").getString("address"));
                tripResponse.setParcelType(delivery_details.getString("parcel_type"));
                tripResponse.setParcelBookingFlow(delivery_details.getString("booking_flow"));

                if(delivery_details.getJSONObject("sender").has("flat"))
                {
                    tripResponse.setParcelSenderFlatFloor(delivery_details.getJSONObject("sender").getString("flat"));
                }

                if(delivery_details.getJSONObject("sender").has("landmark"))
                {
                    tripResponse.setParcelSenderLandmark(delivery_details.getJSONObject("sender").getString("landmark"));
                }

                if(delivery_details.getJSONObject("receiver").has("flat"))
                {
                    tripResponse.setParcelReceiverFlatFloor(delivery_details.getJSONObject("receiver").getString("flat"));
                }

                if(delivery_details.getJSONObject("receiver").has("landmark"))
                {
                    tripResponse.setParcelReceiverLandmark(delivery_details.getJSONObject("receiver").getString("landmark"));
                }

                // Parcel trips also require estimated_fare value and currency and
                // payment.points_amount from fare_details.
                tripResponse.setParcelSenderAmount(fare_details.getJSONObject("estimated_fare").getDouble("value"));
                tripResponse.setParcelCurrency(fare_details.getJSONObject("estimated_fare").getString("currency"));
                tripResponse.setPointsPaymentAmt(fare_details.getJSONObject("payment").getDouble("points_amount"));

                tripResponse.setParcelId(delivery_details.getInt("order_id"));

                // For a book-for-friend flow, the friend fields repeat the receiver's name and
                // contact.
                if(tripResponse.getParcelBookingFlow().equals(AppConstants.bookForFriendCategory))
                {
                    Log.i("BOOK FOR FRIEND Name",""+delivery_details.getJSONObject("receiver").getString("name"));
                    Log.i("BOOK FOR FRIEND Con",""+delivery_details.getJSONObject("receiver").getString("contact"));
                    tripResponse.setFriendName(delivery_details.getJSONObject("receiver").getString("name"));
                    tripResponse.setFriendContactNumber(delivery_details.getJSONObject("receiver").getString("contact"));
                    PhoneNumberUtil phoneNumberHelper = PhoneNumberUtil.createInstance(context);
                    // The number is parsed only for logging. NumberParseException is caught here
                    // so the rest of the parse continues.
                    try
                    {
                        String contact =delivery_details.getJSONObject("receiver").getString("contact");
                        Log.i("ROBIN",contact);
                        // With a null default region, libphonenumber parses only numbers written
                        // with a leading plus sign. Other formats throw NumberParseException.
                        Log.i("ROBIN",phoneNumberHelper.format(phoneNumberHelper.parse(contact,null),PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL));
                    }
                    catch (NumberParseException e)
                    {
                        e.printStackTrace();
                    }
                }

            }



            // passengers_count is optional. Without it the seat count is never set.
            if(trip_details.has("passengers_count"))
            {
                tripResponse.setSeatCount(trip_details.getInt("passengers_count"));
            }

            // If the listener's onSuccess throws, the exception is reported to the same listener
            // through onError. It can then receive both calls.
            try{
                callback.onSuccess(tripResponse);
            }catch (Exception e){
                callback.onError("Error "+e.toString());
            }

        }catch (Exception e){
            // Any JSON, null or parse failure above ends here, and no TripDetailsSummaryResponse
            // is delivered.
            callback.onError("Error "+e.toString());
        }
    }

    /**
     * Status 204 is success. Statuses 400, 401 and 500 are parsed for errors.message and
     * errors.code. Any other status, including 200, calls no callback method.
     */
    private void onStartTripResponse(Callback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context,callback,response);

        try {
            // The X-Token-Refresh header is read and logged. Nothing else in this method acts on
            // it.
            String tokenRefresh = response.headers().get("X-Token-Refresh");
            Log.d("GetTripResponse", "X-Token-Refresh status : "+tokenRefresh);

            if(!TextUtils.isEmpty(tokenRefresh) && tokenRefresh.equalsIgnoreCase("1")){
                Log.d("GetTripResponse ", "refreshing token");
            }

            int response_code = response.code();


            if(response_code == 204) {
                callback.onSuccess("Driver arrived");
            }
            else if(response_code == 400 || response_code == 401 || response_code == 500) {
                Log.d("GetTripResponse : ", String.valueOf(response_code));

                // A body without errors, message or code throws, and the outer catch sends
                // "GetTripResponse" followed by the exception text.
                JSONObject errorObj = new JSONObject(response.errorBody().string());
                JSONObject errors = errorObj.getJSONObject("errors");
                String message = errors.getString("message");
                int errorCode = errors.getInt("code");
                // These two codes trigger onSessionEnded and then onError, so the listener receives
                // both, in that order.
                if(errorCode == 100022 || errorCode == 100023) {
                    Log.d("GetTripResponse ", "error code - logging out = " + errorCode);
                    callback.onSessionEnded();//start 2 common for logout
                }
                callback.onError(message);
            }

        }catch (Exception e){
            callback.onError("GetTripResponse "+e.toString());
        }
    }

    /**
     * Unlike the 204-based handlers, success here is 200, and the listener gets the ride id as an
     * Integer. For example, a body of data.ride.id 512 calls onSuccess(512). Any status other than
     * 200, 400, 401 or 500 reports "Unexpected error!".
     */
    private void onRoadPickupStartedResponse(Callback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context,callback,response);

        try {

            int response_code = response.code();
            Log.d("roadPickupStarted : ", String.valueOf(response_code));

            if(response_code == 200){
                // For a 200 response the body must contain data.ride.id. If it is missing, the
                // catch reports "Road Pickup :" followed by the exception.
                JSONObject dataObj = new JSONObject(response.body().toString());
                JSONObject data = dataObj.getJSONObject("data");

                int trip_id = data.getJSONObject("ride").getInt("id");
                callback.onSuccess(trip_id);
            } else if(response_code == 400 || response_code == 401 || response_code == 500){
                JSONObject errorObj = new JSONObject(response.errorBody().string());
                JSONObject errors = errorObj.getJSONObject("errors");
                String message = errors.getString("message");
                int errorCode = errors.getInt("code");
                // Same session-expiry pair as in onStartTripResponse: onSessionEnded and then
                // onError with the server message.
                if(errorCode == 100022 || errorCode == 100023) {
                    Log.d("roadPickupStarted ", "error code - logging out = " + errorCode);
                    callback.onSessionEnded();//start 2 common for logout
                }
                callback.onError(message);
            }else {
                callback.onError("Unexpected error!");
            }

        }catch (Exception e){
            callback.onError("Road Pickup : "+e.toString());
        }
    }

    /**
     * Handles both force-arrival methods with the same status rules as onStartTripResponse. 204 is
     * success, 400, 401 and 500 carry a server error, and other statuses call no callback method.
     */
    private void onForceArrivedResponse(Callback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context,callback,response);

        try {

            String tokenRefresh = response.headers().get("X-Token-Refresh");
            Log.d("GetTripResponse", "X-Token-Refresh status : "+tokenRefresh);

            if(!TextUtils.isEmpty(tokenRefresh) && tokenRefresh.equalsIgnoreCase("1")){
                Log.d("GetTripResponse ", "refreshing token");
            }

            int response_code = response.code();


            if(response_code == 204) {
                callback.onSuccess("Driver arrived");
            }
            else if(response_code == 400 || response_code == 401 || response_code == 500) {
                Log.d("GetTripResponse : ", String.valueOf(response_code));

                JSONObject errorObj = new JSONObject(response.errorBody().string());
                JSONObject errors = errorObj.getJSONObject("errors");
                String message = errors.getString("message");
                int errorCode = errors.getInt("code");
                // Codes 100022 and 100023 end the session first. The listener then still receives
                // onError with the message.
                if(errorCode == 100022 || errorCode == 100023) {
                    Log.d("GetTripResponse", "error code - logging out = " + errorCode);
                    callback.onSessionEnded();//start 2 common for logout
                }
                callback.onError(message);
            }

        }catch (Exception e){
            callback.onError("GetTripResponse "+e.toString());
        }
    }

    /**
     * Status 201 is success. Statuses 400, 401 and 500 are parsed for the server error, and any
     * other status calls no callback method.
     */
    private void onRpAddPhoneResponse(Callback callback, Response<Void> response) {
        super.checkTokenHeaders(context,callback,response);

        try {


            int response_code = response.code();


            if(response_code == 201) {
                callback.onSuccess("Driver arrived");
            }
            else if(response_code == 400 || response_code == 401 || response_code == 500) {
                Log.d("GetTripResponse : ", String.valueOf(response_code));

                JSONObject errorObj = new JSONObject(response.errorBody().string());
                JSONObject errors = errorObj.getJSONObject("errors");
                String message = errors.getString("message");
                int errorCode = errors.getInt("code");
                // Same session-expiry pair as the other handlers. The listener receives
                // onSessionEnded and then onError.
                if(errorCode == 100022 || errorCode == 100023) {
                    Log.d("GetTripResponse ", "error code - logging out = " + errorCode);
                    callback.onSessionEnded();//start 2 common for logout
                }
                callback.onError(message);
            }

        }catch (Exception e){
            callback.onError("GetTripResponse "+e.toString());
        }
    }

    /**
     * Does not call checkTokenHeaders. Only status 200 is parsed, and every failure, parse errors
     * included, reports the same "Something went wrong".
     */
    private void onNewTripDetailsResponse(final Callback<ItemsResponse> callback, Response<JsonObject> response) {

        Log.wtf("NewTripDetails", " response code : " + response.code());
        if(response.code() == 200) {
            try {
                Log.wtf("NewTripDetails", " response : " + response.body().toString());
                JSONObject json = new JSONObject(response.body().toString());
                JSONObject data = json.getJSONObject("data");

                Gson parser = new Gson();
                ArrayList<MarkerInfo> referralList = new ArrayList<>();
                // org.json's isNull is true both for a missing key and for JSON null. Either case
                // yields an empty list rather than an error.
                if(!data.isNull("additional")) {
                    JSONArray additional = data.getJSONArray("additional");
                    // Each element of additional is mapped by Gson onto MarkerInfo. For example,
                    // three elements produce an ItemsResponse holding three markers in array
                    // order.
                    for(int i = 0; i < additional.length(); i ++)
                        referralList.add(parser.fromJson(additional.getJSONObject(i).toString(),MarkerInfo.class));
                }

                callback.onSuccess(new ItemsResponse(referralList));
            } catch (Exception e) {
                callback.onError("Something went wrong");
            }
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * Status 204 is success. Statuses 400, 401 and 500 pass on the server message, with the
     * session-expiry pair handled first. Any other status calls no callback method.
     */
    private void onCancelRoadPickupResponse(Callback callback, Response<JsonObject> response){
        super.checkTokenHeaders(context,callback,response);

        try {

            int response_code = response.code();

            if(response_code == 204){
                callback.onSuccess("Success!");
            } else if(response_code == 400 || response_code == 401 || response_code == 500){
                Log.d("roadPickupStarted : ", String.valueOf(response_code));

                JSONObject errorObj = new JSONObject(response.errorBody().string());
                JSONObject errors = errorObj.getJSONObject("errors");
                String message = errors.getString("message");
                int errorCode = errors.getInt("code");
                // Codes 100022 and 100023 trigger onSessionEnded before onError, as in the other
                // handlers.
                if(errorCode == 100022 || errorCode == 100023) {
                    Log.d("roadPickupStarted ", "error code - logging out = " + errorCode);
                    callback.onSessionEnded();//start 2 common for logout
                }
                callback.onError(message);
            }

        }catch (Exception e){
            callback.onError("Road Pickup : "+e.toString());
        }
    }
}
