/*
 * Renders a trip's detail list in which every MarkerInfo row carries a type string that picks one
 * of seven layouts: trip or order id, background or border detail, heading, call, location, note,
 * and a fallback extra. getItemViewType maps the type to a view-type number, and
 * onCreateViewHolder inflates the matching layout and holder. onBindViewHolder casts the holder
 * from the same type string, so those two mappings must stay in step. A row is shown only when its
 * key is listed in visibleTypes and it is either a heading or has a non-empty value; otherwise its
 * outer layout is hidden and given zero height. Call rows forward taps to the owning activity's
 * callPassenger.
 */
package adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.Multihire.MoreTripDetailsActivity;
import com.melrara.driver.nepal.R;

import app.data.referral.MarkerInfo;

import java.util.Arrays;
import java.util.List;

public class TripDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type numbers returned by getItemViewType and matched in onCreateViewHolder. TYPE_EXTRA
     * is never compared there, because any unmatched number falls through to the extra layout.
     */
    private static int TYPE_ADDITIONAL = 1;
    private static int TYPE_TRIP_ID = 0;
    private static int TYPE_HEADING = 2;
    private static int TYPE_CALL = 3;
    private static int TYPE_LOCATION = 4;
    private static int TYPE_NOTE = 5;
    private static int TYPE_EXTRA = 10;

    /**
     * Owning screen: it supplies the assets for the fonts, the Glide context, and callPassenger
     * for call rows.
     */
    private MoreTripDetailsActivity activity;
    /**
     * Row keys allowed to appear; rows whose key is absent are collapsed on bind.
     */
    private String[] visibleTypes;
    private LayoutInflater inflater;

    /**
     * Held by reference, so getItemViewType and onBindViewHolder read the same current entry for a
     * position.
     */
    private List<MarkerInfo> items;

    /**
     * These three strings are used only by call rows, to decide when to show placeholderText
     * instead of the number. For other row types they have no effect.
     */
    private String emptyValue = "";
    private String placeholderText = "";
    private String prefix = "";

    /**
     * All six arguments are stored as given, and the inflater comes from the activity. The last
     * argument becomes prefix, which is joined in front of a call value before it is compared with
     * empty_val.
     */
    public TripDetailsAdapter(MoreTripDetailsActivity context, List<MarkerInfo> shownItems, String[] displayedTypes, String empty_val, String placeholderText, String asd) {
        this.activity = context;
        visibleTypes = displayedTypes;
        inflater = LayoutInflater.from(context);
        items = shownItems;
        this.emptyValue = empty_val;
        this.placeholderText = placeholderText;
        this.prefix = asd;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // Both typefaces are loaded from assets on every bind: 'bold' is the medium-weight file
        // and 'blur' the regular-weight file. Typeface.createFromAsset reads the font file on each
        // call, and the two objects are shared by every text view set below.
        Typeface bold = Typeface.createFromAsset(activity.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface blur = Typeface.createFromAsset(activity.getAssets(), "fonts/notosansregular.ttf");

        // getItemViewType read this same entry, so the holder's class already follows this row's
        // type.
        MarkerInfo info = items.get(position);

        String title = info.getTitle();
        String key = info.getKey();
        // A null value becomes empty, which sends the row to the hide branch unless it is a
        // heading.
        String value = info.getValue() == null ? "" : info.getValue();
        String iconUrl = info.getIcon();
        String type = info.getType();
        // An empty background falls back to white. Whatever string results is later passed to
        // Color.parseColor, which throws IllegalArgumentException for text it can't parse.
        String background = info.getBackground().isEmpty() ? "#ffffff" : info.getBackground();

        // Keys not in visibleTypes go straight to the final else, which hides the row whatever its
        // value. The list is rebuilt from the array on every bind.
        if (Arrays.asList(visibleTypes).contains(key)) {

            // Rows with a value are shown; without a value only a heading is shown
            if (!value.isEmpty() && !type.equals("heading")) {
                // Both id types share the TripIdViewHolder created for TYPE_TRIP_ID; the title is
                // shown with a trailing ' - ' before the value.
                if ( type.equals("trip_id") || type.equals("order_id")){

                    Log.i("NewTripDetailAdAd", "@@@trip_id,order_id");

                    ((TripIdViewHolder) holder).bgLayout.setBackgroundColor(Color.parseColor(background));

                    // Each optional sub-view is hidden when its text is empty and explicitly made
                    // visible otherwise, since a recycled holder may still carry GONE from an
                    // earlier row.
                    if (title.isEmpty()){
                        ((TripIdViewHolder) holder).tripIdView.setVisibility(View.GONE);
                    } else {
                        ((TripIdViewHolder) holder).tripIdView.setVisibility(View.VISIBLE);
                        ((TripIdViewHolder) holder).tripIdView.setText(title + " - ");
                        ((TripIdViewHolder) holder).tripIdView.setTypeface(blur);
                    }

                    if (value.isEmpty()){
                        ((TripIdViewHolder) holder).tripIdValueView.setVisibility(View.GONE);

                    } else {
                        // trip_id values are shown exactly as received; only order_id values are
                        // reformatted.
                        if (type.equals("trip_id")){
                            ((TripIdViewHolder) holder).tripIdValueView.setText(value);

                        } else {
                            try {
                                // Inserts a dash before the last four characters and bolds those
                                // four: 'AB123456' becomes 'AB12-3456' with '3456' bold. A value
                                // shorter than four characters makes substring throw, and the
                                // catch then shows the value unchanged.
                                SpannableString ss = new SpannableString( value.substring(0, value.length()-4) + "-" + value.substring(value.length()-4));
                                // SPAN_EXCLUSIVE_INCLUSIVE would also bold text appended at the
                                // span's end; here the span just covers the final four characters.
                                ss.setSpan(new StyleSpan(Typeface.BOLD),ss.length() - 4, ss.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE); // set only bold
                                ((TripIdViewHolder) holder).tripIdValueView.setText(ss);
                            } catch (Exception e){
                                ((TripIdViewHolder) holder).tripIdValueView.setText(value);
                            }

                        }
                    }

                    ((TripIdViewHolder) holder).bgLayout.setVisibility(View.VISIBLE);
                    ((TripIdViewHolder) holder).bgLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                } else if (type.equals("background") || type.equals("border")){
                    // Background and border rows share one layout; the type decides below which of
                    // its two layers receives the colour.
                    Log.i("NewTripDetailAdAd", "@@@baground,border,call");

                    // Title and value both use the medium font, with wider letter spacing on the
                    // title (0.10 em) than on the value (0.01 em).
                    if (title.isEmpty()){
                        ((AdditionalDetailViewHolder) holder).titleView.setVisibility(View.GONE);
                    } else {
                        ((AdditionalDetailViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                        ((AdditionalDetailViewHolder) holder).titleView.setText(title);
                        ((AdditionalDetailViewHolder) holder).titleView.setTypeface(bold);
                        ((AdditionalDetailViewHolder) holder).titleView.setLetterSpacing(0.10f);
                    }

                    if (value.isEmpty()){
                        ((AdditionalDetailViewHolder) holder).valueView.setVisibility(View.GONE);
                    } else {
                        ((AdditionalDetailViewHolder) holder).valueView.setText(value);
                        ((AdditionalDetailViewHolder) holder).valueView.setTypeface(bold);
                        ((AdditionalDetailViewHolder) holder).valueView.setLetterSpacing(0.01f);
                    }

                    // The icon string is parsed as a Uri and loaded by Glide into the icon view;
                    // an empty string hides the icon instead.
                    if (iconUrl.isEmpty()){
                        ((AdditionalDetailViewHolder) holder).iconView.setVisibility(View.GONE);
                    } else {
                        // Glide.with(activity) ties the load to the activity's lifecycle, and
                        // loading into a view replaces any earlier request still pending for that
                        // recycled view.
                        Glide.with(activity).load(Uri.parse(iconUrl)).into(((AdditionalDetailViewHolder) holder).iconView);
                        ((AdditionalDetailViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                    }

                    // 'background' colours the inner ConstraintLayout and 'border' colours the
                    // outer LinearLayout. The other layer keeps whatever colour its layout or an
                    // earlier bind gave it.
                    if (type.equals("background")){
                        ((AdditionalDetailViewHolder) holder).backgroundLayout.setBackgroundColor(Color.parseColor(background));
                    } else {
                        ((AdditionalDetailViewHolder) holder).borderLayout.setBackgroundColor(Color.parseColor(background));
                    }

                    ((AdditionalDetailViewHolder) holder).holderLayout.setVisibility(View.VISIBLE);
                    ((AdditionalDetailViewHolder) holder).holderLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                } else if (type.equals("call")){
                    Log.i("NewTripDetailAdAd", "@@@call");

                    // Call titles use the regular font and call values the medium font. The
                    // placeholder is the exception: no typeface is set for it here.
                    if (title.isEmpty()){
                        ((CallViewHolder) holder).titleView.setVisibility(View.GONE);
                    } else {
                        ((CallViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                        ((CallViewHolder) holder).titleView.setText(title);
                        ((CallViewHolder) holder).titleView.setTypeface(blur);
                    }

                    if (value.isEmpty()){
                        ((CallViewHolder) holder).valueView.setVisibility(View.GONE);
                    } else {
                        // The placeholder replaces the number when the value, alone or with prefix
                        // in front, equals emptyValue. With prefix '+1', value '000' and
                        // emptyValue '+1000', the second test matches and placeholderText is
                        // shown.
                        if (value.equals(emptyValue) || (prefix+value).equals(emptyValue)){
                            ((CallViewHolder) holder).valueView.setText(placeholderText);
                        } else {
                            ((CallViewHolder) holder).valueView.setText(value);
                            ((CallViewHolder) holder).valueView.setTypeface(bold);
                        }
                    }

                    if (iconUrl.isEmpty()){
                        ((CallViewHolder) holder).iconView.setVisibility(View.GONE);
                    } else {
                        Glide.with(activity).load(Uri.parse(iconUrl)).into(((CallViewHolder) holder).iconView);
                        ((CallViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                    }

                    ((CallViewHolder) holder).borderLayout.setBackgroundColor(Color.parseColor(background));
                    ((CallViewHolder) holder).backgroundLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The tap always passes the raw value, even when the placeholder text
                            // is what is displayed. It fires from the inner background layer, not
                            // the whole row.
                            activity.callPassenger(value);
                        }
                    });

                    ((CallViewHolder) holder).holderLayout.setVisibility(View.VISIBLE);
                    ((CallViewHolder) holder).holderLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                } else if (type.equals("location")){
                    // Location rows set fields like the extra rows but use their own layout file.
                    // The background colour goes to the inner time layout, and visibility is
                    // applied to the outer container.
                    Log.i("NewTripDetailAdAd", "@@@location");

                    if (title.isEmpty()){
                        ((LocationViewHolder) holder).titleView.setVisibility(View.GONE);
                    } else {
                        ((LocationViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                        ((LocationViewHolder) holder).titleView.setText(title);
                        ((LocationViewHolder) holder).titleView.setTypeface(bold);
                        ((LocationViewHolder) holder).titleView.setLetterSpacing(0.10f);
                    }

                    if (value.isEmpty()){
                        ((LocationViewHolder) holder).valueView.setVisibility(View.GONE);
                    } else {
                        ((LocationViewHolder) holder).valueView.setText(value);
                        ((LocationViewHolder) holder).valueView.setTypeface(bold);
                        ((LocationViewHolder) holder).valueView.setLetterSpacing(0.01f);
                    }

                    if (iconUrl.isEmpty()){
                        ((LocationViewHolder) holder).iconView.setVisibility(View.GONE);
                    } else {
                        Glide.with(activity).load(Uri.parse(iconUrl)).into(((LocationViewHolder) holder).iconView);
                        ((LocationViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                    }

                    ((LocationViewHolder) holder).startTimeLayout.setBackgroundColor(Color.parseColor(background));

                    ((LocationViewHolder) holder).container.setVisibility(View.VISIBLE);
                    ((LocationViewHolder) holder).container.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                } else if (type.equals("note")){
                    // Note rows take two shapes. A delivery_note key fills the card with the
                    // note's first line and the border area with the rest. Any other key hides the
                    // card and shows the whole value in the border area. Both shapes then colour
                    // the border area with the background.
                    Log.i("NewTripDetailAdAd", "@@@note");

                    if (title.isEmpty()){
                        ((NoteViewHolder) holder).titleView.setVisibility(View.GONE);
                    } else {
                        ((NoteViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                        ((NoteViewHolder) holder).titleView.setText(title);
                        ((NoteViewHolder) holder).titleView.setTypeface(bold);
                    }

                    // The note shape depends on the key, not the type: only the delivery_note key
                    // uses the card.
                    if (key.equals("delivery_note")){

                        if (value.isEmpty()){
                            ((NoteViewHolder) holder).noteCard.setVisibility(View.GONE);
                            ((NoteViewHolder) holder).valueView.setVisibility(View.GONE);

                        } else {
                            // Splits at the first line break only, CRLF or LF: 'Fragile\r\nLeave
                            // at gate\nRing' gives 'Fragile' and 'Leave at gate\nRing'.
                            String[] lines = value.split("\\r?\\n", 2);

                            ((NoteViewHolder) holder).noteCard.setVisibility(View.VISIBLE);
                            ((NoteViewHolder) holder).noteTextView.setText(lines[0]);
                            ((NoteViewHolder) holder).noteTextView.setTypeface(bold);

                            // A one-line note has no second part, so the border area holding
                            // valueView is hidden.
                            if (lines.length<2){
                                ((NoteViewHolder) holder).borderLayout.setVisibility(View.GONE);
                            } else {
                                ((NoteViewHolder) holder).borderLayout.setVisibility(View.VISIBLE);
                                ((NoteViewHolder) holder).valueView.setText(lines[1]);
                                ((NoteViewHolder) holder).valueView.setTypeface(bold);
                            }
                        }

                        // For delivery notes the icon goes into the card's own image view, not the
                        // row icon.
                        if (iconUrl.isEmpty()){
                            ((NoteViewHolder) holder).noteImageView.setVisibility(View.GONE);
                        } else {
                            Glide.with(activity).load(Uri.parse(iconUrl)).into( ((NoteViewHolder) holder).noteImageView);
                            ((NoteViewHolder) holder).noteImageView.setVisibility(View.VISIBLE);
                        }

                        ((NoteViewHolder) holder).noteCard.setCardBackgroundColor(Color.parseColor(background));

                    } else {

                        ((NoteViewHolder) holder).noteCard.setVisibility(View.GONE);
                        ((NoteViewHolder) holder).borderLayout.setVisibility(View.VISIBLE);

                        if (value.isEmpty()){
                            ((NoteViewHolder) holder).valueView.setVisibility(View.GONE);
                        } else {
                            ((NoteViewHolder) holder).valueView.setText(value);
                            ((NoteViewHolder) holder).valueView.setTypeface(bold);
                        }

                        // General notes use the row icon view and leave noteImageView untouched.
                        if (iconUrl.isEmpty()){
                            ((NoteViewHolder) holder).iconView.setVisibility(View.GONE);
                        } else {
                            Glide.with(activity).load(Uri.parse(iconUrl)).into( ((NoteViewHolder) holder).iconView);
                            ((NoteViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                        }

                    }

                    ((NoteViewHolder) holder).borderLayout.setBackgroundColor(Color.parseColor(background));

                    ((NoteViewHolder) holder).holderLayout.setVisibility(View.VISIBLE);
                    ((NoteViewHolder) holder).holderLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

                } else {
                    // Any type not matched above, including an unknown one, is drawn with the
                    // extra layout, matching TYPE_EXTRA from getItemViewType.
                    Log.i("NewTripDetailAdAd", "@@@extra");

                    if (title.isEmpty()){
                        ((ExtraViewHolder) holder).titleView.setVisibility(View.GONE);
                    } else {
                        ((ExtraViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                        ((ExtraViewHolder) holder).titleView.setText(title);
                        ((ExtraViewHolder) holder).titleView.setTypeface(bold);
                        ((ExtraViewHolder) holder).titleView.setLetterSpacing(0.10f);
                    }

                    if (value.isEmpty()){
                        ((ExtraViewHolder) holder).valueView.setVisibility(View.GONE);
                    } else {
                        ((ExtraViewHolder) holder).valueView.setText(value);
                        ((ExtraViewHolder) holder).valueView.setTypeface(bold);
                    }

                    if (iconUrl.isEmpty()){
                        ((ExtraViewHolder) holder).iconView.setVisibility(View.GONE);
                    } else {
                        Glide.with(activity).load(Uri.parse(iconUrl)).into( ((ExtraViewHolder) holder).iconView);
                        ((ExtraViewHolder) holder).iconView.setVisibility(View.VISIBLE);
                    }

                    ((ExtraViewHolder) holder).startTimeLayout.setBackgroundColor(Color.parseColor(background));
                    ((ExtraViewHolder) holder).container.setVisibility(View.VISIBLE);
                    ((ExtraViewHolder) holder).container.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            } else if (type.equals("heading")){

                // Heading rows reach this branch whatever their value. The heading
                // layout shows just the title on a coloured background.
                Log.i("NewTripDetailAdAd", "@@@heading");

                // The heading title uses the regular font, unlike the medium font of most other
                // row titles. A missing title leaves only the coloured band.
                if (title.isEmpty()){
                    ((HeadingViewHolder) holder).titleView.setVisibility(View.GONE);
                } else {

                    ((HeadingViewHolder) holder).titleView.setVisibility(View.VISIBLE);
                    ((HeadingViewHolder) holder).titleView.setText(title);
                    ((HeadingViewHolder) holder).titleView.setTypeface(blur);
                }

                ((HeadingViewHolder) holder).bgLayout.setBackgroundColor(Color.parseColor(background));
                ((HeadingViewHolder) holder).bgLayout.setVisibility(View.VISIBLE);
                ((HeadingViewHolder) holder).bgLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

            } else {

                // Collapsing sets both GONE and zero height. The show branches restore VISIBLE and
                // WRAP_CONTENT, which a recycled holder needs after being collapsed for another
                // row.
                if (type.equals("trip_id") || type.equals("order_id")){
                    ((TripIdViewHolder) holder).bgLayout.setVisibility(View.GONE);
                    ((TripIdViewHolder) holder).bgLayout.getLayoutParams().height = 0;
                } else if (type.equals("background") || type.equals("border")){
                    ((AdditionalDetailViewHolder) holder).holderLayout.setVisibility(View.GONE);
                    ((AdditionalDetailViewHolder) holder).holderLayout.getLayoutParams().height = 0;
                } else if (type.equals("call")){
                    ((CallViewHolder) holder).holderLayout.setVisibility(View.GONE);
                    ((CallViewHolder) holder).holderLayout.getLayoutParams().height = 0;
                }
                else if (type.equals("location")){
                ((LocationViewHolder) holder).container.setVisibility(View.GONE);
                ((LocationViewHolder) holder).container.getLayoutParams().height = 0;
                }
                else if (type.equals("heading")){
                ((HeadingViewHolder) holder).bgLayout.setVisibility(View.GONE);
                ((HeadingViewHolder) holder).bgLayout.getLayoutParams().height = 0;
                }
                else if (type.equals("note")){
                    ((NoteViewHolder) holder).holderLayout.setVisibility(View.GONE);
                    ((NoteViewHolder) holder).holderLayout.getLayoutParams().height = 0;
                }
                else {
                    ((ExtraViewHolder) holder).container.setVisibility(View.GONE);
                    ((ExtraViewHolder) holder).container.getLayoutParams().height = 0;
                }
            }
        } else {

            // Applies the same collapse to every row whose key is not listed in visibleTypes. The
            // holder is cast by type, so it matches the class onCreateViewHolder built.
            if (type.equals("trip_id") || type.equals("order_id")){
                ((TripIdViewHolder) holder).bgLayout.setVisibility(View.GONE);
                ((TripIdViewHolder) holder).bgLayout.getLayoutParams().height = 0;
            } else if (type.equals("background") || type.equals("border")){
                ((AdditionalDetailViewHolder) holder).holderLayout.setVisibility(View.GONE);
                ((AdditionalDetailViewHolder) holder).holderLayout.getLayoutParams().height = 0;
            } else if (type.equals("call")){
                ((CallViewHolder) holder).holderLayout.setVisibility(View.GONE);
                ((CallViewHolder) holder).holderLayout.getLayoutParams().height = 0;
            }
            else if (type.equals("location")){
                ((LocationViewHolder) holder).container.setVisibility(View.GONE);
                ((LocationViewHolder) holder).container.getLayoutParams().height = 0;
            }
            else if (type.equals("heading")){
                ((HeadingViewHolder) holder).bgLayout.setVisibility(View.GONE);
                ((HeadingViewHolder) holder).bgLayout.getLayoutParams().height = 0;
            }
            else if (type.equals("note")){
                ((NoteViewHolder) holder).holderLayout.setVisibility(View.GONE);
                ((NoteViewHolder) holder).holderLayout.getLayoutParams().height = 0;
            }
            else {
                ((ExtraViewHolder) holder).container.setVisibility(View.GONE);
                ((ExtraViewHolder) holder).container.getLayoutParams().height = 0;
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each view type inflates its own layout without attaching it to the parent, because
        // RecyclerView attaches rows itself.
        if (viewType == TYPE_TRIP_ID) {
            View v = inflater.inflate(R.layout.new_trip_details_trip_id_item,parent,false);
            return new TripIdViewHolder(v);

        } else if (viewType == TYPE_ADDITIONAL) {
            View v = inflater.inflate(R.layout.new_trip_details_additional_detail_item,parent,false);
            return new AdditionalDetailViewHolder(v);

        } else if (viewType == TYPE_HEADING) {
            View v = inflater.inflate(R.layout.new_trip_details_heading_item,parent,false);
            return new HeadingViewHolder(v);

        } else if (viewType == TYPE_CALL) {
            View v = inflater.inflate(R.layout.new_trip_details_call_item,parent,false);
            return new CallViewHolder(v);

        } else if (viewType == TYPE_LOCATION) {
            View v = inflater.inflate(R.layout.new_trip_details_location_item,parent,false);
            return new LocationViewHolder(v);

        } else if (viewType == TYPE_NOTE){
            View v = inflater.inflate(R.layout.new_trip_details_note_item,parent,false);
            return new NoteViewHolder(v);

        } else {
            // Any number not matched above, TYPE_EXTRA included, gets the extra layout.
            View v = inflater.inflate(R.layout.new_trip_details_extra_item,parent,false);
            return new ExtraViewHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The branch order and strings here must match the type checks in onBindViewHolder,
        // because that method casts the holder from the type string rather than from the view
        // type. As long as a row's type doesn't change between these calls, the holder it receives
        // is of the class chosen here.
        MarkerInfo info = items.get(position);
        String type = info.getType();

        if (type.equals("trip_id") || type.equals("order_id")){
            return TYPE_TRIP_ID;

        } else if (type.equals("background") || type.equals("border")) {
            return TYPE_ADDITIONAL;

        } else if (type.equals("heading")) {
            return TYPE_HEADING;

        } else if (type.equals("call")) {
            return TYPE_CALL;

        } else if (type.equals("location")) {
            return TYPE_LOCATION;

        } else if (type.equals("note")) {
            return TYPE_NOTE;

        } else {
            // Every unlisted type string maps to TYPE_EXTRA.
            return TYPE_EXTRA;
        }
    }

    /**
     * Holds the coloured background row and the label and value text views for trip and order ids.
     */
    class TripIdViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bgLayout;
        private TextView tripIdView, tripIdValueView;

        TripIdViewHolder(View itemView) {
            super(itemView);

            bgLayout = itemView.findViewById(R.id.bg_lay);

            tripIdView = itemView.findViewById(R.id.trip_id_tv);
            tripIdValueView = itemView.findViewById(R.id.trip_id_val_tv);
        }
    }

    /**
     * Shared by background and border rows. It holds an outer holder that is collapsed or shown, a
     * border layer and an inner background layer that bind colours by type, plus icon, title and
     * value views.
     */
    public class AdditionalDetailViewHolder extends RecyclerView.ViewHolder {
        LinearLayout holderLayout, borderLayout;
        ConstraintLayout backgroundLayout;
        TextView titleView, valueView;
        ImageView iconView;

        AdditionalDetailViewHolder(View itemView) {
            super(itemView);

            holderLayout = itemView.findViewById(R.id.holder_lay);
            borderLayout = itemView.findViewById(R.id.border_lay);
            backgroundLayout = itemView.findViewById(R.id.background_lay);

            iconView = itemView.findViewById(R.id.icon_iv);

            titleView = itemView.findViewById(R.id.title_tv);
            valueView = itemView.findViewById(R.id.value_tv);
        }
    }

    /**
     * Carries both note shapes: the general holder, border, icon and value views, plus the card,
     * image and text views used only for delivery_note keys.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        LinearLayout holderLayout, borderLayout;
        ConstraintLayout backgroundLayout;
        TextView titleView, valueView, noteTextView;
        CardView noteCard;
        ImageView iconView, noteImageView;

        NoteViewHolder(View itemView) {
            super(itemView);

            holderLayout = itemView.findViewById(R.id.holder_lay);
            borderLayout = itemView.findViewById(R.id.border_lay);
            backgroundLayout = itemView.findViewById(R.id.background_lay);

            iconView = itemView.findViewById(R.id.icon_iv);

            titleView = itemView.findViewById(R.id.title_tv);
            valueView = itemView.findViewById(R.id.value_tv);

            noteCard = itemView.findViewById(R.id.main_note_cv);
            noteImageView = itemView.findViewById(R.id.main_note_img_iv);
            noteTextView = itemView.findViewById(R.id.main_note_tv);
        }
    }

    /**
     * Uses the same view ids as the additional holder. Bind colours borderLayout, attaches the
     * call tap to backgroundLayout, and collapses or restores holderLayout.
     */
    public class CallViewHolder extends RecyclerView.ViewHolder {
        LinearLayout holderLayout, borderLayout;
        ConstraintLayout backgroundLayout;
        TextView titleView, valueView;
        ImageView iconView;

        CallViewHolder(View itemView) {
            super(itemView);

            holderLayout = itemView.findViewById(R.id.holder_lay);
            borderLayout = itemView.findViewById(R.id.border_lay);
            backgroundLayout = itemView.findViewById(R.id.background_lay);

            iconView = itemView.findViewById(R.id.icon_iv);

            titleView = itemView.findViewById(R.id.title_tv);
            valueView = itemView.findViewById(R.id.value_tv);
        }
    }

    /**
     * Location and extra holders look up the same view ids, so both layouts must define visi_lay,
     * trip_start_time_lay, imageView16 and the two trip_start_time text views.
     */
    class LocationViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ConstraintLayout startTimeLayout;
        private ImageView iconView;
        private TextView titleView, valueView;

        LocationViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.visi_lay);
            startTimeLayout = itemView.findViewById(R.id.trip_start_time_lay);

            iconView = itemView.findViewById(R.id.imageView16);
            titleView = itemView.findViewById(R.id.trip_start_time_tv);
            valueView = itemView.findViewById(R.id.trip_start_time_val_tv);
        }
    }

    /**
     * Fallback holder for every unmatched type; its fields match LocationViewHolder one for one.
     */
    class ExtraViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout container;
        private ConstraintLayout startTimeLayout;
        private ImageView iconView;
        private TextView titleView, valueView;

        ExtraViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.visi_lay);
            startTimeLayout = itemView.findViewById(R.id.trip_start_time_lay);

            iconView = itemView.findViewById(R.id.imageView16);
            titleView = itemView.findViewById(R.id.trip_start_time_tv);
            valueView = itemView.findViewById(R.id.trip_start_time_val_tv);
        }
    }

    /**
     * Holds just a coloured background layout and one title view; heading rows never show a value.
     */
    class HeadingViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout bgLayout;
        private TextView titleView;

        HeadingViewHolder(View itemView) {
            super(itemView);

            bgLayout = itemView.findViewById(R.id.bg_lay);
            titleView = itemView.findViewById(R.id.title_tv);
        }
    }

}
