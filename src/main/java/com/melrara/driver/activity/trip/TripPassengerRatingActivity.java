/*
 * Shows a rating screen after a trip. The driver grades the customer on five levels and, when the
 * trip's service group equals AppConstants.deliveryCategoryKey, can also grade the merchant with a
 * thumbs up or down, then sends both grades with chosen tags. onCreate reads the trip from the
 * intent, wires the views and listeners, then calls loadRatingData, whose callback fills
 * ratingsByParty and the radio labels. Checking a radio sets customerRating or merchantRating and
 * redraws that party's tag chips through showCustomerTags or showMerchantTags. Sliding the button
 * calls submitRating, which reads those fields and selected-tag lists. Both requests show a
 * progress dialog, and an expired session sends the driver to LaunchActivity.
 */
package com.melrara.driver.activity.trip;

import app.analytics.AppConstants;
import app.api.RatingRepository;
import app.callback.Callback;
import app.prefs.SessionCache;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ncorti.slidetoact.SlideToActView;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.utility.customViews.OverFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TripPassengerRatingActivity extends BaseActivity {
    /**
     * These seven radio buttons are looked up by hand in onCreate, not by ButterKnife, and they
     * must be assigned before loadRatingData's success callback sets their labels.
     */
    RadioButton veryBadRadio;
    RadioButton badRadio;
    RadioButton okRadio;
    RadioButton goodRadio;
    RadioButton veryGoodRadio;
    RadioButton thumbsUpRadio;
    RadioButton thumbsDownRadio;
    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class, so it is set
     * before the slide listener is attached to it.
     */
    @BindView(R.id.send_passenger_rating_btn)
    SlideToActView send_passenger_rating_btn;
    /**
     * Read from the "TRIP_REQ_DETAILS" intent extra. Its service group code chooses which tags
     * loadRatingData fetches, and its trip id and parcel id are passed to submitRating.
     */
    private TripDetailsSummaryResponse tripDetails;
    /**
     * Maps a party name ("customer" or "merchant") to a map from a numeric key to a JSON object
     * with "name" and "tags". It stays empty until loadRatingData succeeds, so a radio checked
     * earlier finds no tags.
     */
    private HashMap<String, HashMap<Integer, JSONObject>> ratingsByParty = new HashMap<>();
    private OverFlowLayout customerTagsLayout;
    private OverFlowLayout merchantTagsLayout;
    /**
     * Each list holds chip texts exactly as displayed, meaning the tag text plus the single
     * trailing space the chip methods append.
     */
    private ArrayList<String> selectedCustomerTags = new ArrayList<>();
    private ArrayList<String> selectedMerchantTags = new ArrayList<>();
    /**
     * If the driver never checks a radio in a group, 0 (customer) or -1 (merchant) is sent.
     * Otherwise the customer value runs from 1 (very bad) to 5 (very good), and the merchant value
     * is 1 (thumbs down) or 2 (thumbs up).
     */
    private int customerRating = 0;
    private int merchantRating = -1;

    /**
     * Fetches rating names and tags for the trip's service group code and stores them in
     * ratingsByParty. It needs tripDetails and all seven radio fields set first, which onCreate
     * does before calling it.
     */
    private void loadRatingData() {
        // The indeterminate dialog appears at once. Each ending callback dismisses it only while
        // it is still showing, so several callbacks arriving in turn do not dismiss it twice.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        final RatingRepository ratingRepository = new RatingRepository(this);
        ratingRepository.fetchRatingTags(new Callback() {
            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onError(String error) {
                // The error toast sits inside this check, so it is shown only if the dialog was
                // still open when the error arrived.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    showToast(error, Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onSuccess(Object responseData) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Log.d("passenger_rating","feedback onSuccess");
                // Replaces the empty map with the response, taken as the party-to-key map without
                // checking its type.
                ratingsByParty = (HashMap) responseData;
                try {
                    // Customer ratings are keyed from 5 (very bad) down to 1 (very good)
                    veryBadRadio.setText(ratingsByParty.get("customer").get(5).getString("name"));
                    badRadio.setText(ratingsByParty.get("customer").get(4).getString("name"));
                    okRadio.setText(ratingsByParty.get("customer").get(3).getString("name"));
                    goodRadio.setText(ratingsByParty.get("customer").get(2).getString("name"));
                    veryGoodRadio.setText(ratingsByParty.get("customer").get(1).getString("name"));

                    // Merchant labels are set only when any merchant entries came back, and then
                    // keys 2 (thumbs down) and 1 (thumbs up) must both exist. The customer labels
                    // are in the same try block, so a missing customer key also skips the merchant
                    // labels, leaving them as laid out.
                    if (ratingsByParty.get("merchant").size() > 0) {
                        thumbsDownRadio.setText(ratingsByParty.get("merchant").get(2).getString("name"));
                        thumbsUpRadio.setText(ratingsByParty.get("merchant").get(1).getString("name"));
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onSessionExpired() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On an expired session this disconnects MQTT and clears the cached session before
                // starting LaunchActivity. It then finishes, so the rating screen is not kept
                // behind it.
                MqttManager.disconnect(TripPassengerRatingActivity.this);
                SessionCache.clearAll(TripPassengerRatingActivity.this);
                startActivity(LaunchActivity.createIntent(TripPassengerRatingActivity.this));
                finish();
            }
        }, SessionCache.getSecurityToken(this),tripDetails.getServiceGroupCode());
    }

    /**
     * Replaces the merchant chips with one chip per tag object, showing its "tag" field. Clearing
     * selectedMerchantTags first means only tags of the currently checked thumbs choice can be
     * submitted.
     */
    private void showMerchantTags(final ArrayList<JSONObject> tags) {
        selectedMerchantTags.clear();
        try {
            // A tag object without "tag" throws into the catch, which ends the loop and keeps the
            // chips added so far.
            merchantTagsLayout.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < tags.size(); i++) {
                View child = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
                child.setClickable(false);
                final TextView label = (TextView) child.findViewById(R.id.tv_text);
                // The trailing space stays in the label and therefore in selectedMerchantTags.
                // submitRating appends the same space when it matches tags back to objects.
                label.setText(tags.get(i).getString("tag") + " ");
                label.setTextColor(getResources().getColor(R.color.black));
                label.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                label.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PRUI", "text clicked : " + label.getText());
                        // A tap toggles the chip. A text already in the list is removed and the
                        // chip returns to an outline with black text; otherwise the text is added
                        // and the chip is drawn filled with white text.
                        if (selectedMerchantTags.contains("" + label.getText())) {
                            selectedMerchantTags.remove("" + label.getText());
                            label.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                            label.setTextColor(Color.parseColor("#000000"));
                        } else {
                            selectedMerchantTags.add("" + label.getText());
                            label.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                            label.setTextColor(Color.parseColor("#ffffff"));
                        }
                        Log.d("RATEMERCHENT", "List Size : " + selectedMerchantTags.size());
                    }
                });
                merchantTagsLayout.addView(child);
            }
        } catch (Exception e) {

        }

    }

    /**
     * Uses the same chip and toggle logic as showMerchantTags, but for plain strings. It has no
     * try block of its own, so a failure reaches the catch in the calling radio listener.
     */
    private void showCustomerTags(List<String> tags) {
        selectedCustomerTags.clear();

        customerTagsLayout.removeAllViews();

        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < tags.size(); i++) {
            View child = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
            child.setClickable(false);
            final TextView label = (TextView) child.findViewById(R.id.tv_text);

            label.setText(tags.get(i) + " ");
            label.setTextColor(getResources().getColor(R.color.black));
            label.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("PRUI", "text clicked : " + label.getText());
                    if (selectedCustomerTags.contains("" + label.getText())) {
                        selectedCustomerTags.remove("" + label.getText());
                        label.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                        label.setTextColor(Color.parseColor("#000000"));
                    } else {
                        selectedCustomerTags.add("" + label.getText());
                        label.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                        label.setTextColor(Color.parseColor("#ffffff"));
                    }
                    Log.d("PRUI", "List Size : " + selectedCustomerTags.size());
                }
            });
            customerTagsLayout.addView(child);
        }

    }

    /**
     * Sends the customer grade and selected tag texts, plus the merchant grade and the matched
     * merchant tag objects, for the given trip id and parcel id string.
     */
    private void submitRating(int tripNo, String parcelId) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        final RatingRepository ratingRepository = new RatingRepository(this);
        JSONArray merchentTags = new JSONArray();
        try {

            if (selectedMerchantTags.size() > 0) {
                for (int u = 0; u < selectedMerchantTags.size(); u++) {
                    Log.i("RATEMERCHENT", "Selected " + selectedMerchantTags.get(u));
                }
            }

            // Turns the selected merchant texts back into full tag objects. It walks keys 1 to
            // size of the merchant map, so the keys must run from 1 without gaps. It adds each
            // object whose "tag" plus one space is selected; for example, with selection ["A "],
            // an object {"tag":"A"} under key 2 is added.
            if (selectedMerchantTags.size() > 0 && ratingsByParty.get("merchant").size() > 0) {
                for (int id = 1; id <= ratingsByParty.get("merchant").size(); id++) {
                    JSONArray selectedMerchant = ratingsByParty.get("merchant").get(id).getJSONArray("tags");
                    for (int i = 0; i < selectedMerchant.length(); i++) {
                        Log.i("RATEMERCHENT", "comp " + selectedMerchant.getJSONObject(i).getString("tag"));
                        Log.i("RATEMERCHENT", "chk " + selectedMerchantTags.contains("Friendly Staff "));

                        if (selectedMerchantTags.contains(selectedMerchant.getJSONObject(i).getString("tag") + " ")) {
                            Log.i("RATEMERCHENT", "" + selectedMerchant.getJSONObject(i).getString("tag"));
                            merchentTags.put(selectedMerchant.getJSONObject(i));
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.i("RATEMERCHENT", "" + e.toString());
        }
        // Customer tags go out as the displayed strings, still carrying their trailing space,
        // while merchant tags go out as whole JSON objects.
        ratingRepository.submitRating(new Callback<String>() {

            @Override
            public void onError(String error) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(error, Toast.LENGTH_LONG);
            }

            @Override
            public void onSessionExpired() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(TripPassengerRatingActivity.this);
                SessionCache.clearAll(TripPassengerRatingActivity.this);
                startActivity(LaunchActivity.createIntent(TripPassengerRatingActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String data) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                showToast(data, Toast.LENGTH_LONG);
                // After a successful submit, if TripRequestingActivity is not visible the app goes
                // to SplashActivity and this screen finishes. Otherwise the screen stays open and
                // shows a second toast.
                if (!TripRequestingActivity.isActivityVisible) {
                    startActivity(SplashActivity.createIntent(TripPassengerRatingActivity.this));
                    finish();
                } else {
                    showToast("Getting Hire", Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onFinish() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }, SessionCache.getSecurityToken(this), tripNo, selectedCustomerTags, customerRating, merchentTags, merchantRating, parcelId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_passenger_rating);
        ButterKnife.bind(this);

        // All setup, including loadRatingData, runs only inside this branch. tripDetails must come
        // back non-null, because the slider, the service group check and loadRatingData all
        // dereference it.
        Intent i = getIntent();
        if (i != null) {
            tripDetails = (TripDetailsSummaryResponse) i.getSerializableExtra("TRIP_REQ_DETAILS");
            // Updates the inherited tripInfo as soon as the screen opens, before any rating is
            // sent.
            tripInfo.setTripStatus("F");
            tripInfo.setTripStep(0);

            // Each completed slide sends one request and then resets the slider, so sliding again
            // sends another request.
            send_passenger_rating_btn.setOnSlideCompleteListener(new SlideToActView.OnSlideCompleteListener() {
                @Override
                public void onSlideComplete(SlideToActView view) {
                    // slider task
                    submitRating(tripDetails.getTripId(), "" + tripDetails.getParcelId());
                    send_passenger_rating_btn.resetSlider();
                }
            });

            Typeface font_med = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
            Typeface font_reg = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
            TextView resturantTitle = (TextView) findViewById(R.id.tv_passenger_title);
            resturantTitle.setTypeface(font_med);

            TextView ratingResturantTitle = (TextView) findViewById(R.id.tv_resturant_title);
            ratingResturantTitle.setTypeface(font_med);

            veryBadRadio = (RadioButton) findViewById(R.id.rd_btn_very_bad);
            veryBadRadio.setTypeface(font_med);


            badRadio = (RadioButton) findViewById(R.id.rd_btn_bad);
            badRadio.setTypeface(font_med);

            okRadio = (RadioButton) findViewById(R.id.rd_btn_ok);
            okRadio.setTypeface(font_med);

            goodRadio = (RadioButton) findViewById(R.id.rd_btn_good);
            goodRadio.setTypeface(font_med);

            veryGoodRadio = (RadioButton) findViewById(R.id.rd_btn_very_good);
            veryGoodRadio.setTypeface(font_med);

            thumbsUpRadio = (RadioButton) findViewById(R.id.rd_btn_thumbs_up);
            thumbsUpRadio.setTypeface(font_med);

            thumbsDownRadio = (RadioButton) findViewById(R.id.rd_btn_thumbs_down);
            thumbsDownRadio.setTypeface(font_med);

            // The two cards switch between the customer and merchant sections, keeping exactly one
            // of them visible.
            final LinearLayout normalRatingsLayout = (LinearLayout) findViewById(R.id.lay_hidden_normal_ratings);
            final LinearLayout restaurantRatingsLayout = (LinearLayout) findViewById(R.id.lay_hidden_resturant_ratings);

            CardView normalCardButton = (CardView) findViewById(R.id.card_normal_ratings);
            normalCardButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalRatingsLayout.setVisibility(View.VISIBLE);
                    restaurantRatingsLayout.setVisibility(View.GONE);
                }
            });

            CardView restaurantButton = (CardView) findViewById(R.id.card_resturant_ratings);
            restaurantButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    normalRatingsLayout.setVisibility(View.GONE);
                    restaurantRatingsLayout.setVisibility(View.VISIBLE);
                }
            });

            // Delivery-group trips open on the merchant section with its card shown. Other trips
            // show only the customer section and hide the merchant card, so merchantRating stays
            // -1 for them.
            if (tripDetails.getServiceGroup().equals(AppConstants.deliveryCategoryKey)) {
                normalRatingsLayout.setVisibility(View.GONE);
                restaurantRatingsLayout.setVisibility(View.VISIBLE);
                restaurantButton.setVisibility(View.VISIBLE);
            } else {
                normalRatingsLayout.setVisibility(View.VISIBLE);
                restaurantRatingsLayout.setVisibility(View.GONE);
                restaurantButton.setVisibility(View.GONE);

            }

            // Each customer radio sets a rating and reads the reversed key in
            // ratingsByParty.get("customer"), where rating = 6 - key. For example, very bad sets
            // rating 1 and reads key 5, and very good sets 5 and reads key 1. Tags are read as
            // plain strings.
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);

            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                    List<String> customerTagList = new ArrayList<>();

                    switch (i) {
                        case R.id.rd_btn_very_bad:
                            customerRating = 1;
                            try {
                                // The rating is set before this lookup, so it is kept even when
                                // the data has not loaded and get("customer") returns null.
                                JSONArray customerTags = ratingsByParty.get("customer").get(5).getJSONArray("tags");
                                if (customerTags != null) {
                                    for (int in = 0; in < customerTags.length(); in++) {
                                        customerTagList.add(customerTags.getString(in));
                                    }
                                    showCustomerTags(customerTagList);
                                }
                            } catch (Exception e) {

                            }

                            break;
                        case R.id.rd_btn_bad:
                            customerRating = 2;
                            try {
                                JSONArray customerTags = ratingsByParty.get("customer").get(4).getJSONArray("tags");
                                if (customerTags != null) {
                                    for (int in = 0; in < customerTags.length(); in++) {
                                        customerTagList.add(customerTags.getString(in));
                                    }
                                    showCustomerTags(customerTagList);
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_ok:
                            customerRating = 3;
                            try {
                                JSONArray customerTags = ratingsByParty.get("customer").get(3).getJSONArray("tags");
                                if (customerTags != null) {
                                    for (int in = 0; in < customerTags.length(); in++) {
                                        customerTagList.add(customerTags.getString(in));
                                    }
                                    showCustomerTags(customerTagList);
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_good:
                            customerRating = 4;
                            try {
                                JSONArray customerTags = ratingsByParty.get("customer").get(2).getJSONArray("tags");
                                if (customerTags != null) {
                                    for (int in = 0; in < customerTags.length(); in++) {
                                        customerTagList.add(customerTags.getString(in));
                                    }
                                    showCustomerTags(customerTagList);
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_very_good:
                            customerRating = 5;
                            try {

                                JSONArray customerTags = ratingsByParty.get("customer").get(1).getJSONArray("tags");
                                if (customerTags != null) {
                                    for (int in = 0; in < customerTags.length(); in++) {
                                        customerTagList.add(customerTags.getString(in));
                                    }
                                    showCustomerTags(customerTagList);
                                }
                            } catch (Exception e) {

                            }
                            break;
                    }
                }
            });

            // For merchant radios, thumbs down sets rating 1 and reads key 2, and thumbs up sets 2
            // and reads key 1. Tags are kept as JSON objects so that showMerchantTags can show
            // their "tag" field.
            RadioGroup radioGroup2 = (RadioGroup) findViewById(R.id.radio_group_resturant);

            radioGroup2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {

                    ArrayList<JSONObject> customerTagList = new ArrayList<>();

                    switch (i) {
                        case R.id.rd_btn_thumbs_down:
                            merchantRating = 1;
                            try {
                                JSONArray merchantTags = ratingsByParty.get("merchant").get(2).getJSONArray("tags");
                                if (merchantTags != null) {
                                    for (int in = 0; in < merchantTags.length(); in++) {
                                        customerTagList.add(merchantTags.getJSONObject(in));
                                    }
                                    showMerchantTags(customerTagList);
                                }
                            } catch (Exception e) {

                            }
                            break;
                        case R.id.rd_btn_thumbs_up:
                            merchantRating = 2;
                            try {
                                JSONArray merchantTags = ratingsByParty.get("merchant").get(1).getJSONArray("tags");
                                if (merchantTags != null) {
                                    for (int in = 0; in < merchantTags.length(); in++) {
                                        customerTagList.add(merchantTags.getJSONObject(in));
                                    }
                                    showMerchantTags(customerTagList);
                                }
                            } catch (Exception e) {

                            }
                            break;

                    }
                }
            });

            // These layouts are assigned at the end of onCreate. The radio listeners that use them
            // only fire on later taps, so the layouts are set by then.
            customerTagsLayout = (OverFlowLayout) findViewById(R.id.overflowlayout_trip_feedback);
            merchantTagsLayout = (OverFlowLayout) findViewById(R.id.overflowlayout_trip_feedback_resturant);
            loadRatingData();
        }
    }
}
