package com.telnodor.wantedplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubs.Console;

/**
 * Enables WantedPlayer in the stand-in server, as the start does, and runs console lines on it.
 */
abstract class ConsoleTest {

    /**
     * A fresh folder for each test; restart keeps the same one, so saved data carries over.
     */
    @TempDir
    File dataFolder;
    /**
     * Shared across restarts, so output from a restarted server lands in the same buffer.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Console console;

    @BeforeEach
    void start() throws Exception {
        console = new Console(dataFolder, new PrintStream(out, true));
    }

    @AfterEach
    void stop() {
        // Every test ends with a stop, so the next test starts a new server.
        console.execute("stop");
    }

    /**
     * Stops the server and enables a new instance on the same data folder.
     */
    void restart() throws Exception {
        stop();
        start();
    }

    /**
     * Restarts with ticks of the given length, so that timers and play time run fast.
     */
    void restartWithTickNanos(String nanos) throws Exception {
        // Cleared in finally, so fast ticks never leak into later tests, even if the restart
        // throws.
        System.setProperty("server.tick-nanos", nanos);
        try {
            restart();
        } finally {
            System.clearProperty("server.tick-nanos");
        }
    }

    /**
     * Returns what the lines printed.
     */
    String run(String... lines) {
        // Cleared first, so the result holds only what these lines printed.
        out.reset();
        for (String line : lines) {
            console.execute(line);
        }
        return out.toString();
    }
}
