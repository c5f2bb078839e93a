/*
 * Shows the driver's driving license document, read from the "DOCUMENT" parcelable extra, in one
 * of two modes chosen by the "action" extra. With "submitted_now" it confirms a fresh submission:
 * a banner appears, the two photos come from local URIs, and the update button stays disabled.
 * Otherwise the photos load from the document's URLs, and the update button is enabled unless the
 * document's holder name is "PENDING". Tapping the enabled button opens
 * SubmitDrivingLicenseActivity with the same document.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

public class UpdateDrivingLicenseActivity extends BaseActivity {
    /**
     * Read once in onCreate and required in both modes, since both branches call its getters.
     */
    private DriverDocument document;

    @BindView(R.id.driving_license_no_et)
    EditText driving_license_no_et;

    @BindView(R.id.expiration_date_et)
    AutoCompleteTextView expiration_date_et;

    @BindView(R.id.front_iv)
    ImageView front_iv;

    @BindView(R.id.rear_iv)
    ImageView rear_iv;

    @BindView(R.id.front_tv)
    TextView front_tv;

    @BindView(R.id.rear_tv)
    TextView rear_tv;

    @BindView(R.id.front_icon_iv)
    ImageView front_icon_iv;

    @BindView(R.id.rear_icon_iv)
    ImageView rear_icon_iv;

    @BindView(R.id.update_cv)
    CardView update_cv;

    @BindView(R.id.to_be_expired_lay)
    LinearLayout to_be_expired_lay;

    @BindView(R.id.go_back)
    ImageView go_back;

    /**
     * The half alpha marks the disabled state visually; enableUpdateButton restores full opacity.
     */
    private void disableUpdateButton(){
        update_cv.setEnabled(false);
        update_cv.setAlpha(0.5f);
    }
    private void enableUpdateButton(){
        update_cv.setEnabled(true);
        update_cv.setAlpha(1f);
    }

    private void showSubmittedSnackbar(){
        Sneaker sneaker = Sneaker.with(this);
        LayoutInflater inflater = LayoutInflater.from(UpdateDrivingLicenseActivity.this);
        // Inflated against the banner's view for its layout parameters but not attached (false);
        // it is handed to sneakCustom below.
        View myView = inflater.inflate(R.layout.license_submitted_snackbar, sneaker.getView(), false);
        ImageView imgClose = myView.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sneaker.hide();
            }
        });
        // The banner hides itself after 3000 ms, and the close icon can hide it sooner.
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(myView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_driving_license);
        ButterKnife.bind(this);

        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        document = intent.getParcelableExtra("DOCUMENT");

        if(action!=null && action.equals("submitted_now")){
            /*
             * Shows snackbar and disables the button,
             * Loads the recent image uri to display,
             */
            showSubmittedSnackbar();
            // The license number field shows the document's getImageUrl value, and the expiry
            // field shows getComment.
            driving_license_no_et.setText(document.getImageUrl());
            expiration_date_et.setText(document.getComment());
            // Images come from local URI extras instead of server URLs, so "front_image_uri" and
            // "rear_image_uri" must be present.
            front_iv.setImageURI(Uri.parse(intent.getStringExtra("front_image_uri")));
            rear_iv.setImageURI(Uri.parse(intent.getStringExtra("rear_image_uri")));
            disableUpdateButton();
            go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this mode, back starts ProfileMainActivity instead of finishing, unlike
                    // the other mode.
                    startActivity(new Intent(UpdateDrivingLicenseActivity.this, ProfileMainActivity.class));
                }
            });
        } else {
            driving_license_no_et.setText(document.getImageUrl());
            expiration_date_et.setText(document.getComment());
            // Needs at least two photo URLs: index 0 is the front image and index 1 the rear.
            Glide.with(this).load(document.getPhotoUrls().get(0)).into(front_iv);
            Glide.with(this).load(document.getPhotoUrls().get(1)).into(rear_iv);

            // Exact, case-sensitive match. Any other holder name value enables the button and
            // marks both sides as submitted with green icons.
            if(document.getHolderName().equals("PENDING")){
                disableUpdateButton();
            }
            else {
                enableUpdateButton();
                front_tv.setText(getResources().getString(R.string.submitted_lower));
                rear_tv.setText(getResources().getString(R.string.submitted_lower));
                front_icon_iv.setImageResource(R.drawable.ic_success_green);
                rear_icon_iv.setImageResource(R.drawable.ic_success_green);
            }

            update_cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(UpdateDrivingLicenseActivity.this, SubmitDrivingLicenseActivity.class).putExtra("DOCUMENT",document));
                }
            });

            // The layout only ever becomes visible here; an unverified document leaves it at its
            // layout default.
            if(document.isVerified()){
                to_be_expired_lay.setVisibility(View.VISIBLE);
            }

            go_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
