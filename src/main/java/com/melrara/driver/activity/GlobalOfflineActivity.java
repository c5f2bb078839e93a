/*
 * Lets a driver switch shift state from a screen that shows a trip's pickup and drop addresses.
 * The trip comes from the launching intent's "TRIP_REQ_DETAILS" extra. The cached shift status (1
 * or 2) decides which of two buttons is visible. Each button sends a forced shift update through
 * DriverShiftRepository. shiftCallback applies the reply: "IN" maps to status 1 and any other
 * reply to status 2, updating both the cache and the buttons. When the callback's onStart fires,
 * it disconnects MQTT, clears the session, opens LaunchActivity and finishes.
 */
package com.melrara.driver.activity;

import app.api.DriverShiftRepository;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.Callback;

import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.cache.ShiftStatusCache;

import app.prefs.SessionCache;

public class GlobalOfflineActivity extends BaseActivity {
    @BindView(R.id.online_button_global_shift)
    Button online_button_global_shift;
    @BindView(R.id.offline_button_global_shift)
    Button offline_button_global_shift;
    /**
     * Set from the intent extra in onCreate. It is not replaced when onTripRequestDetails delivers
     * a newer response.
     */
    private TripDetailsSummaryResponse tripDetails;

    @BindView(R.id.txt_global_offline_pickup)
    TextView txt_global_offline_pickup;
    @BindView(R.id.txt_global_offline_drop)
    TextView txt_global_offline_drop;


    /**
     * Hook from BaseActivity that refreshes only the drop address; the pickup text keeps its
     * onCreate value.
     */
    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse response) {
        String drop = "" + response.getDropAddress();
        txt_global_offline_drop.setText(drop);
    }

    /**
     * One instance is shared by both buttons, so the IN and OUT requests get the same handling.
     */
    private Callback<String> shiftCallback = new Callback<String>() {
        @Override
        public void onStart() {
            MqttManager.disconnect(GlobalOfflineActivity.this);
            SessionCache.clearAll(GlobalOfflineActivity.this);
            startActivity(LaunchActivity.createIntent(GlobalOfflineActivity.this));
            finish();
        }

        // Any reply other than "IN", including null, is treated as out of shift and stored as 2.
        @Override
        public void onSuccess(String shift) {
            if ("IN".equals(shift)) {
                ShiftStatusCache.getInstance(GlobalOfflineActivity.this).updateShiftStatus(1);
                online_button_global_shift.setVisibility(View.VISIBLE);
                offline_button_global_shift.setVisibility(View.GONE);
            } else {
                ShiftStatusCache.getInstance(GlobalOfflineActivity.this).updateShiftStatus(2);
                online_button_global_shift.setVisibility(View.GONE);
                offline_button_global_shift.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(String errorMessage) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onFinish() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_offline);

        ButterKnife.bind(this);

        Intent intent = getIntent();
        if (intent != null) {
            // The cast assumes the extra was stored as a TripDetailsSummaryResponse. If it is
            // absent, tripDetails stays null and the next line throws.
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
        }

        // Concatenating with "" turns a null address into the text "null" rather than failing.
        String pick = "" + tripDetails.getPickupAddress();
        txt_global_offline_pickup.setText(pick);
        String drop = "" + tripDetails.getDropAddress();
        txt_global_offline_drop.setText(drop);

        ImageView close =  findViewById(R.id.glo_normal_goback);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The status is read twice. Any value other than 1 or 2 leaves both buttons at their
        // layout defaults.
        if (ShiftStatusCache.getInstance(GlobalOfflineActivity.this).getShiftStatus() == 1) {
            online_button_global_shift.setVisibility(View.VISIBLE);
            offline_button_global_shift.setVisibility(View.GONE);
        } else if (ShiftStatusCache.getInstance(GlobalOfflineActivity.this).getShiftStatus() == 2) {
            online_button_global_shift.setVisibility(View.GONE);
            offline_button_global_shift.setVisibility(View.VISIBLE);
        }

        // One request with force_offline set is built once and reused for every tap on either
        // button.
        final DriverShiftRequest shiftRequest = new DriverShiftRequest();
        shiftRequest.setForce_offline(true);

        // The online button, shown for status 1, sends "OUT", and the offline button, shown for
        // status 2, sends "IN", so each tap requests the opposite of the current state.
        online_button_global_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverShiftRepository repository = new DriverShiftRepository(GlobalOfflineActivity.this);
                repository.updateDriverShift(shiftCallback, shiftRequest, "OUT");
            }
        });

        offline_button_global_shift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DriverShiftRepository repository = new DriverShiftRepository(GlobalOfflineActivity.this);
                repository.updateDriverShift(shiftCallback, shiftRequest, "IN");
            }
        });

    }

}
