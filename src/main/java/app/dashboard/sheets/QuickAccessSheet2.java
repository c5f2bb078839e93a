package app.dashboard.sheets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melrara.driver.nepal.R;

/**
 * The quick-access grid of DashBoardV2Activity. It keeps every QuickAccessSheet shortcut but road
 * pickup, whose handler needs the start-trip flow of DashBoardActivityNew; this home has none, so
 * the shortcut is hidden for every service.
 */
public class QuickAccessSheet2 extends QuickAccessSheet {
    public QuickAccessSheet2(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = super.onCreateView(inflater, container, bundle);

        root.findViewById(R.id.quick_btn_road_pickup).setVisibility(View.GONE);
        return root;
    }
}
