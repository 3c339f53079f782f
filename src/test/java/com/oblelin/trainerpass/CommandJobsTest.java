/*
 * Exercises the /bp subcommands on one shared server with Steve as an operator. The tests run in
 * no fixed order. Each test that changes shared config or files sets them back at its end, and
 * most tests use players of their own. Results are read from chat, the player data in
 * BattlePassState, the live config, and the client's screen and snapshot.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.data;
import static com.oblelin.trainerpass.GameHarness.lastMessage;
import static com.oblelin.trainerpass.GameHarness.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.data.BattlePassState;
import com.oblelin.trainerpass.gui.BattlePassScreen;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The /bp commands. */
class CommandJobsTest {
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
     * /bp and /battlepass open the same screen, and it shows the XP synced at that moment. After
     * the key press the screen stays null until one tick has run.
     */
    @Test
    void bpOpensThePassScreenWithSyncedDataAndJoinSyncs() {
        // The client's player joined first, so the join sync reached it before any screen opened.
        assertEquals(0, BattlePassClient.snapshot().xp);
        host.command("Steve", "bp giveXP 20");
        host.command("Steve", "bp");
        assertInstanceOf(BattlePassScreen.class, host.client.field_1755);
        assertEquals(data(host, steve).xp, BattlePassClient.snapshot().xp);

        host.closeScreen();
        host.command("Steve", "battlepass");
        assertInstanceOf(BattlePassScreen.class, host.client.field_1755);

        host.closeScreen();
        host.pressKey();
        assertNull(host.client.field_1755);
        host.tick(1);
        assertInstanceOf(BattlePassScreen.class, host.client.field_1755);
        host.closeScreen();
    }

    /**
     * Ann, an operator, gives herself 400 (tier 2) and then 150 more, 550 in all, which reaches
     * tier 3; the targeted and self forms reply differently. Bob, without permission, is refused
     * in both forms, and giving 0 leaves Ann at 550.
     */
    @Test
    void giveXpToAPlayerOrToSelfNeedsLevelThree() {
        class_3222 ann = host.join("Ann", true);
        host.command("Ann", "bp giveXP Ann 400");
        assertTrue(messages(ann).contains("+400 BPXP (Tier 2)"));
        assertEquals("Gave 400 BPXP to Ann.", lastMessage(ann));
        host.command("Ann", "bp giveXP 150");
        assertEquals(3, data(host, ann).tier);
        assertEquals("Added BPXP.", lastMessage(ann));

        class_3222 bob = host.join("Bob", false);
        host.command("Bob", "bp giveXP Bob 400");
        host.command("Bob", "bp giveXP 5");
        assertEquals(0, data(host, bob).xp);
        host.command("Ann", "bp giveXP Ann 0");
        assertEquals(550, data(host, ann).xp);
    }

    /**
     * Reset with no target clears the sender, and a name clears that player. "all" without confirm
     * changes nothing, so Dee keeps 300 until confirm is added.
     */
    @Test
    void resetSelfSelectedPlayersAndAllWithConfirm() {
        class_3222 cid = host.join("Cid", true);
        class_3222 dee = host.join("Dee", false);
        host.command("Cid", "bp giveXP Cid 300");
        host.command("Cid", "bp giveXP Dee 300");
        host.command("Cid", "bp reset");
        assertEquals(0, data(host, cid).xp);
        assertEquals("Your Trainer Pass progress was reset.", lastMessage(cid));

        host.command("Cid", "bp reset Dee");
        assertEquals(0, data(host, dee).xp);
        assertEquals("Reset Trainer Pass for 1 selected players.", lastMessage(cid));

        host.command("Cid", "bp giveXP Dee 300");
        host.command("Cid", "bp reset all");
        assertEquals(300, data(host, dee).xp);
        host.command("Cid", "bp reset all confirm");
        assertEquals(0, data(host, dee).xp);
        assertTrue(lastMessage(cid).startsWith("Reset Trainer Pass progress for "));
    }

    /**
     * Both bp reload and a data-pack reload reread settings.json, where xpPerTier sets the first
     * entry of xpRequiredPerTier; the command also pushes the new config to the client snapshot. A
     * broken file makes both report failure and keeps the last good value, 150. The good file is
     * then written back and reloaded so the other tests see valid settings.
     */
    @Test
    void reloadAndDataPackReloadPickUpTheFilesAndReportFailures() throws Exception {
        Path settings = GameHarness.configDir(dir).resolve("settings.json");
        GameHarness.editJson(settings, root -> root.addProperty("xpPerTier", 200));
        host.command("Steve", "bp reload");
        assertTrue(lastMessage(steve).startsWith("Trainer Pass reloaded for all online players."));
        assertEquals(200, ConfigManager.get().xpRequiredPerTier.get(0));
        assertEquals(200, BattlePassClient.snapshot().config.xpRequiredPerTier.get(0));

        GameHarness.editJson(settings, root -> root.addProperty("xpPerTier", 150));
        host.reload();
        assertTrue(lastMessage(steve).startsWith("Trainer Pass reloaded. Rewards file: "));
        assertEquals(150, ConfigManager.get().xpRequiredPerTier.get(0));

        String good = Files.readString(settings);
        Files.writeString(settings, "{ not json");
        host.command("Steve", "bp reload");
        assertTrue(lastMessage(steve).startsWith("Trainer Pass reload failed: Invalid Trainer Pass config"));
        host.reload();
        assertTrue(lastMessage(steve).startsWith("Trainer Pass reload failed: "));
        assertEquals(150, ConfigManager.get().xpRequiredPerTier.get(0));
        Files.writeString(settings, good);
        host.command("Steve", "bp reload");
    }

    /**
     * season2 is a copy of rewards.json whose first tier-1 free reward becomes an emerald, which
     * proves the live tiers come from that file. An unknown name falls back to rewards.json and
     * stores "" as the world's rewards file, which leaves later tests on the default.
     */
    @Test
    void startSwitchesTheRewardsFileAndKeepsItInTheWorld() throws Exception {
        Path config = GameHarness.configDir(dir);
        Files.copy(config.resolve("rewards.json"), config.resolve("season2.json"));
        GameHarness.editJson(config.resolve("season2.json"), root -> root.getAsJsonObject("tiers").getAsJsonObject("1")
                .getAsJsonArray("freeRewards").get(0).getAsJsonObject().addProperty("id", "minecraft:emerald"));
        assertTrue(host.suggest("Steve", "bp start s").contains("season2"));

        host.command("Steve", "bp start season2");
        assertEquals("Started Trainer Pass rewards season: season2", lastMessage(steve));
        assertEquals("season2.json", BattlePassState.get(host.server).activeRewardsFile);
        assertEquals("minecraft:emerald", ConfigManager.get().tiers.get("1").freeRewards.get(0).id);

        host.command("Steve", "bp start nothing_here");
        assertEquals("Rewards file was not found. Trainer Pass is using rewards.json.", lastMessage(steve));
        assertEquals("", BattlePassState.get(host.server).activeRewardsFile);
    }

    /**
     * config get prints the settings as JSON, and suggestions cover key names and enum values. A
     * valid set updates both the live config and settings.json, while a bad value or an unknown
     * key replies with the reason. The cost goes back to 32 at the end for the other tests.
     */
    @Test
    void configGetAndSetWithSuggestions() throws Exception {
        host.command("Steve", "bp config get");
        assertTrue(lastMessage(steve).contains("\"premiumUnlockItemCost\": 32"));
        assertTrue(host.suggest("Steve", "bp config set premiumUnlockC").contains("premiumUnlockCurrency"));
        assertEquals(java.util.List.of("ITEM", "COBBLE_DOLLARS"), host.suggest("Steve", "bp config set premiumUnlockCurrency "));

        host.command("Steve", "bp config set premiumUnlockItemCost 5");
        assertEquals("Updated trainer pass setting.", lastMessage(steve));
        assertEquals(5, ConfigManager.get().premiumUnlockItemCost);
        assertTrue(Files.readString(GameHarness.configDir(dir).resolve("settings.json")).contains("\"premiumUnlockItemCost\": 5"));

        host.command("Steve", "bp config set premiumUnlockItemCost lots");
        assertTrue(lastMessage(steve).startsWith("Could not update setting: "));
        host.command("Steve", "bp config set nonsense 1");
        assertEquals("Could not update setting: Unknown settings key: nonsense", lastMessage(steve));
        host.command("Steve", "bp config set premiumUnlockItemCost 32");
    }

    /**
     * One capture counts in cobblemon:pokemon_captured. A stat that the game lacks is listed as
     * not registered, while battles_won is registered and gets no such line.
     */
    @Test
    void debugStatsListsTheTrackedCobblemonStats() {
        host.capture("Steve", Host.pokemon("zubat", false, false, ""), null);
        host.command("Steve", "bp debugstats");
        assertTrue(messages(steve).contains("  cobblemon:pokemon_captured = 1"));
        assertTrue(messages(steve).contains("  cobblemon:captures = not registered"));
        assertFalse(messages(steve).contains("  cobblemon:battles_won = not registered"));
    }
}
