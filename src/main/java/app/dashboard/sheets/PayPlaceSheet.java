/*
 * Shows a place's address in a bottom sheet with two buttons. One asks the host BaseActivity to
 * navigate to the place's coordinates, and the other only closes the sheet. Latitude, longitude
 * and address move from the constructor into the fragment arguments and back into the fields in
 * onCreate, before onCreateView fills the address text.
 */
package app.dashboard.sheets;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

public class PayPlaceSheet extends BottomSheetDialogFragment {

    /**
     * These stay 0.0 unless the three-argument constructor or the arguments supply values.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String address;
    public PayPlaceSheet(){}

    public PayPlaceSheet(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        // The address is null when the sheet comes from the no-argument constructor alone.
        this.address = address;
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        args.putString("address", address);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no arguments the fields keep their defaults; a missing address key gives null from
        // getString.
        if (getArguments() != null) {
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
            address = getArguments().getString("address");
        }
        setStyle(0, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_dash_board_pay_place, container, false);

        TextView txtBoostTitle = root.findViewById(R.id.txt_boost_title);
        TextView txtBoostDes = root.findViewById(R.id.txt_boost_description);
        MaterialButton btBoost = root.findViewById(R.id.btn_boost_navigate);
        TextView addressTv = root.findViewById(R.id.place_address_tv);
        MaterialButton btBoostSchedule = root.findViewById(R.id.btn_boost_schdule);

        addressTv.setText(address);
        Typeface eventTxtTypeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/notosansregular.ttf");

        // Two asset fonts are used: the medium weight only for the title, and the regular weight
        // for the other four text views.
        Typeface typeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansMedium.ttf");
        txtBoostTitle.setTypeface(typeFaceMedium);
        txtBoostDes.setTypeface(eventTxtTypeFaceRegular);
        btBoost.setTypeface(eventTxtTypeFaceRegular);
        btBoostSchedule.setTypeface(eventTxtTypeFaceRegular);
        addressTv.setTypeface(eventTxtTypeFaceRegular);

        btBoost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host must be a BaseActivity for this cast. Navigation uses the coordinates
                // restored in onCreate.
                dismiss();
                ((BaseActivity) getActivity()).checkAndStartNavigation(latitude, longitude);

            }
        });

        btBoostSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The schedule button only dismisses the sheet; it starts no screen.
                dismiss();

            }
        });
        return root;
    }
}
