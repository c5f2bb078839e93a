/*
 * Shows one incentive passed in through its launch Intent. createIntent packs the Incentive as a
 * serializable extra, and onCreate reads it back, applies one font to the screen's labels, and
 * fills in the description web view, overall progress bar, update times, date range, calendar and
 * stopwatch icons, and optional map image. Date strings arrive as "yyyy-MM-dd HH:mm:ss" and go
 * through formatDateTime or formatDate, which use isSameYear to decide whether to append the year.
 * Each of the incentive's stops becomes a row in a vertical RecyclerView fed by the inner
 * EasyThemeAdapter, and the back button opens the incentive list and finishes this screen.
 */
package com.melrara.driver.activity.incentive;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imageupload.ProgressBarAnimation;
import app.route.Incentive;
import app.route.Stop;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IncentiveDetailsActivity extends BaseActivity {

    /**
     * Set once in onCreate from the launch Intent and read for the rest of that method; it stays
     * null if the activity starts without an Intent.
     */
    private Incentive incentiveDetails;
    /**
     * Loaded from assets in onCreate before any label is styled, so it is ready before the
     * setTypeface calls.
     */
    private Typeface typeface;


    /**
     * Builds the Intent that onCreate expects; the key "INCENTIVE_DETAILS" must match the one used
     * by getSerializableExtra. FLAG_ACTIVITY_NEW_TASK lets a caller start the screen from a
     * context that is not an Activity.
     */
    static public Intent createIntent(Context context, Incentive incentive) {
        Intent intent = new Intent(context, IncentiveDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("INCENTIVE_DETAILS", incentive);
        return  intent;
    }


    /**
     * Two dates count as the same day when both the day-of-year and the year match in the default
     * Calendar's time zone; comparing day-of-year alone would treat the same calendar day in
     * different years as equal.
     */
    private boolean isSameDay(Date day_1, Date day_2) {
        Calendar cal_1 = Calendar.getInstance();
        Calendar cal_2 = Calendar.getInstance();
        cal_1.setTime(day_1);
        cal_2.setTime(day_2);
        boolean isSameDay = cal_1.get(Calendar.DAY_OF_YEAR) == cal_2.get(Calendar.DAY_OF_YEAR);
        boolean isSameYear = cal_1.get(Calendar.YEAR) == cal_2.get(Calendar.YEAR);
        return isSameDay && isSameYear;
    }


    /**
     * Used by both formatters to decide whether the year is appended to the output.
     */
    private boolean isSameYear(Date day_1, Date day_2) {
        Calendar cal_1 = Calendar.getInstance();
        Calendar cal_2 = Calendar.getInstance();
        cal_1.setTime(day_1);
        cal_2.setTime(day_2);
        return cal_1.get(Calendar.YEAR) == cal_2.get(Calendar.YEAR);
    }



    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string and renders it as month, day and 12-hour time. With
     * is_show_year true the day is unpadded and gets an English ordinal suffix; with false it is
     * zero-padded with no suffix. The year is appended only when the date's year differs from the
     * current year, whatever is_show_year says. Text that fails to parse gives an empty string.
     */
    private String formatDateTime(String updatedOn, boolean is_show_year) {
        DateFormat input1Format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date newDate1 = input1Format1.parse(updatedOn);

            // day of month, used to pick the ordinal suffix
            String dateText = new SimpleDateFormat("d", Locale.US).format(newDate1);

            Date currentDate = new Date();

            SimpleDateFormat dateFormat = null;

            // The current year is taken from the device clock at call time, so the same input can
            // render with or without a year depending on when it is shown.
            if (!isSameYear(newDate1, currentDate)) {
                if (is_show_year) {

                    // Picks the suffix from the day number's text: day 1, 21 or 31 gives "st", but
                    // day 11 ends in "11" and falls through to "th"; day 22 gives "nd", day 12
                    // gives "th".
                    if (dateText.endsWith("1") && !dateText.endsWith("11"))
                        dateFormat = new SimpleDateFormat("MMM d'st' hh:mm aa, yyyy");
                    else if (dateText.endsWith("2") && !dateText.endsWith("12"))
                        dateFormat = new SimpleDateFormat("MMM d'nd' hh:mm aa, yyyy");
                    else if (dateText.endsWith("3") && !dateText.endsWith("13"))
                        dateFormat = new SimpleDateFormat("MMM d'rd' hh:mm aa, yyyy");
                    else
                        dateFormat = new SimpleDateFormat("MMM d'th' hh:mm aa, yyyy");

                }
                else
                    dateFormat = new SimpleDateFormat("MMM dd hh:mm aa, yyyy");

            }
            else {

                if (is_show_year) {
                    if (dateText.endsWith("1") && !dateText.endsWith("11"))
                        dateFormat = new SimpleDateFormat("MMM d'st' hh:mm aa");
                    else if (dateText.endsWith("2") && !dateText.endsWith("12"))
                        dateFormat = new SimpleDateFormat("MMM d'nd' hh:mm aa");
                    else if (dateText.endsWith("3") && !dateText.endsWith("13"))
                        dateFormat = new SimpleDateFormat("MMM d'rd' hh:mm aa");
                    else
                        dateFormat = new SimpleDateFormat("MMM d'th' hh:mm aa");

                }
                else
                    dateFormat = new SimpleDateFormat("MMM dd hh:mm aa");
            }


            // Every branch above assigns dateFormat, so it is non-null here.
            return dateFormat.format(newDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Reached only after a ParseException; callers then show an empty label.
        return "";
    }


    /**
     * Same suffix and year rules as formatDateTime, but a date outside the current year is shown
     * without a time, while a date in the current year still includes the hour and minute. An
     * empty input string fails to parse and returns an empty string.
     */
    private String formatDate(String updatedOn, boolean is_show_year) {
        DateFormat input1Format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            Date newDate1 = input1Format1.parse(updatedOn);

            // day of month, used to pick the ordinal suffix
            String dateText = new SimpleDateFormat("d", Locale.US).format(newDate1);

            Date currentDate = new Date();

            SimpleDateFormat dateFormat = null;

            // For a date in another year, is_show_year false yields a zero-padded day followed by
            // the year, which is the form used for the header's date range.
            if (!isSameYear(newDate1, currentDate)) {
                if (is_show_year) {

                    if (dateText.endsWith("1") && !dateText.endsWith("11"))
                        dateFormat = new SimpleDateFormat("MMM d'st', yyyy");
                    else if (dateText.endsWith("2") && !dateText.endsWith("12"))
                        dateFormat = new SimpleDateFormat("MMM d'nd', yyyy");
                    else if (dateText.endsWith("3") && !dateText.endsWith("13"))
                        dateFormat = new SimpleDateFormat("MMM d'rd', yyyy");
                    else
                        dateFormat = new SimpleDateFormat("MMM d'th', yyyy");

                }
                else
                    dateFormat = new SimpleDateFormat("MMM dd, yyyy");

            }
            else {

                if (is_show_year) {
                    if (dateText.endsWith("1") && !dateText.endsWith("11"))
                        dateFormat = new SimpleDateFormat("MMM d'st' hh:mm aa");
                    else if (dateText.endsWith("2") && !dateText.endsWith("12"))
                        dateFormat = new SimpleDateFormat("MMM d'nd' hh:mm aa");
                    else if (dateText.endsWith("3") && !dateText.endsWith("13"))
                        dateFormat = new SimpleDateFormat("MMM d'rd' hh:mm aa");
                    else
                        dateFormat = new SimpleDateFormat("MMM d'th' hh:mm aa");

                }
                else
                    dateFormat = new SimpleDateFormat("MMM dd hh:mm aa");
            }


            return dateFormat.format(newDate1);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_incentive_deatails);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");

        TextView txtUpdateText = (TextView) findViewById(R.id.incentive_updated_on_title);
        TextView txtUpdateDate = (TextView) findViewById(R.id.incentive_updated_on_data);

        TextView txtNextText = (TextView) findViewById(R.id.incentive_next_title);
        TextView txtNextDate = (TextView) findViewById(R.id.incentive_next_data);
        TextView txtTopBack = (TextView) findViewById(R.id.incentive_go_back_title);
        TextView txtTopInsideTitle = (TextView) findViewById(R.id.incentive_title_main);
        TextView txtTopInsideDate = (TextView) findViewById(R.id.incentive_date);
        TextView txtTopInsideDaysLft = (TextView) findViewById(R.id.incentive_days_left);
        TextView txtYourProgressText = (TextView) findViewById(R.id.txt_your_progress);
        TextView txtIncentiveTitle = (TextView) findViewById(R.id.incentive_item_title);
        TextView txtExpCompletionRatio = (TextView) findViewById(R.id.txt_keep_completion);


        txtTopBack.setTypeface(typeface);
        txtTopInsideTitle.setTypeface(typeface);
        txtTopInsideDate.setTypeface(typeface);
        txtTopInsideDaysLft.setTypeface(typeface);
        txtYourProgressText.setTypeface(typeface);
        txtIncentiveTitle.setTypeface(typeface);
        txtUpdateText.setTypeface(typeface);
        txtUpdateDate.setTypeface(typeface);
        txtNextText.setTypeface(typeface);
        txtNextDate.setTypeface(typeface);
        txtExpCompletionRatio.setTypeface(typeface);

        Intent intent = getIntent();

        // Every incentive-driven field is filled only inside this block; the back button below is
        // wired either way.
        if (intent != null) {
            // The extra is assumed present; the calls that follow would fail on a null incentive.
            incentiveDetails = (Incentive) intent.getSerializableExtra("INCENTIVE_DETAILS");
            // The list is set up only when there is at least one stop, leaving the RecyclerView
            // without an adapter otherwise.
            if(incentiveDetails.getStops().size()>0){
                RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_incentive_details_targets);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                // Fixed size is allowed because the item count comes from a list that this screen
                // does not change after binding.
                recyclerView.setHasFixedSize(true);
                EasyThemeAdapter targetAdapter = new EasyThemeAdapter(incentiveDetails.getStops());
                recyclerView.setAdapter(targetAdapter);
            }

            // Description and terms are joined and rendered as HTML, where the newline is treated
            // as ordinary whitespace rather than a line break.
            String description = incentiveDetails.getDescription() + "\n" + incentiveDetails.getTerms();

            WebView webView = (WebView) findViewById(R.id.webView);
            webView.loadDataWithBaseURL(null, description, "text/html", "utf-8", null);

            // The completion-ratio row is shown or removed from layout entirely, so GONE frees its
            // space.
            if (incentiveDetails.isCompletionRatioVisible()) {
                ((LinearLayout) findViewById(R.id.lay_completion_ratio)).setVisibility(View.VISIBLE);
            } else {
                ((LinearLayout) findViewById(R.id.lay_completion_ratio)).setVisibility(View.GONE);
            }

            ProgressBar pr = (ProgressBar) findViewById(R.id.progress_incentive_detailed);
            // Animates the bar from 0 up to the incentive's progress over one second rather than
            // jumping straight to the value.
            Animation anim = new ProgressBarAnimation(pr, 0.0F, incentiveDetails.getProgress());
            anim.setDuration(1000);
            pr.startAnimation(anim);
            txtExpCompletionRatio.setText(getResources().getString(R.string.incentive_expected_completion_ratio) + " - " + incentiveDetails.getExpectedCompletionRatio() + "%");

            ((TextView) findViewById(R.id.incentive_percentage_text)).setText(incentiveDetails.getProgress() + "%");

            // Both timestamps use the ordinal form and gain a year only when it differs from the
            // current year.
            txtUpdateDate.setText(formatDateTime(incentiveDetails.getUpdatedOn(), true));
            txtNextDate.setText(formatDateTime(incentiveDetails.getNextUpdate(), true));

            txtTopInsideTitle.setText("" + incentiveDetails.getTitle());

            ImageView imgCalndr = (ImageView) findViewById(R.id.incentive_details_calender);
            ImageView imgClock = (ImageView) findViewById(R.id.incentive_details_stopwatch);

            ImageView imgMap = (ImageView) findViewById(R.id.map_image_hopefully);

            // An empty image URL hides the map view; any other value is loaded through Glide with
            // center cropping.
            if(incentiveDetails.getImageUrl().equals("")){
                imgMap.setVisibility(View.GONE);
            }else{
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                options.centerCrop();
                com.bumptech.glide.Glide.with(this).load(incentiveDetails.getImageUrl()).apply(options).into(imgMap);
            }

            DateFormat simpleDateFormatTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // The calendar icon is chosen only when both dates are present: a single-day icon when
            // start and end fall on the same day, a range icon otherwise. If either date fails to
            // parse, the icon keeps its layout default.
            if (!incentiveDetails.getStartDate().equals("") && !incentiveDetails.getEndDate().equals("")) {
                try {
                    boolean same = isSameDay(simpleDateFormatTime.parse(incentiveDetails.getStartDate()), simpleDateFormatTime.parse(incentiveDetails.getEndDate()));

                    if (same) {
                        imgCalndr.setBackgroundResource(R.drawable.ic_calender_selected_date);
                    } else {
                        imgCalndr.setBackgroundResource(R.drawable.ic_calender_selected_date_range);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Only the start date is checked, so an empty end date shows as the start date
            // followed by " - " and an empty string.
            if (!incentiveDetails.getStartDate().equals(""))
                txtTopInsideDate.setText(formatDate(incentiveDetails.getStartDate(), false) + " - " +
                        formatDate(incentiveDetails.getEndDate(), false));


            // An empty days-left text means no countdown applies: the label shows the start date
            // instead, with the plain clock icon.
            if (incentiveDetails.getDaysLeftText().equals("")) {
                txtTopInsideDaysLft.setText("" + formatDate(incentiveDetails.getStartDate(), false));
                imgClock.setBackgroundResource(R.drawable.ic_incentive_stopwatch_normal_clock);
            }
            else if (incentiveDetails.getDaysLeft() == 0 ) {
                txtTopInsideDaysLft.setText("0 days left");
                imgClock.setBackgroundResource(R.drawable.ic_incentive_stopwatch);
            }
            else {
                txtTopInsideDaysLft.setText("" + incentiveDetails.getDaysLeftText());
                imgClock.setBackgroundResource(R.drawable.ic_incentive_stopwatch);
            }

        }

        ImageView backBtn = (ImageView) findViewById(R.id.incentive_go_back);

        // Back starts a fresh incentive list screen and finishes this one instead of only popping
        // back.
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IncentiveDetailsActivity.this, IncentiveListActivity.class));
                IncentiveDetailsActivity.this.finish();
            }
        });

    }

    /**
     * Binds each Stop to an incentive_card row, showing its name, an order-over-distance fraction
     * and an animated progress bar.
     */
    public class EasyThemeAdapter extends RecyclerView.Adapter<EasyThemeAdapter.TargetViewHolder> {

        /**
         * Holds the list passed in by reference; changes made to it elsewhere show up only after
         * the adapter is notified.
         */
        private List<Stop> targets;

        public EasyThemeAdapter(List<Stop> targets) {
            this.targets = targets;
        }

        @Override
        public void onBindViewHolder(TargetViewHolder holder, int position) {
            Stop target = targets.get(position);
            holder.titleView.setText(target.getName());


            // Builds text such as "3/10" from order 3 and distance 10; the part before the slash
            // is then drawn twice as large, in black and in bold, while the part after keeps the
            // view's own style.
            String portion = target.getOrder() + "/" + target.getDistance();
            if (portion.contains("/")) {
                SpannableString str = new SpannableString(portion);
                str.setSpan(new RelativeSizeSpan(2f), 0, portion.indexOf("/"), 0);
                str.setSpan(new ForegroundColorSpan(Color.BLACK), 0, portion.indexOf("/"), 0);
                str.setSpan(new StyleSpan(Typeface.BOLD), 0, portion.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.portionView.setText(str);
            } else {
                holder.portionView.setText("");
            }

            Log.wtf("INCENTIVE", " Progress : " + ((target.getOrder() / target.getDistance()) * 100));
            // The percentage multiplies before dividing: order 3 and distance 10 give 3 * 100 / 10
            // = 30, and the bar animates from 0 to that value over one second each time the row is
            // bound.
            Animation anim = new ProgressBarAnimation(holder.progressView, 0.0F, ((target.getOrder() * 100) / target.getDistance()));
            anim.setDuration(1000);
            holder.progressView.startAnimation(anim);
        }

        @Override
        public TargetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent for layout params but attachToRoot false, as RecyclerView
            // attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.incentive_card, parent, false);
            return new TargetViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return targets.size();
        }

        /**
         * Looks up the three row views once when the holder is created so binding does not search
         * the row again.
         */
        public class TargetViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;
            public ProgressBar progressView;
            public TextView portionView;

            public TargetViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.incentive_item_title);
                progressView = (ProgressBar) itemView.findViewById(R.id.progress_incentive);
                portionView = (TextView) itemView.findViewById(R.id.incentive_portion);
            }
        }
    }
}
