/*
 * Lets the driver build a list of contacts and send each one a referral invite. Contacts come
 * either from the device contact picker, after a READ_CONTACTS check, or from a blank entry; both
 * paths open an InviteDialog with the name and number filled in or empty. selectedContacts is
 * shared with the ContactsAdapter, so adding to it and notifying the adapter updates the list on
 * screen. The send button stays disabled until the list has an entry. Sending relies on the
 * InviteeResponse passed in through createIntent, whose referral code goes into every request.
 */
package com.melrara.driver.activity.referrals;

import app.api.ReferralService;
import app.callback.Callback;
import dialog.InviteDialog;
import app.prefs.SessionCache;

import adapters.ContactsAdapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.referral.InviteeResponse;
import com.melrara.driver.utility.Contact;

import java.util.ArrayList;
import java.util.List;

public class InviteesActivity extends BaseActivity {

    private RecyclerView contactsList;
    private ContactsAdapter contactAdapter;
    /**
     * The same list object is given to the adapter in onCreate, so it must be changed in place
     * rather than replaced, or the adapter would stop seeing updates.
     */
    private List<Contact> selectedContacts = new ArrayList();
    private MaterialButton sendInvitesButton;
    private InviteeResponse referralInfo;

    // bottom sheet for adding a contact
    public InviteDialog inviteDialog;

    /**
     * Request code 1 must match the case handled in onActivityResult.
     */
    private void openContactPicker() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                1);
    }

    /**
     * Carries the response as a serializable extra under invitee_response, the key onCreate reads
     * back.
     */
    public static Intent createIntent(Context context, InviteeResponse referralInfo) {
        Intent intent = new Intent(context, InviteesActivity.class);
        intent.putExtra("invitee_response", referralInfo);
        return intent;
    }

    /**
     * Keeps at most one invite dialog: any earlier one is dismissed before a new one is shown with
     * the given prefill. Empty strings give a blank form.
     */
    private void showInviteDialog(String name, String number) {
        if (inviteDialog == null) {
            inviteDialog = new InviteDialog(name, number);
            inviteDialog.show(getSupportFragmentManager(), inviteDialog.getTag());
        } else {
            inviteDialog.dismiss();
            inviteDialog = new InviteDialog(name, number);
            inviteDialog.show(getSupportFragmentManager(), inviteDialog.getTag());
        }
    }

    /**
     * Issues one request per contact in list order; the toast appears once the loop has issued
     * them, and no per-request result is reported back to the user.
     */
    private void sendInvites(List<Contact> invitees) {
        for (int i = 0; i < invitees.size(); i++) {
            sendInvite(invitees.get(i));
        }
        showToast("Invites Sent", 1);
    }

    private void sendInvite(Contact contact) {
        // Without the response there is no referral code, so nothing is sent for this contact.
        if (referralInfo == null)
            return;

        ReferralService referralService = new ReferralService(this);
        // The arguments after the callback are the driver id, the cached profile name, the
        // referral code, then the contact's number and name. The id is parsed from the session
        // cache, with an empty id sent as 0: "" becomes "0" and then 0, while "57" becomes 57. A
        // non-numeric stored id makes parseInt throw NumberFormatException.
        referralService.sendReferralInvite(new Callback<String>() {
            @Override
            public void onSessionEnded() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(String message) {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String errorMessage) {

            }
        }, Integer.parseInt(SessionCache.getDriverId(this).equals("") ? "0" : SessionCache.getDriverId(this)), SessionCache.getString("driver_profile_name", this)
                , referralInfo.getReferralCode(), contact.getNumber(), contact.getName());
    }

    /**
     * Public so that code outside this activity can add an entry. After adding, the adapter is
     * told to redraw, and the send button is enabled and made fully opaque.
     */
    public void addContact(Contact contact) {
        selectedContacts.add(contact);
        contactAdapter.notifyDataSetChanged();
        if (selectedContacts.size() > 0) {
            sendInvitesButton.setEnabled(true);
            sendInvitesButton.setAlpha(1.0f);
        } else {
            sendInvitesButton.setEnabled(false);
            sendInvitesButton.setAlpha(0.5f);
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so the picker opens at once. On newer
     * versions it opens only if READ_CONTACTS is already granted; otherwise a request with code
     * 189 is made and this method does not open the picker.
     */
    public void requestContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.READ_CONTACTS)) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Read Contacts permission");
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setMessage("Please enable access to contacts.");
                    // The request fires whenever the explanation dialog is dismissed, whether by
                    // OK or by tapping outside it.
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            requestPermissions(new String[]
                                    {Manifest.permission.READ_CONTACTS}, 189);
                        }
                    });
                    builder.show();

                } else {

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.READ_CONTACTS},
                            189);
                }

            } else {
                openContactPicker();
            }
        } else {
            openContactPicker();
        }
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only request code 1, the contact picker, is handled; a cancelled pick with a result
        // other than OK does nothing.
        switch (reqCode) {
            case (1):
                if (resultCode == RESULT_OK) {

                    Uri contactData = data.getData();
                    // Queries the picked contact's row, and only its first row is read.
                    Cursor c = managedQuery(contactData, null, null, null, null);
                    if (c.moveToFirst()) {

                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                        String number = "";
                        // HAS_PHONE_NUMBER holds 1 when the contact has a number; otherwise number
                        // stays an empty string and the dialog opens without one.
                        String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                        if (hasPhone.equalsIgnoreCase("1")) {
                            // Phone numbers live in a separate table keyed by CONTACT_ID. Only the
                            // first match is taken, so a contact with several numbers contributes
                            // just one.
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                            if (phones.moveToFirst()) {
                                number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                Log.i("number is:", number);
                            }
                            phones.close();
                        }

                        String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        Log.i("REFERRAL", name);
                        Log.i("REFERRAL", number);

                        // The dialog opens prefilled with the picked name and number for the user
                        // to confirm or edit.
                        showInviteDialog(name, number);
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitees);

        Intent intent = getIntent();
        if (intent != null) {
            // referralInfo stays null if the activity was started without the extra; sendInvite
            // then skips every contact.
            referralInfo = (InviteeResponse) intent.getSerializableExtra("invitee_response");
        }

        ImageView backBtn = findViewById(R.id.go_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        contactsList = findViewById(R.id.recycler_invitees);
        contactsList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the application context and the shared selectedContacts list.
        contactAdapter = new ContactsAdapter(selectedContacts, R.layout.referral_list_item_contact, getApplicationContext());
        contactsList.setAdapter(contactAdapter);

        // on button search function from device contacts
        ImageView btnSearchContactList = (ImageView) findViewById(R.id.imgbtn_search);
        btnSearchContactList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContactsPermission();
            }
        });

        // open invite dialog and add contact
        ImageView btnAddContactList = (ImageView) findViewById(R.id.imgbtn_add);
        btnAddContactList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInviteDialog("", "");
            }
        });

        sendInvitesButton = (MaterialButton) findViewById(R.id.btn_send_invites);
        // Sets the initial state: the field starts as an empty list, so on creation the button is
        // disabled at half opacity.
        if (selectedContacts.size() > 0) {
            sendInvitesButton.setEnabled(true);
            sendInvitesButton.setAlpha(1.0f);
        } else {
            sendInvitesButton.setEnabled(false);
            sendInvitesButton.setAlpha(0.5f);
        }
        sendInvitesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a tap landing while the list is still empty.
                if (selectedContacts.size() > 0)
                    sendInvites(selectedContacts);
            }
        });
    }
}
