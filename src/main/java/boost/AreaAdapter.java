/*
 * Binds a list of boost region children to cards in a RecyclerView, one card per list element, and
 * marks the element whose id equals the region id given at construction. Each card shows name,
 * remark and max value. A tap starts NewBoostScheduleActivity for that element's id and name. The
 * list and the selected id are set once in the constructor, and no shown method changes them.
 */
package boost;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.boost_new.NewBoostScheduleActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.BoostRegionChild;

import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.AreaViewHolder> {
    private LayoutInflater inflater;
    private List<BoostRegionChild> areas;
    private Context context;
    /**
     * Compared with == against each element's getId() while binding, and only rows with an equal
     * id get the orange highlight and the check icon.
     */
    private int selectedRegionId;

    public AreaAdapter(Context context, List<BoostRegionChild> data, int selectedRegionId) {
        inflater = LayoutInflater.from(context);
        this.areas = data;
        this.context = context;
        this.selectedRegionId = selectedRegionId;
    }

    /**
     * Looks up the six child views of br_area_item once per inflated card, so each later bind of
     * this recycled holder only sets text, colors and visibility.
     */
    public class AreaViewHolder extends RecyclerView.ViewHolder {
        TextView areaText, addressText, valueText, uptoText;
        ImageView checkedIcon;
        LinearLayout mainLayout;

        AreaViewHolder(View itemView) {
            super(itemView);

            areaText = (TextView) itemView.findViewById(R.id.area_tv);
            checkedIcon = (ImageView) itemView.findViewById(R.id.checked_iv);
            addressText = (TextView) itemView.findViewById(R.id.address_tv);
            valueText = (TextView) itemView.findViewById(R.id.val_tv);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.main_lay);
            uptoText = (TextView) itemView.findViewById(R.id.upto_tv);
        }
    }

    @Override
    public AreaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.br_area_item, parent, false);
        AreaViewHolder holder = new AreaViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final AreaViewHolder holder, final int position) {
        final BoostRegionChild area = areas.get(position);

        holder.areaText.setText(area.getName());
        holder.addressText.setText(area.getRemark());
        holder.valueText.setText(area.getMaxValue());

        // A new listener is set on every bind and replaces the one from the row this holder showed
        // before, so a tap always opens the current row's region.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewBoostScheduleActivity.class);
                intent.putExtra("region_id", area.getId());
                intent.putExtra("region_name", area.getName());
                context.startActivity(intent);
            }
        });

        // Both branches set the icon and all four text colors because holders are recycled: a card
        // once bound as selected would keep its orange text until a later bind overwrote it.
        if (area.getId() == selectedRegionId) {
            holder.checkedIcon.setVisibility(View.VISIBLE);
            holder.areaText.setTextColor(context.getResources().getColor(R.color.br_orange));
            holder.addressText.setTextColor(context.getResources().getColor(R.color.br_font_orange_light));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.br_orange));
            holder.uptoText.setTextColor(context.getResources().getColor(R.color.br_font_orange_light));
        } else {
            holder.checkedIcon.setVisibility(View.GONE);
            holder.areaText.setTextColor(context.getResources().getColor(R.color.finance_s_grey_3));
            holder.addressText.setTextColor(context.getResources().getColor(R.color.chat_tag_border_grey));
            holder.valueText.setTextColor(context.getResources().getColor(R.color.br_blue));
            holder.uptoText.setTextColor(context.getResources().getColor(R.color.chat_tag_border_grey));
        }

        // The upto label sits next to the value, so an empty max value "" hides it and any other
        // string, e.g. "500", shows it; both cases are set for the same recycling reason as the
        // colors.
        if (area.getMaxValue().equals("")) {
            holder.uptoText.setVisibility(View.GONE);
        } else
            holder.uptoText.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        // The count is read from the passed list itself, so changes to that list need a notify
        // call before RecyclerView redraws.
        return areas.size();
    }
}
