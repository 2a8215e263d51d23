/*
 * Immutable display data for a tier: a name, a tooltip and two integer colors. A null name or
 * tooltip is stored as an empty string, so the getters never return null. The colors are stored
 * exactly as given, with no range check.
 */
package com.rallarel.core;

import java.util.Objects;

public final class TierDisplay {

    private final String name;
    private final String tooltip;
    private final int baseColor;
    private final int shadowColor;

    public TierDisplay(String name, String tooltip, int baseColor, int shadowColor) {
        this.name = Objects.requireNonNullElse(name, "");
        this.tooltip = Objects.requireNonNullElse(tooltip, "");
        this.baseColor = baseColor;
        this.shadowColor = shadowColor;
    }

    public String name() {
        return name;
    }

    public String tooltip() {
        return tooltip;
    }

    public int baseColor() {
        return baseColor;
    }

    public int shadowColor() {
        return shadowColor;
    }
}
