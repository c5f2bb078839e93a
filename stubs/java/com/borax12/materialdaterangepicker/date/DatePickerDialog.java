// Stand-in for the unserved MaterialDateRangePicker library
// (com.borax12.materialdaterangepicker.date): a dialog with a "from" and a "to" date picker on two
// tabs; OK hands both dates to the OnDateSetListener.
package com.borax12.materialdaterangepicker.date;

import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        /** Months are 0-based, as in Calendar. */
        void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth,
                       int yearEnd, int monthOfYearEnd, int dayOfMonthEnd);
    }

    private OnDateSetListener callBack;
    private int year, month, day;
    private boolean vibrate = true;
    private int accentColor = Color.rgb(0, 150, 136);
    private Calendar minDate;
    private Calendar maxDate;
    private String startTitle = "From";
    private String endTitle = "To";
    private TextView startTab;
    private TextView endTab;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.callBack = callBack;
        dialog.year = year;
        dialog.month = monthOfYear;
        dialog.day = dayOfMonth;
        return dialog;
    }

    /** Whether changing a date gives haptic feedback. */
    public void vibrate(boolean vibrate) {
        this.vibrate = vibrate;
    }

    /**
     * Here the colour reaches only the two tabs and the OK and Cancel buttons, not the platform
     * DatePickers; the library also uses it in its own calendar, for example on the selected day.
     */
    public void setAccentColor(int color) {
        this.accentColor = color;
        updateTabs(true);
    }

    public void setMinDate(Calendar calendar) {
        this.minDate = calendar;
    }

    public void setMaxDate(Calendar calendar) {
        this.maxDate = calendar;
    }

    public void setStartTitle(String title) {
        this.startTitle = title;
        updateTabs(startTab == null || startTab.isSelected());
    }

    public void setEndTitle(String title) {
        this.endTitle = title;
        updateTabs(startTab == null || startTab.isSelected());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(getActivity());
        startTab = tab();
        endTab = tab();
        tabs.addView(startTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        tabs.addView(endTab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(tabs);

        FrameLayout pages = new FrameLayout(getActivity());
        final DatePicker startPicker = picker();
        final DatePicker endPicker = picker();
        endPicker.setVisibility(View.GONE);
        pages.addView(startPicker);
        pages.addView(endPicker);
        root.addView(pages);
        startPicker.init(year, month, day, (view, y, m, d) -> {
            feedback(view);
            Calendar start = Calendar.getInstance();
            start.set(y, m, d, 0, 0, 0);
            endPicker.setMinDate(start.getTimeInMillis());
        });
        endPicker.init(year, month, day, (view, y, m, d) -> feedback(view));

        startTab.setOnClickListener(v -> {
            startPicker.setVisibility(View.VISIBLE);
            endPicker.setVisibility(View.GONE);
            updateTabs(true);
        });
        endTab.setOnClickListener(v -> {
            startPicker.setVisibility(View.GONE);
            endPicker.setVisibility(View.VISIBLE);
            updateTabs(false);
        });
        updateTabs(true);

        LinearLayout buttons = new LinearLayout(getActivity());
        buttons.setGravity(Gravity.END);
        Button cancel = button(android.R.string.cancel);
        Button ok = button(android.R.string.ok);
        cancel.setOnClickListener(v -> dismiss());
        ok.setOnClickListener(v -> {
            if (callBack != null) {
                callBack.onDateSet(this, startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                        endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth());
            }
            dismiss();
        });
        buttons.addView(cancel);
        buttons.addView(ok);
        root.addView(buttons);
        return root;
    }

    private TextView tab() {
        TextView tab = new TextView(getActivity());
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(16, 24, 16, 24);
        tab.setTextColor(Color.WHITE);
        return tab;
    }

    private DatePicker picker() {
        DatePicker picker = new DatePicker(getActivity());
        if (minDate != null) {
            picker.setMinDate(minDate.getTimeInMillis());
        }
        if (maxDate != null) {
            picker.setMaxDate(maxDate.getTimeInMillis());
        }
        return picker;
    }

    private Button button(int text) {
        Button button = new Button(getActivity());
        button.setText(text);
        button.setTextColor(accentColor);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    private void feedback(View view) {
        if (vibrate) {
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
    }

    private void updateTabs(boolean startSelected) {
        if (startTab == null || endTab == null) {
            return;
        }
        startTab.setText(startTitle);
        endTab.setText(endTitle);
        startTab.setSelected(startSelected);
        endTab.setSelected(!startSelected);
        int dim = Color.argb(160, Color.red(accentColor), Color.green(accentColor), Color.blue(accentColor));
        startTab.setBackgroundColor(startSelected ? accentColor : dim);
        endTab.setBackgroundColor(startSelected ? dim : accentColor);
    }
}
