/*
 * Manages one vehicle image card: picking, previewing, Base64-encoding, uploading and restoring an
 * image for a given key. previewPickedImage shows the picked image and calls startUpload, which
 * encodes it and hands the string to uploadImage. The request's callback then moves the card to
 * the succeeded or failed state. Each of those states binds menuIcon to a popup whose remove,
 * retake or retry actions lead back into clearImage, pickImage or uploadImage. The caller's
 * imageData map is shared state: a successful upload stores the returned value under the key and
 * remove deletes it, while uploadedUrl mirrors the latest value for getUploadedUrl.
 */
package app.imageupload;

import app.api.JalmeTroApi;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.request.jalmeTro.UploadAnyImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import app.callback.Callback;
import app.analytics.CleverTapWrapper;
import retrofit2.Call;
import com.github.dhaval2404.imagepicker.ImagePicker;
import app.prefs.SessionCache;
import app.tracking.AnalyticsLogger;

public class JalmeTroImageCard {

    private Context context;
    /**
     * Caller-owned map from image key to the value returned by the upload, edited in place by
     * showUploadSucceeded and clearImage.
     */
    private HashMap<String, String> imageData;
    private int slotIndex;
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

    // ── Analytics ─────────────────────────────────────────────────────────────
    private AnalyticsLogger  uploadLogger;

    /**
     * Each menu action reports the same event name to both this logger and uploadLogger.
     */
    private CleverTapWrapper analyticsLogger;

    /**
     * Holds the value returned by the last successful upload.
     */
    private String uploadedUrl = "";

    /**
     * Views are resolved once from root; any id missing there leaves the matching field null.
     */
    public JalmeTroImageCard(LinearLayout root, HashMap<String, String> data, CardView card, int index, Context ctx) {
        this.rootLayout = root;
        this.context = ctx;
        this.imageData = data;
        this.cardView = card;
        this.slotIndex = index;

        addImageLayout   = rootLayout.findViewById(R.id.add_image_lay);
        titleView        = rootLayout.findViewById(R.id.title_tv);
        showImageLayout  = rootLayout.findViewById(R.id.show_image_lay);
        imageView        = rootLayout.findViewById(R.id.image_iv);
        imageTitleView   = rootLayout.findViewById(R.id.image_title_tv);
        imageDescView    = rootLayout.findViewById(R.id.image_des_tv);
        progressBar      = rootLayout.findViewById(R.id.in_progress_bar);
        statusIcon       = rootLayout.findViewById(R.id.status_iv);
        menuIcon         = rootLayout.findViewById(R.id.menu_iv);
        cancelIcon       = rootLayout.findViewById(R.id.cancel_iv);

        uploadLogger   = new AnalyticsLogger(ctx);
        analyticsLogger = new CleverTapWrapper(ctx);
    }

    private void checkDataSize() {
        imageData.size();
    }

    /**
     * Removes the key from imageData, resets uploadedUrl and returns the card to the add state;
     * the add layout is rebound so a tap opens the picker with the same request code id.
     */
    private void clearImage(String data, int id) {
        imageData.remove(data);
        uploadedUrl = "";
        checkDataSize();
        statusIcon.setVisibility(View.GONE);
        imageDescView.setText("");
        showImageLayout.setVisibility(View.GONE);
        addImageLayout.setVisibility(View.VISIBLE);
        addImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(id);
            }
        });
    }

    /**
     * s is the Base64 payload that failed; the menu captures it so Retry resends the same data
     * without reading the file again.
     */
    private void showUploadFailed(String s, String key, int id) {
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        imageDescView.setText(context.getResources().getString(R.string.srr_failed));
        imageTitleView.setText(context.getResources().getString(R.string.srr_failed));
        cancelIcon.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.ic_alert_error_outline_24_px);
        statusIcon.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.VISIBLE);
        imageTitleView.setTextColor(context.getResources().getColor(R.color.srr_alert_red));
        imageDescView.setTextColor(context.getResources().getColor(R.color.srr_alert_red));
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showErrorMenu(s, key, id);
            }
        });
    }

    /**
     * url is the string the upload callback delivered; it is stored in imageData under key and in
     * uploadedUrl before the views switch to the success look.
     */
    private void showUploadSucceeded(String url, String key, int id) {
        imageData.put(key, url);
        uploadedUrl = url;
        checkDataSize();
        progressBar.setIndeterminate(false);
        progressBar.setVisibility(View.GONE);
        imageDescView.setText(context.getResources().getString(R.string.srr_uploaded));
        imageTitleView.setText(context.getResources().getString(R.string.srr_uploaded));
        cancelIcon.setVisibility(View.GONE);
        statusIcon.setImageResource(R.drawable.ic_check_circle_outlined);
        statusIcon.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.VISIBLE);
        imageTitleView.setTextColor(context.getResources().getColor(R.color.dark_blue));
        imageDescView.setTextColor(context.getResources().getColor(R.color.dark_blue));
        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuccessMenu(key, id);
            }
        });
    }

    private void showErrorMenu(String s, String key, int id) {
        PopupMenu popup = new PopupMenu(context, menuIcon);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int action_id = item.getItemId();
                // Remove and retake behave as in showSuccessMenu; only this error menu offers
                // retry.
                if (action_id == R.id.remove) {
                    analyticsLogger.pushEvent("VEHICLE_CHANGE_REMOVE");
                    uploadLogger.logButtonPress("VEHICLE_CHANGE_REMOVE");
                    clearImage(key, id);
                    return true;
                } else if (action_id == R.id.retake) {
                    analyticsLogger.pushEvent("VEHICLE_CHANGE_RETAKE");
                    uploadLogger.logButtonPress("VEHICLE_CHANGE_RETAKE");
                    pickImage(id);
                    return true;
                } else if (action_id == R.id.retry) {
                    analyticsLogger.pushEvent("VEHICLE_CHANGE_RETRY");
                    uploadLogger.logButtonPress("VEHICLE_CHANGE_RETRY");
                    // Retry starts a fresh request with the saved payload and rebinds cancelIcon
                    // to it, so cancel stops this request rather than the earlier one.
                    final Call call = uploadImage(key, id, s);
                    cancelIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            call.cancel();
                        }
                    });
                    return true;
                }
                // Returning false leaves items with any other id unhandled by this listener.
                return false;
            }
        });
        popup.inflate(R.menu.srr_image_upload_error_menu);
        popup.show();
    }

    private void showSuccessMenu(String key, int id) {
        PopupMenu popup = new PopupMenu(context, menuIcon);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int action_id = item.getItemId();
                if (action_id == R.id.remove) {
                    analyticsLogger.pushEvent("VEHICLE_CHANGE_REMOVE");
                    uploadLogger.logButtonPress("VEHICLE_CHANGE_REMOVE");
                    clearImage(key, id);
                    return true;
                } else if (action_id == R.id.retake) {
                    analyticsLogger.pushEvent("VEHICLE_CHANGE_RETAKE");
                    uploadLogger.logButtonPress("VEHICLE_CHANGE_RETAKE");
                    pickImage(id);
                    return true;
                }
                return false;
            }
        });
        popup.inflate(R.menu.srr_image_upload_success_menu);
        popup.show();
    }

    /**
     * Decodes the full bitmap through the content resolver and re-encodes it as PNG, so the Base64
     * length follows the pixel data, not the picked file's size; getBitmap throws IOException when
     * the URI cannot be opened.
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

    /**
     * Prefers the provider's display name for content URIs and otherwise falls back to the last
     * path segment; for example, a path /sdcard/cars/front.jpg gives front.jpg.
     */
    public String displayNameOf(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst())
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            } finally {
                // The cursor is closed in finally even when reading the column throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also reached when the query returned no rows or a null cursor; a path with no slash is
        // used whole.
        if (null == result) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1)
                result = result.substring(cut + 1);
        }
        return result;
    }

    /** Returns the value from the last successful upload, or "" if there is none. */
    public String getUploadedUrl() {
        return uploadedUrl;
    }

    /**
     * Encodes the picked image as Base64 and starts its upload.
     */
    public void startUpload(final Uri imageUri, final String key, int id) {
        // Encoding is synchronous. On IOException a toast is shown, no request is made and the
        // menu is offered to retake or remove.
        try {
            String baseImage = toBase64(imageUri);
            final Call call = uploadImage(key, id, baseImage);
            // Cancel only stops the request; the card's views stay in their current state.
            cancelIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    call.cancel();
                }
            });
        } catch (IOException e) {
            Toast.makeText(context, "File not found", Toast.LENGTH_SHORT).show();
            progressBar.setVisibility(View.GONE);
            cancelIcon.setVisibility(View.GONE);
            menuIcon.setVisibility(View.VISIBLE);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSuccessMenu(key, id);
                }
            });
        }
    }

    /**
     * Restore the image view with existing data.
     */
    public void restoreWithData(String data, String key, int id, boolean isError) {
        // An empty data string leaves the card untouched. isError only chooses the status icon;
        // both cases attach the success menu, so restored images get no retry option.
        Log.i("SelfRegister", "on init with data");
        if (!data.isEmpty()) {
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
            imageDescView.setText(context.getResources().getString(R.string.srr_uploaded));
            // The name is guessed from the URL with no content disposition or MIME type; if the
            // guess is empty, the whole data string is shown instead.
            String imageTitle = URLUtil.guessFileName(data, null, null);
            if (imageTitle.equals("")) {
                imageTitle = data;
            }
            addImageLayout.setVisibility(View.GONE);
            showImageLayout.setVisibility(View.VISIBLE);
            imageTitleView.setText(imageTitle);
            cancelIcon.setVisibility(View.GONE);
            statusIcon.setVisibility(View.VISIBLE);
            statusIcon.setImageResource(isError ? R.drawable.ic_alert_error_outline_24_px : R.drawable.ic_check_circle_outlined);
            menuIcon.setVisibility(View.VISIBLE);
            // Glide loads data asynchronously, so the image may appear after this method returns.
            Glide.with(context).load(data).into(imageView);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSuccessMenu(key, id);
                }
            });
        }
    }

    /**
     * Show the selected image.
     */
    public void previewPickedImage(Uri imageUri, final String key, int id) {
        Log.i("SelfRegister", "on upload");
        // The title comes from displayNameOf, which may query the content resolver on this thread.
        imageView.setImageURI(imageUri);
        imageTitleView.setText(displayNameOf(imageUri));
        cancelIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // startUpload runs before the layouts switch, so on IOException its catch block has
        // already hidden the progress bar and cancel icon by the time showImageLayout becomes
        // visible.
        startUpload(imageUri, key, id);
        addImageLayout.setVisibility(View.GONE);
        showImageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Upload the image to the server.
     *
     * @param key        image type key
     * @param id         request code used when the image is picked again
     * @param baseImage  Base64-encoded image data — stored as UploadAnyImage.images
     * @return Call   cancellable call reference
     */
    public Call uploadImage(final String key, final int id, final String baseImage) {
        // Build the typed request
        final UploadAnyImage request = new UploadAnyImage();
        // The cached driver id must be a decimal integer string, or parseInt throws
        // NumberFormatException before any request is sent.
        request.setDriverId(Integer.parseInt(SessionCache.getDriverId(context)));
        request.setImageType(key);
        request.setImages(baseImage);   // ← images = Base64 data

        Callback<String> callback = new Callback<String>() {
            @Override
            public void onSessionEnded() {
                progressBar.setIndeterminate(false);
                MqttManager.disconnect(context);
                SessionCache.clearAll(context);
            }

            @Override
            public void onComplete() {
                // Shows the indeterminate bar and puts "Uploading" in both the title and the
                // description; onFinish stops the animation without hiding the bar.
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(true);
                imageTitleView.setText("Uploading");
                imageDescView.setText("Uploading");
            }

            @Override
            public void onFinish() {
                progressBar.setIndeterminate(false);
            }

            @Override
            public void onError(String data) {
                // The server's error text is ignored; baseImage is passed on so the error menu can
                // retry with it.
                showUploadFailed(baseImage, key, id);
            }

            @Override
            public void onSuccess(String data) {
                // data is treated as the uploaded image's URL and stored by showUploadSucceeded.
                showUploadSucceeded(data, key, id);
            }
        };

        // The returned Call is what startUpload and Retry bind to cancelIcon.
        return new JalmeTroApi(context).uploadVehicleImage(callback, request);
    }

    public void pickImage(int requestCode) {
        // Same picker call as elsewhere but bounded to 1080 by 1080 pixels; the context must be an
        // Activity for the cast.
        ImagePicker.with((Activity) context)
                .crop()
                .compress(1024)
                .maxResultSize(1080, 1080)
                .start(requestCode);
    }
}
