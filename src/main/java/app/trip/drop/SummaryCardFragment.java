/*
 * Fragment whose CardView sits in a public field and is returned by getCard.
 */
package app.trip.drop;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

public class SummaryCardFragment extends Fragment {
    public CardView card;

    public CardView getCard() {
        return card;
    }
}
