/*
 * Receives the active shuttle route for the dashboard and turns the banner into an entry point for
 * that route's actions. fetchShuttleRoute creates one per request with the activity, which the
 * banner's listeners reach through the activity field. Errors only show a long toast.
 */
package com.melrara.driver.activity.newdash;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.callback.Callback;
import app.prefs.SessionCache;
import shuttle.ShuttleRoute;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

/**
 * Fills in and shows the dashboard shuttle banner for the active route. onSessionEnded ends the session
 * like the activity's other callbacks.
 */
class ShuttleCallback implements Callback<ShuttleRoute> {
    final DashBoardActivityNew activity;

    ShuttleCallback(DashBoardActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionEnded() {
        MqttManager.disconnect(activity);
        SessionCache.clearAll(activity);
        activity.startActivity(LaunchActivity.createIntent(activity));
        activity.finish();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(ShuttleRoute response) {
        LinearLayout shuttle = activity.findViewById(R.id.shuttle_lay);
        shuttle.setVisibility(View.VISIBLE);
        TextView txt_shuttle_expiry_dashboard = (TextView) activity.findViewById(R.id.txt_shuttle_expiry_dashboard);
        // The cast applies before the division, so hours are truncated: 7199 seconds shows "1
        // Hr(s)", and anything under 3600 shows "0 Hr(s)".
        txt_shuttle_expiry_dashboard.setText((int) response.getExpirySeconds() / 3600 + " Hr(s)");

        TextView txt_shuttle_title_dashboard = (TextView) activity.findViewById(R.id.txt_shuttle_title_dashboard);
        txt_shuttle_title_dashboard.setText(response.getTitle());
        // Each success replaces the banner's listener, so the action dialog always works on the
        // latest route.
        shuttle.setOnClickListener(new ShuttleOptionsClickListener(this, response));

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError(String error) {
        activity.showToast(error, Toast.LENGTH_LONG);
    }
}
