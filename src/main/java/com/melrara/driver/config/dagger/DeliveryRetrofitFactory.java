/*
 * Supplies the delivery Retrofit by pulling an OkHttpClient from its provider and passing it to
 * RetrofitModule. The component wraps this in DoubleCheck, so it is built once there.
 */
package com.melrara.driver.config.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class DeliveryRetrofitFactory implements Provider<Retrofit> {

  private final Provider<OkHttpClient> okHttpClientProvider;

  public DeliveryRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static DeliveryRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new DeliveryRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideDeliveryRetrofit(OkHttpClient okHttpClient) {
    // A null from RetrofitModule becomes a NullPointerException carrying this message rather than
    // a null Retrofit.
    return Preconditions.checkNotNull(RetrofitModule.provideDeliveryRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit get() {
    return provideDeliveryRetrofit(okHttpClientProvider.get());
  }
}
