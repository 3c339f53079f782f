/*
 * Drives quest progress through a test Host that is booted once for the whole class. Each test
 * fires capture, evolve, defeat, fish, trainer or stat events, then reads the player's saved quest
 * progress or the client snapshot. Active quest keys carry a suffix after the pool id, so the
 * helpers match on the prefix questId + "_". All tests share one host and the quest set activated
 * in boot, so each test joins its own player to keep progress from mixing.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.data;
import static com.oblelin.trainerpass.GameHarness.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.oblelin.trainerpass.quests.QuestDefinition;

import host.Host;

import java.nio.file.Path;

import net.minecraft.class_2960;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Quest progress from Cobblemon and trainer battles, item counts and stats. */
class QuestJobsTest {
    /**
     * JUnit fills this static field once, so every test in the class works on the same boot
     * directory and config.
     */
    @TempDir
    static Path dir;
    static Host host;
    static class_3222 steve;

    @BeforeAll
    static void boot() throws Exception {
        host = GameHarness.boot(dir);
        steve = host.join("Steve", true);
        // The "pikachu" argument is why capturing a pikachu later completes
        // catch_random_species_1.
        GameHarness.activateAllQuests(host, dir, "pikachu");
    }

    /** Progress of the active quest made from the pool quest with this id. */
    private static int progress(class_3222 player, String questId) {
        // Returns the amount of the first matching entry, or 0 when none matches. An assertion of
        // 0 therefore cannot tell "no progress" apart from "quest not active".
        return data(host, player).questProgress.entrySet().stream()
                .filter(e -> e.getKey().startsWith(questId + "_"))
                .mapToInt(e -> e.getValue().amount).findFirst().orElse(0);
    }

    private static boolean completed(class_3222 player, String questId) {
        // True when any entry with the prefix is marked completed, whatever its amount.
        return data(host, player).questProgress.entrySet().stream()
                .anyMatch(e -> e.getKey().startsWith(questId + "_") && e.getValue().completed);
    }

    private static String target(String questId) {
        // Reads the rolled target from the client-side snapshot rather than from server data, and
        // throws if no active quest has the prefix.
        return BattlePassClient.snapshot().activeQuests.stream().filter(q -> q.id.startsWith(questId + "_"))
                .map(q -> q.target).findFirst().orElseThrow();
    }

    @Test
    void captureAdvancesEveryMatchingCaptureQuest() {
        class_3222 ann = host.join("Ann", false);
        // At 1000 this capture counts toward catch_10_day only; after the value is set to 14000
        // below, the next capture counts toward catch_10_night.
        host.server.method_30002().method_29199(1000);
        // Both flags are true, and the assertions expect both catch_shiny_1 and catch_alpha_1 to
        // complete from this single capture.
        host.capture("Ann", Host.pokemon("charmander", true, true, ""), null);
        assertTrue(messages(ann).get(0).equals("+10 BPXP (Tier 0)"));
        assertTrue(completed(ann, "catch_shiny_1"));
        assertTrue(completed(ann, "catch_alpha_1"));
        assertEquals(1, progress(ann, "catch_5_fire"));
        assertEquals(1, progress(ann, "catch_starter_3"));
        assertEquals(1, progress(ann, "catch_25_any"));
        assertEquals(1, progress(ann, "catch_10_day"));
        assertEquals(0, progress(ann, "catch_10_night"));
        // A charmander leaves the fully evolved quest at 0, while the charizard below raises it to
        // 1.
        assertEquals(0, progress(ann, "catch_5_fully_evolved"));

        host.server.method_30002().method_29199(14000);
        host.capture("Ann", Host.pokemon("charizard", false, false, ""), null);
        assertEquals(1, progress(ann, "catch_10_night"));
        assertEquals(1, progress(ann, "catch_5_fully_evolved"));
        host.capture("Ann", Host.pokemon("pikachu", false, false, ""), null);
        assertTrue(completed(ann, "catch_random_species_1"));
        // The "alola" form completes the regional form quest and also counts toward the ice-type
        // quest.
        host.capture("Ann", Host.pokemon("vulpix", false, false, "alola"), null);
        assertTrue(completed(ann, "catch_regional_form_1"));
        assertEquals(1, progress(ann, "catch_5_ice"));
        // A single mewtwo capture completes both the legendary and the ultra rare quest.
        host.capture("Ann", Host.pokemon("mewtwo", false, false, ""), null);
        assertTrue(completed(ann, "catch_legendary_1"));
        assertTrue(completed(ann, "catch_ultra_rare_1"));
        host.capture("Ann", Host.pokemon("riolu", false, false, ""), null);
        assertTrue(completed(ann, "catch_rare_1"));
    }

    @Test
    void captureBiomeAndBallQuestsFollowTheirRolledTargets() {
        class_3222 bo = host.join("Bo", false);
        String biome = target("catch_8_random_biome");
        String ball = target("catch_5_random_ball");
        // Chooses a biome that cannot be the target: desert, or plains when the target is itself
        // desert. The first capture is then a certain miss.
        host.server.method_30002().setBiome(class_2960.method_12829(biome.equals("minecraft:desert") ? "minecraft:plains" : "minecraft:desert"));
        // The ball is chosen the same way, so the first capture misses both quests at once.
        host.capture("Bo", Host.pokemon("zubat", false, false, ""), ball.equals("moon_ball") ? "poke_ball" : "moon_ball");
        assertEquals(0, progress(bo, "catch_8_random_biome"));
        assertEquals(0, progress(bo, "catch_5_random_ball"));
        host.server.method_30002().setBiome(class_2960.method_12829(biome));
        host.capture("Bo", Host.pokemon("zubat", false, false, ""), ball);
        assertEquals(1, progress(bo, "catch_8_random_biome"));
        assertEquals(1, progress(bo, "catch_5_random_ball"));
    }

    @Test
    void evolutionDefeatAndFishingAdvanceTheirQuests() {
        class_3222 cy = host.join("Cy", false);
        host.evolve("Cy", "charmeleon");
        assertEquals("+50 BPXP (Tier 0)", messages(cy).get(0));
        assertEquals(1, progress(cy, "evolve_5_pokemon"));

        // One defeat of an alpha mewtwo advances four quests: any, legendary, alpha and psychic
        // type.
        host.defeat("Cy", Host.pokemon("mewtwo", false, true, ""));
        assertEquals(1, progress(cy, "defeat_40_any"));
        assertTrue(completed(cy, "defeat_legendary_1"));
        assertTrue(completed(cy, "defeat_alpha_1"));
        assertEquals(1, progress(cy, "defeat_5_psychic"));

        host.fish("Cy", "magikarp");
        assertEquals(1, progress(cy, "fish_5_pokemon"));
        assertEquals(1, progress(cy, "fish_10_pokemon"));
    }

    @Test
    void theSameFaintedPokemonCountsOnceWithinTwentyTicks() {
        class_3222 dee = host.join("Dee", false);
        // The same Pokemon instance is defeated twice with no ticks between, and the second defeat
        // gives neither progress nor a message. After 20 ticks it counts again. A fresh geodude
        // instance counts at once, so repeats are recognised per instance, not per species.
        Pokemon wild = Host.pokemon("geodude", false, false, "");
        host.defeat("Dee", wild);
        host.defeat("Dee", wild);
        assertEquals(1, progress(dee, "defeat_40_any"));
        assertEquals(1, messages(dee).size());
        host.tick(20);
        host.defeat("Dee", wild);
        assertEquals(2, progress(dee, "defeat_40_any"));
        host.defeat("Dee", Host.pokemon("geodude", false, false, ""));
        assertEquals(3, progress(dee, "defeat_40_any"));
    }

    @Test
    void trainerBattlesAdvanceTrainerAndKantoGymLeaderQuests() {
        class_3222 eve = host.join("Eve", false);
        // Joey counts only as a trainer; Lt. Surge also counts toward the Kanto gym leader quest.
        host.trainer("Eve", "Joey");
        assertTrue(completed(eve, "defeat_trainer_1"));
        assertEquals(0, progress(eve, "defeat_kanto_gym_leader_1"));
        host.trainer("Eve", "Lt. Surge");
        assertEquals(1, progress(eve, "defeat_trainer_3"));
        // Ticks 20 before battling Lt. Surge again, as the defeat test does before a repeated
        // event.
        host.tick(20);
        host.trainer("Eve", "Lt. Surge");
        assertEquals(2, progress(eve, "defeat_trainer_3"));
        assertTrue(completed(eve, "defeat_kanto_gym_leader_1"));
    }

    @Test
    void itemCountQuestsAndStatBasedXp() {
        class_3222 fay = host.join("Fay", false);
        host.console("give Fay cobblemon:master_ball 1");
        // The assertion waits 100 ticks after the give, so the item quest is checked on ticks
        // rather than at the moment of the give.
        host.tick(100);
        assertTrue(completed(fay, "obtain_master_ball_1"));
        assertTrue(messages(fay).contains("+600 BPXP (Tier 4)"));

        // The stat rises from 0 to 2 and then from 2 to 5. That gives 2 × 8 = 16 and 3 × 8 = 24
        // BPXP, and defeat_40_any follows the stat total of 5.
        host.stat("Fay", "cobblemon:battles_won", 2);
        host.tick(100);
        host.stat("Fay", "cobblemon:battles_won", 5);
        host.tick(100);
        assertTrue(messages(fay).contains("+16 BPXP (Tier 4)"));
        assertTrue(messages(fay).contains("+24 BPXP (Tier 4)"));
        assertEquals(5, progress(fay, "defeat_40_any"));

        // A direct defeat event raises the stat too; the next scans within 200 ticks skip it.
        host.defeat("Fay", Host.pokemon("zubat", false, false, ""));
        // If the stat scan counted the direct defeat again, a new XP message would appear within
        // these 100 ticks.
        int before = fay.messages.size();
        host.tick(100);
        assertEquals(before, fay.messages.size());
        // 5 from the stat plus 1 from the direct defeat, counted only once.
        assertEquals(6, progress(fay, "defeat_40_any"));
    }

    @Test
    void questTargetsMatchWithOrWithoutTheCobblemonNamespace() {
        // The target has padding and capitals. normalize trims and lowercases it to
        // cobblemon:pikachu, and targetMatches accepts the bare species name. A target of "any" or
        // null matches every species.
        QuestDefinition quest = new QuestDefinition("q", "Q", com.oblelin.trainerpass.quests.QuestType.CAPTURE_SPECIES, " Cobblemon:Pikachu ", 1, 1);
        assertEquals("cobblemon:pikachu", QuestDefinition.normalize(quest.target));
        assertTrue(quest.targetMatches("pikachu"));
        assertTrue(!quest.targetMatches("raichu"));
        quest.target = "any";
        assertTrue(quest.targetMatches("raichu"));
        quest.target = null;
        assertTrue(quest.targetMatches("raichu"));
    }
}
