/*
 * Receives the result of the dashboard's shuttle route request. A route makes the shuttle panel
 * visible with its title and expiry, and wires a tap on the panel to the options dialog. An ended
 * session disconnects MQTT, clears the session cache and sends the user back to the launch screen.
 * Errors appear as a long toast.
 */
package com.melrara.driver.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.Callback;
import app.prefs.SessionCache;

import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import shuttle.ShuttleRoute;

class ShuttleCallback implements Callback<ShuttleRoute> {
    final DashBoardActivityNew dashboard;

    ShuttleCallback(final DashBoardActivityNew dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void onSessionEnded() {
        // The order is MQTT disconnect, then session wipe, then the launch screen, with the
        // dashboard finished so Back does not return to it.
        MqttManager.disconnect(dashboard);

        SessionCache.clearAll(dashboard);

        //lets kick out the user
        dashboard.startActivity(LaunchActivity.createIntent(dashboard));
        dashboard.finish();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onSuccess(ShuttleRoute shuttleRoute) {
        //lets setup the route
        LinearLayout shuttleLayout = dashboard.findViewById(R.id.shuttle_lay);
        shuttleLayout.setVisibility(View.VISIBLE);

        TextView txtExpiry = dashboard.findViewById(R.id.txt_shuttle_expiry_dashboard);
        // The expiry is divided by 3600 and shown in whole hours, truncated: 7,199 becomes 1
        // Hr(s), and anything under 3,600 becomes 0.
        txtExpiry.setText((int) shuttleRoute.getExpiresIn() / 3600 + " Hr(s)");

        TextView txtTitle = dashboard.findViewById(R.id.txt_shuttle_title_dashboard);
        txtTitle.setText(shuttleRoute.getTitle());

        // Each successful result replaces the panel's click listener, so a tap always opens
        // options for the latest route.
        shuttleLayout.setOnClickListener(new ShuttleOptionsClickListener(this, shuttleRoute));
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String message) {
        dashboard.showToast(message, Toast.LENGTH_LONG);
    }
}
