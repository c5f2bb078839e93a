/*
 * Shows the boost bottom sheet, which either starts navigation to a stored point in the host
 * BaseActivity or opens BoostScheduleActivity, and can swap its main panel for an explanation
 * panel and back. Coordinates pass from the constructor into the fragment arguments, are read back
 * in onCreate, and are then used by both navigate handlers. Each handler dismisses the sheet
 * before acting. The icon handlers also log an event to two analytics sinks, while the
 * material-button handlers log nothing. onCreateView also picks the activity theme from the cached
 * night-mode flag and applies one asset font to the texts.
 */
package app.dashboard.sheets;

import android.app.Activity;
import android.content.Intent;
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
import com.melrara.driver.activity.boost.BoostScheduleActivity;
import com.melrara.driver.nepal.R;
import app.analytics.CleverTapWrapper;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

/**
 * A boost info sheet that navigates to the given point or opens the boost schedule. Coordinates
 * arrive only through the two-argument constructor, which keeps them in the arguments for a
 * recreated sheet.
 */
public class BoostSheet extends BottomSheetDialogFragment {
    /**
     * These default to 0.0 and keep that value when the sheet is created with the no-argument
     * constructor and no arguments are set.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    public BoostSheet(){}

    public BoostSheet(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Copying the values into the arguments lets onCreate restore them when the framework
        // recreates the fragment through the no-argument constructor.
        Bundle args = new Bundle();
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Arguments are absent only for a sheet built with the no-argument constructor. getDouble
        // returns 0.0 for a missing key, which matches the field defaults.
        if (getArguments() != null) {
            latitude = getArguments().getDouble("latitude");
            longitude = getArguments().getDouble("longitude");
        }
         // Style 0 is the normal dialog style, so only the custom theme changes the look.
         setStyle(0, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_dash_board_boost, container, false);
        Activity activity = getActivity();
        // Only the exact string "1" selects night mode; any other stored value falls back to the
        // app theme. The theme is applied to the host activity.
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
        ImageView boostNavigate = root.findViewById(R.id.btn_boost_navigate_new);
        boostNavigate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics failures are swallowed, so the sheet still dismisses and navigation
                // still starts.
                try {
                    CleverTapWrapper cleverTap = new CleverTapWrapper(getActivity());
                    AnalyticsLogger analyticsLogger = new AnalyticsLogger(getActivity());
                    analyticsLogger.logButtonPress("V2_DASHBOARD_BOOST_NAVIGATE");
                    cleverTap.pushEvent("V2_DASHBOARD_BOOST_NAVIGATE");
                } catch (Exception er) {
                }
                // The host activity must be a BaseActivity or the cast fails. Navigation goes to
                // the coordinates restored in onCreate.
                dismiss();
                ((BaseActivity) getActivity()).checkAndStartNavigation(latitude, longitude);
            }
        });
        LinearLayout latBtnDetails = root.findViewById(R.id.lat_btn_details);
        latBtnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CleverTapWrapper cleverTap = new CleverTapWrapper(getActivity());
                    AnalyticsLogger analyticsLogger = new AnalyticsLogger(getActivity());
                    analyticsLogger.logButtonPress("V2_DASHBOARD_BOOST_SCHEDULE");
                    cleverTap.pushEvent("V2_DASHBOARD_BOOST_SCHEDULE");
                } catch (Exception er) {
                }

                // Same order as the navigate icon: log, dismiss, then start the schedule screen
                // with a plain intent that carries no extras.
                dismiss();

                Intent intent = new Intent(getActivity(), BoostScheduleActivity.class);
                getActivity().startActivity(intent);

            }
        });

        LinearLayout noIncentivesLayout = root.findViewById(R.id.lay_no_incentives);
        LinearLayout instructionsLayout = root.findViewById(R.id.lay_instructions);

        TextView boostTitle = root.findViewById(R.id.txt_what_is_peak_title);
        TextView boostDescription = root.findViewById(R.id.txt_what_is_peak_des);
        TextView tileDesc = root.findViewById(R.id.txt_tile_desc);
        TextView whatis_boost = root.findViewById(R.id.txt_what_is);
        TextView txt_boost_title = root.findViewById(R.id.txt_boost_title);
        TextView txt_boost_description = root.findViewById(R.id.txt_boost_description);
        com.google.android.material.button.MaterialButton btBoostB = root.findViewById(R.id.btn_boost_navigate);
        com.google.android.material.button.MaterialButton btGoBack = root.findViewById(R.id.btn_go_back);
        com.google.android.material.button.MaterialButton btBoostSchedule = root.findViewById(R.id.btn_boost_schdule);

        // One medium-weight asset font is loaded once and shared by eight of the views looked up
        // above; the go-back button does not get it.
        Typeface eventTxtTypeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansMedium.ttf");

        txt_boost_title.setTypeface(eventTxtTypeFaceRegular);
        txt_boost_description.setTypeface(eventTxtTypeFaceRegular);
        btBoostB.setTypeface(eventTxtTypeFaceRegular);
        btBoostSchedule.setTypeface(eventTxtTypeFaceRegular);
        whatis_boost.setTypeface(eventTxtTypeFaceRegular);
        boostTitle.setTypeface(eventTxtTypeFaceRegular);
        boostDescription.setTypeface(eventTxtTypeFaceRegular);
        tileDesc.setTypeface(eventTxtTypeFaceRegular);
        String whatTxt = getResources().getString(R.string.new_dash_popup_wt_is_boost);
        SpannableString spanTxtWhatBoost = new SpannableString(whatTxt);
        // The underline spans the whole string, from index 0 to its length, with no span flags.
        spanTxtWhatBoost.setSpan(new UnderlineSpan(), 0, whatTxt.length(), 0);
        whatis_boost.setText(spanTxtWhatBoost);

        whatis_boost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CleverTapWrapper cleverTap = new CleverTapWrapper(getActivity());
                    AnalyticsLogger analyticsLogger = new AnalyticsLogger(getActivity());
                    analyticsLogger.logButtonPress("V2_DASHBOARD_BOOST_WHAT_IS");
                    cleverTap.pushEvent("V2_DASHBOARD_BOOST_WHAT_IS");
                } catch (Exception er) {
                }

                // Hides the main panel and shows the explanation. The go-back button sets these
                // same two visibilities the opposite way.
                noIncentivesLayout.setVisibility(View.GONE);
                instructionsLayout.setVisibility(View.VISIBLE);
            }
        });

        btGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noIncentivesLayout.setVisibility(View.VISIBLE);
                instructionsLayout.setVisibility(View.GONE);
            }
        });

        // This handler and the schedule button handler repeat the icon handlers' actions without
        // logging any analytics event.
        btBoostB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((BaseActivity) getActivity()).checkAndStartNavigation(latitude, longitude);
            }
        });

        btBoostSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                Intent intent = new Intent(getActivity(), BoostScheduleActivity.class);
                getActivity().startActivity(intent);

            }
        });

        return root;

    }
}
