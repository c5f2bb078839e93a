/*
 * The layout the caller passes must contain font_label_tv and font_sample_tv. Each bind copies the
 * label and the sample text from one StyledTextConfig, then applies that config's typeface, size
 * and line spacing to the sample view.
 */
package adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.StyledTextConfig;

import java.util.ArrayList;

/** One row a type-scale sample: the label, then the text in the sample's typeface and pixel size. */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {
    private final ArrayList<StyledTextConfig> items;
    private final int layoutId;
    private final Context context;

    public FontListAdapter(ArrayList<StyledTextConfig> items, int layoutId, Context context) {
        this.items = items;
        this.layoutId = layoutId;
        this.context = context;
    }

    @NonNull
    @Override
    public FontViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontViewHolder holder, int position) {
        StyledTextConfig item = items.get(position);
        holder.label.setText(item.getLabel());
        holder.sample.setText(item.getText());
        // Typeface, size and spacing are set again on every bind, so a recycled row never keeps
        // the style of the sample it showed before.
        holder.sample.setTypeface(item.getTypeface());
        // COMPLEX_UNIT_PX takes getTextSize as raw pixels, not sp. A value of 48 draws 48 pixels
        // on every screen and ignores the user's font-scale setting.
        holder.sample.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.getTextSize());
        // The first argument is extra spacing in pixels, and the multiplier 1 leaves the font's
        // own line height as it is. For example, a spacing of 8 adds 8 pixels between lines.
        holder.sample.setLineSpacing(item.getLineSpacing(), 1f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class FontViewHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView sample;

        FontViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.font_label_tv);
            sample = itemView.findViewById(R.id.font_sample_tv);
        }
    }
}
