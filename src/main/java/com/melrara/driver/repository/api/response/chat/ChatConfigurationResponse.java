/*
 * Wraps the Chat object found under the JSON key "data"; the field is named chat but its accessors
 * are getData and setData.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ChatConfigurationResponse {
    @Expose
    @SerializedName("data")
    private Chat chat;

    public Chat getData() {
        return chat;
    }

    public void setData(Chat data) {
        this.chat = data;
    }
}
