/*
 * Replaces the instance's Retrofit field; the ShuttleApi built earlier is unchanged.
 */
package app.network2;

import retrofit2.Retrofit;

public final class MapRepositoryInjector {
    public static void setComponent(MapRepository instance, Retrofit component) {
        instance.component = component;
    }
}
