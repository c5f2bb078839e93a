/*
 * Replaces the Retrofit field of an existing ProfileRepository.
 */
package app.network2;

import retrofit2.Retrofit;

public final class ProfileRepositoryInjector {
    public static void setComponent(ProfileRepository instance, Retrofit component) {
        instance.component = component;
    }
}
