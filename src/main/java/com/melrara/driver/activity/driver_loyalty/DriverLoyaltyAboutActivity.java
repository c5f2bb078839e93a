/*
 * Shows the loyalty programme's about screen. onCreate binds the views, sets fonts, wires the
 * buttons and a scroll listener, and then loadLoyaltyData asks LoyaltyService for the about info
 * while a progress dialog is shown. The callback routes by outcome: success fills five tier cards
 * and four progress rows from the reply's parallel arrays, session expiry clears the session and
 * returns to the launch screen, and an error opens DriverLoyaltyErrorActivity. Tier cards are
 * matched to fixed layouts through sortTiersByLevel, so card order depends on each tier's priority
 * value, not on the order the service returns them.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.api.LoyaltyService;
import app.callback.Callback;
import app.model.ItemInfo;
import app.tracking.AnalyticsLogger;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;

import tiers.LoyaltyAboutInfo;

import image.ImageLoader;

public class DriverLoyaltyAboutActivity extends AppCompatActivity {
    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.q1_tv)
    TextView q1Tv;
    @BindView(R.id.ans1_tv)
    TextView ans1Tv;
    @BindView(R.id.q2_tv)
    TextView q2Tv;
    @BindView(R.id.ans2_tv)
    TextView ans2Tv;
    @BindView(R.id.q3_tv)
    TextView q3Tv;
    @BindView(R.id.ans3_tv)
    TextView ans3Tv;
    @BindView(R.id.terms_link_tv)
    TextView termsLinkTv;
    @BindView(R.id.got_it_btn)
    MaterialButton gotItBtn;
    @BindView(R.id.first)
    LinearLayout firstLay;
    @BindView(R.id.second)
    LinearLayout secondLay;
    @BindView(R.id.third)
    LinearLayout thirdLay;
    @BindView(R.id.fourth)
    LinearLayout fourthLay;
    @BindView(R.id.loyalty_tiers_tv)
    TextView loyaltyTiersTv;
    @BindView(R.id.tier_cabbie)
    LinearLayout cabbieLay;
    @BindView(R.id.tier_bronze)
    LinearLayout bronzeLay;
    @BindView(R.id.tier_silver)
    LinearLayout silverLay;
    @BindView(R.id.tier_gold)
    LinearLayout goldLay;
    @BindView(R.id.tier_platinum)
    LinearLayout platinumLay;
    @BindView(R.id.h_sv)
    HorizontalScrollView hSv;
    @BindView(R.id.evaluation_heading_tv)
    TextView evaluationHeadingTv;
    @BindView(R.id.evaluation_des_tv)
    TextView evaluationDesTv;
    /**
     * Set to this activity in onCreate and used as the Context for the service, the dialog, Glide
     * and asset loads.
     */
    private Context context;

    /**
     * Per-instance flag, so the tier-slide event is logged at most once per activity instance; a
     * recreated activity starts at false again.
     */
    private boolean hasTrackedSlide = false;

    /**
     * Static, so all instances share it; each onCreate replaces it with a logger bound to the
     * newest activity, and the listeners read whichever was set last.
     */
    private static AnalyticsLogger analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_loyalty_about);
        // Must run after setContentView, because it looks the annotated views up in the inflated
        // layout; every view field is null before this.
        ButterKnife.bind(this);

        context = this;

        analytics = new AnalyticsLogger(this);

        // The medium font goes to the title, the three questions, the two section headings and the
        // got-it button; the answers, evaluation description and terms link get the regular font
        // below.
        Typeface tfMedium = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        applyTypefaceToButtons(tfMedium,
                new TextView[]{
                        titleTv,
                        q1Tv,
                        q2Tv,
                        q3Tv,
                        loyaltyTiersTv,
                        evaluationHeadingTv
                },
                new MaterialButton[]{
                        gotItBtn
                });

        Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        applyTypeface(tfRegular,
                new TextView[]{
                        ans1Tv,
                        ans2Tv,
                        ans3Tv,
                        evaluationDesTv,
                        termsLinkTv
                });


        // Starts the request and shows the progress dialog; the tier cards and progress rows are
        // filled later from the callback, not here.
        loadLoyaltyData();


        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This icon is the only way to close the screen directly, since onBackPressed does
                // nothing.
                finish();
            }
        });

        termsLinkTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logButtonPress("DL_ABOUT_TERMS_CONDITIONS");
                startActivity(new Intent(DriverLoyaltyAboutActivity.this, DriverLoyaltyTermsActivity.class));
            }
        });

        gotItBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main loyalty screen on top without finishing this one.
                startActivity(new Intent(DriverLoyaltyAboutActivity.this, DriverLoyaltyMainActivity.class));
            }
        });

        // Example: child content 1500 px wide in a 1000 px view gives a maxScrollX of 500, so the
        // event fires once scrollX reaches 500; if the content fits the view, maxScrollX is zero
        // or negative and the first scroll change fires it.
        hSv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!hasTrackedSlide) {
                    int scrollX = hSv.getScrollX();
                    // Largest scroll offset: the content width minus the view width. Reaching it
                    // means the last tier card is in view, which logs the event.
                    int maxScrollX = hSv.getChildAt(0).getWidth() - hSv.getWidth();

                    if (scrollX >= maxScrollX) {
                        hasTrackedSlide = true; // prevent duplicate logs
                        analytics.logButtonPress("DL_ABOUT_SLIDE_TIERS");
                    }
                }
            }
        });
    }

    /**
     * Leaving the screen relies on the go-back icon's finish() or on the screens this one starts.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen.
    }

    /**
     * Shows an indeterminate progress dialog with an empty title, then requests the about info;
     * the session-expired, success, finish and error handlers each dismiss it.
     */
    private void loadLoyaltyData() {
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        LoyaltyService loyaltyService = new LoyaltyService(context);

        loyaltyService.getLoyaltyAboutInfo(new Callback<LoyaltyAboutInfo>() {
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                // Drops the MQTT connection and clears cached session data before going to the
                // launch screen, and finishes this activity so it is not left beneath it.
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);

                Intent intent = LaunchActivity.createIntent(context);
                startActivity(intent);
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(LoyaltyAboutInfo loyaltyAboutInfo) {
                progressDialog.dismiss();

                // These three arrays and the sorted tiers are parallel by index: slot 0 is the
                // cabbie card with its background and text colours, through slot 4 for platinum,
                // whose text is white.
                LinearLayout[] tierLayouts = {cabbieLay, bronzeLay, silverLay, goldLay, platinumLay};
                int[] bgColors = {R.color.dl_cabbie_blue, R.color.dl_bronze_brown, R.color.dl_silver_grey, R.color.dl_gold_orange, R.color.dl_platinum_black};
                int[] textColors = {R.color.dl_cabbie_text_blue, R.color.dl_bronze_text_brown, R.color.dl_silver_text_grey, R.color.dl_gold_text_orange, R.color.white};
                // Relies on sortTiersByLevel filling all five slots, because the loop below reads
                // every slot.
                ItemInfo[] tiers = sortTiersByLevel(loyaltyAboutInfo.getTiers());


                // Fill tier cards dynamically
                for (int i = 0; i < tierLayouts.length; i++) {
                    LinearLayout layout = tierLayouts[i];
                    ItemInfo tierInfo = tiers[i];


                    // Every tier card holds views with the same ids, so each is looked up inside
                    // that card's layout rather than on the activity; the gold_ ids serve all five
                    // cards.
                    LinearLayout mainLay = layout.findViewById(R.id.main_lay);
                    mainLay.setBackgroundColor(getResources().getColor(bgColors[i]));

                    TextView name = layout.findViewById(R.id.gold_tv);
                    name.setText(tierInfo.getTitle());
                    name.setTextColor(getResources().getColor(textColors[i]));

                    // The subtitle carries the badge image address, which Glide loads into the
                    // card's badge view.
                    String badgeUrl = tierInfo.getSubtitle();
                    ImageView badgeImage = layout.findViewById(R.id.gold_badge_iv);
                    Glide.with(context).load(Uri.parse(badgeUrl)).into(badgeImage);

                    String description = tierInfo.getDescription();

                    // An empty description selects the goals view: the description text is hidden
                    // and four icon-label pairs are filled. Otherwise the goals block is hidden
                    // and the description is shown in the tier's text colour.
                    if (description.isEmpty()) {
                        TextView des = layout.findViewById(R.id.des_tv);
                        des.setVisibility(View.GONE);

                        ImageView[] badges = {layout.findViewById(R.id.gold_1), layout.findViewById(R.id.gold_2), layout.findViewById(R.id.gold_3), layout.findViewById(R.id.gold_4)};
                        // Tags give the four goal icon addresses and links give their labels,
                        // paired by index with the badge and text views, so each array needs at
                        // least four entries.
                        String[] goalIcons = tierInfo.getTags();
                        TextView[] goals = {layout.findViewById(R.id.gold_days_tv), layout.findViewById(R.id.gold_trips_tv), layout.findViewById(R.id.gold_percent_tv), layout.findViewById(R.id.gold_rank_tv)};
                        String[] goalLabels = tierInfo.getLinks();

                        for (int j = 0; j < goals.length; j++) {
                            ImageLoader.loadImage(DriverLoyaltyAboutActivity.this, Uri.parse(goalIcons[j]), badges[j]);
                            goals[j].setText(goalLabels[j]);
                            goals[j].setTextColor(getResources().getColor(textColors[i]));
                        }
                    } else {
                        ConstraintLayout lay = layout.findViewById(R.id.goals_lay);
                        lay.setVisibility(View.GONE);

                        TextView des = layout.findViewById(R.id.des_tv);
                        des.setText(description);
                        des.setTextColor(getResources().getColor(textColors[i]));
                    }


                }


                //progress

                LinearLayout[] layouts = {firstLay, secondLay, thirdLay, fourthLay};
                // These arrays are parallel, one entry per progress row; the loop reads indexes 0
                // to 3 of each, so each must hold at least four entries, and every unit and status
                // must be non-null.
                String nextTier = loyaltyAboutInfo.getNextTier();
                String[] iconUrls = loyaltyAboutInfo.getIconUrls();
                String[] headings = loyaltyAboutInfo.getHeadings();
                String[] subHeadings = loyaltyAboutInfo.getSubHeadings();
                String[] yourCounts = loyaltyAboutInfo.getYourCounts();
                String[] tierCounts = loyaltyAboutInfo.getTierCounts();
                String[] units = loyaltyAboutInfo.getUnits();
                String[] statuses = loyaltyAboutInfo.getStatuses();

                // Fill up the params dynamically
                for (int i = 0; i < layouts.length; i++) {
                    LinearLayout layout = layouts[i];
                    // Each row is set visible as it is filled.
                    layout.setVisibility(View.VISIBLE);

                    ImageLoader.loadImage(DriverLoyaltyAboutActivity.this, Uri.parse(iconUrls[i]), layout.findViewById(R.id.icon_iv));

                    // Example: heading "Trips" with unit "rides" shows "Trips (rides)"; an empty
                    // unit shows just "Trips".
                    if (units[i].isEmpty()) {
                        TextView head = layout.findViewById(R.id.heading_tv);
                        head.setText(headings[i]);
                    } else {
                        TextView head = layout.findViewById(R.id.heading_tv);
                        head.setText(headings[i] + " (" + units[i] + ")");
                    }


                    TextView subHead = layout.findViewById(R.id.sub_heading_tv);
                    subHead.setText(subHeadings[i]);

                    TextView yourCount = layout.findViewById(R.id.your_count_tv);
                    // The unit is appended even when empty, so a count of 12 with no unit becomes
                    // "12 " with a trailing space; the tier count below follows the same pattern.
                    yourCount.setText(yourCounts[i] + " " + units[i]);
                    // Only the exact string COMPLETED turns the count green; any other status
                    // keeps the colour from the layout.
                    if (statuses[i].equals("COMPLETED")) {
                        yourCount.setTextColor(getResources().getColor(R.color.dl_green));
                    }

                    TextView tierCount = layout.findViewById(R.id.tier_count_tv);
                    tierCount.setText(tierCounts[i] + " " + units[i]);

                    TextView nextTierTv = layout.findViewById(R.id.next_tier_tv);
                    // Every row shows the same next-tier text from the reply.
                    nextTierTv.setText(nextTier);

                    // The regular font is loaded again for each of the four rows and applied to
                    // that row's heading and sub-heading.
                    Typeface tfRegular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
                    applyTypeface(tfRegular,
                            new TextView[]{
                                    layout.findViewById(R.id.heading_tv),
                                    layout.findViewById(R.id.sub_heading_tv)
                            });
                }


            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();

                // Opens the error screen without finishing this one; the message argument is not
                // used.
                Intent intent = new Intent(DriverLoyaltyAboutActivity.this, DriverLoyaltyErrorActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Places each tier in a fixed slot by priority: 4 goes to slot 0 (cabbie), 6 to 1 (bronze), 5
     * to 2 (silver), 3 to 3 (gold) and 2 to 4 (platinum). Any other priority is dropped, a later
     * tier with the same priority overwrites an earlier one, and a priority that never appears
     * leaves its slot null.
     */
    private ItemInfo[] sortTiersByLevel(ItemInfo[] tiers) {
        ItemInfo[] sortedTiers = new ItemInfo[5];
        for (ItemInfo tier : tiers) {
            if (tier.getPriority() == 4) {
                sortedTiers[0] = tier;
            } else if (tier.getPriority() == 6) {
                sortedTiers[1] = tier;
            } else if (tier.getPriority() == 5) {
                sortedTiers[2] = tier;
            } else if (tier.getPriority() == 3) {
                sortedTiers[3] = tier;
            } else if (tier.getPriority() == 2) {
                sortedTiers[4] = tier;
            }
        }
        return sortedTiers;
    }

    /**
     * Sets one typeface on each text view in turn; an empty array leaves everything unchanged.
     */
    private void applyTypeface(Typeface typeface, TextView[] textFields) {
        for (TextView textField : textFields) {
            textField.setTypeface(typeface);
        }
    }

    /**
     * Sets the medium typeface on the text views and then on the buttons, which come in as their
     * own MaterialButton array.
     */
    private void applyTypefaceToButtons(Typeface tfMedium, TextView[] textFields, MaterialButton[] buttons) {
        for (TextView textField : textFields) {
            textField.setTypeface(tfMedium);
        }
        for (MaterialButton button : buttons) {
            button.setTypeface(tfMedium);
        }
    }
}
