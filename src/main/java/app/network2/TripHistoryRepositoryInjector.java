/*
 * Sets an instance's component directly, outside the injectMembers call in its constructor.
 */
package app.network2;

import retrofit2.Retrofit;

public final class TripHistoryRepositoryInjector {
    public static void setComponent(TripHistoryRepository instance, Retrofit component) {
        instance.component = component;
    }
}
