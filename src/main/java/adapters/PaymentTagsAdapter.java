/*
 * Fills a grid of payment tags: each string in items selects an icon, a label and a tap action
 * that opens an info dialog with a matching description. getView inflates a cell only when no
 * reusable view is given, clears the card's old click listener, then sets content for the
 * recognised tags "Promo", "Peak", "Credit", "Boost", "Corp" and "Point". getItem returns null and
 * getItemId returns 0 for every position, so callers must read tags from the list they supplied.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;

public class PaymentTagsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Stored by reference; the grid size follows this list's size.
     */
    private ArrayList<String> items;


    public PaymentTagsAdapter(Context context, ArrayList<String> arrayList) {
        this.context = context;
        this.items = arrayList;

    }

    /**
     * Plain message dialog with one OK button whose null listener just closes it; it is public, so
     * callers can show any text with it.
     */
    public void showInfoDialog(Context context, String text){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setMessage(text);
        alertDialog.setPositiveButton(R.string.t_ok,null);
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for every position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        // Returns 0 for every position, so ids do not distinguish cells.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is built only when no view is passed in. A passed-in view is reused and filled
        // again with the tag content for this position.
        {
            View gridView = view;
            if(gridView==null) gridView = inflater.inflate(R.layout.payment_additional_grid_item,null);

            ImageView imageView = (ImageView)gridView.findViewById(R.id.payment_additional_item_logo);
            CardView cardView = (CardView)gridView.findViewById(R.id.payment_additional_info_cardlay);
            TextView textView = (TextView)gridView.findViewById(R.id.additional_text);
            // Clears the listener from an earlier binding, so a reused card for an unrecognised
            // tag does not open the previous tag's dialog.
            cardView.setOnClickListener(null);
            // Tags are matched exactly and case-sensitively. An unknown tag keeps whatever icon
            // and text the reused view held, or the layout defaults on a new view, and gets no
            // click action.
            if(items.get(i).equals("Promo")){
                imageView.setImageResource(R.drawable.ic_discount);
                textView.setText(context.getResources().getString(R.string.payment_promo_applied));
                // Each listener fetches its description string only when tapped; the Promo and
                // Corp listeners also write a debug log line.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("PTAGS", "Promo tag clicked ");
                        showInfoDialog(context,context.getResources().getString(R.string.promo_popup_desc_text));
                    }
                });
            }else if(items.get(i).equals("Peak")){
                imageView.setImageResource(R.drawable.ic_peak);
                textView.setText(context.getResources().getString(R.string.payment_peak_applied));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(context,context.getResources().getString(R.string.peak_popup_desc_text));
                    }
                });
            }
            else if(items.get(i).equals("Credit")){
                imageView.setImageResource(R.drawable.ic_credit);
                textView.setText(context.getResources().getString(R.string.payment_credit_applied));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(context,context.getResources().getString(R.string.credit_popup_desc_text));
                    }
                });
            }
            else if(items.get(i).equals("Boost")){
                imageView.setImageResource(R.drawable.ic_boost);
                textView.setText(context.getResources().getString(R.string.payment_boost_applied));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(context,context.getResources().getString(R.string.boost_popup_desc_text));
                    }
                });
            }
            else if(items.get(i).equals("Corp")){
                imageView.setImageResource(R.drawable.ic_corp);
                textView.setText(context.getResources().getString(R.string.payment_corp_applied));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("PTAGS", "Coporate tag clicked ");
                        showInfoDialog(context,context.getResources().getString(R.string.corp_popup_desc_text));
                    }
                });
            }
            else if(items.get(i).equals("Point")){
                imageView.setImageResource(R.drawable.ic_points);
                textView.setText(context.getResources().getString(R.string.payment_point_applied));
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showInfoDialog(context,context.getResources().getString(R.string.point_popup_desc_text));
                    }
                });
            }
            // Assigned back so the method returns the filled cell whether it was newly inflated or
            // reused.
            view = gridView;
        }


        return view;
    }
}
