// Stand-in for the Paper server (not served by the registries here): its players, worlds, plug-in
// manager and scheduler; what a player is told is printed as "[NAME] text".
package org.bukkit;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private final PrintStream out;
    /**
     * Length of one tick; the system property server.tick-nanos shortens it.
     */
    private final long tickNanos = Long.getLong("server.tick-nanos", 50_000_000L);
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler(tickNanos);

    public Server(PrintStream out) {
        this.out = out;
        // Worlds are fixed at construction. Unlike Paper, none can be created or loaded later.
        worlds.put("world", new World("world"));
        worlds.put("world_nether", new World("world_nether"));
    }

    public long getTickNanos() {
        return tickNanos;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /**
     * Brings the player online, creating him on his first join.
     */
    public Player join(String name) {
        Player player = players.computeIfAbsent(name, n -> new Player(this, n));
        player.setOnline(true);
        return player;
    }

    public Player getPlayerExact(String name) {
        Player player = players.get(name);
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(UUID uuid) {
        for (Player player : players.values()) {
            if (player.isOnline() && player.getUniqueId().equals(uuid)) return player;
        }
        return null;
    }

    /**
     * A player who never joined this server has no name.
     */
    public OfflinePlayer getOfflinePlayer(UUID uuid) {
        for (Player player : players.values()) {
            if (player.getUniqueId().equals(uuid)) return player;
        }
        return () -> null;
    }

    public void broadcast(Component message) {
        for (Player player : players.values()) {
            if (player.isOnline()) player.sendMessage(message);
        }
    }

    public void tell(CommandSender receiver, Component message) {
        out.println("[" + receiver.getName() + "] " + PlainTextComponentSerializer.plainText().serialize(message));
    }
}
