// Stand-in for the Paper API (not served by the registries here).
package org.bukkit;

public enum Statistic {
    /**
     * Despite the name, counted in ticks.
     */
    PLAY_ONE_MINUTE
}
