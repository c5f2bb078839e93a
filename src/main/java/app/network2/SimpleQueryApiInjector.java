/*
 * Overwrites the Retrofit field while keeping the existing service.
 */
package app.network2;

import retrofit2.Retrofit;

public final class SimpleQueryApiInjector {
    public static void setComponent(SimpleQueryApi instance, Retrofit component) {
        instance.component = component;
    }
}
