/*
 * Lists the shuttle routes near the driver and marks the one the driver is subscribed to. Each
 * onResume reads the last stored location and, if both coordinates are positive, asks
 * ShuttleRouteApi for the subscription status, then loads the routes for that position. The
 * subscribed id flags the matching route as selected. RouteListAdapter shows each route with its
 * distance, makes the selected route blink with a short fade, and opens
 * ShuttleRouteDetailsActivity for a tapped route. Session expiry in either call disconnects MQTT,
 * clears SessionCache and returns to the launch screen.
 */
package com.melrara.driver.activity.shuttle;

import app.api.ShuttleRouteApi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.KeyValuePair;

import app.callback.Callback;
import app.location.LocationState;
import app.prefs.SessionCache;
import shuttle.ShuttleRoute;
import location.LocationStore;

import java.util.ArrayList;
import java.util.List;

public class ShuttleRoutesActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Replaced by a new list on each successful load; the adapter holds whichever list was current
     * when it was built.
     */
    private List<ShuttleRoute> routes = new ArrayList<>();
    private RouteListAdapter adapter;

    /**
     * First of two chained calls: the status response's key is parsed as the selected route id. On
     * error the routes are still loaded, with id 0, which marks no route.
     */
    private void fetchSelectedRouteId(final LocationState location) {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);

        ShuttleRouteApi api = new ShuttleRouteApi(this);
        api.getSubscriptionStatus(new Callback<KeyValuePair>() {

            @Override
            public void onSessionExpired() {
                pd.dismiss();
                MqttManager.disconnect(ShuttleRoutesActivity.this);
                SessionCache.clearAll(ShuttleRoutesActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRoutesActivity.this));
                ShuttleRoutesActivity.this.finish();
            }

            @Override
            public void onComplete() {
                pd.show();
            }

            @Override
            public void onSuccess(KeyValuePair keyValuePair) {
                pd.dismiss();
                loadRoutes(location.latitude, location.longitude, Integer.parseInt(keyValuePair.key));
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                loadRoutes(location.latitude, location.longitude, 0);
            }
        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this));
    }

    /**
     * Loads routes for the position. When selectedRouteId is non-zero, every route whose id equals
     * it is flagged selected before the routes are copied into the field.
     */
    private void loadRoutes(final double latitude, final double longitude, final int selectedRouteId) {
        final ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);

        ShuttleRouteApi api = new ShuttleRouteApi(this);
        api.getShuttleRoutes(new Callback<ArrayList<ShuttleRoute>>() {

            @Override
            public void onSessionExpired() {
                pd.dismiss();
                MqttManager.disconnect(ShuttleRoutesActivity.this);
                SessionCache.clearAll(ShuttleRoutesActivity.this);
                startActivity(LaunchActivity.createIntent(ShuttleRoutesActivity.this));
                ShuttleRoutesActivity.this.finish();
            }

            @Override
            public void onComplete() {
                pd.show();
            }

            @Override
            public void onSuccess(ArrayList<ShuttleRoute> routes) {
                pd.dismiss();
                ShuttleRoutesActivity.this.routes = new ArrayList<>();

                if (selectedRouteId != 0) {
                    for (int i = 0; i < routes.size(); i++) {
                        if (selectedRouteId == routes.get(i).getId()) {
                            routes.get(i).setSelected(true);
                            Log.i("shuttle TTTTTTT", "IN");
                            Log.i("shuttle TTTTTTT", "" + routes.get(i).getId());
                        }
                    }
                }

                ShuttleRoutesActivity.this.routes.addAll(routes);

                // A new adapter and layout manager are set on each successful load, so each resume
                // rebuilds the list instead of updating the old adapter.
                adapter = new RouteListAdapter(ShuttleRoutesActivity.this.routes);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                pd.dismiss();
            }

            @Override
            public void onError(String message) {
                pd.dismiss();
                // Failure only shows a short toast; any list from an earlier load stays on screen.
                Toast.makeText(ShuttleRoutesActivity.this, message, Toast.LENGTH_SHORT).show();
            }

        }, SessionCache.getString("Security_token", this), SessionCache.getString("Id", this), latitude, longitude);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are wired in onResume rather than here, so coming back from the details screen
        // reloads the subscription status and the route list.
        setContentView(R.layout.activity_shuttle_routes);


    }
        @Override
        protected void onResume(){
            ImageView main_topheader_go_back = findViewById(R.id.shuttle_goback);
            main_topheader_go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

              ShuttleRoutesActivity.this.finish();

                }
            });

          recyclerView = (RecyclerView) findViewById(R.id.recycler_shuttle_routes);
          LocationState location = LocationStore.getLastLocation(this);

          // Without a stored location whose coordinates are both positive, no request is made and
          // the list keeps its earlier contents.
          if (location != null && location.latitude > 0 && location.longitude > 0) {
              fetchSelectedRouteId(location);
          } else {
              Log.i("shuttle", "no Location!!!!!!!!");
          }
            super.onResume();
        }
        public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.RouteViewHolder> {

            private List<ShuttleRoute> routes;

            public RouteListAdapter(List<ShuttleRoute> routes) {
                this.routes = routes;
            }

            @Override
            public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shuttle_route_list_item, parent, false);
                RouteViewHolder holder = new RouteViewHolder(layoutView);

                return holder;
            }

            /**
             * Clears fade animations when a row is attached again, so a recycled row shown for an
             * unselected route does not keep blinking.
             */
            @Override
            public void onViewAttachedToWindow(RouteViewHolder holder) {
                holder.clearItemAnimation();
            }

            @Override
            public void onBindViewHolder(RouteViewHolder holder, int position) {
                ShuttleRoute route = routes.get(position);

                // Distance is divided by 1000 and rounded up, and Math.ceil returns a double, so
                // 2300 shows as "Name (3.0 KM)"; a distance of exactly 0 leaves out the suffix.
                holder.title.setText(route.getName() + ((route.getDistance() == 0) ? "" : " (" + Math.ceil(route.getDistance() / 1000.0) + " KM)"));
                holder.description.setText(route.getOrigin() + " - " + route.getDestination());
                // The selected route gets the check and day icons and all four views fade; other
                // routes get the arrow and night icons with no animation.
                if(route.isSelected()){
                    holder.selectedIcon.setImageResource(R.drawable.ic_selected_check);
                    holder.typeIcon.setImageResource(R.drawable.ic_shuttle_day);
                    startFadeAnimation(holder.title);
                    startFadeAnimation(holder.description);
                    startFadeAnimation(holder.selectedIcon);
                    startFadeAnimation(holder.typeIcon);
                }else {
                    holder.selectedIcon.setImageResource(R.drawable.ic_go_front);
                    holder.typeIcon.setImageResource(R.drawable.ic_shuttle_night);
                }



            }

            /**
             * Fades from opaque to transparent over 300 ms; three repeats in REVERSE mode give
             * four passes, about 1.2 s in all, ending opaque.
             */
            private void startFadeAnimation(View imageView) {
                AlphaAnimation animation1 = new AlphaAnimation(1f, 0.0f);
                animation1.setDuration(300);
                animation1.setInterpolator(new LinearInterpolator());
               animation1.setRepeatCount(3);
                animation1.setRepeatMode(AlphaAnimation.REVERSE);
               imageView.startAnimation(animation1);
            }

            @Override
            public int getItemCount() {
                return routes.size();
            }


            public class RouteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

                public TextView title;
                public TextView description;
                public ImageView selectedIcon;
                public ImageView typeIcon;

                public RouteViewHolder(View view) {
                    super(view);
                    view.setOnClickListener(this);

                    title = (TextView) view.findViewById(R.id.txt_shuttle_route_title);
                    description = (TextView) view.findViewById(R.id.txt_shuttle_route_descrption);
                    selectedIcon = (ImageView) view.findViewById(R.id.shuttle_selected_or_not);
                    typeIcon = (ImageView) view.findViewById(R.id.shuttle_type_logo);
                }


                /**
                 * Stops any running fade on all four views; onViewAttachedToWindow calls it before
                 * the row appears.
                 */
                public void clearItemAnimation() {
                    title.clearAnimation();
                    description.clearAnimation();
                    selectedIcon.clearAnimation();
                    typeIcon.clearAnimation();
                }

                @Override
                public void onClick(final View view) {
                    // getAdapterPosition gives the row's current index in routes. The route is
                    // passed through createIntent, so from_Dash is false on the details screen and
                    // its back arrow only closes it.
                    Log.i("shuttle clicked", "" + routes.get(getAdapterPosition()).getName());

                    Intent intent = ShuttleRouteDetailsActivity.createIntent(ShuttleRoutesActivity.this, routes.get(getAdapterPosition()));
                    ShuttleRoutesActivity.this.startActivity(intent);
                }
            }
        }
}
