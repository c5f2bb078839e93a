/*
 * Fetches a driver's loyalty tier, the tier catalogue with progress, and the programme terms,
 * turning each JSON reply into a tiers model delivered through a typed callback. Each public
 * method calls onComplete first, builds its request from the security token cached in SessionCache
 * (plus the driver Id for the tier and about-info requests), and enqueues it. Only a status of 200
 * is parsed, starting from the data object, with org.json. Parsing errors, including missing keys
 * and short arrays, are caught and reported through onError with the exception's toString.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.callback.Callback;
import com.google.gson.JsonObject;
import app.model.Benefit;
import app.model.ItemInfo;
import app.network.LoyaltyApi;
import app.prefs.SessionCache;
import retrofit2.Call;
import retrofit2.Response;
import tiers.DriverTier;
import tiers.LoyaltyAboutInfo;
import tiers.LoyaltyTerms;

public class LoyaltyService {

    private LoyaltyApi loyaltyApi = new LoyaltyApi();
    private Context context;

    public LoyaltyService(Context context) {
        this.context = context;
    }

    public void getLoyaltyInfo(final Callback<DriverTier> callback) {

        callback.onComplete();
        // The cached Id is parsed before the call is built and outside any try, so a non-numeric
        // Id throws out of this method after onComplete has already been called.
        Call<JsonObject> apiCall = loyaltyApi.fetchInfo(Integer.parseInt(SessionCache.getString("Id", context)),
                "Bearer " + SessionCache.getString("Security_token", context));
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                processLoyaltyResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable tx) {

                callback.onError(tx.getMessage());
            }
        });
    }

    public void getLoyaltyAboutInfo(final Callback<LoyaltyAboutInfo> callback) {
        callback.onComplete();

        // Same Id parsing as getLoyaltyInfo, whereas the terms request below sends only the token.
        Call<JsonObject> apiCall =  loyaltyApi.fetchAboutInfo(Integer.parseInt(SessionCache.getString("Id", context)),
                "Bearer " + SessionCache.getString("Security_token", context));
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                processLoyaltyAboutResponse(callback, response);
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable tx) {
                callback.onError(tx.getMessage());
            }
        });


    }

    public void getLoyaltyTerms(final Callback<LoyaltyTerms> callback) {
        callback.onComplete();

        Call<JsonObject> apiCall =  loyaltyApi.fetchTerms("Bearer " + SessionCache.getString("Security_token", context));
        apiCall.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> apiCall, Response<JsonObject> response) {
                Log.wtf("LoyaltyTerms"," response code : "+response.code());
                try {
                    // The terms are three strings under data: title, subtitle and text. A missing
                    // key throws and is reported with its toString.
                    if (response.code() == 200) {

                        Log.wtf("LoyaltyTerms"," response : "+response.body().toString());

                        JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");


                        String title = jsonObject.getString("title"),
                                subtitle= jsonObject.getString("subtitle"),
                                text = jsonObject.getString("text");


                        LoyaltyTerms loyaltyTerms = new LoyaltyTerms(title,subtitle,text);

                        callback.onSuccess(loyaltyTerms);
                    }
                    else{
                        callback.onError("Something went wrong!");
                    }

                } catch (Exception e) {
                    callback.onError(e.toString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> apiCall, Throwable tx) {
                callback.onError(tx.getMessage());
            }
        });


    }


    /**
     * Responce handeling to fetch tier for driver!
     */
    private void processLoyaltyResponse(final Callback<DriverTier> callback, Response<JsonObject> response) {

        Log.wtf("Loyalty"," response code : "+response.code());

        try {
            if (response.code() == 200) {

                Log.wtf("Loyalty"," response : "+response.body().toString());

                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");


                JSONObject jsonArray_Goals = jsonObject.getJSONObject("goal");


                DriverTier driverTier = new DriverTier();

                // Each setter receives the key on its own line; for example, current_tier_name
                // goes to setCode and last_updated_date goes to setIconUrl. Changing where a value
                // lands means editing only that line.
                driverTier.setTierByName(jsonObject.getString("current_tier_code"));
                driverTier.setTitle(jsonObject.getString("current_tier_badge"));
                driverTier.setCode(jsonObject.getString("current_tier_name"));
                driverTier.setLabel(jsonObject.getString("validity"));
                driverTier.setIconUrl(jsonObject.getString("last_updated_date"));
                driverTier.setFooter(jsonArray_Goals.getString("tier_icon"));
                driverTier.setBadge(jsonArray_Goals.getString("title"));
                driverTier.setColorHex(jsonArray_Goals.getString("goals_met"));
                driverTier.setDetail(jsonArray_Goals.getString("sub_title"));
                // completion_ratio is read as a double and narrowed to float.
                driverTier.setMultiplier((float) jsonArray_Goals.getDouble("completion_ratio"));
                driverTier.setButtonText(jsonArray_Goals.getString("momentum_text"));


                // breakdown of the achieved list
                JSONArray achived_list = jsonArray_Goals.getJSONArray("achieved");
                Benefit benefit = null;
                List<Benefit> benefitList = new ArrayList<>();


                // Creates one Benefit per achieved entry, in reply order. Each entry needs icon,
                // name, status, color and a breakdown with actual_value, expected_value and unit.
                for (int j = 0; j < achived_list.length(); j++) {

                    JSONObject achivedOb = achived_list.getJSONObject(j);
                    JSONObject breakdownOb = achivedOb.getJSONObject("breakdown");

                    //icon, name, status, actualValue, expectedValue, valueUnit, color
                    benefit=new Benefit(achivedOb.getString("icon"),achivedOb.getString("name"),achivedOb.getString("status"),
                            breakdownOb.getString("actual_value"), breakdownOb.getString("expected_value"),
                            breakdownOb.getString("unit"),achivedOb.getString("color")
                    );

                    benefitList.add(benefit);
                }

                // The zero-length array argument makes toArray size the result to the list, so an
                // empty achieved list gives a zero-length array rather than null.
                driverTier.setBenefits(benefitList.toArray(new Benefit[0]));

                // setActive(true) is called only when nothing is listed as achieved; otherwise
                // setActive is not called here. Example: "achieved": [] gives zero benefits and an
                // active tier.
                if(achived_list.length()==0){

                    driverTier.setActive(true);
                }

                callback.onSuccess(driverTier);
            }
            else{
                callback.onError("Something went wrong!");
            }


        } catch (Exception e) {
            callback.onError(e.toString());

        }
    }

    /**
     * Responce handeling to take TiersList!
     */
    private void processLoyaltyAboutResponse(final Callback<LoyaltyAboutInfo> callback, Response<JsonObject> response) {

        Log.wtf("LoyaltyAboutInfo"," response code : "+response.code());

        try {
            if (response.code() == 200) {

                Log.wtf("LoyaltyAboutInfo"," response : "+response.body().toString());

                JSONObject jsonObject = new JSONObject(response.body().toString()).getJSONObject("data");
                JSONArray jsonArray_Tiers = jsonObject.getJSONArray("tiers");
                JSONArray achieved_list = jsonObject.getJSONArray("achieved");

                // Tier t goes to index t in reply order, not by tier_id. Slots that are not filled
                // stay null, so with four tiers, entries 4 and 5 are null.
                ItemInfo[] tiersList=new ItemInfo[6];
                ItemInfo tiersItem;
                
                for(int t=0; t<jsonArray_Tiers.length();t++){
                    
                    JSONObject tier_Ob = jsonArray_Tiers.getJSONObject(t);

                    tiersItem = new ItemInfo();

                    tiersItem.setPriority(tier_Ob.getInt("tier_id"));
                    tiersItem.setTitle(tier_Ob.getString("tier_name"));
                    tiersItem.setSubtitle(tier_Ob.getString("tier_icon"));
                    tiersItem.setDescription(tier_Ob.getString("tier_description"));

                    //goal tags
                    String tags[] = new String[4];
                    // There are four slots per tier and unused slots stay null; for example, two
                    // goals leave tags[2], tags[3], links[2] and links[3] null.
                    String links[] =new String[4];
                    JSONArray arrayOfGoal = tier_Ob.getJSONArray("goals");


                    for(int index=0; index<arrayOfGoal.length(); index++){
                        tags[index]= arrayOfGoal.getJSONObject(index).getString("icon");
                        links[index]=arrayOfGoal.getJSONObject(index).getString("text");
                    }
                    tiersItem.setTags(tags);
                    tiersItem.setLinks(links);

                    tiersList[t] = tiersItem;

                }

                // breakdown of the achieved list

                String priorityTier= jsonObject.getString("next_tier");

                String icon[] = new String[4];
                String
                        name[] = new String[4],
                        description[] = new String[4],
                        actualValue[] = new String[4],
                        expectedValue[] = new String[4],
                        valueUnit[] = new String[4],
                        status[] = new String[4];
                JSONObject achivedOb = null;
                JSONObject breakdownOb = null;

                // always reads four achieved entries
                for (int j = 0; j < 4; j++) {

                    // Achieved entries beyond the fourth are ignored.
                    achivedOb = achieved_list.getJSONObject(j);

                    //icon, name, description, status, actualValue, expectedValue, valueUnit
                    icon[j] = achivedOb.getString("icon");
                    name[j] = achivedOb.getString("name");
                    description[j] = achivedOb.getString("description");
                    status[j] = achivedOb.getString("status");

                    breakdownOb = achivedOb.getJSONObject("breakdown");
                    actualValue[j] = breakdownOb.getString("actual_value");
                    expectedValue[j] = breakdownOb.getString("expected_value");
                    valueUnit[j] = breakdownOb.getString("unit");
                }

                // next_tier is passed first as a string, then the seven parallel arrays, where
                // index j describes achieved entry j, and finally the tier list.
                LoyaltyAboutInfo loyaltyAboutInfo= new LoyaltyAboutInfo(priorityTier,icon,name,description,actualValue,expectedValue,valueUnit,status,tiersList);

                callback.onSuccess(loyaltyAboutInfo);

            }
            else{
                callback.onError("Something went wrong!");
            }


        } catch (Exception e) {
            // The exception is logged at info level before the same toString is handed to onError.
            Log.i("LoyaltyAboutInfo",e.toString());
            callback.onError(e.toString());

        }
    }
}
