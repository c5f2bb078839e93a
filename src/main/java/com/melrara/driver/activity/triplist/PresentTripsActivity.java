/*
 * Shows a list of trips fetched from the trip repository, using the session's security token, in a
 * RecyclerView. onCreate binds the views, sets an empty list and calls loadTrips, which puts up a
 * blocking, transparent loading dialog before the request. The repository callback then takes one
 * of three paths: it fills the list, shows a no-trips dialog whose OK button restarts at the
 * splash screen, or, when the session has expired, disconnects MQTT, clears the session cache and
 * returns to the launch screen. The trips list and the loading dialog are fields shared by these
 * steps.
 */
package com.melrara.driver.activity.triplist;

import app.api.TripHistoryRepository;
import app.callback.Callback;
import app.prefs.SessionCache;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.utility.adapter.StuckTripsAdapter;

import java.util.ArrayList;

public class PresentTripsActivity extends BaseActivity {

    private RecyclerView stuckTripsRecyclerView;
    private StuckTripsAdapter adapter;
    /**
     * Starts empty in onCreate and is replaced only when the callback delivers an ArrayList, so
     * onSuccess always has a non-null list to size.
     */
    private ArrayList<String> trips;
    /**
     * Holds the dialog from the latest showLoading call; dismissLoading closes only this one.
     */
    private ProgressDialog loadingDialog;
    @BindView(R.id.go_back_present_trips) ImageView go_back_present_trips;


    /**
     * The dialog is shown before the request, and onSessionExpired, onError and onSuccess each
     * dismiss it before acting; onFinish and onComplete leave it alone.
     */
    private void loadTrips() {
        showLoading();
        new TripHistoryRepository(this).fetchPresentTrips(new Callback() {
            @Override
            public void onSessionExpired() {
                dismissLoading();
                // MQTT is disconnected and the cached session cleared before the launch screen
                // opens; finish then keeps back from returning to this list.
                MqttManager.disconnect(PresentTripsActivity.this);
                SessionCache.clearAll(PresentTripsActivity.this);
                startActivity(LaunchActivity.createIntent(PresentTripsActivity.this));
                PresentTripsActivity.this.finish();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                dismissLoading();
                showNoTripsDialog(PresentTripsActivity.this);
            }

            @Override
            public void onSuccess(Object object) {
                // A result that is not a list keeps the existing one, which is empty on first
                // load, so the no-trips dialog below appears.
                if (object instanceof ArrayList){
                    trips = (ArrayList<String>) object;
                }
                stuckTripsRecyclerView.setLayoutManager(new LinearLayoutManager(PresentTripsActivity.this));
                adapter = new StuckTripsAdapter(trips,PresentTripsActivity.this,stuckTripsRecyclerView);
                stuckTripsRecyclerView.setAdapter(adapter);
                dismissLoading();
                // An empty result still installs the empty adapter before the dialog covers the
                // screen.
                if(trips.size()  == 0){
                    showNoTripsDialog(PresentTripsActivity.this);
                }
            }

            @Override
            public void onComplete() {

            }
        },SessionCache.getSecurityToken(this));
    }
    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showNoTripsDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Trips");
        builder.setMessage("There's no trips at this moment.");
        // The listener is null here because the real handler is attached in onShow; getButton
        // returns the button only once the dialog is showing. Replacing the default handler makes
        // OK open the splash screen and finish this activity instead of only closing the dialog.
        builder.setPositiveButton(R.string.t_ok, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent nextIntent = new Intent(context, SplashActivity.class);
                        dialog.dismiss();
                        startActivity(nextIntent);
                        PresentTripsActivity.this.finish();
                    }
                });
            }
        });
        // Not cancelable, so back or an outside tap cannot dismiss it; OK is the only way out, and
        // it leaves this screen.
        dialog.setCancelable(false);
        dialog.show();
    }


    void showLoading() {
        // Each call builds a new dialog and overwrites the field. It cannot be cancelled by back
        // or by an outside tap, so it stays until dismissLoading.
        loadingDialog = ProgressDialog.show(this, null, null, false, true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        // A ColorDrawable of 0 is fully transparent, so only the custom loading layout is visible.
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        loadingDialog.setContentView(R.layout.trip_history_loading);
    }
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_trips);
        // Must follow setContentView so the back image view exists when ButterKnife looks it up.
        ButterKnife.bind(this);

        stuckTripsRecyclerView = findViewById(R.id.stuck_trips_recycler_view);
        trips = new ArrayList<>();
        go_back_present_trips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PresentTripsActivity.this.finish();
            }
        });
        loadTrips();
    }
}
