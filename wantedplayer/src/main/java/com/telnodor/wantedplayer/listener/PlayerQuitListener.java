package com.telnodor.wantedplayer.listener;

import com.telnodor.wantedplayer.manager.TeamManager;
import com.telnodor.wantedplayer.manager.WantedManager;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * Clears per-session state on quit: the pending invite, team chat mode and the victims counted
 * this session; team membership and wanted state stay as they are.
 */
public class PlayerQuitListener implements Listener {

    private final WantedManager wantedManager;
    private final TeamManager teamManager;

    public PlayerQuitListener(WantedManager wantedManager, TeamManager teamManager) {
        this.wantedManager = wantedManager;
        this.teamManager = teamManager;
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Pending invites and chat mode are not saved, so they are dropped here rather than left
        // for a later session.
        teamManager.clearPendingInvite(event.getPlayer().getUniqueId());
        teamManager.setTeamChatMode(event.getPlayer().getUniqueId(), false); // Clear team chat mode
        wantedManager.clearSessionData(event.getPlayer().getUniqueId());
    }
}
