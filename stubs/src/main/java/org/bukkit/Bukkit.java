// Stand-in for the Paper API (not served by the registries here): static access to the running server.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Merchant;

public final class Bukkit {

    private static Server server;

    private Bukkit() {
    }

    /**
     * Can be replaced here. Bukkit throws on a second call.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Player getPlayer(UUID uuid) {
        return server.getPlayer(uuid);
    }

    public static OfflinePlayer getOfflinePlayer(UUID uuid) {
        return server.getOfflinePlayer(uuid);
    }

    public static World getWorld(String name) {
        return server.getWorld(name);
    }

    public static Merchant createMerchant(String title) {
        return new Merchant(title);
    }
}
