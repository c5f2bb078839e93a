package com.melrara.driver.config.dagger;

import network.HttpClient;

import api.AppComponent;

/**
 * Each get() fetches a new HttpClient and calls the module method again, so nothing is cached
 * here.
 */
public final class GoRetrofitFactory implements di.Provider<AppComponent> {
  private final di.Provider<HttpClient> provider;

  public GoRetrofitFactory(di.Provider<HttpClient> paramProvider) {
    provider = paramProvider;
  }

  public static AppComponent proxyProvideGoRetrofitInstance(HttpClient paramHttpClient) {
    // If the module method returns null, this throws with the message shown, so null is never
    // injected.
    return checks.NullChecks.checkNotNull(RetrofitModule.provideGoRetrofitInstance(paramHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static GoRetrofitFactory create(di.Provider<HttpClient> paramProvider) {
    return new GoRetrofitFactory(paramProvider);
  }

  @Override
  public AppComponent get() {
    return proxyProvideGoRetrofitInstance(provider.get());
  }
}
