/*
 * Wraps the dispatch API calls behind the job board: two fetches that turn JSON replies into
 * Booking lists, and two dispatch posts that report a fixed success or failure text. Each public
 * method calls onComplete on the callback first, then enqueues the Retrofit call and routes the
 * reply to a private process method, while transport failures go straight to onError with the
 * throwable's message. The process methods check the status code, parse the Gson body again with
 * org.json, and end each path in onSuccess or onError. The Context is used only to read the
 * no_data string resource for error messages.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DispatchJob;
import com.melrara.driver.repository.api.request.DispatchRides;
import com.melrara.driver.repository.api.response.jobboardResp.Booking;
import com.melrara.driver.repository.api.response.jobboardResp.Drop;
import com.melrara.driver.repository.api.response.jobboardResp.FareInfo;
import com.melrara.driver.repository.api.response.jobboardResp.JobboardResponse;
import com.melrara.driver.repository.api.response.jobboardResp.Pickup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import com.google.gson.JsonObject;
import app.network2.DispatchApi;
import retrofit2.Call;
import retrofit2.Response;

public class JobBoardService extends BaseApiHandler {

    /**
     * One API client per service instance. Every call below goes through it, and the token is used
     * exactly as the caller passes it, with no "Bearer " prefix added here.
     */
    private DispatchApi jobBoardApi = new DispatchApi();
    private Context context;


    public JobBoardService(Context context) {
        this.context = context;
    }

    /**
     * Get jobboard info to populate view
     */
    public void fetchJobboard(final Callback callback, final String token, int driverId) {
        // onComplete runs before the request is even built, so callers get it ahead of either
        // outcome rather than after the reply.
        callback.onComplete();
        Call<JsonObject> apiCall = jobBoardApi.getJobBoard(token, driverId);
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                processJobboardResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable tx) {
                // Network or conversion failure: the throwable's message, which can be null, is
                // passed on as it is.
                callback.onError(tx.getMessage());
                Log.d("JOB_BOARD", "onFailure: " + tx.toString());
            }
        });
    }
    /**
     * Get job list to populate view
     */
    public void fetchJobList(final Callback callback, final String token, int driverId) {
        callback.onComplete();
        // Same flow as fetchJobboard but against the self-jobs endpoint, whose reply has a
        // different shape and is parsed by processJobListResponse.
        Call<JsonObject> apiCall = jobBoardApi.getSelfJobs(token, driverId);
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                processJobListResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable tx) {
                callback.onError(tx.getMessage());
                Log.d("JOB_BOARD", "onFailure: " + tx.toString());
            }
        });
    }

    /**
     * Dispatch job with booking in it
     */
    public void dispatchJob(final Callback callback, String token, int driverId,
                            DispatchJob dispatchJob) {
        callback.onComplete();
        // Self-dispatch is checked by processDispatchCreatedResponse, so only a 201 counts as
        // success here.
        Call<Void> apiCall = jobBoardApi.postSelfDispatch(token, driverId, dispatchJob);
        apiCall.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> apiCall, Response<Void> response) {
                processDispatchCreatedResponse(callback, response);
            }

            @Override
            public void onFailure(Call<Void> apiCall, Throwable tx) {
                callback.onError(tx.getMessage());
                Log.d("JOB_BOARD", "onFailure: " + tx.toString());
            }
        });
    }


    /**
     * Dispatch ride with booking in it
     */
    public void dispatchRides(final Callback callback, String token, int driverId,
                            DispatchRides dispatchJob) {
        callback.onComplete();
        // Accepting a ride is checked by processDispatchResponse, which wants 200 instead of 201;
        // the two handlers differ only in that code.
        Call<Void> apiCall = jobBoardApi.acceptRide(token, driverId, dispatchJob);
        apiCall.enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onResponse(Call<Void> apiCall, Response<Void> response) {
                processDispatchResponse(callback, response);
            }

            @Override
            public void onFailure(Call<Void> apiCall, Throwable tx) {
                callback.onError(tx.getMessage());
                Log.d("JOB_BOARD", "onFailure: " + tx.toString());
            }
        });
    }

    /**
     * Status 200 gives the fixed success text, and any other code, including 201 or 204, is an
     * error. The error body is parsed as JSON only to log it, so a body that is empty, null or not
     * JSON just prints a stack trace and the caller still gets the fixed failure text.
     */
    private void processDispatchResponse(Callback callback, Response<Void> response) {

        if(response.code() == 200){
            Log.d("JOB_BOARD", "response.code() == 200");
            callback.onSuccess("Trip dispatched!");
            Log.d("JOB_BOARD", "In proccessDispatchJobResponse " + response.toString());
        }
        else {
            Log.d("JOB_BOARD", "ERROR OCCURED");
            try {
                Log.d("JOB_BOARD", "ERROR IN DISPATCH " + new JSONObject(response.errorBody().string()).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // onError follows the logging attempt whether or not the error body could be read.
            callback.onError("Trip dispatch failed!");
        }

    }

    /**
     * Same as processDispatchResponse except that success requires exactly 201, so a 200 from
     * postSelfDispatch is reported as a failure.
     */
    private void processDispatchCreatedResponse(Callback callback, Response<Void> response) {

        if(response.code() == 201){
            Log.d("JOB_BOARD", "response.code() == 201");
            callback.onSuccess("Trip dispatched!");
            Log.d("JOB_BOARD", "In proccessDispatchJobResponse " + response.toString());
        }
        else {
            Log.d("JOB_BOARD", "ERROR OCCURED");
            try {
                Log.d("JOB_BOARD", "ERROR IN DISPATCH " + new JSONObject(response.errorBody().string()).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            callback.onError("Trip dispatch failed!");
        }

    }

    // Handle response from server, and populate result models
    private void processJobboardResponse(Callback callback, Response<JsonObject> response) {
        JSONObject jObj;
        JSONArray jsonArray_preBooking, jsonArray_rentals ;
        List<Booking> preBookings = new ArrayList<>();
        List<Booking> rentals = new ArrayList<>();
        JobboardResponse jobboardResponse = new JobboardResponse();

        Log.d("JOB_BOARD", "In processJobboardResponse");
        try {

            if (response.code() == 200) {
                // The Gson body is turned back into text and parsed again with org.json. If body()
                // is null, the resulting NullPointerException lands in the outer catch.
                jObj = new JSONObject(response.body().toString());
                JSONObject jsonObject = jObj.getJSONObject("data");
                Log.d("JOB_BOARD", "processJobboardResponse: " + jObj.toString());
                jsonArray_preBooking = new JSONArray();
                jsonArray_rentals = new JSONArray();

                // isNull is true both for an absent key and for an explicit JSON null. Example:
                // {"pre_booking": [], "rental": null} passes this test, yields an empty
                // pre-booking list, never calls setRental and still reports success.
                if (!jsonObject.isNull("pre_booking") || !jsonObject.isNull("rental")) {

                    JSONArray arrayValue;

                    if (jsonObject.isNull("pre_booking")== false) {

                        // getJSONArray throws if pre_booking holds a non-array value. This branch
                        // has no inner try, so that error reaches the outer catch, which gives the
                        // same onError result as the rental branch.
                        arrayValue = jsonObject.getJSONArray("pre_booking");

                        // Both branches pass the same list, so an empty array still gives an
                        // empty, non-null pre-booking list.
                        if(arrayValue.length() >= 1)
                        {
                            for (int i = 0; i < arrayValue.length(); i++) {
                                Booking booking = new Booking();
                                Pickup pickup = new Pickup();
                                Drop drop = new Drop();
                                FareInfo fareInfo = new FareInfo();

                                // Fields are read with the throwing getters, so each item must
                                // have trip_id, service_id, service_group, pickup_time and notes,
                                // plus pickup and drop objects that each hold address, lat and
                                // lng.
                                JSONObject articleObject = arrayValue.getJSONObject(i);

                                booking.setTripId(articleObject.getInt("trip_id"));
                                booking.setServiceId(articleObject.getInt("service_id"));
                                booking.setServiceGroup(articleObject.getString("service_group"));
                                booking.setPickupTime(articleObject.getString("pickup_time"));
                                booking.setNotes(articleObject.getString("notes"));

                                pickup.setAddress(articleObject.getJSONObject("pickup").getString("address"));
                                pickup.setLat(articleObject.getJSONObject("pickup").getDouble("lat"));
                                pickup.setLng(articleObject.getJSONObject("pickup").getDouble("lng"));

                                booking.setPickup(pickup);

                                drop.setAddress(articleObject.getJSONObject("drop").getString("address"));
                                drop.setLat(articleObject.getJSONObject("drop").getDouble("lat"));
                                drop.setLng(articleObject.getJSONObject("drop").getDouble("lng"));

                                booking.setDrop(drop);

                                // No fare_info is read for pre-bookings, and every fare field is
                                // set to 0.0. Rentals below read all seven values from fare_info.
                                fareInfo.setMinKm(0.0);
                                fareInfo.setMinFare(0.0);
                                fareInfo.setAboveKmFare(0.0);
                                fareInfo.setFreeWaitingTime(0.0);
                                fareInfo.setWaitingFare(0.0);
                                fareInfo.setRideHours(0.0);
                                fareInfo.setExtraRideFare(0.0);

                                booking.setFareInfo(fareInfo);

                                preBookings.add(booking);
                            }

                            jobboardResponse.setPreBooking(preBookings);
                        }
                        else
                        {
                            jobboardResponse.setPreBooking(preBookings);
                        }

                    }

                    if (jsonObject.isNull("rental")== false) {
                        // A failure in the rental branch returns early with the exception message,
                        // so any pre-booking list already built is dropped and onSuccess is not
                        // called.
                        try {
                            JSONArray jsonArray = jsonObject.getJSONArray("rental");
                            if(jsonArray.length()>=1)
                            {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Booking booking = new Booking();
                                    Pickup pickup = new Pickup();
                                    Drop drop = new Drop();
                                    FareInfo fareInfo = new FareInfo();

                                    JSONObject rentalObject = jsonArray.getJSONObject(i);

                                    booking.setTripId(rentalObject.getInt("trip_id"));
                                    booking.setServiceId(rentalObject.getInt("service_id"));
                                    booking.setServiceGroup(rentalObject.getString("service_group"));
                                    booking.setPickupTime(rentalObject.getString("pickup_time"));
                                    booking.setNotes(rentalObject.getString("notes"));

                                    Log.d("JOB_BOARD", "PICKUP IN DOMAIN: "
                                            + rentalObject.getJSONObject("pickup").getString("address"));

                                    pickup.setAddress(rentalObject.getJSONObject("pickup").getString("address"));
                                    pickup.setLat(rentalObject.getJSONObject("pickup").getDouble("lat"));
                                    pickup.setLng(rentalObject.getJSONObject("pickup").getDouble("lng"));

                                    booking.setPickup(pickup);

                                    drop.setAddress(rentalObject.getJSONObject("drop").getString("address"));
                                    drop.setLat(rentalObject.getJSONObject("drop").getDouble("lat"));
                                    drop.setLng(rentalObject.getJSONObject("drop").getDouble("lng"));

                                    booking.setDrop(drop);

                                    // A rental must carry a fare_info object with all seven
                                    // numeric keys; a missing one throws and fails the whole board
                                    // through the catch below.
                                    fareInfo.setMinKm(rentalObject.getJSONObject("fare_info").getDouble("min_km"));
                                    fareInfo.setMinFare(rentalObject.getJSONObject("fare_info").getDouble("min_fare"));
                                    fareInfo.setAboveKmFare(rentalObject.getJSONObject("fare_info").getDouble("above_km_fare"));
                                    fareInfo.setFreeWaitingTime(rentalObject.getJSONObject("fare_info").getDouble("free_waiting_time"));
                                    fareInfo.setWaitingFare(rentalObject.getJSONObject("fare_info").getDouble("waiting_fare"));
                                    fareInfo.setRideHours(rentalObject.getJSONObject("fare_info").getDouble("ride_hours"));
                                    fareInfo.setExtraRideFare(rentalObject.getJSONObject("fare_info").getDouble("extra_ride_fare"));

                                    booking.setFareInfo(fareInfo);

                                    rentals.add(booking);

                                }
                                jobboardResponse.setRental(rentals);

                            }
                            else{
                                jobboardResponse.setRental(rentals);
                            }
                        }
                        catch (Exception e) {
                            Log.d("JOB_BOARD", "Exception: " + e.toString());
                            callback.onError("" + e.getMessage());
                            return;
                        }
                    }

                  // Reached when at least one of the two keys is non-null and every present item
                  // parsed.
                  callback.onSuccess(jobboardResponse);
                    return;
                }
                else {
                    // Both keys are null or absent, which is reported as no data rather than as an
                    // empty board.
                    callback.onError(context.getResources().getString(R.string.no_data));
                    return;

                }
            } else {
                // Any status other than 200, including other 2xx codes, is reported as no data,
                // and the error body is not read.
                callback.onError(context.getResources().getString(R.string.no_data));
                return;

            }
        }
        catch (Exception e) {
            // Catches JSON errors outside the rental branch, such as a missing data object or a
            // bad pre-booking item. Concatenating with an empty string turns a null message into
            // the text "null".
            Log.d("JOB_BOARD", "Exception: " + e.toString());
            callback.onError("" + e.getMessage());
            return;
        }

    }

    // Handle response from server, and populate result models
    private void processJobListResponse(Callback callback, Response<JsonObject> response) {

        try {
            Log.d("JOB_BOARD", "new one");
            Log.d("JOB_BOARD", "code " + response.code());

            if (response.code() == 200) {

                List<Booking> jobs = new ArrayList<>();

                JSONObject jObj = new JSONObject(response.body().toString());
                JSONObject jsonObject = jObj.getJSONObject("Data");
                Log.d("JOB_BOARD", "processJobboardResponse: " + jsonObject.toString());

                JSONArray jsonArray = jsonObject.getJSONArray("jobs");
                if (jsonArray.length()<=0)
                {
                    callback.onSuccess(jobs);
                    return;
                }

                try {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        Booking job = new Booking();
                        Pickup pickup = new Pickup();
                        Drop drop = new Drop();
                        FareInfo fareInfo = new FareInfo();

                        JSONObject rentalObject = jsonArray.getJSONObject(i);
                        JSONObject rideObject = rentalObject.getJSONObject("ride");

                        // The ride's rideId becomes the trip id and serviceCode becomes the
                        // service group, while the service id is always 0.
                        job.setTripId(rideObject.getInt("rideId"));
                        job.setServiceId(0);
                        job.setServiceGroup(rentalObject.getJSONObject("ride").getString("serviceCode"));
                        // The note sits three levels down, at ride.passenger.note.note, and a
                        // missing passenger or note object throws and fails the whole list.
                        job.setNotes(rentalObject.getJSONObject("ride").getJSONObject("passenger").getJSONObject("note").getString("note"));

                        rentalObject.getJSONObject("location");
                        // Only the first pickup entry is used, and only when the pickup array is
                        // non-empty; otherwise setPickup and setPickupTime are not called for this
                        // job. Pickup coordinates are nested inside a coordinate object.
                        if (rentalObject.getJSONObject("location").getJSONArray("pickup").length()>0)
                        {
                            //pickUp fetch
                            job.setPickupTime(rentalObject.getJSONObject("location").getJSONArray("pickup").getJSONObject(0).getString("time"));
                            pickup.setAddress(rentalObject.getJSONObject("location").getJSONArray("pickup").getJSONObject(0).getString("address"));
                            pickup.setLat(rentalObject.getJSONObject("location").getJSONArray("pickup").getJSONObject(0).getJSONObject("coordinate").getDouble("latitude"));
                            pickup.setLng(rentalObject.getJSONObject("location").getJSONArray("pickup").getJSONObject(0).getJSONObject("coordinate").getDouble("longitude"));

                            job.setPickup(pickup);
                        }

                        //dropOff fetch
                        int dropLength= rentalObject.getJSONObject("location").getJSONArray("drop").length();
                        // The last drop entry is taken as the destination: with three drops,
                        // dropLength is 3 and index 2 is read. An empty drop array gives index -1,
                        // which getJSONObject rejects with an exception that fails the whole list.
                        JSONObject dropObject = rentalObject.getJSONObject("location").getJSONArray("drop").getJSONObject(dropLength -1);

                        drop.setAddress(dropObject.getString("address"));
                        // Unlike pickup, drop latitude and longitude are read straight from the
                        // drop entry, with no coordinate wrapper.
                        drop.setLat(dropObject.getDouble("latitude"));
                        drop.setLng(dropObject.getDouble("longitude"));

                        job.setDrop(drop);

                        // No fare data is read for these jobs, and every fare field is set to 0.0.
                        fareInfo.setMinKm(0.0);
                        fareInfo.setMinFare(0.0);
                        fareInfo.setAboveKmFare(0.0);
                        fareInfo.setFreeWaitingTime(0.0);
                        fareInfo.setWaitingFare(0.0);
                        fareInfo.setRideHours(0.0);
                        fareInfo.setExtraRideFare(0.0);

                        job.setFareInfo(fareInfo);

                        jobs.add(job);

                    }
                }
                catch (Exception e) {
                    // Stops at the first bad job and reports it the same way as the outer catch,
                    // so the jobs parsed before it are not returned.
                    Log.d("JOB_BOARD", "Exception: " + e.toString());
                    callback.onError("" + e.getMessage());
                    return;
                }
                callback.onSuccess(jobs);
                return;

            } else {
                // Non-200 replies report the no_data string without reading the error body.
                callback.onError(context.getResources().getString(R.string.no_data));
                return;
            }
        }
        catch (Exception e) {
            Log.d("JOB_BOARD", "Exception: " + e.toString());
            callback.onError("" + e.getMessage());
            return;
        }

    }


}
