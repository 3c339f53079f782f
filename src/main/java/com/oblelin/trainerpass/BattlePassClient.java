/*
 * Client setup that registers an optional config screen, a key binding and two network receivers.
 * On each client tick, pressing the bound key sends the "bp" string through
 * method_1562().method_45730, so the server-side command opens the pass. A sync payload carries
 * JSON that is parsed into the static snapshot returned by snapshot(). An open payload sets a new
 * BattlePassScreen. Both receivers run their work through execute on the client instead of on the
 * receiving thread.
 */
package com.oblelin.trainerpass;

import com.oblelin.trainerpass.config.RewardDefinitionAdapter;
import com.oblelin.trainerpass.config.TrainerPassFzzyConfig;
import com.oblelin.trainerpass.gui.BattlePassScreen;
import com.oblelin.trainerpass.network.ClientBattlePassSnapshot;
import com.oblelin.trainerpass.network.OpenBattlePassPayload;
import com.oblelin.trainerpass.network.SyncBattlePassPayload;
import com.oblelin.trainerpass.rewards.RewardDefinition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

public class BattlePassClient implements ClientModInitializer {
    /**
     * RewardDefinition values inside the snapshot are read through RewardDefinitionAdapter rather
     * than Gson's default field mapping.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(RewardDefinition.class, new RewardDefinitionAdapter()).create();
    /**
     * This stays null until the first sync payload parses, so callers of snapshot() must handle
     * null. A failed parse logs the error and keeps the previous snapshot.
     */
    private static ClientBattlePassSnapshot snapshot;
    private static class_304 openBattlePassKey;
    public static ClientBattlePassSnapshot snapshot() { return snapshot; }
    @Override public void onInitializeClient() {
        registerOptionalFzzyConfig();
        // 258 is the Tab key
        openBattlePassKey = KeyBindingHelper.registerKeyBinding(new class_304("key.battlepass.open", class_3675.class_307.field_1668, 258, "category.battlepass"));
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The while loop keeps going as long as method_1436 returns true. Each pass checks the
            // three guards again, and a press made while field_1755 is non-null sends nothing.
            while (openBattlePassKey.method_1436()) {
                if (client.field_1724 != null && client.method_1562() != null && client.field_1755 == null) {
                    client.method_1562().method_45730("bp");
                }
            }
        });
        ClientPlayNetworking.registerGlobalReceiver(SyncBattlePassPayload.ID, (payload, ctx) -> ctx.client().execute(() -> {
            try { snapshot = GSON.fromJson(payload.json(), ClientBattlePassSnapshot.class); }
            catch (Exception e) { BattlePassMod.LOGGER.error("Failed to read Battle Pass sync payload", e); }
        }));
        ClientPlayNetworking.registerGlobalReceiver(OpenBattlePassPayload.ID, (payload, ctx) -> ctx.client().execute(() -> class_310.method_1551().method_1507(new BattlePassScreen())));
    }

    private void registerOptionalFzzyConfig() {
        // Checking the loader first keeps TrainerPassFzzyConfig untouched when the mod is absent.
        // The Throwable catch below also covers linkage errors if that class cannot load.
        if (!FabricLoader.getInstance().isModLoaded("fzzy_config")) {
            BattlePassMod.LOGGER.info("Fzzy Config not detected; in-game trainer pass config screen is disabled.");
            return;
        }
        try {
            TrainerPassFzzyConfig.register();
        } catch (Throwable throwable) {
            BattlePassMod.LOGGER.warn("Could not register Fzzy Config trainer pass screen", throwable);
        }
    }
}
