// Stand-in for the unserved SendBird Calls SDK (com.sendbird.calls): the members the app and the
// tree's com/sendbird/** copy call.
package com.sendbird.calls;

public class VideoDevice {
    private final String deviceName;

    public VideoDevice(String deviceName) { this.deviceName = deviceName; }

    public String getDeviceName() { return deviceName; }
}
