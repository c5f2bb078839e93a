/*
 * Applies the call's callOptions, read at invoke time, to the peer connection client. It does
 * nothing when the client is null.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.pc.PeerConnectionClient

internal class DirectCallImplSetCallOptions1(
    private val client: PeerConnectionClient?,
    private val directCall: DirectCallImpl
) : Function0<Unit?> {
    override fun invoke(): Unit? {
        return client?.setCallOptions(directCall.callOptions)
    }
}
