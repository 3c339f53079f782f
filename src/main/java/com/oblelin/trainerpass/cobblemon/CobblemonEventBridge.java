/*
 * Connects Cobblemon's event bus to the pass. register stores the current server and QuestManager
 * in static fields, and only the first call also subscribes five handlers. The capture, defeat and
 * fishing handlers build a PokemonQuestContext through context and pass it to the matching
 * QuestManager method, while the evolution handler passes only species and shininess for the
 * owner. Spawn events go to notifyBountySpawn, which compares the species with the active bounty
 * and messages players under a per-player cooldown. isSpeciesInSpawnBucket reads Cobblemon's world
 * spawn pool and shares no state with the handlers.
 */
package com.oblelin.trainerpass.cobblemon;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.oblelin.trainerpass.BattlePassMod;
import com.oblelin.trainerpass.config.BattlePassConfig;
import com.oblelin.trainerpass.config.ConfigManager;
import com.oblelin.trainerpass.quests.BountyManager;
import com.oblelin.trainerpass.quests.PokemonQuestContext;
import com.oblelin.trainerpass.quests.QuestDefinition;
import com.oblelin.trainerpass.quests.QuestManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Turns Cobblemon's capture, evolution, battle, fishing and spawn events into quest progress and bounty spawn
 * notices.
 */
public final class CobblemonEventBridge {
    /**
     * Cobblemon's observables live as long as the game, so the handlers are subscribed once. Each start of a
     * server replaces the server and QuestManager they read.
     */
    private static final AtomicBoolean SUBSCRIBED = new AtomicBoolean(false);
    /**
     * Prefixes that mark a regional form; context tests the normalized form name with startsWith,
     * so a form named "Alola" becomes "alola" and matches.
     */
    private static final List<String> REGIONAL_FORMS = List.of("alola", "galar", "hisui", "paldea");
    /**
     * Volatile because register writes these on each server start while handlers read them
     * whenever Cobblemon fires an event. Both stay null until the first register, and
     * notifyBountySpawn checks for that.
     */
    private static volatile MinecraftServer server;
    private static volatile QuestManager questManager;
    /**
     * Server tick of the last bounty spawn notice per player, for the notification cooldown.
     */
    private static final Map<UUID, Long> lastBountyNoticeTicks = new HashMap<>();

    private CobblemonEventBridge() {
    }

    /**
     * Must run on each server start. The fields are replaced and the cooldown map is cleared
     * first, so a new server starts with no old notice times. compareAndSet then lets only the
     * first call subscribe, and later calls return right after the swap. The existing handlers
     * still see the new values because they read the static fields each time an event fires.
     */
    public static void register(MinecraftServer server, QuestManager questManager) {
        CobblemonEventBridge.server = server;
        CobblemonEventBridge.questManager = questManager;
        lastBountyNoticeTicks.clear();
        if (!SUBSCRIBED.compareAndSet(false, true)) {
            return;
        }

        // The lambdas read CobblemonEventBridge.questManager, not the register parameter that
        // shadows it. Capturing the parameter would tie every handler to the first server's
        // QuestManager after a restart.
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            CobblemonEventBridge.questManager.onPokemonCaptured(event.getPlayer(), context(event.getPokemon(), event.getPlayer()));
            return Unit.INSTANCE;
        });
        CobblemonEvents.EVOLUTION_COMPLETE.subscribe(Priority.NORMAL, event -> {
            Pokemon pokemon = event.getPokemon();
            // Nothing is recorded when getOwnerPlayer returns null, so only an evolution with an
            // owner player counts.
            class_3222 owner = pokemon.getOwnerPlayer();
            if (owner != null) {
                CobblemonEventBridge.questManager.onPokemonEvolved(owner, pokemon.getSpecies().getName(), pokemon.getShiny());
            }
            return Unit.INSTANCE;
        });
        CobblemonEvents.BATTLE_FAINTED.subscribe(Priority.NORMAL, event -> {
            BattleActor actor = event.getKilled().getActor();
            // Only a wild or NPC Pokemon counts as defeated; every player on the other side is credited.
            if (actor.getType() == ActorType.PLAYER || actor.getSide() == null || actor.getSide().getOppositeSide() == null) {
                return Unit.INSTANCE;
            }
            // Each actor on the opposing side may carry several player UUIDs. Each UUID that
            // resolves to a player gets its own onPokemonDefeated call, with a context built at
            // that player's position from the original Pokemon.
            for (BattleActor opponent : actor.getSide().getOppositeSide().getActors()) {
                for (UUID playerId : opponent.getPlayerUUIDs()) {
                    class_3222 player = CobblemonEventBridge.server.method_3760().method_14602(playerId);
                    if (player != null) {
                        CobblemonEventBridge.questManager.onPokemonDefeated(player, context(event.getKilled().getOriginalPokemon(), player));
                    }
                }
            }
            return Unit.INSTANCE;
        });
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.subscribe(Priority.NORMAL, event -> {
            // Only a bobber whose owner is a server player counts. The bucket name is normalized
            // so quest targets compare in lower case, and a missing bucket keeps the "" default.
            if (event.getBobber().method_24921() instanceof class_3222 player) {
                PokemonQuestContext context = context(event.getPokemon().getPokemon(), player);
                context.spawnBucket = event.getBucket() == null ? "" : QuestDefinition.normalize(event.getBucket().getName());
                CobblemonEventBridge.questManager.onPokemonFished(player, context);
            }
            return Unit.INSTANCE;
        });
        CobblemonEvents.POKEMON_ENTITY_SPAWN.subscribe(Priority.NORMAL, event -> {
            notifyBountySpawn(event.getEntity());
            return Unit.INSTANCE;
        });
        BattlePassMod.LOGGER.info("Registered Cobblemon battle pass event hooks.");
    }

    /**
     * The context of one Pokemon. The biome is the one at the player, and the source id is the Pokemon's UUID.
     */
    private static PokemonQuestContext context(Pokemon pokemon, class_3222 player) {
        // Type names are collected as Cobblemon gives them; the PokemonQuestContext constructor
        // normalizes them together with the species.
        List<String> types = new ArrayList<>();
        for (ElementalType type : pokemon.getTypes()) {
            types.add(type.getName());
        }
        PokemonQuestContext context = new PokemonQuestContext(pokemon.getSpecies().getName(), pokemon.getShiny(), CobblemonCapabilities.isAlpha(pokemon), types);
        Set<String> labels = pokemon.getSpecies().getLabels();
        // Both the legendary and the mythical label set legendary, and starter is tested against
        // the already normalized species.
        context.legendary = labels.contains("legendary") || labels.contains("mythical");
        context.starter = BattlePassConfig.starterPokemon().contains(context.species);
        // A species with no listed evolutions counts as fully evolved, so a single-stage species
        // is true as well.
        context.fullyEvolved = pokemon.getSpecies().getEvolutions().isEmpty();
        String form = QuestDefinition.normalize(pokemon.getForm().getName());
        context.regionalForm = REGIONAL_FORMS.stream().anyMatch(form::startsWith);
        // The ball name is stored as it is and matchesPokeBall normalizes it when comparing; a
        // Pokemon with no caught ball gets "".
        context.pokeBall = pokemon.getCaughtBall() == null ? "" : pokemon.getCaughtBall().getName().toString();
        // Setting sourceId turns on defeat de-duplication for this Pokemon, keyed by its UUID.
        context.sourceId = pokemon.getUuid().toString();
        if (player != null) {
            // Reads the biome at the player's block position and keeps its registry id. A biome
            // without a key leaves "", so matchesBiome returns false for every target.
            context.biome = player.method_37908().method_23753(player.method_24515()).method_40230()
                    .map(key -> key.method_29177().toString())
                    .orElse("");
        }
        return context;
    }

    /**
     * With a shared bounty and global notices every online player hears of it; otherwise only the players whose
     * bounty it is. Each player hears at most once per cooldown.
     */
    private static void notifyBountySpawn(PokemonEntity entity) {
        // Returns early while notices are off or before the first register, because both the
        // server and the bounty manager are needed.
        BattlePassConfig.SpecializedQuestRotation rotation = ConfigManager.get().specializedQuests;
        if (!rotation.bountySpawnNotificationEnabled || server == null || questManager == null) {
            return;
        }
        String species = entity.getPokemon().getSpecies().getName();
        BountyManager bountyManager = questManager.bountyManager();
        // Global mode needs shared bounties and the global switch. In that mode the shared bounty
        // is compared once, before the loop, and the result applies to every online player.
        // Otherwise each player's own bounty species is checked, which also covers shared bounties
        // with global notices off.
        boolean global = !rotation.perPlayerBounties && rotation.bountySpawnNotificationsGlobalWhenShared;
        boolean globalMatch = global && QuestDefinition.sameSpecies(bountyManager.activeBountySpecies(), species);
        long now = server.method_30002().method_8510();
        // Seconds become ticks at 20 per second, and a negative setting clamps to 0, which turns
        // the cooldown off. Example: 30 seconds gives 600 ticks, so a player told at tick 1000 is
        // skipped at 1500 (500 < 600) and told again at 1600.
        long cooldownTicks = Math.max(0, rotation.bountySpawnNotificationCooldownSeconds) * 20L;
        class_2338 pos = entity.method_24515();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (!(global ? globalMatch : QuestDefinition.sameSpecies(bountyManager.activeBountySpecies(player), species))) {
                continue;
            }
            // The time is stored only when a message is sent, so skipping a player does not extend
            // that player's cooldown.
            Long last = lastBountyNoticeTicks.get(player.method_5667());
            if (last != null && now - last < cooldownTicks) {
                continue;
            }
            lastBountyNoticeTicks.put(player.method_5667(), now);
            player.method_7353(class_2561.method_43470("A bounty " + species + " has spawned near " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260() + "!")
                    .method_27692(class_124.field_1065), false);
        }
    }

    /**
     * Whether Cobblemon's world spawn pool lists the species in the bucket, e.g. "rare" or "ultra-rare". A
     * Cobblemon without this pool gives false.
     */
    public static boolean isSpeciesInSpawnBucket(String species, String bucket) {
        // Catching Throwable instead of Exception also turns linkage errors from a Cobblemon build
        // without this pool into false.
        try {
            for (SpawnDetail detail : CobblemonSpawnPools.WORLD_SPAWN_POOL.getDetails()) {
                // The pool's bucket name is only lower-cased, while the argument is also trimmed.
                // The first PokemonSpawnDetail whose bucket and species both match returns true.
                if (detail instanceof PokemonSpawnDetail pokemonDetail
                        && detail.getBucket().getName().toLowerCase(Locale.ROOT).equals(QuestDefinition.normalize(bucket))
                        && QuestDefinition.sameSpecies(pokemonDetail.getPokemon().getSpecies(), species)) {
                    return true;
                }
            }
        } catch (Throwable throwable) {
            BattlePassMod.LOGGER.debug("Could not read the Cobblemon world spawn pool", throwable);
        }
        return false;
    }
}
