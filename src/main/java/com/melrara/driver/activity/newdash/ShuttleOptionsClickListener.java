/*
 * Opens the shuttle action dialog when the banner is tapped: each tap inflates a fresh
 * shuttle_select_action view and dialog, wires its OK button to ShuttleActionOkListener and its
 * cancel button to ShuttleActionCancelListener, then shows it. The route and callback given at
 * construction let those listeners reach the activity.
 */
package com.melrara.driver.activity.newdash;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import shuttle.ShuttleRoute;

import com.melrara.driver.nepal.R;

class ShuttleOptionsClickListener implements View.OnClickListener {
    final ShuttleRoute route;
    final ShuttleCallback shuttleCallback;

    ShuttleOptionsClickListener(ShuttleCallback shuttleCallback, ShuttleRoute route) {
        this.shuttleCallback = shuttleCallback;
        this.route = route;
    }

    @Override
    public void onClick(View v) {
        View view = LayoutInflater.from(shuttleCallback.activity).inflate(R.layout.shuttle_select_action, null);


        AlertDialog alert = new AlertDialog.Builder(shuttleCallback.activity).create();
        alert.setView(view);
        View btn_ok = view.findViewById(R.id.radio_btn_ok);

        btn_ok.setOnClickListener(new ShuttleActionOkListener(this, view, alert));
        View btn_can = view.findViewById(R.id.radio_btn_cancel);
        btn_can.setOnClickListener(new ShuttleActionCancelListener(this, alert));
        alert.show();
    }
}
