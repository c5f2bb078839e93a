/*
 * Holds a referral summary (a code, terms text, a day count and a list of invitees) and converts
 * it to and from org.json. Each list element goes through Invitee's constructor and toJsonObject.
 */
package com.melrara.driver.repository.api.response.referral;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class InviteeResponse implements Serializable {

    @SerializedName("referral_code")
    private String referralCode;

    @SerializedName("terms_and_condition")
    private String termsAndCondition;

    @SerializedName("alert_before_day_count")
    private int alert_before_day_count;

    /**
     * Null when the payload has no invitees array. The constructor fills it with an ArrayList, and
     * the getter hands back that same list, not a copy.
     */
    @SerializedName("invitees")
    private List<Invitee> invitees;

    public int getAlert_before_day_count() {
      return alert_before_day_count;
    }

    public List<Invitee> getInvitees() {
      return invitees;
    }

    public String getReferralCode() {
      return referralCode;
    }

    public String getTermsAndCondition() {
      return termsAndCondition;
    }

    public void setAlert_before_day_count(int alert_before_day_count) {
      this.alert_before_day_count = alert_before_day_count;
    }

    public void setInvitees(List<Invitee> invitees) {
      this.invitees = invitees;
    }

    public void setReferralCode(String referralCode) {
      this.referralCode = referralCode;
    }

    public void setTermsAndCondition(String termsAndCondition) {
      this.termsAndCondition = termsAndCondition;
    }

    public JSONObject toJsonObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("referral_code", referralCode);
        jsonObject.put("terms_and_condition", termsAndCondition);
        jsonObject.put("alert_before_day_count", alert_before_day_count);
        // An empty or null list writes no invitees key, so reading the output back leaves invitees
        // null.
        if (invitees != null && invitees.size() > 0) {
          JSONArray jsonArray = new JSONArray();
          for (Invitee item : invitees) {
            jsonArray.put(item.toJsonObject());
          }
          jsonObject.put("invitees", jsonArray);
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject;
    }

    /**
     * Null input leaves every field at its default: strings and invitees null,
     * alert_before_day_count 0.
     */
    public InviteeResponse(JSONObject jsonObject) {
      if (jsonObject == null) {
        return;
      }
      this.referralCode = jsonObject.optString("referral_code");
      this.termsAndCondition = jsonObject.optString("terms_and_condition");
      this.alert_before_day_count = jsonObject.optInt("alert_before_day_count");
      JSONArray _invitees = jsonObject.optJSONArray("invitees");
      if (_invitees != null) {
        ArrayList<Invitee> list = new ArrayList<>();
        for (int x = 0; x < _invitees.length(); x++) {
          // A non-object element gives null here, and Invitee(null) returns before creating its
          // Threshold. That entry therefore has threshold null, unlike entries built from real
          // objects.
          JSONObject jsonObject1 = _invitees.optJSONObject(x);
          list.add(new Invitee(jsonObject1));
        }
        this.invitees = list;
      }
    }
}
