/*
 * Shows a bottom sheet that offers a profile picture change, together with a snackbar at the top
 * that carries a message passed in the fragment arguments. onCreate reads the message and loads
 * two typefaces, which onCreateView then applies. onCreateView builds the sheet, shows the
 * snackbar at once and wires the button to start ImagePicker from the host Activity and close the
 * sheet.
 */
package profile;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.melrara.driver.nepal.R;

import com.github.dhaval2404.imagepicker.ImagePicker;

public class ProfilePictureChangeSheet extends BottomSheetDialogFragment {
    private String message;
    Typeface mediumTypeface, regularTypeface;
    /**
     * Callers must put the message text under this key in the fragment's arguments before the
     * sheet is created.
     */
    public static String eligibilityAlertKey="eligibility_alert";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        // getArguments() is null when no arguments were set, and the next line would then throw a
        // NullPointerException, so the sheet needs a Bundle.
        Bundle bundle=getArguments();
        message=bundle.getString(eligibilityAlertKey);
        regularTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/notosansregular.ttf");
        mediumTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/NotoSansMedium.ttf");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_profile_picture_change, container, false);

        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView subTitle = view.findViewById(R.id.tvSubTitle);
        TextView changeBtn = view.findViewById(R.id.tvRequestPictureChange);

        tvTitle.setTypeface(regularTypeface);
        subTitle.setTypeface(regularTypeface);
        changeBtn.setTypeface(mediumTypeface);

        // The snackbar is made from the dialog window's decor view, so it lives in the sheet's own
        // window; LENGTH_INDEFINITE keeps it until the close icon dismisses it.
        final Snackbar snackbar = Snackbar.make(getDialog().getWindow().getDecorView(), "", Snackbar.LENGTH_INDEFINITE);

        View snackbarView = getLayoutInflater().inflate(R.layout.layout_custom_snackbar_driver_profile, null);
        ((TextView) snackbarView.findViewById(R.id.tvSnackbarInfo)).setText(message);

        // The default snackbar background and padding are cleared so the custom layout, added at
        // index 0 below, shows with its own look.
        Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
        snackbarLayout.setBackgroundColor(Color.TRANSPARENT);
        snackbarLayout.setPadding(0, 0, 0, 0);

        //Close
        ImageView closeBtn = snackbarView.findViewById(R.id.imgClose);

        TextView textView=snackbarView.findViewById(R.id.tvSnackbarInfo);
        textView.setTypeface(regularTypeface);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });

        //Add View
        snackbarLayout.addView(snackbarView, 0);
        //Reference the view
        View view2 = snackbar.getView();
        // The cast needs the snackbar's parent to give FrameLayout params; gravity TOP then moves
        // it from its default bottom place to the top.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view2.getLayoutParams();
        params.gravity = Gravity.TOP;

        view2.setLayoutParams(params);
        snackbar.show();


        CardView requestChange = view.findViewById(R.id.next_btn);
        requestChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started from the host Activity with request code 103, so the
                // cropped and compressed image, at most 720 by 720, comes back to that Activity's
                // result callback, not to this fragment.
                ImagePicker.with((Activity) getContext()).crop().compress(512)
                        .maxResultSize(720, 720).start(103);
                // The sheet closes right after the picker starts, while the snackbar goes away
                // only when its close icon is tapped.
                dismiss();

            }
        });

        return view;
    }


}
