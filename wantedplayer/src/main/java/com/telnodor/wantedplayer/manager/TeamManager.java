/*
 * Keeps player teams in memory and persists them to team-data.yml. Teams live in a map keyed by
 * lowercased name, and a second map points each member's UUID at that key. Every membership change
 * updates both maps together and then rewrites the file through saveData. Invites and team chat
 * mode are kept only in memory. Results that can fail for more than one reason come back as small
 * integer codes, which callers must interpret.
 */
package com.telnodor.wantedplayer.manager;

import com.telnodor.wantedplayer.WantedPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class TeamManager {

    private final WantedPlayer plugin;
    /**
     * Keyed by the lowercased team name, so "Red" and "red" collide; the typed casing survives
     * only as the Team's display name.
     */
    private final Map<String, Team> teams;
    /**
     * Reverse index from member UUID to team key. Lookups such as getTeamByPlayer and areTeammates
     * read only this map, so it must stay in step with each Team's member set.
     */
    private final Map<UUID, String> playerTeams;
    /**
     * Maps an invited player to a team key, allowing at most one pending invite per player.
     * saveData never writes it, so invites do not survive a restart.
     */
    private final Map<UUID, String> pendingInvites;
    /**
     * Read from the chat event, which Paper may fire off the main thread; it is a concurrent set
     * and is not saved to disk.
     */
    private final Set<UUID> playersInTeamChat;
    private final File dataFile;

    public TeamManager(WantedPlayer plugin) {
        this.plugin = plugin;
        this.teams = new ConcurrentHashMap<>();
        this.playerTeams = new ConcurrentHashMap<>();
        this.pendingInvites = new HashMap<>();
        this.playersInTeamChat = ConcurrentHashMap.newKeySet();
        this.dataFile = new File(plugin.getDataFolder(), "team-data.yml");
    }

    // Team Chat Methods
    public boolean isInTeamChatMode(UUID playerUUID) {
        return playersInTeamChat.contains(playerUUID);
    }

    public void setTeamChatMode(UUID playerUUID, boolean enabled) {
        if (enabled) playersInTeamChat.add(playerUUID);
        else playersInTeamChat.remove(playerUUID);
    }

    /**
     * Players without a team are ignored with no feedback. Otherwise the message reaches every
     * online member, the sender included, since the sender is in the member set.
     */
    public void sendTeamChatMessage(Player sender, String message) {
        Team team = getTeamByPlayer(sender.getUniqueId());
        if (team == null) return;

        // Build the message using smart text components
        Component formatted = Component.text("[TEAM] ", NamedTextColor.LIGHT_PURPLE, TextDecoration.BOLD)
                .append(Component.text(sender.getName(), NamedTextColor.YELLOW).decoration(TextDecoration.BOLD, false))
                .append(Component.text(": ", NamedTextColor.GRAY))
                .append(Component.text(message, NamedTextColor.WHITE));

        for (UUID memberUUID : team.getMembers()) {
            Player member = Bukkit.getPlayer(memberUUID);
            if (member != null && member.isOnline()) {
                member.sendMessage(formatted);
            }
        }
    }

    // Team Management Methods
    public boolean createTeam(String name, UUID ownerUUID) {
        // The lowercased name serves as both the uniqueness check and the stored key, while the
        // Team keeps the original spelling for display.
        String lowerName = name.toLowerCase();
        if (teams.containsKey(lowerName)) return false;
        if (playerTeams.containsKey(ownerUUID)) return false;

        Team team = new Team(name, ownerUUID);
        // The owner also counts as a member, so owner checks and member loops both include them.
        team.getMembers().add(ownerUUID);
        teams.put(lowerName, team);
        playerTeams.put(ownerUUID, lowerName);

        saveData();
        return true;
    }

    /**
     * Returns 0 when the invite is recorded, 1 when the invited player is already in a team, 2
     * when they already hold an invite from any team, and 3 when the caller is not in a team or is
     * not its owner.
     */
    public int invitePlayer(UUID ownerUUID, UUID invitedUUID) {
        String teamName = playerTeams.get(ownerUUID);
        if (teamName == null) return 3;

        Team team = teams.get(teamName);
        // Relies on playerTeams only pointing at keys present in teams, so team is not null here.
        if (!team.getOwner().equals(ownerUUID)) return 3;
        if (playerTeams.containsKey(invitedUUID)) return 1;
        if (pendingInvites.containsKey(invitedUUID)) return 2;

        pendingInvites.put(invitedUUID, teamName);
        return 0;
    }

    public boolean acceptInvite(UUID playerUUID) {
        // The invite is consumed even if the team has since been disbanded or the player has
        // joined another team.
        String teamName = pendingInvites.remove(playerUUID);
        if (teamName == null) return false;

        Team team = teams.get(teamName);
        if (team == null) return false;
        if (playerTeams.containsKey(playerUUID)) return false;

        team.getMembers().add(playerUUID);
        playerTeams.put(playerUUID, teamName);
        saveData();
        return true;
    }

    public void clearPendingInvite(UUID playerUUID) {
        pendingInvites.remove(playerUUID);
    }

    /**
     * Returns 0 after a plain member leaves, 1 when the owner leaves (which disbands the whole
     * team), and 2 when the player has no team.
     */
    public int leaveTeam(UUID playerUUID) {
        String teamName = playerTeams.get(playerUUID);
        if (teamName == null) return 2;

        Team team = teams.get(teamName);
        if (team == null) return 2;

        if (team.getOwner().equals(playerUUID)) {
            disbandTeam(teamName);
            return 1;
        }

        team.getMembers().remove(playerUUID);
        playerTeams.remove(playerUUID);
        saveData();
        return 0;
    }

    /**
     * Returns 1 when the target is not in the named team, 2 when the target owns it and the team
     * is disbanded, and 0 after removing a plain member. The team name is compared ignoring case
     * against the stored key.
     */
    public int adminForceLeave(UUID targetUUID, String teamName) {
        String currentTeam = playerTeams.get(targetUUID);
        if (currentTeam == null || !currentTeam.equalsIgnoreCase(teamName)) return 1;

        Team team = teams.get(currentTeam);
        if (team.getOwner().equals(targetUUID)) {
            disbandTeam(currentTeam);
            return 2;
        }

        team.getMembers().remove(targetUUID);
        playerTeams.remove(targetUUID);
        saveData();
        return 0;
    }

    /**
     * Asks WantedManager about each member in turn and stops at the first wanted one; a team with
     * no members gives false.
     */
    public boolean hasWantedMember(Team team, WantedManager wantedManager) {
        for (UUID member : team.getMembers()) {
            if (wantedManager.isWanted(member)) return true;
        }
        return false;
    }

    /**
     * Removing the team and then every member's index entry keeps the two maps in step. Pending
     * invites to the team remain, and acceptInvite refuses them because the team lookup returns
     * null.
     */
    private void disbandTeam(String teamName) {
        Team team = teams.remove(teamName);
        if (team == null) return;
        for (UUID member : team.getMembers()) {
            playerTeams.remove(member);
        }
        saveData();
    }

    public boolean areTeammates(UUID player1, UUID player2) {
        String team1 = playerTeams.get(player1);
        String team2 = playerTeams.get(player2);
        // Returns false when either player has no team; a player in a team counts as a teammate of
        // themselves.
        return team1 != null && team1.equals(team2);
    }

    // Getters
    public Team getTeamByPlayer(UUID playerUUID) {
        String teamName = playerTeams.get(playerUUID);
        if (teamName == null) return null;
        return teams.get(teamName);
    }

    public String getPendingInvite(UUID playerUUID) {
        return pendingInvites.get(playerUUID);
    }

    /**
     * Returns a live view of the lowercased keys, so it reflects later creates and disbands.
     */
    public Collection<String> getTeamNames() {
        return teams.keySet();
    }

    // Serialization Logic
    public void saveData() {
        // Builds a fresh document from the current teams and overwrites the whole file. The layout
        // is teams.<key> with display-name, owner, members and homes.<name>, each home holding its
        // world and coordinates. A failed write is only logged.
        FileConfiguration data = new YamlConfiguration();

        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            String key = "teams." + entry.getKey();
            Team team = entry.getValue();

            data.set(key + ".display-name", team.getDisplayName());
            data.set(key + ".owner", team.getOwner().toString());
            data.set(key + ".members", team.getMembers().stream().map(UUID::toString).collect(Collectors.toList()));

            for (Map.Entry<String, TeamLocation> homeEntry : team.getHomes().entrySet()) {
                String homeKey = key + ".homes." + homeEntry.getKey();
                TeamLocation loc = homeEntry.getValue();
                data.set(homeKey + ".world", loc.getWorldName());
                data.set(homeKey + ".x", loc.getX());
                data.set(homeKey + ".y", loc.getY());
                data.set(homeKey + ".z", loc.getZ());
                data.set(homeKey + ".yaw", loc.getYaw());
                data.set(homeKey + ".pitch", loc.getPitch());
            }
        }

        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save team data: " + e.getMessage());
        }
    }

    /**
     * Adds to the maps without clearing them, so calling it again on loaded data merges rather
     * than replaces. A missing file or a missing teams section loads nothing.
     */
    public void loadData() {
        if (!dataFile.exists()) return;
        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);

        ConfigurationSection teamsSection = data.getConfigurationSection("teams");
        if (teamsSection == null) return;

        for (String key : teamsSection.getKeys(false)) {
            String path = "teams." + key;
            String displayName = data.getString(path + ".display-name", key);
            // A team with a missing or malformed owner is logged and skipped, as are bad member
            // UUIDs.
            UUID owner;
            try {
                owner = UUID.fromString(data.getString(path + ".owner", ""));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid owner in team data: " + key);
                continue;
            }
            // Only UUIDs listed under members enter playerTeams; the owner is indexed only if the
            // file lists them there too.
            List<String> memberStrings = data.getStringList(path + ".members");

            Team team = new Team(displayName, owner);

            for (String memberStr : memberStrings) {
                try {
                    UUID memberUUID = UUID.fromString(memberStr);
                    team.getMembers().add(memberUUID);
                    // A UUID listed in two teams ends up indexed to whichever team is read later.
                    playerTeams.put(memberUUID, key);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in team data: " + memberStr);
                }
            }

            ConfigurationSection homesSection = data.getConfigurationSection(path + ".homes");
            if (homesSection != null) {
                for (String homeName : homesSection.getKeys(false)) {
                    String homePath = path + ".homes." + homeName;
                    String worldName = data.getString(homePath + ".world");
                    // Missing coordinates read as 0.0, and yaw and pitch are read as doubles and
                    // narrowed back to float.
                    double x = data.getDouble(homePath + ".x");
                    double y = data.getDouble(homePath + ".y");
                    double z = data.getDouble(homePath + ".z");
                    float yaw = (float) data.getDouble(homePath + ".yaw");
                    float pitch = (float) data.getDouble(homePath + ".pitch");

                    team.getHomes().put(homeName, new TeamLocation(worldName, x, y, z, yaw, pitch));
                }
            }
            teams.put(key, team);
        }
        plugin.getLogger().info("Loaded " + teams.size() + " teams.");
    }

    // Inner Classes
    public static class Team {
        private final String displayName;
        private final UUID owner;
        private final Set<UUID> members;
        private final Map<String, TeamLocation> homes;

        public Team(String displayName, UUID owner) {
            this.displayName = displayName;
            this.owner = owner;
            this.members = ConcurrentHashMap.newKeySet();
            this.homes = new HashMap<>();
        }

        public String getDisplayName() { return displayName; }
        public UUID getOwner() { return owner; }
        public Set<UUID> getMembers() { return members; }
        public Map<String, TeamLocation> getHomes() { return homes; }
    }

    /**
     * Holds the world by name and resolves it only in toBukkitLocation, which returns null when no
     * loaded world has that name.
     */
    public static class TeamLocation {
        private final String worldName;
        private final double x, y, z;
        private final float yaw, pitch;

        public TeamLocation(String worldName, double x, double y, double z, float yaw, float pitch) {
            this.worldName = worldName;
            this.x = x; this.y = y; this.z = z;
            this.yaw = yaw; this.pitch = pitch;
        }

        public Location toBukkitLocation() {
            World world = Bukkit.getWorld(worldName);
            if (world == null) return null;
            return new Location(world, x, y, z, yaw, pitch);
        }

        public String getWorldName() { return worldName; }
        public double getX() { return x; }
        public double getY() { return y; }
        public double getZ() { return z; }
        public float getYaw() { return yaw; }
        public float getPitch() { return pitch; }
    }
}
