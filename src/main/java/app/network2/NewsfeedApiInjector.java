package app.network2;

import em.s_2;

public final class NewsfeedApiInjector {
    /**
     * Assigns the injected field directly, bypassing the component's own inject call.
     */
    public static void setComponent(NewsfeedApi instance, s_2 component) {
        instance.component = component;
    }
}
