package app.network2;

public final class MessageReadApiInjector
{
    /**
     * Sets the field the constructor dereferences right after inject(); if it is still null there,
     * construction throws.
     */
    public static void inject(MessageReadApi messageReadApi, em.s_2 component)
    {
        messageReadApi.retrofit = component;
    }
}
