/*
 * Carries the user and device attributes that IdentityManager escapes into the certificate
 * subject. parseFromJson always builds a new, separate instance and never modifies the shared one
 * from getInstance, so that one serves only as a handle for calling it.
 */
package app.crypto;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private String deviceId;
    private String justPayCode;
    private String userEmail;
    private String userName;
    private String userId;
    private String userMobile;
    private String platform;

    private static UserInfo instance = null;

    public static UserInfo getInstance() {
        if (instance == null) {
            instance = new UserInfo();
        }
        return instance;
    }

    /**
     * All seven keys must be present; if any one is missing, the result is null rather than a
     * partly filled object. The receiver's own fields are never touched.
     */
    public UserInfo parseFromJson(JSONObject jsonObject) {
        UserInfo userInfo = new UserInfo();
        try {
            userInfo.deviceId = jsonObject.getString("device_id");
            userInfo.justPayCode = jsonObject.getString("justpay_code");
            userInfo.platform = jsonObject.getString("platform");
            userInfo.userName = jsonObject.getString("user_name");
            userInfo.userId = jsonObject.getString("user_id");
            userInfo.userEmail = jsonObject.getString("user_email");
            userInfo.userMobile = jsonObject.getString("user_mobile");
        } catch (JSONException ex) {
            return null;
        }
        return userInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getJustPayCode() {
        return justPayCode;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
