/*
 * Drives /wanted, /unwanted, /moral, /playtime and /teamchat through console lines with Alice, Bob
 * and Carol online. Each test checks the printed text, where every line is prefixed with its
 * recipient in brackets.
 */
package com.telnodor.wantedplayer;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlayerCommandsTest extends ConsoleTest {

    @BeforeEach
    void joinPlayers() {
        run("join Alice", "join Bob", "join Carol");
    }

    @Test
    void wantedListsWantedPlayersWithKillsAndBounty() {
        assertTrue(run("Carol /wanted").contains("[Carol] [WANTED] Nobody is wanted."));
        // The kill line takes the victim first and the killer second, so Alice kills two different
        // players and is wanted with 2 kills.
        run("kill Bob Alice", "kill Carol Alice");

        assertTrue(run("Carol /wanted").contains("[Carol] - Alice: 2 kills, bounty 10"));
        // Bob kills the wanted Alice, which ends her status and starts her one-hour cooldown; both
        // 3599 and 3600 are accepted in case a second boundary passes in between.
        run("kill Alice Bob");
        String out = run("Alice /wanted");
        assertTrue(out.contains("[Alice] [WANTED] Your cooldown ends in 3599 seconds.") || out.contains("ends in 3600 seconds."), out);
    }

    @Test
    void unwantedEndsAWantedStatusForAdminsOnly() {
        run("kill Bob Alice");

        // Bob lacks the admin right and is refused; only the console may clear the status.
        assertTrue(run("Bob /unwanted Alice").contains("[Bob] You do not have permission"));
        // Without a name the command returns false, so the usage text is printed.
        assertTrue(run("console /unwanted").contains("[CONSOLE] /unwanted <player>"));
        String out = run("console /unwanted Alice");
        assertTrue(out.contains("[CONSOLE] Ended the wanted status of Alice."), out);
        assertTrue(out.contains("[Bob] [WANTED] Alice is no longer wanted."), out);
        // The second call no longer finds Alice among the wanted players.
        assertTrue(run("console /unwanted Alice").contains("[CONSOLE] Alice is not wanted."));
    }

    @Test
    void moralShowsPointsAndDiscount() {
        // Alice kills Bob, then Carol kills the wanted Alice and collects her bounty of 10 points,
        // which MoralManager turns into a 1.5-emerald discount.
        run("kill Bob Alice", "kill Alice Carol");

        assertTrue(run("Carol /moral").contains("[Carol] [MORAL] Moral points: 10, villager discount: 1.5 emeralds"));
        assertTrue(run("console /moral").contains("[CONSOLE] Only players have moral points."));
    }

    @Test
    void playtimeCountsTheTicksSinceJoiningInHoursAndMinutes() throws Exception {
        // 1 microsecond ticks: 100 ms played are 100000 ticks, an hour and 23 minutes.
        restartWithTickNanos("1000");
        run("join Alice");
        // The sleep lets the fast ticks pile up; more than 100000 may pass, so the check below is
        // a lower bound.
        Thread.sleep(100);

        Matcher time = Pattern.compile("\\[Alice] Play time: (\\d+) hours, (\\d+) minutes").matcher(run("Alice /playtime"));
        assertTrue(time.find());
        // 83 is 100000 / 20 / 60 rounded down.
        assertTrue(Integer.parseInt(time.group(1)) * 60 + Integer.parseInt(time.group(2)) >= 83);
    }

    @Test
    void teamChatModeSendsChatToTheTeamOnly() {
        // Alice and Bob form team Red, while Carol stays outside to show what reaches the public.
        run("Alice /team create Red", "Alice /team invite Bob", "Bob /team accept");

        assertTrue(run("Alice /teamchat").contains("[Alice] Team chat on"));
        String out = run("chat Alice meet at base");
        assertTrue(out.contains("[Bob] [TEAM] Alice: meet at base"), out);
        // While Alice is in team chat mode, her chat never reaches Carol.
        assertFalse(out.contains("Carol"), out);
        // The second /teamchat switches Alice's mode off, so her chat is public again.
        assertTrue(run("Alice /teamchat", "chat Alice hi").contains("[Carol] <Alice> hi"));
        // Bob's one-off message reaches Alice without switching his own mode on.
        assertTrue(run("Bob /teamchat just once").contains("[Alice] [TEAM] Bob: just once"));
        // Carol has no team and no active mode, so she is refused.
        assertTrue(run("Carol /teamchat").contains("[Carol] You are not in a team."));
        assertTrue(run("chat Carol hi").contains("[Alice] <Carol> hi"));
    }
}
