/*
 * Collects images for one drop of a trip and uploads them. onCreate reads the trip summary and
 * drop index from the intent and wires the placeholder, cancel and submit views. Tapping the
 * placeholder opens a gallery-or-camera dialog, and its results come back to onActivityResult
 * under request codes 1111 and 103, where they are appended to selectedImages as URIs. Submitting
 * encodes every selected image to Base64 JPEG and sends them through
 * TripRepository.submitRatingTags; on success the DCIM cache is emptied and RESULT_OK is returned.
 * selectedImages is the shared state read by the preview, the grid adapter, the submit button's
 * dimming and the upload.
 */
package com.melrara.driver.activity.Multihire;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.api.TripRepository;
import app.callback.Callback;
import app.prefs.SessionCache;
import com.github.dhaval2404.imagepicker.ImagePicker;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.TripDetailsSummaryResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FlashProofActivity extends AppCompatActivity {

    private TripDetailsSummaryResponse tripDetails;
    private ProgressDialog uploadProgressDialog;
    /**
     * Picked URIs, kept in the order they arrived from the gallery or camera; the upload,
     * previews, grid and submit dimming all read this list.
     */
    private ArrayList<Parcelable> selectedImages = new ArrayList<>();
    private final ArrayList<Parcelable> pendingImages = new ArrayList<>();
    private GridView imageGrid;
    private LinearLayout imagesLayout;
    private LinearLayout defaultItemLayout;
    private TextView clearImagesButton;
    /**
     * Loaded from the "KEY" preferences in onCreate, defaulting to 5 when nothing is stored.
     */
    private float maxUploadSize = 5;
    /**
     * Drop index from the launch intent; submitImages uploads only when it is greater than 0, so
     * this initial -1 and the intent default of 0 both end in the invalid-index toast.
     */
    private int dropIndex = -1;
    /**
     * When true, a camera result is shown as one large preview instead of in the grid, and the
     * placeholder passes 1 instead of 4 to showPhotoSourceDialog.
     */
    private boolean singleImageMode = true;
    private MaterialButton submitButton;
    /**
     * Shown when the camera is launched; onActivityResult dismisses it first, whatever request
     * code or result arrives.
     */
    private ProgressDialog cameraProgressDialog;
    private RelativeLayout mainImageLayout;

    /**
     * Empties the app's external DCIM files directory, which is where camera captures are saved by
     * showPhotoSourceDialog. Each entry is deleted in turn, and the boolean result of each delete
     * is not checked.
     */
    private void deleteCachedFiles() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_DCIM);
        if (dir.isDirectory()) {
            String[] dList = dir.list();
            for (int i = 0; i < dList.length; i++) {
                File d = new File(dir, dList[i]);
                d.delete();
            }
        }
    }

    /**
     * Converts density-independent pixels to whole pixels for the current display, truncating
     * toward zero; for example, 121 dp at a density of 2.0 gives 242 px.
     */
    public static int dpToPx(float dp, Context context){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Opens the gallery picker when image read permission is already held. Otherwise it shows a
     * non-cancelable explanation whose OK button requests that permission under request code 1.
     * The builder parameter is overwritten with a new builder, so the caller's builder is not
     * used.
     */
    private void checkPermissionAndPick(AlertDialog.Builder builder, View view) {
        String permissionToCheck;

        // Android 13 (API 33, TIRAMISU) and later use the media-specific image permission; older
        // versions use the general storage read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionToCheck = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permissionToCheck = "android.permission.READ_EXTERNAL_STORAGE";
        }

        if (ContextCompat.checkSelfPermission(FlashProofActivity.this, permissionToCheck) == PackageManager.PERMISSION_GRANTED) {
            openImagePicker();
            Log.i("PERMISSION", "onClick: Permission granted");
        } else {
            builder = new AlertDialog.Builder(FlashProofActivity.this);
            builder.setTitle("Storage Permission Access").setCancelable(false).setMessage("This app needs access to your storage")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(FlashProofActivity.this, new String[]{permissionToCheck}, 1);
                        }
                    });

            AlertDialog dialog2 = builder.create();
            dialog2.show();
        }
    }

    /**
     * Resets the selection: thumbnails and URIs are dropped, the grid and single preview are
     * hidden, and the placeholder shows again.
     */
    private void clearImages(View view) {
        imagesLayout.removeAllViews();
        selectedImages.clear();
        imageGrid.setVisibility(View.GONE);
        mainImageLayout.setVisibility(View.GONE);
        defaultItemLayout.setVisibility(View.VISIBLE);
        // The list has just been cleared, so this check takes the else branch and sets the submit
        // button to half opacity.
        if (selectedImages.size() > 0) {
            submitButton.setAlpha(1);
        } else {
            submitButton.setAlpha((float) 0.5);
        }
    }

    /**
     * Asks any app that returns images for one or more of them. The answer arrives in
     * onActivityResult with request code 1111, either as clip data for several items or as a
     * single data URI.
     */
    private void openImagePicker() {
        Intent chooseDocumentIntent = new Intent();
        chooseDocumentIntent.setType("image/*");
        chooseDocumentIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        chooseDocumentIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(chooseDocumentIntent, "Select images"), 1111);
    }

    /**
     * Builds and shows a centred, full-width dialog with a gallery button and a camera button. On
     * every call it also rebinds the click handlers of the activity's thumbnail strip and clear
     * button, so those handlers exist only after this dialog has been shown once.
     */
    private void showPhotoSourceDialog(final Activity activity, int permittedCount) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        final View alertLayout = inflater.inflate(R.layout.lay_select_photo_type, (ViewGroup) activity.findViewById(R.id.grp));
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(alertLayout);
        AlertDialog dialog = builder.create();
        ImageView doc_selector_btn_ = (ImageView) alertLayout.findViewById(R.id.btnFile);
        ImageView camera_btn_ = (ImageView) alertLayout.findViewById(R.id.btnCamera);

        Typeface light_font = Typeface.createFromAsset(this.getAssets(), "fonts/NotoSansLight.ttf");
        TextView txt_gallery = (TextView) alertLayout.findViewById(R.id.txt_gallery);
        TextView txt_camera = (TextView) alertLayout.findViewById(R.id.txt_camera);

        txt_gallery.setTypeface(light_font);
        txt_camera.setTypeface(light_font);

        // These fields are first assigned here, not in onCreate. The gallery branch of
        // onActivityResult adds thumbnails to imagesLayout and relies on this assignment, which
        // holds because the picker is only reachable through this dialog.
        imagesLayout = (LinearLayout) findViewById(R.id.images_lay);
        clearImagesButton = (TextView) findViewById(R.id.clearImagesButton);

        doc_selector_btn_.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The clear option is revealed as soon as the gallery route is chosen, before any
                // image has come back.
                clearImagesButton.setVisibility(View.VISIBLE);
                dialog.dismiss();

                // This repeats the permission choice and explanation dialog of
                // checkPermissionAndPick inline: READ_MEDIA_IMAGES on API 33 and above, otherwise
                // READ_EXTERNAL_STORAGE, requested with code 1.
                String permissionToCheck;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissionToCheck = "android.permission.READ_MEDIA_IMAGES";
                } else {
                    permissionToCheck = "android.permission.READ_EXTERNAL_STORAGE";
                }

                if (ContextCompat.checkSelfPermission(FlashProofActivity.this, permissionToCheck) == PackageManager.PERMISSION_GRANTED) {
                    openImagePicker();
                    Log.i("PERMISSION", "onClick: Permission granted");
                } else {
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(FlashProofActivity.this);
                    builder2.setTitle("Storage Permission Access").setCancelable(false).setMessage("This app needs access to your storage")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(FlashProofActivity.this, new String[]{permissionToCheck}, 1);
                                }
                            });

                    AlertDialog dialog2 = builder2.create();
                    dialog2.show();
                }
            }
        });

        // Tapping the thumbnail strip adds more images through the same permission check and
        // picker.
        imagesLayout.setOnClickListener((view) -> {
            checkPermissionAndPick(builder, view);
        });

        clearImagesButton.setOnClickListener((view) -> {
            clearImages(view);
        });

        camera_btn_.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dialog.dismiss();

                // A blocking spinner covers the camera launch until onActivityResult dismisses it.
                cameraProgressDialog = ProgressDialog.show(activity, "", "Loading...", true);

                // The ImagePicker library captures from the camera only and saves into the DCIM
                // files directory that deleteCachedFiles later empties. compress(2048) caps the
                // final file size (the library takes kilobytes), and the result returns under
                // request code 103.
                ImagePicker.with(FlashProofActivity.this)
                        .saveDir(getExternalFilesDir(Environment.DIRECTORY_DCIM))
                        .compress(2048)
                        .cameraOnly()
                        .start(103);
            }
        });

        // The transparent window background lets the inflated layout's own shape show, and the
        // window is stretched to full width and centred.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Encodes the selection and uploads it with the security token, parcel id, trip id and drop
     * index. Nothing is sent when no image could be encoded, and a drop index of 0 or below only
     * shows a toast. tripDetails must have been set in onCreate for this call to succeed.
     */
    private void submitImages() {

        List<String> encodedImages = encodeImages(selectedImages, FlashProofActivity.this);
        ArrayList<String> encodedImagesResult = new ArrayList<>(encodedImages);

        if (encodedImagesResult.size() > 0) {
            if (dropIndex > 0) {

                TripRepository tripRepository = new TripRepository(FlashProofActivity.this);

                // uploadProgressDialog is only created in onComplete. onSessionEnded, onSuccess,
                // onFinish and onError all dismiss it, so they rely on onComplete having run
                // first.
                Callback<String> callback = new Callback<String>() {
                    @Override
                    public void onSessionEnded() {
                        uploadProgressDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        uploadProgressDialog = ProgressDialog.show(FlashProofActivity.this, "",
                                "Loading...", true);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Cached camera files are removed only after a successful upload. Any
                        // exception from that cleanup is swallowed, so the result is still
                        // returned and the activity still finishes.
                        uploadProgressDialog.dismiss();

                        try {
                            deleteCachedFiles();
                        }catch (Exception e){}

                        // RESULT_OK with an empty intent tells the caller that the upload
                        // succeeded.
                        Intent intent1 = new Intent();
                        setResult(Activity.RESULT_OK, intent1);
                        finish();
                    }

                    @Override
                    public void onFinish() {
                        uploadProgressDialog.dismiss();
                    }

                    @Override
                    public void onError(String message) {
                        Toast.makeText(FlashProofActivity.this, message, Toast.LENGTH_SHORT).show();
                        uploadProgressDialog.dismiss();
                    }
                };

                tripRepository.submitRatingTags(callback,
                        SessionCache.getSecurityToken(FlashProofActivity.this),
                        tripDetails.getParcelId(), tripDetails.getTripId(),
                        encodedImagesResult, dropIndex);

            } else {
                Toast.makeText(FlashProofActivity.this, "Invalid Drop location Index", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Turns each URI into a Base64 string, without line breaks, of the image re-encoded as JPEG at
     * quality 70. An image that fails to load or compress is logged and skipped, so the result can
     * be shorter than the input, and an empty input gives an empty list. Every item is cast to
     * Uri, so the list must hold only URIs.
     */
    public List<String> encodeImages(ArrayList<Parcelable> listImages, Context context) {
        ArrayList<String> finalImageFiles = new ArrayList<>();
        Bitmap bmp;
        final int minSize = 70;

        if (listImages.size() != 0) {
            for (Parcelable imageUri : listImages) {
                try {
                    // The full-size bitmap is decoded into memory through the content resolver
                    // before it is compressed.
                    bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), (Uri) imageUri);
                    ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, minSize, byteArrayOS);
                    byte[] imageByteArray = byteArrayOS.toByteArray();
                    byteArrayOS.close();
                    String encodedImage = Base64.encodeToString(imageByteArray, Base64.NO_WRAP);
                    finalImageFiles.add(encodedImage);
                } catch (Exception ex) {
                    Log.i("POD ex1", "" + ex.toString());
                    ex.printStackTrace();
                }
            }
        }
        return finalImageFiles;
    }

    /**
     * Sizes the grid to one 121 dp row when there are fewer than 2 images and to two rows
     * otherwise. For example, 3 images give 242 dp, which dpToPx then converts to pixels.
     */
    public void resizeGrid(GridView gridView, int imageCount, Context context) {
        int viewRowHeightDp;

        if (imageCount < 2) {
            viewRowHeightDp = 1 * 121;
        } else {
            viewRowHeightDp = 2 * 121;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = dpToPx(viewRowHeightDp, context);
        gridView.setLayoutParams(params);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Uri imageUri;

        // This dismissal happens before the request code is checked, so the camera spinner also
        // closes when the user cancels.
        if (cameraProgressDialog != null)
            cameraProgressDialog.dismiss();

        if (requestCode == 1111) {
            if (resultCode == Activity.RESULT_OK) {
                // With multiple selection the picker returns clip data. Each item is added to
                // selectedImages and gets a 75sdp thumbnail with 8sdp margins in the strip, loaded
                // through Glide.
                if (null != intent.getClipData()) {
                    for (int i = 0; i < intent.getClipData().getItemCount(); i++) {
                        imageUri = intent.getClipData().getItemAt(i).getUri();
                        selectedImages.add(imageUri);
                        ImageView imageView = new ImageView(this);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                getResources().getDimensionPixelSize(R.dimen._75sdp),
                                getResources().getDimensionPixelSize(R.dimen._75sdp)
                        );
                        int margin = getResources().getDimensionPixelSize(R.dimen._8sdp);
                        layoutParams.setMargins(margin, margin, margin, margin);
                        imageView.setLayoutParams(layoutParams);
                        imageView.setScaleType(ImageView.ScaleType.CENTER);
                        com.bumptech.glide.Glide.with(FlashProofActivity.this).load(imageUri).into(imageView);
                        imagesLayout.addView(imageView);

                        // Gallery images appear only in the strip, so the grid and placeholder are
                        // hidden and the submit button becomes fully opaque.
                        imageGrid.setVisibility(View.GONE);
                        defaultItemLayout.setVisibility(View.GONE);
                        if (selectedImages.size() > 0) {
                            submitButton.setAlpha(1);
                        } else {
                            submitButton.setAlpha((float) 0.5);
                        }
                    }
                } else if (intent.getData() != null) {
                    imageUri = intent.getData();
                    selectedImages.add(imageUri);
                    ImageView imageView = new ImageView(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen._75sdp),
                            getResources().getDimensionPixelSize(R.dimen._75sdp)
                    );
                    int margin = getResources().getDimensionPixelSize(R.dimen._8sdp);
                    layoutParams.setMargins(margin, margin, margin, margin);
                    imageView.setLayoutParams(layoutParams);
                    imageView.setScaleType(ImageView.ScaleType.CENTER);
                    com.bumptech.glide.Glide.with(FlashProofActivity.this).load(imageUri).into(imageView);
                    imagesLayout.addView(imageView);

                    imageGrid.setVisibility(View.GONE);
                    defaultItemLayout.setVisibility(View.GONE);
                    if (selectedImages.size() > 0) {
                        submitButton.setAlpha(1);
                    } else {
                        submitButton.setAlpha((float) 0.5);
                    }
                }
            }
        } else if (requestCode == 103) {
            if (resultCode == Activity.RESULT_OK) {
                imageUri = intent.getData();
                selectedImages.add(imageUri);

                if (selectedImages != null) {
                    // In grid mode, the height is recomputed for the new count and a fresh adapter
                    // is built over the whole list.
                    if (!singleImageMode) {
                        resizeGrid(imageGrid, selectedImages.size(), this);
                        imageGrid.setAdapter(new ImageGridAdapter(selectedImages, this));
                        imageGrid.setVisibility(View.VISIBLE);
                    } else {
                        // Single mode always previews the first selected image, cropped to fill. A
                        // later capture is stored and uploaded but does not replace the preview.
                        if (selectedImages.size() > 0) {
                            mainImageLayout.setVisibility(View.VISIBLE);
                            ImageView imageView = (ImageView) findViewById(R.id.img_iv_main);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            com.bumptech.glide.Glide.with(FlashProofActivity.this).load(selectedImages.get(0)).into(imageView);
                        }
                    }
                    defaultItemLayout.setVisibility(View.GONE);
                    if (selectedImages.size() > 0) {
                        submitButton.setAlpha(1);
                    } else {
                        submitButton.setAlpha((float) 0.5);
                    }
                }
            }
        }
    }

    /**
     * Reads the trip summary from the TRIP_REQ_DETAILS extra and the drop index from INDEX, which
     * defaults to 0. The upload needs both values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_proof);

        Intent intent = getIntent();
        if (intent != null) {
            tripDetails = (TripDetailsSummaryResponse) intent.getSerializableExtra("TRIP_REQ_DETAILS");
            dropIndex = intent.getIntExtra("INDEX", 0);
        }

        // Cancel button
        ImageView cancel_btn = (ImageView) findViewById(R.id.food_tab_normal_close);

        // Cancel returns RESULT_CANCELED without uploading anything.
        cancel_btn.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent intent = new Intent();
                setResult(Activity.RESULT_CANCELED, intent);
                FlashProofActivity.this.finish();
            }
        });

        imageGrid = (GridView) findViewById(R.id.imgs_gv);
        defaultItemLayout = (LinearLayout) findViewById(R.id.default_item_lay);
        mainImageLayout = (RelativeLayout) findViewById(R.id.rel_image);

        submitButton = (MaterialButton) findViewById(R.id.submit_btn);

        submitButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // Taps are ignored while nothing is selected, which matches the half-opacity look.
                if (selectedImages.size() > 0) {
                    submitImages();
                }
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences("KEY", MODE_PRIVATE);
        maxUploadSize = sharedPreferences.getFloat("max_upload_size", 5);

        // Grid mode binds the adapter at start-up, so the add tile is visible before any image is
        // chosen.
        if (!singleImageMode) {
            if (this.selectedImages != null)
                imageGrid.setAdapter(new ImageGridAdapter(this.selectedImages, (Activity) this));
            else
                imageGrid.setAdapter(new ImageGridAdapter(this.pendingImages, (Activity) this));
        }

        defaultItemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // Grid mode passes 4, the grid's capacity, and single mode passes 1.
                if (!singleImageMode)
                    showPhotoSourceDialog(FlashProofActivity.this, 4);
                else
                    showPhotoSourceDialog(FlashProofActivity.this, 1);
            }
        });
    }

    /**
     * Shows the selected images in a grid, followed by one add tile.
     */
    class ImageGridAdapter extends BaseAdapter {
        private ArrayList<Parcelable> images;
        private Activity activity;
        private LayoutInflater inflater;

        public ImageGridAdapter(ArrayList<Parcelable> images, Activity activity) {
            this.images = images;
            this.activity = activity;
            this.inflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Gives one cell per image plus the add tile, except that exactly 4 images give 4
            // cells and no add tile. For example, 2 images give 3 cells and 4 images give 4.
            return ((this.images.size() + 1) == 5) ? 4 : (this.images.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A view is filled only when it is first created; a recycled view is returned
            // unchanged, so it keeps the image or tile it showed before.
            if (v == null) {
                Log.wtf("ImagePicker", "" + position);
                Log.wtf("ImagePicker", "" + this.images.size());

                // Positions within the list show that image cropped to fill, and the position
                // after the last image becomes the add tile.
                if (position < this.images.size()) {
                    v = this.inflater.inflate(R.layout.help_center_step_three_grid_item, parent, false);
                    ImageView iv = (ImageView) v.findViewById(R.id.img_iv);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    com.bumptech.glide.Glide.with(this.activity).load(this.images.get(position)).into(iv);
                } else {
                    v = this.inflater.inflate(R.layout.help_center_step_three_grid_default_item, parent, false);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Passes the remaining capacity out of 4; for example, with 3 images
                            // selected it passes 1.
                            showPhotoSourceDialog((Activity) FlashProofActivity.this, 4 - selectedImages.size());
                        }
                    });
                }
            }
            return v;
        }
    }
}
