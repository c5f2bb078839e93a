package app.network2;

import em.s_2;

public final class JalmeTroApiInjector {
    /**
     * Sets the package-private field directly, without the component's inject call.
     */
    public static void setComponent(JalmeTroApi instance, s_2 component) {
        instance.component = component;
    }
}
