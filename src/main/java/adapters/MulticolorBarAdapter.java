package adapters;

import android.graphics.Color;

import app.model2.RideRecord;

import java.util.ArrayList;

/**
 * Feeds the services-offered bar: one segment per service, as long as its ratio to the total
 * earnings, in the service's colour. RideRecord carries the ratio as getRating() and the colour
 * code as getDropoffAddress() (see DriverPerformanceDomain).
 */
public class MulticolorBarAdapter extends com.chuck.multicolorbar.MulticolorBarAdapter {
    private final ArrayList<RideRecord> services;

    public MulticolorBarAdapter(ArrayList<RideRecord> services) {
        this.services = services;
    }

    @Override
    public int getCount() {
        return services.size();
    }

    @Override
    public float getValue(int position) {
        return services.get(position).getRating();
    }

    @Override
    public int getColor(int position) {
        return Color.parseColor(services.get(position).getDropoffAddress());
    }
}
