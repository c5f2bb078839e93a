package com.sendbird.calls

import com.google.gson.annotations.SerializedName

import java.util.Locale

enum class DirectCallEndResult {
    /**
     * The call has not yet ended and the call result is yet to be determined.
     */
    @SerializedName("none")
    NONE,

    /**
     * The call was not answered.
     */
    @SerializedName("no_answer")
    NO_ANSWER,

    /**
     * The caller canceled the call.
     */
    @SerializedName("canceled")
    CANCELED,

    /**
     * The callee declined the call.
     */
    @SerializedName("declined")
    DECLINED,

    /**
     * The call completed successfully.
     */
    @SerializedName("completed")
    COMPLETED,

    /**
     * The call timed out.
     */
    @SerializedName("timed_out")
    TIMED_OUT,

    /**
     * The call connection was lost during the call.
     */
    @SerializedName("connection_lost")
    CONNECTION_LOST,

    /**
     * The call ended for an unknown reason.
     */
    @SerializedName("unknown")
    UNKNOWN,

    DIAL_FAILED,
    ACCEPT_FAILED,
    OTHER_DEVICE_ACCEPTED;

    /**
     * Lowercases the constant name, so annotated values match their serialized names, for example
     * TIMED_OUT becomes "timed_out". The root locale is used, so the output does not vary by device
     * locale.
     */
    override fun toString(): String {
        return super.toString().lowercase(Locale.ROOT)
    }
}
