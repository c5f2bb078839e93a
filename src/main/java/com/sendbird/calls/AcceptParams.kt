/*
 * Builder for accepting a call: each setter stores its value and returns this same instance, so
 * calls can be chained.
 */
package com.sendbird.calls

class AcceptParams {
    /**
     * Stays null until setCallOptions is called.
     */
    internal var callOptions: CallOptions? = null
    internal var holdActiveCall: Boolean = false

    /**
     * Sets the CallOptions for accepting the call
     */
    fun setCallOptions(callOptions: CallOptions): AcceptParams {
        this.callOptions = callOptions
        return this
    }

    fun setHoldActiveCall(holdActiveCall: Boolean): AcceptParams {
        this.holdActiveCall = holdActiveCall
        return this
    }
}
