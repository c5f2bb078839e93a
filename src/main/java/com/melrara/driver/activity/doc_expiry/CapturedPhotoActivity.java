/*
 * Shows a captured photo for one document field and lets the driver confirm or retake it. onCreate
 * reads the field index, the compressed image path and the document from the intent and loads the
 * image with Glide. Confirming stores the image path under that field's key and reopens
 * AddPhotosActivity with the document, while back reopens it with the document unchanged. Retake
 * launches the camera into a new file whose path is kept in photoPath; onActivityResult compresses
 * it, replaces imagePath and reloads the preview.
 */
package com.melrara.driver.activity.doc_expiry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.model.doc_expiry.DriverDocument;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import image.ImageCompressor;

public class CapturedPhotoActivity extends BaseActivity {

    @BindView(R.id.go_back)
    ImageView goBackIv;
    @BindView(R.id.photo_iv)
    ImageView photoIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.confirm_btn)
    LinearLayout confirmBtn;
    @BindView(R.id.retake_btn)
    LinearLayout retakeBtn;

    /**
     * Request code for the retake capture; onActivityResult does not check it.
     */
    private final int initialCode = 0;
    private Context context;
    /**
     * Saved across recreation so a retake result can still be found. imagePath is not saved and is
     * read again from the intent.
     */
    private String photoPath;
    private String imagePath;
    private DriverDocument document;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doc_exp_captured_photo);

        ButterKnife.bind(this);

        context = this;
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("PHOTO_PATH");
        }

        Intent intent = getIntent();

        // Defaults to -1 when the extra is missing; confirm uses it as an index into the field
        // keys.
        int position = intent.getIntExtra("POSITION", -1);
        imagePath = intent.getStringExtra("IMAGE");
        document = intent.getParcelableExtra("DOCUMENT");

        titleTv.setText(document.getDocumentNumber());

        com.bumptech.glide.Glide.with(context).load(Uri.parse(imagePath)).into(photoIv);

        goBackIv.setOnClickListener(view -> {
            Intent addIntent = new Intent(context, AddPhotosActivity.class);
            addIntent.putExtra("DOCUMENT", document);
            startActivity(addIntent);
        });

        confirmBtn.setOnClickListener(view -> {

            Intent addIntent = new Intent(context, AddPhotosActivity.class);

            // position is the value read in onCreate, so the photo goes to the field chosen on the
            // previous screen even after retakes.
            String key = document.getFieldKeys().get(position);

            // Stores the latest imagePath, which is the retaken image if a retake succeeded.
            document.putFieldValue(key, imagePath);

            addIntent.putExtra("DOCUMENT", document);
            startActivity(addIntent);
        });

        retakeBtn.setOnClickListener(view -> {

            dispatchCameraIntent();
        });
    }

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
                startActivityForResult(takePictureIntent, initialCode);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("PHOTO_PATH", photoPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled retake keeps the previous image.
        if (resultCode == Activity.RESULT_OK) {

            File file = new File(photoPath);

            try {

                // As in AddPhotosActivity, drops the five-character "file:" prefix before
                // compressing; the compressed path replaces the one that confirm will store.
                imagePath = new ImageCompressor(context).compressImage(Uri.fromFile(file).toString().substring(5));

                com.bumptech.glide.Glide.with(context).load(Uri.parse(imagePath)).into(photoIv);

            } catch (Exception e) {

                Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
