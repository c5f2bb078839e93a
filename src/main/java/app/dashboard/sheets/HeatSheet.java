/*
 * Shows the heat-area bottom sheet, whose two navigate controls dismiss it and ask the host
 * BaseActivity to navigate to the stored point. Coordinates go from the constructor into the
 * fragment arguments and back into the fields in onCreate. A "what is" link swaps the main panel
 * for an instructions panel, and a go-back button swaps them back. onCreateView also picks the
 * activity theme from the cached night-mode flag and applies one regular asset font.
 */
package app.dashboard.sheets;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import app.prefs.SessionCache;

/**
 * A heat-area sheet built like the boost sheet but with no analytics. Coordinates default to 0.0,
 * 0.0 when the no-argument constructor is used alone; a recreated sheet reads them back from its
 * arguments.
 */
public class HeatSheet extends BottomSheetDialogFragment {
    private double latitude = 0.0;
    private double longitude = 0.0;

    public HeatSheet(){}

    public HeatSheet(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // getDouble yields 0.0 for a missing key, the same as the field defaults.
        if (getArguments() != null) {
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
        }
        // Style 0 leaves the dialog at the normal style, so the custom theme alone sets the look.
        setStyle(0, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_dash_board_heat, container, false);
        Activity activity = getActivity();
        // Night mode needs the cached string to equal exactly "1"; anything else selects the app
        // theme.
        if (SessionCache.getString("night_mode", activity).equals("1")) {
            activity.setTheme(R.style.NightMode);
        } else {
            activity.setTheme(R.style.AppTheme);
        }

        ImageView close = root.findViewById(R.id.btn_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // This layout control and the material button below run the same steps: dismiss, then cast
        // the host to BaseActivity and navigate. The host must therefore be a BaseActivity.
        LinearLayout latBtnNavigate = root.findViewById(R.id.lat_btn_navigate);
        latBtnNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BaseActivity) getActivity()).checkAndStartNavigation(latitude, longitude);
            }
        });
        LinearLayout mainLayout = root.findViewById(R.id.lay_main);
        LinearLayout instructionsLayout = root.findViewById(R.id.lay_instructions);

        TextView peakTitle = root.findViewById(R.id.txt_what_is_peak_title);
        TextView peakDescription = root.findViewById(R.id.txt_what_is_peak_des);
        TextView tileDesc = root.findViewById(R.id.txt_tile_desc);
        TextView whatis_peak = root.findViewById(R.id.txt_what_is);
        TextView txt_navigate_new = root.findViewById(R.id.txt_navigate_new);
        TextView txt_heat_title = root.findViewById(R.id.txt_heat_title);
        TextView txt_heat_description = root.findViewById(R.id.txt_heat_description);
        com.google.android.material.button.MaterialButton btHeatB = root.findViewById(R.id.btn_heat_navigate);
        com.google.android.material.button.MaterialButton btGoBack = root.findViewById(R.id.btn_go_back);

        // Uses the regular weight, unlike the medium font of the boost sheet, and shares it across
        // eight of the views found above.
        Typeface eventTxtTypeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/notosansregular.ttf");

        txt_navigate_new.setTypeface(eventTxtTypeFaceRegular);
        txt_heat_title.setTypeface(eventTxtTypeFaceRegular);
        txt_heat_description.setTypeface(eventTxtTypeFaceRegular);
        btHeatB.setTypeface(eventTxtTypeFaceRegular);
        whatis_peak.setTypeface(eventTxtTypeFaceRegular);
        peakTitle.setTypeface(eventTxtTypeFaceRegular);
        peakDescription.setTypeface(eventTxtTypeFaceRegular);
        tileDesc.setTypeface(eventTxtTypeFaceRegular);
        String whatTxt = getResources().getString(R.string.new_dash_popup_wt_is_peak);
        SpannableString spanTxtWhatPeak = new SpannableString(whatTxt);
        // Underlines the full text, from index 0 to its length, with no flags.
        spanTxtWhatPeak.setSpan(new UnderlineSpan(), 0, whatTxt.length(), 0);
        whatis_peak.setText(spanTxtWhatPeak);

        whatis_peak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the instructions in place of the main panel. Go-back sets the same two
                // views the opposite way.
                mainLayout.setVisibility(View.GONE);
                instructionsLayout.setVisibility(View.VISIBLE);
            }
        });

        btGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayout.setVisibility(View.VISIBLE);
                instructionsLayout.setVisibility(View.GONE);
            }
        });
        // This is the second navigate control, identical in effect to the layout control above.
        btHeatB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BaseActivity) getActivity()).checkAndStartNavigation(latitude, longitude);
            }
        });

        return root;

    }
}
