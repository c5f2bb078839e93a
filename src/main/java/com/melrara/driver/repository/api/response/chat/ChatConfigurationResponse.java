package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import ga.a_2;
import ga.c_2;

@Keep
public class ChatConfigurationResponse {
    @a_2
    @c_2("data")
    private Chat chat;

    /**
     * getData and setData read and write the chat field, which may be null.
     */
    public Chat getData() {
        return chat;
    }

    public void setData(Chat data) {
        this.chat = data;
    }
}
