/*
 * Shows one trip's details to the driver. onCreate reads the trip summary from the launching
 * intent, then either builds a parcel sender panel or fetches extra detail rows, which are
 * filtered by per-service keys read from a JSON config in the session cache. It also draws a route
 * from the driver's last known location on an embedded map and wires the navigation, chat, meter,
 * parcel, support and shift buttons. Inherited hooks then keep the screen current: chat callbacks
 * drive an unread badge, and trip-change pushes redraw the route and rebuild the detail list.
 * Shift changes share one callback that writes ShiftStatusCache, and the close and meter buttons
 * hand that cached status back to the caller.
 */
package com.melrara.driver.activity.Multihire;

import app.api.DriverShiftRepository;
import app.api.TripRemoteDataSource;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.chat.ChatActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.config.widget.MelraRaFloatingViewService;
import com.melrara.driver.repository.api.request.DriverShiftRequest;
import com.melrara.driver.repository.api.response.ItemsResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.api.response.chat.ChatConfigurationResponse;
import com.melrara.driver.repository.api.response.chat.ChatUserMessage;
import com.melrara.driver.repository.api.response.chat.ChatUserMessageV2;
import com.melrara.driver.repository.cache.ShiftStatusCache;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.sendbird.service.CallService;
import com.melrara.driver.utility.maps.Route;

import app.config.CallHelper;

import adapters.DropPointAdapter;
import adapters.TripDetailsAdapter;

import app.analytics.AppConstants;
import app.analytics.CleverTapWrapper;
import app.callback.Callback;
import app.callselect.CallTypeSheet;
import app.data.referral.MarkerInfo;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import calls.SendBirdManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import location.LocationStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.nikartm.support.ImageBadgeView;

/**
 * Most members read tripDetails, so they rely on onCreate having set it first. The screen returns
 * RESULT_OK from the meter button and RESULT_CANCELED from the close button, and both carry a
 * "shift" extra.
 */
public class MoreTripDetailsActivity extends BaseActivity {

    /**
     * Set only by setupAdditionalDetails. onTripRequestDetails rebuilds it only when it is already
     * non-null, so a trip change made before detail rows have loaded does not create the list.
     */
    private TripDetailsAdapter additionalDetailsAdapter;
    /**
     * Rows from the last successful detail fetch. They are kept so onTripRequestDetails can build
     * a new adapter without fetching them again.
     */
    private ArrayList<MarkerInfo> additionalDetailsItems;
    /**
     * Keys picked by loadServiceConfig for the current travel status and handed to
     * TripDetailsAdapter. The array starts empty, and an empty array hides the detail list.
     */
    private String[] stateKeys = {};

    /**
     * Hidden together with additional_details_rv whenever there are no rows or no matching state
     * keys.
     */
    @BindView(com.melrara.driver.nepal.R.id.additional_bottom_line)
    View additional_bottom_line;

    /**
     * Used only in the self-booked parcel flow in onCreate, where it lists the drop points in
     * place of the fetched detail rows.
     */
    @BindView(com.melrara.driver.nepal.R.id.additional_details_rv_special)
    RecyclerView additional_details_rv_special;

    @BindView(com.melrara.driver.nepal.R.id.additional_details_rv)
    RecyclerView additional_details_rv;
    /**
     * Deserialized from the "TRIP_REQ_DETAILS" extra in onCreate. onTripRequestDetails overwrites
     * its pickup and drop fields in place, so later route and navigation calls use the updated
     * points.
     */
    TripDetailsSummaryResponse tripDetails;

    /**
     * Shared by every shiftCallback handler. Only onComplete assigns it, and the other handlers
     * call dismiss on it, so they rely on onComplete having run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Found by id in onCreate rather than bound. onCreate and shiftCallback each make one of the
     * two shift buttons visible and hide the other.
     */
    private Button onlineButton;
    private Button offlineButton;

    @BindView(com.melrara.driver.nepal.R.id.titleTv)
    TextView titleTv;

    @BindView(com.melrara.driver.nepal.R.id.lay_chat)
    LinearLayout lay_chat;

    @BindView(com.melrara.driver.nepal.R.id.lay_nav)
    LinearLayout lay_nav;

    @BindView(com.melrara.driver.nepal.R.id.lay_food_menu)
    LinearLayout lay_food_menu;

    @BindView(com.melrara.driver.nepal.R.id.lay_meter)
    LinearLayout lay_meter;

    @BindView(com.melrara.driver.nepal.R.id.lay_parcel)
    LinearLayout lay_parcel;

    @BindView(com.melrara.driver.nepal.R.id.lay_driver_support_part)
    LinearLayout lay_driver_support_part;

    /**
     * Records which chat button press happened, keyed by the trip's travel status.
     */
    AnalyticsLogger eventTracker;

    /**
     * Stays null until the first onMapReady. drawRouteOnMap uses that null to choose between the
     * async first load and an immediate redraw.
     */
    GoogleMap map;
    /**
     * Created lazily by playRingtoneByMode and reused for later trip-change alerts. onDestroy
     * stops it.
     */
    private Ringtone ringtone;


    private CleverTapWrapper analytics;

    /**
     * Count of passenger messages not yet read. The list callbacks replace it with a fresh count,
     * and the single-message callbacks add one to it.
     */
    private int unreadCount = 0;

    /**
     * Result handler for shift changes. onComplete creates the dialog and the other handlers
     * dismiss it; onSessionEnded is the session-expired path here. A response of exactly "IN" stores
     * shift status 1 and shows the online button. Any other response stores 2 and shows the
     * offline one, which matches how onCreate reads the cached status.
     */
    private Callback<String> shiftCallback = new Callback<String>() {
        // Only dismisses and toasts. Unlike the handler in loadTripDetails, it neither clears the
        // session nor leaves the screen.
        @Override
        public void onSessionEnded() {
            progressDialog.dismiss();
            showToast("SessionExpired", 2);
        }

        @Override
        public void onComplete() {
            progressDialog = ProgressDialog.show(MoreTripDetailsActivity.this, "", "Loading...", true);
        }

        @Override
        public void onSuccess(String response) {
            progressDialog.dismiss();
            // The literal is on the left, so a null response falls through to the offline branch
            // instead of throwing.
            if ("IN".equals(response)){

                ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).updateShiftStatus(1);
                onlineButton.setVisibility(View.VISIBLE);
                offlineButton.setVisibility(View.GONE);

            } else {

                ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).updateShiftStatus(2);
                onlineButton.setVisibility(View.GONE);
                offlineButton.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onFinish() {
            progressDialog.dismiss();
        }

        @Override
        public void onError(String message) {
            progressDialog.dismiss();
            showToast(message, 2);
        }
    };


    /**
     * onCreate reads the trip back with getSerializableExtra under the same "TRIP_REQ_DETAILS"
     * key, so both sides must keep that key in step.
     */
    public static Intent newIntent(Context context, TripDetailsSummaryResponse tm) {
        Intent intent = new Intent(context, MoreTripDetailsActivity.class);
        intent.putExtra("TRIP_REQ_DETAILS", tm);
        return intent;
    }

    /**
     * Fetches extra detail rows for this trip. This dialog is local and separate from the shift
     * dialog field. onSessionEnded ends the session: it disconnects MQTT, clears the session cache and
     * opens the launch screen. An error shows its message and closes this screen.
     */
    private void loadTripDetails(long tripId, int driverId) {

        // This local shadows the progressDialog field, so a shift request running at the same time
        // keeps its own dialog.
        ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);

        // A new data source is built for each fetch; nothing is kept between calls.
        TripRemoteDataSource tripDataSource = new TripRemoteDataSource(this);
        tripDataSource.fetchAdditionalInfo(new Callback<ItemsResponse>() {
            @Override
            public void onSessionEnded() {
                // The order here is: disconnect MQTT, wipe cached session data, open the launch
                // screen, then finish this screen so back does not return to it.
                progressDialog.dismiss();
                MqttManager.disconnect(MoreTripDetailsActivity.this);
                SessionCache.clearAll(MoreTripDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(MoreTripDetailsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(ItemsResponse details_data) {
                progressDialog.dismiss();
                // No rows hides the list and its divider at once. Non-empty rows still go through
                // loadServiceConfig, which can hide them too when no state keys match.
                if(details_data.getItems().size() == 0){

                    additional_details_rv.setVisibility(View.GONE);
                    additional_bottom_line.setVisibility(View.GONE);
                }else{
                    setupAdditionalDetails(details_data.getItems(), tripDetails.getTravelStatus(),additional_details_rv);
                }

                // This is the only caller of showServiceGroupViews, so the food menu and parcel
                // buttons appear only after a successful fetch. The self-booked parcel flow in
                // onCreate never reaches this line.
                showServiceGroupViews(tripDetails.getServiceGroup());
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();

            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(MoreTripDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                // A failed fetch closes the whole screen after the toast rather than showing it
                // without details.
                finish();
            }
        }, tripId, driverId);
    }


    /**
     * loadServiceConfig runs before the adapter is built because the adapter takes stateKeys when
     * it is constructed. The passenger number given to it is the country code joined to the
     * contact, so code "+X" and contact "123" give "+X123".
     */
    private void setupAdditionalDetails (ArrayList<MarkerInfo> AdditionalDetails, int travelStatus, RecyclerView additional_details_rv2){
        additional_details_rv2.setLayoutManager(new LinearLayoutManager(this));
        additionalDetailsItems = AdditionalDetails;

        // The config is a JSON array stored under "detail_screen_config". It is read on every
        // call, so a changed config takes effect on the next build.
        loadServiceConfig(travelStatus,tripDetails.getServiceGroupCode(), SessionCache.getString("detail_screen_config", this));

        String pas_con_no = tripDetails.getPassengerContactCountryCode() + tripDetails.getPassengerContact();

        additionalDetailsAdapter = new TripDetailsAdapter(this, AdditionalDetails, stateKeys,pas_con_no,tripDetails.getPassengerName(),tripDetails.getPassengerContactCountryCode());
        additional_details_rv2.setAdapter(additionalDetailsAdapter);
    }

    /**
     * Both listeners share one request object with force_offline set. The online button sends
     * "OUT" and the offline button sends "IN", and shiftCallback then shows whichever button the
     * server's reply selects.
     */
    private void setupShiftButtons() {

        DriverShiftRequest dsr = new DriverShiftRequest();
        dsr.setForce_offline(true);


        onlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound and vibration play before the request goes out, so they happen even if the
                // request later fails.
                playOnlineSound();
                DriverShiftRepository dsRep = new DriverShiftRepository(MoreTripDetailsActivity.this);
                // Each click builds a new repository but reuses the shared shiftCallback, so that
                // callback's dialog field is reassigned on every request.
                dsRep.updateDriverShift(shiftCallback,dsr, "OUT");
            }
        });


        offlineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playOfflineSound();
                DriverShiftRepository dsRep = new DriverShiftRepository(MoreTripDetailsActivity.this);
                dsRep.updateDriverShift(shiftCallback,dsr,"IN");
            }
        });
    }

    /**
     * Scans the config for the entry whose service_code equals serviceCode, then takes the "keys"
     * array at the trip_state_config index chosen by travelStatus. For example, status 3 on a
     * matching entry reads element 1's keys. If several entries match, the last one wins.
     */
    private void loadServiceConfig(int travelStatus, String serviceCode, String details_config){
        try {
            // Any exception, including malformed JSON or a missing field, lands in the catch below
            // and leaves stateKeys empty.
            JSONArray serviceConfig = new JSONArray(details_config);
            for (int j = 0; j < serviceConfig.length(); j++) {
                JSONObject service = serviceConfig.getJSONObject(j);
                // getString throws when an entry lacks service_code, which ends the whole scan
                // through the catch.
                if (service.getString("service_code").equals(serviceCode)){

                    // trip_state_config entries: 0 = accepted, 1 = status 3, 2 = started
                    switch(travelStatus){
                        // A travel status other than 9, 3 or 2 assigns nothing, so stateKeys keeps
                        // whatever an earlier call left there.
                        case 9:
                            stateKeys = parseStringArray(service.getJSONArray("trip_state_config").getJSONObject(0).getJSONArray("keys"));
                            break;
                        case 3:
                            stateKeys = parseStringArray(service.getJSONArray("trip_state_config").getJSONObject(1).getJSONArray("keys"));
                            break;
                        case 2:
                            stateKeys = parseStringArray(service.getJSONArray("trip_state_config").getJSONObject(2).getJSONArray("keys"));
                            break;
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            stateKeys = new String[]{};
        }

        // This method only ever hides the list. Once hidden, a later call that finds keys does not
        // show it again.
        if(stateKeys.length == 0){

            additional_details_rv.setVisibility(View.GONE);
            additional_bottom_line.setVisibility(View.GONE);

        }

    }

    private void setupClickListeners() {


        lay_food_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the food menu with no extras, so that screen gets no trip data from this
                // one.
                startActivity(new Intent(MoreTripDetailsActivity.this, FoodMenuActivity.class)  );
            }
        });



        lay_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startNavigation();

            }
        });


        lay_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only statuses 9, 2 and 3 log a press. Other statuses skip logging but still open
                // chat below.
                switch (tripDetails.getTravelStatus()) {
                    case 9:
                        eventTracker.logButtonPress("DETAILS_SCREEN_CHAT_AT_ACCEPTED");
                        break;
                    case 2:
                        eventTracker.logButtonPress("DETAILS_SCREEN_CHAT_AT_STARTED");
                        break;
                    case 3:
                        eventTracker.logButtonPress("DETAILS_SCREEN_CHAT_AT_IHA");
                        break;
                    default:
                        break;
                }

                // Analytics sits in its own try so that a failure there never stops chat from
                // opening.
                try{
                    CleverTapWrapper cleverTap = new CleverTapWrapper(MoreTripDetailsActivity.this);
                    final HashMap<String, Object> params = new HashMap<>();
                    params.put("Path", "Details");
                    cleverTap.pushEventWithProperties("Click_Chat", params);
                }
                catch (Exception e){

                }


                startActivity(ChatActivity.createIntent(MoreTripDetailsActivity.this,tripDetails));

            }
        });

        lay_meter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Returns RESULT_OK with the cached shift status. The close button sends the same
                // extra with RESULT_CANCELED, so the caller tells the two apart by the result
                // code.
                Intent intent = new Intent();

                intent.putExtra("shift", ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).getShiftStatus());
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        lay_parcel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the sender amount, currency and trip id. FLAG_ACTIVITY_NEW_TASK launches
                // the parcel screen in its own task.
                Intent parcelIntent = ParcelDetailsActivity.createParcelIntent(MoreTripDetailsActivity.this,
                        tripDetails.getParcelSenderAmount(),
                        tripDetails.getParcelCurrency(),
                        tripDetails.getTripId());
                parcelIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(parcelIntent);
            }
        });

    }

    /**
     * The two checks are independent and only ever show views, never hide them. The group code
     * must be non-null because equals is called on it.
     */
    private void showServiceGroupViews(String serviceGroupcode) {
        if (serviceGroupcode.equals(AppConstants.deliveryCategoryKey)) {
            lay_food_menu.setVisibility(View.VISIBLE);

        }
        if (serviceGroupcode.equals(AppConstants.flashCategoryKey)) {
            lay_parcel.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Null-safe, so it can run from onDestroy before any ringtone has been created.
     */
    private void stopRingtone() {
        if (ringtone != null) {
            if (ringtone.isPlaying()) {
                ringtone.stop();
            }
        }

    }


    /**
     * Casts each element to String. A non-string element throws ClassCastException, which
     * loadServiceConfig catches and turns into an empty key list.
     */
    private String[] parseStringArray(JSONArray jsonArray) throws JSONException {
        String[] stringArr = new String[jsonArray.length()];
        for (int k = 0; k < jsonArray.length(); k++) {
            String keys = (String) jsonArray.get(k);
            stringArr[k] = keys;
        }
        return stringArr;
    }

    /**
     * The location counts only when both latitude and longitude are strictly positive, so a driver
     * at latitude -12.0 gets the toast. Status 9 routes to the pickup point, and every other
     * status routes to the drop point.
     */
    private void drawRouteFromDriver(){
        LocationState driverCurrentPosition = LocationStore.getLastLocation(this);
        if (driverCurrentPosition != null && driverCurrentPosition.latitude > 0 && driverCurrentPosition.longitude > 0) {
            switch (tripDetails.getTravelStatus()) {
                case 9:
                    drawRouteOnMap(new LatLng(driverCurrentPosition.latitude, driverCurrentPosition.longitude),
                            new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng()));
                    break;
                case 2:
                    drawRouteOnMap(new LatLng(driverCurrentPosition.latitude, driverCurrentPosition.longitude),
                            new LatLng(tripDetails.getDropLat(), tripDetails.getDropLng()));
                    break;
                case 3:
                    drawRouteOnMap(new LatLng(driverCurrentPosition.latitude, driverCurrentPosition.longitude),
                            new LatLng(tripDetails.getDropLat(), tripDetails.getDropLng()));
                    break;
                default:
                    drawRouteOnMap(new LatLng(driverCurrentPosition.latitude, driverCurrentPosition.longitude),
                            new LatLng(tripDetails.getDropLat(), tripDetails.getDropLng()));
                    break;
            }

        }else{
            showToast("No Valid Location Details", 1);
        }
    }

    /**
     * Status 9 heads to pickup. Status 2 uses multi-stop navigation when there are two or more
     * drop points, uses the single drop point otherwise, and does nothing at all when the drop
     * list is null. Every other status, 3 included, only shows the blocked toast, even though
     * drawRouteFromDriver still draws a route for it.
     */
    private void startNavigation(){
        switch (tripDetails.getTravelStatus()) {
            case 9:
                checkAndStartNavigation(tripDetails.getPickupLat(), tripDetails.getPickupLng());
                break;
            case 2:

                if (tripDetails.getPassengerDropPoints() != null) {
                    if (tripDetails.getPassengerDropPoints().size() > 1) {
                        openMultiDropNavigation();
                    } else {
                        checkAndStartNavigation(tripDetails.getDropLat(), tripDetails.getDropLng());
                    }
                }

                break;
            default:
                Toast.makeText(this, com.melrara.driver.nepal.R.string.driver_nav_block, Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Opens support for this trip and closes the screen without calling setResult, so the caller
     * gets the default RESULT_CANCELED with no shift extra.
     */
    private void setupSupportButton(){
        lay_driver_support_part.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DriverSupportActivity.newIntent(MoreTripDetailsActivity.this, tripDetails.getTripId()));
                finish();
            }
        });
    }

    /**
     * On the first call the map is fetched asynchronously, configured, and drawn once it has
     * loaded. Later calls clear the map and draw right away. Drawing adds a green origin marker
     * (hue 120), a red destination marker (hue 0) when its longitude is non-zero, and then either
     * per-leg multi-drop routes or one red route.
     */
    private void drawRouteOnMap(final LatLng origin, final LatLng destination) {

        if (map == null) {
            // The map fragment must exist in the inflated layout under this id.
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager().findFragmentById(com.melrara.driver.nepal.R.id.more_details_map_fragment);

            mapFragment.getMapAsync(new OnMapReadyCallback() {

                @Override
                public void onMapReady(GoogleMap googleMap) {
                    map = googleMap;
                    // Map type 1 is GoogleMap.MAP_TYPE_NORMAL.
                    map.setMapType(1);

                    map.setMapType(1);
                    try{
                        // This throws SecurityException without location permission. It is caught
                        // so the rest of the map setup still runs, just without the my-location
                        // layer.
                        map.setMyLocationEnabled(true);
                    }catch(SecurityException e){
                    }
                    map.getUiSettings().setRotateGesturesEnabled(false);

                    map.getUiSettings().setMapToolbarEnabled(false);

                    map.getUiSettings().setCompassEnabled(true);

                    map.getUiSettings().setMyLocationButtonEnabled(true);

                    map.getUiSettings().setScrollGesturesEnabled(true);
                    // Drawing waits for the map to finish loading because newLatLngBounds without
                    // a size needs the map view to have been laid out.
                    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded() {
                            if (origin != null) {
                                MarkerOptions obj = new MarkerOptions();
                                obj.position(origin);
                                obj.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(120.0F));
                                map.addMarker(obj);
                                // A zero destination longitude means no destination marker. The
                                // camera instead zooms to level 13 on the origin.
                                if(destination.longitude!=0 && destination.longitude!=0){
                                    MarkerOptions obj2 = new MarkerOptions();
                                    obj2.position(destination);
                                    obj2.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F));
                                    map.addMarker(obj2);
                                }else{
                                    CameraUpdate update = CameraUpdateFactory.newLatLngZoom(origin, 13.0F);
                                    map.animateCamera(update);
                                }

                                // The multi-drop branch runs only with two or more drop points. A
                                // single drop point takes the one-route branch below.
                                if(tripDetails.getPassengerDropPoints() != null && tripDetails.getPassengerDropPoints().size()>1) {

                                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                                    for (int k = 0; k < tripDetails.getPassengerDropPoints().size(); k++) {
                                        MultiDrop m = tripDetails.getPassengerDropPoints().get(k);
                                        // The first leg starts at pickup and each later leg starts
                                        // at the previous drop point. With three drops the legs
                                        // are pickup→d0, d0→d1 and d1→d2.
                                        LatLng d1 = new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng());
                                        if (k > 0) {
                                            d1 = new LatLng(tripDetails.getPassengerDropPoints().get(k - 1).getLat(), tripDetails.getPassengerDropPoints().get(k - 1).getLng());
                                        }
                                        LatLng d2 = new LatLng(tripDetails.getPassengerDropPoints().get(k).getLat(), tripDetails.getPassengerDropPoints().get(k).getLng());
                                        Route route2 = new Route();
                                        // This callback only logs, so reached legs never move the
                                        // camera. The camera is set once after the loop.
                                        Route.PathDecodedCallback callback = new Route.PathDecodedCallback() {
                                            @Override
                                            public void onPathDecoded(List<LatLng> mapData) {
                                                Log.d("Route ", "ok");
                                                if (mapData != null) {
                                                    mapData.size();
                                                }
                                            }
                                        };
                                        // Unreached legs are drawn animated in blue and end in a
                                        // red marker. Reached legs are drawn grey and end in a
                                        // yellow marker (hue 60).
                                        if(!m.isReached()) {
                                            route2.drawRouteWithAnimator(map, getApplication(), d1, d2, "en", Color.BLUE);
                                            obj.position(d2);
                                            obj.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F));
                                            map.addMarker(obj);
                                        }else{
                                            route2.drawRouteWithCallback(map, getApplication(), d1, d2, "en", Color.GRAY, callback);
                                            obj.position(d2);
                                            obj.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(60.0F));
                                            map.addMarker(obj);
                                        }
                                        // The bounds take in only the drop points, so the pickup
                                        // and the driver's position may fall outside the framed
                                        // area.
                                        builder.include(new LatLng(m.getLat(),m.getLng()));
                                    }
                                    LatLngBounds bounds = builder.build();

                                    double widthPx = getResources().getDisplayMetrics().widthPixels;
                                    double bodyWidthPct = 0.2;
                                    int height = getResources().getDisplayMetrics().heightPixels;
                                    // Padding is 20% of the screen width, so a 1080-pixel-wide
                                    // screen gives 216 pixels on each side.
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (widthPx * bodyWidthPct));
                                    map.moveCamera(cu);
                                }else{

                                    // The camera moves only once the decoded path arrives and is
                                    // non-empty. Otherwise it stays where it was.
                                    Route route2 = new Route();
                                    Route.PathDecodedCallback callback = new Route.PathDecodedCallback() {
                                        @Override
                                        public void onPathDecoded(List<LatLng> mapData) {
                                            Log.d("Route ", "ok");
                                            if (mapData != null && mapData.size() > 0) {


                                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                                for (int k = 0; k < mapData.size(); k++) {

                                                    builder.include(mapData.get(k));

                                                }

                                                LatLngBounds bounds = builder.build();

                                                double widthPx = getResources().getDisplayMetrics().widthPixels;
                                                double bodyWidthPct = 0.2;
                                                int height = getResources().getDisplayMetrics().heightPixels;
                                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (widthPx * bodyWidthPct));
                                                map.moveCamera(cu);

                                            }
                                        }
                                    };
                                    // The single route runs from the driver's origin to the
                                    // destination and is drawn in red.
                                    route2.drawRouteWithCallback(map, getApplication(), origin, destination, "en", Color.RED, callback);
                                }
                            } else{
                                // no origin: fall back to fixed default bounds
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                // With no origin, the camera frames a fixed box built from four
                                // hard-coded corners with 20 pixels of padding.
                                builder.include(new LatLng(5.943609, 79.698303));
                                builder.include(new LatLng(5.943609, 81.890533));
                                builder.include(new LatLng(9.826109, 79.698303));
                                builder.include(new LatLng(9.826109, 81.890533));
                                LatLngBounds bounds = builder.build();
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 20);
                                map.moveCamera(cu);
                            }

                        }
                    });
                    // This check runs inside onMapReady just after map has been assigned from the
                    // callback argument.
                    if (map == null) {
                        Toast.makeText(getApplicationContext(), "Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        } else {
            // The map is already held here, so drawing happens right away with no wait for the
            // fragment. Unlike the first-load path, there is no newLatLngZoom step when the destination
            // longitude is zero.
            map.clear();
            // The redraw builds the same markers and routes as the first-load path after the old
            // overlays are cleared.
            if (origin != null) {
                MarkerOptions obj = new MarkerOptions();
                obj.position(origin);
                obj.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(120.0F));
                map.addMarker(obj);

                if(destination.longitude!=0 && destination.longitude!=0){
                    MarkerOptions obj2 = new MarkerOptions();
                    obj2.position(destination);
                    obj2.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F));
                    map.addMarker(obj2);
                }
                // Same multi-drop rule as the first load: two or more drop points take per-leg
                // routes.
                if(tripDetails.getPassengerDropPoints() != null && tripDetails.getPassengerDropPoints().size()>1) {

                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    for (int k = 0; k < tripDetails.getPassengerDropPoints().size(); k++) {
                        MultiDrop m = tripDetails.getPassengerDropPoints().get(k);
                        // Leg start points follow the same rule as on first load: pickup first,
                        // then the previous drop point.
                        LatLng d1 = new LatLng(tripDetails.getPickupLat(), tripDetails.getPickupLng());
                        if (k > 0) {
                            d1 = new LatLng(tripDetails.getPassengerDropPoints().get(k - 1).getLat(), tripDetails.getPassengerDropPoints().get(k - 1).getLng());
                        }
                        LatLng d2 = new LatLng(tripDetails.getPassengerDropPoints().get(k).getLat(), tripDetails.getPassengerDropPoints().get(k).getLng());
                        Route route2 = new Route();
                        Route.PathDecodedCallback callback = new Route.PathDecodedCallback() {
                            @Override
                            public void onPathDecoded(List<LatLng> mapData) {
                                Log.d("Route ", "ok");
                                if (mapData != null) {
                                    mapData.size();
                                }
                            }
                        };
                        // Leg colouring matches the first load: blue and animated when not
                        // reached, grey with a yellow end marker when reached.
                        if(!m.isReached()) {
                            route2.drawRouteWithAnimator(map, getApplication(), d1, d2, "en", Color.BLUE);
                            obj.position(d2);
                            obj.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(0.0F));
                            map.addMarker(obj);
                        }else{
                            route2.drawRouteWithCallback(map, getApplication(), d1, d2, "en", Color.GRAY, callback);
                            obj.position(d2);
                            obj.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(60.0F));
                            map.addMarker(obj);
                        }
                        // As on first load, only the drop points make up the camera bounds.
                        builder.include(new LatLng(m.getLat(),m.getLng()));
                    }
                    LatLngBounds bounds = builder.build();

                    double widthPx = getResources().getDisplayMetrics().widthPixels;
                    double bodyWidthPct = 0.2;
                    // The padding is again one fifth of the screen width in pixels.
                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (widthPx * bodyWidthPct));
                    map.moveCamera(cu);
                }else{
                    Route route2 = new Route();
                    Route.PathDecodedCallback callback = new Route.PathDecodedCallback() {
                        @Override
                        public void onPathDecoded(List<LatLng> mapData) {
                            Log.d("Route ", "ok");
                            // An empty or null decoded path leaves the camera unchanged.
                            if (mapData != null && mapData.size() > 0) {


                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                for (int k = 0; k < mapData.size(); k++) {

                                    builder.include(mapData.get(k));

                                }

                                LatLngBounds bounds = builder.build();

                                double widthPx = getResources().getDisplayMetrics().widthPixels;
                                double bodyWidthPct = 0.2;
                                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, (int) (widthPx * bodyWidthPct));
                                map.moveCamera(cu);

                            }
                        }
                    };
                    // The red single route is drawn, and the camera follows once its path is
                    // decoded.
                    route2.drawRouteWithCallback(map, getApplication(), origin, destination, "en", Color.RED, callback);
                }
            } else{
                // no origin: fall back to fixed default bounds
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                // The null-origin fallback frames the same four fixed corners as the first-load
                // path.
                builder.include(new LatLng(5.943609, 79.698303));
                builder.include(new LatLng(5.943609, 81.890533));
                builder.include(new LatLng(9.826109, 79.698303));
                builder.include(new LatLng(9.826109, 81.890533));
                LatLngBounds bounds = builder.build();
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 20);
                map.moveCamera(cu);
            }


        }
    }


    /**
     * Trip id, passenger id and service group come from static fields on CallService, not from
     * tripDetails; only the travel status is read from the trip. Any exception is swallowed so
     * logging never blocks a call.
     */
    private void logCallCustomer(String calltype, String path){
        try{
            CleverTapWrapper cleverTap = new CleverTapWrapper(this);
            final HashMap<String, Object> params = new HashMap<>();
            params.put("TripId", CallService.tripId);
            params.put("PassengerId", CallService.passengerId);
            params.put("TravelStatus", tripDetails.getTravelStatus());
            params.put("ServiceGroup", CallService.serviceGroup);
            params.put("CallType", calltype);
            params.put("Path", path);
            cleverTap.pushEventWithProperties("Call_Customer", params);
        }catch(Exception e){}
    }

    /**
     * Vibrates for 500 ms. A missing vibrator service or any other failure is only logged.
     */
    private void vibrate(Context context) {
        try {
            Vibrator v = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            v.vibrate(500);
        } catch (Exception e) {
            Log.d("ËRR", e.getMessage());
        }
    }

    /**
     * The UI work is posted to the UI thread because the caller may be off it; onChatEnabled, for
     * example, starts a background thread. The badge caps its display at 999, and tapping it opens
     * chat without the analytics the chat button logs.
     */
    private void showChatBadge(int unreadCount){
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                ImageBadgeView badge = findViewById(com.melrara.driver.nepal.R.id.chat_alert_more);
                badge.setVisibility(View.VISIBLE);

                badge
                        .setBadgeValue(unreadCount)
                        .setBadgeOvalAfterFirst(true)
                        .setBadgeTextSize(16f)
                        .setMaxBadgeValue(999)
                        .setBadgeValue(unreadCount)
                        .setBadgeColor(Color.parseColor("#f92020"))
                        .setBadgePosition(0)
                        .setBadgeTextStyle(0)
                        .setShowCounter(true)
                        .setBadgePadding(4);

                badge.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(ChatActivity.createIntent(MoreTripDetailsActivity.this,tripDetails));
                    }
                });

            }
        });


    }

    @Override
    public void onChatNotEnabled(String response){
        // The chat button is hidden whenever the chat configuration reports chat as disabled. The
        // response text is only logged.
        findViewById(com.melrara.driver.nepal.R.id.lay_chat).setVisibility(View.GONE);
        Log.i("CHAT", response);
    }

    @Override
    public void onChatEnabled(ChatConfigurationResponse chatConfig){
        // The chat button is shown and the session is started on a new thread, so this callback's
        // thread is not blocked. The trip id is passed as a string.
        findViewById(com.melrara.driver.nepal.R.id.lay_chat).setVisibility(View.VISIBLE);
        String driverId = SessionCache.getString("Id", this);
        Log.i("CHAT", "HERE");
        Log.i("CHAT", ""+chatConfig.getData().getChatMessages().size());

        Thread t = new Thread() {
            public void run() {
                // The driver id was read from the session cache before the thread starts, so the
                // thread only captures the value.
                startChatSession(""+tripDetails.getTripId(), driverId,tripDetails.getPassengerId(),false);
            }
        };

        t.start();



    }

    @Override
    public void onChatMessageReceived(ChatUserMessage message){
        Log.i("CHAT", "Got One "+message.getMessage());

        // Only passenger messages raise the count; the driver's own messages are ignored.
        if(message.getUserType().equals("passenger") ){

            // The badge gets unreadCount+1 before the field is incremented, so both hold the same
            // new value.
            showChatBadge(unreadCount+1);
            unreadCount++;
        }

    }

    @Override
    public void onChatMessageV2Received(ChatUserMessageV2 message) {
        Log.i("CHAT", "Got One "+message.getMessage());

        // Same rule as the older message type: only messages whose user type is "passenger" add to
        // the badge.
        if(message.getUserType().equals("passenger") ){

            showChatBadge(unreadCount+1);
            unreadCount++;
        }
    }

    /**
     * Normal and vibrate modes always play the alert. Silent mode plays it only below API 23 or
     * when notification policy access is granted. The ringtone is built once from the raw sound
     * resource, and stopRingtone runs before play so a repeat alert starts over instead of
     * overlapping.
     */
    private void playRingtoneByMode(){
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch( audio.getRingerMode() ){
                case AudioManager.RINGER_MODE_NORMAL:
                    Log.i("MyApp","Normal mode");
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + com.melrara.driver.nepal.R.raw.sound_notification);
                        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    Log.i("MyApp","Silent mode");
                    NotificationManager notificationManager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // Below Android M there is no notification policy check, so the sound plays
                    // even in silent mode there.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||  notificationManager.isNotificationPolicyAccessGranted()) {
                        if (ringtone == null) {
                            Uri notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + com.melrara.driver.nepal.R.raw.sound_notification);
                            AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                            audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                            ringtone = RingtoneManager.getRingtone(this, notification);
                        }
                        stopRingtone();
                        ringtone.play();
                    }
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    Log.i("MyApp","Vibrate mode");
                    if (ringtone == null) {
                        Uri notification = Uri.parse("android.resource://com.melrara.driver.nepal/" + com.melrara.driver.nepal.R.raw.sound_notification);
                        AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
                        audioManager.setStreamVolume(AudioManager.STREAM_RING, audioManager.getStreamVolume(AudioManager.STREAM_RING), 0);
                        ringtone = RingtoneManager.getRingtone(this, notification);
                    }
                    stopRingtone();
                    ringtone.play();
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only pickup and drop coordinates and addresses are copied into tripDetails. The new travel
     * status and service code are used for the config lookup but not stored, so navigation and
     * chat logging keep the old status.
     */
    @Override
    public void onTripRequestDetails(TripDetailsSummaryResponse msg){
        playRingtoneByMode();
        Log.i("TRIP_CHANGE", ""+msg.getTripId());
        Log.i("TRIP_CHANGE", ""+msg.getDropAddress());

        tripDetails.setPickupLat(msg.getPickupLat());
        tripDetails.setPickupLng(msg.getPickupLng());
        tripDetails.setPickupAddress(msg.getPickupAddress());
        tripDetails.setDropLat(msg.getDropLat());
        tripDetails.setDropLng(msg.getDropLng());
        tripDetails.setDropAddress(msg.getDropAddress());

        loadServiceConfig(msg.getTravelStatus(),msg.getServiceGroupCode(), SessionCache.getString("detail_screen_config", this));
        // The adapter is rebuilt with the existing rows and the new stateKeys only if detail rows
        // were set up before.
        if (additionalDetailsAdapter != null) {
            String pas_con_no = tripDetails.getPassengerContactCountryCode() + tripDetails.getPassengerContact();
            additionalDetailsAdapter = new TripDetailsAdapter(this, additionalDetailsItems, stateKeys, pas_con_no, tripDetails.getPassengerName(), tripDetails.getPassengerContactCountryCode());
            additional_details_rv.setAdapter(additionalDetailsAdapter);
        }
        // Redraws from the driver's current location using the updated pickup and drop points.
        // Once the map exists, this clears the old overlays first.
        drawRouteFromDriver();

    }

    @Override
    public void onChatMessagesReceived(List<ChatUserMessage> messages){
        // Replaces the count rather than adding to it. An empty list leaves both the count and the
        // badge unchanged.
        Log.i("CHAT", "Called "+messages.size());
        if(messages.size()>0){
            List<ChatUserMessage> unreadMessages = new ArrayList<>();
            for(ChatUserMessage m: messages){
                // A passenger message counts as unread when read_status is 0.
                if(m.getUserType().equals("passenger") && m.getRead_status()==0){
                    unreadMessages.add(m);
                }
            }
            unreadCount = unreadMessages.size();
            showChatBadge(unreadCount);
        }
    }

    @Override
    public void onChatMessagesV2Received(List<ChatUserMessageV2> messages) {
        Log.i("CHAT", "Called "+messages.size());
        if(messages.size()>0){
            List<ChatUserMessageV2> unreadMessages = new ArrayList<>();
            for(ChatUserMessageV2 m: messages){
                // In the V2 format, a passenger message counts as unread whenever its status is
                // anything other than "SEEN".
                if(m.getUserType().equals("passenger") && !m.getStatus().equals("SEEN")){
                    unreadMessages.add(m);
                }
            }
            unreadCount = unreadMessages.size();
            showChatBadge(unreadCount);
        }
    }

    /**
     * Uses the configured call channel only when driver_call_type is non-empty, the trip allows
     * data calls, and phoneNum matches the passenger's full number. It matches either as given or
     * with the country code added, so code "+X" and contact "123" match both "123" and "+X123".
     * Every other case dials over GSM.
     */
    public void callPassenger(String phoneNum){

        String p_no = tripDetails.getPassengerContactCountryCode() + tripDetails.getPassengerContact();
        Log.i("CHECKCALL", "details "+p_no);
        Log.i("CHECKCALL", "adapter "+phoneNum);
        Log.i("CHECKCALL", ""+ "equal "+ (phoneNum.equals(p_no)|| (tripDetails.getPassengerContactCountryCode() + phoneNum).equals(p_no) ));
        Log.i("CHECKCALL", "call type "+SessionCache.getString("driver_call_type", this));
        Log.i("CHECKCALL", "px has data call "+tripDetails.getDataCallStatus());
        Log.i("CHECKCALL", "p_"+tripDetails.getPassengerId());



        if (!SessionCache.getString("driver_call_type", this).equals("") && tripDetails.getDataCallStatus() && (phoneNum.equals(p_no)|| (tripDetails.getPassengerContactCountryCode() + phoneNum).equals(p_no) ) ){
            // driver_call_type must hold an integer here. Option 0 dials, 1 starts a data call, 2
            // opens the call type sheet, and any other value does nothing.
            int callProviderOption = Integer.parseInt(SessionCache.getString("driver_call_type", this));
            if (callProviderOption == 0) {
                logCallCustomer("GSM","Details");
                CallHelper.dialNumber(this, phoneNum);
            } else if (callProviderOption == 1) {
                // The data call and the sheet both need a passenger id. An empty id means the tap
                // does nothing.
                if(!tripDetails.getPassengerId().equals("")) {
                    logCallCustomer("Data","Details");
                    SendBirdManager.startFreeCall(this, "p_" + tripDetails.getPassengerId(), "");
                }
            } else if (callProviderOption == 2) {
                if(!tripDetails.getPassengerId().equals("")) {

                    String pas_id = tripDetails.getPassengerId();

                    // Any open sheet is dismissed first so at most one call type sheet is showing.
                    if(callOptionsSheet != null){
                        callOptionsSheet.dismiss();
                    }
                    callOptionsSheet = new CallTypeSheet(phoneNum, tripDetails.getPassengerId(), tripDetails.getPassengerName());

                    callOptionsSheet.show(getSupportFragmentManager(), callOptionsSheet.getTag());

                }
            }

        } else {
            logCallCustomer("GSM","Details");
            CallHelper.dialNumber(this, phoneNum);
        }


    }


    /**
     * Holds the last call type sheet shown, so callPassenger can dismiss it before showing a new
     * one.
     */
    private CallTypeSheet callOptionsSheet;


    /**
     * Order matters here. Views are bound before the shift buttons are read, and tripDetails is
     * set before any branch, route or listener uses it. Every click listener except the close
     * button's is wired only inside the intent check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.melrara.driver.nepal.R.layout.activity_more_trip_details_new);
        ButterKnife.bind(this);

        analytics = new CleverTapWrapper(this);
        eventTracker = new AnalyticsLogger(this);

        onlineButton = findViewById(com.melrara.driver.nepal.R.id.online_button_global_shift);
        offlineButton = findViewById(com.melrara.driver.nepal.R.id.offline_button_global_shift);



        ImageView tab_normal_close = findViewById(com.melrara.driver.nepal.R.id.food_tab_normal_close);

        tab_normal_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();

                // Closing returns RESULT_CANCELED with the same "shift" extra the meter button
                // sends.
                intent.putExtra("shift", ShiftStatusCache.getInstance(MoreTripDetailsActivity.this).getShiftStatus());
                setResult(RESULT_CANCELED,intent);
                finish();

            }
        });

        int shiftStatus = ShiftStatusCache.getInstance(this).getShiftStatus();
        Log.i("MoreTripDetailsActivity", "Shift "+shiftStatus);
        // A cached status of 1 shows the online button. Any other value, including an unset one,
        // shows the offline button.
        if (shiftStatus == 1){
            onlineButton.setVisibility(View.VISIBLE);
            offlineButton.setVisibility(View.GONE);
        } else {
            onlineButton.setVisibility(View.GONE);
            offlineButton.setVisibility(View.VISIBLE);
        }


        Intent intent = getIntent();
        if (intent != null) {
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");

            Log.i("FLASH", ""+tripDetails.getServiceGroup());
            Log.i("FLASH", ""+AppConstants.flashCategoryKey);
            Log.i("FLASH", ""+tripDetails.getTravelStatus());

            // A flash-group trip with status 2, a non-null POD and the passenger-self booking flow
            // gets the drop point list and sender panel. Every other trip fetches detail rows
            // instead.
            if(tripDetails.getServiceGroup().equals(AppConstants.flashCategoryKey) && tripDetails.getTravelStatus()==2 && tripDetails.getPod()!=null && tripDetails.getParcelBookingFlow().equals(AppConstants.passengerSelfCode)){
                Log.i("FLASH", "IN");
                additional_details_rv_special.setVisibility(View.VISIBLE);
                DropPointAdapter dropPointAdapter = new DropPointAdapter(this, com.melrara.driver.nepal.R.layout.new_parcel_multidrop_listitem, tripDetails);
                additional_details_rv_special.setLayoutManager(new LinearLayoutManager(this));
                additional_details_rv_special.setAdapter(dropPointAdapter);

                findViewById(com.melrara.driver.nepal.R.id.additional_details_rv_special_header).setVisibility(View.VISIBLE);
                findViewById(com.melrara.driver.nepal.R.id.additional_details_rv_special_footer).setVisibility(View.VISIBLE);
                // The one typeface loaded here is applied to every text view in the sender panel.
                Typeface notoSansRegular = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

                TextView trip_id_val_tv = findViewById(com.melrara.driver.nepal.R.id.trip_id_val_tv);
                TextView new_details_txt_restuarent_details_title = findViewById(com.melrara.driver.nepal.R.id.new_details_txt_restuarent_details_title);

                trip_id_val_tv.setText(tripDetails.getParcelId()+"");
                trip_id_val_tv.setTypeface(notoSansRegular);
                new_details_txt_restuarent_details_title.setTypeface(notoSansRegular);
                new_details_txt_restuarent_details_title.setText(getResources().getString(com.melrara.driver.nepal.R.string.flash_delivery_type).toUpperCase());


                new_details_txt_restuarent_details_title.setLetterSpacing(0.15f);

                TextView txt_del_type = findViewById(com.melrara.driver.nepal.R.id.txt_del_type);
                // The parcel types value is turned into text by string concatenation.
                txt_del_type.setText(tripDetails.getPod().getParcel().getParcelTypes()+"");
                txt_del_type.setTypeface(notoSansRegular);

                TextView new_details_txt_restaurant_name = findViewById(com.melrara.driver.nepal.R.id.new_details_txt_restaurant_name);
                new_details_txt_restaurant_name.setTypeface(notoSansRegular);

                LinearLayout lay_street = findViewById(com.melrara.driver.nepal.R.id.lay_street);
                TextView new_details_txt_house_number_value = findViewById(com.melrara.driver.nepal.R.id.new_details_txt_house_number_value);
                new_details_txt_house_number_value.setTypeface(notoSansRegular);
                TextView new_details_txt_street_name_value = findViewById(com.melrara.driver.nepal.R.id.new_details_txt_street_name_value);
                new_details_txt_street_name_value.setTypeface(notoSansRegular);

                TextView new_details_txt_house_number_title = findViewById(com.melrara.driver.nepal.R.id.new_details_txt_house_number_title);
                new_details_txt_house_number_title.setTypeface(notoSansRegular);
                TextView new_sender_details = findViewById(com.melrara.driver.nepal.R.id.new_sender_details);
                new_sender_details.setTypeface(notoSansRegular);
                TextView new_details_txt_street_name_title = findViewById(com.melrara.driver.nepal.R.id.new_details_txt_street_name_title);
                new_details_txt_street_name_title.setTypeface(notoSansRegular);

                TextView new_details_txt_restuarent_phone = findViewById(com.melrara.driver.nepal.R.id.new_details_txt_restuarent_phone);
                new_details_txt_restuarent_phone.setTypeface(notoSansRegular);

                TextView txt_sender_address = findViewById(com.melrara.driver.nepal.R.id.txt_sender_address);
                txt_sender_address.setTypeface(notoSansRegular);

                LinearLayout lay_call_restaurant = findViewById(com.melrara.driver.nepal.R.id.lay_call_restaurant);

                //if both empty

                if(!(tripDetails.getParcelSenderFlatFloor().equals("") && tripDetails.getParcelSenderLandmark().equals("")) ) {
                    // The street row is shown when the sender's flat/floor or landmark is
                    // non-empty.
                    lay_street.setVisibility(View.VISIBLE);
                }else{
                    lay_street.setVisibility(View.GONE);
                }


                new_details_txt_restaurant_name.setText(tripDetails.getParcelSenderName());
                new_details_txt_house_number_value.setText(tripDetails.getParcelSenderFlatFloor()+"");
                new_details_txt_street_name_value.setText(tripDetails.getParcelSenderLandmark()+"");
                txt_sender_address.setText(tripDetails.getParcelSenderAddress()+"");


                // This compares against the passenger contact without its country code. When the
                // sender is the passenger, the label shows the passenger's name instead of the
                // number.
                if(tripDetails.getParcelSenderContactNumber().equals(tripDetails.getPassengerContact()) || (tripDetails.getPassengerContactCountryCode() + tripDetails.getParcelSenderContactNumber()).equals(tripDetails.getPassengerContact())) {
                    new_details_txt_restuarent_phone.setText(tripDetails.getPassengerName());
                }else{
                    new_details_txt_restuarent_phone.setText(tripDetails.getParcelSenderContactNumber());
                }

                lay_call_restaurant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sender number gets the passenger's country code in front.
                        // callPassenger then routes the call as a passenger call only if the
                        // result matches the passenger's full number.
                        String p_no = tripDetails.getPassengerContactCountryCode() + tripDetails.getParcelSenderContactNumber();
                        callPassenger(p_no);
                    }
                });

            }else{
                // The driver id comes from the session as a string and must parse as an int.
                loadTripDetails(tripDetails.getTripId(),Integer.parseInt(SessionCache.getString("Id", this)));
            }

            // Runs in both branches, so the route is drawn for parcel and non-parcel trips alike.
            drawRouteFromDriver();

            View scrollView = findViewById(com.melrara.driver.nepal.R.id.scrollView);
            scrollView.requestFocus();
            setupClickListeners();
            setupShiftButtons();
            setupSupportButton();

        }


    }



    /**
     * Stops any playing trip-change alert before the screen goes away.
     */
    @Override
    protected void onDestroy() {
        stopRingtone();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Chat configuration is requested on every resume, with the trip id as a string, and only
        // once the trip has been read.
        super.onResume();
        if (tripDetails != null){
            fetchChatConfiguration(""+tripDetails.getTripId());
        }
    }


    public void openMultiDropNavigation(){
        int driver_service = Integer.parseInt(SessionCache.getString("driver_service_id", this));

        ArrayList<MultiDrop> multiLocations = tripDetails.getPassengerDropPoints();
        LatLng multiDropLatLng = new LatLng(multiLocations.get(0).getLat(), multiLocations.get(0).getLng());

        // Locale.US keeps the first point's decimal separator a dot. The later points use plain
        // double concatenation, which does not depend on locale.
        String uri = String.format(Locale.US, "http://maps.google.com/?daddr=%f,%f", multiDropLatLng.latitude, multiDropLatLng.longitude);
        for(int o = 1; o <= multiLocations.size()-1; o++){
            Log.d("MULTI_ORDER", multiLocations.get(o).getAddress());
            uri += "+to:"+multiLocations.get(o).getLat()+","+multiLocations.get(o).getLng();

        }
        // When driver_service_id is 1, the URL also asks to avoid highways and tolls
        // ("avoid=h,t"). The id must parse as an int.
        if(driver_service==1){
            uri+= "&avoid=h,t";
        }
        Log.d("MULTI_DROP", "nav uri : "+uri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // The maps app gets a fresh task that is left out of recents. The explicit class name
        // targets the Google Maps activity directly.
        mapIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mapIntent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
        startActivity(mapIntent);
        Intent intent = new Intent(this, MelraRaFloatingViewService.class);
        // The floating view service starts after navigation opens so it can show alongside the
        // maps app.
        startService(intent);
    }


    /**
     * vibrate runs in every ringer mode, while the sound plays only in normal mode. Silent mode
     * therefore gets the vibration alone.
     */
    void playOnlineSound() {
        vibrate(this);
        MediaPlayer mp = MediaPlayer.create(this, com.melrara.driver.nepal.R.raw.online);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                        mp = MediaPlayer.create(this, com.melrara.driver.nepal.R.raw.online);
                    }
                    // The player releases itself when playback finishes. The vibrate and other
                    // branches release it at once because it never plays there.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mp != null) mp.release();
                break;
            default:
                if (mp != null) mp.release();
                break;
        }

    }

    /**
     * Mirrors playOnlineSound with the offline sound. It runs before the online button's "OUT"
     * request, and like the online sound it plays only in normal ringer mode while vibration
     * always runs.
     */
    void playOfflineSound() {
        vibrate(this);
        MediaPlayer mp = MediaPlayer.create(this, com.melrara.driver.nepal.R.raw.offline);
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (audio.getRingerMode()) {
            case AudioManager.RINGER_MODE_NORMAL:
                try {
                    if (mp.isPlaying()) {
                        mp.stop();
                        mp.release();
                        mp = MediaPlayer.create(this, com.melrara.driver.nepal.R.raw.offline);
                    }
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.release();
                        }
                    });
                    // Playback starts only in normal mode. The completion listener set just above
                    // releases the player afterwards.
                    mp.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                Log.i("MyApp", "Vibrate mode");
                if (mp != null) mp.release();
                break;
            default:
                if (mp != null) mp.release();
                break;
        }
    }

}
