/*
 * Tests quest rotation and bounty spawn notices in a fixed order, because each test depends on the
 * state the previous one leaves: first the shared rotation, then notices, then per-player sets,
 * then the mixed mode. Boot narrows the bounty species pool to pikachu alone, so every bounty
 * names Pikachu. It also sets rotation to 1 minute, so tick counts of 1200 and more drive each
 * reroll.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.data;
import static com.oblelin.trainerpass.GameHarness.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblelin.trainerpass.data.BattlePassState;

import host.Host;

import java.nio.file.Path;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The quest rotation, shared, per player and mixed, with its notices, and bounty spawn notices. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RotationJobTest {
    @TempDir
    static Path dir;
    static Host host;
    static class_3222 steve;
    static class_3222 alex;

    @BeforeAll
    static void boot() throws Exception {
        host = GameHarness.boot(dir);
        steve = host.join("Steve", true);
        alex = host.join("Alex", false);
        GameHarness.editJson(GameHarness.configDir(dir).resolve("quests.json"), root -> {
            var pool = new com.google.gson.JsonArray();
            pool.add("pikachu");
            root.getAsJsonObject("specializedQuests").add("bountySpeciesPool", pool);
        });
        // 1 minute is 1200 ticks at 20 per second; the first test expects the remaining ticks to
        // lie within 1101 to 1200.
        host.console("bp config set specializedQuestRotationMinutes 1");
    }

    private static String activeIds() {
        // Joins the active ids in order, so any change in the rolled set changes the string.
        return String.join(",", BattlePassClient.snapshot().activeQuests.stream().map(q -> q.id).toList());
    }

    @Test
    @Order(1)
    void sharedRotationRerollsWhenTheTimerRunsOutAndTellsEveryone() {
        long ticks = BattlePassState.get(host.server).bountyTicksRemaining;
        assertTrue(ticks > 1100 && ticks <= 1200);
        String before = activeIds();
        // Four quests are active, and the first is the bounty, named with its species in brackets.
        assertEquals(4, BattlePassClient.snapshot().activeQuests.size());
        assertTrue(BattlePassClient.snapshot().activeQuests.get(0).displayName.endsWith("(Pikachu)"));
        // 1201 ticks runs past the 1200-tick timer, and both online players get the reload notice.
        host.tick(1201);
        assertEquals("Trainer Pass quests have reloaded!", lastMessage(steve));
        assertEquals("Trainer Pass quests have reloaded!", lastMessage(alex));
        // Opening the screen comes before reading the ids again so the snapshot holds the rerolled
        // set.
        host.command("Steve", "bp");
        assertNotEquals(before, activeIds());
        host.closeScreen();
    }

    @Test
    @Order(2)
    void bountySpawnNoticesGoToEveryoneOncePerCooldown() throws Exception {
        host.spawn("pikachu", null);
        assertTrue(lastMessage(alex).startsWith("A bounty Pikachu has spawned near"));
        assertTrue(lastMessage(steve).startsWith("A bounty Pikachu has spawned near"));
        int before = alex.messages.size();
        // A repeat pikachu within the cooldown and a zubat, which is not in the bounty pool, both
        // add no message.
        host.spawn("pikachu", null);
        host.spawn("zubat", null);
        assertEquals(before, alex.messages.size());
        host.tick(1200);
        host.spawn("pikachu", null);
        assertTrue(lastMessage(alex).startsWith("A bounty Pikachu"));

        // Alex still receives the notice with this setting off.
        host.console("bp config set bountySpawnNotificationsGlobalWhenShared false");
        host.tick(1200);
        host.spawn("pikachu", null);
        assertTrue(lastMessage(alex).startsWith("A bounty Pikachu"));
        // Turning bountySpawnNotificationEnabled off in quests.json, followed by a reload, stops
        // the notices entirely.
        GameHarness.editJson(GameHarness.configDir(dir).resolve("quests.json"),
                root -> root.getAsJsonObject("specializedQuests").addProperty("bountySpawnNotificationEnabled", false));
        host.console("bp reload");
        host.tick(1200);
        before = alex.messages.size();
        host.spawn("pikachu", null);
        assertEquals(before, alex.messages.size());
    }

    @Test
    @Order(3)
    void perPlayerQuestsRollAPersonalSetAndTellOnlyThatPlayer() {
        host.console("bp config set perPlayerQuests true");
        host.console("bp config set perPlayerBounties true");
        // Turning on per-player mode gives Steve a personal set of 4 and Alex a non-empty one.
        var steveSet = data(host, steve).personalBountyData;
        var alexSet = data(host, alex).personalBountyData;
        assertEquals(4, steveSet.size());
        assertFalse(alexSet.isEmpty());
        int alexMessages = alex.messages.size();
        // Alex is offline when the timer runs out, so only Steve is notified.
        host.leave("Alex");
        host.tick(1201);
        assertEquals("Trainer Pass quests have reloaded!", lastMessage(steve));
        assertEquals(alexMessages, alex.messages.size());
        // Rejoining replaces the static field so the next test has a live Alex.
        alex = host.join("Alex", false);
    }

    @Test
    @Order(4)
    void mixedModeTakesTheBountyFromThePersonalSetAndTheRestFromTheSharedOne() {
        // perPlayerBounties is still on from the previous test. The single bounty must therefore
        // come from Steve's personal set, stored as a "json" string in its first entry, while the
        // other three come from the shared set.
        host.console("bp config set perPlayerQuests false");
        host.command("Steve", "bp");
        var quests = BattlePassClient.snapshot().activeQuests;
        long bounties = quests.stream().filter(q -> q.id.startsWith("catch_random_species_1")).count();
        assertEquals(1, bounties);
        String personalBounty = data(host, steve).personalBountyData.method_10602(0).method_10558("json");
        assertTrue(personalBounty.contains(quests.stream().filter(q -> q.id.startsWith("catch_random_species_1")).findFirst().orElseThrow().id));
        assertEquals(4, quests.size());
        host.closeScreen();
    }
}
