/*
 * Answers /wanted by listing each entry of WantedManager's wanted map with its name, kill count
 * and bounty, or "no bounty". For a player sender, it then adds the seconds left on that player's
 * own cooldown. Console senders get the list only, and an empty map yields a single green line.
 */
package com.telnodor.wantedplayer.command;

import com.telnodor.wantedplayer.manager.WantedManager;

import java.util.Map;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /wanted: lists the wanted players, offline ones included, with their kills and bounty.
 */
public class WantedCommand implements CommandExecutor {

    private final WantedManager wantedManager;

    public WantedCommand(WantedManager wantedManager) {
        this.wantedManager = wantedManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // The map's values are the kill counts printed beside each name.
        Map<UUID, Integer> wanted = wantedManager.getWantedPlayers();
        if (wanted.isEmpty()) {
            sender.sendMessage(Component.text("[WANTED] Nobody is wanted.", NamedTextColor.GREEN));
        } else {
            sender.sendMessage(Component.text("[WANTED] Wanted players:", NamedTextColor.RED));
            for (Map.Entry<UUID, Integer> entry : wanted.entrySet()) {
                // A player this server has never seen has no name.
                String name = Bukkit.getOfflinePlayer(entry.getKey()).getName();
                // hasNoBounty is asked first, so a player made wanted inside the cooldown shows no
                // bounty even though the kill broadcast printed bounty: 0.
                String bounty = wantedManager.hasNoBounty(entry.getKey()) ? "no bounty" : "bounty " + wantedManager.getBounty(entry.getKey());
                sender.sendMessage(Component.text("- " + (name != null ? name : entry.getKey()) + ": " + entry.getValue() + " kills, " + bounty, NamedTextColor.YELLOW));
            }
        }

        if (sender instanceof Player player) {
            long remaining = wantedManager.getRemainingCooldown(player.getUniqueId());
            // Zero or less means no running cooldown, so nothing is added.
            if (remaining > 0) {
                sender.sendMessage(Component.text("[WANTED] Your cooldown ends in " + remaining + " seconds.", NamedTextColor.GRAY));
            }
        }
        return true;
    }
}
