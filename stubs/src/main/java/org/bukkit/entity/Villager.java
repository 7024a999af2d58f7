// Stand-in for the Paper API (not served by the registries here): a villager is an entity that trades.
package org.bukkit.entity;

import org.bukkit.inventory.Merchant;

public class Villager extends Merchant implements Entity {

    public Villager(String name) {
        super(name);
    }

    @Override
    public String getName() {
        return getTitle();
    }
}
