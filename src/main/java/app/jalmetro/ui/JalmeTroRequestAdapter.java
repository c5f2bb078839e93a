/*
 * Lists requested vehicles in a RecyclerView. Each row shows the plate, model and service type, an
 * icon picked from the service type, and a pending or rejected panel picked from the status. The
 * row's why button sends one event to both trackers and opens the explanation screen with the
 * vehicle's detail text. Tapping the row opens the vehicle document screen for the service type
 * when ownerMode is set, and the documents screen otherwise. The holder is an inner class, so it
 * reads the adapter's vehicles and ownerMode directly.
 */
package app.jalmetro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import app.analytics.CleverTapWrapper;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import com.melrara.driver.activity.vehicle_change.JalmeTroDocumentsActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroLearnWhyActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroVehicleDocActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jalmeTro.v2.VehicleDetailsDataV2Response;

import java.util.ArrayList;

public class JalmeTroRequestAdapter extends RecyclerView.Adapter<JalmeTroRequestAdapter.RequestedVehicleHolder> {

    /**
     * Held per adapter and read by its holders, so each adapter's rows see only its own list.
     */
    private ArrayList<VehicleDetailsDataV2Response.RequestedVehicleDetail> vehicles;
    private int itemLayoutId;
    private Context context;
    /**
     * Held per adapter like the list: the holder's click handler reads it for this adapter's rows.
     */
    private boolean ownerMode;
    private CleverTapWrapper analytics;
    private AnalyticsLogger eventLogger;

    public JalmeTroRequestAdapter(ArrayList<VehicleDetailsDataV2Response.RequestedVehicleDetail> vehicles, int itemLayoutId, Context context, boolean ownerMode) {
        this.vehicles = vehicles;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.ownerMode = ownerMode;
        // Both trackers are built once per adapter from the given context and reused by the why
        // button of each row.
        analytics = new CleverTapWrapper(context);
        eventLogger = new AnalyticsLogger(context);
    }

    @Override
    public void onBindViewHolder(final RequestedVehicleHolder holder, final int position) {
        // The same font asset is loaded again on each bind and applied to all seven text views.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        holder.plateNumberText.setTypeface(typeface);
        holder.vehicleTypeText.setTypeface(typeface);
        holder.vehicleCategoryText.setTypeface(typeface);
        holder.pendingReasonText.setTypeface(typeface);
        holder.pendingDescriptionText.setTypeface(typeface);
        holder.rejectedReasonText.setTypeface(typeface);
        holder.rejectedDescriptionText.setTypeface(typeface);


        holder.plateNumberText.setText(vehicles.get(position).getPlateNumber());
        holder.vehicleTypeText.setText(vehicles.get(position).getModel());
        holder.vehicleCategoryText.setText(vehicles.get(position).getServiceType());

        // Starts at the car icon, so any service type outside the cases keeps it. For example,
        // 'Truck' lowercases to 'truck', matches nothing and shows the car.
        int icon = R.drawable.vc_bw_car;
        // Lowercased so that 'Bike' and 'BIKE' both match 'bike'. A null service type throws
        // before the switch is reached.
        switch (vehicles.get(position).getServiceType().toLowerCase()) {
            case "bike":
                icon = R.drawable.vc_bw_bike;
                break;
            case "tuk":
                icon = R.drawable.vc_bw_tuk;
                break;
            case "van":
                icon = R.drawable.vc_bw_van;
                break;
            // car and mini set the same icon as the default.
            case "car":
            case "mini":
                icon = R.drawable.vc_bw_car;
                break;
        }

        holder.thumbnail.setImageResource(icon);

        // Status is matched case-sensitively. PENDING and REQUIRED share the pending panel with
        // different text, and any other status hides both panels.
        if (vehicles.get(position).getStatus().equals("PENDING")){
            holder.pendingDescriptionText.setText(context.getResources().getString(R.string.vc_main_plz_wait_for_agent_approval));
            holder.pendingLayout.setVisibility(View.VISIBLE);
            holder.rejectedLayout.setVisibility(View.GONE);
        } else if (vehicles.get(position).getStatus().equals("REJECTED")){
            holder.rejectedDescriptionText.setText(context.getResources().getString(R.string.vc_main_plz_rfr_reson));
            holder.rejectedLayout.setVisibility(View.VISIBLE);
            holder.pendingLayout.setVisibility(View.GONE);
        } else if (vehicles.get(position).getStatus().equals("REQUIRED")){
            holder.pendingDescriptionText.setText(context.getResources().getString(R.string.vc_main_incomplete));
            holder.pendingLayout.setVisibility(View.VISIBLE);
            holder.rejectedLayout.setVisibility(View.GONE);
        } else {
            // Both panels are hidden explicitly because holders are recycled: a row last bound as
            // PENDING would otherwise keep its pending panel visible under a different status.
            holder.pendingLayout.setVisibility(View.GONE);
            holder.rejectedLayout.setVisibility(View.GONE);
        }


        // A new listener is attached on each bind and replaces the one a recycled holder had
        // before. It captures the position from bind time and reads the vehicle at that index when
        // tapped.
        holder.whyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same event name goes to both trackers before the screen opens.
                analytics.pushEvent("VEHICLE_CHANGE_WHY");
                eventLogger.logButtonPress("VEHICLE_CHANGE_WHY");
                // Passes the vehicle's detail text as the second argument and an empty string as
                // the third.
                Intent intent = JalmeTroLearnWhyActivity.newIntent(v.getContext(),  vehicles.get(position).getDetailText(),"");
                v.getContext().startActivity(intent);
            }
        });

    }

    @Override
    public RequestedVehicleHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId , viewGroup, false);
        // No list is handed over here, because the inner holder reaches vehicles through the
        // adapter instance.
        return new RequestedVehicleHolder(v);
    }

    @Override
    public int getItemCount() {
        return vehicles.size();
    }

    /**
     * Non-static so that onClick can read the enclosing adapter's vehicles and ownerMode.
     */
    public class RequestedVehicleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout pendingLayout;
        LinearLayout rejectedLayout;
        TextView plateNumberText;
        TextView vehicleTypeText;
        TextView vehicleCategoryText;
        TextView pendingReasonText;
        TextView pendingDescriptionText;
        TextView rejectedReasonText;
        TextView rejectedDescriptionText;
        ImageView thumbnail;
        MaterialButton whyButton;

        public RequestedVehicleHolder(View itemView) {
            super(itemView);

            pendingLayout = (LinearLayout) itemView.findViewById(R.id.lay_pending);
            rejectedLayout = (LinearLayout) itemView.findViewById(R.id.lay_rejected);
            plateNumberText = (TextView) itemView.findViewById(R.id.txt_plate_number);
            vehicleTypeText = (TextView) itemView.findViewById(R.id.txt_vehicle_type);
            vehicleCategoryText = (TextView) itemView.findViewById(R.id.txt_vehicle_categoty);
            pendingReasonText = (TextView) itemView.findViewById(R.id.txt_pending_reason);
            pendingDescriptionText = (TextView) itemView.findViewById(R.id.txt_pending_description);
            rejectedReasonText = (TextView) itemView.findViewById(R.id.txt_rejected_reason);
            rejectedDescriptionText = (TextView) itemView.findViewById(R.id.txt_rejected_description);
            thumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);
            whyButton = (MaterialButton) itemView.findViewById(R.id.btn_why);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // In owner mode, the service type of the row at tap time goes to the vehicle document
            // screen. Otherwise the documents screen opens with no extras.
            if (ownerMode){
                // Only the exact stored string 'true' passes true. Any other value, such as 'TRUE'
                // or 'false', passes false.
                if (SessionCache.getString("EMGCY_OWNER_FLAG", v.getContext()).equals("true")){
                    v.getContext().startActivity(JalmeTroVehicleDocActivity.createServiceIntent(v.getContext(), true, vehicles.get(getAdapterPosition()).getServiceType()));
                } else {
                    v.getContext().startActivity(JalmeTroVehicleDocActivity.createServiceIntent(v.getContext(), false, vehicles.get(getAdapterPosition()).getServiceType()));
                }
            } else {
                 v.getContext().startActivity( new Intent(v.getContext(), JalmeTroDocumentsActivity.class));
            }

        }
    }
}
