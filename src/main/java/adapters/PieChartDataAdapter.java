/*
 * Adapts ride records into pie chart entries, using each ride's rating as the slice value, an
 * empty label and the ride's pickup and dropoff addresses.
 */
package adapters;

import java.util.List;

import app.model2.RideRecord;

import chart.PieDataAdapter;
import chart.PieEntry;

public class PieChartDataAdapter extends PieDataAdapter<RideRecord> {

    public PieChartDataAdapter(List<RideRecord> data) {
        super(data);
    }

    @Override
    protected PieEntry createEntry(RideRecord data) {

        // The entry reads the record on each call instead of copying its values, so it reflects
        // later changes to that record.
        return new PieEntry() {

            @Override
            public double getValue() {
                return data.getRating();
            }

            @Override
            public String getLabel() {
                return "";
            }

            @Override
            public String getPickupAddress() {
                return data.getPickupAddress();
            }

            @Override
            public String getDropoffAddress() {
                return data.getDropoffAddress();
            }
        };

    }

}
