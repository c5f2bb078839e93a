/*
 * Holds everything the app keeps about one trip as a mutable bean: ids and status codes, passenger
 * and friend contacts, pickup and drop coordinates, payment, discount, boost and peak figures,
 * bidding increments, multi-drop points, parcel sender and receiver data, package fare data, and
 * cancelled, expired and accepted-by-another flags. Fields start with usable defaults such as "-"
 * placeholders, zeros, empty strings and an empty drop list, so a fresh object can be read before
 * any setter runs. Setters store values without checks. The one getter with logic,
 * getPassengerNameSpacial, picks between the friend name and the passenger name using the booking
 * flow.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.proof_of_delivery.ProofOfDelivery;

import app.analytics.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Keep stops code shrinking from removing or renaming this class and its members. Serializable
 * lets the whole object be written with Java serialization, including the nested TripEndResponse,
 * pod and drop points, which succeeds only if each of those objects is itself serializable.
 */
@Keep
public class TripDetailsSummaryResponse implements Serializable {

    /**
     * Boxed Boolean starting at false; setDataCallStatus accepts null, after which
     * getDataCallStatus returns null and unboxing it in a condition would throw
     * NullPointerException.
     */
    private Boolean dataCallStatus = false;

    /**
     * Fields with no initializer take Java defaults: int and double ones start at 0, booleans at
     * false, and strings such as passengerId, message, driverStatus, paymentType_String and
     * passengerContactCountryCode at null.
     */
    private int tripId;
    private int model_Id;
    private int bookedBy;
    private String passengerId;
    private int status;
    private String message;
    /**
     * Passenger name, contact, pickup address and notes default to "-" so they show a placeholder
     * until set, while dropAddress starts empty instead.
     */
    private String passengerName = "-";
    private String passengerContact = "-";
    private String pickupAddress = "-";
    private String dropAddress = "";
    private String notes = "-";
    /**
     * Payment type is kept both as an int code and as a separate string; the two are set
     * independently and nothing here keeps them in step.
     */
    private int paymentType;
    private String paymentType_String;
    private int discountType;
    private double discountAmount;
    private int notificationTime;
    private int travelStatus;
    private String driverStatus;
    /**
     * The boolean fields named with an is prefix are read by isX getters and written by setX
     * setters, for example setReturnTrip writes isReturnTrip.
     */
    private boolean isReturnTrip;
    private boolean isUpfrontTrip;
    private boolean isHigherFare;
    /**
     * Service group and code default to the rides values when the trip data never sets them.
     */
    private String serviceGroup = "RIDES_CATEGORY";
    private String serviceGroupCode = "RIDES";
    private double dropLat;
    private double dropLng;
    private double pickupLat;
    private double pickupLng;
    private TripEndResponse tripEndResponse;
    private String passengerContactCountryCode;
    /**
     * Stays 0 until setAcceptedTimestamp runs; it is stored as a long even though
     * getAcceptedTimestamp returns a double.
     */
    private long acceptedTimestamp = 0;
    /**
     * Integer codes such as boostType, selectionType and tripChangeType are kept as given; nothing
     * here interprets them.
     */
    private int boostType = 0;
    private int selectionType = 0 ;
    /**
     * Starts at 4 rather than 0, so an object whose trip change type is never set reports 4.
     */
    private int tripChangeType = 4 ;
    /**
     * Several double fields are initialized from float literals such as 0.0f, which widen exactly
     * to 0.0.
     */
    private double boostAmount = 0.0f;
    private double tripEstimateDistance = 0.0f;
    /**
     * Defaults to the string "F" while newBoostAmount defaults to 0; the integer-coded boostType
     * and boostAmount also start at 0.
     */
    private String newBoostType = "F";
    private double newBoostAmount = 0.0f;
    /**
     * Display flags for boost and peak values default to false, so neither value is marked for
     * showing until a setter turns it on.
     */
    private boolean showBoostValue = false;

    /**
     * Peak type starts empty and peak value at 0, unlike newBoostType, which starts at "F".
     */
    private String peakType = "";
    private double peakvalue = 0.0f;
    private boolean showPeakValue = false;
    private float passengerRating = 0;
    private double pointsPaymentAmt = 0.0;
    /**
     * Bidding is off by default and its three increment values start at 0.
     */
    private boolean isBiddingEnabled = false;
    private float incrementOne = 0;
    private float incrementTwo = 0;
    private float incrementThree = 0;

    /**
     * Multi-drop is off with zero drops by default; numberOfDrops is stored separately and is not
     * derived from the size of passengerDropPoints.
     */
    private boolean isMultipleDropEnabled = false;
    private int numberOfDrops = 0;
    private float callUpCommission = 0;

    /**
     * Viewability flags for drop, pickup and current location all start false.
     */
    private boolean isDropLocationViewable = false;
    private boolean isPickUpLocationViewable = false;
    private boolean isCurrentLocationViewable = false;
    /**
     * Stays null until setPod runs, so getPod callers must handle null.
     */
    private ProofOfDelivery pod = null;
    /**
     * Starts as an empty list so getPassengerDropPoints returns a list, not null, until
     * setPassengerDropPoints stores another reference, which may be null.
     */
    private ArrayList<MultiDrop> passengerDropPoints= new ArrayList<>();
    // parcel data
    private String parcelSenderName = "-";
    /**
     * Parcel text fields default to "-" placeholders, while the landmark and flat or floor fields
     * below start empty.
     */
    private String parcelSenderContactNumber = "-";
    private String parcelSenderAddress = "-";
    private String parcelReceiverName = "-";
    private String parcelReceiverAddress = "-";
    private String parcelReceiverContactNumber = "-";
    private String parcelType = "-";
    /**
     * getPassengerNameSpacial calls equals on this value whenever friendName is non-empty, so it
     * must stay non-null in that case.
     */
    private String parcelBookingFlow = "-";
    private double parcelSenderAmount = 0.0f;
    /**
     * Parcel amount starts at 0, and the currency code has a fixed default that stays until
     * setParcelCurrency replaces it.
     */
    private String parcelCurrency ="LKR";
    private int parcelId = 0;
    private String parcelSenderLandmark = "";
    private String parcelSenderFlatFloor = "" ;
    private String parcelReceiverLandmark  = "" ;
    private String parcelReceiverFlatFloor = "" ;
    /**
     * Friend fields start empty rather than "-"; getPassengerNameSpacial treats an empty
     * friendName as no friend, and a null friendName would make it throw NullPointerException.
     */
    private String friendName = "";
    private String friendContactNumber = "";
    /**
     * Distance and fare estimates start at 0 and are stored in whatever units the setter receives;
     * no conversion happens here.
     */
    private double pickupDistance = 0.00f ;
    private long scannerTimeReal = 0 ;
    private int seenCount = 0 ;
    /**
     * Cancelled, accepted-by-another and expired all start false, and eta starts at 0.
     */
    private boolean isCancelled = false ;
    private boolean isAcceptedByAnother = false ;
    private boolean isTripExpired = false ;
    private int eta = 0 ;
    private double estimateFare = 0.0f ;
    /**
     * Package type, name and pickup time strings start empty, not "-".
     */
    private String packageType = "";
    private String packageName= "";
    private String tripPickupTime = "";
    /**
     * Primitive doubles sit behind getters and setters that use boxed Double.
     */
    private double packageMinDistance = 0.0f ;
    private double packageFullFare = 0.0f ;
    /**
     * Seat count starts at 0; nothing here ties it to the model or package data.
     */
    private int seatCount = 0;

    /**
     * Returns the long timestamp widened to double; the matching setter still takes a long.
     */
    public double getAcceptedTimestamp() {
        return acceptedTimestamp;
    }

    public int getBookedBy() {
        return bookedBy;
    }

    public double getBoostAmount() {
        return boostAmount;
    }

    public int getBoostType() {
        return boostType;
    }
    public float getCallUpCommission() {
        return callUpCommission;
    }

    public Boolean getDataCallStatus() {
        return dataCallStatus;
    }

    public double getDiscountAmount() {
        return discountAmount;
    }

    public int getDiscountType() {
        return discountType;
    }

    public String getDriverStatus() {
        return driverStatus;
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public double getDropLat() {
        return dropLat;
    }

    public double getDropLng() {
        return dropLng;
    }

    public double getEstimateFare() {
        return estimateFare;
    }

    public int getEta() {
        return eta;
    }

    public String getFriendContactNumber() {
        return friendContactNumber;
    }

    public String getFriendName() {
        return friendName;
    }

    public float getIncrementOne() {
        return incrementOne;
    }

    public float getIncrementThree() {
        return incrementThree;
    }

    public float getIncrementTwo() {
        return incrementTwo;
    }

    public String getMessage() {
        return message;
    }

    public int getModel_Id() {
        return model_Id;
    }

    public double getNewBoostAmount() {
        return newBoostAmount;
    }

    public String getNewBoostType() {
        return newBoostType;
    }

    public String getNotes() {
        return notes;
    }

    public int getNotificationTime() {
        return notificationTime;
    }

    public int getNumberOfDrops() {
        return numberOfDrops;
    }

    /**
     * Boxes the primitive field, so the result is never null.
     */
    public Double getPackageFullFare() {
        return packageFullFare;
    }

    /**
     * Also boxes a primitive field and never returns null.
     */
    public Double getPackageMinDistance() {
        return packageMinDistance;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageType() {
        return packageType;
    }

    public String getParcelBookingFlow() {
        return parcelBookingFlow;
    }

    public String getParcelCurrency() {
        return parcelCurrency;
    }

    public int getParcelId() {
        return parcelId;
    }

    public String getParcelReceiverAddress() {
        return parcelReceiverAddress;
    }

    public String getParcelReceiverContactNumber() {
        return parcelReceiverContactNumber;
    }

    public String getParcelReceiverFlatFloor() {
        return parcelReceiverFlatFloor;
    }

    public String getParcelReceiverLandmark() {
        return parcelReceiverLandmark;
    }

    public String getParcelReceiverName() {
        return parcelReceiverName;
    }

    public String getParcelSenderAddress() {
        return parcelSenderAddress;
    }

    public double getParcelSenderAmount() {
        return parcelSenderAmount;
    }

    public String getParcelSenderContactNumber() {
        return parcelSenderContactNumber;
    }

    public String getParcelSenderFlatFloor() {
        return parcelSenderFlatFloor;
    }

    public String getParcelSenderLandmark() {
        return parcelSenderLandmark;
    }

    public String getParcelSenderName() {
        return parcelSenderName;
    }

    public String getParcelType() {
        return parcelType;
    }

    public String getPassengerContact() {
        return passengerContact;
    }

    public String getPassengerContactCountryCode() {
        return passengerContactCountryCode;
    }

    /**
     * Returns the live list, not a copy, so changes made through it change this object.
     */
    public ArrayList<MultiDrop> getPassengerDropPoints() {
        return passengerDropPoints;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public String getPassengerName() {
        return passengerName;
    }

    /**
     * Returns friendName when it is non-empty and parcelBookingFlow equals
     * AppConstants.bookForFriendCategory, otherwise passengerName. With the defaults, friendName
     * "" fails the first test and passengerName "-" comes back. With friendName set to a name and
     * the flow set to that category, the friend's name comes back.
     */
    public String getPassengerNameSpacial(){
        // Calls equals on the friend name first, so a null friendName throws NullPointerException.
        // The flow is read only when the friend name is non-empty, and must then be non-null.
        if (!getFriendName().equals("") && getParcelBookingFlow().equals(AppConstants.bookForFriendCategory)){
            return getFriendName() ;
        }else {
            return passengerName ;
        }
    }

    public float getPassengerRating() {
        return passengerRating;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getPaymentType_String() {
        return paymentType_String;
    }

    public String getPeakType() {
        return peakType;
    }

    public double getPeakvalue() {
        return peakvalue;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public double getPickupDistance() {
        return pickupDistance;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public double getPickupLng() {
        return pickupLng;
    }

    public ProofOfDelivery getPod() {
        return pod;
    }

    public double getPointsPaymentAmt() {
        return pointsPaymentAmt;
    }

    public long getScannerTimeReal() {
        return scannerTimeReal;
    }

    public int getSeatCount() {
        return seatCount;
    }

    public int getSeenCount() {
        return seenCount;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public String getServiceGroup() {
        return serviceGroup;
    }

    public String getServiceGroupCode() {
        return serviceGroupCode;
    }

    public int getStatus() {
        return status;
    }

    public int getTravelStatus() {
        return travelStatus;
    }

    public int getTripChangeType() {
        return tripChangeType;
    }

    /**
     * Null until setTripEndResponse runs; no default object is created.
     */
    public TripEndResponse getTripEndResponse() {
        return tripEndResponse;
    }

    public double getTripEstimateDistance() {
        return tripEstimateDistance;
    }

    public int getTripId() {
        return tripId;
    }

    public String getTripPickupTime() {
        return tripPickupTime;
    }

    public boolean isAcceptedByAnother() {
        return isAcceptedByAnother;
    }

    public boolean isBiddingEnabled() {
        return isBiddingEnabled;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public boolean isCurrentLocationViewable() {
        return isCurrentLocationViewable;
    }

    public boolean isDropLocationViewable() {
        return isDropLocationViewable;
    }

    public boolean isHigherFare() {
        return isHigherFare;
    }

    public boolean isMultipleDropEnabled() {
        return isMultipleDropEnabled;
    }

    public boolean isPickUpLocationViewable() {
        return isPickUpLocationViewable;
    }

    public boolean isReturnTrip() {
        return isReturnTrip;
    }

    public boolean isShowBoostValue() {
        return showBoostValue;
    }

    public boolean isShowPeakValue() {
        return showPeakValue;
    }

    public boolean isTripExpired() {
        return isTripExpired;
    }

    public boolean isUpfrontTrip() {
        return isUpfrontTrip;
    }

    /**
     * Writes the is-prefixed field; the parameter name drops the prefix, so no this qualifier is
     * needed.
     */
    public void setAcceptedByAnother(boolean acceptedByAnother) {
        isAcceptedByAnother = acceptedByAnother;
    }

    public void setAcceptedTimestamp(long acceptedTimestamp) {
        this.acceptedTimestamp = acceptedTimestamp;
    }

    public void setBiddingEnabled(boolean biddingEnabled) {
        isBiddingEnabled = biddingEnabled;
    }

    public void setBookedBy(int bookedBy) {
        this.bookedBy = bookedBy;
    }

    public void setBoostAmount(double boostAmount) {
        this.boostAmount = boostAmount;
    }

    public void setBoostType(int boostType) {
        this.boostType = boostType;
    }

    public void setCallUpCommission(float callUpCommission) {
        this.callUpCommission = callUpCommission;
    }

    /**
     * Like the other state setters, this only stores the flag; it does not touch isTripExpired or
     * isAcceptedByAnother.
     */
    public void setCancelled(boolean cancelled) {
        isCancelled = cancelled;
    }

    public void setCurrentLocationViewable(boolean currentLocationViewable) {
        isCurrentLocationViewable = currentLocationViewable;
    }

    public void setDataCallStatus(Boolean dataCallStatus) {
        this.dataCallStatus = dataCallStatus;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setDiscountType(int discountType) {
        this.discountType = discountType;
    }

    public void setDriverStatus(String driverStatus) {
        this.driverStatus = driverStatus;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

    public void setDropLat(double dropLat) {
        this.dropLat = dropLat;
    }

    public void setDropLng(double dropLng) {
        this.dropLng = dropLng;
    }

    public void setDropLocationViewable(boolean dropLocationViewable) {
        isDropLocationViewable = dropLocationViewable;
    }

    public void setEstimateFare(double estimateFare) {
        this.estimateFare = estimateFare;
    }

    public void setEta(int eta) {
        this.eta = eta;
    }

    public void setFriendContactNumber(String friendContactNumber) {
        this.friendContactNumber = friendContactNumber;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setHigherFare(boolean higherFare) {
        isHigherFare = higherFare;
    }

    public void setIncrementOne(float incrementOne) {
        this.incrementOne = incrementOne;
    }

    public void setIncrementThree(float incrementThree) {
        this.incrementThree = incrementThree;
    }

    public void setIncrementTwo(float incrementTwo) {
        this.incrementTwo = incrementTwo;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setModel_Id(int model_Id) {
        this.model_Id = model_Id;
    }

    public void setMultipleDropEnabled(boolean multipleDropEnabled) {
        isMultipleDropEnabled = multipleDropEnabled;
    }

    public void setNewBoostAmount(double newBoostAmount) {
        this.newBoostAmount = newBoostAmount;
    }

    public void setNewBoostType(String newBoostType) {
        this.newBoostType = newBoostType;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNotificationTime(int notificationTime) {
        this.notificationTime = notificationTime;
    }

    /**
     * Only stores the count; passengerDropPoints is left unchanged.
     */
    public void setNumberOfDrops(int numberOfDrops) {
        this.numberOfDrops = numberOfDrops;
    }

    /**
     * Unboxes the argument into a primitive double, so passing null throws NullPointerException.
     */
    public void setPackageFullFare(Double packageFullFare) {
        this.packageFullFare = packageFullFare;
    }

    /**
     * Same unboxing as setPackageFullFare: a null argument throws NullPointerException.
     */
    public void setPackageMinDistance(Double packageMinDistance) {
        this.packageMinDistance = packageMinDistance;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public void setParcelBookingFlow(String parcelBookingFlow) {
        this.parcelBookingFlow = parcelBookingFlow;
    }

    public void setParcelCurrency(String parcelCurrency) {
        this.parcelCurrency = parcelCurrency;
    }

    public void setParcelId(int parcelId) {
        this.parcelId = parcelId;
    }

    public void setParcelReceiverAddress(String parcelReceiverAddress) {
        this.parcelReceiverAddress = parcelReceiverAddress;
    }

    public void setParcelReceiverContactNumber(String parcelReceiverContactNumber) {
        this.parcelReceiverContactNumber = parcelReceiverContactNumber;
    }

    public void setParcelReceiverFlatFloor(String parcelReceiverFlatFloor) {
        this.parcelReceiverFlatFloor = parcelReceiverFlatFloor;
    }

    public void setParcelReceiverLandmark(String parcelReceiverLandmark) {
        this.parcelReceiverLandmark = parcelReceiverLandmark;
    }

    public void setParcelReceiverName(String parcelReceiverName) {
        this.parcelReceiverName = parcelReceiverName;
    }

    public void setParcelSenderAddress(String parcelSenderAddress) {
        this.parcelSenderAddress = parcelSenderAddress;
    }

    public void setParcelSenderAmount(double parcelSenderAmount) {
        this.parcelSenderAmount = parcelSenderAmount;
    }

    public void setParcelSenderContactNumber(String parcelSenderContactNumber) {
        this.parcelSenderContactNumber = parcelSenderContactNumber;
    }

    public void setParcelSenderFlatFloor(String parcelSenderFlatFloor) {
        this.parcelSenderFlatFloor = parcelSenderFlatFloor;
    }

    public void setParcelSenderLandmark(String parcelSenderLandmark) {
        this.parcelSenderLandmark = parcelSenderLandmark;
    }

    public void setParcelSenderName(String parcelSenderName) {
        this.parcelSenderName = parcelSenderName;
    }

    public void setParcelType(String parcelType) {
        this.parcelType = parcelType;
    }

    public void setPassengerContact(String passengerContact) {
        this.passengerContact = passengerContact;
    }

    public void setPassengerContactCountryCode(String passengerContactCountryCode) {
        this.passengerContactCountryCode = passengerContactCountryCode;
    }

    /**
     * Stores the given reference without copying, replacing the default empty list; later edits to
     * that list by the caller show through this object.
     */
    public void setPassengerDropPoints(ArrayList<MultiDrop> passengerDropPoints) {
        this.passengerDropPoints = passengerDropPoints;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public void setPassengerRating(float passengerRating) {
        this.passengerRating = passengerRating;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentType_String(String paymentType_String) {
        this.paymentType_String = paymentType_String;
    }

    public void setPeakType(String peakType) {
        this.peakType = peakType;
    }

    public void setPeakvalue(double peakvalue) {
        this.peakvalue = peakvalue;
    }

    public void setPickUpLocationViewable(boolean pickUpLocationViewable) {
        isPickUpLocationViewable = pickUpLocationViewable;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPickupDistance(double pickupDistance) {
        this.pickupDistance = pickupDistance;
    }

    public void setPickupLat(double pickupLat) {
        this.pickupLat = pickupLat;
    }

    public void setPickupLng(double pickupLng) {
        this.pickupLng = pickupLng;
    }

    public void setPod(ProofOfDelivery pod) {
        this.pod = pod;
    }

    public void setPointsPaymentAmt(double pointsPaymentAmt) {
        this.pointsPaymentAmt = pointsPaymentAmt;
    }

    public void setReturnTrip(boolean returnTrip) {
        isReturnTrip = returnTrip;
    }

    public void setScannerTimeReal(long scannerTimeReal) {
        this.scannerTimeReal = scannerTimeReal;
    }

    public void setSeatCount(int seatCount) {
        this.seatCount = seatCount;
    }

    public void setSeenCount(int seenCount) {
        this.seenCount = seenCount;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public void setServiceGroup(String serviceGroup) {
        this.serviceGroup = serviceGroup;
    }

    public void setServiceGroupCode(String serviceGroupCode) {
        this.serviceGroupCode = serviceGroupCode;
    }

    public void setShowBoostValue(boolean showBoostValue) {
        this.showBoostValue = showBoostValue;
    }

    public void setShowPeakValue(boolean showPeakValue) {
        this.showPeakValue = showPeakValue;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTravelStatus(int travelStatus) {
        this.travelStatus = travelStatus;
    }

    public void setTripChangeType(int tripChangeType) {
        this.tripChangeType = tripChangeType;
    }

    /**
     * Stores the reference as given, so this summary and the caller share one TripEndResponse, and
     * edits to it are seen through both.
     */
    public void setTripEndResponse(TripEndResponse tripEndResponse) {
        this.tripEndResponse = tripEndResponse;
    }

    public void setTripEstimateDistance(double tripEstimateDistance) {
        this.tripEstimateDistance = tripEstimateDistance;
    }

    public void setTripExpired(boolean tripExpired) {
        isTripExpired = tripExpired;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setTripPickupTime(String tripPickupTime) {
        this.tripPickupTime = tripPickupTime;
    }

    public void setUpfrontTrip(boolean upfrontTrip) {
        isUpfrontTrip = upfrontTrip;
    }
}
