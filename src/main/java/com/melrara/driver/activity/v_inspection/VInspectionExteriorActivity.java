/*
 * Runs the exterior photo step of a vehicle inspection, where the driver photographs the front,
 * rear, left and right of the vehicle (plus a seat view for service types 5 and 6) and may add a
 * comment to each. onCreate chooses the number of sections and their placeholder drawables from
 * the cached service type, restores photo paths from shared preferences and comments from the
 * launching intent, and binds each section layout. Tapping a section's camera icon stores the
 * section in pendingSection, goes through the camera permission check and launches a camera intent
 * that writes to a temp file. onActivityResult compresses that file, records its path and switches
 * the section to its captured state. The next button stays disabled until every shown section has
 * a photo; photoPath and pendingSection go into the saved instance state so a camera result that
 * arrives after recreation still finds its file and section.
 */
package com.melrara.driver.activity.v_inspection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceTypeInfo;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.prefs.SessionCache;
import image.ImageCompressor;

import params.com.stepview.StatusViewScroller;

/**
 * Per-section state is held in parallel arrays that share one index: 0 front, 1 rear, 2 left, 3
 * right, 4 seat, in the same order as sectionLayouts.
 */
public class VInspectionExteriorActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.exterior_inspection_tv)
    TextView exteriorInspectionTv;
    @BindView(R.id.question_mark_iv)
    ImageView aboutIv;
    @BindView(R.id.statusViewScroller)
    StatusViewScroller bikeStepView;
    @BindView(R.id.statusViewScrollerOther)
    StatusViewScroller otherStepView;
    @BindView(R.id.front)
    LinearLayout frontLay;
    @BindView(R.id.rear)
    LinearLayout rearLay;
    @BindView(R.id.left)
    LinearLayout leftLay;
    @BindView(R.id.right)
    LinearLayout rightLay;
    @BindView(R.id.seat)
    LinearLayout seatLay;
    @BindView(R.id.go_back_btn)
    MaterialButton nextBtn;

    /**
     * Built in onCreate in the fixed front, rear, left, right, seat order; titles, subtitles,
     * defaultImages, photoPaths and comments are all looked up by the same index.
     */
    private LinearLayout[] sectionLayouts;
    /**
     * A single space " " marks a section with no photo yet; any other value is the path of a
     * compressed image, and only the first sectionCount entries are read.
     */
    private String[] photoPaths;
    /**
     * Comment text per section, filled from the EditTexts only by saveComments when the next
     * button is pressed, and otherwise taken from the COMMENTS extra at start.
     */
    private String[] comments;
    /**
     * Placeholder drawable per section, shown with FIT_XY scaling while that section's photoPaths
     * entry is " ".
     */
    private int[] defaultImages;
    /**
     * Section that the next camera result belongs to; it is set before the permission request and
     * read in onActivityResult, so it must not change while the camera is open.
     */
    private int pendingSection;
    /**
     * 5 for service types 5 and 6, otherwise 4; bounds every loop over the sections.
     */
    private int sectionCount;
    private int serviceType;
    /**
     * Lengths used when photoPaths and comments are created blank: the short length for service
     * types 0, 5 and 6, the long one for all other types.
     */
    private final int shortSectionCount = 8;
    private final int longSectionCount = 9;

    private Context context;
    private Activity activity;

    /**
     * Absolute path of the temp file the camera app writes into; set by createImageFile and read
     * back in onActivityResult.
     */
    String photoPath;

    /**
     * Copies the current text of each shown section's comment field into comments, so edits made
     * on screen reach the next screen's intent extra.
     */
    private void saveComments() {
        for (int i = 0; i < sectionCount; i++) {
            EditText etComment = sectionLayouts[i].findViewById(R.id.comment_et);
            comments[i] = etComment.getText().toString();
        }
    }

    /**
     * Builds a name from a yyyyMMdd_HHmmss timestamp, and createTempFile appends a unique suffix
     * and .jpg, so two photos taken within the same second still get separate files in the app's
     * external Pictures directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        // Kept in a field because the camera app returns no image data when EXTRA_OUTPUT is set;
        // the full-size photo is found later only through this path.
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Starts the camera only when some app can handle ACTION_IMAGE_CAPTURE, and passes it a
     * content URI to write into rather than a raw file path.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without a camera app to handle the intent, nothing happens. If the file cannot be
        // created, a message is shown.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(context, "Unable to create image file", Toast.LENGTH_SHORT).show();
            }
            if (photoFile != null) {
                // The authority string has to match a FileProvider configured for the app, or
                // getUriForFile throws.
                Uri photoURI = FileProvider.getUriForFile(VInspectionExteriorActivity.this, "com.melrara.driver.nepal.provider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The photo comes back through onActivityResult, which uses pendingSection to
                // decide which section receives it.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Enables next only when none of the first sectionCount paths is the " " marker; for example,
     * a bike with 4 of its 5 sections photographed leaves the button disabled at half opacity.
     */
    private void updateNextButton() {
        boolean allCaptured = true;
        for (int i = 0; i < sectionCount; i++) {
            if (photoPaths[i].equals(" ")) allCaptured = false;
        }
        if (allCaptured) {
            nextBtn.setAlpha(1);
            nextBtn.setEnabled(true);
        } else {
            nextBtn.setAlpha(0.5f);
            nextBtn.setEnabled(false);
        }
    }

    /**
     * Hides the soft keyboard for whichever view has focus; with no focused view there is no
     * window token to pass, so the call is skipped and only a log line is written.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();

        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            Log.i("VIns", "focused view not null");
        } else
            Log.i("VIns", "focused view null");
    }

    /**
     * Puts one section into its start state from a stored path and comment, then attaches its
     * listeners; it is called once per shown section from onCreate.
     */
    private void bindSection(final int index, LinearLayout layout, String imagePath, int imageResFallback, String title, String subtitle, String commentText) {

        // The " " marker means no photo, so the placeholder is stretched with FIT_XY; a stored
        // path is loaded with Glide, center-cropped, and the section is switched to its captured
        // state.
        if (imagePath.equals(" ")) {
            ((ImageView) layout.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView) layout.findViewById(R.id.image_iv)).setImageResource(imageResFallback);
        } else {
            ((ImageView) layout.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            com.bumptech.glide.Glide.with(context).load(Uri.parse(imagePath)).into(((ImageView) layout.findViewById(R.id.image_iv)));
            showCapturedState(index);
            layout.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
        }

        ((TextView) layout.findViewById(R.id.title_tv)).setText(title);
        ((TextView) layout.findViewById(R.id.subtitle_tv)).setText(subtitle);
        // The side sections pass an empty subtitle, so their subtitle view is hidden instead of
        // taking space.
        if (subtitle.isEmpty()) {
            ((TextView) layout.findViewById(R.id.subtitle_tv)).setVisibility(View.GONE);
        }
        ((EditText) layout.findViewById(R.id.comment_et)).setText(commentText);

        // No comment and no photo hides the add-comment prompt; a photo without a comment
        // collapses the input and keeps the prompt that showCapturedState made visible; any
        // comment shows the input and divider and hides the prompt.
        if (commentText.isEmpty() && imagePath.equals(" ")) {
            ((TextView) layout.findViewById(R.id.add_comment_tv)).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.optional_tv)).setVisibility(View.GONE);

        } else if (commentText.isEmpty() && !imagePath.equals(" ")) {
            ((TextInputLayout) layout.findViewById(R.id.text_in_til)).setVisibility(View.GONE);
        } else {
            ((TextInputLayout) layout.findViewById(R.id.text_in_til)).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.add_comment_tv)).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.optional_tv)).setVisibility(View.GONE);
        }

        // Listeners are attached after setText has restored the comment, so the restore does not
        // fire the TextWatcher and collapse the input.
        bindSectionListeners(index, layout);
    }

    private void bindSectionListeners(final int index, final LinearLayout layout) {
        final ImageView capturIv = layout.findViewById(R.id.capture_iv);
        final TextView add_comment_tv = layout.findViewById(R.id.add_comment_tv);
        final TextView optional_tv = layout.findViewById(R.id.optional_tv);
        final TextInputLayout text_in_layout = layout.findViewById(R.id.text_in_til);
        final EditText et_comment = layout.findViewById(R.id.comment_et);
        final View line = layout.findViewById(R.id.line_v);

        capturIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(activity);
                // Recorded before the permission request because, when permission must be asked
                // for, the camera starts later from onRequestPermissionsResult.
                pendingSection = index;
                requestCameraPermission();
            }
        });

        add_comment_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add_comment_tv.setVisibility(View.GONE);
                optional_tv.setVisibility(View.GONE);
                text_in_layout.setVisibility(View.VISIBLE);
                text_in_layout.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The input has only just become visible, so the keyboard is shown explicitly for
                // the comment field.
                imm.showSoftInput(et_comment, InputMethodManager.SHOW_FORCED);
            }
        });

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the field collapses the input; photoPaths is read at that moment, so
                // the add-comment prompt returns only if the section currently has a photo, and
                // the divider is hidden otherwise.
                if (charSequence.length() == 0) {
                    text_in_layout.setVisibility(View.GONE);
                    if (photoPaths[index].equals(" ")) {
                        add_comment_tv.setVisibility(View.GONE);
                        optional_tv.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else {
                        add_comment_tv.setVisibility(View.VISIBLE);
                        optional_tv.setVisibility(View.VISIBLE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On losing focus with empty text, the input collapses back to the add-comment
                // prompt.
                if (!hasFocus) {
                    if (et_comment.getText().toString().isEmpty()) {
                        text_in_layout.setVisibility(View.GONE);
                        add_comment_tv.setVisibility(View.VISIBLE);
                        optional_tv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Returns a section to its uncaptured look after its photo is removed: the retake/remove menu
     * is cleared and the camera icon replaces the check mark; when a comment exists, the comment
     * views are left as they are.
     */
    static void resetSectionViews(LinearLayout layout) {
        final ImageView capturIv = layout.findViewById(R.id.capture_iv);
        final ImageView checkIv = layout.findViewById(R.id.checked_iv);
        final TextView add_comment_tv = layout.findViewById(R.id.add_comment_tv);
        final TextView optional_tv = layout.findViewById(R.id.optional_tv);
        final TextInputLayout text_in_layout = layout.findViewById(R.id.text_in_til);
        final View line = layout.findViewById(R.id.line_v);
        final Toolbar toolbar = layout.findViewById(R.id.toolbar_tb);
        final EditText et_comment = layout.findViewById(R.id.comment_et);

        toolbar.getMenu().clear();
        capturIv.setVisibility(View.VISIBLE);
        checkIv.setVisibility(View.GONE);
        if (text_in_layout.getVisibility() == View.VISIBLE && et_comment.getText().toString().isEmpty()) {
            text_in_layout.setVisibility(View.GONE);
            add_comment_tv.setVisibility(View.GONE);
            optional_tv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        } else if (text_in_layout.getVisibility() == View.GONE && et_comment.getText().toString().isEmpty()) {
            add_comment_tv.setVisibility(View.GONE);
            optional_tv.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    /**
     * Reverses saveCapturedImages by splitting on commas; String.split drops the trailing empty
     * piece, so "a, ,b," yields ["a", " ", "b"], and " " markers survive because they are not
     * empty.
     */
    public static String[] loadCapturedImages(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("KEY", MODE_PRIVATE);
        String str = prefs.getString("vi_captured_images", "");
        String[] arr = str.split(",");
        return arr;
    }

    /**
     * Shows the cached plate number as the title and applies the medium Noto Sans font to the
     * title and section header.
     */
    private void applyTypefaces() {
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        titleTv.setText(SessionCache.getString("vi_plate_number", context));
        titleTv.setTypeface(tf);
        exteriorInspectionTv.setTypeface(tf);
    }

    /**
     * Resets the placeholder for every section still marked " ", not just one, which is how a
     * removed photo's image goes back to its default.
     */
    private void showDefaultImages() {
        for (int i = 0; i < sectionCount; i++) {
            if (photoPaths[i].equals(" ")) {
                ((ImageView) sectionLayouts[i].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView) sectionLayouts[i].findViewById(R.id.image_iv)).setImageResource(defaultImages[i]);
            }
        }
    }

    /**
     * Switches a section to its captured look and gives its toolbar a retake/remove menu whose
     * handlers know this section index.
     */
    private void showCapturedState(final int section) {
        final LinearLayout layout = sectionLayouts[section];
        final ImageView capturIv = layout.findViewById(R.id.capture_iv);
        final TextView add_comment_tv = layout.findViewById(R.id.add_comment_tv);
        final TextView optional_tv = layout.findViewById(R.id.optional_tv);
        final TextInputLayout text_in_layout = layout.findViewById(R.id.text_in_til);
        final View line = layout.findViewById(R.id.line_v);
        final Toolbar toolbar = layout.findViewById(R.id.toolbar_tb);
        ImageView checkIv = layout.findViewById(R.id.checked_iv);
        // The menu is cleared first so that retaking a photo, which calls this again, does not add
        // the menu items a second time.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.vi_take_photo_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.action_retake:
                        // Retake goes through the same permission and camera path as the first
                        // capture, and the new result overwrites this section's path.
                        pendingSection = section;
                        requestCameraPermission();
                        return true;
                    case R.id.action_remove:
                        // Removing puts back the " " marker, so the placeholder, the uncaptured
                        // views and a disabled next button all follow from it.
                        photoPaths[section] = " ";
                        showDefaultImages();
                        resetSectionViews(layout);
                        updateNextButton();
                        break;
                }
                return false;
            }
        });

        capturIv.setVisibility(View.GONE);
        checkIv.setVisibility(View.VISIBLE);
        // The add-comment prompt and divider are shown only when the comment input is collapsed;
        // an open input already has its own place for text.
        if (text_in_layout.getVisibility() == View.GONE) {
            line.setVisibility(View.VISIBLE);
            add_comment_tv.setVisibility(View.VISIBLE);
            optional_tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins every path, " " markers included, each followed by a comma; for example, ["a", " "] is
     * stored as "a, ,".
     */
    public static void saveCapturedImages(String[] imagePaths, Context context) {
        String joinedString = "";
        for (int i = 0; i < imagePaths.length; i++) {
            joinedString = joinedString + imagePaths[i] + ",";
        }
        SharedPreferences prefs = context.getSharedPreferences("KEY", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("vi_captured_images", joinedString);
        // commit writes synchronously, so the string is already stored when the next screen
        // starts.
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_exterior);
        ButterKnife.bind(this);

        // This order fixes the meaning of every section index used below.
        sectionLayouts = new LinearLayout[]{frontLay, rearLay, leftLay, rightLay, seatLay};
        context = VInspectionExteriorActivity.this;
        activity = this;
        // Restores the camera target after recreation, so a result that arrives then still finds
        // the temp file and its section.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("PHOTO_PATH");
            pendingSection = savedInstanceState.getInt("SECTION");
        }
        applyTypefaces();

        // Array size depends on the vehicle type
        serviceType = ServiceTypeInfo.vehicleTypeCode(SessionCache.getString("vi_service_type", context));
        // Service types 0, 5 and 6 get the short array length and all other types the long one.
        int total = (serviceType == 0 || serviceType == 5 || serviceType == 6) ? shortSectionCount : longSectionCount;

        // Restore state when comments were passed in
        Intent intent = getIntent();
        // Without a COMMENTS extra the step starts blank; with it, photo paths come from the
        // string saveCapturedImages wrote to shared preferences.
        if(intent.getStringArrayExtra("COMMENTS")==null) {
            // Initialize arrays with defaults
            photoPaths = new String[total];
            comments = new String[total];
            for (int i = 0; i < total; i++) {
                photoPaths[i] = " ";
                comments[i] = "";
            }
        }
        else {
            // load comments and photopaths from intent and shared pref respectively
            photoPaths = loadCapturedImages(context);
            comments = intent.getStringArrayExtra("COMMENTS");
        }

        // Only bikes (5, 6) have a seat section
        if (serviceType != 5 && serviceType != 6) {
            // The seat layout is still created and kept in sectionLayouts, but sectionCount keeps
            // it out of every loop for these types.
            seatLay.setVisibility(View.GONE);
        }

        String[] titles = new String[]{
                getResources().getString(R.string.vi_attach_front),
                getResources().getString(R.string.vi_attach_rear),
                getResources().getString(R.string.vi_attach_left),
                getResources().getString(R.string.vi_attach_right),
                getResources().getString(R.string.vi_attach_seat)
        };

        String[] subtitles = new String[]{
                getResources().getString(R.string.vi_must_show_des),
                getResources().getString(R.string.vi_must_show_des),
                "",
                "",
                ""
        };

        // Picks the placeholder drawables per service type; unknown codes fall back to four plain
        // bordered boxes.
        switch (serviceType) {
            case 0: // TUK
                defaultImages = new int[]{
                        R.drawable.vi_tuk_ex_front,
                        R.drawable.vi_tuk_ex_rear,
                        R.drawable.vi_tuk_ex_left,
                        R.drawable.vi_tuk_ex_right
                };
                break;
            case 1: // MINI
                defaultImages = new int[]{
                        R.drawable.vi_mini_ex_front,
                        R.drawable.vi_mini_ex_rear,
                        R.drawable.vi_mini_ex_left,
                        R.drawable.vi_mini_ex_right
                };
                break;
            case 2: // CAR
                defaultImages = new int[]{
                        R.drawable.vi_car_ex_front,
                        R.drawable.vi_car_ex_rear,
                        R.drawable.vi_car_ex_left,
                        R.drawable.vi_car_ex_right
                };
                break;
            case 3: // VAN
                defaultImages = new int[]{
                        R.drawable.vi_van_ex_front,
                        R.drawable.vi_van_ex_rear,
                        R.drawable.vi_van_ex_left,
                        R.drawable.vi_van_ex_right
                };
                break;
            case 4: // TRUCK
                defaultImages = new int[]{
                        R.drawable.vi_truck_ex_front,
                        R.drawable.vi_truck_ex_rear,
                        R.drawable.vi_truck_ex_left,
                        R.drawable.vi_truck_ex_right
                };
                break;
            case 5: // BIKE
            case 6:
                defaultImages = new int[]{
                        R.drawable.vi_bike_d_ex_front,
                        R.drawable.vi_bike_d_ex_rear,
                        R.drawable.vi_bike_d_ex_left,
                        R.drawable.vi_bike_d_ex_right,
                        R.drawable.vi_bike_d_ex_seat
                };
                break;
            default:
                defaultImages = new int[]{
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border,
                        R.drawable.white_rounded_grey_border
                };
                break;
        }

        // Must agree with the defaultImages chosen above: five entries for types 5 and 6, four for
        // all others.
        sectionCount = (serviceType == 5 || serviceType == 6) ? 5 : 4;
        for (int i = 0; i < sectionCount; i++) {
            bindSection(i, sectionLayouts[i], photoPaths[i], defaultImages[i], titles[i], subtitles[i], comments[i]);
        }

        // Update next button state based on loaded photos
        updateNextButton();

        // Opens the instructions screen as a new activity; this one is not finished.
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, VInspectionInstructionsActivity.class));
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextScreen;
                // Service types 5 and 6 skip the interior step and go straight to accessories.
                if (serviceType == 5 || serviceType == 6) {
                    nextScreen = new Intent(context, VInspectionAccessoriesActivity.class);
                } else {
                    nextScreen = new Intent(context, VInspectionInteriorActivity.class);
                }
                // Comments are read from the screen and photo paths are persisted before the next
                // screen starts, so that screen receives the current state.
                saveComments();
                saveCapturedImages(photoPaths, context);
                nextScreen.putExtra("COMMENTS", comments);
                startActivity(nextScreen);
            }
        });

        aboutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, VInspectionAboutActivity.class));
            }
        });
    }

    // Camera Permission Handling
    void requestCameraPermission() {
        String permission = android.Manifest.permission.CAMERA;
        // If the permission is missing, Android is asked for it with request code 0 and the camera
        // starts from onRequestPermissionsResult; if it is already granted, the camera starts at
        // once.
        int grant = androidx.core.content.ContextCompat.checkSelfPermission(this, permission);
        if (grant != PackageManager.PERMISSION_GRANTED) {
            final int PERMISSION_REQUEST_CODE = 0;
            String[] permission_list = new String[1];
            permission_list[0] = permission;
            ActivityCompat.requestPermissions(this, permission_list, PERMISSION_REQUEST_CODE);
        } else {
            launchCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values have to survive the activity being destroyed while the camera app is in
        // front.
        outState.putString("PHOTO_PATH", photoPath);
        outState.putInt("SECTION", pendingSection);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture leaves the section and its marker unchanged.
        if (resultCode == RESULT_OK) {
            File file = new File(photoPath);
            try {
                // Uri.fromFile gives a "file:" URI string, and substring(5) removes those five
                // characters before the compressor gets the path.
                String cPath = new ImageCompressor(context).compressImage(Uri.fromFile(file).toString().substring(5));
                // The compressed copy's path is stored and displayed, not the camera's original
                // file.
                photoPaths[pendingSection] = cPath;
                ((ImageView) sectionLayouts[pendingSection].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                com.bumptech.glide.Glide.with(context).load(Uri.parse(cPath)).into((ImageView) sectionLayouts[pendingSection].findViewById(R.id.image_iv));
                showCapturedState(pendingSection);
                updateNextButton();
            } catch (Exception e) {
                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, final int[] grantResults) {
        // Code 0 matches the request made in requestCameraPermission.
        if (requestCode == 0) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                launchCamera();
            } else {
                Toast.makeText(context, "Camera permission is required to use camera!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
