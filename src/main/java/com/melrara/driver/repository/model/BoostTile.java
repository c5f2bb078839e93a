/*
 * Holds one boost area for the map. It has a payout amount and type, colour code, currency,
 * category, a hexagon of SerialLatLng points, a title and a time window stored as epoch
 * milliseconds. Both constructors convert the from and to strings through getMilliFromDate, and
 * only the setters change values afterwards. Currency, title and the time window have no setter.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@Keep
public class BoostTile implements Serializable {

    private double peakAmount;
    private String peakType;
    private String colorCode;
    /**
     * This default is kept only by the constructor that takes no currency argument.
     */
    private String currency = "LKR";
    private ArrayList<SerialLatLng> hexagon = new ArrayList<>();
    /**
     * Both constructors overwrite this default.
     */
    private int category = 2;
    private long fromTime;
    private long toTime;
    /**
     * Starts false; only setShowdate changes it.
     */
    private boolean showdate = false;
    private String title = "";

    public BoostTile(String fromTime, String toTime, double peakAmount, String peakType, String colorCode, String currency, int category, ArrayList<SerialLatLng> hexagon,String title) {
        this.peakAmount = peakAmount;
        this.peakType = peakType;
        this.colorCode = colorCode;
        this.currency = currency;
        // The caller's list is stored by reference, so later changes to it show through
        // getHexagon.
        this.hexagon = hexagon;
        this.category = category;
        this.fromTime = getMilliFromDate(fromTime);
        this.toTime = getMilliFromDate(toTime);
        this.title = title;
    }

    /**
     * Differs from the other constructor in argument order (hexagon before category) and takes no
     * currency, so currency stays at its default.
     */
    public BoostTile(String fromTime, String toTime, double peakAmount, String peakType, String colorCode, ArrayList<SerialLatLng> hexagon, int category,String title) {
        this.peakAmount = peakAmount;
        this.peakType = peakType;
        this.colorCode = colorCode;
        this.hexagon = hexagon;
        this.category = category;
        this.fromTime = getMilliFromDate(fromTime);
        this.toTime = getMilliFromDate(toTime);
        this.title=title;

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

    public long getFromTime() {
        return fromTime;
    }

    public ArrayList<SerialLatLng> getHexagon() {
        return hexagon;
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm" string in the device's default time zone, so seconds and
     * milliseconds of the result are zero. If parsing fails, the exception is printed and the time
     * of this call is returned instead.
     */
    public long getMilliFromDate(String dateFormat) {
        Date date = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            date = formatter.parse(dateFormat);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    public double getPeakAmount() {
        return peakAmount;
    }

    public String getPeakType() {
        return peakType;
    }

    public String getTitle() {
        return title;
    }

    public long getToTime() {
        return toTime;
    }

    public boolean isShowdate() {
        return showdate;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    public void setHexagon(ArrayList<SerialLatLng> hexagon) {
        this.hexagon = hexagon;
    }

    public void setPeakAmount(double peakAmount) {
        this.peakAmount = peakAmount;
    }

    public void setPeakType(String peakType) {
        this.peakType = peakType;
    }

    public void setShowdate(boolean showdate) {
        this.showdate = showdate;
    }
}
