/*
 * Acts on the option chosen in the shuttle action dialog by the tag of the checked radio button:
 * "navigate" asks for the route point nearest the current fix, "detail" opens the route details
 * and closes the dashboard, and "exit" cancels the subscription through the activity. The activity
 * and route are reached through optionsListener and its ShuttleCallback. The dialog is dismissed
 * after whichever branch runs.
 */
package com.melrara.driver.activity.newdash;

import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.location.LocationState;
import location.LocationStore;

import com.melrara.driver.activity.shuttle.ShuttleRouteDetailsActivity;
import com.melrara.driver.nepal.R;

class ShuttleActionOkListener implements View.OnClickListener {
    final AlertDialog dialog;
    final View view;
    final ShuttleOptionsClickListener optionsListener;

    ShuttleActionOkListener(ShuttleOptionsClickListener optionsListener, View view, AlertDialog dialog) {
        this.optionsListener = optionsListener;
        this.view = view;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        RadioGroup rg = this.view.findViewById(R.id.rad_group);
        int id = rg.getCheckedRadioButtonId();

        RadioButton rb = this.view.findViewById(id);

        // The chosen tag is toasted before any branch runs.
        Toast.makeText(this.optionsListener.shuttleCallback.activity, rb.getTag() + "", Toast.LENGTH_SHORT).show();
        if (rb.getTag().equals("navigate")) {
            LocationState currentLoc = LocationStore.getLocation(this.optionsListener.shuttleCallback.activity);
            if (currentLoc != null) {
                // Navigation needs a stored fix with both coordinates positive; without one it
                // only logs.
                if (currentLoc.latitude > 0 && currentLoc.longitude > 0) {
                    this.optionsListener.shuttleCallback.activity.navigateToPoint(currentLoc.latitude, currentLoc.longitude, this.optionsListener.route.getRouteId() + "");
                }else
                    Log.i("shuttle","no Location!!!!!!!!");
            } else
                Log.i("shuttle","no Location!!!!!!!!");
        } else if (rb.getTag().equals("detail")) {
            this.optionsListener.shuttleCallback.activity.startActivity(ShuttleRouteDetailsActivity.createIntentFromDash(optionsListener.shuttleCallback.activity, this.optionsListener.route, true));
            this.optionsListener.shuttleCallback.activity.finish();
        } else if (rb.getTag().equals("exit")) {
            this.optionsListener.shuttleCallback.activity.exitShuttle(this.dialog);
        }
        // Dismissed for every tag; for "exit", exitShuttle may dismiss it again on success, which
        // has no further effect.
        this.dialog.dismiss();
    }
}
