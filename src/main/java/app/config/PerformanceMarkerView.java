package app.config;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.melrara.driver.nepal.R;

import java.text.DecimalFormat;

import n5.h_2;

public class PerformanceMarkerView extends h_2 {
	private final TextView valueView;
	private final p5.d_2 chart;
	private final DecimalFormat format;
	private final TextView currencyCodeView;
    private String label;

	public PerformanceMarkerView(Context context, p5.f_2 chart, String label) {
		super(context, R.layout.my_performance_custom_marker_view);

		this.chart = chart;
		this.currencyCodeView = (TextView) findViewById(R.id.currency_code_tv);
		this.valueView = (TextView) findViewById(R.id.val_tv);
		// "###.00" always gives two decimals, drops a leading zero and has no grouping. For
		// example 0.5 prints ".50" and 1234.5 prints "1234.50".
		this.format = new DecimalFormat("###.00");
		this.label = label;
	}

	@Override
	public void b(Entry e, q5.d_2 highlight) {

	    // The label passed to the constructor is shown in the currency code view.
	    currencyCodeView.setText(label);
		valueView.setText(String.format("%s", format.format(e.c())));
		super.b(e, highlight);
	}

	@Override
	public w5.d_2 getOffset() {
		return new w5.d_2(0, -((getHeight()/2)));
	}
}
