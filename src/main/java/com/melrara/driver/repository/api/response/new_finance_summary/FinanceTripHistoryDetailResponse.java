package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;
import com.melrara.driver.repository.api.response.newTripHistory.Merchant_History;
import com.melrara.driver.repository.api.response.newTripHistory.Passenger_History;
import com.melrara.driver.repository.api.response.newTripHistory.PaymentDetails;
import com.melrara.driver.repository.api.response.newTripHistory.Pickup_History;

import serialization.FieldAlias;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Any field change
 * stops older serialized copies from reading back. Every referenced type, including the history
 * classes, must also be Serializable or writing fails.
 */
@Keep
public class FinanceTripHistoryDetailResponse implements Serializable {

    /**
     * Money and distance values here are text, so parse them before any arithmetic. Expect null
     * for any absent key.
     */
    @FieldAlias("cash_collected")
    private String cashCollected;
    @FieldAlias("currency_code")
    private String currencyCode;
    @FieldAlias("distance")
    private String distance;
    @FieldAlias("drop")
    private List<Drop_History> drop;
    @FieldAlias("duration")
    private String duration;
    @FieldAlias("earning_details")
    private EarningDetails earningDetails;
    @FieldAlias("earning_summary")
    private EarningSummary earningSummary;
    @FieldAlias("is_being_processed")
    private boolean isBeingProcess;
    @FieldAlias("is_cash")
    private boolean isCash;
    @FieldAlias("is_delivery")
    private boolean isDelivery;
    @FieldAlias("map_thumbnail")
    private String mapThumbnail;
    @FieldAlias("merchant_rating")
    private Merchant_History merchantRating;
    @FieldAlias("order_value")
    private String orderValue;
    @FieldAlias("passenger_rating")
    private Passenger_History passengerRating;
    /**
     * The key is is_tip but the getter is isPassengerTip(). Trace this flag by its key, not its
     * name.
     */
    @FieldAlias("is_tip")
    private boolean passengerTip;
    @FieldAlias("payment_details")
    private PaymentDetails paymentDetails;
    @FieldAlias("pickup")
    private List<Pickup_History> pickup;
    @FieldAlias("reported_issue")
    private ReportedIssue reportedIssue;
    @FieldAlias("service_type")
    private String serviceType;
    @FieldAlias("time")
    private String time;
    /**
     * This is a primitive, so a missing trip_id reads as 0, not null.
     */
    @FieldAlias("trip_id")
    private int tripId;
    @FieldAlias("trip_type")
    private String tripType;

    public String getCashCollected() {
        return cashCollected;
    }

    public String getCurrencyCode() {
        return currencyCode;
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

    public EarningDetails getEarningDetails() {
        return earningDetails;
    }

    public EarningSummary getEarningSummary() {
        return earningSummary;
    }

    public String getMapThumbnail() {
        return mapThumbnail;
    }

    public Merchant_History getMerchantRating() {
        return merchantRating;
    }

    public String getOrderValue() {
        return orderValue;
    }

    public Passenger_History getPassengerRating() {
        return passengerRating;
    }

    public PaymentDetails getPaymentDetails() {
        return paymentDetails;
    }

    public List<Pickup_History> getPickup() {
        return pickup;
    }

    public ReportedIssue getReportedIssue() {
        return reportedIssue;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getTime() {
        return time;
    }

    public int getTripId() {
        return tripId;
    }

    public String getTripType() {
        return tripType;
    }

    public boolean isBeingProcess() {
        return isBeingProcess;
    }

    public boolean isCash() {
        return isCash;
    }

    public boolean isDelivery() {
        return isDelivery;
    }

    public boolean isPassengerTip() {
        return passengerTip;
    }

    /**
     * As a non-static inner class, each instance holds a hidden reference to its enclosing
     * response. Java serialization writes that reference out too, and no instance can be created
     * without an outer one.
     */
    @Keep
    public class EarningDetails implements Serializable {

        @FieldAlias("deductions")
        private List<MiniTransaction> deductions;
        @FieldAlias("gross_total")
        private List<MiniTransaction> grossTotal;
        @FieldAlias("other")
        private List<MiniTransaction> other;

        public List<MiniTransaction> getDeductions() {
            return deductions;
        }

        public List<MiniTransaction> getGrossTotal() {
            return grossTotal;
        }

        public List<MiniTransaction> getOther() {
            return other;
        }
    }

    @Keep
    public class EarningSummary implements Serializable {

        /**
         * These start as empty strings, so the getters return "" rather than null for an absent
         * key, provided the field initializers ran.
         */
        @FieldAlias("gross_total")
        private String grossTotal = "";
        @FieldAlias("deductions")
        private String deductions = "";
        @FieldAlias("earnings")
        private String earnings = "";

        public String getDeductions() {
            return deductions;
        }

        public String getEarnings() {
            return earnings;
        }

        public String getGrossTotal() {
            return grossTotal;
        }
    }

    /**
     * An absent flags list is null, not empty.
     */
    @Keep
    public class MiniTransaction implements Serializable {

        @FieldAlias("amount")
        private String amount;
        @FieldAlias("flags")
        private List<String> flags;
        @FieldAlias("text")
        private String text;

        public String getAmount() {
            return amount;
        }

        public List<String> getFlags() {
            return flags;
        }

        public String getText() {
            return text;
        }
    }

    @Keep
    public class ReportedIssue implements Serializable {

        /**
         * A missing complaint_id reads as 0.
         */
        @FieldAlias("complaint_id")
        private int complaintId;
        @FieldAlias("time")
        private String time;

        public int getComplaintId() {
            return complaintId;
        }

        public String getTime() {
            return time;
        }
    }
}
