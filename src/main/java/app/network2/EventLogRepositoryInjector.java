/*
 * Replaces the instance's Retrofit field; the TemperatureApi built earlier is unchanged.
 */
package app.network2;

import retrofit2.Retrofit;

public final class EventLogRepositoryInjector {
    public static void setComponent(EventLogRepository instance, Retrofit component) {
        instance.component = component;
    }
}
