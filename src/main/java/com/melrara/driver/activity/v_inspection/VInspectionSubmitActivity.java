/*
 * Shows the captured vehicle-inspection photos for review, lets the driver retake any of them, and
 * uploads the captured ones one at a time. onCreate loads the shared image array and the comments,
 * then, by service type code, fills either an exterior-plus-accessories layout (codes 5 and 6) or
 * an exterior-plus-interior layout (other codes), with itemKeys parallel to allImages. A grid
 * item's retake menu records sectionType and position and goes through the camera-permission check
 * to the camera. onActivityResult then writes the compressed photo back into both the section
 * array and allImages. Submitting shows a confirmation sheet, then a worker thread builds the
 * upload lists and uploadItem chains one request per item through its callbacks, ending on the
 * thank-you screen.
 */
package com.melrara.driver.activity.v_inspection;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.ServiceTypeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import params.com.stepview.StatusViewScroller;

import app.api.ProfileDomain;
import app.callback.Callback;
import app.prefs.SessionCache;
import image.ImageCompressor;

/**
 * A slot holding a single space string means no photo was taken; every filter in this class
 * compares against that marker.
 */
public class VInspectionSubmitActivity extends BaseActivity {

    /**
     * Assigned in onCreate before any adapter, typeface, camera or upload code reads it.
     */
    private Context context;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.vi_bike_step_arrow)
    StatusViewScroller bikeStepView;

    @BindView(R.id.vi_other_step_arrow)
    StatusViewScroller otherStepView;


    @BindView(R.id.exterior_rv)
    RecyclerView exteriorRv;

    @BindView(R.id.interior_rv)
    RecyclerView interiorRv;



    @BindView(R.id.accessories_rv)
    RecyclerView accessoriesRv;

    @BindView(R.id.go_arrow_back_iv)
    ImageView goBackIv;

    @BindView(R.id.about_iv)
    ImageView aboutIv;

    @BindView(R.id.submit_for_review_tv)
    TextView submitForReviewTv;

    @BindView(R.id.recheck_des_tv)
    TextView recheckDesTv;
    
    @BindView(R.id.vehicle_exterior_tv)
    TextView vehicleExteriorTv;

    @BindView(R.id.vehicle_interior_tv)
    TextView vehicleInteriorTv;

    @BindView(R.id.vehicle_accessories_tv)
    TextView vehicleAccessoriesTv;

    @BindView(R.id.accessories_lay)
    LinearLayout accessoriesLay;

    @BindView(R.id.interior_lay)
    LinearLayout interiorLay;

    @BindView(R.id.submit_btn)
    MaterialButton submitBtn;

    /**
     * Code from ServiceTypeInfo.vehicleTypeCode. Codes 5 and 6 select the accessories layout, and
     * 0 and 4 pick their own interior labels and keys. Any other code uses the default car lists.
     */
    private int serviceType;
    /**
     * Row index, inside the section array, of the photo being retaken; saved and restored across
     * recreation so the camera result lands in the right slot.
     */
    private int position;
    /**
     * Section of the pending retake; onActivityResult's switch acts only when it equals one of the
     * three section constants below.
     */
    private int sectionType;

    private ProgressDialog progressDialog;
    /**
     * Compile-time constants, so they can serve as case labels in onActivityResult's switch.
     */
    private final int exteriorSection = 0;
    private final int interiorSection = 1;
    private final int accessoriesSection = 2;

    String[] exteriorLabels;
    String[] interiorLabels;
    String[] accessoryLabels;

    /**
     * One slot per item key, in itemKeys order, shared with the other inspection screens through
     * VInspectionExteriorActivity's save and load calls.
     */
    private String[] allImages;
    String[] exteriorImages;
    String[] interiorImages;
    /**
     * For each row of the filtered interior grid, the allImages index it came from, e.g. [4, 6, 7]
     * when slot 5 is blank.
     */
    private ArrayList<Integer> interiorIndexes = new ArrayList<>();
    String[] accessoryImages;
    String imagePath;
    ExteriorAdapter exteriorAdapter;
    InteriorAdapter interiorAdapter;
    AccessoriesAdapter accessoryAdapter;
    /**
     * Parallel to allImages and itemKeys: comment i goes with slot i when uploading.
     */
    private String[] comments;
    private String[] itemKeys;

    /**
     * Parallel lists holding only captured items, rebuilt by collectUploadItems before each
     * submission and indexed by uploadItem's position.
     */
    private ArrayList<String> uploadKeys = new ArrayList<>();
    private ArrayList<String> uploadImages = new ArrayList<>();
    private ArrayList<String> uploadComments = new ArrayList<>();

    //Create Image File
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // File.createTempFile appends its own unique digits after the prefix, so two captures in
        // the same second still get distinct files in the app's external pictures directory.
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path so the captured photo can be read back
        imagePath = image.getAbsolutePath();
        return image;
    }

    //Opening Camera Intent
    private void dispatchCameraIntent() {
        // Nothing happens when no camera app can handle the intent. The photo goes to a
        // FileProvider URI for the file whose path createImageFile stored, and the authority
        // string must match the FileProvider declared for the app. Request code 1 is passed,
        // though onActivityResult does not check it.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File imageFile = null;
            try {
                imageFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                Toast.makeText(context, "Unable to create image file", Toast.LENGTH_SHORT).show();
            }
            // Continue only if the File was successfully created
            if (imageFile != null) {
                Uri photoUri = FileProvider.getUriForFile(this,
                        "com.melrara.driver.nepal.provider",
                        imageFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    //Encoding Base64
    private String encodeImageToBase64(String imageUri) {
        // A single-space path marks an empty slot and encodes to an empty string. Otherwise the
        // path is parsed as a URI, read fully through the content resolver with readStream, and
        // encoded with NO_WRAP so the result has no line breaks. Any failure to open or read also
        // yields an empty string.
        if(imageUri.equals(" ")){
            return "";
        }
        Uri uri = Uri.parse(imageUri);
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            byte[] bytes = readStream(inputStream);
            String encodedString = Base64.encodeToString(bytes, Base64.NO_WRAP);
            return encodedString;
        } catch (Exception ex) {
            return "";
        }
    }
    //Upload Runnable
    class UploadRunnable implements Runnable {
        @Override
        public void run() {
           // Runs on the worker thread started by showAgreeSheet: rebuilds the upload lists, then
           // starts the chain at the first item with no attempts used.
           collectUploadItems();
            uploadItem(0, 0);
        }
    }
    /**
     * Keeps keys, images and comments aligned by copying only slots whose image is not the
     * one-space marker. Clearing first stops a second submission from appending duplicates. E.g.
     * with slot 5 of 8 blank, the lists hold 7 entries and upload position 5 refers to original
     * slot 6. Assumes allImages and comments are at least as long as itemKeys.
     */
    private void collectUploadItems(){
        uploadKeys.clear();
        uploadImages.clear();
        uploadComments.clear();
        for(int i = 0; i < itemKeys.length; i++){
            if(!allImages[i].equals(" ")){
                uploadKeys.add(itemKeys[i]);
                uploadImages.add(allImages[i]);
                uploadComments.add(comments[i]);
            }
        }
    }

    /**
     * Titles and headers get the medium font and only the recheck description the regular one; the
     * title shows the plate number stored in SessionCache.
     */
    private void setupTypefaces() {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");

        titleTv.setText(SessionCache.getString("vi_plate_number", context));
        titleTv.setTypeface(typeface);
        submitForReviewTv.setTypeface(typeface);
        recheckDesTv.setTypeface(typefaceRegular);
        vehicleExteriorTv.setTypeface(typeface);
        vehicleInteriorTv.setTypeface(typeface);
        vehicleAccessoriesTv.setTypeface(typeface);
    }

    /**
     * Uploads one item and starts the next from its callback, so requests run strictly one after
     * another instead of in a loop. The image for this position is read and encoded at the call,
     * and position must be a valid index into the upload lists.
     */
    private void uploadItem(int position, int tryCount){
        ProfileDomain profileDomain = new ProfileDomain(context);
        profileDomain.submitVehicleDetails(new Callback<String>() {
            @Override
            public void onSessionExpired() {
                progressDialog.dismiss();

                // Session expiry stops the chain: MQTT is disconnected and the cached session
                // cleared before returning to the launch screen, and this activity is finished.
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
                // Closes the progress dialog whenever the callback reports the request finished.
                progressDialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                Log.i("VehicleInspectionSubmit", "Start of onError");
                // Each item gets at most three attempts: tryCount 0 and 1 retry the same item,
                // while a failure at tryCount 2 gives nextTryCount 3 and the item is skipped. A
                // skipped last item still ends on the thank-you screen, the same as success.
                int nextTryCount = tryCount + 1;
                if(nextTryCount < 3){
                    uploadItem(position, nextTryCount);
                } else {
                    int nextPosition = position + 1;
                    if(nextPosition < uploadKeys.size()) {
                        uploadItem(nextPosition, 0);
                    } else {
                        progressDialog.dismiss();
                        Intent intent = new Intent(context, VInspectionThankUActivity.class);
                        startActivity(intent);
                    }
                }
                Log.i("VehicleInspectionSubmit", "End of onError");
            }

            @Override
            public void onSuccess(String success) {
                Log.i("VehicleInspectionSubmit", "Start of onSuccess");
                // Moves on to the next captured item with a fresh try count; after the last one
                // the dialog is closed and the thank-you screen opened.
                int nextPosition = position + 1;
                if(nextPosition < uploadKeys.size()) {
                    Log.i("VehicleInspectionSubmit", "Inside onSuccess, Position : " + nextPosition);
                    uploadItem(nextPosition, 0);
                } else {
                    progressDialog.dismiss();
                    Intent intent = new Intent(context, VInspectionThankUActivity.class);
                    startActivity(intent);
                }
                Log.i("VehicleInspectionSubmit", "End of onSuccess");
            }
        }, uploadKeys.get(position), encodeImageToBase64(uploadImages.get(position)), uploadComments.get(position));
    }

    //check camera permission
    void checkCameraPermission(){
        // Request code 0 here must match the case handled in onRequestPermissionsResult, which
        // opens the camera once permission is granted.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {

            // Permission is not granted; request it
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    0);
        } else {
            // Permission has already been granted. Open the camera.
            dispatchCameraIntent();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result is treated as the retake photo and read from the imagePath set by
        // createImageFile. The compressor gets the file URI string with its first five characters,
        // the file: scheme, removed.
        if(resultCode == RESULT_OK) {
            File imgFile = new File(imagePath);

            ImageCompressor imageCompressor = new ImageCompressor(context);
            String compressedPath = imageCompressor.compress(Uri.fromFile(imgFile).toString().substring(5));

            // The new path goes into the section array shown by the grid and into the shared
            // allImages slot used for upload and back navigation. Exterior rows share indexes with
            // allImages, and interior rows map back through interiorIndexes. Accessory rows are
            // offset by 5 after the five bike exterior slots, e.g. row 1 updates slot 6. A new
            // adapter is set so the grid rebinds with the photo.
            switch (sectionType) {
                case exteriorSection:
                    exteriorImages[position] = compressedPath;
                    allImages[position] = compressedPath;
                    exteriorRv.setAdapter(new ExteriorAdapter(exteriorLabels, exteriorImages));
                    break;
                case interiorSection:
                    interiorImages[position] = compressedPath;
                    allImages[interiorIndexes.get(position)] = compressedPath;
                    interiorRv.setAdapter(new InteriorAdapter(interiorLabels, interiorImages));
                    break;
                case accessoriesSection:
                    accessoryImages[position] = compressedPath;
                    allImages[position + 5] = compressedPath;
                    accessoriesRv.setAdapter(new AccessoriesAdapter(accessoryLabels, accessoryImages));
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera app can run while this activity is destroyed; saving these lets
        // onActivityResult put the photo into the slot the user chose.
        outState.putString("imagePath", imagePath);
        outState.putInt("position", position);
        outState.putInt("sectionType", sectionType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before the layout and data are set up, so a pending retake target survives
        // recreation.
        if (savedInstanceState != null) {
            imagePath = savedInstanceState.getString("imagePath");
            position = savedInstanceState.getInt("position");
            sectionType = savedInstanceState.getInt("sectionType");
        }
        setContentView(R.layout.activity_v_inspection_submit);
        context = this;
        ButterKnife.bind(this);
        setupTypefaces();
        serviceType = ServiceTypeInfo.vehicleTypeCode(SessionCache.getString("vi_service_type", context));

        //Collect Data from Previous Screens
        Intent intent = getIntent();
        // allImages comes from the shared captured-image store, while the comments come from the
        // intent extra set by the previous screen.
        allImages = VInspectionExteriorActivity.loadCapturedImages(context);
        comments = intent.getStringArrayExtra("COMMENTS");
        Log.i("VehicleInspection", "Here Ok 1");
        // Codes 5 and 6 use five exterior shots, the fifth being the seat, plus three accessory
        // shots, and hide the interior section and the other step view.
        if(serviceType == 5 || serviceType == 6){
            interiorLay.setVisibility(View.GONE);
            otherStepView.setVisibility(View.GONE);
            exteriorLabels = new String[]{getResources().getString(R.string.vi_front),
                    getResources().getString(R.string.vi_rear),
                    getResources().getString(R.string.vi_left),
                    getResources().getString(R.string.vi_right),
                    getResources().getString(R.string.vi_seat)};

            if(serviceType == 5){
                accessoryLabels = new String[]{getResources().getString(R.string.vi_rider_helmet),
                        getResources().getString(R.string.vi_delivery_bag_ex),
                        getResources().getString(R.string.vi_delivery_bag_interior)};
            } else {
                accessoryLabels = new String[]{getResources().getString(R.string.vi_rider_helmet),
                        getResources().getString(R.string.vi_passenger_helmet_ex),
                        getResources().getString(R.string.vi_passenger_helmet_interior)};
            }

            // Slots 0 to 4 are exterior and every slot from 5 on is an accessory, matching the +5
            // offset used when a retaken accessory photo is stored.
            exteriorImages = Arrays.copyOfRange(allImages, 0, 5);
            accessoryImages = Arrays.copyOfRange(allImages, 5, allImages.length);

            Log.i("VehicleInspection", "Here Ok 2");
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In the two-column grid the last item takes both columns when the count is
                    // odd: with 3 accessories, position 2 gives 3 == 3 and 3 % 2 = 1, so it spans
                    // 2.
                    if( position + 1 == accessoryImages.length && (position + 1) % 2 > 0){
                        //the last item spans both columns when the total number of views is odd
                        return 2;
                    }
                    return 1;
                }
            });
            accessoriesRv.setLayoutManager(manager);
            accessoryAdapter = new AccessoriesAdapter(accessoryLabels, accessoryImages);
            accessoriesRv.setAdapter(accessoryAdapter);
            accessoriesRv.setNestedScrollingEnabled(false);
            Log.i("VehicleInspection", "Here Ok 3");
        } else {
            // Other codes use four exterior shots and an interior list whose labels depend on the
            // code: code 4 puts a truck bed row second, and codes other than 0 and 4 put a trunk
            // area row third.
            accessoriesLay.setVisibility(View.GONE);
            bikeStepView.setVisibility(View.GONE);
            exteriorLabels = new String[]{getResources().getString(R.string.vi_front),
                    getResources().getString(R.string.vi_rear),
                    getResources().getString(R.string.vi_left),
                    getResources().getString(R.string.vi_right)};
            if(serviceType == 0) {
                interiorLabels = new String[]{getResources().getString(R.string.vi_front_row),
                        getResources().getString(R.string.vi_back_row),
                        getResources().getString(R.string.vi_passenger_floor_mats),
                        getResources().getString(R.string.vi_hand_sanitizer)};
            } else if(serviceType == 4){
                interiorLabels = new String[]{getResources().getString(R.string.vi_front_row),
                        getResources().getString(R.string.vi_truck_bed),
                        getResources().getString(R.string.vi_back_row),
                        getResources().getString(R.string.vi_passenger_floor_mats),
                        getResources().getString(R.string.vi_hand_sanitizer)};
            } else {
                interiorLabels = new String[]{getResources().getString(R.string.vi_front_row),
                        getResources().getString(R.string.vi_back_row),
                        getResources().getString(R.string.vi_trunk_area),
                        getResources().getString(R.string.vi_passenger_floor_mats),
                        getResources().getString(R.string.vi_hand_sanitizer)};
            }
            // Interior slots start at allImages index 4, and label i - 4 pairs with slot i. Only
            // captured slots are shown, and interiorIndexes records where each row came from. E.g.
            // with slot 5 blank, the rows show slots 4, 6 and 7. These locals shadow the fields,
            // hence the this. qualifier below.
            ArrayList<String> interiorImages = new ArrayList<>();
            ArrayList<String> interiorLabels = new ArrayList<>();
            for(int i = 4; i < allImages.length; i++){
                if(!allImages[i].equals(" ")){
                    interiorIndexes.add(i);
                    interiorImages.add(allImages[i]);
                    interiorLabels.add(this.interiorLabels[i - 4]);
                }
            }

            // Slots 0 to 3 are the four car exterior shots.
            exteriorImages = Arrays.copyOfRange(allImages, 0, 4);
            // The filtered arrays replace the fields, so the grid row count equals the number of
            // captured interior photos.
            this.interiorImages = interiorImages.toArray(new String[0]);
            this.interiorLabels = interiorLabels.toArray(new String[0]);

            GridLayoutManager manager = new GridLayoutManager(this, 2);
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Reads the field through the outer instance, not the shadowing local list.
                    if( position + 1 == VInspectionSubmitActivity.this.interiorImages.length && (position + 1) % 2 > 0){
                        //the last item spans both columns when the total number of views is odd
                        return 2;
                    }
                    return 1;
                }
            });
            interiorRv.setLayoutManager(manager);
            interiorAdapter = new InteriorAdapter(this.interiorLabels, this.interiorImages);
            interiorRv.setAdapter(interiorAdapter);
            interiorRv.setNestedScrollingEnabled(false);
        }

        // Same odd-count rule for the exterior grid: with 5 bike exteriors position 4 spans both
        // columns, with 4 car exteriors none do.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if( position + 1 == exteriorImages.length && (position + 1) % 2 > 0){
                    //the last item spans both columns when the total number of views is odd
                    return 2;
                }
                return 1;
            }
        });
        exteriorRv.setLayoutManager(manager);
        exteriorAdapter = new ExteriorAdapter(exteriorLabels, exteriorImages);
        exteriorRv.setAdapter(exteriorAdapter);
        exteriorRv.setNestedScrollingEnabled(false);


        // Going back saves the current allImages, including retakes made here, and passes the
        // comments on, so the previous step resumes from this state; this activity is not
        // finished.
        goBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if(serviceType == 5 || serviceType == 6){
                    intent = new Intent(context, VInspectionAccessoriesActivity.class);
                } else {
                    intent = new Intent(context, VInspectionInteriorActivity.class);
                }
                VInspectionExteriorActivity.saveCapturedImages(allImages, context);
                intent.putExtra("COMMENTS", comments);
                startActivity(intent);
            }
        });

        // Uploading starts only after the confirmation sheet is accepted.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAgreeSheet();
             
            }
        });


        // Keys follow the same slot order as allImages and the label arrays above; for code 4 the
        // truck bed key comes second among the interior keys, matching its label order.
        switch(serviceType){
            case 6:
                itemKeys = new String[]{"EXTERIOR_FRONT_SIDE", "EXTERIOR_REAR_SIDE", "EXTERIOR_LEFT_SIDE", "EXTERIOR_RIGHT_SIDE",
                        "EXTERIOR_SEAT", "ACCESSORIES_RIDER_HELMET", "ACCESSORIES_PASSENGER_HELMET_OUTSIDE", "ACCESSORIES_PASSENGER_HELMET_INSIDE"};
                break;
            case 5:
                itemKeys = new String[]{"EXTERIOR_FRONT_SIDE", "EXTERIOR_REAR_SIDE", "EXTERIOR_LEFT_SIDE", "EXTERIOR_RIGHT_SIDE",
                        "EXTERIOR_SEAT", "ACCESSORIES_RIDER_HELMET", "ACCESSORIES_BAG_OUTSIDE", "ACCESSORIES_BAG_INSIDE"};
                break;
            case 4:
                itemKeys = new String[]{"EXTERIOR_FRONT_SIDE", "EXTERIOR_REAR_SIDE", "EXTERIOR_LEFT_SIDE", "EXTERIOR_RIGHT_SIDE",
                        "INTERIOR_FRONT_ROW", "INTERIOR_TRUNK_BED", "INTERIOR_BACK_ROW", "INTERIOR_FLOOR_MATS", "ACCESSORIES_HAND_SANITIZER"};
                break;
            case 0:
                itemKeys = new String[]{"EXTERIOR_FRONT_SIDE", "EXTERIOR_REAR_SIDE", "EXTERIOR_LEFT_SIDE", "EXTERIOR_RIGHT_SIDE",
                        "INTERIOR_FRONT_ROW", "INTERIOR_BACK_ROW", "INTERIOR_FLOOR_MATS", "ACCESSORIES_HAND_SANITIZER"};
                break;
            default:
                itemKeys = new String[]{"EXTERIOR_FRONT_SIDE", "EXTERIOR_REAR_SIDE", "EXTERIOR_LEFT_SIDE", "EXTERIOR_RIGHT_SIDE",
                        "INTERIOR_FRONT_ROW", "INTERIOR_BACK_ROW", "INTERIOR_TRUNK_AREA", "INTERIOR_FLOOR_MATS", "ACCESSORIES_HAND_SANITIZER"};
                break;
        }

        aboutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent aboutIntent = new Intent(context, VInspectionAboutActivity.class);
                startActivity(aboutIntent);
            }
        });

    }

    //On Permission Request Results
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 0, sent by checkCameraPermission, is handled; results for other codes
        // are ignored.
        switch (requestCode) {
            case 0: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted, open the camera
                    dispatchCameraIntent();

                } else {

                    // permission denied
                    Toast.makeText(context, "Camera permission is required to use camera!", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    /**
     * Shared base for the three grids. Item count comes from labels while binding also indexes
     * images by position, so both arrays must have the same length.
     */
    public abstract class GridItemAdapter extends RecyclerView.Adapter<GridItemViewHolder> {


        String[] images;
        String[] labels;

        public GridItemAdapter(String[] labels, String[] imageList) {
            this.labels = labels;
            this.images = imageList;
        }

        @Override
        public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for its layout params but not attached, since
            // RecyclerView attaches item views itself.
            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.v_inspection_submit_griditem, parent, false);
            return new GridItemViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return labels.length;
        }

    }
    /**
     * Each item carries its own toolbar with the retake menu; the menu is inflated once per
     * holder, and binding only replaces the click listener.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        Toolbar toolbar;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_iv);
            titleView = itemView.findViewById(R.id.title_tv);

            toolbar = itemView.findViewById(R.id.toolbar_tb);
            toolbar.inflateMenu(R.menu.vi_retake_menu);
            // Uses the activity's context field, so holders must not be created before onCreate
            // assigns it.
            toolbar.setOverflowIcon(
                    ContextCompat.getDrawable(context, R.drawable.ic_vi_more_vert_24_px));
        }
    }

    public class ExteriorAdapter extends GridItemAdapter {

        public ExteriorAdapter(String[] labels, String[] images) {
            super(labels, images);
        }

        @Override
        public void onBindViewHolder(GridItemViewHolder vh, final int position) {
            vh.titleView.setText(labels[position]);
            Glide.with(context).load(Uri.parse(images[position])).into(vh.imageView);
            vh.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch(menuItem.getItemId()){
                        case R.id.action_retake:
                            // Stores the section and row as the pending target before asking for
                            // the camera; onActivityResult reads them when the photo returns.
                            sectionType = exteriorSection;
                            VInspectionSubmitActivity.this.position = position;
                            checkCameraPermission();
                            return true;
                    }
                    return false;
                }
            });
        }

    }

    public class InteriorAdapter extends GridItemAdapter {

        public InteriorAdapter(String[] labels, String[] items) {
            super(labels,items);
        }

        @Override
        public void onBindViewHolder(GridItemViewHolder vh, final int position) {
            vh.titleView.setText(labels[position]);
            Glide.with(context).load(Uri.parse(images[position])).into(vh.imageView);
            vh.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch(menuItem.getItemId()){
                        case R.id.action_retake:
                            sectionType = interiorSection;
                            // This row index is in the filtered interior list; onActivityResult
                            // maps it back to allImages through interiorIndexes.
                            VInspectionSubmitActivity.this.position = position;
                            checkCameraPermission();
                            return true;
                    }
                    return false;
                }
            });
        }

    }

    public class AccessoriesAdapter extends GridItemAdapter {

        public AccessoriesAdapter(String[] labels, String[] items) {
            super(labels,items);
        }

        @Override
        public void onBindViewHolder(GridItemViewHolder vh, final int position) {
            vh.titleView.setText(labels[position]);
            Glide.with(context).load(Uri.parse(images[position])).into(vh.imageView);
            vh.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener(){
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    switch(menuItem.getItemId()){
                        case R.id.action_retake:
                            sectionType = accessoriesSection;
                            // This row index becomes allImages slot position + 5 when the photo
                            // returns, e.g. row 2 updates slot 7.
                            VInspectionSubmitActivity.this.position = position;
                            checkCameraPermission();
                            return true;
                    }
                    return false;
                }
            });
        }

    }

    /**
     * Reads in 1 KB chunks until read returns -1 and returns all the bytes; the caller owns and
     * closes the stream.
     */
    public byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int bytesRead;
        while ((bytesRead = is.read(b)) != -1) {
            bo.write(b, 0, bytesRead);
        }
        return bo.toByteArray();
    }


    /**
     * A fresh bottom sheet is built on each tap and shown only after both buttons are wired.
     */
    public void showAgreeSheet(){
        View view = getLayoutInflater().inflate(R.layout.fragment_v_inspection_agree_continue, null);
        MaterialButton submitButton = view.findViewById(R.id.submit_btn);
        TextView declineTv = view.findViewById(R.id.decline_tv);
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(context);
        mBottomSheetDialog.setContentView(view);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled before the worker starts, so a second tap on the same
                // sheet returns early instead of starting a second upload chain.
                if (!submitButton.isEnabled()) {
                    return;
                }
                submitButton.setEnabled(false);
                mBottomSheetDialog.dismiss();
                // The dialog is created on the main thread before the worker starts, so upload
                // callbacks that dismiss it find it already set.
                progressDialog = ProgressDialog.show(context, "","Uploading...",true);
                UploadRunnable uploadRunnable = new UploadRunnable();
                Thread uploadThread = new Thread(uploadRunnable);
                uploadThread.start();
            }
        });
        declineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only closes the sheet; nothing is uploaded and the review screen stays
                // open.
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.show();
    }


}
