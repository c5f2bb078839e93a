/*
 * Supplies summary cards by position, their count and a total fare.
 */
package app.trip.drop;

import androidx.cardview.widget.CardView;

public interface SummarySource {
    CardView getCard(int position);
    float getTotalFare();
    int getCount();
}
