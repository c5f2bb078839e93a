/*
 * Lets the driver pick a boost region from a spinner and then lists that region's child areas.
 * onCreate reads the "region_id" extra, stores the activity as context and calls loadRegions,
 * which fetches regions through BoostService behind a progress dialog. On success
 * setupRegionSpinner fills the spinner and setupRecyclerView starts the list empty. Each spinner
 * selection swaps in a new AreaAdapter for the chosen region's children and shows or hides the
 * container. An ended session disconnects MQTT, clears the session cache and returns to the launch
 * screen.
 */
package com.melrara.driver.activity.boost_new;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.BoostService;
import app.callback.Callback;
import app.prefs.SessionCache;
import boost.AreaAdapter;
import boost.RegionSpinnerAdapter;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.BoostRegion;
import com.melrara.driver.repository.api.response.boost_new.BoostRegionChild;
import com.melrara.driver.repository.api.response.boost_new.BoostRegionsResponse;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectionActivity extends BaseActivity {
    private List<BoostRegionChild> regionChildren;
    private RecyclerView recyclerView;
    private AreaAdapter areaAdapter;
    /**
     * Taken from the "region_id" extra and passed to every AreaAdapter created.
     */
    private int regionId;
    /**
     * Holds this activity; the callbacks cast it to Activity to check isDestroyed.
     */
    private Context context;
    LinearLayout childrenContainer;

    private void loadRegions(){
        final ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        BoostService boostService = new BoostService(context);
        boostService.fetchBoostRegions(new Callback<BoostRegionsResponse>() {
            @Override
            public void onSessionEnded()
            {
                // Each callback returns early if the activity is already destroyed, so no dialog
                // or view is touched afterwards.
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Clears the session and returns to the launch screen.
                MqttManager.disconnect(context);
                SessionCache.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete()
            {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BoostRegionsResponse boostRegionsResponse) {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The spinner is set up before the list; the list adapter holds an empty list
                // until a spinner selection supplies children.
                setupRegionSpinner(boostRegionsResponse.getRegions());
                setupRecyclerView();
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String message)
            {
                if (((Activity) context).isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(message,1);
            }
        });
    }

    private void setupRecyclerView(){
        recyclerView=findViewById(R.id.area_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        regionChildren = new ArrayList<>();
        areaAdapter = new AreaAdapter(context, regionChildren,regionId);
        recyclerView.setAdapter(areaAdapter);
    }

    private void setupBackButton(){
        ImageView backIv=findViewById(R.id.go_back_iv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void setupRegionSpinner(List<BoostRegion> regions){
        // Placeholder entry shown first in the spinner
        regions.add(0,new BoostRegion("-", -1,"none", "", new ArrayList<>()));
        Spinner spinner = findViewById(R.id.spinner);
        spinner.setAdapter(new RegionSpinnerAdapter(this, regions));


        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,int pos, long id) {
                BoostRegion boostRegion=(BoostRegion) parent.getItemAtPosition(pos);
                // A fresh adapter is built on each selection rather than updating the old
                // adapter's list.
                regionChildren=boostRegion.getChildren();
                areaAdapter=new AreaAdapter(context,regionChildren,regionId);
                recyclerView.setAdapter(areaAdapter);
                if(regionChildren.size()>0){
                    childrenContainer.setVisibility(View.VISIBLE);
                }else {
                    childrenContainer.setVisibility(View.GONE);
                }

                // Styles the spinner's shown item: orange district text, with the upto and value
                // fields hidden.
                TextView textView = view.findViewById(R.id.district_tv);
                textView.setTextColor(getResources().getColor(R.color.br_orange));
                view.findViewById(R.id.upto_tv).setVisibility(View.GONE);
                view.findViewById(R.id.value_tv).setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }



    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_selection);
        Intent intent=getIntent();
        if(intent!=null){
            // Stays 0, the int default, when there is no intent, and is -1 when the extra is
            // missing.
            regionId=intent.getIntExtra("region_id",-1);
        }
        // Looked up before the network call so the selection listener can toggle its visibility.
        childrenContainer= findViewById(R.id.select_area_lay);

        // Must be set before loadRegions, because the service, the dialog and the callbacks all
        // use it.
        context=this;
        setupBackButton();
        loadRegions();
    }
}
