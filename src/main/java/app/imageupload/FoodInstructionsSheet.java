/*
 * A bottom sheet that shows one of three instruction panels chosen by the stage given to its
 * constructor: 1 shows the accepted panel, 2 the arrived panel and 3 the started panel. Any other
 * stage, including the default 0, leaves the panels as the layout declares them. The close icon
 * dismisses the sheet.
 */
package app.imageupload;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melrara.driver.nepal.R;

public class FoodInstructionsSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
	int stage = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// setStyle must run before the dialog is created, which is why it goes in onCreate.
		setStyle(com.google.android.material.bottomsheet.BottomSheetDialogFragment.STYLE_NORMAL, R.style.CoffeeDialog);
	}

	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
							 Bundle savedInstance) {

		View view = layoutInflater.inflate(
			R.layout.fragment_food_instrctions, viewGroup, false);

		ImageView closeButton = view.findViewById(R.id.button_close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FoodInstructionsSheet.this.dismiss();
			}
		});
		LinearLayout lay_accept = view.findViewById(R.id.lay_accepted);
		LinearLayout lay_arrived = view.findViewById(R.id.lay_arrived);
		LinearLayout lay_started = view.findViewById(R.id.lay_started);
		if(stage==1) {
			lay_arrived.setVisibility(View.GONE);
			lay_started.setVisibility(View.GONE);
			lay_accept.setVisibility(View.VISIBLE);
		}else if(stage==2) {
			lay_accept.setVisibility(View.GONE);
			lay_started.setVisibility(View.GONE);
			lay_arrived.setVisibility(View.VISIBLE);
		}else if(stage==3) {
			lay_accept.setVisibility(View.GONE);
			lay_arrived.setVisibility(View.GONE);
			lay_started.setVisibility(View.VISIBLE);
		}

		return view;
	}

	public FoodInstructionsSheet(int i) {
		stage = i;
	}
	/**
	 * Used when Android recreates the fragment. stage is then 0, so no panel is switched.
	 */
	public FoodInstructionsSheet() {

	}

}
