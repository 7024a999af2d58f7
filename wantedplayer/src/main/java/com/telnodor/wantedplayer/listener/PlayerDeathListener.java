package com.telnodor.wantedplayer.listener;

import com.telnodor.wantedplayer.WantedPlayer;
import com.telnodor.wantedplayer.manager.MoralManager;
import com.telnodor.wantedplayer.manager.TeamManager;
import com.telnodor.wantedplayer.manager.WantedManager;

import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

/**
 * Turns player kills into wanted status: killing an innocent player makes the killer wanted, and
 * killing a wanted player pays the bounty in moral points and ends the victim's wanted status.
 */
public class PlayerDeathListener implements Listener {

    private final WantedPlayer plugin;
    private final WantedManager wantedManager;
    private final TeamManager teamManager;
    private final MoralManager moralManager;

    public PlayerDeathListener(WantedPlayer plugin, WantedManager wantedManager, TeamManager teamManager, MoralManager moralManager) {
        this.plugin = plugin;
        this.wantedManager = wantedManager;
        this.teamManager = teamManager;
        this.moralManager = moralManager;
    }

    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        // Deaths without a killing player, suicides and kills between teammates change nothing.
        if (killer == null || killer.getUniqueId().equals(victim.getUniqueId())) return;
        UUID killerUUID = killer.getUniqueId();
        UUID victimUUID = victim.getUniqueId();
        // Checked before the wanted branch, so killing a wanted teammate pays nothing and leaves
        // his wanted status.
        if (teamManager.areTeammates(killerUUID, victimUUID)) return;

        // This branch always returns, so killing a wanted player never makes the killer wanted.
        if (wantedManager.isWanted(victimUUID)) {
            int bounty = wantedManager.getBounty(victimUUID);
            // A bounty of zero or less pays no points, but the victim's wanted status still ends.
            if (bounty > 0) {
                moralManager.addPoints(killerUUID, bounty);
                killer.sendMessage(Component.text("[WANTED] You earned " + bounty + " moral points for killing " + victim.getName() + "!", NamedTextColor.GREEN));
            }
            // Removal starts the victim's cooldown.
            wantedManager.removeWanted(victimUUID);
            plugin.getServer().broadcast(Component.text("[WANTED] " + victim.getName() + " is no longer wanted.", NamedTextColor.GOLD));
            return;
        }

        // A repeat kill of the same victim is not counted, so it is not announced either.
        if (!wantedManager.addWanted(killerUUID, victimUUID)) return;

        // Wanted again inside the cooldown: no bounty, so two players cannot farm bounties off
        // each other.
        if (wantedManager.isOnCooldown(killerUUID)) {
            wantedManager.setNoBounty(killerUUID);
        }
        // Count and bounty are read after setNoBounty, so the announcement shows the values as
        // they now stand.
        plugin.getServer().broadcast(Component.text("[WANTED] " + killer.getName() + " is wanted! Kills: "
                + wantedManager.getKillCount(killerUUID) + ", bounty: " + wantedManager.getBounty(killerUUID), NamedTextColor.RED));
    }
}
