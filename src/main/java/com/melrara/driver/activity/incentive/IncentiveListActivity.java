/*
 * Loads the signed-in driver's incentives from the server while a progress dialog is shown, then
 * fills the screen with one of two layouts depending on the response. onCreate starts the fetch,
 * and the callback either calls showIncentives or falls back to showNoIncentives. showIncentives
 * sorts segments into three lists by status and gives each list its own inner adapter. A summary,
 * when present, also fills a rebate section backed by IncentiveTargetAdapter. All inner adapters
 * read the shared regularTypeface field, and tapping an incentive row opens
 * IncentiveDetailsActivity and finishes this screen. The date helpers at the bottom turn server
 * timestamps of the form yyyy-MM-dd HH:mm:ss into display text.
 */
package com.melrara.driver.activity.incentive;

import app.analytics.CleverTapWrapper;
import app.api.IncentiveRepository;
import app.callback.Callback;
import app.config.DrawerMenu;
import app.imageupload.ProgressBarAnimation;
import app.prefs.SessionCache;
import app.route.Incentive;
import app.route.RouteDetails;
import app.route.RouteSummary;
import app.route.Stop;
import app.tracking.AnalyticsLogger;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class IncentiveListActivity extends BaseActivity {
    /**
     * Set by whichever of showIncentives or showNoIncentives runs, before any adapter is attached.
     * The inner view holders apply it in their constructors, so it must be assigned before
     * setAdapter is called.
     */
    private Typeface regularTypeface;

    /**
     * Both loggers are created again inside each show method, so each one belongs to the layout
     * currently shown.
     */
    private AnalyticsLogger screenLogger;
    private CleverTapWrapper eventLogger;

    /**
     * Builds the populated screen from a fetched RouteDetails. It only runs when the response has
     * at least one segment or a summary with stops. Views are looked up right after
     * setContentView, so this must not be called before the layout is set. Summary data goes to
     * the rebate section, and segments go to the in-progress, upcoming and completed lists.
     */
    private void showIncentives(RouteDetails routeDetails) {
        setContentView(R.layout.activity_incentive_list);



        screenLogger = new AnalyticsLogger(IncentiveListActivity.this);
        eventLogger = new CleverTapWrapper(IncentiveListActivity.this);

        // The event name tells apart the populated screen from the empty one, which logs
        // INCENTIVE_NO_DATA.
        screenLogger.logButtonPress("INCENTIVE_WITH_DATA");
        eventLogger.pushEvent("INCENTIVE_WITH_DATA");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Attaches the navigation drawer to this toolbar and marks the incentive entry as the
        // current one.
        DrawerMenu.showDrawer(IncentiveListActivity.this, toolbar, DrawerMenu.incentiveId);

        regularTypeface = Typeface.createFromAsset(getAssets() , "fonts/notosansregular.ttf");

        TextView incentiveMainAppBarTitle = (TextView) findViewById(R.id.incentive_appbar_title);
        TextView incentiveMainAppBarDes = (TextView) findViewById(R.id.incentive_appbar_des);

        TextView incentiveInprogressMainTitle = (TextView) findViewById(R.id.txt_incentive_inprogress_title );
         TextView incentiveUpdatedOnTitle = (TextView) findViewById(R.id.incentive_updated_on_title);
        TextView incentiveUpdatedOnData = (TextView)findViewById(R.id.incentive_updated_on_data);
        TextView incentiveNextInTitle = (TextView) findViewById(R.id.incentive_next_title);
        TextView incentiveNextInData = (TextView) findViewById(R.id.incentive_next_data);

        TextView incentiveFutureListTitle = (TextView) findViewById(R.id.txt_incentive_future_title);
        TextView incentiveCompletedListTitle = (TextView) findViewById(R.id.txt_incentive_completed_title);

        incentiveMainAppBarTitle.setTypeface(regularTypeface);
        incentiveMainAppBarDes.setTypeface(regularTypeface);
        incentiveInprogressMainTitle.setTypeface(regularTypeface);
        incentiveUpdatedOnTitle.setTypeface(regularTypeface);
        incentiveUpdatedOnData.setTypeface(regularTypeface);
        incentiveNextInTitle.setTypeface(regularTypeface);
        incentiveNextInData.setTypeface(regularTypeface);
        incentiveFutureListTitle.setTypeface(regularTypeface);
        incentiveCompletedListTitle.setTypeface(regularTypeface);

        // Declared final because the anonymous offset listener below captures it.
        final CollapsingToolbarLayout collapsingToolbar = findViewById(R.id.collapse_toolbar);

        AppBarLayout appbar = findViewById(R.id.appbar);

        // Shows the title only while the app bar is fully collapsed
        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Holds whether the title is currently shown, so the collapsing branch sets it to a
            // blank only once while the bar is not fully collapsed.
            boolean isShow = true;

            // -1 means not measured yet. It is filled on the first offset callback and then kept
            // for later calls.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {

                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }

                // The offset is 0 when the bar is fully expanded and -scrollRange when it is fully
                // collapsed. With a range of 300 and an offset of -300 the sum is 0, so the title
                // is set. At an offset of -120 the sum is 180, so the title is blanked.
                if (scrollRange + i == 0) {
                    collapsingToolbar.setTitle(getResources().getString(R.string.incentive_title));
                    collapsingToolbar.setCollapsedTitleTypeface(regularTypeface);
                    isShow = true;
                } else if (isShow) {
                    // A single space is used to blank the title here, instead of an empty string.
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }

        });

        List<Incentive> steadyStateIncentives = new ArrayList<>();
        List<Incentive> futureStateIncentives = new ArrayList<>();
        List<Incentive> previousStateIncentives = new ArrayList<>();

        // Segments feed the three status lists. The summary may be null, and it is only used by
        // the rebate section.
        List<Incentive> incentivesList = routeDetails.getSegments();
        RouteSummary routeSummary = routeDetails.getSummary();

        // Status 1 = in progress, 2 = upcoming, 0 = completed
        for (int i = 0; i < incentivesList.size() ; i++) {

            if (incentivesList.get(i).getStatus() == 1) {
                steadyStateIncentives.add(incentivesList.get(i));
            } else if (incentivesList.get(i).getStatus() == 2) {
                futureStateIncentives.add(incentivesList.get(i));
            } else if (incentivesList.get(i).getStatus() == 0) {
                previousStateIncentives.add(incentivesList.get(i));
            }
        }

        // The header timestamps come only from the first segment and use the short form with a day
        // suffix. With no segments they keep whatever text the layout has.
        if (incentivesList.size()>0){
            incentiveUpdatedOnData.setText(formatDate(incentivesList.get(0).getUpdatedOn(), true));
            incentiveNextInData.setText(formatDate(incentivesList.get(0).getNextUpdate(), true));
        }


        LinearLayout allTypeRebateLayout = findViewById(R.id.lay_all_rebate);

        // The rebate section is made visible only when a summary exists. Otherwise lay_all_rebate
        // keeps the visibility set in the layout.
        if (routeSummary!=null){
            Log.wtf("COMMISION"," Ratio : "+routeSummary.getTitle());
            allTypeRebateLayout.setVisibility(View.VISIBLE);
            RecyclerView targetList = (RecyclerView)findViewById(R.id.recycler_rebate_targets);
            TextView tvTermsCondition =(TextView)findViewById(R.id.txt_drive_with_us);
            TextView percentageTextView = (TextView)findViewById(R.id.incentive_rebate_percentage);
            tvTermsCondition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTermsDialog(IncentiveListActivity.this);
                }
            });
            SpannableString termsAndConditionSpanableString=new SpannableString(getResources().getString(R.string.commission_rebates_terms_and_conditions_apply));
            // The underline spans the whole terms text so the full label looks like a link. The
            // listener above opens the terms dialog.
            termsAndConditionSpanableString.setSpan(new UnderlineSpan(), 0, termsAndConditionSpanableString.length(), 0);
            tvTermsCondition.setText(termsAndConditionSpanableString);

            // The summary's stops list must not be null. The target adapter gets a null incentive,
            // so tapping these rebate cards never opens the details screen.
            if (routeSummary.getStops().size()>0){
                targetList.setLayoutManager(new LinearLayoutManager(IncentiveListActivity.this, LinearLayoutManager.VERTICAL, false));
                targetList.setHasFixedSize(false);
                targetList.setNestedScrollingEnabled(false);
                IncentiveTargetAdapter incentiveTargetAdapter = new IncentiveTargetAdapter(routeSummary.getStops(), null);
                targetList.setAdapter(incentiveTargetAdapter);
            }
            // The title is joined onto an empty string before formatting, so a null title is shown
            // as the text null instead of throwing.
            String textToDisplay = String.format(getResources().getString(R.string.commission_rebates_percentage), ""+routeSummary.getTitle());
            percentageTextView.setText(textToDisplay);
        }

        RecyclerView steadyIncentivesListView = (RecyclerView) findViewById(R.id.recycler_incentive_inprogress_list);

        // The in-progress list is only hidden when empty and only given an adapter when not empty.
        // The upcoming and completed lists below always get an adapter, even when empty.
        if (steadyStateIncentives.size() == 0) {
            steadyIncentivesListView.setVisibility(View.GONE);
        }

        if (steadyStateIncentives.size() > 0) {
            InProgressIncentiveAdapter inProgressIncentiveAdapter = new InProgressIncentiveAdapter(steadyStateIncentives);

            steadyIncentivesListView.setHasFixedSize(false);

            steadyIncentivesListView.setNestedScrollingEnabled(false);
            // The layout manager is built with the application context, while the nested target
            // lists use the activity.
            steadyIncentivesListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            steadyIncentivesListView.setItemAnimator(new DefaultItemAnimator());
            steadyIncentivesListView.setAdapter(inProgressIncentiveAdapter);
        }

        RecyclerView futureIncentivesListView = (RecyclerView) findViewById(R.id.recycler_incentive_future_list);

        View futureIncentiveListSeparator = findViewById(R.id.seperator_futurelist);

        // When there are no upcoming incentives, the list, its separator and its heading are all
        // hidden so no empty section is left behind.
        if (futureStateIncentives.size() == 0) {
            futureIncentivesListView.setVisibility(View.GONE);
            futureIncentiveListSeparator.setVisibility(View.GONE);
            incentiveFutureListTitle.setVisibility(View.GONE);
        }

        // The adapter is attached even when the list is empty and hidden, in which case it simply
        // reports zero items.
        FutureIncentiveAdapter futureIncentiveAdapter = new FutureIncentiveAdapter(futureStateIncentives);

        futureIncentivesListView.setHasFixedSize(false);

        futureIncentivesListView.setNestedScrollingEnabled(false);
        futureIncentivesListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        futureIncentivesListView.setItemAnimator(new DefaultItemAnimator());
        futureIncentivesListView.setAdapter(futureIncentiveAdapter);


        Log.wtf("INCENTIVE","completedlist List Size : "+previousStateIncentives.size() );

        RecyclerView previousIncentivesListView = (RecyclerView) findViewById(R.id.recycler_incentive_completed_list);

        View previousIncentiveListSeparator = findViewById(R.id.seperator_completedlist);

        // Works like the upcoming section: an empty completed list hides the list, its separator
        // and its heading together.
        if (previousStateIncentives.size() == 0) {
            previousIncentivesListView.setVisibility(View.GONE);
            previousIncentiveListSeparator.setVisibility(View.GONE);
            incentiveCompletedListTitle.setVisibility(View.GONE);
        }

        CompletedIncentiveAdapter completedIncentiveAdapter = new CompletedIncentiveAdapter(previousStateIncentives);

        previousIncentivesListView.setHasFixedSize(false);

        previousIncentivesListView.setNestedScrollingEnabled(false);
        previousIncentivesListView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        previousIncentivesListView.setItemAnimator(new DefaultItemAnimator());
        previousIncentivesListView.setAdapter(completedIncentiveAdapter);
    }

    /**
     * Shows the empty-state layout, used both when the server returns nothing to show and when the
     * request fails. It sets regularTypeface itself because showIncentives never ran on this path.
     */
    private void showNoIncentives() {
        setContentView(R.layout.activity_incentive_no_items);

        screenLogger = new AnalyticsLogger(IncentiveListActivity.this);
        eventLogger = new CleverTapWrapper(IncentiveListActivity.this);

        screenLogger.logButtonPress("INCENTIVE_NO_DATA");
        eventLogger.pushEvent("INCENTIVE_NO_DATA");

        regularTypeface = Typeface.createFromAsset(getAssets() , "fonts/notosansregular.ttf");

        TextView goBackTitle = (TextView) findViewById(R.id.incentive_go_back_title);
        TextView noIncentiveTitle = (TextView) findViewById(R.id.txt_no_incentives_title);
        TextView noIncentiveDes = (TextView) findViewById(R.id.txt_no_incentives_des);

        goBackTitle.setTypeface(regularTypeface);
        noIncentiveTitle.setTypeface(regularTypeface);
        noIncentiveDes.setTypeface(regularTypeface);

        ImageView goBackBtn = (ImageView) findViewById(R.id.incentive_go_back);

        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button goes to SplashActivity and finishes this screen, so pressing
                // back does not return here.
                startActivity(SplashActivity.createIntent(IncentiveListActivity.this));
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No content view is set here. The layout is chosen later in the fetch callback, and until
        // then only the progress dialog is on screen.
        super.onCreate(savedInstanceState);


        final ProgressDialog progressDialog = ProgressDialog.show(IncentiveListActivity.this, "", "Loading...", true);

        // The request is sent right away with the driver id, security token and locale from the
        // session cache. The driver id is parsed with Integer.parseInt, which throws
        // NumberFormatException for non-numeric text before any request is made.
        IncentiveRepository incentiveRepository = new IncentiveRepository(IncentiveListActivity.this);

        incentiveRepository.fetchIncentives(new Callback<RouteDetails>() {
            // An expired session dismisses the dialog, disconnects MQTT and clears the stored
            // session. It then sends the driver to LaunchActivity and finishes, so no incentive
            // layout is ever set.
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(IncentiveListActivity.this);
                SessionCache.clear(IncentiveListActivity.this);
                startActivity(LaunchActivity.createIntent(IncentiveListActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(RouteDetails payload) {
                progressDialog.dismiss();
                Log.i("COMMISION","INN");
                Log.i("COMMISION",""+(payload.getSummary() != null ? payload.getSummary().getStops().size() : 0));
                if (payload.getSegments().size() > 0 || (payload.getSummary() != null && payload.getSummary().getStops().size()>0)) {
                    showIncentives(payload);
                } else {
                    showNoIncentives();
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Log.i("COMMISION", "hr "+message);
                showNoIncentives();
            }
        }, Integer.parseInt(SessionCache.getDriverId(IncentiveListActivity.this)), SessionCache.getSecurityToken(IncentiveListActivity.this), getLocale());
    }

    /**
     * Binds in-progress incentives. Each row shows its title, time left and a nested list of its
     * targets. Tapping the row or any of its targets opens that incentive's details.
     */
    public class InProgressIncentiveAdapter extends RecyclerView.Adapter<InProgressIncentiveAdapter.InProgressViewHolder> {
        private List<Incentive> items;

        public InProgressIncentiveAdapter(List<Incentive> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public InProgressViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_main_list_item, parent, false);

            return new InProgressViewHolder(view);
        }

        @Override
        public void onBindViewHolder(InProgressViewHolder holder, int position) {
            final Incentive currentItem = items.get(position);
            holder.titleView.setText(currentItem.getTitle());
            holder.timeLeftView.setText(currentItem.getTimeLeft());

            // A new layout manager and target adapter are made on every bind, so a recycled row
            // always shows the targets of the incentive now bound to it.
            LinearLayoutManager layoutManager = new LinearLayoutManager(IncentiveListActivity.this, LinearLayoutManager.VERTICAL, false);
            holder.targetList.setLayoutManager(layoutManager);
            holder.targetList.setHasFixedSize(false);
            holder.targetList.setNestedScrollingEnabled(false);
            Log.wtf("INCENTIVE"," Target size : "+items.get(position).getTargets().size());
            // Passing currentItem makes the nested target cards clickable into this incentive's
            // details, unlike the rebate cards, which get null.
            IncentiveTargetAdapter incentiveTargetAdapter = new IncentiveTargetAdapter(items.get(position).getTargets(), currentItem);
            holder.targetList.setAdapter(incentiveTargetAdapter);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class InProgressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView timeLeftView;
            public RecyclerView targetList;

            public InProgressViewHolder(View itemView) {
                super(itemView);

                // The whole row is the click target.
                itemView.setOnClickListener(this);

                titleView = (TextView) itemView.findViewById(R.id.incentive_main_item_title);
                timeLeftView = (TextView) itemView.findViewById(R.id.incentive_main_item_time_left);

                titleView.setTypeface(regularTypeface);
                timeLeftView.setTypeface(regularTypeface);

                targetList = (RecyclerView) itemView.findViewById(R.id.recycler_incentive_target_list);
            }

            @Override
            public void onClick(View v) {
                // The position is read when the click happens rather than captured at bind time.
                // Finishing here means going back from the details screen does not return to this
                // list.
                startActivity(IncentiveDetailsActivity.createIntent(getActivity(), items.get(getAdapterPosition())));
                finish();
            }
        }

        /**
         * Inside the inner classes, this refers to the adapter or view holder, so this method
         * returns the enclosing activity for building the intent.
         */
        final com.melrara.driver.activity.incentive.IncentiveListActivity getActivity() {
            return com.melrara.driver.activity.incentive.IncentiveListActivity.this;
        }

    }

    /**
     * Renders one card per Stop with its name, an order/distance fraction and a progress bar
     * animated to the matching percentage. It is used both for the summary's rebate targets and
     * for each in-progress incentive's targets.
     */
    public class IncentiveTargetAdapter extends RecyclerView.Adapter<IncentiveTargetAdapter.TargetViewHolder> {
        private List<Stop> targets;
        /**
         * Null for the summary's rebate cards. In that case a click does nothing.
         */
        private Incentive incentive;

        public IncentiveTargetAdapter(List<Stop> targets, Incentive incentive) {
            this.targets = targets;
            this.incentive = incentive;
        }

        @NonNull
        @Override
        public TargetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_card, parent, false);

            return new TargetViewHolder(view);
        }

        @Override
        public void onBindViewHolder(TargetViewHolder holder, int position) {
            final Stop currentTarget = targets.get(position);
            holder.titleView.setText(currentTarget.getName());

            // The fraction is built from the order and the distance. An order of 3 and a distance
            // of 4 gives 3/4.
            String portionValue = currentTarget.getOrder() + "/" + currentTarget.getDistance();
            if(portionValue.contains("/")) {
                SpannableString buffer = new SpannableString(portionValue);
                // The spans cover from index 0 up to the slash. In 3/4 that is only the 3, which
                // is drawn twice the size, bold and black, while the /4 keeps the default style.
                buffer.setSpan(new RelativeSizeSpan(2f), 0, portionValue.indexOf("/"), 0);
                buffer.setSpan(new ForegroundColorSpan(Color.BLACK), 0, portionValue.indexOf("/"), 0);
                buffer.setSpan(new StyleSpan(Typeface.BOLD), 0, portionValue.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.portionView.setText(buffer);
            }else {
                holder.portionView.setText("");
            }

            Log.wtf("INCENTIVE"," Progress : "+ currentTarget.getOrder()/ currentTarget.getDistance()*100);


            // The progress is computed in integer math, multiplying before dividing, so an order
            // of 3 and a distance of 4 gives 300/4 = 75. The distance must not be zero, or the
            // division throws ArithmeticException.
            ProgressBarAnimation anim = new ProgressBarAnimation(holder.progressBar, 0, currentTarget.getOrder()*100/ currentTarget.getDistance());
            // The bar is animated from 0 over one second each time the card is bound, so scrolling
            // a card back into view replays the animation.
            anim.setDuration(1000);
            holder.progressBar.startAnimation(anim);
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }

        public class TargetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            public TextView titleView;
            public ProgressBar progressBar;
            public TextView portionView;

            public TargetViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);
                titleView = (TextView) itemView.findViewById(R.id.incentive_item_title);
                progressBar = (ProgressBar) itemView.findViewById(R.id.progress_incentive);
                portionView = (TextView) itemView.findViewById(R.id.incentive_portion);
            }

            @Override
            public void onClick(View v) {
                // Only cards built with an incentive navigate, and then they finish this screen
                // like the other row clicks.
                if (incentive != null){
                    startActivity(IncentiveDetailsActivity.createIntent(getActivity(), incentive));
                    finish();
                }

            }
        }

        final IncentiveListActivity getActivity() {
            return IncentiveListActivity.this;
        }

    }

    /**
     * Binds upcoming incentives as a title plus a start-to-end range. Each row opens that
     * incentive's details.
     */
    public class FutureIncentiveAdapter extends RecyclerView.Adapter<FutureIncentiveAdapter.FutureViewHolder> {
        private List<Incentive> items;

        public FutureIncentiveAdapter(List<Incentive> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public FutureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_future_list_item, parent, false);

            return new FutureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FutureViewHolder holder, int position) {
            final Incentive currentItem = items.get(position);

            holder.titleView.setText(currentItem.getTitle());

            // When the start date is an empty string, the description is cleared during this bind.
            if (!currentItem.getStartDate().equals("")) {
                // Each end of the range is formatted with formatDateTime without the suffix flag.
                // That gives month, day and 12-hour time when the date is in the current year, and
                // month, day and year otherwise. Neither date may be null.
                holder.descriptionView.setText(formatDateTime(currentItem.getStartDate(), false) + " - " + formatDateTime(currentItem.getEndDate(), false));
            } else {
                holder.descriptionView.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class FutureViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView descriptionView;

            public FutureViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                titleView = (TextView) itemView.findViewById(R.id.txt_future_incentive_title);
                descriptionView = (TextView) itemView.findViewById(R.id.txt_future_incentive_descrption);

                titleView.setTypeface(regularTypeface);
                descriptionView.setTypeface(regularTypeface);
            }

            @Override
            public void onClick(View v) {
                startActivity(IncentiveDetailsActivity.createIntent(getActivity(), items.get(getAdapterPosition())));
                finish();
            }
        }

        final IncentiveListActivity getActivity() {
            return IncentiveListActivity.this;
        }

    }

    /**
     * Binds completed incentives the same way as the upcoming adapter, but with its own item
     * layout. That layout is expected to use the same title and description view ids.
     */
    public class CompletedIncentiveAdapter extends RecyclerView.Adapter<CompletedIncentiveAdapter.CompletedViewHolder> {
        private List<Incentive> items;

        public CompletedIncentiveAdapter(List<Incentive> items) {
            this.items = items;
        }

        @NonNull
        @Override
        public CompletedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.incentive_completed_list_item, parent, false);

            return new CompletedViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CompletedViewHolder holder, int position) {
            final Incentive currentItem = items.get(position);

            holder.titleView.setText(currentItem.getTitle());

            // When the start date is an empty string, the description is cleared during this bind.
            if (!currentItem.getStartDate().equals("")) {
                holder.descriptionView.setText(formatDateTime(currentItem.getStartDate(), false) + " - " + formatDateTime(currentItem.getEndDate(), false));
            } else {
                holder.descriptionView.setText("");
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class CompletedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView descriptionView;

            public CompletedViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                // The completed item layout is looked up with the txt_future_incentive ids, so
                // both item layouts must keep these ids.
                titleView = (TextView) itemView.findViewById(R.id.txt_future_incentive_title);
                descriptionView = (TextView) itemView.findViewById(R.id.txt_future_incentive_descrption);

                titleView.setTypeface(regularTypeface);
                descriptionView.setTypeface(regularTypeface);
            }

            @Override
            public void onClick(View v) {
                startActivity(IncentiveDetailsActivity.createIntent(getActivity(), items.get(getAdapterPosition())));
                finish();
            }
        }

        final IncentiveListActivity getActivity() {
            return IncentiveListActivity.this;
        }

    }

    /**
     * Parses a yyyy-MM-dd HH:mm:ss timestamp. When isShort is true it returns month, day with an
     * English ordinal suffix and year; when false it returns month, two-digit day and year. A
     * string that does not parse logs the stack trace and returns an empty string instead of
     * throwing.
     */
    private String formatDate(String date, boolean isShort) {
        String input = "yyyy-MM-dd HH:mm:ss";
        DateFormat readDate = new SimpleDateFormat(input);

        String output = "MMM dd, yyyy";
        DateFormat formatter = null;

        try {
            Date d1 = readDate.parse(date);

            // The day of month is read by formatting the parsed date with the single-letter d
            // pattern and parsing that back to an int. That gives 1 to 31 with no leading zero.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("d");
            int day = Integer.parseInt(simpleDateformat.format(d1));

            if (isSameYear(d1, new Date())) {
                if (isShort) {

                    // Days 1, 21 and 31 get st, 2 and 22 get nd, and 3 and 23 get rd. Every other
                    // day, including 11, 12 and 13, falls through to th, so day 12 gives 12th and
                    // day 22 gives 22nd.
                    if (day == 1 || day == 21 || day == 31) {
                        formatter = new SimpleDateFormat("MMM d'st', yyyy");
                    }else if (day == 2 || day == 22) {
                        formatter = new SimpleDateFormat("MMM d'nd', yyyy");
                    }else if (day == 3 || day == 23) {
                        formatter = new SimpleDateFormat("MMM d'rd', yyyy");
                    }else {
                        formatter = new SimpleDateFormat("MMM d'th', yyyy");
                    }

                } else {
                    // The dd in this pattern pads the day, so day 5 prints as 05, while the
                    // suffixed patterns above use d and print 5.
                    formatter = new SimpleDateFormat(output);
                }
            } else {
                if (isShort) {

                    if (day == 1 || day == 21 || day == 31) {
                        formatter = new SimpleDateFormat("MMM d'st', yyyy");
                    }else if (day == 2 || day == 22) {
                        formatter = new SimpleDateFormat("MMM d'nd', yyyy");
                    }else if (day == 3 || day == 23) {
                        formatter = new SimpleDateFormat("MMM d'rd', yyyy");
                    }else {
                        formatter = new SimpleDateFormat("MMM d'th', yyyy");
                    }
                } else {
                    formatter = new SimpleDateFormat(output);
                }
            }

            return formatter.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Parses the same server timestamp format. When isForTimeLeft is false it gives month, day and
     * 12-hour time with AM/PM for the current year, and month, day and year for other years. When
     * true it adds an ordinal suffix. Parse failures log and return an empty string.
     */
    private String formatDateTime(String date, boolean isForTimeLeft) {
        String input = "yyyy-MM-dd HH:mm:ss";
        DateFormat readDate = new SimpleDateFormat(input);

        String output = "MMM dd hh:mm aa";
        DateFormat formatter = null;

        try {
            Date d1 = readDate.parse(date);
            // d2 is the parsed date written back out in the input pattern. The suffix branches
            // below test the trailing characters of this string.
            String d2 = readDate.format(d1);

            if (isSameYear(d1, new Date())) {
                if (isForTimeLeft) {

                    // The suffix is picked by the last characters of d2: a final 1 not preceded by
                    // 1 gives st, a final 2 likewise gives nd, and a final 3 gives rd. Anything
                    // else gives th.
                    if (d2.endsWith("1") && !d2.endsWith("11")) {
                        formatter = new SimpleDateFormat("MMM d'st' hh:mm aa");
                    }else if (d2.endsWith("2") && !d2.endsWith("12")) {
                        formatter = new SimpleDateFormat("MMM d'nd' hh:mm aa");
                    }else if (d2.endsWith("3") && !d2.endsWith("13")) {
                        formatter = new SimpleDateFormat("MMM d'rd' hh:mm aa");
                    }else {
                        formatter = new SimpleDateFormat("MMM d'th' hh:mm aa");
                    }

                } else {
                    formatter = new SimpleDateFormat(output);
                }
            } else {
                if (isForTimeLeft) {

                    if (d2.endsWith("1") && !d2.endsWith("11")) {
                        // For dates outside the current year, the suffixed patterns drop the time
                        // and show the year instead.
                        formatter = new SimpleDateFormat("MMM d'st', yyyy");
                    }else if (d2.endsWith("2") && !d2.endsWith("12")) {
                        formatter = new SimpleDateFormat("MMM d'nd', yyyy");
                    }else if (d2.endsWith("3") && !d2.endsWith("13")) {
                        formatter = new SimpleDateFormat("MMM d'rd', yyyy");
                    }else {
                        formatter = new SimpleDateFormat("MMM d'th', yyyy");
                    }
                } else {
                    formatter = new SimpleDateFormat("MMM dd, yyyy");
                }
            }

            return formatter.format(d1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Compares only the YEAR field, using the default Calendar time zone for both dates. Two
     * timestamps in different months of one year count as the same year.
     */
    private boolean isSameYear(Date targetDate ,Date dateForComparing) {
        Calendar dateOne = Calendar.getInstance(), dateTwo = Calendar.getInstance();

        dateOne.setTime(targetDate);
        dateTwo.setTime(dateForComparing);

        return (dateOne.get(Calendar.YEAR) == dateTwo.get(Calendar.YEAR));
    }

    /**
     * Builds and shows the rebate terms dialog from its own layout. Every text in it uses the
     * medium font rather than regularTypeface. The okay label is the only control here that
     * dismisses it.
     */
    private void showTermsDialog(Activity activity){
        LayoutInflater layoutInflater =(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =layoutInflater.inflate(R.layout.incentive_commision_terms_lay, (ViewGroup)activity.findViewById(R.id.grp));
        AlertDialog.Builder cdb = new AlertDialog.Builder(activity);
        cdb.setView(view);
        // The dialog is created before its window is adjusted, because getWindow is needed for the
        // background and size settings below.
        final AlertDialog cad = cdb.create();

        Typeface tf=Typeface.createFromAsset(getAssets() , "fonts/NotoSansMedium.ttf");
        TextView rebateTCTitle=view.findViewById(R.id.txt_rebate_tc_title);
        TextView terms1=view.findViewById(R.id.txt_terms1);
        TextView terms2=view.findViewById(R.id.txt_terms2);
        TextView terms3=view.findViewById(R.id.txt_terms3);
        TextView okTV=view.findViewById(R.id.edit_okay_tv);

        rebateTCTitle.setTypeface(tf);
        terms1.setTypeface(tf);
        terms2.setTypeface(tf);
        terms3.setTypeface(tf);
        okTV.setTypeface(tf);

        okTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cad.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own background and shape show
        // instead of the default dialog frame.
        cad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = cad.getWindow();
        // The dialog is stretched to full width and sized to its content height, then centred on
        // screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        cad.show();
    }

}
