/*
 * A RecyclerView adapter that shows three pages of driver performance stats, one per day range
 * (today, last week, last month), all built from the same layout with four collapsible panels:
 * earnings, completion ratio, driving hours, and ratings and reviews. Binding a page fetches its
 * earnings at once. Tapping a collapsed panel's chevron fetches that panel's data through
 * DriverPerformanceDomain for the page's day range, fills the views in the success callback, and
 * then expands the panel; tapping an expanded chevron collapses it with no request. Every request
 * shows a ProgressDialog. An ended session disconnects MQTT, clears the session cache, starts
 * LaunchActivity and finishes the host, so the context must be an Activity. The public panelOpen
 * flag is shared by all pages.
 */
package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.transition.AutoTransition;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.e_learning.ELearningActivity;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.activity.performance.MyPerformanceEarningsActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.api.DriverPerformanceDomain;
import app.callback.Callback;
import app.meter.config.MeterStyler;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import app.model.CompletionRatioResponse;
import app.model.DrivingHoursData;
import app.model.EarningsData;
import app.model.RatingsData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The item count is fixed at three, and each position is used directly as an index into
 * DAY_RANGES, so the two must stay the same size.
 */
public class PerformanceAdapter extends RecyclerView.Adapter<PerformanceAdapter.PerformanceViewHolder>{
    /**
     * Used to inflate views, read string resources, show dialogs and toasts, and start activities;
     * the session-end handlers cast it to Activity, which throws ClassCastException for any other
     * Context.
     */
    private Context context;
    /**
     * Package-private and created once per adapter; it logs the button-press events fired by the
     * toggles, the see-more link and the video cards.
     */
    AnalyticsLogger analytics;

    public PerformanceAdapter(Context context) {
        this.context = context;
        analytics = new AnalyticsLogger(context);
    }

    /**
     * Indexed by adapter position and by the dayIdx passed to bindToggle: position 0 asks for
     * "today", 1 for "last_week" and 2 for "last_month". A fourth item would throw
     * ArrayIndexOutOfBoundsException on bind.
     */
    private static final String[] DAY_RANGES = {"today","last_week","last_month"};
    /**
     * Set to true only after an earnings load succeeds, and set to false when any panel on any
     * page is collapsed. It is not per holder, so it reflects the most recent of those two events
     * across all pages.
     */
    public boolean panelOpen = false;

    // ── Helper: expand panel (chevron right → left) ───────────────────────────
    private void showPanel(LinearLayout panel, LinearLayout transitionRoot,
                           ImageView toggle) {
        // The transition has to begin before the visibility change so that the layout change
        // animates instead of jumping.
        TransitionManager.beginDelayedTransition(transitionRoot, new AutoTransition());
        panel.setVisibility(View.VISIBLE);
        // The icon only reflects state; bindToggle decides whether to expand or collapse from the
        // panel's visibility, not from this image.
        toggle.setImageResource(R.drawable.ic_round_chevron_left_24_px);
    }

    // ── Helper: load completion ratio via domain ──────────────────────────────
    private void loadCompletionRatio(int driverId, String dayRange, PerformanceViewHolder h) {
        // Shown indeterminate and non-cancelable before the request starts; each of the callbacks
        // below dismisses it except onComplete.
        ProgressDialog pd = ProgressDialog.show(context, "", "Loading...", true);

        // A fresh domain object is created per request. The callback comes first, then the driver
        // id and the day range string.
        new DriverPerformanceDomain(context).getPerformance(
                new Callback<CompletionRatioResponse>() {
                    // The same session-end sequence appears in all four loaders: dismiss the
                    // dialog, drop the MQTT connection, wipe cached session values, open the
                    // launch screen, and finish the current Activity so the user can't return to
                    // it.
                    @Override public void onSessionEnded() {
                        pd.dismiss();
                        MqttManager.disconnect(context);
                        /* Clear session */
                        SessionCache.clearAll(context);
                        context.startActivity(LaunchActivity.createIntent(context));
                        ((Activity) context).finish();
                    }
                    @Override public void onComplete() { pd.show(); }
                    @Override public void onSuccess(CompletionRatioResponse r) {
                        pd.dismiss();
                        // configure gets the meter, the percentage with any fraction dropped by
                        // the int cast, and two bound fractions between 0 and 1.
                        MeterStyler styler = new MeterStyler();

                        // When the server sends both bounds as 0, fixed fractions of 0.7 and 0.8
                        // are used, and the number is drawn white with no unit. Otherwise each
                        // bound is divided by 100f to turn a percentage into a fraction, e.g.
                        // bounds 60 and 85 become 0.6f and 0.85f.
                        if (r.getLowerBound() == 0 && r.getUpperBound() == 0) {
                            styler.configure(h.speedView, (int) r.getPercentage(), 0.7f, 0.8f);
                            h.speedView.setSpeedTextColor(Color.WHITE);
                            h.speedView.setUnit("");
                        } else {
                            styler.configure(h.speedView, (int) r.getPercentage(),
                                    r.getLowerBound() / 100f, r.getUpperBound() / 100f);
                        }

                        // This runs after either styling branch, so a percentage of -1 always ends
                        // with white text and an empty unit, even when real bounds were supplied.
                        if (r.getPercentage() == -1) {
                            h.speedView.setSpeedTextColor(Color.WHITE);
                            h.speedView.setUnit("");
                        }

                        // Trend arrow
                        if (r.getTrend().equals("Red")) {
                            h.arrowIv.setImageResource(R.drawable.mp_arrow_circle_down_24_px);
                        } else if (r.getTrend().equals("Green")) {
                            h.arrowIv.setImageResource(R.drawable.mp_arrow_circle_up_24_px);
                        }

                        h.completionRatioTextTv.setText(r.getDescription());
                        // Both branches set visibility because panels and holders are reused
                        // between loads.
                        if (r.getDescription().isEmpty()) h.performanceTxtLayout.setVisibility(View.GONE);
                        else h.performanceTxtLayout.setVisibility(View.VISIBLE);
                        // Concatenating with "" passes a String to setText; passing a bare int
                        // would make TextView treat it as a string resource id.
                        h.completedTv.setText(r.getCompleted() + "");
                        h.rejectedTv.setText(r.getRejected() + "");
                        h.missedTv.setText(r.getMissed() + "");

                        // Both branches are needed because holders are reused; the highlighted
                        // flag alone decides whether the completion-ratio video card shows.
                        if (r.isHighlighted()) h.video2Card.setVisibility(View.VISIBLE);
                        else h.video2Card.setVisibility(View.GONE);

                        // The localized prefix and the server timestamp are joined with no
                        // separator, so any spacing has to come from the resource string.
                        h.lastUpdated2Tv.setText(context.getResources()
                                .getString(R.string.mp_last_updated_on) + r.getLastUpdated());
                        // The panel opens only on success; after an error it stays GONE, so the
                        // next chevron tap tries the request again.
                        showPanel(h.completionRatioHiddenLayout, h.jumboLayout, h.completionRatioSeekIv);
                    }
                    @Override public void onFinish() { pd.dismiss(); }
                    @Override public void onError(String msg) {
                        pd.dismiss();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }, driverId, dayRange);
    }

    // ── Helper: load driving hours via domain ─────────────────────────────────
    private void loadDrivingHours(int driverId, String dayRange, PerformanceViewHolder h) {
        ProgressDialog pd = ProgressDialog.show(context, "", "Loading...", true);

        // Same request pattern as the completion ratio loader, against the driving-hours endpoint.
        new DriverPerformanceDomain(context).getDrivingHours(
                new Callback<DrivingHoursData>() {
                    @Override public void onSessionEnded() {
                        pd.dismiss();
                        MqttManager.disconnect(context);
                        /* Clear session */
                        SessionCache.clearAll(context);
                        context.startActivity(LaunchActivity.createIntent(context));
                        ((Activity) context).finish();
                    }
                    @Override public void onComplete() { pd.show(); }
                    @Override public void onSuccess(DrivingHoursData r) {
                        pd.dismiss();
                        // Both hour values are shown exactly as the server formats them; no unit
                        // or rounding is applied here.
                        h.activeDrivingHoursValTv.setText(r.getActiveHours());
                        h.forYesterdayValTv.setText(r.getYesterdayHours());

                        // An empty warning hides the whole warning block. getWarningMessage must
                        // be non-null, since isEmpty is called on it directly.
                        if (r.getWarningMessage().isEmpty()) {
                            h.warningLayout.setVisibility(View.GONE);
                        } else {
                            // The text is only replaced when there is a warning; when the block is
                            // hidden it may still hold an older message, which is not visible.
                            h.drivingLongDesTv.setText(r.getWarningMessage());
                            h.warningLayout.setVisibility(View.VISIBLE);
                        }

                        h.lastUpdated3Tv.setText(context.getResources()
                                .getString(R.string.mp_last_updated_on) + r.getLastUpdated());
                        showPanel(h.drivingHoursHiddenLayout, h.jumboLayout, h.drivingHoursSeekIv);
                    }
                    @Override public void onFinish() { pd.dismiss(); }
                    @Override public void onError(String msg) {
                        pd.dismiss();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }, driverId, dayRange);
    }

    // ── Helper: load earnings via domain ─────────────────────────────────────
    private void loadEarnings(int driverId, String dayRange, PerformanceViewHolder h) {
        ProgressDialog pd = ProgressDialog.show(context, "", "Loading...", true);

        // This loader runs on every bind as well as on the earnings chevron, so it is the one most
        // often in flight.
        new DriverPerformanceDomain(context).getEarnings(
                new Callback<EarningsData>() {
                    @Override public void onSessionEnded() {
                        pd.dismiss();
                        MqttManager.disconnect(context);
                        /* Clear session */
                        SessionCache.clearAll(context);
                        context.startActivity(LaunchActivity.createIntent(context));
                        ((Activity) context).finish();
                    }
                    @Override public void onComplete() { pd.show(); }
                    @Override public void onSuccess(EarningsData r) {
                        pd.dismiss();
                        // Each amount is prefixed with the currency and a space, e.g. currency "X"
                        // and total 1200 show as "X 1200".
                        String c = r.getCurrency();
                        h.earningValTv.setText(c + " " + r.getTotal());
                        h.baseEarningsValTv.setText(c + " " + r.getBaseEarnings());
                        h.additionalEarningsValTv.setText(c + " " + r.getAdditionalEarnings());

                        // Trimming first means a note of only whitespace also hides the field.
                        if (r.getNote().trim().isEmpty()) {
                            h.valDesTv.setVisibility(View.GONE);
                        } else {
                            h.valDesTv.setText(r.getNote());
                            h.valDesTv.setVisibility(View.VISIBLE);
                        }

                        // This row opens MyPerformanceEarningsActivity through the listener set in
                        // onBindViewHolder; the server flag only controls whether it is visible.
                        if (r.isSeeMoreEnabled())  h.seeMoreDetailsLayout.setVisibility(View.VISIBLE);
                        else                        h.seeMoreDetailsLayout.setVisibility(View.GONE);

                        if (r.isVideoEnabled())    h.videoCard.setVisibility(View.VISIBLE);
                        else                        h.videoCard.setVisibility(View.GONE);

                        h.lastUpdatedTv.setText(context.getResources()
                                .getString(R.string.mp_last_updated_on) + r.getLastUpdated());
                        showPanel(h.earningsHiddenLayout, h.jumboLayout, h.earningsSeekIv);
                        // This is the only place panelOpen becomes true; the other three loaders
                        // leave it unchanged.
                        panelOpen = true;
                    }
                    @Override public void onFinish() { pd.dismiss(); }
                    @Override public void onError(String msg) {
                        pd.dismiss();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }, driverId, dayRange);
    }

    // ── Helper: load reviews via domain ──────────────────────────────────────
    private void loadReviews(int driverId, String dayRange, PerformanceViewHolder h) {
        ProgressDialog pd = ProgressDialog.show(context, "", "Loading...", true);

        // Same request pattern, against the ratings-and-reviews endpoint.
        new DriverPerformanceDomain(context).getRatingsAndReviews(
                new Callback<RatingsData>() {
                    @Override public void onSessionEnded() {
                        pd.dismiss();
                        MqttManager.disconnect(context);
                        /* Clear session */
                        SessionCache.clearAll(context);
                        context.startActivity(LaunchActivity.createIntent(context));
                        ((Activity) context).finish();
                    }
                    @Override public void onComplete() { pd.show(); }
                    @Override public void onSuccess(RatingsData r) {
                        pd.dismiss();
                        // The average is shown in full as text, e.g. 4.7, while the star bar below
                        // gets the value cast to int, so 4.7 shows as 4 whole stars.
                        h.ratingValTv.setText(r.getAverageRating() + "");
                        h.totalRatingsValTv.setText(r.getTotalRatings() + "");
                        h.ratingStarsBar.setRating((int) r.getAverageRating());

                        // Bars are listed from starBar1 to starBar5 so that percentage index i
                        // drives bar i+1; setStarBars reads exactly five of each.
                        setStarBars(
                                new com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar[]{
                                        h.starBar1, h.starBar2, h.starBar3, h.starBar4, h.starBar5},
                                r.getStarPercentages());

                        // A new layout manager and a new review adapter are built on each
                        // successful load, replacing whatever the nested list showed for an
                        // earlier load. Scrolling is turned off so the list sits inside the page
                        // instead of scrolling on its own.
                        ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(context)
                                .setScrollingEnabled(false)
                                .setRowStrategy(1)
                                .build();
                        h.topReviewsRv.setLayoutManager(layoutManager);
                        PerformanceReviewAdapter reviewAdapter =
                                new PerformanceReviewAdapter(r.getReviews());
                        h.topReviewsRv.setAdapter(reviewAdapter);

                        if (r.isVideoVisible()) h.video3Card.setVisibility(View.VISIBLE);
                        else                     h.video3Card.setVisibility(View.GONE);

                        h.lastUpdated4Tv.setText(context.getResources()
                                .getString(R.string.mp_last_updated_on) + r.getLastUpdated());
                        showPanel(h.ratingsHiddenLayout, h.jumboLayout, h.ratingsSeekIv);
                        // The range is shown in parentheses next to the ratings header; bindToggle
                        // clears it on collapse, as described there.
                        h.dateRangeValTv.setText("(" + r.getDateRange() + ")");
                    }
                    @Override public void onFinish() { pd.dismiss(); }
                    @Override public void onError(String msg) {
                        pd.dismiss();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }, driverId, dayRange);
    }

    // ── Helper: bind toggle — routes to correct load method by mode ───────────
    private void bindToggle(ImageView toggle, LinearLayout hiddenLayout,
                            LinearLayout transitionRoot, int mode,
                            int dayIdx, PerformanceViewHolder h) {
        // The listener checks the panel's visibility at click time. A collapsed panel starts a
        // request and is expanded by the loader's success callback, not here. An expanded panel
        // collapses at once, with no request.
        toggle.setOnClickListener(v -> {
            if (hiddenLayout.getVisibility() == View.GONE) {
                String dayRange = DAY_RANGES[dayIdx];
                // mode 0 is earnings, 1 completion ratio, 2 driving hours and 3 ratings, matching
                // the four bindToggle calls in onBindViewHolder; any other value does nothing.
                switch (mode) {
                    case 0:
                        Log.i("MyPerformanceAdapter", "Earnings for " + dayRange);
                        analytics.logButtonPress("PERFORMANCE_EARNINGS");
                        // The cached "Id" string must hold a decimal integer; Integer.parseInt
                        // throws NumberFormatException otherwise, and the click handler does not
                        // catch it. The other three cases parse it the same way.
                        loadEarnings(Integer.parseInt(SessionCache.getString("Id",context)), dayRange, h);
                        break;
                    case 1:
                        Log.i("MyPerformanceAdapter", "Completion ratio of " + dayRange);
                        analytics.logButtonPress("PERFORMANCE_COMPLETION_RATIO");
                        loadCompletionRatio(Integer.parseInt(SessionCache.getString("Id",context)),dayRange, h);
                        break;
                    case 2:
                        Log.i("MyPerformanceAdapter", "Driving hours for " + dayRange);
                        analytics.logButtonPress("PERFORMANCE_DRIVING_HOURS");
                        loadDrivingHours(Integer.parseInt(SessionCache.getString("Id",context)), dayRange, h);
                        break;
                    case 3:
                        Log.i("MyPerformanceAdapter", "Ratings for " + dayRange);
                        analytics.logButtonPress("PERFORMANCE_REVIEWS_N_RATINGS");
                        loadReviews(Integer.parseInt(SessionCache.getString("Id",context)), dayRange, h);
                        break;
                    default:
                        break;
                }
            } else {
                // Collapsing only needs local view changes: the animated hide and the chevron icon
                // set back to pointing right.
                TransitionManager.beginDelayedTransition(transitionRoot, new AutoTransition());
                hiddenLayout.setVisibility(View.GONE);
                toggle.setImageResource(R.drawable.ic_round_chevron_right_24_px);
                // The date-range text is cleared when the ratings panel itself collapses, or when
                // the ratings section is hidden (pages 1 and 2, or page 0 when the config disables
                // it). On page 0 with ratings shown, collapsing another panel keeps the text.
                if (h.ratingsAndReviewsLayout.getVisibility() == View.GONE || mode == 3)
                    h.dateRangeValTv.setText("");
                // Any collapse resets the shared flag, including collapses of panels other than
                // earnings.
                panelOpen = false;
            }
        });
    }

    // ── Helper: apply letter spacing ─────────────────────────────────────────
    private void applyLetterSpacing(TextView[] views, float spacing) {
        for (TextView tv : views) tv.setLetterSpacing(spacing);
    }

    // ── Helper: apply typeface ────────────────────────────────────────────────
    private void applyTypeface(TextView[] views, Typeface typeface) {
        for (TextView tv : views) tv.setTypeface(typeface);
    }

    // ── Helper: set star bars ─────────────────────────────────────────────────
    private void setStarBars(RoundCornerProgressBar[] bars, int[] percentages) {
        // The loop count is fixed at five, so both arrays must have at least five entries or
        // ArrayIndexOutOfBoundsException is thrown; percentages[i] drives bars[i].
        for (int i = 0; i < 5; i++) bars[i].setProgress(percentages[i]);
    }


    @Override
    public void onBindViewHolder(final PerformanceViewHolder holder, final int position) {

        // Page 0 shows one combined rejected/missed label and hides the separate missed row. Pages
        // 1 and 2 label rejected alone and show the missed row. Every case sets visibility
        // explicitly because a holder can move between positions.
        switch (position) {
            case 0:
                holder.forTodayTv.setText(this.context.getResources().getString(R.string.mp_for_today));
                holder.rejectedLabelTv.setText(this.context.getResources().getString(R.string.mp_rejected_missed));
                holder.missedLayout.setVisibility(View.GONE);
                break;
            case 1:
                holder.forTodayTv.setText(this.context.getResources().getString(R.string.mp_for_last_7_days));
                holder.rejectedLabelTv.setText(this.context.getResources().getString(R.string.mp_rejected));
                holder.missedLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.forTodayTv.setText(this.context.getResources().getString(R.string.mp_for_this_month));
                holder.rejectedLabelTv.setText(this.context.getResources().getString(R.string.mp_rejected));
                holder.missedLayout.setVisibility(View.VISIBLE);
                break;
            default:
        }


       // Set on each bind rather than in the holder because it captures position, which is sent as
       // the "tab_position" extra to the earnings detail screen.
       holder.seeMoreDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("PERFORMANCE_EARNINGS_SEE_MORE");
                Intent intent = new Intent(context, MyPerformanceEarningsActivity.class);
                intent.putExtra("tab_position", position);
                context.startActivity(intent);

            }
        });


        // All four toggles are rebound on every bind, replacing the old listeners, so dayIdx
        // always matches the page the holder now shows.
        bindToggle(holder.earningsSeekIv,holder.earningsHiddenLayout,holder.jumboLayout,0,position,holder);
        bindToggle(holder.completionRatioSeekIv,holder.completionRatioHiddenLayout,holder.jumboLayout,1,position,holder);
        bindToggle(holder.drivingHoursSeekIv,holder.drivingHoursHiddenLayout,holder.jumboLayout,2,position,holder);
        bindToggle(holder.ratingsSeekIv,holder.ratingsHiddenLayout,holder.jumboLayout,3,position,holder);

        // Driving hours and ratings appear only on page 0. They are first made VISIBLE so that a
        // holder reused from page 1 or 2 does not stay GONE; then the config flags can hide them.
        if (position == 0) {
            holder.drivingHoursLayout.setVisibility(View.VISIBLE);
            holder.ratingsAndReviewsLayout.setVisibility(View.VISIBLE);
            // The config is the JSON string cached as "driver_performance_config". getBoolean
            // throws JSONException if a key is missing or not a boolean; the exception is only
            // printed, any section not yet checked stays visible, and a failure on the first key
            // skips the second check.
            try {
                JSONObject modularInventory = new JSONObject(
                        SessionCache.getString("driver_performance_config", context));
                if (!modularInventory.getBoolean("is_driving_hours_enabled")) {
                    holder.drivingHoursLayout.setVisibility(View.GONE);
                }
                if (!modularInventory.getBoolean("is_rating_and_reviews_enabled")) {
                    holder.ratingsAndReviewsLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            holder.drivingHoursLayout.setVisibility(View.GONE);
            holder.ratingsAndReviewsLayout.setVisibility(View.GONE);
        }

        // Binding always starts an earnings request, so each page opens with earnings expanded
        // after a spinner, and every rebind of a page fetches it again.
        String dayRange = DAY_RANGES[position];
        // Initial card load via domain
        loadEarnings(Integer.parseInt(SessionCache.getString("Id",context)), dayRange, holder);


    }

    @Override
    public PerformanceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params, but not attached, because RecyclerView
        // adds the view itself.
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View view = layoutInflater.inflate(R.layout.fragment_my_performance_main, parent, false);
        return new PerformanceAdapter.PerformanceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Must match the length of DAY_RANGES, since each position indexes that array.
        return 3;
    }

    /**
     * Declared as an inner class so that its constructor can use the adapter's context, analytics
     * and helper methods. It looks up all views once, so binding only sets content.
     */
    public class PerformanceViewHolder extends RecyclerView.ViewHolder {

        LinearLayout jumboLayout;
        TextView earningsTv;
        LinearLayout earningsLayout;
        ImageView earningsSeekIv;
        LinearLayout earningsHiddenLayout;
        TextView forTodayTv;
        TextView earningValTv;
        TextView valDesTv;
        TextView baseEarningsValTv;
        TextView additionalEarningsValTv;
        CardView videoCard;
        TextView lastUpdatedTv;
        LinearLayout seeMoreDetailsLayout;
        TextView seeMoreDetailsTv;
        TextView completionRatioTv;
        LinearLayout completionRatioLayout;
        ImageView completionRatioSeekIv;
        LinearLayout completionRatioHiddenLayout;
        com.github.anastr.speedviewlib.Speedometer speedView;
        ImageView arrowIv;
        TextView completionRatioTextTv;
        TextView completedTv;
        TextView rejectedTv;
        TextView missedTv;
        LinearLayout viewTripHistoryLayout;
        CardView video2Card;
        TextView lastUpdated2Tv;
        LinearLayout missedLayout;
        TextView rejectedLabelTv;
        LinearLayout performanceTxtLayout;
        TextView viewTripHistoryTv;
        TextView drivingHoursTv;
        LinearLayout drivingHoursLayout;
        ImageView drivingHoursSeekIv;
        LinearLayout drivingHoursHiddenLayout;
        TextView activeDrivingHoursValTv;
        TextView forYesterdayValTv;
        LinearLayout warningLayout;
        TextView drivingLongDesTv;
        TextView lastUpdated3Tv;
        TextView ratingsAndReviewsTv;
        LinearLayout ratingsAndReviewsLayout;
        ImageView ratingsSeekIv;
        LinearLayout ratingsHiddenLayout;
        TextView dateRangeValTv;
        TextView ratingValTv;
        RatingBar ratingStarsBar;
        TextView totalRatingsValTv;
        RecyclerView topReviewsRv;
        CardView video3Card;
        TextView lastUpdated4Tv;
        RoundCornerProgressBar starBar1;
        RoundCornerProgressBar starBar2;
        RoundCornerProgressBar starBar3;
        RoundCornerProgressBar starBar4;
        RoundCornerProgressBar starBar5;

        public PerformanceViewHolder(View itemView) {
            super(itemView);

            jumboLayout = itemView.findViewById(R.id.jumbo_lay);
            earningsTv = itemView.findViewById(R.id.earnings_tv);
            earningsLayout = itemView.findViewById(R.id.earnings_lay);
            earningsSeekIv = itemView.findViewById(R.id.earnings_seek_iv);
            earningsHiddenLayout = itemView.findViewById(R.id.earnings_hidden_lay);
            forTodayTv = itemView.findViewById(R.id.for_today_tv);
            earningValTv = itemView.findViewById(R.id.earning_val_tv);
            valDesTv = itemView.findViewById(R.id.val_des_tv);
            baseEarningsValTv = itemView.findViewById(R.id.base_earnings_val_tv);
            additionalEarningsValTv = itemView.findViewById(R.id.additional_earnings_val_tv);
            videoCard = itemView.findViewById(R.id.video_cv);
            lastUpdatedTv = itemView.findViewById(R.id.last_updated_tv);
            seeMoreDetailsLayout = itemView.findViewById(R.id.see_more_details_lay);
            seeMoreDetailsTv = itemView.findViewById(R.id.see_more_details_tv);
            completionRatioTv = itemView.findViewById(R.id.completion_ratio_tv);
            completionRatioLayout = itemView.findViewById(R.id.completion_ratio_lay);
            completionRatioSeekIv = itemView.findViewById(R.id.completion_ratio_seek_iv);
            completionRatioHiddenLayout = itemView.findViewById(R.id.completion_ratio_hidden_lay);
            speedView = itemView.findViewById(R.id.speedView);
            arrowIv = itemView.findViewById(R.id.arrow_iv);
            completionRatioTextTv = itemView.findViewById(R.id.completion_ratio_text_tv);
            completedTv = itemView.findViewById(R.id.completed_tv);
            rejectedTv = itemView.findViewById(R.id.rejected_tv);
            missedTv = itemView.findViewById(R.id.missed_tv);
            viewTripHistoryLayout = itemView.findViewById(R.id.view_trip_history_lay);
            video2Card = itemView.findViewById(R.id.video_2_cv);
            lastUpdated2Tv = itemView.findViewById(R.id.last_updated_2_tv);
            missedLayout = itemView.findViewById(R.id.missed_lay);
            rejectedLabelTv = itemView.findViewById(R.id.textView5);
            performanceTxtLayout = itemView.findViewById(R.id.performance_txt_lay);
            viewTripHistoryTv = itemView.findViewById(R.id.view_trip_history_tv);
            drivingHoursTv = itemView.findViewById(R.id.driving_hours_tv);
            drivingHoursLayout = itemView.findViewById(R.id.driving_hours_lay);
            drivingHoursSeekIv = itemView.findViewById(R.id.driving_hours_seek_iv);
            drivingHoursHiddenLayout = itemView.findViewById(R.id.driving_hours_hidden_lay);
            activeDrivingHoursValTv = itemView.findViewById(R.id.active_driving_hours_val_tv);
            forYesterdayValTv = itemView.findViewById(R.id.for_yesterday_val_tv);
            warningLayout = itemView.findViewById(R.id.warning_lay);
            drivingLongDesTv = itemView.findViewById(R.id.you_have_been_driving_for_long_des_tv);
            lastUpdated3Tv = itemView.findViewById(R.id.last_updated_3_tv);
            ratingsAndReviewsTv = itemView.findViewById(R.id.ratings_and_reviews_tv);
            ratingsAndReviewsLayout = itemView.findViewById(R.id.ratings_and_reviews_lay);
            ratingsSeekIv = itemView.findViewById(R.id.ratings_seek_iv);
            ratingsHiddenLayout = itemView.findViewById(R.id.ratings_hidden_lay);
            dateRangeValTv = itemView.findViewById(R.id.date_range_val_tv);
            ratingValTv = itemView.findViewById(R.id.rating_val_tv);
            ratingStarsBar = itemView.findViewById(R.id.rating__stars_bar);
            totalRatingsValTv = itemView.findViewById(R.id.total_ratings_val_tv);
            topReviewsRv = itemView.findViewById(R.id.top_reviews_rv);
            video3Card = itemView.findViewById(R.id.video_3_cv);
            lastUpdated4Tv = itemView.findViewById(R.id.last_updated_4_tv);
            starBar1 = itemView.findViewById(R.id.bar_1);
            starBar2 = itemView.findViewById(R.id.bar_2);
            starBar3 = itemView.findViewById(R.id.bar_3);
            starBar4 = itemView.findViewById(R.id.bar_4);
            starBar5 = itemView.findViewById(R.id.bar_5);

            // Unlike driving hours and ratings, the earnings and completion ratio sections do not
            // depend on position, so they are hidden once when the holder is created, from the
            // same cached config. A JSONException is printed and leaves both sections visible.
            try {
                JSONObject modularInventory = new JSONObject(
                        SessionCache.getString("driver_performance_config", context));
                if (!modularInventory.getBoolean("is_earnings_enabled")) {
                    earningsLayout.setVisibility(View.GONE);
                }
                if (!modularInventory.getBoolean("is_completion_ratio_enabled")) {
                    completionRatioLayout.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // These listeners do not depend on position, so setting them once per holder is
            // enough.
            viewTripHistoryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logButtonPress("PERFORMANCE_VIEW_TRIP_HISTORY");
                    Intent intent = new Intent(context, FinanceSummaryActivity.class);
                    context.startActivity(intent);
                }
            });
            // All three video cards open ELearningActivity and differ only in the analytics event
            // they log.
            videoCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logButtonPress("PERFORMANCE_EARNINGS_LAYUP");
                    Intent intent = new Intent(context, ELearningActivity.class);
                    context.startActivity(intent);
                }
            });
            video2Card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logButtonPress("PERFORMANCE_COMPLETION_RATIO_LAYUP");
                    Intent intent = new Intent(context, ELearningActivity.class);
                    context.startActivity(intent);
                }
            });
            video3Card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logButtonPress("PERFORMANCE_REVIEWS_LAYUP");
                    Intent intent = new Intent(context, ELearningActivity.class);
                    context.startActivity(intent);
                }
            });

            // Apply typeface and letter spacing
            Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
            // The four section headers get the medium font and letter spacing of 0.2; Android
            // measures letter spacing in ems, so this is a fifth of the text size.
            TextView[] headerViews = { earningsTv,completionRatioTv,drivingHoursTv,ratingsAndReviewsTv };
            applyTypeface(headerViews, regular);
            applyLetterSpacing(headerViews, 0.2f);

            activeDrivingHoursValTv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf"));

            // The two link labels use the regular font with a smaller spacing of 0.05 em.
            Typeface regular2 = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
            viewTripHistoryTv.setTypeface(regular2);
            viewTripHistoryTv.setLetterSpacing(0.05f);
            seeMoreDetailsTv.setTypeface(regular2);
            seeMoreDetailsTv.setLetterSpacing(0.05f);
        }
    }
}
