/*
 * Hands out a fresh HttpLoggingInterceptor from RetrofitModule on every get. The single static
 * instance holds no state, and the component's DoubleCheck keeps only the first interceptor.
 */
package com.melrara.driver.config.dagger;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.logging.HttpLoggingInterceptor;

public final class LoggingInterceptorFactory implements Provider<HttpLoggingInterceptor> {

  private static final LoggingInterceptorFactory instance = new LoggingInterceptorFactory();


  public static HttpLoggingInterceptor provideLoggingInterceptor() {
    return Preconditions.checkNotNull(RetrofitModule.getLoggingInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public HttpLoggingInterceptor get() {
    return provideLoggingInterceptor();
  }

  public static LoggingInterceptorFactory getInstance(){
    return instance;
  }
}
