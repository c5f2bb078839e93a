/*
 * Holds a chat configuration read from JSON: driver and passenger ids, client type and app
 * version, service type and group, the trip id, an enabled flag, and predefined messages grouped
 * by trip status. Every field is marked @Expose, so a Gson instance that keeps only exposed fields
 * still reads and writes all of them. Fields use boxed types, so a key absent from the JSON stays
 * null instead of becoming 0 or false.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class Chat {
    @Expose
    @SerializedName("driver_id")
    private Integer driverId;

    @Expose
    @SerializedName("passenger_id")
    private Integer passengerId;

    @Expose
    @SerializedName("client_type")
    private String clientType;

    @Expose
    @SerializedName("app_version")
    private String appVersion;

    @Expose
    @SerializedName("service_type")
    private Integer serviceType;

    @Expose
    @SerializedName("service_group")
    private String serviceGroup;

    @Expose
    @SerializedName("trip_id")
    private Integer tripId;

    /**
     * Each element pairs one trip status with its message list. The explicit null matches the
     * default, so an absent key still gives null, not an empty list.
     */
    @Expose
    @SerializedName("pre_defined_messages")
    private List<ChatMessages> chatMessages = null;

    @Expose
    @SerializedName("enabled")
    private Boolean enabled;

    public String getAppVersion() {
        return appVersion;
    }

    public List<ChatMessages> getChatMessages() {
        return chatMessages;
    }

    public String getClientType() {
        return clientType;
    }

    public Integer getDriverId() {
        return driverId;
    }

    /**
     * May return null, so unboxing the result straight into a boolean would throw
     * NullPointerException.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public Integer getPassengerId() {
        return passengerId;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public Integer getServiceType() {
        return serviceType;
    }

    public Integer getTripId() {
        return tripId;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setChatMessages(List<ChatMessages> chatMessages) {
        this.chatMessages = chatMessages;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setDriverId(Integer driverId) {
        this.driverId = driverId;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public void setPassengerId(Integer passengerId) {
        this.passengerId = passengerId;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public void setServiceType(Integer serviceType) {
        this.serviceType = serviceType;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }
}
