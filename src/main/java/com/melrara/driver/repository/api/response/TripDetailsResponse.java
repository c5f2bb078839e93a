/*
 * Holds the details of one trip: passenger contact, pickup and drop addresses and coordinates,
 * payment and discount codes, status codes, and a nested FareDetails with the rate settings and
 * slot lists used to price the trip. Most values are public fields read through matching getters,
 * and only a few have setters. The nested classes are non-static inner classes, so each one can
 * only be built through an existing TripDetailsResponse instance. Separate small nested types hold
 * the status, error code and message returned for accept, decline, arrive, start and end actions.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class TripDetailsResponse {
    /**
     * model_Id has a getter but no setter, so outside this class it is changed only by writing the
     * public field.
     */
    public int model_Id;

    public int getModel_Id() {
        return model_Id;
    }

    /**
     * paymentType is a numeric code and paymentType_String its text form; the two are set
     * independently, and getPaymentTypeName returns only the text field.
     */
    public int paymentType;
    public int bookedby;
    public int tripId;
    public int status;
    public int travelStatus;
    public String driverStatus;
    public String passengerName;
    public String passengerContact, passengerContactCountryCode;
    public double discountAmount;
    public int discountType;
    public String pickupAddress;
    public String dropAddress;
    public double pickupLat;
    public double pickupLng;
    public double dropLat;
    public double dropLng;
    public String notes;
    public String message;
    /**
     * fareDetails stays null until it is assigned, so callers of getFareDetails must handle null.
     */
    public FareDetails fareDetails;
    public int errorCode;
    public String paymentType_String;
    public String getNotes() {
        return notes;
    }

    public void setBookedby(int bookedby) {
        this.bookedby = bookedby;
    }
    /**
     * The field and the method isUpfrontTrip() share a name, which Java allows because fields and
     * methods use separate namespaces.
     */
    public boolean isUpfrontTrip;

    public boolean isUpfrontTrip() {
        return isUpfrontTrip;
    }

    public void setUpfrontTrip(boolean upfrontTrip) {
        isUpfrontTrip = upfrontTrip;
    }

    public int getBookedby() {
        return bookedby;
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

    public int getErrorCode() {
        return errorCode;
    }

    public FareDetails getFareDetails() {
        return fareDetails;
    }

    public String getMessage() {
        return message;
    }

    public String getPassengerContact() {
        return passengerContact;
    }
    public String getPassengerContactCountryCode()
    {
        return passengerContactCountryCode;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public String getPaymentTypeName() {
        return paymentType_String;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public double getPickupLat() {
        return pickupLat;
    }

    public double getPickupLng() {
        return pickupLng;
    }

    public int getStatus() {
        return status;
    }

    public int getTravelStatus() {
        return travelStatus;
    }

    public int getTripId() {
        return tripId;
    }

    /**
     * Because Slot is a non-static inner class, it must be created through an outer instance, for
     * example outer.new Slot(30, 1.5), which gives 30 seconds at rate 1.5.
     */
    @Keep
    public class Slot {
        private long seconds;
        private double rate;

        public Slot(long sec, double rate) {
            this.seconds = sec;
            this.rate = rate;
        }

        public double getRate() {
            return rate;
        }

        public long getSeconds() {
            return seconds;
        }
    }

    /**
     * Each Fare_Slot pairs a base fare with a per-km fare over a distance, and getMaximumSlotFare
     * combines them into one total.
     */
    @Keep
    public class Fare_Slot {
        private int id;
        private double base_fare, km_fare, distance, max_distance;

        public Fare_Slot(int id, double base_fare, double km_fare, double distance) {
            this.id = id;
            this.base_fare = base_fare;
            this.km_fare = km_fare;
            this.distance = distance;
        }

        public double getBase_fare() {
            return base_fare;
        }

        public double getDistance() {
            return distance;
        }

        public int getId() {
            return id;
        }

        public double getKm_fare() {
            return km_fare;
        }
        /**
         * Gives the fare for covering the whole slot distance, computed as km_fare * distance +
         * base_fare. For example, base 50, km_fare 12 and distance 5 give 12 * 5 + 50 = 110.
         */
        public double getMaximumSlotFare()
        {
            return (this.km_fare*this.distance)+this.base_fare;
        }
    }
    @Keep
    public class Default_Charge_Slot {
        private String type;
        private double amount;
        public Default_Charge_Slot(String type, double amount){
            this.type =type;
            this.amount=amount;
        }

        public double getAmount() {
            return amount;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Holds the same three values as Fare_Slot, but has no id and no method that totals them.
     */
    @Keep
    public class Surcharge_Slot {
        private double base_fare, km_fare, distance;

        public Surcharge_Slot(double base_fare, double km_fare, double distance) {
            this.base_fare = base_fare;
            this.km_fare = km_fare;
            this.distance = distance;
        }

        public double getBase_fare() {
            return base_fare;
        }

        public double getDistance() {
            return distance;
        }

        public double getKm_fare() {
            return km_fare;
        }

    }

    /**
     * Groups the pricing inputs for a trip: minimum and base fares, per-km rates, ride-hour and
     * waiting settings, surcharge and night-fare values, and four slot lists.
     */
    @Keep
    public class FareDetails {

        public int creditHire;
        public boolean isPackage = false;
        public double minFare;
        public double belowKm;
        public double aboveKm;
        public double baseFare;
        public double rideHours;
        public boolean isrideHoursEnabled = false;
        /**
         * freeWaitingTime is private and has no setter here, so it is read only through
         * getFreeWaitingTime, which isFlatRateHire uses.
         */
        private long freeWaitingTime;
        public double extraRideFare;

        public double minKm;
        public double belowAboveKm;
        public double surchargeRate;
        public double nightFare;
        public double waitingFare;
        public double additionalFare;
        public int surchargeType;
        public int tripPricingType;
        public boolean modifiedFare;
        public boolean modifiedRateActive;
        public int errorCode;
        public String nightFareStart;
        public String nightFareEnd;
        public String paymentType_String;

        /**
         * All four lists start as empty ArrayLists, so they are non-null unless the field is
         * reassigned. Their getters return the same list object, so a caller who changes a
         * returned list also changes this FareDetails.
         */
        public ArrayList<Slot> slots = new ArrayList<>();
        public ArrayList<Fare_Slot> fare_slots = new ArrayList<>();
        public ArrayList<Default_Charge_Slot> default_charge_slots = new ArrayList<>();
        public ArrayList<Surcharge_Slot> surcharge_slots = new ArrayList<>();
        public double getBelowAboveKm() {
            return belowAboveKm;
        }
        public String getPaymentType_Name()
        {
            return  paymentType_String;
        }

        public int getSurchargeType() {
            return surchargeType;
        }
        public double getMinKm() {
            return minKm;
        }

        public double getSurchargeRate() {
            return surchargeRate;
        }

        public int getCreditHire() {
            return creditHire;
        }

        public double getAdditionalFare() {
            return additionalFare;
        }

        public boolean isPackage() {
            return isPackage;
        }

        public boolean isModifiedFare() {
            return modifiedFare;
        }

        public boolean isModifiedRateActive() {
            return modifiedRateActive;
        }

        public int getTripPricingType() {
            return tripPricingType;
        }

        /**
         * Returns true only when modifiedFare is set and either freeWaitingTime is 0 or rideHours
         * is 0. For example, modifiedFare true, freeWaitingTime 120 and rideHours 0 gives true,
         * because 0 * 60 == 0. When modifiedFare is false, the result is false whatever the other
         * values are.
         */
        public boolean isFlatRateHire() {
            if ((isModifiedFare() && getFreeWaitingTime() == 0) || (isModifiedFare() && getRideHoursInMinutes() == 0)) {
                return true;
            } else {
                return false;
            }
        }

        public double getMinFare() {
            return minFare;
        }

        /**
         * Overwrites the minFare value that was read in, so every later getMinFare call returns
         * the new value.
         */
        public void setMinFare(double minFareCut) {
            this.minFare = minFareCut;
        }

        public double getBelowKm() {
            return belowKm;
        }

        public double getAboveKm() {
            return aboveKm;
        }

        public double getBaseFare() {
            return baseFare;
        }
        public ArrayList<Slot> getSlotArray() {
            return slots;
        }

        public boolean isRideHoursEnabled() {
            return isrideHoursEnabled;
        }

        /**
         * Turns rideHours into minutes, for example 1.5 hours gives 90.0. Fractional hours are
         * kept because the result is a double.
         */
        public double getRideHoursInMinutes() {
            return this.rideHours * 60;
        }

        public long getFreeWaitingTime() {
            return freeWaitingTime;
        }

        /**
         * Divides an hourly rate by 3600 to get a per-second rate, for example 360 gives 0.1. 60 *
         * 60 is integer math, but the division is done in double because extraRideFare is a
         * double.
         */
        public double getExtraRideFarePerSecond() {
            return (this.extraRideFare / (60 * 60));
        }

        public double getNightFare() {
            return nightFare;
        }

        public double getWaitingFare() {
            return waitingFare;
        }

        public ArrayList<Fare_Slot> getFare_slots() {
            return fare_slots;
        }

        public ArrayList<Default_Charge_Slot> getDefault_charge_slots() {
            return default_charge_slots;
        }

        public ArrayList<Surcharge_Slot> getSurcharge_slots() {
            return surcharge_slots;
        }

        /**
         * This errorCode belongs to FareDetails and is separate from the outer class's errorCode,
         * so the two can differ.
         */
        public int getErrorCode() {
            return errorCode;
        }

        public String getNightFareStart() {
            return nightFareStart;
        }

        public String getNightFareEnd() {
            return nightFareEnd;
        }
    }


    /**
     * TripAcceptResp, TripDeclineResp, TripArrivedResp and TripStartResp have the same shape:
     * private status, errorCode and message with getters only. Their values can therefore only be
     * filled by something that writes private fields directly.
     */
    @Keep
    public class TripAcceptResp {

        private int status;
        private int errorCode;
        private String message;

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

    }
    @Keep
    public class TripDeclineResp {

        private int status;
        private int errorCode;
        private String message;

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

    }

    @Keep
    public class TripArrivedResp {

        private int status;
        private int errorCode;
        private String message;

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

    }

    @Keep
    public class TripStartResp {

        private int status;
        private int errorCode;
        private String message;

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

    }

    /**
     * Adds fare and payment figures to the usual status, errorCode and message. Only fullAmount
     * and totalFare have setters, so these two can be changed after the response is read.
     */
    @Keep
    public class TripEndResp {

        private int status;
        private int errorCode;
        private String message;
        private double fullAmount;

        private double totalFare;

        /**
         * discountAmount, discountType and paymentType here are separate copies from the outer
         * class's fields of the same name, and nothing here keeps the two sets in step.
         */
        private double discountAmount;
        private int discountType;
        private int paymentType;

        public int getErrorCode() {
            return errorCode;
        }

        public String getMessage() {
            return message;
        }

        public int getStatus() {
            return status;
        }

        public double getFullAmount() {
            return fullAmount;
        }

        public double getTotalFare() {
            return totalFare;
        }
        public double getDiscountAmount() {
            return discountAmount;
        }
        public int getDiscountType() {
            return discountType;
        }
        public int getPaymentType() {
            return paymentType;
        }

        /**
         * Replaces the received fullAmount; totalFare is not changed by this call and has its own
         * setter below.
         */
        public void setFullAmount(double fullAmount) {
            this.fullAmount = fullAmount;
        }

        public void setTotalFare(double totalFare) {
            this.totalFare = totalFare;
        }
    }

}
