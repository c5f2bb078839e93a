/*
 * Replaces the Retrofit field without rebuilding the created service.
 */
package app.network2;

import retrofit2.Retrofit;

public final class NewsfeedApiInjector {
    public static void setComponent(NewsfeedApi instance, Retrofit component) {
        instance.component = component;
    }
}
