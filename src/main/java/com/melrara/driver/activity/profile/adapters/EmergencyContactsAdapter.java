/*
 * Shows a list of emergency contacts in a RecyclerView, one row per entry with the contact's name,
 * number and a delete icon. Rows are inflated and filled through a nested holder whose views
 * ButterKnife looks up. Tapping delete passes the contact's number and name to the supplied
 * listener, and the adapter itself does not change the list. The list passed in is stored as is
 * and read on every bind and count, so the caller owns its contents.
 */
package com.melrara.driver.activity.profile.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import listeners.ContactActionListener;

import java.util.ArrayList;

public class EmergencyContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not copied, so after adding or removing entries the caller must call the adapter's notify
     * methods for the rows to match.
     */
    private ArrayList<EmergencyContactRes> contacts;

    private Activity activity;

    private RecyclerView recyclerView;

    private ContactActionListener deleteListener;

    public EmergencyContactsAdapter(ArrayList<EmergencyContactRes> contacts, Activity activity, RecyclerView recyclerView, ContactActionListener deleteListener) {
        this.contacts = contacts;
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.deleteListener = deleteListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emergency_contacts_list_item, parent, false);
        EmergencyContactsVH vh = new EmergencyContactsVH(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        EmergencyContactsVH customHolder = (EmergencyContactsVH) holder;
        customHolder.emergency_contacts_name_txt.setText(contacts.get(position).getName());
        customHolder.no_tv.setText(contacts.get(position).getNumber());

        ((EmergencyContactsVH) holder).emergency_contacts_delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position at click time, not the captured position, so a row
                // still maps to the right contact after earlier rows are removed. NO_POSITION
                // means the row is being removed or is not laid out, so the click is ignored.
                int currentPosition = holder.getAdapterPosition();
                if (currentPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                deleteListener.onDeleteContact(contacts.get(currentPosition).getNumber(), contacts.get(currentPosition).getName());
            }
        });
    }


    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public class EmergencyContactsVH extends RecyclerView.ViewHolder {
        @BindView(R.id.emergency_contacts_name_txt)
        public TextView emergency_contacts_name_txt;
        @BindView(R.id.emergency_contacts_delete_btn)
        public ImageView emergency_contacts_delete_btn;
        @BindView(R.id.no_tv)
        public TextView no_tv;

        public EmergencyContactsVH(View itemView) {
            super(itemView);
            // Must run before the font is set, because it fills the fields used on the next lines.
            ButterKnife.bind(this, itemView);
            // Loads the font from the app assets for each holder created and applies it only to
            // the name text.
            Typeface boldTypeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/robotoregular.ttf");
            emergency_contacts_name_txt.setTypeface(boldTypeface);
        }

    }
}
