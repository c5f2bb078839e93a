/*
 * Shows three vehicle-change cards (temporary, permanent, additional) and lets the user highlight
 * one. On Next, a warning dialog asks for confirmation before moving to JalmeTroOwnership. The
 * launching intent's SERVICE_TYPE extra is read in onCreate and is the only data carried forward.
 * The highlighted card changes text colors and backgrounds but is not stored in any field, so
 * every path through the dialog forwards the same serviceType. The card layouts are kept in fields
 * so each card's click listener can repaint all three, and the dialog's Proceed button starts the
 * next screen and finishes this one.
 */
package com.melrara.driver.activity.vehicle_change;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

public class JalmeTroTypeActivity extends AppCompatActivity {

    /**
     * Card containers; each click handler repaints all three so that only one carries the selected
     * background at a time.
     */
    private LinearLayout additionalLayout, tempLayout, permanentLayout;


    /**
     * Builds the launch intent; the SERVICE_TYPE key must match the one onCreate reads back.
     */
    public static Intent createIntent(Context context, String servirceName) {
        Intent aIntent = new Intent(context, JalmeTroTypeActivity.class);
        // FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a non-Activity context such
        // as an application context.
        aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        aIntent.putExtra("SERVICE_TYPE", servirceName);
        return aIntent;
    }

    /**
     * Read from the launching intent and passed on unchanged to JalmeTroOwnership when the
     * user proceeds.
     */
    private String serviceType;


    /**
     * Builds and shows the confirmation dialog; a new dialog and new listeners are created on each
     * call. Go back only dismisses it and leaves this screen as it was. Proceed dismisses it,
     * opens JalmeTroOwnership with serviceType, then finishes this activity so that returning from
     * the next screen does not land here again.
     */
    private void showWarningDialog(Activity aActivity) {
        LayoutInflater inflater = (LayoutInflater) aActivity.getSystemService(aActivity.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.lay_vehicle_change_warning, (ViewGroup) aActivity.findViewById(R.id.grp));
        AlertDialog.Builder builder = new AlertDialog.Builder(aActivity);
        builder.setView(popupView);
        AlertDialog dialog = builder.create();
        // The typeface is loaded from assets on every call, and the same font is applied to the
        // dialog's three texts and both buttons.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        TextView txtTitle = (TextView) popupView.findViewById(R.id.txt_boost_title);
        TextView txtDes1 = (TextView) popupView.findViewById(R.id.txt_des1);
        TextView txtDes2 = (TextView) popupView.findViewById(R.id.txt_des2);
        txtTitle.setTypeface(typeface);
        txtDes1.setTypeface(typeface);
        txtDes2.setTypeface(typeface);
        MaterialButton btnBack = (MaterialButton) popupView.findViewById(R.id.btn_go_back);
        MaterialButton btnProceed = (MaterialButton) popupView.findViewById(R.id.btn_proceed);
        btnBack.setTypeface(typeface);
        btnProceed.setTypeface(typeface);
        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View aView) {
                dialog.dismiss();
            }
        });
        btnProceed.setOnClickListener(new View.OnClickListener() {
            public void onClick(View aView) {
                dialog.dismiss();
                startActivity(JalmeTroOwnership.newIntent(JalmeTroTypeActivity.this, serviceType));
                JalmeTroTypeActivity.this.finish();
            }
        });
        // A transparent window background means only the inflated layout's own drawing shows, not
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window p = dialog.getWindow();
        // Window sizing is applied after create() and before show(): full width, height wrapping
        // the content, centered.
        p.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.setGravity(Gravity.CENTER);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vahicle_change_type);
        Intent intent = getIntent();
        // serviceType stays null when there is no intent; otherwise it is whatever createIntent
        // put under SERVICE_TYPE, or null if that extra is absent.
        if (intent != null) serviceType = intent.getExtras().getString("SERVICE_TYPE");
        ImageView gobackButton = findViewById(R.id.go_back_vehicle_details);
        gobackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.title_tv);
        TextView txtLetUsKnow = (TextView) findViewById(R.id.txt_let_us_know);
        TextView txttempReplacedHead = (TextView) findViewById(R.id.txt_temprerary_replace_title);
        TextView txttempReplacedContent = (TextView) findViewById(R.id.txt_temprerary_replace_des);
        TextView txtReplacedPermanentHead = (TextView) findViewById(R.id.txt_permanent_replace_title);
        TextView txtReplacedPermanentContent = (TextView) findViewById(R.id.txt_permanent_replace_des);
        TextView txtAdditionalVehicleHead = (TextView) findViewById(R.id.txt_additional_replace_title);
        TextView txtAditionalVehicleContent = (TextView) findViewById(R.id.txt_additional_replace_des);
        TextView txtOtherPartners = (TextView) findViewById(R.id.txt_drive_with_us);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
        txtTitle.setTypeface(typeface);
        txtLetUsKnow.setTypeface(typeface);
        txttempReplacedHead.setTypeface(typeface);
        txttempReplacedContent.setTypeface(typeface);
        txtReplacedPermanentHead.setTypeface(typeface);
        txtReplacedPermanentContent.setTypeface(typeface);
        txtAdditionalVehicleHead.setTypeface(typeface);
        txtAditionalVehicleContent.setTypeface(typeface);
        txtOtherPartners.setTypeface(typeface);

        tempLayout = findViewById(R.id.lay_tmp_replaced);
        permanentLayout = findViewById(R.id.lay_replaced_permanent);
        additionalLayout = findViewById(R.id.lay_replaced_additional);

        // The initial state has the permanent card selected. Android does not deliver clicks to a
        // disabled view, so while the temporary and additional cards stay disabled their click
        // listeners below are not invoked. Nothing in this class enables them later.
        tempLayout.setEnabled(false);
        permanentLayout.setEnabled(true);
        additionalLayout.setEnabled(false);
        // #867631 is used throughout for the selected card's description text and #9196aa for the
        // unselected ones; these three lines match the permanent card being selected.
        txttempReplacedContent.setTextColor(Color.parseColor("#9196aa"));
        txtReplacedPermanentContent.setTextColor(Color.parseColor("#867631"));
        txtAditionalVehicleContent.setTextColor(Color.parseColor("#9196aa"));

        permanentLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.card_background_selector));
        tempLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.card_background_empty_selector));
        additionalLayout.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.card_background_empty_selector));

        // Each card listener follows the same pattern. Its own description gets the selected color
        // and card_background_selector, and the other two get the unselected color and
        // card_background_empty_selector. Adding a card means updating every listener.
        tempLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttempReplacedContent.setTextColor(Color.parseColor("#867631"));
                txtReplacedPermanentContent.setTextColor(Color.parseColor("#9196aa"));
                txtAditionalVehicleContent.setTextColor(Color.parseColor("#9196aa"));
                permanentLayout.setBackground(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_empty_selector));
                tempLayout.setBackground(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_selector));
                additionalLayout.setBackgroundDrawable(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_empty_selector));
            }
        });
        permanentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttempReplacedContent.setTextColor(Color.parseColor("#9196aa"));
                txtReplacedPermanentContent.setTextColor(Color.parseColor("#867631"));
                txtAditionalVehicleContent.setTextColor(Color.parseColor("#9196aa"));
                permanentLayout.setBackground(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_selector));
                tempLayout.setBackground(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_empty_selector));
                additionalLayout.setBackgroundDrawable(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_empty_selector));
            }
        });
        additionalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txttempReplacedContent.setTextColor(Color.parseColor("#9196aa"));
                txtReplacedPermanentContent.setTextColor(Color.parseColor("#9196aa"));
                txtAditionalVehicleContent.setTextColor(Color.parseColor("#867631"));
                permanentLayout.setBackground(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_empty_selector));
                tempLayout.setBackground(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_empty_selector));
                additionalLayout.setBackgroundDrawable(ContextCompat.getDrawable(JalmeTroTypeActivity.this, R.drawable.card_background_selector));
            }
        });


        MaterialButton btnNext = (MaterialButton) findViewById(R.id.btn_next);
        btnNext.setTypeface(typeface);
        // Next does not check which card is highlighted; it always opens the warning dialog.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWarningDialog(JalmeTroTypeActivity.this);
            }
        });

    }


}
