/*
 * Holds one reward as a plain object with public, mutable fields, where type decides which fields
 * are used: id and count for items, species, level and shiny for Pokemon, and command for
 * commands. Each factory sets the type and only its own fields, leaving the others at their
 * defaults.
 */
package com.oblelin.trainerpass.rewards;

public class RewardDefinition {

    /**
     * Defaults to ITEM, so a bare instance is an item reward with a null id.
     */
    public RewardType type = RewardType.ITEM;
    public String id;          // minecraft item id
    public int count = 1;      // for items
    public String species;     // pokemon-specific
    public int level = 5;      // pokemon-specific
    public boolean shiny = false;
    public String command;

    public static RewardDefinition item(String id, int count) {
        RewardDefinition r = new RewardDefinition();
        r.type = RewardType.ITEM;
        r.id = id;
        r.count = count;
        return r;
    }

    public static RewardDefinition pokemon(String species, int level, boolean shiny) {
        RewardDefinition r = new RewardDefinition();
        r.type = RewardType.POKEMON;
        r.species = species;
        r.level = level;
        r.shiny = shiny;
        return r;
    }

    public static RewardDefinition command(String command) {
        RewardDefinition r = new RewardDefinition();
        r.type = RewardType.COMMAND;
        r.command = command;
        return r;
    }
}
