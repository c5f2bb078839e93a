/*
 * Shows the driver's loyalty tier and the goals towards the next tier, all from one LoyaltyService
 * request. onCreate binds the views, starts the request and then wires the back, about and expand
 * handlers. The request's callback writes every bound view: the tier card, the goal summary and
 * the progress bar, then either the thank-you card or up to four goal rows. A session expiry logs
 * the driver out to the launch screen. An error opens the loyalty error screen.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.LoyaltyService;
import app.callback.Callback;
import app.model.Benefit;
import app.tracking.AnalyticsLogger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

import tiers.DriverTier;

/**
 * Loyalty main screen: the driver's current tier card (badge, name, validity, last update) and the
 * goals towards the next tier (goal title, goals met, next evaluation, momentum bar and up to four
 * goal rows), filled from one DriverTier request. A driver with no goals left sees the thank-you
 * card instead of the goals.
 */
public class DriverLoyaltyMainActivity extends AppCompatActivity {
    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.info_iv)
    ImageView infoIv;
    @BindView(R.id.how_btn)
    MaterialButton howBtn;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.card_cv)
    CardView cardCv;
    @BindView(R.id.bottom_lay)
    ConstraintLayout bottomLay;
    @BindView(R.id.tap_lay)
    LinearLayout tapLay;
    @BindView(R.id.transparent_lay)
    LinearLayout transparentLay;
    @BindView(R.id.tap_tv)
    TextView tapTv;
    @BindView(R.id.arrow_iv)
    ImageView arrowIv;
    @BindView(R.id.badge_iv)
    ImageView currentTierBadgeIv;
    @BindView(R.id.tier_tv)
    TextView currentTierNameTv;
    @BindView(R.id.validity_tv)
    TextView validityDatesTv;
    @BindView(R.id.last_update_date_tv)
    TextView lastUpdatedDateTv;
    @BindView(R.id.next_tier_lock_badge)
    ImageView goalIconIv;
    @BindView(R.id.reach_tier_tv)
    TextView goalTitleTv;
    @BindView(R.id.num_of_goals_met_tv)
    TextView numOfGoalsMetTv;
    @BindView(R.id.next_eval_date_tv)
    TextView nextEvalDateTv;
    @BindView(R.id.bar)
    RoundCornerProgressBar bar;
    @BindView(R.id.momentum_tv)
    TextView momentumTv;
    @BindView(R.id.golas_met_tv)
    TextView goalsMetTv;
    @BindView(R.id.goal_1)
    LinearLayout goal1Lay;
    @BindView(R.id.goal_2)
    LinearLayout goal2Lay;
    @BindView(R.id.goal_3)
    LinearLayout goal3Lay;
    @BindView(R.id.goal_4)
    LinearLayout goal4Lay;
    @BindView(R.id.bg_iv)
    ImageView bgIv;
    @BindView(R.id.bg_food_iv)
    ImageView bgFoodIv;
    @BindView(R.id.thank_lay)
    ConstraintLayout thankLay;
    /**
     * The activity itself, kept so the anonymous callbacks can reach Glide, the dialog and the
     * intents without qualifying this.
     */
    private Context context;

    private AnalyticsLogger analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_loyalty_main);
        // Must run before loadLoyaltyData and the listeners, since both use the @BindView fields
        // and these are null until bound.
        ButterKnife.bind(this);

        context = this;
        analytics = new AnalyticsLogger(this);

        // The request starts before the listeners are attached. The progress dialog covers the
        // screen until a callback dismisses it.
        loadLoyaltyData();

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The info icon and the how button both explain the tiers.
        View.OnClickListener openAbout = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("DL_MAIN_HOW_IT_WORKS");
                startActivity(new Intent(DriverLoyaltyMainActivity.this, DriverLoyaltyAboutActivity.class));
            }
        };
        infoIv.setOnClickListener(openAbout);
        howBtn.setOnClickListener(openAbout);

        // Tapping the handle shows or hides the goal rows.
        tapLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state but VISIBLE, INVISIBLE included, counts as closed. A tap on closed
                // rows shows them, hides the transparent overlay and turns the arrow 180 degrees,
                // and the next tap reverses all three.
                boolean open = bottomLay.getVisibility() != View.VISIBLE;
                bottomLay.setVisibility(open ? View.VISIBLE : View.GONE);
                transparentLay.setVisibility(open ? View.GONE : View.VISIBLE);
                arrowIv.setRotation(open ? 180 : 0);
            }
        });
    }

    /**
     * Shows a blocking progress dialog and requests the driver's tier; every callback dismisses it.
     */
    private void loadLoyaltyData() {
        // With no cancelable argument this dialog cannot be dismissed with Back, so the screen
        // waits for a callback to close it.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        LoyaltyService loyaltyService = new LoyaltyService(context);

        loyaltyService.getLoyaltyInfo(new Callback<DriverTier>() {
            // The MQTT link is closed and the session cache cleared before the launch screen
            // starts. finish then removes this screen from the back stack so Back cannot return to
            // it.
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                MqttManager.disconnect(context);
                SessionCache.clearAll(context);

                Intent intent = LaunchActivity.createIntent(context);
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {
                // Shows the dialog again; it stays up until a later dismissing callback runs.
                progressDialog.show();
            }

            @Override
            public void onSuccess(DriverTier driverTier) {
                progressDialog.dismiss();

                // LoyaltyService stores the JSON keys by position: title is the badge address, code
                // the tier name, label the validity, icon url the last update date, footer the goal
                // icon, badge the goal title, colour hex the goals met, detail the next evaluation,
                // multiplier the completion ratio and button text the momentum text.
                Glide.with(context).load(Uri.parse(driverTier.getTitle())).into(currentTierBadgeIv);
                currentTierNameTv.setText(driverTier.getCode());
                validityDatesTv.setText(driverTier.getLabel());
                lastUpdatedDateTv.setText(driverTier.getIconUrl());

                Glide.with(context).load(Uri.parse(driverTier.getFooter())).into(goalIconIv);
                goalTitleTv.setText(driverTier.getBadge());
                numOfGoalsMetTv.setText(driverTier.getColorHex());
                nextEvalDateTv.setText(driverTier.getDetail());
                // With a maximum of 1 the multiplier reads as a fraction, so 0.25 fills a quarter
                // of the bar and 1 fills it.
                bar.setMax(1f);
                bar.setProgress(driverTier.getMultiplier());
                momentumTv.setText(driverTier.getButtonText());

                // Nothing achieved means no goals are left: the thank-you card replaces the goals.
                if (driverTier.isActive()) {
                    thankLay.setVisibility(View.VISIBLE);
                    tapLay.setVisibility(View.GONE);
                    bottomLay.setVisibility(View.GONE);
                    // The early return leaves the goal rows untouched. With the handle hidden,
                    // they cannot be opened.
                    return;
                }
                thankLay.setVisibility(View.GONE);

                // Exactly four rows exist. With two goals, rows one and two are filled and rows
                // three and four are hidden, and goals past the fourth are not shown.
                LinearLayout[] goalLayouts = {goal1Lay, goal2Lay, goal3Lay, goal4Lay};
                Benefit[] goals = driverTier.getBenefits();
                for (int i = 0; i < goalLayouts.length; i++) {
                    LinearLayout layout = goalLayouts[i];
                    if (i >= goals.length) {
                        layout.setVisibility(View.GONE);
                        continue;
                    }
                    Benefit goal = goals[i];
                    layout.setVisibility(View.VISIBLE);

                    // Each row is searched by id within its own layout, so the four rows can share
                    // the same child ids.
                    Glide.with(context).load(Uri.parse(goal.getIcon())).into((ImageView) layout.findViewById(R.id.icon_iv));

                    TextView name = layout.findViewById(R.id.heading_tv);
                    name.setText(goal.getName());

                    TextView yourCount = layout.findViewById(R.id.your_count_tv);
                    // The value and unit are joined with one space, so an actual value of 12 with
                    // unit "trips" shows "12 trips".
                    yourCount.setText(goal.getActualValue() + " " + goal.getValueUnit());
                    // Only the exact status COMPLETED turns the count green. Any other status
                    // keeps the layout's colour.
                    if (goal.getStatus().equals("COMPLETED")) {
                        yourCount.setTextColor(getResources().getColor(R.color.dl_green));
                    }

                    TextView tierCount = layout.findViewById(R.id.tier_count_tv);
                    tierCount.setText(goal.getExpectedValue() + " " + goal.getValueUnit());
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();

                // This screen is not finished, so Back from the error screen returns here.
                Intent intent = new Intent(DriverLoyaltyMainActivity.this, DriverLoyaltyErrorActivity.class);
                startActivity(intent);
            }
        });
    }
}
