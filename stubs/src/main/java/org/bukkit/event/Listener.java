// Stand-in for the Paper API (not served by the registries here).
package org.bukkit.event;

public interface Listener {
}
