package app.network2;

public final class AlipayPaymentApiInjector
{
    /**
     * Only retrofitSecondary is touched; retrofit is set separately by inject.
     */
    public static void injectRetrofitSecondary(AlipayPaymentApi alipayPaymentApi, em.s_2 component)
    {
        alipayPaymentApi.retrofitSecondary = component;
    }

    public static void inject(AlipayPaymentApi alipayPaymentApi, em.s_2 component)
    {
        alipayPaymentApi.retrofit = component;
    }
}
