package app.network2;

import em.s_2;

public final class JsonBodyApiInjector {
    /**
     * Assigns the injected field directly, bypassing the component's inject call.
     */
    public static void setComponent(JsonBodyApi instance, s_2 component) {
        instance.component = component;
    }
}
