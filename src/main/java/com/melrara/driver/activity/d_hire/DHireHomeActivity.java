/*
 * Lets a driver pick a destination for directional hire and turn that mode on. On creation it
 * fires a silent availability check and fetches the destination list into a RecyclerView. Tapping
 * a row checks the distance from the stored current location and asks for confirmation. It then
 * re-checks availability through confirmDirectionalHire and finally calls enableDirectionalHire. A
 * successful enable saves the destination in SessionCache, broadcasts that directional hire is
 * active and opens the dashboard. In the three handled DirectionalHireApi calls, onStart logs out
 * to the launch screen, onComplete shows the progress dialog, and onSuccess, onFinish and onError
 * dismiss it.
 */
package com.melrara.driver.activity.d_hire;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.analytics.CleverTapWrapper;
import app.api.DirectionalHireApi;
import app.callback.Callback;
import app.location.LocationState;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import com.google.android.gms.maps.model.LatLng;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.newdash.DashBoardActivityNew;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.d_hire.Destination;
import location.LocationStore;

import java.util.ArrayList;

public class DHireHomeActivity extends BaseActivity {

    /**
     * Records button presses for the address field and for rows whose category code is 2.
     */
    AnalyticsLogger screenTracker;

    /**
     * Filled only by loadDestinations on success, then read by position in the adapter and in the
     * row click handler.
     */
    ArrayList<Destination> destinations;

    ImageView goBackIv, editIv;

    EditText enterAddrEt;

    RecyclerView destinationsRv;

    /**
     * Set first thing in onCreate, because warmUpLocation, loadDestinations and every callback
     * read it.
     */
    private Context context;
    private CleverTapWrapper eventTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_home);
        context = this;
        // Runs right after context is set, since it reads the stored location through that
        // context.
        warmUpLocation();
        eventTracker = new CleverTapWrapper(this);
        screenTracker = new AnalyticsLogger(this);

        TextView whereHeadedTv = (TextView) findViewById(R.id.where_headed_tv);
        whereHeadedTv.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf"));
        whereHeadedTv.setLetterSpacing(0.1f);

        destinationsRv = (RecyclerView) findViewById(R.id.destinations_rv);

        // The success callback attaches the adapter to destinationsRv, so destinationsRv has to be
        // looked up before this call.
        loadDestinations();
        enterAddrEt = (EditText) findViewById(R.id.enter_addr_et);
        enterAddrEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                screenTracker.logButtonPress("DH_HOME_ENTER_ADDR");
                Intent intent = new Intent(DHireHomeActivity.this, DHireAddLocationActivity.class);
                intent.putExtra("PRE_ACTIVITY", 0);
                startActivity(intent);
            }
        });

        goBackIv = findViewById(R.id.go_back);
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing here keeps this screen off the back stack once the splash screen is
                // shown.
                startActivity(SplashActivity.createIntent(context));
                finish();
            }
        });

        editIv = findViewById(R.id.edit_iv);
        editIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, DHireSavedLocationsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Re-reads the stored location and asks DirectionalHireApi whether directional hire is
     * available. A true answer goes on to enableDirectionalHire only when the destination lies
     * beyond the minimum distance; otherwise it shows the too-close dialog. A false answer opens
     * DHireThatsAllAcivity. Without a usable location it only shows a toast.
     */
    private void confirmDirectionalHire(final String name, final String address,
                                        final double lat, final double lng) {
        final LatLng destinationCoordinate = new LatLng(lat, lng);
        final LocationState currentLoc = LocationStore.getLocation (context);
        // A zero or negative latitude or longitude is treated like no location at all, the same
        // test used in warmUpLocation and the row click handler.
        if(currentLoc !=null && currentLoc.latitude>0 && currentLoc.longitude>0){
            final LatLng currentLocation = new LatLng(currentLoc.latitude, currentLoc.longitude);
            // Indeterminate dialog that every callback dismisses, except onComplete, which shows
            // it again.
            final ProgressDialog progress = ProgressDialog.show(context, "", "Loading...", true);
            DirectionalHireApi directionalHireApi = new DirectionalHireApi(context);
            directionalHireApi.validateDirectional(new Callback<Boolean>() {
                @Override
                public void onStart() {
                    // Clears the session and returns to the launch screen
                    progress.dismiss();
                    MqttManager.disconnect(context);
                    SessionCache.clearAll(context);
                    startActivity(LaunchActivity.createIntent(context));
                    finish();
                }

                @Override
                public void onComplete() {
                    progress.show();
                }

                @Override
                public void onSuccess(Boolean availability) {
                    progress.dismiss();
                    if(availability){
                        // The distance is checked a second time here, after the server answer,
                        // with the same isTooClose rule used before the confirmation dialog.
                        if(!isTooClose(currentLocation, destinationCoordinate, context)){
                            eventTracker.pushEvent("DIRECTIONAL_HIRE_ENABLED");
                            enableDirectionalHire(currentLocation, destinationCoordinate, address);
                        }else {
                            // The positive label is empty, so only the OKAY button carries text;
                            // its listener does nothing, so pressing it just closes the dialog.
                            showTwoButtonDialog(getResources().getString(R.string.d_hire_destination_too_close_alert),
                                    "",
                                    getResources().getString(R.string.okay_upper),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        }
                    }else {
                        // This activity is not finished, so going back from that screen returns
                        // here.
                        startActivity(new Intent(context, DHireThatsAllAcivity.class));
                    }
                }

                @Override
                public void onFinish() {
                    progress.dismiss();
                }

                @Override
                public void onError(String error) {
                    showToast(error, Toast.LENGTH_LONG);
                    progress.dismiss();
                }
            }, currentLocation, currentLocation);
        } else {
            Toast.makeText(context, "No Current Location", Toast.LENGTH_LONG).show();
        }

    }

    // Fires the availability check without handling its result
    private void warmUpLocation() {
        LocationState currentLoc = LocationStore.getLocation (context);
        if(currentLoc !=null && currentLoc.latitude>0 && currentLoc.longitude>0){
            final LatLng currentLocation = new LatLng(currentLoc.latitude, currentLoc.longitude);
            DirectionalHireApi directionalHireApi = new DirectionalHireApi(context);
            // Every callback is empty, so unlike the other calls no dialog, logout or toast
            // follows, whatever the outcome.
            directionalHireApi.validateDirectional(new Callback<Boolean>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onComplete() {
                }

                @Override
                public void onSuccess(Boolean availability) {
                }

                @Override
                public void onFinish() {
                }

                @Override
                public void onError(String error) {
                }
            }, currentLocation, currentLocation);
        }
    }

    /**
     * Returns true when the straight-line distance between the two points is at or below the
     * configured minimum, and false when currentLocation is null. For example, with
     * directional_min_distance set to "2" the limit is 2000 m, so a destination 1500 m away is too
     * close and one 2500 m away is not.
     */
    public static boolean isTooClose(LatLng currentLocation, LatLng destinationCoordinates, Context context){
        boolean tooclose = false;

            if(currentLocation!=null){
                float[] results = new float[2];
                // distanceBetween writes the distance in metres into results[0]; only that slot is
                // read below.
                Location.distanceBetween(destinationCoordinates.latitude, destinationCoordinates.longitude, currentLocation.latitude, currentLocation.longitude, results);
                // Minimum distance is stored in kilometres; defaults to 5 km
                String minDistance = SessionCache.getString("directional_min_distance", context);
                double km = minDistance.equals("") ? 5000 : (Double.parseDouble(minDistance) * 1000);
                Log.i("directional_min_dis", "" + km);
                // The comparison is inclusive, so a distance exactly equal to the limit also
                // counts as too close.
                tooclose = (results[0] <= km) ? true: false;
            }else {
                Log.i("directional_min_dis","current_location null");
            }

        return tooclose;
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument it receives.
     */
    private void showTwoButtonDialog(String message, String postive, String negative, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialog);
        builder.setMessage(message)
                .setPositiveButton(postive, onClickListener)
                .setNegativeButton(negative, onClickListener);
        AlertDialog alert = builder.create();
        alert.show();

        // The buttons exist only once the dialog is shown, so restyling them has to follow show();
        // both get dark blue text on white.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));

        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Shows a progress dialog at once. On success it stores the list and attaches a fresh adapter.
     * On error it only dismisses the dialog, leaving the list empty.
     */
    private void loadDestinations() {
        final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true);
        DirectionalHireApi directionalHireApi = new DirectionalHireApi(context);
        directionalHireApi.getDirectionalDestinations(new Callback<ArrayList<Destination>>() {
            @Override
            public void onStart() {
                progress.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess( ArrayList<Destination> destinationsResponse) {
                progress.dismiss();
                // The field is assigned before the adapter is created, because the adapter reads
                // it for its item count and rows.
                destinations = destinationsResponse;
                destinationsRv.setAdapter(new DestinationAdapter());
            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError( String error) {
                progress.dismiss();
            }
        });
    }

    /**
     * Sends the current location and the chosen destination to enableDirectional. On success it
     * saves the address under Directional_Destination and a "lat,lng" string under
     * Directional_Destination_Coordinates, such as "12.5,80.25". It then broadcasts the new state
     * and opens the dashboard without finishing this activity.
     */
    private void enableDirectionalHire( final LatLng currentLocation,final LatLng destinationCoordinate, final String address) {
        final ProgressDialog progress = ProgressDialog.show(this,"", "Loading...", true);
        DirectionalHireApi directionalHireApi = new DirectionalHireApi(context);
        directionalHireApi.enableDirectional(new Callback<Boolean>() {
            @Override
            public void onStart() {
                progress.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess( Boolean aBoolean) {
                progress.dismiss();
                SessionCache.putString("Directional_Destination", address, getApplicationContext());
                // Prefers the destination point and falls back to the current location. If both
                // are null, only a toast is shown and no coordinates are stored, but the broadcast
                // and the dashboard still follow.
                if(destinationCoordinate!=null){
                    SessionCache.putString("Directional_Destination_Coordinates", destinationCoordinate.latitude+","+destinationCoordinate.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "destination: "+destinationCoordinate.latitude+" "+destinationCoordinate.longitude);
                } else if(currentLocation!=null){
                    SessionCache.putString("Directional_Destination_Coordinates", currentLocation.latitude+","+currentLocation.longitude, getApplicationContext());
                    Log.d("DHDHDHDH", "current_location: "+currentLocation.latitude+" "+currentLocation.longitude);
                }else {
                    Toast.makeText(getApplicationContext(), "Location Issue", Toast.LENGTH_SHORT).show();
                }
                // Receivers of this action learn that directional hire is now active through the
                // directional_active extra.
                Intent broadCast = new Intent("com.melrara.driver.DIRECTION_HIRE");
                broadCast.putExtra("directional_active", true);
                sendBroadcast(broadCast);
                startActivity(new Intent(context, DashBoardActivityNew.class));
            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            @Override
            public void onError( String error) {
                showToast(error, Toast.LENGTH_LONG);
                progress.dismiss();
            }
        }, currentLocation, destinationCoordinate);
    }

    /**
     * Turns each Destination into a row. getItemViewType returns 0 for every position, so rows are
     * inflated from d_hire_addr_item with an AddressViewHolder.
     */
    private class DestinationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType==0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.d_hire_addr_item, parent, false);

                return new AddressViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.d_hire_addr_suggestion_item, parent, false);

                return new SuggestionViewHolder(view);
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            Destination destination = destinations.get(position);
            // The cast must match the holder created for the same view type in onCreateViewHolder.
            if(getItemViewType(position)==0){
                AddressViewHolder addrViewHolder = (AddressViewHolder) holder;
                addrViewHolder.nameTv.setText(destination.getName());
                addrViewHolder.addressTv.setText(destination.getAddress());
                // Codes 2 to 5 pick the home, train, shopping and location-pin icons; any other
                // code leaves the icon already in the view untouched.
                switch (destination.getCategoryCode()){
                    case 2: {
                        addrViewHolder.icon.setImageResource(R.drawable.ic_home_orange);
                        break;
                    }
                    case 3: {
                        addrViewHolder.icon.setImageResource(R.drawable.ic_train_orange_24_px);
                        break;
                    }
                    case 4: {
                        addrViewHolder.icon.setImageResource(R.drawable.ic_round_local_mall_orange_24_px);
                        break;
                    }
                    case 5: {
                        addrViewHolder.icon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                        break;
                    }
                }
            }else {
                SuggestionViewHolder suggestionViewHolder = (SuggestionViewHolder) holder;
                suggestionViewHolder.nameTv.setText(destination.getName());
                suggestionViewHolder.addressTv.setText(destination.getAddress());
            }
        }

        @Override
        public int getItemCount() {
            // destinations is non-null here because the adapter is only attached after
            // loadDestinations assigns it.
            return destinations.size();
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * Makes the whole row clickable and starts the flow that leads to enabling directional
         * hire for the tapped destination.
         */
        private class AddressViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView icon;
            TextView nameTv;
            TextView addressTv;

            public AddressViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.left_iv);
                nameTv = view.findViewById(R.id.name_tv);
                addressTv = view.findViewById(R.id.address_tv);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                // The holder's current adapter position indexes the same destinations list the row
                // was bound from.
                int position = getAdapterPosition();
                Destination destination = destinations.get(position);
                final String name = destination.getName();
                final String address = destination.getAddress();
                final double lat = destination.getLatitude();
                final double lng = destination.getLongitude();

                if(destination.getCategoryCode()==2)
                    screenTracker.logButtonPress("DH_HOME_HOME");

                LocationState currentLoc = LocationStore.getLocation(context);
                // Without a usable stored location the tap does nothing and shows no message.
                if(currentLoc !=null && currentLoc.latitude>0 && currentLoc.longitude>0){
                    LatLng currentLocation = new LatLng(currentLoc.latitude, currentLoc.longitude);
                    // A too-close destination gets the single-button notice instead of the
                    // confirmation, so confirmDirectionalHire is never reached for it.
                    if(isTooClose(currentLocation, new LatLng(lat, lng), context)){
                            showTwoButtonDialog(getResources().getString(R.string.d_hire_destination_too_close_alert),
                                    "",
                                    getResources().getString(R.string.okay_upper),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                    }else {
                        // The message wraps the quoted destination name between two string
                        // resources and ends in a question mark, for example pre + " \"Office\" "
                        // + post + "?".
                        showTwoButtonDialog(getResources().getString(R.string.confirm_enable_d_hire_pre)+" \""+name+"\" "+getResources().getString(R.string.confirm_enable_d_hire_post)+"?",
                                getResources().getString(R.string.yes_upper),
                                getResources().getString(R.string.cancel_upper),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The cancel button also reaches this listener, but only
                                        // the positive button goes on to confirmDirectionalHire.
                                        if(which==DialogInterface.BUTTON_POSITIVE){
                                            confirmDirectionalHire(name, address, lat, lng);
                                        }
                                    }
                                });
                    }

                }
            }
        }

        /**
         * Fills name and address only and sets no click listener, so these rows do not start the
         * enable flow.
         */
        private class SuggestionViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView nameTv;
            TextView addressTv;

            public SuggestionViewHolder(View view) {
                super(view);
                icon = view.findViewById(R.id.left_iv);
                nameTv = view.findViewById(R.id.name_tv);
                addressTv = view.findViewById(R.id.address_tv);

            }
        }
    }

}
