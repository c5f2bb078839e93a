// Stand-in for the unserved Firebase Crashlytics library: keeps the user id that crash reports
// would carry and writes it to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private String userId;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void setUserId(String identifier) {
        this.userId = identifier;
        Log.i("FirebaseCrashlytics", "user id set: " + identifier);
    }
}
