/*
 * Selects and times the rotating specialized quests: one global set, a set for each player, or a
 * mix of the two, drawn from the config pool at each rotation. tick must be called once per server
 * tick. It rebuilds the global set from saved state after a restart, counts down, rotates when a
 * timer runs out, and does the same for each online player when a per-player mode is on. Rotated
 * sets are kept in BattlePassState and in each player's data as NBT lists of quest JSON.
 * activeSpecializedQuests caches only the global set. forceReload raises a reload token, which
 * marks every stored personal set as stale.
 */
package com.oblelin.trainerpass.quests;

import com.oblelin.trainerpass.cobblemon.CobblemonCapabilities;
import com.oblelin.trainerpass.config.BattlePassConfig;
import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.data.BattlePassPlayerData;
import com.oblelin.trainerpass.data.BattlePassState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2519;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class BountyManager {
    private static final Gson GSON = new GsonBuilder().create();
    private final Random random = new Random();
    /**
     * A cache of the global set, already filtered for installed mods. tick treats an empty list as
     * "not loaded yet" and rotates.
     */
    private List<QuestDefinition> activeSpecializedQuests = new ArrayList<>();

    public List<QuestDefinition> activeBounties() {
        return activeSpecializedQuests;
    }

    /**
     * Neither flag on returns the global set, and both flags on return only the personal set. The
     * personal set is refreshed first if it is stale.
     */
    public List<QuestDefinition> activeBounties(class_3222 player) {
        BattlePassConfig config = ConfigManager.get();
        if (!config.specializedQuests.perPlayerBounties && !config.specializedQuests.perPlayerQuests) {
            return activeSpecializedQuests;
        }
        BattlePassState state = BattlePassState.get(player.method_5682());
        BattlePassPlayerData data = state.getPlayer(player.method_5667());
        // The personal set is refreshed when forceReload has changed the token, when its timer has
        // run out, or when no set was ever stored.
        if (data.personalBountyReloadToken != state.bountyReloadToken || data.personalBountyTicksRemaining <= 0 || data.personalBountyData.isEmpty()) {
            rotatePersonal(player.method_5682(), data, config);
        }
        List<QuestDefinition> personal = filterAvailableQuests(readQuests(data.personalBountyData));
        if (config.specializedQuests.perPlayerBounties && config.specializedQuests.perPlayerQuests) {
            return personal;
        }
        List<QuestDefinition> mixed = new ArrayList<>();
        for (QuestDefinition quest : personal) {
            // With only perPlayerBounties on, the result is the personal bounty quest plus the
            // global non-bounty quests. With only perPlayerQuests on, it is the other way around.
            if (isBountyQuest(quest) == config.specializedQuests.perPlayerBounties) {
                mixed.add(quest);
            }
        }
        for (QuestDefinition quest : activeSpecializedQuests) {
            if (isBountyQuest(quest) != config.specializedQuests.perPlayerBounties) {
                mixed.add(quest);
            }
        }
        return mixed;
    }

    /**
     * Matches by prefix because materialized ids get the target and a token appended. Returns ""
     * if the species was never resolved and is still "random".
     */
    public String activeBountySpecies() {
        for (QuestDefinition quest : activeSpecializedQuests) {
            if (quest.id != null && quest.id.startsWith("catch_random_species_1")) {
                String target = QuestDefinition.normalize(quest.target);
                return target.equals("random") ? "" : target;
            }
        }
        return "";
    }

    public String activeBountySpecies(class_3222 player) {
        for (QuestDefinition quest : activeBounties(player)) {
            if (isBountyQuest(quest)) {
                String target = QuestDefinition.normalize(quest.target);
                return target.equals("random") ? "" : target;
            }
        }
        return "";
    }

    public long nextRotationTime(MinecraftServer server) {
        return BattlePassState.get(server).nextBountyRotationTime;
    }

    public long minutesRemaining(MinecraftServer server) {
        BattlePassState state = BattlePassState.get(server);
        // Ceiling division by 1200 ticks, one minute: 1 tick gives 1, 1200 gives 1, 1201 gives 2,
        // and zero or negative gives 0.
        return Math.max(0L, (state.bountyTicksRemaining + 1199L) / 1200L);
    }

    public void tick(MinecraftServer server) {
        BattlePassConfig config = ConfigManager.get();
        // Disabling clears only the in-memory cache. Saved sets and timers stay as they are.
        if (!config.specializedQuests.enabled) {
            activeSpecializedQuests = List.of();
            return;
        }
        BattlePassState state = BattlePassState.get(server);
        migrateWallClockTimerIfNeeded(state);

        // After a restart the cache is empty. It is reloaded from saved data only while time is
        // left, and a parse failure leaves it empty, which makes the step below rotate.
        if (activeSpecializedQuests.isEmpty() && !state.activeBountyData.isEmpty() && state.bountyTicksRemaining > 0) {
            try {
                activeSpecializedQuests = filterAvailableQuests(readQuests(state.activeBountyData));
            } catch (Exception ignored) {
                activeSpecializedQuests = List.of();
            }
        }

        // Tells a real timeout apart from a rotation caused by an empty cache, such as a first
        // start, so that players are only told about real rotations.
        boolean globalTimerExpired = state.bountyTicksRemaining <= 0 && !activeSpecializedQuests.isEmpty();
        if (state.bountyTicksRemaining <= 0 || activeSpecializedQuests.isEmpty()) {
            rotate(state, config);
            // Announces only when some players see the global set, which means at least one
            // per-player flag is off.
            if (globalTimerExpired && globalRotationAffectsPlayers(config)) {
                broadcastRotationMessage(server);
            }
        } else {
            state.bountyTicksRemaining--;
            // Calls method_80 once every 1200 ticks of the countdown instead of on every tick.
            if (state.bountyTicksRemaining % 1200L == 0) {
                state.method_80();
            }
        }
        if (config.specializedQuests.perPlayerBounties || config.specializedQuests.perPlayerQuests) {
            for (class_3222 player : server.method_3760().method_14571()) {
                BattlePassPlayerData data = state.getPlayer(player.method_5667());
                // The message goes only to players whose stored set actually expired, not to
                // players getting their first personal set.
                boolean personalTimerExpired = data.personalBountyTicksRemaining <= 0 && !data.personalBountyData.isEmpty();
                if (data.personalBountyReloadToken != state.bountyReloadToken || data.personalBountyTicksRemaining <= 0 || data.personalBountyData.isEmpty()) {
                    rotatePersonal(server, data, config);
                    if (personalTimerExpired) {
                        sendRotationMessage(player);
                    }
                } else {
                    data.personalBountyTicksRemaining--;
                    if (data.personalBountyTicksRemaining % 1200L == 0) {
                        state.method_80();
                    }
                }
            }
        }
    }

    /**
     * Raising the token also makes the stored sets of offline players stale, so they are rotated
     * on the next tick or lookup. Online players are rotated right away.
     */
    public void forceReload(MinecraftServer server) {
        BattlePassState state = BattlePassState.get(server);
        BattlePassConfig config = ConfigManager.get();
        state.bountyReloadToken++;
        rotate(state, config);
        for (class_3222 player : server.method_3760().method_14571()) {
            rotatePersonal(server, state.getPlayer(player.method_5667()), config);
        }
        state.method_80();
    }

    private boolean globalRotationAffectsPlayers(BattlePassConfig config) {
        return !config.specializedQuests.perPlayerBounties || !config.specializedQuests.perPlayerQuests;
    }

    private void broadcastRotationMessage(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            sendRotationMessage(player);
        }
    }

    private void sendRotationMessage(class_3222 player) {
        player.method_7353(class_2561.method_43470("Trainer Pass quests have reloaded!").method_27695(class_124.field_1068, class_124.field_1067), false);
    }

    private void rotate(BattlePassState state, BattlePassConfig config) {
        List<QuestDefinition> quests = selectRotation(config);
        activeSpecializedQuests = filterAvailableQuests(quests);
        // The unfiltered list is saved, and filtering is applied again whenever it is loaded.
        state.activeBountyData = writeQuests(quests);
        // A rotationMinutes value below 1 is treated as 1. For example, 30 minutes gives 30*60*20
        // = 36,000 ticks.
        state.bountyTicksRemaining = Math.max(1, config.specializedQuests.rotationMinutes) * 60L * 20L;
        // Clearing the old wall-clock deadline means migrateWallClockTimerIfNeeded will not
        // convert it again.
        state.nextBountyRotationTime = 0L;
        state.method_80();
    }

    private void rotatePersonal(MinecraftServer server, BattlePassPlayerData data, BattlePassConfig config) {
        List<QuestDefinition> quests = selectRotation(config);
        data.personalBountyData = writeQuests(quests);
        data.personalBountyTicksRemaining = Math.max(1, config.specializedQuests.rotationMinutes) * 60L * 20L;
        BattlePassState state = BattlePassState.get(server);
        data.personalBountyReloadToken = state.bountyReloadToken;
        state.method_80();
    }

    /**
     * If the bounty template catch_random_species_1 is in the pool and available, it is always
     * added and does not count toward activeQuestCount. With 8 other quests and a count of 3, four
     * quests result. A negative count adds none of the others.
     */
    private List<QuestDefinition> selectRotation(BattlePassConfig config) {
        List<QuestDefinition> pool = filterAvailableQuests(new ArrayList<>(config.specializedQuests.pool));
        List<QuestDefinition> quests = new ArrayList<>();
        // Every quest in one rotation gets the same millisecond token in its id.
        long rotationToken = System.currentTimeMillis();

        QuestDefinition bountyTemplate = null;
        for (QuestDefinition quest : pool) {
            if ("catch_random_species_1".equals(quest.id)) {
                bountyTemplate = quest;
                break;
            }
        }
        if (bountyTemplate != null) {
            quests.add(materializeQuest(bountyTemplate, rotationToken));
            pool.removeIf(quest -> "catch_random_species_1".equals(quest.id));
        }

        Collections.shuffle(pool, random);
        int count = Math.max(0, Math.min(config.specializedQuests.activeQuestCount, pool.size()));
        for (int i = 0; i < count; i++) {
            quests.add(materializeQuest(pool.get(i), rotationToken));
        }
        return quests;
    }

    /**
     * Converts an older absolute deadline into ticks, rounding up at 50 ms per tick: 120,000 ms
     * left gives 2,400 ticks. A deadline already passed gives 0, so tick rotates.
     */
    private void migrateWallClockTimerIfNeeded(BattlePassState state) {
        if (state.bountyTicksRemaining > 0 || state.nextBountyRotationTime <= 0) {
            return;
        }
        long millisRemaining = Math.max(0L, state.nextBountyRotationTime - System.currentTimeMillis());
        state.bountyTicksRemaining = Math.max(0L, (millisRemaining + 49L) / 50L);
        state.nextBountyRotationTime = 0L;
        state.method_80();
    }

    private QuestDefinition materializeQuest(QuestDefinition template, long rotationToken) {
        // Round-tripping through JSON makes an independent copy, so changing target or name leaves
        // the config template as it was.
        QuestDefinition quest = GSON.fromJson(GSON.toJson(template), QuestDefinition.class);
        // Picks one target at random from targetPool, unless the quest type uses the whole pool as
        // its match set. DEFEAT_KANTO_GYM_LEADER is the only such type.
        if (quest.targetPool != null && !quest.targetPool.isEmpty() && !usesTargetPoolAsMatchSet(quest)) {
            quest.target = quest.targetPool.get(random.nextInt(quest.targetPool.size()));
            quest.displayName = quest.displayName + " (" + prettyTargetName(quest.target) + ")";
        } else if (quest.type == QuestType.CAPTURE_SPECIES && QuestDefinition.normalize(quest.target).equals("random")) {
            String species = randomBountySpecies();
            if (!species.isBlank()) {
                quest.target = species;
                quest.displayName = quest.displayName + " (" + prettySpeciesName(species) + ")";
            }
        }
        // The id takes the form <template id>_<target>_<token>. This is why the bounty checks use
        // startsWith.
        quest.id = quest.id + "_" + quest.target + "_" + rotationToken;
        return quest;
    }

    private boolean usesTargetPoolAsMatchSet(QuestDefinition quest) {
        return quest.type == QuestType.DEFEAT_KANTO_GYM_LEADER;
    }

    private boolean isBountyQuest(QuestDefinition quest) {
        return quest.id != null && quest.id.startsWith("catch_random_species_1");
    }

    /**
     * Looks up Cobblemon by reflection, so the mod has no compile-time dependency on it. Any
     * failure, including a missing class, returns "".
     */
    private String randomCobblemonSpecies() {
        try {
            Class<?> speciesClass = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonSpecies");
            Field instanceField = speciesClass.getField("INSTANCE");
            Object instance = instanceField.get(null);
            Method randomMethod = speciesClass.getMethod("random");
            Object species = randomMethod.invoke(instance);
            if (species == null) {
                return "";
            }
            Method getNameMethod = species.getClass().getMethod("getName");
            Object name = getNameMethod.invoke(species);
            return QuestDefinition.normalize(String.valueOf(name));
        } catch (Exception ignored) {
            return "";
        }
    }

    private String randomBountySpecies() {
        // A species pool from the config takes priority over a random Cobblemon species.
        List<String> pool = ConfigManager.get().specializedQuests.bountySpeciesPool;
        if (pool != null && !pool.isEmpty()) {
            return QuestDefinition.normalize(pool.get(random.nextInt(pool.size())));
        }
        return randomCobblemonSpecies();
    }

    private List<QuestDefinition> filterAvailableQuests(List<QuestDefinition> quests) {
        if (quests == null || quests.isEmpty()) {
            return List.of();
        }
        // Trainer quests need both rctmod and rctapi to be loaded, and alpha quests need alpha
        // support. Because saved sets are filtered again on load, these quests drop out if the
        // mods are removed.
        boolean trainersLoaded = FabricLoader.getInstance().isModLoaded("rctmod") && FabricLoader.getInstance().isModLoaded("rctapi");
        List<QuestDefinition> filtered = new ArrayList<>();
        for (QuestDefinition quest : quests) {
            if ((quest.type == QuestType.DEFEAT_TRAINER || quest.type == QuestType.DEFEAT_KANTO_GYM_LEADER) && !trainersLoaded) {
                continue;
            }
            if ((quest.type == QuestType.CAPTURE_ALPHA || quest.type == QuestType.DEFEAT_ALPHA) && !CobblemonCapabilities.supportsAlpha()) {
                continue;
            }
            filtered.add(quest);
        }
        return filtered;
    }

    private String prettySpeciesName(String species) {
        return prettyTargetName(species);
    }

    /**
     * Drops any namespace, turns _ and - into spaces and capitalizes the first letter of each
     * word: "cobblemon:mr_mime" becomes "Mr Mime". A trailing colon keeps the whole string.
     */
    private String prettyTargetName(String species) {
        String normalized = QuestDefinition.normalize(species);
        if (normalized.isBlank()) {
            return "Unknown";
        }
        int namespaceSeparator = normalized.lastIndexOf(':');
        if (namespaceSeparator >= 0 && namespaceSeparator + 1 < normalized.length()) {
            normalized = normalized.substring(namespaceSeparator + 1);
        }
        String[] words = normalized.replace('_', ' ').replace('-', ' ').split(" ");
        StringBuilder builder = new StringBuilder();
        for (String word : words) {
            if (word.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        // When every word is blank, for example "__", the normalized text is returned unchanged.
        return builder.length() == 0 ? normalized : builder.toString();
    }

    /**
     * Each quest is stored as a compound with a single "json" string entry. readQuests expects
     * this layout.
     */
    private class_2499 writeQuests(List<QuestDefinition> quests) {
        class_2499 list = new class_2499();
        for (QuestDefinition quest : quests) {
            class_2487 wrapper = new class_2487();
            wrapper.method_10566("json", class_2519.method_23256(GSON.toJson(quest)));
            list.add(wrapper);
        }
        return list;
    }

    private List<QuestDefinition> readQuests(class_2499 list) {
        List<QuestDefinition> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String json = list.method_10602(i).method_10558("json");
            // A null result from Gson is skipped, but malformed JSON throws out of this method.
            // Only the global reload in tick catches that exception.
            QuestDefinition quest = GSON.fromJson(json, QuestDefinition.class);
            if (quest != null) {
                result.add(quest);
            }
        }
        return result;
    }
}
