package app.network2;

public final class ApiFieldInjector0
{
    /**
     * Stores the given instance in HeatmapApi's component field and does nothing else.
     */
    public static void inject(HeatmapApi heatmapApi, em.s_2 component)
    {
        heatmapApi.component = component;
    }
}
