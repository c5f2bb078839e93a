/*
 * Holds a reward string, a claim flag and a required trip count, and converts them to and from
 * org.json under the same three keys.
 */
package com.melrara.driver.repository.api.response.referral;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class Threshold implements Serializable {

    @SerializedName("reward")
    private String reward;

    @SerializedName("claim_button_enabled")
    private boolean claimButtonEnabled;

    @SerializedName("required_trip_count")
    private int  requiredTripCount;

    public int getRequiredTripCount() {
      return requiredTripCount;
    }

    public String getReward() {
      return reward;
    }

    public boolean isClaimButtonEnabled() {
      return claimButtonEnabled;
    }

    public void setClaimButtonEnabled(boolean claimButtonEnabled) {
      this.claimButtonEnabled = claimButtonEnabled;
    }

    public void setRequiredTripCount(int requiredTripCount) {
      this.requiredTripCount = requiredTripCount;
    }

    public void setReward(String reward) {
      this.reward = reward;
    }

    /**
     * Always writes claim_button_enabled and required_trip_count; reward is dropped when it is
     * null.
     */
    public JSONObject toJsonObject() {
      JSONObject jsonObject = new JSONObject();
      try {
        jsonObject.put("claim_button_enabled", claimButtonEnabled);
        jsonObject.put("required_trip_count", requiredTripCount);
        jsonObject.put("reward", reward);
      } catch (JSONException e) {
        e.printStackTrace();
      }
      return jsonObject;
    }

    /**
     * Invitee passes the result of optJSONObject here, so null is a normal input. It leaves reward
     * null, claimButtonEnabled false and requiredTripCount 0.
     */
    public Threshold(JSONObject jsonObject) {
      if (jsonObject == null) {
        return;
      }
      this.reward = jsonObject.optString("reward");
      this.claimButtonEnabled = jsonObject.optBoolean("claim_button_enabled");
      this.requiredTripCount = jsonObject.optInt("required_trip_count");
    }
}
