// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
// A call of the stand-in calls host: accept connects it, end ends it (completed once connected,
// declined by the callee before that, canceled by the caller), each step reported to its listener.
package com.sendbird.calls;

import android.content.Intent;

import com.sendbird.calls.handler.CaptureVideoViewHandler;
import com.sendbird.calls.handler.CompletionHandler;
import com.sendbird.calls.handler.ConnectionQualityListener;
import com.sendbird.calls.handler.CustomItemsHandler;
import com.sendbird.calls.handler.DirectCallListener;
import com.sendbird.calls.handler.RecordingStartedHandler;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A call connects only through accept or remoteAccepted, with no media behind it. The connected
 * and ended flags each switch once, so repeated accept or end calls do nothing and an ended call
 * can no longer connect.
 */
public class StandInDirectCall implements DirectCall {
    private final String callId;
    private final boolean video;
    private final DirectCallUser caller;
    private final DirectCallUser callee;
    private final DirectCallUserRole myRole;
    private DirectCallListener listener;
    private long startedAt;
    private long endedAtMillis;
    private boolean connected;
    private boolean ended;
    private boolean muted;
    private DirectCallEndResult endResult = DirectCallEndResult.NONE;

    public StandInDirectCall(String callId, boolean video, DirectCallUser caller, DirectCallUser callee, DirectCallUserRole myRole) {
        this.callId = callId;
        this.video = video;
        this.caller = caller;
        this.callee = callee;
        this.myRole = myRole;
    }

    /** The remote side answers the call this device dialled. */
    public void remoteAccepted() {
        connect();
    }

    private void connect() {
        if (ended || connected) return;
        connected = true;
        startedAt = System.currentTimeMillis();
        SendBirdCall.runOnUIThread(() -> { if (listener != null) listener.onConnected(this); });
    }

    @Override public String getCallId() { return callId; }
    @Override public DirectCallLog getCallLog() { return null; }
    @Override public boolean isVideoCall() { return video; }
    @Override public long getStartedAt() { return startedAt; }
    /**
     * Counts from connection, not from dialling: it is 0 until connected, then now minus
     * startedAt, and it stops at end. Connected at 1000 and ended at 6000 gives 5000.
     */
    @Override public long getDuration() { return startedAt == 0 ? 0 : (ended ? endedAtMillis : System.currentTimeMillis()) - startedAt; }
    @Override public DirectCallUser getCaller() { return caller; }
    @Override public DirectCallUser getCallee() { return callee; }
    @Override public DirectCallUser getLocalUser() { return myRole == DirectCallUserRole.CALLER ? caller : callee; }
    @Override public DirectCallUser getRemoteUser() { return myRole == DirectCallUserRole.CALLER ? callee : caller; }
    @Override public DirectCallUserRole getMyRole() { return myRole; }
    @Override public DirectCallEndResult getEndResult() { return endResult; }
    @Override public RingingSource getRingingSource() { return RingingSource.PUSH; }
    /**
     * Always the local user once the call has ended, since the only way to end a call here is a
     * local end call.
     */
    @Override public DirectCallUser getEndedBy() { return ended ? getLocalUser() : null; }
    @Override public Map<String, String> getCustomItems() { return Collections.emptyMap(); }
    @Override public void setListener(DirectCallListener listener) { this.listener = listener; }
    @Override public void setLocalVideoView(SendBirdVideoView videoView) { }
    @Override public void setRemoteVideoView(SendBirdVideoView videoView) { }
    @Override public boolean isLocalAudioEnabled() { return !muted; }
    @Override public boolean isRemoteAudioEnabled() { return true; }
    @Override public boolean isLocalVideoEnabled() { return video; }
    @Override public boolean isRemoteVideoEnabled() { return video; }
    @Override public boolean isLocalScreenShareEnabled() { return false; }
    @Override public VideoDevice getCurrentVideoDevice() { return null; }
    @Override public List<VideoDevice> getAvailableVideoDevices() { return Collections.emptyList(); }
    @Override public void selectVideoDevice(VideoDevice device, CompletionHandler handler) { handler.onResult(null); }
    @Override public void switchCamera(CompletionHandler handler) { handler.onResult(null); }
    @Override public AudioDevice getCurrentAudioDevice() { return AudioDevice.EARPIECE; }
    @Override public Set<AudioDevice> getAvailableAudioDevices() { return EnumSet.of(AudioDevice.EARPIECE, AudioDevice.SPEAKERPHONE); }
    @Override public void fetchBluetoothDevices() { }
    @Override public void selectAudioDevice(AudioDevice device, CompletionHandler handler) { if (handler != null) handler.onResult(null); }
    @Override public boolean unmuteMicrophone() { muted = false; return true; }
    @Override public boolean muteMicrophone() { muted = true; return true; }
    @Override public void stopVideo() { }
    @Override public void startVideo() { }
    @Override public void resumeVideoCapturer() { }
    @Override public RecordingStatus getLocalRecordingStatus() { return RecordingStatus.NONE; }
    @Override public RecordingStatus getRemoteRecordingStatus() { return RecordingStatus.NONE; }
    /**
     * Screen share, recording, quality monitoring, custom items and video capture do nothing here
     * and never call their handlers, unlike the real SDK, which reports a result.
     */
    @Override public void startScreenShare(Intent intent, CompletionHandler handler) { }
    @Override public void stopScreenShare(CompletionHandler handler) { }
    @Override public void startRecording(RecordingOptions options, RecordingStartedHandler handler) { }
    @Override public boolean stopRecording(String recordingId) { return false; }
    @Override public boolean isOnHold() { return false; }
    @Override public void hold(CompletionHandler handler) { handler.onResult(null); }
    @Override public void unhold(boolean resumeVideo, CompletionHandler handler) { handler.onResult(null); }
    @Override public void setConnectionQualityListener(ConnectionQualityMonitoringMode monitoringMode, ConnectionQualityListener listener) { }
    @Override public void removeConnectionQualityListener() { }
    @Override public void updateCustomItems(Map<String, String> items, CustomItemsHandler handler) { }
    @Override public void deleteCustomItems(Set<String> keys, CustomItemsHandler handler) { }
    @Override public void deleteAllCustomItems(CustomItemsHandler handler) { }
    @Override public void captureLocalVideoView(CaptureVideoViewHandler handler) { }
    @Override public void captureRemoteVideoView(CaptureVideoViewHandler handler) { }
    @Override public void accept(AcceptParams params) { connect(); }

    @Override
    public void end() {
        if (ended) return;
        ended = true;
        endedAtMillis = System.currentTimeMillis();
        endResult = connected ? DirectCallEndResult.COMPLETED
                : myRole == DirectCallUserRole.CALLEE ? DirectCallEndResult.DECLINED : DirectCallEndResult.CANCELED;
        SendBirdCall.runOnUIThread(() -> { if (listener != null) listener.onEnded(this); });
    }

    @Override public boolean isEnded() { return ended; }
    @Override public boolean isOngoing() { return !ended; }
}
