/*
 * Collects a driver's bank account details (holder name, bank, branch, account number) and a terms
 * checkbox, then hands them to an OTP screen. onCreate binds the views, pre-fills the form when
 * the launching intent's "operation" extra is "UPDATE", starts loading the bank list and wires the
 * listeners. Every field watcher and the checkbox re-run isFormValid and switch the submit card
 * through enableSubmit or disableSubmit, so the button works only while all four texts are
 * non-blank and the box is ticked. Submitting asks for confirmation, fetches the driver's phone
 * number, and starts LinkBankAccOtpActivity with the operation, a BankDetailsRequest and that
 * phone.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.BankDetailsRequest;
import com.melrara.driver.repository.api.response.BanksListReponse;
import com.melrara.driver.repository.api.response.ProfileResponse;

import app.callback.Callback;

import java.util.ArrayList;

import app.prefs.SessionCache;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Screen state lives in the ButterKnife-bound views plus the bank and branch arrays filled once
 * the bank list loads; the request is built from the form text, not from selectedBank or
 * selectedBranch.
 */
public class LinkBankAccActivity extends BaseActivity {

    @BindView(R.id.bank_name_filled_exposed_dropdown)
    AutoCompleteTextView banksNamesDropdown;

    @BindView(R.id.bank_branch_filled_exposed_dropdown)
    AutoCompleteTextView bankBranchesDropdown;

    @BindView(R.id.bank_account_edit_phone_edt)
    TextInputEditText bank_account_edit_phone_edt;

    @BindView(R.id.submit_update_bank_details_btn)
    CardView submit_update_bank_details_btn;

    @BindView(R.id.update_bank_details_back)
    ImageView update_bank_details_back;

    @BindView(R.id.account_holder_edt)
    TextInputEditText account_holder_edt;

    @BindView(R.id.checkBox2)
    CheckBox checkBox2;

    @BindView(R.id.terms_tv)
    TextView terms_tv;

    /**
     * Last bank list from the server; its map from bank name to branch list feeds the branch
     * dropdown after a bank is picked.
     */
    private BanksListReponse banksListResponse;

    private String[] bankNames;

    private String[] branchNames;

    /**
     * Updated on dropdown picks and reset when a new bank is chosen; submission reads the dropdown
     * text instead.
     */
    private String selectedBank = "";

    private String selectedBranch = "";

    /**
     * Set from the launching intent: "UPDATE" pre-fills the form, "ADD" makes the back button open
     * ProfileMainActivity, and the value is forwarded to the OTP screen.
     */
    private String operation = "";

    private ArrayList<String> branches;

    private ProfileResponse profileData;

    /**
     * Builds an intent with no extras; onCreate reads "operation" and, for UPDATE,
     * "ProfileDataObj", so callers add these to the returned intent.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, LinkBankAccActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit_bank_details);
        ButterKnife.bind(this);

        Intent editBankDetailsIntent = getIntent();

        // Starts disabled so the button stays off until validation passes.
        disableSubmit();

        if(editBankDetailsIntent != null){
            operation = editBankDetailsIntent.getStringExtra("operation");
            // For an update, the saved profile is copied into the fields and the terms box is
            // pre-ticked.
            if(operation.equals("UPDATE")){
                profileData = (ProfileResponse) editBankDetailsIntent.getSerializableExtra("ProfileDataObj");
                if(profileData != null){
                    account_holder_edt.setText(profileData.getHolderName());
                    banksNamesDropdown.setText(profileData.getBank());
                    bankBranchesDropdown.setText(profileData.getBranch());
                    bank_account_edit_phone_edt.setText(profileData.getAccountNumber());

                    checkBox2.setChecked(true);

                }

                // The text watchers are added only further down, so filling the fields here runs
                // no validation; this explicit check enables submit when the pre-filled data is
                // complete.
                if(isFormValid()){
                    enableSubmit();
                }
            }
        }

        // The fetch is asynchronous; on success it installs a listener on the bank dropdown that
        // replaces the one set below.
        loadBanks();


        // For ADD, a new ProfileMainActivity is started and this screen stays on the back stack;
        // any other operation just closes this screen.
        update_bank_details_back.setOnClickListener(v -> {
            if(operation.equals("ADD")) {
                Intent i = new Intent(this, ProfileMainActivity.class);
                startActivity(i);
            }else{
                finish();
            }
        });

        // Nothing is sent until the user confirms; only the positive button goes on to
        // submitBankDetails.
        submit_update_bank_details_btn.setOnClickListener(v -> {

            new MaterialAlertDialogBuilder(this)
                    .setTitle(getResources().getString(R.string.link_account))
                    .setMessage(getResources().getString(R.string.update_bank_account_des))
                    .setNegativeButton(getResources().getString(R.string.cancel), null)
                    .setPositiveButton(getResources().getString(R.string.link), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            submitBankDetails();
                        }
                    })
                    .show();


        });

        // Each text watcher and the checkbox listener below re-run the same check on every change,
        // keeping the button state in step with the form.
        account_holder_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isFormValid()){
                    enableSubmit();
                }else{
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        banksNamesDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isFormValid()){
                    enableSubmit();
                }else{
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // In effect only until loadBanks succeeds; after that, the bank picker's listener is
        // swapped for one that also rebuilds the branch list.
        banksNamesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(isFormValid()){
                    enableSubmit();
                }else{
                    disableSubmit();
                }
            }
        });

        bankBranchesDropdown.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(isFormValid()){
                    enableSubmit();
                }else{
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A branch pick also changes the text, so the branch watcher re-validates as well; this
        // listener is replaced each time a bank is picked.
        bankBranchesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(isFormValid()){
                    enableSubmit();
                }else{
                    disableSubmit();
                }
            }
        });

        bank_account_edit_phone_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(isFormValid()){
                    enableSubmit();
                }else{
                    disableSubmit();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        checkBox2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(isFormValid()){
                enableSubmit();
            }else{
                disableSubmit();
            }
        });

        // Shows the terms the checkbox refers to; ticking the box is still required by
        // isFormValid.
        terms_tv.setOnClickListener(v -> {
            Intent intent = new Intent(this, LinkBankAccTermsActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Blank means empty after trim, so "  " fails. Example: name "A", bank "X", branch "Y",
     * account "123" with the box unchecked gives false; ticking the box gives true.
     */
    private boolean isFormValid(){
        return !account_holder_edt.getText().toString().trim().isEmpty()
                && !banksNamesDropdown.getText().toString().trim().isEmpty()
                && !bankBranchesDropdown.getText().toString().trim().isEmpty()
                && !bank_account_edit_phone_edt.getText().toString().trim().isEmpty()
                && checkBox2.isChecked();
    }

    /**
     * Half opacity shows the disabled state and setEnabled(false) makes clicks ignored;
     * enableSubmit reverses both.
     */
    private void disableSubmit(){
        submit_update_bank_details_btn.setAlpha(0.5f);
        submit_update_bank_details_btn.setEnabled(false);
    }

    private void enableSubmit(){
        submit_update_bank_details_btn.setAlpha(1.0f);
        submit_update_bank_details_btn.setEnabled(true);
    }

    /**
     * Shows a blocking, indeterminate progress dialog during the fetch; it is dismissed on
     * success, error, finish or session end.
     */
    void loadBanks(){

        ProgressDialog progressDialog = ProgressDialog.show(LinkBankAccActivity.this, "", "Loading...", true);

        // The security token from SessionCache is passed with the request.
        new ProfileDomain(LinkBankAccActivity.this).fetchBanksList(new Callback<BanksListReponse>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BanksListReponse body) {
                progressDialog.dismiss();

                banksListResponse = body;

                // Bank names become the dropdown options in the order the response lists them.
                bankNames = banksListResponse.getBankNamesList().toArray(new String[banksListResponse.getBankNamesList().size()]);

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(LinkBankAccActivity.this, R.layout.dropdown_menu_popup_item, bankNames);
                banksNamesDropdown.setAdapter(adapter);
                // Picking a bank clears the branch text, which through the branch watcher disables
                // submit until a branch is entered again, and resets selectedBranch.
                banksNamesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        bankBranchesDropdown.setText("");
                        selectedBranch = "";
                        Log.d("BanksListResponse","SELECTED POS " + i);
                        selectedBank = (String) adapterView.getItemAtPosition(i);
                        // Branches are looked up in the response map by the exact picked name; the
                        // array built from them backs the new branch adapter.
                        branches = (ArrayList<String>) banksListResponse.getBanksHashMap().get(selectedBank);
                        branchNames = branches.toArray(new String[branches.size()]);

                        ArrayAdapter<String> branchesAdapter = new ArrayAdapter<String>(LinkBankAccActivity.this,
                                R.layout.dropdown_menu_popup_item,
                                branchNames);

                        bankBranchesDropdown.setAdapter(branchesAdapter);
                        bankBranchesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                // Position i indexes branchNames, which holds the same array as
                                // the adapter built just above.
                                selectedBranch = branchNames[i];
                            }
                        });
                    }
                });

            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                progressDialog.dismiss();
                // The server's error text is shown as-is in a short toast.
                Toast.makeText(LinkBankAccActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        }, SessionCache.getSecurityToken(LinkBankAccActivity.this));
    }

    /**
     * Fetches the phone number for the driver id first; only on success is the bank request built
     * and the OTP screen opened.
     */
    private void submitBankDetails(){

        ProgressDialog progressDialog = ProgressDialog.show(LinkBankAccActivity.this, "", "Loading...", true);

        // Integer.parseInt on the cached driver id throws NumberFormatException, before any
        // request is made, if the id is not numeric.
        new ProfileDomain(LinkBankAccActivity.this)
                .fetchPhone(new Callback(){

                    @Override
                    public void onSessionEnded() {
                        // Callbacks may arrive after the activity is destroyed; each one returns
                        // early then, so neither the dialog nor a new screen is touched.
                        if (isDestroyed()) return;
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        progressDialog.show();
                    }

                    @Override
                    public void onFinish() {
                        if (isDestroyed()) return;
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onError(String error) {
                        if (isDestroyed()) return;

                        progressDialog.dismiss();
                        showToast(error, 1);

                    }

                    @Override
                    public void onSuccess(Object body) {
                        if (isDestroyed()) return;

                        progressDialog.dismiss();

                        // The request's driver field comes from the "DeviceId" session entry,
                        // while fetchPhone used SessionCache.getDriverId.
                        String driverID = SessionCache.getString("DeviceId",LinkBankAccActivity.this);

                        // Values are the trimmed field and dropdown texts, so a bank or branch
                        // name typed by hand is sent as-is even if it was not picked from a list.
                        BankDetailsRequest bankDetailsRequest = new BankDetailsRequest(account_holder_edt.getText().toString().trim(),
                                banksNamesDropdown.getText().toString().trim(),
                                bankBranchesDropdown.getText().toString().trim(),
                                bank_account_edit_phone_edt.getText().toString().trim(),
                                driverID);

                        Log.i("BANKREQUEST", "onSuccess: " + driverID);

                        Intent intent = LinkBankAccOtpActivity.createIntent(LinkBankAccActivity.this);
                        intent.putExtra("operation", operation);
                        intent.putExtra("req", bankDetailsRequest);
                        // The success body is cast to String and passed on as the phone number for
                        // the OTP step.
                        intent.putExtra("phone", (String) body);
                        startActivity(intent);
                    }
                }, Integer.parseInt(SessionCache.getDriverId(LinkBankAccActivity.this)));
    }
}
