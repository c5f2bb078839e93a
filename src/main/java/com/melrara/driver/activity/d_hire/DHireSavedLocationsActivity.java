/*
 * Shows the driver's saved directional-hire destinations as a fixed list of five rows and lets the
 * driver delete them or go on to add more. onCreate calls loadDestinations, which fetches the list
 * through DirectionalHireApi, stores it in the shared destinations field and attaches a new
 * LocationsAdapter. Rows whose position falls inside that list show a destination with a delete
 * icon, and the remaining rows start DHireAddMoreLocationsActivity. A delete tap stores the row
 * position and destination id in activity fields and opens a confirmation dialog; confirming runs
 * deleteLocation, which on success removes the entry at the stored position. If either API call
 * reports an expired session, the code disconnects MQTT, clears SessionCache, opens the launch
 * screen and finishes.
 */
package com.melrara.driver.activity.d_hire;

import app.api.DirectionalHireApi;
import app.callback.Callback;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.d_hire.Destination;

import java.util.ArrayList;

public class DHireSavedLocationsActivity extends BaseActivity {


    /**
     * Set to this activity in onCreate, and used after that for progress dialogs, the API objects
     * and toasts.
     */
    private Context appContext;
    private RecyclerView savedLocationsRecycler;
    /**
     * Written by a delete-icon tap and read only when the dialog is confirmed, so a second tap
     * before confirming overwrites the pending id and position.
     */
    private int destinationId;
    private int selectedPosition;

    private ImageView goBackButton;

    /**
     * Row position i below size() maps to destinations.get(i); a successful load replaces the
     * whole reference instead of filling this list.
     */
    private ArrayList<Destination> destinations = new ArrayList<>();

    /**
     * Stays null until the first successful load, so the recycler has no adapter before then.
     */
    private LocationsAdapter adapter;

    /**
     * One listener serves both dialog buttons; only the positive button acts, and the negative one
     * just lets the dialog close.
     */
    DialogInterface.OnClickListener confirmDeleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int choice) {
            switch (choice) {
                case DialogInterface.BUTTON_POSITIVE:
                    deleteLocation(destinationId);
                    break;

            }
        }
    };

    /**
     * The parameter shadows the field; the caller passes the field value stored at tap time.
     */
    private void deleteLocation(int destinationId) {
        final ProgressDialog dialog = ProgressDialog.show(appContext, "", "Loading...", true);

        new DirectionalHireApi(appContext).deleteFavoriteLocation(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                dialog.dismiss();

                MqttManager.disconnect(appContext);
                SessionCache.clearAll(appContext);
                startActivity(LaunchActivity.createIntent(appContext));
                finish();
            }

            @Override
            public void onComplete() {

                dialog.show();
            }

            @Override
            public void onSuccess(String response) {

                dialog.dismiss();

                // Removal goes by the stored adapter position, not by id. With 3 saved and row 1
                // deleted, 2 remain, and the full refresh re-runs getItemViewType so rows 2 to 4
                // become add rows.
                destinations.remove(selectedPosition);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
            }
        }, destinationId);
    }

    /**
     * Both buttons get the same listener, which tells them apart by the choice value; button
     * colours are set after show() because the buttons are only looked up once the dialog is
     * showing.
     */
    private void showConfirmDialog(String message, String positiveButton, String negativeButton, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setMessage(message)
                .setPositiveButton(positiveButton, listener)
                .setNegativeButton(negativeButton, listener);
        AlertDialog alert = builder.create();
        alert.show();
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * A failure leaves the previous list and adapter as they were and shows the server's error
     * text in a long toast.
     */
    private void loadDestinations() {
        final ProgressDialog dialog = ProgressDialog.show(appContext, "", "Loading...", true);

        new DirectionalHireApi(appContext).getDirectionalDestinations(new Callback<ArrayList<Destination>>() {
            @Override
            public void onSessionExpired() {

                dialog.dismiss();

                MqttManager.disconnect(appContext);
                SessionCache.clearAll(appContext);
                startActivity(LaunchActivity.createIntent(appContext));
                finish();

            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(ArrayList<Destination> response) {
                dialog.dismiss();

                // The new list is shared with the adapter that is created next, so later removals
                // in deleteLocation change the same object.
                destinations = response;
                adapter = new LocationsAdapter();
                savedLocationsRecycler.setAdapter(adapter);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                Toast.makeText(appContext, error, Toast.LENGTH_LONG).show();
            }
        });
    }

    AnalyticsLogger analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_saved_locations);
        appContext = this;
        analytics = new AnalyticsLogger(this);

        savedLocationsRecycler = (RecyclerView) findViewById(R.id.saved_locations_rv);
        // The request starts before the back button is wired; the recycler shows nothing until
        // onSuccess attaches an adapter.
        loadDestinations();
        goBackButton = (ImageView) findViewById(R.id.go_back);
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the home screen without finishing this one, so this activity stays on the
                // back stack.
                startActivity(new Intent(DHireSavedLocationsActivity.this, DHireHomeActivity.class));
            }
        });
    }

    /**
     * getItemCount always returns 5, so at most five saved destinations are shown. With 2 saved,
     * rows 0 and 1 are destinations and rows 2 to 4 are add rows.
     */
    private class LocationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        // Always five rows: saved locations first, the remaining slots offer adding a location.
        @Override
        public int getItemCount() {
            return 5;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The view type is worked out again here so the cast matches the holder that
            // onCreateViewHolder built for the same position.
            if (getItemViewType(position) == 0) {
                Destination destination = destinations.get(position);

                DestinationViewHolder destinationHolder = (DestinationViewHolder) holder;
                destinationHolder.nameText.setText(destination.getName());
                destinationHolder.addressText.setText(destination.getAddress());

                // Only codes 2 to 5 set an icon; any other code leaves whatever the layout or a
                // recycled holder last showed.
                switch (destination.getCategoryCode()) {
                    case 2: {
                        destinationHolder.leftIcon.setImageResource(R.drawable.ic_home_orange);
                    }
                    break;

                    case 3: {
                        destinationHolder.leftIcon.setImageResource(R.drawable.ic_train_orange_24_px);
                    }
                    break;

                    case 4: {
                        destinationHolder.leftIcon.setImageResource(R.drawable.ic_round_local_mall_orange_24_px);
                    }
                    break;

                    case 5: {
                        destinationHolder.leftIcon.setImageResource(R.drawable.ic_location_on_orange_24_px);
                    }
                    break;

                }
            } else {

                AddItemViewHolder addHolder = (AddItemViewHolder) holder;
                // The number is one-based: row index 2 reads as "#3" between the two string
                // resources.
                addHolder.titleText.setText(getResources().getString(R.string.add_location_pre) + " #" + (position + 1) + " " + getResources().getString(R.string.add_location_post));
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Type 0 inflates the destination layout with a delete icon; every other type inflates
            // the add-location layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_addr_item, parent, false);
                return new DestinationViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_saved_locations_add_item, parent, false);
                return new AddItemViewHolder(view);
            }

        }

        @Override
        public int getItemViewType(int position) {

            // The comparison uses the list size at the time of the call, so after a removal the
            // freed position switches to type 1.
            if (position < destinations.size()) {
                return 0;
            } else {
                return 1;


            }


        }

        /**
         * The delete icon is set up once in the constructor, and the holder itself handles its
         * clicks.
         */
        private class DestinationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            ImageView leftIcon;
            ImageView deleteIcon;

            TextView nameText;
            TextView addressText;


            public DestinationViewHolder(View itemView) {
                super(itemView);

                leftIcon = (ImageView) itemView.findViewById(R.id.left_iv);
                deleteIcon = (ImageView) itemView.findViewById(R.id.right_iv);

                nameText = (TextView) itemView.findViewById(R.id.name_tv);
                addressText = (TextView) itemView.findViewById(R.id.address_tv);

                deleteIcon.setImageResource(R.drawable.ic_delete_outline_24_px);
                deleteIcon.setVisibility(View.VISIBLE);

                deleteIcon.setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {

                // getAdapterPosition gives the row's position at click time; it is used both to
                // read the id now and to remove the entry after confirmation.
                selectedPosition = new Integer(getAdapterPosition());
                destinationId = destinations.get(selectedPosition).getDestinationId();

                // Nothing is deleted here; deletion waits for the positive button in
                // confirmDeleteListener.
                showConfirmDialog(getResources().getString(R.string.confirm_delete), getResources().getString(R.string.yes_upper), getResources().getString(R.string.no_upper), confirmDeleteListener);

            }
        }

        /**
         * The whole row is clickable, not just the add icon.
         */
        private class AddItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView titleText;
            ImageView addIcon;

            public AddItemViewHolder(View itemView) {
                super(itemView);

                addIcon = (ImageView) itemView.findViewById(R.id.right_iv);
                titleText = (TextView) itemView.findViewById(R.id.title_tv);

                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The event name carries the zero-based row position, so the fourth row logs
                // "DH_ADD_LOC_3".
                analytics.logButtonPress("DH_ADD_LOC_" + getAdapterPosition());

                Intent intent = new Intent(DHireSavedLocationsActivity.this, DHireAddMoreLocationsActivity.class);
                // The add screen gets PRE_ACTIVITY set to 3 and opens on top without this screen
                // being finished.
                intent.putExtra("PRE_ACTIVITY", 3);
                startActivity(intent);

            }
        }
    }
}
