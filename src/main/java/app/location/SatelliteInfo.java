/*
 * Holds one satellite's PRN, SNR and whether it was used in the fix.
 */
package app.location;

public class SatelliteInfo {
    public int prn;
    public float snr;
    public boolean usedInFix;
}
