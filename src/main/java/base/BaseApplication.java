package base;

import android.app.Application;

/** The app's base Application: a plain Application that MelraRaApplication extends. */
public class BaseApplication extends Application {
}
