/*
 * Handles the OK button of the shuttle options dialog by reading which radio button is checked and
 * acting on that button's tag. "navigate" submits the stored location for the route, "detail"
 * opens the route details screen and finishes the dashboard, and "exit" passes the dialog to the
 * dashboard's startShuttle. The dialog is dismissed after any of these, and also when no tag
 * matches.
 */
package com.melrara.driver.activity;

import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.location.LocationState;

import com.melrara.driver.activity.shuttle.ShuttleRouteDetailsActivity;
import com.melrara.driver.nepal.R;

import location.LocationStore;

class NavigateOptionClickListener implements View.OnClickListener {
    final ShuttleOptionsClickListener optionsListener;
    final View dialogView;
    final AlertDialog dialog;

    NavigateOptionClickListener(ShuttleOptionsClickListener optionsListener, View dialogView, AlertDialog dialog) {
        this.optionsListener = optionsListener;
        this.dialogView = dialogView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RadioGroup radioGroup = dialogView.findViewById(R.id.rad_group);
        int selectedRadio = radioGroup.getCheckedRadioButtonId();

        // The checked id is used to find the chosen button; its tag, not its text, selects the
        // action below, and the tag is also shown in a short toast.
        RadioButton rb = dialogView.findViewById(selectedRadio);

        Toast.makeText(optionsListener.callback.dashboard, rb.getTag() + "", Toast.LENGTH_SHORT).show();
        if (rb.getTag().equals("navigate")) {
            LocationState gps = LocationStore.getLocation(optionsListener.callback.dashboard);

            boolean locationOK = false;

            // Location is submitted only when a stored fix exists with both coordinates above
            // zero; otherwise the choice is only logged.
            if (gps != null) {
                if (gps.latitude > 0 && gps.longitude > 0) {
                    locationOK = true;
                }
            }

            if (locationOK) {
                // The route id is sent as a string built from getId().
                optionsListener.callback.dashboard.submitLocation(gps.latitude, gps.longitude, optionsListener.route.getId() + "");
            } else {
                Log.i("shuttle", "no Location!!!!!!!!");
            }

        } else if (rb.getTag().equals("detail"))
        {
            optionsListener.callback.dashboard.startActivity(ShuttleRouteDetailsActivity.createIntentFromDash(optionsListener.callback.dashboard, optionsListener.route, true));
            optionsListener.callback.dashboard.finish();
        } else if (rb.getTag().equals("exit"))
        {
            optionsListener.callback.dashboard.startShuttle(dialog);
        }

        dialog.dismiss();
    }
}
