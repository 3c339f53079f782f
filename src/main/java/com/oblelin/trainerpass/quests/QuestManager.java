/*
 * Tracks battle-pass quest progress and BPXP for online players. tick runs the boost countdown,
 * the random boost scheduler, the boost bar refresh and bountyManager.tick, and every 100th call
 * it also runs the inventory and stat scans. Capture, evolution, fishing, Pokémon defeat and
 * trainer defeat callbacks award configured XP and pass matching active bounties to increment,
 * which feeds completeIfReady. Boost fields live in BattlePassState and are written with
 * method_80. Three maps keyed by player UUID hold recent tick values: two suppress repeated defeat
 * events, and one lets the periodic stat scan skip events that a direct callback already counted.
 */
package com.oblelin.trainerpass.quests;

import com.oblelin.trainerpass.BattlePassManager;
import com.oblelin.trainerpass.cobblemon.CobblemonEventBridge;
import com.oblelin.trainerpass.config.BattlePassConfig;
import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.data.BattlePassPlayerData;
import com.oblelin.trainerpass.data.BattlePassState;
import com.oblelin.trainerpass.data.QuestProgress;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_1792;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public class QuestManager {
    /**
     * Two calls with the same key fewer than 20 ticks apart count once. Each call refreshes the
     * stored tick, so a steady stream of calls spaced under 20 ticks apart counts only the first.
     */
    private static final long RECENT_TRAINER_DEFEAT_WINDOW_TICKS = 20L;
    private static final long RECENT_POKEMON_DEFEAT_WINDOW_TICKS = 20L;
    /**
     * The stat scan runs every 100 ticks, so this 200-tick window spans at least one scan after a
     * direct callback.
     */
    private static final long RECENT_DIRECT_NORMAL_EVENT_TICKS = 200L;
    /**
     * Converts configured minutes to ticks and paces the method_80 calls during countdowns.
     */
    private static final long TICKS_PER_MINUTE = 1200L;

    private final BattlePassManager battlePassManager;
    private final BountyManager bountyManager;
    /**
     * Keys take the form "<player UUID>:<event or source>". Entries are overwritten, never
     * removed.
     */
    private final Map<String, Long> recentTrainerDefeatTicks = new HashMap<>();
    /**
     * Last tick seen for each player and Pokémon sourceId, used by isDuplicatePokemonDefeat.
     */
    private final Map<String, Long> recentPokemonDefeatTicks = new HashMap<>();
    /**
     * Last tick at which a direct capture, evolution or defeat callback ran for a player;
     * wasRecentlyHandledDirectly reads it.
     */
    private final Map<String, Long> recentDirectNormalEventTicks = new HashMap<>();
    private final Random random = new Random();
    /**
     * Created on the first active boost and reused afterward.
     */
    private class_3213 boostBossBar;
    /**
     * Separate counters for the inventory and stat scans; each resets to zero when it reaches 100.
     */
    private int inventoryScanTicks;
    private int statScanTicks;

    public QuestManager(BattlePassManager battlePassManager, BountyManager bountyManager) {
        this.battlePassManager = battlePassManager;
        this.bountyManager = bountyManager;
    }

    public BountyManager bountyManager() {
        return this.bountyManager;
    }

    /**
     * The boost countdown runs before the bar update, so the bar shows the value after this tick's
     * decrement.
     */
    public void tick(MinecraftServer server) {
        tickBoost(server);
        updateBoostBossBar(server);
        bountyManager.tick(server);
        inventoryScanTicks++;
        if (inventoryScanTicks >= 100) {
            inventoryScanTicks = 0;
            for (class_3222 player : server.method_3760().method_14571()) {
                scanInventoryQuests(player);
            }
        }

        statScanTicks++;
        if (statScanTicks >= 100) {
            statScanTicks = 0;
            for (class_3222 player : server.method_3760().method_14571()) {
                scanNormalStats(player);
            }
        }
    }

    /**
     * Handles three cases: a boost is running, random boosts are disabled, or the scheduler is
     * counting down. When a running boost reaches zero, the multiplier goes back to 1.0, the total
     * is cleared, and the next random boost is drawn if random boosts are enabled. While a boost
     * runs, the random countdown does not advance.
     */
    private void tickBoost(MinecraftServer server) {
        BattlePassState state = BattlePassState.get(server);
        BattlePassConfig.RandomBoostEvents randomBoostEvents = ConfigManager.get().randomBoostEvents;
        boolean randomBoostsEnabled = randomBoostEvents != null && randomBoostEvents.enabled;

        if (state.bpxpBoostTicksRemaining > 0L) {
            state.bpxpBoostTicksRemaining--;
            if (state.bpxpBoostTicksRemaining == 0L) {
                state.bpxpBoostMultiplier = 1.0D;
                state.bpxpBoostTotalTicks = 0L;
                if (randomBoostsEnabled) {
                    state.randomBpxpBoostTicksUntilNext = randomTicksBetween(
                            randomBoostEvents.minIntervalMinutes,
                            randomBoostEvents.maxIntervalMinutes);
                }
            }
            // markDirty runs once per 1200 ticks of countdown and on the final tick, not on
            // every tick.
            if (state.bpxpBoostTicksRemaining % TICKS_PER_MINUTE == 0L || state.bpxpBoostTicksRemaining == 0L) {
                state.method_80();
            }
            return;
        }

        // Clearing the schedule means that turning random boosts back on later draws a fresh
        // interval instead of resuming an old one.
        if (!randomBoostsEnabled) {
            if (state.randomBpxpBoostTicksUntilNext != 0L) {
                state.randomBpxpBoostTicksUntilNext = 0L;
                state.method_80();
            }
            return;
        }

        // normalize is called before the interval fields are read.
        randomBoostEvents.normalize();
        // Zero or less means nothing is scheduled. One interval is drawn and the method returns,
        // so the countdown starts on the next tick.
        if (state.randomBpxpBoostTicksUntilNext <= 0L) {
            state.randomBpxpBoostTicksUntilNext = randomTicksBetween(
                    randomBoostEvents.minIntervalMinutes,
                    randomBoostEvents.maxIntervalMinutes);
            state.method_80();
            return;
        }

        // Example: an interval of 3 minutes gives 3600 ticks. method_80 runs at 2400 and 1200, and
        // when the count reaches 0 the boost starts without that modulo check.
        state.randomBpxpBoostTicksUntilNext--;
        if (state.randomBpxpBoostTicksUntilNext <= 0L) {
            startRandomBoost(server, state, randomBoostEvents);
            return;
        }
        if (state.randomBpxpBoostTicksUntilNext % TICKS_PER_MINUTE == 0L) {
            state.method_80();
        }
    }

    /**
     * The multiplier is rounded to two decimals, for example 1.237 becomes 124/100 = 1.24.
     * Remaining and total ticks are set equal so the bar starts full. The schedule is cleared here
     * and is drawn again by tickBoost when the boost ends.
     */
    private void startRandomBoost(MinecraftServer server, BattlePassState state, BattlePassConfig.RandomBoostEvents config) {
        int durationMinutes = randomIntBetween(config.minDurationMinutes, config.maxDurationMinutes);
        double multiplier = randomDoubleBetween(config.minMultiplier, config.maxMultiplier);
        multiplier = Math.round(multiplier * 100.0D) / 100.0D;
        state.bpxpBoostMultiplier = multiplier;
        state.bpxpBoostTicksRemaining = durationMinutes * TICKS_PER_MINUTE;
        state.bpxpBoostTotalTicks = state.bpxpBoostTicksRemaining;
        state.randomBpxpBoostTicksUntilNext = 0L;
        state.method_80();

        class_2561 message = class_2561.method_43470("RANDOM BPXP BOOST EVENT! ").method_27695(class_124.field_1076, class_124.field_1067)
                .method_10852(class_2561.method_43470(multiplier + "x BPXP for " + durationMinutes + " minutes!").method_27695(class_124.field_1075, class_124.field_1067));
        server.method_3760().method_43514(message, false);
    }

    /**
     * The bar is shown only when the config enables it, ticks remain and the multiplier is above
     * 1.0. Otherwise method_14094 is called on an existing bar and nothing else happens.
     */
    private void updateBoostBossBar(MinecraftServer server) {
        BattlePassConfig config = ConfigManager.get();
        BattlePassState state = BattlePassState.get(server);
        boolean active = config.bpxpBoostBossBarEnabled
                && state.bpxpBoostTicksRemaining > 0L
                && state.bpxpBoostMultiplier > 1.0D;

        if (!active) {
            if (boostBossBar != null) {
                boostBossBar.method_14094();
            }
            return;
        }

        // Backfills the total when a boost has remaining ticks but no total, so the progress
        // fraction below never divides by zero.
        if (state.bpxpBoostTotalTicks <= 0L) {
            state.bpxpBoostTotalTicks = state.bpxpBoostTicksRemaining;
            state.method_80();
        }

        if (boostBossBar == null) {
            boostBossBar = new class_3213(
                    class_2561.method_43470("BPXP Boost"),
                    class_1259.class_1260.field_5785,
                    class_1259.class_1261.field_5795);
        }

        // Example: 2450 ticks gives 122 seconds, shown as "2m 2s". Under 20 ticks still shows "1s"
        // because of the floor of 1.
        long secondsRemaining = Math.max(1L, state.bpxpBoostTicksRemaining / 20L);
        long minutes = secondsRemaining / 60L;
        long seconds = secondsRemaining % 60L;
        String time = minutes > 0L ? minutes + "m " + seconds + "s" : seconds + "s";
        boostBossBar.method_5413(class_2561.method_43470("BPXP Boost " + state.bpxpBoostMultiplier + "x - " + time)
                .method_27695(class_124.field_1060, class_124.field_1067));
        // The fraction is clamped to 0..1. For example, 1800 of 3600 ticks gives 0.5.
        boostBossBar.method_5408(Math.max(0.0F, Math.min(1.0F, (float) state.bpxpBoostTicksRemaining / (float) state.bpxpBoostTotalTicks)));
        // Re-add every online player so newly joined players also see the bar
        boostBossBar.method_14094();
        for (class_3222 player : server.method_3760().method_14571()) {
            boostBossBar.method_14088(player);
        }
    }

    /**
     * The int result is multiplied by a long, so the tick count is computed as a long.
     */
    private long randomTicksBetween(int minMinutes, int maxMinutes) {
        return randomIntBetween(minMinutes, maxMinutes) * TICKS_PER_MINUTE;
    }

    /**
     * The bounds are inclusive, with min raised to at least 1 and max to at least min. For
     * example, min 0 and max 0 both become 1, so the result is 1.
     */
    private int randomIntBetween(int min, int max) {
        int safeMin = Math.max(1, min);
        int safeMax = Math.max(safeMin, max);
        return safeMin + random.nextInt(safeMax - safeMin + 1);
    }

    /**
     * The floor of 1.0 keeps random multipliers at or above 1x. For example, min 0.5 and max 2.0
     * gives a value from 1.0 up to, but not including, 2.0.
     */
    private double randomDoubleBetween(double min, double max) {
        double safeMin = Math.max(1.0D, min);
        double safeMax = Math.max(safeMin, max);
        return safeMin + (safeMax - safeMin) * random.nextDouble();
    }

    /**
     * For each tracker, this reads every listed stat and compares it with the counter stored in
     * the player data. The first reading of a stat only stores a baseline. Decreases count as 0.
     * Only the largest delta among a tracker's stats is awarded, not the sum; for example, deltas
     * 2 and 3 award 3. Counters are updated before the award check, so a skipped award still
     * consumes its delta. Any resolved stat marks the player dirty.
     */
    private void scanNormalStats(class_3222 player) {
        BattlePassPlayerData data = battlePassManager.getPlayerData(player);
        BattlePassConfig config = ConfigManager.get();
        boolean changed = false;
        for (BattlePassConfig.NormalStatTracker tracker : config.normalStatTrackers) {
            int maxDelta = 0;
            String maxDeltaKey = null;
            if (tracker.statIds == null) {
                continue;
            }
            for (String statId : tracker.statIds) {
                // A stat id that fails to parse or is not in the registry is skipped without
                // touching the stored counters.
                class_2960 id = class_2960.method_12829(statId);
                if (id == null || !class_7923.field_41183.method_10250(id)) {
                    continue;
                }
                class_2960 registeredStat = class_7923.field_41183.method_10223(id);
                if (registeredStat == null) {
                    continue;
                }
                int current = player.method_14248().method_15025(class_3468.field_15419.method_14956(registeredStat));
                String key = "stat:" + statId;
                Integer previous = data.normalStatCounters.get(key);
                if (previous == null) {
                    data.normalStatCounters.put(key, current);
                    changed = true;
                    continue;
                }
                int delta = Math.max(0, current - previous);
                data.normalStatCounters.put(key, current);
                changed = true;
                if (delta > maxDelta) {
                    maxDelta = delta;
                    maxDeltaKey = key;
                }
            }
            if (maxDelta > 0) {
                awardNormalStatDelta(player, tracker.event, maxDelta);
            }
        }
        if (changed) {
            this.battlePassManager.markDirty(player);
        }
    }

    /**
     * The XP awarded is the per-event XP times the delta; for example, captureXp 10 and delta 3
     * give 30. The event is lowercased, and an unknown or null event gives no XP and matches no
     * quest. Matching CAPTURE, DEFEAT and EVOLUTION quests are incremented by the delta with no
     * species or target check.
     */
    private void awardNormalStatDelta(class_3222 player, String event, int delta) {
        String normalized = event == null ? "" : event.toLowerCase(Locale.ROOT);
        // Skip stat-based awards when the same event was already handled by a direct callback
        if (wasRecentlyHandledDirectly(player, normalized)) {
            return;
        }
        int xp = switch (normalized) {
            case "capture" -> ConfigManager.get().normalQuestXp.captureXp;
            case "evolution" -> ConfigManager.get().normalQuestXp.evolutionXp;
            case "defeat" -> ConfigManager.get().normalQuestXp.defeatXp;
            default -> 0;
        };
        if (xp > 0) {
            this.battlePassManager.addXP(player, xp * delta);
        }
        for (QuestDefinition quest : activeQuests(player)) {
            if ((normalized.equals("capture") && quest.type == QuestType.CAPTURE)
                    || (normalized.equals("defeat") && quest.type == QuestType.DEFEAT)
                    || (normalized.equals("evolution") && quest.type == QuestType.EVOLUTION)) {
                increment(player, quest, delta);
            }
        }
    }

    public void onPokemonCaptured(class_3222 player, String species, boolean shiny) {
        onPokemonCaptured(player, new PokemonQuestContext(species, shiny, false, List.of()));
    }

    /**
     * The direct event is recorded first, so the next stat scans within 200 ticks drop the capture
     * stat delta instead of counting the capture twice. Every quest that captureQuestMatches
     * accepts advances by one.
     */
    public void onPokemonCaptured(class_3222 player, PokemonQuestContext pokemon) {
        rememberDirectNormalEvent(player, "capture");
        this.battlePassManager.addXP(player, ConfigManager.get().normalQuestXp.captureXp);
        for (QuestDefinition quest : activeQuests(player)) {
            if (captureQuestMatches(player, quest, pokemon)) {
                increment(player, quest, 1);
            }
        }
    }

    /**
     * There is no duplicate check, and every EVOLUTION quest advances regardless of species.
     */
    public void onPokemonEvolved(class_3222 player, String species, boolean shiny) {
        rememberDirectNormalEvent(player, "evolution");
        this.battlePassManager.addXP(player, ConfigManager.get().normalQuestXp.evolutionXp);
        for (QuestDefinition quest : activeQuests(player)) {
            if (quest.type == QuestType.EVOLUTION) {
                increment(player, quest, 1);
            }
        }
    }

    /**
     * Fishing gives no XP and records no direct event, so only FISH_POKEMON quests whose target
     * matches the species advance.
     */
    public void onPokemonFished(class_3222 player, PokemonQuestContext pokemon) {
        for (QuestDefinition quest : activeQuests(player)) {
            if (quest.type == QuestType.FISH_POKEMON && quest.targetMatches(pokemon.species)) {
                increment(player, quest, 1);
            }
        }
    }

    public void onTrainerDefeated(class_3222 player) {
        onTrainerDefeated(player, "");
    }

    /**
     * The generic and named keys are deduplicated independently, and the generic check records a
     * tick on every call. The named check runs only for a non-blank name; for example, "Lt. Surge"
     * normalizes to "ltsurge", giving the key "named:ltsurge".
     */
    public void onTrainerDefeated(class_3222 player, String trainerName) {
        boolean countGenericTrainer = !isDuplicateTrainerEvent(player, "generic");
        boolean countNamedTrainer = !normalizeTrainerName(trainerName).isBlank()
                && !isDuplicateTrainerEvent(player, "named:" + normalizeTrainerName(trainerName));
        for (QuestDefinition quest : activeQuests(player)) {
            if (quest.type == QuestType.DEFEAT_TRAINER && countGenericTrainer) {
                increment(player, quest, 1);
            }
            if (quest.type == QuestType.DEFEAT_KANTO_GYM_LEADER
                    && countNamedTrainer
                    && matchesTrainerTargetPool(quest, trainerName)) {
                increment(player, quest, 1);
            }
        }
    }

    /**
     * The tick is stored before the comparison, so every call refreshes the window even when it is
     * reported as a duplicate.
     */
    private boolean isDuplicateTrainerEvent(class_3222 player, String key) {
        long now = player.method_51469().method_8510();
        String eventKey = player.method_5667() + ":" + key;
        Long last = recentTrainerDefeatTicks.get(eventKey);
        recentTrainerDefeatTicks.put(eventKey, now);
        return last != null && now - last < RECENT_TRAINER_DEFEAT_WINDOW_TICKS;
    }

    /**
     * A null or empty target pool falls back to the default list. A name matches a target if they
     * are equal or either one contains the other. For example, "ltsurge" matches the default
     * "lt_surge" (normalized to "ltsurge") and also "surge".
     */
    private boolean matchesTrainerTargetPool(QuestDefinition quest, String trainerName) {
        String name = normalizeTrainerName(trainerName);
        if (name.isBlank()) {
            return false;
        }
        List<String> pool = quest.targetPool == null || quest.targetPool.isEmpty()
                ? defaultKantoGymLeaderPool()
                : quest.targetPool;
        for (String target : pool) {
            String normalizedTarget = normalizeTrainerName(target);
            if (!normalizedTarget.isBlank() && (name.equals(normalizedTarget)
                    || name.contains(normalizedTarget)
                    || normalizedTarget.contains(name))) {
                return true;
            }
        }
        return false;
    }

    private List<String> defaultKantoGymLeaderPool() {
        return List.of(
                "brock",
                "misty",
                "lt_surge",
                "surge",
                "erika",
                "koga",
                "janine",
                "sabrina",
                "blaine",
                "giovanni");
    }

    /**
     * Lowercases the name and strips everything outside a-z and 0-9; null becomes "".
     */
    private String normalizeTrainerName(String trainerName) {
        return trainerName == null
                ? ""
                : trainerName.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
    }

    public void onPokemonDefeated(class_3222 player, String species, boolean shiny) {
        onPokemonDefeated(player, new PokemonQuestContext(species, shiny, false, List.of()));
    }

    /**
     * A duplicate defeat returns before the direct event is recorded and before XP is added.
     * Otherwise each condition below is checked separately, so one defeat can advance several
     * quests.
     */
    public void onPokemonDefeated(class_3222 player, PokemonQuestContext pokemon) {
        if (isDuplicatePokemonDefeat(player, pokemon)) {
            return;
        }
        rememberDirectNormalEvent(player, "defeat");
        this.battlePassManager.addXP(player, ConfigManager.get().normalQuestXp.defeatXp);
        for (QuestDefinition quest : activeQuests(player)) {
            if (quest.type == QuestType.DEFEAT && quest.targetMatches(pokemon.species)) {
                increment(player, quest, 1);
            }
            if (quest.type == QuestType.DEFEAT_SPECIES && quest.targetMatches(pokemon.species)) {
                increment(player, quest, 1);
            }
            if (AlphaQuestSupport.matches(quest.type, false, pokemon.alpha)) {
                increment(player, quest, 1);
            }
            if (quest.type == QuestType.DEFEAT_LEGENDARY && pokemon.legendary) {
                increment(player, quest, 1);
            }
            if (quest.type == QuestType.DEFEAT_TYPE && pokemon.hasType(quest.target)) {
                increment(player, quest, 1);
            }
        }
    }

    /**
     * Without a non-blank sourceId, a defeat is never treated as a duplicate.
     */
    private boolean isDuplicatePokemonDefeat(class_3222 player, PokemonQuestContext pokemon) {
        if (pokemon == null || pokemon.sourceId == null || pokemon.sourceId.isBlank()) {
            return false;
        }
        long now = player.method_51469().method_8510();
        String key = player.method_5667() + ":" + pokemon.sourceId;
        Long last = recentPokemonDefeatTicks.get(key);
        recentPokemonDefeatTicks.put(key, now);
        return last != null && now - last < RECENT_POKEMON_DEFEAT_WINDOW_TICKS;
    }

    private void rememberDirectNormalEvent(class_3222 player, String event) {
        recentDirectNormalEventTicks.put(player.method_5667() + ":" + event, player.method_51469().method_8510());
    }

    /**
     * Compares the current method_8510 value against the stored one. A direct event counts as
     * recent when fewer than 200 ticks have passed.
     */
    private boolean wasRecentlyHandledDirectly(class_3222 player, String event) {
        Long last = recentDirectNormalEventTicks.get(player.method_5667() + ":" + event);
        return last != null && player.method_51469().method_8510() - last < RECENT_DIRECT_NORMAL_EVENT_TICKS;
    }

    /**
     * Sets OBTAIN_ITEM progress from the inventory count of the target item. Because setProgress
     * keeps the higher value, dropping items later does not lower progress. A target that fails to
     * parse is skipped.
     */
    private void scanInventoryQuests(class_3222 player) {
        for (QuestDefinition quest : activeQuests(player)) {
            if (quest.type != QuestType.OBTAIN_ITEM) {
                continue;
            }
            class_2960 id = class_2960.method_12829(quest.target);
            if (id == null) {
                continue;
            }
            class_1792 item = class_7923.field_41178.method_10223(id);
            int amount = player.method_31548().method_18861(item);
            setProgress(player, quest, amount);
        }
    }

    /**
     * Completed quests are ignored, and progress is capped at requiredAmount. For example,
     * required 5, amount 4 and +3 gives 5.
     */
    private void increment(class_3222 player, QuestDefinition quest, int amount) {
        BattlePassPlayerData data = battlePassManager.getPlayerData(player);
        QuestProgress progress = data.progressFor(quest.id);
        if (progress.completed) {
            return;
        }
        progress.amount = Math.min(quest.requiredAmount, progress.amount + amount);
        completeIfReady(player, data, quest, progress);
    }

    /**
     * Progress only rises. For example, stored progress 3 and an inventory count of 1 keeps 3.
     */
    private void setProgress(class_3222 player, QuestDefinition quest, int amount) {
        BattlePassPlayerData data = battlePassManager.getPlayerData(player);
        QuestProgress progress = data.progressFor(quest.id);
        if (progress.completed) {
            return;
        }
        progress.amount = Math.min(quest.requiredAmount, Math.max(progress.amount, amount));
        completeIfReady(player, data, quest, progress);
    }

    /**
     * The rewarded flag limits the reward to once. The completing branch calls only addXP, while
     * the other branch calls markDirty and sync.
     */
    private void completeIfReady(class_3222 player, BattlePassPlayerData data, QuestDefinition quest, QuestProgress progress) {
        if (progress.amount >= quest.requiredAmount && !progress.rewarded) {
            progress.completed = true;
            progress.rewarded = true;
            data.completedQuestIds.add(quest.id);
            battlePassManager.addXP(player, quest.xpReward);
        } else {
            battlePassManager.markDirty(player);
            battlePassManager.sync(player);
        }
    }

    /**
     * Active quests are the bounties bountyManager currently reports for the player.
     */
    private List<QuestDefinition> activeQuests(class_3222 player) {
        return bountyManager.activeBounties(player);
    }

    /**
     * Explicit types are checked first, and CAPTURE and CAPTURE_SPECIES both match on the target
     * species. Any other type falls back to keywords in the lowercased quest id.
     */
    private boolean captureQuestMatches(class_3222 player, QuestDefinition quest, PokemonQuestContext pokemon) {
        QuestType type = quest.type;
        if (type == QuestType.CAPTURE) {
            return quest.targetMatches(pokemon.species);
        }
        if (type == QuestType.CAPTURE_SPECIES) {
            return quest.targetMatches(pokemon.species);
        }
        if (type == QuestType.CAPTURE_STARTER) {
            return pokemon.starter;
        }
        if (type == QuestType.CAPTURE_TYPE) {
            return pokemon.hasType(quest.target);
        }
        if (type == QuestType.CAPTURE_NIGHT) {
            return isNightQuestTime(player, pokemon);
        }
        if (type == QuestType.CAPTURE_DAY) {
            return isDayQuestTime(player, pokemon);
        }
        if (type == QuestType.CAPTURE_BIOME) {
            return pokemon.matchesBiome(quest.target);
        }
        if (type == QuestType.CAPTURE_POKEBALL) {
            return pokemon.matchesPokeBall(quest.target);
        }
        if (type == QuestType.CAPTURE_FULLY_EVOLVED) {
            return pokemon.fullyEvolved;
        }
        if (type == QuestType.CAPTURE_REGIONAL_FORM) {
            return pokemon.regionalForm;
        }
        if (type == QuestType.CAPTURE_SHINY) {
            return pokemon.shiny;
        }
        if (type == QuestType.CAPTURE_ALPHA) {
            return AlphaQuestSupport.matches(type, true, pokemon.alpha);
        }
        if (type == QuestType.CAPTURE_LEGENDARY) {
            return pokemon.legendary;
        }
        if (type == QuestType.CAPTURE_RARE) {
            // A Pokémon counts as rare if its spawn bucket is "rare" or if CobblemonEventBridge
            // finds the species in the rare bucket. Ultra-rare accepts either bucket spelling.
            return pokemon.spawnBucket.equals("rare") || isRareSpecies(pokemon.species, false);
        }
        if (type == QuestType.CAPTURE_ULTRA_RARE) {
            return pokemon.spawnBucket.equals("ultra-rare")
                    || pokemon.spawnBucket.equals("ultrarare")
                    || isRareSpecies(pokemon.species, true);
        }
        // Fall back to keywords in the quest id
        String id = normalizedId(quest);
        // Keyword order decides ties. For example, an id containing both "starter" and "night" is
        // treated as a starter check.
        if (id.contains("starter")) {
            return pokemon.starter;
        }
        if (id.contains("night")) {
            return isNightQuestTime(player, pokemon);
        }
        if (id.contains("day")) {
            return isDayQuestTime(player, pokemon);
        }
        if (id.contains("biome")) {
            return pokemon.matchesBiome(quest.target);
        }
        if (id.contains("ball")) {
            return pokemon.matchesPokeBall(quest.target);
        }
        if (isFullyEvolvedQuest(quest)) {
            return pokemon.fullyEvolved;
        }
        if (id.contains("regional")) {
            return pokemon.regionalForm;
        }
        return false;
    }

    private boolean isRareSpecies(String species, boolean ultraRare) {
        return CobblemonEventBridge.isSpeciesInSpawnBucket(species, ultraRare ? "ultra-rare" : "rare");
    }

    /**
     * The context flag wins. Otherwise the time from method_8532 modulo 24000 must fall in
     * 13000..23000; for example, 37000 gives 13000, which counts as night.
     */
    private boolean isNightQuestTime(class_3222 player, PokemonQuestContext pokemon) {
        if (pokemon.night) {
            return true;
        }
        long time = player.method_37908().method_8532() % 24000L;
        return time >= 13000L && time <= 23000L;
    }

    /**
     * The day range is 0 up to but not including 12000, so 12000..12999 and 23001..23999 count as
     * neither day nor night.
     */
    private boolean isDayQuestTime(class_3222 player, PokemonQuestContext pokemon) {
        if (pokemon.day) {
            return true;
        }
        long time = player.method_37908().method_8532() % 24000L;
        return time >= 0L && time < 12000L;
    }

    private boolean isStarterQuest(QuestDefinition quest) {
        return normalizedId(quest).contains("starter");
    }

    /**
     * Matches any of three spellings in the lowercased quest id.
     */
    private boolean isFullyEvolvedQuest(QuestDefinition quest) {
        String id = normalizedId(quest);
        return id.contains("fully_evolved")
                || id.contains("fullyevolved")
                || id.contains("final_evolution");
    }

    /**
     * A null id becomes "", so none of the keyword checks match it.
     */
    private String normalizedId(QuestDefinition quest) {
        return quest.id == null ? "" : quest.id.toLowerCase(Locale.ROOT);
    }
}
