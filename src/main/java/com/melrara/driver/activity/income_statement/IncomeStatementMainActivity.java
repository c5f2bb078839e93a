/*
 * Lets a driver ask for an income statement to be emailed. Each onResume calls loadStatementInfo,
 * which fetches a QuotaResponse through IncomeStatementRepository, shows the remaining request
 * count and builds a single-column list of the period tags. That callback stores the response in
 * statementInfo and the list adapter in timeTypeAdapter, and the request button reads both later.
 * The button runs validateRequest, asks the driver to confirm the entered address, and on Yes
 * passes the period at the selected index to requestStatement. A successful submission opens the
 * sent-confirmation screen and finishes this one, while the three info icons only show explanatory
 * dialogs.
 */
package com.melrara.driver.activity.income_statement;

import app.api.IncomeStatementRepository;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.Callback;
import app.config.DrawerMenu;
import app.quota.QuotaResponse;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;

import adapter.TimeTypeAdapter;

public class IncomeStatementMainActivity extends BaseActivity {

    /**
     * Null until a load returns at least one period, then rebuilt on each such load. Its selected
     * position is used as an index into statementInfo's period list.
     */
    private TimeTypeAdapter timeTypeAdapter;
    private RecyclerView timeTypesRecycler;
    private MaterialButton requestButton;
    private EditText emailInput;
    private TextView requestCountView;
    /**
     * Latest quota response from loadStatementInfo; null until the first load succeeds, and
     * overwritten on every resume.
     */
    private QuotaResponse statementInfo;

    /**
     * True only for non-empty text that fully matches the platform email pattern; empty or null
     * text fails before the pattern is tried.
     */
    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Returns true only when the email is valid, a period is selected and at least one request
     * remains. Otherwise it reports one problem, checked in this order: an invalid email first,
     * then a remaining count of exactly zero, then the later branches. When called from the
     * request button a period is already selected, so failures there come from the email or the
     * count.
     */
    private boolean validateRequest() {
        if (isValidEmail(emailInput.getText().toString()) && this.timeTypeAdapter.getSelectedPosition() >= 0 && this.statementInfo.getCountRemaining() > 0) {
            return true;
        }
        if (!isValidEmail(emailInput.getText().toString())) {
            showToast("Invalid Email", Toast.LENGTH_LONG);
            emailInput.requestFocus();
        } else if (this.statementInfo.getCountRemaining() == 0) {
            // The exhausted-quota dialog is styled like the info dialogs in onCreate: the OK
            // button is styled when the dialog is shown, and the title and message views right
            // after show().
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.income_statement_count_exceeded_title));
            builder.setMessage(getResources().getString(R.string.income_statement_count_exceeded_des));
            // The null listener is replaced in the show listener, because the dialog's buttons
            // only exist once it has been shown.
            builder.setPositiveButton(getResources().getString(R.string.t_ok), null);

            final AlertDialog dialog = builder.create();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    btnOk.setTypeface(typeface);
                    btnOk.setTextColor(getResources().getColor(R.color.dark_blue));
                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            // Not cancelable, so Back and outside touches leave it open; only the OK button, whose
            // listener dismisses it, closes it.
            dialog.setCancelable(false);
            dialog.show();
            // These lookups must come after show() because the title and message views are only
            // inflated when the dialog is first shown.
            TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
            TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.alertTitle);
            textView.setTypeface(typeface);
            titleView.setTypeface(typeface);

        } else if (emailInput.getText().equals("")) {
            showToast("Invalid Email", Toast.LENGTH_LONG);
            emailInput.requestFocus();
        } else {
            // Reached when no earlier branch matches, for example when no period is selected.
            showToast("Select Statement time period", Toast.LENGTH_LONG);
        }
        return false;
    }

    /**
     * Fetches the request quota and the list of periods behind an indeterminate progress dialog.
     * Every callback except onComplete dismisses that dialog, so it closes on success, error,
     * cancel or finish.
     */
    public void loadStatementInfo() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new IncomeStatementRepository(IncomeStatementMainActivity.this).getIncomeStatement(new Callback<QuotaResponse>() {
            @Override
            public void onCancelled() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(QuotaResponse result) {
                progressDialog.dismiss();
                // Stored even when null, so a null result clears the earlier info and the request
                // button then does nothing.
                statementInfo = result;
                if (statementInfo != null) {
                    // Shows the label, then " :", then the count; for example, a count of 3 gives
                    // the label followed by " :3".
                    requestCountView.setText(getResources().getString(R.string.income_statement_remaining_count) + " :" + statementInfo.getCountRemaining());
                }
                // With no periods the list and adapter are left as they were.
                if (statementInfo != null && statementInfo.getPeriods() != null && statementInfo.getPeriods().size() > 0) {
                    ArrayList<String> timeTypes = new ArrayList<>();
                    // Tags are copied in list order, so adapter position i maps back to
                    // getPeriods().get(i) when the request is built.
                    for (int i = 0; i < statementInfo.getPeriods().size(); i++) {
                        timeTypes.add(statementInfo.getPeriods().get(i).getTag());
                    }
                    // A fresh adapter replaces the previous one on every load; a span count of 1
                    // lays the grid out as a single column.
                    timeTypeAdapter = new TimeTypeAdapter(timeTypes, R.layout.time_type_grid_item, getApplicationContext());
                    timeTypesRecycler = (RecyclerView) findViewById(R.id.recycler_time_types);
                    timeTypesRecycler.setLayoutManager(new GridLayoutManager(IncomeStatementMainActivity.this, 1));
                    timeTypesRecycler.setAdapter(timeTypeAdapter);
                }
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                // The repository's error message is shown to the driver as-is.
                showToast(message, Toast.LENGTH_LONG);
            }

            // Left empty; the progress dialog is already closed by the other callbacks.
            @Override
            public void onComplete() {

            }


        });
    }


    /**
     * Sends the period's tag, start date and end date, plus the email, to the repository behind
     * its own progress dialog. On success it opens the confirmation screen and finishes, so Back
     * does not lead to the request form again. On error the message is shown and the form stays
     * open for another try.
     */
    public void requestStatement(QuotaResponse.Period p, String email) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        new IncomeStatementRepository(IncomeStatementMainActivity.this).submitIncomeStatementRequest(new Callback<String>() {
            @Override
            public void onCancelled() {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // Finishing after starting the confirmation keeps this form out of the back stack.
                startActivity(new Intent(IncomeStatementMainActivity.this, IncomeStatementEmailSentActivity.class));
                finish();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                showToast(message, Toast.LENGTH_LONG);
            }

            // Left empty, as in loadStatementInfo.
            @Override
            public void onComplete() {

            }
        }, p.getTag(), p.getStartDate(), p.getEndDate(), email);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_income_statement_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        toolbar.setTitle(getResources().getString(R.string.income_statement));
        setSupportActionBar(toolbar);
        // Attaches the navigation drawer to this toolbar, passing the menu index held in
        // DrawerMenu.selectedIndex.
        DrawerMenu.showDrawer(this, toolbar, DrawerMenu.selectedIndex);

        // One typeface loaded from the assets is shared by every view and dialog this screen
        // builds; it is final so the listeners below can capture it.
        final Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/NotoSansMedium.ttf");

        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        TextView desTv = (TextView) findViewById(R.id.des_tv);
        TextView selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
        TextView enterEmailTv = (TextView) findViewById(R.id.enter_email_tv);

        emailInput = (EditText) findViewById(R.id.ext_email);
        requestCountView = (TextView) findViewById(R.id.request_count_tv);

        // Each of the three info icons shows a titleless, non-cancelable dialog holding one info
        // string. The dialog is styled with the shared font in its show listener and right after
        // show(), and only its OK button closes it.
        ImageView imgInfoTimeCheck = (ImageView) findViewById(R.id.img_info_time_check);
        imgInfoTimeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(IncomeStatementMainActivity.this);
                builder.setTitle("");
                // The first info string explains the time period choice next to this icon.
                builder.setMessage(getResources().getString(R.string.income_statement_info_1));
                builder.setPositiveButton(getResources().getString(R.string.t_ok), null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnOk.setTypeface(typeface);
                        btnOk.setTextColor(getResources().getColor(R.color.dark_blue));
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
                TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.alertTitle);
                textView.setTypeface(typeface);
                titleView.setTypeface(typeface);
            }
        });

        // Same dialog pattern as the icon above, with the second info string.
        ImageView imgInfoEmail = (ImageView) findViewById(R.id.img_info_email);
        imgInfoEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(IncomeStatementMainActivity.this);
                builder.setTitle("");
                builder.setMessage(getResources().getString(R.string.income_statement_info_2));
                builder.setPositiveButton(getResources().getString(R.string.t_ok), null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnOk.setTypeface(typeface);
                        btnOk.setTextColor(getResources().getColor(R.color.dark_blue));
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
                TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.alertTitle);
                textView.setTypeface(typeface);
                titleView.setTypeface(typeface);
            }

        });

        // Same dialog pattern again, with the third info string.
        ImageView imgInfoReqctCount = (ImageView) findViewById(R.id.img_info_request_count);
        imgInfoReqctCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(IncomeStatementMainActivity.this);
                builder.setTitle("");
                builder.setMessage(getResources().getString(R.string.income_statement_info_3));
                builder.setPositiveButton(getResources().getString(R.string.t_ok), null);

                final AlertDialog dialog = builder.create();
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                        btnOk.setTypeface(typeface);
                        btnOk.setTextColor(getResources().getColor(R.color.dark_blue));
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
                TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.alertTitle);
                textView.setTypeface(typeface);
                titleView.setTypeface(typeface);
            }
        });

        // Kept in a field so it can be restyled with the shared font at the end of onCreate.
        requestButton = (MaterialButton) findViewById(R.id.btn_request_statement);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until statementInfo holds at least one period and a period is
                // selected. Because the period checks come first and short-circuit,
                // timeTypeAdapter is only read once a load has built it.
                if (statementInfo != null && statementInfo.getPeriods() != null && statementInfo.getPeriods().size() > 0 && timeTypeAdapter.getSelectedPosition() >= 0) {
                    if (validateRequest()) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(IncomeStatementMainActivity.this);
                        builder.setTitle(getResources().getString(R.string.income_statement_email_yes_no_title));
                        // The entered address is appended in angle brackets so the driver can
                        // check it before confirming.
                        builder.setMessage(getResources().getString(R.string.income_statement_email_yes_no_des) + " <" + emailInput.getText().toString() + ">");
                        builder.setPositiveButton(getResources().getString(R.string.yes_upper), null);
                        // With a null listener the No button keeps the default behaviour of
                        // dismissing the dialog.
                        builder.setNegativeButton(R.string.no_upper, null);

                        final AlertDialog dialog = builder.create();
                        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                            @Override
                            public void onShow(DialogInterface dialogInterface) {
                                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                                Button btnCancel = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                                btnCancel.setTypeface(typeface);
                                btnCancel.setTextColor(getResources().getColor(R.color.dark_blue));

                                btnOk.setTypeface(typeface);
                                btnOk.setTextColor(getResources().getColor(R.color.dark_blue));
                                // The replacement listener dismisses the dialog, then submits
                                // using the selection and email read at click time, not when the
                                // dialog was built.
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // The adapter position indexes the period list directly,
                                        // which relies on tags having been added in period order.
                                        requestStatement(statementInfo.getPeriods().get(timeTypeAdapter.getSelectedPosition()), emailInput.getText().toString());
                                    }
                                });
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                        TextView textView = (TextView) dialog.getWindow().findViewById(android.R.id.message);
                        TextView titleView = (TextView) dialog.getWindow().findViewById(R.id.alertTitle);
                        textView.setTypeface(typeface);
                        titleView.setTypeface(typeface);
                    }
                }
            }

        });

        // The shared font is applied to every static view on the form after all the listeners are
        // set up.
        selectTimeTv.setTypeface(typeface);
        desTv.setTypeface(typeface);
        titleTv.setTypeface(typeface);
        enterEmailTv.setTypeface(typeface);
        requestCountView.setTypeface(typeface);
        requestButton.setTypeface(typeface);
        emailInput.setTypeface(typeface);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including the first one after onCreate, so the count and
        // periods are fresh whenever the driver comes back to this screen.
        loadStatementInfo();
    }
}
