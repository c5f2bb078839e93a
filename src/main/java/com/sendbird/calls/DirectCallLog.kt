package com.sendbird.calls

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Contains information about a completed direct call.
 *
 * @property callId               Unique ID that represents a Direct call.
 * @property startedAt            The time when the call is established.
 * @property endedAt              The time when the call is ended.
 * @property duration             Call duration.
 * @property myRole               Indicates the role of the current user in the direct call.
 * @property isVideoCall          Indicates whether the call is voice or video call.
 * @property endResult            Indicates how the call is ended.
 * @property endedBy              The user who ended the call, or `null` if no participant matches.
 * @property caller               The participant with the caller role.
 * @property callee               The participant with the callee role.
 * @property customItems          Set of custom items.
 *
 * @see DirectCallUserRole
 * @see DirectCallEndResult
 */
class DirectCallLog(
    @SerializedName("call_id") val callId: String? = null,
    @SerializedName("started_at") val startedAt: Long = 0L,
    @SerializedName("ended_at") val endedAt: Long = 0L,
    @SerializedName("duration") val duration: Long = 0L,
    @SerializedName("user_role") val myRole: DirectCallUserRole? = null,
    @SerializedName("ended_by") val endedUserId: String? = null,
    @SerializedName("participants") val users: List<DirectCallUser> = emptyList(),
    @SerializedName("end_result") val endResult: DirectCallEndResult = DirectCallEndResult.NONE,
    @SerializedName("is_video_call") val isVideoCall: Boolean = false,
    @SerializedName("custom_items") val customItems: Map<String, String>? = null,

    val isFromServer: Boolean = true,
) : Serializable {
    /**
     * Only Gson reflection fills this from "call_relay", because the private setter blocks writes
     * from outside the class.
     */
    @Suppress("unused")
    @SerializedName("call_relay")
    internal var relayProtocol: String? = null
        private set

    /**
     * Returns the first CALLEE in users; later matches are ignored, and null means none.
     */
    fun getCallee(): DirectCallUser? {
        users.forEach {
            if (it.role == DirectCallUserRole.CALLEE) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the first CALLER in users; null when the list is empty or has no caller.
     */
    fun getCaller(): DirectCallUser? {
        users.forEach {
            if (it.role == DirectCallUserRole.CALLER) {
                return it
            }
        }
        return null
    }

    /**
     * Returns the first participant whose userId equals endedUserId, or null when none matches,
     * including when users is empty.
     */
    fun getEndedBy(): DirectCallUser? {
        users.forEach {
            if (it.userId == endedUserId) {
                return it
            }
        }
        return null
    }
}
