/*
 * Shows the interior part of a vehicle inspection as four or five photo slots, each with a
 * placeholder, a title, an optional subtitle and an optional comment, and lets the driver capture,
 * retake or remove a photo per slot. Slot i reads and writes index i + 4 of two shared string
 * arrays: image paths loaded through VInspectionExteriorActivity, and comments received in the
 * "COMMENTS" extra. A single space marks a slot with no photo. A capture runs through
 * requestCameraPermission, launchCamera and onActivityResult, which need pendingSlot and
 * currentPhotoPath set beforehand and keep them across recreation via onSaveInstanceState. The
 * next button is enabled only while each required slot holds a photo, and both navigation buttons
 * persist comments and paths before leaving.
 */
package com.melrara.driver.activity.v_inspection;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceTypeInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import image.ImageCompressor;
import app.prefs.SessionCache;

import params.com.stepview.StatusViewScroller;

public class VInspectionInteriorActivity extends BaseActivity {

    /**
     * Request code for the runtime camera permission, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * Request code passed to startActivityForResult with the capture intent.
     */
    private static final int CAMERA_ACTION_REQUEST = 1;

    @BindView(R.id.go_back)
    ImageView goBackIv;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.exterior_inspection_tv)
    TextView interiorInspectionTv;

    @BindView(R.id.question_mark_iv)
    ImageView aboutIv;

    @BindView(R.id.statusViewScroller)
    StatusViewScroller bikeStepView;

    @BindView(R.id.one)
    LinearLayout oneLay;

    @BindView(R.id.two)
    LinearLayout twoLay;

    @BindView(R.id.three)
    LinearLayout threeLay;

    @BindView(R.id.four)
    LinearLayout fourLay;

    @BindView(R.id.five)
    LinearLayout fiveLay;

    @BindView(R.id.go_back_btn)
    MaterialButton nextBtn;

    /**
     * Both context and activity are set to this activity in onCreate and are used from the inner
     * listeners.
     */
    private Context context;
    private Activity activity;
    /**
     * Path array shared with the exterior step; entries from index 4 on belong to these slots, and
     * " " means the slot has no photo.
     */
    private String[] imagePaths;
    /**
     * Comments array received through the "COMMENTS" extra, indexed the same way as imagePaths.
     */
    private String[] comments;
    /**
     * The five bound slot layouts in order, so slot i is slotLayouts[i].
     */
    private LinearLayout[] slotLayouts;

    /**
     * Service type code that selects the truck titles, placeholders and required slots.
     */
    private static final int TRUCK_SERVICE_TYPE = 4;

    private static final int FULL_SLOT_COUNT = 5;

    // For trucks (serviceType == 4), slots 0 (Front) and 2 (Back Row) are required.
    private static final int[] TRUCK_REQUIRED_SLOTS = {0, 2};

    // For all other service types, slots 0 (Front) and 1 (Back Row) are required.
    private static final int[] REQUIRED_SLOTS = {0, 1};

    /**
     * Code from ServiceTypeInfo.vehicleTypeCode; 0 gets four slots and hides fiveLay, and every
     * other value gets five.
     */
    private int serviceType;

    /**
     * Number of slots shown: 4 for type 0, otherwise 5. The slot loops stop here, so fiveLay is
     * never read or written for type 0.
     */
    private int slotCount;

    /**
     * Placeholder drawable per slot, shown while that slot's path is " ".
     */
    private int[] placeholderIds;

    // pending slot for camera intent
    private int pendingSlot;

    /**
     * Absolute path of the file the camera writes to; createImageFile sets it and onActivityResult
     * reads it back, so it must be set before the capture intent returns.
     */
    String currentPhotoPath;

    /**
     * Copies each visible slot's comment text into comments[i + 4], so the array is current before
     * it goes into the next intent; the hidden fifth slot of type 0 is skipped.
     */
    private void saveComments() {
        for (int i = 0; i < slotCount; i++) {
            comments[i + 4] = ((EditText) slotLayouts[i].findViewById(R.id.comment_et)).getText().toString();
        }

    }

    /**
     * Creates a new empty .jpg in the app's external pictures directory, named from the current
     * time to the second plus a random suffix added by createTempFile. As a side effect it records
     * the path in currentPhotoPath.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the capture app with its output redirected to a fresh file; if no app handles
     * ACTION_IMAGE_CAPTURE, nothing happens and no message is shown.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(context, "Unable to create image file", Toast.LENGTH_SHORT).show();
                Log.i("VehicleInspection", ex.toString());
            }

            // If the file could not be created, the camera is not launched and a message is
            // shown.
            if (photoFile != null) {
                // getUriForFile throws if the authority or the file location does not match a
                // configured FileProvider.
                Uri photoURI = FileProvider.getUriForFile(this, "com.melrara.driver.nepal.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_ACTION_REQUEST);
            }
        }
    }

    /**
     * Enables the next button only when every required slot has a photo. For a truck, the required
     * slots {0, 2} check imagePaths[4] and imagePaths[6]; if only slots 0 and 1 are captured,
     * imagePaths[6] is still " ", so the button stays disabled at half alpha. Other types check
     * indexes 4 and 5.
     */
    private void updateNextButton() {
        int[] requiredSlots = (serviceType == TRUCK_SERVICE_TYPE)
                ? TRUCK_REQUIRED_SLOTS
                : REQUIRED_SLOTS;
        boolean allCaptured = true;
        for (int slot : requiredSlots) {
            if (imagePaths[slot + 4].equals(" ")) {
                allCaptured = false;
            }
        }
        if (allCaptured) {
            nextBtn.setAlpha(1f);
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setAlpha(0.5f);
            nextBtn.setEnabled(false);
        }
    }

    /**
     * Returns a slot to its no-photo look after a removal: it clears the retake/remove menu, shows
     * the capture icon and hides the check mark. Comment controls are hidden only when the comment
     * is empty, and the input field itself is hidden only if it was visible; a slot with comment
     * text keeps that text on screen.
     */
    static void resetSlotLayout(LinearLayout moreImageLay) {
        ImageView captureIv = (ImageView) moreImageLay.findViewById(R.id.capture_iv);
        TextView addCommentTv = (TextView) moreImageLay.findViewById(R.id.add_comment_tv);
        TextView optionalTv = (TextView) moreImageLay.findViewById(R.id.optional_tv);
        TextInputLayout textInputLayout = (TextInputLayout) moreImageLay.findViewById(R.id.text_in_til);
        View view = moreImageLay.findViewById(R.id.line_v);
        Toolbar toolbar = (Toolbar) moreImageLay.findViewById(R.id.toolbar_tb);
        ImageView checkIv = (ImageView) moreImageLay.findViewById(R.id.checked_iv);
        EditText commentEt = (EditText) moreImageLay.findViewById(R.id.comment_et);

        toolbar.getMenu().clear();
        captureIv.setVisibility(View.VISIBLE);
        checkIv.setVisibility(View.GONE);
        if (textInputLayout.getVisibility() == View.VISIBLE && commentEt.getText().toString().isEmpty()) {
            textInputLayout.setVisibility(View.GONE);
            addCommentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        } else if (textInputLayout.getVisibility() == View.GONE && commentEt.getText().toString().isEmpty()) {
            addCommentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Wires one slot's capture icon, add-comment link and comment field. Each listener captures
     * the slot index and the looked-up views, so every layout stays tied to one slot; it is called
     * once per slot from populateSlot.
     */
    private void bindSlotListeners(int slot, LinearLayout moreImageLay) {

        ImageView captureIv = (ImageView) moreImageLay.findViewById(R.id.capture_iv);
        TextView addCommentTv = (TextView) moreImageLay.findViewById(R.id.add_comment_tv);
        TextView optionalTv = (TextView) moreImageLay.findViewById(R.id.optional_tv);
        TextInputLayout textInputLayout = (TextInputLayout) moreImageLay.findViewById(R.id.text_in_til);
        EditText commentEt = (EditText) moreImageLay.findViewById(R.id.comment_et);
        View view = moreImageLay.findViewById(R.id.line_v);


        captureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VInspectionExteriorActivity.hideKeyboard(activity);
                // Records which slot the result belongs to before the permission dialog or the
                // camera can return.
                pendingSlot = slot;
                requestCameraPermission();
            }
        });

        addCommentTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCommentTv.setVisibility(View.GONE);
                optionalTv.setVisibility(View.GONE);
                textInputLayout.setVisibility(View.VISIBLE);
                textInputLayout.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard open until it is explicitly hidden.
                imm.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
            }
        });

        commentEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Clearing the text collapses the input. The add-comment prompt comes back only
                // when the slot has a photo; for an empty slot the prompt and the line are hidden
                // instead.
                if (s.length() == 0) {
                    textInputLayout.setVisibility(View.GONE);
                    if (imagePaths[slot + 4].equals(" ")) {
                        addCommentTv.setVisibility(View.GONE);
                        optionalTv.setVisibility(View.GONE);
                        view.setVisibility(View.GONE);
                    } else {
                        addCommentTv.setVisibility(View.VISIBLE);
                        optionalTv.setVisibility(View.VISIBLE);
                    }

                }
            }
        });

        commentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving an empty field collapses it back to the add-comment prompt, whether or
                // not the slot has a photo.
                if (!hasFocus && commentEt.getText().toString().isEmpty()) {
                    textInputLayout.setVisibility(View.GONE);
                    addCommentTv.setVisibility(View.VISIBLE);
                    optionalTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fills one slot from stored state. A path of " " shows the placeholder stretched with FIT_XY;
     * any other path is loaded with Glide, center-cropped, and gets the captured-state toolbar.
     * Comment visibility then falls into three cases: no comment and no photo hides the prompt, no
     * comment with a photo hides only the input, and any comment shows the input and hides the
     * prompt.
     */
    private void populateSlot(int slot, LinearLayout layout, String path,
                              int placeholderId, String title, String subtitle,
                              String comment) {
        if (path.equals(" ")) {
            ((ImageView) layout.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) layout.findViewById(R.id.image_iv)).setImageResource(placeholderId);
        } else {
            ((ImageView) layout.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(Uri.parse(path)).into(((ImageView) layout.findViewById(R.id.image_iv)));
            // showCapturedState runs before the comment branches below, which then override the
            // prompt visibility it set, so a stored comment stays shown in its input field.
            showCapturedState(slot);
            layout.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
        }
        ((TextView) layout.findViewById(R.id.title_tv)).setText(title);
        ((TextView) layout.findViewById(R.id.subtitle_tv)).setText(subtitle);
        // The truck layout passes "" as its second subtitle, which hides that slot's subtitle
        // view.
        if (subtitle.isEmpty()) {
            ((TextView) layout.findViewById(R.id.subtitle_tv)).setVisibility(View.GONE);
        }
        ((EditText) layout.findViewById(R.id.comment_et)).setText(comment);
        if (comment.isEmpty() && path.equals(" ")) {
            ((TextView) layout.findViewById(R.id.add_comment_tv)).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.optional_tv)).setVisibility(View.GONE);
        } else if (comment.isEmpty() && !path.equals(" ")) {
            ((TextInputLayout) layout.findViewById(R.id.text_in_til)).setVisibility(View.GONE);
        } else {
            ((TextInputLayout) layout.findViewById(R.id.text_in_til)).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.add_comment_tv)).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.optional_tv)).setVisibility(View.GONE);
        }
        bindSlotListeners(slot, layout);
    }


    /**
     * Uses the plate number from the session cache as the title and applies the medium font to
     * both header views.
     */
    private void setupTitleAndFonts() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface typeface1 = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        titleTv.setText(SessionCache.getString("vi_plate_number", context));
        titleTv.setTypeface(typeface);
        interiorInspectionTv.setTypeface(typeface);
    }

    /**
     * Puts the placeholder back into every visible slot whose path is " ", not only the slot just
     * cleared; it is called after a removal.
     */
    private void resetEmptySlots() {
        for (int i = 0; i < slotCount; i++) {
            String storedPath = imagePaths[i + 4];
            if (storedPath.equals(" ")) {
                ((ImageView) slotLayouts[i].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) slotLayouts[i].findViewById(R.id.image_iv)).setImageResource(placeholderIds[i]);
            }
        }
    }


    /**
     * Binds views, restores pendingSlot and currentPhotoPath when recreated, and loads the shared
     * paths and comments. It then builds the per-type titles, subtitles and placeholders,
     * populates each slot and sets the button state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_interior);
        ButterKnife.bind(this);
        // The order must match the slot indexes: slot 0 is oneLay and slot 4 is fiveLay.
        slotLayouts = new LinearLayout[]{oneLay, twoLay, threeLay, fourLay, fiveLay};
        context = this;
        activity = this;
        // Restoring these matters when the activity is destroyed while the camera is open, so
        // onActivityResult still knows the file and the slot.
        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("PHOTO_PATH");
            pendingSlot = savedInstanceState.getInt("SLOT");
        }
        setupTitleAndFonts();

        serviceType = ServiceTypeInfo.vehicleTypeCode(SessionCache.getString("vi_service_type", context));
        Intent intent = getIntent();
        imagePaths = VInspectionExteriorActivity.loadCapturedImages(context);
        comments = intent.getStringArrayExtra("COMMENTS");

        // Type 0 uses only four slots.
        if (serviceType == 0) {
            fiveLay.setVisibility(View.GONE);
        }

        String[] titles;
        String[] subtitles;
        // Type 0 has four slots with no trunk. The truck type puts the truck bed at slot 1 and
        // moves the back row to slot 2, which matches TRUCK_REQUIRED_SLOTS {0, 2}. Every other
        // code gets the five-slot trunk layout.
        switch (serviceType) {
            case 0:
                titles = new String[]{
                        getResources().getString(R.string.vi_attach_front_row),
                        getResources().getString(R.string.vi_attach_back_row),
                        getResources().getString(R.string.vi_passenger_floor_mats),
                        getResources().getString(R.string.vi_hand_sanitizer)
                };
                subtitles = new String[]{
                        getResources().getString(R.string.vi_must_show_seat_des),
                        getResources().getString(R.string.vi_must_show_passesnger_seat),
                        getResources().getString(R.string.vi_submission_is_optional),
                        getResources().getString(R.string.vi_submission_is_optional)
                };
                break;
            case TRUCK_SERVICE_TYPE:
                titles = new String[]{
                        getResources().getString(R.string.vi_attach_front_row),
                        getResources().getString(R.string.vi_attach_truck_bed),
                        getResources().getString(R.string.vi_attach_back_row),
                        getResources().getString(R.string.vi_passenger_floor_mats),
                        getResources().getString(R.string.vi_hand_sanitizer)
                };
                subtitles = new String[]{
                        getResources().getString(R.string.vi_must_show_seat_des),
                        "",
                        getResources().getString(R.string.vi_must_show_passesnger_seat),
                        getResources().getString(R.string.vi_submission_is_optional),
                        getResources().getString(R.string.vi_submission_is_optional)
                };
                break;
            default:
                titles = new String[]{
                        getResources().getString(R.string.vi_attach_front_row),
                        getResources().getString(R.string.vi_attach_back_row),
                        getResources().getString(R.string.vi_trunk_area),
                        getResources().getString(R.string.vi_passenger_floor_mats),
                        getResources().getString(R.string.vi_hand_sanitizer)
                };
                subtitles = new String[]{
                        getResources().getString(R.string.vi_must_show_seat_des),
                        getResources().getString(R.string.vi_must_show_passesnger_seat),
                        getResources().getString(R.string.vi_submission_is_optional),
                        getResources().getString(R.string.vi_submission_is_optional),
                        getResources().getString(R.string.vi_submission_is_optional)
                };
                break;
        }

        // Placeholders use a finer switch than the titles: types 1 and 2 share one set, type 3
        // uses a different trunk image, and unknown codes get plain bordered boxes.
        switch (serviceType) {
            case 0:
                placeholderIds = new int[]{
                        R.drawable.vi_tuk_in_front,
                        R.drawable.vi_tuk_in_back,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            case 1:
            case 2:
                placeholderIds = new int[]{
                        R.drawable.vi_mini_in_front,
                        R.drawable.vi_mini_in_back,
                        R.drawable.vi_mini_in_trunk,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            case 3:
                placeholderIds = new int[]{
                        R.drawable.vi_mini_in_front,
                        R.drawable.vi_mini_in_back,
                        R.drawable.vi_van_in_trunk,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            case TRUCK_SERVICE_TYPE:
                placeholderIds = new int[]{
                        R.drawable.vi_mini_in_front,
                        R.drawable.vi_truck_in_bed,
                        R.drawable.vi_mini_in_back,
                        R.drawable.vi_tuk_in_mats,
                        R.drawable.vi_tuk_in_sanitizer
                };
                break;
            default:
                placeholderIds = new int[]{
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border
                };
                break;
        }
        // This count must agree with the array lengths above, which hold four entries for type 0
        // and five for the others. For example, type 3 populates slots 0–4 from imagePaths[4..8]
        // and comments[4..8].
        slotCount = (serviceType == 0) ? 4 : 5;
        for (int i = 0; i < slotCount; i++) {
            populateSlot(i, slotLayouts[i],
                    imagePaths[i + 4],
                    placeholderIds[i], titles[i], subtitles[i],
                    comments[i + 4]);
        }
        updateNextButton();

        // Going back saves comments and paths first, so the exterior screen and a later return
        // here see the same state.
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VInspectionExteriorActivity.class);
                saveComments();
                VInspectionExteriorActivity.saveCapturedImages(imagePaths, context);
                intent.putExtra("COMMENTS", comments);
                startActivity(intent);
            }
        });

        // Clickable only while updateNextButton has enabled it; saves the same state before moving
        // on to submission.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, VInspectionSubmitActivity.class);
                saveComments();
                VInspectionExteriorActivity.saveCapturedImages(imagePaths, context);
                intent.putExtra("COMMENTS", comments);
                startActivity(intent);
            }
        });

        aboutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, VInspectionAboutActivity.class));
            }
        });
    }

    /**
     * Launches the camera directly when the permission is already held; otherwise the launch waits
     * for onRequestPermissionsResult.
     */
    void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        } else {
            launchCamera();
        }
    }

    /**
     * Saves the two values that a pending camera round-trip depends on.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PHOTO_PATH", currentPhotoPath);
        outState.putInt("SLOT", pendingSlot);
    }

    /**
     * After a successful capture, compresses the photo, stores the compressed path at
     * imagePaths[pendingSlot + 4], shows it center-cropped and re-checks the button. A cancelled
     * capture leaves the slot alone, and an exception shows a toast instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                File file = new File(currentPhotoPath);
                String filePath = Uri.fromFile(file).toString();
                ImageCompressor imageCompressor = new ImageCompressor(context);
                // substring(5) strips the "file:" scheme from the URI string before the path is
                // passed to the compressor.
                String path = imageCompressor.compress(filePath.substring(5));
                imagePaths[pendingSlot + 4] = path;
                ((ImageView) slotLayouts[pendingSlot].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(Uri.parse(path)).into(((ImageView) slotLayouts[pendingSlot].findViewById(R.id.image_iv)));
                showCapturedState(pendingSlot);
                updateNextButton();
            } catch (Exception e) {
                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
                Log.i("VehicleInspection", e.toString());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only REQUEST_CAMERA is handled; an empty grant array, as when the request is
        // interrupted, counts as denied.
        switch (requestCode) {
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera();
                } else {
                    Toast.makeText(context, "Camera permission is required to use camera!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Switches a slot to its captured look: it installs the retake/remove menu, swaps the capture
     * icon for a check mark, and offers the add-comment prompt unless the comment input is already
     * open.
     */
    private void showCapturedState(final int slot) {
        LinearLayout moreImageLay = slotLayouts[slot];
        ImageView captureIv = (ImageView) moreImageLay.findViewById(R.id.capture_iv);
        TextView addCommentTv = (TextView) moreImageLay.findViewById((R.id.add_comment_tv));
        TextView optionalTv = (TextView) moreImageLay.findViewById(R.id.optional_tv);
        TextInputLayout textInputLayout = (TextInputLayout) moreImageLay.findViewById(R.id.text_in_til);
        View view = moreImageLay.findViewById(R.id.line_v);
        Toolbar toolbar = (Toolbar) moreImageLay.findViewById(R.id.toolbar_tb);
        ImageView checkIv = (ImageView) moreImageLay.findViewById(R.id.checked_iv);

        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.vi_take_photo_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_retake:
                        // Retake reuses the normal capture path with this slot as the target, and
                        // the new photo's path replaces the old one in onActivityResult.
                        pendingSlot = slot;
                        requestCameraPermission();
                        return true;
                    case R.id.action_remove:
                        // Removal writes the " " marker back, restores placeholders, resets the
                        // layout and re-checks the required slots, then falls through to return
                        // false.
                        imagePaths[slot + 4] = " ";
                        resetEmptySlots();
                        resetSlotLayout(moreImageLay);
                        updateNextButton();
                        break;
                }
                return false;
            }
        });
        captureIv.setVisibility(View.GONE);
        checkIv.setVisibility(View.VISIBLE);
        if (textInputLayout.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            addCommentTv.setVisibility(View.VISIBLE);
            optionalTv.setVisibility(View.VISIBLE);
        }
    }
}
