/*
 * Binds a list of MoodItem entries into review cards, each showing the item's title, its icon
 * resource and a background color read from its description. The adapter holds the caller's list
 * itself, so changes to that list show once the caller notifies the adapter.
 */
package adapters;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model2.MoodItem;

import com.melrara.driver.nepal.R;

import java.util.ArrayList;

public class PerformanceReviewAdapter extends RecyclerView.Adapter<PerformanceReviewAdapter.ReviewViewHolder> {

    private ArrayList<MoodItem> reviews;

    public PerformanceReviewAdapter(ArrayList<MoodItem> reviews) {
        this.reviews = reviews;
    }

    @Override
    public void onBindViewHolder(PerformanceReviewAdapter.ReviewViewHolder holder, int position) {
        MoodItem review = reviews.get(position);
        holder.reviewText.setText(review.getTitle());
        holder.iconView.setImageResource(review.getMoodIcon());
        // The description must hold a color string that Color.parseColor accepts, such as #RRGGBB
        // or #AARRGGBB; any other text throws IllegalArgumentException and the bind fails.
        holder.cardView.setCardBackgroundColor(Color.parseColor(review.getDescription()));
    }

    @Override
    public PerformanceReviewAdapter.ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_performance_review_item, parent, false);
        return new PerformanceReviewAdapter.ReviewViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return reviews.size();
    }

    /**
     * Holds the icon, text and card views of one my_performance_review_item row.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder{
        public ImageView iconView;
        public TextView reviewText;
        public CardView cardView;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon_iv);
            reviewText = (TextView) itemView.findViewById(R.id.review_tv);
            cardView = (CardView) itemView.findViewById(R.id.bg_lay);
        }
    }
}
