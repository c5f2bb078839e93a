/*
 * Builds the help-center home screen through a chain of three repository calls that share one
 * progress dialog. First, the config call stores the maximum upload size in the "KEY" preferences
 * and keeps the past-issue day limit and the category tree. Next, the ongoing-issue call keeps its
 * results as a new list. Last, a query for a date a set number of days back adds more issues to
 * that list, and only then is the list adapter attached. The list shows a header, one row per
 * issue, and a footer holding the category grid. Tapping a category saves its sub-categories to
 * preferences for HelpCenterStepOneActivity, and tapping an issue opens IssueChatActivity with
 * names looked up in the category tree.
 */
package com.melrara.driver.activity.helpcenter;

import app.api.ComplaintRepository;
import app.callback.Callback;
import app.config.DrawerMenu;
import com.google.gson.Gson;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.RouteSummary;
import com.melrara.driver.repository.model.complaint.Issue;

import model.DeliveryJobConfig;
import model.DeliveryOrderGroup;
import model.DeliverySection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HelpCenterHomeActivity extends BaseActivity {
    /**
     * Static, so every instance shares it, and each onCreate replaces it with a logger bound to
     * the newest activity.
     */
    private static AnalyticsLogger tracker;

    private ImageView goBackButton;
    private RecyclerView ongoingIssuesList;
    private Context context;
    /**
     * Stays null until the config call succeeds; the footer's category adapter and findIssueNames
     * both read it.
     */
    private List<DeliveryOrderGroup> categories;
    /**
     * Stays null until the ongoing-issue call succeeds; the adapter and both view holders index
     * into it.
     */
    private List<Issue> issues;
    /**
     * Comes from the config's getLimit and stays 0 until that call succeeds; it is passed on to
     * PastIssuesActivity.
     */
    private int pastIssuesMaxDay;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_help_center_home);

        //Set toolbar
        Toolbar toolbar = findViewById(R.id.id_toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.helpCentreId);

        context = this;
        tracker = new AnalyticsLogger(this);
        toolbar.inflateMenu(R.menu.help_center_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_past_issues) {
                    // If the user taps before the config has loaded, PastIssuesActivity receives
                    // 0.
                    Intent intent = new Intent(new Intent(context, PastIssuesActivity.class));
                    intent.putExtra("PAST_COMPLAINT_MAX_DAY", pastIssuesMaxDay);
                    startActivity(intent);
                    return true;
                }

                return false;
            }
        });
        ongoingIssuesList = findViewById(R.id.ongoing_issues_rv);
        // Starts the network chain; the list stays empty until the whole chain succeeds.
        loadHelpCenter();
        goBackButton = findViewById(R.id.go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back opens the splash screen rather than returning to the previous activity.
                startActivity(SplashActivity.createIntent(context));
                finish();
            }
        });
    }

    /**
     * The toolbar is the support action bar, which rebuilds its menu from here after onCreate, so
     * the past-issues item inflated in onCreate is added again here.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_center_menu, menu);
        return true;
    }

    /**
     * Walks the category tree by id, from category to sub-category to issue, and returns the
     * issue's title and share settings. At each level the first matching id wins. If any level has
     * no match, or the categories are not loaded yet, the next lookup dereferences null. The catch
     * block then returns two empty strings. For example, ids 3, 7, 12 where category 3 has no
     * sub-category 7 give {"", ""}.
     */
    public String[] findIssueNames(int categoryID, int subCategoryID, int issueId) {
        Log.i("Category", categoryID + " " + subCategoryID + " " + issueId);
        try {
            DeliveryJobConfig subCategoryIssue = null;
            DeliveryOrderGroup category = null;
            for (DeliveryOrderGroup currentCategory : categories) {
                if (currentCategory.getId() == categoryID) {
                    category = currentCategory;
                    Log.i("Category", category.getTitle() + "");
                    break;
                }
            }

            DeliverySection subCategory = null;
            for (DeliverySection currentSubCategory : category.getItems()) {
                if (currentSubCategory.getId() == subCategoryID) {
                    subCategory = currentSubCategory;
                    Log.i("Category", subCategory.getName() + "");
                    break;
                }
            }

            for (DeliveryJobConfig issue : subCategory.getSections()) {
                if (issue.getId() == issueId) {
                    subCategoryIssue = issue;
                    Log.i("Category", subCategoryIssue.getTitle() + "");
                    break;
                }
            }
            // Index 0 becomes ISSUE_NAME and index 1 becomes CHAT_SETTING in
            // OngoingIssueHolder.onClick.
            return new String[]{subCategoryIssue.getTitle(), subCategoryIssue.getShareSettings()};
        } catch (Exception e) {
            // Any exception, not only a failed lookup, gives the empty pair.
            return new String[]{"", ""};
        }
    }

    private void loadHelpCenter() {
        // This one dialog passes through all three chained calls, and each stage's error or finish
        // callback dismisses it.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        fetchConfig(progressDialog);
    }

    private void fetchConfig(final ProgressDialog progressDialog) {
        ComplaintRepository complaintRepository = new ComplaintRepository(context);
        complaintRepository.fetchConfig(new Callback<RouteSummary>() {
            @Override
            public void onSessionEnded() {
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
            public void onSuccess(RouteSummary routeSummary) {
                // commit writes synchronously, so the value is on disk before the next call
                // starts.
                SharedPreferences.Editor editor = getSharedPreferences("KEY", MODE_PRIVATE).edit();
                editor.putFloat("max_upload_size", routeSummary.getAmount());
                editor.commit();
                // getLimit becomes the past-issues day limit for the toolbar action, and getOffset
                // below becomes the day count for the date query.
                pastIssuesMaxDay = routeSummary.getLimit();
                categories = routeSummary.getItems();
                // The dialog is not dismissed here, because the next call takes it over.
                fetchOngoingIssues(progressDialog, routeSummary.getOffset());
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // The exact server text "No data" is replaced with the app's localized string; any
                // other error is shown as received.
                if (error.equals("No data")) {
                    Toast.makeText(context, getResources().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lays out one header row, then one row per issue, then one footer row. With 3 issues there
     * are 5 positions: 0 is the header, 1 to 3 are issues, and 4 is the footer.
     */
    class IssueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        List<Issue> issues;

        IssueListAdapter(Context context, List<Issue> issues) {
            this.context = context;
            this.issues = issues;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // The header and footer fill in their content in their constructors, so binding leaves
            // them alone; their visibility reflects the issue count when they were created.
            if (holder instanceof HeaderHolder) {
                return;
            }
            if (holder instanceof CategoriesFooterHolder) {
                return;
            }
            if (!(holder instanceof OngoingIssueHolder)) {
                return;
            }
            OngoingIssueHolder issueHolder = (OngoingIssueHolder) holder;
            // Row 0 is the header, so issue rows are shifted by one
            Issue issue = HelpCenterHomeActivity.this.issues.get(position - 1);
            issueHolder.dateView.setText(issue.getFormattedAroseDate());
            issueHolder.detailsView.setText(issue.getDescription());
            issueHolder.issueIdView.setText(getResources().getString(R.string.issue_id) + ": #" + issue.getId());
            // "Resolved" is shown in green and "Open" is shown as submitted in blue; any other
            // status text falls through to in review in yellow.
            if (issue.getStatus().equals("Resolved")) {
                issueHolder.statusView.setText(getResources().getString(R.string.resolved));
                issueHolder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cms_green));
            } else if (issue.getStatus().equals("Open")) {
                issueHolder.statusView.setText(getResources().getString(R.string.submitted));
                issueHolder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cms_blue));
            } else {
                issueHolder.statusView.setText(getResources().getString(R.string.in_review));
                issueHolder.statusCard.setCardBackgroundColor(context.getResources().getColor(R.color.cms_yellow));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            View view;
            if (type == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.help_center_home_header, parent, false);
                return new HeaderHolder(view);
            } else if (type == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.help_center_home_ongoing_listitem, parent, false);
                return new OngoingIssueHolder(view);
            } else if (type == 2) {
                view = LayoutInflater.from(context).inflate(R.layout.help_center_home_footer, parent, false);
                return new CategoriesFooterHolder(view);
            } else {
                // getItemViewType only returns 0, 1 or 2, so this branch is never reached from
                // that method.
                return null;
            }
        }

        @Override
        public int getItemCount() {
            // The two extra rows are the header and the footer.
            return issues.size() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 0;
            else if (position == issues.size() + 1) {
                return 2;
            } else {
                return 1;
            }
        }

        /**
         * Builds its nested category list once, in the constructor, from the outer activity's
         * categories field.
         */
        public class CategoriesFooterHolder extends RecyclerView.ViewHolder {
            View footerView;
            RecyclerView categoriesRecycler;
            View separatorView;

            public CategoriesFooterHolder(View view) {
                super(view);
                footerView = view;

                categoriesRecycler = footerView.findViewById(R.id.categories_rv);
                CategoryAdapter categoriesAdapter = new CategoryAdapter();
                categoriesRecycler.setAdapter(categoriesAdapter);

                TextView newIssueTV = footerView.findViewById(R.id.new_issues_tv);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                newIssueTV.setTypeface(typeface);
                newIssueTV.setLetterSpacing(0.2f);

                separatorView = footerView.findViewById(R.id.separator_v);
                // The separator is hidden when there are no issues, so no divider appears above
                // the categories.
                if (HelpCenterHomeActivity.this.issues.size() == 0) {
                    separatorView.setVisibility(View.GONE);
                } else {
                    separatorView.setVisibility(View.VISIBLE);
                }
            }

            private class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {
                @Override
                public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_home_categories_listitem, parent, false);
                    return new CategoryHolder(view);
                }

                @Override
                public void onBindViewHolder(CategoryHolder holder, int position) {
                    DeliveryOrderGroup category = categories.get(position);
                    // Uses the category's getType value as the image source that Glide loads into
                    // the icon.
                    Glide.with(context).load(category.getType()).into(holder.iconView);
                    holder.nameView.setText(category.getTitle());
                    holder.descriptionView.setText(category.getSubtitle());
                }

                @Override
                public int getItemCount() {
                    return categories.size();
                }

                private class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
                    private ImageView iconView;
                    private TextView nameView;
                    private TextView descriptionView;

                    public CategoryHolder(View itemView) {
                        super(itemView);
                        iconView = itemView.findViewById(R.id.image_iv);
                        nameView = itemView.findViewById(R.id.name_tv);
                        descriptionView = itemView.findViewById(R.id.description_tv);
                        itemView.setOnClickListener(this);
                    }

                    @Override
                    public void onClick(View v) {
                        // The adapter position indexes categories directly, because this nested
                        // list has no header row.
                        DeliveryOrderGroup category = categories.get(new Integer(getAdapterPosition()));
                        // Spaces in the title become underscores, so "Delivery Delay" is logged as
                        // HELP_CENTER_Delivery_Delay.
                        tracker.logButtonPress("HELP_CENTER_" + category.getTitle().replaceAll(" ", "_"));
                        SharedPreferences.Editor editor = getSharedPreferences("KEY", MODE_PRIVATE).edit();
                        // The sub-category list travels to the next screen through preferences,
                        // not intent extras; HelpCenterStepOneActivity reads these same two keys.
                        editor.putString("sub_category_list", new Gson().toJson(category.getItems()));
                        editor.putString("category_name", category.getTitle());
                        editor.commit();

                        Intent intent = new Intent(context, HelpCenterStepOneActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }

        public class OngoingIssueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            View rowView;
            TextView dateView;
            TextView detailsView;
            TextView issueIdView;
            TextView statusView;
            private CardView statusCard;

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, IssueChatActivity.class);
                // Subtracts one for the header row, so adapter position 2 opens issues.get(1).
                Issue issue = HelpCenterHomeActivity.this.issues.get(new Integer(getAdapterPosition()) - 1);
                intent.putExtra("ISSUE_ID", issue.getId());
                // The names can be empty strings when the ids do not match the loaded categories.
                String[] issueInformation = findIssueNames(issue.getCategoryId(), issue.getSubCategoryId(), issue.getIssueId());
                intent.putExtra("ISSUE_NAME", issueInformation[0]);
                intent.putExtra("CHAT_SETTING", issueInformation[1]);
                startActivity(intent);
            }

            public OngoingIssueHolder(View itemView) {
                super(itemView);
                rowView = itemView;
                dateView = itemView.findViewById(R.id.date_tv);
                detailsView = rowView.findViewById(R.id.details_tv);
                issueIdView = rowView.findViewById(R.id.issue_id_tv);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
                issueIdView.setTypeface(typeface);
                statusView = rowView.findViewById(R.id.status_tv);
                statusCard = rowView.findViewById(R.id.status_cv);
                rowView.setOnClickListener(this);
            }
        }

        public class HeaderHolder extends RecyclerView.ViewHolder {
            View headerView;

            public HeaderHolder(View itemView) {
                super(itemView);
                headerView = itemView;
                TextView ongoingIssuesTV = headerView.findViewById(R.id.on_going_tv);
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                ongoingIssuesTV.setTypeface(typeface);
                ongoingIssuesTV.setLetterSpacing(0.2f);
                // Hides the "ongoing" title when the issue list is empty, so only the footer's
                // categories show.
                if (HelpCenterHomeActivity.this.issues.size() == 0) {
                    ongoingIssuesTV.setVisibility(View.GONE);
                } else {
                    ongoingIssuesTV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Moves the calendar back by day days and formats it as dd-MM-yyyy; for example, day 7 gives
     * the date seven days before now. The value equals today's date only when day is 0.
     */
    private void fetchPastIssues(int day, final ProgressDialog progressDialog) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, day * -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        String todayDate = dateFormat.format(calendar.getTime());
        ComplaintRepository complaintRepository = new ComplaintRepository(context);
        complaintRepository.fetchComplaintsByQuery(new Callback<List<Issue>>() {
            @Override
            public void onSessionEnded() {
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
                // Appends to the list built by fetchOngoingIssues. This callback is the only place
                // the adapter is attached, so the list appears only after all three calls succeed.
                HelpCenterHomeActivity.this.issues.addAll(issues);
                ongoingIssuesList.setAdapter(new IssueListAdapter(context, HelpCenterHomeActivity.this.issues));
                ongoingIssuesList.scrollToPosition(0);
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                Toast.makeText(context, error, Toast.LENGTH_LONG).show();
            }
        }, todayDate);
    }

    /**
     * Calls the repository's fetchPastComplaints and, on success, passes the config's day offset
     * on to fetchPastIssues.
     */
    private void fetchOngoingIssues(final ProgressDialog progressDialog, final int day) {
        ComplaintRepository complaintRepository = new ComplaintRepository(context);
        complaintRepository.fetchPastComplaints(new Callback<List<Issue>>() {
            @Override
            public void onSessionEnded() {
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
                // Copies the results into a new ArrayList owned by this activity, which
                // fetchPastIssues then appends to.
                HelpCenterHomeActivity.this.issues = new ArrayList<>(issues);
                // The dialog stays open and is handed to the last call in the chain.
                fetchPastIssues(day, progressDialog);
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
}
