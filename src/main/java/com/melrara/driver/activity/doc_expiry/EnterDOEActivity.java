/*
 * Lets the driver pick an expiry date for one DriverDocument, received as the DOCUMENT extra, or
 * tick a box in its place for type code 2. It then forwards the document to AddPhotosActivity.
 * Next starts disabled. Picking a date stores it with setRemarks and enables Next. Ticking the box
 * enables Next and calls setExpiryRequired(true); unticking disables Next and calls
 * setExpiryRequired(false). showDatePicker allows dates from tomorrow on, capped one further year
 * ahead for every type code except 2. Next sends on the same document object, carrying these
 * changes.
 */
package com.melrara.driver.activity.doc_expiry;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import java.util.Calendar;

public class EnterDOEActivity extends BaseActivity {
    private Context context;

    /**
     * Read once to choose between setBackgroundDrawable, for API levels below 16, and
     * setBackground, which exists only from Jelly Bean on.
     */
    final int sdkVersion = android.os.Build.VERSION.SDK_INT;

    @BindView(R.id.go_back)
    ImageView goBackIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.des_tv)
    TextView desTv;

    @BindView(R.id.date_tv)
    TextView dateTv;

    @BindView(R.id.check_box)
    CheckBox checkBox;

    @BindView(R.id.next_btn)
    LinearLayout nextBtn;

    @BindView(R.id.next_tv)
    TextView nextTv;

    /**
     * Unparceled from the intent in onCreate. The date listener and the check box write into it,
     * and Next passes it on.
     */
    private DriverDocument document;

    void showDatePicker(){

        // The dialog opens on today's year, month and day, which are read before c is moved
        // forward below.
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {

                // monthOfYear counts from 0, so 1 is added. Day 5 with monthOfYear 0 shows the
                // abbreviation, then "05. 01. " and the year, and stores "05-01-" plus the year as
                // the remarks.
                dateTv.setText(getResources().getString(R.string.doc_exp_doe_abbre) + " "
                        + String.format("%02d", dayOfMonth) + "." + " "
                        + String.format("%02d", monthOfYear + 1) + "." + " "
                        + year);

                document.setRemarks(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", monthOfYear + 1) + "-" + year);

                nextBtn.setEnabled(true);

                if(sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){
                    nextBtn.setBackgroundDrawable(
                            ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded) );
                } else {
                    nextBtn.setBackground(
                            ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded) );
                }

            }
        }, year, month, day);
        // c is shared: after this add it marks tomorrow, the earliest date allowed. The year add
        // below builds on it, so the latest date is tomorrow plus one year.
        c.add(Calendar.DAY_OF_YEAR, 1);
        dpd.getDatePicker().setMinDate(c.getTimeInMillis());

        // Type code 2 gets no upper bound.
        if (document.getTypeCode() != 2){
            c.add(Calendar.YEAR, 1);
            dpd.getDatePicker().setMaxDate(c.getTimeInMillis());
        }

        dpd.show();


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_exp_enter_doe);
        ButterKnife.bind(this);

        context = this;

        // Read before any view uses it: titleTv, the switch and every handler below dereference
        // document.
        document = getIntent().getParcelableExtra("DOCUMENT");

        Typeface typeface_medium = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");

        Typeface typeface_regular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        titleTv.setTypeface(typeface_medium);
        desTv.setTypeface(typeface_medium);
        checkBox.setTypeface(typeface_regular);
        nextTv.setTypeface(typeface_medium);
        nextBtn.setEnabled(false);

        titleTv.setText(document.getDocumentNumber());

        // Type codes 2, 4 and 6 choose the prompt text, and only 2 also makes the check box
        // visible; other codes leave desTv unchanged.
        switch (document.getTypeCode()){
            case 2 : {
                desTv.setText(getResources().getString(R.string.doc_exp_enter_driving_license_doe));
                checkBox.setVisibility(View.VISIBLE);
                break;
            }
            case 4 : {
                desTv.setText(getResources().getString(R.string.doc_exp_enter_rev_license_doe));
                break;
            }
            case 6 : {
                desTv.setText(getResources().getString(R.string.doc_exp_enter_veh_insurance_doe));
                break;
            }
        }

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a new DocExpHomeActivity with no extras, so its gotoDashBoard is false;
                // this screen is not finished.
                startActivity(new Intent(EnterDOEActivity.this.context, DocExpHomeActivity.class));
            }
        });

        dateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // While the box is ticked, tapping the date does nothing. Any exception from
                // building or showing the picker is logged and goes no further.
                if (!checkBox.isChecked()) {
                    try {
                        showDatePicker();
                    } catch (Exception ex) {
                        Log.wtf("DatePicker", ex.toString());
                    }
                }
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EnterDOEActivity.this.context, AddPhotosActivity.class);
                intent.putExtra("DOCUMENT", document);
                startActivity(intent);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking enables Next with the blue background, sets expiry required and replaces
                // the date text with the doc_exp_doe string. Unticking disables Next and greys it,
                // but leaves the remarks and the date text as they were.
                if (isChecked){
                    nextBtn.setEnabled(true);

                    if(sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){
                        nextBtn.setBackgroundDrawable(
                                ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded) );
                    } else {
                        nextBtn.setBackground(
                                ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded) );
                    }
                    document.setExpiryRequired(true);
                    dateTv.setText(getResources().getString(R.string.doc_exp_doe));
                } else {
                    nextBtn.setEnabled(false);

                    if(sdkVersion < android.os.Build.VERSION_CODES.JELLY_BEAN){
                        nextBtn.setBackgroundDrawable(
                                ContextCompat.getDrawable(context, R.drawable.dark_gray_curve_bg_five) );
                    } else {
                        nextBtn.setBackground(
                                ContextCompat.getDrawable(context, R.drawable.dark_gray_curve_bg_five) );
                    }
                    document.setExpiryRequired(false);
                }
            }
        });
    }
}
