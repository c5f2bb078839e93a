/*
 * Describes a login request: a password, phone and otp, a driver id, device identifiers, and a
 * nested DeviceInfo with hardware details. Each @SerializedName fixes the JSON key, so the
 * camelCase Java names can change while the snake_case keys stay the same. @Expose only matters if
 * Gson is built to skip fields that lack it. A caller fills the outer object, creates a DeviceInfo
 * through that same object and attaches it with setDeviceInfo.
 */
package com.melrara.driver.repository.api.request.Auth;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class DriverLoginModel {
    @Expose
    @SerializedName("password")
    private String password;
    /**
     * Integer, so an unset value is null and Gson by default omits the key; a set value holds at
     * most 2147483647 and loses leading zeros.
     */
    @Expose
    @SerializedName("phone")
    private Integer phone;
    @Expose
    @SerializedName("driver_id")
    private Integer driverId;
    @Expose
    @SerializedName("device_type")
    private String deviceType;
    @Expose
    @SerializedName("device")
    private String device;
    @Expose
    @SerializedName("device_token")
    private String deviceToken;
    /**
     * Primitive, unlike the Integer fields, so the key is always present and reads 0 when never
     * set.
     */
    @Expose
    @SerializedName("otp")
    private int otp;
    /**
     * Null until setDeviceInfo is called; a null value leaves device_info out under Gson defaults.
     */
    @Expose
    @SerializedName("device_info")
    private DriverLoginModel.DeviceInfo deviceInfo;

    public String getDevice() {
        return device;
    }

    public DriverLoginModel.DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Integer getDriverId() {
        return driverId;
    }

    public int getOtp() {
        return otp;
    }

    public String getPassword() {
        return password;
    }

    public Integer getPhone() {
        return phone;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceInfo(DriverLoginModel.DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(Integer phone) {
        this.phone = phone;
    }

    /**
     * A non-static inner class, so each instance needs an enclosing DriverLoginModel and is
     * created as model.new DeviceInfo(); its five fields map to their own snake_case keys.
     */
    public class DeviceInfo {
        @Expose
        @SerializedName("sim_imsi")
        private String simImsi;
        @Expose
        @SerializedName("imei")
        private String imei;
        @Expose
        @SerializedName("os")
        private String os;
        /**
         * Has a setter but no getter; it still reaches the JSON because Gson reads fields directly
         * rather than through getters.
         */
        @Expose
        @SerializedName("ram")
        private String ram;
        @Expose
        @SerializedName("model")
        private String model;

        public String getImei() {
            return imei;
        }

        public String getModel() {
            return model;
        }

        public String getOs() {
            return os;
        }

        public String getSimImsi() {
            return simImsi;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setModel(String model) {
            this.model = model;
        }

        public void setOs(String os) {
            this.os = os;
        }

        public void setRam(String ram) {
            this.ram = ram;
        }

        public void setSimImsi(String simImsi) {
            this.simImsi = simImsi;
        }
    }
}
