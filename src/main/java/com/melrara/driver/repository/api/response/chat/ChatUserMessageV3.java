/*
 * Holds one chat message record, either filled by Gson through the @SerializedName keys or built
 * by hand from an org.json JSONObject in the constructor. toJsonObject writes it back out under
 * the same seventeen keys. The constructor reads those same keys, so a renamed key has to change
 * in the annotation, the constructor and toJsonObject together. Setters let callers change fields
 * between parsing and writing.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class ChatUserMessageV3 {

    /**
     * Epoch value held as a long. The constructor reads it with optLong, so a missing or
     * non-numeric value becomes 0.
     */
    @SerializedName("date_time")
    private long   dateTime;
    @SerializedName("driver_id")
    private String driverId;
    @SerializedName("event")
    private String event;
    @SerializedName("id")
    private int    id;
    @SerializedName("message")
    private String message;
    @SerializedName("message_type")
    private String messageType;
    @SerializedName("passenger_id")
    private String passengerId;
    @SerializedName("phone")
    private String phone;
    @SerializedName("read_status")
    private int    readStatus;
    @SerializedName("room")
    private String room;
    @SerializedName("room_id")
    private String roomId;
    @SerializedName("status")
    private String status;
    @SerializedName("trip_id")
    private int    tripId;
    @SerializedName("user_id")
    private int    userId;
    @SerializedName("user_image")
    private String userImage;
    @SerializedName("user_type")
    private String userType;
    @SerializedName("username")
    private String username;

    /**
     * A null argument returns at once, leaving every String field null and every number 0. A
     * present object instead gives "" for missing string keys, so the two cases differ for callers
     * that test for null.
     */
    public ChatUserMessageV3(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        driverId = jsonObject.optString("driver_id");
        event = jsonObject.optString("event");
        message = jsonObject.optString("message");

        // A missing message_type becomes the empty string, the same result optString gives for the
        // other absent string keys.
        if (jsonObject.has("message_type")) {
            messageType = jsonObject.optString("message_type");
        } else {
            messageType = "";
        }

        passengerId = jsonObject.optString("passenger_id");
        phone = jsonObject.optString("phone");
        room = jsonObject.optString("room");
        roomId = jsonObject.optString("room_id");
        status = jsonObject.optString("status");
        userImage = jsonObject.optString("user_image");
        userType = jsonObject.optString("user_type");
        username = jsonObject.optString("username");
        // optLong and optInt return 0 for a missing key and coerce numeric strings, so "id":"12"
        // yields 12 and an absent trip_id yields 0.
        dateTime = jsonObject.optLong("date_time");
        id = jsonObject.optInt("id");
        readStatus = jsonObject.optInt("read_status");
        tripId = jsonObject.optInt("trip_id");
        userId = jsonObject.optInt("user_id");
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getEvent() {
        return event;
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

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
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
     * Builds a new object on each call without caching. On Android, putting a null String removes
     * that key, so fields still null, for example after a null constructor argument, are left out
     * of the result.
     */
    public JSONObject toJsonObject() {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("date_time", dateTime);
            jsonObject.put("driver_id", driverId);
            jsonObject.put("event", event);
            jsonObject.put("id", id);
            jsonObject.put("message", message);
            jsonObject.put("message_type", messageType);
            jsonObject.put("passenger_id", passengerId);
            jsonObject.put("phone", phone);
            jsonObject.put("read_status", readStatus);
            jsonObject.put("room", room);
            jsonObject.put("room_id", roomId);
            jsonObject.put("status", status);
            jsonObject.put("trip_id", tripId);
            jsonObject.put("user_id", userId);
            jsonObject.put("user_image", userImage);
            jsonObject.put("user_type", userType);
            jsonObject.put("username", username);

        } catch (JSONException e) {

            // The JSONException is only printed. A failing put therefore returns the object filled
            // up to that point instead of throwing.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
