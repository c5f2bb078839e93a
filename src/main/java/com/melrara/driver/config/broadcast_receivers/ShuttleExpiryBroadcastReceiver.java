/*
 * When its alarm fires, asks ShuttleRouteApi to cancel the driver's shuttle subscription using the
 * security token and id cached in SessionCache. It then announces through a
 * "com.melrara.driver.SHUTTLE" broadcast that the shuttle is no longer active. The call is
 * asynchronous, so onReceive returns before the reply arrives and the broadcast goes out from the
 * callback.
 */
package com.melrara.driver.config.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.api.ShuttleRouteApi;

import app.callback.Callback;

import app.prefs.SessionCache;

public class ShuttleExpiryBroadcastReceiver extends BroadcastReceiver {

    private void checkShuttleStatus(Context context) {
        // The token and id are read at the moment the alarm fires, so they reflect the current
        // session.
        new ShuttleRouteApi(context).cancelSubscription(new Callback<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String val) {

            }

            @Override
            public void onSuccess(String response) {
                // Sent on success only. Listeners receive "shuttle_active" set to false.
                Intent intent = new Intent("com.melrara.driver.SHUTTLE");
                intent.putExtra("shuttle_active", false);
                context.sendBroadcast(intent);
            }

            @Override
            public void onComplete() {

            }
        }, SessionCache.getString("Security_token", context), SessionCache.getString("Id", context));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("ALARMPICKME", "GOT IT");

        checkShuttleStatus(context);
    }
}
