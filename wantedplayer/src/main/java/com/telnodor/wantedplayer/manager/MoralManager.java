/*
 * Keeps a running moral point total for each player, saved to moral-data.yml after each change,
 * and turns a total into an emerald discount using tier settings from the plugin config. loadData
 * fills the totals from the file, skipping keys that are not UUIDs.
 */
package com.telnodor.wantedplayer.manager;

import com.telnodor.wantedplayer.WantedPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class MoralManager {

    private final WantedPlayer plugin;
    private final Map<UUID, Integer> moralPoints;
    private final File dataFile;

    public MoralManager(WantedPlayer plugin) {
        this.plugin = plugin;
        this.moralPoints = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "moral-data.yml");
    }

    /**
     * Adds to the current total, starting from 0 for unknown players; a negative amount lowers the
     * total.
     */
    public void addPoints(UUID playerUUID, int points) {
        moralPoints.put(playerUUID, getPoints(playerUUID) + points);
        saveData();
    }

    public int getPoints(UUID playerUUID) {
        return moralPoints.getOrDefault(playerUUID, 0);
    }

    public double getDiscountEmeralds(UUID playerUUID) {
        int points = getPoints(playerUUID);
        int pointsPerTier = plugin.getConfig().getInt("moral-points-per-tier", 10);
        double discountPerTier = plugin.getConfig().getDouble("moral-discount-emeralds-per-tier", 1.5);
        double maxDiscount = plugin.getConfig().getDouble("moral-max-discount-emeralds", 15.0);

        // Guards the integer division below against a zero divisor and returns 0 for a negative
        // tier size.
        if (pointsPerTier <= 0) return 0;

        // Integer division counts whole tiers only: 25 points at 10 per tier gives 2 tiers, and 2
        // × 1.5 is 3.0 emeralds, under the 15.0 cap. Only the upper cap applies, so a negative
        // total yields a negative value.
        double discount = (points / pointsPerTier) * discountPerTier;
        return Math.min(discount, maxDiscount);
    }

    /**
     * Returns a read-only view of the live map.
     */
    public Map<UUID, Integer> getAllPoints() {
        return Collections.unmodifiableMap(moralPoints);
    }

    public void saveData() {
        // Rewrites the whole file from the map; a failed write is logged, not thrown.
        FileConfiguration data = new YamlConfiguration();

        for (Map.Entry<UUID, Integer> entry : moralPoints.entrySet()) {
            data.set("moral." + entry.getKey().toString(), entry.getValue());
        }

        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save moral data: " + e.getMessage());
        }
    }

    public void loadData() {
        if (!dataFile.exists()) return;

        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);

        if (data.getConfigurationSection("moral") == null) return;

        for (String key : data.getConfigurationSection("moral").getKeys(false)) {
            try {
                UUID uuid = UUID.fromString(key);
                int points = data.getInt("moral." + key);
                moralPoints.put(uuid, points);
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid UUID in moral data: " + key);
            }
        }

        plugin.getLogger().info("Loaded " + moralPoints.size() + " moral point entries.");
    }
}
