package com.jalsalia.vswxk.promotion.ui.fragment;

import java.util.Objects;

public abstract class ObjectDefaults {

    /**
     * Returns {@code o} if it is non-{@code null}, otherwise {@code defaultObj}.
     * @throws NullPointerException if both {@code o} and {@code defaultObj} are null
     */
    public static Object firstNonNull(Object o, Object defaultObj) {
        // The result is never null, and defaultObj is checked only when o is null.
        return o != null ? o : Objects.requireNonNull(defaultObj, "defaultObj");
    }
}
