/*
 * Replaces a LoyaltyApi's Retrofit field; its already-built service is unchanged.
 */
package app.network;

import retrofit2.Retrofit;

public final class LoyaltyApiInjector {
    public static void setComponent(LoyaltyApi instance, Retrofit component) {
        instance.component = component;
    }
}
