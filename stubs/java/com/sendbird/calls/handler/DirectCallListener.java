// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls.handler;

import com.sendbird.calls.AudioDevice;
import com.sendbird.calls.DirectCall;

import java.util.Set;

public abstract class DirectCallListener {
    public abstract void onConnected(DirectCall call);

    public abstract void onEnded(DirectCall call);

    public void onEstablished(DirectCall call) {
    }

    public void onReconnecting(DirectCall call) {
    }

    public void onReconnected(DirectCall call) {
    }

    public void onRemoteAudioSettingsChanged(DirectCall call) {
    }

    public void onRemoteVideoSettingsChanged(DirectCall call) {
    }

    public void onAudioDeviceChanged(DirectCall call, AudioDevice currentAudioDevice, Set<AudioDevice> availableAudioDevices) {
    }
}
