/*
 * Lets the driver pick a bank and one of its branches from server-supplied lists, enter an account
 * number and holder name, and submit them. onCreate binds the views and calls loadBanksList, which
 * fills the bank dropdown and, on each bank pick, rebuilds the branch dropdown from the fetched
 * bank-to-branches map. The submit button runs submitBankDetails, which sends the request through
 * ProfileDomain only when validateFields returns "000"; on success, showSuccessDialog leads to
 * ProfileMainActivity and closes this screen. Both network calls show a blocking progress dialog
 * that the terminal callbacks dismiss.
 */
package com.melrara.driver.activity.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.UpdateBankDetailsReq;
import com.melrara.driver.repository.api.response.BanksListReponse;

import java.util.ArrayList;

import app.api.ProfileDomain;
import app.callback.Callback;
import app.prefs.SessionCache;

public class UpdateBankDetailsActivity extends AppCompatActivity {

    /**
     * Backs the bank dropdown adapter and is rebuilt from the response's bank name list each time
     * the list loads.
     */
    private String[] bankNames;

    /**
     * Branches of the currently picked bank, in the same order as the branch adapter, so a branch
     * pick's position indexes into it.
     */
    private String[] branchNames;

    @BindView(R.id.bank_name_filled_exposed_dropdown)
    AutoCompleteTextView banksNamesDropdown;

    @BindView(R.id.bank_branch_filled_exposed_dropdown)
    AutoCompleteTextView bankBranchesDropdown;

    @BindView(R.id.bank_account_edit_phone_edt)
    TextInputEditText bank_account_edit_phone_edt;

    @BindView(R.id.submit_update_bank_details_btn)
    MaterialButton submit_update_bank_details_btn;

    @BindView(R.id.update_bank_details_back)
    ImageView update_bank_details_back;

    @BindView(R.id.account_holder_edt)
    TextInputEditText account_holder_edt;

    /**
     * Last fetched bank list. The bank pick listener reads its bank-to-branches map, so it must be
     * set before any bank can be picked; the success callback assigns it before attaching the
     * adapter.
     */
    private BanksListReponse banksListResponse;
    /**
     * Used as the key into the branch map on each bank pick; the request itself takes the dropdown
     * text instead.
     */
    private String selectedBankName="";
    /**
     * Reset to empty on each bank pick and set on a branch pick; the request reads the dropdown
     * text, not this field.
     */
    private String selectedBranch="";
    private ArrayList<String> branchList;

    /**
     * Sends nothing unless all three required inputs are present. Bank and branch are taken from
     * the dropdown text as displayed, so whatever text those fields hold is what gets sent.
     */
    private void submitBankDetails() {
        String errorCode = validateFields();
        // "000" means the account number, branch and bank are all non-empty; any "1" position, for
        // example "010" for a missing branch, falls through to the toast below.
        if(errorCode.equalsIgnoreCase("000")){
            ProgressDialog pd = ProgressDialog.show(this, "", "Loading...", true);
            UpdateBankDetailsReq updateBankDetailsReq = new UpdateBankDetailsReq();
            Log.i("BANK BANK",""+banksNamesDropdown.getText().toString());
            Log.i("BANK BRANCH",""+bankBranchesDropdown.getText().toString());
            updateBankDetailsReq.setBank_name(banksNamesDropdown.getText().toString());
            updateBankDetailsReq.setBranch(bankBranchesDropdown.getText().toString());

            // If getText returns null, the account number is left unset on the request rather than
            // sent as an empty string.
            if(bank_account_edit_phone_edt.getText()!=null){
                updateBankDetailsReq.setAccount_number(bank_account_edit_phone_edt.getText().toString());
            }
            if(account_holder_edt.getText()!=null){
                updateBankDetailsReq.setAccount_holder(account_holder_edt.getText().toString());
            }
            // The raw Callback type makes onSuccess receive a plain Object, which is ignored
            // because only the success itself matters. Integer.parseInt throws
            // NumberFormatException before anything is sent if the cached driver id isn't a
            // decimal integer.
            new ProfileDomain(this).updateBankDetails(new Callback() {
                @Override
                public void onSessionEnded() {
                    pd.dismiss();
                }

                @Override
                public void onComplete() {
                    // onComplete shows the same dialog again, so it stays up until onFinish,
                    // onError, onSuccess or onSessionEnded dismisses it.
                    pd.show();
                }

                @Override
                public void onFinish() {
                    pd.dismiss();
                }

                @Override
                public void onError(String message) {
                    pd.dismiss();
                    Toast.makeText(UpdateBankDetailsActivity.this,message, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess(Object response) {
                    pd.dismiss();
                    showSuccessDialog(UpdateBankDetailsActivity.this);
                }
            }, Integer.parseInt(SessionCache.getDriverId(this)), updateBankDetailsReq, SessionCache.getSecurityToken(this));

        } else {
            Toast.makeText(UpdateBankDetailsActivity.this, "Required fields missing!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a three-character code, one digit per required field in the order account number,
     * branch, bank, with "1" for empty and "0" for filled. For example, an empty account number
     * and bank with a branch chosen gives "101". Every empty field, holder name included, gets an
     * inline error and requests focus, so focus ends on the last empty field checked.
     */
    private String validateFields() {
        StringBuilder errorCode = new StringBuilder();

        //Account holder name is entered or not (marked on the field only, not part of the returned code)
        if (account_holder_edt.getText().length() == 0) {
            account_holder_edt.requestFocus();
            account_holder_edt.setError("Please Enter Name");
        } else {
            account_holder_edt.setError(null);
        }

        //Account is submitted or not
        if (bank_account_edit_phone_edt.getText().length() == 0) {
            bank_account_edit_phone_edt.requestFocus();
            bank_account_edit_phone_edt.setError("Please Enter Account Number");
            errorCode.append("1");
        } else {
            bank_account_edit_phone_edt.setError(null);
            errorCode.append("0");
        }

        //Branch is selected or not
        if (bankBranchesDropdown.getText().length() == 0) {
            bankBranchesDropdown.requestFocus();
            bankBranchesDropdown.setError("Please Select a Branch");
            errorCode.append("1");
        } else {
            bankBranchesDropdown.setError(null);
            errorCode.append("0");
        }

        //Bank Name is selected or not
        if (banksNamesDropdown.getText().length() == 0) {
            banksNamesDropdown.requestFocus();
            banksNamesDropdown.setError("Please Select a Bank");
            errorCode.append("1");
        } else {
            banksNamesDropdown.setError(null);
            errorCode.append("0");
        }

        return errorCode.toString();
    }

    /**
     * Fetches the bank list with the session token and wires the two dependent dropdowns; until
     * the success callback runs, neither dropdown has an adapter.
     */
    void loadBanksList() {
        ProgressDialog progressDialog = ProgressDialog.show(UpdateBankDetailsActivity.this, "", "Loading...", true);
        new ProfileDomain(UpdateBankDetailsActivity.this).fetchBanksList(new Callback<BanksListReponse>() {
            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onSuccess(BanksListReponse banksListResponse) {
                progressDialog.dismiss();
                UpdateBankDetailsActivity.this.banksListResponse = banksListResponse;
                // The array is sized to the list, so toArray fills it directly.
                bankNames = banksListResponse.getBankNamesList().toArray(new String[banksListResponse.getBankNamesList().size()]);

                // Create the adapter and set it to the dropdown
                ArrayAdapter<String> banks_adapter =new ArrayAdapter<>(UpdateBankDetailsActivity.this, R.layout.dropdown_menu_popup_item, bankNames);
                banksNamesDropdown.setAdapter(banks_adapter);
                banksNamesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Clearing the branch text and selection on every bank pick stops a branch
                        // of the previous bank from being submitted with the new one.
                        bankBranchesDropdown.setText("");
                        selectedBranch="";
                        Log.d("BanksListResponse", "SELECTED POS "+position);

                        selectedBankName = (String) parent.getItemAtPosition(position);

                        // The cast assumes the map's values are ArrayList instances of branch
                        // names, keyed by the exact bank name string shown in the dropdown.
                        branchList = (ArrayList<String>) UpdateBankDetailsActivity.this.banksListResponse.getBanksHashMap().get(selectedBankName);
                        branchNames = branchList.toArray(new String[branchList.size()]);

                        ArrayAdapter<String> branches_adapter =new ArrayAdapter<>(UpdateBankDetailsActivity.this, R.layout.dropdown_menu_popup_item, branchNames);
                        bankBranchesDropdown.setAdapter(branches_adapter);
                        bankBranchesDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Indexes branchNames by the clicked position, which relies on the
                                // adapter holding branchNames in order.
                                selectedBranch = branchNames[position];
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
            public void onError(String message) {
                progressDialog.dismiss();
                Toast.makeText(UpdateBankDetailsActivity.this,message,Toast.LENGTH_SHORT).show();
            }
        }, SessionCache.getSecurityToken(UpdateBankDetailsActivity.this));
    }

    /**
     * The positive button gets a null listener at build time. Once the dialog is shown and the
     * button exists, it gets its own click listener, so tapping OK opens ProfileMainActivity and
     * finishes this activity instead of merely closing the dialog.
     */
    public void showSuccessDialog(Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.t_success);
        builder.setMessage("Details Successfully updated!");
        builder.setPositiveButton(R.string.t_ok, null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button btnOk = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(ProfileMainActivity.getStartIntent(UpdateBankDetailsActivity.this));
                        finish();
                    }
                });
            }
        });
        // Not cancelable, so a back press or an outside touch can't close it; the OK button is the
        // only way out.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_bank_details);
        // Binding must come before loadBanksList and the listeners below, all of which use the
        // bound views.
        ButterKnife.bind(this);

        loadBanksList();

        update_bank_details_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        submit_update_bank_details_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitBankDetails();
            }
        });
    }
}
