/*
 * Reacts to location provider changes by reading the system location mode and writing the second
 * status flag of the shared DimensionHolder. High accuracy writes 0; battery saving, sensors only
 * and off write 1. The first, third and fourth slots are passed through from DimensionHolder's
 * static fields, so this receiver touches only its own flag. Nothing is stored while
 * AppState.dimensions is null.
 */
package app.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.config.AppState;
import app.config.DimensionHolder;
import gpslog.AppLogger;

public class GpsStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            if ("android.location.PROVIDERS_CHANGED".equals(intent.getAction())) {

                int locationMode;
                // If the setting can't be read, this defaults to LOCATION_MODE_OFF, which lands in
                // the off branch and sets the flag to 1.
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE,
                        Settings.Secure.LOCATION_MODE_OFF);

                // only high accuracy mode counts as ok for the location mode flag
                if (locationMode != Settings.Secure.LOCATION_MODE_OFF) {

                    AppLogger.log("brdrcvr", "GPS ON !!!!!");

                    // A mode that is neither off nor one of these three leaves the flag as it was,
                    // since no branch calls update.
                    if (locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY) {
                        DimensionHolder holder = AppState.dimensions;
                        if (holder != null) {
                            holder.update(DimensionHolder.widthPx, 0, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                        }
                    } else if (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                        DimensionHolder holder = AppState.dimensions;
                        if (holder != null) {
                            holder.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                        }
                    } else if (locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY) {
                        DimensionHolder holder = AppState.dimensions;
                        if (holder != null) {
                            holder.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                        }
                    }

                } else {
                    DimensionHolder holder = AppState.dimensions;
                    if (holder != null) {
                        holder.update(DimensionHolder.widthPx, 1, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                    }
                    AppLogger.log("brdrcvr", "GPS OFF !!!!!");
                }
            }
        }
    }
}
