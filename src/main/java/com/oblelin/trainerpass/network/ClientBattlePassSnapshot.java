/*
 * Flattens a player's stored pass data, the config and the active quest list into one object the
 * client can read. from copies the claimed tier and reward sets into sorted lists and builds one
 * progress entry per active quest, in quest order. The client then uses isClaimed and progressFor
 * for lookups instead of reading the raw lists.
 */
package com.oblelin.trainerpass.network;

import com.oblelin.trainerpass.config.BattlePassConfig;
import com.oblelin.trainerpass.data.BattlePassPlayerData;
import com.oblelin.trainerpass.quests.QuestDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ClientBattlePassSnapshot {
    public int xp;
    public int tier;
    public boolean premium;
    public BattlePassConfig config;
    public long specializedQuestMinutesRemaining;
    public List<QuestDefinition> activeQuests = new ArrayList<>();
    public List<ClientQuestProgress> questProgress = new ArrayList<>();
    public List<Integer> claimedFreeTiers = new ArrayList<>();
    public List<Integer> claimedPremiumTiers = new ArrayList<>();
    public List<String> claimedFreeRewards = new ArrayList<>();
    public List<String> claimedPremiumRewards = new ArrayList<>();

    public static ClientBattlePassSnapshot from(BattlePassPlayerData data, BattlePassConfig config, List<QuestDefinition> quests, long specializedQuestMinutesRemaining) {
        ClientBattlePassSnapshot snapshot = new ClientBattlePassSnapshot();
        snapshot.xp = data.xp;
        // The tier is clamped to config.maxTier(): a stored tier of 60 with a maximum of 50
        // reports 50. XP is not clamped.
        snapshot.tier = Math.min(data.tier, config.maxTier());
        snapshot.premium = data.premium;
        snapshot.config = config;
        snapshot.specializedQuestMinutesRemaining = specializedQuestMinutesRemaining;
        // Holds the caller's list itself, not a copy.
        snapshot.activeQuests = quests;
        snapshot.claimedFreeTiers = sorted(data.claimedFreeTiers);
        snapshot.claimedPremiumTiers = sorted(data.claimedPremiumTiers);
        snapshot.claimedFreeRewards = sortedStrings(data.claimedFreeRewards);
        snapshot.claimedPremiumRewards = sortedStrings(data.claimedPremiumRewards);

        for (QuestDefinition quest : quests) {
            ClientQuestProgress progress = new ClientQuestProgress();
            progress.questId = quest.id;
            // A quest with no stored progress keeps the defaults, amount 0 and not completed.
            if (data.questProgress.containsKey(quest.id)) {
                progress.amount = data.questProgress.get(quest.id).amount;
                progress.completed = data.questProgress.get(quest.id).completed;
            }
            snapshot.questProgress.add(progress);
        }

        return snapshot;
    }

    public boolean isClaimed(int tier, boolean premium) {
        return premium ? claimedPremiumTiers.contains(tier) : claimedFreeTiers.contains(tier);
    }

    /**
     * Claiming a whole tier counts as claiming every reward in it. Otherwise the key is
     * "tier:index", so reward 1 of tier 3 looks up "3:1".
     */
    public boolean isClaimed(int tier, int rewardIndex, boolean premium) {
        if (isClaimed(tier, premium)) {
            return true;
        }
        String key = tier + ":" + rewardIndex;
        return premium ? claimedPremiumRewards.contains(key) : claimedFreeRewards.contains(key);
    }

    /**
     * Linear search. An unknown id returns a new empty entry with questId "" instead of null, and
     * that entry is not added to questProgress.
     */
    public ClientQuestProgress progressFor(String questId) {
        for (ClientQuestProgress progress : questProgress) {
            if (progress.questId.equals(questId)) {
                return progress;
            }
        }
        return new ClientQuestProgress();
    }

    public static class ClientQuestProgress {
        public String questId = "";
        public int amount;
        public boolean completed;
    }

    /**
     * Sorts in ascending numeric order. An empty set gives an empty list.
     */
    private static List<Integer> sorted(Set<Integer> set) {
        List<Integer> list = new ArrayList<>(set);
        list.sort(Integer::compareTo);
        return list;
    }

    /**
     * Sorts in plain string order, so "10:0" comes before "2:0".
     */
    private static List<String> sortedStrings(Set<String> set) {
        List<String> list = new ArrayList<>(set);
        list.sort(String::compareTo);
        return list;
    }
}
