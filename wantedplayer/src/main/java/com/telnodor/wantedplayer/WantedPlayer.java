/*
 * Plugin entry point that wires the wanted, team and moral managers to the server. onEnable builds
 * each manager, loads its saved data, then registers the event listeners and command executors,
 * all of which share those same manager instances. onDisable writes each manager's data back. The
 * managers are the only state the listeners and commands have in common, so every handler sees the
 * changes the others make.
 */
package com.telnodor.wantedplayer;

import com.telnodor.wantedplayer.command.MoralCommand;
import com.telnodor.wantedplayer.command.PlaytimeCommand;
import com.telnodor.wantedplayer.command.TeamChatCommand;
import com.telnodor.wantedplayer.command.TeamCommand;
import com.telnodor.wantedplayer.command.UnwantedCommand;
import com.telnodor.wantedplayer.command.WantedCommand;
import com.telnodor.wantedplayer.listener.PlayerChatListener;
import com.telnodor.wantedplayer.listener.PlayerDeathListener;
import com.telnodor.wantedplayer.listener.PlayerQuitListener;
import com.telnodor.wantedplayer.listener.VillagerTradeListener;
import com.telnodor.wantedplayer.manager.MoralManager;
import com.telnodor.wantedplayer.manager.TeamManager;
import com.telnodor.wantedplayer.manager.WantedManager;

import org.bukkit.plugin.java.JavaPlugin;

public class WantedPlayer extends JavaPlugin {

    private WantedManager wantedManager;
    private TeamManager teamManager;
    private MoralManager moralManager;

    @Override
    public void onEnable() {
        saveDefaultConfig(); // Create config.yml if it doesn't exist

        // All three managers are built and loaded before any listener or command is registered, so
        // every handler is handed an instance that already holds the saved state.
        wantedManager = new WantedManager(this);
        teamManager = new TeamManager(this);
        moralManager = new MoralManager(this);

        wantedManager.loadData();
        teamManager.loadData();
        moralManager.loadData();

        getServer().getPluginManager().registerEvents(new PlayerDeathListener(this, wantedManager, teamManager, moralManager), this);
        getServer().getPluginManager().registerEvents(new VillagerTradeListener(this, moralManager), this);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(wantedManager, teamManager), this);
        getServer().getPluginManager().registerEvents(new PlayerChatListener(teamManager), this);

        // Each name passed to getCommand must be declared in plugin.yml, because Bukkit returns
        // null for an undeclared command and the setExecutor call would then throw.
        getCommand("wanted").setExecutor(new WantedCommand(wantedManager));
        getCommand("team").setExecutor(new TeamCommand(this, teamManager, wantedManager));
        getCommand("unwanted").setExecutor(new UnwantedCommand(this, wantedManager));

        getCommand("moral").setExecutor(new MoralCommand(moralManager));
        getCommand("playtime").setExecutor(new PlaytimeCommand());
        getCommand("teamchat").setExecutor(new TeamChatCommand(teamManager));

        getLogger().info("WantedPlayer has been enabled!");
    }

    @Override
    public void onDisable() {
        // A manager is still null if onEnable stopped before assigning it, and these checks let
        // the other managers save anyway.
        if (wantedManager != null) {
            wantedManager.saveData();
        }
        if (teamManager != null) {
            teamManager.saveData();
        }
        if (moralManager != null) {
            moralManager.saveData();
        }
        getLogger().info("WantedPlayer has been disabled!");
    }

    public WantedManager getWantedManager() { return wantedManager; }
    public TeamManager getTeamManager() { return teamManager; }
    public MoralManager getMoralManager() { return moralManager; }
}
