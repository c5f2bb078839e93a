// Stand-in for the unserved Huawei install-referrer API (com.huawei.hms:ads-installreferrer), which
// Branch calls: an empty referrer (no install came through AppGallery).
package com.huawei.hms.ads.installreferrer.api;

public class ReferrerDetails {
    public String getInstallReferrer() {
        return "";
    }

    public long getReferrerClickTimestampSeconds() {
        return 0;
    }

    public long getInstallBeginTimestampSeconds() {
        return 0;
    }
}
