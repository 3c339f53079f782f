/*
 * Holds one player's battle-pass progress in memory and converts it to and from a class_2487 tag.
 * toNbt writes each set as a nested tag whose keys are the set's members, each mapped to true, so
 * fromNbt only needs the key names to rebuild the set. Tier numbers become decimal-string keys and
 * are parsed back with Integer.parseInt. Quest progress is handed to QuestProgress's own toNbt and
 * fromNbt per quest ID, while the personal bounty fields are stored as top-level values.
 */
package com.oblelin.trainerpass.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * Fields are public and mutated directly by callers; the instance carries no dirty flag of its
 * own, so persisting a change depends on whoever owns and saves the containing state.
 */
public class BattlePassPlayerData {
    public UUID playerId;
    public int xp;
    public int tier;
    public boolean premium;

    /**
     * Sets give duplicate-free membership, which matches the tag layout: writing the same key
     * twice would only overwrite one true entry.
     */
    public Set<String> completedQuestIds = new HashSet<>();
    public Set<Integer> claimedFreeTiers = new HashSet<>();
    public Set<Integer> claimedPremiumTiers = new HashSet<>();
    public Set<String> claimedFreeRewards = new HashSet<>();
    public Set<String> claimedPremiumRewards = new HashSet<>();

    public Map<String, QuestProgress> questProgress = new HashMap<>();
    /**
     * Counter values are written as ints and read back the same way, keyed by whatever stat name
     * the caller used.
     */
    public Map<String, Integer> normalStatCounters = new HashMap<>();

    // Personal Bounty tracking
    public long personalBountyTicksRemaining;
    /**
     * Personal bounty fields sit outside reset, so resetting progress leaves a running personal
     * bounty and its stored list as they were.
     */
    public long personalBountyReloadToken;
    public class_2499 personalBountyData = new class_2499();

    public BattlePassPlayerData(UUID playerId) {
        this.playerId = playerId;
    }

    /**
     * Creates and stores an empty QuestProgress on first lookup, so it never returns null and
     * callers can change the returned object in place; the new entry is then written by the next
     * toNbt even if it stays at zero.
     */
    public QuestProgress progressFor(String questId) {
        return questProgress.computeIfAbsent(questId, k -> new QuestProgress());
    }

    /**
     * Clears tier, XP, premium status, claims, quests and counters, but keeps playerId so the
     * record stays under the same key in BattlePassState.
     */
    public void reset() {
        xp = 0;
        tier = 0;
        premium = false;
        completedQuestIds.clear();
        claimedFreeTiers.clear();
        claimedPremiumTiers.clear();
        claimedFreeRewards.clear();
        claimedPremiumRewards.clear();
        questProgress.clear();
        normalStatCounters.clear();
    }

    public class_2487 toNbt() {
        class_2487 tag = new class_2487();
        tag.method_25927("playerId", playerId);
        tag.method_10569("xp", xp);
        tag.method_10569("tier", tier);
        tag.method_10556("premium", premium);

        class_2487 completed = new class_2487();
        for (String id : completedQuestIds) completed.method_10556(id, true);
        tag.method_10566("completedQuestIds", completed);

        class_2487 free = new class_2487();
        // Tags only take string keys, so tier 5 is stored as key "5" and turned back into 5 by
        // parseInt in fromNbt.
        for (Integer t : claimedFreeTiers) free.method_10556(Integer.toString(t), true);
        tag.method_10566("claimedFreeTiers", free);

        class_2487 premiumTiers = new class_2487();
        for (Integer t : claimedPremiumTiers) premiumTiers.method_10556(Integer.toString(t), true);
        tag.method_10566("claimedPremiumTiers", premiumTiers);

        class_2487 freeRewards = new class_2487();
        for (String key : claimedFreeRewards) freeRewards.method_10556(key, true);
        tag.method_10566("claimedFreeRewards", freeRewards);

        class_2487 premiumRewards = new class_2487();
        for (String key : claimedPremiumRewards) premiumRewards.method_10556(key, true);
        tag.method_10566("claimedPremiumRewards", premiumRewards);

        class_2487 progressTag = new class_2487();
        for (Map.Entry<String, QuestProgress> entry : questProgress.entrySet()) {
            // Each quest gets its own nested tag keyed by quest ID, built by QuestProgress.toNbt.
            progressTag.method_10566(entry.getKey(), entry.getValue().toNbt());
        }
        tag.method_10566("questProgress", progressTag);

        class_2487 counters = new class_2487();
        for (Map.Entry<String, Integer> entry : normalStatCounters.entrySet()) {
            counters.method_10569(entry.getKey(), entry.getValue());
        }
        tag.method_10566("normalStatCounters", counters);

        // Personal Bounty
        tag.method_10544("personalBountyTicksRemaining", personalBountyTicksRemaining);
        tag.method_10544("personalBountyReloadToken", personalBountyReloadToken);
        tag.method_10566("personalBountyData", personalBountyData);
        return tag;
    }

    public static BattlePassPlayerData fromNbt(class_2487 tag) {
        // The UUID read here becomes the map key in BattlePassState.fromNbt, so it must match the
        // one written by toNbt.
        BattlePassPlayerData data = new BattlePassPlayerData(tag.method_25926("playerId"));
        data.xp = tag.method_10550("xp");
        data.tier = tag.method_10550("tier");
        data.premium = tag.method_10577("premium");

        class_2487 completed = tag.method_10562("completedQuestIds");
        for (String key : completed.method_10541()) data.completedQuestIds.add(key);

        class_2487 free = tag.method_10562("claimedFreeTiers");
        // A tier key that is not a decimal integer makes parseInt throw NumberFormatException and
        // aborts loading of this player.
        for (String key : free.method_10541()) data.claimedFreeTiers.add(Integer.parseInt(key));

        class_2487 premiumTiers = tag.method_10562("claimedPremiumTiers");
        for (String key : premiumTiers.method_10541()) data.claimedPremiumTiers.add(Integer.parseInt(key));

        class_2487 freeRewards = tag.method_10562("claimedFreeRewards");
        for (String key : freeRewards.method_10541()) data.claimedFreeRewards.add(key);

        class_2487 premiumRewards = tag.method_10562("claimedPremiumRewards");
        for (String key : premiumRewards.method_10541()) data.claimedPremiumRewards.add(key);

        class_2487 progressTag = tag.method_10562("questProgress");
        for (String key : progressTag.method_10541()) {
            // Rebuilt entries replace nothing, since data starts with an empty map.
            data.questProgress.put(key, QuestProgress.fromNbt(progressTag.method_10562(key)));
        }

        class_2487 counters = tag.method_10562("normalStatCounters");
        for (String key : counters.method_10541()) {
            data.normalStatCounters.put(key, counters.method_10550(key));
        }

        data.personalBountyTicksRemaining = tag.method_10537("personalBountyTicksRemaining");
        data.personalBountyReloadToken = tag.method_10537("personalBountyReloadToken");
        data.personalBountyData = tag.method_10554("personalBountyData", 10);
        return data;
    }
}
