/*
 * Builds the two event handlers that a direct call attaches to its peer connection clients. The
 * active handler passes connection lifecycle events to stateManager. The preparing handler waits
 * for a replacement connection. When the replacement connects, it becomes the active client: the
 * old client's handler is cleared, the video views move over, the local audio and video states are
 * copied, stats restart, and turnChangeCompletedListener gets true. If the preparing client closes
 * first, the listener gets false instead.
 */
package com.sendbird.calls.internal.directcall

import com.sendbird.calls.DirectCallImpl
import com.sendbird.calls.SendBirdCall
import com.sendbird.calls.internal.pc.PeerConnectionClientStatus
import com.sendbird.calls.internal.util.Logger

internal fun DirectCallImpl.getActivePeerConnectionClientEvent(): PeerConnectionClientEventImpl {
    return object : PeerConnectionClientEventImpl(this) {
        override val tag = "ACTIVE_PCE"

        override fun getPeerConnectionId(): String? {
            return activePeerConnectionClient?.peerConnectionId
        }

        override fun onPeerConnectionConnected() {
            Logger.d("${this@getActivePeerConnectionClientEvent.tag()}[$tag] onPeerConnectionConnected()")
            // The flag is set before stateManager hears about the connection.
            iceConnectedOnce = true
            stateManager.onPeerConnectionConnected()
        }

        override fun onPeerConnectionClosed() {
            Logger.d("${this@getActivePeerConnectionClientEvent.tag()}[$tag] onPeerConnectionClosed()")
            stateManager.onPeerConnectionClosed()
        }

        override fun onPeerConnectionError(description: String) {
            Logger.d("${this@getActivePeerConnectionClientEvent.tag()}[$tag] onPeerConnectionError(description: $description)")
            // Any error on the active connection ends the call.
            stateManager.unknownEnd()
        }

        override fun onLocalVideoSettingsChanged() {
            Logger.d("${this@getActivePeerConnectionClientEvent.tag()}[$tag] onLocalVideoSettingsChanged()")
            sendLocalVideoStatus()
        }

        override fun onPeerConnectionReconnecting() {
            Logger.d("${this@getActivePeerConnectionClientEvent.tag()}[$tag] onPeerConnectionReconnecting()")
            stateManager.onPeerConnectionReconnecting()
        }
    }
}

internal fun DirectCallImpl.getPreparingPeerConnectionClientEvent(): PeerConnectionClientEventImpl {
    return object : PeerConnectionClientEventImpl(this) {
        override val tag = "PREPARING_PCE"

        override fun getPeerConnectionId(): String? {
            // The id is looked up by status on every call rather than stored.
            return findPeerConnectionClientByStatus(PeerConnectionClientStatus.PREPARING)?.peerConnectionId
        }

        override fun onPeerConnectionConnected() {
            Logger.d("${this@getPreparingPeerConnectionClientEvent.tag()}[$tag] onPeerConnectionConnected()")
            // The old client's handler is detached first, so events it raises while closing do not
            // reach stateManager as active-connection events.
            val activePcc = activePeerConnectionClient.also {
                it?.peerConnectionClientEvent = null
            }
            // Promote the preparing client to active, moving the video views over from the old one
            val preparingPcc = findPeerConnectionClientByStatus(PeerConnectionClientStatus.PREPARING)
            preparingPcc?.apply {
                this.peerConnectionClientEvent = getActivePeerConnectionClientEvent()
                // The view handover and the old client's close are posted to the UI thread, while
                // the steps below run at once on the current thread.
                SendBirdCall.runOnUIThread {
                    setLocalVideoView(activePcc?.localVideoView)
                    setRemoteVideoView(activePcc?.remoteVideoView)
                    // The old client drops its references to the views it handed over before it is
                    // closed.
                    activePcc?.localVideoView = null
                    activePcc?.remoteVideoView = null
                    activePcc?.close()
                }
                // The new client takes the call's current local audio and video settings rather
                // than its own defaults.
                setAudioEnabled(this@getPreparingPeerConnectionClientEvent.isLocalAudioEnabled)
                setVideoEnabled(this@getPreparingPeerConnectionClientEvent.isLocalVideoEnabled, false)
                status = PeerConnectionClientStatus.ACTIVE
                activeRecorder?.let { setRecorderEventListeners(it) }
            }
            // A new summary starts, so stats from the new connection are not mixed into the old
            // connection's figures.
            statsManager.createNewSummary()
            startStatsTimer(false)
            stateManager.onPeerConnectionConnected()
            turnChangeCompletedListener?.invoke(true)
        }

        override fun onPeerConnectionClosed() {
            Logger.d("${this@getPreparingPeerConnectionClientEvent.tag()}[$tag] onPeerConnectionClosed()")
            // A preparing client that closes means the switch failed, so the listener gets false.
            turnChangeCompletedListener?.invoke(false)
        }

        override fun onPeerConnectionError(description: String) {
            // Errors on the preparing client are only logged and do not end the call.
            Logger.d("${this@getPreparingPeerConnectionClientEvent.tag()}[$tag] onPeerConnectionError()")
        }

        override fun onLocalVideoSettingsChanged() {
            Logger.d("${this@getPreparingPeerConnectionClientEvent.tag()}[$tag] onLocalVideoSettingsChanged()")
        }

        override fun onPeerConnectionReconnecting() {
            Logger.d("${this@getPreparingPeerConnectionClientEvent.tag()}[$tag] onPeerConnectionReconnecting()")
        }
    }
}
