/*
 * Builds one Brigadier command tree and registers it under both "bp" and "battlepass", so every
 * subcommand behaves the same under either name. The bare root opens the pass for the executing
 * player through manager.open. Subcommands grant XP, reset progress, reload or switch the rewards
 * file, start a server-wide XP boost, read or edit config, and list tracked stats. Most branches
 * that change state end by calling manager.sync on each online player. Access is gated through
 * requires with method_9259 at level 2 or 3.
 */
package com.oblelin.trainerpass;

import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.data.BattlePassState;
import com.oblelin.trainerpass.quests.BountyManager;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.Collection;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

public final class BattlePassCommands {
    private BattlePassCommands() {}
    /**
     * The tree is built inside the callback, so it is rebuilt each time the event fires. Each
     * build captures the same manager and bountyManager.
     */
    public static void register(BattlePassManager manager, BountyManager bountyManager) {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(commandRoot("bp", manager, bountyManager));
            dispatcher.register(commandRoot("battlepass", manager, bountyManager));
        });
    }

    private static LiteralArgumentBuilder<class_2168> commandRoot(String name, BattlePassManager manager, BountyManager bountyManager) {
        // Each .then attaches a subcommand to this root. Nested requires checks stack: reset all
        // passes the level 2 check on reset and then the level 3 check on all.
        return class_2170.method_9247(name)
                .executes(ctx -> { class_3222 p = ctx.getSource().method_9207(); manager.open(p); return 1; })
                .then(class_2170.method_9247("giveXP")
                        .requires(source -> source.method_9259(3))
                        .then(class_2170.method_9244("player", class_2186.method_9305())
                                .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            // This form names a target player. A sibling branch
                                            // that takes only amount credits the executing player
                                            // and sends a translated message instead. In both
                                            // forms amount must be at least 1, per
                                            // IntegerArgumentType.integer(1).
                                            class_3222 player = class_2186.method_9315(ctx, "player");
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            manager.addXP(player, amount);
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("Gave " + amount + " BPXP to " + player.method_7334().getName() + "."), true);
                                            return 1;
                                        })))
                        .then(class_2170.method_9244("amount", IntegerArgumentType.integer(1)).executes(ctx -> { class_3222 p = ctx.getSource().method_9207(); manager.addXP(p, IntegerArgumentType.getInteger(ctx, "amount")); ctx.getSource().method_9226(() -> class_2561.method_43471("text.battlepass.xp_added"), false); return 1; })))
                .then(class_2170.method_9247("reset")
                        .requires(source -> source.method_9259(2))
                        .executes(ctx -> { class_3222 p = ctx.getSource().method_9207(); manager.reset(p); ctx.getSource().method_9226(() -> class_2561.method_43471("text.battlepass.reset"), false); return 1; })
                        .then(class_2170.method_9247("all")
                                .requires(source -> source.method_9259(3))
                                .executes(ctx -> {
                                    // Without the confirm literal, reset all only prints this
                                    // warning and returns 0, so nothing is cleared.
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("This clears XP, quests, premium and claims for all saved players. Run /bp reset all confirm to proceed."), false);
                                    return 0;
                                })
                                .then(class_2170.method_9247("confirm").executes(ctx -> {
                                    MinecraftServer server = ctx.getSource().method_9211();
                                    // resetAllPlayers works on saved state, so offline players are
                                    // counted too. Only online players can be synced afterward.
                                    // The count becomes the command's return value.
                                    int resetCount = BattlePassState.get(server).resetAllPlayers();
                                    server.method_3760().method_14571().forEach(manager::sync);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Reset Trainer Pass progress for " + resetCount + " saved players, including offline players."), true);
                                    return resetCount;
                                })))
                        .then(class_2170.method_9244("players", class_2186.method_9308())
                                .requires(source -> source.method_9259(3))
                                .executes(ctx -> {
                                    // Each player matched by the selector is reset through the
                                    // manager, and the match count is returned.
                                    Collection<class_3222> players = class_2186.method_9312(ctx, "players");
                                    players.forEach(manager::reset);
                                    ctx.getSource().method_9226(() -> class_2561.method_43470("Reset Trainer Pass for " + players.size() + " selected players."), true);
                                    return players.size();
                                })))
                .then(class_2170.method_9247("reload")
                        .requires(source -> source.method_9259(2))
                        .executes(ctx -> {
                            try {
                                // Reload uses the rewards file stored in saved state, so a season
                                // chosen with start stays active across reloads. Bounties are
                                // force-reloaded after the config and before players are synced.
                                BattlePassState state = BattlePassState.get(ctx.getSource().method_9211());
                                ConfigManager.reload(state.activeRewardsFile);
                                bountyManager.forceReload(ctx.getSource().method_9211());

                                ctx.getSource().method_9211().method_3760().method_14571().forEach(manager::sync);
                                ctx.getSource().method_9226(() -> class_2561.method_43470("Trainer Pass reloaded for all online players. Rewards file: " + ConfigManager.activeRewardsDescription()), true);
                                return 1;
                            } catch (Exception ex) {
                                ctx.getSource().method_9213(class_2561.method_43470("Trainer Pass reload failed: " + ex.getMessage()));
                                return 0;
                            }
                        }))
                .then(class_2170.method_9247("start")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("rewardsFile", StringArgumentType.string())
                                .suggests((ctx, builder) -> {
                                    // Suggestions come from availableRewardsFiles, but any quoted
                                    // or plain string is accepted. Unknown names go through
                                    // existingRewardsFileOrDefault.
                                    for (String file : ConfigManager.availableRewardsFiles()) builder.suggest(file);
                                    return builder.buildFuture();
                                })
                                .executes(ctx -> {
                                    String requestedRewardsFile = StringArgumentType.getString(ctx, "rewardsFile");

                                    try {
                                        // A blank result from existingRewardsFileOrDefault is
                                        // later treated as "file not found", which picks the
                                        // rewards.json message.
                                        String activeRewardsFile = ConfigManager.existingRewardsFileOrDefault(requestedRewardsFile);
                                        BattlePassState state = BattlePassState.get(ctx.getSource().method_9211());

                                        ConfigManager.reload(activeRewardsFile);
                                        // The state stores the name ConfigManager actually loaded,
                                        // not the requested string. method_80 is then called on
                                        // the state, as the boost branch also does after editing
                                        // it.
                                        state.activeRewardsFile = ConfigManager.get().activeRewardsFile;
                                        state.method_80();

                                        ctx.getSource().method_9211().method_3760().method_14571().forEach(manager::sync);

                                        // The success message repeats requestedRewardsFile rather
                                        // than the resolved name.
                                        if (!activeRewardsFile.isBlank()) {
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("Started Trainer Pass rewards season: " + requestedRewardsFile), true);
                                        } else {
                                            ctx.getSource().method_9226(() -> class_2561.method_43470("Rewards file was not found. Trainer Pass is using rewards.json."), true);
                                        }

                                        return 1;
                                    } catch (Exception ex) {
                                        ctx.getSource().method_9213(class_2561.method_43470("Could not start rewards season: " + ex.getMessage()));
                                        return 0;
                                    }
                                })))
                .then(class_2170.method_9247("boost")
                        .requires(source -> source.method_9259(3))
                        .then(class_2170.method_9244("multiplier", DoubleArgumentType.doubleArg(1.0, 100.0))
                                .then(class_2170.method_9244("minutes", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            // The argument types keep multiplier between 1.0 and
                                            // 100.0 and minutes at 1 or more.
                                            double multiplier = DoubleArgumentType.getDouble(ctx, "multiplier");
                                            int minutes = IntegerArgumentType.getInteger(ctx, "minutes");
                                            BattlePassState state = BattlePassState.get(ctx.getSource().method_9211());
                                            state.bpxpBoostMultiplier = multiplier;
                                            // Minutes become ticks at 20 per second, for example
                                            // 15 minutes gives 15 * 20 * 60 = 18000 ticks. The 20L
                                            // literal makes the product a long, so large minute
                                            // counts cannot overflow int.
                                            state.bpxpBoostTicksRemaining = minutes * 20L * 60L;
                                            // The total starts equal to the remaining count. A new
                                            // boost overwrites any running one: multiplier,
                                            // remaining ticks and total ticks alike.
                                            state.bpxpBoostTotalTicks = state.bpxpBoostTicksRemaining;
                                            state.method_80();
                                            class_2561 msg = class_2561.method_43470("BPXP BOOST EVENT! ").method_27695(class_124.field_1075, class_124.field_1067).method_10852(class_2561.method_43470(multiplier + "x BPXP for " + minutes + " minutes!").method_27692(class_124.field_1060));
                                            // The announcement goes to every online player through
                                            // the player list, not just to the command source.
                                            ctx.getSource().method_9211().method_3760().method_43514(msg, false);
                                            return 1;
                                        }))))
                .then(class_2170.method_9247("config")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("get").executes(ctx -> { ctx.getSource().method_9226(() -> class_2561.method_43470(ConfigManager.toJson()), false); return 1; }))
                        .then(class_2170.method_9247("set")
                                .then(class_2170.method_9244("key", StringArgumentType.word())
                                        .suggests((ctx, builder) -> { for (String key : List.of("premiumEnabled", "premiumUnlockItemOrTag", "premiumUnlockItemCost", "premiumUnlockCobbleDollarsCost", "premiumUnlockCurrency", "bpxpBoostBossBarEnabled", "xpPerTier", "tierCount", "specializedQuestRotationMinutes", "perPlayerBounties", "perPlayerQuests", "bountySpawnNotificationsGlobalWhenShared", "captureXp", "evolutionXp", "defeatXp", "randomBoostEventsEnabled", "randomBoostMinIntervalMinutes", "randomBoostMaxIntervalMinutes", "randomBoostMinMultiplier", "randomBoostMaxMultiplier", "randomBoostMinDurationMinutes", "randomBoostMaxDurationMinutes")) builder.suggest(key); return builder.buildFuture(); })
                                        .then(class_2170.method_9244("value", StringArgumentType.word()).suggests((ctx, builder) -> { String key = StringArgumentType.getString(ctx, "key"); if ("premiumUnlockCurrency".equals(key)) { builder.suggest("ITEM"); builder.suggest("COBBLE_DOLLARS"); } else if ("premiumEnabled".equals(key) || "bpxpBoostBossBarEnabled".equals(key) || "perPlayerBounties".equals(key) || "perPlayerQuests".equals(key) || "bountySpawnNotificationsGlobalWhenShared".equals(key) || "randomBoostEventsEnabled".equals(key)) { builder.suggest("true"); builder.suggest("false"); } return builder.buildFuture(); }).executes(ctx -> {
                                            try {
                                                // Key and value are both single words passed
                                                // straight to updateSetting. The suggestion lists
                                                // are only hints, so any key or value reaches it,
                                                // and any exception lands in the catch below.
                                                ConfigManager.updateSetting(StringArgumentType.getString(ctx, "key"), StringArgumentType.getString(ctx, "value"));
                                                // After a successful update, bounties are reloaded
                                                // and every online player is synced, the same
                                                // sequence reload uses.
                                                bountyManager.forceReload(ctx.getSource().method_9211());
                                                ctx.getSource().method_9211().method_3760().method_14571().forEach(manager::sync);
                                                ctx.getSource().method_9226(() -> class_2561.method_43470("Updated trainer pass setting."), true);
                                                return 1;
                                            } catch (Exception ex) {
                                                ctx.getSource().method_9213(class_2561.method_43470("Could not update setting: " + ex.getMessage()));
                                                return 0;
                                            }
                                        }))))
                )
                .then(class_2170.method_9247("debugstats")
                        .requires(source -> source.method_9259(2))
                        .executes(ctx -> {
                            // method_9207 supplies the executing player, who is the only one to
                            // receive the stat lines.
                            class_3222 player = ctx.getSource().method_9207();
                            player.method_7353(class_2561.method_43470("Battle Pass tracked Cobblemon stats:"), false);
                            ConfigManager.get().normalStatTrackers.forEach(tracker -> {
                                // Trackers with a null statIds list are skipped. An id that fails
                                // to parse, or is absent from field_41183, prints "not registered"
                                // instead of a value.
                                if (tracker.statIds == null) return;
                                tracker.statIds.forEach(id -> {
                                    class_2960 statId = class_2960.method_12829(id);
                                    if (statId == null || !class_7923.field_41183.method_10250(statId)) {
                                        player.method_7353(class_2561.method_43470("  " + id + " = not registered"), false);
                                        return;
                                    }
                                    class_2960 registeredId = class_7923.field_41183.method_10223(statId);
                                    // If the lookup returns null the value falls back to 0, so the
                                    // line reads 0 instead of throwing.
                                    int value = registeredId == null ? 0 : player.method_14248().method_15025(class_3468.field_15419.method_14956(registeredId));
                                    player.method_7353(class_2561.method_43470("  " + id + " = " + value), false);
                                });
                            });
                            return 1;
                        })
                );
    }
}
