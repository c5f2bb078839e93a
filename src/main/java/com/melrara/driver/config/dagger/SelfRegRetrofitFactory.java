/*
 * Provides Retrofit objects built by RetrofitModule.provideSelfRegRetrofitInstance. get() takes an
 * OkHttpClient from the injected provider and passes it through the static proxy, which builds the
 * object and null-checks it. create() wraps the constructor.
 */
package com.melrara.driver.config.dagger;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Each get() fetches an OkHttpClient and calls the module method again, so nothing is cached here.
 */
public final class SelfRegRetrofitFactory implements javax.inject.Provider<Retrofit> {
  private final javax.inject.Provider<OkHttpClient> provider;

  public SelfRegRetrofitFactory(javax.inject.Provider<OkHttpClient> paramProvider) {
    provider = paramProvider;
  }

  public static Retrofit proxyProvideSelfRegRetrofitInstance(OkHttpClient paramHttpClient) {
    // If the module method yields null, checkNotNull throws a NullPointerException with this text,
    // so get() never returns null.
    return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideSelfRegRetrofitInstance(paramHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelfRegRetrofitFactory create(javax.inject.Provider<OkHttpClient> paramProvider) {
    return new SelfRegRetrofitFactory(paramProvider);
  }

  @Override
  public Retrofit get() {
    return proxyProvideSelfRegRetrofitInstance(provider.get());
  }
}
