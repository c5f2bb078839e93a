/*
 * Records the app's no-GPS error broadcast in the fourth status flag of the shared
 * DimensionHolder: 0 clears it, anything else sets it to 1. The first three slots are passed
 * through from DimensionHolder's static fields, and nothing changes while AppState.dimensions is
 * null.
 */
package app.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.AppState;
import app.config.DimensionHolder;
import gpslog.AppLogger;

public class NoGpsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null) {
            if ("com.melrara.driver.NO_GPS_ERROR".equals(intent.getAction())) {
                AppLogger.log("brdrcvr", "onReceive NO_GPS_ERROR fixed !!!!!");
                // A broadcast lacking NO_GPS_VALUE reads as 0 and so counts as fixed.
                int value = intent.getIntExtra("NO_GPS_VALUE", 0);

                // last status flag: 0 = GPS fix present, 1 = no GPS
                if (value == 0) {
                    AppLogger.log("brdrcvr", "NO_GPS_ERROR fixed !!!!!");
                    DimensionHolder holder = AppState.dimensions;
                    if (holder != null) {
                        holder.update(DimensionHolder.widthPx, DimensionHolder.heightPx, DimensionHolder.marginLeft, 0);
                    }
                } else {
                    AppLogger.log("brdrcvr", "NO_GPS_ERROR occured !!!!!");
                    DimensionHolder holder = AppState.dimensions;
                    if (holder != null) {
                        // Values such as 2 or -1 also land here and are stored as 1, not as given.
                        holder.update(DimensionHolder.widthPx, DimensionHolder.heightPx, DimensionHolder.marginLeft, 1);
                    }
                }
            }

        }

    }
}
