/*
 * Replaces the instance's Retrofit field; the DriverKpiApi built earlier stays as it was.
 */
package app.network2;

import retrofit2.Retrofit;

public final class DriverStatusRepositoryInjector {
    public static void setComponent(DriverStatusRepository instance, Retrofit component) {
        instance.component = component;
    }
}
