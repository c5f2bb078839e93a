/*
 * Sets MessageReadApi's retrofit field directly; assigning it after construction leaves the
 * existing proxy unchanged.
 */
package app.network2;

public final class MessageReadApiInjector
{
    public static void setComponent(MessageReadApi messageReadApi, retrofit2.Retrofit component)
    {
        messageReadApi.retrofit = component;
    }
}
