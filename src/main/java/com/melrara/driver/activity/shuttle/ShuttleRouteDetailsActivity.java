/*
 * Shows one shuttle route passed in the launching Intent, lists its waypoints, and lets the driver
 * subscribe to the route or cancel it. onCreate reads the route and shows either the start or the
 * exit button according to route.isSelected(), and it wires each button to a confirmation dialog.
 * Confirming calls startDriving or exitRoute, which call ShuttleRouteApi with the session token
 * and id from SessionCache. Both API calls handle their callbacks the same way: an expired session
 * disconnects MQTT, clears the cache and opens the launch screen, and success broadcasts the new
 * shuttle state. The route's waypoint strings become RouteWaypoint rows tagged header, normal or
 * footer, and WaypointAdapter maps these tags to three row layouts.
 */
package com.melrara.driver.activity.shuttle;

import app.api.ShuttleRouteApi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import app.callback.Callback;
import app.location.LocationState;
import app.prefs.SessionCache;
import com.google.maps.android.PolyUtil;
import shuttle.ShuttleRoute;
import location.LocationStore;

import java.util.ArrayList;
import java.util.List;

public class ShuttleRouteDetailsActivity extends BaseActivity {

    /**
     * Rows built in onCreate from the route's waypoint strings; the same list object is handed to
     * the adapter.
     */
    private ArrayList<RouteWaypoint> waypoints;
    private WaypointAdapter adapter;
    /**
     * Set from the "from_Dash" extra; when true, the back arrow starts SplashActivity before
     * closing this screen instead of only closing it.
     */
    private boolean fromDash = false;

    /**
     * Dialog text for the exit button: the origin and destination are each wrapped in angle
     * brackets between three localized fragments, so origin A and destination B give "<prefix> <A>
     * <to> <B> <suffix>".
     */
    private String buildCancelMessage(final ShuttleRoute route) {
        return getResources().getString(R.string.shuttle_do_you_want_to_cancel_driving) + " <" + route.getOrigin() + "> " +
                getResources().getString(R.string.shuttle_to) + " <" + route.getDestination() + "> " +
                getResources().getString(R.string.shuttle_do_you_want_to_start_driving_shuttle_route);
    }

    /**
     * Same layout as buildCancelMessage but with the start prefix; the start-driving confirmation
     * dialog shows it.
     */
    private String buildStartMessage(final ShuttleRoute route) {
        return getResources().getString(R.string.shuttle_do_you_want_to_start_driving) + " <" + route.getOrigin() + "> " +
                getResources().getString(R.string.shuttle_to) + " <" + route.getDestination() + "> " +
                getResources().getString(R.string.shuttle_do_you_want_to_start_driving_shuttle_route);
    }

    /**
     * Puts the route under "SHUTTLE_ROUTE", which onCreate reads back with getSerializableExtra.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. No "from_Dash" extra is set, so
     * fromDash reads as false.
     */
    public static Intent createIntent(final Context context, ShuttleRoute route) {
        Intent intent = new Intent(context, ShuttleRouteDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SHUTTLE_ROUTE", route);
        return intent;
    }

    /**
     * Same extras as createIntent plus the from_Dash flag, which decides where the back arrow
     * leads.
     */
    public static Intent createIntentFromDash(final Context context, ShuttleRoute route, boolean from_Dash) {
        Intent intent = new Intent(context, ShuttleRouteDetailsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SHUTTLE_ROUTE", route);
        intent.putExtra("from_Dash", from_Dash);
        return intent;
    }


    /**
     * Subscribes the driver to routeId at the given position, using the token and driver id stored
     * in SessionCache under "Security_token" and "Id". Each callback path below dismisses the
     * progress dialog opened here.
     */
    private void startDriving(String routeId, final double latitude, final double longitude) {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);

        ShuttleRouteApi api = new ShuttleRouteApi(this);
        api.subscribeToRoute(new Callback<Long>() {

            @Override
            public void onSessionExpired() {
                pd.dismiss();
                // Session expiry order: stop MQTT, wipe the cached session, open the launch
                // screen, then finish so this screen is removed from the back stack.
                MqttManager.disconnect(ShuttleRouteDetailsActivity.this);
                SessionCache.clearAll(ShuttleRouteDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRouteDetailsActivity.this));
                ShuttleRouteDetailsActivity.this.finish();
            }

            @Override
            public void onComplete() {
                pd.show();
            }

            @Override
            public void onSuccess(Long subId) {
                // The returned subscription id is not used; only the fact of success matters here.
                pd.dismiss();
                // Tells listeners of "com.melrara.driver.SHUTTLE" that shuttle mode is on. The app
                // then restarts through SplashActivity.
                Intent intent = new Intent("com.melrara.driver.SHUTTLE");
                intent.putExtra("shuttle_active", true);
                sendBroadcast(intent);
                startActivity(SplashActivity.createIntent(ShuttleRouteDetailsActivity.this));
                ShuttleRouteDetailsActivity.this.finish();
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                // Shows the server's message and keeps this screen open, so the driver can tap
                // start again.
                showToast(message, Toast.LENGTH_LONG);
            }


        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this), routeId, latitude, longitude);
    }

    /**
     * Cancels the driver's current subscription; unlike startDriving it sends no route id or
     * position, only the session token and driver id.
     */
    private void exitRoute() {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);

        ShuttleRouteApi api = new ShuttleRouteApi(this);
        api.cancelSubscription(new Callback<String>() {

            @Override
            public void onSessionExpired() {
                pd.dismiss();
                MqttManager.disconnect(ShuttleRouteDetailsActivity.this);
                SessionCache.clearAll(ShuttleRouteDetailsActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRouteDetailsActivity.this));
                ShuttleRouteDetailsActivity.this.finish();
            }

            @Override
            public void onComplete() {
                pd.show();
            }


            @Override
            public void onSuccess(String subId) {
                pd.dismiss();
                // Sends the startDriving broadcast with shuttle mode off, then simply closes this
                // screen and returns to the previous one.
                Intent intent = new Intent("com.melrara.driver.SHUTTLE");
                intent.putExtra("shuttle_active", false);
                sendBroadcast(intent);
                ShuttleRouteDetailsActivity.this.finish();
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                // On failure the screen stays open with the exit button still visible, so the
                // cancel can be retried.
                showToast(message, Toast.LENGTH_LONG);
            }

        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shuttle_route_details);

        Intent intent = getIntent();
        if(intent != null) {
            // Route passed by createIntent or createIntentFromDash; every button handler and the
            // waypoint list below use it.
            final ShuttleRoute route = (ShuttleRoute)intent.getSerializableExtra("SHUTTLE_ROUTE");

            Bundle ab = this.getIntent().getExtras();
            // A missing key reads as false, which is the case for intents built by createIntent.
            fromDash = ab.getBoolean("from_Dash");
            Log.i("shuttle bool", "" + fromDash);
            ImageView main_topheader_go_back = findViewById(R.id.shuttle_goback);
            main_topheader_go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // When opened from the dashboard, the back arrow starts SplashActivity and
                    // then closes. Otherwise it only closes, which returns to whatever screen
                    // started this one.
                    if(fromDash) {
                        startActivity(SplashActivity.createIntent(ShuttleRouteDetailsActivity.this));

                        finish();
                    } else {
                        finish();
                    }

                }
            });
            MaterialButton b_external_nav = findViewById(R.id.route_details_exit_route);
            MaterialButton b_start_driving = findViewById(R.id.route_details_drive);

            // Exactly one of the two buttons is visible. A route marked selected
            // (ShuttleRoutesActivity marks the route whose id matches the subscription status)
            // offers exit, and any other route offers start.
            if (route.isSelected()) {
                b_start_driving.setVisibility(View.GONE);
                b_external_nav.setVisibility(View.VISIBLE);
            } else {
                b_start_driving.setVisibility(View.VISIBLE);
                b_external_nav.setVisibility(View.GONE);
            }

            // Exit asks for confirmation first; only the Yes button calls exitRoute, and No just
            // closes the dialog.
            b_external_nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    AlertDialog alertDialog = new AlertDialog.Builder(ShuttleRouteDetailsActivity.this)
                            .setTitle(route.getName())
                            .setMessage(buildCancelMessage(route))
                            .setCancelable(true)
                            .setPositiveButton(getString(R.string.btn_yes_no_yes),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            exitRoute();
                                        }
                                    })
                            .setNegativeButton(getString(R.string.btn_yes_no_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                    // Buttons are restyled after show() because AlertDialog.getButton returns null
                    // until the dialog is shown; the 20-pixel right margin separates No from Yes.
                    alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                  layoutParams.setMargins(0, 0, 20, 0);
                    alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setLayoutParams(layoutParams);

                    alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                    alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);
                }
            });

            b_start_driving.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Uses the last stored location rather than requesting a new fix; with no
                    // stored location the tap does nothing.
                    final LocationState location = LocationStore.getLastLocation(ShuttleRouteDetailsActivity.this);

                    if (location != null) {
                        final double latitude = location.latitude;
                        final double longitude = location.longitude;

                        // Drive
                        if (latitude > 0 && longitude > 0) {

                            // Only reached when both coordinates are strictly positive; a zero or
                            // negative latitude or longitude makes the tap do nothing, with no
                            // message shown.
                            AlertDialog alertDialog = new AlertDialog.Builder(ShuttleRouteDetailsActivity.this)
                                    .setTitle(route.getName())
                                    .setMessage(buildStartMessage(route))
                                    .setCancelable(true)
                                    .setPositiveButton(getString(R.string.btn_yes_no_yes),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                    // Sends the location read when the start button was
                                                    // tapped, not one read when Yes is pressed; the
                                                    // numeric route id is turned into a string.
                                                    startDriving("" + route.getId(), location.latitude, location.longitude);
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.btn_yes_no_no),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .show();
                            alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                            alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setBackgroundColor(Color.WHITE);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                                  layoutParams.setMargins(0, 0, 20, 0);
                                   alertDialog.getButton(alertDialog.BUTTON_NEGATIVE).setLayoutParams(layoutParams);

                            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                            alertDialog.getButton(alertDialog.BUTTON_POSITIVE).setBackgroundColor(Color.WHITE);

                        }
                    }
                }
            });
        // list the route's waypoints, first as header and last as footer
          RecyclerView recyclerView = findViewById(R.id.recycler_shuttle_route_with_header_footer);
          // Stays empty when the route has no waypoints, which leaves the list blank.
          waypoints  = new ArrayList<>();

          if(route.getWaypoints().size()>0){
              Log.i("shuttle child",""+route.getPolyline());
              // The decoded polyline is only logged below; a null polyline gives an empty list, so
              // the size check in the loop skips the log.
              List<LatLng> polyLine = route.getPolyline() != null ? PolyUtil.decode(route.getPolyline()) : new ArrayList<LatLng>();
              Log.i("shuttle child",""+route.getWaypoints().size());
             // Index 0 becomes the header and the last index the footer, so 4 waypoints give
             // header, normal, normal, footer. Because index 0 is checked first, a single waypoint
             // yields only a header, and two waypoints give no normal rows.
             for(int i=0; i<route.getWaypoints().size();i++){
                 RouteWaypoint r = new RouteWaypoint();
                 if(i==0){
                     r.setType("header");
                     r.setDescription(route.getWaypoints().get(0));
                    waypoints.add(r);
                 }else if(i==route.getWaypoints().size()-1){
                     RouteWaypoint r2 = new RouteWaypoint();
                     r2.setType("footer");
                     r2.setDescription(route.getWaypoints().get(route.getWaypoints().size()-1));
                     waypoints.add(r2);

                 }else{
                     // Keeps the log within the polyline's bounds when it has fewer points than
                     // there are waypoints; the waypoint index is used directly as a polyline
                     // index.
                     if (i < polyLine.size()) {
                         Log.i("shuttle child",""+polyLine.get(i).latitude);
                         Log.i("shuttle child",""+polyLine.get(i).longitude);
                     }
                     Log.i("shuttle child",""+route.getWaypoints().get(i));
                     RouteWaypoint r3 = new RouteWaypoint();
                     r3.setType("normal");
                     r3.setDescription(route.getWaypoints().get(i));
                     waypoints.add(r3);

                 }
             }
          }

          // The adapter keeps a reference to this same list rather than its own copy.
          adapter = new WaypointAdapter(this, waypoints);
          recyclerView.setAdapter(adapter);
          recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        }
    }

    /**
     * Maps RouteWaypoint rows to three layouts through view types 1 (header), 2 (normal) and 3
     * (footer). getItemViewType picks the type, and the type is passed to the view holder so it
     * can find that layout's text view.
     */
    public class WaypointAdapter extends RecyclerView.Adapter<WaypointAdapter.WaypointViewHolder> {

        private LayoutInflater inflater;
        private ArrayList<RouteWaypoint> waypoints;

        public WaypointAdapter(Context context, ArrayList<RouteWaypoint> data) {
            inflater = LayoutInflater.from(context);
            this.waypoints = data;
        }


        @Override
        public WaypointViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

            final View view;
            WaypointViewHolder holder;
            // Unknown view types fall back to the normal layout and are treated as type 2.
            switch (viewType) {
                case 1:
                    View layoutView = inflater.inflate(R.layout.shuttle_waypoint_header, viewGroup, false);

                    holder = new WaypointViewHolder(layoutView, 1);
                    break;
                case 2:
                     view = inflater.inflate(R.layout.shuttle_waypoint_item, viewGroup, false);

                    holder = new WaypointViewHolder(view, 2);
                    break;
                case 3:
                    View layoutView3 = inflater.inflate(R.layout.shuttle_waypoint_footer, viewGroup, false);

                    holder = new WaypointViewHolder(layoutView3, 3);
                    break;
                default:
                    view = inflater.inflate(R.layout.shuttle_waypoint_item, viewGroup, false);

                    holder = new WaypointViewHolder(view, 2);
            }
            return holder;
        }
        @Override
        public int getItemViewType(int position) {
            // Any type string other than header or footer, including normal, maps to view type 2.
            if(waypoints.get(position).getType().equals("header")) {
                return 1;
            }else if(waypoints.get(position).getType().equals("footer")){
                return 3;
            } else {
                return 2;
            }

        }
        @Override
        public void onBindViewHolder(WaypointViewHolder holder, int position) {

            Log.i("shuttle type",waypoints.get(position).getType());
                // All three branches set the same text; the rows differ only in which TextView the
                // holder looked up for its layout.
                if(waypoints.get(position).getType().equals("header")) {

                     holder.description.setText(waypoints.get(position).getDescription());
                 }else if(waypoints.get(position).getType().equals("footer")){
                     holder.description.setText(waypoints.get(position).getDescription());

                 }else{

                    holder.description.setText(waypoints.get(position).getDescription());

                 }

        }


        @Override
        public int getItemCount() {
            return waypoints.size();
        }

        /**
         * The description view is looked up by view type because each layout uses its own id.
         * onCreateViewHolder only ever passes 1, 2 or 3, so one of the branches always matches.
         */
        class WaypointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView description;

            public WaypointViewHolder(View itemView, int viewType) {
                super(itemView);
                // Every row is registered as its own click listener, and the onClick below takes
                // no action on a tap.
                itemView.setOnClickListener(this);

                if(viewType==2){
                    description = (TextView) itemView.findViewById(R.id.txt_waypoint_descrption);
                }else if(viewType==1) {
                    description = (TextView) itemView.findViewById(R.id.txt_shuttle_waypoint_header_description);
                }else if(viewType==3){
                    description = (TextView) itemView.findViewById(R.id.txt_shuttle_waypoint_footer_description);
                }


            }



            @Override
            public void onClick(final View view) {



            }
        }
    }
    /**
     * One display row: description is a waypoint string from the route, and type is "header",
     * "normal" or "footer" as set in onCreate and read by the adapter.
     */
    public class RouteWaypoint {
        private String description;
        private String type;

        public String getDescription() {
            return description;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {this.type = type;}

        public void setDescription(String description) {
            this.description = description;
        }}
}
