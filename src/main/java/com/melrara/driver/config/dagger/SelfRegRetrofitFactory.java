package com.melrara.driver.config.dagger;

import network.HttpClient;

import api.AppComponent;

/**
 * Each get() fetches an HttpClient and calls the module method again, so nothing is cached here.
 */
public final class SelfRegRetrofitFactory implements di.Provider<AppComponent> {
  private final di.Provider<HttpClient> provider;

  public SelfRegRetrofitFactory(di.Provider<HttpClient> paramProvider) {
    provider = paramProvider;
  }

  public static AppComponent proxyProvideSelfRegRetrofitInstance(HttpClient paramHttpClient) {
    // If the module method returns null, this throws with the message shown, so null is never
    // injected.
    return checks.NullChecks.checkNotNull(RetrofitModule.provideSelfRegRetrofitInstance(paramHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelfRegRetrofitFactory create(di.Provider<HttpClient> paramProvider) {
    return new SelfRegRetrofitFactory(paramProvider);
  }

  @Override
  public AppComponent get() {
    return proxyProvideSelfRegRetrofitInstance(provider.get());
  }
}
