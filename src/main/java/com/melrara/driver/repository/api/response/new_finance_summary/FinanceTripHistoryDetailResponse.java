/*
 * Models the detailed JSON for one trip in the finance view: trip facts such as distance,
 * duration, time and type, the pickup and drop stops, ratings, payment details, any reported
 * issue, and the earnings broken down two ways. EarningSummary holds the gross, deduction and net
 * totals as strings, while EarningDetails lists the lines behind those totals as MiniTransaction
 * items. The class and its nested types implement Serializable so a parsed instance can be handed
 * on by Java serialization, which also needs the imported history types to be serializable. Fields
 * are filled by reflection, since there are no setters.
 */
package com.melrara.driver.repository.api.response.new_finance_summary;

import androidx.annotation.Keep;

import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;
import com.melrara.driver.repository.api.response.newTripHistory.Merchant_History;
import com.melrara.driver.repository.api.response.newTripHistory.Passenger_History;
import com.melrara.driver.repository.api.response.newTripHistory.PaymentDetails;
import com.melrara.driver.repository.api.response.newTripHistory.Pickup_History;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class FinanceTripHistoryDetailResponse implements Serializable {

    /**
     * Money values such as cash_collected and order_value arrive as strings, not numbers, so no
     * arithmetic is done on them here.
     */
    @SerializedName("cash_collected")
    private String cashCollected;
    @SerializedName("currency_code")
    private String currencyCode;
    @SerializedName("distance")
    private String distance;
    /**
     * Pickup and drop are lists, so a trip can carry several stops of each kind; either is null if
     * its key is absent.
     */
    @SerializedName("drop")
    private List<Drop_History> drop;
    @SerializedName("duration")
    private String duration;
    @SerializedName("earning_details")
    private EarningDetails earningDetails;
    @SerializedName("earning_summary")
    private EarningSummary earningSummary;
    /**
     * Read through isBeingProcess; filled from the is_being_processed key and false when that key
     * is absent.
     */
    @SerializedName("is_being_processed")
    private boolean isBeingProcess;
    @SerializedName("is_cash")
    private boolean isCash;
    @SerializedName("is_delivery")
    private boolean isDelivery;
    @SerializedName("map_thumbnail")
    private String mapThumbnail;
    @SerializedName("merchant_rating")
    private Merchant_History merchantRating;
    @SerializedName("order_value")
    private String orderValue;
    @SerializedName("passenger_rating")
    private Passenger_History passengerRating;
    /**
     * Named passengerTip but filled from the is_tip key and read through isPassengerTip.
     */
    @SerializedName("is_tip")
    private boolean passengerTip;
    @SerializedName("payment_details")
    private PaymentDetails paymentDetails;
    @SerializedName("pickup")
    private List<Pickup_History> pickup;
    @SerializedName("reported_issue")
    private ReportedIssue reportedIssue;
    @SerializedName("service_type")
    private String serviceType;
    @SerializedName("time")
    private String time;
    /**
     * Primitive int, so a missing or null trip_id leaves it 0.
     */
    @SerializedName("trip_id")
    private int tripId;
    @SerializedName("trip_type")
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
     * Inner, not static, class holding the three line-item lists behind the earnings: deductions,
     * gross total and other.
     */
    @Keep
    public class EarningDetails implements Serializable {

        @SerializedName("deductions")
        private List<MiniTransaction> deductions;
        @SerializedName("gross_total")
        private List<MiniTransaction> grossTotal;
        @SerializedName("other")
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

    /**
     * Holds the three totals as strings; the empty-string initializers run only when the
     * constructor runs, so they do not rule out null on every path.
     */
    @Keep
    public class EarningSummary implements Serializable {

        @SerializedName("gross_total")
        private String grossTotal = "";
        @SerializedName("deductions")
        private String deductions = "";
        @SerializedName("earnings")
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
     * One line in an earnings list: a label, an amount string and any flag strings attached to it.
     */
    @Keep
    public class MiniTransaction implements Serializable {

        @SerializedName("amount")
        private String amount;
        @SerializedName("flags")
        private List<String> flags;
        @SerializedName("text")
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

    /**
     * reportedIssue is null when the JSON has no reported_issue key; inside, complaint_id falls
     * back to 0 and time to null when absent.
     */
    @Keep
    public class ReportedIssue implements Serializable {

        @SerializedName("complaint_id")
        private int complaintId;
        @SerializedName("time")
        private String time;

        public int getComplaintId() {
            return complaintId;
        }

        public String getTime() {
            return time;
        }
    }
}
