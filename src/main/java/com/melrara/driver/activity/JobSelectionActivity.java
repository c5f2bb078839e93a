/*
 * Lists the driver's optional service features and lets the driver switch each one on or off
 * through a rider-config web service. updateService handles every request: with filter "list" it
 * fetches the current features and shows them in the recycler view, and with "true" or "false" it
 * sends a status update for one feature. After an update fails or returns a status other than 200
 * or 204, it requests the list again so the toggles are reloaded from the server. The adapter
 * reports each toggle back through onServiceToggled.
 */
package com.melrara.driver.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api2.ApiClient;
import app.api2.RiderConfigService;
import app.config.DrawerMenu;
import app.listeners.OtherServicesListener;
import app.prefs.SessionCache;

import adapters.OtherServicesAdapter;

import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.DowngradableVehicle;
import com.melrara.driver.repository.api.response.ForwardHireOnOff;
import com.melrara.driver.repository.api.response.OtherServices;

import retrofit2.Call;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class JobSelectionActivity extends BaseActivity implements OtherServicesListener {

    RecyclerView servicesList;
    private ArrayList<DowngradableVehicle> vehicles;
    private ArrayList<OtherServices> services;
    private ArrayList<Integer> selectedIds;
    private OtherServicesAdapter adapter;
    private ProgressDialog loadingDialog;

    /**
     * The last response body from the service; only list responses are used to refresh the screen.
     */
    private ForwardHireOnOff hireSettings;
    String lastFilter;


    /**
     * Called by the adapter when a toggle changes: addToSelectedIds true sends status true for
     * that feature, and false sends status false.
     */
    @Override
    public void onServiceToggled(OtherServices selectedVehicle, int previousSelectedId, boolean addToSelectedIds) {
        if (addToSelectedIds) {
            updateService("true", selectedVehicle.getFeature(), selectedVehicle.getFeatureId());

            Log.wtf("OSFH", "TRUE" + selectedVehicle.getFeature() + selectedVehicle.getFeatureId());

        } else {
            updateService("false", selectedVehicle.getFeature(), selectedVehicle.getFeatureId());
            Log.wtf("OSFH", "FALSE" + selectedVehicle.getFeature() + selectedVehicle.getFeatureId());
        }
    }


    /**
     * filter selects the request. "list" ignores feature and featureId and fetches all features
     * without a loading dialog, while "true" or "false" sends one feature with that status. Both
     * kinds of request send the bearer token and driver id from the session cache.
     */
    public void updateService(String filter, String feature, int featureId) {
        Log.d("OtherSservices", "filter : " + filter + " feature : " + feature + " featureid : " + featureId);
        RiderConfigService riderConfigService = ApiClient.createRetrofit().create(RiderConfigService.class);
        Call<ForwardHireOnOff> apiCall;

        if (filter == "list") {
            apiCall = riderConfigService.getRiderConfigList("Bearer " + SessionCache.getSecurityToken(JobSelectionActivity.this), SessionCache.getDriverId(JobSelectionActivity.this));
        } else {
            // The update body holds only the toggled feature, wrapped as the features list of a
            // ForwardHireOnOff.
            ArrayList<OtherServices> otherServices = new ArrayList<>();

            OtherServices service = new OtherServices();
            service.setFeature(feature);
            service.setFeatureId(featureId);

            // Only the literals "true" and "false" set a status, and onServiceToggled passes
            // exactly these.
            if (filter == "true") {
                service.setStatus(true);
            } else if (filter == "false") {
                service.setStatus(false);
            }

            otherServices.add(service);


            ForwardHireOnOff forwardHireOnOff = new ForwardHireOnOff();

            forwardHireOnOff.setFeatures(otherServices);
            // Only updates show the blocking dialog; list loads run in the background.
            showLoading();

            apiCall = riderConfigService.updateRiderConfigStatus(forwardHireOnOff, "Bearer " + SessionCache.getSecurityToken(JobSelectionActivity.this), SessionCache.getDriverId(JobSelectionActivity.this));

        }

        apiCall.enqueue(new retrofit2.Callback<ForwardHireOnOff>() {
            @Override
            public void onFailure(Call<ForwardHireOnOff> call, Throwable t) {

                hideLoading();
                Log.wtf("OSFH", "onFailure");
                // A failed update fetches the list again so the toggles match the server, while a
                // failed list fetch is not retried, which keeps the two calls from looping.
                if (filter != "list") {
                    updateService("list", "", 0);
                }
            }

            @Override
            public void onResponse(Call<ForwardHireOnOff> call, Response<ForwardHireOnOff> response) {

                hideLoading();
                Log.wtf("OSFH :", response.code() + filter + "  " + lastFilter);

                try {


                    // Both 200 and 204 count as success. Only a list response rebuilds the
                    // recycler view, and a successful update leaves the shown list as it is.
                    if (response.code() == 204 || response.code() == 200) {

                        hireSettings = response.body();
                        Log.wtf("OSFH : ", hireSettings.toString());

                        if (filter == "list") {
                            Log.wtf("OSFH : ", String.valueOf(hireSettings.getFeatures().size()));
                            int len = hireSettings.getFeatures().size();
                            for (int i = 0; i < len; i++) {
                                Log.wtf("OSFH ", i + " Feature : " + hireSettings.getFeatures().get(i).getFeature() + " " + hireSettings.getFeatures().get(i).getStatus().booleanValue() + " " + hireSettings.getFeatures().get(i).getFeatureId().intValue());
                            }
                            showServices(hireSettings.getFeatures());
                        }


                    } else {
                        // Any other status code is handled like a failure, so an update is
                        // followed by a fresh list load.
                        Log.wtf("OSFH", "ELSE");
                        if (filter != "list") {
                            updateService("list", "", 0);
                        }
                    }

                } catch (Exception e) {
                    // Errors while reading the body, such as a missing features list, are only
                    // logged, and the screen keeps its previous contents.
                    e.printStackTrace();
                    Log.wtf("OSFH ", e);
                }


            }
        });

    }


    /**
     * dismiss() releases the dialog window; the next showLoading replaces the field with a new dialog.
     */
    void hideLoading() {
        // Guarded so it can run before any dialog exists or after one is already closed;
        // showLoading calls it first for that reason.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Builds a new adapter on every list load and passes this activity as the listener, so toggles
     * come back to onServiceToggled.
     */
    public void showServices(List<OtherServices> allServices) {
        Log.d("OSFH list size:", String.valueOf(allServices.size()));

        adapter = new OtherServicesAdapter(allServices, JobSelectionActivity.this, JobSelectionActivity.this);
        servicesList.setItemAnimator(new DefaultItemAnimator());
        servicesList.setAdapter(adapter);
    }


    /**
     * Closes any earlier dialog first so at most one is open. The new dialog cannot be cancelled,
     * has a transparent window and shows the custom loading layout instead of the default progress
     * view.
     */
    void showLoading() {
        hideLoading();
        loadingDialog = ProgressDialog.show(JobSelectionActivity.this, null, null, false, true);
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        loadingDialog.setContentView(R.layout.trip_history_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_selection);

        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle(R.string.m_job_selection);
        setSupportActionBar(toolbar);
        ButterKnife.bind(JobSelectionActivity.this);

        DrawerMenu.showDrawer(JobSelectionActivity.this, toolbar, DrawerMenu.jobSelectionId);

        vehicles = new ArrayList<>();
        selectedIds = new ArrayList<>();
        services = new ArrayList<>();

        servicesList = (RecyclerView) findViewById(R.id.other_services_list_recycler_db);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        servicesList.setLayoutManager(layoutManager);
        servicesList.setItemAnimator(new DefaultItemAnimator());
        // adapter is still null at this point, so the list stays empty until the first list
        // response arrives.
        servicesList.setAdapter(adapter);

        // Starts the first feature list fetch; its response fills the recycler view.
        updateService("list", "", 0);


    }


}
