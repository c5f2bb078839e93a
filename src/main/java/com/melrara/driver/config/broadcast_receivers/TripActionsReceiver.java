/*
 * Receives a broadcast and only writes an info log line under the "ALARMPICKME" tag, taking no
 * other action.
 */
package com.melrara.driver.config.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TripActionsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ALARMPICKME", "GOT IT");

    }
}
