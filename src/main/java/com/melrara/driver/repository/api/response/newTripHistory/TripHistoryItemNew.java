/*
 * One entry in the trip history, read by Gson. Money amounts are primitive doubles, which default
 * to 0.0 when missing. Flags, ids and codes are boxed, so they are null when missing. Pickup and
 * drop are lists of history points, and payment and rating are nested objects. Each money field
 * has two setters, one taking Integer and one taking double. getIsRpp and getRpp share the isRpp
 * field, and so do setIsRpp and setRpp.
 */
package com.melrara.driver.repository.api.response.newTripHistory;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class TripHistoryItemNew implements Serializable {
    /**
     * Primitive double, so an absent boost_amount reads as 0.0 and cannot be told apart from a
     * real zero. The same holds for the other amount fields.
     */
    @SerializedName("boost_amount")
    @Expose
    private double boostAmount;

    @SerializedName("currency_code")
    @Expose
    private String currencyCode;

    @SerializedName("discount")
    @Expose
    private double discount;

    /**
     * Distance and duration are kept as received strings and are not parsed or converted here.
     */
    @SerializedName("distance")
    @Expose
    private String distance;

    /**
     * Starts empty, so a trip without a drop key keeps an empty list rather than null.
     */
    @SerializedName("drop")
    @Expose
    private List<Drop_History> drop = new ArrayList<>();

    @SerializedName("duration")
    @Expose
    private String duration;

    @SerializedName("fare")
    @Expose
    private double fare;

    /**
     * Boxed flag reached through two getter/setter pairs, getIsRpp/setIsRpp and getRpp/setRpp,
     * which all use this one field.
     */
    @SerializedName("is_rpp")
    @Expose
    private Boolean isRpp;

    @SerializedName("map_thumbnail")
    @Expose
    private String mapThumbnail;

    @SerializedName("passenger_tip")
    @Expose
    private double passengerTip;

    @SerializedName("payment_details")
    @Expose
    private PaymentDetails paymentDetails;

    /**
     * Boxed code whose meanings are not defined in this class. It is null when payment_type is
     * absent.
     */
    @SerializedName("payment_type")
    @Expose
    private Integer paymentType;

    /**
     * Starts empty like drop, so a missing pickup key leaves an empty list.
     */
    @SerializedName("pickup")
    @Expose
    private List<Pickup_History> pickup = new ArrayList<>();

    @SerializedName("rating")
    @Expose
    private Rating_History rating;

    @SerializedName("service_group")
    @Expose
    private String serviceGroup;

    @SerializedName("service_type")
    @Expose
    private String serviceType;

    @SerializedName("service_type_string")
    @Expose
    private String serviceTypeString;

    @SerializedName("sub_total")
    @Expose
    private double subTotal;

    @SerializedName("surge_amount")
    @Expose
    private double surgeAmount;

    @SerializedName("trip_id")
    @Expose
    private Integer tripId;

    public double getBoostAmount() {
        return boostAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public double getDiscount() {
        return discount;
    }

    public String getDistance() {
        return distance;
    }

    public List<Drop_History> getDrop() {
        return drop;
    }

    public String getDuration() {
        return duration;
    }

    public double getFare() {
        return fare;
    }

    public Boolean getIsRpp() {
        return isRpp;
    }

    public String getMapThumbnail() {
        return mapThumbnail;
    }

    public double getPassengerTip() {
        return passengerTip;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public Integer getPaymentType() {
        return paymentType;
    }

    public List<Pickup_History> getPickup() {
        return pickup;
    }

    public Rating_History getRating() {
        return rating;
    }

    /**
     * Returns the same field as getIsRpp, so the two always agree.
     */
    public Boolean getRpp() {
        return isRpp;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getServiceTypeString() {
        return serviceTypeString;
    }

    public double getSubTotal() {
        return subTotal;
    }

    public double getSurgeAmount() {
        return surgeAmount;
    }

    public Integer getTripId() {
        return tripId;
    }

    /**
     * Integer overload that unboxes and widens to double, so a null argument throws
     * NullPointerException. A plain int such as 5 picks the double overload by widening, so this
     * one runs only for an Integer-typed argument. The other Integer setters behave the same way.
     */
    public void setBoostAmount(Integer boostAmount) {
        this.boostAmount = boostAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDrop(List<Drop_History> drop) {
        this.drop = drop;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFare(Integer fare) {
        this.fare = fare;
    }

    public void setIsRpp(Boolean isRpp) {
        this.isRpp = isRpp;
    }

    public void setMapThumbnail(String mapThumbnail) {
        this.mapThumbnail = mapThumbnail;
    }

    public void setPassengerTip(Integer passengerTip) {
        this.passengerTip = passengerTip;
    }

    public void setPaymentDetails(PaymentDetails paymentDetails) {
        this.paymentDetails = paymentDetails;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setPickup(List<Pickup_History> pickup) {
        this.pickup = pickup;
    }

    public void setRating(Rating_History rating) {
        this.rating = rating;
    }

    /**
     * Writes the same field as setIsRpp, so the last call of either wins.
     */
    public void setRpp(Boolean rpp) {
        isRpp = rpp;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setServiceTypeString(String serviceTypeString) {
        this.serviceTypeString = serviceTypeString;
    }

    public void setSubTotal(Integer subTotal) {
        this.subTotal = subTotal;
    }

    public void setSurgeAmount(Integer surgeAmount) {
        this.surgeAmount = surgeAmount;
    }

    public void setTripId(Integer tripId) {
        this.tripId = tripId;
    }

    /**
     * double overload. A primitive int argument such as 3 also lands here through widening and is
     * stored as 3.0.
     */
    public void setBoostAmount(double boostAmount) {
        this.boostAmount = boostAmount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setFare(double fare) {
        this.fare = fare;
    }

    public void setPassengerTip(double passengerTip) {
        this.passengerTip = passengerTip;
    }

    public void setSubTotal(double subTotal) {
        this.subTotal = subTotal;
    }

    public void setSurgeAmount(double surgeAmount) {
        this.surgeAmount = surgeAmount;
    }
}
