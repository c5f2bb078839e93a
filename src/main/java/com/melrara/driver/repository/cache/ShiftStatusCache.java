/*
 * Persists a single integer shift status in a private SharedPreferences file through a lazily
 * created singleton; getShiftStatus reads it, updateShiftStatus writes it and clearShiftStatus
 * wipes the file.
 */
package com.melrara.driver.repository.cache;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

@Keep

/**
 * Class used to persist temporary shift state data using SharedPreferences.
 * */
public class ShiftStatusCache {

    public static final int STATUS_SHIFT_IN = 1;
    public static final int STATUS_SHIFT_OUT = 2;

    private final String SHARED_PREFS_KEY = "shift_status_cache";
    private final String KEY_SHIFT_STATUS = "shift_status";

    private static ShiftStatusCache instance;
    private SharedPreferences sharedPreferences;

    private ShiftStatusCache() {}

    /**
     * The first call creates the instance and binds it to preferences from the given context;
     * later calls return that instance and ignore their context argument.
     */
    public static ShiftStatusCache getInstance(Context context) {
        if (instance == null) {
            instance = new ShiftStatusCache();
            instance.sharedPreferences = context.getSharedPreferences(instance.SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        }

        return instance;
    }

    public void clearShiftStatus() {
        // Removes every key in this preferences file, so getShiftStatus afterwards returns
        // STATUS_SHIFT_IN.
        sharedPreferences.edit().clear().apply();
    }

    public int getShiftStatus() {
        // Returns STATUS_SHIFT_IN when nothing is stored. updateShiftStatus accepts any int, so
        // values other than 1 and 2 can come back.
        return sharedPreferences.getInt(KEY_SHIFT_STATUS, STATUS_SHIFT_IN);
    }

    public void updateShiftStatus(int status) {
        // apply changes the in-memory value at once and writes to disk asynchronously.
        sharedPreferences.edit().putInt(KEY_SHIFT_STATUS, status).apply();
    }
}
