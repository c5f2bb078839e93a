/*
 * Replaces a PresentTripRepository's Retrofit field; its built TripHistoryApi stays.
 */
package app.network2;

import retrofit2.Retrofit;

public final class PresentTripRepositoryInjector {
    public static void setComponent(PresentTripRepository instance, Retrofit component) {
        instance.component = component;
    }
}
