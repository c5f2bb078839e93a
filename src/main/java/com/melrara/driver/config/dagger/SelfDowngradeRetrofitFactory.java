/*
 * Hands out the Retrofit instance made by RetrofitModule.provideSelfDowngradeRetrofitInstance. The
 * OkHttpClient comes from the injected provider, and the static proxy does the building and null
 * check. get() chains the two, and create() just calls the constructor.
 */
package com.melrara.driver.config.dagger;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Each get() pulls an OkHttpClient from the provider and calls the module method again, so no
 * instance is kept.
 */
public final class SelfDowngradeRetrofitFactory implements javax.inject.Provider<Retrofit> {
  private final javax.inject.Provider<OkHttpClient> provider;

  public SelfDowngradeRetrofitFactory(javax.inject.Provider<OkHttpClient> paramProvider) {
    provider = paramProvider;
  }

  public static Retrofit proxyProvideSelfDowngradeRetrofitInstance(
      OkHttpClient paramHttpClient) {
    // A null result from the module method makes checkNotNull throw a NullPointerException
    // carrying this message instead of returning it.
    return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideSelfDowngradeRetrofitInstance(paramHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelfDowngradeRetrofitFactory create(javax.inject.Provider<OkHttpClient> paramProvider) {
    return new SelfDowngradeRetrofitFactory(paramProvider);
  }

  @Override
  public Retrofit get() {
    return proxyProvideSelfDowngradeRetrofitInstance(provider.get());
  }
}
