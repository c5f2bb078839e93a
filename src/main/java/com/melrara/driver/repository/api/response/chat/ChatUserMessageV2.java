/*
 * Holds one chat message: sender and passenger ids, room, event, status, trip and read state, and
 * a send time in epoch milliseconds. It can be filled in two ways, by Gson through the
 * @SerializedName keys or by the constructor from an org.json JSONObject. toJsonObject writes the
 * same seventeen keys that constructor reads. The profanity flag comes only from the Gson path,
 * and profanityAlertShown is changed only by its setter. getFormattedDate turns the send time into
 * a label relative to today.
 */
package com.melrara.driver.repository.api.response.chat;

import android.content.Context;
import android.text.format.DateFormat;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ChatUserMessageV2 implements Serializable {
    @SerializedName("date_time")
    private long dateTime;

    @SerializedName("driver_id")
    private String driverId;

    @SerializedName("event")
    private String event;

    @SerializedName("id")
    private int id;

    @SerializedName("message")
    private String message;

    @SerializedName("message_type")
    private String messageType;

    @SerializedName("passenger_id")
    private String passengerId;

    @SerializedName("phone")
    private String phone;

    @SerializedName("read_status")
    private int readStatus;

    @SerializedName("room")
    private String room;

    @SerializedName("room_id")
    private String roomId;

    @SerializedName("status")
    private String status;

    @SerializedName("trip_id")
    private int tripId;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("user_image")
    private String userImage;

    @SerializedName("user_type")
    private String userType;

    @SerializedName("username")
    private String username;

    /**
     * Has no setter, so only reflective reading such as Gson's fills it. The JSONObject
     * constructor does not read "profanity" and toJsonObject does not write it, so on that path it
     * stays false.
     */
    @SerializedName("profanity")
    private boolean profanity;

    private boolean profanityAlertShown;

    /**
     * A null object leaves every field at its default: null, 0 or false. Otherwise the opt methods
     * do not throw on absent keys; missing text fields become empty strings and missing numbers
     * become 0.
     */
    public ChatUserMessageV2(JSONObject object) {
        if (object == null) {
            return;
        }
        this.driverId = object.optString("driver_id");
        this.event = object.optString("event");
        this.message = object.optString("message");
        // An absent message_type yields an empty string, never null.
        this.messageType = object.has("message_type") ? object.optString("message_type") : "";
        this.passengerId = object.optString("passenger_id");
        this.phone = object.optString("phone");
        this.room = object.optString("room");
        this.roomId = object.optString("room_id");
        this.status = object.optString("status");
        this.userImage = object.optString("user_image");
        this.userType = object.optString("user_type");
        this.username = object.optString("username");

        // optLong and optInt return 0 when a key is missing or not a number, so a zero id, trip or
        // time may mean the key was absent.
        this.dateTime = object.optLong("date_time");
        this.id = object.optInt("id");
        this.readStatus = object.optInt("read_status");
        this.tripId = object.optInt("trip_id");
        this.userId = object.optInt("user_id");
    }

    public long getDateTime() {
        return dateTime;
    }

    /**
     * Formats this message's stored dateTime through getFormattedDate.
     */
    public String getDate_timeString(Context context) {
        return getFormattedDate(context, dateTime);
    }

    public String getDriverId() {
        return driverId;
    }

    public String getEvent() {
        return event;
    }

    /**
     * Picks one of four labels. The same calendar day as now gives just the time, such as "9:05
     * PM". The previous day gives "Yesterday 9:05 PM". Another day in the current year gives
     * weekday, month, day and time. Any other year gives month, two-digit day, year and time.
     * Comparisons use the default time zone that Calendar.getInstance applies.
     */
    public String getFormattedDate(Context context, long smsTimeInMilis) {
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(smsTimeInMilis);

        Calendar now = Calendar.getInstance();
        // Cloning now and subtracting a day lets Calendar roll over month and year, so the
        // yesterday check holds across a year boundary.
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

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getPassengerId() {
        return passengerId;
    }

    public String getPhone() {
        return phone;
    }

    public int getReadStatus() {
        return readStatus;
    }

    public String getRoom() {
        return room;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getStatus() {
        return status;
    }

    public int getTripId() {
        return tripId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserImage() {
        return userImage;
    }

    public String getUserType() {
        return userType;
    }

    public String getUsername() {
        return username;
    }

    public boolean isProfanity() {
        return profanity;
    }

    public boolean isProfanityAlertShown() {
        return profanityAlertShown;
    }

    /**
     * Takes an int that is widened to long; setDate_time sets the same field from a full long.
     */
    public void setDateTime(int dateTime) {
        this.dateTime = dateTime;
    }

    public void setDate_time(long date_time) {
        this.dateTime = date_time;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setPassengerId(String passengerId) {
        this.passengerId = passengerId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfanityAlertShown(boolean profanityAlertShown) {
        this.profanityAlertShown = profanityAlertShown;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Writes the seventeen keys the JSONObject constructor reads, under the same names, so its
     * output can be passed back to that constructor. If a put throws JSONException, the trace is
     * printed and the object is returned with whatever keys were already added.
     */
    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put("date_time", dateTime);
            object.put("driver_id", driverId);
            object.put("event", event);
            object.put("id", id);
            object.put("message", message);
            object.put("message_type", messageType);
            object.put("passenger_id", passengerId);
            object.put("phone", phone);
            object.put("read_status", readStatus);
            object.put("room", room);
            object.put("room_id", roomId);
            object.put("status", status);
            object.put("trip_id", tripId);
            object.put("user_id", userId);
            object.put("user_image", userImage);
            object.put("user_type", userType);
            object.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
