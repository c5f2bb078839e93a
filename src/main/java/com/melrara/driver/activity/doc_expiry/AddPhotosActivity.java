/*
 * Lists the photos a driver document still needs, has the camera take each one, and uploads them.
 * onCreate reads the document from the "DOCUMENT" extra and feeds its attachment names, field keys
 * and field-value map to PhotosAdapter. Tapping a row records its index in position and, once
 * camera permission is held, launches the camera into a file whose path is kept in photoPath.
 * onActivityResult compresses that file and hands it, with position and the document, to
 * CapturedPhotoActivity, which writes the chosen image back into the document and reopens this
 * screen. When every field has a value, the done button uploads the fields one by one on a
 * background thread.
 */
package com.melrara.driver.activity.doc_expiry;

import app.api.ProfileDomain;
import app.callback.Callback;
import app.prefs.SessionCache;
import com.melrara.driver.config.mqtt.MqttManager;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import image.ImageCompressor;

public class AddPhotosActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.doc_type_tv)
    TextView docTypeTv;
    @BindView(R.id.des_tv)
    TextView desTv;
    @BindView(R.id.add_imgs_rv)
    RecyclerView addImgsRv;
    @BindView(R.id.done_btn)
    LinearLayout doneBtn;
    @BindView(R.id.done_tv)
    TextView doneTv;

    /**
     * SDK level read once; updateDoneButton uses it to choose between the old
     * setBackgroundDrawable and setBackground.
     */
    final int sdkVersion = Build.VERSION.SDK_INT;
    private Context context;
    private DriverDocument document;

    /**
     * Index of the row whose photo is being taken: set by the adapter's click listener, saved
     * across recreation, and sent to CapturedPhotoActivity as "POSITION". The position parameter
     * of uploadDocument shadows it.
     */
    private int position;
    /**
     * Absolute path of the file the camera writes to. createImageFile sets it, and it is restored
     * from saved state so onActivityResult can still find the file if the activity was recreated
     * while the camera was open.
     */
    private String photoPath;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doc_exp_add_photo);

        ButterKnife.bind(this);

        context = this;
        // Restores the values saved by onSaveInstanceState, since the camera app may run long
        // enough for this activity to be destroyed and rebuilt.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("PHOTO_PATH");
            position = savedInstanceState.getInt("POSITION");
        }
        document = getIntent().getParcelableExtra("DOCUMENT");

        Typeface semiBold = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSansMedium.ttf");
        Typeface medium = Typeface.createFromAsset(context.getAssets(), "fonts/notosansregular.ttf");
        titleTv.setTypeface(semiBold);
        docTypeTv.setTypeface(semiBold);
        desTv.setTypeface(medium);
        doneTv.setTypeface(semiBold);

        // Starts disabled; updateDoneButton is the only place that enables it.
        doneBtn.setEnabled(false);

        titleTv.setText(document.getDocumentNumber());

        // The description is shown only for documents with exactly two photo fields.
        if (document.getFieldKeys().size() == 2) {
            desTv.setVisibility(View.VISIBLE);
        }

        // Codes 1 and 2 show the document number and a photo-taking hint; 3 to 6 show a fixed
        // label; any other code leaves the label as the layout sets it.
        switch (document.getTypeCode()) {
            case 1:
                docTypeTv.setText(document.getDocumentNumber());
                desTv.setText(getResources().getString(R.string.doc_exp_take_photos_nic));
                break;
            case 2:
                docTypeTv.setText(document.getDocumentNumber());
                desTv.setText(getResources().getString(R.string.doc_exp_take_photos_driving_license));
                break;
            case 3:
                docTypeTv.setText(getResources().getString(R.string.doc_upload_bank_passbook));
                break;
            case 4:
                docTypeTv.setText(getResources().getString(R.string.doc_upload_rev_license));
                break;
            case 5:
                docTypeTv.setText(getResources().getString(R.string.doc_upload_vehicle_registration_document));
                break;
            case 6:
                docTypeTv.setText(getResources().getString(R.string.doc_exp_upload_veh_insurance));
                break;
        }

        addImgsRv.setLayoutManager(new LinearLayoutManager(context));
        addImgsRv.setHasFixedSize(true);
        addImgsRv.setItemViewCacheSize(2);
        Log.i("AddPhotosActivity", "names " + document.getAttachments().toArray(new String[0]).length);
        Log.i("AddPhotosActivity", "types " + document.getFieldKeys().toArray(new String[0]).length);
        Log.i("AddPhotosActivity", "map " + document.getFieldValues().size());
        // Row titles come from the attachment list, while each row's state is looked up by the
        // field key at the same index, so the two lists are expected to line up; the row count
        // follows the attachment list.
        addImgsRv.setAdapter(new PhotosAdapter(document.getAttachments().toArray(new String[0]), document.getFieldKeys().toArray(new String[0]), document.getFieldValues()));

        goBackIv.setOnClickListener(view -> {
            // Documents not requiring expiry go back to EnterDOEActivity with the document; the
            // others return to the home screen.
            if(!document.isExpiryRequired()){
                Intent intent = new Intent(context, EnterDOEActivity.class);
                intent.putExtra("DOCUMENT", document);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, DocExpHomeActivity.class);
                startActivity(intent);
            }
        });

        doneBtn.setOnClickListener(view -> {
            uploadDocuments();
        });

        updateDoneButton();
    }

    /**
     * Enables the done button and gives it the blue background once every field key maps to a
     * non-empty value. It never disables the button again, so it relies on the disabled state set
     * in onCreate.
     */
    private void updateDoneButton() {

        // Stays true only if no field value is empty; with no field keys at all the button is
        // enabled.
        boolean isAllPhotosAdded = true;

        for (String key : document.getFieldKeys()) {
            if (document.getFieldValues().get(key).isEmpty()) {
                isAllPhotosAdded = false;
            }
        }

        if (isAllPhotosAdded) {

            doneBtn.setEnabled(true);

            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN) {
                doneBtn.setBackgroundDrawable(
                        ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
            } else {
                doneBtn.setBackground(
                        ContextCompat.getDrawable(context, R.drawable.deliveries_blue_rounded));
            }
        }
    }

    /**
     * Creates an empty, uniquely named .jpg in the app's external pictures directory, named like
     * JPEG_yyyyMMdd_HHmmss_ plus a random part chosen by createTempFile. As a side effect it
     * records the file's path in photoPath.
     */
    private File createImageFile() throws IOException {

        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        String imageFileName = "JPEG_" + timeStamp + "_";

        File image = File.createTempFile(
                imageFileName,
                ".jpg",
                getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        );

        photoPath = image.getAbsolutePath();

        return image;
    }

    /**
     * Does nothing if no camera app can handle the intent, and shows a message if the file cannot
     * be created. The FileProvider authority must match a provider the app declares, or getUriForFile throws.
     */
    private void dispatchCameraIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;

            try {
                photoFile = createImageFile();
            } catch (IOException ignored) {
                Toast.makeText(context, "Unable to create image file", Toast.LENGTH_SHORT).show();
            }

            if (photoFile != null) {

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                        this,
                        "com.melrara.driver.nepal.provider",
                        photoFile
                ));
                // Request code 1 is not checked in onActivityResult, which only looks at the
                // result code.
                startActivityForResult(takePictureIntent, 1);
            }
        }
    }

    /**
     * Turns the image at imagePath into a Base64 string without line breaks for the upload
     * request. A path of a single space means no photo and gives an empty string without reading
     * anything.
     */
    private String encodeImageToBase64(String imagePath) {

        if (imagePath.equals(" ")) {

            return "";

        } else {

            String encodedImage = "";

            // The stored value is parsed as a URI and opened through the content resolver. Any
            // failure to open or read it also gives an empty string, and try-with-resources closes
            // the stream.
            Uri imageUri = Uri.parse(imagePath);

            try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {

                encodedImage = Base64.encodeToString(readStreamBytes(
                        inputStream
                ), Base64.NO_WRAP);

            } catch (Exception e) {

                encodedImage = "";
            }

            return encodedImage;
        }
    }

    /**
     * Starts the upload chain at the first field with no retries used; it runs on the thread
     * created in uploadDocuments.
     */
    class UploadRunnable implements Runnable {

        @Override
        public void run() {

            uploadDocument(0, 0);
        }
    }

    private void uploadDocuments() {

        // An indeterminate dialog shown before the thread starts; the callbacks in uploadDocument
        // dismiss it when the chain ends.
        progressDialog = ProgressDialog.show(context, "", "Uploading...", true);

        UploadRunnable uploadRunnable = new UploadRunnable();
        Thread uploadThread = new Thread(uploadRunnable);
        uploadThread.start();
    }

    /**
     * Uploads the field at index position, then chains itself from the callback: success moves to
     * the next index, and an error retries the same index until three attempts are used, then
     * moves on. For example, with two fields, field 0 failing at retry 0, 1 and 2 moves to field 1
     * at retry 0, since 2 + 1 < 3 is false. Only a failure of the last field shows the error;
     * earlier fields that fail three times are skipped without a message.
     */
    private void uploadDocument(int position, int retry) {

        String attachmentName = document.getFieldKeys().get(position);
        // The value is the path stored for this field; encodeImageToBase64 turns it into the
        // request's image data.
        String base64 = encodeImageToBase64(document.getFieldValues().get(document.getFieldKeys().get(position)));

        // Besides the callback, the request carries the document type, its expiry flag, the
        // remarks, an empty string, the field key as attachment name and the Base64 image.
        new ProfileDomain(context).updateDocumentExpiry(new Callback<String>() {

            @Override
            public void onSessionEnded() {

                progressDialog.dismiss();

                // Session is no longer valid: drop the connection and stored session, then restart
                MqttManager.disconnect(context);
                SessionCache.clear(context);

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
            public void onError(String error) {

                if (retry + 1 < 3) {

                    uploadDocument(position, retry + 1);

                } else {

                    // Attempts are used up for this field: go on to the next one, or stop and
                    // report the error if this was the last.
                    if (position + 1 < document.getFieldKeys().size()) {

                        uploadDocument(position + 1, 0);

                    } else {

                        progressDialog.dismiss();
                        Toast.makeText(context, error, Toast.LENGTH_LONG).show();

                        startActivity(new Intent(context, DocExpHomeActivity.class));
                    }
                }
            }

            @Override
            public void onSuccess(String data) {

                // After the final index succeeds, the dialog closes and the home screen opens.
                if (position + 1 < document.getFieldKeys().size()) {

                    uploadDocument(position + 1, 0);

                } else {

                    progressDialog.dismiss();

                    startActivity(new Intent(context, DocExpHomeActivity.class));
                }
            }
        }, document.getDocumentType(), document.isExpiryRequired(), document.getRemarks(),
                "", attachmentName, base64);
    }

    /**
     * Called from a row's click. If the camera permission is missing, it requests it with code 101
     * and the camera starts from onRequestPermissionsResult instead.
     */
    void checkCameraPermission() {

        int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        if (cameraPermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
                    101);

        } else {

            dispatchCameraIntent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 101: {

                // Only the first result is checked because a single permission is requested; an
                // empty array counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    dispatchCameraIntent();

                } else {

                    Toast.makeText(context, "Camera permission is required to use camera!", Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns all the bytes read. It does not
     * close the stream; the caller's try-with-resources does.
     */
    public byte[] readStreamBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreate.
        outState.putString("PHOTO_PATH", photoPath);
        outState.putInt("POSITION", position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled captures are ignored. The request code is not checked, so any OK result is
        // treated as the camera photo at photoPath.
        if (resultCode == Activity.RESULT_OK) {

            File file = new File(photoPath);

            try {

                // Uri.fromFile gives a "file:" URI string, and substring(5) drops those five
                // characters before passing the rest to the compressor. The compressor returns the
                // path that the next screen shows.
                String imagePath = new ImageCompressor(context).compressImage(Uri.fromFile(file).toString().substring(5));

                Intent intent = new Intent(context, CapturedPhotoActivity.class);
                intent.putExtra("POSITION", position);
                intent.putExtra("IMAGE", imagePath);
                intent.putExtra("DOCUMENT", document);
                startActivity(intent);

            } catch (Exception e) {

                // Any failure of compression or of starting the next screen shows this message.
                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Binds one row per attachment name. A row whose field already has a value hides the add
     * button and shows the done mark, and the add button starts a capture for that row.
     */
    public class PhotosAdapter extends RecyclerView.Adapter<PhotosAdapter.PhotoViewHolder> {

        private String titles[];
        private String keys[];
        private Map<String, String> images;

        public PhotosAdapter(String[] names, String[] types, Map<String, String> images) {

            this.titles = names;
            this.keys = types;
            this.images = images;
        }

        @Override
        public void onBindViewHolder(PhotoViewHolder holder, int position) {

            holder.nameTv.setText(titles[position]);

            // Looks up the stored value through the field key at the same index, so keys must be
            // at least as long as titles.
            if (!images.get(keys[position]).isEmpty()) {

                holder.addPhotoIv.setVisibility(View.GONE);
                holder.doneIv.setVisibility(View.VISIBLE);
            }

            holder.addPhotoIv.setOnClickListener(view -> {

                // Stores the row index in the activity so the capture result can be tied back to
                // this field.
                AddPhotosActivity.this.position = position;

                checkCameraPermission();
            });
        }

        @Override
        public PhotosAdapter.PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.doc_exp_add_photo_item, viewGroup, false);

            PhotoViewHolder pvh = new PhotoViewHolder(view);

            return pvh;
        }

        @Override
        public int getItemCount() {

            // The row count comes from the attachment names, not the field keys.
            return titles.length;
        }

        public class PhotoViewHolder extends RecyclerView.ViewHolder {

            TextView nameTv;
            ImageView addPhotoIv;
            ImageView doneIv;

            public PhotoViewHolder(View itemView) {

                super(itemView);

                this.nameTv = (TextView) itemView.findViewById(R.id.img_name_tv);
                this.addPhotoIv = (ImageView) itemView.findViewById(R.id.add_photo_iv);
                this.doneIv = (ImageView) itemView.findViewById(R.id.done_iv);
            }
        }
    }
}
