package com.sendbird.calls

class CallOptions {
    /**
     * Both views stay null until set. Video, audio and the front camera are all on by default.
     */
    internal var localVideoView: SendBirdVideoView? = null
    internal var remoteVideoView: SendBirdVideoView? = null
    /**
     * Fps, height and width default to 0, and no setter in this class changes them.
     */
    internal var videoFps: Int = 0
    internal var videoHeight: Int = 0
    internal var videoWidth: Int = 0
    internal var videoEnabled: Boolean = true
    internal var audioEnabled: Boolean = true
    internal var frontCamera: Boolean = true

    /**
     * Indicates audio is enabled. Defaults to true.
     */
    fun setAudioEnabled(audioEnabled: Boolean): CallOptions {
        this.audioEnabled = audioEnabled
        return this
    }

    /**
     * Indicates front camera or back camera is selected by default. Defaults to true.
     */
    fun setFrontCameraAsDefault(frontCamera: Boolean): CallOptions {
        this.frontCamera = frontCamera
        return this
    }

    /**
     *  The [SendBirdVideoView] that your local video will be displayed on.
     */
    fun setLocalVideoView(videoView: SendBirdVideoView): CallOptions {
        // Setters keep only the latest view and return this for chaining.
        localVideoView = videoView
        return this
    }

    /**
     *  The [SendBirdVideoView] that remote video will be displayed on.
     */
    fun setRemoteVideoView(videoView: SendBirdVideoView): CallOptions {
        remoteVideoView = videoView
        return this
    }

    /**
     * Indicates video is enabled. Defaults to true.
     */
    fun setVideoEnabled(videoEnabled: Boolean): CallOptions {
        this.videoEnabled = videoEnabled
        return this
    }
}
