/*
 * Lists the quest kinds that QuestManager matches against capture, defeat, evolution, fishing and
 * trainer events, plus OBTAIN_ITEM, which is set from inventory counts.
 */
package com.oblelin.trainerpass.quests;

public enum QuestType {
    CAPTURE,
    EVOLUTION,
    DEFEAT,
    CAPTURE_SPECIES,
    DEFEAT_SPECIES,
    CAPTURE_STARTER,
    CAPTURE_TYPE,
    CAPTURE_NIGHT,
    CAPTURE_DAY,
    CAPTURE_BIOME,
    CAPTURE_POKEBALL,
    CAPTURE_FULLY_EVOLVED,
    CAPTURE_REGIONAL_FORM,
    CAPTURE_SHINY,
    CAPTURE_ALPHA,
    DEFEAT_ALPHA,
    CAPTURE_LEGENDARY,
    DEFEAT_LEGENDARY,
    DEFEAT_TYPE,
    DEFEAT_KANTO_GYM_LEADER,
    CAPTURE_RARE,
    CAPTURE_ULTRA_RARE,
    OBTAIN_ITEM,
    FISH_POKEMON,
    DEFEAT_TRAINER
}
