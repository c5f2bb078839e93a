/*
 * Builds the Retrofit instance that RetrofitModule.provideGoRetrofitInstance makes from an
 * OkHttpClient supplied by the injected provider. get() fetches the client and delegates to the
 * static proxy, and create() only wraps the constructor.
 */
package com.melrara.driver.config.dagger;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Each get() fetches a new OkHttpClient and calls the module method again, so nothing is cached
 * here.
 */
public final class GoRetrofitFactory implements javax.inject.Provider<Retrofit> {
  private final javax.inject.Provider<OkHttpClient> provider;

  public GoRetrofitFactory(javax.inject.Provider<OkHttpClient> paramProvider) {
    provider = paramProvider;
  }

  public static Retrofit proxyProvideGoRetrofitInstance(OkHttpClient paramHttpClient) {
    // checkNotNull throws a NullPointerException with this message if the module method returns
    // null, so callers never see null.
    return dagger.internal.Preconditions.checkNotNull(RetrofitModule.provideGoRetrofitInstance(paramHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GoRetrofitFactory create(javax.inject.Provider<OkHttpClient> paramProvider) {
    return new GoRetrofitFactory(paramProvider);
  }

  @Override
  public Retrofit get() {
    return proxyProvideGoRetrofitInstance(provider.get());
  }
}
