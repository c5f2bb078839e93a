/*
 * Lets the user pick service types for a vehicle and submit them as a change request. newIntent
 * packs the current and selectable service lists, type, plate and a help URL into extras; onCreate
 * reads them back, wires the back, help and request controls, then builds the selectable list
 * through setupServiceList. The request button collects the adapter's selected items and passes
 * them with the current services to submitChange, which calls JalmeTroApi behind a progress
 * dialog. An ended session logs the user out to the launch screen, success shows the server text
 * and closes, and errors show a toast.
 */
package com.melrara.driver.activity.vehicle_change;

import app.api.JalmeTroApi;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.callback.Callback;
import app.prefs.SessionCache;
import app.jalmetro.ui.VehicleTypeFilterAdapter;

import java.util.ArrayList;

public class JalmeTroChangeServiceActivity extends BaseActivity {

    /**
     * Current services as one comma-separated string, built in setupServiceList and sent as the
     * provided value of the request.
     */
    private String providedServices = "";
    private String selectedServiceTypes = "";
    private String plate = "";
    private String type = "";
    private String tcUrl = "";
    private ArrayList<String> preSelectedServices = new ArrayList<>();
    private ArrayList<String> selectableServices = new ArrayList<>();
    private VehicleTypeFilterAdapter serviceAdapter;
    private String providedServicesText = "";

    /**
     * The extra keys here must match the ones onCreate reads; the new-task flag lets a context
     * that is not an activity start this screen.
     */
    public static Intent newIntent(Context context, ArrayList<String> allServiceTypes, ArrayList<String> preSelected, String type, String plate,String tcUrl) {
        Intent intent = new Intent(context, JalmeTroChangeServiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("list", preSelected);
        intent.putExtra("selectable_list",allServiceTypes);
        intent.putExtra("type", type);
        intent.putExtra("plate", plate);
        intent.putExtra("tc_url", tcUrl);
        return intent;
    }

    private void submitChange(String providedService, String requestedServiceType, String plate){

        // Indeterminate dialog shown while the request runs; the finish, success, error and
        // session-ended callbacks dismiss it when it is showing.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        new JalmeTroApi(this).sendChangeRequest(new Callback<String>() {
            @Override
            public void onSessionEnded() {

                // The callback may arrive after the activity is gone, so it returns early instead
                // of touching the dialog or starting screens.
                if (isDestroyed()) {
                    return;
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Logs out: drops the MQTT connection, wipes the session cache, then opens the
                // launch screen and closes this one.
                MqttManager.disconnect(JalmeTroChangeServiceActivity.this);
                SessionCache.clearAll(JalmeTroChangeServiceActivity.this);
                startActivity(LaunchActivity.createIntent(JalmeTroChangeServiceActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(String data) {

                if (isDestroyed()) {
                    return;
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // The server's reply text is shown as the toast before the screen closes.
                showToast(data, 1);
                finish();
            }

            @Override
            public void onFinish() {

                if (isDestroyed()) {
                    return;
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onError(String error) {

                if (isDestroyed()) {
                    return;
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                showToast(error, 1);

            }
        }, providedService, requestedServiceType, plate);

    }

    /**
     * Fills the description with the pre-selected services and builds the selectable list; it
     * reads the lists loaded from the intent, so it must run after onCreate reads the extras.
     */
    private void setupServiceList() {
        // selected service list
        providedServices = TextUtils.join(", ", preSelectedServices);
        providedServicesText = providedServices;
        TextView txtServiceTypesDescription = findViewById(R.id.txt_service_provided_title);
        String txt = providedServices;
        // Example: pre-selected [Car, Bike] is joined as Car, Bike, which fills the description
        // format and is later sent as the provided services.
        txtServiceTypesDescription.setText(String.format(getResources().getString(R.string.srr_rides_pre_selected_des), txt));

        // service list
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getApplicationContext());
        layoutManager.setFlexDirection(0);
        layoutManager.setJustifyContent(4);
        layoutManager.setFlexWrap(1);
        ArrayList<String> mainListOrder = selectableServices;

        // The adapter receives both the full list and the pre-selected list; the request handler
        // later reads the user's choice back through getSelectedItems.
        serviceAdapter = new VehicleTypeFilterAdapter(mainListOrder, preSelectedServices, R.layout.vc_service_type_list_item, getApplicationContext(), true);
        RecyclerView recyclerView = findViewById(R.id.recycler_vehicle_types);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(serviceAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_change_change_service);

        TextView txtTitle = findViewById(R.id.title_tv);
        Intent intent = getIntent();
        if (intent != null) {
            // Replaces the empty defaults with the lists put in by newIntent; the casts are
            // unchecked.
            preSelectedServices = (ArrayList<String>) intent.getSerializableExtra("list");
            selectableServices = (ArrayList<String>) intent.getSerializableExtra("selectable_list");
            type = intent.getStringExtra("type");
            plate = intent.getStringExtra("plate");
            tcUrl = intent.getStringExtra("tc_url");
        }
        txtTitle.setText(plate);

       ImageView goBackIv = findViewById(R.id.go_back_vehicle_details);
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

       ImageView btnHelp = findViewById(R.id.btn_help);
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The help screen receives the tc_url extra passed in through the intent.
                startActivity(JalmeTroServiceChangeHelpActivity.newIntent(JalmeTroChangeServiceActivity.this, tcUrl));

            }
        });

       MaterialButton btnRequest = findViewById(R.id.btn_request);
        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent when no service is chosen; with one or more, they are joined
                // like Car, Bike and sent with the current services and the plate.
                if (serviceAdapter != null) {
                    Log.i("COUNTVC", String.valueOf(serviceAdapter.getSelectedItems().size()));
                    if (serviceAdapter.getSelectedItems().size() > 0) {
                        selectedServiceTypes = TextUtils.join(", ", serviceAdapter.getSelectedItems());
                        submitChange(providedServices, selectedServiceTypes, plate);
                    }
                }
            }
        });

        // Runs last because it uses the lists and views set up above.
        setupServiceList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
