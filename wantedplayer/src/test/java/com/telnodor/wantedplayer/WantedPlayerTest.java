/*
 * Checks that state built through console commands survives a stop and start via the YAML files in
 * the data folder, and that a team whose owner entry is altered on disk is dropped while the other
 * teams still load.
 */
package com.telnodor.wantedplayer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class WantedPlayerTest extends ConsoleTest {

    @Test
    void dataSavedOnStopIsLoadedByTheNextStart() throws Exception {
        // The config file already exists before any command runs.
        assertTrue(new File(dataFolder, "config.yml").isFile());
        // Alice founds Red; Bob becomes wanted and Carol earns a bounty.
        run("join Alice", "join Bob", "join Carol", "Alice /team create Red",
                "kill Bob Alice", "kill Alice Carol", "kill Carol Bob");

        // From here every result must come from what was saved and loaded, and the players rejoin
        // before issuing commands.
        restart();
        String out = run("join Alice", "join Bob", "join Carol", "Alice /team info", "Carol /moral", "Alice /wanted");
        assertTrue(out.contains("[Alice] [TEAM] Red, owner: Alice, members: Alice"), out);
        assertTrue(out.contains("[Carol] [MORAL] Moral points: 10,"), out);
        // Bob's one kill and his bounty of 10 are restored; Carol's 10 points match the bounty she
        // earned.
        assertTrue(out.contains("[Alice] - Bob: 1 kills, bounty 10"), out);
    }

    @Test
    void aTeamWithABadOwnerIsSkippedAndTheOthersLoad() throws Exception {
        run("join Alice", "join Bob", "Alice /team create Red", "Bob /team create Blue");
        stop();
        Path teams = new File(dataFolder, "team-data.yml").toPath();
        // Prefixing x to Red's owner changes only that entry; the match relies on the indentation
        // the saved file uses.
        Files.writeString(teams, Files.readString(teams).replace("display-name: Red\n    owner: ", "display-name: Red\n    owner: x"));

        start();
        String out = run("join Alice", "join Bob", "Alice /team info", "Bob /team info");
        // Red was skipped, so its owner Alice is in no team, while Blue loads unchanged.
        assertTrue(out.contains("[Alice] [TEAM] You are not in a team."), out);
        assertTrue(out.contains("[Bob] [TEAM] Blue, owner: Bob, members: Bob"), out);
    }
}
