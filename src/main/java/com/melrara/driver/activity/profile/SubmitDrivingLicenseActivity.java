/*
 * Collects a driving licence number, an expiry date and front and rear photos, then sends them to
 * the server through ProfileDomain. The DriverDocument from the "DOCUMENT" extra is shared state:
 * field keys 0 and 1 hold the front and rear image names, and its remarks hold the expiry date.
 * Picking, clearing and typing all call updateSubmitState, which enables submit once the number
 * and both image names are non-empty. After the user confirms, uploadDocument walks the field keys
 * with retries. When the last field succeeds, it hands the document and both image URIs to
 * UpdateDrivingLicenseActivity.
 */
package com.melrara.driver.activity.profile;

import app.api.ProfileDomain;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import java.util.Calendar;

import app.callback.Callback;

import app.imageupload.ImageUploadStateViews;

import app.prefs.SessionCache;

import com.github.dhaval2404.imagepicker.ImagePicker;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public class SubmitDrivingLicenseActivity extends BaseActivity {

/**
 * Serves both as the index into the document's field keys and as the image picker request code;
 * being final with constant initializers lets them work as case labels in onActivityResult.
 */
private final int frontIndex = 0;
private final int rearIndex = 1;
@BindView(R.id.license_front)
LinearLayout frontImgUpLay;
@BindView(R.id.license_back)
LinearLayout rearImgUpLay;
@BindView(R.id.submit_cv)
CardView submit_cv;
@BindView(R.id.driving_license_no_et)
EditText driving_license_no_et;
@BindView(R.id.expiration_date_et)
AutoCompleteTextView expiration_date_et;
@BindView(R.id.expiration_date_til)
TextInputLayout expiration_date_til;
@BindView(R.id.go_back)
ImageView go_back;
private ImageUploadStateViews frontUploader;
private ImageUploadStateViews rearUploader;

/**
 * All three start empty, so isFormValid is false until the user supplies every value.
 */
private String licenseNumber = "";
private String frontImageName = "";
private String rearImageName = "";

private String frontImageUri = "";
private String rearImageUri = "";

/**
 * Set to this in onCreate and used inside the anonymous listeners and callbacks.
 */
private Context context;

private ProgressDialog progressDialog;

private DriverDocument document;

/**
 * The expiry date is not part of this check, so submit can be enabled before a date is picked.
 */
private boolean isFormValid() {
return !licenseNumber.isEmpty()
&& !frontImageName.isEmpty()
&& !rearImageName.isEmpty();
}

private void disableSubmit() {
submit_cv.setEnabled(false);
submit_cv.setAlpha(0.5f);
}

private void enableSubmit() {
submit_cv.setEnabled(true);
submit_cv.setAlpha(1.0f);
}

/**
 * The dialog opens on today's date because it reads the calendar before the calendar is moved
 * forward a day.
 */
private void showExpiryDatePicker() {

final Calendar cldr = Calendar.getInstance();
int day = cldr.get(Calendar.DAY_OF_MONTH);
int month = cldr.get(Calendar.MONTH);
int year = cldr.get(Calendar.YEAR);
// date picker dialog
DatePickerDialog picker = new DatePickerDialog(context,
new DatePickerDialog.OnDateSetListener() {
@Override
public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
// monthOfYear is zero-based, hence the +1: dayOfMonth 5 and monthOfYear 2 give "05. 03. " plus the
// year for display and comment, and "05-03-" plus the year in the remarks sent to the server.
String date = String.format("%02d", dayOfMonth) + ". " + String.format("%02d", (monthOfYear + 1)) + ". " + year;
expiration_date_et.setText(date);
document.setRemarks(String.format("%02d", dayOfMonth) + "-" + String.format("%02d", (monthOfYear + 1)) + "-" + year);
document.setComment(date);
updateSubmitState();
}
}, year, month, day);

// Advancing one day after the dialog is built makes tomorrow the minimum, so today and earlier
// days cannot be picked.
cldr.add(Calendar.DAY_OF_YEAR, 1);

long tomorrow = cldr.getTimeInMillis();

picker.getDatePicker().setMinDate(tomorrow);

picker.show();

}


/**
 * Empties both the local name and the document's value for field 0, so the removed photo is not
 * uploaded and submit turns off again.
 */
private void clearFrontImage() {
frontImageName = "";
String key = document.getFieldKeys().get(frontIndex);
document.putFieldValue(key, frontImageName);
updateSubmitState();
}

private void clearRearImage() {
rearImageName = "";
String key = document.getFieldKeys().get(rearIndex);
document.putFieldValue(key, rearImageName);
updateSubmitState();
}



/**
 * Every input change calls this one method to keep the button's state in step with the form.
 */
private void updateSubmitState() {
if (isFormValid()) {
enableSubmit();
} else {
disableSubmit();
}
}

// Uploads the images one by one, starting at the given index
private void uploadDocument(int index,int numOfRetries) {

// Each call sends one field: document type, expiry flag, remarks date, licence number, plus the
// key at index and its stored value. With two keys, success at index 0 calls index 1 with retries
// reset to 0, and success at index 1 ends the chain.
new ProfileDomain(context).updateDocumentExpiry(new Callback<String>() {
@Override
public void onSessionExpired() {
// An expired session drops the MQTT connection and cached session, opens the launch screen and
// closes this one.
progressDialog.dismiss();
MqttManager.disconnect(context);
SessionCache.clearAll(context);
startActivity(LaunchActivity.createIntent(context));
finish();
}

@Override
public void onComplete() {

}

@Override
public void onFinish() {
progressDialog.dismiss();
}

@Override
public void onError(String errorDesc) {
// Try each image up to three times before moving on
if (numOfRetries + 1 < 3) {
// numOfRetries counts earlier failures: 0, 1 and 2 each retry, and at 2 the test 2 + 1 < 3 is
// false.
uploadDocument(index, numOfRetries + 1);
} else {
if (index + 1 < document.getFieldKeys().size()) {
// A non-last field that fails its third attempt is left behind, and the next field starts with
// retries reset.
uploadDocument(index + 1, 0);
} else {
// When the last field fails its third attempt, the dialog closes, errorDesc is shown and
// MyDetailsActivity opens.
progressDialog.dismiss();
Toast.makeText(context, errorDesc, Toast.LENGTH_LONG).show();
startActivity(new Intent(context, MyDetailsActivity.class));
}
}
}

@Override
public void onSuccess(String value) {
if (index + 1 < document.getFieldKeys().size()) {
uploadDocument(index + 1, 0);
} else {
progressDialog.dismiss();
// Keeps submit from starting another upload chain once every field has gone through.
disableSubmit();
// Before the document goes into the intent, it is marked with all field keys as uploaded and the
// licence number is stored in its image URL.
document.setUploadedFieldKeys(document.getFieldKeys());
document.setImageUrl(licenseNumber);
startActivity(new Intent(context, UpdateDrivingLicenseActivity.class)
.putExtra("action", "submitted_now")
.putExtra("front_image_uri", frontImageUri)
.putExtra("rear_image_uri", rearImageUri)
.putExtra("DOCUMENT", document));
}
}
}, document.getDocumentType(), document.isExpiryRequired(), document.getRemarks(), licenseNumber,
document.getFieldKeys().get(index), document.getFieldValues().get(document.getFieldKeys().get(index)));
}


@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
super.onActivityResult(requestCode, resultCode, data);
// Check which request we're responding to
if (resultCode == RESULT_OK) {
// The picked image's URI; its string form is kept to pass on after a successful upload.
Uri selectedImageUri = data.getData();
switch (requestCode) {
case frontIndex:
frontImageUri = selectedImageUri.toString();
// showPickedImage shows the image in the slot and returns the name that is stored against that
// side's field key.
frontImageName = frontUploader.showPickedImage(selectedImageUri);
String key = document.getFieldKeys().get(frontIndex);
document.putFieldValue(key, frontImageName);
updateSubmitState();
break;
case rearIndex:
rearImageUri = selectedImageUri.toString();
rearImageName = rearUploader.showPickedImage(selectedImageUri);
key = document.getFieldKeys().get(rearIndex);
document.putFieldValue(key, rearImageName);
updateSubmitState();
break;
}
} else if(resultCode == ImagePicker.RESULT_ERROR) {
// ImagePicker returns its error message in the result data.
Toast.makeText(this, ImagePicker.Companion.getError(data), Toast.LENGTH_SHORT).show();
}else {
// Any other result code, including a user cancel, ends up here.
Toast.makeText(this, "Task Cancelled", Toast.LENGTH_SHORT).show();
}
}

@Override
protected void onCreate(Bundle savedInstanceState) {
super.onCreate(savedInstanceState);
setContentView(R.layout.activity_submit_driving_license);
ButterKnife.bind(this);
context = this;

// Read the document
document = getIntent().getParcelableExtra("DOCUMENT");

// Setup front image uploader
frontUploader = new ImageUploadStateViews(frontImgUpLay, context);
frontUploader.setTitle(getResources().getString(R.string.driving_license_front));

// Setup rear image uploader
rearUploader = new ImageUploadStateViews(rearImgUpLay, context);
rearUploader.setTitle(getResources().getString(R.string.driving_license_rear));

// Set on click listeners for each state view
frontUploader.addLayout.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
// The side's index becomes the request code, which routes the result to the matching case in
// onActivityResult.
frontUploader.pickImage(frontIndex);
}
});

rearUploader.addLayout.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
rearUploader.pickImage(rearIndex);
}
});

frontUploader.uploadedCancelIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
clearFrontImage();
// Cancel clears the stored value and swaps the slot back from its uploaded view to the add view.
frontUploader.uploadedLayout.setVisibility(View.GONE);
frontUploader.addLayout.setVisibility(View.VISIBLE);
}
});

rearUploader.uploadedCancelIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
clearRearImage();
rearUploader.uploadedLayout.setVisibility(View.GONE);
rearUploader.addLayout.setVisibility(View.VISIBLE);
}
});

frontUploader.retryActionIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
// Retry clears the old value first, so submit stays off until a new image is picked.
clearFrontImage();
frontUploader.pickImage(frontIndex);
}
});

rearUploader.retryActionIcon.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
clearRearImage();
rearUploader.pickImage(rearIndex);
}
});
// Initially disable submit button
disableSubmit();

submit_cv.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {
// Empty remarks means no expiry date was stored, and the document is then flagged as a new
// submission.
if (document.getRemarks().isEmpty())
document.setNewSubmission(true);
new MaterialAlertDialogBuilder(context)
.setTitle(getResources().getString(R.string.confirm_submission))
.setMessage(getResources().getString(R.string.submit_driving_license_des))
.setNegativeButton(getResources().getString(R.string.cancel), null)
.setPositiveButton(getResources().getString(R.string.cms_submit), new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
progressDialog = ProgressDialog.show(context, "", "Uploading...", true);
// Starts the chain at the first field key with no earlier failures.
uploadDocument(0,0);
}
}).show();
}
});

driving_license_no_et.addTextChangedListener(new TextWatcher() {
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {

}

@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
// Trimmed, so input of only spaces counts as empty and keeps submit disabled.
licenseNumber = s.toString().trim();
updateSubmitState();
}

@Override
public void afterTextChanged(Editable s) {

}
});

expiration_date_et.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View v) {

// Any exception while building or showing the picker is logged instead of ending the screen.
try {
showExpiryDatePicker();
} catch (Exception e) {
Log.wtf("DatePicker", e.toString());
}
}
});

go_back.setOnClickListener(v -> finish());

}
}
