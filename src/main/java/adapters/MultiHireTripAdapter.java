/*
 * Lists the sub-trips of a multi-hire job, one row per Trip, titled as a pickup or a drop
 * according to the trip's travel state. Pickup rows look up the service group's icon URL in the
 * shared AppState icons and load it with Glide. Each row's overflow button opens a themed popup
 * menu. Its items open driver support to cancel, open emergency contacts, or, after a yes/no
 * dialog, start MultiJobSplashActivity for that trip and finish the current activity.
 */
package adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.activity.DriverSupportActivity;
import com.melrara.driver.activity.Multihire.MultiJobSplashActivity;
import com.melrara.driver.activity.profile.EmergencyContactsActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.model.Trip;

import app.config.AppState;

import java.util.ArrayList;

public class MultiHireTripAdapter extends RecyclerView.Adapter<MultiHireTripAdapter.MultiHireViewHolder> {

    private int itemLayoutId;
    private Activity activity;

    /**
     * May be null; getItemCount then reports 0.
     */
    private ArrayList<Trip> trips;

    public MultiHireTripAdapter(Activity activity, int itemLayoutId, ArrayList<Trip> trips) {

        this.itemLayoutId = itemLayoutId;

        this.trips = trips;

        this.activity = activity;

    }

    /**
     * The logo is loaded only in the pickup branch. Rows in states 2 and 5 only clear it here.
     */
    @Override
    public void onBindViewHolder(final MultiHireViewHolder holder, final int position) {

        TextView titleText = holder.titleText;
        TextView addressText = holder.addressText;

        final ImageView logo = holder.logo;
        ImageView moreButton = holder.moreButton;
        // Made visible on every bind so a recycled row always offers the menu.
        moreButton.setVisibility(View.VISIBLE);
        // Travel states 2 and 5 mean the passenger is already on board
        if (trips.get(position).getTravelState() != 2
                && trips.get(position).getTravelState() != 5) {

            // Without the shared service icons, no image request is made and the logo is
            // cleared.
            if (AppState.serviceIcons != null) {
                Log.d("RDRD", "IMG URL NOT NULL");
                Log.d("RDRD", "Service Group = " + trips.get(position).getServiceGroup());

                RequestOptions options = new RequestOptions();
                options.centerCrop();

                // URL lookup is an exact name match over every service group. The loop does not
                // stop at a match, so the last group with that name wins, and with no match url
                // stays empty.
                String serviceGroup = trips.get(position).getServiceGroup();
                String url = "";

                for (ServiceIconsModel.ServiceGroup serviceGroupItem : AppState.serviceIcons.getServiceGroups()) {
                    if (serviceGroupItem.getName().equals(serviceGroup)) {
                        url = serviceGroupItem.getImageUrl();
                        Log.d("RDRD", "URL : " + url);
                    }
                }

                // Loaded with centerCrop into the logo, replacing any earlier request on that
                // view.
                Glide.with(activity).load(url).apply(options).into(logo);

            } else {

                Glide.with(activity).clear(logo);
                Log.d("RDRD", "IMG URL NULL");

            }



            titleText.setText(activity.getResources().getString(R.string.glo_offline_pickup) + " " + trips.get(position).getPassengerName());
            addressText.setText(trips.get(position).getPickupAddress());

        } else {
            // Clearing cancels any pending load and removes the icon a recycled pickup row may
            // have left in this view.
            Glide.with(activity).clear(logo);
            titleText.setText(activity.getResources().getString(R.string.glo_offline_drop) + " " + trips.get(position).getPassengerName());
            addressText.setText(trips.get(position).getDropAddress());
        }



        // The listener captures the bind-time position and reads trips at tap time for the menu
        // state and the chosen trip.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Wrapping the activity in white_menu_theme styles the popup without changing the
                // activity's own theme.
                ContextThemeWrapper ctw = new ContextThemeWrapper(activity, R.style.white_menu_theme);
                PopupMenu popup;
                popup = new PopupMenu(ctw, v);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.sub_trip_popup_menu, popup.getMenu());

                Menu menu = popup.getMenu();

                // Uses the same on-board test as the row title, so only pickup-state rows offer
                // cancel.
                if (trips.get(position).getTravelState() != 2
                        && trips.get(position).getTravelState() != 5) {
                    menu.findItem(R.id.action_trip_cancel).setVisible(true);
                } else {
                    menu.findItem(R.id.action_trip_cancel).setVisible(false);
                }

                // The menu listener is set after show(); this runs on the main thread, so no item
                // tap can be handled before the listener is in place.
                popup.show();

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.action_trip_cancel:
                                // Cancellation is routed through DriverSupportActivity with this
                                // trip's id rather than being done in the adapter.
                                activity.startActivity(DriverSupportActivity.newIntent(activity, trips.get(position).getTripId()));
                                break;
                            case R.id.action_trip_emergency:
                                activity.startActivity(EmergencyContactsActivity.newIntent(activity));
                                break;
                            case R.id.action_trip_pickup_this_now:

                                // show() is chained so the returned dialog already has its
                                // buttons. AlertDialog.getButton returns null before the dialog is
                                // shown, so the styling below must come after it.
                                final AlertDialog optionDialog = new AlertDialog.Builder(activity)
                                        .setTitle(activity.getString(R.string.overide_trip_title))
                                        .setMessage(activity.getString(R.string.overide_trip_message))
                                        .setCancelable(true)
                                        .setPositiveButton(activity.getString(R.string.btn_yes_no_yes),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(final DialogInterface dialog,
                                                                        final int which) {
                                                        dialog.dismiss();

                                                        // Starts the splash for this trip with both its id
                                                        // and the Trip object, then finishes the current
                                                        // activity so it leaves the back stack.
                                                        activity.startActivity(MultiJobSplashActivity.createTripIntent(activity, trips.get(position).getTripId(), trips.get(position)));
                                                        activity.finish();

                                                    }
                                                })
                                        .setNegativeButton(activity.getString(R.string.btn_yes_no_no),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).show();


                                // The variable named okbtn holds the negative button, which is
                                // styled black on white. New layout params give it a 20-pixel
                                // right margin, replacing its previous params.
                                Button okbtn = optionDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                okbtn.setTextColor(android.graphics.Color.BLACK);
                                okbtn.setBackgroundColor(android.graphics.Color.WHITE);

                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.setMargins(0, 0, 20, 0);
                                okbtn.setLayoutParams(layoutParams);

                                // The variable named cancelbtn holds the positive button, which
                                // gets the same colours but keeps its layout params.
                                Button cancelbtn = optionDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                cancelbtn.setTextColor(android.graphics.Color.BLACK);
                                cancelbtn.setBackgroundColor(android.graphics.Color.WHITE);



                                break;
                        }
                        // Returns true for every item, including ids not in the switch, so the
                        // popup treats each tap as handled.
                        return true;
                    }
                });

            }
        });
    }

    @Override
    public MultiHireViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutId, parent, false);
        MultiHireViewHolder viewHolder = new MultiHireViewHolder(v);

        return viewHolder;

    }

    @Override
    public int getItemCount() {
        return trips == null ? 0 : trips.size();
    }

    /**
     * Registers itself as the whole row's click listener, but its onClick is empty, so only the
     * overflow button reacts to taps.
     */
    class MultiHireViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        public TextView addressText;
        public ImageView logo;
        public ImageView moreButton;

        public MultiHireViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            titleText = (TextView) itemView.findViewById(R.id.txt_multihire_title);
            addressText = (TextView) itemView.findViewById(R.id.txt_multihire_address);
            logo = (ImageView) itemView.findViewById(R.id.multihire_logo);
            moreButton = (ImageView) itemView.findViewById(R.id.multihire_more);

        }


        @Override
        public void onClick(View v) {

        }
    }


}
