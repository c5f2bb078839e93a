/*
 * Shows the driver's emergency contacts, lets the driver pick a new one from the phone's address
 * book, confirm adding or removing it, and send an SOS on double tap. The first list comes from an
 * intent extra; after each add or remove, the list is fetched again from the server and the
 * adapter is rebuilt. Adding runs through the picker, the number choice, an optional country-code
 * dialog, validateNumber, the confirm dialog and addContact, with one EmergencyContactReq carried
 * and changed through every step. Every server call shows a loading dialog whose handle lives in
 * one shared field, and an expired session sends the driver back to the launch screen.
 */
package com.melrara.driver.activity.profile;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.hbb20.CountryCodePicker;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.profile.adapters.EmergencyContactsAdapter;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.EmergencyContactReq;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import app.api.EmergencyContactApi;
import app.callback.Callback;
import app.prefs.SessionCache;

import listeners.ContactActionListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.michaelrocks.libphonenumber.android.NumberParseException;
import io.michaelrocks.libphonenumber.android.PhoneNumberUtil;
import io.michaelrocks.libphonenumber.android.Phonenumber.PhoneNumber;

/**
 * Receives delete taps from the list adapter through ContactActionListener and opens the removal
 * confirmation.
 */
public class EmergencyContactsListActivity extends AppCompatActivity implements ContactActionListener {

    /**
     * Only the most recent loading dialog is kept here, so hideLoading cannot dismiss an older
     * one; each caller hides before a follow-up call shows a new one.
     */
    ProgressDialog progressDialog;
    /**
     * Replaced with a fresh adapter every time the list is loaded.
     */
    EmergencyContactsAdapter contactsAdapter;

    /**
     * Created on first use in validateNumber and then reused.
     */
    private PhoneNumberUtil phoneUtil = null;
    /**
     * Tags the contact-picker launch so that onActivityResult reacts only to its result.
     */
    private final int requestCode = 1000;
    /**
     * Number of contacts in the last loaded list; the double-tap SOS refuses to send while it is
     * zero.
     */
    private int contactCount = 0;

    @BindView(R.id.go_back_iv)
    ImageView go_back_iv;

    @BindView(R.id.add_new_emergency_contact)
    LinearLayout add_new_emergency_contact;

    @BindView(R.id.emergency_contacts_recycler_view)
    RecyclerView emergencyContactsRecycler;

    /**
     * Posts the confirmed contact to the server; on success it hides the spinner, shows the added
     * banner and reloads the list, which opens its own spinner. The driver id from the session is
     * parsed as an int, so a non-numeric id throws before any request is made.
     */
    final void addContact(EmergencyContactReq req) {
        showLoading(this);
        new EmergencyContactApi(this).addContact(new Callback() {
            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionCache.clearAll(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                // Hiding first matters because loadContacts overwrites progressDialog with a new
                // dialog.
                hideLoading();
                showAddedSnackbar();
                loadContacts();
            }

            @Override
            public void onError(String message) {
                hideLoading();
                Toast.makeText(EmergencyContactsListActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }, SessionCache.getSecurityToken(this), req, Integer.parseInt(SessionCache.getDriverId(this)));
    }

    /**
     * Checked before opening the picker and after each list load; without this permission the
     * contact queries cannot read numbers.
     */
    private boolean hasContactsPermission() {
        return checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Accepts only numbers that libphonenumber parses, rates as valid and classes as MOBILE.
     * Anything else, or a parse failure, ends in the same toast and nothing is added.
     */
    private void validateNumber(EmergencyContactReq req) {
        if (phoneUtil == null) {
            phoneUtil = PhoneNumberUtil.createInstance(getApplicationContext());
        }

        try {
            // No default region is passed, so the text must already carry its country code;
            // numbers from the picker that start with + arrive that way, and the country-code
            // dialog prepends one.
            PhoneNumber phoneNumber = phoneUtil.parse(req.getMobile(), "");
            boolean isValid = phoneUtil.isValidNumber(phoneNumber);

            PhoneNumberUtil.PhoneNumberType numberType = phoneUtil.getNumberType(phoneNumber);

            // The numeric country code becomes a + prefix, e.g. 44 gives "+44".
            String countryCode = "+" + phoneNumber.getCountryCode();

            Log.e("ESOS", "CCP - COUNTRY CODE FOR PH " + countryCode);

            if (isValid && numberType == PhoneNumberUtil.PhoneNumberType.MOBILE) {
                // Splits the full number back into its parts: "+447700900123" with code "+44"
                // becomes mobile "7700900123" and country_code "+44".
                String mobile = req.getMobile().replace(countryCode, "");
                req.setCountry_code(countryCode);
                req.setMobile(mobile);
                // Only a valid mobile reaches the confirmation dialog.
                showAddConfirmDialog(this, req);
            } else {
                Toast.makeText(this, "Invalid Number Selected!", Toast.LENGTH_SHORT).show();
            }
        } catch (NumberParseException e) {
            e.printStackTrace();
            Log.d("ESOS", "lib error " + e.getMessage());
            Toast.makeText(this, "Invalid Number Selected!", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the add-confirmation dialog with the contact's name in the message. The positive
     * button gets a null listener here, and its real handler is attached by ConfirmAddListener
     * once the dialog shows.
     */
    private void showAddConfirmDialog(Context context, EmergencyContactReq req) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.add_contact));
        builder.setMessage(String.format(getResources().getString(R.string.are_you_sure_to_add), req.getName()));
        builder.setPositiveButton(getResources().getString(R.string.btn_yes_no_yes), null);
        builder.setNegativeButton(getResources().getString(R.string.cancell), null);
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new ConfirmAddListener(this, dialog, req));

        // Back presses cannot close it; the driver has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Follows the same pattern as the add dialog, but the message names the contact and
     * ConfirmRemoveListener wires the positive button to delete by mobile number.
     */
    private void showRemoveConfirmDialog(Context context, String mobile, String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getResources().getString(R.string.remove_emergency_contact));
        builder.setMessage(String.format(getResources().getString(R.string.remove_a_emergency_contact), name));
        builder.setPositiveButton(getResources().getString(R.string.btn_yes_no_yes), null);
        builder.setNegativeButton(getResources().getString(R.string.cancell), null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new ConfirmRemoveListener(this, dialog, mobile));

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Deletes the contact identified by its mobile number, then shows the removed banner and
     * reloads the list. On error only the spinner is hidden, and no message is shown.
     */
    final void removeContact(String mobile) {
        showLoading(this);
        new EmergencyContactApi(this).deleteContact(new Callback() {
            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionCache.clearAll(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                showRemovedSnackbar();
                loadContacts();
            }

            @Override
            public void onError(String message) {
                hideLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }, SessionCache.getSecurityToken(this), mobile, Integer.parseInt(SessionCache.getDriverId(this)));
    }

    /**
     * Lists every number of the picked contact and routes the chosen one by its first character.
     * Numbers starting with + go straight to validation; those starting with 0 lose that digit
     * and, like all others, go to the country-code dialog.
     */
    private void showNumberPicker(String name, List<String> numbers) {
        // Copies the list into an array, the form that setItems takes.
        String[] items = new String[numbers.size()];
        for (int i = 0; i < numbers.size(); i++) {
            items[i] = numbers.get(i);
        }

        // One request object is filled here and passed on; later steps overwrite its mobile and
        // country code.
        final EmergencyContactReq req = new EmergencyContactReq();
        req.setName(name);
        req.setCountry_code("");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.em_select_a_contact_number));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Strips runs of whitespace, no-break spaces and | characters, so "+44 7700
                // 900123" becomes "+447700900123".
                String mobile_no = items[which].replaceAll("[\\s|\\u00A0]+", "");
                Log.e("ESOS", mobile_no);
                req.setMobile(mobile_no);

                if (mobile_no.startsWith("+")) {
                    validateNumber(req);

                    Log.e("ESOS", "checkNumberValidity");
                } else if (mobile_no.startsWith("0")) {
                    Log.e("ESOS", "showCountryCodeSelectorDialog");
                    // Drops the leading 0, e.g. "07700900123" becomes "7700900123", before a
                    // country code is put in front of it.
                    req.setMobile(req.getMobile().substring(1));
                    showCountryCodeDialog(req, EmergencyContactsListActivity.this);
                } else {
                    showCountryCodeDialog(req, EmergencyContactsListActivity.this);
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setOwnerActivity(this);
        dialog.show();
    }

    /**
     * Fetches the current contacts from the server and rebuilds the list the same way
     * setupContactList does, including the five-contact limit, the count update and the permission
     * request.
     */
    private void loadContacts() {
        showLoading(this);
        new EmergencyContactApi(this).getContacts(new Callback<ArrayList<EmergencyContactRes>>() {
            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionCache.clearAll(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }

            @Override
            public void onSuccess(ArrayList<EmergencyContactRes> data) {
                contactsAdapter = new EmergencyContactsAdapter(data, EmergencyContactsListActivity.this, emergencyContactsRecycler, EmergencyContactsListActivity.this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(EmergencyContactsListActivity.this);
                layoutManager.setOrientation(RecyclerView.VERTICAL);
                emergencyContactsRecycler.setLayoutManager(layoutManager);
                emergencyContactsRecycler.setAdapter(contactsAdapter);
                hideLoading();
                // At exactly five contacts the add row is hidden; any other count shows it.
                if (data.size() == 5) {
                    add_new_emergency_contact.setVisibility(View.GONE);
                } else {
                    add_new_emergency_contact.setVisibility(View.VISIBLE);
                }

                contactCount = data.size();

                // Without the contacts permission, a request is made with code 1, and
                // onRequestPermissionsResult closes the screen if it is refused.
                if (!hasContactsPermission()) {
                    ActivityCompat.requestPermissions(EmergencyContactsListActivity.this,
                            new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
            }

            @Override
            public void onError(String message) {
                hideLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }, SessionCache.getSecurityToken(this), Integer.parseInt(SessionCache.getDriverId(this)));
    }

    /**
     * Reads every phone number stored under the given lookup key from the phone data table. Any
     * exception, including one from a null cursor, is swallowed, and whatever was collected so far
     * is returned, possibly an empty list.
     */
    private List<String> queryContactNumbers(String lookupKey) {
        List<String> numbers = new ArrayList<>();
        try {
            Cursor contactPhones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    "lookup = ?",
                    new String[]{lookupKey}, null);

            while (contactPhones.moveToNext()) {
                numbers.add(contactPhones.getString(contactPhones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            contactPhones.close();
        } catch (Exception ignored) {
        }
        return numbers;
    }

    /**
     * Asks the server to send the SOS alert for this driver and reports the outcome in a toast.
     */
    private void sendSos() {
        showLoading(this);
        new EmergencyContactApi(this).sendSos(new Callback() {
            @Override
            public void onSessionExpired() {
                MqttManager.disconnect(EmergencyContactsListActivity.this);
                SessionCache.clearAll(EmergencyContactsListActivity.this);
                startActivity(LaunchActivity.createIntent(EmergencyContactsListActivity.this));
                finish();
            }

            @Override
            public void onSuccess(Object data) {
                hideLoading();
                Toast.makeText(EmergencyContactsListActivity.this, "SOS Successfully Sent!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                hideLoading();
                Toast.makeText(EmergencyContactsListActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }
        }, SessionCache.getSecurityToken(this), Integer.parseInt(SessionCache.getDriverId(this)));
    }

    /**
     * Fills the list from data already at hand, with no network call; onCreate calls it with the
     * intent's list.
     */
    private void setupContactList(ArrayList<EmergencyContactRes> data) {
        contactsAdapter = new EmergencyContactsAdapter(data, EmergencyContactsListActivity.this, emergencyContactsRecycler, EmergencyContactsListActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(EmergencyContactsListActivity.this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        emergencyContactsRecycler.setLayoutManager(layoutManager);
        emergencyContactsRecycler.setAdapter(contactsAdapter);
        // progressDialog is still null on the first call from onCreate, so this does nothing then.
        hideLoading();
        if (data.size() == 5) {
            add_new_emergency_contact.setVisibility(View.GONE);
        } else {
            add_new_emergency_contact.setVisibility(View.VISIBLE);
        }

        contactCount = data.size();

        if (!hasContactsPermission()) {
            ActivityCompat.requestPermissions(EmergencyContactsListActivity.this,
                    new String[]{Manifest.permission.READ_CONTACTS}, 1);
        }
    }

    /**
     * Shows the contact-added banner for three seconds; its close icon hides it early.
     */
    private void showAddedSnackbar() {
        final Sneaker sneaker = Sneaker.with(this);
        View viewSnackbar = LayoutInflater.from(this).inflate(R.layout.emer_contact_added_snackbar, sneaker.getView(), false);
        ImageView imgClose = viewSnackbar.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();
            }
        });
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(viewSnackbar);
    }

    /**
     * Shows the removal banner with the same behaviour, using the removal layout.
     */
    private void showRemovedSnackbar() {
        final Sneaker sneaker = Sneaker.with(this);
        View viewSnackbar = LayoutInflater.from(this).inflate(R.layout.emer_contact_removed_snackbar, sneaker.getView(), false);
        ImageView imgClose = viewSnackbar.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();
            }
        });
        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(viewSnackbar);
    }

    /**
     * Lets the driver choose a country code for a number that lacks one, and edit the number
     * before validation.
     */
    private void showCountryCodeDialog(EmergencyContactReq req, Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.add_mobile_with_country_code);
        dialog.setTitle(getResources().getString(R.string.em_select_country_code));
        final CountryCodePicker ccp = (CountryCodePicker) dialog.findViewById(R.id.esos_country_code_picker);

        // Pre-selects the country from the SIM or network; if neither is known, the picker keeps
        // its own default.
        String countryIso = getSimCountryCode(context);
        if (countryIso != null) {
            ccp.setCountryForNameCode(getSimCountryCode(context).toUpperCase());
        }

        // Stores the pre-selected code at once, so pressing add without touching the picker still
        // uses it.
        req.setCountry_code("+" + ccp.getSelectedCountryCode());

        // Each change of country replaces the stored code with the new one.
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                String selectedCountryCode = ccp.getSelectedCountryCode();
                Log.e("ESOS", "CCP " + selectedCountryCode);
                req.setCountry_code("+" + selectedCountryCode);
                Log.e("ESOS", "CCP ADDED CC " + req.getCountry_code());
            }
        });

        final EditText editText = (EditText) dialog.findViewById(R.id.selected_contact_no_ccp);
        // Shows the number without its country code, e.g. "7700900123" after a leading 0 was
        // removed.
        editText.setText(req.getMobile());

        MaterialButton add_number_with_country_code_btn = (MaterialButton) dialog.findViewById(R.id.add_num_with_country_code_btn);

        add_number_with_country_code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                req.setCountry_code(req.getCountry_code());
                // Joins code and edited text, e.g. "+44" and "7700900123" give "+447700900123",
                // the full form that validateNumber needs; it splits them again on success.
                req.setMobile(req.getCountry_code() + editText.getText().toString());
                Log.e("ESOS", "CCP on click to validate " + req.getMobile());
                validateNumber(req);
                // The dialog closes whether or not the number passes; a rejected number only
                // leaves a toast.
                dialog.dismiss();
            }
        });

        dialog.show();

        // Make the dialog 80% of the visible screen width
        Rect displayRectangle = new Rect();
        // Width comes from the activity window's visible frame, e.g. a 1080-pixel frame gives an
        // 864-pixel dialog; the height stays the dialog's own.
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        dialog.getWindow().setLayout((int) (displayRectangle.width() * 0.8f),
                dialog.getWindow().getAttributes().height);
    }

    @Override
    public void onDeletePressed(String mobileNo, String name) {
        Log.d("ESOS", "onDeletePressed: " + mobileNo);
        showRemoveConfirmDialog(this, mobileNo, name);
    }

    /**
     * Returns the two-letter country code in lower case, taken from the SIM first and the network
     * second. It returns null if neither gives one or the lookup throws.
     */
    public String getSimCountryCode(Context context) {
        try {
            TelephonyManager telephonyManager
                    = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String countryId = telephonyManager.getSimCountryIso();
            if (countryId != null && countryId.length() == 2)
                return countryId.toLowerCase(Locale.US);
            else {
                // Network country is unreliable on CDMA
                if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    // Used only when the SIM gives no two-letter code and the phone is not CDMA.
                    countryId = telephonyManager.getNetworkCountryIso();
                    if (countryId != null && countryId.length() == 2)
                        return countryId.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Dismisses the dialog. Each showLoading builds a new one.
     */
    void hideLoading() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Opens a non-cancelable spinner over the screen: the dialog is shown first, then given a
     * transparent background and the loading layout as its content.
     */
    void showLoading(Context context) {
        progressDialog = ProgressDialog.show(context, null, null, false, true);

        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        String name = null;
        List<String> contacts = null;
        if (reqCode == requestCode && resultCode == RESULT_OK) {

            Uri contactData = data.getData();
            Cursor cursor = getContentResolver().query(contactData, null, null, null, null);

            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                Log.e("ContactsAPI", name);
                // The lookup key ties the picked contact to its rows in the phone table that
                // queryContactNumbers searches.
                String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

                contacts = queryContactNumbers(lookupKey);
            }

            // The cursor is closed before the picker opens, since only the name and numbers are
            // needed afterward.
            cursor.close();

            showNumberPicker(name, contacts);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contact_list);
        ButterKnife.bind(this);

        // The extra must hold a serializable ArrayList of EmergencyContactRes; the list is shown
        // without a server call.
        setupContactList(((ArrayList<EmergencyContactRes>) getIntent().getSerializableExtra("contacts_list")));

        go_back_iv.setOnClickListener(view -> {
            // Opens the emergency contacts screen; this activity is not finished here.
            startActivity(EmergencyContactsActivity.newIntent(EmergencyContactsListActivity.this));
        });

        add_new_emergency_contact.setOnClickListener(view -> {
            // With permission, the system contact picker opens under requestCode; without it, only
            // the permission is requested, and the driver must tap again.
            if (hasContactsPermission()) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, requestCode);
            } else {
                ActivityCompat.requestPermissions(EmergencyContactsListActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS}, 1);
            }
        });

        GestureDetector doubleTapSOS = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {

                // SOS goes out only when the last loaded list had at least one contact.
                if (contactCount >= 1) {
                    sendSos();
                } else {
                    Toast.makeText(EmergencyContactsListActivity.this, "No Emergency Contacts Added!", Toast.LENGTH_SHORT).show();
                }

                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);

            }

        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
