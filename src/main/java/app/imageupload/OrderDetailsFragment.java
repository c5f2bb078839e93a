package app.imageupload;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;

import java.util.ArrayList;
import java.util.List;

/**
 * The MENU tab of the food order: "qty x name" for each item of the order cached under
 * "FoodObject" in the "DeliveryCache" preferences; empty when nothing is cached.
 */
public class OrderDetailsFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle savedInstanceState) {
		ListView list = new ListView(getActivity());
		List<String> rows = new ArrayList<>();
		String objectStr = getActivity().getSharedPreferences("DeliveryCache", Context.MODE_PRIVATE).getString("FoodObject", "");
		if (!objectStr.equals("")) {
			DeliveryJobDetailResp order = new Gson().fromJson(objectStr, DeliveryJobDetailResp.class);
			if (order.getOrder_items() != null) {
				for (DeliveryJobDetailResp.DeliveryOrder_Item item : order.getOrder_items()) {
					rows.add(item.getQty() + " x " + item.getName());
				}
			}
		}
		list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
		return list;
	}
}
