/*
 * Pairs one trip status string with the predefined messages offered for it, as read from the
 * "trip_status" and "messages" keys.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ChatMessages {
    @Expose
    @SerializedName("trip_status")
    private String tripStatus;

    @Expose
    @SerializedName("messages")
    private List<ChatPreDefineMessage> chatPreDefineMessages = null;

    public List<ChatPreDefineMessage> getChatPreDefineMessages() {
        return chatPreDefineMessages;
    }

    public String getTripStatus() {
        return tripStatus;
    }

    public void setChatPreDefineMessages(List<ChatPreDefineMessage> chatPreDefineMessages) {
        this.chatPreDefineMessages = chatPreDefineMessages;
    }

    public void setTripStatus(String tripStatus) {
        this.tripStatus = tripStatus;
    }
}
