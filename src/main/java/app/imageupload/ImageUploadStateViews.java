/*
 * Drives one image slot through its add, uploading, retry and uploaded layouts inside a given root
 * layout. The constructor looks up every child view once. showPickedImage then swaps layout
 * visibility and Base64-encodes the picked image on the calling thread. It returns that string, or
 * "" after switching to the retry layout when the image cannot be read. pickImage opens the
 * cropping picker, whose result comes back to the hosting Activity under the given request code.
 */
package app.imageupload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrara.driver.nepal.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import com.github.dhaval2404.imagepicker.ImagePicker;

public class ImageUploadStateViews {


    private Context context;
    private TextView titleView;
    private TextView imageNameView;
    private ImageView upIcon;
    private ImageView retryIcon;
    private ImageView uploadedIcon;

    public ImageView upCancelIcon;
    public ImageView retryActionIcon;
    public ImageView uploadedCancelIcon;
    public ImageView pendingIcon;

    public LinearLayout addLayout;
    public LinearLayout upLayout;
    public LinearLayout retryLayout;
    public LinearLayout uploadedLayout;
    public LinearLayout pendingLayout;


    /**
     * All views must exist under rootLayout with these ids; otherwise findViewById returns null
     * and later calls on that field fail.
     */
    public ImageUploadStateViews(LinearLayout rootLayout, Context ctx) {
        this.context = ctx;

        addLayout = rootLayout.findViewById(R.id.add_lay);
        upLayout = rootLayout.findViewById(R.id.up_lay);
        retryLayout = rootLayout.findViewById(R.id.retry_lay);
        uploadedLayout = rootLayout.findViewById(R.id.uploaded_lay);
        pendingLayout = rootLayout.findViewById(R.id.pending_lay);
        titleView = rootLayout.findViewById(R.id.title_tv);
        imageNameView = rootLayout.findViewById(R.id.image_name_tv);
        upIcon = rootLayout.findViewById(R.id.up_iv);
        retryIcon = rootLayout.findViewById(R.id.retry_iv);
        uploadedIcon = rootLayout.findViewById(R.id.uploaded_iv);
        pendingIcon = rootLayout.findViewById(R.id.pending_iv);
        upCancelIcon = rootLayout.findViewById(R.id.up_cancel_iv);
        retryActionIcon = rootLayout.findViewById(R.id.retry_action_iv);
        uploadedCancelIcon = rootLayout.findViewById(R.id.uploaded_cancel_iv);

    }

    public String showPickedImage(Uri imageUri) {
        // Clearing the resource first makes setImageURI reload even when the same URI was shown
        // before, because ImageView skips a URI equal to the one it already holds.
        upIcon.setImageResource(0);
        upIcon.setImageURI(imageUri);

        addLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);
        upLayout.setVisibility(View.VISIBLE);

        // Encoding runs on the calling thread, so the uploading layout is set only for the length
        // of this call; on success the slot goes straight to the uploaded layout.
        try {
            String baseImage = toBase64(imageUri);

            uploadedIcon.setImageResource(0);
            uploadedIcon.setImageURI(imageUri);
            imageNameView.setText(fileNameFromUri(imageUri));

            upLayout.setVisibility(View.GONE);
            uploadedLayout.setVisibility(View.VISIBLE);
            return baseImage;

        } catch (IOException e) {
            Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
            retryIcon.setImageResource(0);
            retryIcon.setImageURI(imageUri);

            upLayout.setVisibility(View.GONE);
            retryLayout.setVisibility(View.VISIBLE);
            // An empty string tells the caller the read failed; the exception does not escape.
            return "";
        }
    }

    public String toBase64(Uri uri) throws IOException {
        Bitmap bmp;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        // PNG is lossless, so the quality value of 100 is ignored; Base64.DEFAULT also inserts
        // line breaks into the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrays = baos.toByteArray();
        String encodedStr = Base64.encodeToString(byteArrays, Base64.DEFAULT);
        return encodedStr;
    }

    public String fileNameFromUri(Uri uri) {
        // Takes the text after the last slash of the raw URI string, without querying a display
        // name; for example, a URI ending in images/42 gives 42.
        String[] parts = uri.toString().split("/");
        return parts[parts.length - 1];
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }



    public void pickImage(int requestCode) {
        // The context must be an Activity or this cast throws ClassCastException; the cropped
        // result, bounded to 720 by 720 pixels, returns to that Activity under requestCode.
        ImagePicker.with((Activity) context)
                .crop()
                .compress(1024)
                .maxResultSize(720, 720)
                .start(requestCode);
    }



}
