/*
 * Opens the shuttle options dialog when the dashboard's shuttle panel is tapped. Each tap inflates
 * a fresh layout and dialog, then attaches the OK button to NavigateOptionClickListener and the
 * cancel button to CancelOptionClickListener before showing it. Both listeners receive this object
 * so they can reach the route and the dashboard.
 */
package com.melrara.driver.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.melrara.driver.nepal.R;

import shuttle.ShuttleRoute;

class ShuttleOptionsClickListener implements View.OnClickListener {
    final ShuttleCallback callback;
    final ShuttleRoute route;

    ShuttleOptionsClickListener(final ShuttleCallback callback, final ShuttleRoute route) {
        this.callback = callback;
        this.route = route;
    }

    @Override
    public void onClick(View v) {
        LayoutInflater inflater = LayoutInflater.from(callback.dashboard);
        View shuttleOptionsView = inflater.inflate(R.layout.shuttle_select_action, null);

        AlertDialog.Builder d = new AlertDialog.Builder(callback.dashboard);
        final AlertDialog dialog = d.create();
        dialog.setView(shuttleOptionsView);

        // Both buttons get the same dialog instance, so either one can dismiss it.
        shuttleOptionsView.findViewById(R.id.radio_btn_ok).setOnClickListener(new NavigateOptionClickListener(this, shuttleOptionsView, dialog));
        shuttleOptionsView.findViewById(R.id.radio_btn_cancel).setOnClickListener(new CancelOptionClickListener(this, dialog));

        dialog.show();
    }
}
