/*
 * Shows one row per language with two toggles, an ear card for "Understand" and a mouth card for
 * "Speak". Their state lives in a shared map from language code to the list of chosen
 * competencies. onBindViewHolder first resets both toggles, then checks them from the map, and
 * wires click listeners that call the holder's set and clear methods. Those methods change the map
 * in place and report the change to the hosting EditBioActivity, so context must be that activity
 * or the casts throw ClassCastException. Every language code in the array needs a list in the map,
 * since a missing entry makes the list calls throw NullPointerException.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.profile.EditBioActivity;
import com.melrara.driver.nepal.R;
import tripdata.LanguageFluency;

import java.util.ArrayList;
import java.util.HashMap;

public class LanguageCompetencyAdapter extends RecyclerView.Adapter<LanguageCompetencyAdapter.LanguageViewHolder> {

    /**
     * Rows follow array order, and getItemCount is the array length, so position indexes it
     * directly.
     */
    private LanguageFluency[] languages;
    private Context context;
    /**
     * The adapter edits this exact map rather than a copy, so each toggle is visible to anyone
     * else holding the same map reference.
     */
    HashMap<String, ArrayList<String>> competencyMap;
    CardView cardView;

    public LanguageCompetencyAdapter(LanguageFluency[] languageFluencies,
                                     Context context,
                                     HashMap<String, ArrayList<String>> competencyMap, CardView cardView) {
        this.languages = languageFluencies;
        this.context = context;
        this.competencyMap = competencyMap;
        this.cardView = cardView;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.srr_language_competency_item, viewGroup, false);
        return new LanguageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {

        holder.titleText.setText(String.format(context.getResources().getString(R.string.srr_lan_i_can),
                languages[position].getName()));

        // The code, not the display name, is the map key, and the click listeners below capture
        // it.
        String competency = languages[position].getCode();

        ArrayList<String> list = competencyMap.get(competency);
        // Rows are recycled, so both toggles are reset to unchecked before the map is applied;
        // without this a reused row could keep the checks of an earlier language.
        holder.earUncheckedLayout.setVisibility(View.VISIBLE);
        holder.earCheckedLayout.setVisibility(View.GONE);
        holder.earCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey));
        holder.mouthUncheckedLayout.setVisibility(View.VISIBLE);
        holder.mouthCheckedLayout.setVisibility(View.GONE);
        holder.mouthCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey));
        // Only the list size and, for one entry, its value decide the checks. Two entries check
        // both. One entry checks ear if it is "Understand" and mouth otherwise. Zero or more than
        // two entries leave both unchecked; for example ["Speak"] checks only mouth.
        if (list.size() == 2) {
            holder.showUnderstandChecked();
            holder.showSpeakChecked();
        } else if (list.size() == 1) {
            if (list.get(0).equals("Understand")) holder.showUnderstandChecked();
            else holder.showSpeakChecked();
        }


        // Listeners are set again on every bind, so each one captures this row's current language
        // code and replaces the listener left from the row's previous language.
        holder.earUncheckedLayout.setOnClickListener(view -> {
            holder.setUnderstandChecked(competency);
        });
        holder.earCheckedLayout.setOnClickListener(v -> {
            holder.clearUnderstand(competency);
        });
        holder.mouthUncheckedLayout.setOnClickListener(view -> {
            holder.setSpeakChecked(competency);
        });
        holder.mouthCheckedLayout.setOnClickListener(view -> {
            holder.clearSpeak(competency);
        });
    }

    @Override
    public int getItemCount() {
        return languages.length;
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        LinearLayout earUncheckedLayout, earCheckedLayout,
                mouthUncheckedLayout, mouthCheckedLayout;
        CardView earCardView, mouthCardView;

        public LanguageViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.title_tv);
            earUncheckedLayout = view.findViewById(R.id.ear_unchecked_lay);
            earCheckedLayout = view.findViewById(R.id.ear_checked_lay);
            mouthUncheckedLayout = view.findViewById(R.id.mouth_unchecked_lay);
            mouthCheckedLayout = view.findViewById(R.id.mouth_checked_lay);
            earCardView = view.findViewById(R.id.ear_cv);
            mouthCardView = view.findViewById(R.id.mouth_cv);

        }

        /**
         * Runs when the unchecked ear layout is tapped. It swaps to the checked look, appends
         * "Understand" to this language's list and marks the activity changed.
         */
        private void setUnderstandChecked(String competency) {
            earUncheckedLayout.setVisibility(View.GONE);
            earCheckedLayout.setVisibility(View.VISIBLE);
            earCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey_2));
            competencyMap.get(competency).add("Understand");
            ((EditBioActivity) context).markChanged();
            ((EditBioActivity) context).languagesChanged = true;
        }

        /**
         * Same steps as setUnderstandChecked for the mouth card, appending "Speak" instead.
         */
        private void setSpeakChecked(String competency) {
            mouthUncheckedLayout.setVisibility(View.GONE);
            mouthCheckedLayout.setVisibility(View.VISIBLE);
            mouthCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey_2));

            ArrayList<String> list = competencyMap.get(competency);
            list.add("Speak");
            ((EditBioActivity) context).markChanged();
            ((EditBioActivity) context).languagesChanged = true;
        }

        /**
         * Changes only the look, not the map; onBindViewHolder uses it to show state that is
         * already stored.
         */
        private void showUnderstandChecked() {
            earUncheckedLayout.setVisibility(View.GONE);
            earCheckedLayout.setVisibility(View.VISIBLE);
            earCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey_2));
        }

        private void showSpeakChecked() {
            mouthUncheckedLayout.setVisibility(View.GONE);
            mouthCheckedLayout.setVisibility(View.VISIBLE);
            mouthCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey_2));
        }

        /**
         * Like clearSpeak, this reports a change, but only while some language still has a
         * competency. Clearing the last one leaves the change flags as they were.
         */
        private void clearUnderstand(String competency) {
            earUncheckedLayout.setVisibility(View.VISIBLE);
            earCheckedLayout.setVisibility(View.GONE);
            earCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey));
            // ArrayList.remove(Object) drops only the first matching entry and does nothing if
            // there is none.
            competencyMap.get(competency).remove("Understand");

            // markChanged is called once per non-empty list, so with three languages that still
            // have entries it runs three times; if every list is empty it is never called.
            for (ArrayList<String> list : competencyMap.values()) {
                if (list.size() > 0) {
                    ((EditBioActivity) context).markChanged();
                    ((EditBioActivity) context).languagesChanged = true;
                }
            }
        }

        /**
         * Removes "Speak" and reports a change the same way as clearUnderstand.
         */
        private void clearSpeak(String competency) {
            mouthUncheckedLayout.setVisibility(View.VISIBLE);
            mouthCheckedLayout.setVisibility(View.GONE);
            mouthCardView.setCardBackgroundColor(context.getResources().getColor(R.color.new_help_grey));
            // As in the Understand case, this removes one "Speak" entry and then runs the same
            // scan over all lists.
            competencyMap.get(competency).remove("Speak");

            for (ArrayList<String> list : competencyMap.values()) {
                if (list.size() > 0) {
                    ((EditBioActivity) context).markChanged();
                    ((EditBioActivity) context).languagesChanged = true;
                }
            }
        }

    }
}
