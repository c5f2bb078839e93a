/*
 * Assigns component directly; the service built earlier keeps its own Retrofit.
 */
package app.network2;

import retrofit2.Retrofit;

public final class TripDetailsApiInjector {
    public static void setComponent(TripDetailsApi instance, Retrofit component) {
        instance.component = component;
    }
}
