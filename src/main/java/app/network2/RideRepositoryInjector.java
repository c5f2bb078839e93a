/*
 * Sets component directly; service, already built in the constructor, keeps its old Retrofit.
 */
package app.network2;

import retrofit2.Retrofit;

public final class RideRepositoryInjector {
    public static void setComponent(RideRepository instance, Retrofit component) {
        instance.component = component;
    }
}
