/*
 * Wraps the network calls of a driver self-registration flow. Each public method builds the
 * request data, queues an asynchronous Retrofit call through a SelfRegisterService, and passes the
 * HTTP reply to a private handler that parses the body and reports to the caller's Callback. Every
 * public method except uploadDocument calls onComplete before queuing, so onComplete always
 * reaches the callback ahead of any onSuccess or onError. Handlers that read a body convert the
 * Gson JsonObject into an org.json JSONObject and treat only status 200 as success. Parsing
 * exceptions are caught and passed on through onError with the exception's text. The service
 * instance and the Context used to read the cached SR_REF_ID value are the only state shared
 * across calls.
 */
package app.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.analytics.AppConstants;
import app.callback.Callback;
import app.data.referral.ReferralInfo;
import com.google.gson.JsonObject;
import app.network.SelfRegisterService;
import app.prefs.SessionCache;
import com.google.firebase.iid.FirebaseInstanceId;
import retrofit2.Call;
import retrofit2.Response;
import response.CountriesResponse;
import tripdata.LanguageFluency;
import tripdata.ServiceInfo;
import tripdata.TripDetails;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseApiHandler. The OTP-verification and driver-info handlers call its processResponse
 * before they do their own parsing.
 */
public class SelfRegisterRepository extends BaseApiHandler {

    /**
     * Produces the Retrofit Call objects for every request method. It is created once in the
     * constructor and reused for the lifetime of the repository.
     */
    private SelfRegisterService repository;
    /**
     * Read only by fetchOnboardingData and fetchMessages, which use it to look up the cached
     * SR_REF_ID value through SessionCache.
     */
    private Context context;

    public SelfRegisterRepository(Context context) {
        this.context = context;
        repository = new SelfRegisterService();
    }

    /**
     * Sends the given field map as a driver-info update. On a transport failure the callback gets
     * the Throwable's own message rather than the fixed text the other methods use. An HTTP reply
     * goes to handleUpdateDriverInfoResponse, which turns data.reference_id into a string.
     */
    public void updateDriverInfo(final Callback<String> callback, HashMap<String,Object> map) {
        // Called synchronously before the request is queued, so the callback receives it before
        // any network result. The other request methods follow the same ordering, except
        // uploadDocument.
        callback.onComplete();
        repository.updateDriverInfo(map).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("SelfRegister","updatedriverinfocode " + t.getStackTrace());
                callback.onError(t.getMessage());
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleUpdateDriverInfoResponse(callback, response);
            }
        });
    }

    /**
     * Maps the referral-check reply. A 200 reply yields a two-element array, 401 and 400 each give
     * their own fixed message, and any other status gives the generic error. A 200 reply with a
     * missing data object or a missing field throws JSONException, which is reported through
     * onError.
     */
    private void handleReferralResponse(Callback<String[] > callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "validate referral" + response.code());
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.i("SelfRegister","" + response.body().toString());
                JSONObject data = jsonObject.getJSONObject("data");
                // Both ids are read with getInt, which throws if a key is absent or not numeric. A
                // reply missing either one therefore fails the whole call, even though only the
                // code and name reach the callback.
                int driverId = data.getInt("driver_id");
                int referenceId = data.getInt("reference_id");
                String referralCode = data.getString("referral_code");
                String name = data.getString("inviter_name");

                // Order is fixed: index 0 is referral_code and index 1 is inviter_name. Callers
                // read the array by position.
                callback.onSuccess(new String[]{referralCode, name});
            } else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                callback.onError("Invalid referral code");
            } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                callback.onError("Invalid input");
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Unlike the other request methods, this one does not call onComplete. It returns the queued
     * Call so the caller can keep a handle to it, for example to cancel the upload. A 200 reply
     * resolves to data.image_url. Both transport failures and non-200 statuses produce the same
     * generic message.
     */
    public Call uploadDocument(final Callback<String> callback, HashMap<String, String> map) {
        Call<JsonObject> req = repository.uploadSingleImage(map);
        req.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleUploadDocResponse(callback, response);
            }
        });
        return req;
    }

    /**
     * Sends the given map for referral validation and hands any HTTP reply to
     * handleReferralResponse. Transport failures produce the generic message.
     */
    public void validateReferral(final Callback<String[] > callback, HashMap<String, Object> map) {
        callback.onComplete();
        repository.validateReferral(map).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleReferralResponse(callback, response);
            }
        });
    }

    /**
     * The body map carries phone, country_code and otp. The device type and the current Firebase
     * instance token go to the service as separate arguments. On success the callback receives a
     * map holding referenceId and lastStage.
     */
    public void verifyOtp(final Callback<HashMap<String,Integer>> callback, String mobileNo, String countryCode, String otp) {
        callback.onComplete();
        HashMap<String,Object> map = new HashMap<>();
        map.put("phone",mobileNo);
        map.put("country_code",countryCode);
        map.put("otp",otp);
        // Defaults to 1 and becomes 3 only when the trimmed manufacturer string exactly equals
        // AppConstants.deviceBrand. String.equals is case-sensitive, so a manufacturer reported
        // with different capitalisation keeps type 1.
        int deviceType = 1;
        if(Build.MANUFACTURER.trim().equals(AppConstants.deviceBrand)){
            deviceType = 3;
        }
        String fcmToken = FirebaseInstanceId.getInstance().getToken();
        repository.verifyOtp(deviceType,fcmToken,map).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleVerifyOtpResponse(callback, response);
            }
        });
    }

    /**
     * The reply is first given to the base class's processResponse and then parsed here. For a
     * non-200 status this method only logs the code and calls neither onSuccess nor onError, so
     * nothing further is reported from here in that case. A 200 reply missing data, reference_id
     * or last_stage goes to onError.
     */
    private void handleVerifyOtpResponse(Callback callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "verify otp" + response.code());
        super.processResponse(callback, response);
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());

                JSONObject data = jsonObject.getJSONObject("data");
                int referenceId = data.getInt("reference_id");
                int lastStage = data.getInt("last_stage");
                //take stage number
                HashMap<String,Integer> result = new HashMap<String,Integer>();
                result.put("referenceId",referenceId);
                result.put("lastStage",lastStage);
                callback.onSuccess(result);
            } else {
                Log.i("SelfRegister","" + response.code());
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Sends phone and country_code to request an OTP. The reply type is Void, so the handler
     * decides only by status code.
     */
    public void generateOtp(Callback callback,String mobile,String countryCode){
        callback.onComplete();
        HashMap<String,Object> map = new HashMap<>();
        map.put("phone",mobile);
        map.put("country_code",countryCode);
        repository.generateOtp(map).enqueue(new retrofit2.Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                handleGenerateOtpResponse(callback, response);
            }
        });
    }

    /**
     * Status 200 yields the fixed string "OTP generated" and 400 yields "Invalid input". Every
     * other status, including other 2xx codes, yields the generic error.
     */
    private void handleGenerateOtpResponse(Callback callback, Response<Void> response) {
        Log.d("SelfRegister", "generate otp" + response.code());
        try {
            if (response.code() == 200) {
                callback.onSuccess("OTP generated");
            } else if (response.code() == HttpURLConnection.HTTP_BAD_REQUEST) {
                callback.onError("Invalid input");
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Queries the service-area endpoint with the location, the cached reference id and the
     * requested document names. From the reply, handleOnboardingResponse builds a
     * CountriesResponse.
     */
    public void fetchOnboardingData(Callback callback, double latitude, double longitude, String [] documents){
        callback.onComplete();
        // The reference id stays 0 when SR_REF_ID is cached as an empty string. A non-numeric
        // cached value makes parseInt throw NumberFormatException out of this method
        // synchronously, after onComplete but before any request is queued.
        int referenceId = 0;
        if(!SessionCache.getString("SR_REF_ID",context).isEmpty()){
            referenceId = Integer.parseInt(SessionCache.getString("SR_REF_ID",context));
        }
        repository.checkServiceArea(latitude,longitude,referenceId,documents).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.d("START_ERROR", " " + t.toString());
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleOnboardingResponse(callback, response);
            }
        });
    }

    /**
     * Merges the statuses of two document sides into one. If the first side is "Rejected", the
     * result is "Rejected". If the first side is "Approved", the result is the second side's
     * status unchanged. Otherwise the result is "Pending" when the second side is "Pending" or
     * "Approved", and "Rejected" for anything else. Examples: ("Approved", "Pending") gives
     * "Pending", and ("Pending", "Rejected") gives "Rejected".
     */
    private String combineDocumentStatus(String status1, String status2){
        if(status1.equals("Rejected"))
            return "Rejected";

        if(status1.equals("Approved"))
            return status2;

        // Any first value other than Rejected or Approved reaches this point, not only "Pending".
        // For example, ("Missing", "Approved") also gives "Pending".
        if(status2.equals("Pending") || status2.equals("Approved"))
            return "Pending";

        return "Rejected";
    }

    /**
     * Builds a CountriesResponse from the onboarding reply. Each top-level section of data is
     * optional and is skipped when it is absent or JSON null. Within a section that is present,
     * most inner keys are mandatory: one missing key throws JSONException, the whole parse is
     * abandoned, and onError gets the exception text with no partial result. A non-200 status
     * reaches onError as the bare code, for example "503".
     */
    private void handleOnboardingResponse(Callback<CountriesResponse> callback, Response<JsonObject> response) {

        Log.i("SelfRegister", "response code : " + response.code());
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.i("SelfRegister","" + response.body().toString());
                JSONObject data = jsonObject.getJSONObject("data");
                CountriesResponse mdata = new CountriesResponse();
                // Languages and countries are passed to CountriesResponse as raw JSONArray objects
                // without element conversion.
                if(data.has("languages") && !data.isNull("languages")) {
                    JSONArray languagesLst = data.getJSONArray("languages");
                    mdata.setLanguages(languagesLst);
                }
                if(data.has("countries") && !data.isNull("countries")){
                    JSONArray countries = data.getJSONArray("countries");
                    mdata.setCountries(countries);
                }
                if(data.has("required_documents") && !data.isNull("required_documents")){

                    ArrayList<ServiceInfo> setLst = new ArrayList<>();

                    JSONArray setJsonLst = data.getJSONArray("required_documents");
                    for(int itr = 0 ; itr < setJsonLst.length() ; itr++){

                        JSONObject sitm = setJsonLst.getJSONObject(itr);
                        // Every required_documents entry must carry name, description, required
                        // and owner_only. If one entry lacks any of them, the entire onboarding
                        // parse fails.
                        ServiceInfo stm = new ServiceInfo(sitm.getString("name"),sitm.getString("description"),sitm.getBoolean("required"),sitm.getBoolean("owner_only"));
                        setLst.add(stm);
                    }
                    mdata.setRequiredDocuments(setLst);
                }

                if(data.has("services") && !data.isNull("services")){

                    JSONObject services = data.getJSONObject("services");

                    ArrayList<TripDetails> vehicleLst = new ArrayList<>();

                    // Once services is present, both its vehicles array and its groups array are
                    // required.
                    JSONArray vehicles = services.getJSONArray("vehicles");

                    for(int itr = 0 ; itr < vehicles.length() ; itr++){
                        JSONObject sitm = vehicles.getJSONObject(itr);

                        JSONArray groupIds = sitm.getJSONArray("group_ids");

                        // Group ids are copied into an int array in the order the server sent
                        // them.
                        int [] groupIdLst = new int[groupIds.length()];

                        for(int titr = 0 ; titr < groupIds.length() ; titr++) {
                            groupIdLst[titr] = groupIds.getInt(titr);
                        }
                        List<String> countriesLst = new ArrayList<String>();
                        // A vehicle's countries list is optional. It stays empty when the key is
                        // absent or null.
                        if(sitm.has("countries") && !sitm.isNull("countries")){
                            JSONArray countArr = sitm.getJSONArray("countries");
                            for(int ititr = 0 ; ititr < countArr.length() ; ititr++){
                                countriesLst.add(countArr.getString(ititr));
                            }
                        }


                            // TripDetails receives id, label, image_url, the group id array,
                            // default_group and the country list, in that order. All keys except
                            // countries must be present.
                            TripDetails stm = new TripDetails(sitm.getInt("id"),sitm.getString("label"),sitm.getString("image_url"),groupIdLst,sitm.getInt("default_group"), countriesLst);
                            vehicleLst.add(stm);
                    }
                    mdata.setVehicles(vehicleLst);
                    // Logging only. This loop reads back each built TripDetails and does not
                    // change mdata.
                    for(TripDetails dummy : vehicleLst){
                        Log.i("SelfRegister","setting vehicle lst : " + dummy.getStartAddress());
                        int [] dum = dummy.getStopIndexes();
                        for(int lt : dum) {
                            Log.i("SelfRegister","setting vehicle lst : " + lt);
                        }
                    }

                    // Maps each group id to its label. If two groups share an id, the later entry
                    // wins: groups [{id 2, label A}, {id 2, label B}] produce {2: B}.
                    HashMap<Integer,String> setLst = new HashMap<>();

                    JSONArray setJsonLst = services.getJSONArray("groups");
                    for(int itr = 0 ; itr < setJsonLst.length() ; itr++){
                        JSONObject sitm = setJsonLst.getJSONObject(itr);
                        setLst.put(sitm.getInt("id"),sitm.getString("label"));
                    }
                    mdata.setVehicleGroups(setLst);
                }

                if(data.has("supporting_vehicles") && !data.isNull("supporting_vehicles")){
                    JSONObject supportingVehicles = data.getJSONObject("supporting_vehicles");
                    // Maps each make to its list of model names. A make that appears twice keeps
                    // only the later list. Once supporting_vehicles is present,
                    // years_of_manufacture and colours are also required.
                    JSONArray makesModels = supportingVehicles.getJSONArray("makes_models");
                    HashMap<String,ArrayList<String>> makesModelsLst = new HashMap<>();
                    for(int itr = 0 ; itr < makesModels.length() ; itr++){
                        JSONObject model = makesModels.getJSONObject(itr);
                        JSONArray models = model.getJSONArray("models");
                        ArrayList<String> modelsLst = new ArrayList<>();
                        for(int titr = 0 ; titr < models.length() ; titr++){
                            modelsLst.add(models.getString(titr));
                        }
                        makesModelsLst.put(model.getString("make"),modelsLst);
                    }
                    mdata.setMakesModels(makesModelsLst);

                    JSONArray years = supportingVehicles.getJSONArray("years_of_manufacture");
                    ArrayList<Integer> yearLst = new ArrayList<>();
                    for(int itr = 0 ; itr < years.length() ; itr++){
                        yearLst.add(years.getInt(itr));
                    }
                    mdata.setManufactureYears(yearLst);
                    JSONArray colours = supportingVehicles.getJSONArray("colours");
                    ArrayList<String> coloursLst = new ArrayList<>();
                    for(int itr = 0 ; itr < colours.length() ; itr++){
                        coloursLst.add(colours.getString(itr));
                    }
                    mdata.setColours(coloursLst);
                }

                // Translates the server's per-document statuses into DC_ keys. Documents shown as
                // two sides are merged with combineDocumentStatus.
                if(data.has("documents_status") && !data.isNull("documents_status")){


                    HashMap<String,String> docStatusLst = new HashMap<>();

                    JSONObject docs = data.getJSONObject("documents_status");

                    if(docs.has("personal_document") && ! docs.isNull("personal_document")) {
                        JSONObject pdst = docs.getJSONObject("personal_document");
                        // When personal_document is present, Profile, both driving-license sides,
                        // Revenue License and Insurance are required. The NIC sides, Driver
                        // Billing Proof, Vehicle Registration and Affidavit are optional, and each
                        // absent one leaves its DC_ key out of the map.
                        docStatusLst.put("DC_DRIVER_PROFILE", pdst.getString("Profile"));
                        String drivingLicenseFront = pdst.getString("Driving License - Front");
                        String drivingLicenseBack = pdst.getString("Driving License - Back");
                        try {
                            docStatusLst.put("DC_DRIVER_LICENSE", combineDocumentStatus(drivingLicenseFront, drivingLicenseBack));
                            // NIC handling: with both sides present, the merged status is used.
                            // With one side present, that side's status is used as is. With
                            // neither side present, no DC_NIC entry is made.
                            if(pdst.has("NIC -Front") && pdst.has("NIC -Back"))
                                docStatusLst.put("DC_NIC", combineDocumentStatus(pdst.getString("NIC -Front"), pdst.getString("NIC -Back")));
                            else if(pdst.has("NIC -Front"))
                                docStatusLst.put("DC_NIC", pdst.getString("NIC -Front"));
                            else if(pdst.has("NIC -Back"))
                                docStatusLst.put("DC_NIC", pdst.getString("NIC -Back"));

                            if(pdst.has("Driver Billing Proof"))
                                docStatusLst.put("DC_DRIVER_BILLING_PROOF", pdst.getString("Driver Billing Proof"));

                            docStatusLst.put("DC_REVENUE_LICENSE", pdst.getString("Revenue License"));
                            docStatusLst.put("DC_INSURANCE", pdst.getString("Insurance"));
                            if(pdst.has("Vehicle Registration"))
                                docStatusLst.put("DC_VEHICLE_REGISTRATION", pdst.getString("Vehicle Registration"));

                            if(pdst.has("Affidavit"))
                                docStatusLst.put("DC_AFFIDAVIT", pdst.getString("Affidavit"));

                        } catch (Exception e) {
                            throw e;
                        }
                    }

                    try {
                        if(docs.has("vehicle_details") && !docs.isNull("vehicle_details")) {
                            JSONObject vhst = docs.getJSONObject("vehicle_details");
                            // The three vehicle photos are merged pairwise, front with side and
                            // then the result with inside. Example: Approved, Pending and Approved
                            // give Pending at the inner step, and Pending with Approved stays
                            // Pending.
                            docStatusLst.put("DC_VEHICLE", combineDocumentStatus(combineDocumentStatus(vhst.getString("Photo - Front"), vhst.getString("Photo - Side")), vhst.getString("Photo - Inside")));
                        }

                        if(docs.has("vehicle_owner_details") && ! docs.isNull("vehicle_owner_details")) {
                            JSONObject vodst = docs.getJSONObject("vehicle_owner_details");
                            // Owner NIC follows the same rule as the driver NIC: both sides are
                            // merged, a single side is used directly, and neither side leaves
                            // DC_OWNER_NIC unset.
                            if(vodst.has("NIC_Owner -Front") && vodst.has("NIC_Owner -Back")){
                                docStatusLst.put("DC_OWNER_NIC", combineDocumentStatus(vodst.getString("NIC_Owner -Front"), vodst.getString("NIC_Owner -Back")));
                            }else if(vodst.has("NIC_Owner -Front")){
                                docStatusLst.put("DC_OWNER_NIC", vodst.getString("NIC_Owner -Front"));
                            }else if(vodst.has("NIC_Owner -Back")){
                                docStatusLst.put("DC_OWNER_NIC", vodst.getString("NIC_Owner -Back"));
                            }
                            if(vodst.has("NOC Letter"))
                                docStatusLst.put("DC_NOC_LETTER", vodst.getString("NOC Letter"));
                        }
                        // Stored whenever documents_status is present, even if some of its
                        // sub-objects were absent. Only the keys that were found appear in the
                        // map.
                        mdata.setDocumentStatuses(docStatusLst);
                    }catch (Exception e){
                        throw e;
                    }
                }

                if(data.has("additional_information") && !data.isNull("additional_information")){
                    JSONObject aData = data.getJSONObject("additional_information");
                    ArrayList<LanguageFluency> fluencyLst = new ArrayList<>();
                    // Each fluency entry needs code and name. The third argument is the entry's
                    // position in the array, so the first language gets 0.
                    JSONArray languages = aData.getJSONArray("language_fluency");
                    for(int itr = 0 ; itr < languages.length() ; itr++){
                        JSONObject language = languages.getJSONObject(itr);
                        fluencyLst.add(new LanguageFluency(language.getString("code"),language.getString("name"),itr));
                    }
                    mdata.setLanguageFluency(fluencyLst);

                    // Questions are read by position: index 0 supplies the education answers and
                    // index 1 the experience answers. An array with fewer than two entries throws
                    // JSONException, which ends in onError.
                    JSONArray questions = aData.getJSONArray("questions");
                    JSONArray eduArray = questions.getJSONObject(0).getJSONArray("answers");
                    JSONArray expArray = questions.getJSONObject(1).getJSONArray("answers");

                    ArrayList<String> eduLst = new ArrayList<>();
                    ArrayList<String> expLst = new ArrayList<>();

                    for(int itr = 0 ; itr < eduArray.length() ; itr++){
                        eduLst.add(eduArray.getString(itr));
                    }

                    for(int itr = 0 ; itr < expArray.length() ; itr++){
                        expLst.add(expArray.getString(itr));
                    }

                    mdata.setEducationAnswers(eduLst);
                    mdata.setExperienceAnswers(expLst);

                    // survey_link is optional and is left unset on mdata when the key is absent.
                    if(aData.has("survey_link"))
                        mdata.setSurveyLink(aData.getString("survey_link"));
                }

                // Reached only after every present section has parsed without an exception, so the
                // callback never sees a partly filled result.
                callback.onSuccess(mdata);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Uses the same SR_REF_ID fallback as fetchOnboardingData. The id is 0 when the cached value
     * is empty, and a non-numeric value throws before the request is queued. The keys array is
     * sent as given.
     */
    public void fetchMessages(Callback<Map<String,String>> callback, String [] keys){
        callback.onComplete();
        int referenceId = 0;
        if(!SessionCache.getString("SR_REF_ID", context).isEmpty()){
            referenceId = Integer.parseInt(SessionCache.getString("SR_REF_ID", context));
        }
        repository.fetchDocuments(referenceId,keys).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleMessagingResponse(callback, response);
            }
        });
    }

    /**
     * Flattens the reply into one string map. first_name is stored first, then each message's key
     * and value. Because the message entries are written later, a message whose key is
     * "first_name" overwrites the name, and a repeated key keeps its last value.
     */
    private void handleMessagingResponse(Callback<Map<String,String>> callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "messaging" + response.code());
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.i("SelfRegister","" + response.body().toString());
                JSONObject data = jsonObject.getJSONObject("data");
                Map<String,String> mdata = new HashMap<>();
                mdata.put("first_name",data.getString("first_name"));
                JSONArray stages = data.getJSONArray("messages");
                for(int itr = 0 ; itr < stages.length() ; itr++){
                    JSONObject stage = stages.getJSONObject(itr);
                    mdata.put(stage.getString("key"),stage.getString("value"));
                }
                callback.onSuccess(mdata);
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }


    // Get Referral lst

    public void fetchReferrals(Callback<ArrayList<ReferralInfo>> callback, String mobileNo){
        // Requests the referral entries linked to a mobile number and hands any HTTP reply to
        // handleReferralListResponse. Transport failures produce the generic message.
        callback.onComplete();
        repository.getReferralInfo(mobileNo).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleReferralListResponse(callback, response);
            }
        });
    }

    /**
     * Here data is a JSON array rather than an object. Each element must carry inviter_name and
     * referral_code. An empty array still succeeds, with an empty list. A non-200 status reaches
     * onError as the bare code.
     */
    private void handleReferralListResponse(Callback<ArrayList<ReferralInfo>> callback, Response<JsonObject> response) {
        Log.i("SelfRegister", "get referral response code : " + response.code());
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.i("SelfRegister","" + response.body().toString());
                ArrayList<ReferralInfo> antiLst = new ArrayList<>();
                JSONArray data = jsonObject.getJSONArray("data");
                for(int itr = 0 ; itr < data.length() ; itr++){
                    JSONObject dum = data.getJSONObject(itr);
                    String name = dum.getString("inviter_name");
                    String referralCode = dum.getString("referral_code");
                    // ReferralInfo takes the name first and the code second, the opposite order
                    // from the array that handleReferralResponse produces.
                    antiLst.add(new ReferralInfo(name,referralCode));
                }
                callback.onSuccess(antiLst);
            } else {
                callback.onError("" + response.code());
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }


    /**
     * Works like handleVerifyOtpResponse: processResponse runs first, and a non-200 status is only
     * logged here. On 200, data.reference_id becomes a decimal string, so 57 is reported as "57".
     */
    private void handleUpdateDriverInfoResponse(Callback callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "processupdatedriverinfocode "+ response.code());
        super.processResponse(callback, response);
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.i("SelfRegister","" + response.body().toString());
                JSONObject data = jsonObject.getJSONObject("data");
                int referenceId = data.getInt("reference_id");
                callback.onSuccess("" + referenceId);
            } else {
                Log.i("SelfRegister","" + response.code());
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * Sends the given credential map. A 200 reply resolves to data.company_id as a decimal string,
     * so 12 becomes "12". Status 422 yields "invalid", and every other status yields the generic
     * error.
     */
    public void loginAgent(Callback<String> callback, HashMap<String,String> map){
        callback.onComplete();
        repository.loginAgent(map).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleLoginAgentResponse(callback, response);
            }
        });
    }

    private void handleLoginAgentResponse(Callback<String> callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "login agent" + response.code());
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.i("SelfRegister","" + response.body().toString());
                JSONObject data = jsonObject.getJSONObject("data");
                // fetching company id
                callback.onSuccess(Integer.toString(data.getInt("company_id")));
            }  else if(response.code() == 422){
                callback.onError("invalid");
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }

    /**
     * A 200 reply resolves to data.image_url. A 200 body missing data or image_url goes to onError
     * with the JSONException text, and any other status gives the generic message.
     */
    private void handleUploadDocResponse(Callback<String> callback, Response<JsonObject> response) {
        Log.d("SelfRegister", "upload doc" + response.code());
        try {
            if (response.code() == 200) {
                JSONObject jsonObject = new JSONObject(response.body().toString());
                Log.i("SelfRegister","" + response.body().toString());
                JSONObject data = jsonObject.getJSONObject("data");
                callback.onSuccess(data.getString("image_url"));
            } else {
                callback.onError("Something went wrong");
            }
        } catch (Exception e) {
            Log.d("SelfRegister", "" + e.toString());
            callback.onError(e.toString());
        }
    }
}
