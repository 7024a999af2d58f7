/*
 * Runs /team subcommands as console lines with Alice, Bob and Carol online and Alice already
 * owning team Red. Each reply is checked by its recipient prefix.
 */
package com.telnodor.wantedplayer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TeamCommandTest extends ConsoleTest {

    @BeforeEach
    void joinPlayers() {
        run("join Alice", "join Bob", "join Carol", "Alice /team create Red");
    }

    @Test
    void playersCreateInviteAcceptAndLeaveATeam() {
        String out = run("Alice /team invite Bob", "Bob /team accept", "Bob /team info");
        assertTrue(out.contains("[Bob] [TEAM] Alice invited you to Red. Type /team accept to join."), out);
        assertTrue(out.contains("[Bob] [TEAM] You joined team Red."), out);
        assertTrue(out.contains("[Bob] [TEAM] Red, owner: Alice, members: "), out);
        // Only the presence of both names is checked, not their order.
        assertTrue(out.contains("Alice") && out.contains("Bob"), out);
        // The console may list teams, and the list shows Red as red.
        assertTrue(run("console /team list").contains("[CONSOLE] [TEAM] Teams: red"));

        assertTrue(run("Bob /team leave").contains("[Bob] [TEAM] You left your team."));
        assertTrue(run("Bob /team info").contains("[Bob] [TEAM] You are not in a team."));
    }

    @Test
    void invitesAreRefusedByCode() {
        // Bob now owns Blue, so he cannot be invited, and Carol owns no team to invite from.
        run("Bob /team create Blue");

        assertTrue(run("Alice /team invite Bob").contains("Bob is already in a team."));
        assertTrue(run("Carol /team invite Alice").contains("You do not own a team."));
        run("Alice /team invite Carol");
        // Carol already holds Alice's invite, so Bob's invite gets code 2.
        assertTrue(run("Bob /team invite Carol").contains("Carol already has a pending invite."));
        // The pending invite names the team as red.
        assertTrue(run("Carol /team info").contains("You are invited to red"));
    }

    @Test
    void anInviteFailsOnAcceptOnceTheTeamIsDisbandedOrThePlayerIsInATeam() {
        // Carol creates Blue while holding Red's invite, so her accept fails; Bob's invite to Red
        // stays pending.
        String out = run("Alice /team invite Bob", "Alice /team invite Carol", "Carol /team create Blue", "Carol /team accept");
        assertTrue(out.contains("[Carol] [TEAM] You have no invite, are already in a team, or that team no longer exists."), out);
        // The newline right after Alice shows that Carol never joined Red.
        assertTrue(run("Alice /team info").contains("[Alice] [TEAM] Red, owner: Alice, members: Alice\n"));
        assertTrue(run("Carol /team info").contains("[Carol] [TEAM] Blue, owner: Carol"));

        // Alice is Red's only member, so leaving disbands it and Bob's pending invite can no
        // longer be accepted.
        out = run("Alice /team leave", "Bob /team accept");
        assertTrue(out.contains("[Alice] [TEAM] You left your team and it was disbanded."), out);
        assertTrue(out.contains("[Bob] [TEAM] You have no invite, are already in a team, or that team no longer exists."), out);
    }

    @Test
    void homeTeleportsBackUnlessATeamMemberIsWanted() {
        // The home is saved where Alice stood after joining, shown as world 0.0 64.0 0.0, before
        // she moves to the nether.
        run("Alice /team sethome base", "move Alice world_nether 10 70 10");

        assertTrue(run("Alice /team home base").contains("[Alice] Teleported to world 0.0 64.0 0.0"));
        assertTrue(run("Alice /team home camp").contains("Your team has no home named camp."));
        // Alice kills Carol and becomes wanted, which blocks home for her whole team.
        run("kill Carol Alice");
        assertTrue(run("Alice /team home base").contains("No teleporting home while a team member is wanted."));
    }

    @Test
    void forceLeaveRemovesAMemberAndDisbandsForTheOwner() {
        run("Alice /team invite Bob", "Bob /team accept");

        // Carol is refused without admin rights; the console then removes Bob, code 0, and
        // repeating that gives code 1.
        assertTrue(run("Carol /team forceleave Bob Red").contains("You do not have permission"));
        assertTrue(run("console /team forceleave Bob Red").contains("[CONSOLE] [TEAM] Removed Bob from Red."));
        assertTrue(run("console /team forceleave Bob Red").contains("Bob is not in Red."));
        run("op Carol");
        // Once opped, Carol passes the permission check; lowercase red finds Red, and removing its
        // owner disbands it.
        assertTrue(run("Carol /team forceleave Alice red").contains("Alice owned red, so the team was disbanded."));
        assertTrue(run("Alice /team info").contains("You are not in a team."));
    }

    @Test
    void aMissingArgumentOrPlayerIsAnsweredWithAMessage() {
        // A missing name gets the plugin's usage line, the console cannot create a team, and an
        // unknown subcommand falls back to Bukkit's usage text.
        assertTrue(run("Alice /team invite").contains("[Alice] Usage: /team invite <player>"));
        assertTrue(run("console /team create Blue").contains("[CONSOLE] Only players can use /team create."));
        assertTrue(run("Alice /team fly").contains("[Alice] /team <create|invite"));
    }
}
