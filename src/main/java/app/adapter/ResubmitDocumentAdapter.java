/*
 * Lists driver documents, each with a title from getDocumentNumber and a warning icon plus a
 * status line chosen from the document's fields. Tapping a row opens SubmitDrivingLicenseActivity
 * with the document for type code 2, and JalmeTroMainActivity otherwise.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.profile.SubmitDrivingLicenseActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroMainActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import java.util.List;

public class ResubmitDocumentAdapter extends RecyclerView.Adapter<ResubmitDocumentAdapter.DocumentViewHolder> {

    private List<DriverDocument> documents;
    private LayoutInflater inflater;
    private Context context;


    public ResubmitDocumentAdapter(Context context, List<DriverDocument> documents) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.documents = documents;
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.resub_document_item, parent, false);

        return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        DriverDocument document = documents.get(position);

        holder.titleText.setText(document.getDocumentNumber());

        // A holder name of "REJECTED" takes precedence over the verified flag. Mandatory documents
        // then show the expired text and others show the rejection text, both in the view's
        // original colors. getHolderName() must not be null, since equals is called on it.
        if (document.getHolderName().equals("REJECTED")) {
            // The verified branch below overwrites the text color, so a recycled row must restore
            // the colors saved in the holder.
            holder.expiredText.setTextColor(holder.defaultExpiredColors);
            if (document.isMandatory()) {
                holder.warningIcon.setVisibility(View.VISIBLE);
                holder.expiredText.setText(context.getResources().getString(R.string.expired));
                holder.expiredText.setVisibility(View.VISIBLE);
            } else {
                holder.warningIcon.setVisibility(View.VISIBLE);
                holder.expiredText.setText(context.getResources().getString(R.string.submission_rejected));
                holder.expiredText.setVisibility(View.VISIBLE);
            }
        }else if (document.isVerified()) {
            // Verified documents show their expiry date in a fixed color.
            holder.warningIcon.setVisibility(View.VISIBLE);
            holder.expiredText.setText(document.getExpiryDate());
            holder.expiredText.setTextColor(Color.parseColor("#DB4E0C"));
            holder.expiredText.setVisibility(View.VISIBLE);
        } else {
            // All other documents hide both views; the text color is left as it is because the
            // text is not visible.
            holder.warningIcon.setVisibility(View.GONE);
            holder.expiredText.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView warningIcon;
        TextView titleText;
        TextView expiredText;
        /**
         * Read in the constructor, before any bind changes the color, so it holds the layout's own
         * text colors.
         */
        ColorStateList defaultExpiredColors;

        DocumentViewHolder(View view) {
            super(view);
            warningIcon = view.findViewById(R.id.document_warning_iv);
            titleText = view.findViewById(R.id.document_title_tv);
            expiredText = view.findViewById(R.id.document_expired_tv);
            defaultExpiredColors = expiredText.getTextColors();
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is NO_POSITION while the item is being removed or the data is being
            // reset; in that case the click does nothing instead of indexing the list with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // The document is passed under the "DOCUMENT" extra as a Parcelable, so DriverDocument
            // has to implement Parcelable or the cast throws.
            if (documents.get(getAdapterPosition()).getTypeCode() == 2) {
                context.startActivity(new Intent(context, SubmitDrivingLicenseActivity.class)
                        .putExtra( "DOCUMENT", (Parcelable) documents.get(getAdapterPosition())));
            } else {
                // Every other type code starts this activity with no extras.
                context.startActivity(new Intent(context, JalmeTroMainActivity.class));
            }
        }
    }
}
