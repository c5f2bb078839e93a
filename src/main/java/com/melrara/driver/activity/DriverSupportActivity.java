/*
 * Lets a driver pick a reason and a sub-reason for cancelling the pending trip, then sends them as
 * a driver support request. onCreate binds the views and stores the trip id extra as tripInfo's
 * pending count. It then either shows a blocking no-trips dialog or fetches the reasons for the
 * trip's service group. Picking a reason rebuilds the sub-reason dropdown, and the chosen names,
 * ids and codes are kept in fields that the send button reads to build the request. Both network
 * calls show a progress dialog from onComplete. On success or session end, and on the known error
 * codes, they move to the splash or launch screen and finish.
 */
package com.melrara.driver.activity;

import app.api.DriverSupportRepository;
import app.config.DrawerMenu;
import app.config.SnackbarHelper;
import app.callback.SimpleCallback;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.driverSupport.DriverSupportReqGo;
import com.melrara.driver.repository.api.request.driverSupport.Reason;
import com.melrara.driver.repository.api.request.driverSupport.SubReason;
import com.melrara.driver.repository.api.response.driverSupport.DSGoReason;
import com.melrara.driver.repository.api.response.driverSupport.DSGoSubReason;

import java.util.ArrayList;

public class DriverSupportActivity extends BaseActivity {

    @BindView(R.id.btn_send)
    MaterialButton btnSend;
    @BindView(R.id.btn_cancel)
    MaterialButton btnCancel;
    @BindView(R.id.cancel_support_filled_exposed_dropdown)
    AutoCompleteTextView reasonsDropdown;
    @BindView(R.id.cancel_reason_filled_exposed_dropdown)
    AutoCompleteTextView subReasonsDropdown;

    /**
     * Assigned only in each callback's onComplete and dismissed in the other callbacks, so those
     * dismiss calls rely on onComplete having run first.
     */
    private ProgressDialog progressDialog;
    /**
     * Selection state written by the dropdown listeners. An empty text means nothing has been
     * chosen yet, and the send button checks for that before it builds a request.
     */
    private String reasonText = "";
    private String reasonCode = "";
    private int reasonId = 0;
    /**
     * Picking a new reason resets subReasonText and subReasonCode but not subReasonId, so the send
     * check on subReasonText is what stops an old sub-reason from going out with a new reason.
     */
    private String subReasonText = "";
    private String subReasonCode = "";
    private int subReasonId = 0;
    /**
     * Names kept in the same order as the fetched lists, so a dropdown position indexes both this
     * array and the matching DSGoReason or DSGoSubReason.
     */
    private String[] reasonNames;
    private String[] subReasonNames;

    /**
     * The trip id travels as the "tripId" extra, which onCreate reads with a default of 0.
     */
    public static Intent newIntent(Context context, int tripId) {
        Intent intent = new Intent(context, DriverSupportActivity.class);
        intent.putExtra("tripId", tripId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_support);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        setSupportActionBar(myToolbar);
        DrawerMenu.showDrawer(this, myToolbar, DrawerMenu.driverSupportId);

        // Must follow setContentView so the @BindView lookups find the inflated views, and every
        // use of those fields below depends on it.
        ButterKnife.bind(this);

        // The dropdowns are pick-only, so focusing them never opens the soft keyboard.
        reasonsDropdown.setShowSoftInputOnFocus(false);
        subReasonsDropdown.setShowSoftInputOnFocus(false);

        Intent intent = getIntent();
        // A missing extra yields 0, which becomes a pending count of 0 and leads to the no-trips
        // dialog at the end of onCreate.
        int tripId = intent.getIntExtra("tripId", 0);

        String device_token = SessionCache.getSecurityToken(this);
        // Logs only whether a token exists, never the token itself.
        Log.d("TOKEN", "Auth Token : " + (device_token == null || device_token.isEmpty() ? "missing" : "present"));

        // The trip id doubles as the pending count. Both the send button and the start-up check
        // treat any value above 0 as a trip that can be cancelled.
        tripInfo.setPendingCount(tripId);
        btnSend.setText(" " + getResources().getString(R.string.sendtxt).toUpperCase());
        btnCancel.setText(" " + getResources().getString(R.string.cancel).toUpperCase());
        btnCancel.setVisibility(View.GONE);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger analyticsLogger = new AnalyticsLogger(v.getContext());
                SessionCache.getString("Id", v.getContext());

                // Checked again at click time. A count of 0 or less shows a toast instead of
                // sending.
                if (tripInfo.getPendingCount() > 0) {
                    try {
                        // Both names must be set. For example, choosing a reason but no sub-reason
                        // leaves subReasonText empty and shows the please-select toast.
                        if (!reasonText.equals("") && !subReasonText.equals("")) {

                            Reason reason = new Reason();
                            reason.setId(reasonId);
                            reason.setCode(reasonCode);

                            SubReason subReason = new SubReason();
                            subReason.setId(subReasonId);
                            subReason.setCode(subReasonCode);

                            Log.d("NEW_SUPPORT", "Reason " + reason.getId() + " " + reason.getCode() + "\nSub Reason "
                                    + subReason.getId() + " " + subReason.getCode());

                            DriverSupportReqGo driverSupportReqGo = new DriverSupportReqGo();
                            // Integer.valueOf throws NumberFormatException on a non-numeric stored
                            // id. The catch below turns that into a toast instead of a crash.
                            driverSupportReqGo.setDriverId(Integer.valueOf(SessionCache.getDriverId(DriverSupportActivity.this)));
                            driverSupportReqGo.setTrip(tripInfo.getTrip().getTripId());
                            driverSupportReqGo.setReason(reason);
                            driverSupportReqGo.setSubReason(subReason);

                            submitCancelRequest(driverSupportReqGo); // CALL API TO SUBMIT DRIVER SUPPORT

                            // Runs right after dispatch, not after the server replies; the result
                            // arrives later through the callback.
                            analyticsLogger.logButtonPress("CANCEL_TRIP_REQUEST");

                        } else {
                            SnackbarHelper.showToast(DriverSupportActivity.this,
                                    getResources().getString(R.string.plzselect));
                        }
                    } catch (Exception e) {
                        SnackbarHelper.showToast(DriverSupportActivity.this, e.toString());
                    }
                } else {
                    SnackbarHelper.showToast(DriverSupportActivity.this,
                            "No Trip To Cancel");
                }
            }
        });

        // Decides the screen once at start-up: with no trip the blocking dialog is shown and
        // reasons are never fetched.
        if (tripInfo.getPendingCount() == 0) {
            showNoTripsDialog(this);
        } else {
            loadReasons();
        }
    }

    public void showNoTripsDialog(Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(R.string.driver_sup_no_trips_title);
        alertDialog.setMessage(R.string.driver_sup_no_trips_desc);

        // A builder listener would auto-dismiss the dialog on click, so the OK action is attached
        // in onShow instead, once the button exists.
        alertDialog.setPositiveButton(R.string.t_ok, null);

        final AlertDialog dialog = alertDialog.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog2) {
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the splash screen without finishing this activity; together with
                        // setCancelable(false), OK is the only way out of the dialog.
                        Intent intent = new Intent(context, SplashActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    // FETCH ALL SUPPORT REASONS AND SUBREASONS FOR DROPDOWNS
    private void loadReasons() {
        String device_token = SessionCache.getSecurityToken(this);
        Log.d("NEW_SUPPORT", "auth token : " + (device_token == null || device_token.isEmpty() ? "missing" : "present"));

        // Reasons are requested for the current trip's service group, passed as the last argument
        // below.
        DriverSupportRepository supportRepository = new DriverSupportRepository(this);
        supportRepository.fetchSupportReasons(new SimpleCallback() {

            @Override
            public void onError(String errorCode) {
                progressDialog.dismiss();
            }

            public void onSubscribe() {

            }

            @Override
            public void onSuccess(Object object) {
                progressDialog.dismiss();

                // Unchecked cast, which relies on the repository passing an ArrayList of
                // DSGoReason to onSuccess for this call.
                ArrayList<DSGoReason> reasons = (ArrayList<DSGoReason>) object; // GET REASONS ARRAYLIST

                Log.d("NEW_SUPPORT", "onSuccess: " + (reasons.isEmpty() ? "no reasons" : reasons.get(0).getName()));
                Log.d("NEW_SUPPORT", "Array Size: " + reasons.size());

                ArrayList<String> reasonsArray = new ArrayList<String>();
                for (DSGoReason ds : reasons) {
                    reasonsArray.add(ds.getName());
                }
                reasonNames = reasonsArray.toArray(new String[reasonsArray.size()]);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(DriverSupportActivity.this, R.layout.dropdown_menu_popup_item, reasonNames);
                reasonsDropdown.setAdapter(adapter);
                reasonsDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // A new reason invalidates the shown sub-reason, so the field and the sent
                        // values are cleared before the list is rebuilt.
                        subReasonsDropdown.setText(""); // CLEAR PREVIOUS SELECTION
                        subReasonText = "";
                        subReasonCode = "";

                        Log.d("NEW_SUPPORT", "REASON SELECTED POS " + position);
                        reasonText = reasonNames[position]; // GET VALUE SELECTED
                        reasonId = reasons.get(position).getId();
                        reasonCode = reasons.get(position).getCode();

                        // GENERATE SUB REASONS ARRAY
                        ArrayList<String> subReasonsArray = new ArrayList<String>();
                        // Keeps the sub-reason objects in dropdown order so the inner listener can
                        // map a position to an id and code. For example, position 1 gives the
                        // second sub-reason's id and code.
                        ArrayList<DSGoSubReason> subReasonItems = new ArrayList<DSGoSubReason>();
                        Log.d("NEW_SUPPORT", "SUBS LIST SIZE " + reasons.get(position).getSubReason().size());
                        for (DSGoSubReason ds : reasons.get(position).getSubReason()) {
                            subReasonItems.add(ds);
                            subReasonsArray.add(ds.getName());
                        }
                        subReasonNames = subReasonsArray.toArray(new String[subReasonsArray.size()]);

                        ArrayAdapter<String> subAdapter = new ArrayAdapter<String>(DriverSupportActivity.this, R.layout.dropdown_menu_popup_item, subReasonNames);
                        subReasonsDropdown.setAdapter(subAdapter);
                        // Replaced on every reason pick, so it always reads the sub-reason list of
                        // the most recent reason.
                        subReasonsDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Log.d("NEW_SUPPORT", "SUB REASON SELECTED POS " + position);
                                subReasonText = subReasonNames[position];
                                subReasonId = subReasonItems.get(position).getId();
                                subReasonCode = subReasonItems.get(position).getCode();
                            }
                        });
                    }
                });
            }

            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(DriverSupportActivity.this);
                SessionCache.clearAll(DriverSupportActivity.this);
                startActivity(LaunchActivity.createIntent(DriverSupportActivity.this));
                DriverSupportActivity.this.finish();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(DriverSupportActivity.this, "", "Loading...", true);
            }

        }, tripInfo.getTrip().getServiceGroup());
    }

    /**
     * Sends the built request. The callback maps server error codes to messages and decides
     * whether the driver stays here or leaves.
     */
    private void submitCancelRequest(DriverSupportReqGo driverSupportReqGo) {
        DriverSupportRepository supportRepository = new DriverSupportRepository(this);
        supportRepository.cancelTrip(new SimpleCallback() {

            @Override
            public void onError(String errorCode) {
                progressDialog.dismiss();
                // Five known codes each show their message, go to the splash screen and finish.
                // Any other code is only shown as a short toast, and the screen stays open for
                // another attempt.
                if (errorCode.equalsIgnoreCase("170001")) {
                    Toast.makeText(DriverSupportActivity.this, "Driver has exceeded maximum allowed cancel count", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    DriverSupportActivity.this.finish();
                } else if (errorCode.equalsIgnoreCase("170002")) {
                    Toast.makeText(DriverSupportActivity.this, "The service is disabled", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    DriverSupportActivity.this.finish();
                } else if (errorCode.equalsIgnoreCase("100026")) {
                    Toast.makeText(DriverSupportActivity.this, "Trip cancel request already sent. Please wait for the reply", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    DriverSupportActivity.this.finish();
                } else if (errorCode.equalsIgnoreCase("170007")) {
                    Toast.makeText(DriverSupportActivity.this, "Cannot cancel. Driver already in a trip", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    DriverSupportActivity.this.finish();
                } else if (errorCode.equalsIgnoreCase("170009")) {
                    Toast.makeText(DriverSupportActivity.this, "Driver has exceeded maximum allowed cancel time period", Toast.LENGTH_LONG).show();
                    startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                    DriverSupportActivity.this.finish();
                } else {
                    Log.d("NEW_SUPPORT", "" + errorCode);
                    Toast.makeText(DriverSupportActivity.this, "" + errorCode, Toast.LENGTH_SHORT).show();
                }
            }

            public void onSubscribe() {

            }

            @Override
            public void onSuccess(Object object) {
                progressDialog.dismiss();
                SnackbarHelper.showToast(DriverSupportActivity.this, "Success");
                Log.d("NEW_SUPPORT", "DriverSupportDomain onSuccess");
                // Zeroed before leaving so later checks of tripInfo no longer see a cancellable
                // trip.
                tripInfo.setPendingCount(0); // RESET TRIP STATE
                startActivity(SplashActivity.createIntent(DriverSupportActivity.this));
                DriverSupportActivity.this.finish();
            }

            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
                MqttManager.disconnect(DriverSupportActivity.this);
                SessionCache.clearAll(DriverSupportActivity.this);
                startActivity(LaunchActivity.createIntent(DriverSupportActivity.this));
                DriverSupportActivity.this.finish();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(DriverSupportActivity.this, "", "Loading...", true);
            }

        }, driverSupportReqGo);
    }
}
