/*
 * Fills a customer-details tab from a delivery record cached as JSON in the "DeliveryCache"
 * preferences under "FoodObject", which Gson parses into a DeliveryJobDetailResp. The order id is
 * not taken from that record; it comes from the constructor. If the cache is empty, the inflated
 * layout is returned unfilled.
 */
package app.imageupload;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;

import com.google.gson.Gson;

public class CustomerDetailsFragment extends Fragment {
	/**
	 * Stays 0 when the no-argument constructor is used, which is also the one Android calls when
	 * it recreates the fragment.
	 */
	private int orderId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.delivery_tabview_customer_details, containerView, false);
		// getActivity is non-null here because onCreateView runs while the fragment is attached.
		SharedPreferences prefDetails = getActivity().getSharedPreferences("DeliveryCache", Context.MODE_PRIVATE);

		Gson jsonParser = new Gson();

		String objectStr = prefDetails.getString("FoodObject", "");
		if (!objectStr.equals("")) {
			// Gson throws JsonSyntaxException if the cached text is not valid JSON for this type.
			DeliveryJobDetailResp cusDetails = jsonParser.fromJson(objectStr, DeliveryJobDetailResp.class);

			Log.i("getFoodDetails", "IN");
			Log.i("getFoodDetails", cusDetails.getCustomer_name() + "");

			TextView foodOrderId = view.findViewById(R.id.food_order_id);
			TextView foodCusName = view.findViewById(R.id.food_customer_name);
			TextView foodCusNumber = view.findViewById(R.id.food_customer_number);
			TextView foodCusAddress = view.findViewById(R.id.food_customer_address);
			TextView foodCusFloor = view.findViewById(R.id.food_customer_floor);
			TextView foodResName = view.findViewById(R.id.food_resturant_name);

			// Concatenating with "" turns the int into text, so 0 shows as "0".
			foodOrderId.setText(orderId + "");
			foodCusName.setText(cusDetails.getCustomer_name());
			foodCusNumber.setText(cusDetails.getCustomer_phone());
			foodCusAddress.setText(cusDetails.getCustomer_address());
			foodCusFloor.setText(cusDetails.getCustomer_floor_flat());
			foodResName.setText(cusDetails.getReturant_name());




			TextView foodOrderIdTitle = view.findViewById(R.id.food_order_id_title);
			TextView foodCusNameTitle = view.findViewById(R.id.food_customer_name_title);
			TextView foodCusNumberTitle = view.findViewById(R.id.food_customer_number_title);
			TextView foodCusAddressTitle = view.findViewById(R.id.food_customer_address_title);
			TextView foodCusFloorTitle = view.findViewById(R.id.food_customer_floor_title);
			TextView foodResNameTitle = view.findViewById(R.id.food_resturant_name_title);
			// The light font is applied only to the label views; the value views keep the layout's
			// font.
			Typeface fontView = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansLight.ttf");

			foodOrderIdTitle.setTypeface(fontView);
			foodCusNameTitle.setTypeface(fontView);
			foodCusNumberTitle.setTypeface(fontView);
			foodCusAddressTitle.setTypeface(fontView);
			foodCusFloorTitle.setTypeface(fontView);
			foodResNameTitle.setTypeface(fontView);



		}


		return view;
	}
	/**
	 * Android does not keep arguments passed this way when it recreates a fragment.
	 */
	public CustomerDetailsFragment(int orderId){
		this.orderId = orderId;
	}
	public CustomerDetailsFragment(){}
}
