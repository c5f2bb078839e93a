/*
 * Loads and lists the status of a vehicle's documents and of its owner's documents, and lets the
 * user either close the screen or go to resubmission when anything was rejected. onCreate binds
 * views and layout managers with the section headers hidden; onResume calls loadDocumentStatuses
 * every time the screen returns to the foreground, so statuses refresh after coming back from the
 * resubmission screen. On success the vehicle images are merged into the vehicle documents list,
 * each non-empty list gets an adapter and a visible header, and a scan for REJECTED sets
 * hasRejectedDocument and the done button's label. The done button reads that flag and the stored
 * response.
 */
package com.melrara.driver.activity.vehicle_change;

import app.api.JalmeTroApi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jalmeTro.DocumentStatusesResponse;

import app.callback.Callback;
import app.prefs.SessionCache;

import java.util.ArrayList;

import app.jalmetro.ui.DocumentStatusAdapter;
import app.jalmetro.ui.RequiredDocumentAdapter;

public class JalmeTroDocumentsActivity extends BaseActivity {

    private RecyclerView vehiclesRv;
    private RecyclerView ownersRv;
    private TextView vehicleDetailsTv;
    private TextView ownerDetailsTv;
    private MaterialButton doneBtn;
    /**
     * Latest successful response, null until the first load completes; handed to the resubmission
     * screen.
     */
    private DocumentStatusesResponse documentStatuses;
    /**
     * True when any owner document, vehicle document, merged image or the overall image status is
     * REJECTED; it chooses both the done button label and its action.
     */
    boolean hasRejectedDocument = false;

    private void loadDocumentStatuses(){
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading...", true);

        new JalmeTroApi(this).getDocumentStatuses(new Callback<DocumentStatusesResponse>() {
            @Override
            public void onSessionEnded() {

                if (isDestroyed()) {
                    return;
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                MqttManager.disconnect(JalmeTroDocumentsActivity.this);
                SessionCache.clearAll(JalmeTroDocumentsActivity.this);
                startActivity(LaunchActivity.createIntent(JalmeTroDocumentsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(DocumentStatusesResponse data) {

                // Reset at the start of each load so a rejection from an earlier response does not
                // carry over.
                hasRejectedDocument = false;

                if (isDestroyed()) {
                    return;
                }

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                documentStatuses = data;
                // Headers start hidden and reappear below only for lists that have entries.
                vehicleDetailsTv.setVisibility(View.GONE);
                ownerDetailsTv.setVisibility(View.GONE);

                // moving vehicle images to the vehicle doc part
                ArrayList<DocumentStatusesResponse.VehicleDocument> tempList = new ArrayList<>();
                // Each vehicle image is copied into a VehicleDocument with noExpiryDate set; for
                // example 2 images and 3 documents give 5 rows in the vehicle list.
                if(data.getVehicleImages().size() > 0){
                    for (int i =0; i<data.getVehicleImages().size();i++){
                        // VehicleDocument is an inner class, so a throwaway outer response
                        // instance is created just to construct it.
                        DocumentStatusesResponse.VehicleDocument tempDoc = new DocumentStatusesResponse().new VehicleDocument();
                        tempDoc.setAgent(data.getVehicleImages().get(i).getAgent());
                        tempDoc.setCategory(data.getVehicleImages().get(i).getCategory());
                        tempDoc.setDocumentId(data.getVehicleImages().get(i).getDocumentId());
                        tempDoc.setDocumentType(data.getVehicleImages().get(i).getDocumentType());
                        tempDoc.setExpiryDate(data.getVehicleImages().get(i).getExpiryDate());
                        tempDoc.setImageUrl(data.getVehicleImages().get(i).getImageUrl());
                        tempDoc.setNoExpiryDate(true);
                        tempDoc.setStatusText(data.getVehicleImages().get(i).getStatusText());
                        tempDoc.setStatus(data.getVehicleImages().get(i).getStatus());

                        tempList.add(tempDoc);

                    }
                }
                // Appends to the response's own list, so documentStatuses passed to the
                // resubmission screen carries the images too.
                data.getVehicleDocuments().addAll(tempList);

                if(data.getVehicleDocuments().size() > 0){
                    vehicleDetailsTv.setVisibility(View.VISIBLE);
                    // Vehicle and owner rows use different adapters, each also given the whole
                    // response.
                    RequiredDocumentAdapter fdAdapter = new RequiredDocumentAdapter(data.getVehicleDocuments(), R.layout.vc_document_statuses_list_item , getApplicationContext(), data);
                    vehiclesRv.setAdapter(fdAdapter);
                }
                if(data.getOwnersDocuments().size() > 0){
                    ownerDetailsTv.setVisibility(View.VISIBLE);
                    DocumentStatusAdapter fdAdapter = new DocumentStatusAdapter(data.getOwnersDocuments(), R.layout.vc_document_statuses_list_item , getApplicationContext(), data);
                    ownersRv.setAdapter(fdAdapter);
                }

                // if any of the rejected document was found
                if(data.getOwnersDocuments().size() > 0){
                    for (int i =0; i<data.getOwnersDocuments().size();i++){
                        // The status comparison is exact and case-sensitive; any one match is
                        // enough to set the flag.
                        if(data.getOwnersDocuments().get(i).getStatus().equals("REJECTED")) hasRejectedDocument = true;
                    }
                }
                if(data.getVehicleDocuments().size() > 0){
                    for (int i =0; i<data.getVehicleDocuments().size();i++){
                        if(data.getVehicleDocuments().get(i).getStatus().equals("REJECTED")) hasRejectedDocument = true;
                    }
                }
                // The response's overall image status also counts.
                if(data.getVehicleImageStatus().equals("REJECTED")) hasRejectedDocument = true;

                if(hasRejectedDocument){
                    doneBtn.setText(getResources().getString(R.string.vc_resubmit));
                } else{
                    hasRejectedDocument = false;
                    doneBtn.setText(getResources().getString(R.string.vc_done));
                }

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

                // An error leaves the lists and the button as they were and only shows a toast.
                showToast(error, 1);

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicle_change_documents);

       ImageView goBack = findViewById(R.id.go_back_iv);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        doneBtn = findViewById(R.id.btn_done);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a rejection the stored response is passed on for resubmission; this screen
                // stays on the stack, so returning triggers onResume and a reload.
                if(hasRejectedDocument){
                    Intent i = JalmeTroVehicleDocActivity.createDocIntent(v.getContext(), documentStatuses);
                    startActivity(i);
                } else {
                    finish();
                }
            }
        });

        vehicleDetailsTv = findViewById(R.id.txt_vehicle_details);
        ownerDetailsTv = findViewById(R.id.txt_vehicle_owner_details);
        vehicleDetailsTv.setVisibility(View.GONE);
        ownerDetailsTv.setVisibility(View.GONE);

        // One font loaded from the app assets styles both headers and the done button.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        vehicleDetailsTv.setTypeface(typeface);
        ownerDetailsTv.setTypeface(typeface);
        doneBtn.setTypeface(typeface);

        vehiclesRv = findViewById(R.id.recycler_vehicles_details);
        vehiclesRv.setLayoutManager(new LinearLayoutManager(this));
        ownersRv = findViewById(R.id.recycler_vehicles_owner_details);
        ownersRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first show and on every return to the foreground, so the lists reflect the
        // server again after the user leaves and comes back.
        loadDocumentStatuses();

    }
}
