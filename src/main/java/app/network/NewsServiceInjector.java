/*
 * Replaces a NewsService's Retrofit field; its already-built service is unchanged.
 */
package app.network;

import retrofit2.Retrofit;

public final class NewsServiceInjector {
    public static void setComponent(NewsService instance, Retrofit component) {
        instance.component = component;
    }
}
