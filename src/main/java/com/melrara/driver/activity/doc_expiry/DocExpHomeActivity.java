/*
 * Shows the driver's documents in two lists, filled from the first two inner lists that
 * ProfileDomain.fetchDriverDocuments returns, and sends a tapped row on to the next entry step.
 * onCreate reads the gotoDashBoard extra that createIntent writes. setupViews then sets the font,
 * the back action and both layout managers before loadDocuments starts the fetch. The callback
 * fills each RecyclerView with a DocumentAdapter, shows errors as a toast, and signs the driver
 * out when the session has expired. Rows whose getHolderName() is REQUIRED or REJECTED open
 * EnterDOEActivity or AddPhotosActivity, passing the DriverDocument as the DOCUMENT extra.
 */
package com.melrara.driver.activity.doc_expiry;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ProfileDomain;
import app.callback.Callback;
import app.prefs.SessionCache;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import java.util.List;

public class DocExpHomeActivity extends BaseActivity {
    /**
     * Holds this activity. onCreate sets it before setupViews, and every use in setupViews,
     * loadDocuments and the adapter depends on that.
     */
    private Context context;

    @BindView(R.id.go_back)
    ImageView goBackIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.personal_rv)
    RecyclerView personalRv;

    @BindView(R.id.vehicle_rv)
    RecyclerView vehicleRv;

    /**
     * Chooses the back action: true goes to SplashActivity and finishes, false opens
     * ProfileMainActivity over this screen. It stays false when the intent carries no extras, as
     * with the back icon in EnterDOEActivity.
     */
    boolean gotoDashBoard = false;

    /**
     * Shows an indeterminate progress dialog and then fetches the documents; onSuccess, onFinish,
     * onError and onSessionExpired each dismiss it.
     */
    private void loadDocuments() {
        ProgressDialog progressDialog = ProgressDialog.show(context
                , ""
                , "Loading..."
                , true);
        new ProfileDomain(context).fetchDriverDocuments(new Callback<List<List<DriverDocument>>>() {
            @Override
            public void onSessionExpired() {
                // Sign out and return to the launch screen
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(List<List<DriverDocument>> response) {
                progressDialog.dismiss();

                // Index 0 fills the personal list and index 1 the vehicle list, so the response
                // must hold at least two lists; each list gets its own adapter.
                personalRv.setAdapter(new DocumentAdapter(response.get(0)));
                vehicleRv.setAdapter(new DocumentAdapter(response.get(1)));
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();

                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Stores the flag under the key "gotoDashBoard", the same key onCreate reads back.
     */
    public static Intent createIntent(Context context, boolean gotoDashBoard){
        Intent intent = new Intent(context, DocExpHomeActivity.class);
        Bundle b = new Bundle();
        b.putBoolean("gotoDashBoard", gotoDashBoard);
        intent.putExtras(b);
        return intent;
    }

    private void setupViews() {
        Typeface typeface_medium = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");

        Typeface typeface_regular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        titleTv.setTypeface(typeface_medium);

        // Only the dashboard branch calls finish; the other branch leaves this activity on the
        // back stack beneath ProfileMainActivity.
        goBackIv.setOnClickListener(v -> {
            if (gotoDashBoard) {
                startActivity(SplashActivity.createIntent(DocExpHomeActivity.this));
                finish();
            } else {
                startActivity(new Intent(DocExpHomeActivity.this.context, ProfileMainActivity.class));
            }
        });

        // Both lists need a layout manager before onSuccess sets their adapters, because a
        // RecyclerView without one lays out nothing.
        personalRv.setLayoutManager(new LinearLayoutManager(context));
        vehicleRv.setLayoutManager(new LinearLayoutManager(context));

        loadDocuments();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_exp_home);
        // ButterKnife.bind loads DocExpHomeActivity_ViewBinding, which fills the four @BindView
        // fields; it must follow setContentView so that those views exist.
        ButterKnife.bind(this);

        context = this;

        // getExtras is null when the intent has no extras, and then gotoDashBoard keeps its
        // default of false.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            gotoDashBoard = b.getBoolean("gotoDashBoard");
        }

        setupViews();
    }

    /**
     * A non-static inner class, so its click handlers can reach DocExpHomeActivity.this.context
     * and startActivity. It keeps the list it is given and reads it by position.
     */
    public class DocumentAdapter extends RecyclerView.Adapter<DocExpHomeActivity.DocumentAdapter.DocumentViewHolder> {
        private List<DriverDocument> documents;

        public DocumentAdapter(List<DriverDocument> documents) {
            this.documents = documents;
        }

        @Override
        public DocExpHomeActivity.DocumentAdapter.DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.doc_exp_home_item, parent, false);
            return new DocExpHomeActivity.DocumentAdapter.DocumentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DocExpHomeActivity.DocumentAdapter.DocumentViewHolder holder, int position) {
            // The value of getHolderName() picks the icon: APPROVED, PENDING and REJECTED each
            // have their own drawable, and any other value, REQUIRED included, gets the add icon.
            DriverDocument document = documents.get(position);

            if(document.getHolderName().equals("APPROVED")) holder.checkedIv.setImageResource(R.drawable.ic_round_done_24_px);
            else if(document.getHolderName().equals("PENDING")) holder.checkedIv.setImageResource(R.drawable.ic_access_time_24_px_orange);
            else if(document.getHolderName().equals("REJECTED")) holder.checkedIv.setImageResource(R.drawable.ic_report_problem_24_px);
            else holder.checkedIv.setImageResource(R.drawable.ic_round_add_24_px);

            holder.docNameTv.setText(document.getDocumentNumber());

            // Visibility is set in both branches because row views are recycled: a row that hid
            // the expiry line for one document must show it again for the next. An empty expiry
            // string hides the line.
            if (document.getExpiryDate().isEmpty()) holder.docDesTv.setVisibility(View.GONE);
            else { holder.docDesTv.setVisibility(View.VISIBLE); holder.docDesTv.setText(document.getExpiryDate()); }

            // Only REQUIRED and REJECTED rows can be tapped; every other row gets a null listener,
            // so a recycled row does not keep an earlier document's handler. When
            // isExpiryRequired() is false, the tap opens EnterDOEActivity to collect a date;
            // otherwise it opens AddPhotosActivity.
            if(document.getHolderName().equals("REQUIRED") || document.getHolderName().equals("REJECTED")) holder.docLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (document.isExpiryRequired() == false) {
                        Intent intent = new Intent(DocExpHomeActivity.this.context, EnterDOEActivity.class);
                        intent.putExtra("DOCUMENT", document);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(DocExpHomeActivity.this.context, AddPhotosActivity.class);
                        intent.putExtra("DOCUMENT", document);
                        startActivity(intent);
                    }
                }
            });
            else holder.docLayout.setOnClickListener(null);
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        /**
         * Looks up the four row views once per inflated row, so onBindViewHolder only sets their
         * contents.
         */
        public class DocumentViewHolder extends RecyclerView.ViewHolder {
            private ImageView checkedIv;
            private TextView docNameTv;
            private TextView docDesTv;
            private RelativeLayout docLayout;

            public DocumentViewHolder(View itemView) {
                super(itemView);
                checkedIv = itemView.findViewById(R.id.checked_iv);
                docNameTv = itemView.findViewById(R.id.doc_name_tv);
                docDesTv = itemView.findViewById(R.id.doc_des_tv);
                docLayout = itemView.findViewById(R.id.doc_lay);
            }
        }
    }
}
