/*
 * Replaces the Retrofit field; the service already created from it remains.
 */
package app.network2;

import retrofit2.Retrofit;

public final class EmergencyContactApiInjector {
    public static void setComponent(EmergencyContactApi instance, Retrofit component) {
        instance.component = component;
    }
}
