/*
 * Supplies the chat Retrofit, which the component gives only to MessageReadApi. Its get asks the
 * client provider for an OkHttpClient and passes it to RetrofitModule.
 */
package com.melrara.driver.config.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class GoChatRetrofitFactory implements Provider<Retrofit> {

  private final Provider<OkHttpClient> okHttpClientProvider;

  public GoChatRetrofitFactory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static GoChatRetrofitFactory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new GoChatRetrofitFactory(okHttpClientProvider);
  }

  public static Retrofit provideGoChatRetrofit(OkHttpClient okHttpClient) {
    // Throws NullPointerException with the given message if RetrofitModule returns null.
    return Preconditions.checkNotNull(RetrofitModule.provideGoChatRetrofitInstance(okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit get() {
    return provideGoChatRetrofit(okHttpClientProvider.get());
  }
}
