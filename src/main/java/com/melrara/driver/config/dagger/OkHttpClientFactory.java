/*
 * Supplies the OkHttpClient by fetching the logging interceptor from its provider and passing it
 * to RetrofitModule.getOkHttpClient, which sets that interceptor's level and builds a client with
 * a new cookie store.
 */
package com.melrara.driver.config.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class OkHttpClientFactory implements Provider<OkHttpClient> {

  private final Provider<HttpLoggingInterceptor> interceptorProvider;

  public OkHttpClientFactory(Provider<HttpLoggingInterceptor> interceptorProvider) {
    this.interceptorProvider = interceptorProvider;
  }
  public static OkHttpClientFactory create(Provider<HttpLoggingInterceptor> interceptorProvider) {
    return new OkHttpClientFactory(interceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(HttpLoggingInterceptor loggingInterceptor) {
    // Each call builds a new client, and the component's DoubleCheck wrapper keeps only the first.
    // A null result becomes a NullPointerException.
    return Preconditions.checkNotNull(RetrofitModule.getOkHttpClient(loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(interceptorProvider.get());
  }
}
