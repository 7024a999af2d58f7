/*
 * Drives the console simulation through ConsoleTest's run to check villager prices: sneaking with
 * enough moral points lowers each emerald cost, and otherwise prices stay as offered.
 */
package com.telnodor.wantedplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class VillagerTradeListenerTest extends ConsoleTest {

    /**
     * Undiscounted lines for the two costs, 5 and 2, that every villager command here passes.
     */
    private static final String OWN_TRADES = "[Carol]   5 EMERALD -> 1 BREAD\n[Carol]   2 EMERALD -> 1 BREAD\n";

    @Test
    void aSneakingPlayerGetsEveryIngredientCheaperByHisDiscount() {
        // Two bounties give Carol 20 points: two tiers, a discount of 3 emeralds.
        run("join Alice", "join Bob", "join Carol",
                "kill Bob Alice", "kill Alice Carol", "kill Alice Bob", "kill Bob Carol", "sneak Carol on");

        String out = run("villager Carol 5 2");
        // 5 minus 3 gives 2, but 2 minus 3 shows as 1, so a discounted cost stays at least one
        // emerald.
        assertEquals("[Carol] Trading with Villager:\n[Carol]   2 EMERALD -> 1 BREAD\n[Carol]   1 EMERALD -> 1 BREAD\n", out);
        // Once Carol stops sneaking, a hint precedes the full prices.
        assertTrue(run("sneak Carol off", "villager Carol 5 2").endsWith("[Carol] [MORAL] Sneak to apply discount!\n" + "[Carol] Trading with Villager:\n" + OWN_TRADES));
    }

    @Test
    void aDiscountUnderOneEmeraldLeavesTradingAlone() {
        // Carol has no points here, so sneaking gives no discount and no hint.
        String out = run("join Carol", "sneak Carol on", "villager Carol 5 2");
        assertEquals("[Carol] Trading with Villager:\n" + OWN_TRADES, out);
    }
}
