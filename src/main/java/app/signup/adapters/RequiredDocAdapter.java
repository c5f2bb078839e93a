/*
 * Shows a list of required documents built from ServiceInfo records, each row having a title and
 * an optional description. A record flagged as enabled gets a red asterisk after its title. A
 * row's description line is hidden when the record's label is empty.
 */
package app.signup.adapters;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;

import tripdata.ServiceInfo;

import java.util.ArrayList;

public class RequiredDocAdapter extends RecyclerView.Adapter<RequiredDocAdapter.DocumentViewHolder> {

    private ArrayList<ServiceInfo> documents;

    public RequiredDocAdapter(ArrayList<ServiceInfo> documents){
        this.documents = documents;
    }

    /**
     * Appends the asterisk after the label and colours only that character. Example: for
     * "Licence", which has length 7, the span covers index 7 to 8, so the label keeps the default
     * colour; SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge uncoloured.
     */
    private SpannableStringBuilder buildRequiredLabel(String label) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(label);
        int startIndex = ssb.length();
        ssb.append("*");
        int endIndex = ssb.length();
        ssb.setSpan(new ForegroundColorSpan(Color.RED), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder documentViewHolder, int i) {
        ServiceInfo document = documents.get(i);

        if (document.isEnabled()) {
            // The title text comes from getCode(); the asterisk is added only when isEnabled() is
            // true.
            documentViewHolder.titleView.setText(buildRequiredLabel(document.getCode()));
        } else {
            documentViewHolder.titleView.setText(document.getCode());
        }

        if (!document.getLabel().isEmpty()) {
            documentViewHolder.descriptionView.setText(document.getLabel());
            documentViewHolder.descriptionView.setVisibility(View.VISIBLE);
        } else {
            // Both branches set text and visibility because a recycled holder may still show a
            // previous row's description.
            documentViewHolder.descriptionView.setText("");
            documentViewHolder.descriptionView.setVisibility(View.GONE);
        }
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.srr_required_doc_item, viewGroup, false);
        return new DocumentViewHolder(view);
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView descriptionView;

        public DocumentViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            descriptionView = view.findViewById(R.id.des);
        }

    }

    @Override
    public int getItemCount() {
        return documents.size();
    }
}
