/*
 * Answers /playtime for a player by turning the PLAY_ONE_MINUTE statistic into whole hours and
 * minutes, and refuses any other sender in red.
 */
package com.telnodor.wantedplayer.command;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Statistic;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /playtime: the player's play time in hours and minutes.
 */
public class PlaytimeCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players have a play time.", NamedTextColor.RED));
            return true;
        }

        // The statistic counts ticks, 20 a second, despite its name.
        long minutes = player.getStatistic(Statistic.PLAY_ONE_MINUTE) / 20 / 60;
        // Integer division drops the seconds: 100000 ticks are 5000 s, 83 minutes, shown as 1
        // hours, 23 minutes.
        player.sendMessage(Component.text("Play time: " + minutes / 60 + " hours, " + minutes % 60 + " minutes", NamedTextColor.AQUA));
        return true;
    }
}
