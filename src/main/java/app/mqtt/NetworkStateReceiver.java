/*
 * Handles connectivity change broadcasts by asking NetworkUtils whether a network is available. It
 * writes the answer into the first status flag of the shared DimensionHolder: 0 when available, 1
 * when not. The remaining three slots are passed through from DimensionHolder's static fields.
 */
package app.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.AppState;
import app.config.DimensionHolder;
import app.config.NetworkUtils;
import gpslog.AppLogger;

public class NetworkStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                // first status flag: 0 = network available, 1 = disconnected
                if (NetworkUtils.isNetworkAvailable(context)) {
                    AppLogger.log("brdrcvr", "NETWORK AVAILABLE !!!!!");
                    DimensionHolder holder = AppState.dimensions;
                    // With a null holder the state change is only logged and is not kept for
                    // later.
                    if (holder != null) {
                        holder.update(0, DimensionHolder.heightPx, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                    }
                } else {
                    AppLogger.log("brdrcvr", "NETWORK DISCONNECTED !!!!!");
                    DimensionHolder holder = AppState.dimensions;
                    if (holder != null) {
                        holder.update(1, DimensionHolder.heightPx, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                    }
                }
            }
        }
    }
}
