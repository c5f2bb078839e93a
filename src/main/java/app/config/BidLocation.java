package app.config;

import java.io.Serializable;

/**
 * One pickup or drop point of a passenger's bid acceptance (BiddingAcceptance). Read from the
 * MQTT message body by Gson, so the JSON keys are the field names.
 */
public class BidLocation implements Serializable {

    private double latitude;
    private double longitude;
    private String address;
    private String startTime;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
