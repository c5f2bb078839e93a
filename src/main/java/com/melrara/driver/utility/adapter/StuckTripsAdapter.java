/*
 * RecyclerView adapter that lists trip id strings, one row per entry of tripIds.
 * onCreateViewHolder inflates present_trip_list_item and wraps it in StuckTripsVH. That holder
 * binds its TextView through ButterKnife and applies a font loaded from assets. onBindViewHolder
 * then writes "Trip ID : " plus the id at that position, so id 42 shows "Trip ID : 42".
 */
package com.melrara.driver.utility.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;

public class StuckTripsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private ArrayList<String> tripIds;
    private Activity activity;
    private RecyclerView recyclerView;
    public StuckTripsAdapter(ArrayList<String> tripIds, Activity activity, RecyclerView recyclerView) {
        this.tripIds=tripIds;
        this.activity = activity;
        this.recyclerView = recyclerView;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((StuckTripsVH)holder).stuck_trip_id_txt.setText("Trip ID : "+tripIds.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.present_trip_list_item, parent, false);

        // Every holder this adapter creates is a StuckTripsVH, which is what lets onBindViewHolder
        // cast without checking.
        return new StuckTripsVH(v);
    }
    public class StuckTripsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.stuck_trip_id_txt)
        public TextView stuck_trip_id_txt;

        public StuckTripsVH(View view) {
            super(view);
            // Binding must come before the typeface call, since stuck_trip_id_txt is only assigned
            // during binding.
            ButterKnife.bind(this, view);
            // The font file is loaded from assets again for each holder created.
            Typeface typeFaces = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/robotoregular.ttf");

            stuck_trip_id_txt.setTypeface(typeFaces);


        }
    }
    @Override
    public int getItemCount() {
        // Reads the list at call time, so the list passed in backs the row count.
        return tripIds.size();
    }

}
