/*
 * Chart highlight popup that shows a fixed label and the y value of the touched entry with two
 * decimals, placed so that its vertical middle sits on the touched point.
 */
package app.config;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.melrara.driver.nepal.R;

import java.text.DecimalFormat;

import com.github.mikephil.charting.components.MarkerView;

public class PerformanceMarkerView extends MarkerView {
	private final TextView valueView;
	private final com.github.mikephil.charting.formatter.IAxisValueFormatter chart;
	private final DecimalFormat format;
	private final TextView currencyCodeView;
    private String label;

	public PerformanceMarkerView(Context context, com.github.mikephil.charting.formatter.ValueFormatter chart, String label) {
		super(context, R.layout.my_performance_custom_marker_view);

		this.chart = chart;
		this.currencyCodeView = (TextView) findViewById(R.id.currency_code_tv);
		this.valueView = (TextView) findViewById(R.id.val_tv);
		// Integer digits are optional and two decimals are fixed, with half-even rounding:
		// 1234.567 shows "1234.57" and 0.5 shows ".50".
		this.format = new DecimalFormat("###.00");
		this.label = label;
	}

	@Override
	public void refreshContent(Entry e, com.github.mikephil.charting.highlight.Highlight highlight) {

	    currencyCodeView.setText(label);
		valueView.setText(String.format("%s", format.format(e.getY())));
		// The base call comes after the texts are set so the view is sized with the new content.
		super.refreshContent(e, highlight);
	}

	@Override
	public com.github.mikephil.charting.utils.MPPointF getOffset() {
		// Shifting up by half the height centres the popup vertically on the point. With an x
		// offset of 0 its left edge sits on the point.
		return new com.github.mikephil.charting.utils.MPPointF(0, -((getHeight()/2)));
	}
}
