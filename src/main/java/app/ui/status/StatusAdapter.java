/*
 * Lists block reasons from a BlockReasonResponse in a RecyclerView shown inside a bottom sheet.
 * Each row shows a reason's sub-reason message and shows or hides two icons depending on whether
 * the reason has a redirect type. Tapping a row opens the screen that matches that type and then
 * dismisses the sheet. The caller supplies the row layout, so that layout must hold the three view
 * ids the holder looks up.
 */
package app.ui.status;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.activity.doc_expiry.DocExpHomeActivity;
import com.melrara.driver.activity.e_learning.BlockedForNewCourseActivity;
import com.melrara.driver.activity.helpcenter.HelpCenterHomeActivity;
import com.melrara.driver.activity.v_inspection.VInspectionHomeActivity;
import com.melrara.driver.activity.vehicle_change.JalmeTroMainActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.BlockReasonResponse;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.StatusViewHolder> {

    /**
     * Read by the inner StatusViewHolder. Each adapter keeps its own value for its own holders.
     */
    private BlockReasonResponse response;
    /**
     * Inflated for every row; it must define txt_status_title, boost_selected_or_not and
     * img_warning, or the holder's lookups return null.
     */
    private int layoutId;
    /**
     * Used only to load the font asset while binding.
     */
    private Context context;

    /**
     * Held per adapter like response: each adapter's holders dismiss that adapter's own sheet.
     */
    private BottomSheetDialogFragment bottomSheet;


    public StatusAdapter(BlockReasonResponse response, int layoutId, Context context, BottomSheetDialogFragment bottomSheet){
        this.response = response;
        this.layoutId = layoutId;
        this.context = context;
        this.bottomSheet = bottomSheet;
    }
    @Override
    public void onBindViewHolder(StatusViewHolder holder, int position) {
        // The font is loaded again from assets on every bind; if the path is missing from the
        // app's assets, createFromAsset throws.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/NotoSansMedium.ttf");
        holder.titleView.setTypeface(typeface);

        if (response.getReasonArray().size() > 0)
             holder.titleView.setText(response.getReasonArray().get(position).getSubReasonMessage());

        // An empty redirect type means the row leads nowhere, so both icons are hidden. Any other
        // value shows them, including values onClick does not handle. Recycled rows keep their old
        // visibility, so both branches must set it.
        if (response.getReasonArray().size() > 0 && response.getReasonArray().get(position).getRedirectType().equals("")){
            holder.boostIcon.setVisibility(View.GONE);
            holder.warningIcon.setVisibility(View.GONE);
        } else {
            holder.boostIcon.setVisibility(View.VISIBLE);
            holder.warningIcon.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public StatusViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The reason list must be non-null. An empty list yields no rows, so neither binding nor
        // clicks happen for an empty response.
        return response.getReasonArray().size();
    }

    public class StatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleView;
        ImageView boostIcon,warningIcon;

        public StatusViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.txt_status_title);
            boostIcon = (ImageView) view.findViewById(R.id.boost_selected_or_not);
            warningIcon = (ImageView) view.findViewById(R.id.img_warning);

            // The whole row is the click target, so taps anywhere on it reach onClick below.
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if(response.getReasonArray().size() > 0 ) {
                // The redirect type picks the destination. VEHICLE_INSPECTION and DOCUMENT_EXPIRY
                // pass true to their screens' intent factories, and LAYUP passes the reason's
                // message and URL to the course screen. PD and REACTIVATION both open the help
                // center, and any other value starts nothing.
                if (response.getReasonArray().get(getAdapterPosition()).getRedirectType().equals("VEHICLE_INSPECTION"))
                    v.getContext().startActivity(VInspectionHomeActivity.createIntent(v.getContext(), true));
                else if (response.getReasonArray().get(getAdapterPosition()).getRedirectType().equals("DOCUMENT_EXPIRY"))
                    v.getContext().startActivity(DocExpHomeActivity.createIntent(v.getContext(), true));
                else if (response.getReasonArray().get(getAdapterPosition()).getRedirectType().equals("VEHICLE_CHANGE"))
                    v.getContext().startActivity(new Intent(v.getContext(), JalmeTroMainActivity.class));
                else if (response.getReasonArray().get(getAdapterPosition()).getRedirectType().equals("LAYUP"))
                    v.getContext().startActivity(BlockedForNewCourseActivity.createIntent(v.getContext(), "LayUp", response.getReasonArray().get(getAdapterPosition()).getSubReasonMessage(), response.getReasonArray().get(getAdapterPosition()).getUrl()));
                else if (response.getReasonArray().get(getAdapterPosition()).getRedirectType().equals("PD"))
                    v.getContext().startActivity(new Intent(v.getContext(), HelpCenterHomeActivity.class));
                else if (response.getReasonArray().get(getAdapterPosition()).getRedirectType().equals("REACTIVATION"))
                    v.getContext().startActivity(new Intent(v.getContext(), HelpCenterHomeActivity.class));
            }
                // Runs after every tap, whether or not a screen was started, so the sheet also
                // closes for unmatched types.
                bottomSheet.dismiss();
        }
    }
}
