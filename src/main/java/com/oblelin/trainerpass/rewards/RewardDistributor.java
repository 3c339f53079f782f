/*
 * Hands a player rewards, dispatching each one by its type. Items become stacks added to the
 * inventory, Pokemon are spawned nearby through a spawnpokemon command, and command rewards go
 * through the server's command manager. Species names are filtered before they are put into the
 * command string, and a blank or "random" species becomes a random one, falling back to pikachu.
 * Each path returns whether it succeeded, and the list overload combines these results.
 */
package com.oblelin.trainerpass.rewards;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.oblelin.trainerpass.BattlePassMod;

import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public class RewardDistributor {

    /**
     * Uses &= rather than && so every reward is still tried after one fails; an empty list returns
     * true.
     */
    public boolean grant(class_3222 player, List<RewardDefinition> rewards) {
        boolean allSucceeded = true;

        for (RewardDefinition reward : rewards) {
            allSucceeded &= grant(player, reward);
        }

        return allSucceeded;
    }

    public boolean grant(class_3222 player, RewardDefinition reward) {
        // A null type is rejected here because switching on a null enum would throw.
        if (reward == null || reward.type == null) {
            return false;
        }

        return switch (reward.type) {
            case ITEM -> grantItem(player, reward);
            case POKEMON -> grantPokemon(player, reward);
            case COMMAND -> runCommand(player, reward.command);
        };
    }

    private boolean grantItem(class_3222 player, RewardDefinition reward) {
        // A null id is parsed as the empty string, and a null result from parsing counts as an
        // invalid id.
        class_2960 itemId = class_2960.method_12829(reward.id == null ? "" : reward.id);
        if (itemId == null) {
            player.method_7353(class_2561.method_43470("Invalid battle pass item reward: " + reward.id), false);
            return false;
        }

        class_1792 item = class_7923.field_41178.method_10223(itemId);

        // The registry answers air for an unknown id, so air is treated as an unknown id.
        if (item == class_1802.field_8162) {
            player.method_7353(class_2561.method_43470("Unknown battle pass item reward: " + reward.id), false);
            return false;
        }

        // A count of zero or less still grants one item.
        int remaining = Math.max(1, reward.count);

        // The count is split into stacks no larger than the max stack size. For example, a count of 100
        // with a cap of 64 gives stacks of 64 and 36.
        while (remaining > 0) {
            int stackSize = Math.min(remaining, item.method_7882());
            class_1799 stack = new class_1799(item, stackSize);

            // What the inventory does not take, all of the stack or the part left over, is dropped
            // instead, so the full count is always handed out.
            if (!player.method_31548().method_7394(stack) || !stack.method_7960()) {
                player.method_7328(stack, false);
            }

            remaining -= stackSize;
        }

        // Only a bad id fails an item grant; past those checks the result is always true.
        return true;
    }

    private boolean grantPokemon(class_3222 player, RewardDefinition reward) {
        String species = resolvePokemonSpecies(reward.species);
        // Levels below 1 are raised to 1.
        int level = Math.max(1, reward.level);

        // Spawn the Pokemon in the world near the player.
        // The player can catch/claim it manually.
        String spawnCmd = reward.shiny
                ? "spawnpokemon shiny " + species + " level=" + level
                : "spawnpokemon " + species + " level=" + level;

        // The spawn runs from the server command source, so success depends on the command's result
        // count.
        boolean success = runCommand(player, spawnCmd, true);

        // The player is messaged only when the spawn reported a result count above zero.
        if (success) {
            player.method_7353(class_2561.method_43470(
                    "Your " + (reward.shiny ? "Shiny " : "") + prettySpecies(species) +
                            " reward spawned nearby. Catch it to claim it!"
            ), false);
        }

        return success;
    }

    /**
     * Command rewards run from the player's own source, and success ignores what the command
     * itself returned.
     */
    private boolean runCommand(class_3222 player, String command) {
        return runCommand(player, command, false);
    }

    private boolean runCommand(class_3222 player, String command, boolean asConsole) {
        // A null or blank command is a failure.
        if (command == null || command.isBlank()) {
            return false;
        }

        // One leading slash is removed; for example "/say hi" becomes "say hi".
        String cleaned = command.startsWith("/") ? command.substring(1) : command;

        try {
            class_2168 source = asConsole
                    ? player.method_5682().method_3739()
                    : player.method_5671();

            // Either source is raised to permission level 4 and given the player's world, position
            // and rotation, so relative positions resolve around the player.
            source = source
                    .method_9206(4)
                    .method_9227(player.method_51469())
                    .method_9208(player.method_19538())
                    .method_9216(player.method_5802());

            if (asConsole) {
                // The dispatcher's result count decides success here; a count of 0 is a failure.
                return player.method_5682()
                        .method_3734()
                        .method_9235()
                        .execute(cleaned, source) > 0;
            } else {
                // This path reports true unless an exception escapes.
                player.method_5682().method_3734().method_44252(source, cleaned);
                return true;
            }
        } catch (Exception exception) {
            // Any exception is logged with the raw command and turned into a false result.
            BattlePassMod.LOGGER.error("Failed to execute battle pass reward command: {}", command, exception);
            return false;
        }
    }

    private String resolvePokemonSpecies(String species) {
        // The filter removes everything except letters, digits, underscore, colon and hyphen, then
        // lowercases; for example "Mr. Mime" becomes "mrmime".
        String safe = safeCommandToken(species).toLowerCase();

        if (safe.isBlank() || safe.equals("random")) {
            try {
                // Throwable is caught so any failure in the species lookup falls back to pikachu
                // instead of ending the grant.
                Species randomSpecies = PokemonSpecies.random();

                if (randomSpecies != null && randomSpecies.getName() != null && !randomSpecies.getName().isBlank()) {
                    return safeCommandToken(randomSpecies.getName().toLowerCase());
                }
            } catch (Throwable throwable) {
                BattlePassMod.LOGGER.warn("Could not resolve random Pokemon reward species; using pikachu", throwable);
            }

            return "pikachu";
        }

        return safe;
    }

    private String prettySpecies(String species) {
        if (species == null || species.isBlank()) {
            return "Pokemon";
        }

        // For example "cobblemon:mr_mime" becomes "mr mime" here and "Mr Mime" after capitalizing.
        String normalized = species.replace("cobblemon:", "").replace('_', ' ').replace('-', ' ');
        String[] parts = normalized.split(" ");
        StringBuilder builder = new StringBuilder();

        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }

            if (builder.length() > 0) {
                builder.append(' ');
            }

            builder.append(Character.toUpperCase(part.charAt(0)));
            builder.append(part.substring(1));
        }

        // When every part is blank, the input is returned unchanged.
        return builder.isEmpty() ? species : builder.toString();
    }

    private String safeCommandToken(String value) {
        if (value == null) {
            return "";
        }

        return value.replaceAll("[^a-zA-Z0-9_:-]", "");
    }
}
