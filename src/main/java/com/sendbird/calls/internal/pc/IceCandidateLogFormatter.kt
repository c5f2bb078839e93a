/*
 * Adapts ICE candidate formatting to a function value for rendering candidates as log text.
 */
package com.sendbird.calls.internal.pc

import com.sendbird.calls.internal.util.toLogFormat
import org.webrtc.IceCandidate

private object IceCandidateLogFormatter : (IceCandidate) -> CharSequence {
    /**
     * The toLogFormat extension does all of the formatting.
     */
    override fun invoke(iceCandidate: IceCandidate): CharSequence = iceCandidate.toLogFormat()
}
