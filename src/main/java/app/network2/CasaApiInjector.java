package app.network2;

import em.s_2;

public final class CasaApiInjector {
    /**
     * Assigns the injected field directly, bypassing the component's inject call.
     */
    public static void setComponent(CasaApi instance, s_2 component) {
        instance.component = component;
    }
}
