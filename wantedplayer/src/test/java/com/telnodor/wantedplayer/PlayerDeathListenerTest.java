/*
 * Drives PlayerDeathListener with console kill lines, victim first and killer second. The tests
 * check the broadcasts, /wanted and /moral output, and the saved wanted data file.
 */
package com.telnodor.wantedplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerDeathListenerTest extends ConsoleTest {

    @BeforeEach
    void joinPlayers() {
        run("join Alice", "join Bob", "join Carol");
    }

    @Test
    void killingAnInnocentMakesTheKillerWantedOncePerVictimAndSession() {
        assertTrue(run("kill Bob Alice").contains("[Bob] [WANTED] Alice is wanted! Kills: 1, bounty: 10"));
        // A repeat kill of the same victim prints nothing at all.
        assertEquals("", run("kill Bob Alice"));

        run("quit Alice", "join Alice");
        // After Alice quits and rejoins, the same victim counts again, giving Kills: 2.
        assertTrue(run("kill Bob Alice").contains("Alice is wanted! Kills: 2"));
    }

    @Test
    void deathsWithoutAnotherPlayerOrBetweenTeammatesChangeNothing() {
        run("Alice /team create Red", "Alice /team invite Bob", "Bob /team accept");

        // A death with no killer, a suicide and a teammate kill each print nothing.
        assertEquals("", run("kill Bob", "kill Bob Bob", "kill Bob Alice"));
        assertTrue(run("Carol /wanted").contains("Nobody is wanted"));
    }

    @Test
    void killingAWantedPlayerPaysTheBountyAndEndsHisWantedStatus() {
        run("kill Bob Alice");

        String out = run("kill Alice Carol");
        assertTrue(out.contains("[Carol] [WANTED] You earned 10 moral points for killing Alice!"), out);
        assertTrue(out.contains("[Bob] [WANTED] Alice is no longer wanted."), out);
        assertTrue(run("Carol /moral").contains("Moral points: 10,"));
        assertTrue(run("Carol /wanted").contains("Nobody is wanted"));
    }

    @Test
    void wantedAgainInsideTheCooldownCarriesNoBounty() {
        // Alice becomes wanted, and Carol's kill of her ends that status and starts Alice's
        // cooldown.
        run("kill Bob Alice", "kill Alice Carol");

        // Wanted again inside the cooldown, Alice carries bounty 0, which /wanted shows as no
        // bounty.
        assertTrue(run("kill Bob Alice").contains("Alice is wanted! Kills: 1, bounty: 0"));
        assertTrue(run("Carol /wanted").contains("- Alice: 1 kills, no bounty"));
        String out = run("kill Alice Carol");
        assertFalse(out.contains("earned"), out);
        assertTrue(out.contains("Alice is no longer wanted."), out);
        // Carol still holds only the 10 points from the first bounty.
        assertTrue(run("Carol /moral").contains("Moral points: 10,"));
    }

    @Test
    void quitDropsThePendingInviteAndTeamChatMode() {
        // At quit time, Bob holds a pending invite and Alice is in team chat mode.
        run("Alice /team create Red", "Alice /team invite Bob", "Alice /teamchat");
        run("quit Alice", "quit Bob", "join Alice", "join Bob");

        assertTrue(run("Bob /team accept").contains("You have no invite"));
        assertTrue(run("chat Alice hello").contains("[Carol] <Alice> hello"));
    }

    @Test
    void theScheduledCleanUpDropsExpiredCooldowns() throws Exception {
        Path config = dataFolder.toPath().resolve("config.yml");
        // Shrinks the cooldown from 1.0 to 0.0002; since 1.0 gives 3600 seconds, this is about
        // 0.72 seconds.
        Files.writeString(config, Files.readString(config).replace("wanted-cooldown: 1.0", "wanted-cooldown: 0.0002"));
        // 1 microsecond ticks make the half-hourly clean-up run every 36 ms.
        restartWithTickNanos("1000");
        Path data = dataFolder.toPath().resolve("wanted-data.yml");

        // Alice kills Bob, then Bob kills the wanted Alice, so her cooldown is written to the
        // file.
        run("join Alice", "join Bob", "kill Bob Alice", "kill Alice Bob");
        assertTrue(Files.readString(data).contains("cooldowns"));
        // 1.5 seconds outlasts the 0.72-second cooldown and many 36 ms clean-up runs, so the saved
        // file no longer holds a cooldowns entry.
        Thread.sleep(1500);
        assertFalse(Files.readString(data).contains("cooldowns"));
    }
}
