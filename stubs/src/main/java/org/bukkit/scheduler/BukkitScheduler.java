// Stand-in for the Paper API (not served by the registries here): runs timer tasks on a daemon thread.
package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private final long tickNanos;
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "Server scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public BukkitScheduler(long tickNanos) {
        this.tickNanos = tickNanos;
    }

    public void runTaskTimerAsynchronously(JavaPlugin plugin, Runnable task, long delayTicks, long periodTicks) {
        timer.scheduleAtFixedRate(task, delayTicks * tickNanos, periodTicks * tickNanos, TimeUnit.NANOSECONDS);
    }

    public void cancelTasks(JavaPlugin plugin) {
        // Stops every task and the timer thread for good, unlike Bukkit, which cancels only this
        // plug-in's tasks and keeps scheduling afterwards.
        timer.shutdownNow();
    }
}
