/*
 * Tests claiming rewards and unlocking Premium against one shared host. In boot, rewards.json is
 * edited so tier 2's first free reward names an unknown item and tier 3's is a command; "bp
 * reload" then applies the edits. Claims go in as ClaimRewardPayload with an id of the form
 * "track:tier:slot", and settle runs before each assertion so the server's replies have arrived.
 * Tests that change config with "bp config set" set it back at the end, because every test shares
 * the host.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.data;
import static com.oblelin.trainerpass.GameHarness.lastMessage;
import static com.oblelin.trainerpass.GameHarness.messages;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.oblelin.trainerpass.network.ClaimRewardPayload;
import com.oblelin.trainerpass.network.UnlockPremiumPayload;

import host.Host;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Claiming rewards and unlocking Premium, with every refusal. */
class RewardJobsTest {
    @TempDir
    static Path dir;
    static Host host;
    static class_3222 steve;

    @BeforeAll
    static void boot() throws Exception {
        host = GameHarness.boot(dir);
        steve = host.join("Steve", true);
        GameHarness.editJson(GameHarness.configDir(dir).resolve("rewards.json"), root -> {
            var tiers = root.getAsJsonObject("tiers");
            // Points tier 2 slot 0 at an unknown item so the failed-grant case in
            // claimRefusalsLeaveNothingRecorded has something to fail on.
            tiers.getAsJsonObject("2").getAsJsonArray("freeRewards").get(0).getAsJsonObject().addProperty("id", "minecraft:not_an_item");
            var command = new com.google.gson.JsonObject();
            command.addProperty("type", "COMMAND");
            command.addProperty("command", "/give @s minecraft:emerald 3");
            // Replaces tier 3 slot 0 with a command reward that gives 3 emeralds;
            // commandPokemonAndOverflowingItemRewards counts them.
            tiers.getAsJsonObject("3").getAsJsonArray("freeRewards").set(0, command);
        });
        host.console("bp reload");
    }

    private static void claim(class_3222 player, String claimId) {
        // The payload is handed straight to the server handler; settle is needed before messages
        // or inventory are read.
        ServerPlayNetworking.deliver(player, new ClaimRewardPayload(claimId));
        host.settle();
    }

    private static void unlock(class_3222 player) {
        ServerPlayNetworking.deliver(player, new UnlockPremiumPayload());
        host.settle();
    }

    private static int count(class_3222 player, String item) {
        // Counts the player's holding of the item named by a namespaced id, such as 8 after the
        // tier 1 claim.
        return player.method_31548().method_18861(class_7923.field_41178.method_10223(net.minecraft.class_2960.method_12829(item)));
    }

    @Test
    void claimFromTheScreenGivesItemsAndRefusesASecondClaim() {
        // 150 BPXP is exactly one tier, so tier 1 is unlocked and tier 2 is not.
        host.command("Steve", "bp giveXP 150");
        // The raw channel string is the same claim id a screen click sends; the tier 1 reward is 8
        // poke balls.
        host.sendString("battlepass:claim_reward", "free:1:0");
        assertEquals("Claimed free tier 1 reward.", lastMessage(steve));
        assertEquals(8, count(steve, "cobblemon:poke_ball"));
        host.sendString("battlepass:claim_reward", "free:1:0");
        assertEquals("That reward was already claimed.", lastMessage(steve));
        assertEquals(8, count(steve, "cobblemon:poke_ball"));
    }

    @Test
    void claimRefusalsLeaveNothingRecorded() {
        class_3222 ann = host.join("Ann", false);
        // 450 BPXP is three tiers at 150 each, so tier 5 is refused as not unlocked.
        host.console("bp giveXP Ann 450");
        claim(ann, "free:5:0");
        assertEquals("That Battle Pass tier is not unlocked yet.", lastMessage(ann));
        // Tier 0 and tier 101 both fall outside the 100 active tiers. An id without a slot part
        // still gets a reply.
        claim(ann, "free:0");
        assertEquals("That Battle Pass tier is not active on this server.", lastMessage(ann));
        claim(ann, "premium:101:0");
        assertEquals("That Battle Pass tier is not active on this server.", lastMessage(ann));
        claim(ann, "premium:1:0");
        assertEquals("Unlock Premium before claiming premium rewards.", lastMessage(ann));
        claim(ann, "free:1:1");
        assertEquals("That reward slot does not exist.", lastMessage(ann));
        // "free:2" has no slot part and still reaches the unknown item in slot 0, so a missing
        // slot is read as slot 0.
        claim(ann, "free:2");
        assertTrue(messages(ann).contains("Unknown battle pass item reward: minecraft:not_an_item"));
        assertEquals("Could not grant that reward. Please contact a server admin.", lastMessage(ann));
        // Claims are recorded as "tier:slot"; a failed grant must not record one, or the player
        // could never retry.
        assertFalse(data(host, ann).claimedFreeRewards.contains("2:0"));

        int before = ann.messages.size();
        // None of these ids can be parsed, and each is expected to be dropped silently: no message
        // and no recorded claim.
        for (String malformed : new String[] {"bogus", "free:x", "free:1:x", "free:1:0:0", "gold:1", ""}) claim(ann, malformed);
        assertEquals(before, ann.messages.size());
        assertTrue(data(host, ann).claimedFreeRewards.isEmpty());
    }

    @Test
    void commandPokemonAndOverflowingItemRewards() {
        class_3222 bo = host.join("Bo", false);
        // 1500 BPXP is ten tiers, enough for the premium tier 10 claim below.
        host.console("bp giveXP Bo 1500");
        claim(bo, "free:3:0");
        assertEquals(3, count(bo, "minecraft:emerald"));

        // 3 emeralds and 2176 stone (34 stacks of 64) fill 35 of the 36 main slots. That leaves
        // one slot for the 8 poke balls of tier 1.
        host.console("give Bo minecraft:stone 2176");
        claim(bo, "free:1:0");
        assertEquals("Claimed free tier 1 reward.", lastMessage(bo));
        // The last slot holds 60 balls: 4 of the next 9 fit and 5 drop; the fire stone finds no room at all.
        host.console("give Bo cobblemon:poke_ball 52");
        claim(bo, "free:4:0");
        claim(bo, "free:5:0");
        assertEquals(64, count(bo, "cobblemon:poke_ball"));
        // Items that find no room are dropped as stacks, in grant order: 5 poke balls, then the
        // fire stone.
        assertEquals(List.of(5, 1), bo.dropped.stream().map(class_1799::method_7947).toList());

        bo.cobbleDollars$setCobbleDollars(BigInteger.ZERO);
        // With the item cost at 0, Bo can unlock Premium while holding no diamonds and no
        // CobbleDollars.
        host.console("bp config set premiumUnlockItemCost 0");
        unlock(bo);
        // The tier 10 premium reward is an Eevee that spawns as an entity in the world rather than
        // being added to the party.
        claim(bo, "premium:10:0");
        assertTrue(messages(bo).contains("Your Eevee reward spawned nearby. Catch it to claim it!"));
        assertTrue(host.server.method_30002().entities.stream().anyMatch(e -> e instanceof PokemonEntity p
                && p.getPokemon().getSpecies().getName().equals("Eevee")));
        host.console("bp config set premiumUnlockItemCost 32");
    }

    @Test
    void premiumFromTheScreenTakesTheItemCost() {
        class_3222 ann = host.join("Cy", false);
        // Cy holds no diamonds at first. After 40 are given, the 32 cost leaves 8, and a second
        // unlock takes nothing more.
        unlock(ann);
        assertEquals("Not enough minecraft:diamond to unlock Premium.", lastMessage(ann));
        host.console("give Cy minecraft:diamond 40");
        unlock(ann);
        assertTrue(data(host, ann).premium);
        assertEquals(8, count(ann, "minecraft:diamond"));
        unlock(ann);
        assertEquals(8, count(ann, "minecraft:diamond"));

        host.console("give Steve minecraft:diamond 32");
        host.command("Steve", "bp");
        // 500,460 falls inside the Unlock Premium button drawn at 440,452 with size 178x20.
        host.click(500, 460);
        assertEquals("Premium Trainer Pass unlocked!", lastMessage(steve));
        host.closeScreen();
    }

    @Test
    void premiumByItemTagTakesMatchingStacksInSlotOrder() {
        class_3222 dee = host.join("Dee", false);
        // The tag cost of 5 is taken in slot order: all 3 emeralds given first, then 2 of the 4
        // diamonds, leaving 2.
        host.console("bp config set premiumUnlockItemOrTag #c:gems");
        host.console("bp config set premiumUnlockItemCost 5");
        host.console("give Dee minecraft:emerald 3");
        host.console("give Dee minecraft:diamond 4");
        unlock(dee);
        assertTrue(data(host, dee).premium);
        assertEquals(0, count(dee, "minecraft:emerald"));
        assertEquals(2, count(dee, "minecraft:diamond"));

        class_3222 eve = host.join("Eve", false);
        // Without the leading "#" the value is matched as a plain item id, so the emeralds do not
        // count and the refusal names it.
        host.console("bp config set premiumUnlockItemOrTag c:gems/diamond");
        host.console("give Eve minecraft:emerald 9");
        unlock(eve);
        assertEquals("Not enough c:gems/diamond to unlock Premium.", lastMessage(eve));
        // Restores the item and cost the other tests and the screen label expect.
        host.console("bp config set premiumUnlockItemOrTag minecraft:diamond");
        host.console("bp config set premiumUnlockItemCost 32");
    }

    @Test
    void premiumByCobbleDollarsAndWhenDisabled() {
        class_3222 fay = host.join("Fay", false);
        host.console("bp config set premiumUnlockCurrency cobble_dollars");
        // 400 CobbleDollars is short of 500 and is left untouched; 600 pays and leaves 100.
        host.console("bp config set premiumUnlockCobbleDollarsCost 500");
        host.dollars("Fay", 400);
        unlock(fay);
        assertEquals("Not enough CobbleDollars, or CobbleDollars is not loaded.", lastMessage(fay));
        assertEquals(BigInteger.valueOf(400), fay.cobbleDollars$getCobbleDollars());
        host.dollars("Fay", 600);
        unlock(fay);
        assertTrue(data(host, fay).premium);
        assertEquals(BigInteger.valueOf(100), fay.cobbleDollars$getCobbleDollars());
        host.console("bp config set premiumUnlockCurrency ITEM");

        class_3222 gus = host.join("Gus", false);
        // With premium disabled, both the unlock and a premium claim are refused, and Gus keeps
        // all 40 diamonds.
        host.console("bp config set premiumEnabled false");
        host.console("give Gus minecraft:diamond 40");
        unlock(gus);
        assertEquals("Premium rewards are disabled on this server.", lastMessage(gus));
        host.console("bp giveXP Gus 150");
        claim(gus, "premium:1:0");
        assertEquals("Premium rewards are disabled on this server.", lastMessage(gus));
        assertEquals(40, count(gus, "minecraft:diamond"));
        host.console("bp config set premiumEnabled true");
        // Checks that an id without a namespace resolves in the registry to class_1802.field_8477.
        assertEquals(class_1802.field_8477, class_7923.field_41178.method_10223(net.minecraft.class_2960.method_12829("diamond")));
    }
}
