package gpslog;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * The GPS trace of LocationTracker and the floating widget: one line per fix
 * ("time-SOURCE-rawLat,rawLng-filteredLat,filteredLng"), appended to files/gpslog/gps_&lt;group&gt;.log
 * where group is the trip count the caller passes. A file that grows past MAX_BYTES is started
 * afresh, so the trace keeps only recent fixes. Write failures are logged, not thrown.
 */
public final class GpsLogger {

    static final long MAX_BYTES = 256 * 1024;

    private GpsLogger() {
    }

    public static synchronized void writeLog(String group, String line, Context context) {
        if (context == null) {
            return;
        }
        File dir = new File(context.getFilesDir(), "gpslog");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w("GpsLogger", "no log directory " + dir);
            return;
        }
        File file = new File(dir, "gps_" + group + ".log");
        boolean append = file.length() < MAX_BYTES;
        try (Writer out = new FileWriter(file, append)) {
            out.write(line);
            out.write('\n');
        } catch (IOException e) {
            Log.w("GpsLogger", "not written: " + e);
        }
    }

    /** The log file of group, which may not exist yet. */
    public static File getLogFile(Context context, String group) {
        return new File(new File(context.getFilesDir(), "gpslog"), "gps_" + group + ".log");
    }
}
