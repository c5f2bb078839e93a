/*
 * Immutable snapshot of fourteen values from a single constructor call. The chart arrays and both
 * lists are stored and returned as the same references, so changes made through a getter reach
 * every later reader. Three update times cover the total and chart, the per-service list and the
 * per-payment list separately. Two float averages sit beside the chart for comparison.
 */
package app.model;

import app.model2.PaymentMethod;
import app.model2.RideRecord;

import java.util.ArrayList;

/**
 * The earnings breakdown screen: the period's chart (chartLabels and chartValues are parallel),
 * the earnings per service and per payment method, each section with its own update time.
 */
public class EarningsDetailData {

    private final String currency;
    private final String totalEarnings;
    private final String description;
    private final String dateRange;
    /**
     * Index i of chartLabels names chartValues[i]. For example, labels {"Mon","Tue"} with values
     * {120f, 80f} give two points. Nothing checks that the lengths match, so a reader should loop
     * over the shorter one.
     */
    private final String[] chartLabels;
    private final float[] chartValues;
    /**
     * lastAverageLabel captions lastAverage. peerAverage is a separate figure, and both are
     * floats, unlike the string total.
     */
    private final String lastAverageLabel;
    private final float lastAverage;
    private final float peerAverage;
    /**
     * earningsUpdatedAt belongs to the total and chart, servicesUpdatedAt to services, and
     * paymentsUpdatedAt to paymentMethods.
     */
    private final String earningsUpdatedAt;
    private final ArrayList<RideRecord> services;
    private final String servicesUpdatedAt;
    private final ArrayList<PaymentMethod> paymentMethods;
    private final String paymentsUpdatedAt;

    /**
     * Parameters are positional and several share a type, so swapping two Strings or two floats
     * still compiles. Passing peerAverage before lastAverage would silently flip the comparison.
     */
    public EarningsDetailData(String currency, String totalEarnings, String description, String dateRange,
                              String[] chartLabels, float[] chartValues, String lastAverageLabel,
                              float lastAverage, float peerAverage, String earningsUpdatedAt,
                              ArrayList<RideRecord> services, String servicesUpdatedAt,
                              ArrayList<PaymentMethod> paymentMethods, String paymentsUpdatedAt) {
        this.currency = currency;
        this.totalEarnings = totalEarnings;
        this.description = description;
        this.dateRange = dateRange;
        this.chartLabels = chartLabels;
        this.chartValues = chartValues;
        this.lastAverageLabel = lastAverageLabel;
        this.lastAverage = lastAverage;
        this.peerAverage = peerAverage;
        this.earningsUpdatedAt = earningsUpdatedAt;
        this.services = services;
        this.servicesUpdatedAt = servicesUpdatedAt;
        this.paymentMethods = paymentMethods;
        this.paymentsUpdatedAt = paymentsUpdatedAt;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotalEarnings() {
        return totalEarnings;
    }

    public String getDescription() {
        return description;
    }

    public String getDateRange() {
        return dateRange;
    }

    public String[] getChartLabels() {
        return chartLabels;
    }

    public float[] getChartValues() {
        return chartValues;
    }

    public String getLastAverageLabel() {
        return lastAverageLabel;
    }

    public float getLastAverage() {
        return lastAverage;
    }

    public float getPeerAverage() {
        return peerAverage;
    }

    public String getEarningsUpdatedAt() {
        return earningsUpdatedAt;
    }

    public ArrayList<RideRecord> getServices() {
        return services;
    }

    public String getServicesUpdatedAt() {
        return servicesUpdatedAt;
    }

    public ArrayList<PaymentMethod> getPaymentMethods() {
        return paymentMethods;
    }

    public String getPaymentsUpdatedAt() {
        return paymentsUpdatedAt;
    }
}
