package media;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** The image loader DemoPlay shows a demo picture with (Glide underneath). */
public interface ImageDisplay {

    Loader IMAGE_LOADER = new Loader();

    class Loader {
        public void displayImage(String url, ImageView view) {
            Glide.with(view.getContext()).load(url).into(view);
        }
    }
}
