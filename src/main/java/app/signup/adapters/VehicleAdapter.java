/*
 * Lets the user pick one vehicle type from TripDetails cards and, for the chosen type, shows a
 * nested ServiceAdapter for choosing services. The selected type is a trip id, restored from
 * SR_SERVICE_TYPE in SessionCache when present and cleared if no card matches it. Choosing a type
 * rebuilds the service list from that vehicle's getStopIndexes(), preselects getDistance(),
 * reveals the services and details views, and enables the Next card. Callers read the result
 * through getSelectedType and getSelectedServiceIds.
 */
package app.signup.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.bumptech.glide.Glide;
import com.melrara.driver.nepal.R;

import app.prefs.SessionCache;
import tripdata.TripDetails;

import java.util.ArrayList;
import java.util.HashMap;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {

    private ArrayList<TripDetails> vehicles;
    private Context context;
    /**
     * Trip id of the chosen vehicle, or -1 while none is chosen.
     */
    private int selectedType;
    private RecyclerView serviceRecycler;
    private HashMap<Integer,String> serviceNames;
    private CardView nextCard;
    private CardView detailsCard;
    private TextView descriptionView;
    /**
     * Set only once a type is selected, either from storage or by a click; until then it is null.
     */
    private ServiceAdapter serviceAdapter;

    public VehicleAdapter(ArrayList<TripDetails> vehicles,RecyclerView serviceRecycler,HashMap<Integer,String> serviceNames,CardView nextCard,CardView detailsCard,TextView descriptionView,Context context){
        this.vehicles = vehicles;
        this.context = context;
        this.nextCard = nextCard;
        this.detailsCard = detailsCard;
        this.descriptionView = descriptionView;
        this.selectedType = -1;
        // An empty cached string means there was no earlier choice; otherwise the string is parsed
        // as the trip id.
        if(!SessionCache.getString("SR_SERVICE_TYPE", context).isEmpty()){
            this.selectedType = Integer.parseInt(SessionCache.getString("SR_SERVICE_TYPE", context));
        }
        this.serviceRecycler = serviceRecycler;
        this.serviceNames = serviceNames;

        ChipsLayoutManager chipsLayoutManager = ChipsLayoutManager.newBuilder(context)
                .setScrollingEnabled(false)
                .setRowStrategy(1)
                .build();
        serviceRecycler.setLayoutManager(chipsLayoutManager);

        // A restored id with no matching vehicle is dropped, and Next is disabled because nothing
        // is selected.
        if(this.selectedType!=-1 && findPositionOfType(this.selectedType)==-1){
            this.selectedType = -1;
            nextCard.setAlpha(0.5f);
            nextCard.setEnabled(false);
        }

        if(this.selectedType!=-1){
            TripDetails vehicle = vehicles.get(findPositionOfType(selectedType));
            ArrayList<Integer> selectedIds = new ArrayList<>();
            // The vehicle's getDistance() value becomes the preselected service id, and
            // getStopIndexes() supplies the offered service ids.
            selectedIds.add(vehicle.getDistance());
            this.serviceAdapter = new ServiceAdapter(vehicle.getStopIndexes(), context,selectedIds,this.serviceNames);
            this.serviceRecycler.setAdapter(this.serviceAdapter);

        }else{
            // With no type selected, the services list stays hidden until a card is clicked.
            this.serviceRecycler.setVisibility(View.GONE);
        }

    }

    /**
     * A linear scan that keeps overwriting p, so it returns the last index with the given trip id,
     * or -1 if there is none. Example: trip ids [3, 5, 3] and type 3 give 2.
     */
    private int findPositionOfType(int type){
        int p = -1;
        for(int i=0;i<vehicles.size();i++){
            if(vehicles.get(i).getTripId()==type){
                p = i;
            }
        }
        return p;
    }

    public int[] getSelectedServiceIds(){
        // Delegates to the current ServiceAdapter, so it needs a selected type first.
        return this.serviceAdapter.getSelectedIds();
    }

    public int getSelectedType(){
        return this.selectedType;
    }

    @Override
    public void onBindViewHolder(VehicleViewHolder vehicleViewHolder, int i) {

        TripDetails vehicle = vehicles.get(i);
        vehicleViewHolder.titleView.setText(vehicle.getStartAddress());
        // getEndAddress() is passed to Glide as the image source.
        Glide.with(context).load(vehicle.getEndAddress()).into(vehicleViewHolder.imageView);

        // The selected position is recomputed on each bind and only that card is highlighted; the
        // others are reset to white because holders are recycled.
        if(i==findPositionOfType(selectedType)){
            vehicleViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.srr_vehicle_selected_grey));
        }else{
            vehicleViewHolder.cardView.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }


    }

    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.srr_vehicle_item, viewGroup, false);
        return new VehicleViewHolder(view);
    }

    public class VehicleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView imageView;
        private CardView cardView;

        public VehicleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_tv);
            imageView = view.findViewById(R.id.image_iv);
            cardView = view.findViewById(R.id.card_cv);

            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The trip id is kept rather than the position; notifyDataSetChanged then
                    // rebinds every card so the highlight moves.
                    selectedType = vehicles.get(getAdapterPosition()).getTripId();
                    notifyDataSetChanged();



                    TripDetails vehicle = vehicles.get(findPositionOfType(selectedType));
                    ArrayList<Integer> selectedIds = new ArrayList<>();
                    selectedIds.add(vehicle.getDistance());
                    int[] serviceIds = vehicle.getStopIndexes();

                    // A new ServiceAdapter with a fresh one-item selection replaces the old one,
                    // so services picked for a previously chosen vehicle are discarded.
                    serviceAdapter = new ServiceAdapter(vehicle.getStopIndexes(), context,selectedIds,serviceNames);
                    serviceRecycler.setAdapter(serviceAdapter);
                    serviceRecycler.setVisibility(View.VISIBLE);

                    nextCard.setAlpha(1.0f);
                    nextCard.setEnabled(true);

                    detailsCard.setVisibility(View.VISIBLE);
                    // The details text is formatted with the name of the preselected service.
                    descriptionView.setText(String.format(context.getResources().getString(R.string.srr_rides_pre_selected_des),serviceNames.get(vehicle.getDistance())));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }
}
