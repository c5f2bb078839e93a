/*
 * Shows a list of Contact objects in a RecyclerView, one row per list element, each inflated from
 * the layout id given to the constructor. onCreateViewHolder inflates a row, and the holder finds
 * its name, number and remove views once. onBindViewHolder fills those views from the list and
 * wires the remove button to delete that entry from the same list the caller passed in, then
 * redraw every row.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;
import com.melrara.driver.utility.Contact;

import java.util.List;

public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.ContactViewHolder>{

    /**
     * Layout resource inflated for every row; it must contain the name, number and remove-button
     * ids that ContactViewHolder looks up.
     */
    private int layoutId;
    /**
     * The list passed to the constructor. Each instance keeps its own list.
     */
    private List<Contact> contacts;
    /**
     * Used only to reach the app assets when loading the row fonts.
     */
    private Context context;







    /**
     * Caches the row's views so they are looked up once per inflated row, not on every bind; its
     * click handler on the whole row does nothing.
     */
    public static class ContactViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView nameView;
        TextView numberView;
        ImageView removeButton;
        public ContactViewHolder(View itemView){
            super(itemView);
            nameView = (TextView)itemView.findViewById(R.id.txt_contact_name);
            numberView = (TextView)itemView.findViewById(R.id.txt_contact_number);
            removeButton =(ImageView) itemView.findViewById(R.id.imgbtn_remove);
            itemView.setOnClickListener(this);

        }
        @Override
        public void onClick(View view) {

        }


    }

    public ContactsAdapter(List<Contact> contacts,int layoutId, Context context){
        // The list is stored by reference, so removals made through a row's remove button also
        // change the caller's list.
        this.contacts=contacts;
        this.layoutId = layoutId;
        this.context = context;



    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId,parent, false);
        return new ContactViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, final int position) {

        // Both fonts are loaded from assets on every bind, and only the medium face is applied, to
        // both name and number.
        Typeface typeface_medium = Typeface.createFromAsset(context.getAssets(),"fonts/NotoSansMedium.ttf");
        Typeface typeface_regular = Typeface.createFromAsset(context.getAssets(),"fonts/notosansregular.ttf");

        holder.nameView.setTypeface(typeface_medium);
        holder.numberView.setTypeface(typeface_medium);


        // position indexes contacts directly, so the list must hold at least position + 1 entries
        // when the row is bound.
        holder.nameView.setText(contacts.get(position).getName());
        holder.numberView.setText(contacts.get(position).getNumber());

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing shifts every later entry down one index; notifyDataSetChanged rebinds
                // all visible rows so each one gets a listener for its new position.
                contacts.remove(position); notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count follows the live list size, so an empty list shows no rows.
        return contacts.size();
    }


}
