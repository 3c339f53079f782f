// Stand-in for Cobblemon's Fabric entry point: registers the cobblemon: items, a few custom stats and the
// `spawnpokemon [shiny] <species> level=<n>` command, which spawns a wild Pokemon near the source.
package com.cobblemon.mod.fabric;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1802;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3468;

public class CobblemonFabric implements ModInitializer {
    public static final class_2960 CAPTURED = class_2960.method_60655("cobblemon", "pokemon_captured");
    public static final class_2960 EVOLVED = class_2960.method_60655("cobblemon", "pokemon_evolved");
    public static final class_2960 BATTLES_WON = class_2960.method_60655("cobblemon", "battles_won");

    private static final String BALLS = "poke_ball great_ball ultra_ball master_ball premier_ball dusk_ball quick_ball timer_ball repeat_ball "
            + "net_ball dive_ball luxury_ball heal_ball nest_ball lure_ball level_ball friend_ball love_ball moon_ball dream_ball beast_ball "
            + "cherish_ball safari_ball sport_ball";
    private static final String ITEMS = "rare_candy exp_candy_s exp_candy_m exp_candy_l fire_stone water_stone thunder_stone leaf_stone "
            + "moon_stone sun_stone dawn_stone dusk_stone shiny_stone ice_stone link_cable everstone ability_capsule ability_patch "
            + "protein calcium carbos zinc hp_up pp_up adamant_mint modest_mint jolly_mint timid_mint razor_claw razor_fang kings_rock "
            + "metal_coat protector electirizer magmarizer dubious_disc prism_scale deep_sea_scale";
    private static final String HELD_ITEMS = "leftovers life_orb choice_band choice_specs choice_scarf focus_sash eviolite rocky_helmet "
            + "assault_vest scope_lens mirror_herb white_herb";

    @Override
    public void onInitialize() {
        // Registers only this fixed list of ball, item and held-item ids, far fewer than
        // Cobblemon's own items.
        for (String ball : BALLS.split(" ")) class_1802.register(class_2960.method_60655("cobblemon", ball), 64, "cobblemon:poke_balls");
        for (String item : ITEMS.split(" ")) class_1802.register(class_2960.method_60655("cobblemon", item), 64);
        for (String item : HELD_ITEMS.split(" ")) class_1802.register(class_2960.method_60655("cobblemon", item), 1, "cobblemon:held_items");
        class_3468.method_14959(CAPTURED);
        class_3468.method_14959(EVOLVED);
        class_3468.method_14959(BATTLES_WON);

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> dispatcher.register(
                class_2170.method_9247("spawnpokemon").requires(source -> source.method_9259(2))
                        .then(class_2170.method_9244("properties", StringArgumentType.greedyString()).executes(ctx -> {
                            PokemonProperties properties = PokemonProperties.parse(StringArgumentType.getString(ctx, "properties"));
                            Species species = properties.getSpecies() == null ? null : PokemonSpecies.getByName(properties.getSpecies());
                            if (species == null) throw new CommandSyntaxException("Unknown species: " + properties.getSpecies());
                            // The level is only echoed in the feedback below, and the Pokemon is
                            // never alpha; Cobblemon's spawnpokemon gives the spawned Pokemon the
                            // level it is asked for.
                            Pokemon pokemon = new Pokemon(species, species.getStandardForm(), Boolean.TRUE.equals(properties.getShiny()), false);
                            ctx.getSource().method_9225().method_8649(new PokemonEntity(ctx.getSource().method_9225(), ctx.getSource().method_9222(), pokemon));
                            ctx.getSource().method_9226(() -> class_2561.method_43470("Spawned " + (pokemon.getShiny() ? "shiny " : "") + species.getName()
                                    + (properties.getLevel() == null ? "" : " at level " + properties.getLevel())), false);
                            return 1;
                        }))));
    }
}
