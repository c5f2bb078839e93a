/*
 * Renders a list of instruction strings as rows of a fixed layout, one row per string. Rows whose
 * text is an empty string hide their content layout. The icon id list is stored but not read
 * during binding.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;

import java.util.List;
import java.util.Objects;

public class HealthAlertAdapter extends RecyclerView.Adapter<HealthAlertAdapter.HealthAlertViewHolder> {


    private Context context;
    private List<String> instructions;
    private List<Integer> iconIds;


    public HealthAlertAdapter(Context context, List<String> instructions, List<Integer> iconIds) {

        this.context = context;
        this.instructions = instructions;
        this.iconIds = iconIds;
    }

    @Override
    public HealthAlertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.health_service_alert_items, parent, false);
        return new HealthAlertViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HealthAlertViewHolder holder, int position) {

        String text = instructions.get(position);

        // Objects.equals tolerates null: null text is not equal to "", so that row stays visible
        // and setText receives null.
        if (!Objects.equals(text, "")){
            holder.instructionsText.setText(text);
            // Visibility is set in both branches because recycled holders may carry GONE from an
            // earlier empty row.
            holder.instructionsLayout.setVisibility(View.VISIBLE);
        }
        else
            holder.instructionsLayout.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // The row count follows the instruction list alone; the icon list's length plays no part.
        return instructions.size();
    }


    public class HealthAlertViewHolder extends RecyclerView.ViewHolder {

        public TextView instructionsText;
        public ImageView instructionsIcon;
        public LinearLayout instructionsLayout;

        public HealthAlertViewHolder(View itemView) {
            super(itemView);

            instructionsText = itemView.findViewById(R.id.instructions_tv);
            instructionsIcon = itemView.findViewById(R.id.instructions_iv);
            instructionsLayout = itemView.findViewById(R.id.instructions_ll);
        }
    }


}
