/*
 * Second help-center screen: reads a subcategory name and a JSON list of issue configs that an
 * earlier screen stored in the "KEY" shared preferences, shows the name as a heading and each
 * issue's title as a row, and on a tap writes the chosen issue's details back into the same
 * preferences before opening the third step. onCreate must fill the issues field before the
 * adapter is attached, because the adapter and its view holders read that outer field directly for
 * counting, binding and clicks. The window is marked secure, so its content is kept out of
 * screenshots and non-secure displays.
 */
package com.melrara.driver.activity.helpcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import com.google.gson.Gson;

import app.typeref.TypeReference;

import model.DeliveryJobConfig;

import java.util.List;

public class HelpCenterStepTwoActivity extends BaseActivity {
    private String subCategoryName;
    /**
     * Parsed from the "sub_category_issue_list" preference in onCreate and shared by the adapter
     * for the row count, the titles and the click lookups.
     */
    private List<DeliveryJobConfig> issues;
    private ImageView goBackButton;
    private RecyclerView issueRecyclerView;
    private TextView subCategoryNameView;
    private Context context;

    private class SubIssueAdapter extends RecyclerView.Adapter<SubIssueAdapter.SubIssueViewHolder> {
        public class SubIssueViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView nameTv;
            public SubIssueViewHolder(View v){
                super(v);
                nameTv = v.findViewById(R.id.name_tv);
                v.setOnClickListener(this);
            }
            @Override
            public void onClick(View v) {

                // Position of the tapped row in the adapter, used directly as the index into
                // issues, so row order must match list order.
                int seletedIndex = getAdapterPosition();
                DeliveryJobConfig selectedSubIssue = issues.get(new Integer(seletedIndex));
                SharedPreferences.Editor editor = getSharedPreferences("KEY", MODE_PRIVATE).edit();
                Gson jsonParser = new Gson();

                // Items and tags are stored as JSON text so a later screen can parse them back;
                // the title, id, form config and share settings are stored as plain values.
                editor.putString("faq_list", jsonParser.toJson(selectedSubIssue.getItems()));
                editor.putString("sub_category_issue_name", selectedSubIssue.getTitle());
                editor.putInt("sub_category_issue_id", selectedSubIssue.getId());
                editor.putString("sub_category_issue_content_types", jsonParser.toJson(selectedSubIssue.getTags()));
                editor.putString("cms_form_properties",selectedSubIssue.getFormConfig());
                Log.i("Complaint","form properties"+selectedSubIssue.getFormConfig());
                editor.putString("cms_chat_setting",selectedSubIssue.getShareSettings());
                // commit writes the edits synchronously, so they are stored before the third step
                // is started below.
                editor.commit();

                Intent intent = new Intent(context, HelpCenterStepThreeActivity.class);
                // The "from" extra marks this launch as coming from the help flow.
                intent.putExtra("from", "HELP");
                startActivity(intent);
            }
        }

        @Override
        public void onBindViewHolder(SubIssueViewHolder holder, int i) {
            DeliveryJobConfig subIssue = issues.get(i);
            holder.nameTv.setText(subIssue.getTitle());
        }

        @Override
        public SubIssueViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View subIssueView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.help_center_step_two_listitem, viewGroup, false);

            return new SubIssueViewHolder(subIssueView);
        }

        @Override
        public int getItemCount() {
            return issues.size();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_help_center_step_two);
        context = this;
        // The click handler writes to this same preferences file; a missing subcategory name falls
        // back to an empty heading.
        SharedPreferences preferences = getSharedPreferences("KEY", MODE_PRIVATE);
        subCategoryName = preferences.getString("sub_category_name", "");
        Gson jsonParser = new Gson();
        String  issueList = preferences.getString("sub_category_issue_list","");
        Log.i("Complaint",""+issueList);
        // The issue list must already be stored as a JSON array; getType() hands Gson the full
        // List<DeliveryJobConfig> type so it builds DeliveryJobConfig elements.
        issues = jsonParser.fromJson(issueList, new TypeReference<List<DeliveryJobConfig>>(){}.getType());
        subCategoryNameView = findViewById(R.id.sub_category_name_tv);
        subCategoryNameView.setText(subCategoryName);

        issueRecyclerView = findViewById(R.id.sub_category_issue_rv);
        SubIssueAdapter adapter = new SubIssueAdapter();
        issueRecyclerView.setAdapter(adapter);

        goBackButton = findViewById(R.id.go_back);
        // Going back opens step one as a new activity instead of finishing this one.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpCenterStepTwoActivity.this, HelpCenterStepOneActivity.class);
                startActivity(intent);
            }
        });
    }
}
