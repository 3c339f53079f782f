/*
 * Checks that state survives a save. One test stops and restarts the server and compares player
 * progress, the boost, the rewards file and the bounty data. The other round-trips
 * BattlePassPlayerData and an older state save directly through NBT.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.data;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblelin.trainerpass.data.BattlePassPlayerData;
import com.oblelin.trainerpass.data.BattlePassState;
import com.oblelin.trainerpass.data.QuestProgress;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

import net.minecraft.class_2487;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Progress and world settings kept across a restart, through the state's NBT. */
class PersistenceJobTest {
    @TempDir
    static Path dir;

    /**
     * Builds varied state before the stop: XP, a 30-minute 2.0x boost, a free reward claimed
     * through the network string "free:2:0", one capture for quest progress, and the season2
     * rewards file. Values are taken before the stop because the restart creates a new state
     * object, which the identity check confirms.
     */
    @Test
    void progressBoostRewardsFileAndRotationSurviveARestart() throws Exception {
        Host host = GameHarness.boot(dir);
        class_3222 steve = host.join("Steve", true);
        host.command("Steve", "bp giveXP 400");
        host.command("Steve", "bp boost 2 30");
        host.sendString("battlepass:claim_reward", "free:2:0");
        host.capture("Steve", Host.pokemon("zubat", false, false, ""), null);
        Path config = GameHarness.configDir(dir);
        Files.copy(config.resolve("rewards.json"), config.resolve("season2.json"));
        host.command("Steve", "bp start season2");
        BattlePassState before = BattlePassState.get(host.server);
        List<String> quests = questJson(before);
        BattlePassPlayerData saved = data(host, steve);

        host.stopServer();
        host.startServer();
        steve = host.join("Steve", false);
        BattlePassState after = BattlePassState.get(host.server);
        BattlePassPlayerData loaded = data(host, steve);
        assertTrue(after != before);
        // XP 420 at tier 2, the claimed key "2:0" and the same quest ids show the player data came
        // back, and opening /bp then syncs tier 2 to the client.
        assertEquals(420, loaded.xp);
        assertEquals(2, loaded.tier);
        assertEquals(Set.of("2:0"), loaded.claimedFreeRewards);
        assertEquals(saved.questProgress.keySet(), loaded.questProgress.keySet());
        // The boost still runs at 2.0x with its original total length, and the bounty data matches
        // entry for entry.
        assertEquals(2.0, after.bpxpBoostMultiplier);
        assertEquals(before.bpxpBoostTotalTicks, after.bpxpBoostTotalTicks);
        assertEquals("season2.json", after.activeRewardsFile);
        assertEquals(quests, questJson(after));
        host.command("Steve", "bp");
        assertEquals(2, BattlePassClient.snapshot().tier);
    }

    /**
     * Each entry in activeBountyData is a compound that holds its quest as a "json" string, so
     * comparing the strings checks the rotation without parsing it.
     */
    private static List<String> questJson(BattlePassState state) {
        return IntStream.range(0, state.activeBountyData.size()).mapToObj(i -> state.activeBountyData.method_10602(i).method_10558("json")).toList();
    }

    @Test
    void playerDataRoundTripsThroughNbt() {
        // Fills the reward and quest sets, the quest progress map, a stat counter and the bounty
        // fields. The free tier -1 checks that a negative value comes back unchanged.
        BattlePassPlayerData data = new BattlePassPlayerData(java.util.UUID.randomUUID());
        data.xp = 1234;
        data.premium = true;
        data.claimedFreeTiers.add(-1);
        data.claimedPremiumRewards.add("4:1");
        data.completedQuestIds.add("catch_25_any");
        QuestProgress progress = data.progressFor("fish_5_pokemon");
        progress.amount = 3;
        progress.rewarded = true;
        data.normalStatCounters.put("stat:cobblemon:battles_won", 7);
        data.personalBountyTicksRemaining = 99L;
        data.personalBountyData.add(new class_2487());

        BattlePassPlayerData copy = BattlePassPlayerData.fromNbt(data.toNbt());
        assertEquals(data.playerId, copy.playerId);
        assertEquals(1234, copy.xp);
        assertTrue(copy.premium);
        assertEquals(Set.of(-1), copy.claimedFreeTiers);
        assertEquals(Set.of("4:1"), copy.claimedPremiumRewards);
        assertEquals(Set.of("catch_25_any"), copy.completedQuestIds);
        assertEquals(3, copy.questProgress.get("fish_5_pokemon").amount);
        assertTrue(copy.questProgress.get("fish_5_pokemon").rewarded);
        assertEquals(7, copy.normalStatCounters.get("stat:cobblemon:battles_won"));
        assertEquals(99L, copy.personalBountyTicksRemaining);
        assertEquals(1, copy.personalBountyData.size());

        // A save from before the boost total existed reads its remaining ticks as the total.
        class_2487 old = new class_2487();
        old.method_10544("bpxpBoostTicksRemaining", 1200L);
        BattlePassState state = BattlePassState.fromNbt(old, null);
        // No other keys are present, so the multiplier reads as 1.0 and the rewards file as "".
        assertEquals(1.0, state.bpxpBoostMultiplier);
        assertEquals(1200L, state.bpxpBoostTotalTicks);
        assertEquals("", state.activeRewardsFile);
    }
}
