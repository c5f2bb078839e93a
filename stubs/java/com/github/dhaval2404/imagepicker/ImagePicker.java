// Stand-in for the unserved image picker library (com.github.dhaval2404.imagepicker): opens the
// system's image picker (or the camera), scales the picked image down to the maximum result size,
// compresses it as JPEG to the size limit, saves it as a file, and hands the file's Uri to the
// host's onActivityResult under the request code given to start() (RESULT_ERROR with a message
// when that fails). Cropping is not offered.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

public class ImagePicker {

    public static final int RESULT_ERROR = 64;
    public static final String EXTRA_ERROR = "extra.error";
    public static final String EXTRA_FILE_PATH = "extra.file_path";

    public static final Companion Companion = new Companion();

    public static Builder with(Activity activity) {
        return Companion.with(activity);
    }

    public static String getError(Intent data) {
        return Companion.getError(data);
    }

    public static final class Companion {

        private Companion() {
        }

        public Builder with(Activity activity) {
            return new Builder(activity);
        }

        /** The message of a RESULT_ERROR result. */
        public String getError(Intent data) {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            return error != null ? error : "Unknown Error!";
        }
    }

    public static class Builder {

        private final Activity activity;
        private boolean crop;
        private int maxSizeKb;
        private int maxWidth;
        private int maxHeight;
        private File saveDir;
        private boolean cameraOnly;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** Recorded only: this stand-in returns the image uncropped. */
        public Builder crop() {
            this.crop = true;
            return this;
        }

        /** Largest result file size, in KB. */
        public Builder compress(int maxSize) {
            this.maxSizeKb = maxSize;
            return this;
        }

        /** Largest result width and height, in pixels. */
        public Builder maxResultSize(int width, int height) {
            this.maxWidth = width;
            this.maxHeight = height;
            return this;
        }

        public Builder saveDir(File dir) {
            this.saveDir = dir;
            return this;
        }

        public Builder cameraOnly() {
            this.cameraOnly = true;
            return this;
        }

        public void start(final int requestCode) {
            Uri cameraUri = null;
            Intent intent;
            if (cameraOnly) {
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                try {
                    cameraUri = activity.getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                } catch (RuntimeException e) {
                    cameraUri = null;
                }
                if (cameraUri == null) {
                    deliver(requestCode, RESULT_ERROR, errorIntent("Camera output could not be created"));
                    return;
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                // Without cameraOnly, this stub always opens the gallery. The library instead
                // first shows a dialog to choose between camera and gallery, unless it was told to
                // use only one of them.
                intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
            }
            // For a host that is not a ComponentActivity, the picked image is never scaled,
            // compressed or saved, and the result carries the picker's own Uri. The library, by
            // contrast, returns a processed file in every case.
            if (!(activity instanceof ComponentActivity)) {
                // Without a result registry the picker's own result goes straight to the host.
                activity.startActivityForResult(intent, requestCode);
                return;
            }
            final Uri output = cameraUri;
            final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register(
                    "imagepicker." + requestCode + "." + System.nanoTime(),
                    new ActivityResultContracts.StartActivityForResult(),
                    (ActivityResult result) -> {
                        launcher[0].unregister();
                        onPicked(requestCode, result, output);
                    });
            launcher[0].launch(intent);
        }

        private void onPicked(int requestCode, ActivityResult result, Uri cameraUri) {
            ContentResolver resolver = activity.getContentResolver();
            if (result.getResultCode() != Activity.RESULT_OK) {
                if (cameraUri != null) {
                    resolver.delete(cameraUri, null, null);
                }
                deliver(requestCode, Activity.RESULT_CANCELED, null);
                return;
            }
            Uri source = cameraUri != null ? cameraUri
                    : (result.getData() == null ? null : result.getData().getData());
            try {
                if (source == null) {
                    throw new IllegalStateException("No image was returned");
                }
                File file = save(resolver, source);
                Intent data = new Intent();
                data.setData(Uri.fromFile(file));
                data.putExtra(EXTRA_FILE_PATH, file.getAbsolutePath());
                deliver(requestCode, Activity.RESULT_OK, data);
            } catch (Exception e) {
                deliver(requestCode, RESULT_ERROR, errorIntent(e.getMessage()));
            } finally {
                if (cameraUri != null) {
                    resolver.delete(cameraUri, null, null);
                }
            }
        }

        private File save(ContentResolver resolver, Uri source) throws Exception {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxWidth > 0 && maxHeight > 0
                    && (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                    || bounds.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IllegalStateException("The picked file is not an image");
            }
            if (maxWidth > 0 && maxHeight > 0
                    && (bitmap.getWidth() > maxWidth || bitmap.getHeight() > maxHeight)) {
                float scale = Math.min(maxWidth / (float) bitmap.getWidth(), maxHeight / (float) bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                        Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int quality = 100;
            do {
                bytes.reset();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                quality -= 10;
            } while (maxSizeKb > 0 && bytes.size() > maxSizeKb * 1024L && quality > 0);
            File dir = saveDir != null ? saveDir : activity.getCacheDir();
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("Cannot create " + dir);
            }
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bytes.writeTo(out);
            }
            return file;
        }

        private static Intent errorIntent(String message) {
            Intent data = new Intent();
            data.putExtra(EXTRA_ERROR, message);
            return data;
        }

        /** Calls the host activity's onActivityResult, as a result for requestCode. */
        private void deliver(int requestCode, int resultCode, Intent data) {
            try {
                // The library sends its result from its own picker activity. This stub instead
                // calls the host's onActivityResult directly through reflection, from inside
                // onPicked or start.
                Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                method.setAccessible(true);
                method.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot deliver the picked image", e);
            }
        }
    }
}
