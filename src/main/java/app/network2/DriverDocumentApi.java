/*
 * Adapts driver profile, document, bank, contact, OTP and vehicle-inspection calls to the
 * DriverProfileApi Retrofit interface built in the constructor. Some methods forward request
 * objects or caller-built maps unchanged. Others assemble a HashMap body from scalar arguments,
 * nesting a one-element images array where a list is sent. The token gets a "Bearer " prefix only
 * in resetContact, getBankDetails, getDriverProfile, updateBankDetails, updateMobileContact and
 * uploadProfilePicture. Every other method passes it unchanged, so callers must know which form
 * each call expects.
 */
package app.network2;

import android.util.Log;

import app.api2.DriverProfileApi;
import com.melrara.driver.config.dagger.ComponentHolder;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;

import java.util.HashMap;

import javax.inject.Inject;

public class DriverDocumentApi {
    @Inject
    retrofit2.Retrofit retrofit;

    DriverProfileApi driverApi;

    public DriverDocumentApi() {
        // retrofit is null until injection runs, so injection must come before create().
        ComponentHolder.getInstance().getComponent().injectMembers(DriverDocumentApi.this);
        driverApi = retrofit.create(DriverProfileApi.class);
    }

    public retrofit2.Call<com.google.gson.JsonObject> generateOtp(String token, int driverId) {

        // The body is just {driver_id}, and the token goes separately as an unprefixed value.
        HashMap<String, Integer> params = new HashMap<>();
        params.put("driver_id", driverId);
        return driverApi.generateOtpWithAuth(params, token);

    }

    public retrofit2.Call<com.google.gson.JsonObject> generateDriverOtp(String token, int driverId, String channel) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("driver_id", driverId);
        // channel is passed beside the body, not inside it.
        return driverApi.generateDriverOtp(params, token, channel);
    }

    public retrofit2.Call<Void> resetContact(int driverId, UpdateMobileOTPReq updateMobileOTPReq, String token) {
        return driverApi.resetContact(driverId, updateMobileOTPReq, "Bearer " + token);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getBankDetails( String token){
        // Only the prefixed token is passed; no driver id is part of this call.
        return driverApi.getBankDetails( "Bearer " + token);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getDocumentStatus(int driverId, String auth_token) {

        return driverApi.getDocumentStatus(driverId, auth_token);

    }

    public retrofit2.Call<com.google.gson.JsonObject> getDriverProfile(int driverId, String auth_token)
    {
        return driverApi.getDriverProfile( driverId,"Bearer " +auth_token);
    }

    public retrofit2.Call<com.google.gson.JsonObject>  getPasswordLastChange(String token,int driverId)
    {
        return driverApi.getPasswordLastChange(token,driverId);
    }

    public retrofit2.Call<com.google.gson.JsonObject> getVehicleInspection(int driverId, String auth_token) {
        return driverApi.getVehicleInspection(driverId, auth_token);
    }

    public retrofit2.Call<com.google.gson.JsonObject> submitVehicleInspection(
            int driverId,
            String plateNumber,
            String vehicleInspectionType,
            String imagePath,
            String description,
            String token) {
        // Body shape: {driver_id, plate_number, images: [{type, image, comment}]}. Each call
        // carries exactly one image entry, wrapped in a one-element array so the images value is a
        // list.
        HashMap<String, Object> map = new HashMap<>();
        map.put("driver_id", driverId);
        map.put("plate_number", plateNumber);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("type", vehicleInspectionType);
        map1.put("image", imagePath);
        map1.put("comment", description);
        map.put("images", new HashMap[]{ map1});
        Log.wtf("VehicleInspection", "map" + map.toString());

        return driverApi.submitVehicleInspection(map,token);
    }

    public retrofit2.Call<Void> updateBankDetailsV2(String countryCode, int driverId, String authToken, BankDetailsRequest request) {

        // Copies five request fields into a flat string map, with the device id key spelled
        // "Device_Id". countryCode and driverId are passed separately from the body.
        HashMap<String, String> params = new HashMap<>();
        params.put("bank_name", request.getBankName());
        params.put("branch", request.getBranch());
        params.put("account_number", request.getAccountNumber());
        params.put("account_holder", request.getAccountHolder());
        params.put("Device_Id", request.getDeviceId());
        return driverApi.updateBankDetailsV2(params,countryCode, driverId, authToken);
    }

    public retrofit2.Call<Void> updateDriverBio(String accessToken, HashMap<String, Object> map, int driverId) {

        // The caller's map is sent as the body with no keys added, and the arguments reach the
        // interface in the order driverId, token, map.
        return driverApi.updateDriverBio(driverId, accessToken,map);

    }

    public retrofit2.Call<Void> updateBankDetails(int driverId, UpdateBankDetailsReq updateBankDetailsReq, String auth_token) {
        return driverApi.updateBankDetails(driverId, updateBankDetailsReq, "Bearer " + auth_token);
    }

    public retrofit2.Call<Void> updateMobileContact(int driverId, UpdateMobileRequest updateMobileRequest, String accessToken) {
        return driverApi.updateMobileContact(driverId, updateMobileRequest, "Bearer " + accessToken);
    }

    public retrofit2.Call<Void> updateContactV2(String countryCode, int driverId, String authToken,UpdateMobileOTPReq updateMobileOTPReq) {
        // Only country_code and contact_number are copied from the request. countryCode and
        // driverId go as separate arguments.
        HashMap<String, String> params = new HashMap<>();
        params.put("country_code", updateMobileOTPReq.getCountry_code());
        params.put("contact_number", updateMobileOTPReq.getContact_number());
        return driverApi.updateContactV2(params,countryCode, driverId, authToken);
    }

    public retrofit2.Call<Void> updateDriverProfile(String token,int driverId,String field,String value)
    {
        HashMap<String, String> params = new HashMap<>();
        // Builds a single-entry body keyed by the caller's field name; for example, field
        // "language" with value "en" gives {language=en}.
        params.put(field, value);
        return driverApi.updateDriverProfile(params,token,driverId);
    }

    public retrofit2.Call<Void> uploadProfilePicture(int driverId, UpdateDriverProfileImageReq updateDriverProfileImageReq, String accessToken) {
        return driverApi.uploadProfilePicture(driverId, updateDriverProfileImageReq, "Bearer " + accessToken);
    }

    public retrofit2.Call<com.google.gson.JsonObject> uploadDocuments(
            String token,
            int driverId,
            String documentType,
            boolean noExpiryDate,
            String expiryDate,
            String referenceId,
            String imageType,
            String imagePath) {

        HashMap<String, Object> params = new HashMap<>();
        params.put("driver_id", driverId);
        params.put("document_type", documentType);
        params.put("no_expiry_date", noExpiryDate);
        // expiry_date is added only when noExpiryDate is false. With noExpiryDate true the body
        // holds driver_id, document_type, no_expiry_date=true, reference_id and images, and
        // expiryDate is ignored.
        if (!noExpiryDate) {
            params.put("expiry_date", expiryDate);
        }
        params.put("reference_id", referenceId);
        HashMap<String, String> map1 = new HashMap<>();
        map1.put("type", imageType);
        map1.put("image", imagePath);
        // Uses the same one-element images array shape as submitVehicleInspection, but without a
        // comment entry.
        params.put("images", new HashMap[]{ map1});

        return driverApi.uploadDocuments(params, token);
    }



}
