/*
 * Formats a call duration in milliseconds as a clock-style string, dropping the hour field when it
 * is zero.
 */
package callui;

import java.util.Locale;

public class DurationFormatter {
    public static String formatDuration(long durationMillis) {
        // Leftover milliseconds are truncated. 3,725,999 ms gives 3725 s, then 1 h, 2 min and 5 s,
        // printed "1:02:05"; 65,000 ms prints "1:05" and 999 ms prints "0:00".
        int totalSeconds = (int) (durationMillis / 1000);
        int hours = 0;

        if (totalSeconds >= 3600) {
            hours = totalSeconds / 3600;
            totalSeconds %= 3600;
        }

        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        String stdDuration;
        if (hours > 0) {
            stdDuration = String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        } else if (minutes > 0) {
            stdDuration = String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
        } else {
            stdDuration = String.format(Locale.getDefault(), "0:%02d", seconds);
        }

        return stdDuration;
    }
}
