package com.telnodor.wantedplayer;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class WantedPlayerTest extends ConsoleTest {

    @Test
    void dataSavedOnStopIsLoadedByTheNextStart() throws Exception {
        assertTrue(new File(dataFolder, "config.yml").isFile());
        // Alice founds Red; Bob becomes wanted and Carol earns a bounty.
        run("join Alice", "join Bob", "join Carol", "Alice /team create Red",
                "kill Bob Alice", "kill Alice Carol", "kill Carol Bob");

        restart();
        String out = run("join Alice", "join Bob", "join Carol", "Alice /team info", "Carol /moral", "Alice /wanted");
        assertTrue(out.contains("[Alice] [TEAM] Red, owner: Alice, members: Alice"), out);
        assertTrue(out.contains("[Carol] [MORAL] Moral points: 10,"), out);
        assertTrue(out.contains("[Alice] - Bob: 1 kills, bounty 10"), out);
    }
}
