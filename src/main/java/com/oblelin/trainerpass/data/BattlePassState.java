/*
 * Keeps every player's BattlePassPlayerData keyed by UUID, plus state shared by the whole world:
 * bounty timing and data, a BPXP boost multiplier with its timers, and the active rewards file
 * name. get fetches the one instance from the state manager of the world returned by method_30002
 * under KEY, supplying the constructor for a new state and fromNbt for a saved one. method_75
 * writes players as a list and the shared fields as top-level values, and fromNbt reads them back
 * with defaults for boost fields that may be absent.
 */
package com.oblelin.trainerpass.data;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_7225;
import net.minecraft.server.MinecraftServer;

public class BattlePassState extends class_18 {
    private static final String KEY = "battlepass_state";
    private final Map<UUID, BattlePassPlayerData> players = new HashMap<>();
    public long nextBountyRotationTime;
    public long bountyTicksRemaining;
    public class_2499 activeBountyData = new class_2499();
    public long bountyReloadToken;

    // BPXP Boost tracking (stored per-world, shared by all players)
    public double bpxpBoostMultiplier = 1.0;
    public long bpxpBoostTicksRemaining;
    public long bpxpBoostTotalTicks;
    public long randomBpxpBoostTicksUntilNext;

    // Name of the active rewards file
    public String activeRewardsFile = "";

    public static BattlePassState get(MinecraftServer server) {
        class_3218 world = server.method_30002();
        class_26 manager = world.method_17983();
        return manager.method_17924(new class_18.class_8645<>(BattlePassState::new, BattlePassState::fromNbt, null), KEY);
    }

    public BattlePassPlayerData getPlayer(UUID uuid) {
        // Creates a blank record on first lookup, so any queried UUID ends up stored and saved
        // later.
        return players.computeIfAbsent(uuid, BattlePassPlayerData::new);
    }

    /**
     * Resets records in place and returns the number of stored players, counting those created by
     * getPlayer that never gained progress.
     */
    public int resetAllPlayers() {
        players.values().forEach(BattlePassPlayerData::reset);
        // The resets change only nested player objects, not any field of this class, so method_80
        // is called once after all of them.
        method_80();
        return players.size();
    }

    @Override
    public class_2487 method_75(class_2487 nbt, class_7225.class_7874 registryLookup) {
        class_2499 playerList = new class_2499();
        // Players go out as a list rather than a UUID-keyed tag; each entry carries its own
        // playerId for reloading.
        for (BattlePassPlayerData data : players.values()) {
            playerList.add(data.toNbt());
        }
        nbt.method_10566("players", playerList);
        nbt.method_10544("nextBountyRotationTime", nextBountyRotationTime);
        nbt.method_10544("bountyTicksRemaining", bountyTicksRemaining);
        nbt.method_10566("activeBountyData", activeBountyData);
        nbt.method_10544("bountyReloadToken", bountyReloadToken);
        nbt.method_10549("bpxpBoostMultiplier", bpxpBoostMultiplier);
        nbt.method_10544("bpxpBoostTicksRemaining", bpxpBoostTicksRemaining);
        nbt.method_10544("bpxpBoostTotalTicks", bpxpBoostTotalTicks);
        nbt.method_10544("randomBpxpBoostTicksUntilNext", randomBpxpBoostTicksUntilNext);
        // A null file name is written as an empty string, so a save never writes null.
        nbt.method_10582("activeRewardsFile", activeRewardsFile == null ? "" : activeRewardsFile);
        return nbt;
    }

    public static BattlePassState fromNbt(class_2487 nbt, class_7225.class_7874 registryLookup) {
        BattlePassState state = new BattlePassState();
        class_2499 playerList = nbt.method_10554("players", 10);
        for (int i = 0; i < playerList.size(); i++) {
            BattlePassPlayerData data = BattlePassPlayerData.fromNbt(playerList.method_10602(i));
            // Entries are keyed by their stored playerId; if two list entries share an ID, the
            // later one replaces the earlier.
            state.players.put(data.playerId, data);
        }
        state.nextBountyRotationTime = nbt.method_10537("nextBountyRotationTime");
        state.bountyTicksRemaining = nbt.method_10537("bountyTicksRemaining");
        state.activeBountyData = nbt.method_10554("activeBountyData", 10);
        state.bountyReloadToken = nbt.method_10537("bountyReloadToken");
        // An absent multiplier falls back to 1.0, matching the field default, while a stored value
        // such as 0.0 is kept as is.
        state.bpxpBoostMultiplier = nbt.method_10545("bpxpBoostMultiplier") ? nbt.method_10574("bpxpBoostMultiplier") : 1.0;
        state.bpxpBoostTicksRemaining = nbt.method_10537("bpxpBoostTicksRemaining");
        // When no total is stored, the remaining ticks stand in for it: 1200 remaining and no
        // total gives a total of 1200.
        state.bpxpBoostTotalTicks = nbt.method_10545("bpxpBoostTotalTicks") ? nbt.method_10537("bpxpBoostTotalTicks") : state.bpxpBoostTicksRemaining;
        state.randomBpxpBoostTicksUntilNext = nbt.method_10537("randomBpxpBoostTicksUntilNext");
        state.activeRewardsFile = nbt.method_10558("activeRewardsFile");
        return state;
    }
}
