/*
 * Ties an activity to Play services' SMS retrieval broadcast. The static register factory creates
 * the receiver and registers it on that activity. onReceive checks the broadcast and, on success,
 * starts the consent intent for the activity's own request code. Each register needs a matching
 * unregister on the same activity.
 */
package com.melrara.driver.activity.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * The SMS user-consent receiver the OTP screens imply: when Play services delivers the OTP message
 * (SMS_RETRIEVED_ACTION) it opens the consent prompt for the screen's request code; the screen's
 * onActivityResult then reads SmsRetriever.EXTRA_SMS_MESSAGE.
 */
public class SmsConsentReceiver extends BroadcastReceiver {
    private final Activity activity;
    private final int requestCode;

    private SmsConsentReceiver(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    /**
     * SEND_PERMISSION limits senders to holders of Play services' permission. On Android 13 and
     * later the export flag is required, and it must be EXPORTED because the broadcast comes from
     * another app.
     */
    public static SmsConsentReceiver register(Activity activity, int requestCode) {
        SmsConsentReceiver receiver = new SmsConsentReceiver(activity, requestCode);
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter, SmsRetriever.SEND_PERMISSION, null);
        }
        return receiver;
    }

    public void unregister() {
        // Unregistering the same receiver twice throws IllegalArgumentException.
        activity.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Any other action, or a broadcast with no extras, is ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        Intent consent = extras.getParcelable(SmsRetriever.EXTRA_CONSENT_INTENT);
        // A timeout or any other status code, or a missing consent intent, starts nothing.
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && consent != null) {
            activity.startActivityForResult(consent, requestCode);
        }
    }
}
