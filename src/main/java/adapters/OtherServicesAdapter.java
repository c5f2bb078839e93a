/*
 * Lists other services in a RecyclerView; each row shows a description and either a switch (field
 * type "toggle") or a forward arrow. Binding sets the switch from the service's status while its
 * listener is detached, then attaches a listener that writes the new state into the service object
 * and reports it to OtherServicesListener with the row position. Tapping a non-toggle row opens
 * ShuttleRoutesActivity; tapping the background of a toggle row does nothing.
 */
package adapters;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.shuttle.ShuttleRoutesActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.OtherServices;

import java.util.List;

import app.listeners.OtherServicesListener;

public class OtherServicesAdapter extends RecyclerView.Adapter<OtherServicesAdapter.OtherServicesViewHolder> {


    /**
     * Stored by reference; flipping a switch changes these objects directly through setStatus.
     */
    private List<OtherServices> services;
    private OtherServicesListener listener;
    private Activity activity;

    public OtherServicesAdapter(List<OtherServices> services, OtherServicesListener listener,Activity activity) {
        this.services = services;
        this.listener = listener;
        this.activity = activity;
    }


    @NonNull
    @Override
    public OtherServicesAdapter.OtherServicesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.other_services_list,parent, false);
        return new OtherServicesAdapter.OtherServicesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherServicesAdapter.OtherServicesViewHolder holder, int position) {

        OtherServices service = services.get(position);

        Log.wtf("OSFH adapter: ",service.getFeature() + " "
                + service.getDescription()+" "+service.getStatus());


        // The type is compared exactly, so any other value, including a different case, gets the
        // arrow. The hidden switch uses INVISIBLE and keeps its space, while the hidden arrow uses
        // GONE.
        if(!service.getField().getType().equals("toggle")){ // others
            holder.toggle.setVisibility(View.INVISIBLE);
            holder.arrow.setVisibility(View.VISIBLE);
        }else{ // other services with toggles
            holder.toggle.setVisibility(View.VISIBLE);
            holder.arrow.setVisibility(View.GONE);
        }
        holder.title.setText(service.getDescription());

        // Detaching first matters: setChecked on a recycled holder would otherwise fire the
        // previous row's listener, writing this status into another service and reporting a toggle
        // the user never made.
        holder.toggle.setOnCheckedChangeListener(null);
        if(service.getStatus()){ // if the toggle is active, set it to on
            holder.toggle.setChecked(true);
        }else{
            holder.toggle.setChecked(false);
        }


        // The listener captures this bind's service and position, so it reports the position as it
        // was at bind time.
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                service.setStatus(b);
                listener.onServiceToggled(service,position,b);
            }
        });




    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    /**
     * Inner, not static, so onClick can read the adapter's services and activity.
     */
    public class OtherServicesViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView title;
        public SwitchCompat toggle;
        public ImageView arrow;

        public OtherServicesViewHolder(@NonNull View itemView) {
            super(itemView);
            // The click listener covers the whole row, including rows that show a switch.
            itemView.setOnClickListener(this);

            title = (TextView)itemView.findViewById(R.id.job_selection_type_txt_db);
            toggle = (SwitchCompat)itemView.findViewById(R.id.job_selection_switch_db);
            arrow = (ImageView)itemView.findViewById(R.id.other_go_forward);

        }

        @Override
        public void onClick(View view) {
            // The service is found by the holder's current adapter position at the moment of the
            // click.
            if(!services.get(getAdapterPosition()).getField().
                    getType().equals("toggle")){

                Intent OSFHIntent = new Intent(activity, ShuttleRoutesActivity.class);
                activity.startActivity(OSFHIntent);

            }
        }
    }
}
