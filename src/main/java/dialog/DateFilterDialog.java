package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.activity.new_finance_summary.FinanceSummaryActivity;
import com.melrara.driver.nepal.R;

/**
 * The finance summary's date filter (written from FinanceSummaryActivity): a bottom sheet whose one
 * choice dismisses it and opens the summary's date range picker.
 */
public class DateFilterDialog extends BottomSheetDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_date_filter_finance, container, false);
        root.findViewById(R.id.date_filter_range).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (getActivity() instanceof FinanceSummaryActivity) {
                    ((FinanceSummaryActivity) getActivity()).openDateRangePicker();
                }
            }
        });
        return root;
    }
}
