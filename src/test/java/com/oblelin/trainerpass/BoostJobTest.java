/*
 * Runs one server with an operator, Steve, through three ordered tests that share its state. Each
 * test relies on the one before it leaving the boost multiplier at 1.0. Commands and console lines
 * drive the game, host.tick advances it, and the assertions read chat lines, boss bars and
 * BattlePassState.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.data;
import static com.oblelin.trainerpass.GameHarness.lastMessage;
import static com.oblelin.trainerpass.GameHarness.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblelin.trainerpass.data.BattlePassState;

import host.Host;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** BPXP boosts, their boss bar and expiry, random boost events, and the tier maths they feed. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BoostJobTest {
    @TempDir
    static Path dir;
    static Host host;
    static class_3222 steve;

    @BeforeAll
    static void boot() throws Exception {
        host = GameHarness.boot(dir);
        steve = host.join("Steve", true);
    }

    /**
     * With a 2.0x boost, giveXP 10 shows +20. A new 1.5x boost then replaces it, and 3 × 1.5 = 4.5
     * shows as +5. After 1200 ticks, one minute, the bar is gone and the multiplier is back to
     * 1.0. The +10 line is second to last because the command's own reply follows it. A boost from
     * Ann, who joined without permission, and a 0.5x boost both leave 1.0 in place.
     */
    @Test
    @Order(1)
    void boostShowsABarMultipliesBpxpAndExpires() {
        host.command("Steve", "bp boost 2 1");
        assertEquals("BPXP BOOST EVENT! 2.0x BPXP for 1 minutes!", lastMessage(steve));
        host.tick(1);
        assertEquals(List.of("BPXP Boost 2.0x - 59s (100%) shown to Steve"), host.bossBars());
        host.command("Steve", "bp giveXP 10");
        assertTrue(messages(steve).contains("+20 BPXP (Tier 0)"));
        host.command("Steve", "bp boost 1.5 1");
        host.command("Steve", "bp giveXP 3");
        assertTrue(messages(steve).contains("+5 BPXP (Tier 0)"));

        host.tick(1200);
        assertEquals(List.of(), host.bossBars());
        assertEquals(1.0, BattlePassState.get(host.server).bpxpBoostMultiplier);
        host.command("Steve", "bp giveXP 10");
        assertEquals("+10 BPXP (Tier 0)", messages(steve).get(messages(steve).size() - 2));

        class_3222 ann = host.join("Ann", false);
        host.command("Ann", "bp boost 2 1");
        assertEquals(1.0, BattlePassState.get(host.server).bpxpBoostMultiplier);
        host.command("Steve", "bp boost 0.5 1");
        assertEquals(1.0, BattlePassState.get(host.server).bpxpBoostMultiplier);
    }

    @Test
    @Order(2)
    void randomBoostEventsStartAfterTheRolledWait() {
        // Equal minimum and maximum settings make the rolled wait exactly one minute and the
        // multiplier exactly 2. The counter therefore reads 1200 after one tick, and the event
        // starts 1200 ticks later. Turning the events off resets the counter to 0.
        for (String setting : List.of("randomBoostMinIntervalMinutes 1", "randomBoostMaxIntervalMinutes 1", "randomBoostMinDurationMinutes 1",
                "randomBoostMaxDurationMinutes 1", "randomBoostMinMultiplier 2", "randomBoostMaxMultiplier 2", "randomBoostEventsEnabled true")) {
            host.console("bp config set " + setting);
        }
        host.tick(1);
        assertEquals(1200, BattlePassState.get(host.server).randomBpxpBoostTicksUntilNext);
        host.tick(1200);
        assertEquals("RANDOM BPXP BOOST EVENT! 2.0x BPXP for 1 minutes!", lastMessage(steve));
        assertEquals(2.0, BattlePassState.get(host.server).bpxpBoostMultiplier);
        host.console("bp config set randomBoostEventsEnabled false");
        host.tick(1200);
        assertEquals(0, BattlePassState.get(host.server).randomBpxpBoostTicksUntilNext);
    }

    @Test
    @Order(3)
    void tiersFollowTheCumulativeXpTable() throws Exception {
        // Bo stays at tier 2 with 449 BPXP and reaches tier 3 with one more, so the table puts
        // tier 3 at 450 cumulative. With tierCount 2 the tier is held at 2, even after 10000 more
        // BPXP.
        class_3222 bo = host.join("Bo", false);
        host.console("bp giveXP Bo 449");
        assertEquals(2, data(host, bo).tier);
        host.console("bp giveXP Bo 1");
        assertEquals(3, data(host, bo).tier);

        // A smaller XP table takes effect at the next sync, without new XP.
        GameHarness.editJson(GameHarness.configDir(dir).resolve("settings.json"), root -> {
            root.addProperty("xpPerTier", 100);
            root.addProperty("tierCount", 2);
        });
        host.console("bp reload");
        assertEquals(2, data(host, bo).tier);
        host.console("bp giveXP Bo 10000");
        assertEquals(2, data(host, bo).tier);
    }
}
