/*
 * Tests how ConfigManager creates, migrates, merges and validates the files in the config folder
 * of a booted host. It also tests the rules that BattlePassConfig.normalize and
 * RewardDefinitionAdapter apply to values. Tests that delete or rewrite files put them back or
 * reload defaults afterwards, since all tests share one folder.
 */
package com.oblelin.trainerpass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.oblelin.trainerpass.cobblemon.RadicalTrainerEventBridge;
import com.oblelin.trainerpass.config.BattlePassConfig;
import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.config.RewardDefinitionAdapter;
import com.oblelin.trainerpass.data.BattlePassState;
import com.oblelin.trainerpass.rewards.RewardDefinition;
import com.oblelin.trainerpass.rewards.RewardType;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Start-up with its config folder, and the config rules it rests on. */
class StartupAndConfigTest {
    @TempDir
    static Path dir;
    static Host host;
    static Path config;

    @BeforeAll
    static void boot() throws Exception {
        host = GameHarness.boot(dir);
        config = GameHarness.configDir(dir);
    }

    private static void clearConfig() throws Exception {
        // deleteIfExists lets this run whether or not each file is present.
        for (String name : List.of("settings.json", "quests.json", "rewards.json")) Files.deleteIfExists(config.resolve(name));
    }

    @Test
    void startCreatesTheConfigRotatesQuestsAndHooksTrainers() throws Exception {
        assertTrue(Files.exists(config.resolve("settings.json")));
        assertTrue(Files.readString(config.resolve("quests.json")).contains("\"catch_25_any\""));
        assertTrue(Files.readString(config.resolve("rewards.json")).contains("\"cobblemon:poke_ball\""));
        // At start 4 bounties are active, the trainer bridge is registered, and the rewards list
        // shows names without ".json".
        assertEquals(4, BattlePassState.get(host.server).activeBountyData.size());
        assertTrue(RadicalTrainerEventBridge.isRegistered());
        assertEquals(List.of("rewards"), ConfigManager.availableRewardsFiles());
    }

    @Test
    void migratesFromTheOldFolderAndTheOldSingleFile() throws Exception {
        clearConfig();
        Path oldDir = Files.createDirectories(dir.resolve("config").resolve("battlepass"));
        // Settings in the old folder use xpPerTier 120 with tierCount 4, which load as four tiers
        // of 120. The old file is read but left in place.
        Files.writeString(oldDir.resolve("settings.json"), "{\"xpPerTier\": 120, \"tierCount\": 4}");
        ConfigManager.load();
        assertEquals(List.of(120, 120, 120, 120), ConfigManager.get().xpRequiredPerTier);
        assertTrue(Files.exists(config.resolve("rewards.json")));
        assertTrue(Files.exists(oldDir.resolve("settings.json")));

        clearConfig();
        Files.delete(oldDir.resolve("settings.json"));
        // In the old single file, an xpRequiredPerTier of [50, 60] loads as two tiers of 50, and
        // tierCount 2 is written to the new settings.json.
        Files.writeString(dir.resolve("config").resolve("battlepass.json"), "{\"premiumUnlockItemCost\": 7, \"xpRequiredPerTier\": [50, 60]}");
        ConfigManager.load();
        assertEquals(7, ConfigManager.get().premiumUnlockItemCost);
        assertEquals(List.of(50, 50), ConfigManager.get().xpRequiredPerTier);
        assertTrue(Files.readString(config.resolve("settings.json")).contains("\"tierCount\": 2"));

        // Removes the old file and clears the folder so the load writes fresh defaults for the
        // other tests.
        Files.delete(dir.resolve("config").resolve("battlepass.json"));
        clearConfig();
        ConfigManager.load();
    }

    @Test
    void missingSettingsAndDefaultQuestsAreMergedWithoutTouchingEdits() throws Exception {
        // Removes one key, changes another and removes a nested key, to check that reload restores
        // only what is missing.
        GameHarness.editJson(config.resolve("settings.json"), root -> {
            root.remove("premiumEnabled");
            root.addProperty("premiumUnlockItemCost", 9);
            root.getAsJsonObject("normalQuestXp").remove("defeatXp");
        });
        GameHarness.editJson(config.resolve("quests.json"), root -> {
            var pool = root.getAsJsonObject("specializedQuests").getAsJsonArray("pool");
            // Walks the pool backwards so remove(i) does not shift entries that are still to be
            // visited.
            for (int i = pool.size() - 1; i >= 0; i--) {
                var quest = pool.get(i).getAsJsonObject();
                if (quest.get("id").getAsString().equals("fish_5_pokemon")) pool.remove(i);
                if (quest.get("id").getAsString().equals("catch_25_any")) quest.addProperty("displayName", "Catch lots");
                if (quest.get("id").getAsString().equals("catch_10_night")) quest.addProperty("type", "CAPTURE");
            }
        });
        ConfigManager.reload("");
        var settings = JsonParser.parseString(Files.readString(config.resolve("settings.json"))).getAsJsonObject();
        assertTrue(settings.get("premiumEnabled").getAsBoolean());
        assertEquals(9, settings.get("premiumUnlockItemCost").getAsInt());
        // The missing keys come back as true and 8, while the edited cost of 9 stays.
        assertEquals(8, settings.getAsJsonObject("normalQuestXp").get("defeatXp").getAsInt());
        String quests = Files.readString(config.resolve("quests.json"));
        // The deleted default quest is added back and the edited display name is kept.
        assertTrue(quests.contains("\"fish_5_pokemon\""));
        assertTrue(quests.contains("\"Catch lots\""));
        // Built-in quests whose logic changed get their default type back.
        assertTrue(ConfigManager.get().specializedQuests.pool.stream()
                .anyMatch(q -> q.id.equals("catch_10_night") && q.type == com.oblelin.trainerpass.quests.QuestType.CAPTURE_NIGHT));
    }

    @Test
    void badOrEmptyFilesFailTheLoadAndKeepThePreviousConfig() throws Exception {
        BattlePassConfig before = ConfigManager.get();
        String quests = Files.readString(config.resolve("quests.json"));
        Files.writeString(config.resolve("quests.json"), "[1, 2");
        // Invalid JSON and an empty file both throw IllegalStateException, and the previously
        // loaded config object stays the current one.
        IllegalStateException failure = assertThrows(IllegalStateException.class, () -> ConfigManager.reload(""));
        assertTrue(failure.getMessage().startsWith("Invalid Trainer Pass config: Invalid JSON in "));
        Files.writeString(config.resolve("quests.json"), "");
        assertTrue(assertThrows(IllegalStateException.class, () -> ConfigManager.reload("")).getMessage().contains("Empty or null config"));
        assertEquals(before, ConfigManager.get());
        // Puts back the saved quests.json so later reloads see valid JSON.
        Files.writeString(config.resolve("quests.json"), quests);

        // A non-numeric value and an unknown key both throw, and nothing is written to
        // settings.json.
        assertThrows(NumberFormatException.class, () -> ConfigManager.updateSetting("tierCount", "many"));
        assertThrows(IllegalArgumentException.class, () -> ConfigManager.updateSetting("unknown", "1"));
        assertFalse(Files.readString(config.resolve("settings.json")).contains("many"));
    }

    @Test
    void rewardsFileNamesResolveInsideTheConfigFolder() throws Exception {
        Files.writeString(config.resolve("season2.json"), Files.readString(config.resolve("rewards.json")));
        // The name is trimmed and cut to its last path segment, whether split by "\" or "/", and
        // ".json" is added. "../season2.json" therefore stays inside the config folder. A name
        // that does not resolve to an existing rewards file gives "".
        assertEquals("season2.json", ConfigManager.existingRewardsFileOrDefault(" sub\\season2 "));
        assertEquals("season2.json", ConfigManager.existingRewardsFileOrDefault("../season2.json"));
        assertEquals("", ConfigManager.existingRewardsFileOrDefault("QUESTS.json"));
        assertEquals("", ConfigManager.existingRewardsFileOrDefault("season3"));
        assertEquals("", ConfigManager.existingRewardsFileOrDefault(null));
        assertEquals(List.of("rewards", "season2"), ConfigManager.availableRewardsFiles());
        // A missing rewards file falls back to the default: the active name is "" and the
        // description points at rewards.json.
        ConfigManager.reload("missing.json");
        assertEquals("", ConfigManager.get().activeRewardsFile);
        assertTrue(ConfigManager.activeRewardsDescription().endsWith("rewards.json"));
        Files.delete(config.resolve("season2.json"));
    }

    @Test
    void normalizeClampsTiersRewardsAndBoostRanges() {
        BattlePassConfig config = new BattlePassConfig();
        // -5 and 0 are raised to 1. The tier count follows the three XP entries, and the three
        // stone rewards come out as two, with counts 1 and 64.
        config.xpRequiredPerTier = new ArrayList<>(List.of(-5, 0, 30));
        BattlePassConfig.TierRewardDefinition tier = new BattlePassConfig.TierRewardDefinition();
        for (int count : new int[] {0, 500, 3}) tier.freeRewards.add(RewardDefinition.item("minecraft:stone", count));
        config.tiers.put("1", tier);
        config.specializedQuests.rotationMinutes = 1440;
        // An out-of-range rotation of 1440 becomes 20, a null pool is refilled, a max interval
        // below 1 becomes 1, and a multiplier under 1 becomes 1.0.
        config.specializedQuests.pool = null;
        config.randomBoostEvents.minIntervalMinutes = 0;
        config.randomBoostEvents.maxIntervalMinutes = -5;
        config.randomBoostEvents.minMultiplier = 0.5;
        config.normalize();
        assertEquals(List.of(1, 1, 30), config.xpRequiredPerTier);
        assertEquals(2, tier.freeRewards.size());
        assertEquals(1, tier.freeRewards.get(0).count);
        assertEquals(64, tier.freeRewards.get(1).count);
        assertEquals(3, config.tiers.size());
        assertEquals(20, config.specializedQuests.rotationMinutes);
        assertFalse(config.specializedQuests.pool.isEmpty());
        assertEquals(1, config.randomBoostEvents.maxIntervalMinutes);
        assertEquals(1.0, config.randomBoostEvents.minMultiplier);
        // Tiers past the last reuse nothing: total for tier 5 is 1 + 1 + 30 = 32, and the next
        // tier after tier 3 needs 0.
        assertEquals(32, config.totalXpForTier(5));
        assertEquals(0, config.xpForNextTier(3));
    }

    @Test
    void rewardsReadAndWriteOnlyTheFieldsOfTheirType() {
        var gson = new GsonBuilder().registerTypeAdapter(RewardDefinition.class, new RewardDefinitionAdapter()).create();
        // Only the fields of the reward's type are written, and a level of 0 is written as 1.
        String pokemon = gson.toJson(RewardDefinition.pokemon("mew", 0, true), RewardDefinition.class);
        assertEquals("{\"type\":\"POKEMON\",\"species\":\"mew\",\"level\":1,\"shiny\":true}", pokemon);
        // The legacy form, with a lowercase type and "itemId", reads into id, and count defaults
        // to 1.
        RewardDefinition legacy = gson.fromJson("{\"type\":\"item\",\"itemId\":\"minecraft:diamond\"}", RewardDefinition.class);
        assertEquals(RewardType.ITEM, legacy.type);
        assertEquals("minecraft:diamond", legacy.id);
        assertEquals(1, legacy.count);
        assertEquals("{\"type\":\"COMMAND\",\"command\":\"say hi\"}", gson.toJson(RewardDefinition.command("say hi"), RewardDefinition.class));
        // A type name with no RewardType throws IllegalArgumentException rather than reading as
        // some default.
        assertThrows(IllegalArgumentException.class, () -> gson.fromJson("{\"type\":\"BADGE\"}", RewardDefinition.class));
    }
}
