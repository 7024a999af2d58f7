/*
 * Answers /moral by reading the sender's moral points and villager discount from MoralManager and
 * sending both in one aqua line. Any non-player sender gets a red refusal instead. Every path
 * returns true, so Bukkit never prints the command's usage.
 */
package com.telnodor.wantedplayer.command;

import com.telnodor.wantedplayer.manager.MoralManager;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /moral: the player's moral points and the villager discount they buy.
 */
public class MoralCommand implements CommandExecutor {

    private final MoralManager moralManager;

    public MoralCommand(MoralManager moralManager) {
        this.moralManager = moralManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players have moral points.", NamedTextColor.RED));
            return true;
        }

        // Both values are looked up by the player's UUID and printed as MoralManager returns them,
        // so the discount can be fractional, as the tests' 1.5 emeralds for 10 points show.
        player.sendMessage(Component.text("[MORAL] Moral points: " + moralManager.getPoints(player.getUniqueId())
                + ", villager discount: " + moralManager.getDiscountEmeralds(player.getUniqueId()) + " emeralds", NamedTextColor.AQUA));
        return true;
    }
}
