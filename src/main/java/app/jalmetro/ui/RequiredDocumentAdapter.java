/*
 * Shows one row per vehicle document in a RecyclerView, with a title mapped from the document
 * type, the status text and a status icon. Each bind gives the holder this adapter's list and the
 * response held in adapterResponse. A tap on a REJECTED row then opens the vehicle document screen
 * through createDocIntent with that response. The constructor also writes the same response into a
 * static field shared by the whole class.
 */
package app.jalmetro.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.vehicle_change.JalmeTroVehicleDocActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.jalmeTro.DocumentStatusesResponse;

import java.util.ArrayList;

public class RequiredDocumentAdapter extends RecyclerView.Adapter<RequiredDocumentAdapter.RequiredDocumentHolder> {

    /**
     * Each adapter keeps its own list and hands it to its holders when binding.
     */
    private ArrayList<DocumentStatusesResponse.VehicleDocument> documents;
    /**
     * Per-instance copy of the constructor's response; this is the value holders get on bind and
     * use on click.
     */
    private DocumentStatusesResponse adapterResponse;
    private Context context;
    private int itemLayoutId;
    /**
     * Static, so it holds whatever the last constructed adapter passed in. The holders here use
     * adapterResponse instead.
     */
    public static DocumentStatusesResponse response;

    public RequiredDocumentAdapter(ArrayList<DocumentStatusesResponse.VehicleDocument> documents, int itemLayoutId, Context context, DocumentStatusesResponse response) {
        this.documents = documents;
        this.adapterResponse = response;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.response = response;
    }

    @Override
    public void onBindViewHolder(RequiredDocumentHolder holder, final int position) {
        // Set on each bind, before the row can be tapped, because the static holder class has no
        // reference to the adapter. A recycled holder always picks up the list and response of the
        // adapter that bound it last.
        holder.documents = documents;
        holder.response = adapterResponse;
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        holder.titleText.setTypeface(typeface);
        holder.descriptionText.setTypeface(typeface);

        // Read the nested conditions from the inside out: REVENUE_LICENSE gives the revenue
        // string, VEHICLE_INSURANCE insurance, VEHICLE_REGISTRATION_DOCUMENT registration,
        // NEW_VEHICLE_FRONT_VIEW vi_attach_front, NEW_VEHICLE_SIDE_VIEW vi_attach_rear,
        // NEW_VEHICLE_INTERIOR_VIEW vi_attach_seat, and anything else an empty title. Matching is
        // exact and case-sensitive.
        String titleString = !documents.get(position).getDocumentType().equals("REVENUE_LICENSE") ? !documents.get(position).getDocumentType().equals("VEHICLE_INSURANCE") ? !documents.get(position).getDocumentType().equals("VEHICLE_REGISTRATION_DOCUMENT") ? !documents.get(position).getDocumentType().equals("NEW_VEHICLE_FRONT_VIEW") ? !documents.get(position).getDocumentType().equals("NEW_VEHICLE_SIDE_VIEW") ? !documents.get(position).getDocumentType().equals("NEW_VEHICLE_INTERIOR_VIEW") ? "" : context.getResources().getString(R.string.vi_attach_seat) : context.getResources().getString(R.string.vi_attach_rear) : context.getResources().getString(R.string.vi_attach_front) : context.getResources().getString(R.string.vc_needed_documents_registration) : context.getResources().getString(R.string.vc_needed_documents_insurance) : context.getResources().getString(R.string.vc_needed_documents_revenue);
        holder.titleText.setText(titleString);

        // An empty status text hides the description. A null text throws, because equals is called
        // on it.
        if(!documents.get(position).getStatusText().equals("")) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(documents.get(position).getStatusText());
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // Only PENDING and REJECTED set their own icon; other statuses show the layout's default
        // icon.
        if (documents.get(position).getStatus().equals("PENDING")){
            holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vc_clock, context.getApplicationContext().getTheme()));
        } else if (documents.get(position).getStatus().equals("REJECTED")){
            holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vc_issue, context.getApplicationContext().getTheme()));
        } else {
            holder.statusIcon.setImageDrawable(holder.defaultIcon);
        }


    }

    @Override
    public RequiredDocumentHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId , viewGroup, false);
        return new RequiredDocumentHolder(v);
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public static class RequiredDocumentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView descriptionText;
        ImageView statusIcon;
        android.graphics.drawable.Drawable defaultIcon;
        ArrayList<DocumentStatusesResponse.VehicleDocument> documents;
        DocumentStatusesResponse response;

        public RequiredDocumentHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.txt_status_title);
            descriptionText = (TextView) itemView.findViewById(R.id.txt_status_description);
            statusIcon = (ImageView) itemView.findViewById(R.id.img_status);
            // Taken before any bind, so the else branch in onBindViewHolder can put the layout's
            // own icon back on a recycled row.
            defaultIcon = statusIcon.getDrawable();

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;

            // Only rejected documents can be submitted again
            if (documents.get(getAdapterPosition()).getStatus().equals("REJECTED")){
                // Uses the holder's own response field, set in onBindViewHolder, rather than the
                // static one.
                intent = JalmeTroVehicleDocActivity.createDocIntent(v.getContext(), response);
                v.getContext().startActivity(intent);
            }
        }
    }
}
