/*
 * Registers the mod's four custom payload types and the server-side handlers for the two client
 * requests, and sends the sync and open packets to a player. registerPayloads has to run before
 * the receivers are registered or any packet is sent, because Fabric needs each payload id tied to
 * its codec first. Unlock and claim requests are passed to the server thread before the
 * BattlePassManager handles them. sync only logs a warning for large JSON and always sends the
 * packet.
 */
package com.oblelin.trainerpass.network;

import com.oblelin.trainerpass.BattlePassManager;
import com.oblelin.trainerpass.BattlePassMod;

import java.nio.charset.StandardCharsets;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

public final class BattlePassNetworking {
    private BattlePassNetworking() {}

    public static void registerPayloads() {
        PayloadTypeRegistry.playS2C().register(SyncBattlePassPayload.ID, SyncBattlePassPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenBattlePassPayload.ID, OpenBattlePassPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(UnlockPremiumPayload.ID, UnlockPremiumPayload.CODEC);
        PayloadTypeRegistry.playC2S().register(ClaimRewardPayload.ID, ClaimRewardPayload.CODEC);
    }

    public static void registerServerReceivers(BattlePassManager manager) {
        // Fabric runs play receivers off the server thread, so execute moves the manager call onto
        // the server thread, where game state can be changed.
        ServerPlayNetworking.registerGlobalReceiver(UnlockPremiumPayload.ID, (payload, context) ->
                context.server().execute(() -> manager.unlockPremium(context.player())));

        // The claim id string comes from the client unchanged; it is up to claimReward to check
        // whether it is valid.
        ServerPlayNetworking.registerGlobalReceiver(ClaimRewardPayload.ID, (payload, context) ->
                context.server().execute(() -> manager.claimReward(context.player(), payload.claimId())));
    }

    public static void sync(class_3222 player, String json) {
        // Null JSON counts as 0 bytes. The size is measured in UTF-8 bytes, not characters, so
        // 100,000 two-byte characters count as 200,000 bytes.
        int bytes = json == null ? 0 : json.getBytes(StandardCharsets.UTF_8).length;
        // The threshold is 262,144 bytes and only triggers a warning. The hard limit is the
        // 1,048,576 passed to the string codec in SyncBattlePassPayload.
        if (bytes > 256 * 1024) {
            BattlePassMod.LOGGER.warn("Large Trainer Pass sync payload for {}: {} bytes", player.method_7334().getName(), bytes);
        }
        ServerPlayNetworking.send(player, new SyncBattlePassPayload(json));
    }

    public static void open(class_3222 player) {
        ServerPlayNetworking.send(player, new OpenBattlePassPayload());
    }
}
