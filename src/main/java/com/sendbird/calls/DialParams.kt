package com.sendbird.calls

/**
 * calleeId is fixed at construction. Every other field has a default and can be changed through
 * chained setters.
 */
class DialParams(internal val calleeId: String) {
    /**
     * False means an audio call.
     */
    internal var isVideoCall: Boolean = false
    /**
     * Unlike AcceptParams, both option objects start as fresh instances and their setters take
     * non-null values, so these fields are never null.
     */
    internal var callOptions: CallOptions = CallOptions()
    internal var sendBirdChatOptions: SendBirdChatOptions = SendBirdChatOptions()
    internal var holdActiveCall: Boolean = false
    /**
     * Null by default, and setCustomItems also accepts null.
     */
    internal var customItems: Map<String, String>? = null

    /**
     * Sets AUDIO or VIDEO. Defaults to AUDIO.
     */
    fun setVideoCall(isVideoCall: Boolean): DialParams {
        this.isVideoCall = isVideoCall
        return this
    }

    /**
     * Sets the CallOptions for dialing.
     * If not set, a default CallOptions object will be used
     */
    fun setCallOptions(callOptions: CallOptions): DialParams {
        this.callOptions = callOptions
        return this
    }

    /**
     * Sets the [SendBirdChatOptions] for dialing.
     */
    fun setSendBirdChatOptions(sendBirdChatOptions: SendBirdChatOptions): DialParams {
        this.sendBirdChatOptions = sendBirdChatOptions
        return this
    }

    fun setHoldActiveCall(holdActiveCall: Boolean): DialParams {
        this.holdActiveCall = holdActiveCall
        return this
    }

    /**
     * Sets the custom items to send with your call invitation.
     *
     * See: [DirectCall.getCustomItems]
     */
    fun setCustomItems(customItems: Map<String, String>?): DialParams {
        this.customItems = customItems
        return this
    }
}
