/*
 * Adapts complaint and FAQ-rating calls to the app.api2.ComplaintApi Retrofit interface, which the
 * constructor builds from the injected Retrofit. Read methods forward the device id, auth token
 * and ids unchanged. Write methods first pack their scalar arguments into a HashMap that becomes
 * the request body, leaving out optional keys whose value is empty. They log that map before
 * returning the unexecuted Call. No method adds a "Bearer " prefix, so callers supply the token in
 * its final form.
 */
package app.network2;

import android.util.Log;

import com.melrara.driver.config.dagger.ComponentHolder;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class ComplaintApi {
    @Inject
    retrofit2.Retrofit retrofit;
    app.api2.ComplaintApi complaintApi;


    public ComplaintApi(){
        // The injected retrofit field is null until this call, so the call must come before
        // create().
        ComponentHolder.getInstance().getComponent().injectMembers(ComplaintApi.this);
        complaintApi = retrofit.create(app.api2.ComplaintApi.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getComplaintDetails(String deviceId, String authToken, int driver_id, int complaint_id) {
        return complaintApi.getComplaintDetails(deviceId, authToken, driver_id, complaint_id);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getComplaintConfiguration(String deviceId, String authToken) {

        return complaintApi.getComplaintConfiguration(deviceId, authToken);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getPastComplaints(String deviceId, String authToken, int driverId, String last_date) {

        retrofit2.Call<com.google.gson.JsonObject> pastComplaintsList=complaintApi.getPastComplaints(deviceId, authToken,driverId, last_date);
        // Only the paging date is logged. The Call is already built at this point and nothing has
        // been sent yet.
        Log.i("Complaint","last date : " + last_date);
        return pastComplaintsList;
    }

    public retrofit2.Call<com.google.gson.JsonObject> getOngoingComplaints(String deviceId, String authToken, int driverId) {

        return complaintApi.getOngoingComplaints(deviceId, authToken, driverId);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getPastComplaintsList(String deviceId, String authToken, int driverId, String last_date) {

        return complaintApi.getPastComplaintsList(deviceId, authToken, driverId, last_date);
    }

    public retrofit2.Call<Void> rateComplaint(String deviceId, String authToken, int driverId, int complaintId, boolean liked) {

        // The body has exactly three keys. For example, driverId 7, complaintId 42 and liked true
        // give {driver_id=7, complaint_id=42, liked=true}, in unspecified HashMap order.
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("complaint_id", complaintId);
        map.put("liked", liked);

        Log.i("Complaint", map.toString() + "");
        return complaintApi.rateComplaint(deviceId, authToken, map);
    }

    public retrofit2.Call<Void> submitFaqRating(String token, String device_id, int driverId, int issue_id, boolean lige, String message) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("issue_id", issue_id);
        map.put("liked", lige);

        // message must be non-null because equals is called on it. An empty string drops the
        // comment key, so only driver_id, issue_id and liked are sent.
        if (!message.equals("")) {
            map.put("comment", message);
        }

        Log.i("Complaint", map.toString() + "");

        return complaintApi.submitFaqRating(token, device_id, map);
    }

    public retrofit2.Call<Void> replyToComplaint(String deviceId, String authToken, int driverId, int complaintId, String message, List<String> fileDataString) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("complaint_id", complaintId);
        // Both message and fileDataString must be non-null. An empty message or an empty list
        // leaves that key out: message "" with one image gives {driver_id, complaint_id,
        // images=[...]}.
        if (!message.equals("")) {
            map.put("message", message);
        }

        if (fileDataString.size() != 0) {
            map.put("images", fileDataString);
        }

        Log.i("Complaint", map.toString() + "");
        // Logs the character length of the map's string form, which includes any image strings, as
        // a rough size of the payload.
        Log.i("Complaint", map.toString().length() + "");

        return complaintApi.replyToComplaint(deviceId, authToken, map);
    }

    public retrofit2.Call<com.google.gson.JsonObject> createComplaint(String deviceId, String authToken, int driverId, int tripId, int serviceId, int issueId, String message, String time) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("trip_id", tripId);
        map.put("service_id", serviceId);
        map.put("issue_id", issueId);
        // The description key is sent capitalized as "Description", and time is passed through
        // unchanged under issue_arose_at.
        map.put("Description", message);
        map.put("issue_arose_at", time);

        Log.i("Complaint", map.toString() + "");
        Log.i("Complaint", map.toString().length() + "");

        return complaintApi.createComplaint(deviceId, authToken, map);
    }

    public retrofit2.Call<Void> uploadComplaintFile(String deviceId, String authToken, int driverId, int complaintId, String imageName
                                                ) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("complaint_id", complaintId);
        // Only the image name string is placed in the body; no file content is read or attached
        // here.
        map.put("image", imageName);

        Log.i("Complaint", map.toString() + "");
        Log.i("Complaint", map.toString().length() + "");

        return complaintApi.uploadComplaintFile(deviceId, authToken, map);
    }

}
