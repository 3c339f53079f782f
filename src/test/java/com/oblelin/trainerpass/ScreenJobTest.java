/*
 * Tests the pass screen through describeScreen(x, y), which returns drawn lines such as text "..."
 * at x,y and button "..." at x,y size WxH for a mouse at the given point. Boot gives Steve 400
 * BPXP and opens the screen once, so every test shares that open screen and its page. Tests that
 * move the page bring it back to tiers 1-3.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The pass screen, its progress bar, quests, reward pages, tooltips, and claim and premium buttons. */
class ScreenJobTest {
    @TempDir
    static Path dir;
    static Host host;
    static class_3222 steve;

    @BeforeAll
    static void boot() throws Exception {
        host = GameHarness.boot(dir);
        steve = host.join("Steve", true);
        host.command("Steve", "bp giveXP 400");
        host.command("Steve", "bp");
    }

    private static boolean shows(String line) {
        return host.describeScreen(0, 0).contains(line);
    }

    /**
     * Returns the "x,y" tail of the first text line that starts with the given text, and throws if
     * none does.
     */
    private static String drawnAt(String text) {
        return host.describeScreen(0, 0).stream().filter(l -> l.startsWith("text \"" + text + "\" at ")).findFirst().orElseThrow()
                .substring(("text \"" + text + "\" at ").length());
    }

    @Test
    void progressQuestsAndButtonsAreDrawn() {
        List<String> screen = host.describeScreen(0, 0);
        assertTrue(screen.contains("screen BattlePassScreen"));
        // 400 BPXP at 150 per tier is tier 2, with 400 − 300 = 100 of the next 150.
        assertTrue(screen.contains("text \"Tier 2 / 100\" at 30,38"));
        assertTrue(screen.contains("text \"100 / 150 BPXP\" at 36,54"));
        assertTrue(screen.contains("text \"Bounty\" at 30,136"));
        assertTrue(screen.contains("text \"Rerolls in 20 min\" at 30,120"));
        assertTrue(screen.contains("button \"Unlock Premium 32x Diamonds\" at 440,452 size 178x20"));
        // Tier 1 shows as claimable and tier 3 as locked, matching tier 2 reached with 400 BPXP.
        assertTrue(screen.contains("text \"FREE (click)\" at 386,156"));
        assertTrue(screen.contains("text \"FREE (locked)\" at 686,156"));
    }

    @Test
    void rewardPagesMoveWithTheArrowsAndTheWheel() {
        // 380,460 is the next-page arrow and 280,460 the previous one. Each page holds three
        // tiers, and a wheel step of -1 moves forward one page.
        host.click(380, 460);
        assertTrue(shows("text \"Tiers 4-6\" at 452,108"));
        host.scroll(-1);
        assertTrue(shows("text \"Tiers 7-9\" at 452,108"));
        host.scroll(1);
        host.click(280, 460);
        assertTrue(shows("text \"Tiers 1-3\" at 452,108"));
        // 40 steps is more than the pages left, and the page stops at tiers 98-100. The 40 steps
        // back return to tiers 1-3 for the following tests.
        for (int i = 0; i < 40; i++) host.scroll(-1);
        assertTrue(shows("text \"Tiers 98-100\" at 452,108"));
        assertTrue(host.describeScreen(0, 0).stream().anyMatch(l -> l.startsWith("text \"[pokemon mew]\"")));
        for (int i = 0; i < 40; i++) host.scroll(1);
    }

    @Test
    void hoveringASlotShowsItsTooltipAndClickingItClaims() {
        String[] slot = drawnAt("[item cobblemon:poke_ball]").split(",");
        // Offsets 4 pixels into the slot from its drawn corner so the point falls inside it for
        // hover and click.
        int x = Integer.parseInt(slot[0]) + 4;
        int y = Integer.parseInt(slot[1]) + 4;
        assertTrue(host.describeScreen(x, y).stream().anyMatch(l -> l.startsWith("text \"8x Poke Ball\"")));
        host.click(x, y);
        assertEquals("Claimed free tier 1 reward.", lastMessage(steve));
        assertTrue(shows("text \"FREE (click)\" at 386,156"));
        int before = steve.messages.size();
        // Clicking a slot that has already been claimed sends no message at all.
        host.click(x, y);
        assertEquals(before, steve.messages.size());

        host.console("give Steve minecraft:diamond 32");
        host.click(500, 460);
        assertEquals("Premium Trainer Pass unlocked!", lastMessage(steve));
        // The buttons are rebuilt when the page changes.
        host.click(380, 460);
        // Once Premium is unlocked, the rebuilt buttons no longer include the unlock button, and
        // the header adds "Premium unlocked".
        assertFalse(host.describeScreen(0, 0).stream().anyMatch(l -> l.startsWith("button \"Unlock Premium")));
        assertTrue(shows("text \"Tier 2 / 100  Premium unlocked\" at 30,38"));
    }
}
