package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A pickup or drop point of a bidding acceptance (MQTT BIDDING_PASSENGER_ACCEPT). */
public class BidLocation implements Serializable {
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("address")
    private String address;
    @SerializedName("start_time")
    private String startTime;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddress() {
        return address;
    }

    public String getStartTime() {
        return startTime;
    }
}
