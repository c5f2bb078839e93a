/*
 * Holds one page of delivery order groups with its limit and offset, plus a total amount kept in
 * micro units. Callers read that amount already converted to whole units.
 */
package com.melrara.driver.repository.api.response;

import model.DeliveryOrderGroup;

import java.util.List;

public class RouteSummary {
    private boolean enabled;
    private List<DeliveryOrderGroup> items;
    private float amountMicros; // Amount in micro units (e.g., 1_000_000 = 1 unit)
    private int limit;
    private int offset;

    public RouteSummary(boolean isEnabled, List<DeliveryOrderGroup> items, float amount,int limit , int offset) {
        this.enabled = isEnabled;
        this.items = items;
        this.amountMicros =  amount ;
        this.limit = limit;
        this.offset = offset;
    }

    public List<DeliveryOrderGroup> getItems() {
        return items;
    }

    /**
     * Divides by one million in float arithmetic, so 2_500_000 micros returns 2.5 and 500_000
     * returns 0.5.
     */
    public float getAmount() {
        return amountMicros/1000000; // Convert micro to actual amount
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }
}
