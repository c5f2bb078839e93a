/*
 * Supplies spinner rows for boost regions and uses one layout, br_district_item, for both the
 * closed spinner and its dropdown list. Each row shows the region name and max value, with an upto
 * label next to the value.
 */
package boost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.boost_new.BoostRegion;

import java.util.List;

public class RegionSpinnerAdapter extends ArrayAdapter<BoostRegion> {

    public RegionSpinnerAdapter(Context context, List<BoostRegion> regions) {
        // The layout id 0 given to ArrayAdapter is never used, because both view methods are
        // overridden to inflate br_district_item themselves.
        super(context, 0, regions);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getRegionView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRegionView(position, convertView, parent);
    }

    private View getRegionView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused and only inflated when null; for each non-null item the
        // texts and label visibility are set again, so old values do not stay.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.br_district_item, parent, false);
        }

        TextView districtText = convertView.findViewById(R.id.district_tv);
        TextView valueText = convertView.findViewById(R.id.value_tv);
        TextView uptoText = convertView.findViewById(R.id.upto_tv);

        BoostRegion boostRegion = getItem(position);
        if (boostRegion != null) {
            districtText.setText(boostRegion.getName());
            valueText.setText(boostRegion.getMaxValue());

            // The upto label is hidden when the name is exactly "-" or the max value is empty,
            // e.g. "-" with "100" hides it, while "A" with "100" shows it.
            if (boostRegion.getName().equals("-") || boostRegion.getMaxValue().equals(""))
                uptoText.setVisibility(View.GONE);
            else
                uptoText.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
