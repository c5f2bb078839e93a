/*
 * One predefined chat message with an id and its text in English, Sinhala and Tamil, each read
 * from its own JSON key. Nothing falls back between languages: a missing key leaves only that
 * language null, so choosing text by language needs a null check for each one.
 */
package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class ChatPreDefineMessage {
    /**
     * Boxed, so a message without an id reads as null rather than 0.
     */
    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("message_in_english")
    private String messageInEnglish;

    @Expose
    @SerializedName("message_in_sinhala")
    private String messageInSinhala;

    @Expose
    @SerializedName("message_in_tamil")
    private String messageInTamil;

    public Integer getId() {
        return id;
    }

    public String getMessageInEnglish() {
        return messageInEnglish;
    }

    public String getMessageInSinhala() {
        return messageInSinhala;
    }

    public String getMessageInTamil() {
        return messageInTamil;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setMessageInEnglish(String messageInEnglish) {
        this.messageInEnglish = messageInEnglish;
    }

    public void setMessageInSinhala(String messageInSinhala) {
        this.messageInSinhala = messageInSinhala;
    }

    public void setMessageInTamil(String messageInTamil) {
        this.messageInTamil = messageInTamil;
    }
}
