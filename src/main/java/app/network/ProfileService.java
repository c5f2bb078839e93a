package app.network;

import app.json.ResponseBody;
import app.network2.DriverDocumentApi;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;
import app.call.ApiCall;

import java.util.HashMap;

/**
 * Profile calls through DriverDocumentApi. The position of the auth header varies from method to
 * method.
 */
public class ProfileService {
    DriverDocumentApi repository = new DriverDocumentApi();

    public ApiCall<ResponseBody> fetchProfile(String authHeader, int driverId) {
        return repository.fetchProfile(authHeader, driverId);
    }

    /**
     * No auth header is taken. Only extraId, age and identifier are sent.
     */
    public ApiCall<ResponseBody> updateProfile(String extraId, int age, String identifier) {
        return repository.updateProfile(extraId, age, identifier);
    }

    /**
     * The Void-returning calls in this class give no response body, only the call outcome.
     */
    public ApiCall<Void> verifyMobileOtp(int driverId, UpdateMobileOTPReq payload, String authHeader) {
        return repository.verifyMobileOtp(driverId, payload, authHeader);
    }

    public ApiCall<ResponseBody> getBankDetails(String authHeader) {
        return repository.getBankDetails(authHeader);
    }

    /**
     * The parameter order is reversed on the way through: this method takes (authHeader, driverId)
     * but passes (driverId, authHeader).
     */
    public ApiCall<ResponseBody> fetchDriverImage(String authHeader, int driverId) {
        return repository.fetchDriverImage(driverId, authHeader);
    }

    /**
     * No auth header is taken here, only driverId and extraId.
     */
    public ApiCall<ResponseBody> getDriverRating(int driverId, String extraId) {
        return repository.getDriverRating(driverId, extraId);
    }

    public ApiCall<ResponseBody> getProfileStatus(String authHeader, int driverId) {
        return repository.getProfileStatus(authHeader, driverId);
    }

    public ApiCall<ResponseBody> getDriverSummary(int driverId, String authHeader) {
        return repository.getDriverSummary(driverId, authHeader);
    }

    /**
     * All six strings and the id are forwarded in the order received.
     */
    public ApiCall<ResponseBody> updateAddress(int driverId, String identifier, String street, String city, String header, String extra) {
        return repository.updateAddress(driverId, identifier, street, city, header, extra);
    }

    public ApiCall<Void> saveBankDetails(String headerToken, int driverId, String secondSegment, BankDetailsRequest payload) {
        return repository.saveBankDetails(headerToken, driverId, secondSegment, payload);
    }

    /**
     * The body map is passed by reference. Entries added after this call are visible to the
     * repository.
     */
    public ApiCall<Void> updateDetails(String firstSegment, HashMap<String, Object> body, int driverId) {
        return repository.updateDetails(firstSegment, body, driverId);
    }

    public ApiCall<Void> updateBankDetails(int driverId, UpdateBankDetailsReq request, String authHeader) {
        return repository.updateBankDetails(driverId, request, authHeader);
    }

    public ApiCall<Void> updateMobile(int driverId, UpdateMobileRequest request, String authHeader) {
        return repository.updateMobile(driverId, request, authHeader);
    }

    public ApiCall<Void> confirmMobileUpdate(String authHeader, int driverId, String firstSegment, UpdateMobileOTPReq payload) {
        return repository.confirmMobileUpdate(authHeader, driverId, firstSegment, payload);
    }

    public ApiCall<Void> changePhone(String segmentA, int driverId, String segmentB, String segmentC) {
        return repository.changePhone(segmentA, driverId, segmentB, segmentC);
    }

    public ApiCall<Void> uploadProfileImage(int driverId, UpdateDriverProfileImageReq request, String authHeader) {
        return repository.uploadProfileImage(driverId, request, authHeader);
    }

    /**
     * The vehicle fields and the raw jsonBody string are forwarded together, in the order
     * received.
     */
    public ApiCall<ResponseBody> updateVehicleDetails(String vehicleId, int year, String model, boolean primary, String colour, String fuelType, String authHeader, String jsonBody) {
        return repository.updateVehicleDetails(vehicleId, year, model, primary, colour, fuelType, authHeader, jsonBody);
    }
}
