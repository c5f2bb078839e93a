/*
 * Manages one self-registration document card. It previews a picked image, Base64-encodes it,
 * uploads it through SelfRegisterRepository and then shows a succeeded or failed state. The
 * caller's imageData map and requiredKeys set are shared state: every success or removal rewrites
 * imageData and calls updateEnabledState. That call dims and disables cardView until every
 * required key is present. A failure keeps the encoded string so Retry goes back through
 * showUploading, while cancel and remove both end in clearImage; restoreWithData rebuilds the
 * uploaded look from a stored URL without touching the map.
 */
package app.imageupload;

import app.api.SelfRegisterRepository;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import app.callback.Callback;
import retrofit2.Call;
import com.github.dhaval2404.imagepicker.ImagePicker;
import app.prefs.SessionCache;

public class SelfRegisterImageCard {

    private Context context;
    private HashMap<String, String> imageData;
    /**
     * Keys that must all be in imageData before cardView is enabled; an empty set enables it on
     * the first check.
     */
    private Set<String> requiredKeys;
    public LinearLayout addImageLayout;
    public TextView titleView;
    public CardView showImageLayout;
    public ImageView imageView;
    public TextView imageTitleView;
    public TextView imageDescView;
    public ProgressBar progressBar;
    public ImageView statusIcon;
    public ImageView menuIcon;
    public ImageView cancelIcon;
    public LinearLayout rootLayout;
    private CardView cardView;

    /**
     * card is the view that updateEnabledState dims and enables; the slot views are resolved from
     * root.
     */
    public SelfRegisterImageCard(LinearLayout root, HashMap<String, String> data, CardView card, Set<String> required, Context ctx) {
        this.rootLayout = root;
        this.context = ctx;
        this.imageData = data;
        this.cardView = card;
        this.requiredKeys = required;

        addImageLayout = rootLayout.findViewById(R.id.add_image_lay);
        titleView = rootLayout.findViewById(R.id.title_tv);
        showImageLayout = rootLayout.findViewById(R.id.show_image_lay);
        imageView = rootLayout.findViewById(R.id.image_iv);
        imageTitleView = rootLayout.findViewById(R.id.image_title_tv);
        imageDescView = rootLayout.findViewById(R.id.image_des_tv);
        progressBar = rootLayout.findViewById(R.id.in_progress_bar);
        statusIcon = rootLayout.findViewById(R.id.status_iv);
        menuIcon = rootLayout.findViewById(R.id.menu_iv);
        cancelIcon = rootLayout.findViewById(R.id.cancel_iv);
    }

    private void updateEnabledState() {
        // For example, required {front, back} with keys {front} gives alpha 0.5 and a disabled
        // card; adding back restores alpha 1 and enables it. Keys outside requiredKeys do not
        // matter.
        if (imageData.keySet().containsAll(requiredKeys)) {
            cardView.setAlpha(1f);
            cardView.setEnabled(true);
        } else {
            cardView.setAlpha(0.5f);
            cardView.setEnabled(false);
        }
    }

    private String lastPathSegment(String url) {
        // Returns the text after the last slash; String.split drops trailing empty strings, so
        // a/b/ gives b.
        String[] parts = url.split("/");
        return parts[parts.length - 1];
    }

    /**
     * Removes the key's URL, updates the card's enabled state and returns the slot to the add
     * layout with every status view hidden.
     */
    private void clearImage(String imageKey) {
        imageData.remove(imageKey);
        updateEnabledState();
        imageView.setImageResource(0);
        imageView.setVisibility(View.GONE);
        imageDescView.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        addImageLayout.setVisibility(View.VISIBLE);
        showImageLayout.setVisibility(View.GONE);
        menuIcon.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);

        // The add border is reset to grey only when no view with id c_cv exists under root; that
        // reset also undoes showInvalidBorder's red border.
        View c_cv = rootLayout.findViewById(R.id.c_cv);
        if (null == c_cv) {
            addImageLayout.setBackground(context.getDrawable(R.drawable.srr_dashed_grey_border));
        }
    }

    /**
     * s is the encoded payload kept for Retry; the title keeps the picked file name but turns red.
     */
    private void showUploadFailed(String s, String imageKey, int requestCode) {
        imageView.setVisibility(View.VISIBLE);
        imageTitleView.setVisibility(View.VISIBLE);
        imageTitleView.setTextColor(context.getResources().getColor(R.color.srr_alert_red));
        imageDescView.setText(context.getResources().getString(R.string.srr_failed));
        imageDescView.setTextColor(context.getResources().getColor(R.color.srr_alert_red));

        imageDescView.setVisibility(View.VISIBLE);
        cancelIcon.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        addImageLayout.setVisibility(View.GONE);
        showImageLayout.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.VISIBLE);
        statusIcon.setImageResource(R.drawable.ic_alert_error_outline_24_px);
        statusIcon.setVisibility(View.VISIBLE);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorMenu(s, imageKey, requestCode);
            }
        });
    }

    private void showUploadSucceeded(String url, String imageKey, int requestCode) {
        // url is the string the callback delivered; storing it may satisfy requiredKeys and enable
        // cardView.
        imageData.put(imageKey, url);
        updateEnabledState();

        imageView.setVisibility(View.VISIBLE);
        imageTitleView.setVisibility(View.VISIBLE);
        imageTitleView.setTextColor(context.getResources().getColor(R.color.dark_blue));
        imageDescView.setText(context.getResources().getString(R.string.srr_uploaded));
        imageDescView.setTextColor(context.getResources().getColor(R.color.dark_blue));

        imageDescView.setVisibility(View.VISIBLE);
        cancelIcon.setVisibility(View.GONE);
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        addImageLayout.setVisibility(View.GONE);
        showImageLayout.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.VISIBLE);

        statusIcon.setImageResource(R.drawable.ic_check_circle_outlined);
        statusIcon.setVisibility(View.VISIBLE);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuccessMenu(imageKey, requestCode);
            }
        });
    }

    /**
     * Here imageData is the Base64 string from showUploadFailed, shadowing the map field of the
     * same name.
     */
    private void showErrorMenu(String imageData, String imageKey, int requestCode) {
        PopupMenu popup = new PopupMenu(context, menuIcon);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int action_id = item.getItemId();
                if (action_id == R.id.remove) {
                    clearImage(imageKey);
                    return true;
                } else if (action_id == R.id.retake) {
                    pickImage(requestCode);
                    return true;
                } else if (action_id == R.id.retry) {
                    // Retry goes through showUploading, which resets the views, resends the saved
                    // payload and binds cancel to the new call.
                    showUploading(imageData, imageKey, requestCode);
                    return true;
                }
                return false;
            }
        });
        popup.inflate(R.menu.srr_image_upload_error_menu);
        popup.show();
    }

    /**
     * The success menu offers only remove and retake; remove drops the stored URL and may disable
     * cardView.
     */
    private void showSuccessMenu(String imageKey, int requestCode) {
        PopupMenu popup = new PopupMenu(context, menuIcon);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int action_id = item.getItemId();
                if (action_id == R.id.remove) {
                    clearImage(imageKey);
                    return true;
                } else if (action_id == R.id.retake) {
                    pickImage(requestCode);
                    return true;
                }
                return false;
            }
        });
        popup.inflate(R.menu.srr_image_upload_success_menu);
        popup.show();
    }

    /**
     * Decodes the whole bitmap and re-encodes it as PNG, where the quality value is ignored;
     * Base64.DEFAULT inserts line breaks. Throws IOException when the URI cannot be opened.
     */
    public String toBase64(Uri uri) throws IOException {
        Bitmap bmp;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] byteArrays = baos.toByteArray();
        String encodedStr = Base64.encodeToString(byteArrays, Base64.DEFAULT);
        return encodedStr;
    }

    public String fileNameFromUri(Uri uri) {
        // Uses the raw URI string rather than a display name; for example, a URI ending in
        // images/42 gives 42.
        String[] parts = uri.toString().split("/");
        return parts[parts.length - 1];
    }

    /**
     * Encodes the picked image as Base64 and starts its upload
     */
    public void startUpload(final Uri imageUri, final String type, int requestCode) {
        // Encoding runs on the calling thread. On IOException a toast is shown, no request is made
        // and the slot is cleared, which removes any URL already stored for this key.
        try {
            String baseImage = toBase64(imageUri);
            final Call call = uploadImage(type, requestCode, baseImage);
            // Cancelling also clears the slot, which removes any URL stored under this key.
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.cancel();
                    clearImage(type);
                }
            });

        } catch (IOException e) {
            Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
            clearImage(type);
        }
    }

    /**
     * Restore the image view
     */
    public void restoreWithData(String data, String imageKey, int requestCode) {
        // Only the views change: imageData and cardView's enabled state stay as they are, and an
        // empty data string leaves the card untouched.
        Log.i("SelfRegister", "on init with data");
        Log.i("SelfRegister", "on init with data cdnurl " + data);
        if (!data.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            imageDescView.setText(context.getResources().getString(R.string.srr_uploaded));
            imageDescView.setVisibility(View.VISIBLE);
            cancelIcon.setVisibility(View.GONE);
            statusIcon.setImageResource(R.drawable.ic_check_circle_outlined);
            statusIcon.setVisibility(View.VISIBLE);
            menuIcon.setVisibility(View.VISIBLE);
            imageTitleView.setText(lastPathSegment(data));
            imageTitleView.setVisibility(View.VISIBLE);
            // Glide fetches the URL asynchronously into imageView.
            Glide.with(context).load(data).into(imageView);
            addImageLayout.setVisibility(View.GONE);
            showImageLayout.setVisibility(View.VISIBLE);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSuccessMenu(imageKey, requestCode);
                }
            });
        }
    }

    /**
     * Border to red
     */
    public void showInvalidBorder() {
        // The red border stays until clearImage resets it, which happens only when root has no
        // c_cv view.
        addImageLayout.setBackground(context.getDrawable(R.drawable.srr_red_dashed_grey_border));
    }

    /**
     * Show the image view in the uploading state
     */
    public void showUploading(String baseImage, final String type, int requestCode) {
        // Starts a request from an already encoded string, so no file is read; Retry uses this
        // path.
        Log.i("SelfRegister", "on upload");
        imageView.setVisibility(View.VISIBLE);
        imageTitleView.setVisibility(View.VISIBLE);
        imageTitleView.setTextColor(context.getResources().getColor(R.color.dark_blue));
        imageDescView.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Each call rebinds cancelIcon so that it cancels the newest request and clears the slot.
        final Call call = uploadImage(type, requestCode, baseImage);
        cancelIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call.cancel();
                clearImage(type);
            }
        });
        addImageLayout.setVisibility(View.GONE);
        showImageLayout.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
    }

    /**
     * Show the selected image
     */
    public void previewPickedImage(Uri imageUri, final String imageKey, int requestCode) {
        Log.i("SelfRegister", "on upload");
        // Clearing the resource first makes setImageURI reload even if this URI was shown before,
        // since ImageView skips a URI equal to its current one.
        imageView.setImageResource(0);
        imageView.setImageURI(imageUri);
        imageView.setVisibility(View.VISIBLE);
        imageTitleView.setText(fileNameFromUri(imageUri));
        imageTitleView.setVisibility(View.VISIBLE);
        imageTitleView.setTextColor(context.getResources().getColor(R.color.dark_blue));
        // The description stays hidden until the upload reports success or failure.
        imageDescView.setVisibility(View.GONE);
        cancelIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        addImageLayout.setVisibility(View.GONE);
        showImageLayout.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.GONE);
        statusIcon.setVisibility(View.GONE);
        // Encoding and the request start here, after the layouts switch to the image view.
        startUpload(imageUri, imageKey, requestCode);
    }

    /**
     * Upload the image
     */
    public Call uploadImage(final String type, final int index, final String baseImage) {
        // The server receives the image type and the Base64 image under these two keys.
        final HashMap<String, String> params = new HashMap<>();
        params.put("image_type", type);
        params.put("image", baseImage);

        Callback<String> callback;
        callback = new Callback<String>() {
            @Override
            public void onSessionEnded() {
                progressBar.setIndeterminate(false);
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
                context.startActivity(LaunchActivity.createIntent(context));
                ((Activity) context).finish();
            }

            @Override
            public void onComplete() {
                // Only toggles the spinner's mode; showUploading and previewPickedImage set its
                // visibility.
                progressBar.setIndeterminate(true);
            }

            @Override
            public void onFinish() {
                progressBar.setIndeterminate(false);
            }

            @Override
            public void onError(String data) {
                // The error text is ignored; the encoded payload is kept for Retry.
                showUploadFailed(baseImage, type, index);
            }

            @Override
            public void onSuccess(String data) {
                // data is stored as the document URL under type.
                showUploadSucceeded(data, type, index);
            }
        };

        // The Call is returned so callers can bind it to cancelIcon.
        Call call = new SelfRegisterRepository(context).uploadDocument(callback, params);

        return call;
    }

    public void pickImage(int requestCode) {
        // The context must be an Activity; the cropped result, bounded to 1080 by 1080 pixels,
        // returns to it under requestCode, so a retake reuses the slot's code.
        ImagePicker.with((Activity) context)
                .crop()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .start(requestCode);
    }
}
