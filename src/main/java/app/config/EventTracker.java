/*
 * Sends analytics events for the driver sign-up and login steps through one CleverTap wrapper
 * created per instance. Each log method packs its arguments into a fresh map under fixed property
 * keys and pushes it under a fixed event name. pushEvent instead updates the user profile. No
 * method checks its values, so each map holds exactly what was passed, nulls and empty strings
 * included.
 */
package app.config;

import android.content.Context;

import app.analytics.CleverTapWrapper;

import java.util.HashMap;

public class EventTracker {

    /**
     * Kept only to build the wrapper in the constructor; no method reads it afterwards.
     */
    Context context;
    /**
     * The one wrapper every method pushes through; it is created once, so all events from an
     * instance share it.
     */
    CleverTapWrapper tracker;

    public EventTracker(Context context) {
        this.context = context;
        tracker = new CleverTapWrapper(context);
    }

    /**
     * Despite the name, this sends a profile update rather than an event: the driver id becomes
     * the profile property driver_id.
     */
    public void pushEvent(String driverId) {

        HashMap<String, Object> profileUpdate = new HashMap<>();
        profileUpdate.put("driver_id", driverId);

        tracker.pushProfile(profileUpdate);
    }

    /**
     * Sends the same four properties as logPersonalInfo and logReferralAdd; only the event name
     * tells them apart.
     */
    public void logCreateAccount(String country, String mobile, String language, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_CREATE_ACCOUNT", map);
    }

    /**
     * Sends the same six properties as logEndExt, logEndSave, logEndSurvey, logVehicleDetails and
     * logVehicleDoc, with service_type as a String; only the event name differs.
     */
    public void logDocSummary(String country, String mobile, String language, String referenceNo, String serviceType, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("service_type", serviceType);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_DOC_SUMMARY", map);
    }

    /**
     * Sends the same six properties as logDocSummary and the other APP_SR_END_ methods; only the
     * event name differs.
     */
    public void logEndExt(String country, String mobile, String language, String referenceNo, String serviceType, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("service_type", serviceType);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_END_EXT", map);
    }

    public void logEndSave(String country, String mobile, String language, String referenceNo, String serviceType, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("service_type", serviceType);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_END_SAVE", map);
    }

    public void logEndSurvey(String country, String mobile, String language, String referenceNo, String serviceType, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("service_type", serviceType);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_END_SURVEY", map);
    }

    /**
     * The SR_FIRST_TIME events carry no country or language, unlike the APP_SR_ ones, and add
     * driver_id instead.
     */
    public void logFirstTime(String mobile, String driverId, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("contact_number", mobile);
        map.put("driver_id", driverId);
        map.put("app_version", version);

        tracker.pushEventWithProperties("SR_FIRST_TIME_MOBILE", map);
    }

    /**
     * Sends the same four properties as logFirstTimeVerifyOtp, otp_status included; only the event
     * name differs.
     */
    public void logFirstTimePwdPassed(String mobile, String driverId, String otpStatus, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("contact_number", mobile);
        map.put("driver_id", driverId);
        map.put("otp_status", otpStatus);
        map.put("app_version", version);

        tracker.pushEventWithProperties("SR_FIRST_TIME_PWD_PASSED", map);
    }

    public void logFirstTimeVerifyOtp(String mobile, String driverId, String otpStatus, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("contact_number", mobile);
        map.put("driver_id", driverId);
        map.put("otp_status", otpStatus);
        map.put("app_version", version);

        tracker.pushEventWithProperties("SR_FIRST_TIME_VERIFY_OTP_PASSED", map);
    }

    /**
     * Sends the same two properties as logRegister, language and app_version, under a different
     * event name.
     */
    public void logLanguage(String language, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("language", language);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_LAN", map);
    }

    /**
     * Adds reference_id to the four fields of logPersonalInfo but has no service_type, unlike the
     * other reference-carrying events.
     */
    public void logPersonalDoc(String country, String mobile, String language, String referenceNo, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_PERSONAL_DOC", map);
    }

    public void logPersonalInfo(String country, String mobile, String language, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_PERSONAL_INFO", map);
    }

    public void logReferralAdd(String country, String mobile, String language, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_REFERRAL_ADD", map);
    }

    public void logRegister(String language, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("language", language);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_REGISTER", map);
    }

    /**
     * The REGISTERED_LOGIN events key the user by username, not contact_number, and carry no
     * country or language.
     */
    public void logLoginPwdFailed(String username, String status, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("status", status);
        map.put("app_version", version);

        tracker.pushEventWithProperties("REGISTERED_LOGIN_PWD_FAILED", map);
    }

    /**
     * Sends only username and app_version, without the status sent by logLoginPwdFailed.
     */
    public void logLoginUsername(String username, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("username", username);
        map.put("app_version", version);

        tracker.pushEventWithProperties("REGISTERED_LOGIN_USERNAME", map);
    }

    /**
     * serviceType is an int here, so service_type holds a boxed Integer in this event and a String
     * in every other method that sends the key.
     */
    public void logService(String country, String mobile, String language, String referenceNo, int serviceType, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("service_type", serviceType);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_SERVICE", map);
    }

    public void logVehicleDetails(String country, String mobile, String language, String referenceNo, String serviceType, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("service_type", serviceType);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_VEHICLE_DETAILS", map);
    }

    public void logVehicleDoc(String country, String mobile, String language, String referenceNo, String serviceType, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("reference_id", referenceNo);
        map.put("service_type", serviceType);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_VEHICLE_DOC", map);
    }

    /**
     * Sends otp_status together with country and language, unlike the SR_FIRST_TIME OTP events,
     * which send driver_id instead.
     */
    public void logVerifyOtp(String country, String mobile, String language, String otpStatus, String version) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("country", country);
        map.put("contact_number", mobile);
        map.put("language", language);
        map.put("otp_status", otpStatus);
        map.put("app_version", version);

        tracker.pushEventWithProperties("APP_SR_VERIFY_OTP", map);
    }
}
