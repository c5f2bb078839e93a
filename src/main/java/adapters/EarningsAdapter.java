/*
 * Shows a driver's earnings for three fixed periods as rows of a RecyclerView, with one item each
 * for today, the last week and the last month. Binding a row sets its heading, reads the driver id
 * from SessionCache and starts a request to DriverPerformanceDomain for that row's period key. The
 * callback fills the holder's totals, a combined bar and line chart, a services breakdown and a
 * payment-method summary. Holders can be rebound while a request is still in flight, so the
 * success callback checks that the holder still shows the same period before it writes anything.
 * The adapter's context must be an Activity, because the session-end and error paths cast it to
 * finish the screen.
 */
package adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.DriverPerformanceDomain;
import app.callback.Callback;
import app.config.PerformanceMarkerView;
import app.model.EarningsDetailData;
import app.model2.PaymentMethod;
import app.prefs.SessionCache;

import com.chuck.multicolorbar.MulticolorBarView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import com.github.mikephil.charting.data.BarDataSet;

public class EarningsAdapter extends RecyclerView.Adapter<EarningsAdapter.EarningsViewHolder> {

    /**
     * Used for resources, inflation, fonts and dialogs, and cast to Activity in the request
     * callbacks, so it must be an Activity.
     */
    private Context context;

    /**
     * Overwritten by every onCreateViewHolder call, so it refers only to the most recently created
     * holder.
     */
    public EarningsViewHolder holder;

    /**
     * Indexed by adapter position, so its length must match getItemCount: position 1 sends
     * "last_week" to the request.
     */
    public final static String[] periodKeys = new String[]{"today", "last_week", "last_month"};

    public EarningsAdapter(Context context) {
        this.context = context;
    }

    /**
     * The row count is fixed at 3, one per entry in periodKeys, whatever the server returns.
     */
    @Override
    public int getItemCount() {
        return 3;
    }

    /**
     * DecimalFormat with "0.00" always gives two decimals, so 12.5f becomes "12.50" and 3.14159f
     * becomes "3.14".
     */
    public String formatAmount(float amount) {
        final DecimalFormat df = new DecimalFormat("0.00");
        return df.format(amount);
    }

    /**
     * Each bind starts a new network request and shows a progress dialog, so scrolling a row back
     * into view loads its data again.
     */
    @Override
    public void onBindViewHolder(EarningsAdapter.EarningsViewHolder holder, int position) {

        switch (position) {
            case 0:
                holder.forTodayText.setText(context.getResources().getString(R.string.mp_for_today));
                break;
            case 1:
                holder.forTodayText.setText(context.getResources().getString(R.string.mp_for_last_7_days));
                break;
            case 2:
                holder.forTodayText.setText(context.getResources().getString(R.string.mp_for_this_month));
                break;
        }

        String periodKey = periodKeys[position];
        // Integer.parseInt throws NumberFormatException if the cached id is missing or not
        // numeric.
        String driverId = SessionCache.getString("Id", context);

        loadEarnings(Integer.parseInt(driverId), periodKey, holder);
    }

    @NonNull
    @Override
    public EarningsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.fragment_my_performance_earnings_main, parent, false);
        holder = new EarningsViewHolder(itemView);
        return holder;
    }

    public class EarningsViewHolder extends RecyclerView.ViewHolder {
        TextView forTodayText, earningValueText, valueDescriptionText, dateValueText, lastAverageLabel, peerAverageLabel,
                lastAverageValue, peerAverageValue, lastUpdatedText, lastUpdatedSecondText, cashTripCountText, cashValueText, cardTripCountText,
                cardValueText, lastUpdatedThirdText, earningsTitleText, servicesOfferedText, paymentMethodsText;

        LinearLayout cashLayout, cardLayout, paymentMethodsLayout, servicesOfferedLayout;

        CombinedChart earningsChart;

        MulticolorBarView multicolorBarView;

        RecyclerView earningsList;

        /**
         * Looks up every view once per holder, so onSuccess only has to set text and visibility.
         */
        public EarningsViewHolder(@NonNull View itemView) {
            super(itemView);

            forTodayText = itemView.findViewById(R.id.for_today_tv);
            earningValueText = itemView.findViewById(R.id.earning_val_tv);
            valueDescriptionText = itemView.findViewById(R.id.val_des_tv);
            dateValueText = itemView.findViewById(R.id.date_val_tv);
            earningsChart = itemView.findViewById(R.id.chart);
            lastAverageLabel = itemView.findViewById(R.id.last_avg_tv);
            peerAverageLabel = itemView.findViewById(R.id.peer_avg_tv);
            lastAverageValue = itemView.findViewById(R.id.last_avg_val_tv);
            peerAverageValue = itemView.findViewById(R.id.peer_avg_val_tv);
            lastUpdatedText = itemView.findViewById(R.id.last_updated_tv);
            multicolorBarView = itemView.findViewById(R.id.multicolorBarView);
            earningsList = itemView.findViewById(R.id.earnings_rv);
            lastUpdatedSecondText = itemView.findViewById(R.id.last_updated_2_tv);
            cashTripCountText = itemView.findViewById(R.id.cash_plus_trip_count_tv);
            cashValueText = itemView.findViewById(R.id.cash_val_tv);
            cardTripCountText = itemView.findViewById(R.id.card_plus_trip_count_tv);
            cardValueText = itemView.findViewById(R.id.card_val_tv);
            lastUpdatedThirdText = itemView.findViewById(R.id.last_updated_3_tv);
            earningsTitleText = itemView.findViewById(R.id.earnings_tv);
            servicesOfferedText = itemView.findViewById(R.id.services_offered_tv);
            paymentMethodsText = itemView.findViewById(R.id.payment_methods_tv);

            cashLayout = itemView.findViewById(R.id.cash_lay);
            cardLayout = itemView.findViewById(R.id.card_lay);
            paymentMethodsLayout = itemView.findViewById(R.id.payment_methods_lay);
            servicesOfferedLayout = itemView.findViewById(R.id.services_offered_lay);

            // The three section headings get the medium font and 0.2 em letter spacing; the
            // description gets only the font.
            applyTypeface(new TextView[]{earningsTitleText, servicesOfferedText, paymentMethodsText}, Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf"));
            applyLetterSpacing(new TextView[]{earningsTitleText, servicesOfferedText, paymentMethodsText}, .2f);
            applyTypeface(new TextView[]{valueDescriptionText}, Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf"));
        }
    }

    private void applyTypeface(TextView[] views, Typeface typeface) {
        for (TextView tv : views) {
            tv.setTypeface(typeface);
        }
    }

    private void applyLetterSpacing(TextView[] views, float spacing) {
        for (TextView tv : views) {
            tv.setLetterSpacing(spacing);
        }
    }

    /**
     * Results are written into the holder passed in, but only after the callback checks that it
     * still shows periodkey.
     */
    public void loadEarnings(int driverId, String periodkey, EarningsViewHolder holder) {

        // Indeterminate modal dialog; each of onSessionEnded, onSuccess, onFinish and onError dismisses
        // it.
        final ProgressDialog pd = ProgressDialog.show(context, "", "Loading...", true);

        new DriverPerformanceDomain(context).getEarningsBreakdown(new Callback<EarningsDetailData>() {
            // On an expired session, it disconnects MQTT, clears the cached session, opens
            // LaunchActivity and finishes the current Activity.
            @Override
            public void onSessionEnded() {
                pd.dismiss();

                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                context.startActivity(LaunchActivity.createIntent(context));
                ((Activity) context).finish();

            }

            // Unlike the other callbacks, onComplete shows the dialog again instead of dismissing
            // it.
            @Override
            public void onComplete() {
                pd.show();
            }

            @Override
            public void onSuccess(EarningsDetailData res) {
                pd.dismiss();

                // A recycled holder may now show another period. If it was first bound at position
                // 0 and later at position 2, the "today" response finds "last_month" there and is
                // dropped, so a late reply cannot overwrite the newer row.
                int boundPosition = holder.getAdapterPosition();
                if (boundPosition == RecyclerView.NO_POSITION || !periodKeys[boundPosition].equals(periodkey)) {
                    return;
                }

                String currencyCode = res.getCurrency();

                // The total is shown as returned, after the currency code, without formatAmount.
                holder.earningValueText.setText(currencyCode + " " + res.getTotalEarnings());

                // Visibility is set on both branches because a reused holder may still be hidden
                // from an earlier bind.
                if (res.getDescription().trim().isEmpty()) {
                    holder.valueDescriptionText.setVisibility(View.GONE);
                } else {
                    holder.valueDescriptionText.setText(res.getDescription());
                    holder.valueDescriptionText.setVisibility(View.VISIBLE);
                }

                // Only "today" gets the single-date label; both longer periods get the range label
                // before the same getDateRange text.
                if (periodkey.equals("today")) {
                    holder.dateValueText.setText(context.getResources().getString(R.string.mp_date) + res.getDateRange());
                } else {
                    holder.dateValueText.setText(context.getResources().getString(R.string.mp_date_range) + res.getDateRange());
                }

                // The last average and the peer average become the two dashed reference lines
                // drawn over the bars.
                setupChart(holder.earningsChart, res.getChartLabels(), res.getChartValues(), res.getLastAverage(), res.getPeerAverage(), currencyCode);

                holder.lastAverageLabel.setText(res.getLastAverageLabel());
                // Averages pass through formatAmount, so a last average of 8.5 in NPR reads "NPR
                // 8.50".
                holder.lastAverageValue.setText(currencyCode + " " + formatAmount(res.getLastAverage()));
                holder.peerAverageValue.setText(currencyCode + " " + formatAmount(res.getPeerAverage()));

                holder.lastUpdatedText.setText(context.getResources().getString(R.string.mp_last_updated_on) + res.getEarningsUpdatedAt());

                // The coloured share bar is shown only with two or more services. With exactly
                // one, the section is hidden, but the list below is still filled.
                if (res.getServices().size() < 2) {
                    holder.servicesOfferedLayout.setVisibility(View.GONE);
                } else {
                    holder.servicesOfferedLayout.setVisibility(View.VISIBLE);
                    holder.multicolorBarView.setMulticolorBarAdapter(new MulticolorBarAdapter(res.getServices()));
                }

                // The per-service list and its timestamp are set only when at least one service
                // exists; otherwise the section stays hidden.
                if (res.getServices().size() > 0) {
                    holder.earningsList.setLayoutManager(new LinearLayoutManager(context));
                    holder.earningsList.setAdapter(new PerformanceAdapter2(res.getServices(), currencyCode, context));

                    holder.lastUpdatedSecondText.setText(context.getResources().getString(R.string.mp_last_updated_on) + res.getServicesUpdatedAt());
                } else {
                    holder.servicesOfferedLayout.setVisibility(View.GONE);
                }

                // All three payment layouts are made visible first so that a hide from an earlier
                // bind of this holder does not carry over.
                holder.paymentMethodsLayout.setVisibility(View.VISIBLE);
                holder.cashLayout.setVisibility(View.VISIBLE);
                holder.cardLayout.setVisibility(View.VISIBLE);
                // No methods hides the whole block; one method fills a single row; two or more
                // fill both rows from the first two entries, and any further entries are not
                // shown.
                if (res.getPaymentMethods().size() == 0) {
                    holder.paymentMethodsLayout.setVisibility(View.GONE);
                } else if (res.getPaymentMethods().size() == 1) {
                    PaymentMethod paymentMethod = res.getPaymentMethods().get(0);
                    // With one method, only the exact name "Cash" selects the cash row; any other
                    // name goes into the card row and hides the cash row.
                    if (paymentMethod.getName().equals("Cash")) {
                        holder.cashTripCountText.setText(paymentMethod.getName() + " - " + paymentMethod.getTripCount());
                        holder.cashValueText.setText(paymentMethod.getAmount() + " (" + currencyCode + ")");
                        holder.cardLayout.setVisibility(View.GONE);
                    } else {
                        holder.cardTripCountText.setText(paymentMethod.getName() + " - " + paymentMethod.getTripCount());
                        holder.cardValueText.setText(paymentMethod.getAmount() + " (" + currencyCode + ")");
                        holder.cashLayout.setVisibility(View.GONE);
                    }
                } else {
                    // With two or more methods, the rows are filled by list order, not by name:
                    // entry 0 always goes to the cash row and entry 1 to the card row.
                    PaymentMethod paymentMethod1 = res.getPaymentMethods().get(0);
                    PaymentMethod paymentMethod2 = res.getPaymentMethods().get(1);

                    holder.cashTripCountText.setText(paymentMethod1.getName() + " - " + paymentMethod1.getTripCount());
                    holder.cashValueText.setText(paymentMethod1.getAmount() + " (" + currencyCode + ")");

                    holder.cardTripCountText.setText(paymentMethod2.getName() + " - " + paymentMethod2.getTripCount());
                    holder.cardValueText.setText(paymentMethod2.getAmount() + " (" + currencyCode + ")");
                }

                holder.lastUpdatedThirdText.setText(context.getResources().getString(R.string.mp_last_updated_on) + res.getPaymentsUpdatedAt());
            }

            // Closes the progress dialog when the request finishes.
            @Override
            public void onFinish() {
                pd.dismiss();
            }

            // An error closes the dialog, finishes the Activity and then shows the message as a
            // toast built from the same context.
            @Override
            public void onError(String error) {
                pd.dismiss();
                ((Activity) context).finish();
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        }, driverId, periodkey);
    }

    /**
     * Builds two flat dashed lines at lineEntryValues[0] and [1], so the array needs at least two
     * values. With count 5 each line has points at x = -1 through 5, seven in all.
     */
    private com.github.mikephil.charting.data.LineData createLineData(float[] lineEntryValues, int count) {
        int maxLines = 2;
        String[] colorHexCodes = new String[]{"#fbbd26", "#26a2fb"};
        ArrayList<com.github.mikephil.charting.interfaces.datasets.ILineDataSet> dataSets = new ArrayList<>();

        for (int i = 0; i < maxLines; i++) {
            ArrayList<Entry> lineEntries = new ArrayList<>();

            // each horizontal line reaches one slot beyond both ends of the bars
            for (int index = -1; index < count + 1; index++) {
                lineEntries.add(new Entry(index, lineEntryValues[i]));
            }

            // Circles and values are turned off, so each line is drawn as a plain dashed line; the
            // circle colour only matches the line colour.
            com.github.mikephil.charting.data.LineDataSet lineDataSet = new com.github.mikephil.charting.data.LineDataSet(lineEntries, "DataSet " + (i + 1));

            lineDataSet.setLineWidth(2f);
            lineDataSet.enableDashedLine(10f, 10f, 0f);
            lineDataSet.setDrawCircles(false);
            lineDataSet.setDrawValues(false);

            int color = Color.parseColor(colorHexCodes[i]);
            lineDataSet.setColor(color);
            lineDataSet.setCircleColor(color);

            dataSets.add(lineDataSet);
        }

        return new com.github.mikephil.charting.data.LineData(dataSets);
    }

    /**
     * Places one bar at each integer x from 0 to length - 1, tied to the left axis, with value
     * labels turned off.
     */
    private com.github.mikephil.charting.data.BarData createBarData(float[] barEntryValues) {
        int count = barEntryValues.length;
        float bw = 0.9f;
        ArrayList<BarEntry> entries = new ArrayList<>();

        for (int i = 0; i < count; i++) {
            entries.add(new BarEntry(i, barEntryValues[i]));
        }

        // Fewer than four bars get a width of 0.2 instead of 0.9 of a slot: three bars are drawn
        // thin, while four or more almost fill their slots.
        if (count < 4) {
            bw = 0.2f;
        }

        BarDataSet barDataSet = new BarDataSet(entries, "Bar 1");
        barDataSet.setColor(Color.parseColor("#bf000b38"));
        barDataSet.setValueTextColor(Color.rgb(60, 220, 78));
        barDataSet.setValueTextSize(10f);
        barDataSet.setAxisDependency(com.github.mikephil.charting.components.YAxis.AxisDependency.LEFT);
        barDataSet.setDrawValues(false);

        com.github.mikephil.charting.data.BarData data = new com.github.mikephil.charting.data.BarData(barDataSet);
        data.setBarWidth(bw);

        return data;
    }

    // maps x positions to their labels; positions without a label show nothing
    class Chart extends com.github.mikephil.charting.formatter.ValueFormatter {

        /**
         * Held by reference and shared with the marker view, so axis labels and marker text come
         * from the same array.
         */
        private String[] labels;

        public Chart(String[] labels) {
            this.labels = labels;
        }

        /**
         * The float is cast to int by truncation, so -0.5 maps to index 0. An index past either
         * end, such as -1 or labels.length, throws an exception that is caught and shows as an
         * empty label.
         */
        @Override
        public String getFormattedValue(float value) {
            try {
                return labels[(int) value];
            } catch (IndexOutOfBoundsException ex) {
                return "";
            }
        }
    }

    /**
     * maxValue and midValue are drawn as the two dashed lines, and both axes start at 0 with their
     * labels hidden, so only the bars' x labels show.
     */
    private void setupChart(CombinedChart chart, String[] xAxisValues, float[] barEntryValues, float maxValue, float midValue, String currencyCode) {

        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.setClickable(false);

        // Bars are drawn first, so both reference lines stay visible on top of them.
        CombinedChart.DrawOrder[] chartDrawOrder = new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.LINE
        };
        chart.setDrawOrder(chartDrawOrder);

        // The legend is set up and then disabled, so none of these alignment settings show unless
        // it is turned back on.
        com.github.mikephil.charting.components.Legend l = chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setEnabled(false);

        com.github.mikephil.charting.components.AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f);
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);

        com.github.mikephil.charting.components.AxisBase leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);

        com.github.mikephil.charting.components.XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        // Combined with the maximum below, this adds half a slot before the first bar and after
        // the last one.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1f);
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false);

        // The same formatter is used for axis labels and for the marker, so both show one label
        // per bar index.
        Chart mChart = new Chart(xAxisValues);
        xAxis.setValueFormatter(mChart);

        PerformanceMarkerView mv = new PerformanceMarkerView(context, mChart, currencyCode);
        mv.setChartView(chart);
        chart.setMarker(mv);

        com.github.mikephil.charting.data.CombinedData data = new com.github.mikephil.charting.data.CombinedData();
        // Line data must be added before getXMax is read, because the lines decide the x range.
        data.setData(createLineData(new float[]{maxValue, midValue}, barEntryValues.length));
        data.setData(createBarData(barEntryValues));

        // The lines reach x = count while the bars stop at count - 1, so xMax is count. With 7
        // bars the axis runs from -0.5 to 6.5, centring bars 0 to 6, and the lines run past both
        // edges.
        xAxis.setAxisMaximum(data.getXMax() - 0.5f);

        // invalidate redraws the chart right away with the new data and settings.
        chart.setData(data);
        chart.invalidate();
    }
}
