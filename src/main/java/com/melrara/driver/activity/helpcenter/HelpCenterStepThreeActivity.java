/*
 * Shows a help-center issue screen built from shared preferences: an FAQ list with thumbs
 * feedback, a complaint form, or both, chosen by the stored content types. The form collects the
 * day the issue arose from a seven-day strip or a date picker, a trip picked in another activity,
 * a description and gallery images. On submit, images are compressed and Base64-encoded on a
 * worker thread; the handler brings control back to the main thread, the complaint is created, and
 * then images upload one at a time against the returned issue id. A success dialog follows, and
 * dismissing it opens the issue chat.
 */
package com.melrara.driver.activity.helpcenter;

import app.api.ComplaintRepository;
import app.callback.Callback;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;
import app.typeref.TypeReference;
import com.google.gson.Gson;
import com.melrara.driver.config.mqtt.MqttManager;
import model.DeliveryLink;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.activity.SplashActivity;
import com.melrara.driver.nepal.R;

import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterStepThreeActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate; the adapters and dialogs use it as their Context.
     */
    private Context context;
    private String fromScreen;
    private RecyclerView daysRecycler;

    /**
     * Filled by initRecentDays: index 0 is now, and index k is k days earlier. DaysAdapter clicks
     * read it to set arisedDate.
     */
    public static Date[] recentDates;
    /**
     * Weekday label for each entry of recentDates at the same index. DaysAdapter shows it for
     * positions 2 to 5.
     */
    public static String[] dayNames;
    /**
     * Sunday-first localized names, so a Calendar.DAY_OF_WEEK value minus one indexes it. It must
     * be set before initRecentDays runs.
     */
    private static String[] weekdayNames;
    /**
     * Gives zero-padded yyyy-MM-dd with US digits. It is used here only for the default arisedDate
     * of today.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private TextView wasHelpfulText, thankYouText;
    private LinearLayout thumbsLayout;
    /**
     * Stays 0 until the trip picker returns. The submit click treats 0 as "no trip chosen" when a
     * trip is mandatory.
     */
    private int tripId;
    /**
     * Date string in yyyy-MM-dd form that is sent with the complaint and passed to the trip
     * picker. It defaults to today in onCreate.
     */
    private String arisedDate;
    /**
     * Index into the seven-day strip that is drawn highlighted. 0 is today and 6 is the "earlier"
     * cell that opens the date picker.
     */
    private int selectedDayPosition = 0;
    MaterialButton submitButton;
    private TextInputEditText tripIdEditText;
    /**
     * Per-field settings parsed from preferences. Each of "trip", "description" and "attachment"
     * holds "enabled" and "mandatory" booleans. An empty object means none of those optional
     * fields are set up.
     */
    private JSONObject formProperties;
    private int subCategoryIssueId;
    private TextInputEditText descriptionEditText;
    private float maxUploadSize;
    private List<String> contentTypes;
    private String issueName, complaintReference, chatSetting;
    private int issueId;
    /**
     * Shared by encodeAndSubmit, submitForm and uploadImage, so one spinner spans the encode,
     * submit and upload chain.
     */
    private ProgressDialog progressDialog;
    private AnalyticsLogger analytics;

    // image upload
    private GridView imagesGrid;
    /**
     * Content Uris in the order the user picked them. It is also the live list the grid adapter
     * shows, so removing from it changes both.
     */
    private ArrayList<Parcelable>       selectedImages = new ArrayList<>();
    /**
     * Empty list for the grid adapter when selectedImages is null. Since selectedImages is
     * initialised here, that branch does not arise in the shown code.
     */
    private final ArrayList<Parcelable> emptyImages    = new ArrayList<>();
    private LinearLayout imagesLayout;

    private TextView clearImagesButton;
    private LinearLayout defaultItemLayout;
    private ImageView galleryImage;
    /**
     * Upload queue of encoded images. Its head is always the next one uploadImage sends, and each
     * success removes it.
     */
    private List<String> base64Images = new ArrayList<>();

    /**
     * This Handler is created on the thread that builds the activity, so handleMessage runs there
     * even though encodeAndSubmit posts from a worker thread. The message content is ignored.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the field at delivery time, so it sees the list the worker thread just
            // assigned.
            submitForm(base64Images);
        }
    };

    /**
     * Retry after a failed complaint creation. It re-encodes every selected image and resubmits
     * from the start, because no complaint id exists yet.
     */
    DialogInterface.OnClickListener retryClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                encodeAndSubmit();
            }
        }
    };

    /**
     * Retry after a failed image upload. It resends the current head of the queue against the
     * already-created issueId, so images that were uploaded earlier are not sent again.
     */
    DialogInterface.OnClickListener retryUploadClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // Because of the queue order, index 0 is the image whose upload failed.
                String imgStr = base64Images.get(0);
                uploadImage(imgStr, issueId);
            }
        }
    };

    /**
     * Converts density-independent pixels to device pixels and truncates the result. For example,
     * 242 dp at density 2.0 gives 484.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns one Base64 JPEG string per Parcelable that decodes as an image Uri, in input order.
     * An item that fails to cast, load or compress is logged and skipped, so the result can be
     * shorter than the input. An empty input gives an empty list.
     */
    public static List<String> encodeImagesToBase64(ArrayList<Parcelable> images, Context ctx) {
        List<String> encodedImages = new ArrayList<>();
        if (images.size() != 0) {
            for (Parcelable img : images) {
                Bitmap bmi;
                try {
                    // Loads the full bitmap through the content resolver. This is why callers run
                    // this method off the main thread.
                    bmi = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), (Uri) img);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 10 on the 0 to 100 JPEG scale, which keeps each upload string small.
                    bmi.compress(Bitmap.CompressFormat.JPEG, 10, stream);
                    byte[] byteArray = stream.toByteArray();
                    stream.close();
                    // NO_WRAP keeps the string on one line, with no newline every 76 characters.
                    encodedImages.add(Base64.encodeToString(byteArray, Base64.NO_WRAP));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return encodedImages;
    }

    /**
     * Rebuilds both static arrays from the current clock on each call. Index 2 is two days back,
     * so if today is Wednesday its name is Monday's.
     */
    public static void initRecentDays() {
        recentDates = new Date[7];
        dayNames = new String[7];
        for (int k = 0; k < 7; k++) {
            Calendar c = Calendar.getInstance();
            // Each pass starts from a fresh Calendar, so the offsets are from today and do not
            // build on each other.
            c.add(Calendar.DAY_OF_MONTH, k * -1);
            recentDates[k] = c.getTime();
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. Minus one matches the
            // Sunday-first weekdayNames array.
            dayNames[k] = weekdayNames[c.get(Calendar.DAY_OF_WEEK) - 1];
        }
    }

    /**
     * Drops every picked image and its thumbnail, then re-checks the form. With a mandatory
     * attachment, this disables submit again.
     */
    private void clearImages(View v){
        imagesLayout.removeAllViews();
        selectedImages.clear();
        updateSubmitState();
        // Brings back the "add images" placeholder that the picker result hid.
        defaultItemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the picker at once if the read permission is already granted. Otherwise it shows an
     * explanation dialog whose OK button starts the system permission request with request code 1.
     */
    private void onAttachClick(View v){
        // Android 13 (TIRAMISU) and later use the media-images permission; earlier versions use
        // external storage read.
        final String requiredPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES
                : Manifest.permission.READ_EXTERNAL_STORAGE;

        // check if read storage permission is already available
        if (ContextCompat.checkSelfPermission(HelpCenterStepThreeActivity.this, requiredPermission) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
            Log.i("PERMISSION", "onClick: Permission granted");
        } else {
            // request for permission
            androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(HelpCenterStepThreeActivity.this);
            alertBuilder.setTitle("Storage Permission Access")
                    .setCancelable(false)
                    .setMessage("This app needs access to your storage")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog cannot be cancelled, so OK is the only way out
                                    // and always leads to the system request.
                                    ActivityCompat.requestPermissions(HelpCenterStepThreeActivity.this, new String[]{requiredPermission}, 1);
                                }
                            });
            androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
            alert.show();
        }
    }

    private void onGalleryClick(View v){
        openImagePicker();
    }

    /**
     * Shows a calendar starting on today and limited to the last two weeks. The chosen day becomes
     * arisedDate, and the day strip highlight stays on "earlier".
     */
    private void initDatePicker(){
        // DATE
        Calendar calendarS = Calendar.getInstance();
        int day, month, year;
        year = calendarS.get(Calendar.YEAR);
        month = calendarS.get(Calendar.MONTH);
        day = calendarS.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int y, int m, int d) {
                // DatePicker months are zero-based, hence the +1. The result has no padding: month
                // index 2 and day 5 give "-3-5", which reformatDate turns into "-03-05".
                arisedDate = y + "-" + (m + 1) + "-" + d;
                arisedDate = reformatDate(arisedDate);
                Log.i("HCST", arisedDate);
            }
        }, year, month, day);

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.WEEK_OF_YEAR,-2);
        // The upper bound is the current time, so future days cannot be chosen. The lower bound
        // below is two weeks before it.
        datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());

        datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());         //set the value to date picker

        datePickerDialog.show();
    }

    // method to open the default android image picker
    private void openImagePicker() {
        // Asks for any image type through a chooser. The result arrives in onActivityResult under
        // request code 1111.
        Intent intent = new Intent();
        intent.setType("image/*");
        // With multiple selection, the result may come as ClipData rather than a single data Uri.
        // onActivityResult handles both forms.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select images"), 1111);
    }

    /**
     * Sends FAQ feedback for the current sub-category issue; thumbs up passes true with empty
     * text. On success the question and thumbs are swapped for a thank-you line. A session expiry
     * logs out to the launch screen.
     */
    private void sendFaqFeedback(boolean b, String feedback) {
        // This local dialog hides the field of the same name, so this request does not touch the
        // complaint spinner.
        ProgressDialog progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        ComplaintRepository cmsRepository = new ComplaintRepository(context);
        cmsRepository.submitComplaintNote(new Callback<String>(){
            @Override
            public void onSuccess(String s) {
                progressDialog.dismiss();
                wasHelpfulText.setVisibility(View.GONE);
                thumbsLayout.setVisibility(View.GONE);
                thankYouText.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }
        }, subCategoryIssueId, b, feedback);
    }

    /**
     * Creates the complaint from the trip, sub-category, description and arisedDate. It expects
     * the spinner started by encodeAndSubmit to still be showing. With no images it goes straight
     * to the success dialog; otherwise it starts the upload chain.
     */
    private void submitForm(List<String> base64Images) {
        ComplaintRepository cmsRepository = new ComplaintRepository(context);

        cmsRepository.submitComplaint(new Callback<String[]>(){

            @Override
            public void onSuccess(String[] response) {
                // The response array holds the new issue id as a string at index 0 and the
                // complaint reference at index 1.
                String issueId = response[0];
                complaintReference = response[1];

                // check if images are selected by the user
                if (base64Images.size() == 0){
                    // if no images are selected
                    progressDialog.dismiss();
                    // Stored on the activity because showInfoDialog opens the chat with this field
                    // when it is dismissed.
                    HelpCenterStepThreeActivity.this.issueId = Integer.parseInt(issueId);
                    // show success dialog
                    showSuccessDialog();
                } else {
                    // if images are selected upload them
                    HelpCenterStepThreeActivity.this.issueId = Integer.parseInt(issueId);
                    // Uploads only the first image. Each success in uploadImage then sends the
                    // next one until the list is empty.
                    uploadImage(base64Images.get(0), HelpCenterStepThreeActivity.this.issueId);
                }
            }

            @Override
            public void onError(String msg) {
                progressDialog.dismiss();
                // The error message "422" selects the daily-limit dialog. It has an empty negative
                // label and a listener that does nothing, so the user can only close it.
                if (msg.equals("422")) {
                    showConfirmDialog(getResources().getString(R.string.cms_max_daily_count_exceeded)
                                    +"\n\n"+getResources().getString(R.string.cms_remain_0),
                            getResources().getString(R.string.cms_failed),
                            getResources().getString(R.string.cms_okay),
                            "",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                } else {
                    // Any other error offers Retry, which runs encodeAndSubmit again through
                    // retryClickListener. Cancel goes to the same listener and does nothing.
                    showConfirmDialog(
                            getResources().getString(R.string.cms_complaint_unsuccessful),
                            getResources().getString(R.string.cms_failed),
                            getResources().getString(R.string.retry_upper),
                            getResources().getString(R.string.cancel_upper),
                            retryClickListener);
                }
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }
        }, tripId, subCategoryIssueId, "" + descriptionEditText.getText().toString(), arisedDate);
    }

    /**
     * Requires complaintReference from a successful submit. When its last character is "0", an
     * extra daily-quota line is added. For example, a reference ending "...0" gets the quota
     * notice, while one ending "...2" does not.
     */
    private void showSuccessDialog(){
        // if remaining count is 0
        if (complaintReference.substring(complaintReference.length() - 1).equals("0")){
            showInfoDialog(
                    getResources().getString(R.string.cms_complaint_successfully_sent)+"\n\n"
                    +getResources().getString(R.string.cms_daily_quota_reached)+"\n\n"
                    +complaintReference,
                    getResources().getString(R.string.cms_successful));
        } else {
            showInfoDialog(
                    getResources().getString(R.string.cms_complaint_successfully_sent)+"\n\n"
                            +complaintReference,
                    getResources().getString(R.string.cms_successful));
        }
    }

    /**
     * Shows the spinner and then moves image decoding and compression to a new thread. The handler
     * message brings submitForm back to the main thread, so the callbacks and dialogs run on the
     * UI thread.
     */
    private void encodeAndSubmit(){
        progressDialog = ProgressDialog.show(context, "", "Loading...", true);
        Thread encoderThread = new Thread(new Runnable() {
            @Override
            public void run() {
                base64Images = encodeImagesToBase64(selectedImages, context);
                // The field is assigned before the message is sent, so handleMessage reads the new
                // list.
                handler.sendEmptyMessage(0);
            }
        });
        encoderThread.start();

    }

    /**
     * Sends one image and, on success, removes it by value and calls itself with the next head.
     * Three images therefore make three calls in sequence. When the list is empty, the spinner
     * closes and the success dialog shows.
     */
    private void uploadImage(String base64Image, int complaintId){
        ComplaintRepository cmsRepository = new ComplaintRepository(context);
        cmsRepository.updateComplaintNote(new Callback<String>(){

            @Override
            public void onSuccess(String s) {
                // remove(Object) drops only the first equal string, so two identical encodings
                // still take two uploads.
                base64Images.remove(base64Image);
                if (base64Images.size() == 0) {
                    progressDialog.dismiss();
                    // on successfully uploading all the  images show a success dialog
                    showSuccessDialog();
                } else {
                    // re-upload
                    uploadImage(base64Images.get(0), complaintId);
                }
            }

            @Override
            public void onError(String msg) {
                // The complaint already exists by now, so an upload failure offers to resume the
                // chain. Images not yet sent are left in the queue, and cancelling reports success.
                progressDialog.dismiss();
                // One listener handles both buttons: positive re-uploads the head through
                // retryUploadClickListener, and any other button shows the success dialog with the
                // images left unsent.
                showConfirmDialog(msg,
                        getResources().getString(R.string.cms_failed),
                        getResources().getString(R.string.retry_upper),
                        getResources().getString(R.string.cancel_upper),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    retryUploadClickListener.onClick(dialog, which);
                                } else {
                                    showSuccessDialog();
                                }
                            }
                        });
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                startActivity(LaunchActivity.createIntent(context));
                finish();
            }

            @Override
            public void onComplete() {
                progressDialog.show();
            }
        }, complaintId, base64Image);
    }

    /**
     * Re-checks the form on each change. The button is enabled first and then disabled and dimmed
     * if any mandatory field is empty: trip text, description text, or the selected image list.
     */
    public void updateSubmitState() {
        submitButton.setEnabled(true);
        submitButton.setAlpha(1f);
        boolean shouldLock = false;
        boolean tripIdCondition = false;
        boolean descriptionCondition = false;
        boolean imagesCondition = false;
        // The keys are read in order trip, description, attachment. A missing key throws and skips
        // the later checks, so those fields do not lock the button. If "trip" is missing, nothing
        // locks it.
        try {
            if (formProperties.getJSONObject("trip").getBoolean("mandatory") && tripIdEditText.getText().toString().isEmpty()) {
                tripIdCondition = true;
            }
            if (formProperties.getJSONObject("description").getBoolean("mandatory") && descriptionEditText.getText().toString().isEmpty()) {
                descriptionCondition = true;
            }
            if (formProperties.getJSONObject("attachment").getBoolean("mandatory") && selectedImages.size() == 0) {
                imagesCondition = true;
            }
        } catch (JSONException e) {
            Log.i("HelpCenterStepThree", e.toString());
        }
        // Any one unmet mandatory field is enough to lock submit.
        shouldLock = tripIdCondition || descriptionCondition || imagesCondition;
        if (shouldLock) {
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
        }
    }

    // REFORMAT DATE STRING
    String reformatDate(String dateString){
        // Parses an unpadded year-month-day string and writes it back zero-padded as yyyy-MM-dd.
        // "M" and "d" also accept two-digit values, so an already padded string comes out
        // unchanged.
        DateFormat inputFormat = new SimpleDateFormat("yyyy-M-d", Locale.US);
        Date inputDate = null;
        try {
            inputDate = inputFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(inputDate);
    }

    /**
     * Opens the issue chat with the given id, plus the issue name and raw chat setting string read
     * in onCreate.
     */
    public void openIssueChat(int issueId){
        Intent chatActivity = new Intent(context, IssueChatActivity.class);
        chatActivity.putExtra("ISSUE_ID", issueId);
        chatActivity.putExtra("ISSUE_NAME", issueName);
        chatActivity.putExtra("CHAT_SETTING", chatSetting);
        startActivity(chatActivity);
    }

    /**
     * Closing this dialog in any way, including the OK button, runs the dismiss listener. That
     * always opens the chat for the current issueId.
     */
    public void showInfoDialog(String msg, String title){
        AlertDialog.Builder dlgAlert = new AlertDialog.Builder(context, R.style.AlertDialog);
        dlgAlert.setTitle(title)
                .setMessage(msg)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    // Uses the issueId field at dismiss time, which the submit success path has
                    // already set.
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        openIssueChat(issueId);
                    }
                })
                .setPositiveButton(getResources().getString(R.string.okay_upper), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // The buttons exist only after show(), so their colours are set after it.
        AlertDialog alert = dlgAlert.create();
        alert.show();
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Passes the same listener to both buttons. The listener must check its which argument to tell
     * Retry from Cancel.
     */
    public void showConfirmDialog(String msg, String title, String positiveBtn, String negativeBtn, DialogInterface.OnClickListener cl){
        android.app.AlertDialog.Builder dlgAlert = new android.app.AlertDialog.Builder(context, R.style.AlertDialog);
        dlgAlert.setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positiveBtn, cl)
                .setNegativeButton(negativeBtn, cl);
        // As in showInfoDialog, getButton needs the dialog shown before the buttons can be styled.
        AlertDialog alert = dlgAlert.create();
        alert.show();
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).setBackgroundColor(getResources().getColor(R.color.white));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.dark_blue));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).setBackgroundColor(getResources().getColor(R.color.white));
    }

    /**
     * Sets the grid height to one row of 121 dp for zero or one item, and two rows otherwise.
     * Three items give 2 × 121 = 242 dp, passed through dpToPx.
     */
    public void resizeGrid(GridView gridView, int itemsSize, Context ctx) {
        int noOfRows;
        if (itemsSize < 2) {
            noOfRows = 1;
        } else {
            noOfRows = 2;
        }
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = HelpCenterStepThreeActivity.dpToPx(noOfRows * 121, ctx);
        gridView.setLayoutParams(params);
    }

    /**
     * Handles three results: 1111 from the image picker, 51 from the trip picker and 50 from the
     * FAQ feedback screen. Other request codes and non-OK results are ignored after the super
     * call.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            if (resultCode == RESULT_OK) {
                // A multi-select result comes as ClipData. Only when that is absent is the single
                // data Uri used.
                if (data.getClipData() != null) {
                    // Each picked Uri is added to selectedImages and gets a thumbnail in the
                    // images row. New picks are added after earlier ones, so picking again
                    // accumulates images.
                    int itemCount = data.getClipData().getItemCount();
                    for (int i = 0; i < itemCount; i++) {
                        Uri imageUri = data.getClipData().getItemAt(i).getUri();
                        selectedImages.add(imageUri);

                        ImageView imageView = new ImageView(HelpCenterStepThreeActivity.this);

                        // Thumbnails are 75sdp squares with 8sdp margins on all sides. Glide loads
                        // each Uri into its view without blocking this loop.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen._75sdp), getResources().getDimensionPixelSize(R.dimen._75sdp));
                        int margin = getResources().getDimensionPixelSize(R.dimen._8sdp);
                        params.setMargins(margin, margin, margin, margin);
                        imageView.setLayoutParams(params);

                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        Glide.with(HelpCenterStepThreeActivity.this).load(imageUri).into(imageView);

                        imagesLayout.addView(imageView);
                        // Runs once per image, so an attachment-mandatory form unlocks as soon as
                        // the first image is added.
                        updateSubmitState();

                        // Picked images are shown in the images row, not the grid, so the grid and
                        // the placeholder are both hidden.
                        imagesGrid.setVisibility(View.GONE);
                        defaultItemLayout.setVisibility(View.GONE);
                    }
                } else if (data.getData() != null) {
                    // Same handling as one ClipData item, for pickers that return a single Uri.
                    Uri imageUri = data.getData();
                    selectedImages.add(imageUri);
                    ImageView imageView = new ImageView(HelpCenterStepThreeActivity.this);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen._75sdp), getResources().getDimensionPixelSize(R.dimen._75sdp));
                    int margin = getResources().getDimensionPixelSize(R.dimen._8sdp);
                    params.setMargins(margin, margin, margin, margin);
                    imageView.setLayoutParams(params);

                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    Glide.with(HelpCenterStepThreeActivity.this).load(imageUri).into(imageView);

                    imagesLayout.addView(imageView);
                    updateSubmitState();

                    imagesGrid.setVisibility(View.GONE);
                    defaultItemLayout.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == 51) {
            if (resultCode == RESULT_OK) {
                // -1 is stored if the picker returns no TRIP_ID. The text field then shows "#-1".
                tripId = data.getIntExtra("TRIP_ID", -1);
                tripIdEditText.setText(getResources().getString(R.string.trip_id) + " #" + tripId);
                updateSubmitState();
                // The trip picker can change the highlighted day. -1 is still copied in, which
                // leaves no cell highlighted, but the strip is redrawn only for a real position.
                int newDateSelection = data.getIntExtra("CLICKED_DAY_POSITION", -1);
                selectedDayPosition = newDateSelection;
                if (newDateSelection != -1) {
                    daysRecycler.setAdapter(new DaysAdapter(context));
                }
                // arisedDate is not changed by this result and is only logged.
                Log.i("HCST", arisedDate);
            }
        } else if (requestCode == 50) {
            if (resultCode == RESULT_OK) {
                // The feedback screen reports whether to swap the thumbs for the thank-you line.
                // Without the extra, the prompt stays visible.
                boolean hideThumbs = data.getBooleanExtra("HIDE_THUMBS", false);
                Log.i("HCST", "hide thumbs" + hideThumbs);

                if (hideThumbs) {
                    wasHelpfulText.setVisibility(View.GONE);
                    thumbsLayout.setVisibility(View.GONE);
                    thankYouText.setVisibility(View.VISIBLE);
                } else {
                    wasHelpfulText.setVisibility(View.VISIBLE);
                    thumbsLayout.setVisibility(View.VISIBLE);
                    thankYouText.setVisibility(View.GONE);
                }
                Log.i("HCST", arisedDate);

            }
        }
    }

    /**
     * Reads the issue setup from the "KEY" preferences, then builds the FAQ and form sections that
     * the stored content types ask for. It also wires back navigation based on the "from" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE blocks screenshots and the display of this window on non-secure screens.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_help_center_step_three_copy);
        context = this;

        Intent intent = getIntent();
        if (intent != null) {
            fromScreen = intent.getStringExtra("from");
        }
        analytics = new AnalyticsLogger(this);

        // read issue data from shared preferences
        SharedPreferences sharedPreferences = getSharedPreferences("KEY", Context.MODE_PRIVATE);
        // Defaults to 5 when the preference is absent.
        maxUploadSize = sharedPreferences.getFloat("max_upload_size", 5);

        issueName = sharedPreferences.getString("sub_category_issue_name", "");
        subCategoryIssueId = sharedPreferences.getInt("sub_category_issue_id", -1);

        Gson jsonParser = new Gson();
        // Both lists are Gson-decoded JSON arrays. contentTypes must contain "FAQ" and/or "FORM"
        // strings for either section to appear.
        List<DeliveryLink> faqs = jsonParser.fromJson(sharedPreferences.getString("faq_list", ""), new TypeReference<List<DeliveryLink>>(){}.getType());
        contentTypes = jsonParser.fromJson(sharedPreferences.getString("sub_category_issue_content_types", ""), new TypeReference<List<String>>(){}.getType());
        String formPropertiesStr = sharedPreferences.getString("cms_form_properties", "");
        chatSetting = sharedPreferences.getString("cms_chat_setting", "");
        // Starts as an empty object, so a missing or unparsable form preference still leaves
        // formProperties non-null. The form then shows only the submit button.
        formProperties = new JSONObject();
        JSONObject chatProperties = new JSONObject();
        try {
            formProperties = new JSONObject(formPropertiesStr);
            chatProperties = new JSONObject(chatSetting);
        } catch (JSONException e) {
            Log.i("HelpCenterStepThree", e.toString());
        }


        TextView issueNameTv = findViewById(R.id.sub_category_issue_name_tv);
        Typeface tfR = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        issueNameTv.setTypeface(tfR);
        issueNameTv.setText(issueName);
        // INIT WEEKDAYS STRING ARRAY

        weekdayNames = new String[]{
                getResources().getString(R.string.sunday),
                getResources().getString(R.string.monday),
                getResources().getString(R.string.tueday),
                getResources().getString(R.string.wednesday),
                getResources().getString(R.string.thursday),
                getResources().getString(R.string.friday),
                getResources().getString(R.string.saturday)};
        // Must run after weekdayNames is assigned above, because it indexes that array.
        initRecentDays();
        // Today is the default issue date, matching the strip's default highlight at position 0.
        arisedDate = dateFormat.format(recentDates[0]);
        Log.i("HCST", arisedDate);

        View faqLayout = findViewById(R.id.faq_lay);
        View formLayout = findViewById(R.id.form_lay);
        View ifYourLayout = findViewById(R.id.if_your_lay);

        descriptionEditText = findViewById(R.id.describe_issue_et);
        tripIdEditText = findViewById(R.id.select_trip_et);


        // The FAQ fields, including wasHelpfulText, thumbsLayout and thankYouText, are looked up
        // only in this branch. Later code that changes their visibility relies on "FAQ" being
        // present.
        if (contentTypes.contains("FAQ")) {
            RecyclerView qAndARv = findViewById(R.id.q_and_a_rv);
            qAndARv.setAdapter(new FaqAdapter(this, faqs));
            qAndARv.setLayoutManager(new LinearLayoutManager(this));

            wasHelpfulText = findViewById(R.id.was_this_helpful_tv);
            Typeface tfM = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
            wasHelpfulText.setTypeface(tfM);

            thumbsLayout = findViewById(R.id.thumbs_lay);

            ImageView goodIv = findViewById(R.id.good_iv);
            goodIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logButtonPress("HELP_CENTER_FAQ_THUMBS_UP");
                    sendFaqFeedback(true, "");
                }
            });

            ImageView badIv = findViewById(R.id.bad_iv);
            // Thumbs down does not send feedback here. It opens FeedbackActivity, and its result
            // (request code 50) decides whether the thumbs hide.
            badIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    analytics.logButtonPress("HELP_CENTER_FAQ_THUMBS_DOWN");
                    Intent intent = new Intent(context, FeedbackActivity.class);
                    intent.putExtra("SUB_CATEGORY_ISSUE_ID", subCategoryIssueId);
                    startActivityForResult(intent, 50);
                }
            });

            thankYouText = findViewById(R.id.thank_u_feedback_tv);
            thankYouText.setTypeface(tfM);
            TextView ifYourTextTv = findViewById(R.id.if_ur_issue_isnt_tv);
            ifYourTextTv.setTypeface(tfR);
            faqLayout.setVisibility(View.VISIBLE);
        }

        // Submit starts disabled and dimmed. It stays that way until a text change, image pick,
        // trip pick or clear calls updateSubmitState.
        if (contentTypes.contains("FORM")) {
            submitButton = findViewById(R.id.submit_btn);
            submitButton.setEnabled(false);
            submitButton.setAlpha(0.5f);
            submitButton.setVisibility(View.VISIBLE);

            // The day strip and the optional fields are set up only when form properties were
            // loaded. Each field is shown only if its "enabled" flag is true.
            if (formProperties.length() != 0) {
                try {
                    daysRecycler = findViewById(R.id.days_rv);
                    DaysAdapter adapter = new DaysAdapter(context);
                    daysRecycler.setAdapter(adapter);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
                    daysRecycler.setLayoutManager(layoutManager);
                    daysRecycler.setVisibility(View.VISIBLE);
                    TextView issueArisen = findViewById(R.id.when_issue_arise_tv);
                    issueArisen.setTypeface(tfR);
                    issueArisen.setVisibility(View.VISIBLE);

                    // A missing "trip" key throws here and skips the description and attachment
                    // setup below as well.
                    if (formProperties.getJSONObject("trip").getBoolean("enabled")) {
                        TextInputLayout tripIdLayout = findViewById(R.id.trip_id_ti);
                        tripIdEditText = findViewById(R.id.select_trip_et);
                        tripIdEditText.setVisibility(View.VISIBLE);
                        // Opening the trip picker passes the current issue date and highlighted
                        // day, and the result returns under request code 51.
                        tripIdEditText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent complaintTripIntent = new Intent(context, RecentTripsActivity.class);
                                complaintTripIntent.putExtra("AROSE_DATE", arisedDate);
                                complaintTripIntent.putExtra("CLICKED_DAY_POSITION", selectedDayPosition);
                                startActivityForResult(complaintTripIntent, 51);
                            }
                        });
                        tripIdLayout.setVisibility(View.VISIBLE);
                    }

                    // The counter only displays the length against 500; the limit is not enforced
                    // in this listener.
                    if (formProperties.getJSONObject("description").getBoolean("enabled")) {
                        TextInputLayout descriptionLayout = findViewById(R.id.description_ti);
                        TextView charCount = findViewById(R.id.char_count_tv);
                        charCount.setText("0/500");
                        descriptionEditText = findViewById(R.id.describe_issue_et);
                        descriptionEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Re-checks on every change, so emptying a mandatory description
                                // disables submit at once.
                                updateSubmitState();
                                if (s.length() == 0) {
                                    updateSubmitState();
                                }
                                charCount.setText(String.valueOf(s.length()) + "/500");
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        descriptionLayout.setVisibility(View.VISIBLE);
                        charCount.setVisibility(View.VISIBLE);
                    }

                    // The placeholder starts the permission-checked picker, the thumbnails row
                    // opens the picker directly, and the clear button empties the selection.
                    if (formProperties.getJSONObject("attachment").getBoolean("enabled")) {
                        LinearLayout attachLayout = findViewById(R.id.attach_images_lay);

                        imagesGrid = findViewById(R.id.imgs_gv);

                        // if the user has selected imgs fill the adapter with selected imgs
                        // if not set the adapter to empty images
                        if (selectedImages != null) {
                            // The adapter gets the same list object as selectedImages, so later
                            // removals are seen through it.
                            imagesGrid.setAdapter(new ImageGridAdapter(selectedImages, context));
                        } else {
                            imagesGrid.setAdapter(new ImageGridAdapter(emptyImages, context));
                        }

                        defaultItemLayout = findViewById(R.id.default_item_lay);
                        galleryImage        = findViewById(R.id.galleryImageView);
                        imagesLayout        = findViewById(R.id.images_lay);
                        clearImagesButton   = findViewById(R.id.clearImagesButton);

                        clearImagesButton.setOnClickListener(this::clearImages);
                        defaultItemLayout.setOnClickListener(this::onAttachClick);
                        imagesLayout.setOnClickListener(this::onGalleryClick);

                        attachLayout.setVisibility(View.VISIBLE);
                        clearImagesButton.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    Log.i("HelpCenterStepThree", e.toString());
                }
            }

            // A mandatory trip is checked against tripId, not the text field. If the trip settings
            // cannot be read, the form submits without this check.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean tripIdMandatory = false;
                    try {
                        tripIdMandatory = formProperties.getJSONObject("trip").getBoolean("mandatory");
                    } catch (JSONException e) {
                        Log.wtf("HelpCenterStepThree", e.toString());
                        encodeAndSubmit();
                        return;
                    }
                    // tripId is still 0 here when no trip has been picked.
                    if (tripIdMandatory && tripId == 0) {
                        Toast.makeText(context, "Trip Id is mandatory. Please select a trip.", Toast.LENGTH_LONG).show();
                    } else {
                        encodeAndSubmit();
                    }
                }
            });

            formLayout.setVisibility(View.VISIBLE);
        }

        // The divider text appears only when both the FAQ and the form are shown.
        if (contentTypes.contains("FAQ") && contentTypes.contains("FORM")) {
            ifYourLayout.setVisibility(View.VISIBLE);
        }

        ImageView goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // "HOME" goes back to the splash screen; any other value goes to step two.
                if (fromScreen.equals("HOME")) {
                    intent = new Intent(HelpCenterStepThreeActivity.this, SplashActivity.class);
                } else {
                    intent = new Intent(HelpCenterStepThreeActivity.this, HelpCenterStepTwoActivity.class);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Seven-cell strip: today, yesterday, four weekday names, and a final "earlier +" footer. The
     * highlighted cell is read from and written to the activity's selectedDayPosition, so the
     * activity and the strip share one selection.
     */
    class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.DayViewHolder> {
        Context context;
        /**
         * Uses the default locale, unlike the activity's US-locale format, to turn a tapped recent
         * date into arisedDate.
         */
        private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public DaysAdapter(Context context) {
            this.context = context;
        }

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // INFLATE LAYOUT
            if (viewType == 1) {
                // If the view type is 1 inflate the day list item layout
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_recent_trips_days_listitem, parent, false);
                // View type 1 is every cell except the last; getItemViewType returns only 1 or 2.
                return new DayViewHolder(v);
            } else if (viewType == 2) {
                // If the view type is 2 inflate the day list footer layout
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_recent_trips_days_footer, parent, false);
                return new DayViewHolder(v);
            }
            return null;

        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, final int position) {
            // Each bind picks the colour from the shared selection, so notifying the old and new
            // cells is enough to move the highlight.
            if (position == selectedDayPosition) {
                holder.dayCard.setCardBackgroundColor(context.getResources().getColor(R.color.dark_grey));
            } else {
                holder.dayCard.setCardBackgroundColor(context.getResources().getColor(R.color.bg_color));
            }
            // Positions 0 and 1 use fixed words and 6 the "earlier" label. Positions 2 to 5 use
            // the weekday name computed by initRecentDays.
            switch (position) {
                case 0:
                    holder.dayText.setText(getResources().getString(R.string.today));
                    break;
                case 1:
                    holder.dayText.setText(getResources().getString(R.string.yesterday));
                    break;
                case 6:
                    holder.dayText.setText(getResources().getString(R.string.earlier) + " +");
                    break;
                default:
                    holder.dayText.setText(dayNames[position]);
            }

        }

        @Override
        public int getItemViewType(int position) {
            // Position 6 is the last of the seven items and uses the footer layout.
            if (position == 6) {
                return 2;
            } else {
                return 1;
            }
        }

        @Override
        public int getItemCount() {
            return 7;
        }

        public class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dayText;
            private CardView dayCard;

            public DayViewHolder(View v) {
                super(v);

                dayText = v.findViewById(R.id.day_tv);
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
                dayText.setTypeface(tf);
                dayCard = v.findViewById(R.id.day_cv);

                v.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The old index is kept so both the old and new cells can be redrawn.
                int previousSelection = selectedDayPosition;
                selectedDayPosition = new Integer(getAdapterPosition());
                DaysAdapter.this.notifyItemChanged(previousSelection);
                DaysAdapter.this.notifyItemChanged(selectedDayPosition);
                // A recent-day tap sets arisedDate directly; the "earlier" cell leaves it
                // unchanged until a date is chosen in the picker.
                if (selectedDayPosition != 6) {
                    arisedDate = dateFormat.format(recentDates[selectedDayPosition]);
                    Log.i("HCST", arisedDate);
                } else {
                    // A failure to show the picker is logged and the tap has no other effect.
                    try{
                        initDatePicker();
                    }catch (Exception exception){
                        Log.wtf("SingleDateP", exception.toString());
                    }

                }
            }
        }
    }

    /**
     * Lists the FAQ entries, each shown as a "Question:" label with the entry's name and an HTML
     * answer.
     */
    public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqViewHolder> {
        private Context context;
        private List<DeliveryLink> faqs;

        public FaqAdapter(Context context, List<DeliveryLink> faqs) {
            this.context = context;
            this.faqs = faqs;
        }

        @Override
        public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_step_three_listitem, parent, false);

            return new FaqViewHolder(v);
        }

        @Override
        public void onBindViewHolder(FaqViewHolder holder, int position) {
            holder.questionText.setText(getResources().getString(R.string.question) + ": " + faqs.get(position).getName());
            // The url value is rendered as inline HTML markup, not fetched. With a null base URL,
            // relative links in it have no base to resolve against.
            holder.answerWebView.loadDataWithBaseURL(null, faqs.get(position).getUrl(), "text/html", "utf-8", null);
        }

        @Override
        public int getItemCount() {
            return faqs.size();
        }

        public class FaqViewHolder extends RecyclerView.ViewHolder {
            private TextView questionText;
            private WebView answerWebView;

            public FaqViewHolder(View v) {
                super(v);

                questionText = v.findViewById(R.id.question_tv);
                Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
                questionText.setTypeface(tf);
                answerWebView = v.findViewById(R.id.answer_wv);
            }
        }
    }

    /**
     * Grid of picked images with a remove button on each, plus one extra trailing slot that shows
     * the add-image item.
     */
    class ImageGridAdapter extends BaseAdapter {
        private ArrayList<Parcelable> images;
        private Context          context;
        private LayoutInflater   inflater;

        public ImageGridAdapter(ArrayList<Parcelable> images, Context ctx) {
            this.images = images;
            this.context = ctx;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // One slot more than the images, for the add-image cell. Two images give a count of 3.
            return images.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Same permission flow as onAttachClick, started from the grid's add cell.
         */
        private void requestImagePermission(View v){
            final String requiredPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? Manifest.permission.READ_MEDIA_IMAGES
                    : Manifest.permission.READ_EXTERNAL_STORAGE;

            // check if read storage permission is already available
            if (ContextCompat.checkSelfPermission(HelpCenterStepThreeActivity.this, requiredPermission) == PackageManager.PERMISSION_GRANTED) {
                openImagePicker();
                Log.i("PERMISSION", "onClick: Permission granted");
            } else {
                // request for permission
                androidx.appcompat.app.AlertDialog.Builder alertBuilder = new androidx.appcompat.app.AlertDialog.Builder(HelpCenterStepThreeActivity.this);
                alertBuilder.setTitle("Storage Permission Access")
                        .setCancelable(false)
                        .setMessage("This app needs access to your storage")
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        ActivityCompat.requestPermissions(HelpCenterStepThreeActivity.this, new String[]{requiredPermission}, 1);
                                    }
                                });
                androidx.appcompat.app.AlertDialog alert = alertBuilder.create();
                alert.show();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A view is built only when no recycled view is passed; a recycled view is returned as
            // it is.
            if (convertView == null) {
                // Indexes below the image count show a cropped thumbnail with a close button. The
                // index just after them shows the add cell, and only while that index is below 4.
                if (position < images.size()) {
                    convertView = inflater.inflate(R.layout.help_center_step_three_grid_item, parent, false);
                    ImageView imageView = convertView.findViewById(R.id.img_iv);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    Glide.with(context).load(images.get(position)).into(imageView);

                    ImageView closeImageView = convertView.findViewById(R.id.close_iv);
                    closeImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Removes by the index captured when this cell was built. Rebuilding
                            // the adapter just below re-binds the positions after the shift.
                            selectedImages.remove(position);
                            updateSubmitState();
                            resizeGrid(imagesGrid, selectedImages.size(), context);
                            // A new adapter over the same list forces each cell to be rebuilt with
                            // current indexes.
                            imagesGrid.setAdapter(new ImageGridAdapter(selectedImages, context));

                            if (selectedImages.size() == 0) {
                                defaultItemLayout.setVisibility(View.VISIBLE);
                                imagesGrid.setVisibility(View.GONE);
                            } else {
                                defaultItemLayout.setVisibility(View.GONE);
                                imagesGrid.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else if (position < 4) {
                    // The add cell goes through the permission check before opening the picker.
                    convertView = inflater.inflate(R.layout.help_center_step_three_grid_default_item, parent, false);
                    convertView.setOnClickListener(this::requestImagePermission);
                }
            }

            // An index of 4 or more past the images gets no new view.
            return convertView;
        }
    }
}
