/*
 * Holds a balance, a manual-enable flag, carry-forward texts, a currency and a list of menu item
 * maps, all set once through the single constructor, since there are no setters.
 */
package com.melrara.driver.repository.api.response;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class FinanceResponse {

    private double balanceAmount;
    private boolean isManuelEnabled;
    private String carryForward, carryForwardTitle, carryForwardOnlyDate, currency;
    private ArrayList<HashMap<String, String>> menuItems;


    /**
     * Parameter order is balance, flag, carryForward, carryForwardTitle, carryForwardOnlyDate,
     * currency, menuItems; the run of four Strings means a swapped argument still compiles.
     */
    public FinanceResponse(double balanceAmount, boolean isManuelEnabled, String carryForward, String carryForwardTitle, String carryForwardOnlyDate, String currency, ArrayList<HashMap<String, String>> menuItems) {
        this.balanceAmount = balanceAmount;
        this.isManuelEnabled = isManuelEnabled;
        this.carryForwardTitle = carryForwardTitle;
        this.carryForwardOnlyDate = carryForwardOnlyDate;
        this.carryForward = carryForward;
        this.currency = currency;
        // menuItems is stored by reference, so the caller can still change its contents after
        // construction.
        this.menuItems = menuItems;
    }

    public String getCurrency() {
        return currency;
    }

    public double getBalanceAmount() {
        return balanceAmount;
    }

    public boolean isManuelEnabled() {
        return isManuelEnabled;
    }

    public String getCarryForward() {
        return carryForward;
    }

    public String getCarryForwardTitle() {
        return carryForwardTitle;
    }

    public String getCarryForwardOnlyDate() {
        return carryForwardOnlyDate;
    }

    public ArrayList<HashMap<String, String>> getMenuItems() {
        return menuItems;
    }


}
