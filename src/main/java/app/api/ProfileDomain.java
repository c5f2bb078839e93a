/*
 * Wraps the driver-profile calls of ProfileService. Each request method first calls
 * callback.onComplete(), then builds the request, usually with the driver id and a "Bearer " token
 * read from SessionCache through the stored context. It enqueues the call and routes the Retrofit
 * result to a private handle* method or an inline handler. Handlers check the HTTP status and
 * parse Gson JsonObject bodies by turning them into text and re-reading that text with org.json,
 * producing app objects for onSuccess. Error bodies are read as {"errors":{"message":...}} where
 * possible, falling back to the status code, the raw body or the exception text.
 */
package app.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.request.UpdateDriverProfileImageReq;
import com.melrara.driver.repository.api.request.UpdateMobileOTPReq;
import com.melrara.driver.repository.api.request.UpdateMobileRequest;
import com.melrara.driver.repository.api.response.BanksListReponse;
import com.melrara.driver.repository.api.response.ProfileResponse;
import com.melrara.driver.repository.api.response.ServiceTypeInfo;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;
import com.melrara.driver.repository.model.profile.City;
import com.melrara.driver.repository.model.profile.Language;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.JsonObject;
import app.model.EligibilityStatus;
import app.network.ProfileService;
import app.prefs.SessionCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state beyond the context and one service instance, so one instance can
 * start several requests, and each outcome reaches only the callback passed with that request.
 */
public class ProfileDomain extends BaseApiHandler {
    /**
     * Passed to every SessionCache lookup and to the inherited checkTokenHeaders, and used for the
     * package manager in fetchPasswordEnabledWithVersion.
     */
    private Context context;
    /**
     * Created with the object, so every request from this instance goes through the same
     * ProfileService.
     */
    private ProfileService profileApi = new ProfileService();

    public ProfileDomain(Context context) {
        this.context = context;
    }

    /**
     * Requests the driver summary for the session driver and hands the reply to
     * handleVehicleInspection. onComplete fires synchronously before the call is even enqueued, so
     * callers see it ahead of onSuccess or onError.
     */
    public void fetchVehicleInspection(final Callback<ServiceTypeInfo> callback) {
        callback.onComplete();
        // The driver id is stored as text under "Id". If that text isn't a decimal integer,
        // parseInt throws NumberFormatException here in the caller's thread, after onComplete has
        // fired and with no request sent.
        profileApi.getDriverSummary(Integer.parseInt(SessionCache.getString("Id", context))
                , "Bearer " + SessionCache.getString("Security_token", context))
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Transport failures such as no connection or a timeout pass the
                        // throwable's message, which Java allows to be null.
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleVehicleInspection(callback, response);
                    }
                });
    }

    /**
     * Unlike the session-based methods, the driver id and token come from the caller, and the
     * token goes to getDriverRating as given, with no "Bearer " prefix added here.
     */
    public void fetchProfile(final Callback callback, int driverId, String token) {
        callback.onComplete();
        profileApi.getDriverRating(driverId, token).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleProfile(callback, response);
            }
        });
    }

    /*
     * return eligibility status for driver profile
     * */
    public void fetchEligibilityStatus(final Callback<EligibilityStatus> callback) {
        // The reply is parsed by handleEligibilityStatus into is_changed and months.
        callback.onComplete();
        profileApi.getProfileStatus("Bearer " + SessionCache.getString("Security_token", context), Integer.parseInt(SessionCache.getString("Id", context)))
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Network failures here use a fixed message and discard the throwable's
                        // text, unlike fetchVehicleInspection.
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleEligibilityStatus(callback, response);
                    }
                });
    }

    /**
     * On success the result is a list of exactly two lists, personal documents first and vehicle
     * documents second, built by handleDriverDocuments.
     */
    public void fetchDriverDocuments(final Callback<List<List<DriverDocument>>> callback) {
        callback.onComplete();
        profileApi.fetchDriverImage("Bearer " + SessionCache.getString("Security_token", context)
                , Integer.parseInt(SessionCache.getString("Id", context)))
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleDriverDocuments(callback, response);
                    }
                });
    }

    /**
     * Posts document details for the session driver. Success is decided by the body's data.message
     * text, not by the status code.
     */
    public void updateDocumentExpiry(final Callback<String> callback, String documentType
            , boolean expiryRequired, String documentNumber, String expiryDate
            , String remarks, String message) {
        callback.onComplete();
        profileApi.updateVehicleDetails("Bearer " + SessionCache.getString("Security_token", context)
                , Integer.parseInt(SessionCache.getString("Id", context))
                , documentType, expiryRequired, documentNumber, expiryDate, remarks, message).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("ProfileDomainDocExp", " response code : " + response.code());
                Log.wtf("ProfileDomainDocExp", " response : " + String.valueOf(response.body()));
                try {
                    // String.valueOf turns a null body into the text "null", which org.json
                    // rejects as not an object, so a reply with no body ends in the JSONException
                    // branch below. A missing data object or message key lands there too.
                    JSONObject obj = new JSONObject(String.valueOf(response.body())).getJSONObject("data");
                    // The match is exact and case-sensitive, so "success" or "Success " goes to
                    // onError. The value passed on success is always the literal "success".
                    if (obj.getString("message").equals("Success")) {
                        callback.onSuccess("success");
                    } else {
                        callback.onError("Something went wrong");
                    }
                } catch (JSONException e) {
                    callback.onError("Something went wrong");
                }
            }
        });
    }


    /**
     * Sends the new plate, make and model together with the plate number stored under
     * "vi_plate_number", so the request carries both the stored plate and the new one. The session
     * id and token are added as in the other session-based calls.
     */
    public void submitVehicleDetails(final Callback<String> callback, String plate, String make, String model) {
        callback.onComplete();
        profileApi.updateAddress(Integer.parseInt(SessionCache.getString("Id", context))
                , SessionCache.getString("vi_plate_number", context)
                , plate
                , make, model, "Bearer " + SessionCache.getString("Security_token", context)).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.wtf("ProfileDomainVISubmit", " response code : " + response.code());
                Log.wtf("ProfileDomainVISubmit", " response : " + String.valueOf(response.body()));
                try {
                    // Same rule as updateDocumentExpiry: only data.message equal to "Success"
                    // succeeds. A null body, a missing data object or a missing message all end in
                    // onError with the fixed text.
                    JSONObject obj = new JSONObject(String.valueOf(response.body())).getJSONObject("data");
                    if (obj.getString("message").equals("Success")) {
                        callback.onSuccess("success");
                    } else {
                        callback.onError("Something went wrong");
                    }
                } catch (JSONException e) {
                    callback.onError("Something went wrong");
                }
            }
        });
    }

    /**
     * Sends the session bearer token plus the caller's token and OTP payload.
     * handleMobileOtpVerification interprets the status, where 204 is success and 500 maps to an
     * expired-OTP message.
     */
    public void confirmMobileUpdate(final Callback callback, int driverId, String token, UpdateMobileOTPReq updateMobileOTPReq) {
        callback.onComplete();
        profileApi.confirmMobileUpdate("Bearer " + SessionCache.getString("Security_token", context), driverId, token, updateMobileOTPReq)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        handleMobileOtpVerification(callback, response);
                    }
                });
    }

    /**
     * Only 204 counts as success. Any other code, including other 2xx codes, goes down the error
     * path.
     */
    public void updateBankDetails(final Callback callback, final int profile_id, final UpdateBankDetailsReq updateBankDetailsReq, final String authHeader) {
        callback.onComplete();
        profileApi.updateBankDetails(profile_id, updateBankDetailsReq, authHeader).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    // For example, a 200 reply still takes the else branch here.
                    if (response.code() == 204) {
                        callback.onSuccess("Updated Successfully");
                    } else {
                        String errResponse = "";
                        // The error body is read once into errBody so the same text can serve as
                        // the fallback message when it isn't JSON, since the body stream can't be
                        // read a second time. For a 2xx code other than 204, Retrofit's
                        // errorBody() is null, so this line throws and the outer catch reports the
                        // exception text.
                        String errBody = response.errorBody().string();
                        try {
                            JSONObject jObjError = new JSONObject(errBody);
                            // Expected shape is {"errors":{"message":"..."}}; for example,
                            // {"errors":{"message":"Invalid account"}} yields "Invalid account". A
                            // body that is JSON but lacks this path also falls back to the raw
                            // text.
                            errResponse = jObjError.getJSONObject("errors").getString("message");
                            callback.onError(errResponse + "");
                        } catch (JSONException e) {
                            callback.onError(errBody);
                        }
                    }
                } catch (Exception ex) {
                    callback.onError(ex.toString());
                }
            }
        });
    }

    public void saveBankDetails(final Callback callback, final int profile_id, final String authHeader, BankDetailsRequest detailsRequest) {
        callback.onComplete();
        // This session token and the caller's authHeader are both sent, so the request carries two
        // credentials.
        String token = "Bearer " + SessionCache.getString("Security_token", context);
        profileApi.saveBankDetails(token, profile_id, authHeader, detailsRequest).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // handleOtpVerification treats 204 as success and a 500 as an expired OTP.
                handleOtpVerification(callback, response);
            }
        });
    }

    /**
     * The string argument named nothing is passed straight through to getBankDetails.
     * handleBanksList builds the bank-to-branch map from the reply.
     */
    public void fetchBanksList(final Callback callback, String nothing) {
        callback.onComplete();
        profileApi.getBankDetails(nothing).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleBanksList(callback, response);
            }
        });
    }

    /**
     * Only 204 counts as success and yields a fixed confirmation text.
     */
    public void updateMobileNumber(final Callback callback, final int profile_id, final UpdateMobileRequest updateMobileReq, final String authHeader) {
        callback.onComplete();
        profileApi.updateMobile(profile_id, updateMobileReq, authHeader)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        callback.onError(t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        try {
                            if (response.code() == 204) {
                                callback.onSuccess("Contact No Updated Successfully");
                            } else {

                                String errResponse = "";
                                try {
                                    // Reads {"errors":{"message":...}}. Any failure here, such as
                                    // a null errorBody on a non-204 2xx code or a body that isn't
                                    // JSON, reports the exception text instead.
                                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                                    JSONObject jObjError2 = jObjError.getJSONObject("errors");
                                    errResponse = jObjError2.getString("message");
                                    Log.d("ESOS", "AddContact onError: " + jObjError);
                                    callback.onError(errResponse + "");
                                } catch (Exception e) {
                                    callback.onError(e.toString());
                                }

                            }
                        } catch (Exception ex) {

                        }
                    }
                });
    }

    public void sendMobileOtp(final Callback callback, int driverId, UpdateMobileOTPReq updateMobileOTPReq, String token) {
        callback.onComplete();
        // The caller supplies the id, the OTP payload and the token. Unlike confirmMobileUpdate,
        // no session token is added.
        profileApi.verifyMobileOtp(driverId, updateMobileOTPReq, token).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleOtpSent(callback, response);
            }
        });
    }


    /**
     * Image uploads count as successful only on 201, not the 204 expected by the other update
     * calls. The error path mirrors updateBankDetails, with the raw error body as fallback.
     */
    public void updateProfileImage(final Callback callback, final int profile_id, final UpdateDriverProfileImageReq updateDriverProfileImageReq, final String authHeader) {
        callback.onComplete();
        profileApi.uploadProfileImage(profile_id, updateDriverProfileImageReq, authHeader).enqueue(new retrofit2.Callback<Void>() {

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    Log.d("updateProfileImage", String.valueOf(response.code()));
                    // For example, a 204 reply goes to the error branch here, where errorBody() is
                    // null and the outer catch reports the exception.
                    if (response.code() == 201) {
                        callback.onSuccess("Updated Successfully");
                    } else {
                        String errResponse = "";
                        String errBody = response.errorBody().string();
                        try {
                            JSONObject jObjError = new JSONObject(errBody);
                            errResponse = jObjError.getJSONObject("errors").getString("message");
                            callback.onError(errResponse + "");
                        } catch (JSONException e) {
                            callback.onError(errBody);
                        }
                    }
                } catch (Exception ex) {
                    callback.onError(ex.toString());
                }
            }
        });
    }

    /**
     * The map goes to updateDetails unchanged, with the driver id and token taken from the
     * session. handleSimpleUpdateResult accepts only 204.
     */
    public void updateDriverDetails(final Callback<String> callback, HashMap<String, Object> data) {
        callback.onComplete();
        profileApi.updateDetails("Bearer " + SessionCache.getString("Security_token", context), data
                , Integer.parseInt(SessionCache.getString("Id", context)))
                .enqueue(new retrofit2.Callback<Void>() {


                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        handleSimpleUpdateResult(callback, response);
                    }
                });

    }

    /**
     * Reads the profile for the given id and, through handlePhone, delivers only the phone string
     * as the onSuccess value.
     */
    public void fetchPhone(final Callback callback, int driverId) {
        callback.onComplete();
        profileApi.fetchProfile("Bearer " + SessionCache.getString("Security_token", context)
                , driverId).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handlePhone(callback, response);
            }
        });
    }

    /**
     * Uses the same reply handling as fetchPasswordEnabled, but the request goes to updateProfile
     * and also carries the installed app version.
     */
    public void fetchPasswordEnabledWithVersion(final Callback callback, int driverId) {
        callback.onComplete();

        String appVersion = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    context.getPackageName(), 0);
            // The version text joins name and code with an underscore; for example, versionName
            // "2.4.1" and versionCode 57 give "2.4.1_57".
            appVersion = info.versionName + "_" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The token comes from the session while driverId comes from the caller.
        profileApi.updateProfile("Bearer " + SessionCache.getString("Security_token", context)
                , driverId, appVersion).enqueue(new retrofit2.Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handlePasswordLoginStatus(callback, response);
            }
        });
    }

    /**
     * Delivers a JSONObject with phone and isPasswordEnabled keys, built by
     * handlePasswordLoginStatus.
     */
    public void fetchPasswordEnabled(final Callback callback, int driverId) {
        callback.onComplete();
        profileApi.fetchProfile("Bearer " + SessionCache.getString("Security_token", context)
                , driverId).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handlePasswordLoginStatus(callback, response);
            }
        });
    }

    /**
     * Old and new password go to changePhone with the session token. handleSecondaryUpdateResult
     * accepts only 204.
     */
    public void changePassword(final Callback callback, int driverId, String oldPass, String newPass) {
        callback.onComplete();
        profileApi.changePhone("Bearer " + SessionCache.getString("Security_token", context), driverId, oldPass, newPass)
                .enqueue(new retrofit2.Callback<Void>() {
                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        handleSecondaryUpdateResult(callback, response);
                    }
                });
    }

    /*
     * privates
     * */
    private void handleVehicleInspection(Callback<ServiceTypeInfo> callbak, Response<JsonObject> response) {
        // Only a 200 is parsed. plate_number, service_type and service_icon from data.vehicle go
        // into serviceName, serviceId and iconUrl. status and text.title/sub_title from
        // data.inspection go into description, title and subtitle. Any missing required key
        // throws, and the catch reports the exception text.
        Log.wtf("VehicleInspectionStatus", " response code : " + response.code());
        try {
            if (response.code() == 200) {
                // A 200 with no body makes toString throw NullPointerException, which the catch
                // below turns into onError.
                Log.wtf("VehicleInspectionStatus", " response : " + response.body().toString());
                ServiceTypeInfo serviceTypeInfo = new ServiceTypeInfo();

                JSONObject objJson = new JSONObject(response.body().toString());
                objJson = objJson.getJSONObject("data");

                JSONObject vehicleJson = objJson.getJSONObject("vehicle");
                JSONObject inspectionJson = objJson.getJSONObject("inspection");
                serviceTypeInfo.setServiceName(vehicleJson.getString("plate_number"));
                serviceTypeInfo.setServiceId(vehicleJson.getString("service_type"));
                serviceTypeInfo.setIconUrl(vehicleJson.getString("service_icon"));
                serviceTypeInfo.setDescription(inspectionJson.getString("status"));
                serviceTypeInfo.setTitle(inspectionJson.getJSONObject("text").getString("title"));
                serviceTypeInfo.setSubtitle(inspectionJson.getJSONObject("text").getString("sub_title"));

                // isNull is true both for a missing key and for an explicit null, so either case
                // gives an empty options list rather than leaving options unset.
                if (!inspectionJson.isNull("reason")) {
                    JSONArray reasons = inspectionJson.getJSONArray("reason");
                    if (reasons.length() > 0) {
                        // Each reason becomes a map with exactly the keys feedback and time, kept
                        // in server order; for example, two reasons give a two-element list.
                        List<Map<String, String>> fd = new ArrayList<>();
                        for (int i = 0; i < reasons.length(); i++) {
                            Map<String, String> p = new HashMap<>();
                            JSONObject obj = reasons.getJSONObject(i);
                            p.put("feedback", obj.getString("feedback"));
                            p.put("time", obj.getString("time"));
                            fd.add(p);
                        }
                        serviceTypeInfo.setOptions(fd);
                    } else {
                        serviceTypeInfo.setOptions(new ArrayList<Map<String, String>>());
                    }
                } else {
                    serviceTypeInfo.setOptions(new ArrayList<Map<String, String>>());
                }


                // As with reasons, a missing, null or empty images array yields an empty map, so
                // attributes are always set before onSuccess.
                if (!inspectionJson.isNull("images")) {
                    JSONArray imagesArray = inspectionJson.getJSONArray("images");
                    if (imagesArray.length() > 0) {
                        HashMap<String, String> at = new HashMap<>();
                        for (int i = 0; i < imagesArray.length(); i++) {
                            // Keys are the image type, so if two images share a type the later one
                            // overwrites the earlier; for example, two "front" entries leave only
                            // the second URL.
                            at.put(imagesArray.getJSONObject(i).getString("type")
                                    , imagesArray.getJSONObject(i).getString("image"));
                        }
                        serviceTypeInfo.setAttributes(at);
                    } else {
                        serviceTypeInfo.setAttributes(new HashMap<String, String>());
                    }
                } else {
                    serviceTypeInfo.setAttributes(new HashMap<String, String>());
                }


                callbak.onSuccess(serviceTypeInfo);
            } else {
                callbak.onError("Something went wrong!");
            }
        } catch (Exception e) {
            callbak.onError(e.toString());
        }
    }

    /**
     * Calls the inherited checkTokenHeaders and processResponse with the same callback before its
     * own parsing. That parsing still runs afterwards and reports to the callback on its own.
     */
    private void handleProfile(Callback callback, Response<JsonObject> response) {

        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        try {
            ProfileResponse profileResponse = new ProfileResponse();
            if (response.code() == 200) {
                // data is read from the Gson object and converted to text. If data is absent, the
                // text "null" fails to parse and the catch reports the exception.
                JSONObject objJson = new JSONObject(response.body().get("data") + "");
                Log.d("RDGO_driver_profile", "full response: " + objJson.toString());


                // driver, vehicle and finance are all required. A missing one throws, and no
                // partial ProfileResponse is delivered.
                JSONObject driverProfile = objJson.getJSONObject("driver");
                JSONObject vehicle = objJson.getJSONObject("vehicle");
                JSONObject finance = objJson.getJSONObject("finance");
                profileResponse.setName(driverProfile.getString("name"));
                profileResponse.setContactNumber(driverProfile.getString("contact_number"));
                profileResponse.setAddress(driverProfile.getString("address"));
                profileResponse.setDob(driverProfile.getString("dob"));

                // secondary_mobile and email are optional. When absent, their setters are not
                // called and the fields keep whatever ProfileResponse starts with.
                if (driverProfile.has("secondary_mobile")) {
                    profileResponse.setSecondaryMobile(driverProfile.getString("secondary_mobile"));
                }
                if (driverProfile.has("email")) {
                    profileResponse.setEmail(driverProfile.getString("email"));
                }
                profileResponse.setRating(driverProfile.getString("rating"));
                profileResponse.setMonths(driverProfile.getInt("months"));
                profileResponse.setTrips(driverProfile.getString("trips"));
                profileResponse.setHasResubmittableDocuments(driverProfile.getBoolean("has_resubmittable_documents"));
                profileResponse.setHasSosContacts(driverProfile.getBoolean("has_sos_contacts"));


                JSONObject bio = driverProfile.getJSONObject("bio");
                profileResponse.setMotivation(bio.getString("motivation"));
                // city is read three times from the same bio object: lat and lon as doubles,
                // address as text.
                City city = new City(bio.getJSONObject("city").getDouble("lat"), bio.getJSONObject("city").getDouble("lon"), bio.getJSONObject("city").getString("address"));
                profileResponse.setCity(city);

                List<Language> languages = new ArrayList<>();
                // Each language entry needs code, an int fluency and display_name. The list keeps
                // server order and is empty when the array is empty.
                for (int i = 0; i < bio.getJSONArray("languages").length(); i++) {

                    Language language = new Language(bio.getJSONArray("languages").getJSONObject(i).getString("code"), bio.getJSONArray("languages").getJSONObject(i).getInt("fluency"), bio.getJSONArray("languages").getJSONObject(i).getString("display_name"));
                    languages.add(language);
                }

                profileResponse.setLanguages(languages);

                profileResponse.setPlateNumber(vehicle.getString("plate_number"));
                profileResponse.setMake(vehicle.getString("make"));
                profileResponse.setModel(vehicle.getString("model"));
                profileResponse.setYearOfManufacture(vehicle.getString("year_of_manufacture"));

                profileResponse.setBank(finance.getString("bank"));
                profileResponse.setBranch(finance.getString("branch"));
                profileResponse.setAccountNumber(finance.getString("account_number"));
                profileResponse.setHolderName(finance.getString("account_holder"));
                // The profile_picture_update block is optional as a whole, but when present all
                // five of its keys are required.
                if (objJson.has("profile_picture_update")) {
                    JSONObject profile_picture_update = objJson.getJSONObject("profile_picture_update");
                    profileResponse.setStatus(profile_picture_update.getString("status"));
                    profileResponse.setStatusAlert(profile_picture_update.getString("status_alert"));
                    profileResponse.setEligibility(profile_picture_update.getBoolean("eligibility"));
                    profileResponse.setEligibiltyAlert(profile_picture_update.getString("eligibility_alert"));
                    profileResponse.setProfilePictureUpdateImage(profile_picture_update.getString("image"));
                }
                callback.onSuccess(profileResponse);
            } else {

                // Non-200 replies are expected to carry {"errors":{"message":...}}. A null error
                // body or a different shape ends in the catch with the exception text.
                JSONObject jObjError = new JSONObject(response.errorBody().string());
                JSONObject errorObj = jObjError.getJSONObject("errors");
                Log.d("ESOS", "AddContact onError: " + jObjError);
                callback.onError(errorObj.getString("message"));
            }
        } catch (Exception ex) {
            callback.onError(ex.toString());
        }
    }

    private void handleOtpSent(Callback callback, Response<Void> response) {
        try {
            if (response.code() == 204) {
                callback.onSuccess("OTP SENT!");
            } else {
                callback.onSuccess("OTP failed to generate!");
            }
        } catch (Exception e) {
            Log.wtf("JSON Exception :", e.toString());
        }
    }

    /**
     * Runs the inherited checks, then on a 200 passes data.phone as a String. Any other status is
     * reported as the bare status code, for example "404".
     */
    private void handlePhone(Callback callback, Response<JsonObject> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);
        try {
            if (response.code() == 200) {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                JSONObject objJson = new JSONObject(response.body().toString());
                objJson = objJson.getJSONObject("data");

                // the flag must be present even though only the phone is returned
                objJson.getBoolean("isPasswordLoginEnabled");
                callback.onSuccess(objJson.getString("phone"));
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Builds a fresh org.json object holding data.phone and data.isPasswordLoginEnabled, so
     * callers read the result through the keys phone and isPasswordEnabled; the second key differs
     * from the server's name.
     */
    private void handlePasswordLoginStatus(Callback callback, Response<JsonObject> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);
        try {

            if (response.code() == 200) {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                JSONObject objJson = new JSONObject(response.body().toString());
                objJson = objJson.getJSONObject("data");

                // org.json's getBoolean also accepts the strings "true" and "false". Any other
                // value or a missing key throws, and the catch reports it.
                Boolean is_password_enabled = objJson.getBoolean("isPasswordLoginEnabled");
                JSONObject response_object = new JSONObject();
                response_object.put("phone", objJson.getString("phone"));
                response_object.put("isPasswordEnabled", is_password_enabled);

                callback.onSuccess(response_object);
            } else {
                // For example, a 401 reply is reported as the text "401".
                callback.onError(response.code() + "");
            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * No inherited checks run here. Only a 200 is parsed, and every other status gets the fixed
     * message.
     */
    private void handleDriverDocuments(Callback<List<List<DriverDocument>>> callback, Response<JsonObject> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                JSONObject objJson = new JSONObject(response.body().toString());
                objJson = objJson.getJSONObject("data");
                // isNull also covers missing keys, so both arrays must be present and non-null. If
                // either is absent, the whole result is refused rather than returning one list.
                if (objJson.isNull("personal") || objJson.isNull("vehicle")) {
                    callback.onError("Something went wrong");
                    return;
                }
                // The order of these two adds fixes the output: index 0 holds personal documents
                // and index 1 holds vehicle documents.
                List<JSONArray> items = new ArrayList<>();

                items.add(objJson.getJSONArray("personal"));
                items.add(objJson.getJSONArray("vehicle"));

                List<List<DriverDocument>> outPut = new ArrayList<>();

                for (JSONArray item : items) {
                    List<DriverDocument> categories = new ArrayList<>();
                    for (int i = 0; i < item.length(); i++) {
                        JSONObject categoryJson = item.getJSONObject(i);

                        // These three lists are parallel: position j in each comes from the same
                        // entry of required.images, so they always share length and order.
                        List<String> imageKeys = new ArrayList<>();
                        List<String> imageNames = new ArrayList<>();
                        List<String> imageUrls = new ArrayList<>();

                        // Every document entry must have a required object with an images array,
                        // even an empty one. Otherwise the exception text goes to onError and no
                        // lists are delivered.
                        JSONObject requirementJson = categoryJson.getJSONObject("required");
                        JSONArray images = requirementJson.getJSONArray("images");
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject requirejsonJson = images.getJSONObject(j);
                            imageKeys.add(requirejsonJson.getString("type"));
                            imageNames.add(requirejsonJson.getString("name"));
                            imageUrls.add(requirejsonJson.getString("image"));
                        }

                        // Each of the eight keys read here uses a strict getter, so a missing key
                        // in any single document fails the whole call.
                        DriverDocument category = new DriverDocument(
                                categoryJson.getString("document_type")
                                , categoryJson.getString("document_name")
                                , categoryJson.getString("status")
                                , categoryJson.getString("description")
                                , imageKeys
                                , imageNames
                                , categoryJson.getBoolean("is_expired")
                                , categoryJson.getBoolean("is_to_be_expired")
                                , categoryJson.getString("reference_id")
                                , imageUrls
                                , categoryJson.getString("expiration_date")
                        );


                        categories.add(category);
                    }
                    outPut.add(categories);
                }


                callback.onSuccess(outPut);

            } catch (Exception ex) {
                callback.onError(ex.toString());
            }
        } else {
            callback.onError("Something went wrong");
        }
    }

    /**
     * Used by saveBankDetails. A 204 is success and a 500 maps to a fixed expired-OTP message.
     * Other codes use errors.message, or the bare status code if that can't be read.
     */
    private void handleOtpVerification(Callback callback, Response<Void> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else if (response.code() == 500) {
                callback.onError("Your OTP validity period has been expired, Click on Resend OTP to receive a new OTP to continue");
            } else {
                String errResponse = "";
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    errResponse = jObjError.getJSONObject("errors").getString("message");
                    callback.onError(errResponse);
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }

            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Same status mapping as handleOtpVerification, used for confirmMobileUpdate.
     */
    private void handleMobileOtpVerification(Callback callback, Response<Void> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else if (response.code() == 500) {
                callback.onError("Your OTP validity period has been expired, Click on Resend OTP to receive a new OTP to continue");
            } else {
                String errResponse = "";
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    errResponse = jObjError.getJSONObject("errors").getString("message");
                    callback.onError(errResponse);
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }

            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }


    /**
     * Used by changePassword. Only 204 is success, and there is no special case for 500, so a 500
     * reply is reported through errors.message or the status code like any other error.
     */
    private void handleSecondaryUpdateResult(Callback callback, Response<Void> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else {
                String errResponse = "";
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    errResponse = jObjError.getJSONObject("errors").getString("message");
                    callback.onError(errResponse);
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }

            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Typed to Callback<String> for updateDriverDetails; otherwise it uses the same status mapping
     * as handleSecondaryUpdateResult.
     */
    private void handleSimpleUpdateResult(Callback<String> callback, Response<Void> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        try {
            if (response.code() == 204) {
                callback.onSuccess("success");
            } else {
                String errResponse = "";
                try {
                    JSONObject jObjError = new JSONObject(response.errorBody().string());
                    errResponse = jObjError.getJSONObject("errors").getString("message");
                    callback.onError(errResponse);
                } catch (Exception e) {
                    callback.onError(response.code() + "");
                }

            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * On a 200, data.is_changed as a boolean and data.months as an int become an
     * EligibilityStatus. Other statuses report the bare code.
     */
    private void handleEligibilityStatus(Callback<EligibilityStatus> callback, Response<JsonObject> response) {
        Log.wtf("ProfileDomain", " response code : " + response.code());
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        try {
            if (response.code() == 200) {
                Log.wtf("ProfileDomain", " response : " + response.body().toString());
                JSONObject objJson = new JSONObject(response.body().toString());
                objJson = objJson.getJSONObject("data");
                EligibilityStatus out = new EligibilityStatus(objJson.getBoolean("is_changed")
                        , objJson.getInt("months"));

                callback.onSuccess(out);
            } else {
                callback.onError(response.code() + "");
            }
        } catch (Exception ex) {
            Log.d("ok ex error", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }

    /**
     * Turns data.banks (a list of names) and data.branches (bank name to branch array) into an
     * ordered name list plus a bank-to-branches map.
     */
    private void handleBanksList(Callback callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);

        try {
            BanksListReponse banksListReponse = new BanksListReponse();
            HashMap<String, List<String>> hashMap = new HashMap<>();
            if (response.code() == 200) {

                JSONObject objJson = new JSONObject(response.body().get("data") + "");
                Log.d("BanksListResponse", "full response: " + objJson.toString());
                JSONArray banks = objJson.getJSONArray("banks");
                ArrayList<String> bankNames = new ArrayList<>();

                // Bank order follows the banks array and each bank gets a map entry; for example,
                // banks ["A","B"] with branches {"A":["X","Y"]} gives A→[X,Y] and B→[].
                for (int i = 0; i < banks.length(); i++) {
                    Log.d("BanksListResponse", banks.getString(i) + "");
                    bankNames.add(banks.getString(i));
                    // branches itself must exist, even as an empty object, or the whole call
                    // fails. A bank missing from it gets an empty list rather than no entry.
                    if (objJson.getJSONObject("branches").has(banks.getString(i))) {
                        JSONArray branches = objJson.getJSONObject("branches").getJSONArray(banks.getString(i));
                        List<String> branceNames = new ArrayList<>();
                        for (int j = 0; j < branches.length(); j++) {
                            branceNames.add(branches.getString(j));
                        }

                        // A bank name listed twice appears twice in the name list but once in the
                        // map, because the second put replaces the first with the same data.
                        hashMap.put(banks.getString(i), branceNames);
                    } else {
                        hashMap.put(banks.getString(i), new ArrayList<String>());
                    }
                }
                banksListReponse.setBankNamesList(bankNames);
                banksListReponse.setBanksHashMap(hashMap);
                Log.d("BanksListResponse", banksListReponse.getBanksHashMap().size() + "");
                callback.onSuccess(banksListReponse);
            } else {
                // Non-200 replies pass the raw error body text. If errorBody is null, the
                // exception text is sent instead by the catch.
                callback.onError(response.errorBody().string());
            }
        } catch (Exception ex) {
            Log.d("BanksListResponse", "" + ex.toString());
            callback.onError(ex.toString());
        }
    }
}
