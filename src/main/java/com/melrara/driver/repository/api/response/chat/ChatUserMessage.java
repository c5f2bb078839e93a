/*
 * Holds one chat message with its sender details, room, read status and a send time in epoch
 * milliseconds, read through the annotated JSON keys. Its formatting method turns that time into a
 * short label relative to the current day, using the default time zone that Calendar.getInstance
 * applies.
 */
package com.melrara.driver.repository.api.response.chat;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

@Keep
public class ChatUserMessage implements Serializable {
    @Expose
    @SerializedName("id")
    private int id;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Milliseconds since the epoch, since getFormattedDate passes this value to setTimeInMillis; a
     * missing key leaves 0.
     */
    @Expose
    @SerializedName("date_time")
    private long date_time;

    @Expose
    @SerializedName("user_type")
    private String userType;

    @Expose
    @SerializedName("username")
    private String username;

    @Expose
    @SerializedName("user_image")
    private String userImage;

    @Expose
    @SerializedName("room_id")
    private String room;

    @Expose
    @SerializedName("read_status")
    private int read_status;

    @Expose
    @SerializedName("phone")
    private String phone;

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Formats this message's own stored time, giving the same result as calling getFormattedDate
     * with date_time.
     */
    public String getDate_timeString(Context context) {
        return getFormattedDate(context, date_time);
    }

    /**
     * Checks the cases in order. The same calendar day as now gives only the time, such as "9:05
     * PM". The day before gives "Yesterday 9:05 PM". Any other day in the current year gives
     * weekday, month name, day and time. Other years add the year and use a two-digit day. A time
     * later today still counts as today, and a future day in this year takes the third branch.
     */
    public String getFormattedDate(Context context, long smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        Calendar now = Calendar.getInstance();
        // Cloning and subtracting one day lets Calendar handle month and year rollover, so on the
        // first day of a year a message from the last day of the prior year still shows as
        // yesterday.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);

        String timeFormatString = "h:mm aa";
        String dateTimeFormatString = "EEEE, MMMM d, h:mm aa";
        if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            return "" + DateFormat.format(timeFormatString, smsTime);
        } else if (yesterday.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == smsTime.get(Calendar.DAY_OF_YEAR)) {
            return "Yesterday " + DateFormat.format(timeFormatString, smsTime);
        } else if (now.get(Calendar.YEAR) == smsTime.get(Calendar.YEAR)) {
            return DateFormat.format(dateTimeFormatString, smsTime).toString();
        } else {
            return DateFormat.format("MMMM dd yyyy, h:mm aa", smsTime).toString();
        }
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getRoom() {
        return room;
    }

    public int getRead_status() {
        return read_status;
    }

    public String getPhone() {
        return phone;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDate_time(long date_time) {
        this.date_time = date_time;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
