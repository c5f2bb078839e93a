/*
 * Binds a list of News items to rows of the newslistrow layout. Each row shows the category icon
 * loaded by Glide, the title, the subtitle and a posted-on line. A tap hands the item and its
 * position to the NewsCallback given at construction. The context is used only to read the
 * posted-on string resource.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.noticeboardResp.News;

import app.callbacks.NewsCallback;

import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {
    private NewsCallback listener;
    private List<News> newsList;
    private Context context;


    public class NewsViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView headingView, timeView, subtitleView;

        public NewsViewHolder(View view) {
            super(view);
            logoView = view.findViewById(R.id.newslist_logo);
            headingView = view.findViewById(R.id.heading_tv);
            subtitleView = view.findViewById(R.id.subtitle_tv);
            timeView = view.findViewById(R.id.time_tv);
        }
    }

    /**
     * Keeps the caller's list, callback and context as given. The callback must be set before any
     * row is tapped, because clicks call it directly.
     */
    public NewsListAdapter(List<News> aList, NewsCallback callback, Context context) {
        newsList = aList;
        listener = callback;
        this.context = context;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflaterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newslistrow, viewGroup, false);
        return new NewsViewHolder(inflaterView);
    }

    @Override
    public void onBindViewHolder(final NewsViewHolder newsViewHolder, final int i) {

        final News news = newsList.get(i);
        Glide.with(newsViewHolder.itemView).load(news.getCategoryIcon()).into(newsViewHolder.logoView);
        newsViewHolder.headingView.setText(news.getTitle());
        newsViewHolder.subtitleView.setText(news.getSubTitle());
        // Joins the posted-on resource text directly to the raw time string; no separator is added
        // here.
        newsViewHolder.timeView.setText(context.getResources().getString(R.string.nb_posted_on) + news.getTime());
        // The lambda captures this bind's position i, so the callback gets the position the row
        // had when it was last bound.
        newsViewHolder.itemView.setOnClickListener(view -> onItemClicked(news, i, view));
    }

    private void onItemClicked(News newsItem, int i, View view) {
        listener.onNewsSelected(newsItem, i);
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
