/*
 * Shows the inspection rejection reasons passed in through the "reasons" intent extra, with one
 * row per reason giving its feedback text and time, and offers two ways out. The reasons arrive as
 * a serialized list of string maps and go unchanged to the nested ReasonsAdapter. Each row reads
 * only the "feedback" and "time" keys. The top back icon opens VInspectionHomeActivity and the
 * bottom button opens VInspectionInstructionsActivity; neither handler finishes this screen, so it
 * stays on the back stack under the new one.
 */
package com.melrara.driver.activity.v_inspection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import java.util.List;
import java.util.Map;

public class VInspectionFailedActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackBtn;

    @BindView(R.id.reasons_rv)
    RecyclerView resonsRv;

    @BindView(R.id.go_back_btn)
    MaterialButton tryAgainBtn;

    private Context activityContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_failed);
        // ButterKnife.bind must come after setContentView, because it looks the @BindView fields
        // up in the inflated layout; until it runs those fields are null.
        ButterKnife.bind(this);

        activityContext = this;

        // The cast is unchecked. VInspectionHomeActivity's learn-why handler puts an ArrayList of
        // maps under this same "reasons" key, so the two key strings must stay identical.
        List<Map<String, String>> reasonList = (List<Map<String, String>>) getIntent().getSerializableExtra("reasons");


        resonsRv.setLayoutManager(new LinearLayoutManager(this));
        resonsRv.setAdapter(new ReasonsAdapter(reasonList));

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts a fresh home screen instead of returning to an existing one.
                VInspectionFailedActivity.this.startActivity(new Intent(activityContext, VInspectionHomeActivity.class));

            }
        });

        tryAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VInspectionFailedActivity.this.startActivity(new Intent(activityContext, VInspectionInstructionsActivity.class));

            }
        });

    }

    /**
     * Keeps the list by reference and reads its size in getItemCount, so the list must be set
     * before the RecyclerView lays out its rows.
     */
    public class ReasonsAdapter extends RecyclerView.Adapter<ReasonsAdapter.ReasonViewHolder> {
        private List<Map<String, String>> reasons;

        public ReasonsAdapter(List<Map<String, String>> reasons) {
            this.reasons = reasons;
        }

        @Override
        public void onBindViewHolder(ReasonViewHolder holder, int position) {
            Map<String, String> reason = reasons.get(position);
            // Map.get returns null when a reason lacks the "feedback" or "time" key.
            holder.feedbackTv.setText(reason.get("feedback"));
            holder.dateTimeTv.setText(reason.get("time"));
        }

        @Override
        public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_inspection_failed_listitem, parent, false);
            return new ReasonViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return reasons.size();
        }

        /**
         * Looks up the two text views once per inflated row, so onBindViewHolder can refill them
         * each time the row is recycled for another position.
         */
        public class ReasonViewHolder extends RecyclerView.ViewHolder {
            public TextView feedbackTv;
            public TextView dateTimeTv;

            public ReasonViewHolder(View view) {
                super(view);
                feedbackTv = view.findViewById(R.id.feedback_tv);
                dateTimeTv = view.findViewById(R.id.date_time_tv);
            }
        }
    }
}
