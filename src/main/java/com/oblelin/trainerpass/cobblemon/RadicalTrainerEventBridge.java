/*
 * Hooks the RCT API's battle-ended event through reflection, so trainer defeats reach
 * QuestManager.onTrainerDefeated without a compile-time dependency on that API. register may be
 * called repeatedly: it walks the API instances, attaches a proxy listener to each event context
 * not yet seen, and records success in static flags that isRegistered exposes. When a battle ends,
 * handleBattleEnded pulls winning players and defeated NPC trainers out of the event by probing
 * several method and field names. It then makes one quest call per player and trainer pair, using
 * a name resolved by trainerName. Lookups degrade to null, empty lists or empty strings instead of
 * failing.
 */
package com.oblelin.trainerpass.cobblemon;

import com.oblelin.trainerpass.BattlePassMod;
import com.oblelin.trainerpass.quests.QuestManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;

public final class RadicalTrainerEventBridge {
    /**
     * Set once any context accepts a listener and never cleared, so later rounds that hook nothing
     * do not log the not-ready notice.
     */
    private static final AtomicBoolean REGISTERED = new AtomicBoolean(false);
    /**
     * Identity hash codes of event contexts that already hold a listener, so repeated register
     * calls do not attach a second listener to the same context.
     */
    private static final Set<Integer> REGISTERED_CONTEXTS = new HashSet<>();
    /**
     * Shared by all three informational messages, so at most one of them is ever logged across all
     * register calls.
     */
    private static final AtomicBoolean NOTICE_SHOWN = new AtomicBoolean(false);

    private RadicalTrainerEventBridge() {
    }

    /**
     * The count logged at the end covers only the contexts hooked during this call, because
     * contexts seen earlier are skipped.
     */
    public static void register(QuestManager questManager) {
        // Both mod ids must be loaded; otherwise no reflective lookup happens.
        if (!FabricLoader.getInstance().isModLoaded("rctmod") || !FabricLoader.getInstance().isModLoaded("rctapi")) {
            if (NOTICE_SHOWN.compareAndSet(false, true)) {
                BattlePassMod.LOGGER.info("Radical Cobblemon Trainers not detected; trainer quests will stay hidden.");
            }
            return;
        }

        try {
            Class<?> rctApi = Class.forName("com.gitlab.srcmc.rctapi.api.RCTApi");
            Class<?> events = Class.forName("com.gitlab.srcmc.rctapi.api.events.Events");
            // BATTLE_ENDED is read as a static field, hence the null receiver.
            Object battleEnded = events.getField("BATTLE_ENDED").get(null);
            Class<?> eventType = Class.forName("com.gitlab.srcmc.rctapi.api.events.EventType");
            Class<?> listenerType = Class.forName("com.gitlab.srcmc.rctapi.api.events.EventListener");
            Class<?> eventContextType = Class.forName("com.gitlab.srcmc.rctapi.api.events.EventContext");
            Method register = eventContextType.getMethod("register", eventType, listenerType);

            int registered = 0;
            // getInstances is expected to yield a Stream; any other result skips this loop and
            // leaves only the rctmod lookup below.
            Object instances = rctApi.getMethod("getInstances").invoke(null);
            if (instances instanceof Stream<?> stream) {
                for (Object entry : stream.toList()) {
                    // Stream elements may be Map.Entry values or other pair objects whose value is
                    // exposed through getValue or value.
                    Object api = entry instanceof Map.Entry<?, ?> mapEntry
                        ? mapEntry.getValue()
                        : firstValue(entry, "getValue", "value");
                    if (registerApiInstance(api, battleEnded, listenerType, register, questManager)) {
                        registered++;
                    }
                }
            }

            // The rctmod instance is also requested directly; if its context was already hooked
            // from the stream, it is found in REGISTERED_CONTEXTS and not counted twice.
            Object rctmodApi = rctApi.getMethod("getInstance", String.class).invoke(null, "rctmod");
            if (registerApiInstance(rctmodApi, battleEnded, listenerType, register, questManager)) {
                registered++;
            }

            if (registered > 0) {
                REGISTERED.set(true);
                BattlePassMod.LOGGER.info("Registered Radical Cobblemon Trainers battle pass hooks on {} API context(s).", registered);
            } else if (!REGISTERED.get() && NOTICE_SHOWN.compareAndSet(false, true)) {
                BattlePassMod.LOGGER.info("Radical Cobblemon Trainers API was detected, but no event context was ready yet. Trainer Pass will retry.");
            }
        } catch (Exception exception) {
            if (NOTICE_SHOWN.compareAndSet(false, true)) {
                BattlePassMod.LOGGER.warn("Unable to register Radical Cobblemon Trainers hooks; retries will be quiet", exception);
            }
        }
    }

    public static boolean isRegistered() {
        return REGISTERED.get();
    }

    /**
     * Returns true only when a listener was newly attached to this api's event context; a null
     * api, an already seen context or any exception gives false.
     */
    private static boolean registerApiInstance(Object api, Object battleEnded, Class<?> listenerType, Method register, QuestManager questManager) {
        if (api == null) {
            return false;
        }

        try {
            Method getEventContext = api.getClass().getMethod("getEventContext");
            Object eventContext = getEventContext.invoke(api);
            // Contexts are told apart by identity hash code, so the same context object reached
            // through two API instances gets one listener.
            int contextId = System.identityHashCode(eventContext);
            if (REGISTERED_CONTEXTS.contains(contextId)) {
                return false;
            }

            Object listener = IdentityEventListener.create(
                listenerType,
                event -> handleBattleEnded(event, questManager)
            );
            // The id is recorded only after register.invoke succeeds, so a failed attempt is
            // retried on the next call.
            register.invoke(eventContext, battleEnded, listener);
            REGISTERED_CONTEXTS.add(contextId);
            return true;
        } catch (Exception exception) {
            BattlePassMod.LOGGER.debug("Skipped one RCT API context while registering battle pass hooks", exception);
            return false;
        }
    }

    /**
     * Resolves winners and losers from the event, then calls onTrainerDefeated once per winning
     * player and defeated NPC pair; two players and one NPC give two calls.
     */
    private static void handleBattleEnded(Object event, QuestManager questManager) {
        // The event may wrap its data in getValue or value; otherwise the event itself is read.
        Object values = firstValue(event, "getValue", "value");
        if (values == null) {
            values = event;
        }

        List<class_3222> winningPlayers = trainerPlayers(firstValue(values, "getWinners", "winners"));
        List<Object> defeatedNpcs = trainerNpcs(firstValue(values, "getLosers", "losers"));

        // Fall back to the participant sides when winners/losers are not exposed directly.
        if (winningPlayers.isEmpty() || defeatedNpcs.isEmpty()) {
            List<Object> participants1 = trainerList(firstValue(values, "getParticipants1", "participants1"));
            List<Object> participants2 = trainerList(firstValue(values, "getParticipants2", "participants2"));
            // Missing or non-numeric side numbers come back as 0, which matches neither branch and
            // keeps the earlier lists.
            int winnerSide = intValue(values, "getWinnerSide", "winnerSide");
            int loserSide = intValue(values, "getLoserSide", "loserSide");
            // Only a 1-versus-2 or 2-versus-1 result swaps in the participant lists; for
            // winnerSide 2 and loserSide 1, players come from participants2 and NPCs from
            // participants1.
            if (winnerSide == 1 && loserSide == 2) {
                winningPlayers = trainerPlayers(participants1);
                defeatedNpcs = trainerNpcs(participants2);
            } else if (winnerSide == 2 && loserSide == 1) {
                winningPlayers = trainerPlayers(participants2);
                defeatedNpcs = trainerNpcs(participants1);
            }
        }

        // Battles with no recognized NPC loser report nothing, even when winning players were
        // found.
        if (defeatedNpcs.isEmpty()) {
            return;
        }

        BattlePassMod.LOGGER.info(
            "Trainer Pass detected RCT trainer defeat: {} winning player(s), {} defeated NPC trainer(s).",
            winningPlayers.size(), defeatedNpcs.size()
        );
        for (class_3222 player : winningPlayers) {
            for (Object defeatedNpc : defeatedNpcs) {
                questManager.onTrainerDefeated(player, trainerName(defeatedNpc));
            }
        }
    }

    /**
     * Copies any Iterable into a list; null or non-iterable input yields an empty list.
     */
    private static List<Object> trainerList(Object value) {
        List<Object> trainers = new ArrayList<>();
        if (value instanceof Iterable<?> iterable) {
            for (Object trainer : iterable) {
                trainers.add(trainer);
            }
        }
        return trainers;
    }

    /**
     * Keeps only trainers whose player, or failing that whose entity, is a class_3222; all other
     * trainers are dropped.
     */
    private static List<class_3222> trainerPlayers(Object value) {
        List<class_3222> players = new ArrayList<>();
        if (value instanceof Iterable<?> iterable) {
            for (Object trainer : iterable) {
                Object player = firstValue(trainer, "getPlayer", "player");
                if (player instanceof class_3222 serverPlayer) {
                    players.add(serverPlayer);
                    continue;
                }

                Object entity = firstValue(trainer, "getEntity", "entity");
                if (entity instanceof class_3222 serverPlayer) {
                    players.add(serverPlayer);
                }
            }
        }
        return players;
    }

    /**
     * Classes a trainer as an NPC by class name: either the trainer's own type name contains
     * TrainerNPC, or its entity's type name contains Trainer.
     */
    private static List<Object> trainerNpcs(Object value) {
        List<Object> npcs = new ArrayList<>();
        if (value instanceof Iterable<?> iterable) {
            for (Object trainer : iterable) {
                // A null trainer gets empty type names on both checks, so it cannot match and is
                // skipped.
                String typeName = trainer == null ? "" : trainer.getClass().getName();
                Object entity = firstValue(trainer, "getEntity", "entity", "getNpcEntity", "npcEntity", "getNPCEntity", "npc");
                String entityTypeName = entity == null ? "" : entity.getClass().getName();
                if (typeName.endsWith(".TrainerNPC") || typeName.contains("TrainerNPC") || entityTypeName.contains("Trainer")) {
                    npcs.add(trainer);
                }
            }
        }
        return npcs;
    }

    /**
     * Collects name candidates in priority order: the trainer's own name accessors, then its
     * entity's name, then names on nested data objects. The first candidate that renders to
     * non-blank text wins; otherwise an empty string is returned.
     */
    private static String trainerName(Object trainer) {
        List<Object> candidates = new ArrayList<>();
        addIfPresent(candidates, firstValue(
            trainer,
            "getName",
            "name",
            "getDisplayName",
            "displayName",
            "getTrainerName",
            "trainerName",
            "getTitle",
            "title"
        ));

        Object entity = firstValue(trainer, "getEntity", "entity", "getNpcEntity", "npcEntity", "getNPCEntity", "npc");
        addIfPresent(candidates, firstValue(entity, "getName", "name", "getCustomName", "customName", "getDisplayName", "displayName"));

        for (Object nested : nestedTrainerObjects(trainer)) {
            addIfPresent(candidates, firstValue(
                nested,
                "getName",
                "name",
                "getDisplayName",
                "displayName",
                "getTrainerName",
                "trainerName",
                "getTitle",
                "title"
            ));
        }

        for (Object candidate : candidates) {
            String name = textValue(candidate);
            if (!name.isBlank()) {
                BattlePassMod.LOGGER.debug("Detected defeated RCT trainer name '{}'.", name);
                return name;
            }
        }

        BattlePassMod.LOGGER.debug("Could not detect defeated RCT trainer name from {}.", trainer == null ? "null" : trainer.getClass().getName());
        return "";
    }

    /**
     * Yields at most two objects: the first non-null data or config holder, and the first non-null
     * preset, trainer or npc object.
     */
    private static List<Object> nestedTrainerObjects(Object trainer) {
        List<Object> nested = new ArrayList<>();
        addIfPresent(nested, firstValue(trainer, "getData", "data", "getTrainerData", "trainerData", "getConfig", "config"));
        addIfPresent(nested, firstValue(trainer, "getPreset", "preset", "getTrainer", "trainer", "getNpc", "npc", "getNPC", "npcData"));
        return nested;
    }

    private static void addIfPresent(List<Object> values, Object value) {
        if (value != null) {
            values.add(value);
        }
    }

    /**
     * Turns a name candidate into text. Strings pass through, text-like objects are tried through
     * common no-argument accessors, and toString is the last resort.
     */
    private static String textValue(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof String string) {
            return string;
        }

        // A missing or throwing accessor, or a blank result, moves on to the next name.
        for (String methodName : List.of("getString", "asString", "getLiteralString", "getLiteral", "getTranslatable", "getKey")) {
            try {
                Method method = value.getClass().getMethod(methodName);
                if (method.getParameterCount() != 0) {
                    continue;
                }
                Object result = method.invoke(value);
                if (result != null && !result.toString().isBlank()) {
                    return result.toString();
                }
            } catch (Exception ignored) {
            }
        }
        return value.toString();
    }

    // Returns the first non-null value found via a no-arg method or a declared field with one of the given names.
    private static Object firstValue(Object target, String... names) {
        // A null target returns at once, so callers can chain lookups on objects that may be
        // absent.
        if (target == null) {
            return null;
        }
        for (String name : names) {
            try {
                // For each name, a public no-arg method is tried before a field of the same name;
                // a method that returns null falls through to the field.
                Method method = target.getClass().getMethod(name);
                if (method.getParameterCount() == 0) {
                    Object value = method.invoke(target);
                    if (value != null) {
                        return value;
                    }
                }
            } catch (Exception ignored) {
            }
            try {
                // getDeclaredField sees only fields declared on the target's own class, not
                // inherited ones; setAccessible lets private fields be read.
                Field field = target.getClass().getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(target);
                if (value != null) {
                    return value;
                }
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    private static int intValue(Object target, String... names) {
        Object value = firstValue(target, names);
        if (value instanceof Number number) {
            return number.intValue();
        }
        // Callers treat this 0 as no side, so it never selects a branch in handleBattleEnded.
        return 0;
    }
}
