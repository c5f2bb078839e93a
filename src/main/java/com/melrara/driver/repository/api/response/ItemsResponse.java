/*
 * Wraps a list of MarkerInfo given to the constructor; getItems returns that same list, not a
 * copy.
 */
package com.melrara.driver.repository.api.response;

import app.data.referral.MarkerInfo;

import java.util.ArrayList;

public class ItemsResponse {
    private ArrayList<MarkerInfo> items;

    public ItemsResponse(ArrayList<MarkerInfo> items) {
        this.items = items;
    }

    public ArrayList<MarkerInfo> getItems() {
        return items;
    }
}
