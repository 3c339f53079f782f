/*
 * Gson serializer and deserializer for RewardDefinition. Writing emits a "type" tag plus only the
 * fields that type uses. Reading fills every field, using a default when its key is absent or JSON
 * null, so a POKEMON entry still gets id minecraft:air and an ITEM entry gets species pikachu.
 */
package com.oblelin.trainerpass.config;

import com.oblelin.trainerpass.rewards.RewardDefinition;
import com.oblelin.trainerpass.rewards.RewardType;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Locale;

public class RewardDefinitionAdapter implements JsonSerializer<RewardDefinition>, JsonDeserializer<RewardDefinition> {
    @Override
    public JsonElement serialize(RewardDefinition reward, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject json = new JsonObject();
        // A null type is written as ITEM, which matches the reader's default, so the round trip is
        // stable.
        RewardType type = reward.type == null ? RewardType.ITEM : reward.type;
        json.addProperty("type", type.name());

        switch (type) {
            case POKEMON -> {
                json.addProperty("species", reward.species);
                // Level and count are clamped to at least 1 on write only; a stored level of 0 is
                // written as 1, while reading keeps whatever the file holds.
                json.addProperty("level", Math.max(1, reward.level));
                json.addProperty("shiny", reward.shiny);
            }
            case COMMAND -> json.addProperty("command", reward.command);
            case ITEM -> {
                json.addProperty("id", reward.id);
                json.addProperty("count", Math.max(1, reward.count));
            }
        }

        return json;
    }

    @Override
    public RewardDefinition deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        RewardDefinition reward = new RewardDefinition();
        // The name is uppercased with Locale.ROOT, so "pokemon" parses as POKEMON; an unknown name
        // makes valueOf throw IllegalArgumentException.
        reward.type = RewardType.valueOf(getString(object, "type", "ITEM").toUpperCase(Locale.ROOT));
        // "id" takes precedence, and "itemId" is read only when "id" is missing or null; for
        // example {"itemId":"minecraft:stick"} yields minecraft:stick.
        reward.id = getString(object, "id", getString(object, "itemId", "minecraft:air"));
        reward.count = getInt(object, "count", 1);
        reward.species = getString(object, "species", "pikachu");
        reward.level = getInt(object, "level", 5);
        reward.shiny = getBoolean(object, "shiny", false);
        reward.command = getString(object, "command", "");
        return reward;
    }

    private String getString(JsonObject object, String key, String fallback) {
        // Only a missing or null value falls back; a present value of the wrong shape makes the
        // getAs call throw instead.
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsString() : fallback;
    }

    private int getInt(JsonObject object, String key, int fallback) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsInt() : fallback;
    }

    private boolean getBoolean(JsonObject object, String key, boolean fallback) {
        return object.has(key) && !object.get(key).isJsonNull() ? object.get(key).getAsBoolean() : fallback;
    }
}
