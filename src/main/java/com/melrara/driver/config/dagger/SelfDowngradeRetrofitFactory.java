package com.melrara.driver.config.dagger;

import network.HttpClient;

import api.AppComponent;

/**
 * Each get() pulls an HttpClient from the provider and calls the module method again, so no
 * instance is kept.
 */
public final class SelfDowngradeRetrofitFactory implements di.Provider<AppComponent> {
  private final di.Provider<HttpClient> provider;

  public SelfDowngradeRetrofitFactory(di.Provider<HttpClient> paramProvider) {
    provider = paramProvider;
  }

  public static AppComponent proxyProvideSelfDowngradeRetrofitInstance(
      HttpClient paramHttpClient) {
    // If the module method returns null, this throws with the message shown instead of letting
    // null be injected.
    return checks.NullChecks.checkNotNull(RetrofitModule.provideSelfDowngradeRetrofitInstance(paramHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SelfDowngradeRetrofitFactory create(di.Provider<HttpClient> paramProvider) {
    return new SelfDowngradeRetrofitFactory(paramProvider);
  }

  @Override
  public AppComponent get() {
    return proxyProvideSelfDowngradeRetrofitInstance(provider.get());
  }
}
