/*
 * Supplies the QR-payment Retrofit that one payment type receives as its secondary component.
 * Every get builds a new Retrofit around the client from the provider.
 */
package com.melrara.driver.config.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class GoQRRetrofitFactory implements Provider<Retrofit> {

  private final Provider<OkHttpClient> okHttpClientProvider;

  public GoQRRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static GoQRRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new GoQRRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideGoQRRetrofit(OkHttpClient okHttpClient) {
    // A null result fails fast with NullPointerException.
    return Preconditions.checkNotNull(RetrofitModule.provideGoQRRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit get() {
    return provideGoQRRetrofit(okHttpClientProvider.get());
  }
}
