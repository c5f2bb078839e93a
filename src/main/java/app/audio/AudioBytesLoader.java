/*
 * Reads a file's bytes into one array sized from the file length and feeds them to a visualizer
 * seekbar. loadIntoVisualizer runs readFileBytes on an AsyncTask worker thread, then in
 * onPostExecute posts setBytes and invalidate through runOnUiThread. The context must be an
 * Activity, because onPostExecute casts it and a plain Context throws ClassCastException.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melrara.driver.utility.customViews.chat.v2.PlayerVisualizerSeekbar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Loads the bytes of an audio file into a visualizer seekbar.
 */
public class AudioBytesLoader {

    public static byte[] readFileBytes(File f) {
        // The array length comes from File.length, so a missing file gives a zero-length array. If
        // opening or reading throws, the array is still returned, with its unread bytes left at
        // zero.
        byte[] bytes = new byte[(int) f.length()];
        BufferedInputStream buf = null;
        try {

            buf = new BufferedInputStream(new FileInputStream(f));
            buf.read(bytes, 0, bytes.length);
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // buf stays null when the FileInputStream constructor throws, so close is skipped in
            // that case.
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;

    }

    public static void loadIntoVisualizer(Context context, File file, PlayerVisualizerSeekbar visualizer) {
        Log.e(" BYTES", "CALLED");
        new AsyncTask<Void, Void, byte[]>() {

            @Override
            protected byte[] doInBackground(Void... voids) {
                // This runs on the worker thread, so reading the file does not block the UI
                // thread.
                final byte[] bytes = readFileBytes(file);

                return bytes;
            }

            @Override
            protected void onPostExecute(byte[] bytes) {
                super.onPostExecute(bytes);
                Log.e("BYTES", bytes.length + "");

                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // invalidate comes after setBytes so that the redraw uses the new data.
                        visualizer.setBytes(bytes);
                        visualizer.invalidate();
                    }
                });
            }

        }.execute();

    }
}
