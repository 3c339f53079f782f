/*
 * Boots the harness with fzzy_config, rctmod and cobbledollars named, then checks three fallbacks:
 * the trainer-event bridge stays unregistered and no trainer or Kanto gym quest is active, the
 * ModMenu entry opens a notice screen over the battle pass screen, and a CobbleDollars premium
 * unlock is refused without charging Steve or granting premium.
 */
package com.oblelin.trainerpass;

import static com.oblelin.trainerpass.GameHarness.data;
import static com.oblelin.trainerpass.GameHarness.lastMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblelin.trainerpass.cobblemon.RadicalTrainerEventBridge;
import com.oblelin.trainerpass.network.UnlockPremiumPayload;
import com.oblelin.trainerpass.quests.QuestType;

import host.Host;

import java.math.BigInteger;
import java.nio.file.Path;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Without the optional mods: no trainer quests, the ModMenu notice, no CobbleDollars payment. */
class WithoutOptionalModsTest {
    @TempDir
    static Path dir;

    @Test
    void optionalModsLeftOutTurnTheirFeaturesOff() throws Exception {
        Host host = GameHarness.boot(dir, "fzzy_config", "rctmod", "cobbledollars");
        class_3222 steve = host.join("Steve", true);
        GameHarness.activateAllQuests(host, dir, "pikachu");
        host.command("Steve", "bp");
        assertFalse(RadicalTrainerEventBridge.isRegistered());
        // More than 40 active quests proves that activation ran, so the next check cannot pass
        // just because the list is empty.
        assertTrue(BattlePassClient.snapshot().activeQuests.size() > 40);
        assertTrue(BattlePassClient.snapshot().activeQuests.stream()
                .noneMatch(q -> q.type == QuestType.DEFEAT_TRAINER || q.type == QuestType.DEFEAT_KANTO_GYM_LEADER));

        host.openModMenu();
        assertEquals("MissingFzzyConfigScreen", host.client.field_1755.getClass().getSimpleName());
        assertTrue(host.describeScreen(0, 0).contains("text \"Install Fzzy Config to use the in-game config screen.\" at 268,230"));
        // The notice sits on top of the battle pass screen: one close returns to it, and a second
        // close leaves no screen open.
        host.closeScreen();
        assertEquals("BattlePassScreen", host.client.field_1755.getClass().getSimpleName());
        host.closeScreen();
        assertNull(host.client.field_1755);

        host.console("bp config set premiumUnlockCurrency COBBLE_DOLLARS");
        host.console("bp config set premiumUnlockCobbleDollarsCost 10");
        // Steve holds 100 against a cost of 10, so the refusal below cannot come from lack of
        // funds; the balance and the premium flag are then checked unchanged.
        host.dollars("Steve", 100);
        ClientPlayNetworking.send(new UnlockPremiumPayload());
        host.settle();
        assertEquals("Not enough CobbleDollars, or CobbleDollars is not loaded.", lastMessage(steve));
        assertEquals(BigInteger.valueOf(100), steve.cobbleDollars$getCobbleDollars());
        assertFalse(data(host, steve).premium);
    }
}
