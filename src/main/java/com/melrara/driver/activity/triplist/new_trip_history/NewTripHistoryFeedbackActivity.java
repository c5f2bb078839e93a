/*
 * Lets a driver rate a finished trip, with a five-step rating and tags for the customer and, for
 * delivery trips, a thumbs up or down and tags for the merchant. onCreate reads the trip from the
 * intent, wires the views and calls loadRatings. loadRatings fills ratingsByParty from the server,
 * keyed by party and then by level, and relabels the radio buttons from it. Each radio choice sets
 * a rating and redraws that party's tags from the map, and tapping a tag adds it to or removes it
 * from a selection list. Save calls submitFeedback, which turns the chosen merchant tag texts back
 * into their JSON objects and sends everything. An ended session clears local state and opens the
 * launch screen, while a successful submit opens the splash screen.
 */
package com.melrara.driver.activity.triplist.new_trip_history;

import app.api.RatingRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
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
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;
import com.melrara.driver.utility.customViews.OverFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.prefs.SessionCache;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewTripHistoryFeedbackActivity extends AppCompatActivity {

    private OverFlowLayout tripFeedbackLayout;
    private OverFlowLayout restaurantFeedbackLayout;
    private TripHistoryItemNew trip;
    /**
     * Outer key is "customer" or "merchant"; inner key is a level whose JSONObject carries "name"
     * and "tags". Customer levels run opposite to customerRating: level 5 holds the very-bad entry
     * (rating 1) and level 1 the very-good entry (rating 5). The map stays empty until loadRatings
     * succeeds, so earlier radio choices hit a null lookup inside a caught block and show no tags.
     */
    private HashMap<String, HashMap<Integer, JSONObject>> ratingsByParty = new HashMap<>();
    /**
     * Holds each tag exactly as displayed, including the trailing space added in showCustomerTags,
     * and is sent in that form.
     */
    private ArrayList<String> selectedCustomerTags = new ArrayList<>();
    /**
     * Holds displayed merchant tag texts with their trailing space; submitFeedback appends a space
     * to each server tag so the two can be compared.
     */
    private ArrayList<String> selectedMerchantTags = new ArrayList<>();
//    Trip Rating/Merchent Rate
    private int customerRating = 0;
    /**
     * 0 while nothing is chosen, 2 for thumbs up, 1 for thumbs down. Thumbs up reads its tags from
     * merchant level 1 and thumbs down from level 2, so the level number is not the rating value.
     */
    private int merchantRating = 0;
    /**
     * Looked up in onCreate, then relabelled with server names in loadRatings' success callback.
     */
    RadioButton veryBadButton;
    RadioButton badButton;
    RadioButton okButton;
    RadioButton goodButton;
    RadioButton veryGoodButton;
    RadioButton thumbsUpButton;
    RadioButton thumbsDownButton;

    /**
     * createIntent writes the trip under this key and onCreate reads it back, so both must use the
     * same constant.
     */
    private static final String EXTRA_TRIP = "trip";

    /**
     * The trip travels as a Serializable extra, matching getSerializableExtra in onCreate.
     */
    public static Intent createIntent(Context context, TripHistoryItemNew trip) {
        Intent intent = new Intent(context, NewTripHistoryFeedbackActivity.class);
        intent.putExtra(EXTRA_TRIP, trip);
        return intent;
    }

    /**
     * Does not call super, so the system back action does nothing and only the go-back image
     * closes the screen.
     */
    @Override
    public void onBackPressed() {
        // call super not
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip_history_feedback);
        ImageView goBackBtn = findViewById(R.id.go_back_profile_main);
        goBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent tripIntent = getIntent();
        if (tripIntent != null) {
            // The trip read here supplies the service group, the trip id for saving and the
            // service type for loading tags.
            trip = (TripHistoryItemNew) tripIntent.getSerializableExtra(EXTRA_TRIP);
            AssetManager am = this.getAssets();
            // String.format with no arguments returns the path unchanged, so the asset path is
            // used as written.
            Typeface notosansmediam = Typeface.createFromAsset(am,
                    String.format(Locale.US, "fonts/NotoSansMedium.ttf"));

            Typeface notosansRegular = Typeface.createFromAsset(am,
                    String.format(Locale.US, "fonts/notosansregular.ttf"));
            TextView PageTitle = findViewById(R.id.page_title);
            PageTitle.setTypeface(notosansmediam);
            TextView tv_passenger_title = findViewById(R.id.tv_passenger_title);
            tv_passenger_title.setTypeface(notosansmediam);
            TextView tv_resturant_title = findViewById(R.id.tv_resturant_title);
            tv_resturant_title.setTypeface(notosansmediam);
            veryBadButton = findViewById(R.id.rd_btn_very_bad);
            veryBadButton.setTypeface(notosansmediam);
            badButton = findViewById(R.id.rd_btn_bad);
            badButton.setTypeface(notosansmediam);
            okButton = findViewById(R.id.rd_btn_ok);
            okButton.setTypeface(notosansmediam);
            goodButton = findViewById(R.id.rd_btn_good);
            goodButton.setTypeface(notosansmediam);
            veryGoodButton = findViewById(R.id.rd_btn_very_good);
            veryGoodButton.setTypeface(notosansmediam);
            thumbsUpButton = findViewById(R.id.rd_btn_thumbs_up);
            thumbsUpButton.setTypeface(notosansmediam);
            thumbsDownButton = findViewById(R.id.rd_btn_thumbs_down);
            thumbsDownButton.setTypeface(notosansmediam);

        }
        // The two hidden layouts act as exclusive panes; each card shows its own pane and hides
        // the other.
        final LinearLayout normalRatingsLayout = (LinearLayout) findViewById(R.id.lay_hidden_normal_ratings);
        final LinearLayout restaurantRatingsLayout = (LinearLayout) findViewById(R.id.lay_hidden_resturant_ratings);
        CardView cardNormalRatingSetter = (CardView)findViewById(R.id.card_normal_ratings);
        cardNormalRatingSetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalRatingsLayout.setVisibility(View.VISIBLE);
                restaurantRatingsLayout.setVisibility(View.GONE);
            }
        });
        CardView cardResturantRatingSetter = (CardView)findViewById(R.id.card_resturant_ratings);
        cardResturantRatingSetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                normalRatingsLayout.setVisibility(View.GONE);
                restaurantRatingsLayout.setVisibility(View.VISIBLE);
            }
        });

        // "delivery" opens on the restaurant pane and shows its card. Any other group shows the
        // customer pane and hides the restaurant card, so the merchant rating can't be reached. A
        // null group leaves the layout's own visibility settings.
        if (trip.getServiceGroup() != null) {
            if (trip.getServiceGroup().equals("delivery")) {
                normalRatingsLayout.setVisibility(View.GONE);
                restaurantRatingsLayout.setVisibility(View.VISIBLE);
                cardResturantRatingSetter.setVisibility(View.VISIBLE);
            } else{
                normalRatingsLayout.setVisibility(View.VISIBLE);
                restaurantRatingsLayout.setVisibility(View.GONE);
                cardResturantRatingSetter.setVisibility(View.GONE);
            }
        }

        MaterialButton btn_save_rating_n_feedback = findViewById(R.id.btn_save_rating_n_feedback);
        btn_save_rating_n_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submits with an empty free-text feedback, because this screen has no text field.
                int tripId = trip.getTripId();
                submitFeedback(tripId, "");
            }
        });



        // Rating N reads tags from customer level 6 - N; for example, the good button sets rating
        // 4 and reads level 2.
        RadioGroup rg = findViewById(R.id.radioGroup1);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                JSONArray availableTags;
                List<String> tags = new ArrayList<>();
                switch(checkedId){
                    case R.id.rd_btn_very_bad:
                        customerRating = 1;
                        // A missing party, a missing level or a missing "tags" key throws, and the
                        // catch drops it, so the rating is still set but the earlier tags stay on
                        // screen.
                        try {
                            availableTags = ratingsByParty.get("customer").get(5).getJSONArray("tags");
                            if(availableTags!=null){
                                for (int i = 0; i < availableTags.length(); i++) {
                                    tags.add(availableTags.getString(i));
                                }
                                showCustomerTags(tags);
                            }
                        }catch (Exception e){

                        }
                        break;
                    case R.id.rd_btn_bad:
                        customerRating = 2;
                        try {
                            availableTags = ratingsByParty.get("customer").get(4).getJSONArray("tags");
                            if(availableTags!=null){
                                for (int i = 0; i < availableTags.length(); i++) {
                                    tags.add(availableTags.getString(i));
                                }
                                showCustomerTags(tags);
                            }
                        }catch (Exception e){

                        }
                        break;
                    case R.id.rd_btn_ok:
                        customerRating = 3;
                        try {
                            availableTags = ratingsByParty.get("customer").get(3).getJSONArray("tags");
                            if(availableTags!=null){
                                for (int i = 0; i < availableTags.length(); i++) {
                                    tags.add(availableTags.getString(i));
                                }
                                showCustomerTags(tags);
                            }
                        }catch (Exception e){

                        }
                        break;
                    case R.id.rd_btn_good:
                        customerRating = 4;
                        try {
                            availableTags = ratingsByParty.get("customer").get(2).getJSONArray("tags");
                            if(availableTags!=null){
                                for (int i = 0; i < availableTags.length(); i++) {
                                    tags.add(availableTags.getString(i));
                                }
                                showCustomerTags(tags);
                            }
                        }catch (Exception e){

                        }
                        break;
                    case R.id.rd_btn_very_good:
                        customerRating = 5;
                        try {
                            availableTags = ratingsByParty.get("customer").get(1).getJSONArray("tags");
                            if(availableTags!=null){
                                for (int i = 0; i < availableTags.length(); i++) {
                                    tags.add(availableTags.getString(i));
                                }
                                showCustomerTags(tags);
                            }
                        }catch (Exception e){

                        }
                        break;
                }
            }
        });

        RadioGroup rg_resturant = findViewById(R.id.radio_group_resturant);
        // Merchant tags are JSON objects rather than strings; showMerchantTags reads their "tag"
        // field for display.
        rg_resturant.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                JSONArray availableTags;
                ArrayList<JSONObject> tags = new ArrayList<>();
                switch(checkedId){
                    case R.id.rd_btn_thumbs_up:
                        merchantRating = 2;
                        try {
                            // Thumbs up sets rating 2 but reads tags from merchant level 1, the
                            // entry whose name labels thumbsUpButton.
                            availableTags = ratingsByParty.get("merchant").get(1).getJSONArray("tags");
                            if(availableTags!=null){
                                for (int i = 0; i < availableTags.length(); i++) {
                                    tags.add(availableTags.getJSONObject(i));
                                }
                                showMerchantTags(tags);
                            }
                        }catch (Exception e){

                        }
                        break;
                    case R.id.rd_btn_thumbs_down:
                        merchantRating = 1;
                        try {
                            // Thumbs down sets rating 1 and reads level 2, the entry whose name
                            // labels thumbsDownButton.
                            availableTags = ratingsByParty.get("merchant").get(2).getJSONArray("tags");
                            if(availableTags!=null){
                                for (int i = 0; i < availableTags.length(); i++) {
                                    tags.add(availableTags.getJSONObject(i));
                                }
                                showMerchantTags(tags);
                            }
                        }catch (Exception e){

                        }
                        break;
                }
            }
        });

        // Assigned here, while the tag renderers run only after a radio choice, so they find these
        // layouts already set.
        tripFeedbackLayout = findViewById(R.id.overflowlayout_trip_feedback);
        restaurantFeedbackLayout = findViewById(R.id.overflowlayout_trip_feedback_resturant);
        // Runs last so every view the success callback relabels is already bound.
        loadRatings();
    }

    /**
     * Shows a non-cancelable progress dialog, then fetches the tag definitions for this trip's
     * service type using the stored security token. Each callback returns early once the activity
     * is destroyed, so no dialog or view work touches a dead activity.
     */
    private void loadRatings(){
        final ProgressDialog progressDialog = ProgressDialog.show (this, "" , "Loading..." , true);
        final RatingRepository ratingRepository = new RatingRepository(this);
        ratingRepository.fetchRatingTags(new Callback() {
            @Override
            public void onSessionEnded() {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // An ended session disconnects MQTT, clears the cached session and sends the user
                // to the launch screen. finish removes this screen from the back stack.
                MqttManager.disconnect(NewTripHistoryFeedbackActivity.this);
                SessionCache.clearAll(NewTripHistoryFeedbackActivity.this);
                startActivity(LaunchActivity.createIntent(NewTripHistoryFeedbackActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                // Shows the same dialog again; the other callbacks dismiss it only when it is
                // showing.
                progressDialog.show ();
            }

            @Override
            public void onFinish() {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onError(String message) {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                showMessage(message);
            }
            @Override
            public void onSuccess(Object o) {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                Log.d("passenger_rating","feedback onSuccess");
                // Unchecked cast: the success payload must be this nested map, or a
                // ClassCastException escapes here.
                ratingsByParty = (HashMap<String, HashMap<Integer, JSONObject>>)o;
                try {
                    // All labels share one try, so the first missing level or "name" stops the
                    // rest, and those buttons keep their layout text.
                    veryBadButton.setText(ratingsByParty.get("customer").get(5).getString("name"));
                    badButton.setText(ratingsByParty.get("customer").get(4).getString("name"));
                    okButton.setText(ratingsByParty.get("customer").get(3).getString("name"));
                    goodButton.setText(ratingsByParty.get("customer").get(2).getString("name"));
                    veryGoodButton.setText(ratingsByParty.get("customer").get(1).getString("name"));
                    // The merchant map may be empty for services without a merchant, and the
                    // buttons then keep their default text. A missing "merchant" key throws and is
                    // swallowed by the catch.
                    if(ratingsByParty.get("merchant").size()>0){
                        thumbsDownButton.setText(ratingsByParty.get("merchant").get(2).getString("name"));
                        thumbsUpButton.setText(ratingsByParty.get("merchant").get(1).getString("name"));
                    }
                }catch (Exception e){}


            }
        },SessionCache.getSecurityToken(this),trip.getServiceType());
    }

    /**
     * Clears the selection and the views on every merchant rating change, so switching between
     * thumbs up and down discards earlier picks. The whole loop shares one try, so a tag object
     * without "tag" stops the remaining tags from being drawn.
     */
    private void showMerchantTags(final ArrayList<JSONObject> tagsArray){
        selectedMerchantTags.clear();
        try {
            restaurantFeedbackLayout.removeAllViews();
            LayoutInflater inflater = getLayoutInflater();
            for (int i = 0; i < tagsArray.size(); i++) {
                View view = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
                view.setClickable(false);
                final TextView tagView = (TextView) view.findViewById(R.id.tv_text);
                // The trailing space becomes part of the stored selection text; submitFeedback
                // relies on it when matching.
                tagView.setText(tagsArray.get(i).getString("tag") + " ");
                tagView.setTextColor(getResources().getColor(R.color.black));
                tagView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                tagView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PRUI", "text clicked : " + tagView.getText());
                        // Prefixing "" turns the CharSequence into a String, so contains and
                        // remove compare by String.equals. Tapping "Fast " once adds it and fills
                        // the chip, and tapping it again removes it and restores the outlined
                        // look. Two tags with the same text toggle the same entry.
                        if (selectedMerchantTags.contains("" + tagView.getText())) {
                            selectedMerchantTags.remove("" + tagView.getText());
                            tagView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                            tagView.setTextColor(Color.parseColor("#000000"));
                        } else {
                            selectedMerchantTags.add("" + tagView.getText());
                            tagView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                            tagView.setTextColor(Color.parseColor("#ffffff"));
                        }
                        Log.d("RATEMERCHENT", "List Size : " + selectedMerchantTags.size());
                    }
                });
                restaurantFeedbackLayout.addView(view);
            }
        } catch (Exception e) {}
    }

    /**
     * Same toggle scheme as showMerchantTags, but with plain strings and no try of its own, so an
     * exception reaches the try in the radio listener.
     */
    private void showCustomerTags(List<String> tags){
        selectedCustomerTags.clear();
        tripFeedbackLayout.removeAllViews();
        LayoutInflater inflater = getLayoutInflater();
        for (int i = 0; i < tags.size(); i++) {
            View view = inflater.inflate(R.layout.passenger_rating_overflow_item, null);
            view.setClickable(false);
            final TextView tagView = (TextView) view.findViewById(R.id.tv_text);
            // The stored selection keeps this trailing space and is submitted with it.
            tagView.setText(tags.get(i) + " ");
            tagView.setTextColor(getResources().getColor(R.color.black));
            tagView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("PRUI", "text clicked : " + tagView.getText());
                    // Compares the String form of the text; duplicate tag texts share one list
                    // entry.
                    if (selectedCustomerTags.contains("" + tagView.getText())) {
                        selectedCustomerTags.remove("" + tagView.getText());
                        tagView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent));
                        tagView.setTextColor(Color.parseColor("#000000"));
                    } else {
                        selectedCustomerTags.add("" + tagView.getText());
                        tagView.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.textview_border_accent_filled));
                        tagView.setTextColor(Color.parseColor("#ffffff"));
                    }
                    Log.d("PRUI", "List Size : " + selectedCustomerTags.size());
                }
            });
            tripFeedbackLayout.addView(view);
        }
    }

    /**
     * Scans merchant levels 1 to size() and keeps each tag object whose "tag" text plus a space is
     * in the selection. For example, the selection "Friendly Staff " matches the object whose tag
     * is "Friendly Staff". A tag text found under both levels is added once per level.
     */
    private void submitFeedback(int tripId, String customerFeedback){
        final ProgressDialog progressDialog = ProgressDialog.show (this, "" , "Loading..." , true);
        final RatingRepository ratingRepository = new RatingRepository(this);
        JSONArray merchentselectedTags =new JSONArray();
        try {
            // Only logs the chosen merchant tags.
            if (selectedMerchantTags.size() > 0) {
                for (int i = 0; i < selectedMerchantTags.size(); i++) {
                    Log.i("RATEMERCHENT", "Selected " + selectedMerchantTags.get(i));
                }
            }
            // Lookups assume levels are numbered contiguously from 1. A missing level or a null
            // merchant map throws into the catch, which keeps the matches made so far and lets the
            // submit go ahead.
            if (selectedMerchantTags.size() > 0 && ratingsByParty.get("merchant").size() > 0) {
                for (int j = 1; j <= ratingsByParty.get("merchant").size(); j++) {
                    JSONArray merchantTagsFull = ratingsByParty.get("merchant").get(j).getJSONArray("tags");
                    for (int i = 0; i < merchantTagsFull.length(); i++) {
                        Log.i("RATEMERCHENT", "comp " + merchantTagsFull.getJSONObject(i).getString("tag"));
                        // Only logs a check against a fixed text; it does not affect the result.
                        Log.i("RATEMERCHENT", "chk " + selectedMerchantTags.contains("Friendly Staff "));
                        if (selectedMerchantTags.contains(merchantTagsFull.getJSONObject(i).getString("tag") + " ")) {
                            Log.i("RATEMERCHENT", "" + merchantTagsFull.getJSONObject(i).getString("tag"));
                            merchentselectedTags.put(merchantTagsFull.getJSONObject(i));
                        }
                    }
                }
            }
        }catch (Exception e){
            Log.i("RATEMERCHENT",""+e.toString());
        }
        // Sends customer tags as displayed strings, the customer rating, matched merchant tag
        // objects, the merchant rating and the feedback text. Ratings left at 0 are sent as 0,
        // since nothing here requires a choice.
        ratingRepository.submitRating(new Callback<String>() {
            @Override
            public void onSessionEnded() {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Same session-end handling as loadRatings: disconnect MQTT, clear the session,
                // open the launch screen and finish.
                MqttManager.disconnect(NewTripHistoryFeedbackActivity.this);
                SessionCache.clearAll(NewTripHistoryFeedbackActivity.this);
                startActivity(LaunchActivity.createIntent(NewTripHistoryFeedbackActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                // Re-shows the dialog; the later callbacks dismiss it only when it is showing.
                progressDialog.show ();
            }

            @Override
            public void onSuccess(String msg) {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // On success, shows the server message, opens the splash screen and closes this
                // screen.
                showMessage(msg);
                startActivity(SplashActivity.createIntent(NewTripHistoryFeedbackActivity.this));
                finish();
            }
            @Override
            public void onFinish() {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
            @Override
            public void onError(String msg) {
                if(isDestroyed()){
                    return;
                }
                if(progressDialog!=null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // On failure the screen stays open with the selections kept, so the user can
                // retry.
                showMessage(msg);
            }
        },SessionCache.getSecurityToken(this),tripId,selectedCustomerTags,customerRating,merchentselectedTags,merchantRating,customerFeedback);
    }


    /**
     * Short toast used for server success and error messages.
     */
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
