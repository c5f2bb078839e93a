/*
 * Fetches the driver's vehicle inspection status once on creation, shows it, and routes to the
 * other inspection screens. onCreate reads the optional "gotoDashBoard" flag and sets fonts. It
 * then starts loadVehicleStatus through fetchInspectionStatus and wires the click handlers. The
 * fetch callback fills the vehicle, service-type and title views and stores two values in
 * SessionCache. It picks the status icon and the visible controls from the description string. It
 * also keeps the returned options in reasons, which the learn-why handler later forwards to
 * VInspectionFailedActivity under the "reasons" extra.
 */
package com.melrara.driver.activity.v_inspection;

import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.callback.Callback;
import app.prefs.SessionCache;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.activity.profile.ProfileMainActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceTypeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VInspectionHomeActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBack;
    @BindView(R.id.question_mark_iv)
    ImageView aboutIv;
    @BindView(R.id.img_lay)
    LinearLayout imgLay;
    @BindView(R.id.img_one)
    ImageView imgOne;
    @BindView(R.id.img_two)
    ImageView imgTwo;
    @BindView(R.id.status_iv)
    ImageView statusIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.des_tv)
    TextView desTv;
    @BindView(R.id.vehicle_status_tv)
    TextView vehicleStatusTv;
    @BindView(R.id.vehicle_number_tv)
    TextView vehicleNumberTv;
    @BindView(R.id.service_type_img)
    ImageView serviceTypeImg;
    @BindView(R.id.service_type_tv)
    TextView serviceTypeTv;
    @BindView(R.id.pls_conduct_tv)
    TextView plsConductTv;
    @BindView(R.id.start_now_btn)
    TextView startNowBtn;
    @BindView(R.id.learn_why_btn)
    TextView learnWhyBtn;
    @BindView(R.id.text_title_tv)
    TextView textTitleTv;
    @BindView(R.id.text_subtitle_tv)
    TextView textSubtitleTv;

    private Context activityContext;

    /**
     * Holds the rejection reasons from the last successful fetch. It is null until onSuccess runs
     * and is handed on when the learn-why button is clicked.
     */
    private List<Map<String, String>> reasons;

    /**
     * Set from the intent in onCreate and read by the back icon handler; it stays false when the
     * intent carries no extras.
     */
    boolean gotoDashBoard;

    /**
     * Builds the intent that carries the back-navigation flag. For example, createIntent(ctx,
     * true) makes the back icon go through SplashActivity and finish this screen instead of
     * opening ProfileMainActivity.
     */
    public static Intent createIntent(Context context, boolean args) {
        Intent intent = new Intent(context, VInspectionHomeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("gotoDashBoard", args);
        intent.putExtras(bundle);
        return intent;
    }

    private void loadVehicleStatus() {
        // The dialog is indeterminate and shown at once. onSessionExpired, onFinish, onSuccess and
        // onError each dismiss it, while onComplete shows it again.
        ProgressDialog dialog = ProgressDialog.show(activityContext, "", "Loading...", true);
        new ProfileDomain(this.activityContext).fetchVehicleInspection(new Callback<ServiceTypeInfo>() {
            @Override
            public void onSessionExpired() {
                dialog.dismiss();
                // On an expired session the MQTT connection is dropped and the cached session
                // cleared before LaunchActivity opens. This screen is then finished so Back cannot
                // return to it.
                MqttManager.disconnect(VInspectionHomeActivity.this.activityContext);
                SessionCache.clearAll(VInspectionHomeActivity.this.activityContext);
                VInspectionHomeActivity.this.startActivity(LaunchActivity.createIntent(VInspectionHomeActivity.this.activityContext));
                VInspectionHomeActivity.this.finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onSuccess(ServiceTypeInfo serviceTypeInfo) {
                dialog.dismiss();

                // The service name is shown in the vehicle-number view and cached under
                // "vi_plate_number". The service id is shown as the service type and cached under
                // "vi_service_type".
                vehicleNumberTv.setText(serviceTypeInfo.getServiceName());
                SessionCache.putString("vi_plate_number", serviceTypeInfo.getServiceName(), activityContext);
                com.bumptech.glide.Glide.with(activityContext).load(serviceTypeInfo.getIconUrl()).into(serviceTypeImg);
                serviceTypeTv.setText(serviceTypeInfo.getServiceId());
                SessionCache.putString("vi_service_type", serviceTypeInfo.getServiceId(), activityContext);
                textTitleTv.setText(serviceTypeInfo.getTitle());
                textSubtitleTv.setText(serviceTypeInfo.getSubtitle());

                // The description is matched exactly and case-sensitively as a status. "REQUIRED"
                // shows the prompt and start button, and "PENDING" and "APPROVED" show the
                // submitted photos with their own icons. "REJECTED" shows the learn-why button.
                // Any other value leaves the status views as the layout set them.
                if (serviceTypeInfo.getDescription().equals("REQUIRED")) {
                    statusIv.setImageResource(R.drawable.ic_vi_exclamation);
                    plsConductTv.setVisibility(View.VISIBLE);
                    startNowBtn.setVisibility(View.VISIBLE);
                } else if (serviceTypeInfo.getDescription().equals("PENDING")) {
                    showInspectionImages(serviceTypeInfo);
                    statusIv.setImageResource(R.drawable.ic_vi_pending_review);
                } else if (serviceTypeInfo.getDescription().equals("REJECTED")) {
                    statusIv.setImageResource(R.drawable.ic_vi_close);
                    learnWhyBtn.setVisibility(View.VISIBLE);
                } else if (serviceTypeInfo.getDescription().equals("APPROVED")) {
                    showInspectionImages(serviceTypeInfo);
                    statusIv.setImageResource(R.drawable.ic_vi_passed);
                }

                // Stored whatever the status, so reasons always reflects the latest successful
                // response.
                reasons = serviceTypeInfo.getOptions();
            }

            @Override
            public void onError(String errorMessage) {
                // Any fetch error shows the message as a short toast and closes this screen.
                dialog.dismiss();
                Toast.makeText(VInspectionHomeActivity.this.activityContext, errorMessage, Toast.LENGTH_SHORT).show();
                VInspectionHomeActivity.this.finish();
            }
        });
    }

    /**
     * Fills up to two photo slots from the attributes map. Slot one shows "EXTERIOR_FRONT_SIDE"
     * when present. Slot two prefers "INTERIOR_FRONT_ROW" and falls back to
     * "ACCESSORIES_RIDER_HELMET". The row container becomes visible as soon as any image is found,
     * so with none of these keys it keeps its layout visibility.
     */
    private void showInspectionImages(ServiceTypeInfo serviceTypeInfo) {
        if (serviceTypeInfo.getAttributes().get("EXTERIOR_FRONT_SIDE") != null) {
            imgLay.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(activityContext).load(serviceTypeInfo.getAttributes().get("EXTERIOR_FRONT_SIDE")).into(imgOne);
            imgOne.setVisibility(View.VISIBLE);
        }

        if (serviceTypeInfo.getAttributes().get("INTERIOR_FRONT_ROW") != null) {
            imgLay.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(activityContext).load(serviceTypeInfo.getAttributes().get("INTERIOR_FRONT_ROW")).into(imgTwo);
            imgTwo.setVisibility(View.VISIBLE);
        } else {
            // For example, attributes holding only EXTERIOR_FRONT_SIDE and
            // ACCESSORIES_RIDER_HELMET put the front-side photo in imgOne and the helmet photo in
            // imgTwo.
            if (serviceTypeInfo.getAttributes().get("ACCESSORIES_RIDER_HELMET") != null) {
                imgLay.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(activityContext).load(serviceTypeInfo.getAttributes().get("ACCESSORIES_RIDER_HELMET")).into(imgTwo);
                imgTwo.setVisibility(View.VISIBLE);
            }
        }
    }

    private void fetchInspectionStatus() {
        loadVehicleStatus();
    }

    private void setClickListeners() {

        aboutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VInspectionHomeActivity.this.startActivity(new Intent(activityContext, VInspectionAboutActivity.class));
            }
        });

        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the flag set, Back goes through SplashActivity and finishes this screen.
                // Otherwise it opens ProfileMainActivity and leaves this screen on the stack.
                if (gotoDashBoard) {
                    VInspectionHomeActivity.this.startActivity(SplashActivity.createIntent(VInspectionHomeActivity.this));
                    VInspectionHomeActivity.this.finish();
                } else {
                    VInspectionHomeActivity.this.startActivity(new Intent(activityContext, ProfileMainActivity.class));
                }
            }
        });

        learnWhyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activityContext, VInspectionFailedActivity.class);
                // The cast to ArrayList gives putExtra a Serializable value, which the receiving
                // screen reads back with getSerializableExtra under the same key.
                intent.putExtra("reasons", (ArrayList<Map<String, String>>) reasons);
                startActivity(intent);
            }
        });

        startNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VInspectionHomeActivity.this.startActivity(new Intent(activityContext, VInspectionInstructionsActivity.class));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_home);
        ButterKnife.bind(this);

        activityContext = this;

        // getExtras is null when the activity is started with a plain Intent, as the failed and
        // instructions screens do; gotoDashBoard then keeps its default of false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            gotoDashBoard = bundle.getBoolean("gotoDashBoard");
        }

        Typeface mediumFont = Typeface.createFromAsset(activityContext.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface regularFont = Typeface.createFromAsset(activityContext.getAssets(), "fonts/notosansregular.ttf");
        titleTv.setTypeface(mediumFont);
        desTv.setTypeface(regularFont);
        vehicleStatusTv.setTypeface(mediumFont);
        // Letter spacing is given in ems, so 0.2f adds a fifth of the text size between
        // characters.
        vehicleStatusTv.setLetterSpacing(0.2f);
        vehicleNumberTv.setTypeface(mediumFont);
        serviceTypeTv.setTypeface(regularFont);
        plsConductTv.setTypeface(regularFont);
        startNowBtn.setTypeface(mediumFont);

        fetchInspectionStatus();
        setClickListeners();
    }
}
