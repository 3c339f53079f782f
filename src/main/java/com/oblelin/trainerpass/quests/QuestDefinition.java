package com.oblelin.trainerpass.quests;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One quest as the config and the rotation store it. targetPool holds the candidates a rotation picks the target
 * from, or for gym leader quests the whole match set.
 */
public class QuestDefinition {
    public String id;
    public String displayName;
    public QuestType type;
    public String target;
    public int requiredAmount;
    public int xpReward;
    public List<String> targetPool = new ArrayList<>();

    /**
     * Gson reads quests through this constructor, so a quest without a targetPool in its JSON still gets an empty
     * one.
     */
    public QuestDefinition() {
    }

    public QuestDefinition(String id, String displayName, QuestType type, String target, int requiredAmount, int xpReward) {
        this.id = id;
        this.displayName = displayName;
        this.type = type;
        this.target = target;
        this.requiredAmount = requiredAmount;
        this.xpReward = xpReward;
    }

    /**
     * Trimmed and lower-cased, null becomes "". A namespace is kept, so "Cobblemon:Mr_Mime" becomes
     * "cobblemon:mr_mime".
     */
    public static String normalize(String value) {
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * A blank or "any" target matches every species. Otherwise the names must agree once normalized, with or
     * without the cobblemon namespace, so "cobblemon:pikachu" matches "Pikachu".
     */
    public boolean targetMatches(String species) {
        String wanted = normalize(target);
        return wanted.isBlank() || wanted.equals("any") || sameSpecies(wanted, species);
    }

    /**
     * Compares two species names the way targetMatches does. Blank names never match.
     */
    public static boolean sameSpecies(String first, String second) {
        String a = withoutCobblemonNamespace(normalize(first));
        return !a.isBlank() && a.equals(withoutCobblemonNamespace(normalize(second)));
    }

    private static String withoutCobblemonNamespace(String value) {
        return value.startsWith("cobblemon:") ? value.substring("cobblemon:".length()) : value;
    }
}
