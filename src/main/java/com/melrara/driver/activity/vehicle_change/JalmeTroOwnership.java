/*
 * Lets a driver in the vehicle change flow say whether they own the vehicle, then passes that
 * answer and the service type on to the vehicle details screen. The service type arrives as an
 * intent extra and is handed back to the type screen when the driver goes back, so it travels
 * through the flow unchanged. isOwner is the only mutable answer. It starts true, the radio group
 * listener rewrites it, and only the Next button reads it. A tappable "see documents" row opens a
 * dialog, and whether that dialog shows its owner-documents section depends on the radio choice at
 * the moment of the tap.
 */
package com.melrara.driver.activity.vehicle_change;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import app.analytics.CleverTapWrapper;
import app.tracking.AnalyticsLogger;

public class JalmeTroOwnership extends AppCompatActivity {

    /**
     * Read from the SERVICE_TYPE extra in onCreate; stays null if the activity was started without
     * that extra.
     */
    private String serviceType;
    /**
     * Defaults to true, so pressing Next before touching the radio group sends the owner answer.
     */
    private boolean isOwner = true;

    private CleverTapWrapper analyticsLogger;
    private AnalyticsLogger eventTracker;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity context, such as
     * an application context.
     */
    public static Intent newIntent(Context context, String service_types) {
        Intent intent = new Intent(context, JalmeTroOwnership.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SERVICE_TYPE", service_types);
        return intent;
    }

    private void showDocumentsDialog(Activity activity, boolean is_vehicle_owner) {

        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.lay_needed_documents,
                (ViewGroup) activity.findViewById(R.id.grp));
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setView(layout);
        AlertDialog dialog = alert.create();

        // Set on every call because each call inflates a fresh layout, so no earlier choice
        // carries over between dialogs.
        LinearLayout lay_vehicle_owner_details = layout.findViewById(R.id.lay_vehicle_owner_documents);
        if (is_vehicle_owner) {

            lay_vehicle_owner_details.setVisibility(View.VISIBLE);

        } else {

            lay_vehicle_owner_details.setVisibility(View.GONE);

        }

        Typeface typeFaceBook = Typeface
                .createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        TextView txt_vehicle_documents_title = (TextView) layout.findViewById(R.id.txt_vehicle_documents_title);
        TextView txt_revenue = (TextView) layout.findViewById(R.id.txt_revenue);
        TextView txt_insurance = (TextView) layout.findViewById(R.id.txt_insurance);
        TextView txt_registration = (TextView) layout.findViewById(R.id.txt_registration);
        TextView txt_vehicle_owner_documents_title = (TextView) layout.findViewById(R.id.txt_vehicle_owner_documents_title);
        TextView txt_nic = (TextView) layout.findViewById(R.id.txt_nic);
        TextView txt_other = (TextView) layout.findViewById(R.id.txt_other);
        TextView txt_a_letter_des = (TextView) layout.findViewById(R.id.txt_a_letter_des);
        TextView txt_instruction = (TextView) layout.findViewById(R.id.txt_instruction);
        TextView btn_okay = (TextView) layout.findViewById(R.id.btn_okay);


        txt_vehicle_documents_title.setTypeface(typeFaceBook);
        txt_revenue.setTypeface(typeFaceBook);
        txt_insurance.setTypeface(typeFaceBook);
        txt_registration.setTypeface(typeFaceBook);
        txt_vehicle_owner_documents_title.setTypeface(typeFaceBook);
        txt_nic.setTypeface(typeFaceBook);
        txt_other.setTypeface(typeFaceBook);
        txt_a_letter_des.setTypeface(typeFaceBook);
        txt_instruction.setTypeface(typeFaceBook);
        btn_okay.setTypeface(typeFaceBook);

        // The OK label is a plain TextView, so dismissal is wired by hand. The builder keeps its
        // default cancelable setting, so the back key also closes the dialog.
        btn_okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialog.getWindow();
        // Gives a full-width, content-height window centred on screen. getWindow is non-null here
        // because create has already run.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_change_ownership);

        analyticsLogger = new CleverTapWrapper(this);
        eventTracker = new AnalyticsLogger(this);

        ImageView btn_back_ownership = (ImageView) findViewById(R.id.go_back_vehicle_details);
        btn_back_ownership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // serviceType is read at tap time, after onCreate has filled it, so the type
                // screen gets the same value this screen received. This screen then finishes, so
                // going back from the type screen does not return here.
                Intent intent = JalmeTroTypeActivity.createIntent(JalmeTroOwnership.this, serviceType);
                startActivity(intent);
                finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            serviceType = intent.getStringExtra("SERVICE_TYPE");
        }

        TextView title_tv = (TextView) findViewById(R.id.title_tv);
        TextView txt_you_are_about_to_title = (TextView) findViewById(R.id.txt_you_are_about_to_title);
        TextView txt_you_are_about_to_des = (TextView) findViewById(R.id.txt_you_are_about_to_des);
        TextView txt_vehicle_ownership_title = (TextView) findViewById(R.id.txt_vehicle_ownership_title);
        RadioButton rd_i_own_it = (RadioButton) findViewById(R.id.rd_i_own_it);
        RadioButton rd_i_dnt_own_it = (RadioButton) findViewById(R.id.rd_i_dnt_own_it);
        TextView txt_see_document = (TextView) findViewById(R.id.txt_see_document);
        MaterialButton btn_next = (MaterialButton) findViewById(R.id.btn_next);

        Typeface typeFaceBook = Typeface
                .createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        title_tv.setTypeface(typeFaceBook);
        txt_you_are_about_to_title.setTypeface(typeFaceBook);
        txt_you_are_about_to_des.setTypeface(typeFaceBook);
        txt_vehicle_ownership_title.setTypeface(typeFaceBook);
        rd_i_own_it.setTypeface(typeFaceBook);
        rd_i_dnt_own_it.setTypeface(typeFaceBook);
        txt_see_document.setTypeface(typeFaceBook);
        btn_next.setTypeface(typeFaceBook);

        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The same event name goes to both analytics wrappers before navigating, so both
                // record the tap even though this screen finishes right after.
                analyticsLogger.pushEvent("VEHICLE_CHANGE_OWNERSHIP_CONTINUE");
                eventTracker.logButtonPress("VEHICLE_CHANGE_OWNERSHIP_CONTINUE");

                // isOwner holds the last radio change, or true if the driver made no change.
                Intent i = JalmeTroVehicleDetailsActivity.newIntent(JalmeTroOwnership.this, isOwner, serviceType);
                startActivity(i);

                finish();

            }
        });

        RadioGroup group = (RadioGroup) findViewById(R.id.rd_grp_who_owns);

        // The documents row is visible from the start and stays visible for both choices; only
        // isOwner differs between the two cases.
        LinearLayout lay_needed_documents = (LinearLayout) findViewById(R.id.lay_needed_documents);
        lay_needed_documents.setVisibility(View.VISIBLE);
        isOwner = true;

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id, including -1 when the group is cleared, leaves isOwner as
                // it was.
                switch (i) {
                    case R.id.rd_i_own_it:
                        lay_needed_documents.setVisibility(View.VISIBLE);
                        isOwner = true;
                        break;
                    case R.id.rd_i_dnt_own_it:
                        lay_needed_documents.setVisibility(View.VISIBLE);
                        isOwner = false;
                        break;
                }
            }
        });

        // Same view as txt_see_document. The underline spans the whole string, from 0 to its
        // length, so the label reads as a link.
        TextView mTextView = (TextView) findViewById(R.id.txt_see_document);
        SpannableString content = new SpannableString(getResources().getString(R.string.vc_ownership_vehicle_see_documents));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        mTextView.setText(content);

        lay_needed_documents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // getCheckedRadioButtonId returns -1 when nothing is checked. That falls to the
                // else branch, which hides the owner-documents block.
                if (group.getCheckedRadioButtonId() == R.id.rd_i_dnt_own_it) {

                    showDocumentsDialog(JalmeTroOwnership.this, true);

                } else {

                    //owner
                    showDocumentsDialog(JalmeTroOwnership.this, false);

                }


            }
        });
    }
}
