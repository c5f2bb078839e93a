package com.melrara.driver.repository.api.response.chat;

import androidx.annotation.Keep;

import ga.a_2;
import ga.c_2;

/**
 * Holds one message in three languages side by side. Each text, and the boxed id, stays null until
 * set, so choosing a text by language needs a fallback.
 */
@Keep
public class ChatPreDefineMessage {
    @a_2
    @c_2("id")
    private Integer id;

    @a_2
    @c_2("message_in_english")
    private String messageInEnglish;

    @a_2
    @c_2("message_in_sinhala")
    private String messageInSinhala;

    @a_2
    @c_2("message_in_tamil")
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
