/*
 * Lets a driver rate a trip's passenger on a five-step scale and, for delivery trips, the merchant
 * with thumbs up or down, each with optional tags. onCreate reads the trip from the launching
 * intent, binds the radio buttons and tag areas, then calls loadFeedback, which fetches the rating
 * labels and tag lists into feedbackData. Choosing a rating records its score and redraws that
 * section's tags through showCustomerTags or showMerchantTags, which reset the selection. The save
 * button hands the scores and selected tags to submitFeedback, which sends them and on success
 * returns to the splash screen.
 */
package com.melrara.driver.activity.new_finance_summary;

import app.api.RatingRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.callback.Callback;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;
import com.melrara.driver.utility.customViews.OverFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.prefs.SessionCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class FinanceTripHistoryFeedbackActivity extends AppCompatActivity {

    /**
     * Passenger rating choices. Their labels come from feedbackData's customer entries, where key
     * 1 is very good and key 5 is very bad, so each key runs in reverse of the score it sets.
     */
    RadioButton ratingVeryBad;
    RadioButton ratingBad;
    RadioButton ratingOk;
    RadioButton ratingGood;
    RadioButton ratingVeryGood;

    /**
     * Merchant rating choices. Merchant key 1 labels thumbs up (score 2) and key 2 labels thumbs
     * down (score 1).
     */
    RadioButton merchantThumbsUp;
    RadioButton merchantThumbsDown;

    /**
     * Trip passed in through newIntent. It supplies the service type for loading tags, the
     * delivery flag that decides which sections show, and the trip id sent on save.
     */
    private FinanceTripHistoryDetailResponse tripResponse;

    /**
     * Rating data from fetchRatingTags, keyed by "customer" and "merchant". Each inner map goes
     * from a numeric key to an object with a "name" label and a "tags" array. Customer tags are
     * plain strings and merchant tags are objects with a "tag" field. The map stays empty until
     * the fetch succeeds, so a rating chosen before then shows no tags.
     */
    private HashMap<String, HashMap<Integer, JSONObject>> feedbackData = new HashMap<>();

    private OverFlowLayout passengerTagsLayout;
    private OverFlowLayout merchantTagsLayout;

    /**
     * Labels of the tags the user has toggled on, stored exactly as displayed, including the
     * trailing space the tag views add. Each list is emptied whenever its section's rating
     * changes.
     */
    private ArrayList<String> selectedCustomerTags = new ArrayList<>();
    private ArrayList<String> selectedMerchantTags = new ArrayList<>();

    /**
     * Scores sent on save. 0 means no rating has been chosen yet; passenger scores run 1 to 5 and
     * merchant scores 1 to 2.
     */
    private int customerRating = 0;
    private int merchantRating = 0;

    /**
     * Builds the launch intent. The "trip" key must match the one onCreate reads back with
     * getSerializableExtra.
     */
    public static Intent newIntent(Context context, FinanceTripHistoryDetailResponse tripResponse) {
        Intent intent = new Intent(context, FinanceTripHistoryFeedbackActivity.class);
        intent.putExtra("trip", tripResponse);
        return intent;
    }

    /**
     * Shows a progress dialog and asks RatingRepository for the rating labels and tags of this
     * trip's service type, authorised by the stored security token. Each callback first checks
     * isDestroyed because the reply can arrive after the screen has closed. It dismisses the
     * dialog only if the dialog is still showing.
     */
    private void loadFeedback() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        final FinanceTripHistoryFeedbackActivity _this = this;
        RatingRepository repository = new RatingRepository(this);
        repository.fetchRatingTags(new Callback() {

            @Override
            public void onSessionExpired() {
                if (_this.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An expired session logs the driver out. The MQTT connection is dropped and the
                // cached session cleared before the launch screen opens, and finish takes this
                // screen off the back stack.
                MqttManager.disconnect(_this);
                SessionCache.clearAll(_this);
                _this.startActivity(LaunchActivity.createIntent(_this));
                _this.finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(Object data) {

                if (_this.isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Log.d("passenger_rating", "feedback onSuccess");

                // Replaces the empty map. Later rating selections and submitFeedback read their
                // tags from here.
                feedbackData = (HashMap<String, HashMap<Integer, JSONObject>>) data;

                try {

                    // Labels run in reverse of the score: customer key 5 names the very bad button
                    // and key 1 names the very good one. A missing key or name throws and ends
                    // labelling at that point, so the remaining buttons keep their layout text.
                    ratingVeryBad.setText(feedbackData.get("customer").get(5).getString("name"));
                    ratingBad.setText(feedbackData.get("customer").get(4).getString("name"));
                    ratingOk.setText(feedbackData.get("customer").get(3).getString("name"));
                    ratingGood.setText(feedbackData.get("customer").get(2).getString("name"));
                    ratingVeryGood.setText(feedbackData.get("customer").get(1).getString("name"));

                    // Merchant labels are set only when merchant entries exist. With none, the
                    // thumbs buttons keep their layout text.
                    if (feedbackData.get("merchant").size() > 0) {
                        merchantThumbsDown.setText(feedbackData.get("merchant").get(2).getString("name"));
                        merchantThumbsUp.setText(feedbackData.get("merchant").get(1).getString("name"));
                    }

                } catch (Exception ex) {

                }


            }

            @Override
            public void onError(String error) {

                if (_this.isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The repository's error text is shown unchanged.
                _this.showToast(error);

            }

            @Override
            public void onFinish() {

                if (_this.isDestroyed()) {
                    return;
                }

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }

        }, SessionCache.getSecurityToken(this), this.tripResponse.getServiceType());

    }

    /**
     * Rebuilds the merchant tag area from the tag objects of the chosen thumbs rating, one
     * toggleable label per object, showing its "tag" field plus a trailing space. Clearing
     * selectedMerchantTags first means switching between thumbs up and thumbs down drops tags
     * picked under the other choice. A JSON or view error stops the rebuild silently and keeps the
     * views added so far.
     */
    private void showMerchantTags(ArrayList<JSONObject> merchantTags) {

        selectedMerchantTags.clear();

        try{
            merchantTagsLayout.removeAllViews();
            final LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < merchantTags.size(); i++) {
                // Each item is inflated without a parent and added to the layout below. Only its
                // inner text view reacts to taps.
                View view = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
                view.setClickable(false);
                final TextView textView = (TextView) view.findViewById(R.id.tv_text);

                textView.setText(merchantTags.get(i).getString("tag") + " ");
                textView.setTextColor(getResources().getColor(R.color.black));
                textView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PRUI", "text clicked : " + textView.getText());

                        // A tap toggles the label. A selected label is removed and drawn as an
                        // outline with black text; an unselected one is added and drawn filled
                        // with white text. Matching uses the displayed text, so two tags with the
                        // same text share one selection.
                        if (selectedMerchantTags.contains(textView.getText() + "")) {
                            selectedMerchantTags.remove(textView.getText() + "");

                            textView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                            textView.setTextColor(Color.parseColor("#000000"));
                        } else {
                            selectedMerchantTags.add(textView.getText() + "");
                            textView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                            textView.setTextColor(Color.parseColor("#ffffff"));
                        }

                        Log.d("RATEMERCHENT", "List Size : " + selectedMerchantTags.size());
                    }
                });

                merchantTagsLayout.addView(view);
            }
        }catch (Exception ex){

        }
    }

    /**
     * Does the same rebuild as showMerchantTags, but for passenger tags, which arrive as plain
     * strings. The selection keeps the trailing space and is submitted in that form.
     */
    private void showCustomerTags(List<String> tags) {

        selectedCustomerTags.clear();

        passengerTagsLayout.removeAllViews();

        final LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < tags.size(); i++) {

            View view = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
            view.setClickable(false);

            final TextView textView = (TextView) view.findViewById(R.id.tv_text);

            textView.setText(tags.get(i) + " ");
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("PRUI", "text clicked : " + textView.getText());

                    if (selectedCustomerTags.contains(textView.getText() + "")) {
                        selectedCustomerTags.remove(textView.getText() + "");

                        textView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                        textView.setTextColor(Color.parseColor("#000000"));
                    } else {
                        selectedCustomerTags.add(textView.getText() + "");
                        textView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                        textView.setTextColor(Color.parseColor("#ffffff"));
                    }

                    Log.d("PRUI", "List Size : " + selectedCustomerTags.size());
                }
            });

            passengerTagsLayout.addView(view);

        }
    }

    /**
     * Collects the merchant tag objects that match the selected labels, then submits in one
     * request the trip id, the passenger tags and score, the merchant tags and score, and the
     * private feedback text. Matching walks merchant keys 1 through the map's size, so those keys
     * are expected to run consecutively from 1. Example: with "Fast " selected and key 1 holding a
     * tag object whose tag is "Fast", that object is added. If matching throws, the error is
     * logged and the request still goes out with the tags collected so far.
     */
    private void submitFeedback(int tripId, String privateFeeedback) {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        final FinanceTripHistoryFeedbackActivity _this = this;

        JSONArray merchantTagsJsonArray = new JSONArray();

        try{

            if(selectedMerchantTags.size()>0){
                for(int x=0;x<selectedMerchantTags.size();x++){
                    Log.i("RATEMERCHENT","Selected "+selectedMerchantTags.get(x));
                }
            }

            // Skipped when nothing is selected or the merchant map is empty, which leaves the
            // array empty.
            if (selectedMerchantTags.size()>0 && feedbackData.get("merchant").size() > 0) {

                for(int i =1;i<=feedbackData.get("merchant").size();i++){

                    JSONArray merchantTagJsonArray = feedbackData.get("merchant").get(i).getJSONArray("tags");
                    for (int j = 0; j < merchantTagJsonArray.length(); j++) {
                        Log.i("RATEMERCHENT","comp "+merchantTagJsonArray.getJSONObject(j).getString("tag"));
                        Log.i("RATEMERCHENT","chk "+selectedMerchantTags.contains("Friendly Staff "));

                        // Tag labels are shown with a trailing space, so the selection is matched with one
                        if (selectedMerchantTags.contains(merchantTagJsonArray.getJSONObject(j).getString("tag") + " ")) {
                            Log.i("RATEMERCHENT",""+merchantTagJsonArray.getJSONObject(j).getString("tag"));
                            merchantTagsJsonArray.put(merchantTagJsonArray.getJSONObject(j));
                        }
                    }

                }
            }

        }catch (Exception ex){
            Log.i("RATEMERCHENT",""+ex.toString());
        }

        RatingRepository repository = new RatingRepository(this);
        repository.submitRating(new Callback<String>() {

            @Override
            public void onSessionExpired() {
                if (_this.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MqttManager.disconnect(_this);
                SessionCache.clearAll(_this);
                _this.startActivity(LaunchActivity.createIntent(_this));
                _this.finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(String s) {
                if (_this.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                _this.showToast(s);
                _this.startActivity(SplashActivity.createIntent(_this));
                _this.finish();

            }

            @Override
            public void onFinish() {
                if (_this.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (_this.isDestroyed()) {
                    return;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                _this.showToast(error);
            }


        }, SessionCache.getSecurityToken(this), tripId, selectedCustomerTags, customerRating, merchantTagsJsonArray, merchantRating, privateFeeedback);
    }

    /**
     * Short toast used by the repository callbacks for server messages and errors.
     */
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The back icon wired in onCreate still closes the screen through finish.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled on this screen
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_trip_history_feedback);

        ImageView btnBack = findViewById(R.id.go_back_profile_main);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Views are bound only when an intent is present. The trip read here also drives the
        // delivery check, the save button's trip id and loadFeedback below.
        Intent intent = getIntent();

        if (intent != null) {
            tripResponse = (FinanceTripHistoryDetailResponse) intent.getSerializableExtra("trip");

            // The page title, both section titles and every rating button use the medium typeface
            // loaded from assets.
            Typeface pageTitleTypeFace = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
            Typeface headingTypeFace = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");

            ((TextView) findViewById(R.id.page_title)).setTypeface(pageTitleTypeFace);

            ((TextView) findViewById(R.id.tv_passenger_title)).setTypeface(pageTitleTypeFace);
            ((TextView) findViewById(R.id.tv_resturant_title)).setTypeface(pageTitleTypeFace);

            ratingVeryBad = (RadioButton) findViewById(R.id.rd_btn_very_bad);
            ratingVeryBad.setTypeface(pageTitleTypeFace);

            ratingBad = (RadioButton) findViewById(R.id.rd_btn_bad);
            ratingBad.setTypeface(pageTitleTypeFace);

            ratingOk = (RadioButton) findViewById(R.id.rd_btn_ok);
            ratingOk.setTypeface(pageTitleTypeFace);

            ratingGood = (RadioButton) findViewById(R.id.rd_btn_good);
            ratingGood.setTypeface(pageTitleTypeFace);

            ratingVeryGood = (RadioButton) findViewById(R.id.rd_btn_very_good);
            ratingVeryGood.setTypeface(pageTitleTypeFace);

            merchantThumbsUp = (RadioButton) findViewById(R.id.rd_btn_thumbs_up);
            merchantThumbsUp.setTypeface(pageTitleTypeFace);

            merchantThumbsDown = (RadioButton) findViewById(R.id.rd_btn_thumbs_down);
            merchantThumbsDown.setTypeface(pageTitleTypeFace);

        }

        final LinearLayout hiddenNormalRatings = (LinearLayout) findViewById(R.id.lay_hidden_normal_ratings);
        final LinearLayout hiddenRestaurantRatings = (LinearLayout) findViewById(R.id.lay_hidden_resturant_ratings);

        // The two cards act as tabs: tapping one shows its rating section and hides the other.
        CardView normalRatingsCard = (CardView) findViewById(R.id.card_normal_ratings);
        normalRatingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenNormalRatings.setVisibility(View.VISIBLE);
                hiddenRestaurantRatings.setVisibility(View.GONE);
            }
        });

        CardView restaurantRatingsCard = (CardView) findViewById(R.id.card_resturant_ratings);
        restaurantRatingsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hiddenNormalRatings.setVisibility(View.GONE);
                hiddenRestaurantRatings.setVisibility(View.VISIBLE);
            }
        });
        // Delivery trips open on the merchant section with its card visible. Other trips hide the
        // merchant card, so only the passenger rating can be reached.
        if (tripResponse.isDelivery()) {
            hiddenNormalRatings.setVisibility(View.GONE);
            hiddenRestaurantRatings.setVisibility(View.VISIBLE);
            restaurantRatingsCard.setVisibility(View.VISIBLE);
        } else {
            hiddenNormalRatings.setVisibility(View.VISIBLE);
            hiddenRestaurantRatings.setVisibility(View.GONE);
            restaurantRatingsCard.setVisibility(View.GONE);
        }

        final MaterialButton saveRatingBtn = (MaterialButton) findViewById(R.id.btn_save_rating_n_feedback);
        saveRatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen collects no private feedback, so an empty string is sent.
                int tripId = tripResponse.getTripId();
                String privateFeedback = "";
                submitFeedback(tripId, privateFeedback);
            }
        });

        // radio button changing
        RadioGroup rdGroup = (RadioGroup) findViewById(R.id.radioGroup1);
        // Maps each passenger button to its score and to the customer entry that holds its tags,
        // where the key is 6 minus the score. For example, choosing good sets score 4 and lists
        // the tags from key 2. If the entry is missing, the exception is ignored: the new score
        // still stands and the previous tags stay on screen.
        rdGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                ArrayList<String> tagNames = new ArrayList<String>();
                JSONArray tags;
                switch (id) {
                    case R.id.rd_btn_bad:
                        customerRating = 2;

                        try {
                            tags = feedbackData.get("customer").get(4).getJSONArray("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.length(); i++) {
                                    tagNames.add(tags.getString(i));
                                }
                            }
                            showCustomerTags(tagNames);
                        } catch (Exception ex) {

                        }
                        break;
                    case R.id.rd_btn_good:
                        customerRating = 4;
                        try {
                            tags = feedbackData.get("customer").get(2).getJSONArray("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.length(); i++) {
                                    tagNames.add(tags.getString(i));
                                }
                            }
                            showCustomerTags(tagNames);
                        } catch (Exception ex) {

                        }
                        break;
                    case R.id.rd_btn_ok:
                        customerRating = 3;
                        try {
                            tags = feedbackData.get("customer").get(3).getJSONArray("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.length(); i++) {
                                    tagNames.add(tags.getString(i));
                                }
                            }
                            showCustomerTags(tagNames);
                        } catch (Exception ex) {

                        }
                        break;
                    case R.id.rd_btn_very_bad:
                        customerRating = 1;
                        try {
                            tags = feedbackData.get("customer").get(5).getJSONArray("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.length(); i++) {
                                    tagNames.add(tags.getString(i));
                                }
                            }
                            showCustomerTags(tagNames);
                        } catch (Exception ex) {

                        }
                        break;
                    case R.id.rd_btn_very_good:
                        customerRating = 5;
                        try {
                            tags = feedbackData.get("customer").get(1).getJSONArray("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.length(); i++) {
                                    tagNames.add(tags.getString(i));
                                }
                            }
                            showCustomerTags(tagNames);
                        } catch (Exception ex) {

                        }
                        break;
                    default:
                        break;
                }
            }
        });

        RadioGroup merchantRdGroup = (RadioGroup) findViewById(R.id.radio_group_resturant);
        // Thumbs up sets score 2 and reads merchant key 1; thumbs down sets score 1 and reads key
        // 2. The tag objects are passed whole, so submitFeedback can send back the objects it
        // matches.
        merchantRdGroup.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                ArrayList<JSONObject> tagNames = new ArrayList<JSONObject>();
                JSONArray tags;
                switch (id) {
                    case R.id.rd_btn_thumbs_up:
                        merchantRating = 2;
                        try {
                            tags = feedbackData.get("merchant").get(1).getJSONArray("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.length(); i++) {
                                    tagNames.add(tags.getJSONObject(i));
                                }
                            }
                            showMerchantTags(tagNames);
                        } catch (Exception ex) {

                        }
                        break;
                    case R.id.rd_btn_thumbs_down:
                        merchantRating = 1;
                        try {
                            tags = feedbackData.get("merchant").get(2).getJSONArray("tags");
                            if (tags != null) {
                                for (int i = 0; i < tags.length(); i++) {
                                    tagNames.add(tags.getJSONObject(i));
                                }
                            }
                            showMerchantTags(tagNames);
                        } catch (Exception ex) {

                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Bound after the listeners are set but before loadFeedback. The listeners use these
        // layouts only once the user picks a rating.
        passengerTagsLayout = (OverFlowLayout) findViewById(R.id.overflowlayout_trip_feedback);
        merchantTagsLayout = (OverFlowLayout) findViewById(R.id.overflowlayout_trip_feedback_resturant);

        // Called last, after every view field is bound, because onSuccess writes labels straight
        // onto the rating buttons.
        loadFeedback();

    }
}
