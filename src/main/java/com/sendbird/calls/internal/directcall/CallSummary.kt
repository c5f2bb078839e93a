/*
 * Holds one call's setup values and audio and video quality statistics, and turns them into a flat
 * JSON object with snake_case keys. update folds a fresh stats sample into the held stats, and
 * append combines a whole other summary into this one. toJson reads the commonStat fields through
 * safe calls, so a summary that has not had update called yet can still be serialised.
 */
package com.sendbird.calls.internal.directcall

import com.sendbird.calls.DirectCallUserRole
import com.sendbird.calls.internal.model.AudioStat
import com.sendbird.calls.internal.model.CommonStat
import com.sendbird.calls.internal.model.VideoStat
import com.sendbird.calls.internal.util.addNullable
import com.google.gson.JsonObject

internal class CallSummary {
    var commonStat: CommonStat? = null
    /**
     * audioStat and videoStat are val and are only changed in place through append and merge, so
     * any code holding these references sees every later change.
     */
    val audioStat: AudioStat = AudioStat(emptyList(), null)
    val videoStat: VideoStat = VideoStat(emptyList(), null)
    var callId: String? = null
    var userRole: DirectCallUserRole? = null
    var pdd: Long? = null
    var setupTime: Long? = null
    /**
     * Starts at 0 and only grows by addition in append, so summaries with counts 2 and 1 combine
     * to 3.
     */
    var reconnectionCount = 0

    fun append(callSummary: CallSummary) {
        // Each nullable value is taken from the other summary only when it is set, so if the other
        // has a null pdd and this one has 120, the result stays 120.
        commonStat = callSummary.commonStat ?: commonStat
        audioStat.append(callSummary.audioStat)
        videoStat.append(callSummary.videoStat)
        callId = callSummary.callId ?: callId
        userRole = callSummary.userRole ?: userRole
        pdd = callSummary.pdd ?: pdd
        setupTime = callSummary.setupTime ?: setupTime
        reconnectionCount += callSummary.reconnectionCount
    }

    internal fun toJson(): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addNullable("pdd", pdd)
        jsonObject.addNullable("setup_time", setupTime)
        // reconnectionCount is a non-null Int, so this key gets a number even when no reconnection
        // happened.
        jsonObject.addNullable("reconnection_count", reconnectionCount)
        jsonObject.addNullable("transport_info_candidate_type", commonStat?.transportInfo?.candidateType)
        jsonObject.addNullable("network_type", commonStat?.networkType)
        jsonObject.addNullable("audio_codec", audioStat.codec)
        jsonObject.addNullable("audio_mos", audioStat.mos)
        jsonObject.addNullable("audio_packets_lost_rate", audioStat.packetsLostRate)
        jsonObject.addNullable("audio_rtt", audioStat.rtt)
        jsonObject.addNullable("video_codec", videoStat.codec)
        jsonObject.addNullable("video_freeze_count", videoStat.freezeCount)
        jsonObject.addNullable("video_jitter_buffer_delay", videoStat.jitterBufferDelay)
        jsonObject.addNullable("video_jitter_buffer_emitted_count", videoStat.jitterBufferEmittedCount)
        jsonObject.addNullable("video_packets_lost_rate", videoStat.packetsLostRate)
        jsonObject.addNullable("video_received_frame_height", videoStat.receivedFrameHeight)
        jsonObject.addNullable("video_received_frame_width", videoStat.receivedFrameWidth)
        jsonObject.addNullable("video_rtt", videoStat.rtt)
        jsonObject.addNullable("video_sent_frame_height", videoStat.sentFrameHeight)
        jsonObject.addNullable("video_sent_frame_width", videoStat.sentFrameWidth)
        jsonObject.addNullable("video_total_decode_time", videoStat.totalDecodeTime)
        jsonObject.addNullable("video_total_frames_duration", videoStat.totalFramesDuration)
        jsonObject.addNullable("video_total_freezes_duration", videoStat.totalFreezesDuration)
        jsonObject.addNullable("video_total_inter_frame_delay", videoStat.totalInterFrameDelay)
        jsonObject.addNullable("video_source_frames_per_second", videoStat.videoSourceFramesPerSecond)
        jsonObject.addNullable("video_source_height", videoStat.videoSourceHeight)
        jsonObject.addNullable("video_source_width", videoStat.videoSourceWidth)

        return jsonObject
    }

    /**
     * commonStat is replaced outright, while audio and video samples are merged into the existing
     * stats; a null videoStat leaves the video stats as they were.
     */
    fun update(commonStat: CommonStat, audioStat: AudioStat, videoStat: VideoStat?) {
        this.commonStat = commonStat
        this.audioStat.merge(audioStat)
        if (videoStat != null) {
            this.videoStat.merge(videoStat)
        }
    }
}
