package app.network2;

public final class AlipayPaymentApiInjector
{
    /**
     * Only retrofitSecondary is touched; retrofit is set separately by inject.
     */
    public static void injectRetrofitSecondary(AlipayPaymentApi alipayPaymentApi, retrofit2.Retrofit component)
    {
        alipayPaymentApi.retrofitSecondary = component;
    }

    public static void inject(AlipayPaymentApi alipayPaymentApi, retrofit2.Retrofit component)
    {
        alipayPaymentApi.retrofit = component;
    }
}
