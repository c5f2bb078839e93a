/*
 * Holds two process-wide lists of double samples, with every access synchronized on the class.
 */
package app.sampling;

import java.util.ArrayList;

public class SampleBuffer {

    public static int bufferSize = 7;
    private static ArrayList<Double> primarySamples = new ArrayList<>();
    private static ArrayList<Double> secondarySamples = new ArrayList<>();

    /**
     * Samples are appended at the end, and removePrimarySample takes them from index 0, so the
     * oldest one goes first.
     */
    public static synchronized void addPrimarySample(Double location) {
        primarySamples.add(location);
    }

    public static synchronized void addSecondarySample(Double location) {
        secondarySamples.add(location);
    }

    public static synchronized void clearSamples() {
        primarySamples = new ArrayList<>();
        secondarySamples = new ArrayList<>();
    }

    /**
     * This returns a shallow copy typed as Object, so callers must cast it, and later changes to
     * the buffer do not reach the copy.
     */
    public static synchronized Object getPrimarySamples() {
        return primarySamples.clone();
    }

    public static synchronized Object getSecondarySamples() {
        return secondarySamples.clone();
    }

    public static synchronized int getPrimarySampleCount() {
        return primarySamples.size();
    }

    public static synchronized void removePrimarySample() {
        // On an empty list this throws IndexOutOfBoundsException.
        primarySamples.remove(0);
    }

    public static synchronized void removeSecondarySample() {
        secondarySamples.remove(0);
    }
}
