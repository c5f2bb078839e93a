/*
 * Shows the driver the documents that can be submitted again. onCreate binds the views, gives the
 * list a LinearLayoutManager and starts loadDocuments. The fetch callback keeps only the documents
 * that pass isResubmittable, taking them from the first two inner lists of the response, and then
 * attaches an adapter. If the session has ended, the callback disconnects MQTT, clears the cache
 * and returns to LaunchActivity.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ResubmitDocumentAdapter;
import app.callback.Callback;
import app.prefs.SessionCache;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import java.util.ArrayList;
import java.util.List;

public class ResubmittableDocumentsActivity extends BaseActivity {
    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;
    @BindView(R.id.doc_rv)
    RecyclerView doc_rv;
    /**
     * Collects the filtered documents for the adapter; each add call appends and nothing here
     * clears it, so entries from an earlier load would stay in front of new ones.
     */
    private List<DriverDocument> resubmittableDocuments = new ArrayList<>();

    /**
     * Set to this in onCreate before loadDocuments runs, because the dialog, the domain object and
     * the callbacks all use it.
     */
    private Context context;

    /**
     * Keeps the input order. For example, inner list 0 holding [A, B] and inner list 1 holding [C]
     * give A, B, C in the list when all three qualify.
     */
    private void addResubmittableDocuments(List<DriverDocument> list) {
        for (DriverDocument document : list) {
            if (isResubmittable(document)) {
                resubmittableDocuments.add(document);
            }
        }
    }

    /**
     * Shows an indeterminate progress dialog while the fetch runs; the success, finish, error and
     * onSessionEnded callbacks dismiss it.
     */
    private void loadDocuments() {
        ProgressDialog progressDialog = ProgressDialog.show(context, "",
                "Loading...", true);

        new ProfileDomain(context).fetchDriverDocuments(new Callback<List<List<DriverDocument>>>() {
            @Override
            public void onSessionEnded() {
                // onSessionEnded ends the session: it disconnects MQTT, clears the session cache, opens
                // LaunchActivity and closes this screen.
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clear(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(List<List<DriverDocument>> driverDocuments) {
                progressDialog.dismiss();
                // The response must hold at least two inner lists; with fewer, get(1) throws
                // IndexOutOfBoundsException. Documents from index 0 are listed before those from
                // index 1.
                addResubmittableDocuments(driverDocuments.get(0));
                addResubmittableDocuments(driverDocuments.get(1));
                // A new adapter is created on each success, and it is handed the same list object
                // that addResubmittableDocuments filled.
                doc_rv.setAdapter(new ResubmitDocumentAdapter(context, resubmittableDocuments));
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isResubmittable(DriverDocument doc) {
        // A document qualifies when its holder name equals the literal "REJECTED" or isVerified
        // returns true; equals is called on the holder name, so a null name throws
        // NullPointerException.
        return doc.getHolderName().equals("REJECTED") || doc.isVerified();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resubmittable_documents);
        ButterKnife.bind(this);
        context = this;

        // The layout manager is set before loadDocuments, so the RecyclerView can lay out the
        // adapter as soon as onSuccess attaches it.
        doc_rv.setLayoutManager(new LinearLayoutManager(this));
        loadDocuments();

        // Back starts a new ProfileMainActivity and does not call finish, so this screen stays on
        // the back stack beneath it.
        go_back_iv.setOnClickListener(v -> {
            startActivity(new Intent(context, ProfileMainActivity.class));
        });
    }
}
