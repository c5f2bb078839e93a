/*
 * Groups driver profile, contact, bank, image and vehicle requests on one DriverDocumentApi. Each
 * method forwards its arguments to a single repository method, but the order varies: some take the
 * auth header first, others take driver id first and the header last, and a few reorder arguments
 * on the way. Call<Void> methods give no body, so the caller sees only status and headers.
 */
package app.network;

import com.google.gson.JsonObject;
import app.network2.DriverDocumentApi;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;
import retrofit2.Call;

import java.util.HashMap;

public class ProfileService {
    DriverDocumentApi repository = new DriverDocumentApi();

    public Call<JsonObject> fetchProfile(String authHeader, int driverId) {
        return repository.generateOtp(authHeader, driverId);
    }

    /**
     * No auth header is passed; extraId, the int age and identifier go to generateDriverOtp in
     * that order.
     */
    public Call<JsonObject> updateProfile(String extraId, int age, String identifier) {
        return repository.generateDriverOtp(extraId, age, identifier);
    }

    public Call<Void> verifyMobileOtp(int driverId, UpdateMobileOTPReq payload, String authHeader) {
        return repository.resetContact(driverId, payload, authHeader);
    }

    public Call<JsonObject> getBankDetails(String authHeader) {
        return repository.getBankDetails(authHeader);
    }

    /**
     * Parameters arrive as authHeader then driverId and are handed to getDocumentStatus swapped,
     * with driverId first.
     */
    public Call<JsonObject> fetchDriverImage(String authHeader, int driverId) {
        return repository.getDocumentStatus(driverId, authHeader);
    }

    /**
     * Sends only driverId and extraId, with no auth header, to getDriverProfile.
     */
    public Call<JsonObject> getDriverRating(int driverId, String extraId) {
        return repository.getDriverProfile(driverId, extraId);
    }

    public Call<JsonObject> getProfileStatus(String authHeader, int driverId) {
        return repository.getPasswordLastChange(authHeader, driverId);
    }

    public Call<JsonObject> getDriverSummary(int driverId, String authHeader) {
        return repository.getVehicleInspection(driverId, authHeader);
    }

    /**
     * Six values pass to submitVehicleInspection in order; five are Strings, so a swap among them
     * compiles without error.
     */
    public Call<JsonObject> updateAddress(int driverId, String identifier, String street, String city, String header, String extra) {
        return repository.submitVehicleInspection(driverId, identifier, street, city, header, extra);
    }

    /**
     * secondSegment goes between driverId and the BankDetailsRequest, matching the argument order
     * of updateBankDetailsV2.
     */
    public Call<Void> saveBankDetails(String headerToken, int driverId, String secondSegment, BankDetailsRequest payload) {
        return repository.updateBankDetailsV2(headerToken, driverId, secondSegment, payload);
    }

    public Call<Void> updateDetails(String firstSegment, HashMap<String, Object> body, int driverId) {
        return repository.updateDriverBio(firstSegment, body, driverId);
    }

    public Call<Void> updateBankDetails(int driverId, UpdateBankDetailsReq request, String authHeader) {
        return repository.updateBankDetails(driverId, request, authHeader);
    }

    public Call<Void> updateMobile(int driverId, UpdateMobileRequest request, String authHeader) {
        return repository.updateMobileContact(driverId, request, authHeader);
    }

    /**
     * Passes to updateContactV2 with the header first, unlike updateMobile, which puts it last.
     */
    public Call<Void> confirmMobileUpdate(String authHeader, int driverId, String firstSegment, UpdateMobileOTPReq payload) {
        return repository.updateContactV2(authHeader, driverId, firstSegment, payload);
    }

    /**
     * Four arguments, three of them Strings, go to updateDriverProfile in the order received.
     */
    public Call<Void> changePhone(String segmentA, int driverId, String segmentB, String segmentC) {
        return repository.updateDriverProfile(segmentA, driverId, segmentB, segmentC);
    }

    public Call<Void> uploadProfileImage(int driverId, UpdateDriverProfileImageReq request, String authHeader) {
        return repository.uploadProfilePicture(driverId, request, authHeader);
    }

    /**
     * Eight arguments, including the boolean primary and a raw JSON string body, are forwarded to
     * uploadDocuments unchanged and in order.
     */
    public Call<JsonObject> updateVehicleDetails(String vehicleId, int year, String model, boolean primary, String colour, String fuelType, String authHeader, String jsonBody) {
        return repository.uploadDocuments(vehicleId, year, model, primary, colour, fuelType, authHeader, jsonBody);
    }
}
