/*
 * Shows the driver's emergency-contact status and sends an SOS when the button is double-tapped.
 * onCreate binds the views and calls loadContacts, which fetches the contacts with the cached
 * security token and driver id. The result sets the SOS button's colour and enabled state, the
 * title and subtitle, and contactCount. The double-tap handler reads contactCount before calling
 * sendSos. Both API calls show the shared progress dialog first and dismiss it in every callback
 * except onComplete and onFinish. A session-ended callback disconnects MQTT, clears the session
 * cache and restarts at the launch screen.
 */
package com.melrara.driver.activity.profile;

import app.api.EmergencyContactApi;
import app.callback.Callback;
import app.prefs.SessionCache;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.irozon.sneaker.Sneaker;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.EmergencyContactRes;

import java.util.ArrayList;

public class EmergencyContactsActivity extends AppCompatActivity {

    /**
     * Holds the dialog from the latest showProgressDialog call, so hideProgressDialog dismisses
     * only that one.
     */
    ProgressDialog progressDialog;

    @BindView(R.id.go_back_emergency_contacts_phone)
    ImageView go_back_emergency_contacts_phone;

    @BindView(R.id.send_sos_btn)
    MaterialButton send_sos_btn;

    @BindView(R.id.title_tv)
    TextView title_tv;

    @BindView(R.id.subtitle_tv)
    TextView subtitle_tv;

    @BindView(R.id.contacts_lay)
    LinearLayout contacts_lay;

    /**
     * Set only by a successful load, so it stays 0 while loading or after an error, and a double
     * tap then shows the "No Emergency Contacts Added!" toast instead of sending.
     */
    private int contactCount = 0;

    /**
     * The progress dialog stays up until one of the dismissing callbacks runs. Because the dialog
     * is not cancelable, the user cannot interact with the screen until then.
     */
    private void loadContacts() {
        showProgressDialog(this);
        new EmergencyContactApi(this).getContacts(new Callback<ArrayList<EmergencyContactRes>>() {
            @Override
            public void onSessionEnded() {

                // The order is: dismiss the dialog, stop MQTT, wipe the cached session, open the
                // launch screen, and finish so this screen is not left on the back stack.
                hideProgressDialog();
                MqttManager.disconnect(EmergencyContactsActivity.this);
                SessionCache.clearAll(EmergencyContactsActivity.this);

                startActivity(LaunchActivity.createIntent(EmergencyContactsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(ArrayList<EmergencyContactRes> contacts) {

                hideProgressDialog();

                // One contact is enough to enable SOS; an empty list disables the button and shows
                // the no-contacts banner.
                if (contacts.size() >= 1) {
                    //SOS Button Enabled
                    send_sos_btn.setBackgroundColor(Color.parseColor("#BD2525"));
                    send_sos_btn.setEnabled(true);

                    //Texts
                    title_tv.setText(getResources().getString(R.string.manage_contacts));
                    // The second argument counts the contacts after the first. For example,
                    // contacts [A, B, C] give name A and count 2.
                    subtitle_tv.setText( String.format(getResources().getString(R.string.emer_contacts_added), contacts.get(0).getName(), contacts.size()-1) );
                } else {
                    //SOS Button Disabled
                    send_sos_btn.setBackgroundColor(Color.parseColor("#9E9E9E"));
                    send_sos_btn.setEnabled(false);

                    //Texts
                    title_tv.setText(getResources().getString(R.string.add_contacts));
                    subtitle_tv.setText(getResources().getString(R.string.no_contacts_added_yet));

                    showNoContactsSnackbar();
                }

                // Recorded after the UI update; onDoubleTap uses it to decide whether to send.
                contactCount = contacts.size();

                // Attached only on success, so the contacts area opens nothing before the load
                // finishes or after an error. The loaded list is passed under the key
                // "contacts_list".
                contacts_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(new Intent(EmergencyContactsActivity.this, EmergencyContactsListActivity.class).putExtra("contacts_list", contacts));
                    }
                });
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                // Only the dialog is dismissed; the screen keeps its previous texts and button
                // state, and no message is shown.
                hideProgressDialog();
            }
        },
                SessionCache.getSecurityToken(this),
                Integer.parseInt(SessionCache.getDriverId(this))
        );
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, EmergencyContactsActivity.class);
    }

    /**
     * Uses the same token and driver-id pair as loadContacts. Success shows a banner, and an error
     * shows the returned text in a toast.
     */
    private void sendSos() {
        showProgressDialog(this);
        new EmergencyContactApi(this).sendSos(new Callback() {
            @Override
            public void onSessionEnded() {
                hideProgressDialog();
                MqttManager.disconnect(EmergencyContactsActivity.this);
                SessionCache.clearAll(EmergencyContactsActivity.this);

                startActivity(LaunchActivity.createIntent(EmergencyContactsActivity.this));
                finish();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object data) {
                hideProgressDialog();

                showSosSentSnackbar();
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onError(String error) {
                hideProgressDialog();
                Toast.makeText(EmergencyContactsActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        },
                SessionCache.getSecurityToken(this),
                Integer.parseInt(SessionCache.getDriverId(this))
        );
    }

    /**
     * The banner hides itself after 3000 ms, or earlier when its close icon is tapped.
     */
    private void showNoContactsSnackbar() {
        final Sneaker sneaker = Sneaker.with(this);
        // Inflating against the Sneaker container with attachToRoot false gives the view that
        // parent's layout params. sneakCustom is what actually displays it.
        View view = LayoutInflater.from(this).inflate(R.layout.emer_no_contacts_snackbar, sneaker.getView(), false);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();

            }
        });

        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(view);

    }

    /**
     * Same banner mechanics as showNoContactsSnackbar, using the SOS-sent layout.
     */
    private void showSosSentSnackbar() {
        final Sneaker sneaker = Sneaker.with(this);
        View view = LayoutInflater.from(this).inflate(R.layout.emer_sos_sent_snackbar, sneaker.getView(), false);
        ImageView imgClose = view.findViewById(R.id.imgClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sneaker.hide();

            }
        });

        sneaker.setDuration(3000);
        sneaker.autoHide(true);
        sneaker.sneakCustom(view);

    }

    void hideProgressDialog() {
        // Guards against a call made before any dialog was shown.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    void showProgressDialog(Context context) {
        // It is created with cancelable true, but the next two lines turn that off, so only
        // hideProgressDialog closes it. The custom loading layout then replaces the default look
        // on a transparent window.
        progressDialog = ProgressDialog.show(context, null, null, false, true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setContentView(R.layout.trip_history_loading);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_contacts_new);
        // Binding must come before loadContacts, because its callbacks write to the bound views.
        ButterKnife.bind(this);

        loadContacts();

        go_back_emergency_contacts_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens SplashActivity and finishes this screen instead of returning to the
                // previous one.
                startActivity(SplashActivity.createIntent(EmergencyContactsActivity.this));
                finish();
            }
        });

        // SOS is sent only on a double tap of the button
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {

            // Returning true on the first down event keeps the detector tracking the gesture;
            // otherwise onDoubleTap would not be reported.
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Rechecks the count at tap time, because the button's enabled state depends on
                // the load having finished.
                if (contactCount >= 1) {
                    sendSos();
                } else {
                    Toast.makeText(EmergencyContactsActivity.this, "No Emergency Contacts Added!", Toast.LENGTH_SHORT).show();
                }

                return true;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return true;
            }
        });

        send_sos_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events the detector reports as handled are consumed, so the button's own click
                // handling does not act on them.
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

}
