/*
 * Replaces a LoginApi's Retrofit field; its already-built service is unchanged.
 */
package app.network;

import retrofit2.Retrofit;

public final class LoginApiInjector {
    public static void setComponent(LoginApi instance, Retrofit component) {
        instance.component = component;
    }
}
