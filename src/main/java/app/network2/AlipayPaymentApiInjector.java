/*
 * Static setters that write the two Retrofit fields of an AlipayPaymentApi directly, one for each
 * proxy the constructor builds.
 */
package app.network2;

public final class AlipayPaymentApiInjector
{
    public static void setSecondaryComponent(AlipayPaymentApi alipayPaymentApi, retrofit2.Retrofit component)
    {
        alipayPaymentApi.retrofitSecondary = component;
    }

    public static void setComponent(AlipayPaymentApi alipayPaymentApi, retrofit2.Retrofit component)
    {
        alipayPaymentApi.retrofit = component;
    }
}
