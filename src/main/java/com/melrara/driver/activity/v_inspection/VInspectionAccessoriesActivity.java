/*
 * Runs the accessories step of a vehicle inspection: three photo sections, each with an optional
 * comment, showing helmets or a delivery bag depending on the session's service type. Photo paths
 * come from a shared store through the exterior screen's helpers, and comments arrive as an intent
 * extra. This screen owns slots 5 to 7 of both arrays, so section i maps to index i + 5. A capture
 * records currentIndex, passes the camera permission check, and returns a file that is compressed,
 * stored and shown. Both navigation buttons save comments and photos before leaving.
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

public class VInspectionAccessoriesActivity extends BaseActivity
{
    private Context                          context;
    private Activity                          activity;
    @BindView(R.id.go_back)
    ImageView                          goBackIv;
    @BindView(R.id.title_tv)
    TextView                          titleTv;

    @BindView(R.id.acc_inspection_tv)
    TextView                          accInspectionTv;

    @BindView(R.id.question_mark_iv)
    ImageView                          aboutIv;

    @BindView(R.id.one)
    LinearLayout                    oneLay;
    @BindView(R.id.two)
    LinearLayout                    twoLay;
    @BindView(R.id.three)
    LinearLayout                    threeLay;

    @BindView(R.id.go_back_btn)
    MaterialButton                    nextBtn;

    /**
     * Absolute path of the file the camera writes into. createImageFile sets it before capture,
     * and it is kept in the saved state so onActivityResult can still read it if the activity is
     * recreated while the camera is open.
     */
    String photoPath;
    /**
     * Placeholder drawables, one per section, chosen in onCreate by service type.
     * resetPlaceholders reuses them when a photo is removed.
     */
    private int[] imageResIds;
    /**
     * Shared photo slots. This screen reads and writes only indices 5 to 7, where a single-space
     * string means no photo, and passes the other entries on unchanged.
     */
    private String[] answers;
    /**
     * Uses the same +5 offset as answers. saveComments overwrites entries 5 to 7 from the text
     * fields just before each navigation.
     */
    private String[] comments;

    private int serviceType;

    /**
     * Every loop over the sections uses this count with the +5 offset, so 3 touches indices 5, 6
     * and 7. Both arrays need at least 5 + commentCount entries.
     */
    private final int commentCount = 3;
    private LinearLayout[] layouts;
    /**
     * Section waiting for a camera result. It is set when a capture or retake starts and read in
     * onActivityResult, so the photo lands in the section that was tapped.
     */
    private int currentIndex;

    /**
     * Restores the placeholder drawable and FIT_XY scaling in each section whose slot is empty.
     * Sections that hold a photo are left as they are.
     */
    private void resetPlaceholders() {
        for (int i = 0; i < commentCount; i++) {
            if(answers[i + 5].equals(" ")) {
                ((ImageView)layouts[i].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
                ((ImageView)layouts[i].findViewById(R.id.image_iv)).setImageResource(imageResIds[i]);
            }
        }
    }

    /**
     * Example: answers[5] and answers[6] hold paths but answers[7] is " ", so the button is dimmed
     * to half opacity and disabled until the third photo exists.
     */
    private void updateNextButton() {
        boolean isAllSet = true;
        for (int i = 0; i < commentCount; i++) {
            if(answers[i + 5].equals(" ")) isAllSet = false;
        }

        if(isAllSet) {
            nextBtn.setAlpha((float) 1.0);
            nextBtn.setEnabled(true);

        }
        else {
            nextBtn.setAlpha((float) 0.5);
            nextBtn.setEnabled(false);
        }
    }

    /**
     * Called before each navigation so that text edited on this screen travels with the comments
     * extra.
     */
    private void saveComments() {


        for (int i = 0; i < commentCount; i++) {
            comments[i + 5] = ((EditText)layouts[i].findViewById(R.id.comment_et)).getText().toString();
        }
    }

    /**
     * createTempFile inserts a generated part between the prefix and ".jpg", so two captures in
     * the same second still get distinct files. The file lives in the app's external pictures
     * directory.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        photoPath = image.getAbsolutePath();
        return image;
    }

    private void dispatchTakePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The capture goes ahead only if some app can handle the capture intent; otherwise the tap
        // has no effect.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                Toast.makeText(context, "Unable to create image file", Toast.LENGTH_SHORT).show();
            }
            // If the file could not be created, a message is shown and no photo is taken.
            if (photoFile != null) {
                // FileProvider turns the file into a content URI the camera app is allowed to
                // write to. The authority string must match the provider registered for the app.
                Uri photoURI = FileProvider.getUriForFile(this, "com.melrara.driver.nepal.provider", photoFile);
                // The camera writes the full image to this URI, which is why onActivityResult
                // reads from photoPath rather than from the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Puts a section back into its no-photo state: it clears the retake/remove menu, shows the
     * capture icon and hides the check mark. Comment controls are hidden only when the comment is
     * empty, so typed text stays visible.
     */
    static void resetLayout(LinearLayout source) {
        ImageView captureIv = (ImageView) source.findViewById(R.id.capture_iv);
        TextView addCommentTv = (TextView) source.findViewById(R.id.add_comment_tv);
        TextView optionalTv = (TextView) source.findViewById(R.id.optional_tv);
        TextInputLayout textInputLayout = (TextInputLayout) source.findViewById(R.id.text_in_til);
        View lineV = source.findViewById(R.id.line_v);
        Toolbar toolbar = (Toolbar) source.findViewById(R.id.toolbar_tb);
        ImageView checkedIv = (ImageView) source.findViewById(R.id.checked_iv);
        EditText commentEt = (EditText) source.findViewById(R.id.comment_et);

        toolbar.getMenu().clear();

        captureIv.setVisibility(View.VISIBLE);
        checkedIv.setVisibility(View.GONE);
        // An open but empty field is collapsed along with the prompt and divider. A closed field
        // only loses the prompt and divider. A non-empty comment leaves the comment views as they
        // are.
        if (textInputLayout.getVisibility() == View.VISIBLE && commentEt.getText().toString().isEmpty()) {
            textInputLayout.setVisibility(View.GONE);
            addCommentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
        }
        else if (textInputLayout.getVisibility() == View.GONE && commentEt.getText().toString().isEmpty()) {
            addCommentTv.setVisibility(View.GONE);
            optionalTv.setVisibility(View.GONE);
            lineV.setVisibility(View.GONE);
        }
    }

    /**
     * Wires one section: the camera icon, the add-comment prompt that opens the field and shows
     * the keyboard, and the handlers that collapse an emptied field.
     */
    private void setupLayoutListeners (final int index, final LinearLayout source) {

        final ImageView captureIv = (ImageView) source.findViewById(R.id.capture_iv);
        final TextView addCommentTv = (TextView) source.findViewById(R.id.add_comment_tv);
        final TextView optionalTv = (TextView) source.findViewById(R.id.optional_tv);
        final TextInputLayout textInputLayout = (TextInputLayout) source.findViewById(R.id.text_in_til);
        final EditText commentEt = (EditText) source.findViewById(R.id.comment_et);
        final View lineV = source.findViewById(R.id.line_v);

        captureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed before the camera flow starts, so it does not stay open
                // over the section.
                VInspectionExteriorActivity.hideKeyboard(activity);
                // Set before the permission check because the capture may only start later, from
                // onRequestPermissionsResult.
                currentIndex = index;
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
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(commentEt, InputMethodManager.SHOW_FORCED);
            }
        });

        commentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text collapses the field. The prompt comes back only if this
                // section already has a photo; otherwise the divider is hidden too.
                if (s.length() == 0) {
                    textInputLayout.setVisibility(View.GONE);
                    if (answers[index + 5].equals(" ")) {
                        addCommentTv.setVisibility(View.GONE);
                        optionalTv.setVisibility(View.GONE);
                        lineV.setVisibility(View.GONE);
                    }
                    else {
                        addCommentTv.setVisibility(View.VISIBLE);
                        optionalTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        commentEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving an empty field folds it back into the prompt. A field that still holds
                // text stays open.
                if (!hasFocus && commentEt.getText().toString().isEmpty()) {
                    textInputLayout.setVisibility(View.GONE);
                    addCommentTv.setVisibility(View.VISIBLE);
                    optionalTv.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a section's first state from the loaded data. Example: with a photo path and an empty
     * comment, the image is loaded with CENTER_CROP, showCapturedImage adds the menu and check
     * mark, the field stays hidden and the prompt shows.
     */
    private void bindSection (final int index, final LinearLayout source, String photoUri, int imageResId, String title, String subtitle, String comment) {

        // A single-space photoUri marks an empty slot and shows the placeholder drawable instead
        // of loading a file.
        if(photoUri.equals(" ")) {
            ((ImageView)source.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView)source.findViewById(R.id.image_iv)).setImageResource(imageResId);
        }
        else {
            ((ImageView)source.findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(Uri.parse(photoUri)).into((ImageView)source.findViewById(R.id.image_iv));
            showCapturedImage(index);
            source.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
        }

        ((TextView)source.findViewById(R.id.title_tv)).setText(title);
        ((TextView)source.findViewById(R.id.subtitle_tv)).setText(subtitle);
        if(subtitle.isEmpty()) ((TextView)source.findViewById(R.id.subtitle_tv)).setVisibility(View.GONE);
        ((EditText)source.findViewById(R.id.comment_et)).setText(comment);

        // Three cases are handled. With no photo and no comment, the prompt is hidden. With a
        // photo but no comment, the field is hidden. When a comment exists, the field opens and
        // the prompt is hidden.
        if(comment.isEmpty() && photoUri.equals(" ")) {
            ((TextView)source.findViewById(R.id.add_comment_tv)).setVisibility(View.GONE);
            ((TextView)source.findViewById(R.id.optional_tv)).setVisibility(View.GONE);
        }
        else if(comment.isEmpty() && !photoUri.equals(" ")){
            ((TextInputLayout)source.findViewById(R.id.text_in_til)).setVisibility(View.GONE);
        }
        else {
            ((TextInputLayout)source.findViewById(R.id.text_in_til)).setVisibility(View.VISIBLE);
            source.findViewById(R.id.line_v).setVisibility(View.VISIBLE);
            ((TextView)source.findViewById(R.id.add_comment_tv)).setVisibility(View.GONE);
            ((TextView)source.findViewById(R.id.optional_tv)).setVisibility(View.GONE);
        }

        // The listeners are attached after setText, so the text watcher is not triggered by the
        // initial comment.
        setupLayoutListeners(index, source);
    }

    private void setupHeader() {
        Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        // The header title shows the inspected vehicle's plate number, read from the session
        // cache.
        titleTv.setText(SessionCache.getString("vi_plate_number", context));
        titleTv.setTypeface(medium);
        accInspectionTv.setTypeface(medium);
    }

    /**
     * Switches a section into the photo state: a retake/remove menu appears, a check mark replaces
     * the capture icon, and the comment prompt shows if the field is closed.
     */
    private void showCapturedImage(final int index) {
        final LinearLayout layoutToBind = layouts[index];

        final ImageView captureIv = (ImageView) layoutToBind.findViewById(R.id.capture_iv);
        final TextView addCommentTv = (TextView) layoutToBind.findViewById(R.id.add_comment_tv);
        final TextView optionalTv = (TextView) layoutToBind.findViewById(R.id.optional_tv);
        final TextInputLayout textInputLayout = (TextInputLayout) layoutToBind.findViewById(R.id.text_in_til);
        final View lineV = layoutToBind.findViewById(R.id.line_v);
        final Toolbar toolbar = (Toolbar) layoutToBind.findViewById(R.id.toolbar_tb);
        final ImageView checkedIv = (ImageView) layoutToBind.findViewById(R.id.checked_iv);

        // The menu is cleared before inflating, because this runs at binding and after every
        // capture. Without the clear, each call would append another copy of the items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.vi_take_photo_menu);

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId())
                {
                    case R.id.action_retake:
                        // A retake sets currentIndex again so the new capture replaces this
                        // section's slot.
                        currentIndex = index;
                        requestCameraPermission();
                        return true;

                    case R.id.action_remove:
                        // Remove empties the slot with " ", restores the placeholder and the
                        // no-photo layout, and then rechecks the button, which becomes disabled.
                        answers[index + 5] = " ";
                        resetPlaceholders();
                        resetLayout(layoutToBind);
                        updateNextButton();
                        break;
                }
                return false;
            }
        });
        captureIv.setVisibility(View.GONE);
        checkedIv.setVisibility(View.VISIBLE);

        if (textInputLayout.getVisibility() == View.GONE)
        {
            lineV.setVisibility(View.VISIBLE);
            addCommentTv.setVisibility(View.VISIBLE);
            optionalTv.setVisibility(View.VISIBLE);
        }
    }


    /**
     * With the camera permission already granted, capture starts at once. Otherwise the system
     * dialog opens, and the capture continues in onRequestPermissionsResult under request code 0.
     */
    void requestCameraPermission () {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);

        } else {
            dispatchTakePhoto();

        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pending file path and section index are saved because the system may destroy this
        // activity while the camera app is in front.
        outState.putString("PHOTO_PATH", photoPath);
        outState.putInt("INDEX", currentIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture leaves the slot and the section unchanged.
        if (resultCode == RESULT_OK) {
            File file;
            file = new File(photoPath);
            try {
                Uri capturedW = Uri.fromFile(file);
                ImageCompressor compressor = new ImageCompressor(context);
                // substring(5) drops the five-character "file:" scheme from the URI string so the
                // compressor gets a path. The compressed file's path, not the original, becomes
                // the slot value.
                String compressedFilePath = compressor.compressImage(capturedW.toString().substring(5));

                answers[currentIndex + 5] = compressedFilePath;
                ((ImageView)layouts[currentIndex].findViewById(R.id.image_iv)).setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(context).load(Uri.parse(compressedFilePath)).into((ImageView) layouts[currentIndex].findViewById(R.id.image_iv));


                showCapturedImage(currentIndex);

                updateNextButton();
            } catch (Exception e) {
                // An exception from compressing or displaying the photo is reported with a toast
                // instead of crashing the screen.
                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, final int[] grantResults) {

        switch (requestCode) {
            case 0: {
                // An empty result array counts as a refusal, the same as a denied permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dispatchTakePhoto();

                } else {
                    Toast.makeText(context, "Camera permission is required to use camera!", Toast.LENGTH_SHORT).show();

                }
                break;
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v_inspection_accessories_bike);
        ButterKnife.bind(this);

        LinearLayout oneLay = this.oneLay;
        LinearLayout twoLay = this.twoLay;
        LinearLayout threeLay = this.threeLay;

        // This order fixes which view each section index uses, and so its slot: oneLay uses 5,
        // twoLay uses 6 and threeLay uses 7.
        layouts = new LinearLayout[] {oneLay, twoLay, threeLay};

        context = this;
        activity = this;
        // Restoring here matters because a recreated activity gets onActivityResult only after
        // onCreate, and that handler needs photoPath and currentIndex.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("PHOTO_PATH");
            currentIndex = savedInstanceState.getInt("INDEX");
        }
        setupHeader();
        serviceType = ServiceTypeInfo.vehicleTypeCode(SessionCache.getString("vi_service_type", context));

        Intent intent = getIntent();
        // Photo slots are read from the store that saveCapturedImages writes when either button on
        // this screen is tapped.
        answers = VInspectionExteriorActivity.loadCapturedImages(context);
        comments = intent.getStringArrayExtra("COMMENTS");

        /*Setting Image resources*/
        String[] title;

        // All subtitles are empty, so bindSection hides every subtitle view.
        String[] commAcc = {"","",""};

        // Service type 5 shows the delivery bag instead of the passenger helmet
        if(serviceType != 5) {

            imageResIds = new int[] {R.drawable.vi_bike_d_acc_r_helmet,
                    R.drawable.vi_bike_p_acc_p_helmet_ex,
                    R.drawable.vi_bike_p_acc_p_helmet_in};
            title = new String[] {getResources().getString(R.string.vi_rider_helmet),
                    getResources().getString(R.string.vi_passenger_helmet_ex),
                    getResources().getString(R.string.vi_passenger_helmet_interior)};
        }
        else {
            imageResIds = new int[] {R.drawable.vi_bike_d_acc_r_helmet,
                    R.drawable.vi_bike_d_acc_bag_ex,
                    R.drawable.vi_bike_d_acc_bag_in};
            title = new String[] {getResources().getString(R.string.vi_rider_helmet),
                    getResources().getString(R.string.vi_delivery_bag_ex),
                    getResources().getString(R.string.vi_delivery_bag_interior)};
        }

        for (int i = 0; i < commentCount; i++) {
            bindSection(i, layouts[i], answers[i + 5], imageResIds[i], title[i], commAcc[i], comments[i + 5]);
        }
        // The first button state comes from the photos already loaded.
        updateNextButton();

        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    saveComments();
                    Intent intent1 = new Intent(context, VInspectionExteriorActivity.class);
                    // The back button starts the exterior screen anew rather than finishing, so
                    // that screen is rebuilt from the photos saved here and the comments extra.
                    VInspectionExteriorActivity.saveCapturedImages(answers, context);
                    intent1.putExtra("COMMENTS", comments);
                    startActivity(intent1);
            }
        });

        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent intent = new Intent(context, VInspectionSubmitActivity.class);
                    // Comments and photos are saved before moving to the submit screen, so it
                    // receives the current state of all three sections.
                    saveComments();
                    VInspectionExteriorActivity.saveCapturedImages(answers, context);
                    intent.putExtra("COMMENTS", comments);
                    startActivity(intent);
            }
        });

        aboutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, VInspectionAboutActivity.class));
            }
        });
    }
}
