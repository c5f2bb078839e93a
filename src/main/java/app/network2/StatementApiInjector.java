package app.network2;

public final class StatementApiInjector
{
    /**
     * Sets the field the constructor dereferences right after inject(); if it is still null there,
     * construction throws.
     */
    public static void inject(StatementApi statementApi, em.s_2 component)
    {
        statementApi.retrofit = component;
    }
}
