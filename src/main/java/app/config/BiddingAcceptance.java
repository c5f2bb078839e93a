package app.config;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The passenger's answer to a bid (MQTT BIDDING_PASSENGER_ACCEPT, extra "PassengerAccept"): 1 accepted, 2 taken. */
public class BiddingAcceptance implements Serializable {
    @SerializedName("status")
    private int status;
    @SerializedName("pickup_locations")
    private BidLocation[] pickupLocations = new BidLocation[0];
    @SerializedName("drop_locations")
    private BidLocation[] dropLocations = new BidLocation[0];

    public int getStatus() {
        return status;
    }

    public BidLocation[] getPickupLocations() {
        return pickupLocations;
    }

    public BidLocation[] getDropLocations() {
        return dropLocations;
    }
}
