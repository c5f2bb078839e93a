/*
 * Shows service choices as cards and lets the user toggle them in a shared list of selected ids,
 * never letting that list drop below one entry. Each card's label comes from serviceNames by id,
 * and its colour shows whether the id is in selectedIds. Every click edits the list and rebinds
 * all cards. getSelectedIds hands the current selection out as a primitive array.
 */
package app.signup.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> {

    private int[] serviceIds;
    private Context context;
    /**
     * Held by reference and edited in place, so the list passed in by the caller reflects every
     * click.
     */
    private ArrayList<Integer> selectedIds;
    private HashMap<Integer,String> serviceNames;

    public ServiceAdapter(int[] serviceIds,Context context,ArrayList<Integer> selectedIds,HashMap<Integer,String> serviceNames){
        this.serviceIds = serviceIds;
        this.context = context;
        this.selectedIds = selectedIds;
        this.serviceNames = serviceNames;
    }

    public int[] getSelectedIds(){
        // Copies the ids in list order, unboxing each Integer; an empty list yields an empty
        // array.
        int[] ids = new int[this.selectedIds.size()];
        for(int i=0;i<this.selectedIds.size();i++){
            ids[i] = this.selectedIds.get(i);
        }
        return ids;
    }

    @Override
    public void onBindViewHolder(ServiceViewHolder serviceViewHolder, int i) {
        String name = this.serviceNames.get(serviceIds[i]);
        serviceViewHolder.labelView.setText(name);
        // Selected cards are dark grey and the others a lighter grey; both branches are set
        // because holders are recycled.
        if(this.selectedIds.contains(serviceIds[i])){
            serviceViewHolder.serviceCard.setCardBackgroundColor(context.getResources().getColor(R.color.dark_grey));
        }else{
            serviceViewHolder.serviceCard.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey));
        }

    }

    @Override
    public ServiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.srr_service_item, viewGroup, false);
        return new ServiceViewHolder(view);
    }


    @Override
    public int getItemCount() {
        return serviceIds.length;
    }

    public class ServiceViewHolder extends RecyclerView.ViewHolder {

        private TextView labelView;
        private CardView serviceCard;

        public ServiceViewHolder(View view) {
            super(view);
            labelView = view.findViewById(R.id.label_tv);
            serviceCard = view.findViewById(R.id.card_cv);

            serviceCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id is boxed on purpose: selectedIds.remove(sid) with an Integer calls
                    // remove(Object) and drops that id, whereas an int argument would remove by
                    // index.
                    Integer sid = serviceIds[getAdapterPosition()];
                    // keep at least one service selected
                    if(selectedIds.contains(sid)){
                        // When only one id is selected, clicking it leaves the list unchanged.
                        if(selectedIds.size()>1){
                            selectedIds.remove(sid);
                        }
                    }else{
                        selectedIds.add(sid);
                    }
                    // Rebinds every card so that only the clicked one changes colour.
                    notifyDataSetChanged();
                }
            });
        }
    }



}
