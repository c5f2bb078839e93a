/*
 * Holds one referral invitee and converts it to and from org.json, with a nested Threshold handled
 * by that class's own constructor and toJsonObject. The JSON constructor reads eleven keys, and
 * toJsonObject writes the same eleven. A round trip therefore keeps every key whose value is
 * non-null.
 */
package com.melrara.driver.repository.api.response.referral;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only constructor takes a JSONObject; the setters adjust an instance afterwards.
 */
@Keep
public class Invitee implements Serializable {

    @SerializedName("driver_name")
    private String driverName;

    @SerializedName("last_updated_date")
    private String lastUpdatedDate;

    @SerializedName("expiry_date")
    private String expiry_date;

  @SerializedName("text")
    private String text;

  @SerializedName("status")
    private String status;

  /**
   * optInt gives 0 when completed_trip_count is absent or not a number, and the same holds for
   * driverId and referralId.
   */
  @SerializedName("completed_trip_count")
    private int completedTripCount;

  @SerializedName("driver_id")
    private int driverId;

  @SerializedName("referral_id")
    private int referralId;

  @SerializedName("threshold")
    private Threshold  threshold;

  /**
   * Read with optBoolean, so a missing or non-boolean call_enabled gives false.
   */
  @SerializedName("call_enabled")
    private boolean call_enabled;

  @SerializedName("invitee_mobile")
    private String invitee_mobile;

  public boolean getCallEnabled() {
    return call_enabled;
  }

  public int getCompletedTripCount() {
    return completedTripCount;
  }

  public int getDriverId() {
    return driverId;
  }

  public String getDriverName() {
    return driverName;
  }

  public String getExpiry_date() {
    return expiry_date;
  }

  public String getInviteeMobile() {
    return invitee_mobile;
  }

  public String getLastUpdatedDate() {
    return lastUpdatedDate;
  }

  public int getReferralId() {
    return referralId;
  }

  public String getStatus() {
    return status;
  }

  public String getText() {
    return text;
  }

  public Threshold getThreshold() {
    return threshold;
  }

  public void setCallEnabled(boolean call_enabled) {
    this.call_enabled = call_enabled;
  }

  public void setCompletedTripCount(int completedTripCount) {
    this.completedTripCount = completedTripCount;
  }

  public void setDriverId(int driverId) {
    this.driverId = driverId;
  }

  public void setDriverName(String driverName) {
    this.driverName = driverName;
  }

  public void setExpiry_date(String expiry_date) {
    this.expiry_date = expiry_date;
  }

  public void setInviteeMobile(String invitee_mobile) {
    this.invitee_mobile = invitee_mobile;
  }

  public void setLastUpdatedDate(String lastUpdatedDate) {
    this.lastUpdatedDate = lastUpdatedDate;
  }

  public void setReferralId(int referralId) {
    this.referralId = referralId;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setThreshold(Threshold threshold) {
    this.threshold = threshold;
  }

  /**
   * Builds a new object on each call. put drops a key whose value is null, so null strings are
   * left out; the JSONException is only logged, and whatever was already added is returned.
   */
  public JSONObject toJsonObject() {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("completed_trip_count", completedTripCount);
      jsonObject.put("driver_id", driverId);
      jsonObject.put("driver_name", driverName);
      jsonObject.put("last_updated_date", lastUpdatedDate);
      jsonObject.put("expiry_date", expiry_date);
      jsonObject.put("referral_id", referralId);
      jsonObject.put("text", text);
      jsonObject.put("status", status);
      // The JSON constructor always sets a threshold, but the null-input path and
      // setThreshold(null) leave it null; the key is then left out, like other null fields.
      if (threshold != null) {
        jsonObject.put("threshold", threshold.toJsonObject());
      }
      jsonObject.put("call_enabled", call_enabled);
      jsonObject.put("invitee_mobile", invitee_mobile);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jsonObject;
  }

  /**
   * Null input returns before any field is set, leaving threshold null along with the strings. For
   * non-null input, missing string keys become empty strings.
   */
  public Invitee(JSONObject jsonObject) {
    if (jsonObject == null) {
      return;
    }
    this.driverName = jsonObject.optString("driver_name");
    this.lastUpdatedDate = jsonObject.optString("last_updated_date");
    this.expiry_date = jsonObject.optString("expiry_date");
    this.text = jsonObject.optString("text");
    this.status = jsonObject.optString("status");
    this.completedTripCount = jsonObject.optInt("completed_trip_count");
    this.driverId = jsonObject.optInt("driver_id");
    this.referralId = jsonObject.optInt("referral_id");
    // A missing or non-object threshold still produces a Threshold, one with reward null,
    // claimButtonEnabled false and requiredTripCount 0.
    this.threshold = new Threshold(jsonObject.optJSONObject("threshold"));
    this.call_enabled = jsonObject.optBoolean("call_enabled");
    this.invitee_mobile = jsonObject.optString("invitee_mobile");
  }
}
