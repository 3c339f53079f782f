/*
 * Holds every battle pass setting: premium unlock costs, per-tier XP thresholds, per-tier free and
 * premium rewards, XP for ordinary captures, evolutions and defeats, random boost event ranges,
 * stat trackers and the specialized quest pool with its rotation settings. defaults() builds a
 * complete instance with 100 tiers of 150 XP and generated rewards. normalize() repairs an
 * instance in place by filling null or empty sections from a fresh defaults() and clamping
 * numbers. Tiers are 1-based, but xpRequiredPerTier is 0-based, so entry i is the cost of going
 * from tier i to tier i + 1, and the tiers map is keyed by the decimal tier number.
 */
package com.oblelin.trainerpass.config;

import com.oblelin.trainerpass.cobblemon.CobblemonCapabilities;
import com.oblelin.trainerpass.quests.AlphaQuestSupport;
import com.oblelin.trainerpass.quests.QuestDefinition;
import com.oblelin.trainerpass.quests.QuestType;
import com.oblelin.trainerpass.rewards.RewardDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Public mutable fields with initializers, so an instance built with the no-argument constructor
 * has no tiers until defaults() or normalize() fills them.
 */
public class BattlePassConfig {
    public int premiumUnlockItemCost = 32;
    public String premiumUnlockItemOrTag = "minecraft:diamond";
    public long premiumUnlockCobbleDollarsCost = 0L;
    /**
     * Defaults to "ITEM". Nothing in this class reads the currency or the two cost fields, so
     * their meaning comes entirely from the code that consumes them.
     */
    public String premiumUnlockCurrency = "ITEM";
    public boolean premiumEnabled = true;
    public boolean bpxpBoostBossBarEnabled = true;
    public String activeRewardsFile = "";
    /**
     * Holds the literal {species} and {level} tokens; this class never substitutes them.
     */
    public String pokemonRewardCommandTemplate = "spawnpokemon {species} level={level}";
    /**
     * Its size defines maxTier(), and entry i is the XP needed to move from tier i to tier i + 1.
     * The field starts empty, and normalize() guarantees at least one entry, each at least 1.
     */
    public List<Integer> xpRequiredPerTier = new ArrayList<>();

    public NormalQuestXp normalQuestXp = new NormalQuestXp();
    public RandomBoostEvents randomBoostEvents = new RandomBoostEvents();
    public List<NormalStatTracker> normalStatTrackers = new ArrayList<>();
    /**
     * Keys are "1", "2", and so on up to the tier count. LinkedHashMap keeps tiers in the order
     * they were inserted.
     */
    public Map<String, TierRewardDefinition> tiers = new LinkedHashMap<>();
    public SpecializedQuestRotation specializedQuests = new SpecializedQuestRotation();

    /**
     * With defaults() this is 100; after normalize() it is never below 1.
     */
    public int maxTier() {
        return xpRequiredPerTier.size();
    }

    /**
     * Sums the first min(tier, size) entries and counts negatives as 0, giving the cumulative XP
     * needed to reach a tier. With defaults, tier 3 gives 450 and tier 500 is capped at 15000,
     * while any tier of 0 or less gives 0.
     */
    public int totalXpForTier(int tier) {
        int total = 0;
        for (int i = 0; i < Math.min(tier, xpRequiredPerTier.size()); i++) {
            total += Math.max(0, xpRequiredPerTier.get(i));
        }
        return total;
    }

    /**
     * Reads the entry at index currentTier, which is the cost of the next tier up: currentTier 0
     * yields the cost of reaching tier 1. At or beyond the last tier it returns 0, meaning there
     * is nothing left to earn.
     */
    public int xpForNextTier(int currentTier) {
        if (currentTier >= xpRequiredPerTier.size()) return 0;
        return Math.max(0, xpRequiredPerTier.get(currentTier));
    }

    /**
     * Works in place and builds a fresh defaults() on each call, so each section taken from it is
     * a new object that no other config shares.
     */
    public void normalize() {
        BattlePassConfig defaults = defaults();
        if (normalQuestXp == null) normalQuestXp = defaults.normalQuestXp;
        if (randomBoostEvents == null) randomBoostEvents = defaults.randomBoostEvents;
        // Runs after the null replacement above, so it never sees a null section.
        randomBoostEvents.normalize();
        // An empty list is treated like a missing one, so a config cannot end up with zero
        // trackers after normalizing.
        if (normalStatTrackers == null || normalStatTrackers.isEmpty()) normalStatTrackers = defaults.normalStatTrackers;
        if (specializedQuests == null) specializedQuests = defaults.specializedQuests;
        // Only the pool is replaced here; the other rotation settings of a loaded section are kept
        // as written.
        if (specializedQuests.pool == null || specializedQuests.pool.isEmpty()) specializedQuests.pool = defaults.specializedQuests.pool;
        // A rotation of 1440 minutes is reset to the default rotation length.
        if (specializedQuests.rotationMinutes == 1440) specializedQuests.rotationMinutes = defaults.specializedQuests.rotationMinutes;

        if (xpRequiredPerTier == null) xpRequiredPerTier = new ArrayList<>();
        // An empty list becomes a single 150 XP tier, so maxTier() is at least 1 and the tier loop
        // below always runs.
        if (xpRequiredPerTier.isEmpty()) xpRequiredPerTier.add(150);
        // Raises each cost to at least 1, so 0 or -5 becomes 1 and no tier can be passed with zero
        // XP.
        for (int i = 0; i < xpRequiredPerTier.size(); i++) xpRequiredPerTier.set(i, Math.max(1, xpRequiredPerTier.get(i)));
        if (tiers == null) tiers = new LinkedHashMap<>();
        // Adds defaultTier(n) for each missing key from 1 to maxTier() but keeps existing entries.
        // Keys outside that range, such as "150" when there are 100 tiers, stay in the map.
        for (int tier = 1; tier <= maxTier(); tier++) {
            String tierKey = Integer.toString(tier);
            if (!tiers.containsKey(tierKey)) {
                tiers.put(tierKey, defaultTier(tier));
            }
            normalizeTierRewards(tiers.get(tierKey));
        }
        // A second pass over every entry also trims rewards for keys outside 1..maxTier. Entries
        // in range are trimmed twice, which changes nothing because trimming and clamping give the
        // same result when repeated.
        for (TierRewardDefinition tier : tiers.values()) {
            normalizeTierRewards(tier);
        }
    }

    private static void normalizeTierRewards(TierRewardDefinition definition) {
        // Null map values are left in place rather than replaced.
        if (definition == null) return;
        normalizeRewardTrack(definition.freeRewards);
        normalizeRewardTrack(definition.premiumRewards);
    }

    // Keeps at most two rewards per track and clamps each count to 1..64.
    private static void normalizeRewardTrack(List<RewardDefinition> rewards) {
        // A null track is skipped rather than replaced with an empty list.
        if (rewards == null) return;
        if (rewards.size() > 2) {
            // subList().clear() removes the extra rewards from the backing list itself, so the
            // caller's definition changes.
            rewards.subList(2, rewards.size()).clear();
        }
        for (RewardDefinition reward : rewards) {
            if (reward == null) continue;
            // A count of 0 becomes 1 and a count of 100 becomes 64; null entries are left in the
            // list.
            reward.count = Math.max(1, Math.min(64, reward.count));
        }
    }

    /**
     * Builds tiers 1 to 100, each costing 150 XP, so reaching tier 100 takes 15000 XP in total.
     * Tier rewards come from defaultTier().
     */
    public static BattlePassConfig defaults() {
        BattlePassConfig config = new BattlePassConfig();
        for (int tier = 1; tier <= 100; tier++) {
            config.xpRequiredPerTier.add(150);
            config.tiers.put(Integer.toString(tier), defaultTier(tier));
        }

        // These values, like the boost and rotation values below, repeat the field initializers,
        // so changing a default means changing it in both places.
        config.normalQuestXp.captureXp = 10;
        config.normalQuestXp.evolutionXp = 50;
        config.normalQuestXp.defeatXp = 8;

        config.randomBoostEvents.enabled = false;
        config.randomBoostEvents.minIntervalMinutes = 60;
        config.randomBoostEvents.maxIntervalMinutes = 180;
        config.randomBoostEvents.minMultiplier = 1.5D;
        config.randomBoostEvents.maxMultiplier = 3.0D;
        config.randomBoostEvents.minDurationMinutes = 10;
        config.randomBoostEvents.maxDurationMinutes = 30;

        // Each tracker groups several candidate stat ids under one event name: capture, evolution
        // or defeat.
        config.normalStatTrackers.add(new NormalStatTracker(
            "capture",
            List.of("cobblemon:pokemon_caught", "cobblemon:pokemon_captured", "cobblemon:captures")
        ));
        config.normalStatTrackers.add(new NormalStatTracker(
            "evolution",
            List.of("cobblemon:pokemon_evolved", "cobblemon:evolutions")
        ));
        config.normalStatTrackers.add(new NormalStatTracker(
            "defeat",
            List.of("cobblemon:battle_victories", "cobblemon:battle_won", "cobblemon:battles_won", "cobblemon:pokemon_defeated", "cobblemon:pokemon_fainted", "cobblemon:defeats")
        ));

        config.specializedQuests.enabled = true;
        config.specializedQuests.rotationMinutes = 20;
        config.specializedQuests.activeQuestCount = 3;
        config.specializedQuests.perPlayerBounties = false;
        config.specializedQuests.perPlayerQuests = false;
        config.specializedQuests.bountySpawnNotificationEnabled = true;
        config.specializedQuests.bountySpawnNotificationsGlobalWhenShared = true;
        config.specializedQuests.bountySpawnNotificationCooldownSeconds = 60;
        addDefaultSpecializedQuests(config);
        return config;
    }

    private static void addDefaultSpecializedQuests(BattlePassConfig config) {
        // Alpha quests go into the pool first, and only when the running Cobblemon supports them.
        if (CobblemonCapabilities.supportsAlpha()) {
            AlphaQuestSupport.addMissingDefaults(config.specializedQuests.pool);
        }
        config.specializedQuests.pool.add(new QuestDefinition("catch_25_any", "Catch 25 Pokemon", QuestType.CAPTURE, "any", 25, 250));
        config.specializedQuests.pool.add(new QuestDefinition("defeat_40_any", "Win 40 Pokemon Battles", QuestType.DEFEAT, "any", 40, 300));
        config.specializedQuests.pool.add(new QuestDefinition("catch_random_species_1", "Catch 1 Random Species", QuestType.CAPTURE_SPECIES, "random", 1, 175));
        config.specializedQuests.pool.add(new QuestDefinition("catch_shiny_1", "Catch a Shiny Pokemon", QuestType.CAPTURE_SHINY, "any", 1, 750));
        config.specializedQuests.pool.add(new QuestDefinition("catch_legendary_1", "Catch a Legendary Pokemon", QuestType.CAPTURE_LEGENDARY, "any", 1, 1000));
        config.specializedQuests.pool.add(new QuestDefinition("defeat_legendary_1", "Defeat a Legendary Pokemon", QuestType.DEFEAT_LEGENDARY, "any", 1, 900));
        config.specializedQuests.pool.add(new QuestDefinition("catch_starter_3", "Catch 3 Starter Pokemon", QuestType.CAPTURE_STARTER, "any", 3, 400));
        config.specializedQuests.pool.add(new QuestDefinition("catch_10_night", "Catch 10 Pokemon at Night", QuestType.CAPTURE_NIGHT, "any", 10, 300));
        config.specializedQuests.pool.add(new QuestDefinition("catch_10_day", "Catch 10 Pokemon During the Day", QuestType.CAPTURE_DAY, "any", 10, 300));
        config.specializedQuests.pool.add(new QuestDefinition("catch_8_random_biome", "Catch 8 Pokemon in a Random Biome", QuestType.CAPTURE_BIOME, "random", 8, 350));
        // get(size - 1) is the quest added on the line above, so this assignment must directly
        // follow its add call. The same pattern is used for the ball, loot item and gym leader
        // quests.
        config.specializedQuests.pool.get(config.specializedQuests.pool.size() - 1).targetPool = biomePool();
        config.specializedQuests.pool.add(new QuestDefinition("catch_5_random_ball", "Catch 5 Pokemon with a Random Poke Ball", QuestType.CAPTURE_POKEBALL, "random", 5, 350));
        config.specializedQuests.pool.get(config.specializedQuests.pool.size() - 1).targetPool = pokeBallPool();
        config.specializedQuests.pool.add(new QuestDefinition("catch_5_fully_evolved", "Catch 5 Fully Evolved Pokemon", QuestType.CAPTURE_FULLY_EVOLVED, "any", 5, 450));
        config.specializedQuests.pool.add(new QuestDefinition("evolve_5_pokemon", "Evolve 5 Pokemon", QuestType.EVOLUTION, "any", 5, 350));
        config.specializedQuests.pool.add(new QuestDefinition("catch_regional_form_1", "Catch 1 Regional Form Pokemon", QuestType.CAPTURE_REGIONAL_FORM, "any", 1, 500));
        config.specializedQuests.pool.add(new QuestDefinition("obtain_master_ball_1", "Obtain 1 Master Ball", QuestType.OBTAIN_ITEM, "cobblemon:master_ball", 1, 600));
        config.specializedQuests.pool.add(new QuestDefinition("obtain_random_loot_item_1", "Collect 1 Random Cobblemon Loot Item", QuestType.OBTAIN_ITEM, "random", 1, 300));
        config.specializedQuests.pool.get(config.specializedQuests.pool.size() - 1).targetPool = cobblemonLootItemPool();
        config.specializedQuests.pool.add(new QuestDefinition("obtain_rare_candies_5", "Obtain 5 Rare Candies", QuestType.OBTAIN_ITEM, "cobblemon:rare_candy", 5, 250));
        config.specializedQuests.pool.add(new QuestDefinition("obtain_ultra_balls_16", "Obtain 16 Ultra Balls", QuestType.OBTAIN_ITEM, "cobblemon:ultra_ball", 16, 200));
        config.specializedQuests.pool.add(new QuestDefinition("fish_5_pokemon", "Fish up 5 Pokemon", QuestType.FISH_POKEMON, "any", 5, 300));
        config.specializedQuests.pool.add(new QuestDefinition("fish_10_pokemon", "Fish up 10 Pokemon", QuestType.FISH_POKEMON, "any", 10, 500));
        config.specializedQuests.pool.add(new QuestDefinition("defeat_trainer_1", "Defeat a Trainer", QuestType.DEFEAT_TRAINER, "any", 1, 350));
        config.specializedQuests.pool.add(new QuestDefinition("defeat_trainer_3", "Defeat 3 Trainers", QuestType.DEFEAT_TRAINER, "any", 3, 750));
        config.specializedQuests.pool.add(new QuestDefinition("defeat_trainer_5", "Defeat 5 Trainers", QuestType.DEFEAT_TRAINER, "any", 5, 1100));
        config.specializedQuests.pool.add(new QuestDefinition("defeat_kanto_gym_leader_1", "Defeat a Kanto Gym Leader", QuestType.DEFEAT_KANTO_GYM_LEADER, "any", 1, 900));
        config.specializedQuests.pool.get(config.specializedQuests.pool.size() - 1).targetPool = kantoGymLeaderPool();
        config.specializedQuests.pool.add(new QuestDefinition("catch_rare_1", "Catch a Rare Pokemon", QuestType.CAPTURE_RARE, "rare", 1, 550));
        config.specializedQuests.pool.add(new QuestDefinition("catch_ultra_rare_1", "Catch an Ultra Rare Pokemon", QuestType.CAPTURE_ULTRA_RARE, "ultra-rare", 1, 850));

        // Eighteen types with two quests each add 36 quests. Ids follow the pattern catch_5_fire
        // and defeat_5_fire.
        for (String type : List.of("normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy")) {
            config.specializedQuests.pool.add(new QuestDefinition("catch_5_" + type, "Catch 5 " + capitalize(type) + "-type Pokemon", QuestType.CAPTURE_TYPE, type, 5, 300));
            config.specializedQuests.pool.add(new QuestDefinition("defeat_5_" + type, "Defeat 5 " + capitalize(type) + "-type Pokemon", QuestType.DEFEAT_TYPE, type, 5, 325));
        }
    }

    private static String capitalize(String value) {
        // Returns "" for null or blank input; "fire" becomes "Fire". Only the first character
        // changes.
        return value == null || value.isBlank() ? "" : value.substring(0, 1).toUpperCase() + value.substring(1);
    }

    /**
     * Returns a new mutable ArrayList on each call, so callers can edit it without affecting later
     * calls.
     */
    public static ArrayList<String> starterPokemon() {
        return new ArrayList<>(List.of(
            "bulbasaur", "charmander", "squirtle",
            "chikorita", "cyndaquil", "totodile",
            "treecko", "torchic", "mudkip",
            "turtwig", "chimchar", "piplup",
            "snivy", "tepig", "oshawott",
            "chespin", "fennekin", "froakie",
            "rowlet", "litten", "popplio",
            "grookey", "scorbunny", "sobble",
            "sprigatito", "fuecoco", "quaxly",
            "pikachu", "eevee"
        ));
    }

    /**
     * Like the pools below, this builds a fresh list per call, so each quest's targetPool is its
     * own list.
     */
    private static ArrayList<String> kantoGymLeaderPool() {
        return new ArrayList<>(List.of(
            "brock", "misty", "lt_surge", "surge", "erika", "koga", "janine", "sabrina", "blaine", "giovanni"
        ));
    }

    private static ArrayList<String> biomePool() {
        return new ArrayList<>(List.of(
            "minecraft:plains", "minecraft:forest", "minecraft:birch_forest", "minecraft:dark_forest",
            "minecraft:taiga", "minecraft:snowy_taiga", "minecraft:desert", "minecraft:savanna",
            "minecraft:jungle", "minecraft:swamp", "minecraft:mangrove_swamp", "minecraft:badlands",
            "minecraft:meadow", "minecraft:cherry_grove", "minecraft:snowy_plains", "minecraft:beach",
            "minecraft:ocean", "minecraft:river", "minecraft:stony_shore", "minecraft:windswept_hills"
        ));
    }

    private static ArrayList<String> pokeBallPool() {
        return new ArrayList<>(List.of(
            "poke_ball", "great_ball", "ultra_ball", "premier_ball", "dusk_ball", "quick_ball",
            "timer_ball", "repeat_ball", "net_ball", "dive_ball", "luxury_ball", "heal_ball",
            "nest_ball", "lure_ball", "level_ball", "friend_ball", "love_ball", "moon_ball"
        ));
    }

    private static ArrayList<String> cobblemonLootItemPool() {
        return new ArrayList<>(List.of(
            "cobblemon:rare_candy", "cobblemon:exp_candy_s", "cobblemon:exp_candy_m", "cobblemon:exp_candy_l",
            "cobblemon:poke_ball", "cobblemon:great_ball", "cobblemon:ultra_ball", "cobblemon:quick_ball",
            "cobblemon:dusk_ball", "cobblemon:timer_ball", "cobblemon:repeat_ball", "cobblemon:luxury_ball",
            "cobblemon:fire_stone", "cobblemon:water_stone", "cobblemon:thunder_stone", "cobblemon:leaf_stone",
            "cobblemon:moon_stone", "cobblemon:sun_stone", "cobblemon:dawn_stone", "cobblemon:dusk_stone",
            "cobblemon:shiny_stone", "cobblemon:ice_stone", "cobblemon:link_cable", "cobblemon:everstone"
        ));
    }

    /**
     * Checks run in order and the first match wins, so a tier that fits several rules takes the
     * earliest branch. stage is (tier - 1) / 20: tiers 1-20 give 0, 21-40 give 1, and 81-99 give
     * 4.
     */
    private static TierRewardDefinition defaultTier(int tier) {
        TierRewardDefinition definition = new TierRewardDefinition();
        String[] balls = new String[] {
            "cobblemon:poke_ball", "cobblemon:great_ball", "cobblemon:ultra_ball", "cobblemon:quick_ball", "cobblemon:dusk_ball",
            "cobblemon:timer_ball", "cobblemon:repeat_ball", "cobblemon:luxury_ball", "cobblemon:moon_ball", "cobblemon:dream_ball",
            "cobblemon:beast_ball", "cobblemon:cherish_ball", "cobblemon:safari_ball", "cobblemon:sport_ball"
        };
        String[] stones = new String[] {
            "cobblemon:fire_stone", "cobblemon:water_stone", "cobblemon:thunder_stone", "cobblemon:leaf_stone",
            "cobblemon:moon_stone", "cobblemon:sun_stone", "cobblemon:dawn_stone", "cobblemon:dusk_stone",
            "cobblemon:shiny_stone", "cobblemon:ice_stone"
        };
        String[] heldItems = new String[] {
            "cobblemon:leftovers", "cobblemon:life_orb", "cobblemon:choice_band", "cobblemon:choice_specs",
            "cobblemon:choice_scarf", "cobblemon:focus_sash", "cobblemon:eviolite", "cobblemon:rocky_helmet",
            "cobblemon:assault_vest", "cobblemon:scope_lens", "cobblemon:mirror_herb", "cobblemon:white_herb"
        };
        String[] vitamins = new String[] {
            "cobblemon:protein", "cobblemon:calcium", "cobblemon:carbos", "cobblemon:zinc", "cobblemon:hp_up", "cobblemon:pp_up"
        };
        String[] mints = new String[] {
            "cobblemon:adamant_mint", "cobblemon:modest_mint", "cobblemon:jolly_mint", "cobblemon:timid_mint"
        };
        String[] evolutionItems = new String[] {
            "cobblemon:razor_claw", "cobblemon:razor_fang", "cobblemon:kings_rock", "cobblemon:metal_coat",
            "cobblemon:protector", "cobblemon:electirizer", "cobblemon:magmarizer", "cobblemon:dubious_disc",
            "cobblemon:prism_scale", "cobblemon:deep_sea_scale"
        };
        String[] species = new String[] {"eevee", "riolu", "ralts", "bagon", "beldum", "gible", "deino", "larvitar"};

        // Tier 100 is handled first and returns early, so the divisible-by-10 branch below never
        // sees it.
        if (tier == 100) {
            definition.freeRewards.add(RewardDefinition.item("cobblemon:master_ball", 1));
            definition.freeRewards.add(RewardDefinition.item("cobblemon:ability_patch", 1));
            definition.premiumRewards.add(RewardDefinition.pokemon("mew", 70, true));
            definition.premiumRewards.add(RewardDefinition.item("cobblemon:master_ball", 1));
            return definition;
        }

        int stage = Math.max(0, (tier - 1) / 20);
        // Tier 30 has stage 1, so it gives 3 rare candy and 3 large exp candy, plus species[(3 -
        // 1) % 8], which is ralts, at level 25. Tier 80 gives 1 master ball and 8 + 12 = 20 rare
        // candy, plus larvitar at level 50 with the flag set to true and an ability patch.
        if (tier % 10 == 0) {
            definition.freeRewards.add(RewardDefinition.item(tier >= 70 ? "cobblemon:master_ball" : "cobblemon:rare_candy", tier >= 70 ? 1 : 2 + stage));
            definition.freeRewards.add(RewardDefinition.item(tier >= 70 ? "cobblemon:rare_candy" : "cobblemon:exp_candy_l", tier >= 70 ? 8 + (stage * 4) : 2 + stage));
            definition.premiumRewards.add(RewardDefinition.pokemon(species[((tier / 10) - 1) % species.length], 10 + (tier / 2), tier >= 80));
            if (tier >= 60) {
                definition.premiumRewards.add(RewardDefinition.item(tier >= 80 ? "cobblemon:ability_patch" : "cobblemon:ability_capsule", 1));
            }
        } else if (tier % 5 == 0) {
            definition.freeRewards.add(RewardDefinition.item(stones[((tier / 5) - 1) % stones.length], 1));
            definition.premiumRewards.add(RewardDefinition.item(heldItems[((tier / 5) - 1) % heldItems.length], 1));
        } else if (tier >= 85 && tier % 4 == 0) {
            definition.freeRewards.add(RewardDefinition.item("cobblemon:ability_patch", 1));
            definition.premiumRewards.add(RewardDefinition.item("cobblemon:ability_patch", 2));
        } else if (tier >= 65 && tier % 4 == 1) {
            definition.freeRewards.add(RewardDefinition.item(vitamins[tier % vitamins.length], 3 + stage));
            definition.premiumRewards.add(RewardDefinition.item(heldItems[tier % heldItems.length], 1));
        } else if (tier >= 55 && tier % 4 == 2) {
            definition.freeRewards.add(RewardDefinition.item(mints[tier % mints.length], 1));
            definition.premiumRewards.add(RewardDefinition.item("cobblemon:rare_candy", 6 + (stage * 3)));
        } else if (tier >= 50 && tier % 4 == 3) {
            definition.freeRewards.add(RewardDefinition.item(evolutionItems[tier % evolutionItems.length], 1));
            definition.premiumRewards.add(RewardDefinition.item(evolutionItems[(tier + 3) % evolutionItems.length], 1));
        } else if (tier >= 75 && tier % 7 == 0) {
            definition.freeRewards.add(RewardDefinition.item("cobblemon:ability_capsule", 1));
            definition.premiumRewards.add(RewardDefinition.item("cobblemon:ability_capsule", 1));
        } else if (tier >= 50 && tier % 6 == 0) {
            definition.freeRewards.add(RewardDefinition.item("cobblemon:exp_candy_l", 2 + stage));
            definition.premiumRewards.add(RewardDefinition.item("cobblemon:rare_candy", 4 + stage));
        } else {
            // Tier 1 gives 8 poke balls and 4 medium exp candy. Tier 41 has stage 2, giving 8 + 13
            // = 21 ultra balls and 8 large exp candy. Math.min keeps the index inside the array
            // for tiers far past 100.
            definition.freeRewards.add(RewardDefinition.item(balls[Math.min(stage, balls.length - 1)], 8 + (tier / 3)));
            definition.premiumRewards.add(RewardDefinition.item(tier < 40 ? "cobblemon:exp_candy_m" : "cobblemon:exp_candy_l", 4 + (stage * 2)));
        }
        return definition;
    }

    /**
     * normalize() trims each list to at most two rewards, with counts from 1 to 64.
     */
    public static class TierRewardDefinition {
        public List<RewardDefinition> freeRewards = new ArrayList<>();
        public List<RewardDefinition> premiumRewards = new ArrayList<>();
    }

    /**
     * bountySpeciesPool is never filled by defaults() or checked by normalize(), so it stays empty
     * unless the loaded data sets it.
     */
    public static class SpecializedQuestRotation {
        public boolean enabled = true;
        public int rotationMinutes = 20;
        public int activeQuestCount = 3;
        public boolean bountySpawnNotificationEnabled = true;
        public boolean bountySpawnNotificationsGlobalWhenShared = true;
        public int bountySpawnNotificationCooldownSeconds = 60;
        public boolean perPlayerBounties = false;
        public boolean perPlayerQuests = false;
        public List<String> bountySpeciesPool = new ArrayList<>();
        public List<QuestDefinition> pool = new ArrayList<>();
    }

    public static class NormalQuestXp {
        public int captureXp = 10;
        public int evolutionXp = 50;
        public int defeatXp = 8;
    }

    public static class RandomBoostEvents {
        public boolean enabled = false;
        public int minIntervalMinutes = 60;
        public int maxIntervalMinutes = 180;
        public double minMultiplier = 1.5D;
        public double maxMultiplier = 3.0D;
        public int minDurationMinutes = 10;
        public int maxDurationMinutes = 30;

        /**
         * Each minimum is raised first and each maximum is then lifted to at least its minimum, so
         * every range stays ordered. For example, intervals of 0 and -5 become 1 and 1, and a
         * minMultiplier of 0.5 becomes 1.0.
         */
        public void normalize() {
            minIntervalMinutes = Math.max(1, minIntervalMinutes);
            maxIntervalMinutes = Math.max(minIntervalMinutes, maxIntervalMinutes);
            minMultiplier = Math.max(1.0D, minMultiplier);
            maxMultiplier = Math.max(minMultiplier, maxMultiplier);
            minDurationMinutes = Math.max(1, minDurationMinutes);
            maxDurationMinutes = Math.max(minDurationMinutes, maxDurationMinutes);
        }
    }

    public static class NormalStatTracker {
        public String event = "capture";
        public List<String> statIds = new ArrayList<>();

        /**
         * Leaves the field defaults in place: event "capture" and an empty, mutable id list.
         */
        public NormalStatTracker() {
        }

        public NormalStatTracker(String event, List<String> statIds) {
            this.event = event;
            // Copies the ids into a new ArrayList, so an immutable List.of argument becomes an
            // editable list and later edits do not touch the caller's list.
            this.statIds = new ArrayList<>(statIds);
        }
    }
}
