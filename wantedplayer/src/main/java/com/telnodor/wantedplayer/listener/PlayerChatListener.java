/*
 * Diverts chat from players who have team chat switched on. Their public message is cancelled and
 * its plain text is handed to TeamManager, which sends it only to the sender's online teammates.
 */
package com.telnodor.wantedplayer.listener;

import com.telnodor.wantedplayer.manager.TeamManager;

import io.papermc.paper.event.player.AsyncChatEvent;

import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PlayerChatListener implements Listener {

    private final TeamManager teamManager;

    public PlayerChatListener(TeamManager teamManager) {
        this.teamManager = teamManager;
    }

    /**
     * HIGHEST runs this after lower-priority handlers, and ignoreCancelled skips messages another
     * handler already blocked.
     */
    @EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
    public void onPlayerChat(AsyncChatEvent event) {
        Player player = event.getPlayer();

        if (teamManager.isInTeamChatMode(player.getUniqueId())) {
            event.setCancelled(true);

            // Get the message as a plain String
            String messageStr = PlainTextComponentSerializer.plainText().serialize(event.message());
            teamManager.sendTeamChatMessage(player, messageStr);
        }
    }
}
