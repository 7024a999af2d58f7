/*
 * Tracks each player's wanted state in memory: a kill count, a cooldown expiry time, a no-bounty
 * flag and the set of victims each killer has already been credited for. Each mutating method
 * updates the maps and then rewrites the whole YAML data file through saveData, all under this
 * object's lock. loadData fills the maps from that file, but the constructor does not call it, so
 * it must run once after construction to restore saved state. A repeating async task prunes
 * cooldowns whose expiry time has passed.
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
     * Kill count per player; having a key here is what makes a player wanted.
     */
    private final Map<UUID, Integer> wantedPlayers;
    /**
     * Absolute expiry times in epoch milliseconds, not durations.
     */
    private final Map<UUID, Long> cooldowns;
    private final Set<UUID> noBountyPlayers;
    /**
     * Killer to victims already credited, so repeat kills of the same victim add nothing until the
     * killer's entry is removed.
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
        
        // Garbage Collection (Hemen temizlik yapma, belli aralıklarla çalışır)
        plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, this::cleanupExpiredCooldowns, 36000L, 36000L); // Her 30 dakikada bir
    }

    /**
     * Returns false and saves nothing for a repeat victim. For example, when K kills V the first
     * time, V goes into K's set and the count goes from 0 to 1, and the method returns true. When
     * K kills V again, it returns false and the count stays at 1.
     */
    public synchronized boolean addWanted(UUID killerUUID, UUID victimUUID) {
        // İntikam Algoritması:
        // Sadece benzersiz ID kontrolü yapılıyor.
        // Eğer daha önce (killerUUID) filtresi aynı victimUUID'i kaydetmişse, bu kill ödüllendirme dışı bırakılır.
        
        Set<UUID> victims = uniqueVictims.computeIfAbsent(killerUUID, k -> new HashSet<>());
        if (victims.contains(victimUUID)) {
            return false; // Bu oyuncu daha önce öldürülmüş, otomatik ödül iptal
        }
        
        victims.add(victimUUID);
        wantedPlayers.put(killerUUID, wantedPlayers.getOrDefault(killerUUID, 0) + 1);
        
        saveData();
        return true;
    }

    /**
     * Clearing the victim set means that after this reset the same victims can be credited again.
     */
    public synchronized void removeWanted(UUID playerUUID) {
        wantedPlayers.remove(playerUUID);
        noBountyPlayers.remove(playerUUID);
        uniqueVictims.remove(playerUUID); // Ölüm sonrası intikam/benzersiz liste temizlenir
        
        // A value of zero or less sets no cooldown. With 1.5, the cooldown is 1.5 × 3,600,000 =
        // 5,400,000 ms after now.
        double cooldownHours = plugin.getConfig().getDouble("wanted-cooldown", 1.0);
        if (cooldownHours > 0) {
            long cooldownMillis = (long) (cooldownHours * 3600000L);
            cooldowns.put(playerUUID, System.currentTimeMillis() + cooldownMillis);
        }
        
        saveData();
    }

    public synchronized void clearSessionData(UUID playerUUID) {
        // Ölmeden oyundan çıkıldığında sadece Cache'i (intikam listesini) temizler.
        // Wanted (kill sayısı) durum dosyasından silinmez.
        uniqueVictims.remove(playerUUID);
        saveData();
    }

    /**
     * Only rewrites the file when at least one entry was dropped.
     */
    public synchronized void cleanupExpiredCooldowns() {
        long now = System.currentTimeMillis();
        // This runs on an async scheduler thread, so it and every method that changes the maps,
        // reads the cooldowns or saves the file hold this manager's lock.
        boolean removed = cooldowns.entrySet().removeIf(entry -> now >= entry.getValue());
        if (removed) {
            saveData();
        }
    }

    /**
     * Reads the map without taking the lock.
     */
    public boolean isWanted(UUID playerUUID) {
        return wantedPlayers.containsKey(playerUUID);
    }

    /**
     * An expired entry is removed here on read, but the file is not rewritten until the next save.
     */
    public synchronized boolean isOnCooldown(UUID playerUUID) {
        if (!cooldowns.containsKey(playerUUID)) {
            return false;
        }
        
        long expiresAt = cooldowns.get(playerUUID);
        if (System.currentTimeMillis() >= expiresAt) {
            cooldowns.remove(playerUUID);
            return false;
        }
        
        return true;
    }

    /**
     * Whole seconds, rounded down: 2,500 ms left gives 2, and an expired or absent entry gives 0.
     */
    public synchronized long getRemainingCooldown(UUID playerUUID) {
        if (!cooldowns.containsKey(playerUUID)) {
            return 0;
        }
        
        long remaining = cooldowns.get(playerUUID) - System.currentTimeMillis();
        return remaining > 0 ? remaining / 1000 : 0;
    }

    public int getKillCount(UUID playerUUID) {
        return wantedPlayers.getOrDefault(playerUUID, 0);
    }

    /**
     * The bounty is one flat configured amount; it does not grow with the kill count.
     */
    public int getBounty(UUID playerUUID) {
        if (noBountyPlayers.contains(playerUUID)) {
            return 0;
        }
        return plugin.getConfig().getInt("reward-per-kill", 10);
    }

    public synchronized void setNoBounty(UUID playerUUID) {
        noBountyPlayers.add(playerUUID);
        saveData();
    }

    public boolean hasNoBounty(UUID playerUUID) {
        return noBountyPlayers.contains(playerUUID);
    }

    /**
     * A read-only view of the live map, so it reflects later changes.
     */
    public Map<UUID, Integer> getWantedPlayers() {
        return Collections.unmodifiableMap(wantedPlayers);
    }

    /**
     * Builds a fresh configuration from the current maps each time, so entries removed in memory
     * vanish from the file too.
     */
    public synchronized void saveData() {
        FileConfiguration data = new YamlConfiguration();
        
        for (Map.Entry<UUID, Integer> entry : wantedPlayers.entrySet()) {
            data.set("wanted." + entry.getKey().toString(), entry.getValue());
        }
        
        for (Map.Entry<UUID, Long> entry : cooldowns.entrySet()) {
            // Expired cooldowns are left out even if cleanup has not yet removed them.
            if (entry.getValue() > System.currentTimeMillis()) {
                data.set("cooldowns." + entry.getKey().toString(), entry.getValue());
            }
        }
        
        for (UUID uuid : noBountyPlayers) {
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
            // A failed write is only logged, so memory and file can differ until the next
            // successful save.
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save wanted data: " + e.getMessage());
        }
    }

    /**
     * Adds to the existing maps rather than replacing them, and does not take the lock.
     */
    public void loadData() {
        if (!dataFile.exists()) {
            return;
        }
        
        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);
        
        if (data.getConfigurationSection("wanted") != null) {
            for (String key : data.getConfigurationSection("wanted").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    // getInt returns 0 when the stored value is not a number.
                    int kills = data.getInt("wanted." + key);
                    wantedPlayers.put(uuid, kills);
                } catch (IllegalArgumentException ex) {
                    plugin.getLogger().warning("Invalid UUID in wanted data: " + key);
                }
            }
        }
        
        if (data.getConfigurationSection("cooldowns") != null) {
            for (String key : data.getConfigurationSection("cooldowns").getKeys(false)) {
                try {
                    UUID uuid = UUID.fromString(key);
                    long expiresAt = data.getLong("cooldowns." + key);
                    // Cooldowns that ran out while the data sat on disk are skipped.
                    if (expiresAt > System.currentTimeMillis()) {
                        cooldowns.put(uuid, expiresAt);
                    }
                } catch (IllegalArgumentException ex) {
                    plugin.getLogger().warning("Invalid UUID in cooldown data: " + key);
                }
            }
        }

        if (data.getConfigurationSection("no-bounty") != null) {
            for (String key : data.getConfigurationSection("no-bounty").getKeys(false)) {
                try {
                    noBountyPlayers.add(UUID.fromString(key));
                } catch (IllegalArgumentException ex) {
                    plugin.getLogger().warning("Invalid UUID in no-bounty data: " + key);
                }
            }
        }

        if (data.getConfigurationSection("unique-victims") != null) {
            for (String key : data.getConfigurationSection("unique-victims").getKeys(false)) {
                try {
                    UUID killer = UUID.fromString(key);
                    List<String> victimsList = data.getStringList("unique-victims." + key);
                    Set<UUID> victimSet = new HashSet<>();
                    for (String v : victimsList) {
                        // One malformed victim string ends this block before the put, so that
                        // killer's whole victim set is dropped and only the killer key is named in
                        // the warning.
                        victimSet.add(UUID.fromString(v));
                    }
                    uniqueVictims.put(killer, victimSet);
                } catch (IllegalArgumentException ex) {
                    plugin.getLogger().warning("Invalid UUID in unique victims data: " + key);
                }
            }
        }
        
        // The count covers only the wanted and cooldown maps, not no-bounty flags or victim sets.
        plugin.getLogger().info("Loaded " + wantedPlayers.size() + " wanted players and " + cooldowns.size() + " active cooldowns.");
    }
}
