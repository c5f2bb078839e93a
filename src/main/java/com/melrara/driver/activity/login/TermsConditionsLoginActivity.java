/*
 * Shows the terms and conditions to a driver: it first shows markup cached under tc_message, then
 * replaces it with the text that fetchTerms gets from the server on every onStart. Ticking the
 * checkbox enables the accept button, which sends the cached driver id and tc_version through
 * submitTermsUpdate. When either request gets a reply counted as success, it stores the accepted
 * flag in the session cache and opens the splash screen. An ended session clears the cache and
 * returns to the launch screen. The back key does nothing, so the close button, which also goes to
 * the launch screen, is the other way out.
 */
package com.melrara.driver.activity.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.api.AuthDomain;
import app.callback.Callback;
import app.prefs.SessionCache;
import gpslog.AppLogger;

import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTC;
import com.melrara.driver.repository.api.request.Auth.DriverAuthTCUpdate;

public class TermsConditionsLoginActivity extends AppCompatActivity {
    @BindView(R.id.tc_close_btn)
    ImageView tcCloseBtn;

    @BindView(R.id.iagree_cb_login)
    CheckBox iagreeCbLogin;

    @BindView(R.id.login_tc_btn)
    Button loginTcBtn;

    @BindView(R.id.tc_tv_login)
    TextView tcTvLogin;

    /**
     * Set to true only when a request succeeds, and its string form, "true", is what gets stored
     * under UPDATED_TERMS_AND_CONDITION.
     */
    private boolean termsUpdated;

    /**
     * Sent as the code of every fetch request, and fetchTerms is its only reader.
     */
    private final String termsCode = "TERMS_AND_CONDITIONS";

    private boolean termsReady = false;

    /**
     * Sends the driver id and the fixed terms code. A reply of "204" counts as accepted: the flag
     * is stored and the splash screen opens. Any other reply is taken as terms markup and replaces
     * the text on screen.
     */
    private void fetchTerms() {
        // Shown before the request and dismissed in onSuccess or onError, so the screen stays
        // covered while the call is pending.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        final DriverAuthTC driverTC = new DriverAuthTC();
        // The driver id stays a string here, whereas submitTermsUpdate parses the same cached
        // value to an int.
        driverTC.setDriver_id(SessionCache.getString("Id", this));
        driverTC.setCode(termsCode);

        final AuthDomain authDomain = new AuthDomain(this);

        Callback<Object> submitTermsRequest = new Callback<Object>() {
            @Override
            public void onSessionEnded() {
                // The session is over, so every cached value is cleared before the launch screen
                // opens.
                SessionCache.clearAll(TermsConditionsLoginActivity.this);
                startActivity(LaunchActivity.createIntent(TermsConditionsLoginActivity.this));
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                AppLogger.d("TermsConditionLoginActivity", data.toString());
                // This is an exact match, so a reply such as "HTTP 204" falls to the else branch
                // and is shown as terms text; submitTermsUpdate uses contains instead.
                if (data.toString().equals("204")) {
                    termsUpdated = true;
                    SessionCache.putString("UPDATED_TERMS_AND_CONDITION", String.valueOf(termsUpdated), TermsConditionsLoginActivity.this);
                    Toast.makeText(TermsConditionsLoginActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                    // This screen is not finished here, so it stays under the splash screen on the
                    // back stack.
                    startActivity(SplashActivity.createIntent(TermsConditionsLoginActivity.this));
                } else {
                    // Decoded twice. The first pass turns escaped text such as
                    // "&lt;b&gt;Terms&lt;/b&gt;" into "<b>Terms</b>", and the second renders that
                    // markup.
                    tcTvLogin.setText(Html.fromHtml(Html.fromHtml(data.toString()).toString()));
                }
            }
        };
        authDomain.acceptTermsConditions(submitTermsRequest, driverTC);
    }

    /**
     * Carries no extras, because the screen reads its first terms text from the session cache.
     */
    public static Intent getStartIntent(Context context) {
        Intent intent = new Intent(context, TermsConditionsLoginActivity.class);
        return intent;
    }

    /**
     * Both cached values, Id and tc_version, must be decimal integers, because Integer.parseInt
     * throws NumberFormatException for anything else, and it runs after the progress dialog is
     * already showing.
     */
    private void submitTermsUpdate() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Loading...", true);
        DriverAuthTCUpdate driverTCUpdate = new DriverAuthTCUpdate();
        driverTCUpdate.setDriver_id(Integer.parseInt(SessionCache.getString("Id", this)));
        driverTCUpdate.setTc_version(Integer.parseInt(SessionCache.getString("tc_version", this)));

        final AuthDomain authDomain = new AuthDomain(this);


        Callback<Object> submitTermsUpdateRequest = new Callback<Object>() {
            @Override
            public void onSessionEnded() {
                SessionCache.clearAll(TermsConditionsLoginActivity.this);
                startActivity(LaunchActivity.createIntent(TermsConditionsLoginActivity.this));
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onError(String errorMsg) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                progressDialog.dismiss();
                AppLogger.d("TermsConditionLoginActivity", data.toString());
                // Any reply containing "204", such as "204" or "Status 204", counts as accepted;
                // any other reply is shown in a toast and the screen stays open for another try.
                if (data.toString().contains("204")) {
                    Log.i("TCDEBUG", "" + data.toString());
                    Toast.makeText(TermsConditionsLoginActivity.this, "Success!", Toast.LENGTH_SHORT).show();
                    termsUpdated = true;
                    SessionCache.putString("UPDATED_TERMS_AND_CONDITION", String.valueOf(termsUpdated), TermsConditionsLoginActivity.this);
                    startActivity(SplashActivity.createIntent(TermsConditionsLoginActivity.this));
                    // Finishing removes this screen, so pressing back on the splash screen does
                    // not return here.
                    finish();
                } else {
                    Toast.makeText(TermsConditionsLoginActivity.this, "Something went wrong : " + data.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        authDomain.updateTermsConditions(submitTermsUpdateRequest, driverTCUpdate);

    }

    /**
     * Left empty so the back key cannot skip the terms; the close button is the way out.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_conditions_login);
        ButterKnife.bind(this);


        String terms = SessionCache.getString("tc_message", this);

        // Uses the same two-pass decoding as fetchTerms, so cached text that was stored escaped
        // still renders as markup.
        tcTvLogin.setText(Html.fromHtml(Html.fromHtml(terms).toString()));

        tcCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LaunchActivity.createIntent(TermsConditionsLoginActivity.this));
                finish();
            }
        });


        // The accept button's enabled state and opacity follow the checkbox: ticked gives enabled
        // at full opacity, unticked gives disabled at half opacity.
        iagreeCbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iagreeCbLogin.isChecked()) {
                    loginTcBtn.setEnabled(true);
                    loginTcBtn.setAlpha(1f);
                } else {
                    loginTcBtn.setEnabled(false);
                    loginTcBtn.setAlpha(0.5f);
                }
            }
        });

        loginTcBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitTermsUpdate();

            }
        });
    }

    /**
     * Runs on every start, including a return from another activity, so the terms are requested
     * again each time the screen becomes visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        fetchTerms();
    }
}
