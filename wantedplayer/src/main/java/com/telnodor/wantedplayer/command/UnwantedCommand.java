package com.telnodor.wantedplayer.command;

import com.telnodor.wantedplayer.WantedPlayer;
import com.telnodor.wantedplayer.manager.WantedManager;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * /unwanted &lt;player&gt;: an admin ends a player's wanted status, which starts its cooldown as a
 * death would.
 */
public class UnwantedCommand implements CommandExecutor {

    private final WantedPlayer plugin;
    private final WantedManager wantedManager;

    public UnwantedCommand(WantedPlayer plugin, WantedManager wantedManager) {
        this.plugin = plugin;
        this.wantedManager = wantedManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // False makes Bukkit print the usage from plugin.yml.
        if (args.length < 1) return false;

        // Looked up among the wanted players by name, so a wanted player who is offline can be
        // cleared too.
        for (UUID uuid : wantedManager.getWantedPlayers().keySet()) {
            // Null for a player this server has never seen; equalsIgnoreCase(null) is false, so
            // such a player cannot be cleared by name.
            String name = Bukkit.getOfflinePlayer(uuid).getName();
            // Case-insensitive; the first wanted player whose name matches is the one cleared.
            if (args[0].equalsIgnoreCase(name)) {
                // The method returns right after this removal, so the loop never advances over the
                // changed map.
                wantedManager.removeWanted(uuid);
                plugin.getServer().broadcast(Component.text("[WANTED] " + name + " is no longer wanted.", NamedTextColor.GOLD));
                sender.sendMessage(Component.text("Ended the wanted status of " + name + ".", NamedTextColor.GREEN));
                return true;
            }
        }
        sender.sendMessage(Component.text(args[0] + " is not wanted.", NamedTextColor.RED));
        return true;
    }
}
