/*
 * Lists destinations in a RecyclerView, one row per Destination with a checkbox, name and address.
 * The adapter reads the destinations field directly, so the size of that list sets the row count.
 * Proceed opens the done screen, and the back icon opens the add-more-locations screen. Neither of
 * these calls finish on this screen.
 */
package com.melrara.driver.activity.d_hire;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.d_hire.Destination;

import java.util.ArrayList;

public class DHireAddMoreLocationsListActivity extends BaseActivity
{
    private RecyclerView locationList;
    private Button proceedButton;
    private ImageView goBackIcon;

    /**
     * Starts as an empty list, so getItemCount returns 0 rather than failing when there is no
     * data.
     */
    private ArrayList<Destination> destinations = new ArrayList<Destination>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_more_locations_list);

        locationList = findViewById(R.id.location_list_rv);
        proceedButton = findViewById(R.id.proceed_btn);
        goBackIcon = findViewById(R.id.go_back);

        locationList.setAdapter(new LocationAdapter());

        proceedButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the done screen without attaching any extras.
                startActivity(new Intent(DHireAddMoreLocationsListActivity.this, DHireAddMoreLocationsDoneActivity.class));
            }
        });

        goBackIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(DHireAddMoreLocationsListActivity.this, DHireAddMoreLocationsActivity.class));
            }
        });
    }

    /**
     * Binds each Destination's name and address into a d_hire_add_more_locations_listitem row.
     */
    private class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder>
    {

        @Override
        public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_add_more_locations_listitem, parent, false);
            return new LocationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(LocationViewHolder holder, int position)
        {
            Destination destination = destinations.get(position);
            holder.destinationView.setText(destination.getName());
            holder.addressView.setText(destination.getAddress());
        }

        @Override
        public int getItemCount()
        {
            return destinations.size();
        }

        public class LocationViewHolder extends RecyclerView.ViewHolder
        {
            private CheckBox checkBox;
            private TextView destinationView;
            private TextView addressView;

            /**
             * Looks up the row's views once per holder, so each later bind only sets text.
             */
            public LocationViewHolder(View itemView)
            {
                super(itemView);
                checkBox = itemView.findViewById(R.id.check_box);
                destinationView = itemView.findViewById(R.id.destination_tv);
                addressView = itemView.findViewById(R.id.address_tv);
            }
        }
    }
}
