/*
 * Plain value object for one ride. Pickup and dropoff addresses, start and end times, payment type
 * and status are kept as strings, plus a float rating. All are set once in the constructor and
 * exposed only through getters.
 */
package app.model2;

public class RideRecord {

    /**
     * With no setters, these stay fixed after construction. Times are stored as text and are never
     * parsed or checked here.
     */
    private String pickupAddress, dropoffAddress, startTime, endTime, paymentType, status;
    private float rating;

    public RideRecord(String pickupAddress, String dropoffAddress, String startTime, String endTime, String paymentType, String status, float rating) {
        this.pickupAddress = pickupAddress;
        this.dropoffAddress = dropoffAddress;
        this.startTime = startTime;
        this.endTime = endTime;
        this.paymentType = paymentType;
        this.status = status;
        this.rating = rating;
    }

    public String getStatus() {
        return status;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getDropoffAddress() {
        return dropoffAddress;
    }

    public float getRating() {
        return rating;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }
}
