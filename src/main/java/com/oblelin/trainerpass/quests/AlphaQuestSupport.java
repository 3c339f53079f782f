/*
 * Helpers for quests about alpha Pokemon. matches checks an event against the capture or defeat
 * alpha quest type. addMissingDefaults adds two default alpha quests to a list when no quest with
 * the same id is already there.
 */
package com.oblelin.trainerpass.quests;

import java.util.List;

public final class AlphaQuestSupport {
    private AlphaQuestSupport() {}

    public static boolean matches(QuestType type, boolean capturedEvent, boolean alpha) {
        // A non-alpha event never matches. A capture event matches only CAPTURE_ALPHA, and any
        // other event matches only DEFEAT_ALPHA.
        return alpha && type == (capturedEvent ? QuestType.CAPTURE_ALPHA : QuestType.DEFEAT_ALPHA);
    }

    public static void addMissingDefaults(List<QuestDefinition> quests) {
        append(quests, new QuestDefinition("catch_alpha_1", "Catch 1 Alpha Pokemon", QuestType.CAPTURE_ALPHA, "any", 1, 300));
        append(quests, new QuestDefinition("defeat_alpha_1", "Defeat 1 Alpha Pokemon", QuestType.DEFEAT_ALPHA, "any", 1, 300));
    }

    /**
     * Duplicates are detected by id only, so an existing quest with the same id but different
     * settings stays as it is.
     */
    private static void append(List<QuestDefinition> quests, QuestDefinition quest) {
        if (quests.stream().noneMatch(existing -> quest.id.equals(existing.id))) {
            quests.add(quest);
        }
    }
}
