/*
 * Renders one row per language in which the user marks whether they can understand it and whether
 * they can speak it. It keeps a shared selections map and a Next card in step with those marks.
 * The map is keyed by language code, and each code's list holds "Understand", "Speak", both or
 * neither. The adapter reads the map when binding a row and writes it when a toggle is clicked.
 * Each toggle swaps a checked and an unchecked layout and the card colour, then re-evaluates Next,
 * which stays enabled only while some ability is chosen for some language.
 */
package app.signup.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.nepal.R;

import tripdata.LanguageFluency;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageCompetencyAdapter extends RecyclerView.Adapter<LanguageCompetencyAdapter.CompetencyViewHolder> {

    /**
     * Row data in display order; position i shows items[i], and that item's code is the key into
     * selections.
     */
    private LanguageFluency items[];
    private Context context;
    /**
     * Owned by the caller and changed in place, so the caller sees every toggle; it must hold a
     * non-null list for every item code, because binding and the toggles call get(code) directly
     * on it.
     */
    HashMap<String,ArrayList<String>> selections;
    /**
     * Set to disabled at half opacity or enabled at full opacity; these are the only two states
     * the adapter gives it.
     */
    CardView nextCard;

    public LanguageCompetencyAdapter(LanguageFluency items[],Context context,HashMap<String,ArrayList<String>> selections,CardView nextCard){
        this.items = items;
        this.context = context;
        this.selections = selections;
        this.nextCard = nextCard;
    }

    private void disableNext(){
        nextCard.setEnabled(false);
        nextCard.setAlpha(0.5f);
    }

    public void enableNext(){
        nextCard.setEnabled(true);
        nextCard.setAlpha(1.0f);
    }

    @Override
    public void onBindViewHolder(final CompetencyViewHolder holder, int position) {

        // The string resource is a format pattern into which the language name is substituted.
        holder.titleView.setText(String.format(context.getResources().getString(R.string.srr_lan_i_can),items[position].getName()));
        final String code = items[position].getCode();
        // Visual state is rebuilt from selections on every bind because a recycled holder still
        // carries the previous row's layouts and colours.
        boolean understands = selections.get(code).contains("Understand");
        holder.earUncheckedLayout.setVisibility(understands ? View.GONE : View.VISIBLE);
        holder.earCheckedLayout.setVisibility(understands ? View.VISIBLE : View.GONE);
        holder.earCard.setCardBackgroundColor(context.getResources().getColor(understands ? R.color.new_help_grey_2 : R.color.new_help_grey));
        boolean speaks = selections.get(code).contains("Speak");
        holder.mouthUncheckedLayout.setVisibility(speaks ? View.GONE : View.VISIBLE);
        holder.mouthCheckedLayout.setVisibility(speaks ? View.VISIBLE : View.GONE);
        holder.mouthCard.setCardBackgroundColor(context.getResources().getColor(speaks ? R.color.new_help_grey_2 : R.color.new_help_grey));

        // Listeners are set again on each bind so they capture this row's code rather than the
        // code of whatever row the holder showed before.
        holder.earUncheckedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.selectUnderstand(code);
            }
        });

        holder.earCheckedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.deselectUnderstand(code);
            }
        });

        holder.mouthUncheckedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.selectSpeak(code);
            }
        });

        holder.mouthCheckedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.deselectSpeak(code);
            }
        });

    }

    @Override
    public CompetencyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.srr_language_competency_item, viewGroup, false);
        return new CompetencyViewHolder(view);
    }

    public class CompetencyViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        LinearLayout earUncheckedLayout;
        LinearLayout earCheckedLayout;
        LinearLayout mouthUncheckedLayout;
        LinearLayout mouthCheckedLayout;
        CardView earCard;
        CardView mouthCard;

        public CompetencyViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_tv);
            earUncheckedLayout = view.findViewById(R.id.ear_unchecked_lay);
            earCheckedLayout = view.findViewById(R.id.ear_checked_lay);
            mouthUncheckedLayout = view.findViewById(R.id.mouth_unchecked_lay);
            mouthCheckedLayout = view.findViewById(R.id.mouth_checked_lay);
            earCard = view.findViewById(R.id.ear_cv);
            mouthCard = view.findViewById(R.id.mouth_cv);
        }

        /**
         * Reachable only from the unchecked layout, which is hidden once checked, so a second
         * "Understand" is not normally appended; choosing any ability is enough to enable Next.
         */
        private void selectUnderstand(String code){
            earUncheckedLayout.setVisibility(View.GONE);
            earCheckedLayout.setVisibility(View.VISIBLE);
            earCard.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey_2));
            selections.get(code).add("Understand");
            enableNext();
        }

        private void selectSpeak(String code){
            mouthUncheckedLayout.setVisibility(View.GONE);
            mouthCheckedLayout.setVisibility(View.VISIBLE);
            mouthCard.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey_2));
            selections.get(code).add("Speak");
            enableNext();
        }

        private void deselectUnderstand(String code){
            earUncheckedLayout.setVisibility(View.VISIBLE);
            earCheckedLayout.setVisibility(View.GONE);
            earCard.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey));
            // List.remove(Object) drops the first matching entry; an absent value leaves the list
            // unchanged.
            selections.get(code).remove("Understand");
            // Next is first disabled and then re-enabled if any language still has an ability, so
            // it ends enabled exactly when some list is non-empty. Example: with en holding
            // [Speak] and ne holding [Understand], deselecting Understand for ne leaves ne empty,
            // but en has size 1, so Next stays enabled.
            disableNext();
            for(ArrayList<String> i : selections.values()){
                if(i.size()>0){
                    enableNext();
                }
            }
        }

        private void deselectSpeak(String code){
            mouthUncheckedLayout.setVisibility(View.VISIBLE);
            mouthCheckedLayout.setVisibility(View.GONE);
            mouthCard.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey));
            selections.get(code).remove("Speak");
            // Same check as in deselectUnderstand; removing the last chosen ability anywhere in
            // the map leaves Next disabled.
            disableNext();
            for(ArrayList<String> i : selections.values()){
                if(i.size()>0){
                    enableNext();
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
