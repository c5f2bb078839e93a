package com.sendbird.calls

import android.content.Intent

import com.sendbird.calls.handler.CaptureVideoViewHandler
import com.sendbird.calls.handler.CompletionHandler
import com.sendbird.calls.handler.ConnectionQualityListener
import com.sendbird.calls.handler.CustomItemsHandler
import com.sendbird.calls.handler.DirectCallListener
import com.sendbird.calls.handler.RecordingStartedHandler

/**
 * One call between the local user and a remote user, covering state, media devices, recording,
 * hold and custom items.
 */
interface DirectCall {
    /** Returns the id of the call. */
    fun getCallId(): String

    /** Returns the [DirectCallLog] associated with the call. */
    fun getCallLog(): DirectCallLog?

    /** Returns if a call is video call or not. */
    fun isVideoCall(): Boolean

    /** Returns the time when the call started. */
    fun getStartedAt(): Long

    /** Returns the call duration. */
    fun getDuration(): Long

    /** Returns the user who dialed the call. */
    fun getCaller(): DirectCallUser?

    /** Returns the user the call is dialed to. */
    fun getCallee(): DirectCallUser?

    /** Returns the local user of the call. */
    fun getLocalUser(): DirectCallUser?

    /** Returns the other user that participates in the call. */
    fun getRemoteUser(): DirectCallUser?

    /** Returns my role in the call. */
    fun getMyRole(): DirectCallUserRole

    /** Returns the end result of the call. */
    fun getEndResult(): DirectCallEndResult

    /** Returns the source of ringing. */
    fun getRingingSource(): RingingSource

    /** Returns the user who ended the call if the call has ended. */
    fun getEndedBy(): DirectCallUser?

    /**
     * Returns the custom items of the call.
     *
     * - Update
     * Call.updateCustomItems()
     * - Delete
     * Call.deleteCustomItems()
     */
    fun getCustomItems(): Map<String, String>?

    /**
     * Sets the [DirectCallListener] of this call.
     */
    fun setListener(listener: DirectCallListener)

    /**
     * Specifies the [SendBirdVideoView] where the local video will be displayed.
     */
    fun setLocalVideoView(videoView: SendBirdVideoView)

    /**
     * Specifies the [SendBirdVideoView] where the remote video will be displayed.
     */
    fun setRemoteVideoView(videoView: SendBirdVideoView)

    /**
     * Returns whether audio for the call is enabled.
     */
    fun isLocalAudioEnabled(): Boolean

    /**
     * False if the other user has muted his/her microphone.
     */
    fun isRemoteAudioEnabled(): Boolean

    /**
     * Returns whether your video is being transmitted to the other user.
     */
    fun isLocalVideoEnabled(): Boolean

    /**
     * False if the other user has stopped sending video.
     */
    fun isRemoteVideoEnabled(): Boolean

    /**
     * Returns whether the local screen is being shared.
     */
    fun isLocalScreenShareEnabled(): Boolean

    /**
     * Returns the current video device being used.
     */
    fun getCurrentVideoDevice(): VideoDevice?

    /**
     * Returns a list of available video devices.
     * Use [selectVideoDevice] to switch video devices.
     *
     *
     * @return list of [VideoDevice]
     */
    fun getAvailableVideoDevices(): List<VideoDevice>

    /**
     * Sets the current video device being used to [device].
     * This allows switching between video devices.
     *
     * @param device A particular [VideoDevice].
     * @param handler Called after the video device is switched.
     */
    fun selectVideoDevice(device: VideoDevice, handler: CompletionHandler)

    /**
     * Switches the camera. Selects between the front and back camera.
     */
    fun switchCamera(handler: CompletionHandler)

    /**
     * Returns the current audio device being used.
     */
    fun getCurrentAudioDevice(): AudioDevice?

    /**
     * Returns a list of available audio devices.
     * Use [selectAudioDevice] to switch audio devices.
     *
     * @return list of [AudioDevice]
     */
    fun getAvailableAudioDevices(): Set<AudioDevice>

    /**
     * Returns nothing; any result must be read afterwards through the device getters.
     */
    fun fetchBluetoothDevices()

    /**
     * Sets the current audio device being used to [device].
     * This allows switching between audio devices.
     *
     * @param device A particular [AudioDevice].
     * @param handler Called after the audio device is switched.
     */
    fun selectAudioDevice(device: AudioDevice, handler: CompletionHandler?)

    /**
     * Sets ON value the microphone.
     */
    fun unmuteMicrophone(): Boolean

    /**
     * Sets OFF value the microphone.
     */
    fun muteMicrophone(): Boolean

    /**
     * Turns OFF the video streaming to the other user.
     */
    fun stopVideo()

    /**
     * Turns ON the video streaming to the other user.
     */
    fun startVideo()

    /**
     * Resumes the video capturer of the call.
     */
    fun resumeVideoCapturer()

    /**
     * Returns the recording status of the local user.
     */
    fun getLocalRecordingStatus(): RecordingStatus
    /**
     * Counterpart of getLocalRecordingStatus for the other participant.
     */
    fun getRemoteRecordingStatus(): RecordingStatus
    /**
     * Both screen share calls take a nullable handler, so completion may go unobserved.
     */
    fun startScreenShare(intent: Intent, handler: CompletionHandler?)
    fun stopScreenShare(handler: CompletionHandler?)
    /**
     * The handler is nullable, so a recording can be started without observing the result.
     */
    fun startRecording(options: RecordingOptions, handler: RecordingStartedHandler?)
    /**
     * Takes a nullable id and reports the outcome synchronously as a Boolean instead of through a
     * handler.
     */
    fun stopRecording(recordingId: String?): Boolean
    fun isOnHold(): Boolean
    /**
     * Unlike the screen share and recording calls, hold and unhold require a non-null handler.
     */
    fun hold(handler: CompletionHandler)
    /**
     * resumeVideo chooses whether video restarts when the call leaves hold.
     */
    fun unhold(resumeVideo: Boolean, handler: CompletionHandler)

    /**
     * Sets the listener for the connection quality of the call, monitored by [monitoringMode].
     *
     *   See [ConnectionMetrics] to get raw QoS values
     *   See [ConnectionQualityState] to get the call quality (such as POOR or FAIR) based on mos
     */
    fun setConnectionQualityListener(
        monitoringMode: ConnectionQualityMonitoringMode,
        listener: ConnectionQualityListener
    )

    /**
     * Takes no arguments, unlike setConnectionQualityListener, which needs both a mode and a
     * listener.
     */
    fun removeConnectionQualityListener()
    /**
     * Keys and values here are nullable, while getCustomItems returns a map with non-null keys and
     * values.
     */
    fun updateCustomItems(items: Map<String?, String?>?, handler: CustomItemsHandler?)
    /**
     * Removes only the given keys; deleteAllCustomItems clears everything.
     */
    fun deleteCustomItems(keys: Set<String?>?, handler: CustomItemsHandler?)
    fun deleteAllCustomItems(handler: CustomItemsHandler?)
    /**
     * The handler is non-null, so every capture request must supply one.
     */
    fun captureLocalVideoView(handler: CaptureVideoViewHandler)
    fun captureRemoteVideoView(handler: CaptureVideoViewHandler)
    /**
     * The callOptions inside params may be null when the caller never set them.
     */
    fun accept(params: AcceptParams)
    fun end()

    /** Returns if a call has ended. */
    fun isEnded(): Boolean

    /**
     * Separate from isEnded; the interface does not define how the two relate.
     */
    fun isOngoing(): Boolean
}
