/*
 * Shows a mixed list of date headers and booking rows in a RecyclerView, using each item's view
 * type (0 for header, 1 for booking) to choose the layout, the holder and the binding.
 * onCreateViewHolder inflates the layout for a type, and onBindViewHolder casts the item at the
 * same position to the matching subclass and fills that holder's views. Tapping a booking row
 * copies the booking into a JobboardDetails extra and opens the trip details screen. The vehicle
 * icon URL is looked up by service group name in the shared AppState.serviceIcons list and loaded
 * with Glide.
 */
package jobboard;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.jobboard.JobBoardTripDetailsActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceIconsModel;
import com.melrara.driver.repository.model.JobboardDetails;

import app.config.AppState;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class JobBoardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<JobBoardItem> items;
    private Context context;

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        protected TextView dateText;

        public HeaderViewHolder(View view) {
            super(view);
            this.dateText = (TextView) view.findViewById(R.id.jobboard_date_txt);
        }
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        protected TextView dropText;
        protected TextView pickupText;
        protected ImageView vehicleImage;

        public BodyViewHolder(View view) {
            super(view);
            this.pickupText = (TextView) view.findViewById(R.id.jobboard_pickup_address_txt);
            this.dropText = (TextView) view.findViewById(R.id.jobboard_drop_address_txt);
            this.vehicleImage = (ImageView) view.findViewById(R.id.jobboard_vehicle_model_img);
        }
    }

    public JobBoardAdapter(Context context, List<JobBoardItem> list) {
        new ArrayList<>();
        // Keeps the caller's list itself rather than a copy, so later changes to that list are
        // what the adapter reads.
        this.items = list;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The holder's type comes from getItemViewType for this same position, so the casts below
        // rely on item and holder agreeing: a HeaderItem pairs with a HeaderViewHolder, and a
        // BookingItem with a BodyViewHolder.
        int viewType = viewHolder.getItemViewType();
        if (viewType == 0) {
            ((HeaderViewHolder) viewHolder).dateText.setText(((HeaderItem) this.items.get(i)).getTitle());
        } else {
            // View types other than 0 and 1 get no binding at all.
            if (viewType != 1) {
                return;
            }
            final BookingItem bookingItem = (BookingItem) this.items.get(i);
            BodyViewHolder bodyViewHolder = (BodyViewHolder) viewHolder;
            // Pickup and drop are read without null checks, so every booking shown needs both
            // locations.
            bodyViewHolder.pickupText.setText("Pickup: " + bookingItem.getBooking().getPickup().getAddress());
            bodyViewHolder.dropText.setText("Drop: " + bookingItem.getBooking().getDrop().getAddress());
            // The listener is replaced on every bind, so a recycled row opens the booking it shows
            // now; the final bookingItem is captured for the click.
            bodyViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View view) {
                    JobboardDetails jobboardDetails = new JobboardDetails();
                    // String concatenation turns the id into text; the same is done for the notes
                    // below, where a null value becomes the text "null".
                    jobboardDetails.setTrip_id("" + bookingItem.getBooking().getTripId());
                    jobboardDetails.setTrip_date(bookingItem.getBooking().getPickupTime());
                    jobboardDetails.setPickpup_address(bookingItem.getBooking().getPickup().getAddress());
                    jobboardDetails.setPickpup_lat(bookingItem.getBooking().getPickup().getLat());
                    jobboardDetails.setPickpup_lng(bookingItem.getBooking().getPickup().getLng());
                    jobboardDetails.setDrop_address(bookingItem.getBooking().getDrop().getAddress());
                    jobboardDetails.setDrop_lat(bookingItem.getBooking().getDrop().getLat());
                    jobboardDetails.setDrop_lng(bookingItem.getBooking().getDrop().getLng());
                    jobboardDetails.setNote("" + bookingItem.getBooking().getNotes());
                    jobboardDetails.setService_id(bookingItem.getBooking().getServiceId());
                    jobboardDetails.setFareInfo(bookingItem.getBooking().getFareInfo());
                    jobboardDetails.setRides(bookingItem.getBooking().isRides());
                    Intent intent = new Intent(JobBoardAdapter.this.context, JobBoardTripDetailsActivity.class);
                    // NEW_TASK lets startActivity run from a context that is not an Activity, such
                    // as an application context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("JOB_BOARD_DETAILS", jobboardDetails);
                    JobBoardAdapter.this.context.startActivity(intent);
                }
            });
            // If no service icons are loaded, the row keeps its text and click handler but no
            // image is requested.
            if (AppState.serviceIcons == null) {
                Log.d("RDRD", "IMG URL NULL");
                return;
            }
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.centerCrop();
            String serviceGroupName = bookingItem.getBooking().getServiceGroup();
            String imageUrl = "";
            // The loop does not break, so if several groups share the name, the last match's URL
            // is used; with no match the URL keeps its initial value.
            for (ServiceIconsModel.ServiceGroup serviceGroup : AppState.serviceIcons.getServiceGroups()) {
                if (serviceGroup.getName().equals(serviceGroupName)) {
                    imageUrl = serviceGroup.getImageUrl();
                    Log.d("RDRD", "URL : " + imageUrl);
                }
            }
            com.bumptech.glide.Glide.with(this.context).load(imageUrl).apply(requestOptions).into(bodyViewHolder.vehicleImage);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates the body layout, type 0 the header layout, and any other type returns
        // null.
        if (i != 0) {
            if (i != 1) {
                viewHolder = null;
            } else {
                View view = layoutInflater.inflate(R.layout.jobboard_list_item_body, viewGroup, false);
                viewHolder = new BodyViewHolder(view);
            }
        } else {
            View view = layoutInflater.inflate(R.layout.jobboard_list_item_header, viewGroup, false);
            viewHolder = new HeaderViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        List<JobBoardItem> list = this.items;
        // A null list counts as empty, so RecyclerView asks for no positions.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int i) {
        // RecyclerView only asks for positions below getItemCount, so this runs only while the
        // list is non-null.
        return this.items.get(i).getViewType();
    }
}
