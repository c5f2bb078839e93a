/*
 * Drives the self-registration step where the driver picks a vehicle service type and its service
 * groups. onCreate reads the cached last stage to decide whether going back is allowed. It then
 * calls loadServicesNearby, which fetches onboarding data and builds a VehicleAdapter from the
 * services of the cached country code. Pressing Continue logs the choice, and submitServices then
 * posts it as stage 4; on success it caches the selection and opens VehicleDetailsActivity.
 * Session expiry in either request disconnects MQTT, clears the whole session cache and returns to
 * the launch screen.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.signup.adapters.VehicleAdapter;
import app.callback.Callback;
import app.config.EventTracker;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.imageupload.ProgressStepsHolder;
import response.CountriesResponse;
import location.LocationStore;
import app.tracking.AnalyticsLogger;
import tripdata.TripDetails;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class SelectVehicleServiceActivity extends AppCompatActivity {
    /**
     * Null until loadServicesNearby succeeds; the continue handler and submitServices read the
     * selected type and group ids from it, so it holds the current choice until submission.
     */
    VehicleAdapter vehicleAdapter;

    RecyclerView vehicleRecyclerView;
    RecyclerView serviceGroupsRecyclerView;
    CardView continueButton;
    ImageView goBackImage;
    CardView serviceGroupCard;
    LinearLayout progressItem;
    ImageView headerImage, questionMarkImage;
    TextView headerText, defaultServiceText;

    AnalyticsLogger analyticsTracker;
    /**
     * Used only in the continue handler, to log the chosen service type with cached registration
     * values; the stage update itself goes through submitServices.
     */
    EventTracker stageSubmitter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_select_vehicle_service);

        // Bind View Objects
        vehicleRecyclerView = findViewById(R.id.vehicle_rv);
        serviceGroupsRecyclerView = findViewById(R.id.service_groups_rv);
        continueButton = findViewById(R.id.continue_btn);
        goBackImage = findViewById(R.id.go_back_iv);
        serviceGroupCard = findViewById(R.id.service_group_cv);
        progressItem = findViewById(R.id.progress_item);
        headerImage = findViewById(R.id.imageView32);
        headerText = findViewById(R.id.textView39);
        questionMarkImage = findViewById(R.id.question_mark_iv);
        defaultServiceText = findViewById(R.id.default_service_tv);
        analyticsTracker = new AnalyticsLogger(this);
        stageSubmitter = new EventTracker(this);

        // Disable the back button when the last stage is 2 or 4
        if (Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this)) == 2 ||
                Integer.parseInt(SessionCache.getString("SR_LAST_STAGE", this)) == 4)
        {
            // Half alpha dims the arrow and setEnabled(false) stops the click listener set below
            // from firing. With onBackPressed swallowed as well, a driver arriving at stage 2 or 4
            // can leave only by continuing.
            goBackImage.setAlpha(0.5f);
            goBackImage.setEnabled(false);
        }

        RegisterPhoneActivity.bindLanguagePicker(headerImage, this);
        // SR_SERVICE_SC is the help key for this screen; the same string is stored under
        // SR_DONE_SC after a successful submission.
        RegisterPhoneActivity.bindHelpWithLabel(questionMarkImage, headerText, "SR_SERVICE_SC", this);
        new ProgressStepsHolder(progressItem, 63, this);

        // Set vehicle types
        //
        LocationState curLocation = LocationStore.getLastLocation(this);
        // A location counts only when both coordinates are strictly positive; a null location or
        // any zero or negative coordinate, e.g. latitude -33.9, uses the fixed coordinate below.
        if (curLocation != null && curLocation.latitude > 0.0 && curLocation.longitude > 0.0)
            loadServicesNearby(curLocation.latitude, curLocation.longitude);
        else
            loadServicesNearby(6.9271, 79.8612); //Location of Colombo


        // Setup button click listeners
        //
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is built only in the fetch's onSuccess, so taps before the service
                // list arrives, or after a failed fetch, do nothing.
                if (vehicleAdapter == null) return;
                analyticsTracker.logButtonPress("APP_SR_SERVICE");
                stageSubmitter.logService(SessionCache.getString("SR_COUNTRY_CODE",SelectVehicleServiceActivity.this),
                        SessionCache.getString("SR_PHONE",SelectVehicleServiceActivity.this),
                        SessionCache.getString("SR_LANGUAGE",SelectVehicleServiceActivity.this),
                        SessionCache.getString("SR_REF_ID",SelectVehicleServiceActivity.this),
                        vehicleAdapter.getSelectedType(),
                        SessionCache.getString("APP_VERSION",SelectVehicleServiceActivity.this));
                // Logging happens before the request, so a press is logged even when the
                // submission later fails.
                submitServices();
            }
        });
        // The initial state comes from the cached SR_SERVICE_TYPE, which submitServices writes on
        // success. A driver who returns here finds Continue enabled, while an empty value leaves
        // it dimmed and disabled with the group card hidden.
        updateContinueButton();

        // Go back to the personal documents page
        //
        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts PersonalDocActivity without finishing this one, so this screen stays on
                // the back stack.
                startActivity(new Intent(SelectVehicleServiceActivity.this, PersonalDocActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    private void loadServicesNearby(double latitude, double longitude) {
        // Indeterminate dialog shown at once; onSuccess, onError, onFinish and onSessionExpired
        // each dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        new SelfRegisterRepository(this).fetchOnboardingData(new Callback<CountriesResponse>() {
            @Override
            public void onSessionExpired() {
                dialog.dismiss();
                // Tears down the MQTT connection and clears every cached value before starting the
                // launch screen; finish removes this activity so it cannot be returned to.
                MqttManager.disconnect(SelectVehicleServiceActivity.this);
                SessionCache.clearAll(SelectVehicleServiceActivity.this);
                startActivity(LaunchActivity.createIntent(SelectVehicleServiceActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(CountriesResponse data) {
                dialog.dismiss();
                // Services are filtered by the cached SR_COUNTRY_CODE rather than by the
                // coordinates; the coordinates only go into the request along with the
                // RETRIEVE_SERVICES operation.
                ArrayList<TripDetails> types = data.getServicesForCountry(
                        SessionCache.getString("SR_COUNTRY_CODE", SelectVehicleServiceActivity.this));
                // Besides the data, the adapter is handed the group RecyclerView, the continue
                // button, the group card and the default-service label, so these views are shared
                // with it.
                vehicleAdapter = new VehicleAdapter(types,
                        serviceGroupsRecyclerView, data.getServiceGroups(), continueButton, serviceGroupCard,
                        defaultServiceText, SelectVehicleServiceActivity.this);
                // Lays the vehicle types out in a two-column grid.
                GridLayoutManager vehicleLayoutManager = new GridLayoutManager(SelectVehicleServiceActivity.this, 2);
                vehicleRecyclerView.setLayoutManager(vehicleLayoutManager);
                vehicleRecyclerView.setAdapter(vehicleAdapter);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                // Only a toast is shown; the adapter stays null, and loadServicesNearby runs only
                // from onCreate, so Continue stays inert on this instance.
                Toast.makeText(SelectVehicleServiceActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, latitude, longitude, new String[]{"RETRIEVE_SERVICES"});
    }

    private void updateContinueButton() {
        if (!SessionCache.getString("SR_SERVICE_TYPE", this).isEmpty()){
            continueButton.setAlpha(1f);
            continueButton.setEnabled(true);
        } else {
            continueButton.setAlpha(0.5f);
            continueButton.setEnabled(false);
            serviceGroupCard.setVisibility(View.GONE);
        }
    }

    private void submitServices() {
        // Show loading block
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        // Create request body
        //
        HashMap<String,Object> selfRegRequest = new HashMap<>();
        // The request carries the fixed stage number 4, the reference id as an int and a single
        // SERVICES operation, with the chosen type and group ids nested under services.
        selfRegRequest.put("stage",4);
        // SR_REF_ID must hold an integer string; a non-numeric value makes parseInt throw before
        // any request is sent.
        selfRegRequest.put("reference_id",Integer.parseInt(SessionCache.getString("SR_REF_ID",this)));
        selfRegRequest.put("operations", new String[]{"SERVICES"});
        HashMap<String,Object> serviceParams = new HashMap<>();
        serviceParams.put("service_type", vehicleAdapter.getSelectedType());
        serviceParams.put("service_group", vehicleAdapter.getSelectedServiceIds());
        selfRegRequest.put("services",serviceParams);
        new SelfRegisterRepository(this).updateDriverInfo(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                dialog.dismiss();
                MqttManager.disconnect(SelectVehicleServiceActivity.this);
                SessionCache.clearAll(SelectVehicleServiceActivity.this);
                startActivity(LaunchActivity.createIntent(SelectVehicleServiceActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(String data) {
                dialog.dismiss();

                // Store service details in Session Cache
                //
                SessionCache.putString("SR_SERVICE_TYPE",
                        Integer.toString(vehicleAdapter.getSelectedType()),
                        SelectVehicleServiceActivity.this);
                // Group ids are stored as a comma-separated string: Arrays.toString gives e.g.
                // "[3, 7]" and the regex strips both brackets, leaving "3, 7"; an empty selection
                // becomes an empty string.
                SessionCache.putString("SR_SERVICE_GROUPS",
                        Arrays.toString(vehicleAdapter.getSelectedServiceIds())
                                .replaceAll("\\[|\\]",""),
                        SelectVehicleServiceActivity.this);
                // Records this screen's help key as the last completed screen.
                SessionCache.putString("SR_DONE_SC",
                        "SR_SERVICE_SC",
                        SelectVehicleServiceActivity.this);

                // Go to next page
                //
                startActivity(new Intent(SelectVehicleServiceActivity.this, VehicleDetailsActivity.class));
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                Toast.makeText(SelectVehicleServiceActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, selfRegRequest);
    }
}
