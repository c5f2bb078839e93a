/*
 * Shows the destinations passed in the launching intent and lets the user finish setup or go back
 * to add another location. onCreate reads the PRE_ACTIVITY code and the ADDED_FAVORITES list from
 * the intent extras. When the code is 2 it increments a process-wide counter, then it binds the
 * list to an inner adapter. Both back controls call openNextScreen, which routes by PRE_ACTIVITY.
 * Code 3 opens the saved-locations screen. Any other code opens a new add-location screen while
 * the counter is below 5, and shows an alert once the counter reaches 5.
 */
package com.melrara.driver.activity.d_hire;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.d_hire.Destination;

import java.util.ArrayList;

public class DHireAddMoreLocationsDoneActivity extends BaseActivity
{
    private RecyclerView destinationList;
    private Button finishSetupButton;
    private TextView goBackText;
    private ImageView goBackIcon;

    /**
     * The adapter reads this list by position, and its size sets the row count.
     */
    private ArrayList<Destination> addedFavorites;
    /**
     * Because this is static, the count is shared by every instance of this screen for the life of
     * the process, and nothing in this class resets it; openNextScreen compares it against 5.
     */
    public static int addedCount = 0;
    /**
     * Holds the code of the screen that opened this one, or -1 when the extra is absent.
     */
    private int preActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_hire_add_more_locations_done);

        Bundle extras = getIntent().getExtras();
        preActivity = extras.getInt("PRE_ACTIVITY", -1);
        // Recreation after a configuration change passes a non-null savedInstanceState, so the
        // check below keeps a recreated screen from counting the same visit twice.
        addedFavorites = extras.getParcelableArrayList("ADDED_FAVORITES");

        // count locations added from the add-location screen
        if(preActivity == 2 && savedInstanceState == null)
            addedCount++;

        destinationList = findViewById(R.id.destination_list_rv);
        finishSetupButton = findViewById(R.id.finish_setup_btn);
        goBackText = findViewById(R.id.go_back_tv);
        goBackIcon = findViewById(R.id.go_back);

        finishSetupButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Opens the home screen without passing extras and without calling finish on this
                // screen.
                startActivity(new Intent(DHireAddMoreLocationsDoneActivity.this, DHireHomeActivity.class));
            }
        });

        goBackText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Uses the same routing as the back icon below.
                openNextScreen();
            }
        });

        destinationList.setAdapter(new DestinationAdapter());


        // go back
        goBackIcon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                openNextScreen();
            }
        });
    }



    /**
     * Chooses the next screen from preActivity and addedCount. For example, with preActivity 1 and
     * addedCount 4 the add-location screen opens and receives PRE_ACTIVITY 1. With addedCount 5,
     * the test 5 < 5 fails, so only the alert appears and the user stays on this screen.
     */
    private void openNextScreen()
    {
        if(preActivity == 3)
        {
            startActivity(new Intent(DHireAddMoreLocationsDoneActivity.this, DHireSavedLocationsActivity.class));
        }
        else
        {
            if(addedCount < 5)
            {
                // go to next activity
                Intent intent = new Intent(DHireAddMoreLocationsDoneActivity.this, DHireAddLocationActivity.class);
                // Forwards the same code, so the add-location screen sees the original entry
                // point.
                intent.putExtra("PRE_ACTIVITY", preActivity);
                startActivity(intent);
            }
            else
            {
                // show alert
                showAlertDialog(getResources().getString(R.string.d_hire_max_5_alert), "", getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener()
                {
                    // The handler is empty, so pressing the button only closes the dialog through
                    // the default button behaviour.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which)
                    {

                    }
                });
            }
        }
    }



    /**
     * Fills a d_hire_addr_item row for each Destination in addedFavorites with its name, address
     * and category icon.
     */
    private class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.DestinationViewHolder>
    {

        @Override
        public DestinationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.d_hire_addr_item, parent, false);
            return new DestinationViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DestinationViewHolder holder, int position)
        {
            Destination destination = addedFavorites.get(position);
            holder.nameView.setText(destination.getName());
            holder.addressView.setText(destination.getAddress());

            // Codes 2 to 5 each pick an orange icon. Any other code restores the layout's icon.
            switch(destination.getCategoryCode())
            {
                case 2:
                    holder.iconView.setImageResource(R.drawable.ic_home_orange);
                    break;

                case 4:
                    holder.iconView.setImageResource(R.drawable.ic_round_local_mall_orange_24_px);
                    break;

                case 3:
                    holder.iconView.setImageResource(R.drawable.ic_train_orange_24_px);
                    break;

                case 5:
                    holder.iconView.setImageResource(R.drawable.ic_location_on_orange_24_px);
                    break;

                default:
                    // Recycled holders may still show an orange icon from an earlier row, so this
                    // case must put back the drawable captured when the holder was created.
                    holder.iconView.setImageDrawable(holder.defaultIcon);
                    break;
            }
        }

        @Override
        public int getItemCount()
        {
            return addedFavorites.size();
        }

        public class DestinationViewHolder extends RecyclerView.ViewHolder
        {
            ImageView iconView;
            Drawable defaultIcon;
            TextView nameView;
            TextView addressView;

            public DestinationViewHolder(View itemView)
            {
                super(itemView);
                iconView = itemView.findViewById(R.id.left_iv);
                // The drawable is captured once, before any binding changes the image, so the
                // default case can restore it.
                defaultIcon = iconView.getDrawable();
                nameView = itemView.findViewById(R.id.name_tv);
                addressView = itemView.findViewById(R.id.address_tv);
            }
        }


    }



    /**
     * Builds and shows a dialog whose two buttons share one listener. The buttons exist only after
     * show(), so the colour calls must come after it.
     */
    private void showAlertDialog(String message, String positiveText, String negativeText, DialogInterface.OnClickListener listener)
    {
        // set builder
        AlertDialog.Builder builder = new AlertDialog.Builder(DHireAddMoreLocationsDoneActivity.this, R.style.AlertDialog);

        // set messages
        builder.setMessage(message).setPositiveButton(positiveText, listener).setNegativeButton(negativeText, listener);

        // create and show alert
        AlertDialog dialog = builder.create();
        dialog.show();

        // button colors
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

}
