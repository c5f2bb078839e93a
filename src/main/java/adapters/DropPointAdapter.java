/*
 * Shows one row per drop point of a trip, reading each row's position as an index into three
 * parallel lists: the trip's drop points, the proof-of-delivery drop locations and the parcel
 * metadata. The constructor picks the current stop once. Each bind then labels its row as
 * completed, current, next, numbered or final. Only the current stop's row expands to show the
 * landmark, contact, proof, notes, images and call action. Tapping the images card opens a gallery
 * of that row's images. The call action casts the host to MoreTripDetailsActivity inside a try
 * block, so any exception there, including a failed cast, is caught and dropped.
 */
package adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.activity.Multihire.FlashGallaryActivity;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;
import com.melrara.driver.repository.model.MultiDrop;
import com.melrara.driver.repository.model.proof_of_delivery.MetaDatum;
import com.melrara.driver.repository.model.proof_of_delivery.POD_Drop;
import com.melrara.driver.repository.model.proof_of_delivery.POD_Note;
import com.melrara.driver.repository.model.proof_of_delivery.ProofOfDelivery;

import java.util.ArrayList;
import java.util.List;

public class DropPointAdapter extends RecyclerView.Adapter<DropPointAdapter.DropPointViewHolder> {

    private int itemLayoutId;
    private Activity activity;
    /**
     * Stays 0 when the list is empty or every drop point is reached, so in those cases row 0 is
     * the one that expands.
     */
    private int currentStopIndex = 0;
    private ProofOfDelivery proofOfDelivery;

    /**
     * Replaced in the constructor by the trip's own list, or by an empty list when that is null,
     * so getItemCount never sees null here.
     */
    private List<MultiDrop> dropPoints = new ArrayList<>();

    private TripDetailsSummaryResponse tripDetails;

    public DropPointAdapter(Activity activity, int itemLayoutId, TripDetailsSummaryResponse tripDetails) {

        this.itemLayoutId = itemLayoutId;
        this.dropPoints = tripDetails.getPassengerDropPoints();
        if (this.dropPoints == null) {
            this.dropPoints = new ArrayList<>();
        }
        // onBindViewHolder reads this object's drop list and metadata list at each row position.
        // Both need at least as many entries as dropPoints, or List.get throws
        // IndexOutOfBoundsException while binding.
        this.proofOfDelivery = tripDetails.getPod();
        this.activity = activity;
        this.tripDetails = tripDetails;
        Log.i("FLASH", dropPoints.size() + "");

        // The first drop point not yet reached is the current stop
        for (int kk = 0; kk < dropPoints.size(); kk++) {

            if (!dropPoints.get(kk).isReached()) {
                // The break keeps the first unreached index: reached flags [true, true, false,
                // false] give 2.
                currentStopIndex = kk;
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(final DropPointAdapter.DropPointViewHolder holder, final int position) {

        TextView stopTitle = holder.stopTitle;
        TextView stopAddress = holder.stopAddress;

        POD_Drop podDrop = proofOfDelivery.getLocation().getDrop().get(position);

        Log.i("FLASH", podDrop.getAddress() + "");

        Log.i("FLASH", proofOfDelivery.getParcel().getMetaData().get(position).getReachableName() + "");

        // Holders are recycled, so the proof card and full alpha are reset before the branches.
        // Without this, a row bound after a dimmed completed row would stay dimmed.
        holder.proofProvidedCard.setVisibility(View.GONE);
        stopTitle.setAlpha(1f);
        stopAddress.setAlpha(1f);

        if (dropPoints.get(position).isReached()) {
            stopTitle.setText("" + this.activity.getResources().getString(R.string.flash_completed_stop).toUpperCase());

            // A completed stop is dimmed to 0.4 only when its metadata reports proof of delivery;
            // otherwise it keeps full alpha and no proof card.
            if (proofOfDelivery.getParcel().getMetaData().get(position).isProofOfDelivery()) {
                holder.proofProvidedCard.setVisibility(View.VISIBLE);
                stopTitle.setAlpha(0.4f);
                stopAddress.setAlpha(0.4f);
            }

        } else {

            // Reached rows never get here. With currentStopIndex 2, row 2 is titled current and
            // row 3 next. Later rows get their drop's own index followed by the stop label.
            if (currentStopIndex == position) {
                stopTitle.setText("" + this.activity.getResources().getString(R.string.flash_current_stop).toUpperCase());
            } else if ((currentStopIndex + 1) == position) {
                stopTitle.setText("" + this.activity.getResources().getString(R.string.flash_next_stop).toUpperCase());
            } else {
                stopTitle.setText(proofOfDelivery.getLocation().getDrop().get(position).getIndex() + " " + this.activity.getResources().getString(R.string.flash_stop).toUpperCase());
            }

            // This overrides whatever title was set just above, and it measures against the POD
            // drop list rather than dropPoints. With four drops and current index 2, row 3 is
            // first titled next, then final.
            if ((position + 1) == proofOfDelivery.getLocation().getDrop().size()) {
                stopTitle.setText("" + this.activity.getResources().getString(R.string.flash_final_stop).toUpperCase());
            }

        }

        // The last row by dropPoints hides the connector line and shows the orange square. Other
        // rows restore the drawable captured when the holder was built, which undoes an orange
        // square left by a recycled holder.
        if ((position + 1) == dropPoints.size()) {
            holder.cornerLine.setVisibility(View.GONE);
            holder.dropOrPickupLogo.setImageResource(R.drawable.orange_square);
        } else {
            holder.cornerLine.setVisibility(View.VISIBLE);
            holder.dropOrPickupLogo.setImageDrawable(holder.defaultLogo);
        }

        stopAddress.setText(podDrop.getAddress());

        // Any row that is not the current stop collapses its detail section, whether it is
        // completed or still ahead.
        if (position != currentStopIndex) {
            holder.restOfItemLayout.setVisibility(View.GONE);
        } else {
            holder.restOfItemLayout.setVisibility(View.VISIBLE);

            // The landmark block appears only when both street name and house number are
            // non-empty; either one empty hides it.
            if (dropPoints.get(position).getStreet_name().equals("") || dropPoints.get(position).getHouse_number().equals("")) {
                holder.landmarkLayout.setVisibility(View.GONE);
            } else {
                holder.landmarkLayout.setVisibility(View.VISIBLE);
                holder.houseNoValue.setText(dropPoints.get(position).getHouse_number());
                holder.streetValue.setText(dropPoints.get(position).getStreet_name());
            }

            holder.passengerName.setText(proofOfDelivery.getParcel().getMetaData().get(position).getReachableName());

            // If the reachable name equals the passenger contact, either as stored or with the
            // trip's country code in front, the phone field shows that name. Otherwise it shows
            // the reachable mobile.
            if (proofOfDelivery.getParcel().getMetaData().get(position).getReachableName().equals(tripDetails.getPassengerContact())
                    || (tripDetails.getPassengerContactCountryCode() + proofOfDelivery.getParcel().getMetaData().get(position).getReachableName()).equals(tripDetails.getPassengerContact())) {
                holder.passengerPhone.setText(proofOfDelivery.getParcel().getMetaData().get(position).getReachableName());
            } else {
                holder.passengerPhone.setText(proofOfDelivery.getParcel().getMetaData().get(position).getReachableMobile());
            }

            if (proofOfDelivery.getParcel().getMetaData().get(position).isProofOfDelivery()) {
                holder.proofCard.setVisibility(View.VISIBLE);
            } else {
                holder.proofCard.setVisibility(View.GONE);
            }

            // Note entries are matched by key. Each match replaces the list rather than adding to
            // it, so when "note" or "image" appears twice, the later entry's values are used.
            List<POD_Note> metaData = proofOfDelivery.getParcel().getMetaData().get(position).getNote();

            List<String> notes = new ArrayList<>();

            List<String> images = new ArrayList<>();

            for (int k = 0; k < metaData.size(); k++) {
                if (metaData.get(k).getKey().equals("note")) {
                    notes = metaData.get(k).getValue();
                } else if (metaData.get(k).getKey().equals("image")) {
                    images = metaData.get(k).getValue();
                }
            }

            String noteText = "";

            // Joins the notes with newlines, so ["a", "b"] becomes "a\nb". An empty first note
            // leaves noteText empty, so the next note starts it without a leading newline.
            for (String note : notes) {
                if (noteText.equals("")) {
                    noteText = note;
                } else {
                    noteText = noteText + "\n" + note;
                }
            }

            if (!noteText.equals("")) {
                holder.noteCard.setVisibility(View.VISIBLE);
                holder.noteText.setText(noteText);
            } else {
                holder.noteCard.setVisibility(View.GONE);
            }

            // The copy is final so the click listener below can capture it; the listener sees the
            // list as it was at bind time.
            final ArrayList<String> finalImageList = new ArrayList<>(images);

            // Only the first image is loaded as the thumbnail, scaled with fitCenter; the gallery
            // gets the full list.
            if (finalImageList.size() == 0) {
                holder.imagesCard.setVisibility(View.GONE);
            } else {
                holder.imagesCard.setVisibility(View.VISIBLE);

                RequestOptions options = new RequestOptions();
                options.fitCenter();

                Glide.with(this.activity).load(finalImageList.get(0)).apply(options).into(holder.thumbnail);
            }

            // Attached even when the card is hidden, in which case it cannot be tapped.
            holder.imagesCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.startActivity(FlashGallaryActivity.createIntent(activity, finalImageList));
                }
            });

            holder.callCustomerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The number is built at tap time from the trip's country code followed by
                        // the row's reachable mobile, not from the phone text shown above.
                        String number = tripDetails.getPassengerContactCountryCode() + proofOfDelivery.getParcel().getMetaData().get(position).getReachableMobile();
                        ((MoreTripDetailsActivity) activity).callPassenger(number);
                    } catch (Exception e) {

                    }
                }
            });

        }

    }

    @Override
    public DropPointViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout id given to the constructor, passing attachToRoot false because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(this.itemLayoutId, parent, false);
        DropPointViewHolder viewHolder = new DropPointViewHolder(v);

        return viewHolder;

    }

    @Override
    public int getItemCount() {
        // The constructor never leaves dropPoints null, so this check only matters if the field is
        // reassigned.
        if (this.dropPoints != null) {
            return this.dropPoints.size();
        } else
            return 0;

    }

    /**
     * Caches the row's views for binding. It is an inner class, so it reads the adapter's activity
     * to load fonts from assets each time a holder is created. Its click method is empty and is
     * not registered on the item view here.
     */
    class DropPointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout restOfItemLayout;
        public LinearLayout landmarkLayout;
        public LinearLayout callCustomerLayout;
        public View cornerLine;
        public TextView proofDescription;
        public TextView proofProvidedDescription;
        public TextView boostTitle;
        public TextView deliveryDetailsTitle;
        public TextView stopTitle;
        public TextView stopAddress;
        public TextView houseNoValue;
        public TextView streetValue;
        public TextView houseNoTitle;
        public TextView streetTitle;
        public TextView passengerName;
        public TextView passengerPhone;
        public ImageView dropOrPickupLogo;
        public Drawable defaultLogo;
        public ImageView thumbnail;
        public CardView proofCard;
        public CardView proofProvidedCard;
        public CardView noteCard;
        public TextView noteText;
        public CardView imagesCard;

        public DropPointViewHolder(View itemView) {
            super(itemView);

            restOfItemLayout = (LinearLayout) itemView.findViewById(R.id.lay_rest_of_it);
            landmarkLayout = (LinearLayout) itemView.findViewById(R.id.lay_landmark);
            callCustomerLayout = (LinearLayout) itemView.findViewById(R.id.lay_call_customer);
            cornerLine = itemView.findViewById(R.id.lay_corner_line);
            proofDescription = (TextView) itemView.findViewById(R.id.txt_proof_descr);
            proofProvidedDescription = (TextView) itemView.findViewById(R.id.txt_proof_provided_descr);
            boostTitle = (TextView) itemView.findViewById(R.id.txt_boost_title);
            deliveryDetailsTitle = (TextView) itemView.findViewById(R.id.txt_del_details_title);
            stopTitle = (TextView) itemView.findViewById(R.id.txt_what_stop);
            stopAddress = (TextView) itemView.findViewById(R.id.txt_stop_address);
            houseNoValue = (TextView) itemView.findViewById(R.id.txt_house_no_value);
            streetValue = (TextView) itemView.findViewById(R.id.txt_street_value);
            houseNoTitle = (TextView) itemView.findViewById(R.id.txt_house_no_title);
            streetTitle = (TextView) itemView.findViewById(R.id.txt_street_title);
            passengerName = (TextView) itemView.findViewById(R.id.new_details_txt_name);
            passengerPhone = (TextView) itemView.findViewById(R.id.new_details_txt_customer_phone_number);
            dropOrPickupLogo = (ImageView) itemView.findViewById(R.id.drop_or_pickup_logo);
            // Read right after lookup, before any bind swaps the image, so it holds the layout's
            // original icon for later restoring.
            defaultLogo = dropOrPickupLogo.getDrawable();
            thumbnail = (ImageView) itemView.findViewById(R.id.img_thumbnail);

            Typeface boldTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/NotoSansMedium.ttf");
            Typeface regularTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/notosansregular.ttf");
            Typeface robotoTypeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/roboto.ttf");


            proofDescription.setTypeface(boldTypeFace);
            proofProvidedDescription.setTypeface(boldTypeFace);
            boostTitle.setTypeface(boldTypeFace);
            deliveryDetailsTitle.setTypeface(boldTypeFace);
            stopTitle.setTypeface(boldTypeFace);
            // Letter spacing is in ems, so 0.15 adds 15% of the text size between characters of
            // the stop title.
            stopTitle.setLetterSpacing(0.15f);
            stopAddress.setTypeface(boldTypeFace);
            passengerName.setTypeface(boldTypeFace);
            passengerPhone.setTypeface(boldTypeFace);

            houseNoValue.setTypeface(boldTypeFace);
            streetValue.setTypeface(boldTypeFace);

            houseNoTitle.setTypeface(boldTypeFace);
            streetTitle.setTypeface(boldTypeFace);



            proofCard = (CardView) itemView.findViewById(R.id.card_proof);
            proofProvidedCard = (CardView) itemView.findViewById(R.id.card_proof_provided);
            noteCard = (CardView) itemView.findViewById(R.id.card_note);
            noteText = (TextView) itemView.findViewById(R.id.txt_note);
            imagesCard = (CardView) itemView.findViewById(R.id.card_images);

        }


        @Override
        public void onClick(View v) {
        }
    }


}
