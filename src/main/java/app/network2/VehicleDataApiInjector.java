/*
 * Assigns a Retrofit to a VehicleDataApi instance's retrofit field directly.
 */
package app.network2;

import retrofit2.Retrofit;

public final class VehicleDataApiInjector {
    public static void setComponent(VehicleDataApi instance, Retrofit component) {
        instance.retrofit = component;
    }
}
