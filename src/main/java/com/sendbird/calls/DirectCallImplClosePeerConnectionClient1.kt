/*
 * Stops the audio manager of the given peer connection client when invoked, and does nothing else.
 */
package com.sendbird.calls

import com.sendbird.calls.internal.pc.PeerConnectionClient

internal class DirectCallImplClosePeerConnectionClient1(
    private val client: PeerConnectionClient
) : Function0<Unit> {
    override fun invoke() {
        client.stopAudioManager()
    }
}
