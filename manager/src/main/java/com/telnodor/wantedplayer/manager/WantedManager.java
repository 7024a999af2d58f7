/*
 * Tracks which players are wanted for killing others, how many distinct victims each has, which of
 * them carry no bounty, and per-player cooldowns that start when a wanted status is cleared.
 * addWanted raises a killer's count once per new victim. removeWanted wipes that record and starts
 * a cooldown whose length comes from the plugin config. The query methods read the same maps. Each
 * change is followed by saveData, which rewrites wanted-data.yml in full, and loadData reads that
 * file back into the maps.
 */
package com.telnodor.wantedplayer.manager;

import com.telnodor.wantedplayer.WantedPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class WantedManager {

    private final WantedPlayer plugin;
    /**
     * Maps a killer UUID to their number of distinct victims; having a key here, not its value, is
     * what makes a player wanted.
     */
    private final Map<UUID, Integer> wantedPlayers;
    /**
     * Maps a player UUID to the epoch-millisecond time at which their cooldown ends.
     */
    private final Map<UUID, Long> cooldowns;
    private final Set<UUID> noBountyPlayers;
    /**
     * Maps a killer UUID to the victims already counted against them, so repeat kills of the same
     * victim add nothing.
     */
    private final Map<UUID, Set<UUID>> uniqueVictims;
    private final File dataFile;

    public WantedManager(WantedPlayer plugin) {
        this.plugin = plugin;
        this.wantedPlayers = new HashMap<>();
        this.cooldowns = new HashMap<>();
        this.noBountyPlayers = new HashSet<>();
        this.uniqueVictims = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "wanted-data.yml");
    }

    /**
     * Returns false without saving when this victim was already counted. For example: A kills B,
     * and the count is 1; A kills B again, the call returns false and the count stays 1; A kills
     * C, and the count becomes 2.
     */
    public boolean addWanted(UUID killerUUID, UUID victimUUID) {
        Set<UUID> victims = uniqueVictims.computeIfAbsent(killerUUID, k -> new HashSet<>());
        if (victims.contains(victimUUID)) {
            return false;
        }
        victims.add(victimUUID);

        wantedPlayers.put(killerUUID, wantedPlayers.getOrDefault(killerUUID, 0) + 1);
        saveData();
        return true;
    }

    /**
     * Clears the wanted count, the no-bounty flag and the victim history together, so a player who
     * becomes wanted again starts from zero with a full bounty.
     */
    public void removeWanted(UUID playerUUID) {
        wantedPlayers.remove(playerUUID);
        noBountyPlayers.remove(playerUUID);
        uniqueVictims.remove(playerUUID);

        double cooldownHours = plugin.getConfig().getDouble("wanted-cooldown", 1.0);
        // A wanted-cooldown of zero or less sets no new cooldown. With 1.5 hours, 1.5 × 3,600,000
        // gives 5,400,000 ms, which is added to the current time.
        if (cooldownHours > 0) {
            long cooldownMillis = (long) (cooldownHours * 60 * 60 * 1000);
            cooldowns.put(playerUUID, System.currentTimeMillis() + cooldownMillis);
        }
        saveData();
    }

    public boolean isWanted(UUID playerUUID) {
        return wantedPlayers.containsKey(playerUUID);
    }

    /**
     * Expired entries are removed here, on the first check after expiry, rather than by a timer.
     */
    public boolean isOnCooldown(UUID playerUUID) {
        if (!cooldowns.containsKey(playerUUID)) return false;

        long expiresAt = cooldowns.get(playerUUID);
        if (System.currentTimeMillis() >= expiresAt) {
            cooldowns.remove(playerUUID);
            return false;
        }
        return true;
    }

    /**
     * Returns the seconds left, truncated: 2,500 ms remaining gives 2. Unlike isOnCooldown, it
     * leaves an expired entry in place and returns 0.
     */
    public long getRemainingCooldown(UUID playerUUID) {
        if (!cooldowns.containsKey(playerUUID)) return 0;

        long remaining = cooldowns.get(playerUUID) - System.currentTimeMillis();
        return remaining > 0 ? remaining / 1000 : 0;
    }

    public int getKillCount(UUID playerUUID) {
        return wantedPlayers.getOrDefault(playerUUID, 0);
    }

    /**
     * Returns a flat amount from reward-per-kill (default 10), not scaled by the kill count, or 0
     * for players marked with setNoBounty.
     */
    public int getBounty(UUID playerUUID) {
        if (noBountyPlayers.contains(playerUUID)) {
            return 0;
        }
        return plugin.getConfig().getInt("reward-per-kill", 10);
    }

    public void setNoBounty(UUID playerUUID) {
        noBountyPlayers.add(playerUUID);
        saveData();
    }

    public boolean hasNoBounty(UUID playerUUID) {
        return noBountyPlayers.contains(playerUUID);
    }

    /**
     * Returns a read-only view that reflects later changes to the map; callers cannot modify it.
     */
    public Map<UUID, Integer> getWantedPlayers() {
        return Collections.unmodifiableMap(wantedPlayers);
    }

    public void saveData() {
        FileConfiguration data = new YamlConfiguration();

        for (Map.Entry<UUID, Integer> entry : wantedPlayers.entrySet()) {
            data.set("wanted." + entry.getKey().toString(), entry.getValue());
        }

        for (Map.Entry<UUID, Long> entry : cooldowns.entrySet()) {
            // Cooldowns that have already run out are not written, so the file holds only active
            // ones.
            if (entry.getValue() > System.currentTimeMillis()) {
                data.set("cooldowns." + entry.getKey().toString(), entry.getValue());
            }
        }

        for (UUID uuid : noBountyPlayers) {
            // Only the key matters here; loadData reads the keys of this section and ignores the
            // stored value.
            data.set("no-bounty." + uuid.toString(), true);
        }

        for (Map.Entry<UUID, Set<UUID>> entry : uniqueVictims.entrySet()) {
            List<String> uuids = new ArrayList<>();
            for (UUID uuid : entry.getValue()) {
                uuids.add(uuid.toString());
            }
            data.set("unique-victims." + entry.getKey().toString(), uuids);
        }

        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save wanted data: " + e.getMessage());
        }
    }

    public void loadData() {
        if (!dataFile.exists()) return;

        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);

        if (data.getConfigurationSection("wanted") != null) {
            for (String key : data.getConfigurationSection("wanted").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    int kills = data.getInt("wanted." + key);
                    wantedPlayers.put(uuid, kills);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in wanted data: " + key);
                }
            }
        }

        if (data.getConfigurationSection("cooldowns") != null) {
            for (String key : data.getConfigurationSection("cooldowns").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    long expiresAt = data.getLong("cooldowns." + key);
                    // Cooldowns that expired while the plugin was not running are dropped on load.
                    if (expiresAt > System.currentTimeMillis()) {
                        cooldowns.put(uuid, expiresAt);
                    }
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in cooldown data: " + key);
                }
            }
        }

        if (data.getConfigurationSection("no-bounty") != null) {
            for (String key : data.getConfigurationSection("no-bounty").getKeys(false)) {
                try {
                    noBountyPlayers.add(UUID.fromString(key));
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in no-bounty data: " + key);
                }
            }
        }

        if (data.getConfigurationSection("unique-victims") != null) {
            for (String key : data.getConfigurationSection("unique-victims").getKeys(false)) {
                // The try covers the whole victim loop, so one malformed victim entry discards
                // that killer's entire victim set, and the warning names the killer key.
                try {
                    UUID killer = UUID.fromString(key);
                    List<String> victimsList = data.getStringList("unique-victims." + key);
                    Set<UUID> victimSet = new HashSet<>();
                    for (String v : victimsList) {
                        victimSet.add(UUID.fromString(v));
                    }
                    uniqueVictims.put(killer, victimSet);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in unique victims data: " + key);
                }
            }
        }

        plugin.getLogger().info("Loaded " + wantedPlayers.size() + " wanted players and " +
                cooldowns.size() + " active cooldowns.");
    }
}
