/*
 * Client-side Fzzy Config mirror of settings held in the JSON-backed BattlePassConfig. Each
 * instance copies its values from ConfigManager.get() when constructed, and copyFromJsonConfig can
 * be rerun to resync; FzzyConfigOpeningScreen does this before opening the screen. onUpdateClient
 * pushes every field back through ConfigManager.updateSetting under a string key. register stores
 * the loaded instance in the static INSTANCE, which is null until it runs.
 */
package com.oblelin.trainerpass.config;

import com.oblelin.trainerpass.BattlePassMod;

import me.fzzyhmstrs.fzzy_config.api.ConfigApiJava;
import me.fzzyhmstrs.fzzy_config.api.RegisterType;
import me.fzzyhmstrs.fzzy_config.config.Config;

import net.minecraft.class_2960;

public class TrainerPassFzzyConfig extends Config {
    /**
     * Null until register runs; callers such as FzzyConfigOpeningScreen must check it.
     */
    public static TrainerPassFzzyConfig INSTANCE;

    /**
     * These initializers are overwritten right away by the constructor's copyFromJsonConfig call,
     * unless that copy throws partway.
     */
    public boolean premiumEnabled = true;
    public String premiumUnlockCurrency = "ITEM";
    public String premiumUnlockItemOrTag = "minecraft:diamond";
    public int premiumUnlockItemCost = 32;
    public long premiumUnlockCobbleDollarsCost = 0L;
    public boolean bpxpBoostBossBarEnabled = true;

    /**
     * Holds only one XP value, so per-tier differences in the JSON list are not represented here.
     */
    public int xpPerTier = 150;
    public int tierCount = 100;
    public int specializedQuestRotationMinutes = 20;
    public boolean perPlayerBounties = false;
    public boolean perPlayerQuests = false;
    public boolean bountySpawnNotificationsGlobalWhenShared = true;
    public int captureXp = 10;
    public int evolutionXp = 50;
    public int defeatXp = 8;

    public boolean randomBoostEventsEnabled = false;
    public int randomBoostMinIntervalMinutes = 60;
    public int randomBoostMaxIntervalMinutes = 180;
    public double randomBoostMinMultiplier = 1.5;
    public double randomBoostMaxMultiplier = 3.0;
    public int randomBoostMinDurationMinutes = 10;
    public int randomBoostMaxDurationMinutes = 30;

    public TrainerPassFzzyConfig() {
        super(class_2960.method_60655("battlepass", "settings"));
        // Runs after the field initializers, so the values shown start from the JSON config rather
        // than the literals above.
        copyFromJsonConfig();
    }

    public static void register() {
        INSTANCE = ConfigApiJava.registerAndLoadConfig(TrainerPassFzzyConfig::new, RegisterType.CLIENT);
    }

    public void copyFromJsonConfig() {
        BattlePassConfig config = ConfigManager.get();
        premiumEnabled = config.premiumEnabled;
        premiumUnlockCurrency = config.premiumUnlockCurrency;
        premiumUnlockItemCost = config.premiumUnlockItemCost;
        premiumUnlockItemOrTag = config.premiumUnlockItemOrTag;
        premiumUnlockCobbleDollarsCost = config.premiumUnlockCobbleDollarsCost;
        bpxpBoostBossBarEnabled = config.bpxpBoostBossBarEnabled;
        // Only the first per-tier requirement is mirrored, and an empty list shows 150; for
        // example, [200, 300] displays 200.
        xpPerTier = config.xpRequiredPerTier.isEmpty() ? 150 : config.xpRequiredPerTier.get(0);
        tierCount = config.maxTier();
        // specializedQuests and normalQuestXp must be non-null here; only randomBoostEvents has a
        // fallback below.
        specializedQuestRotationMinutes = config.specializedQuests.rotationMinutes;
        perPlayerBounties = config.specializedQuests.perPlayerBounties;
        perPlayerQuests = config.specializedQuests.perPlayerQuests;
        bountySpawnNotificationsGlobalWhenShared = config.specializedQuests.bountySpawnNotificationsGlobalWhenShared;
        captureXp = config.normalQuestXp.captureXp;
        evolutionXp = config.normalQuestXp.evolutionXp;
        defeatXp = config.normalQuestXp.defeatXp;

        // A missing randomBoostEvents section is replaced by a fresh RandomBoostEvents, so its
        // defaults are shown; the JSON config object itself is not modified.
        BattlePassConfig.RandomBoostEvents randomBoostEvents = config.randomBoostEvents == null
                ? new BattlePassConfig.RandomBoostEvents()
                : config.randomBoostEvents;
        randomBoostEventsEnabled = randomBoostEvents.enabled;
        randomBoostMinIntervalMinutes = randomBoostEvents.minIntervalMinutes;
        randomBoostMaxIntervalMinutes = randomBoostEvents.maxIntervalMinutes;
        randomBoostMinMultiplier = randomBoostEvents.minMultiplier;
        randomBoostMaxMultiplier = randomBoostEvents.maxMultiplier;
        randomBoostMinDurationMinutes = randomBoostEvents.minDurationMinutes;
        randomBoostMaxDurationMinutes = randomBoostEvents.maxDurationMinutes;
    }

    public void onUpdateClient() {
        saveToJsonConfig();
    }

    private void saveToJsonConfig() {
        // Every update shares one try block, so the first failure logs a warning and skips all
        // remaining keys, while keys already applied stay changed.
        try {
            // Values are passed as strings, and each key must be a name that
            // ConfigManager.updateSetting recognises.
            ConfigManager.updateSetting("premiumEnabled", Boolean.toString(premiumEnabled));
            ConfigManager.updateSetting("premiumUnlockCurrency", premiumUnlockCurrency);
            ConfigManager.updateSetting("premiumUnlockItemOrTag", premiumUnlockItemOrTag);
            ConfigManager.updateSetting("premiumUnlockItemCost", Integer.toString(premiumUnlockItemCost));
            ConfigManager.updateSetting("premiumUnlockCobbleDollarsCost", Long.toString(premiumUnlockCobbleDollarsCost));
            ConfigManager.updateSetting("bpxpBoostBossBarEnabled", Boolean.toString(bpxpBoostBossBarEnabled));
            ConfigManager.updateSetting("xpPerTier", Integer.toString(xpPerTier));
            ConfigManager.updateSetting("tierCount", Integer.toString(tierCount));
            ConfigManager.updateSetting("specializedQuestRotationMinutes", Integer.toString(specializedQuestRotationMinutes));
            ConfigManager.updateSetting("perPlayerBounties", Boolean.toString(perPlayerBounties));
            ConfigManager.updateSetting("perPlayerQuests", Boolean.toString(perPlayerQuests));
            ConfigManager.updateSetting("bountySpawnNotificationsGlobalWhenShared", Boolean.toString(bountySpawnNotificationsGlobalWhenShared));
            ConfigManager.updateSetting("captureXp", Integer.toString(captureXp));
            ConfigManager.updateSetting("evolutionXp", Integer.toString(evolutionXp));
            ConfigManager.updateSetting("defeatXp", Integer.toString(defeatXp));
            ConfigManager.updateSetting("randomBoostEventsEnabled", Boolean.toString(randomBoostEventsEnabled));
            ConfigManager.updateSetting("randomBoostMinIntervalMinutes", Integer.toString(randomBoostMinIntervalMinutes));
            ConfigManager.updateSetting("randomBoostMaxIntervalMinutes", Integer.toString(randomBoostMaxIntervalMinutes));
            // Double.toString writes 1.5 as "1.5" and 3.0 as "3.0".
            ConfigManager.updateSetting("randomBoostMinMultiplier", Double.toString(randomBoostMinMultiplier));
            ConfigManager.updateSetting("randomBoostMaxMultiplier", Double.toString(randomBoostMaxMultiplier));
            ConfigManager.updateSetting("randomBoostMinDurationMinutes", Integer.toString(randomBoostMinDurationMinutes));
            ConfigManager.updateSetting("randomBoostMaxDurationMinutes", Integer.toString(randomBoostMaxDurationMinutes));
        } catch (Exception exception) {
            BattlePassMod.LOGGER.warn("Could not save Fzzy Config trainer pass settings to JSON config", exception);
        }
    }
}
