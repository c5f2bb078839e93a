/*
 * Base class for the handlers, forwarding signalling output from a peer connection to the call as
 * requests. Each request carries the id from the subclass's getPeerConnectionId. A local
 * description is compressed and then sent as an offer or an answer; ICE candidates and candidate
 * removals are passed straight on.
 */
package com.sendbird.calls.internal.directcall

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.internal.pc.PeerConnectionClientEvent
import com.sendbird.calls.internal.util.Logger
import com.sendbird.calls.internal.util.compress
import com.sendbird.calls.internal.util.toLogFormat
import org.webrtc.IceCandidate
import org.webrtc.SessionDescription

internal abstract class PeerConnectionClientEventImpl(
    val directCall: DirectCallImpl
) : PeerConnectionClientEvent() {

    /**
     * Used with directCall.tag() to mark log lines with the handler kind.
     */
    abstract val tag: String

    abstract fun getPeerConnectionId(): String?

    override fun onLocalDescription(isInitiator: Boolean, sdp: SessionDescription) {
        Logger.d("${directCall.tag()}[$tag] onLocalDescription() ${getPeerConnectionId()}")
        // Nothing is sent when the SDP text is null or when the compressed result is empty.
        sdp.description?.compress { description ->
            if (description.isNullOrEmpty()) return@compress
            // The id is read inside the callback, so it reflects the client found at the moment
            // the callback runs.
            val peerConnectionId = getPeerConnectionId()
            when (isInitiator) {
                true -> directCall.sendOfferRequest(description, peerConnectionId)
                else -> directCall.sendAnswerRequest(description, peerConnectionId)
            }
        }
    }

    override fun onIceCandidate(candidate: IceCandidate) {
        Logger.d("${directCall.tag()}[$tag] onIceCandidate(${candidate.toLogFormat()}) ${getPeerConnectionId()}")
        directCall.sendCandidateRequest(candidate, getPeerConnectionId())
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {
        Logger.d("${directCall.tag()}[$tag] onIceCandidatesRemoved(${candidates.size}) ${getPeerConnectionId()}")
        directCall.sendRemoveCandidatesRequest(candidates, getPeerConnectionId())
    }
}
