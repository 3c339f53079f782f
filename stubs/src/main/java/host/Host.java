// The stand-in game: sets the game folder, loads the stand-in mods and the mods whose fabric.mod.json is on the class
// path (their main, client and modmenu entry points, as Fabric Loader does), runs a server from <dir>/world and one
// client (854x480) whose player is the first to join, and lets a caller play: join, chat commands, ticks, Cobblemon
// and trainer events, clicks on the screen. Everything players receive prints as [Name] text, console feedback as
// [Server] text, client events as [client] ...
package host;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFaintedEvent;
import com.cobblemon.mod.common.api.events.entity.SpawnEvent;
import com.cobblemon.mod.common.api.events.fishing.BobberSpawnPokemonEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.evolution.EvolutionCompleteEvent;
import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.battles.BattleSide;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.fishing.PokeRodFishingBobberEntity;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.fabric.CobblemonFabric;
import com.gitlab.srcmc.rctapi.api.RCTApi;
import com.gitlab.srcmc.rctapi.api.events.Events;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerNPC;
import com.gitlab.srcmc.rctapi.api.trainer.TrainerPlayer;
import com.gitlab.srcmc.rctmod.RCTModFabric;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import me.fzzyhmstrs.fzzy_config.screen.ConfigScreen;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3213;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_3468;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_6860;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.server.MinecraftServer;

public class Host {
    public static final List<String> STAND_IN_MODS = List.of("minecraft", "fabricloader", "fabric-api", "cobblemon", "fzzy_config",
            "modmenu", "rctmod", "rctapi", "cobbledollars");
    private final Path dir;
    private final Consumer<String> out;
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    public final class_310 client;
    public MinecraftServer server;
    private class_437 shownScreen;

    public Host(Path dir, Set<String> without, Consumer<String> out) throws ReflectiveOperationException, java.io.IOException {
        this.dir = dir;
        this.out = out;
        List<JsonObject> modJsons = new ArrayList<>();
        for (URL url : Collections.list(Host.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                modJsons.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        Set<String> mods = new LinkedHashSet<>(STAND_IN_MODS);
        mods.removeAll(without);
        modJsons.forEach(json -> mods.add(json.get("id").getAsString()));
        FabricLoaderImpl.INSTANCE.setup(dir, mods);
        out.accept("[host] game folder " + dir.toAbsolutePath() + ", mods: " + String.join(", ", mods));
        client = new class_310(854, 480);

        if (mods.contains("cobblemon")) new CobblemonFabric().onInitialize();
        if (mods.contains("rctmod")) new RCTModFabric().onInitialize();
        for (JsonObject json : modJsons) {
            for (Object entrypoint : entrypoints(json, "main")) ((ModInitializer) entrypoint).onInitialize();
        }
        for (JsonObject json : modJsons) {
            for (Object entrypoint : entrypoints(json, "client")) ((ClientModInitializer) entrypoint).onInitializeClient();
            for (Object entrypoint : entrypoints(json, "modmenu")) modMenuEntrypoints.add((ModMenuApi) entrypoint);
        }
    }

    private static List<Object> entrypoints(JsonObject modJson, String name) throws ReflectiveOperationException {
        List<Object> instances = new ArrayList<>();
        JsonObject entrypoints = modJson.getAsJsonObject("entrypoints");
        if (entrypoints == null || !entrypoints.has(name)) return instances;
        for (JsonElement className : entrypoints.getAsJsonArray(name)) {
            instances.add(Class.forName(className.getAsString()).getConstructor().newInstance());
        }
        return instances;
    }

    // ---- server ----

    public void startServer() {
        server = new MinecraftServer(dir.resolve("world"), out);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        settle();
    }

    /** Saves the world and lets every player go. */
    public void stopServer() {
        for (class_3222 player : List.copyOf(server.method_3760().method_14571())) leave(player.method_7334().getName());
        server.method_39218();
        server = null;
        out.accept("[host] server stopped, world saved");
    }

    public class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) throw new IllegalArgumentException("No player " + name + " is online");
        return player;
    }

    public class_3222 join(String name, boolean op) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(server, new GameProfile(uuid, name), op ? 4 : 0);
        server.method_3760().add(player);
        if (client.method_1562() == null) client.connect(player);
        out.accept("[Server] " + name + " joined the game");
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(new class_3244(player), payload -> ServerPlayNetworking.send(player, payload), server);
        settle();
        return player;
    }

    public void leave(String name) {
        class_3222 player = player(name);
        server.method_3760().remove(player);
        if (client.method_1562() != null && client.method_1562().serverPlayer() == player) {
            client.method_1507(null);
            client.connect(null);
        }
        out.accept("[Server] " + name + " left the game");
    }

    /** The player types /command in chat. */
    public void command(String name, String command) {
        server.method_3734().method_44252(player(name).method_5671(), command);
        settle();
    }

    public void console(String command) {
        server.method_3734().method_44252(server.method_3739(), command);
        settle();
    }

    public List<String> suggest(String name, String partial) throws Exception {
        return server.method_3734().method_9235().getCompletionSuggestions(partial, player(name).method_5671());
    }

    /** n server ticks, each followed by a client tick. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            server.method_30002().tick();
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            server.runTasks();
            // Unlike the game, where the client and the server tick on separate threads, here
            // every server tick is followed by exactly one client tick on the calling thread.
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            if (client.field_1755 != null) client.field_1755.method_25393();
            client.runTasks();
        }
        settle();
    }

    public void reload() {
        // Unlike the game's /reload, this fires only the end-of-reload event, with an empty
        // resource manager and success set to true, so no data pack is actually read again.
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(server, new class_6860() {}, true);
        settle();
    }

    /** Runs what the server and the client queued, until neither has more, and reports a screen change. */
    public void settle() {
        boolean ran;
        do {
            ran = server != null && server.runTasks();
            ran |= client.runTasks();
        } while (ran);
        if (client.field_1755 != shownScreen) {
            shownScreen = client.field_1755;
            out.accept("[client] screen: " + (shownScreen == null ? "none" : shownScreen.getClass().getSimpleName()));
        }
    }

    public List<String> inventory(String name) {
        class_3222 player = player(name);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            class_1799 stack = player.method_31548().method_5438(i);
            if (!stack.method_7960()) lines.add("slot " + i + ": " + stack);
        }
        player.dropped.forEach(stack -> lines.add("dropped: " + stack));
        lines.add("wallet: " + player.cobbleDollars$getCobbleDollars() + " CobbleDollars");
        return lines;
    }

    public void stat(String name, String statId, int value) {
        class_3222 player = player(name);
        player.method_14248().method_15023(player, class_3468.field_15419.method_14956(class_2960.method_12829(statId)), value);
    }

    public void dollars(String name, long amount) {
        player(name).cobbleDollars$setCobbleDollars(BigInteger.valueOf(amount));
    }

    public List<String> bossBars() {
        List<String> lines = new ArrayList<>();
        for (class_3213 bar : class_3213.ALL) {
            if (bar.method_14092().isEmpty()) continue;
            List<String> names = bar.method_14092().stream().map(p -> p.method_7334().getName()).toList();
            lines.add(bar.method_5414().getString() + " (" + Math.round(bar.method_5412() * 100) + "%) shown to " + String.join(", ", names));
        }
        return lines;
    }

    // ---- Cobblemon and trainers ----

    private static Species species(String name) {
        Species species = PokemonSpecies.getByName(name);
        if (species == null) throw new IllegalArgumentException("Unknown species " + name);
        return species;
    }

    /** A wild Pokemon; the form is a regional form by name, or the standard one. */
    public static Pokemon pokemon(String speciesName, boolean shiny, boolean alpha, String form) {
        Species species = species(speciesName);
        FormData formData = species.getForms().stream().filter(f -> f.getName().equalsIgnoreCase(form)).findFirst().orElse(species.getStandardForm());
        return new Pokemon(species, formData, shiny, alpha);
    }

    public void capture(String name, Pokemon pokemon, String ball) {
        class_3222 player = player(name);
        if (ball != null) pokemon.setCaughtBall(new PokeBall(class_2960.method_12829(ball.contains(":") ? ball : "cobblemon:" + ball)));
        pokemon.setOwner(player);
        player.method_14248().method_15022(player, class_3468.field_15419.method_14956(CobblemonFabric.CAPTURED), 1);
        CobblemonEvents.POKEMON_CAPTURED.emit(new PokemonCapturedEvent(pokemon, player));
        settle();
    }

    /** The player's Pokemon evolves into the species. */
    public void evolve(String name, String into) {
        class_3222 player = player(name);
        Pokemon pokemon = pokemon(into, false, false, "");
        pokemon.setOwner(player);
        player.method_14248().method_15022(player, class_3468.field_15419.method_14956(CobblemonFabric.EVOLVED), 1);
        CobblemonEvents.EVOLUTION_COMPLETE.emit(new EvolutionCompleteEvent(pokemon));
        settle();
    }

    /** The player wins a battle against a wild Pokemon, which faints. */
    public void defeat(String name, Pokemon wild) {
        class_3222 player = player(name);
        // No battle is run here: only the faint event fires, so handlers of Cobblemon's other
        // battle events, such as victory, are never called.
        BattleActor playerActor = new BattleActor(ActorType.PLAYER, List.of(player.method_5667()));
        BattleActor wildActor = new BattleActor(ActorType.WILD, List.of());
        BattleSide.face(new BattleSide(playerActor), new BattleSide(wildActor));
        player.method_14248().method_15022(player, class_3468.field_15419.method_14956(CobblemonFabric.BATTLES_WON), 1);
        CobblemonEvents.BATTLE_FAINTED.emit(new BattleFaintedEvent(new BattlePokemon(wild, wildActor)));
        settle();
    }

    public void fish(String name, String speciesName) {
        class_3222 player = player(name);
        Pokemon pokemon = pokemon(speciesName, false, false, "");
        PokemonEntity entity = new PokemonEntity(player.method_51469(), player.method_19538(), pokemon);
        player.method_51469().method_8649(entity);
        // A species with an empty spawn bucket is reported as fished from the "common" bucket.
        String bucket = pokemon.getSpecies().spawnBucket().isEmpty() ? "common" : pokemon.getSpecies().spawnBucket();
        CobblemonEvents.BOBBER_SPAWN_POKEMON_POST.emit(new BobberSpawnPokemonEvent.Post(new PokeRodFishingBobberEntity(player), new SpawnBucket(bucket), entity));
        settle();
    }

    /** A wild Pokemon spawns near the player, or at the world spawn. */
    public void spawn(String speciesName, String near) {
        Pokemon pokemon = pokemon(speciesName, false, false, "");
        PokemonEntity entity = new PokemonEntity(server.method_30002(),
                near == null ? new net.minecraft.class_243(0.5, 64, 0.5) : player(near).method_19538(), pokemon);
        server.method_30002().method_8649(entity);
        class_2338 pos = entity.method_24515();
        out.accept("[host] a wild " + pokemon.getSpecies().getName() + " spawned at " + pos.method_10263() + ", "
                + pos.method_10264() + ", " + pos.method_10260());
        CobblemonEvents.POKEMON_ENTITY_SPAWN.emit(new SpawnEvent<>(entity));
        settle();
    }

    /** The player beats an NPC trainer of Radical Cobblemon Trainers. */
    public void trainer(String name, String trainerName) {
        RCTApi api = RCTApi.getInstance("rctmod");
        if (api == null || !FabricLoaderImpl.INSTANCE.isModLoaded("rctmod")) throw new IllegalStateException("Radical Cobblemon Trainers is not loaded");
        // No trainer battle takes place: only the battle-ended event is posted, with the player as
        // the one participant on one side and the named NPC on the other.
        api.getEventContext().post(Events.BATTLE_ENDED, new Events.BattleEnded(List.of(new TrainerPlayer(player(name))), List.of(new TrainerNPC(trainerName))));
        settle();
    }

    // ---- client ----

    /** Presses the key of every key binding a mod registered. */
    public void pressKey() {
        // Unlike the game, where a keypress reaches only the binding for that key, this presses
        // the key of every registered binding in a single call.
        for (class_304 binding : KeyBindingHelper.registered()) class_304.method_1420(binding.method_1429());
    }

    public class_332 render(int mouseX, int mouseY) {
        if (client.field_1755 == null) throw new IllegalStateException("No screen is open");
        class_332 context = new class_332(new BufferedImage(client.width(), client.height(), BufferedImage.TYPE_INT_ARGB));
        client.field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        return context;
    }

    /** The screen's class, its buttons and every string it drew. */
    public List<String> describeScreen(int mouseX, int mouseY) {
        class_332 context = render(mouseX, mouseY);
        List<String> lines = new ArrayList<>();
        lines.add("screen " + client.field_1755.getClass().getSimpleName());
        for (class_364 child : client.field_1755.children()) {
            if (child instanceof class_4185 button) {
                lines.add("button \"" + button.method_25369().getString() + "\" at " + button.method_46426() + "," + button.method_46427()
                        + " size " + button.method_25368() + "x" + button.method_25364());
            }
        }
        context.drawn.forEach(d -> lines.add("text \"" + d.text() + "\" at " + d.x() + "," + d.y()));
        return lines;
    }

    /** A left click, on the screen as it was last drawn. */
    public void click(int x, int y) {
        render(x, y);
        client.field_1755.method_25402(x, y, 0);
        settle();
    }

    public void scroll(double amount) {
        render(0, 0);
        client.field_1755.method_25401(0, 0, 0, amount);
        settle();
    }

    /** The client sends a payload of the type, carrying one string, as the mod's screen would. */
    public void sendString(String payloadId, String value) {
        class_9129 buf = new class_9129();
        buf.writeString(value, 32767);
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(class_2960.method_12829(payloadId), buf);
        ClientPlayNetworking.send(payload);
        settle();
    }

    /** Opens the config screen of each mod the way ModMenu does. */
    public void openModMenu() {
        // Unlike ModMenu, which opens the config screen of the one mod the user picks, this opens
        // the screen of every mod in turn. Each screen gets the previously shown screen as its
        // parent, so the last mod's screen is the one left open.
        for (ModMenuApi api : modMenuEntrypoints) client.method_1507(api.getModConfigScreenFactory().create(client.field_1755));
        settle();
    }

    public void editFzzy(String field, String value) throws ReflectiveOperationException {
        if (!(client.field_1755 instanceof ConfigScreen screen)) throw new IllegalStateException("No Fzzy Config screen is open");
        screen.edit(field, value);
        settle();
    }

    public void closeScreen() {
        if (client.field_1755 != null) client.field_1755.method_25419();
        settle();
    }
}
