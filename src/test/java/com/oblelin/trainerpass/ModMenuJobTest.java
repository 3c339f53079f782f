/*
 * Boots a server, sets premiumUnlockItemCost to 12 through settings.json and a reload, then opens
 * the ModMenu config screen and checks that it shows that value. Editing xpPerTier on the screen
 * must write 200 to both the file and the live config while the cost stays 12, so saving from the
 * screen keeps the other keys.
 */
package com.oblelin.trainerpass;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.oblelin.trainerpass.config.ConfigManager;

import host.Host;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The ModMenu config entry with Fzzy Config: the config screen shows the JSON values and an edit is written to settings.json. */
class ModMenuJobTest {
    @TempDir
    static Path dir;

    @Test
    void fzzyScreenShowsTheJsonValuesAndWritesEditsBack() throws Exception {
        Host host = GameHarness.boot(dir);
        host.join("Steve", true);
        GameHarness.editJson(GameHarness.configDir(dir).resolve("settings.json"), root -> root.addProperty("premiumUnlockItemCost", 12));
        host.console("bp reload");

        host.openModMenu();
        assertEquals("ConfigScreen", host.client.field_1755.getClass().getSimpleName());
        assertTrue(host.describeScreen(0, 0).stream().anyMatch(l -> l.startsWith("text \"premiumUnlockItemCost: 12\"")));

        host.editFzzy("xpPerTier", "200");
        assertTrue(Files.readString(GameHarness.configDir(dir).resolve("settings.json")).contains("\"xpPerTier\": 200"));
        assertEquals(200, ConfigManager.get().xpRequiredPerTier.get(0));
        assertEquals(12, ConfigManager.get().premiumUnlockItemCost);
    }
}
