// Stand-in for the unserved Huawei install-referrer API (com.huawei.hms:ads-installreferrer), which
// Branch (io.branch.referral.StoreReferrerHuaweiAppGallery) calls: the listener of a connection.
package com.huawei.hms.ads.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
