/*
 * Dispatches /team subcommands to handlers that call TeamManager and turn its boolean or int
 * result codes into messages; the class keeps no state of its own. onCommand lowercases the first
 * argument and sends list and forceleave straight to their handlers for any sender. For the
 * player-only subcommands it checks the sender type and, where a name is needed, that args[1]
 * exists before playerCommand picks the handler. forceleave does its own permission check, home
 * consults WantedManager, and sethome edits the team's home map and then calls saveData.
 */
package com.telnodor.wantedplayer.command;

import com.telnodor.wantedplayer.WantedPlayer;
import com.telnodor.wantedplayer.manager.TeamManager;
import com.telnodor.wantedplayer.manager.WantedManager;

import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * /team: one subcommand per TeamManager operation. list and forceleave (admins) can be run from
 * the console, the rest only by players.
 */
public class TeamCommand implements CommandExecutor {

    /**
     * Used only through getServer to find online players by exact name.
     */
    private final WantedPlayer plugin;
    private final TeamManager teamManager;
    /**
     * Read only by home, to ask whether the team has a wanted member.
     */
    private final WantedManager wantedManager;

    public TeamCommand(WantedPlayer plugin, TeamManager teamManager, WantedManager wantedManager) {
        this.plugin = plugin;
        this.teamManager = teamManager;
        this.wantedManager = wantedManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false with no subcommand makes Bukkit print the command's usage text.
        if (args.length == 0) return false;

        // Lowercasing only the subcommand makes it case-insensitive while names in later arguments
        // keep their case.
        String subcommand = args[0].toLowerCase();
        switch (subcommand) {
            case "list" -> list(sender);
            case "forceleave" -> forceLeave(sender, args);
            case "create", "invite", "sethome", "home", "accept", "leave", "info" -> {
                if (!(sender instanceof Player player)) {
                    sender.sendMessage(Component.text("Only players can use /team " + subcommand + ".", NamedTextColor.RED));
                } else if (args.length < 2 && List.of("create", "invite", "sethome", "home").contains(subcommand)) {
                    // invite asks for a player and the other three for a name; for example, /team
                    // invite alone replies Usage: /team invite <player>.
                    sender.sendMessage(Component.text("Usage: /team " + subcommand + (subcommand.equals("invite") ? " <player>" : " <name>"), NamedTextColor.RED));
                } else {
                    playerCommand(player, subcommand, args);
                }
            }
            // An unknown subcommand returns false so Bukkit shows the usage text, as /team fly
            // does in the tests.
            default -> {
                return false;
            }
        }
        return true;
    }

    /**
     * Called only after onCommand has checked that the sender is a player and that args[1] exists
     * where it is read. The subcommand is already one of the seven lowercase names routed here, so
     * the switch needs no default.
     */
    private void playerCommand(Player player, String subcommand, String[] args) {
        UUID uuid = player.getUniqueId();
        switch (subcommand) {
            case "create" -> {
                // createTeam gives false for both a taken name and an existing membership, so one
                // message covers both.
                if (!teamManager.createTeam(args[1], uuid)) {
                    player.sendMessage(Component.text("[TEAM] That name is taken, or you are already in a team.", NamedTextColor.RED));
                    return;
                }
                // The name is echoed as typed, while the tests show /team list printing red for a
                // team created as Red.
                player.sendMessage(Component.text("[TEAM] Team " + args[1] + " created.", NamedTextColor.GREEN));
            }
            case "invite" -> invite(player, args[1]);
            case "accept" -> {
                if (!teamManager.acceptInvite(uuid)) {
                    player.sendMessage(Component.text("[TEAM] You have no invite, are already in a team, or that team no longer exists.", NamedTextColor.RED));
                    return;
                }
                // A true result from acceptInvite is relied on to mean the player now has a team,
                // so the result of getTeamByPlayer is not null-checked.
                player.sendMessage(Component.text("[TEAM] You joined team " + teamManager.getTeamByPlayer(uuid).getDisplayName() + ".", NamedTextColor.GREEN));
            }
            case "leave" -> leave(player);
            case "info" -> info(player);
            case "sethome" -> setHome(player, args[1]);
            case "home" -> home(player, args[1]);
        }
    }

    /**
     * Only an online player can be invited; an offline or unknown name gets the not-online reply.
     */
    private void invite(Player player, String targetName) {
        Player target = plugin.getServer().getPlayerExact(targetName);
        if (target == null) {
            player.sendMessage(Component.text("[TEAM] " + targetName + " is not online.", NamedTextColor.RED));
            return;
        }

        // invitePlayer answers with a code: 0 invited, 1 target already in a team, 2 target
        // already has a pending invite, and any other value is read as the inviter owning no team.
        switch (teamManager.invitePlayer(player.getUniqueId(), target.getUniqueId())) {
            case 0 -> {
                // On code 0 the inviter is taken to be in a team, and its display name goes into
                // both messages.
                String team = teamManager.getTeamByPlayer(player.getUniqueId()).getDisplayName();
                player.sendMessage(Component.text("[TEAM] Invited " + target.getName() + " to " + team + ".", NamedTextColor.GREEN));
                target.sendMessage(Component.text("[TEAM] " + player.getName() + " invited you to " + team + ". Type /team accept to join.", NamedTextColor.GREEN));
            }
            case 1 -> player.sendMessage(Component.text("[TEAM] " + target.getName() + " is already in a team.", NamedTextColor.RED));
            case 2 -> player.sendMessage(Component.text("[TEAM] " + target.getName() + " already has a pending invite.", NamedTextColor.RED));
            default -> player.sendMessage(Component.text("[TEAM] You do not own a team.", NamedTextColor.RED));
        }
    }

    private void leave(Player player) {
        // leaveTeam codes: 0 left, 1 left and the team was disbanded, and anything else means the
        // player had no team.
        switch (teamManager.leaveTeam(player.getUniqueId())) {
            case 0 -> player.sendMessage(Component.text("[TEAM] You left your team.", NamedTextColor.YELLOW));
            case 1 -> player.sendMessage(Component.text("[TEAM] You left your team and it was disbanded.", NamedTextColor.YELLOW));
            default -> player.sendMessage(Component.text("[TEAM] You are not in a team.", NamedTextColor.RED));
        }
    }

    private void info(Player player) {
        TeamManager.Team team = teamManager.getTeamByPlayer(player.getUniqueId());
        if (team == null) {
            // Without a team, the player sees the team named in a pending invite, if any, as
            // getPendingInvite returns it; the tests show red rather than Red.
            String invite = teamManager.getPendingInvite(player.getUniqueId());
            player.sendMessage(Component.text("[TEAM] You are not in a team." + (invite != null ? " You are invited to " + invite + ": /team accept" : ""), NamedTextColor.YELLOW));
            return;
        }

        // Member UUIDs go through name, so offline members are listed too; the tests show the
        // owner also appearing among the members.
        String members = team.getMembers().stream().map(this::name).collect(Collectors.joining(", "));
        player.sendMessage(Component.text("[TEAM] " + team.getDisplayName() + ", owner: " + name(team.getOwner()) + ", members: " + members, NamedTextColor.YELLOW));
    }

    private void list(CommandSender sender) {
        Collection<String> names = teamManager.getTeamNames();
        // An empty collection gets its own message instead of an empty Teams: line.
        sender.sendMessage(Component.text(names.isEmpty() ? "[TEAM] There are no teams." : "[TEAM] Teams: " + String.join(", ", names), NamedTextColor.YELLOW));
    }

    private void setHome(Player player, String homeName) {
        TeamManager.Team team = teamManager.getTeamByPlayer(player.getUniqueId());
        // Plain members and players without a team get the same refusal; ownership is decided by
        // comparing the owner's UUID.
        if (team == null || !team.getOwner().equals(player.getUniqueId())) {
            player.sendMessage(Component.text("[TEAM] Only a team's owner can set its homes.", NamedTextColor.RED));
            return;
        }

        Location location = player.getLocation();
        // Stores the world by name with coordinates and facing; putting an existing home name
        // replaces that home.
        team.getHomes().put(homeName, new TeamManager.TeamLocation(location.getWorld().getName(),
                location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch()));
        // The home map was changed in place, so saveData is called here for TeamManager to store
        // the change.
        teamManager.saveData();
        player.sendMessage(Component.text("[TEAM] Home " + homeName + " set.", NamedTextColor.GREEN));
    }

    private void home(Player player, String homeName) {
        TeamManager.Team team = teamManager.getTeamByPlayer(player.getUniqueId());
        if (team == null) {
            player.sendMessage(Component.text("[TEAM] You are not in a team.", NamedTextColor.RED));
            return;
        }
        // A team that shelters a wanted player cannot teleport away from its pursuers.
        if (teamManager.hasWantedMember(team, wantedManager)) {
            player.sendMessage(Component.text("[TEAM] No teleporting home while a team member is wanted.", NamedTextColor.RED));
            return;
        }

        // The lookup uses the name exactly as typed, so it must match the case used with sethome.
        TeamManager.TeamLocation home = team.getHomes().get(homeName);
        if (home == null) {
            player.sendMessage(Component.text("[TEAM] Your team has no home named " + homeName + ".", NamedTextColor.RED));
            return;
        }
        Location location = home.toBukkitLocation();
        // toBukkitLocation gives null when the stored world is not loaded, and the player is told
        // so instead of being teleported.
        if (location == null) {
            player.sendMessage(Component.text("[TEAM] The world of home " + homeName + " is not loaded.", NamedTextColor.RED));
            return;
        }
        // The tests show a home set in world being reached from world_nether.
        player.teleport(location);
    }

    private void forceLeave(CommandSender sender, String[] args) {
        // The permission is checked before anything else; the tests show the console passing and a
        // player passing only after being opped.
        if (!sender.hasPermission("wantedplayer.admin")) {
            sender.sendMessage(Component.text("You do not have permission to use /team forceleave.", NamedTextColor.RED));
            return;
        }
        // Needs a player and a team name; too few arguments get a usage line rather than a false
        // return.
        if (args.length < 3) {
            sender.sendMessage(Component.text("Usage: /team forceleave <player> <team>", NamedTextColor.RED));
            return;
        }
        // The UUID comes from getPlayerExact, so only an online target can be removed.
        Player target = plugin.getServer().getPlayerExact(args[1]);
        if (target == null) {
            sender.sendMessage(Component.text("[TEAM] " + args[1] + " is not online.", NamedTextColor.RED));
            return;
        }

        // adminForceLeave codes: 0 removed, 1 not in that team, and anything else means the target
        // owned it and it was disbanded. The tests show lowercase red still matching Red.
        switch (teamManager.adminForceLeave(target.getUniqueId(), args[2])) {
            case 0 -> sender.sendMessage(Component.text("[TEAM] Removed " + target.getName() + " from " + args[2] + ".", NamedTextColor.GREEN));
            case 1 -> sender.sendMessage(Component.text("[TEAM] " + target.getName() + " is not in " + args[2] + ".", NamedTextColor.RED));
            default -> sender.sendMessage(Component.text("[TEAM] " + target.getName() + " owned " + args[2] + ", so the team was disbanded.", NamedTextColor.YELLOW));
        }
    }

    /**
     * A player this server has never seen has no name, so the UUID stands in.
     */
    private String name(UUID uuid) {
        // Bukkit returns an offline player object for any UUID, and its name is null when the
        // server has never seen that player.
        String name = Bukkit.getOfflinePlayer(uuid).getName();
        return name != null ? name : uuid.toString();
    }
}
