package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import ga.a_2;
import ga.c_2;

import java.util.List;

/**
 * Pairs one tripStatus with its own message list. The list starts null, not empty, so check it
 * before iterating.
 */
@Keep
public class ChatMessages {
    @a_2
    @c_2("trip_status")
    private String tripStatus;

    @a_2
    @c_2("messages")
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
