package app.config;

import android.content.Context;

import com.melrara.driver.repository.api.response.ServiceIconsModel;

/*
   Holds on to variables that needs to persist throughout the apps state.
 */
public class AppState {
    /**
     * Static, so the values last as long as the process and are shared by every caller.
     */
    public static boolean isRunning = false, isReady = false;

    public static ServiceHandler serviceHandler = null;

    public static DimensionHolder dimensions = null;

    public static Context appContext = null;

    public static int statusCode = 0;

    public static ServiceIconsModel serviceIcons = null;
}
