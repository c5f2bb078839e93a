/*
 * Assigns component directly; it does not rebuild the service created in the constructor.
 */
package app.network2;

import retrofit2.Retrofit;

public final class ShiftRepositoryInjector {
    public static void setComponent(ShiftRepository instance, Retrofit component) {
        instance.component = component;
    }
}
