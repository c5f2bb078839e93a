/*
 * Shows a full-screen finance summary popup with balance, earnings, last trip amount, trip count
 * and ratio, with one of the three amount cards highlighted. Callers build it with newInstance,
 * which packs every value into the fragment arguments. onCreateView reads them back, applies the
 * night or day theme from SessionCache along with fonts and formatting, and wires taps outside the
 * content to dismiss. onStart then stretches the window to fill the screen.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import app.prefs.SessionCache;

import com.melrara.driver.nepal.R;

public class FinanceSummaryDialog extends DialogFragment {

    /**
     * These are defaults only. onCreateView overwrites each one from the arguments, so they hold
     * real values only after the view is created.
     */
    private String currency = "LKR";
    private double balance = 0.0D;
    private double earnings = 0.0D;
    private double lastTrip = 0.0D;
    private double tripCount = 0.0D;
    private float ratio = 0f;
    private int counter = 0;

    /**
     * Use this rather than the constructor. Values kept in the arguments Bundle survive the system
     * recreating the fragment, while values set directly on fields would be lost.
     */
    public static FinanceSummaryDialog newInstance(int counter, String currency, double balance, double earnings,
                                                   double lastTrip, double tripCount, float ratio) {

        FinanceSummaryDialog frag = new FinanceSummaryDialog();
        Bundle args = new Bundle();

        args.putString("currency", currency);
        args.putDouble("balance", balance);
        args.putDouble("earnings", earnings);
        args.putDouble("lastTrip", lastTrip);
        args.putDouble("tripCount", tripCount);
        args.putFloat("ratio", ratio);
        args.putInt("counter", counter);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Cancelable plus cancel-on-outside-touch lets the back key and taps beyond the window
        // close it. The title feature is removed here, before any content is attached.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        this.setCancelable(true);
        // A transparent window background replaces the default dialog frame, so only the inflated
        // layout's own views are drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().setCanceledOnTouchOutside(true);

        Activity act = getActivity();

        // Only the stored value "1" selects NightMode; any other value falls back to AppTheme.
        String nightMode = SessionCache.getString("night_mode", act);
        if (nightMode.equals("1")) {
            act.setTheme(R.style.NightMode);
        } else {
            act.setTheme(R.style.AppTheme);
        }

        // The light face goes on the titles and the bold face on the values below.
        Typeface fav = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansLight.ttf");
        Typeface favBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-Bold.ttf");
        Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSans-SemiBold.ttf");

        View view = inflater.inflate(R.layout.top_sheet_finance_summary_expanded, container, false);

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCancelable(true);

        currency = getArguments().getString("currency");
        balance = getArguments().getDouble("balance");
        earnings = getArguments().getDouble("earnings");
        lastTrip = getArguments().getDouble("lastTrip");
        tripCount = getArguments().getDouble("tripCount");
        ratio = getArguments().getFloat("ratio");

        counter = getArguments().getInt("counter");
        // Values above 2 wrap to 0, so a counter of 3 highlights the balance card. A negative
        // counter matches no branch and leaves every card unhighlighted.
        if (counter > 2) {
            counter = 0;
        }

        CardView card1 = (CardView) view.findViewById(R.id.card_earnings);
        CardView card2 = (CardView) view.findViewById(R.id.card_balance);
        CardView card3 = (CardView) view.findViewById(R.id.card_last_trip);

        ImageView image1 = (ImageView) view.findViewById(R.id.img_earnings);
        ImageView image2 = (ImageView) view.findViewById(R.id.img_balance);
        ImageView image3 = (ImageView) view.findViewById(R.id.img_last_trip);

        View line1 = view.findViewById(R.id.border_1);
        View line2 = view.findViewById(R.id.border_2);
        View line3 = view.findViewById(R.id.border_3);

        // highlight the selected card: 0 = balance, 1 = earnings, 2 = last trip
        if (counter == 0) {
            // Each case shows a different mix of the three border views. With 0, only border_3
            // stays visible and the balance card gets the #FDD834 tint and its selected icon.
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.VISIBLE);
            card2.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FDD834")));
            image2.setImageResource(R.drawable.ic_balance_selected);
        } else if (counter == 1) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.VISIBLE);
            line3.setVisibility(View.VISIBLE);
            card1.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FDD834")));
            image1.setImageResource(R.drawable.ic_earnings_selected);
        } else if (counter == 2) {
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.GONE);
            line3.setVisibility(View.GONE);
            card3.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#FDD834")));
            image3.setImageResource(R.drawable.ic_last_trip_selected);
        }

        TextView title_earnings = (TextView) view.findViewById(R.id.newdash_finance_sum_earnings_title);
        TextView title_balance = (TextView) view.findViewById(R.id.newdash_finance_sum_balance_title);
        TextView title_lasttrip = (TextView) view.findViewById(R.id.newdash_finance_sum_lasttrip_title);

        TextView value_earnings = (TextView) view.findViewById(R.id.newdash_finance_sum_earnings_value);
        TextView value_balance = (TextView) view.findViewById(R.id.newdash_finance_sum_balance_value);
        TextView value_lasttrip = (TextView) view.findViewById(R.id.newdash_finance_sum_lasttrip_value);

        title_earnings.setTypeface(fav);
        title_balance.setTypeface(fav);
        title_lasttrip.setTypeface(fav);

        value_balance.setTypeface(favBold);
        value_earnings.setTypeface(favBold);
        value_lasttrip.setTypeface(favBold);

        // Amounts use two decimals in the device's default locale, with the currency code in
        // front. For example, balance 1234.5 with currency LKR gives "LKR 1234.50".
        value_balance.setText(currency + " " + String.format("%.2f", balance));
        value_earnings.setText(currency + " " + String.format("%.2f", earnings));
        value_lasttrip.setText(currency + " " + String.format("%.2f", lastTrip));

        TextView title_tripcount = (TextView) view.findViewById(R.id.newdash_finance_sum_totaltrips_title);
        TextView title_ratio = (TextView) view.findViewById(R.id.newdash_finance_sum_ratio_title);

        TextView value_ratio = (TextView) view.findViewById(R.id.newdash_finance_sum_ratio_value);
        TextView value_tripcount = (TextView) view.findViewById(R.id.newdash_finance_sum_totaltrips_value);

        title_tripcount.setTypeface(fav);
        title_ratio.setTypeface(fav);

        value_tripcount.setTypeface(favBold);
        value_ratio.setTypeface(favBold);

        // The trip count arrives as a double and is truncated to an int for display, so 12.9 shows
        // as 12.
        value_tripcount.setText((int) tripCount + "");
        // The ratio is printed as Java's float string with no rounding, so 85.5f shows "85.5 %"
        // and 1/3f shows "0.33333334 %".
        value_ratio.setText(ratio + " %");

        LinearLayout outSide = (LinearLayout) view.findViewById(R.id.lay_outside);
        LinearLayout rest = (LinearLayout) view.findViewById(R.id.lay_rest);

        // Taps on lay_outside dismiss the dialog. This stands in for outside-touch cancel, since
        // the window fills the screen after onStart.
        outSide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                FinanceSummaryDialog.this.dismiss();
            }
        });

        // consumes clicks on the content so they don't reach the outside layout
        rest.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is embedded as a plain fragment rather than
        // shown as a dialog, hence the check.
        if (dialog != null) {
            // Sizing happens in onStart, once the dialog window exists and the content is
            // attached. MATCH_PARENT on both axes makes the window span the whole screen behind
            // the transparent background.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCanceledOnTouchOutside(true);
        }
    }
}
