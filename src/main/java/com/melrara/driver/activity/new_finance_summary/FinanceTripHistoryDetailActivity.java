/*
 * Shows the full breakdown of one finished trip, fetched by the trip id passed in the launching
 * intent. onCreate wires the header buttons and loads fonts, then starts the request. On success
 * the response is stored in tripDetail and a chain of bind methods fills each section from it:
 * title, route map, duration and distance, stops, payment, earnings, status banners, ratings and
 * reported issue. The scrolling content is made visible only after all of those binds have run. An
 * expired session sends the driver back to the launch screen and clears the cached session.
 */
package com.melrara.driver.activity.new_finance_summary;

import app.api.FinanceRepository;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;

import adapters.StopAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.finance.OtherEarningAdapter;
import app.finance.TripEarningAdapter;

import app.tracking.AnalyticsLogger;

import app.prefs.SessionCache;

import com.google.maps.android.PolyUtil;

/**
 * Everything shown comes from one response object. Each bind method reads that object and looks up
 * its own views, so the binds only work after a successful fetch has stored it.
 */
public class FinanceTripHistoryDetailActivity extends AppCompatActivity {

    /**
     * Holds this activity itself. The network callbacks cast it back to Activity to check whether
     * the screen was destroyed before they touch any views.
     */
    private Context context;
    /**
     * Stays null until onSuccess assigns it. Every bind method and the rate-now click read it
     * without a null check, so they must only run after a successful load.
     */
    private FinanceTripHistoryDetailResponse tripDetail;
    /**
     * Null until the map fragment delivers its map. showRouteMap uses that null to set up the map
     * only once.
     */
    private GoogleMap googleMap;
    AnalyticsLogger tracker;
    /**
     * Kept as a field because the show/hide click listener in bindDrops reads it after bindDrops
     * has returned.
     */
    private RecyclerView dropsRecyclerView;
    ImageView helpIcon;
    NestedScrollView scrollView;

    /**
     * The three typefaces are loaded once in onCreate and reused by the bind methods. The mono
     * font is used for money amounts and the medium font for labels and values.
     */
    Typeface mediumFont;
    Typeface regularFont;
    Typeface monoFont;

    /**
     * Does not call super, so the system back gesture does nothing here. The only way to leave is
     * the on-screen back image, which calls finish, or one of the help-center links.
     */
    @Override
    public void onBackPressed() {
        // back press is ignored on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below. Otherwise every lookup
        // returns null.
        setContentView(R.layout.activity_new_trip_history_detail_rev);

        context = this;
        // Created before any listener is set, since the click handlers in the bind methods log
        // through it.
        tracker = new AnalyticsLogger(this);

        // -- help icon
        helpIcon = (ImageView) findViewById(R.id.q_mark_iv);
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent helpActivity = new Intent(context, FinanceTripHistoryHelpActivity.class);
                startActivity(helpActivity);
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.scrollView);

        // The fonts are ready before the request starts, so they are already set when the success
        // callback applies them.
        mediumFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        regularFont = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        monoFont = Typeface.createFromAsset(getAssets(), "fonts/notomonoregular.ttf");

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0. Only a positive id starts the fetch. With 0 or a negative
            // id no request is made, and the content is never made visible by this code.
            int tripId = intent.getIntExtra("trip_id", 0);
            Log.wtf("NewFinanceSummary","trip id : " + tripId);
            if (tripId > 0) {
                loadTripDetail(tripId);
            }
        }

        // -- back btns
        ImageView mainScreenBtn = (ImageView) findViewById(R.id.go_back_to_main);
        mainScreenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Passes the response's map thumbnail to showRouteMap. That method decodes the string as an
     * encoded polyline, so the value is treated as route geometry rather than an image.
     */
    private void showMap() {
        showRouteMap(tripDetail.getMapThumbnail());
    }

    /**
     * Opens a modal, indeterminate "Loading..." dialog and fetches the trip detail through
     * FinanceRepository. Each callback first returns early if the activity is already destroyed,
     * so it never touches views or dismisses the dialog on a dead window. The dismiss calls are
     * guarded by isShowing, so a dialog already closed by an earlier callback is left alone.
     */
    private void loadTripDetail(int tripId) {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        FinanceRepository repository = new FinanceRepository(context);
        repository.fetchTripHistoryDetail(new app.callback.Callback<FinanceTripHistoryDetailResponse>() {

            @Override
            public void onSessionExpired() {
                // On an expired session the MQTT connection is dropped and all cached session data
                // is cleared before the launch screen starts. This screen then finishes so it does
                // not stay in the back stack.
                if (((Activity) context).isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // -- clear the session and go back to the launch screen
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onSuccess(FinanceTripHistoryDetailResponse response) {
                if (((Activity) context).isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // -- store data
                tripDetail = response;

                // bind data
                bindTitle();
                // Each bind method fills one independent section. If one of them throws on missing
                // data, the remaining sections and the final visibility change below are skipped.
                bindMapFrame();
                bindDurationAndDistance();
                bindDrops();
                bindPaymentDetails();
                bindEarnings();
                bindStatusViews();
                bindRatings();
                bindReportedIssue();

                // The content is revealed only after every section is bound, so a half-filled
                // layout is never shown.
                scrollView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String message) {
                if (((Activity) context).isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Duration code 1 maps to a short toast in showToast.
                showToast(message, 1);
            }

            @Override
            public void onFinish() {
                if (((Activity) context).isDestroyed()) return;
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

        }, tripId);
    }

    /**
     * Reparses a timestamp of the form year-month-day hour:minute:second and prints only the
     * day/month/year part. Any parse failure, including a null input, is swallowed and gives an
     * empty string, so the caller shows blank text instead of crashing.
     */
    private String formatDate(String time) {
        String finalStr = "";
        try {
            DateFormat expectedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = expectedFormat.parse(time);
            finalStr = outputFormat.format(date);
        } catch (Exception ex) {}
        return finalStr;
    }

    /**
     * Uses the same input pattern as formatDate but prints the day, short month name, year and a
     * 12-hour clock with an AM/PM marker. An unparsable value again yields an empty string.
     */
    private String formatDateTime(String time) {
        String finalStr = "";
        try {
            DateFormat expectedFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm aaa");
            Date date = expectedFormat.parse(time);
            finalStr = outputFormat.format(date);
        } catch (Exception ex) {}
        return finalStr;
    }

    /**
     * Expects a number and a unit separated by a space, and rounds the number to two decimals
     * while keeping the unit. For example "12.345 km" becomes "12.35 km" and "3 km" becomes "3.00
     * km". A value with no space makes the index 1 lookup throw, and a non-numeric first part
     * makes parseFloat throw.
     */
    private String formatDistance(String _dist) {
        float _dist_val = Float.parseFloat(_dist.split(" ")[0]);
        String _dist_unit = _dist.split(" ")[1];
        return String.format("%.2f", _dist_val) + " " + _dist_unit;
    }

    /**
     * Sets three independent banners. The disclaimer is hidden for deliveries and filled from
     * cached text for taxi trips. The tip row follows the passenger-tip flag. The "being
     * processed" notice and the earning summary are mutually exclusive.
     */
    private void bindStatusViews() {
        // -- disclaimer
        LinearLayout layDisclaimer = findViewById(R.id.lay_taxi_disclaimer);
        TextView disclaimerTv = findViewById(R.id.taxi_disclaimer_tv);
        if (tripDetail.isDelivery()) {
            layDisclaimer.setVisibility(View.GONE);
        } else {
            // -- taxi disclaimer
            disclaimerTv.setText(SessionCache.getString("new_finance_trip_detail_disclaimer", context));
        }

        // -- tips label
        TextView youReceivedTipsTitle = (TextView) findViewById(R.id.tv_you_received_a_tip_title);
        youReceivedTipsTitle.setTypeface(mediumFont);

        // -- tips
        LinearLayout layTips = (LinearLayout) findViewById(R.id.lay_tips);
        if (tripDetail.isPassengerTip()) {
            layTips.setVisibility(View.VISIBLE);
        } else {
            layTips.setVisibility(View.GONE);
        }

        // -- process status
        LinearLayout layProcess = (LinearLayout) findViewById(R.id.is_process_lay);
        LinearLayout layEarningSummary = (LinearLayout) findViewById(R.id.lay_earning_summary);
        // While a trip is still being processed, its figures are hidden entirely rather than shown
        // as partial values.
        if (tripDetail.isBeingProcess()) {
            layProcess.setVisibility(View.VISIBLE);
            layEarningSummary.setVisibility(View.GONE);
        } else {
            layProcess.setVisibility(View.GONE);
            layEarningSummary.setVisibility(View.VISIBLE);
        }
    }

    private void bindDurationAndDistance() {
        TextView durationTv = (TextView) findViewById(R.id.duration_tv);
        durationTv.setTypeface(mediumFont);

        TextView durationValTv = (TextView) findViewById(R.id.duration_val_tv);
        durationValTv.setTypeface(mediumFont);
        durationValTv.setText(tripDetail.getDuration());

        TextView distanceTv  = (TextView) findViewById(R.id.distance_tv);
        distanceTv.setTypeface(mediumFont);

        TextView distanceValTv = (TextView) findViewById(R.id.distqance_val_tv);
        distanceValTv.setTypeface(mediumFont);
        // The distance goes through formatDistance, so the server value must carry a
        // space-separated unit or binding throws here.
        distanceValTv.setText(formatDistance(tripDetail.getDistance()));
    }

    /**
     * Each money line is built as currency code, a space and the amount. For example code "USD"
     * with gross "120.00" shows "USD 120.00", and deductions of "20.00" show "- USD 20.00". Gross
     * total and deductions each get an expandable list of line items when the detail list is
     * non-empty.
     */
    private void bindEarnings() {
        TextView grossTotal = (TextView) findViewById(R.id.gross_total_val_tv);
        grossTotal.setTypeface(monoFont);
        grossTotal.setText(tripDetail.getCurrencyCode()+" "+tripDetail.getEarningSummary().getGrossTotal());
        ImageView grossTotalExpandIv = (ImageView) findViewById(R.id.gross_total_expand_iv);
        // The detail list is assumed non-null. When it is empty the expand arrow becomes INVISIBLE
        // rather than GONE, so the row keeps its layout spacing but offers nothing to tap.
        if (tripDetail.getEarningDetails().getGrossTotal().size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_gorss_total);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The third argument is the prefix used for each line item. It is empty here and "- "
            // for deductions, which matches the sign shown on the summary line.
            recyclerView.setAdapter(new TripEarningAdapter(tripDetail.getEarningDetails().getGrossTotal(), tripDetail.getCurrencyCode(), ""));

            grossTotalExpandIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isShown also needs every ancestor to be visible. The arrow rotation tracks
                    // the state: 180 degrees when the list is open and 0 when it is closed. Only
                    // the opening tap is logged.
                    if (recyclerView.isShown()) {
                        grossTotalExpandIv.setRotation(0);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tracker.logButtonPress("NTH_GROSS_TOTAL");
                        grossTotalExpandIv.setRotation(180);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // No listener is attached in this branch, so the hidden arrow cannot toggle anything.
            grossTotalExpandIv.setVisibility(View.INVISIBLE);
        }


        // -- deductions
        TextView deductions = (TextView) findViewById(R.id.deductions_val_tv);
        deductions.setTypeface(monoFont);
        // The minus sign is added here as text, so the deductions amount from the server is
        // expected to be unsigned.
        deductions.setText("- "+tripDetail.getCurrencyCode()+" "+tripDetail.getEarningSummary().getDeductions());
        ImageView deductionsExpandIv = (ImageView) findViewById(R.id.deductions_expand_iv);
        if (tripDetail.getEarningDetails().getDeductions().size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_deductions);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new TripEarningAdapter(tripDetail.getEarningDetails().getDeductions(), tripDetail.getCurrencyCode(), "- "));

            deductionsExpandIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (recyclerView.isShown()) {
                        deductionsExpandIv.setRotation(0);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tracker.logButtonPress("NTH_DEDUCTIONS");
                        deductionsExpandIv.setRotation(180);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            deductionsExpandIv.setVisibility(View.INVISIBLE);
        }


        // -- total earnings
        TextView earnings = (TextView) findViewById(R.id.earnings_val_tv);
        earnings.setTypeface(monoFont);
        earnings.setText(tripDetail.getCurrencyCode()+" "+tripDetail.getEarningSummary().getEarnings());

        // -- other earnings
        if (tripDetail.getEarningDetails().getOther().size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_other);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(new OtherEarningAdapter(tripDetail.getEarningDetails().getOther(), tripDetail.getCurrencyCode(), ""));
            recyclerView.setVisibility(View.VISIBLE);
        }

        // -- order value
        LinearLayout layOrderValue = (LinearLayout) findViewById(R.id.lay_order_value);
        TextView orderValTv = (TextView) findViewById(R.id.order_val_tv);
        // Order value applies only to deliveries, and its whole row is removed for taxi trips.
        if (tripDetail.isDelivery()) {
            orderValTv.setText(tripDetail.getCurrencyCode()+" "+tripDetail.getOrderValue());
        } else {
            layOrderValue.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the stop list with the pickup as the first entry, followed by the drops in server
     * order. The pickup list must contain at least one item, since index 0 is read without a
     * check. A null or empty drop list leaves only the pickup.
     */
    private void bindDrops() {
        // -- add data to list
        dropsRecyclerView = findViewById(R.id.recycler_drops);
        dropsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The pickup is copied into a Drop_History so that one adapter and row layout can render
        // the pickup and the drops alike. Only the address and time are carried over.
        Drop_History pickup = new Drop_History();
        pickup.setAddress(tripDetail.getPickup().get(0).getAddress());
        pickup.setTime(tripDetail.getPickup().get(0).getTime());
        ArrayList<Drop_History> _drops = new ArrayList<>();
        _drops.add(pickup);
        if (tripDetail.getDrop() != null && tripDetail.getDrop().size() > 0) {
            _drops.addAll(tripDetail.getDrop());
        }

        dropsRecyclerView.setAdapter(new StopAdapter(_drops,
                R.layout.new_trip_history_v2_multidrop_list_item,
                getApplicationContext()));

        // -- show drops list click
        ImageView showHideIv = (ImageView) findViewById(R.id.btn_drop_list_show_hide);
        showHideIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle pattern as the earnings lists. The arrow is rotated 180 degrees
                // while the stops are visible and 0 when they are hidden.
                if (dropsRecyclerView.isShown()) {
                    showHideIv.setRotation(0);
                    dropsRecyclerView.setVisibility(View.GONE);
                } else {
                    showHideIv.setRotation(180);
                    dropsRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * An empty reported-issue time means no issue exists for this trip. In that case the issue
     * card is hidden and the report-a-problem button is offered. Otherwise the report date is
     * shown and the support block is hidden. The issue object and its time must be non-null.
     */
    private void bindReportedIssue() {
        // -- issues show if any
        LinearLayout layReportedIssue = (LinearLayout) findViewById(R.id.lay_reported_issue);
        LinearLayout layDriverSupport = (LinearLayout) findViewById(R.id.lay_driver_support);
        if (tripDetail.getReportedIssue().getTime().equals("")) {
            layReportedIssue.setVisibility(View.GONE);
            // -- fill driver support
            TextView btnReportIssueTv = (TextView) findViewById(R.id.btn_report_an_issue_tv);
            btnReportIssueTv.setTypeface(mediumFont);
            btnReportIssueTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tracker.logButtonPress("NTH_PROBLEM");
                    Intent intent = new Intent(FinanceTripHistoryDetailActivity.this, HelpCenterHomeActivity.class);
                    startActivity(intent);
                    // Both help-center paths finish this screen after starting the next one, so
                    // returning from help does not come back to this trip.
                    finish();
                }
            });
        } else {
            // The string resource is used as a format pattern, and the reported time is first
            // reduced to day/month/year by formatDate.
            String str = String.format(getResources().getString(R.string.fs_you_reported), formatDate(tripDetail.getReportedIssue().getTime()));
            TextView issueReportTv = (TextView) findViewById(R.id.issue_report_tv);
            issueReportTv.setText(str);
            layDriverSupport.setVisibility(View.GONE);
            CardView checkIssueStatus = (CardView) findViewById(R.id.check_issue_btn_cv);
            checkIssueStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FinanceTripHistoryDetailActivity.this, HelpCenterHomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    /**
     * Passenger and merchant ratings are shown read-only by disabling every radio button child. A
     * null passenger rating leaves all three rating layouts in their layout-defined state. The
     * rate-now button is wired in every case.
     */
    private void bindRatings() {
        // -- ratings view
        LinearLayout layRatings = (LinearLayout) findViewById(R.id.lay_ratings);
        LinearLayout layRatingsIsThere = (LinearLayout) findViewById(R.id.lay_ratings_is_there);
        LinearLayout layFoodRatingOnly = (LinearLayout) findViewById(R.id.lay_food_rating_only);

        if (tripDetail.getPassengerRating() != null) {
            // An unrated trip shows the rate-now block. A rated trip shows the rating that was
            // given instead.
            if (!tripDetail.getPassengerRating().getIsRated()) {
                layRatings.setVisibility(View.VISIBLE);
                layRatingsIsThere.setVisibility(View.GONE);
            } else {
                layRatings.setVisibility(View.GONE);
                layRatingsIsThere.setVisibility(View.VISIBLE);
                // -- show passenger ratings
                RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
                // -- disable radio group
                for (int i = 0; i< radioGroup.getChildCount(); i++){
                    radioGroup.getChildAt(i).setEnabled(false);
                }

                // Values 1 to 5 select the matching button from very bad to very good. Zero, or
                // any value outside 1 to 5, leaves no button checked.
                if (tripDetail.getPassengerRating().getValue() > 0) {
                    switch (tripDetail.getPassengerRating().getValue()) {
                        case 1:
                            radioGroup.check(R.id.rd_btn_very_bad);
                            break;
                        case 2:
                            radioGroup.check(R.id.rd_btn_bad);
                            break;
                        case 3:
                            radioGroup.check(R.id.rd_btn_ok);
                            break;
                        case 4:
                            radioGroup.check(R.id.rd_btn_good);
                            break;
                        case 5:
                            radioGroup.check(R.id.rd_btn_very_good);
                            break;
                    }
                }

                // -- merchant rating is there or not
                if (tripDetail.getMerchantRating() != null) {
                    if (tripDetail.getMerchantRating().getIsRated()) {
                        // -- show food rating section, if merchant rating there
                        layFoodRatingOnly.setVisibility(View.VISIBLE);
                        // -- disable radio group
                        RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radio_group_resturant);
                        for (int i = 0; i< radioGroup1.getChildCount(); i++){
                            radioGroup1.getChildAt(i).setEnabled(false);
                        }

                        TextView foodTypeTv = (TextView) findViewById(R.id.tv_rate_murchent_name_val);
                        foodTypeTv.setText(tripDetail.getMerchantRating().getName());

                        // The merchant rating is binary here: 0 checks thumbs down and 1 checks
                        // thumbs up. Any other non-negative value leaves both unchecked.
                        if (tripDetail.getMerchantRating().getValue() >=0) {
                            switch (tripDetail.getMerchantRating().getValue()) {
                                case 0:
                                    radioGroup1.check(R.id.rd_btn_thumbs_down);
                                    break;
                                case 1:
                                    radioGroup1.check(R.id.rd_btn_thumbs_up);
                                    break;
                            }
                        }
                    } else {
                        layFoodRatingOnly.setVisibility(View.GONE);
                    }
                }

            }
        }

        // -- rate now
        CardView ratesNowBtnCv = (CardView) findViewById(R.id.btn_rate_trip_new);
        ratesNowBtnCv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tracker.logButtonPress("NTH_RATE_NOW");
                // The whole loaded response is handed to the feedback screen through its intent
                // factory, so this click relies on tripDetail being set.
                Intent intent = FinanceTripHistoryFeedbackActivity.newIntent(FinanceTripHistoryDetailActivity.this, tripDetail);
                startActivity(intent);
            }
        });
    }

    private void bindTitle() {
        TextView pageTitleTv = (TextView) findViewById(R.id.page_title);
        pageTitleTv.setTypeface(mediumFont);
        pageTitleTv.setText(getResources().getString(R.string.trip_id)+" "+tripDetail.getTripId());
    }

    /**
     * An empty thumbnail string hides the map frame, and no map fragment work is done. Any other
     * value shows the frame and draws the route from that value.
     */
    private void bindMapFrame() {
        // -- map frame
        FrameLayout mapFrame = (FrameLayout) findViewById(R.id.frame_map);
        if (tripDetail.getMapThumbnail().equals("")) {
            mapFrame.setVisibility(View.GONE);
        } else {
            mapFrame.setVisibility(View.VISIBLE);
            showMap();
        }
    }

    /**
     * Both payment branches load the icon through Glide and set the payment text in the same way.
     * The only difference is that the cash-collected row is shown for cash trips and removed
     * otherwise.
     */
    private void bindPaymentDetails() {
        // -- date/time
        TextView dateTimeValTv = (TextView) findViewById(R.id.date_time_val_tv);
        dateTimeValTv.setTypeface(mediumFont);
        dateTimeValTv.setText(formatDateTime(tripDetail.getTime()));

        // -- service type
        TextView serviceTypeTv = (TextView) findViewById(R.id.service_type_val_tv);
        serviceTypeTv.setText(tripDetail.getTripType());

        // -- payment type
        TextView paymentTypeTv  = (TextView) findViewById(R.id.payment_type_val_tv);
        paymentTypeTv.setTypeface(mediumFont);

        ImageView imageIv = (ImageView) findViewById(R.id.image_iv);

        LinearLayout cashCollectedLay = (LinearLayout) findViewById(R.id.cash_collected_lay);
        TextView cashCollectedValTv = (TextView) findViewById(R.id.cash_collected_val_tv);
        cashCollectedValTv.setTypeface(monoFont);

        RequestOptions options = new RequestOptions();
        String imgUrl = tripDetail.getPaymentDetails().getIcon();
        String paymentTypeText = tripDetail.getPaymentDetails().getText();
        // Built before the branch even though only the cash case uses it.
        String cashCollectedVal = tripDetail.getCurrencyCode()+" "+tripDetail.getCashCollected();
        if (tripDetail.isCash()) {
            Glide.with(this)
                    .load(imgUrl)
                    .apply(options)
                    .into(imageIv);
            paymentTypeTv.setText(paymentTypeText);

            cashCollectedValTv.setText(cashCollectedVal);

        } else {
            Glide.with(this)
                    .load(imgUrl)
                    .apply(options)
                    .into(imageIv);
            paymentTypeTv.setText(paymentTypeText);

            cashCollectedLay.setVisibility(View.GONE);
        }
    }

    /**
     * The map comes asynchronously from the fragment, and the route is drawn only after the map
     * has finished loading. Building a camera update from bounds needs the map view to have a
     * size, and that is not guaranteed when onMapReady first fires. The null check skips setup
     * once a map is held.
     */
    private void showRouteMap(final String ePoly) {
        if (googleMap == null) {

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.trip_history_new_map_fragment);

            mapFragment.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap2) {
                    googleMap = googleMap2;
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                    try {
                        googleMap.setMyLocationEnabled(false);
                    } catch (SecurityException ex) {}

                    googleMap.getUiSettings().setZoomControlsEnabled(false);
                    googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    googleMap.getUiSettings().setCompassEnabled(true);

                    googleMap.getUiSettings().setRotateGesturesEnabled(true);
                    googleMap.getUiSettings().setZoomGesturesEnabled(true);

                    googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {

                            // The raw encoded route is logged under the tag POLYHERE for
                            // inspection.
                            Log.i("POLYHERE", ""+ePoly);

                            // start and end location point
                            List<LatLng> pointsList = PolyUtil.decode(ePoly);
                            // An empty decode result adds no markers or line and leaves the camera
                            // where it is.
                            if (pointsList!=null && pointsList.size()>0) {
                                //-- source marker
                                googleMap.addMarker(new MarkerOptions()
                                        .position(pointsList.get(0))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_pickup)))
                                        .setAnchor(0.5f, 0.5f);

                                //-- dest marker
                                googleMap.addMarker(new MarkerOptions()
                                        .position(pointsList.get(pointsList.size() - 1))
                                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.fs_drop)))
                                        .setAnchor(0.5f, 0.5f);

                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                PolylineOptions polylineOptions = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);

                                // One pass feeds every point both to the bounds builder and to the
                                // polyline, so the camera frame always covers the whole drawn
                                // route.
                                for (int i = 0; i < pointsList.size(); i++) {
                                    builder.include(pointsList.get(i));
                                    polylineOptions.add(pointsList.get(i));
                                }

                                googleMap.addPolyline(polylineOptions);

                                // The 100 is padding in pixels between the route bounds and the
                                // map edges.
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);  // offset from edges of the map in pixels

                                googleMap.moveCamera(cu);
                            }
                        };
                    });


                    if (googleMap == null) {
                        Toast.makeText(getApplicationContext(),
                                "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Maps 1 to a short toast and 2 to a long toast. Any other code throws
     * IllegalArgumentException instead of showing a toast.
     */
    public void showToast(String message, int duration) {
        int nativeToastDuration;
        switch (duration) {
            case 1:
                nativeToastDuration = Toast.LENGTH_SHORT;
                break;
            case 2:
                nativeToastDuration = Toast.LENGTH_LONG;
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }
        Toast.makeText(context, message, nativeToastDuration).show();
    }

}
