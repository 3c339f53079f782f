/*
 * Keeps each player's battle pass progress inside the server-wide BattlePassState and applies
 * every change to it. XP grants recompute the tier from the configured per-tier thresholds.
 * Premium unlock charges either CobbleDollars or inventory items. Reward claims are checked
 * against tier, premium status and the claimed sets before RewardDistributor grants them. Each
 * successful change ends with markDirty then sync, and sync also re-derives the tier from XP,
 * ticks the BountyManager and sends a Gson-serialized ClientBattlePassSnapshot to the player.
 */
package com.oblelin.trainerpass;

import com.oblelin.trainerpass.compat.CobbleDollarsCompat;
import com.oblelin.trainerpass.config.BattlePassConfig;
import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.config.RewardDefinitionAdapter;
import com.oblelin.trainerpass.data.BattlePassPlayerData;
import com.oblelin.trainerpass.data.BattlePassState;
import com.oblelin.trainerpass.network.BattlePassNetworking;
import com.oblelin.trainerpass.network.ClientBattlePassSnapshot;
import com.oblelin.trainerpass.quests.BountyManager;
import com.oblelin.trainerpass.quests.QuestDefinition;
import com.oblelin.trainerpass.rewards.RewardDefinition;
import com.oblelin.trainerpass.rewards.RewardDistributor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;
import java.util.Set;

import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class BattlePassManager {
    /**
     * Shared serializer for snapshots; the adapter makes RewardDefinition values nested in the
     * snapshot go through the custom RewardDefinitionAdapter format.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(RewardDefinition.class, new RewardDefinitionAdapter())
            .create();

    private final RewardDistributor rewardDistributor = new RewardDistributor();
    private final BountyManager bountyManager;

    public BattlePassManager(BountyManager bountyManager) {
        this.bountyManager = bountyManager;
    }


    public BattlePassPlayerData getPlayerData(class_3222 player) {
        BattlePassState state = BattlePassState.get(player.method_5682());
        return state.getPlayer(player.method_5667());
    }

    /**
     * Zero or negative amounts are ignored entirely: no save, no sync, no message. The tier is
     * rebuilt from total XP rather than incremented, so one large grant can cross several tiers at
     * once.
     */
    public void addXP(class_3222 player, int amount) {
        if (amount <= 0) return;
        BattlePassPlayerData data = getPlayerData(player);
        int oldTier = data.tier;
        int gained = boostedAmount(player, amount);
        data.xp += gained;
        data.tier = calculateTier(data.xp, ConfigManager.get());
        markDirty(player);
        sync(player);
        // The formatting differs depending on whether the boost changed the amount, so boosted
        // grants are visually distinct.
        player.method_7353(class_2561.method_43470("+" + gained + " BPXP (Tier " + data.tier + ")")
                .method_27692(gained == amount ? class_124.field_1068 : class_124.field_1060), false);
    }

    /**
     * The boost applies only while boost ticks remain and the multiplier exceeds 1.0; otherwise
     * the base passes through unchanged. Example: base 25 with multiplier 1.5 gives 37.5, which
     * Math.round turns into 38.
     */
    private int boostedAmount(class_3222 player, int base) {
        BattlePassState state = BattlePassState.get(player.method_5682());
        if (state.bpxpBoostTicksRemaining <= 0 || state.bpxpBoostMultiplier <= 1.0) return base;
        return Math.max(1, (int) Math.round(base * state.bpxpBoostMultiplier));
    }

    public void reset(class_3222 player) {
        BattlePassPlayerData data = getPlayerData(player);
        data.reset();
        markDirty(player);
        sync(player);
    }

    /**
     * Checks run in a fixed order: an existing premium flag or disabled premium returns before any
     * payment is taken. The flag is set only after payment succeeds.
     */
    public void unlockPremium(class_3222 player) {
        BattlePassPlayerData data = getPlayerData(player);
        if (data.premium) {
            sync(player);
            return;
        }
        if (!ConfigManager.get().premiumEnabled) {
            player.method_7353(class_2561.method_43470("Premium rewards are disabled on this server."), false);
            sync(player);
            return;
        }

        BattlePassConfig config = ConfigManager.get();
        // The currency name is matched case-insensitively; any other value, including null, falls
        // through to item payment.
        if ("COBBLE_DOLLARS".equalsIgnoreCase(config.premiumUnlockCurrency)) {
            // A negative configured cost is clamped to 0.
            long cost = Math.max(0L, config.premiumUnlockCobbleDollarsCost);
            if (!CobbleDollarsCompat.tryRemove(player, cost)) {
                player.method_7353(class_2561.method_43470("Not enough CobbleDollars, or CobbleDollars is not loaded."), false);
                sync(player);
                return;
            }
        } else {
            int required = premiumItemCost(config);
            // All matching stacks are counted before anything is removed, so a player who is short
            // keeps every item.
            int count = countPremiumItems(player, config);
            if (count < required) {
                player.method_7353(class_2561.method_43470("Not enough " + premiumItemLabel(config) + " to unlock Premium."), false);
                sync(player);
                return;
            }
            // By this point the count is at least the requirement, so removal always takes the
            // full amount.
            removePremiumItems(player, config, required);
        }

        data.premium = true;
        markDirty(player);
        sync(player);
        player.method_7353(class_2561.method_43471("text.battlepass.premium_unlocked"), false);
    }

    /**
     * A claimId has the form "free:<tier>" or "premium:<tier>:<index>", with the index defaulting
     * to 0. For example, "premium:5:2" means premium tier 5, slot 2. Malformed ids return silently
     * without any message or sync.
     */
    public void claimReward(class_3222 player, String claimId) {
        if (claimId == null || claimId.isBlank()) return;
        String[] parts = claimId.split(":");
        if (parts.length < 2 || parts.length > 3) return;

        boolean premium = parts[0].equalsIgnoreCase("premium");
        boolean free = parts[0].equalsIgnoreCase("free");
        if (!premium && !free) return;

        int tier;
        try {
            tier = Integer.parseInt(parts[1]);
        } catch (NumberFormatException ignored) {
            return;
        }

        int index = 0;
        if (parts.length == 3) {
            try {
                index = Integer.parseInt(parts[2]);
            } catch (NumberFormatException ignored) {
                return;
            }
        }

        BattlePassPlayerData data = getPlayerData(player);
        // Tiers outside 1..maxTier are rejected before the unlock check, so an inactive tier gets
        // its own message.
        if (tier < 1 || tier > ConfigManager.get().maxTier()) {
            player.method_7353(class_2561.method_43470("That Battle Pass tier is not active on this server."), false);
            sync(player);
            return;
        }
        // This branch and the premium-not-owned branch below return without resyncing, unlike the
        // other rejections.
        if (tier > data.tier) {
            player.method_7353(class_2561.method_43470("That Battle Pass tier is not unlocked yet."), false);
            return;
        }
        if (premium && !ConfigManager.get().premiumEnabled) {
            player.method_7353(class_2561.method_43470("Premium rewards are disabled on this server."), false);
            sync(player);
            return;
        }
        if (premium && !data.premium) {
            player.method_7353(class_2561.method_43470("Unlock Premium before claiming premium rewards."), false);
            return;
        }
        // Duplicate claims are caught before the reward definition is looked up, so a tier later
        // removed from config still reports as already claimed.
        if (isRewardClaimed(data, premium, tier, index)) {
            player.method_7353(class_2561.method_43470("That reward was already claimed."), false);
            sync(player);
            return;
        }

        // Tiers are keyed by their decimal string. A missing tier yields an empty list, so any
        // index then fails the slot check below.
        BattlePassConfig.TierRewardDefinition tierDefinition = ConfigManager.get().tiers.get(Integer.toString(tier));
        List<RewardDefinition> source;
        if (tierDefinition == null) {
            source = List.of();
        } else {
            source = premium ? tierDefinition.premiumRewards : tierDefinition.freeRewards;
        }

        if (index < 0 || index >= source.size()) {
            player.method_7353(class_2561.method_43470("That reward slot does not exist."), false);
            sync(player);
            return;
        }

        RewardDefinition reward = source.get(index);
        // A failed grant records nothing, so the player can try the same claim again later.
        boolean granted = rewardDistributor.grant(player, reward);
        if (!granted) {
            player.method_7353(class_2561.method_43470("Could not grant that reward. Please contact a server admin."), false);
            BattlePassMod.LOGGER.warn("Failed to grant battle pass reward {} tier {} index {} to {}",
                    premium ? "premium" : "free", tier, index, player.method_7334().getName());
            sync(player);
            return;
        }

        // The claim is recorded only after a successful grant, under the per-slot key
        // "tier:index".
        claimedRewardSet(data, premium).add(rewardKey(tier, index));
        markDirty(player);
        sync(player);
        player.method_7353(class_2561.method_43470("Claimed " + (premium ? "premium" : "free") + " tier " + tier + " reward."), false);
    }

    /**
     * Tells the client to open the GUI first, then pushes fresh data; a sync failure is reported
     * to the player instead of being thrown.
     */
    public void open(class_3222 player) {
        BattlePassNetworking.open(player);
        try {
            sync(player);
        } catch (Exception exception) {
            BattlePassMod.LOGGER.error("Failed to sync Battle Pass data while opening GUI", exception);
            player.method_7353(class_2561.method_43470("Battle Pass opened, but data failed to sync. Check the server log."), false);
        }
    }

    /**
     * The tier is re-derived from stored XP, so changed tier thresholds in config take effect on
     * the next sync. The bounty manager is ticked before active bounties are read, so the snapshot
     * reflects the current rotation. Errors are logged and not rethrown.
     */
    public void sync(class_3222 player) {
        try {
            BattlePassConfig config = ConfigManager.get();
            BattlePassPlayerData data = getPlayerData(player);
            int correctedTier = calculateTier(data.xp, config);
            // The state is marked dirty only when the correction actually changes the tier.
            if (data.tier != correctedTier) {
                data.tier = correctedTier;
                markDirty(player);
            }

            bountyManager.tick(player.method_5682());
            List<QuestDefinition> activeBounties = bountyManager.activeBounties(player);
            long minutesRemaining = bountyManager.minutesRemaining(player.method_5682());
            ClientBattlePassSnapshot snapshot = ClientBattlePassSnapshot.from(data, config, activeBounties, minutesRemaining);
            BattlePassNetworking.sync(player, GSON.toJson(snapshot));
        } catch (Exception exception) {
            BattlePassMod.LOGGER.error("Failed to sync Battle Pass data for {}", player.method_7334().getName(), exception);
        }
    }

    public void markDirty(class_3222 player) {
        BattlePassState.get(player.method_5682()).method_80();
    }

    /**
     * Walks cumulative thresholds and stops at the first one not reached; negative entries count
     * as 0. Example: requirements [100, 200, 300] give thresholds 100, 300 and 600, so 350 XP
     * yields tier 2. The result never exceeds the list length.
     */
    private int calculateTier(int totalXp, BattlePassConfig config) {
        int tier = 0;
        int consumed = 0;
        for (int required : config.xpRequiredPerTier) {
            consumed += Math.max(0, required);
            if (totalXp >= consumed) tier++;
            else break;
        }
        return tier;
    }

    /**
     * The older per-tier sets mark every slot of a tier as claimed. The per-slot string sets mark
     * single rewards, and either one blocks a claim.
     */
    private boolean isRewardClaimed(BattlePassPlayerData data, boolean premium, int tier, int index) {
        Set<Integer> legacySet = premium ? data.claimedPremiumTiers : data.claimedFreeTiers;
        if (legacySet.contains(tier)) return true;
        return claimedRewardSet(data, premium).contains(rewardKey(tier, index));
    }

    private Set<String> claimedRewardSet(BattlePassPlayerData data, boolean premium) {
        return premium ? data.claimedPremiumRewards : data.claimedFreeRewards;
    }

    /**
     * For example, tier 3 slot 0 gives "3:0".
     */
    private String rewardKey(int tier, int index) {
        return tier + ":" + index;
    }

    /**
     * Clamped at 0, so a zero or negative config value makes item unlock free.
     */
    private int premiumItemCost(BattlePassConfig config) {
        return Math.max(0, config.premiumUnlockItemCost);
    }

    /**
     * Falls back to the same default id that matchesPremiumItem uses, so the message names what is
     * actually being counted.
     */
    private String premiumItemLabel(BattlePassConfig config) {
        return config.premiumUnlockItemOrTag == null || config.premiumUnlockItemOrTag.isBlank() ? "minecraft:diamond" : config.premiumUnlockItemOrTag;
    }

    private int countPremiumItems(class_3222 player, BattlePassConfig config) {
        int count = 0;
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (matchesPremiumItem(stack, config)) {
                count += stack.method_7947();
            }
        }
        return count;
    }

    private void removePremiumItems(class_3222 player, BattlePassConfig config, int amount) {
        int remaining = amount;
        // Shrinks matching stacks in slot order and stops once the amount is covered. Example:
        // slots holding 5 and 10 with a cost of 8 empty the first slot and leave 7 in the second.
        for (int i = 0; i < player.method_31548().method_5439() && remaining > 0; i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!matchesPremiumItem(stack, config)) continue;
            int removed = Math.min(stack.method_7947(), remaining);
            stack.method_7934(removed);
            remaining -= removed;
        }
    }

    /**
     * Empty stacks never match. A value starting with '#' is looked up only as an item tag. A
     * plain id matches the registered item, or is tried as a tag when no such item exists. An
     * unparseable id matches nothing. The config value is re-read for every stack checked.
     */
    private boolean matchesPremiumItem(class_1799 stack, BattlePassConfig config) {
        if (stack.method_7960()) return false;
        String raw = config.premiumUnlockItemOrTag == null || config.premiumUnlockItemOrTag.isBlank()
                ? "minecraft:diamond"
                : config.premiumUnlockItemOrTag.trim();

        // A leading '#' forces the value to be treated as an item tag
        boolean tag = raw.startsWith("#");
        String idText = tag ? raw.substring(1) : raw;
        class_2960 id = class_2960.method_12829(idText);
        if (id == null) return false;

        // A plain id that is not in the item registry falls through and is treated as a tag id.
        if (!tag && class_7923.field_41178.method_10250(id)) {
            class_1792 item = class_7923.field_41178.method_10223(id);
            return stack.method_31574(item);
        }

        class_6862<class_1792> tagKey = class_6862.method_40092(class_7924.field_41197, id);
        return stack.method_31573(tagKey);
    }
}
