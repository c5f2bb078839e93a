/*
 * Shows a swipeable, zoomable gallery of images given as URL strings. Callers build the launch
 * intent with createIntent, which stores the list under the "urls" extra. onCreate reads that key
 * back, converts the strings with GalleryMedia.fromUrls and hands them to the ScrollGalleryView.
 * The back image finishes the activity.
 */
package com.melrara.driver.activity.Multihire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import media.GalleryMedia;

import com.melrara.driver.nepal.R;
import com.veinhorn.scrollgalleryview.ScrollGalleryView;

import java.util.ArrayList;

public class FlashGallaryActivity extends FragmentActivity {

    private ScrollGalleryView galleryView;

    /**
     * The list is put as a Serializable extra, so the "urls" key here must match the one read in
     * onCreate.
     */
    public static Intent createIntent(Context context, ArrayList<String> rating_list) {
        Intent intent = new Intent(context, FlashGallaryActivity.class);
        intent.putExtra("urls", rating_list);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_gallary);


        ImageView backBtn = findViewById(R.id.go_back);
        backBtn.setOnClickListener(view -> {
            FlashGallaryActivity.this.finish();
        });


        Intent intent = getIntent();
        if (intent != null) {
            // The unchecked cast assumes createIntent stored the extra; if the extra is absent,
            // getSerializableExtra returns null.
            ArrayList<String> rating_list = (ArrayList<String>) intent.getSerializableExtra("urls");

            // Thumbnails are requested at size 100 and pinch zoom is turned on. Each setter
            // returns a ScrollGalleryView, so the calls chain and the final result is kept in
            // galleryView.
            galleryView = ((ScrollGalleryView) findViewById(R.id.scroll_gallery_view))
                    .setFragmentManager(getSupportFragmentManager())
                    .setThumbnailSize(100)
                    .setZoom(true)
                    .addOnImageClickListener(new ImageClickListener())
                    .addOnImageLongClickListener(new ImageChangeListener())
                    .addMedia(GalleryMedia.fromUrls(rating_list));

        }



    }

    private class ImageClickListener implements ScrollGalleryView.OnImageClickListener {
        @Override
        public void onClick(int selectedImagePosition) {
        }
    }

    private class ImageChangeListener implements ScrollGalleryView.OnImageLongClickListener {
        @Override
        public void onClick(int selectedImagePosition) {
        }
    }



}
