package app.trip.drop;

import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.melrara.driver.repository.api.response.BackendMeterResponse;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import java.util.ArrayList;
import java.util.List;

public class SummaryPagerAdapter extends FragmentStatePagerAdapter implements SummarySource {

    private List<SummaryCardFragment> fragments = new ArrayList<>();
    private TripDetailsSummaryResponse tripSummary;
    private BackendMeterResponse meter;
    private float totalFare;

    public SummaryPagerAdapter(FragmentManager fm, float totalFare, TripDetailsSummaryResponse tripSummary, BackendMeterResponse meter) {
        super(fm);
        this.totalFare = totalFare;
        this.tripSummary = tripSummary;
        this.meter = meter;

        // This order fixes the positions: drop card at 0, meter card at 1, which must match f.
        addFragment(DropCardFragment.newInstance(tripSummary));
        addFragment(MeterCardFragment.newInstance(meter, tripSummary));

    }

    @Override
    public CardView getCard(int position) {
        // Position must be within 0 to getCount() - 1, or the list lookup throws.
        return fragments.get(position).getCard();
    }

    @Override
    public float getTotalFare() {
        return totalFare;
    }

    // Item position lookup: drop card first, meter card second
    @Override
    public int getItemPosition(Object object) {
        // Any other object falls back to position 0.
        int position = 0;
        if (object instanceof DropCardFragment) {
            position = 0;
        } else if (object instanceof MeterCardFragment) {
            position = 1;
        }

        // -2 marks the item as no longer present
        return position < 0 ? -2 : position;
    }

    @Override
    public int getCount() {
        return fragments.size();

    }

    // Keeps the list in sync with the fragment instance the manager actually uses
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object ret = super.instantiateItem(container, position);
        // set replaces rather than adds, so the size stays the same; the cast throws if super.instantiateItem
        // returns a non-SummaryCardFragment.
        fragments.set(position, (SummaryCardFragment) ret);
        return ret;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * f maps only the two card types, so any extra fragment added here gets position 0.
     */
    public void addFragment(SummaryCardFragment fragment) {
        fragments.add(fragment);
    }
}
