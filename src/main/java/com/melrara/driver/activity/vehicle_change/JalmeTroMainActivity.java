/*
 * Shows the driver's active vehicle and any vehicle-change requests. On each resume,
 * loadVehicleDetails fetches the details and stores them in vehicleDetails. It sets
 * primaryApproved and the card's colour and icon from the primary status, fills the plate, model
 * and service type, picks a thumbnail, and fills the request list or shows the empty layout. The
 * two click handlers read this shared state and first refuse when the cached "driver_block_bool"
 * flag is "true". The empty layout starts adding a vehicle only while primaryApproved holds; the
 * card routes to one of three screens based on vehicleDetails.
 */
package com.melrara.driver.activity.vehicle_change;

import app.jalmetro.ui.JalmeTroRequestAdapter;
import app.analytics.CleverTapWrapper;
import app.api.JalmeTroApi;
import app.callback.Callback;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jalmeTro.v2.VehicleDetailsDataV2Response;

public class JalmeTroMainActivity extends BaseActivity {

    private CleverTapWrapper analytics;
    private AnalyticsLogger eventLogger;

    private TextView plateNumberText;
    private TextView modelText;
    private TextView categoryText;
    private ImageView thumbnailImage;
    private LinearLayout emptyLayout;
    private RecyclerView vehiclesRecycler;
    private CardView carCard;

    /**
     * Null until the first successful load, which is why the card click handler checks for null
     * before using it.
     */
    private VehicleDetailsDataV2Response vehicleDetails;
    /**
     * Starts true, so adding a vehicle is allowed before any load; only a PENDING status sets it
     * false, REJECTED sets it true, and an unrecognised status keeps the previous value.
     */
    private boolean primaryApproved = true;
    /**
     * Empty until a load succeeds; it is passed to JalmeTroTypeActivity when adding a vehicle, so
     * an early tap sends an empty service type.
     */
    private String serviceType = "";

    private void loadVehicleDetails() {
        // The four-argument show makes an indeterminate dialog that the user cannot cancel while
        // the request runs.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        JalmeTroApi jalmeTroApi = new JalmeTroApi(this);
        jalmeTroApi.getVehicleDetails(new Callback<VehicleDetailsDataV2Response>() {
            @Override
            public void onSessionExpired() {
                // Callbacks can fire after the activity is destroyed; returning early avoids
                // touching its dialog or views then.
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                MqttManager.disconnect(JalmeTroMainActivity.this);
                SessionCache.clearAll(JalmeTroMainActivity.this);
                startActivity(LaunchActivity.createIntent(JalmeTroMainActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(VehicleDetailsDataV2Response vehicleDetailsData) {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                try {
                    vehicleDetails = vehicleDetailsData;
                    ImageView statusImage = findViewById(R.id.img_verified);

                    // Each known status gets its own background colour and icon. A status matching
                    // none leaves the card and icon as they were. A null status throws here, and
                    // the catch below reports it.
                    if (vehicleDetails.getPrimaryServiceChangeStatus().equals("APPROVED")){
                        primaryApproved = true;
                        carCard.setBackgroundColor(Color.parseColor("#ffffff"));
                        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_selected_check_green, getApplicationContext().getTheme()));
                    }
                    else if (vehicleDetails.getPrimaryServiceChangeStatus().equals("PENDING")){
                        primaryApproved = false;
                        carCard.setBackgroundColor(Color.parseColor("#fffae5"));
                        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.vc_clock, getApplicationContext().getTheme()));
                    }else if (vehicleDetails.getPrimaryServiceChangeStatus().equals("REJECTED")){
                        primaryApproved = true;
                        carCard.setBackgroundColor(Color.parseColor("#feefe2"));
                        statusImage.setImageDrawable(getResources().getDrawable(R.drawable.vc_rejected, getApplicationContext().getTheme()));
                    }

                    Typeface quickFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
                    plateNumberText.setTypeface(quickFont);
                    modelText.setTypeface(quickFont);
                    categoryText.setTypeface(quickFont);

                    // A missing active-vehicle object throws here, skipping the thumbnail and list
                    // updates; the catch reports it while earlier view changes remain.
                    plateNumberText.setText(vehicleDetailsData.getActiveVehicleDetails().getPlateNumber());
                    modelText.setText(vehicleDetailsData.getActiveVehicleDetails().getModel());
                    categoryText.setText(vehicleDetailsData.getActiveVehicleDetails().getServiceType());

                    serviceType = vehicleDetailsData.getActiveVehicleDetails().getServiceType();

                    // Defaults to the car image. The service type is lowercased first, so "Van"
                    // becomes "van" and picks the van image, "mini" and "car" both keep the car
                    // image, and an unknown value such as "truck" falls through to the default.
                    int itemResource = R.drawable.vc_bw_car;
                    switch (serviceType.toLowerCase()) {
                        case "tuk":
                            itemResource = R.drawable.vc_bw_tuk;
                            break;
                        case "mini":
                            itemResource = R.drawable.vc_bw_car;
                            break;
                        case "car":
                            itemResource = R.drawable.vc_bw_car;
                            break;
                        case "van":
                            itemResource = R.drawable.vc_bw_van;
                            break;
                        case "bike":
                            itemResource = R.drawable.vc_bw_bike;
                            break;
                    }

                    thumbnailImage.setImageResource(itemResource);

                    // Only the first request's status decides the adapter's boolean flag: true
                    // when it equals "REQUIRED", false otherwise, for the whole list.
                    if (vehicleDetailsData.getRequestedVehicleDetails().size() > 0) {
                        emptyLayout.setVisibility(View.GONE);
                        vehiclesRecycler.setVisibility(View.VISIBLE);

                        if (vehicleDetailsData.getRequestedVehicleDetails().get(0).getStatus().equals("REQUIRED")) {
                            JalmeTroRequestAdapter vehicleAdapter = new JalmeTroRequestAdapter(vehicleDetailsData.getRequestedVehicleDetails(), R.layout.vc_other_vehicles_list_item, getApplicationContext(), true);
                            vehiclesRecycler.setAdapter(vehicleAdapter);
                        } else {
                            JalmeTroRequestAdapter vehicleAdapter = new JalmeTroRequestAdapter(vehicleDetailsData.getRequestedVehicleDetails(), R.layout.vc_other_vehicles_list_item, getApplicationContext(), false);
                            vehiclesRecycler.setAdapter(vehicleAdapter);
                        }
                    } else {
                        // No requests: the empty layout, which doubles as the add-vehicle button,
                        // replaces the list.
                        emptyLayout.setVisibility(View.VISIBLE);
                        vehiclesRecycler.setVisibility(View.GONE);
                    }


                } catch (Exception e) {
                    // Any failure while filling the screen is shown as the exception's text
                    // instead of crashing the activity.
                    showToast(e.toString(), Toast.LENGTH_LONG);
                }

            }

            @Override
            public void onFinish() {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                showToast(error, Toast.LENGTH_LONG);

            }

        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_main);

        analytics = new CleverTapWrapper(this);
        eventLogger = new AnalyticsLogger(this);

        ImageView backBtn = findViewById(R.id.go_back_vehicle_details);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Typeface quickFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        TextView desTitle = findViewById(R.id.des_tv);
        TextView statusTitle = findViewById(R.id.vehicle_status_tv);
        TextView otherVehiclesTitle = findViewById(R.id.txt_other_vehicles_tv);

        desTitle.setTypeface(quickFont);
        statusTitle.setTypeface(quickFont);
        otherVehiclesTitle.setTypeface(quickFont);

        carCard = findViewById(R.id.card_car);
        plateNumberText = findViewById(R.id.txt_plate_number);
        modelText = findViewById(R.id.txt_vehicle_type);
        categoryText = findViewById(R.id.txt_vehicle_categoty);
        thumbnailImage = findViewById(R.id.img_thumbnail);
        emptyLayout = findViewById(R.id.default_item_lay);
        vehiclesRecycler = findViewById(R.id.recycler_vehicles);

        // RecyclerView lays out nothing without a layout manager, so it is set here before any
        // load assigns an adapter.
        vehiclesRecycler.setLayoutManager(new LinearLayoutManager(this));

        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blocked driver gets a deactivation toast, and nothing else happens.
                if (SessionCache.getString("driver_block_bool", JalmeTroMainActivity.this).equals("true")) {
                    Toast.makeText(JalmeTroMainActivity.this, getResources().getString(R.string.temp_deactivated), Toast.LENGTH_SHORT).show();
                } else {
                    // Adding a vehicle is refused while the primary change is pending, which is
                    // the only case that clears primaryApproved.
                    if (primaryApproved){
                        analytics.pushEvent("VEHICLE_CHANGE_ADD_NEW");
                        eventLogger.logButtonPress("VEHICLE_CHANGE_ADD_NEW");
                        Intent intent = JalmeTroTypeActivity.createIntent(JalmeTroMainActivity.this, serviceType);
                        startActivity(intent);
                    }else {
                        showToast("Primary Vehicle Not approved", Toast.LENGTH_LONG);
                    }
                }
            }
        });

        carCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (SessionCache.getString("driver_block_bool", JalmeTroMainActivity.this).equals("true")) {
                    Toast.makeText(JalmeTroMainActivity.this, getResources().getString(R.string.temp_deactivated), Toast.LENGTH_SHORT).show();
                } else {
                    // Routing order: an enabled primary service change opens the active-vehicle
                    // screen. Otherwise pending requests open the documents screen, and anything
                    // else opens DocExpHomeActivity. Before the first load vehicleDetails is null,
                    // so a tap always lands on DocExpHomeActivity.
                    if (vehicleDetails != null && vehicleDetails.isPrimaryServiceChangeEnabled()) {
                        startActivity(new Intent(JalmeTroMainActivity.this, JalmeTroActiveVehicleActivity.class));
                    } else if (vehicleDetails != null && vehicleDetails.getRequestedVehicleDetails().size() > 0) {
                        startActivity(new Intent(JalmeTroMainActivity.this, JalmeTroDocumentsActivity.class));
                    } else {
                        startActivity(new Intent(JalmeTroMainActivity.this, DocExpHomeActivity.class));
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the status and request list after the user returns
        // from any screen opened here.
        loadVehicleDetails();
    }
}
