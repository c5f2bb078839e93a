/*
 * Shows a list of image URLs as banner slides in a RecyclerView. Each row inflates the
 * newsbannerslide layout, and Glide loads the URL at that position into the row's image view,
 * centre-cropped. The item count comes from the size of the caller's list.
 */
package adapters;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.melrara.driver.nepal.R;

import java.util.List;

public class NewsBannerAdapter extends RecyclerView.Adapter<NewsBannerAdapter.BannerViewHolder> {

    /**
     * Held by reference, not copied, so changes to the caller's list show only after the adapter
     * is notified.
     */
    private List<String> banners;

    public NewsBannerAdapter(List<String> aList) {
        banners = aList;
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public ImageView bannerImage;

        public BannerViewHolder(View view) {
            super(view);
            bannerImage = (ImageView) view.findViewById(R.id.newsbanner_iv);
        }
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflaterView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.newsbannerslide, viewGroup, false);
        return new BannerViewHolder(inflaterView);
    }

    @Override
    public void onBindViewHolder(BannerViewHolder bannerViewHolder, int i) {
        // Logs the URL on every bind, so each slide is logged again whenever it scrolls back into
        // view.
        Log.wtf("RX_NF adapter :", banners.get(i));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.centerCrop();
        Glide.with(bannerViewHolder.itemView).load(banners.get(i)).apply(requestOptions).into(bannerViewHolder.bannerImage);
    }

    @Override
    public int getItemCount() {
        return banners.size();
    }
}
