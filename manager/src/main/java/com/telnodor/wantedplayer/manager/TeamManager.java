/*
 * Keeps player teams in memory and mirrors them to team-data.yml in the plugin's data folder.
 * Teams are keyed by their lower-cased name in one map. A second map, from player UUID to that
 * key, gives each player at most one team. The methods that change membership update both maps
 * together and then call saveData, which rewrites the whole file. Invitations live in a third,
 * memory-only map from invitee to team key, and acceptInvite turns them into membership. loadData
 * fills the maps from the file, adding to what is already held rather than clearing it.
 */
package com.telnodor.wantedplayer.manager;

import com.telnodor.wantedplayer.WantedPlayer;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class TeamManager {

    private final WantedPlayer plugin;
    /**
     * Maps the lower-cased team name to its team; the Team itself keeps the name as typed, for
     * display.
     */
    private final Map<String, Team> teams;
    /**
     * Maps a player UUID to the lower-cased key of the one team they belong to; it must stay in
     * step with each Team's member set.
     */
    private final Map<UUID, String> playerTeams;
    /**
     * Maps an invitee UUID to a team key, so a player holds one pending invite at a time. saveData
     * does not write this map, so invites last only while the plugin runs.
     */
    private final Map<UUID, String> pendingInvites;
    private final File dataFile;

    public TeamManager(WantedPlayer plugin) {
        this.plugin = plugin;
        this.teams = new HashMap<>();
        this.playerTeams = new HashMap<>();
        this.pendingInvites = new HashMap<>();
        this.dataFile = new File(plugin.getDataFolder(), "team-data.yml");
    }

    /**
     * Names are matched ignoring case: creating "Red" stores the key "red" with the display name
     * "Red", so a later "RED" is refused. Returns false if the name is taken or the owner already
     * belongs to a team.
     */
    public boolean createTeam(String name, UUID ownerUUID) {
        String lowerName = name.toLowerCase();
        if (teams.containsKey(lowerName)) {
            return false;
        }
        if (playerTeams.containsKey(ownerUUID)) {
            return false;
        }

        Team team = new Team(name, ownerUUID);
        // The owner counts as a member, so playerTeams lookups and disbandTeam cover the owner as
        // well.
        team.getMembers().add(ownerUUID);
        teams.put(lowerName, team);
        playerTeams.put(ownerUUID, lowerName);
        saveData();
        return true;
    }

    /**
     * Returns 0 when the invite is recorded, 1 if the invitee is already in a team, 2 if they
     * already hold a pending invite from any team, and 3 if the caller is in no team or is not its
     * owner. Nothing is saved here.
     */
    public int invitePlayer(UUID ownerUUID, UUID invitedUUID) {
        String teamName = playerTeams.get(ownerUUID);
        if (teamName == null) {
            return 3;
        }
        Team team = teams.get(teamName);
        if (!team.getOwner().equals(ownerUUID)) {
            return 3;
        }
        if (playerTeams.containsKey(invitedUUID)) {
            return 1;
        }
        if (pendingInvites.containsKey(invitedUUID)) {
            return 2;
        }

        pendingInvites.put(invitedUUID, teamName);
        return 0;
    }

    public boolean acceptInvite(UUID playerUUID) {
        // The invite is consumed before the checks below, so an invite to a team that has since
        // been disbanded, or held by a player who has since joined a team, is simply dropped.
        String teamName = pendingInvites.remove(playerUUID);
        if (teamName == null) {
            return false;
        }
        Team team = teams.get(teamName);
        if (team == null) {
            return false;
        }
        if (playerTeams.containsKey(playerUUID)) {
            return false;
        }

        team.getMembers().add(playerUUID);
        playerTeams.put(playerUUID, teamName);
        saveData();
        return true;
    }

    /**
     * Removes a player from the named team, matched ignoring case. Returns 1 if the player is not
     * in that team, 2 if they own it (the whole team is then disbanded), and 0 after removing an
     * ordinary member.
     */
    public int adminForceLeave(UUID targetUUID, String teamName) {
        String currentTeam = playerTeams.get(targetUUID);
        if (currentTeam == null || !currentTeam.equalsIgnoreCase(teamName)) {
            return 1;
        }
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
     * Returns true as soon as one member, the owner included, is wanted according to the given
     * WantedManager, and false if none is.
     */
    public boolean hasWantedMember(Team team, WantedManager wantedManager) {
        for (UUID member : team.getMembers()) {
            if (wantedManager.isWanted(member)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the team and frees every member to join or create another team. Pending invites that
     * still name the team are left in place.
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
        // The null check keeps two players who are both in no team from counting as teammates.
        return team1 != null && team1.equals(team2);
    }

    public Team getTeamByPlayer(UUID playerUUID) {
        String teamName = playerTeams.get(playerUUID);
        if (teamName == null) return null;
        return teams.get(teamName);
    }

    public String getPendingInvite(UUID playerUUID) {
        return pendingInvites.get(playerUUID);
    }

    /**
     * Builds a fresh configuration from the current maps and overwrites the file, so teams removed
     * in memory also vanish from disk. A write failure is only logged, and the in-memory state is
     * kept.
     */
    public void saveData() {
        FileConfiguration data = new YamlConfiguration();

        for (Map.Entry<String, Team> entry : teams.entrySet()) {
            String key = "teams." + entry.getKey();
            Team team = entry.getValue();
            data.set(key + ".display-name", team.getDisplayName());
            data.set(key + ".owner", team.getOwner().toString());
            data.set(key + ".members", team.getMembers().stream()
                    .map(UUID::toString)
                    .collect(Collectors.toList()));
        }

        try {
            data.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().severe("Could not save team data: " + e.getMessage());
        }
    }

    public void loadData() {
        if (!dataFile.exists()) return;

        FileConfiguration data = YamlConfiguration.loadConfiguration(dataFile);

        ConfigurationSection teamsSection = data.getConfigurationSection("teams");
        if (teamsSection == null) return;

        // Each key under teams is used as the team key exactly as written; saveData writes these
        // keys lower-cased.
        for (String key : teamsSection.getKeys(false)) {
            String path = "teams." + key;
            String displayName = data.getString(path + ".display-name", key);
            // A team with a missing or malformed owner is skipped, as are member entries, one at a
            // time.
            UUID owner;
            try {
                owner = UUID.fromString(data.getString(path + ".owner", ""));
            } catch (IllegalArgumentException e) {
                plugin.getLogger().warning("Invalid owner in team data: " + key);
                continue;
            }
            List<String> memberStrings = data.getStringList(path + ".members");

            Team team = new Team(displayName, owner);
            for (String memberStr : memberStrings) {
                try {
                    UUID memberUUID = UUID.fromString(memberStr);
                    team.getMembers().add(memberUUID);
                    // Only listed members are mapped to the team, so the owner counts as a member
                    // only if the members list includes them; createTeam puts the owner in that
                    // set, so saveData writes them there.
                    playerTeams.put(memberUUID, key);
                } catch (IllegalArgumentException e) {
                    plugin.getLogger().warning("Invalid UUID in team data: " + memberStr);
                }
            }

            teams.put(key, team);
        }

        plugin.getLogger().info("Loaded " + teams.size() + " teams.");
    }

    public static class Team {
        private final String displayName;
        private final UUID owner;
        private final Set<UUID> members;

        public Team(String displayName, UUID owner) {
            this.displayName = displayName;
            this.owner = owner;
            this.members = new HashSet<>();
        }

        public String getDisplayName() {
            return displayName;
        }

        public UUID getOwner() {
            return owner;
        }

        public Set<UUID> getMembers() {
            return members;
        }
    }
}
