/*
 * Handles /teamchat for players through TeamManager, which keeps the team chat mode per UUID. With
 * words, the command sends them once to the player's team and leaves the mode alone. Without
 * words, it flips the mode. The team check runs before both, so a player without a team can only
 * switch an active mode off.
 */
package com.telnodor.wantedplayer.command;

import com.telnodor.wantedplayer.manager.TeamManager;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /teamchat toggles team chat mode; /teamchat &lt;message&gt; sends one message to the team.
 */
public class TeamChatCommand implements CommandExecutor {

    private final TeamManager teamManager;

    public TeamChatCommand(TeamManager teamManager) {
        this.teamManager = teamManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Component.text("Only players can use team chat.", NamedTextColor.RED));
            return true;
        }

        UUID uuid = player.getUniqueId();
        // Read before the toggle, so the reply below describes the new state: a player who was in
        // team chat mode is told it is now off.
        boolean inTeamChat = teamManager.isInTeamChatMode(uuid);
        // A player who left his team while in team chat mode can still turn it off.
        if (teamManager.getTeamByPlayer(uuid) == null && (args.length > 0 || !inTeamChat)) {
            player.sendMessage(Component.text("You are not in a team.", NamedTextColor.RED));
            return true;
        }

        if (args.length > 0) {
            // The split arguments are joined back with single spaces into one message; this path
            // returns before the mode is touched.
            teamManager.sendTeamChatMessage(player, String.join(" ", args));
            return true;
        }

        teamManager.setTeamChatMode(uuid, !inTeamChat);
        player.sendMessage(Component.text(inTeamChat ? "Team chat off: your chat is public." : "Team chat on: your chat goes to your team.", NamedTextColor.LIGHT_PURPLE));
        return true;
    }
}
