/*
 * Builds the trainer pass configuration from three JSON files (settings, quests and rewards) in
 * the mod's config directory and publishes it as one BattlePassConfig through a volatile static
 * field. load creates the directory and copies files over from an older directory. It then seeds
 * any missing file from a legacy single-file config or from defaults, reads each file, and merges
 * built-in default quests into the quest pool. Next it copies every value into a fresh config,
 * normalizes it, and writes back any settings keys or quests that the files lacked. Only then does
 * it swap the new config in. The rewards file can be switched by name to any other JSON file in
 * the same directory, and updateSetting edits one settings key and then reloads.
 */
package com.oblelin.trainerpass.config;

import com.oblelin.trainerpass.BattlePassMod;
import com.oblelin.trainerpass.cobblemon.CobblemonCapabilities;
import com.oblelin.trainerpass.quests.AlphaQuestSupport;
import com.oblelin.trainerpass.quests.QuestDefinition;
import com.oblelin.trainerpass.rewards.RewardDefinition;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;

public final class ConfigManager {
    /**
     * One shared Gson for every read and write, with a custom adapter for RewardDefinition; it
     * also deep-copies default quests by a JSON round trip in appendMissingDefaultQuests.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(RewardDefinition.class, new RewardDefinitionAdapter())
            .setPrettyPrinting()
            .create();
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("Cobblemon-Trainer-Pass");
    /**
     * Legacy directory; migrateOldConfigDirectory copies its three files into CONFIG_DIR only
     * where the new file is absent.
     */
    private static final Path OLD_CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("battlepass");
    private static final Path SETTINGS_PATH = CONFIG_DIR.resolve("settings.json");
    private static final Path QUESTS_PATH = CONFIG_DIR.resolve("quests.json");
    private static final Path REWARDS_PATH = CONFIG_DIR.resolve("rewards.json");
    /**
     * Legacy single-file config, read only when at least one of the three split files is missing.
     */
    private static final Path OLD_CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("battlepass.json");

    /**
     * load builds a new object and assigns it here only after every step has succeeded, so readers
     * of get() see either the old config or the complete new one.
     */
    private static volatile BattlePassConfig config = BattlePassConfig.defaults();

    private ConfigManager() {
    }

    public static BattlePassConfig get() {
        return config;
    }

    public static void load() {
        // An empty name selects the default rewards.json.
        load("");
    }

    /**
     * Synchronized so that two reloads cannot interleave their reads and writes of the config
     * files.
     */
    public static synchronized void load(String activeRewardsFile) {
        try {
            Files.createDirectories(CONFIG_DIR);
            migrateOldConfigDirectory();

            BattlePassConfig defaults = BattlePassConfig.defaults();
            // The normalized defaults serve as the fallback for blank or null values below and as
            // the source of built-in quests.
            defaults.normalize();
            BattlePassConfig loaded = defaults;
            // Only the files that are missing get seeded, from the legacy import or the defaults;
            // existing files are never overwritten here.
            if (Files.notExists(SETTINGS_PATH) || Files.notExists(QUESTS_PATH) || Files.notExists(REWARDS_PATH)) {
                loaded = loadOldConfigOrDefaults(defaults);
                loaded.normalize();
                if (Files.notExists(SETTINGS_PATH)) {
                    write(SETTINGS_PATH, SettingsFile.from(loaded));
                }
                if (Files.notExists(QUESTS_PATH)) {
                    write(QUESTS_PATH, QuestsFile.from(loaded));
                }
                if (Files.notExists(REWARDS_PATH)) {
                    write(REWARDS_PATH, RewardsFile.from(loaded));
                }
            }

            SettingsFile settings = readOrDefault(SETTINGS_PATH, SettingsFile.class, SettingsFile.from(loaded));
            QuestsFile quests = readOrDefault(QUESTS_PATH, QuestsFile.class, QuestsFile.from(loaded));
            String normalizedActiveRewardsFile = normalizeRewardsFileName(activeRewardsFile);
            Path activeRewardsPath = resolveExistingRewardsPath(normalizedActiveRewardsFile);
            // resolveExistingRewardsPath falls back to rewards.json when the requested file is
            // absent. Comparing its result with the plain resolved path detects that fallback and
            // clears the name. Example: "season2" becomes "season2.json"; if it does not exist,
            // the resolved path is rewards.json rather than season2.json, so the stored name
            // becomes "".
            if (!activeRewardsPath.equals(rewardsPath(normalizedActiveRewardsFile))) {
                normalizedActiveRewardsFile = "";
            }
            RewardsFile rewards = readOrDefault(activeRewardsPath, RewardsFile.class, RewardsFile.from(loaded));
            // Runs before the quest fields are copied, so loaded uses the merged pool. The flag
            // decides whether quests.json is rewritten below.
            boolean questsChanged = mergeMissingDefaultQuests(quests, defaults);

            // Values from settings.json replace whatever the legacy import or the defaults
            // supplied.
            loaded.premiumUnlockItemCost = settings.premiumUnlockItemCost;
            loaded.premiumUnlockItemOrTag = settings.premiumUnlockItemOrTag == null || settings.premiumUnlockItemOrTag.isBlank()
                    ? defaults.premiumUnlockItemOrTag
                    : settings.premiumUnlockItemOrTag;
            loaded.premiumUnlockCobbleDollarsCost = settings.premiumUnlockCobbleDollarsCost;
            loaded.premiumUnlockCurrency = normalizeCurrency(settings.premiumUnlockCurrency, defaults.premiumUnlockCurrency);
            loaded.premiumEnabled = settings.premiumEnabled;
            loaded.bpxpBoostBossBarEnabled = settings.bpxpBoostBossBarEnabled;
            loaded.activeRewardsFile = normalizedActiveRewardsFile;
            // The stored tier list is always uniform. For example, xpPerTier 150 and tierCount 100
            // give 100 entries of 150, so any per-tier values from a legacy file are flattened.
            loaded.xpRequiredPerTier = expandTierXp(settings.xpPerTier, settings.tierCount);
            loaded.normalQuestXp = settings.normalQuestXp == null ? defaults.normalQuestXp : settings.normalQuestXp;
            loaded.randomBoostEvents = settings.randomBoostEvents == null ? defaults.randomBoostEvents : settings.randomBoostEvents;
            // When settings.json has no boost block, this normalizes the defaults' own object,
            // which loaded then shares.
            loaded.randomBoostEvents.normalize();
            loaded.normalStatTrackers = settings.normalStatTrackers == null ? defaults.normalStatTrackers : settings.normalStatTrackers;

            loaded.specializedQuests = quests.specializedQuests == null ? new BattlePassConfig.SpecializedQuestRotation() : quests.specializedQuests;
            if (loaded.specializedQuests.pool == null) {
                loaded.specializedQuests.pool = new ArrayList<>();
            }
            // A value of zero or less, such as the SettingsFile default of -1, keeps the rotation
            // minutes from quests.json.
            if (settings.specializedQuestRotationMinutes > 0) {
                loaded.specializedQuests.rotationMinutes = settings.specializedQuestRotationMinutes;
            }
            // These flags always come from settings.json and override any value stored in
            // quests.json.
            loaded.specializedQuests.perPlayerBounties = settings.perPlayerBounties;
            loaded.specializedQuests.perPlayerQuests = settings.perPlayerQuests;
            loaded.specializedQuests.bountySpawnNotificationsGlobalWhenShared = settings.bountySpawnNotificationsGlobalWhenShared;

            loaded.pokemonRewardCommandTemplate = rewards.pokemonRewardCommandTemplate == null
                    ? defaults.pokemonRewardCommandTemplate
                    : rewards.pokemonRewardCommandTemplate;
            loaded.tiers = rewards.tiers == null ? new LinkedHashMap<>() : rewards.tiers;
            // Normalizes again because every field above has been replaced since the first
            // normalize.
            loaded.normalize();

            if (questsChanged) {
                // Edits the raw quests.json instead of rewriting it from the objects, so existing
                // entries keep their JSON as it is.
                appendQuestJson(quests);
            }
            // Adds keys absent from settings.json using the values just loaded; keys that are
            // present keep their values.
            mergeMissingSettings(SettingsFile.from(loaded));

            config = loaded;
        } catch (Exception exception) {
            BattlePassMod.LOGGER.error("Failed to reload Trainer Pass; keeping the previous configuration", exception);
            throw new IllegalStateException("Invalid Trainer Pass config: " + exception.getMessage(), exception);
        }
    }

    public static void reload() {
        // Keeps the rewards file that is currently active.
        load(config.activeRewardsFile);
    }

    public static String activeRewardsDescription() {
        // Reports the file actually in use, which is rewards.json whenever the active name is
        // blank or its file has gone missing.
        return resolveExistingRewardsPath(config.activeRewardsFile).toAbsolutePath().toString();
    }

    public static void reload(String activeRewardsFile) {
        load(activeRewardsFile);
    }

    public static String existingRewardsFileOrDefault(String fileName) {
        // Returns the normalized name, with ".json" added, only when that file exists; otherwise
        // it returns "", which means rewards.json.
        String normalized = normalizeRewardsFileName(fileName);
        Path rewardsPath = rewardsPath(normalized);
        boolean exists = !normalized.isBlank() && Files.exists(rewardsPath);
        return exists ? normalized : "";
    }

    /**
     * Lists every .json file in the directory except settings and quests, without the extension
     * and sorted case-insensitively, so rewards.json shows up as "rewards". On an IO error the
     * list is just "rewards".
     */
    public static List<String> availableRewardsFiles() {
        try {
            Files.createDirectories(CONFIG_DIR);
            try (Stream<Path> stream = Files.list(CONFIG_DIR)) {
                return stream
                        .filter(Files::isRegularFile)
                        .map(path -> path.getFileName().toString())
                        .filter(name -> name.toLowerCase().endsWith(".json"))
                        .filter(name -> !SETTINGS_PATH.getFileName().toString().equalsIgnoreCase(name)
                                && !QUESTS_PATH.getFileName().toString().equalsIgnoreCase(name))
                        .map(ConfigManager::stripJsonExtension)
                        .sorted(String.CASE_INSENSITIVE_ORDER)
                        .toList();
            }
        } catch (IOException exception) {
            return List.of("rewards");
        }
    }

    /**
     * Starts from the file on disk, or from the current config if the file is missing. Null nested
     * blocks are filled in first so their keys can be set.
     */
    public static void updateSetting(String key, String value) throws IOException {
        SettingsFile settings = readOrDefault(SETTINGS_PATH, SettingsFile.class, SettingsFile.from(config));
        if (settings.normalQuestXp == null) {
            settings.normalQuestXp = new BattlePassConfig.NormalQuestXp();
        }
        if (settings.randomBoostEvents == null) {
            settings.randomBoostEvents = new BattlePassConfig.RandomBoostEvents();
        }
        // An unknown key, or a number that fails to parse, throws before anything is written.
        // Boolean.parseBoolean gives false for any text other than "true", ignoring case.
        switch (key) {
            case "premiumEnabled" -> settings.premiumEnabled = Boolean.parseBoolean(value);
            case "premiumUnlockItemCost" -> settings.premiumUnlockItemCost = Integer.parseInt(value);
            case "premiumUnlockItemOrTag" -> settings.premiumUnlockItemOrTag = value;
            case "premiumUnlockCobbleDollarsCost" -> settings.premiumUnlockCobbleDollarsCost = Long.parseLong(value);
            case "premiumUnlockCurrency" -> settings.premiumUnlockCurrency = value;
            case "bpxpBoostBossBarEnabled" -> settings.bpxpBoostBossBarEnabled = Boolean.parseBoolean(value);
            case "xpPerTier" -> settings.xpPerTier = Integer.parseInt(value);
            case "tierCount" -> settings.tierCount = Integer.parseInt(value);
            case "specializedQuestRotationMinutes" -> settings.specializedQuestRotationMinutes = Integer.parseInt(value);
            case "captureXp" -> settings.normalQuestXp.captureXp = Integer.parseInt(value);
            case "evolutionXp" -> settings.normalQuestXp.evolutionXp = Integer.parseInt(value);
            case "defeatXp" -> settings.normalQuestXp.defeatXp = Integer.parseInt(value);
            case "randomBoostEventsEnabled" -> settings.randomBoostEvents.enabled = Boolean.parseBoolean(value);
            case "randomBoostMinIntervalMinutes" -> settings.randomBoostEvents.minIntervalMinutes = Integer.parseInt(value);
            case "randomBoostMaxIntervalMinutes" -> settings.randomBoostEvents.maxIntervalMinutes = Integer.parseInt(value);
            case "randomBoostMinMultiplier" -> settings.randomBoostEvents.minMultiplier = Double.parseDouble(value);
            case "randomBoostMaxMultiplier" -> settings.randomBoostEvents.maxMultiplier = Double.parseDouble(value);
            case "randomBoostMinDurationMinutes" -> settings.randomBoostEvents.minDurationMinutes = Integer.parseInt(value);
            case "randomBoostMaxDurationMinutes" -> settings.randomBoostEvents.maxDurationMinutes = Integer.parseInt(value);
            case "perPlayerBounties" -> settings.perPlayerBounties = Boolean.parseBoolean(value);
            case "perPlayerQuests" -> settings.perPlayerQuests = Boolean.parseBoolean(value);
            case "bountySpawnNotificationsGlobalWhenShared" -> settings.bountySpawnNotificationsGlobalWhenShared = Boolean.parseBoolean(value);
            default -> throw new IllegalArgumentException("Unknown settings key: " + key);
        }
        // The file is written before load runs, so if load then fails the new value stays on disk
        // while the in-memory config keeps its old value.
        write(SETTINGS_PATH, settings);
        load(config.activeRewardsFile);
    }

    /**
     * Blank input falls back. Otherwise "cobble_dollars" in any case becomes "COBBLE_DOLLARS", and
     * any other text, such as "gold", becomes "ITEM".
     */
    private static String normalizeCurrency(String value, String fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }
        return "COBBLE_DOLLARS".equalsIgnoreCase(value) ? "COBBLE_DOLLARS" : "ITEM";
    }

    /**
     * A legacy file that fails to parse is logged and replaced by the defaults; a file that parses
     * to JSON null also yields the defaults.
     */
    private static BattlePassConfig loadOldConfigOrDefaults(BattlePassConfig defaults) {
        if (Files.exists(OLD_CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(OLD_CONFIG_PATH)) {
                BattlePassConfig old = GSON.fromJson(reader, BattlePassConfig.class);
                return old == null ? defaults : old;
            } catch (Exception exception) {
                BattlePassMod.LOGGER.warn("Could not import old battlepass.json; writing split defaults", exception);
            }
        }
        return defaults;
    }

    private static void migrateOldConfigDirectory() throws IOException {
        // Skipped when the legacy directory is absent or resolves to the current one.
        if (Files.notExists(OLD_CONFIG_DIR) || OLD_CONFIG_DIR.equals(CONFIG_DIR)) {
            return;
        }
        copyIfMissing(OLD_CONFIG_DIR.resolve("settings.json"), SETTINGS_PATH);
        copyIfMissing(OLD_CONFIG_DIR.resolve("quests.json"), QUESTS_PATH);
        copyIfMissing(OLD_CONFIG_DIR.resolve("rewards.json"), REWARDS_PATH);
    }

    private static void copyIfMissing(Path source, Path target) throws IOException {
        // Files.copy without options throws if the target exists, so this check also makes files
        // already in CONFIG_DIR win over legacy copies.
        if (Files.exists(source) && Files.notExists(target)) {
            Files.copy(source, target);
        }
    }

    /**
     * A missing file gets the fallback written and returned. A file that reads as null, for
     * example an empty file, or that holds malformed JSON is reported as an IOException naming the
     * path.
     */
    private static <T> T readOrDefault(Path path, Class<T> type, T fallback) throws IOException {
        if (Files.notExists(path)) {
            write(path, fallback);
            return fallback;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            T value = GSON.fromJson(reader, type);
            if (value == null) {
                throw new IOException("Empty or null config: " + path);
            }
            return value;
        } catch (JsonParseException exception) {
            throw new IOException("Invalid JSON in " + path + ": " + exception.getMessage(), exception);
        }
    }

    private static void mergeMissingSettings(SettingsFile defaults) throws IOException {
        // Works on the raw JSON tree instead of a SettingsFile, so keys the class does not know
        // are kept. The file is rewritten only when a key was added.
        JsonObject root = JsonParser.parseString(Files.readString(SETTINGS_PATH)).getAsJsonObject();
        if (mergeMissingFields(root, GSON.toJsonTree(defaults).getAsJsonObject())) {
            write(SETTINGS_PATH, root);
        }
    }

    /**
     * Recurses only when both sides hold objects; arrays and values of differing types are left as
     * they are. Example: a current {"randomBoostEvents":{"enabled":false}} gains the other boost
     * keys from defaults while enabled stays false.
     */
    private static boolean mergeMissingFields(JsonObject current, JsonObject defaults) {
        boolean changed = false;
        for (Map.Entry<String, JsonElement> entry : defaults.entrySet()) {
            if (!current.has(entry.getKey())) {
                // Deep-copies so the added element does not share structure with the defaults
                // tree.
                current.add(entry.getKey(), entry.getValue().deepCopy());
                changed = true;
            } else if (current.get(entry.getKey()).isJsonObject() && entry.getValue().isJsonObject()) {
                changed |= mergeMissingFields(current.getAsJsonObject(entry.getKey()), entry.getValue().getAsJsonObject());
            }
        }
        return changed;
    }

    private static void appendQuestJson(QuestsFile quests) throws IOException {
        JsonObject root = JsonParser.parseString(Files.readString(QUESTS_PATH)).getAsJsonObject();
        // With no rotation in the file, the whole merged rotation is written, including its
        // rotation fields.
        if (!root.has("specializedQuests") || root.get("specializedQuests").isJsonNull()) {
            root.add("specializedQuests", GSON.toJsonTree(quests.specializedQuests));
            write(QUESTS_PATH, root);
            return;
        }

        JsonObject rotation = root.getAsJsonObject("specializedQuests");
        if (!rotation.has("pool") || rotation.get("pool").isJsonNull()) {
            rotation.add("pool", new JsonArray());
        }
        JsonArray pool = rotation.getAsJsonArray("pool");
        // Holds the ids already in the file; entries that are not objects or lack an id are not
        // counted.
        Set<String> ids = new HashSet<>();
        for (JsonElement value : pool) {
            if (value.isJsonObject() && value.getAsJsonObject().has("id")) {
                ids.add(value.getAsJsonObject().get("id").getAsString());
            }
        }
        for (QuestDefinition quest : quests.specializedQuests.pool) {
            // Set.add returns false for an id already present, so existing quests are never
            // replaced and duplicate ids in the merged pool are appended only once.
            if (ids.add(quest.id)) {
                pool.add(GSON.toJsonTree(quest));
            }
        }
        write(QUESTS_PATH, root);
    }

    /**
     * Writes all three files from the current config; rewards go to the active file, or to
     * rewards.json when that file is absent.
     */
    private static void saveCurrent() throws IOException {
        Files.createDirectories(CONFIG_DIR);
        write(SETTINGS_PATH, SettingsFile.from(config));
        write(QUESTS_PATH, QuestsFile.from(config));
        write(resolveExistingRewardsPath(config.activeRewardsFile), RewardsFile.from(config));
    }

    private static void write(Path path, Object value) throws IOException {
        // newBufferedWriter truncates any existing file, so each write replaces the whole content;
        // the parent directory must already exist.
        try (Writer writer = Files.newBufferedWriter(path)) {
            GSON.toJson(value, writer);
        }
    }

    private static Path resolveExistingRewardsPath(String fileName) {
        String normalized = normalizeRewardsFileName(fileName);
        Path requested = rewardsPath(normalized);
        // The requested file is returned only when the name is non-blank and the file exists;
        // otherwise the result is rewards.json.
        if (!normalized.isBlank() && Files.exists(requested)) {
            return requested;
        }
        return REWARDS_PATH;
    }

    private static Path rewardsPath(String fileName) {
        String normalized = normalizeRewardsFileName(fileName);
        // Resolves the name without checking whether the file exists.
        return normalized.isBlank() ? REWARDS_PATH : CONFIG_DIR.resolve(normalized);
    }

    /**
     * Keeps only the last path segment, so the name always resolves directly inside CONFIG_DIR.
     * The settings/quests check runs after ".json" is appended. Examples: " sub\\season2 "
     * becomes "season2.json", "QUESTS.json" and "quests" become "", and null or blank becomes "".
     */
    private static String normalizeRewardsFileName(String fileName) {
        if (fileName == null) {
            return "";
        }
        // Backslashes become slashes so that both separator styles are stripped by the
        // last-segment cut.
        String normalized = fileName.trim().replace('\\', '/');
        int slash = normalized.lastIndexOf('/');
        if (slash >= 0) {
            normalized = normalized.substring(slash + 1);
        }
        if (normalized.isBlank()) {
            return "";
        }
        if (!normalized.toLowerCase().endsWith(".json")) {
            normalized += ".json";
        }
        if (normalized.equalsIgnoreCase(SETTINGS_PATH.getFileName().toString())
                || normalized.equalsIgnoreCase(QUESTS_PATH.getFileName().toString())) {
            return "";
        }
        return normalized;
    }

    private static String stripJsonExtension(String fileName) {
        // The extension match ignores case, and null is returned unchanged.
        return fileName != null && fileName.toLowerCase().endsWith(".json")
                ? fileName.substring(0, fileName.length() - ".json".length())
                : fileName;
    }

    /**
     * Mirrors settings.json. Gson starts from these initial values, so a key missing from the file
     * keeps the value assigned here.
     */
    public static class SettingsFile {
        public int premiumUnlockItemCost = 32;
        public String premiumUnlockItemOrTag = "minecraft:diamond";
        public long premiumUnlockCobbleDollarsCost = 0L;
        public String premiumUnlockCurrency = "ITEM";
        public boolean premiumEnabled = true;
        public boolean bpxpBoostBossBarEnabled = true;
        public int xpPerTier = 150;
        public int tierCount = 100;
        /**
         * A value of zero or less leaves the rotation minutes from quests.json in place, as load
         * shows.
         */
        public int specializedQuestRotationMinutes = -1;
        public boolean perPlayerBounties = false;
        public boolean perPlayerQuests = false;
        public boolean bountySpawnNotificationsGlobalWhenShared = true;
        public BattlePassConfig.NormalQuestXp normalQuestXp = new BattlePassConfig.NormalQuestXp();
        public BattlePassConfig.RandomBoostEvents randomBoostEvents = new BattlePassConfig.RandomBoostEvents();
        public List<BattlePassConfig.NormalStatTracker> normalStatTrackers = new ArrayList<>();

        /**
         * Collapses the per-tier list into xpPerTier, taken from the first entry, and tierCount,
         * which is at least 1. A null rotation yields 20 minutes, per-player flags off and global
         * notifications on. The XP and boost objects are assigned by reference, while the tracker
         * list is a new list of the same elements.
         */
        public static SettingsFile from(BattlePassConfig config) {
            SettingsFile file = new SettingsFile();
            file.premiumUnlockItemCost = config.premiumUnlockItemCost;
            file.premiumUnlockItemOrTag = config.premiumUnlockItemOrTag;
            file.premiumUnlockCobbleDollarsCost = config.premiumUnlockCobbleDollarsCost;
            file.premiumUnlockCurrency = config.premiumUnlockCurrency;
            file.premiumEnabled = config.premiumEnabled;
            file.bpxpBoostBossBarEnabled = config.bpxpBoostBossBarEnabled;
            file.tierCount = Math.max(1, config.xpRequiredPerTier.size());
            file.specializedQuestRotationMinutes = config.specializedQuests == null ? 20 : config.specializedQuests.rotationMinutes;
            file.perPlayerBounties = config.specializedQuests != null && config.specializedQuests.perPlayerBounties;
            file.perPlayerQuests = config.specializedQuests != null && config.specializedQuests.perPlayerQuests;
            file.bountySpawnNotificationsGlobalWhenShared = config.specializedQuests == null
                    || config.specializedQuests.bountySpawnNotificationsGlobalWhenShared;
            file.xpPerTier = config.xpRequiredPerTier.isEmpty() ? 150 : config.xpRequiredPerTier.get(0);
            file.normalQuestXp = config.normalQuestXp;
            file.randomBoostEvents = config.randomBoostEvents;
            file.normalStatTrackers = new ArrayList<>(config.normalStatTrackers);
            return file;
        }
    }

    /**
     * Mirrors quests.json; from assigns the config's rotation object by reference.
     */
    public static class QuestsFile {
        public BattlePassConfig.SpecializedQuestRotation specializedQuests = new BattlePassConfig.SpecializedQuestRotation();

        public static QuestsFile from(BattlePassConfig config) {
            QuestsFile file = new QuestsFile();
            file.specializedQuests = config.specializedQuests;
            return file;
        }
    }

    /**
     * Mirrors a rewards file; from copies the tier map into a new LinkedHashMap, which keeps its
     * order but shares the tier objects.
     */
    public static class RewardsFile {
        public String pokemonRewardCommandTemplate = "spawnpokemon {species} level={level}";
        public Map<String, BattlePassConfig.TierRewardDefinition> tiers = new LinkedHashMap<>();

        public static RewardsFile from(BattlePassConfig config) {
            RewardsFile file = new RewardsFile();
            file.pokemonRewardCommandTemplate = config.pokemonRewardCommandTemplate;
            file.tiers = new LinkedHashMap<>(config.tiers);
            return file;
        }
    }

    /**
     * Both inputs are clamped to at least 1. For example, xpPerTier 0 and tierCount -5 give a
     * single entry of 1.
     */
    private static List<Integer> expandTierXp(int xpPerTier, int tierCount) {
        int tiers = Math.max(1, tierCount);
        int xp = Math.max(1, xpPerTier);
        List<Integer> values = new ArrayList<>();
        for (int i = 0; i < tiers; i++) {
            values.add(xp);
        }
        return values;
    }

    /**
     * id must be non-null because id.equals is called; appendMissingDefaultQuests only passes
     * non-blank ids.
     */
    private static boolean hasQuest(List<QuestDefinition> quests, String id) {
        if (quests == null) {
            return false;
        }
        for (QuestDefinition quest : quests) {
            if (id.equals(quest.id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites chosen fields of specific built-in quests with their defaults while leaving user
     * quests untouched. catch_random_species_1 is reset to a random target even without a default.
     * The ids listed in isBuiltInQuestThatNeedsLogicMigration get type, target and pool from the
     * default, and catch_starter_3 also gets its display name. defeat_kanto_gym_leader_1 always
     * gets the default type, but its target and pool only when blank or empty.
     */
    private static void refreshBuiltInQuestDefaults(List<QuestDefinition> quests, List<QuestDefinition> defaults) {
        for (QuestDefinition quest : quests) {
            QuestDefinition defaultQuest = findQuest(defaults, quest.id);
            if ("catch_random_species_1".equals(quest.id)) {
                quest.target = "random";
                quest.targetPool = new ArrayList<>();
            }
            if ("catch_starter_3".equals(quest.id) && defaultQuest != null) {
                quest.displayName = defaultQuest.displayName;
                quest.type = defaultQuest.type;
                quest.target = defaultQuest.target;
                quest.targetPool = new ArrayList<>(defaultQuest.targetPool);
            }
            if (defaultQuest != null && isBuiltInQuestThatNeedsLogicMigration(quest.id)) {
                quest.type = defaultQuest.type;
                quest.target = defaultQuest.target;
                quest.targetPool = new ArrayList<>(defaultQuest.targetPool);
            }
            if ("defeat_kanto_gym_leader_1".equals(quest.id) && defaultQuest != null) {
                quest.type = defaultQuest.type;
                if (quest.target == null || quest.target.isBlank()) {
                    quest.target = defaultQuest.target;
                }
                if (quest.targetPool == null || quest.targetPool.isEmpty()) {
                    quest.targetPool = new ArrayList<>(defaultQuest.targetPool);
                }
            }
        }
    }

    private static boolean isBuiltInQuestThatNeedsLogicMigration(String id) {
        return "catch_10_night".equals(id)
                || "catch_10_day".equals(id)
                || "catch_8_random_biome".equals(id)
                || "catch_5_random_ball".equals(id)
                || "catch_5_fully_evolved".equals(id)
                || "evolve_5_pokemon".equals(id)
                || "catch_regional_form_1".equals(id)
                || "obtain_master_ball_1".equals(id)
                || "obtain_random_loot_item_1".equals(id)
                || "catch_starter_3".equals(id);
    }

    /**
     * Every default quest with a non-blank id that is absent from the pool is appended, so a
     * removed built-in quest comes back on the next load. The JSON round trip gives the pool its
     * own copy, separate from the default instance.
     */
    private static void appendMissingDefaultQuests(List<QuestDefinition> quests, List<QuestDefinition> defaults) {
        for (QuestDefinition defaultQuest : defaults) {
            if (shouldAppendToExistingConfig(defaultQuest.id)
                    && !hasQuest(quests, defaultQuest.id)) {
                QuestDefinition copy = GSON.fromJson(GSON.toJson(defaultQuest), QuestDefinition.class);
                quests.add(copy);
            }
        }
    }

    /**
     * Reports a change when the pool grew or its serialized form differs. This also catches
     * in-place edits made by refreshBuiltInQuestDefaults. beforeJson is taken before null rotation or pool
     * is replaced, so a null there always counts as a change.
     */
    private static boolean mergeMissingDefaultQuests(QuestsFile quests, BattlePassConfig defaults) {
        int before = quests.specializedQuests == null || quests.specializedQuests.pool == null
                ? 0
                : quests.specializedQuests.pool.size();
        // Serialized before any change, so comparing it afterwards catches edits that leave the
        // size unchanged.
        String beforeJson = GSON.toJson(quests);
        if (quests.specializedQuests == null) {
            quests.specializedQuests = new BattlePassConfig.SpecializedQuestRotation();
        }
        if (quests.specializedQuests.pool == null) {
            quests.specializedQuests.pool = new ArrayList<>();
        }
        // Alpha quest defaults are added only when the capability check reports support.
        if (CobblemonCapabilities.supportsAlpha()) {
            AlphaQuestSupport.addMissingDefaults(quests.specializedQuests.pool);
        }
        // Refresh runs before append, so it touches only quests that were already present or added
        // by the alpha step; appended copies already match their defaults.
        refreshBuiltInQuestDefaults(quests.specializedQuests.pool, defaults.specializedQuests.pool);
        appendMissingDefaultQuests(quests.specializedQuests.pool, defaults.specializedQuests.pool);
        return quests.specializedQuests.pool.size() != before || !beforeJson.equals(GSON.toJson(quests));
    }

    private static boolean shouldAppendToExistingConfig(String id) {
        return id != null && !id.isBlank();
    }

    /**
     * Returns the first quest whose id matches, or null when there is no match or the list is
     * null.
     */
    private static QuestDefinition findQuest(List<QuestDefinition> quests, String id) {
        if (quests == null) {
            return null;
        }
        for (QuestDefinition quest : quests) {
            if (id.equals(quest.id)) {
                return quest;
            }
        }
        return null;
    }

    public static String toJson() {
        // Serializes the whole current config with the shared pretty-printing Gson, including the
        // custom reward adapter.
        return GSON.toJson(config);
    }
}
