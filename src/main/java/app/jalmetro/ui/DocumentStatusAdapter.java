/*
 * Shows one row per owner document in a RecyclerView. onCreateViewHolder inflates the given layout
 * and gives the new holder the adapter's list by reference. onBindViewHolder fills a title chosen
 * from the document type, the status text and a status icon. Tapping a row whose status is
 * REJECTED opens the vehicle document screen through createDocIntent, passing the class-wide
 * static response.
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

public class DocumentStatusAdapter extends RecyclerView.Adapter<DocumentStatusAdapter.DocumentStatusHolder> {

    /**
     * Each adapter keeps its own list and hands it to the holders it creates.
     */
    private ArrayList<DocumentStatusesResponse.OwnerDocument> documents;
    private Context context;
    private int itemLayoutId;
    /**
     * Static, so there is one value for the whole class: each constructor overwrites it, and every
     * holder's click reads the response of the most recently built adapter.
     */
    public static DocumentStatusesResponse response;

    public DocumentStatusAdapter(ArrayList<DocumentStatusesResponse.OwnerDocument> documents, int itemLayoutId, Context context, DocumentStatusesResponse response) {
        this.documents = documents;
        this.itemLayoutId = itemLayoutId;
        this.context = context;
        this.response = response;
    }

    @Override
    public void onBindViewHolder(DocumentStatusHolder holder, final int position) {
        // Loaded from the app's assets on each bind; createFromAsset throws if the font file is
        // not found.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        holder.titleText.setTypeface(typeface);
        holder.descriptionText.setTypeface(typeface);

        // Read the nested conditions from the inside out: OWNERS_NIC_FRONT gives the front NIC
        // string, OWNERS_NIC_REAR the back NIC string, NO_OBJECTION_CERTIFICATE the owner
        // obligation string, and any other type an empty title. Matching is exact and
        // case-sensitive, and a null type throws.
        String titleString = !documents.get(position).getDocumentType().equals("OWNERS_NIC_FRONT") ? !documents.get(position).getDocumentType().equals("OWNERS_NIC_REAR") ? !documents.get(position).getDocumentType().equals("NO_OBJECTION_CERTIFICATE") ? "" : context.getResources().getString(R.string.vc_needed_documents_owner_obligation) : context.getResources().getString(R.string.srr_owners_nic_back) : context.getResources().getString(R.string.srr_owners_nic_front);
        holder.titleText.setText(titleString);

        // An empty status text hides the description so the row collapses. A null text throws,
        // because equals is called on it.
        if(!documents.get(position).getStatusText().equals("")) {
            holder.descriptionText.setVisibility(View.VISIBLE);
            holder.descriptionText.setText(documents.get(position).getStatusText());
        } else {
            holder.descriptionText.setVisibility(View.GONE);
        }

        // Only PENDING and REJECTED set their own icon, so other statuses get the layout's icon
        // back.
        if (documents.get(position).getStatus().equals("PENDING")){
            holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vc_clock, context.getApplicationContext().getTheme()));
        } else if (documents.get(position).getStatus().equals("REJECTED")){
            holder.statusIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.vc_issue, context.getApplicationContext().getTheme()));
        } else {
            holder.statusIcon.setImageDrawable(holder.defaultIcon);
        }


    }

    @Override
    public DocumentStatusHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutId , viewGroup, false);
        DocumentStatusHolder holder = new DocumentStatusHolder(v);
        // The holder is a static class with no reference to the adapter, so its onClick can look
        // up the tapped row only through the list set here.
        holder.documents = documents;
        return holder;
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public static class DocumentStatusHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView descriptionText;
        ImageView statusIcon;
        android.graphics.drawable.Drawable defaultIcon;
        ArrayList<DocumentStatusesResponse.OwnerDocument> documents;

        public DocumentStatusHolder(View itemView) {
            super(itemView);

            titleText = (TextView) itemView.findViewById(R.id.txt_status_title);
            descriptionText = (TextView) itemView.findViewById(R.id.txt_status_description);
            statusIcon = (ImageView) itemView.findViewById(R.id.img_status);
            // Captured when the holder is created, before any bind replaces the image, so that the
            // else branch in onBindViewHolder can restore the layout's icon on a recycled row.
            defaultIcon = statusIcon.getDrawable();

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent;

            // Only rejected documents can be submitted again
            if (documents.get(getAdapterPosition()).getStatus().equals("REJECTED")){
                // getAdapterPosition gives the row's index at tap time. Every rejected row passes
                // the same static response, not a value of its own.
                intent = JalmeTroVehicleDocActivity.createDocIntent(v.getContext(), response);
                v.getContext().startActivity(intent);
            }
        }
    }
}
