/*
 * Shows the food order for a delivery from a cached response. onCreate reads the JSON stored under
 * FoodObject in the DeliveryCache preferences and parses it with Gson into a
 * DeliveryJobDetailResp. It then shows the delivery note and fills the list through
 * OrderItemAdapter, one row per order item. When nothing is cached the screen stays unfilled, and
 * the close image finishes the activity.
 */
package com.melrara.driver.activity.Multihire;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.DeliveryJobDetailResp;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FoodMenuActivity extends BaseActivity {

    @Override
        protected void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_food_menu);

            ImageView cancel_btn = (ImageView) findViewById(R.id.food_tab_normal_close);

            cancel_btn.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    FoodMenuActivity.this.finish();
                }
            });

            SharedPreferences sharedPrefs = this.getSharedPreferences("DeliveryCache", MODE_PRIVATE);
            Gson parser = new Gson();
            // A missing key yields the empty default, and that case skips all parsing and binding.
            String jsonStr = sharedPrefs.getString("FoodObject","");

            if( !jsonStr.equals("")){
                DeliveryJobDetailResp deliveryJobDetailResp = parser.fromJson(jsonStr, DeliveryJobDetailResp.class);
                Log.i("getFoodDetails","IN");
                Log.i("getFoodDetails",""+deliveryJobDetailResp.getCustomer_name());

                TextView fodNote = (TextView)findViewById(R.id.delivery_note_value_expanded);
                fodNote.setText(deliveryJobDetailResp.getDelivery_note());

                ListView orderListView = (ListView)findViewById(R.id.list_expanded_delivery_menu);
                ArrayList<String> deliveryOrders = new ArrayList<String>();
                List<DeliveryJobDetailResp.DeliveryOrder_Item> orderItems = deliveryJobDetailResp.getOrder_items();

                OrderItemAdapter adapter = new OrderItemAdapter(orderItems, FoodMenuActivity.this);
                orderListView.setAdapter(adapter);
            }
        }

    /**
     * Each row shows an item's name, quantity, options, special note and row total.
     */
    class OrderItemAdapter extends ArrayAdapter<DeliveryJobDetailResp.DeliveryOrder_Item> implements View.OnClickListener{

        private List<DeliveryJobDetailResp.DeliveryOrder_Item> items;
        private int selectedPosition = -1;
        Context context;

        public OrderItemAdapter(List<DeliveryJobDetailResp.DeliveryOrder_Item> data, Context context) {
            super(context, R.layout.deliveries_list_item, data);
            this.items = data;
            this.context=context;
        }

        @Override
        public int getViewTypeCount() {
            // Every position gets its own view type, with at least one type overall, so ListView
            // only reuses a row view for the same position. This keeps correct the option text and
            // hidden sections, which are set only when a row is inflated, when rows scroll back
            // into view.
            return Math.max(1, getCount());
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DeliveryJobDetailResp.DeliveryOrder_Item order_item = getItem(position);

            OrderItemAdapter.ViewHolder viewHolder;

            // Option text and section visibility are fixed when the row is first inflated; the
            // title, note, quantity and amount below are refreshed on every call.
            if (convertView == null) {

                viewHolder = new OrderItemAdapter.ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());

                convertView = inflater.inflate(R.layout.deliveries_list_item, parent, false);

                viewHolder.titleView = (TextView) convertView.findViewById(R.id.delivery_order_title);
                viewHolder.extraValueView = (TextView) convertView.findViewById(R.id.delivery_order_extra_value);
                viewHolder.specialValueView = (TextView) convertView.findViewById(R.id.delivery_order_special_value);
                viewHolder.qtyTitleView = (TextView) convertView.findViewById(R.id.delivery_order_qty_title);
                viewHolder.amountView = (TextView) convertView.findViewById(R.id.txt_row_amount);

                viewHolder.extraLayout = (LinearLayout) convertView.findViewById(R.id.lay_extra_all);
                viewHolder.specialLayout = (LinearLayout) convertView.findViewById(R.id.lay_special_all);
                viewHolder.qtyLayout = (LinearLayout) convertView.findViewById(R.id.lay_qty_all);

                if( order_item.getOrder_options().size() == 0 ){
                    viewHolder.extraLayout.setVisibility(View.GONE);
                }else {
                    List<DeliveryJobDetailResp.OrderOption> orderOptions = order_item.getOrder_options();

                    // Each option is rendered as its name, two spaces and its description, and
                    // several options are joined with newlines. For example, options (Cheese,
                    // extra) and (Sauce, mild) give "Cheese  extra\nSauce  mild".
                    if ( orderOptions.size() == 1 ) {
                        String orderText = orderOptions.get(0).getName() + "  " + orderOptions.get(0).getDescription();
                        viewHolder.extraValueView.setText(orderText);
                    } else if ( orderOptions.size() > 1 ) {
                        String orderText = "";
                        for (int i = 0; i < orderOptions.size(); i++) {
                            if ( i == 0 ) {
                                orderText = orderOptions.get(i).getName() + "  " + orderOptions.get(i).getDescription();
                            } else {
                                orderText = orderText + "\n" + orderOptions.get(i).getName() + "  " + orderOptions.get(i).getDescription();
                            }
                        }

                        viewHolder.extraValueView.setText(orderText);
                    }
                }

                // An empty special note hides the note section and a zero quantity hides the
                // quantity section; getSpecial_note must not return null here because equals is
                // called on it.
                if( order_item.getSpecial_note().equals("") ){
                    viewHolder.specialLayout.setVisibility(View.GONE);
                }

                if( order_item.getQty() == 0 ){
                    viewHolder.qtyLayout.setVisibility(View.GONE);
                }

                convertView.setTag(viewHolder);
            }else {
                viewHolder = (OrderItemAdapter.ViewHolder) convertView.getTag();
            }

            viewHolder.titleView.setText(order_item.getName());
            viewHolder.specialValueView.setText(order_item.getSpecial_note());
            viewHolder.qtyTitleView.setText(order_item.getQty() + " X");
            // Formats the row total with two decimals in the default locale; for example, 12.5
            // becomes 12.50.
            viewHolder.amountView.setText("" + String.format("%.2f", order_item.getRow_total()));
            return convertView;
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Keeps a row's views so that a reused row skips the findViewById lookups.
         */
        private class ViewHolder {
            TextView titleView;

            LinearLayout extraLayout;
            LinearLayout specialLayout;
            LinearLayout qtyLayout;

            TextView extraValueView;
            TextView amountView;
            TextView qtyTitleView;
            TextView specialValueView;
        }
    }
}
