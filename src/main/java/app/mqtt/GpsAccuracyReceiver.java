/*
 * Listens for the app's GPS accuracy error broadcast and records its state in the third status
 * flag of the shared DimensionHolder in AppState. A value of 0 clears the flag and anything else
 * sets it to 1. The other three slots are passed back unchanged from DimensionHolder's static
 * fields.
 */
package app.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.AppState;
import app.config.DimensionHolder;
import gpslog.AppLogger;

public class GpsAccuracyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null) {
            if ("com.melrara.driver.GPS_ACCURACY_ERROR".equals(intent.getAction())) {
                // A missing extra defaults to 0, so a broadcast without it is treated as fixed.
                int value = intent.getIntExtra("GPS_ACCU_VALUE", 0);

                // status flags: network, location mode, GPS accuracy, no GPS (0 = ok, 1 = error)
                if (value == 0) {
                    AppLogger.log("brdrcvr", "GPS_ACCURACY_ERROR fixed !!!!!");
                    DimensionHolder holder = AppState.dimensions;
                    // While AppState.dimensions is still null the change is only logged and is not
                    // kept for later.
                    if (holder != null) {
                        holder.update(DimensionHolder.widthPx, DimensionHolder.heightPx, 0, DimensionHolder.marginTop);
                    }
                } else {
                    AppLogger.log("brdrcvr", "GPS_ACCURACY_ERROR occured !!!!!");
                    DimensionHolder holder = AppState.dimensions;
                    if (holder != null) {
                        holder.update(DimensionHolder.widthPx, DimensionHolder.heightPx, 1, DimensionHolder.marginTop);
                    }
                }
            }

        }

    }
}
