/*
 * Shows help for one self-registration screen, chosen by the HELP_KEY extra, and lets the driver
 * report an issue about it. onCreate loads the help HTML and the driver's first name through
 * loadHelpContent. It also wires a support card that dials a cached or fallback number and then
 * calls setupHelpState. When a phone number is cached, setupHelpState reveals the issue form and
 * enables submission as text is typed, or shows the submitted state if this key already has an
 * issue recorded. submitIssue builds its request from the put helpers, and on success it marks the
 * key as submitted in the session cache and closes the screen.
 */
package com.melrara.driver.activity.self_register;

import app.api.SelfRegisterRepository;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import app.callback.Callback;
import app.config.CallHelper;
import app.config.FontHelper;
import app.prefs.SessionCache;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.util.HashMap;
import java.util.Map;

public class SelfRegHelpActivity extends AppCompatActivity {
    /**
     * Shown as the support number only when customer_support_number_np is empty; the click handler
     * does not use it and dials fallbackSupportPhone in that case.
     */
    private String supportPhoneLocal = "555-0100";
    /**
     * The help card's click handler dials the cached number or the fallback instead. The local variable of
     * the same name in onCreate shadows it and leaves it unchanged.
     */
    private String supportPhone = "+15550100100";
    private String fallbackSupportPhone = "+15550100199";

    TextView nameText;
    WebView contentWebView;
    ImageView goBackImage;
    /**
     * Set to this at the start of onCreate, before any helper runs; callbacks and helpers use it
     * as their Context.
     */
    Context activityContext;
    CardView newHelpCard;
    LinearLayout submitIssueLayout;
    TextView stillCannotText, submittedText;
    EditText issueEditText;
    /**
     * Help entry key from the HELP_KEY extra. It selects the HTML in the fetched map, goes into
     * the issue as stage_key and prefixes the key_ISSUE_SUBMITTED cache flag.
     */
    String helpKey;
    CardView submitCard;
    TextInputLayout issueInputLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_srr_help);
        activityContext = this;

        // Bind view objects
        nameText = findViewById(R.id.name_tv);
        contentWebView = findViewById(R.id.content_wv);
        goBackImage = findViewById(R.id.go_back_iv);
        newHelpCard = findViewById(R.id.new_help_cv);
        submitIssueLayout = findViewById(R.id.submit_issue_lay);
        stillCannotText = findViewById(R.id.if_you_still_cant_tv);
        issueEditText = findViewById(R.id.issue_et);
        submitCard = findViewById(R.id.submit_cv);
        issueInputLayout = findViewById(R.id.issue_til);
        submittedText = findViewById(R.id.submitted_tv);

        // Get key
        //
        Intent curIntent = getIntent();
        helpKey = curIntent.getStringExtra("HELP_KEY");

        // Load help content for the key
        //
        loadHelpContent(helpKey);

        // Setup button click handler
        //
        goBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Setup number for driver support
        //
        TextView newRegTelTV = (TextView) findViewById(R.id.new_reg_tel_tv);
        String supportPhone = SessionCache.getString("customer_support_number_np", this);

        if (supportPhone.equals("")) {
            supportPhone = supportPhoneLocal;
        }

        newRegTelTV.setText(supportPhone);
        newHelpCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cache is read again on every tap, so a number cached after onCreate is
                // dialed even though the label still shows the earlier one.
                String number = fallbackSupportPhone;
                String customerSupportNumber = SessionCache.getString("customer_support_number_np", SelfRegHelpActivity.this);
                if (!customerSupportNumber.equals("")) {
                    number = SessionCache.getString("customer_support_number_np", SelfRegHelpActivity.this);
                }
                Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));

                try {
                    // Any exception from the dial helper is printed and swallowed, so a failed
                    // dial leaves the screen unchanged and shows no message.
                    CallHelper.dialNumber(SelfRegHelpActivity.this, number);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs right after loadHelpContent has started its request, so the form state never waits
        // on the help content.
        setupHelpState();
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    private void setupHelpState() {
        String phoneCode = SessionCache.getString("SR_PHONE_CODE", activityContext);
        String phoneNumber = SessionCache.getString("SR_PHONE", activityContext);
        String issueSubmitted = SessionCache.getString(helpKey + "_ISSUE_SUBMITTED", activityContext);

        // Without a stored phone number the issue section is never made visible here and no submit
        // listener is attached.
        if (!phoneNumber.trim().isEmpty()) {
            // Show issue section when a phone number is stored
            //
            submitIssueLayout.setVisibility(View.VISIBLE);

            //Show number which issue submission will be done to
            //
            String stillCantHaveTroubleStr = String.format(getResources().getString(R.string.srr_if_u_still_cannot_des), phoneCode + " " + phoneNumber);
            // For display, code and number are joined with a space; the number submitted in
            // onClick joins them with no separator.
            stillCannotText.setText(stillCantHaveTroubleStr);

            // A blank flag means no issue has been submitted for this key. The button starts
            // disabled and is enabled only while the trimmed text is non-empty, so whitespace-only
            // input such as "   " keeps it disabled.
            if (issueSubmitted.trim().isEmpty()){
                disableSubmitButton();
                submitCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitIssue(phoneCode + phoneNumber);
                    }
                });
                issueEditText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if (charSequence.toString().trim().isEmpty())
                            disableSubmitButton();
                        else
                            enableSubmitButton();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
            } else {
                // Any non-blank flag counts as submitted; submitIssue writes "true".
                showSubmittedState();
            }
        }
    }

    private void disableSubmitButton() {
        submitCard.setAlpha(0.5f);
        submitCard.setEnabled(false);
    }

    private void enableSubmitButton() {
        submitCard.setAlpha(1f);
        submitCard.setEnabled(true);
    }

    private void showSubmittedState() {
        submitIssueLayout.setAlpha(0.4f);
        // TYPE_NULL plus the disabled input layout stops further editing, and hiding the submit
        // card removes the only trigger for submitIssue.
        issueEditText.setInputType(InputType.TYPE_NULL);
        issueInputLayout.setEnabled(false);
        submitCard.setVisibility(View.GONE);
        submittedText.setVisibility(View.VISIBLE);
        FontHelper.applyMediumFont(activityContext,new TextView[]{submittedText});
    }

    private void putReferenceId(HashMap<String, Object> request){
        String referenceId = SessionCache.getString("SR_REF_ID", activityContext);
        // A blank reference id omits reference_id from the request entirely rather than sending
        // zero; a non-blank, non-numeric value makes parseInt throw.
        if (!referenceId.trim().isEmpty())
            request.put("reference_id", Integer.parseInt(referenceId));
    }

    private void putSubmitIssueOperation(HashMap<String, Object> request){
        request.put("operations",new String[]{"SUBMIT_ISSUE"});
    }

    private void putIssueBody(HashMap<String, Object> request, String mobileNumber){
        HashMap<String,Object> issue=new HashMap<>();
        issue.put("mobile_number",mobileNumber);
        issue.put("stage_key",helpKey);
        // The description is trimmed, matching the trimmed check that enables the button, so a
        // submission through the button never sends a blank description.
        issue.put("description",issueEditText.getText().toString().trim());
        request.put("issue",issue);
    }

    private void loadHelpContent(String key) {
        // Show loading block
        //
        final ProgressDialog dialog = ProgressDialog.show(this.activityContext, "", "Loading...", true);

        // Retrieve from backend and show it
        //
        new SelfRegisterRepository(this.activityContext).fetchMessages(new Callback<Map<String, String>>() {
            @Override
            public void onSessionExpired() {
                dialog.dismiss();
                MqttManager.disconnect(SelfRegHelpActivity.this.activityContext);
                SessionCache.clearAll(SelfRegHelpActivity.this.activityContext);
                startActivity(LaunchActivity.createIntent(SelfRegHelpActivity.this.activityContext));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(Map<String, String> data) {
                dialog.dismiss();
                // first_name must be present in the response; an empty name is replaced by the
                // srr_newbie string before the greeting is formatted.
                String name = data.get("first_name");
                if(name.isEmpty())
                    name = getResources().getString(R.string.srr_newbie);
                String nameDes = String.format(SelfRegHelpActivity.this.getResources()
                        .getString(R.string.srr_are_u_having_trouble), name);
                nameText.setText(nameDes);
                // The HTML for this screen is the map entry under the same key that was requested;
                // it is loaded as UTF-8 text/html with no base URL.
                contentWebView.loadDataWithBaseURL(null, data.get(key),"text/html", "utf-8", null);
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                Toast.makeText(SelfRegHelpActivity.this.activityContext,
                        error, Toast.LENGTH_SHORT).show();
            }
        }, new String[]{key});
    }

    private void submitIssue(String mobileNumber){
        // Show loading block
        //
        final ProgressDialog dialog = ProgressDialog.show(this.activityContext, "", "Loading...", true);

        // Create request body
        //
        HashMap<String,Object> selfRegRequest = new HashMap<>();
        // Each helper writes a distinct top-level key (the optional reference_id, then operations
        // and issue), so their order does not change the request.
        putReferenceId(selfRegRequest);
        putSubmitIssueOperation(selfRegRequest);
        putIssueBody(selfRegRequest, mobileNumber);
        new SelfRegisterRepository(this.activityContext).updateDriverInfo(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                dialog.dismiss();
                MqttManager.disconnect(SelfRegHelpActivity.this.activityContext);
                SessionCache.clearAll(SelfRegHelpActivity.this.activityContext);
                startActivity(LaunchActivity.createIntent(SelfRegHelpActivity.this.activityContext));
                finish();
            }

            @Override
            public void onComplete() {
                dialog.show();
            }

            @Override
            public void onSuccess(String data) {
                dialog.dismiss();
                Toast.makeText(SelfRegHelpActivity.this.activityContext,
                        getResources().getString(R.string.srr_submit_issue_success_msg), Toast.LENGTH_SHORT).show();
                // Setting the flag before finish means reopening help for the same key shows the
                // submitted state instead of the form.
                SessionCache.putString(helpKey + "_ISSUE_SUBMITTED", "true", SelfRegHelpActivity.this.activityContext);
                finish();
            }

            @Override
            public void onFinish() {
                dialog.dismiss();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                // On error the activity stays open with the typed text intact, so the
                // still-enabled button can send it again.
                Toast.makeText(SelfRegHelpActivity.this.activityContext,
                        error, Toast.LENGTH_SHORT).show();
            }
        }, selfRegRequest);
    }
}
