/*
 * Process-wide static state for the trip history screen. It holds the loaded history lists,
 * running trip and distance totals, the currency, and the current paging window. Because every
 * field is static, all readers and writers in the process share one copy.
 */
package com.melrara.driver.repository.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

@Keep
public class TripHistoryDetail {
    public static ArrayList<TripHistoryItem> nativeHiresListObj = null, roadPickHiresListObj = null;
    public static final int LOAD_DEVICE_HIRES = 1;
    public static final int LOAD_ROAD_PICKUPS = 2;
    public static int historyStart = 1, historyLimit = 40, total_trips=0, total_native_trips=0, total_rpp_trips=0,
            actual_native_trips=0, actual_rpp_trips=0;
    public static double total_distance=0, total_native_distance=0, total_rpp_distance=0;

    public static String currency;
    public static boolean isTodaySelected = true;


    /**
     * Moves the window forward by 20. From the defaults, start 1 and limit 40 become start 41 and
     * limit 60, and a second call gives start 61 and limit 80.
     */
    public static void incrementLoadingLimits() {
        historyStart = historyLimit + 1;
        historyLimit = historyLimit + 20;
    }



}
