/*
 * Shows the full details of one past trip passed in the launching intent. These cover an optional
 * route drawn on a Google map from an encoded polyline, the pickup followed by the drop stops in a
 * collapsible list, duration, distance, date, payment, the fare breakdown, tip, boost and surge
 * extras, and passenger and merchant ratings. onCreate reads the trip and fills the views in one
 * pass, while drawRoute fetches the map asynchronously and draws the route only after the map has
 * finished loading. Road-pickup trips get a different service label and have all rating and
 * support sections hidden. Buttons open the fare transactions, help center and feedback screens,
 * passing the trip to the screens that need it.
 */
package com.melrara.driver.activity.triplist.new_trip_history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.button.MaterialButton;
import com.google.maps.android.PolyUtil;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.myfinance.AllTransactionsForTripActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.newTripHistory.Drop_History;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import adapters.StopAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NewTripHistoryDetailActivity extends AppCompatActivity {

    /**
     * Deserialized from the "trip" extra in onCreate; every display step and button handler reads
     * it afterwards.
     */
    private TripHistoryItemNew trip;
    private RecyclerView dropsRecyclerView;

    /**
     * Cached once onMapReady delivers it; drawRoute requests a map only while this is null.
     */
    private GoogleMap map;

    /**
     * Left empty, so the system back press does not close this screen; the go-back image and the
     * report-issue button are the ways out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Passes the trip's encoded route string to drawRoute; onCreate calls this only when that
     * string is non-empty.
     */
    private void loadMapThumbnail() {

        String mapThumbnail = trip.getMapThumbnail();
        drawRoute(mapThumbnail);

    }


    /**
     * The "trip" key must match the one read in onCreate; the trip travels as a Serializable
     * extra.
     */
    public static Intent createIntent(Context context, TripHistoryItemNew trip) {
        Intent intent = new Intent(context, NewTripHistoryDetailActivity.class);
        intent.putExtra("trip", trip);
        return intent;
    }

    /**
     * Acts only while no map is cached: it asks the map fragment for its map asynchronously, and
     * drawing happens inside the callbacks. A later call with a cached map draws nothing.
     */
    private void drawRoute(final String mapThumbnail) {

        if (map == null) {
            ((SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.trip_history_new_map_fragment))
                    .getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {

                            NewTripHistoryDetailActivity.this.map = googleMap;


                            // Map type 1 is the normal road map, GoogleMap.MAP_TYPE_NORMAL.
                            NewTripHistoryDetailActivity.this.map.setMapType(1);

                            NewTripHistoryDetailActivity.this.map.setMapType(1);

                            // Enabling the location layer throws SecurityException when location
                            // permission is missing; catching it lets the route still be drawn
                            // without the location dot.
                            try {
                                NewTripHistoryDetailActivity.this.map.setMyLocationEnabled(true);
                            } catch (SecurityException ex) {

                            }

                            NewTripHistoryDetailActivity.this.map.getUiSettings().setZoomControlsEnabled(false);
                            NewTripHistoryDetailActivity.this.map.getUiSettings().setMyLocationButtonEnabled(false);

                            NewTripHistoryDetailActivity.this.map.getUiSettings().setCompassEnabled(true);

                            NewTripHistoryDetailActivity.this.map.getUiSettings().setRotateGesturesEnabled(true);

                            NewTripHistoryDetailActivity.this.map.getUiSettings().setZoomGesturesEnabled(true);

                            // Drawing waits for onMapLoaded because newLatLngBounds with padding
                            // needs the map view to be laid out and have a size.
                            NewTripHistoryDetailActivity.this.map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                                @Override
                                public void onMapLoaded() {

                                    Log.i("POLYHERE", "" + mapThumbnail);
                                    // PolyUtil.decode turns a string in the Google
                                    // encoded-polyline format into points; with no points, nothing
                                    // is drawn and the camera does not move.
                                    List<LatLng> _latLngs = PolyUtil.decode(mapThumbnail);

                                    if (_latLngs != null && _latLngs.size() > 0) {

                                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                        PolylineOptions polyline = new PolylineOptions().width(5).color(Color.BLUE).geodesic(true);

                                        // Each point both widens the bounds and joins the 5-pixel
                                        // blue geodesic line, so the camera fit matches the drawn
                                        // route.
                                        for (int i = 0; i < _latLngs.size(); i++) {

                                            builder.include(_latLngs.get(i));

                                            polyline.add(_latLngs.get(i));

                                        }

                                        NewTripHistoryDetailActivity.this.map.addPolyline(polyline);

                                        // The 100-pixel padding keeps the route's ends away from
                                        // the map edges.
                                        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);

                                        NewTripHistoryDetailActivity.this.map.moveCamera(cu);
                                    }

                                }
                            });


                            if (NewTripHistoryDetailActivity.this.map == null) {
                                Toast.makeText(getApplicationContext(),
                                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    });
        }
    }

    /**
     * Builds a relative label for a millisecond timestamp by comparing calendar year and
     * day-of-year with now and with a copy moved back one day. For example, a trip at 15:05 today
     * reads "Today 3:05" plus the AM/PM marker, and the same time a day earlier reads "Yesterday
     * 3:05" plus the marker. Older trips get a month-day label, with the year in front when it
     * differs from the current one.
     */
    public String formatTripDate(Context context, long tripTime) {

        Calendar tripDateTime = Calendar.getInstance();
        tripDateTime.setTimeInMillis(tripTime);

        Calendar now = Calendar.getInstance();

        Calendar yesterday = (Calendar) now.clone();
        // Comparing against the copy's own year keeps the check correct across a year boundary: on
        // the first day of a year, a trip on the previous day still reads as Yesterday.
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        if (now.get(Calendar.YEAR) == tripDateTime.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == tripDateTime.get(Calendar.DAY_OF_YEAR)) {
            String date = "Today " + DateFormat.format("h:mm aaa", tripDateTime);
            return date;
        } else if (yesterday.get(Calendar.YEAR) == tripDateTime.get(Calendar.YEAR)
                && yesterday.get(Calendar.DAY_OF_YEAR) == tripDateTime.get(Calendar.DAY_OF_YEAR)) {
            String date = "Yesterday " + DateFormat.format("h:mm aaa", tripDateTime);
            return date;
        } else if (now.get(Calendar.YEAR) == tripDateTime.get(Calendar.YEAR)) {
            String date = DateFormat.format("MMM-dd, hh:mm aaa",
                    tripDateTime).toString();
            return date;
        } else {
            String date = DateFormat.format("yyyy-MMM-dd, hh:mm aaa",
                    tripDateTime).toString();
            return date;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_trip_history_detail);

        dropsRecyclerView = findViewById(R.id.recycler_drops);
        dropsRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        // A tap on the arrow toggles the stop list. A hidden list is shown and the arrow turns 180
        // degrees, and a shown list is hidden and the arrow resets. isShown is also false when an
        // ancestor is hidden, in which case a tap makes the list visible.
        final ImageView dropListToggle = findViewById(R.id.btn_drop_list_show_hide);
        dropListToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dropsRecyclerView.isShown()) {
                    dropListToggle.setRotation(0);
                    dropsRecyclerView.setVisibility(View.GONE);
                } else {
                    dropListToggle.setRotation(180);
                    dropsRecyclerView.setVisibility(View.VISIBLE);
                }
            }
        });


        Typeface regularFont = Typeface.createFromAsset(getAssets(), "fonts/notosansregular.ttf");
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        ImageView goBack = findViewById(R.id.go_back_to_main);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewTripHistoryDetailActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            // Reads the key written by createIntent; everything below depends on this trip being
            // present.
            trip = (TripHistoryItemNew) intent.getSerializableExtra("trip");

            FrameLayout mapFrame = findViewById(R.id.frame_map);

            // An empty encoded route hides the map frame, so no map is ever requested.
            if (trip.getMapThumbnail().equals("")) {
                mapFrame.setVisibility(View.GONE);
            } else {
                mapFrame.setVisibility(View.VISIBLE);
                loadMapThumbnail();
            }

            // The first pickup entry is copied into a Drop_History so pickup and drops share one
            // list type and the adapter shows the pickup first. The pickup list must have at least
            // one entry, because index 0 is read here and again for the date.
            Drop_History pickUp = new Drop_History();
            pickUp.setAddress(trip.getPickup().get(0).getAddress());
            pickUp.setTime(trip.getPickup().get(0).getTime());

            ArrayList<Drop_History> items = new ArrayList<>();
            items.add(pickUp);

            // Drops are optional: null or empty leaves a one-row list holding only the pickup.
            if (trip.getDrop() != null && trip.getDrop().size() > 0) {
                items.addAll(trip.getDrop());
            }

            StopAdapter adapter = new StopAdapter(items,
                    R.layout.new_trip_history_v2_multidrop_list_item, getApplicationContext());

            dropsRecyclerView.setAdapter(adapter);


            MaterialButton moreFareDetails = findViewById(R.id.btn_more_fare_details);
            moreFareDetails.setTypeface(mediumFont);
            moreFareDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the trip's transaction list without finishing this screen.
                    NewTripHistoryDetailActivity.this.startActivity(AllTransactionsForTripActivity
                            .createIntent(NewTripHistoryDetailActivity.this, trip));

                }
            });

            MaterialButton reportAnIssue = findViewById(R.id.btn_report_an_issue);
            reportAnIssue.setTypeface(mediumFont);
            reportAnIssue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Opening the help center also finishes this screen, so coming back from it
                    // does not return to these details.
                    Intent intent = new Intent(NewTripHistoryDetailActivity.this, HelpCenterHomeActivity.class);
                    startActivity(intent);
                    NewTripHistoryDetailActivity.this.finish();
                }
            });


            TextView txtTripId = findViewById(R.id.page_title);
            txtTripId.setTypeface(mediumFont);
            txtTripId.setText(getResources().getString(R.string.trip_id) + " " + trip.getTripId());


            TextView durationTv = findViewById(R.id.duration_tv);
            durationTv.setTypeface(mediumFont);


            TextView durationTvVal = findViewById(R.id.duration_val_tv);
            durationTvVal.setTypeface(mediumFont);
            durationTvVal.setText(trip.getDuration());


            TextView distanceTv = findViewById(R.id.distance_tv);
            distanceTv.setTypeface(mediumFont);

            TextView distanceTvVal = findViewById(R.id.distqance_val_tv);
            distanceTvVal.setTypeface(mediumFont);
            distanceTvVal.setText(trip.getDistance());


            TextView dateTimeValTv = findViewById(R.id.date_time_val_tv);
            dateTimeValTv.setTypeface(mediumFont);
            // The pickup time is a string of epoch seconds; multiplying by 1000 gives the
            // milliseconds formatTripDate expects, so "90" becomes 90000. A non-numeric string
            // throws NumberFormatException.
            dateTimeValTv.setText(formatTripDate(this, Long.parseLong(trip.getPickup()
                    .get(0).getTime()) * 1000));


            TextView paymentTypeValTv = findViewById(R.id.payment_type_val_tv);
            paymentTypeValTv.setTypeface(mediumFont);

            ImageView paymentTypeImv = findViewById(R.id.image_iv);

            RequestOptions paymentTypeImvOptions = new RequestOptions();

            String paymentTypeText = trip.getPaymentDetails().getText();
            String paymentTypeIcon = trip.getPaymentDetails().getIcon();

            // Road-pickup and app trips both show the payment text and load the icon URL through
            // Glide with default request options.
            if (trip.getIsRpp()) {
                paymentTypeValTv.setText(paymentTypeText);

                Glide.with(NewTripHistoryDetailActivity.this)
                        .load(paymentTypeIcon)
                        .apply(paymentTypeImvOptions)
                        .into(paymentTypeImv);
            } else {
                paymentTypeValTv.setText(paymentTypeText);

                Glide.with(NewTripHistoryDetailActivity.this)
                        .load(paymentTypeIcon)
                        .apply(paymentTypeImvOptions)
                        .into(paymentTypeImv);
            }

            LinearLayout tipsLayout = findViewById(R.id.lay_tips);

            // Tip, boost and surge each show only when their amount is above zero, formatted to
            // two decimals, so a tip of 12.5 shows "+ 12.50"; zero or less hides the row.
            if (trip.getPassengerTip() > 0) {
                tipsLayout.setVisibility(View.VISIBLE);

                MaterialButton btnTips = findViewById(R.id.btn_tip);
                btnTips.setText("+ " + String.format("%.2f", trip.getPassengerTip()));
            } else {
                tipsLayout.setVisibility(View.GONE);
            }

            LinearLayout boostLayout = findViewById(R.id.lay_boost);

            if (trip.getBoostAmount() > 0) {
                boostLayout.setVisibility(View.VISIBLE);

                MaterialButton btnBoost = findViewById(R.id.btn_boost);
                btnBoost.setText("+ " + String.format("%.2f", trip.getBoostAmount()));
            } else {
                boostLayout.setVisibility(View.GONE);
            }

            LinearLayout heatLayout = findViewById(R.id.lay_heat);

            if (trip.getSurgeAmount() > 0) {
                heatLayout.setVisibility(View.VISIBLE);

                MaterialButton btnHeat = findViewById(R.id.btn_heat);
                btnHeat.setText("+ " + String.format("%.2f", trip.getSurgeAmount()));
            } else {
                heatLayout.setVisibility(View.GONE);
            }

            LinearLayout rating = findViewById(R.id.lay_ratings);
            LinearLayout ratingIsthere = findViewById(R.id.lay_ratings_is_there);
            LinearLayout foodRatingOnly = findViewById(R.id.lay_food_rating_only);
            LinearLayout driverSupport = findViewById(R.id.lay_driver_support);

            // If the passenger has not been rated, the rate-the-trip section is shown; if rated,
            // the read-only face scale is shown instead. A null passenger leaves both sections as
            // the layout sets them.
            if (trip.getRating().getPassenger() != null) {
                if (!trip.getRating().getPassenger().getIsRated()) {
                    rating.setVisibility(View.VISIBLE);
                    ratingIsthere.setVisibility(View.GONE);
                } else {

                    rating.setVisibility(View.GONE);
                    ratingIsthere.setVisibility(View.VISIBLE);

                    RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup1);

                    // Show the given rating read-only.
                    for (int i = 0, l = rg.getChildCount(); i < l; i++) {
                        rg.getChildAt(i).setEnabled(false);
                    }

                    // Values 1 to 5 map from very bad to very good; any value above 5 leaves no
                    // button checked.
                    if (trip.getRating().getPassenger().getValue() > 0) {
                        switch (trip.getRating().getPassenger().getValue()) {
                            case 1:
                                rg.check(R.id.rd_btn_very_bad);
                                break;
                            case 2:
                                rg.check(R.id.rd_btn_bad);
                                break;
                            case 3:
                                rg.check(R.id.rd_btn_ok);
                                break;
                            case 4:
                                rg.check(R.id.rd_btn_good);
                                break;
                            case 5:
                                rg.check(R.id.rd_btn_very_good);
                                break;
                        }
                    }
                }
            }

            // The merchant section appears only when the merchant is rated with a value of 0 or
            // more. 0 checks thumbs down and 1 thumbs up, while any higher value shows the section
            // with nothing checked. A null merchant leaves the section as the layout sets it.
            if (trip.getRating().getMerchant() != null) {
                if (trip.getRating().getMerchant().getIsRated()) {
                    if (trip.getRating().getMerchant().getValue() >= 0) {
                        foodRatingOnly.setVisibility(View.VISIBLE);

                        RadioGroup rg = (RadioGroup) findViewById(R.id.radio_group_resturant);
                        for (int i = 0, l = rg.getChildCount(); i < l; i++) {
                            rg.getChildAt(i).setEnabled(false);
                        }

                        ((TextView) findViewById(R.id.tv_rate_murchent_name_val)).setText(trip.getRating().getMerchant().getName());

                        switch (trip.getRating().getMerchant().getValue()) {
                            case 0:
                                rg.check(R.id.rd_btn_thumbs_down);
                                break;
                            case 1:
                                rg.check(R.id.rd_btn_thumbs_up);
                                break;
                        }
                    } else {
                        foodRatingOnly.setVisibility(View.GONE);
                    }
                } else {
                    foodRatingOnly.setVisibility(View.GONE);
                }
            }

            // Must stay after the rating blocks: for road-pickup trips it overrides whatever they
            // set and also hides driver support.
            if (trip.getIsRpp()) {
                rating.setVisibility(View.GONE);
                ratingIsthere.setVisibility(View.GONE);
                foodRatingOnly.setVisibility(View.GONE);
                driverSupport.setVisibility(View.GONE);
            }

            TextView serviceTypeTv = findViewById(R.id.service_type_tv);
            serviceTypeTv.setTypeface(mediumFont);

            TextView serviceTypeTvVal = findViewById(R.id.service_type_val_tv);
            serviceTypeTvVal.setTypeface(mediumFont);

            if (trip.getIsRpp()) {
                // Road-pickup trips get " (Road Pickup) " appended to the service type name.
                serviceTypeTvVal.setText(trip.getServiceTypeString() + " (Road Pickup) ");
            } else {
                serviceTypeTvVal.setText(trip.getServiceTypeString());
            }

            TextView fareTv = findViewById(R.id.fare_tv);
            fareTv.setTypeface(mediumFont);

            TextView fareTvVal = findViewById(R.id.fare_val_tv);
            fareTvVal.setTypeface(mediumFont);
            // Money rows show the currency code, a space and two decimals, so a fare of 250 shows
            // as the code followed by 250.00. The discount row is prefixed with " - " so it reads
            // as a deduction.
            fareTvVal.setText(trip.getCurrencyCode() + " " + String.format("%.2f", trip.getFare()));

            TextView discountTv = findViewById(R.id.discount_tv);
            discountTv.setTypeface(mediumFont);

            TextView discountTvVal = findViewById(R.id.discount_val_tv);
            discountTvVal.setTypeface(mediumFont);
            discountTvVal.setText(" - " + trip.getCurrencyCode() + " " + String.format("%.2f", trip.getDiscount()));

            TextView subTotalTv = findViewById(R.id.sub_total_tv);
            subTotalTv.setTypeface(mediumFont);

            TextView subTotalTvVal = findViewById(R.id.sub_total_val_tv);
            subTotalTvVal.setTypeface(mediumFont);
            subTotalTvVal.setText(trip.getCurrencyCode() + " " + String.format("%.2f", trip.getSubTotal()));


            TextView youReceivedATipTv = findViewById(R.id.tv_you_received_a_tip_title);
            youReceivedATipTv.setTypeface(mediumFont);

            TextView youReceivedBoostTv = findViewById(R.id.tv_you_received_boost_title);
            youReceivedBoostTv.setTypeface(mediumFont);

            TextView youReceivedheatTv = findViewById(R.id.tv_you_received_heat_title);
            youReceivedheatTv.setTypeface(mediumFont);

            TextView whatDoYouThinkTv = findViewById(R.id.tv_rate_passenger_title);
            whatDoYouThinkTv.setTypeface(mediumFont);

            TextView youHaventRatedTv = findViewById(R.id.tv_still_not_rated_title);
            youHaventRatedTv.setTypeface(mediumFont);

            TextView reportAnIssueTv = findViewById(R.id.tv_report_issue_title);
            reportAnIssueTv.setTypeface(mediumFont);


            MaterialButton rateTripBtn = findViewById(R.id.btn_rate_trip);
            // Opens the feedback screen for this trip without finishing this one.
            rateTripBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = NewTripHistoryFeedbackActivity.
                            createIntent(NewTripHistoryDetailActivity.this,
                                    trip);
                    startActivity(intent);
                }
            });

        }
    }
}
