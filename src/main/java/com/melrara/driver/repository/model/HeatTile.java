/*
 * Holds one heat-map area: peak amount and type, colour code, currency, category and a hexagon of
 * Google Maps LatLng points. It has the same fields as BoostTile except the time window, title and
 * date flag. It takes LatLng directly rather than SerialLatLng.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class HeatTile implements Serializable {

    private double peakAmount;
    private String peakType;
    private String colorCode;
    /**
     * Only the five-argument constructor leaves this default in place, and there is no currency
     * setter.
     */
    private String currency = "LKR";
    private ArrayList<LatLng> hexagon = new ArrayList<>();
    /**
     * Both constructors overwrite this default.
     */
    private int category = 2;


    /**
     * The hexagon list is stored by reference, so later changes to the caller's list show through
     * getHexagon.
     */
    public HeatTile(double peakAmount, String peakType, String colorCode, String currency, int category, ArrayList<LatLng> hexagon) {
        this.peakAmount = peakAmount;
        this.peakType = peakType;
        this.colorCode = colorCode;
        this.currency = currency;
        this.hexagon = hexagon;
        this.category = category;

    }

    /**
     * Argument order here puts hexagon before category, the reverse of the other constructor, and
     * currency keeps its default.
     */
    public HeatTile(double peakAmount, String peakType, String colorCode, ArrayList<LatLng> hexagon, int category) {
        this.peakAmount = peakAmount;
        this.peakType = peakType;
        this.colorCode = colorCode;
        this.hexagon = hexagon;
        this.category = category;
    }

    public int getCategory() {
        return category;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getCurrency() {
        return currency;
    }

    public ArrayList<LatLng> getHexagon() {
        return hexagon;
    }

    public double getPeakAmount() {
        return peakAmount;
    }

    public String getPeakType() {
        return peakType;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setHexagon(ArrayList<LatLng> hexagon) {
        this.hexagon = hexagon;
    }

    public void setPeakAmount(double peakAmount) {
        this.peakAmount = peakAmount;
    }

    public void setPeakType(String peakType) {
        this.peakType = peakType;
    }


}
