// Stand-in for the Paper API (not served by the registries here): a player of the stand-in server,
// whose messages, teleports and opened trades are printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.Statistic;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.Merchant;
import org.bukkit.inventory.MerchantRecipe;

public class Player implements Entity, CommandSender, OfflinePlayer {

    private final Server server;
    private final String name;
    private final UUID uuid;
    private boolean online;
    private boolean op;
    private boolean sneaking;
    private long joinedAt;
    private Location location;
    private Player killer;

    public Player(Server server, String name) {
        this.server = server;
        this.name = name;
        // Offline-mode UUID, so a player keeps his UUID across restarts.
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = new Location(server.getWorld("world"), 0, 64, 0, 0, 0);
    }

    @Override
    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public boolean isOnline() { return online; }
    public void setOp(boolean op) { this.op = op; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    public Location getLocation() { return location; }
    public Player getKiller() { return killer; }
    public void setKiller(Player killer) { this.killer = killer; }

    public void setOnline(boolean online) {
        this.online = online;
        if (online) joinedAt = System.nanoTime();
    }

    /**
     * Every permission of the plug-in defaults to op.
     */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(Component message) {
        server.tell(this, message);
    }

    public boolean teleport(Location location) {
        this.location = location;
        // Unlike Paper, where a teleport sends the player no chat line, this stub tells him where
        // he went.
        sendMessage(Component.text("Teleported to " + location.getWorld().getName() + " "
                + location.getX() + " " + location.getY() + " " + location.getZ()));
        return true;
    }

    public void openMerchant(Merchant merchant, boolean force) {
        // Only prints the offers, while Paper opens a trade window and returns its view.
        sendMessage(Component.text("Trading with " + merchant.getTitle() + ":"));
        for (MerchantRecipe recipe : merchant.getRecipes()) {
            StringBuilder line = new StringBuilder(" ");
            for (ItemStack ingredient : recipe.getIngredients()) {
                line.append(' ').append(ingredient);
            }
            sendMessage(Component.text(line.append(" -> ").append(recipe.getResult()).toString()));
        }
    }

    /**
     * Only play time is counted: the ticks since the player joined.
     */
    public int getStatistic(Statistic statistic) {
        // Restarts at each join, unlike Bukkit, which keeps the total across sessions.
        return (int) ((System.nanoTime() - joinedAt) / server.getTickNanos());
    }
}
