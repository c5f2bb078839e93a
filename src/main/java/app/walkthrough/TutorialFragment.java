/*
 * One walkthrough page that shows a single image loaded from a URL. newInstance puts the URL, the
 * page index and the page count into the argument bundle, and onCreate reads them back.
 * onCreateView inflates the layout and keeps references to the spinner and the image view.
 * onActivityCreated runs after both and starts the Glide load, but only when the host activity is
 * a FeatureIntroActivity; under any other host the image view is left empty.
 */
package app.walkthrough;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.melrara.driver.activity.walkthrough.FeatureIntroActivity;
import com.melrara.driver.nepal.R;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.load.engine.GlideException;

public class TutorialFragment extends Fragment {

    /**
     * These bundle keys are shared by newInstance and onCreate and must match for the arguments to
     * be read back.
     */
    private static String IMAGE_ID_KEY = "imgId";
    private static String CURRENT_INDEX_KEY = "imgcurrent";
    private static String IMAGE_COUNT_KEY = "imgcount";

    private String imageUrl;
    private int currentIndex = 0;
    private int imageCount = 0;
    private ProgressBar progressBar;
    private ImageView imageView;

    /**
     * Android recreates fragments through this public no-argument constructor, so the page data
     * travels in the arguments bundle instead of constructor parameters.
     */
    public TutorialFragment() {}

    public static TutorialFragment newInstance(String url,int currentIndex, int imgCount) {
        TutorialFragment fragment = new TutorialFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_ID_KEY, url);
        args.putInt(CURRENT_INDEX_KEY, currentIndex);
        args.putInt(IMAGE_COUNT_KEY, imgCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Relies on progressBar and imageView having been set in onCreateView, which the fragment
        // lifecycle runs before this callback.
        if(FeatureIntroActivity.class.isInstance(getActivity())) {
            // The spinner is tinted with colorPrimary and shown before the request starts;
            // either load callback hides it again.
            progressBar.getIndeterminateDrawable().setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            progressBar.setVisibility(View.VISIBLE);

            com.bumptech.glide.request.BaseRequestOptions<RequestOptions> options = new RequestOptions();
            // centerCrop scales the image to fill the view and crops whatever overflows.
            options.centerCrop();

            com.bumptech.glide.Glide.with(this)
                    .load(imageUrl)
                    .apply(options).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    // Returning false lets Glide carry on with its default handling, so the target
                    // still receives the error drawable or the loaded image.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            })
                    .into(imageView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // With no arguments the fields keep their defaults: a null URL and a zero index and count.
        if (args != null) {
            imageUrl = args.getString(IMAGE_ID_KEY);
            currentIndex = args.getInt(CURRENT_INDEX_KEY);
            imageCount = args.getInt(IMAGE_COUNT_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.tutorial_fragment_lay, container, false);
        progressBar = (ProgressBar) rootView.findViewById(R.id.demo_progress_bar);
        imageView = (ImageView) rootView.findViewById(R.id.tutorial_screen_image);

        return rootView;
    }
}
