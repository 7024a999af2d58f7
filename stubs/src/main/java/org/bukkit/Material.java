// Stand-in for the Paper API (not served by the registries here): the items the console's villager trades.
package org.bukkit;

public enum Material {
    BREAD,
    EMERALD
}
