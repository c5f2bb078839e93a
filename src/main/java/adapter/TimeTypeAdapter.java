/*
 * Each row is inflated from the layout id the caller passes, and that layout must contain
 * time_type_text. The chosen period is a single index held in the adapter and copied onto every
 * row with View.setSelected, so the highlight has to come from the layout's selected-state
 * styling. Callers read the choice through getSelectedPosition.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;

/**
 * The income statement periods as a single-choice list (written from IncomeStatementMainActivity):
 * a tap selects one period; nothing is selected at first.
 */
public class TimeTypeAdapter extends RecyclerView.Adapter<TimeTypeAdapter.ViewHolder> {

    private final ArrayList<String> timeTypes;
    private final int layoutId;
    private final Context context;
    /**
     * -1 means no period is chosen. No method sets it back to -1.
     */
    private int selectedPosition = -1;

    public TimeTypeAdapter(ArrayList<String> timeTypes, int layoutId, Context context) {
        this.timeTypes = timeTypes;
        this.layoutId = layoutId;
        this.context = context;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.timeTypeText.setText(timeTypes.get(position));
        // The row is marked in both cases, so a recycled row that was selected before is cleared.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            selectedPosition = holder.getAdapterPosition();
            // The whole list is rebound so the row chosen before loses its mark. For example,
            // tapping row 2 after row 0 rebinds both rows.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return timeTypes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView timeTypeText;

        ViewHolder(View itemView) {
            super(itemView);
            timeTypeText = itemView.findViewById(R.id.time_type_text);
        }
    }
}
