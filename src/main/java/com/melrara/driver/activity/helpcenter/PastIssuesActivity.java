/*
 * Lists the driver's past complaints submitted within a recent window of days. onCreate reads the
 * window length from the launching intent, then loadIssues computes the cutoff date, shows a
 * progress dialog and asks ComplaintRepository for matching issues. The success callback stores
 * the result in the issues field and only then attaches a new adapter, so the adapter never reads
 * the list before it is set. An expired session instead disconnects MQTT, clears the session cache
 * and returns to the launch screen.
 */
package com.melrara.driver.activity.helpcenter;

import app.api.ComplaintRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;

import app.prefs.SessionCache;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.complaint.Issue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class PastIssuesActivity extends BaseActivity {
    private Context context;
    /**
     * Null until the fetch succeeds, and replaced wholesale on each successful load.
     */
    private List<Issue> issues;
    private ImageView goBackButton;
    private RecyclerView issuesRecyclerView;

    private class PastIssueAdapter extends RecyclerView.Adapter<PastIssueAdapter.PastIssueViewHolder> {
        public class PastIssueViewHolder extends RecyclerView.ViewHolder {

            private TextView issueIdView;
            private TextView detailsView;
            private TextView dateView;

            public PastIssueViewHolder(View v){
                super(v);
                issueIdView = v.findViewById(R.id.issue_id_tv);
                detailsView = v.findViewById(R.id.details_tv);
                dateView = v.findViewById(R.id.date_tv);
            }
        }

        @Override
        public void onBindViewHolder(PastIssueViewHolder holder, int i) {
            Issue issue = issues.get(i);
            // Shows the localized issue-id label followed by " #" and the id, so an issue with id
            // 42 reads as the label then " #42".
            holder.issueIdView.setText(getResources().getString(R.string.issue_id)+" #" +issue.getId());
            holder.detailsView.setText(issue.getDescription());
            holder.dateView.setText(issue.getShortFormattedDate());
        }

        @Override
        public PastIssueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View issueView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.help_center_past_issues_listitem, viewGroup, false);

            return new PastIssueViewHolder(issueView);
        }

        @Override
        public int getItemCount() {
            return issues.size();
        }
    }

    /**
     * maxDays counts back from the current date, and the resulting cutoff is the query sent to the
     * repository.
     */
    private void loadIssues(int maxDays){

        Calendar cal = Calendar.getInstance();

        // Subtracting days through Calendar rolls across month and year boundaries, so going 30
        // days back from early in a month lands in the previous month.
        cal.add(Calendar.DATE, -1 * maxDays);
        // The cutoff is sent as day-month-year text with a zero-padded day and month.
        String pastDateLimit = new SimpleDateFormat("dd-MM-yyyy").format(cal.getTime());
        // An indeterminate dialog is shown before the request; the success, finish, error and
        // session-expired callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(context,"","Loading...",true);
        new ComplaintRepository(context).fetchComplaintsByQuery(
                new Callback<List<Issue>>() {
                    @Override
                    public void onSessionExpired() {
                        // Disconnect, clear stored data and return to the launch screen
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
                    public void onSuccess(List<Issue> issues) {
                        progressDialog.dismiss();
                        // The outer field must be assigned before the adapter is created, because
                        // PastIssueAdapter reads this field for its count and its rows.
                        PastIssuesActivity.this.issues  = issues;
                        issuesRecyclerView.setAdapter(new PastIssueAdapter());
                    }

                    @Override
                    public void onFinish() {

                        progressDialog.dismiss();

                    }

                    @Override
                    public void onError(String errorMessage) {
                        progressDialog.dismiss();

                        // The repository's error text is shown to the user unchanged in a long
                        // toast.
                        Toast.makeText(context,errorMessage,Toast.LENGTH_LONG).show();
                    }
                },
                pastDateLimit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_help_center_past_issues);

        context = this;
        issuesRecyclerView = findViewById(R.id.itemlist_rv);

        Intent intent = getIntent();
        // Defaults to 30 days when the launching intent carries no "PAST_COMPLAINT_MAX_DAY" extra.
        int maxDays = intent.getIntExtra("PAST_COMPLAINT_MAX_DAY",30);
        loadIssues(maxDays);

        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the help-center home as a new activity rather than finishing this
                // one.
                Intent intent = new Intent(context, HelpCenterHomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
