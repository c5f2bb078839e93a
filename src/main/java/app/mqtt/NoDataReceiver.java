/*
 * Turns the app's no-data error broadcast into the first status flag of the shared
 * DimensionHolder. This is the same slot the connectivity receiver writes, so whichever broadcast
 * arrives last decides its value.
 */
package app.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.config.AppState;
import app.config.DimensionHolder;

public class NoDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction() != null) {
            if ("com.melrara.driver.NO_DATA_ERROR".equals(intent.getAction())) {

                // Without the extra the value is 0, which clears the flag. Any nonzero value,
                // negative included, sets it to 1.
                int value = intent.getIntExtra("NO_DATA_VALUE", 0);

                // shares the network flag with the connectivity receiver
                if (value == 0) {
                    DimensionHolder holder = AppState.dimensions;
                    if (holder != null) {
                        holder.update(0, DimensionHolder.heightPx, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                    }
                } else {
                    DimensionHolder holder = AppState.dimensions;
                    if (holder != null) {
                        holder.update(1, DimensionHolder.heightPx, DimensionHolder.marginLeft, DimensionHolder.marginTop);
                    }
                }
            }
        }
    }
}
