package app.config;

import java.io.Serializable;

/**
 * The passenger's answer to a driver's bid, carried by the MQTT message BIDDING_PASSENGER_ACCEPT
 * and handed to BaseActivity.onPassengerAccepted as the "PassengerAccept" extra of MQTT_EVENT
 * type 105. status 1 opens the app's start screen at once, 2 shows the success sheet first (see
 * TripBiddingOptionsActivity). Read by Gson, so the JSON keys are the field names; missing
 * location lists read as empty arrays.
 */
public class BiddingAcceptance implements Serializable {

    private int status;
    private long tripId;
    private BidLocation[] pickupLocations = new BidLocation[0];
    private BidLocation[] dropLocations = new BidLocation[0];

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public BidLocation[] getPickupLocations() {
        return pickupLocations == null ? new BidLocation[0] : pickupLocations;
    }

    public void setPickupLocations(BidLocation[] pickupLocations) {
        this.pickupLocations = pickupLocations;
    }

    public BidLocation[] getDropLocations() {
        return dropLocations == null ? new BidLocation[0] : dropLocations;
    }

    public void setDropLocations(BidLocation[] dropLocations) {
        this.dropLocations = dropLocations;
    }
}
