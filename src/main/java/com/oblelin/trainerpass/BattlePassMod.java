/*
 * Sets up the mod at load time: loads config, builds the bounty, battle pass and quest managers,
 * and registers networking and commands. The battle pass and quest managers share one
 * BountyManager, and the quest manager also drives the battle pass manager. Server events then
 * take over. On start, the rewards file saved in world state is applied and the Cobblemon and
 * Radical Trainers bridges are registered. Each tick advances quests and periodically retries the
 * Radical Trainers hook. Joins sync the player. A successful data pack reload reapplies config and
 * bounties and resyncs everyone.
 */
package com.oblelin.trainerpass;

import com.oblelin.trainerpass.cobblemon.CobblemonEventBridge;
import com.oblelin.trainerpass.cobblemon.RadicalTrainerEventBridge;
import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.data.BattlePassState;
import com.oblelin.trainerpass.network.BattlePassNetworking;
import com.oblelin.trainerpass.quests.BountyManager;
import com.oblelin.trainerpass.quests.QuestManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BattlePassMod implements ModInitializer {
    public static final String MOD_ID = "battlepass";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * These fields are assigned in onInitialize and stay null until then.
     */
    private BountyManager bountyManager;
    private BattlePassManager battlePassManager;
    private QuestManager questManager;
    /**
     * Counts ticks since the last Radical Trainers hook attempt; it is reset to 0 each time it
     * reaches 100.
     */
    private int rctHookRetryTicks = 0;

    @Override
    public void onInitialize() {
        // Config must be loaded before any manager is built or any event is registered.
        ConfigManager.load();
        bountyManager = new BountyManager();
        battlePassManager = new BattlePassManager(bountyManager);
        questManager = new QuestManager(battlePassManager, bountyManager);

        BattlePassNetworking.registerPayloads();
        BattlePassNetworking.registerServerReceivers(battlePassManager);
        BattlePassCommands.register(battlePassManager, bountyManager);

        ServerLifecycleEvents.SERVER_STARTED.register((MinecraftServer server) -> {
            BattlePassState state = BattlePassState.get(server);
            // The active rewards file is stored in per-world state, so config is reloaded here
            // once the server and its state are available.
            ConfigManager.reload(state.activeRewardsFile);
            bountyManager.tick(server);
            CobblemonEventBridge.register(server, questManager);
            RadicalTrainerEventBridge.register(questManager);
        });

        ServerTickEvents.END_SERVER_TICK.register((MinecraftServer server) -> {
            questManager.tick(server);

            // Retry the Radical Trainers hook registration every 100 ticks
            rctHookRetryTicks++;
            // Every 100 server ticks the hook registration is attempted again and the counter
            // restarts.
            if (rctHookRetryTicks >= 100) {
                rctHookRetryTicks = 0;
                RadicalTrainerEventBridge.register(questManager);
            }
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // A joining player receives a full snapshot immediately.
            battlePassManager.sync(handler.field_14140);
        });

        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // The reload is skipped when the data pack reload failed or there is no overworld.
            if (!success || server.method_30002() == null) return;
            // The reload work is queued onto the server thread with execute, so state, config and
            // player syncs run there.
            server.execute(() -> {
                try {
                    BattlePassState state = BattlePassState.get(server);
                    ConfigManager.reload(state.activeRewardsFile);
                    bountyManager.forceReload(server);
                    // Every online player is resynced so clients see the reloaded rewards and
                    // bounties.
                    server.method_3760().method_14571().forEach(battlePassManager::sync);
                    LOGGER.info("Trainer Pass reloaded. Rewards file: {}", ConfigManager.activeRewardsDescription());
                    // Only players passing the level-2 permission check get the chat notice;
                    // everyone else sees nothing.
                    server.method_3760().method_14571().stream()
                            .filter(player -> player.method_5687(2))
                            .forEach(player -> player.method_7353(class_2561.method_43470(
                                    "Trainer Pass reloaded. Rewards file: " + ConfigManager.activeRewardsDescription()), false));
                } catch (Exception exception) {
                    // On failure the same permitted players see the exception message, and the
                    // full stack trace goes to the log.
                    LOGGER.error("Trainer Pass config reload failed", exception);
                    server.method_3760().method_14571().stream()
                            .filter(player -> player.method_5687(2))
                            .forEach(player -> player.method_7353(class_2561.method_43470(
                                    "Trainer Pass reload failed: " + exception.getMessage()), false));
                }
            });
        });
    }
}
