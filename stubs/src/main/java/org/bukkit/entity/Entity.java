// Stand-in for the Paper API (not served by the registries here).
package org.bukkit.entity;

public interface Entity {

    String getName();
}
