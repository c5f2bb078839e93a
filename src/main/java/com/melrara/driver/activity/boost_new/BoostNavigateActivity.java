package com.melrara.driver.activity.boost_new;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.melrara.driver.activity.BaseActivity;

import java.util.List;

/**
 * Starts navigation to a boost area and closes: the target is the centre of the area's encoded
 * polyline ("poly"), handed to BaseActivity.checkAndStartNavigation. Opened from the boost
 * reminder notification and from the boost details screen.
 */
public class BoostNavigateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String poly = getIntent().getStringExtra("poly");
        if (poly != null && !poly.equals("")) {
            List<LatLng> points = PolyUtil.decode(poly);
            if (!points.isEmpty()) {
                double lat = 0, lng = 0;
                for (LatLng point : points) {
                    lat += point.latitude;
                    lng += point.longitude;
                }
                checkAndStartNavigation(lat / points.size(), lng / points.size());
            }
        }
        finish();
    }
}
