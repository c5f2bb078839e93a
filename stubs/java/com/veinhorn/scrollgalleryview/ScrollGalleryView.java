// Stand-in for the unserved ScrollGalleryView library (com.veinhorn.scrollgalleryview): a swipeable
// full-size image pager above a scrolling strip of thumbnails; tapping a thumbnail shows its
// image, and taps and long presses on the image go to the registered listeners.
package com.veinhorn.scrollgalleryview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.gallery.GalleryBuilder;
import app.gallery.GalleryBuilderImpl;

public class ScrollGalleryView extends LinearLayout {

    public interface OnImageClickListener {
        void onClick(int position);
    }

    public interface OnImageLongClickListener {
        void onClick(int position);
    }

    private final List<MediaInfo> media = new ArrayList<>();
    private final List<OnImageClickListener> clickListeners = new ArrayList<>();
    private final List<OnImageLongClickListener> longClickListeners = new ArrayList<>();
    private final ViewPager pager;
    private final LinearLayout thumbnails;
    private int thumbnailSize = 100;
    private boolean zoomEnabled;
    private FragmentManager fragmentManager;

    public ScrollGalleryView(Context context) {
        this(context, null);
    }

    public ScrollGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        HorizontalScrollView strip = new HorizontalScrollView(context);
        thumbnails = new LinearLayout(context);
        thumbnails.setOrientation(HORIZONTAL);
        strip.addView(thumbnails);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        pager.setAdapter(new ImagePagerAdapter());
    }

    /** Starts a builder that configures the given view (the builder classes live in app.gallery). */
    public static GalleryBuilder from(ScrollGalleryView galleryView) {
        return new GalleryBuilderImpl(galleryView);
    }

    /** Thumbnail width and height, in pixels. */
    public ScrollGalleryView setThumbnailSize(int size) {
        this.thumbnailSize = size;
        return this;
    }

    /** Kept for the builder; this stand-in shows images unzoomed. */
    public ScrollGalleryView setZoom(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
        return this;
    }

    /**
     * This stub only stores the manager. Its pages are plain ImageViews from the PagerAdapter
     * below. The library builds each page as a fragment through this manager, which is why callers
     * must set it there.
     */
    public ScrollGalleryView setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    public ScrollGalleryView addOnImageClickListener(OnImageClickListener listener) {
        if (listener != null) {
            clickListeners.add(listener);
        }
        return this;
    }

    public ScrollGalleryView addOnImageLongClickListener(OnImageLongClickListener listener) {
        if (listener != null) {
            longClickListeners.add(listener);
        }
        return this;
    }

    public ScrollGalleryView addMedia(List<MediaInfo> infos) {
        for (MediaInfo info : infos) {
            final int position = media.size();
            media.add(info);
            ImageView thumb = new ImageView(getContext());
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LayoutParams lp = new LayoutParams(thumbnailSize, thumbnailSize);
            lp.setMargins(4, 4, 4, 4);
            thumbnails.addView(thumb, lp);
            thumb.setOnClickListener(v -> pager.setCurrentItem(position, true));
            if (info.getLoader() != null) {
                info.getLoader().loadThumbnail(getContext(), thumb, () -> { });
            }
        }
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
        return this;
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return media.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> {
                for (OnImageClickListener l : clickListeners) {
                    l.onClick(position);
                }
            });
            image.setOnLongClickListener(v -> {
                for (OnImageLongClickListener l : longClickListeners) {
                    l.onClick(position);
                }
                return !longClickListeners.isEmpty();
            });
            container.addView(image, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            MediaInfo info = media.get(position);
            if (info.getLoader() != null) {
                info.getLoader().loadMedia(container.getContext(), image, () -> { });
            }
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
