/*
 * Binds boosts to driver boost cards (br_boost_card_dm) in a RecyclerView, one card per list
 * element. Each bind loads typefaces from assets, fills time, region name, boost name and currency
 * with value, and makes the yellow bar open BoostDetailsActivity with the whole boost. The bell
 * views are looked up but left as the layout defines them.
 */
package boost;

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

import app.prefs.SessionCache;
import com.melrara.driver.activity.boost_new.BoostDetailsActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.Boost;

import java.util.List;

/**
 * Boost card for driver
 */
public class BoostDmAdapter extends RecyclerView.Adapter<BoostDmAdapter.BoostDmViewHolder> {
    private LayoutInflater inflater;
    private List<Boost> boosts;
    private Context context;

    public BoostDmAdapter(Context context, List<Boost> data) {
        inflater = LayoutInflater.from(context);
        this.boosts = data;
        this.context = context;
    }

    /**
     * Finds each child of the card once per inflated view, so later binds of the recycled holder
     * only set text, typefaces and the listener.
     */
    public class BoostDmViewHolder extends RecyclerView.ViewHolder {
        ImageView bellIcon, checkedBellIcon;
        TextView timeText, titleText, typeText, valueText;
        LinearLayout yellowBar;

        BoostDmViewHolder(View itemView) {
            super(itemView);

            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            titleText = (TextView) itemView.findViewById(R.id.title_tv);
            typeText = (TextView) itemView.findViewById(R.id.boost_type_tv);
            valueText = (TextView) itemView.findViewById(R.id.val_tv);
            bellIcon = (ImageView) itemView.findViewById(R.id.bell_iv);
            checkedBellIcon = (ImageView) itemView.findViewById(R.id.checked_bell_iv);
            yellowBar = (LinearLayout) itemView.findViewById(R.id.yellow_bar_lay);
        }
    }

    @Override
    public BoostDmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.br_boost_card_dm, parent, false);
        BoostDmViewHolder holder = new BoostDmViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final BoostDmViewHolder holder, final int position) {
        final Boost boost = boosts.get(position);

        // createFromAsset reads the font files from the app's assets folder on each bind and
        // throws if a path names no existing file; all four text views below get the semibold
        // face.
        Typeface notoSansLightFontFamily = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansLight.ttf");
        Typeface notoSansBoldFontFamily = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface notoSansSemiBoldFontFamily = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-SemiBold.ttf");

        // Only the text before the first comma of the time range is shown, e.g. "a,b" gives "a"; a
        // range with no comma is shown whole.
        holder.timeText.setText(boost.getTimeRange().split(",")[0]);
        holder.timeText.setTypeface(notoSansSemiBoldFontFamily);

        holder.titleText.setText(boost.getRegionName());
        holder.titleText.setTypeface(notoSansSemiBoldFontFamily);

        holder.typeText.setText(boost.getName());
        holder.typeText.setTypeface(notoSansSemiBoldFontFamily);

        // Currency and value are joined by one space, e.g. currency "X" and value 50 give "X 50".
        holder.valueText.setText(boost.getCurrency() + " " + boost.getValue());
        holder.valueText.setTypeface(notoSansSemiBoldFontFamily);
        // The listener captures this row's boost, and a new one replaces the old listener on each
        // bind, so a tap opens the boost currently shown.
        holder.yellowBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BoostDetailsActivity.class);
                // The boost is put as one object extra, so Boost must be Serializable or
                // Parcelable for putExtra to take it; the second extra is the fixed string
                // "BoostCardAdapter", not this class's name.
                intent.putExtra("boost", boost);
                intent.putExtra("class", "BoostCardAdapter");
                context.startActivity(intent);
            }
        });

        // Stored reminder ids are read but not used here
        if (System.currentTimeMillis() < BoostDetailsActivity.parseTimeMillis(boost.getStartTime())) {
            String alarms[] = SessionCache.getString("boost_alarms", context).split(",");
        }
    }

    @Override
    public int getItemCount() {
        return boosts.size();
    }
}
