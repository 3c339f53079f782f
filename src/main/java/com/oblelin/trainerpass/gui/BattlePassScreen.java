/*
 * Draws a battle pass view from the client's synced snapshot: a tier progress bar, the repeatable
 * XP values, a quest column and a three-card reward rail, plus buttons that page the rail and an
 * optional premium unlock button. Each render pass clears and refills the claim and hover target
 * lists from the slots it draws, so clicks and tooltips always use the layout of the latest frame.
 * Clicking a claimable slot sends a claim payload naming the track, tier and reward index. The
 * first visible tier is kept in a static field, so a new screen opens on the page last viewed,
 * while Pokemon icons and the random preview pool are cached per screen instance.
 */
package com.oblelin.trainerpass.gui;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.oblelin.trainerpass.BattlePassClient;
import com.oblelin.trainerpass.config.BattlePassConfig;
import com.oblelin.trainerpass.network.ClaimRewardPayload;
import com.oblelin.trainerpass.network.ClientBattlePassSnapshot;
import com.oblelin.trainerpass.network.UnlockPremiumPayload;
import com.oblelin.trainerpass.quests.QuestDefinition;
import com.oblelin.trainerpass.rewards.RewardDefinition;
import com.oblelin.trainerpass.rewards.RewardType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7923;

import org.joml.Quaternionf;

public class BattlePassScreen extends class_437 {
    /**
     * Shared by every instance of the screen and written through rememberRewardStartTier on each
     * page change, so reopening the screen resumes on the last page viewed.
     */
    private static int rememberedRewardStartTier = 1;
    /**
     * Copied once when the instance is created; after that this instance works on its own value
     * and pushes it back to the static field.
     */
    private int rewardStartTier = rememberedRewardStartTier;

    /**
     * Refilled during every render by drawRewardSlots with only the slots that pass canClaim, and
     * read by the click handler.
     */
    private final List<ClaimTarget> claimTargets = new ArrayList<>();
    /**
     * Holds every drawn reward slot, claimable or not, so any reward can show a tooltip.
     */
    private final List<RewardHoverTarget> hoverTargets = new ArrayList<>();
    /**
     * Keys are the species text plus the shiny flag, with a "random:" prefix for random previews;
     * a key mapped to null records a failed build so it is not retried every frame.
     */
    private final Map<String, PokemonIcon> pokemonIcons = new HashMap<>();
    /**
     * Filled lazily on first use by randomPokemonPreviewPool and then reused for the life of the
     * screen.
     */
    private final List<class_2960> randomPokemonPreviewPool = new ArrayList<>();

    public BattlePassScreen() {
        super(class_2561.method_43471("text.battlepass.title"));
    }

    @Override
    protected void method_25426() {
        // Lays out the buttons in one row centred at the bottom. Screens under 520 wide use
        // 78-wide arrows, a 5 px gap and a premium width clamped to 116..150 of the space left;
        // for width 400 that is 400-156-20=224, clamped to 150, total 316, start x 200-158=42.
        int centerX = this.field_22789 / 2;
        // Keeps the row 28 px above the bottom edge but never above y 4.
        int buttonY = Math.max(4, this.field_22790 - 28);
        int compactGap = this.field_22789 < 520 ? 5 : 10;
        int arrowWidth = this.field_22789 < 520 ? 78 : 92;
        int premiumWidth = this.field_22789 < 520 ? Math.min(150, Math.max(116, this.field_22789 - (arrowWidth * 2) - compactGap * 4)) : 178;
        int totalWidth = arrowWidth * 2 + premiumWidth + compactGap * 2;
        // The premium button's width is counted in the total even when that button is not added,
        // so the arrows sit in the same place either way.
        int startX = Math.max(4, centerX - totalWidth / 2);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("< Rewards"), button -> {
            // Pages back by three tiers with a floor of 1, so from tier 2 the page goes to 1
            // rather than below it.
            rewardStartTier = Math.max(1, rewardStartTier - 3);
            rememberRewardStartTier();
            this.method_41843();
        }).method_46434(startX, buttonY, arrowWidth, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Rewards >"), button -> {
            ClientBattlePassSnapshot latestSnapshot = BattlePassClient.snapshot();
            // Uses 25 tiers when nothing has synced; the start is capped at maxTier-2 so the last
            // page always shows the final three tiers, e.g. with 25 tiers a start of 22 moves to
            // 23, not 25.
            int maxTier = latestSnapshot == null || latestSnapshot.config == null ? 25 : latestSnapshot.config.maxTier();
            rewardStartTier = Math.min(Math.max(1, maxTier - 2), rewardStartTier + 3);
            rememberRewardStartTier();
            this.method_41843();
        }).method_46434(startX + arrowWidth + compactGap, buttonY, arrowWidth, 20).method_46431());

        ClientBattlePassSnapshot snapshot = BattlePassClient.snapshot();
        // This check runs only when this method runs, not on every frame, so the button reflects
        // the snapshot as it was at that moment.
        if (snapshot != null && snapshot.config.premiumEnabled && !snapshot.premium) {
            String costLabel = premiumUnlockLabel(snapshot.config);
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Unlock Premium " + costLabel), button -> {
                // Only the request is sent; no local state changes here, and the premium flag
                // comes back with a later snapshot.
                ClientPlayNetworking.send(new UnlockPremiumPayload());
            }).method_46434(startX + arrowWidth * 2 + compactGap * 2, buttonY, premiumWidth, 20).method_46431());
        }
    }

    /**
     * Builds the cost suffix for the unlock button. The currency is matched to COBBLE_DOLLARS
     * ignoring case; otherwise the item cost is clamped to at least 0 and a blank item or tag
     * falls back to minecraft:diamond, giving text such as "3x " followed by the item's pluralised
     * display name.
     */
    private String premiumUnlockLabel(BattlePassConfig config) {
        if (config == null) {
            return "0 minecraft:diamond";
        }
        if ("COBBLE_DOLLARS".equalsIgnoreCase(config.premiumUnlockCurrency)) {
            return config.premiumUnlockCobbleDollarsCost + " CobbleDollars";
        }
        int cost = Math.max(0, config.premiumUnlockItemCost);
        String currency = config.premiumUnlockItemOrTag == null || config.premiumUnlockItemOrTag.isBlank()
                ? "minecraft:diamond"
                : config.premiumUnlockItemOrTag;
        return cost + "x " + readableCurrencyName(currency, cost);
    }

    /**
     * Registered plain item ids use the name of a stack built from the registry item. Tags
     * (leading "#") and unknown ids fall back to the id path with underscores turned to spaces and
     * the first letter upper-cased, e.g. "#c:rare_gems" with count 2 gives "Rare gems", unchanged
     * by pluralize since it already ends in "s".
     */
    private String readableCurrencyName(String currency, int count) {
        boolean tag = currency.startsWith("#");
        class_2960 id = class_2960.method_12829(tag ? currency.substring(1) : currency);
        if (!tag && id != null && class_7923.field_41178.method_10250(id)) {
            class_1799 previewStack = new class_1799(class_7923.field_41178.method_10223(id));
            String realName = previewStack.method_7964().getString();
            return pluralize(realName, count);
        }

        // When the text does not parse as an identifier, every "#" is stripped from the raw string
        // instead of using a path.
        String path = id == null ? currency.replace("#", "") : id.method_12832();
        String fallback = path.replace('_', ' ');
        if (!fallback.isBlank()) {
            fallback = fallback.substring(0, 1).toUpperCase() + fallback.substring(1);
        }
        return pluralize(fallback, count);
    }

    /**
     * Adds "s" for any count but 1, so a count of 0 also gets it ("0x Diamonds"); blank values and
     * words already ending in a lowercase "s" are returned as they are.
     */
    private String pluralize(String value, int count) {
        if (count == 1 || value == null || value.isBlank() || value.endsWith("s")) {
            return value;
        }
        return value + "s";
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Paints an opaque backdrop first, then empties both target lists so positions from the
        // previous frame or page cannot be clicked or hovered.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF071014);
        claimTargets.clear();
        hoverTargets.clear();

        ClientBattlePassSnapshot snapshot = BattlePassClient.snapshot();
        // Before the first sync only a notice is shown; super's render pass still runs so the
        // buttons are drawn.
        if (snapshot == null || snapshot.config == null) {
            context.method_25300(this.field_22793, "Battle Pass data has not synced yet.", this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
            super.method_25394(context, mouseX, mouseY, delta);
            return;
        }
        // Clamps the page start against the synced tier count, e.g. a remembered start of 23 with
        // 10 tiers becomes 8, and stores it back.
        rewardStartTier = Math.min(rewardStartTier, Math.max(1, snapshot.config.maxTier() - 2));
        rememberRewardStartTier();

        // The wider 16 px margin is used only when the screen is at least 640 by 420.
        int margin = this.field_22789 >= 640 && this.field_22790 >= 420 ? 16 : 8;
        int panelX = margin;
        int panelY = Math.max(8, margin - 2);
        int panelWidth = Math.max(1, this.field_22789 - margin * 2);
        // Leaves 38 px below the panel for the button row, but the panel is never shorter than 120
        // px.
        int panelHeight = Math.max(120, this.field_22790 - panelY - 38);
        context.method_25294(panelX, panelY, panelX + panelWidth, panelY + panelHeight, 0xFF102028);
        context.method_25294(panelX + 2, panelY + 2, panelX + panelWidth - 2, panelY + panelHeight - 2, 0xFF172B34);
        context.method_49601(panelX, panelY, panelWidth, panelHeight, 0xFF7FDBFF);

        // Content is inset 8 px on panels under 600 wide and 14 px otherwise; the same inset is
        // removed on both sides for the widths passed below.
        int contentX = panelX + (panelWidth < 600 ? 8 : 14);
        int titleY = panelY + 8;
        int progressY = panelY + 24;
        int normalY = panelY + 60;
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, titleY, 0xFFFFFFFF);
        drawProgress(context, snapshot, contentX, progressY, panelWidth - (contentX - panelX) * 2);
        drawNormalXp(context, snapshot, contentX, normalY, panelWidth - (contentX - panelX) * 2);

        // Where the quest and reward columns start depends on screen height, and their shared
        // height is at least 78.
        int rowY = panelY + (this.field_22790 < 420 ? 84 : 94);
        int rowHeight = Math.max(78, panelY + panelHeight - rowY - 8);
        int gap = panelWidth < 620 ? 6 : 10;
        // For a 700-wide panel with a 14 px inset: quest width max(190, 252)=252, gap 10, so the
        // reward rail gets 700-14-14-252-10=410, never less than 120.
        int questWidth = responsiveQuestWidth(panelWidth);
        int rewardX = contentX + questWidth + gap;
        int rewardWidth = Math.max(120, panelX + panelWidth - (contentX - panelX) - rewardX);
        drawQuests(context, snapshot, contentX, rowY, Math.max(90, questWidth), rowHeight);
        drawRewardRail(context, snapshot, rewardX, rowY, rewardWidth, rowHeight);

        // The tooltip is drawn after super's pass so it lies on top of the buttons.
        super.method_25394(context, mouseX, mouseY, delta);
        drawRewardTooltip(context, mouseX, mouseY);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Do not use Minecraft's normal blurred menu background for the Battle Pass screen.
    }

    @Override
    protected void method_57734(float delta) {
        // Disable the vanilla blur pass entirely.
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        ClientBattlePassSnapshot snapshot = BattlePassClient.snapshot();
        int maxTier = snapshot == null || snapshot.config == null ? 25 : snapshot.config.maxTier();
        if (verticalAmount < 0.0D) {
            rewardStartTier = Math.min(Math.max(1, maxTier - 2), rewardStartTier + 3);
        } else if (verticalAmount > 0.0D) {
            rewardStartTier = Math.max(1, rewardStartTier - 3);
        }
        rememberRewardStartTier();
        return true;
    }

    private void rememberRewardStartTier() {
        rememberedRewardStartTier = rewardStartTier;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button (0) claims. The first target containing the cursor wins and sends
        // "free:" or "premium:" plus tier and index, e.g. premium tier 5, index 0 gives
        // "premium:5:0".
        if (button == 0) {
            for (ClaimTarget target : claimTargets) {
                if (target.contains(mouseX, mouseY)) {
                    ClientPlayNetworking.send(new ClaimRewardPayload((target.premium ? "premium:" : "free:") + target.tier + ":" + target.rewardIndex));
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Shows progress within the current tier: XP above the total needed to reach this tier, over
     * the XP needed for the next one. With a tier start of 400, 200 needed and 450 XP, progress is
     * 50/200, filling 25% of the bar.
     */
    private void drawProgress(class_332 context, ClientBattlePassSnapshot snapshot, int x, int y, int width) {
        BattlePassConfig cfg = snapshot.config;
        int tier = snapshot.tier;
        int tierStart = cfg.totalXpForTier(tier);
        int needed = cfg.xpForNextTier(tier);
        int progressInTier = Math.max(0, snapshot.xp - tierStart);
        // A non-positive requirement counts as a full bar, and the fraction is capped at 1 so
        // overshooting XP never draws past the frame.
        float pct = needed <= 0 ? 1.0F : Math.min(1.0F, (float) progressInTier / (float) needed);
        // Premium state shows "unlocked", nothing while enabled but not owned, or "disabled".
        String premiumText = cfg.premiumEnabled ? (snapshot.premium ? "  Premium unlocked" : "") : "  Premium disabled";
        context.method_25303(this.field_22793, "Tier " + tier + " / " + cfg.maxTier() + premiumText, x, y, 0xFFFFFFFF);
        context.method_25294(x, y + 13, x + width, y + 27, 0xFF061014);
        context.method_49601(x, y + 13, width, 14, 0xFF37525E);
        // The fill sits 1 px inside the 14-px outlined frame and scales the inner width (width-2).
        context.method_25294(x + 1, y + 14, x + 1 + (int) ((width - 2) * pct), y + 26, 0xFF35C2FF);
        context.method_25303(this.field_22793, progressInTier + " / " + needed + " BPXP", x + 6, y + 16, 0xFFFFFFFF);
    }

    private void drawNormalXp(class_332 context, ClientBattlePassSnapshot snapshot, int x, int y, int width) {
        BattlePassConfig.NormalQuestXp n = snapshot.config.normalQuestXp;
        String text = "Normal repeatable XP: capture +" + n.captureXp + "  evolve +" + n.evolutionXp + "  defeat +" + n.defeatXp;
        // Shrinks the line to 0.78 scale only when its full width exceeds the space given; it is
        // not wrapped.
        float scale = this.field_22793.method_1727(text) > width ? 0.78F : 1.0F;
        drawScaledText(context, text, x, y, 0xFFFFF3C4, scale);
    }

    private void drawQuests(class_332 context, ClientBattlePassSnapshot snapshot, int x, int y, int width, int height) {
        // Headings shrink to 0.78 when the column is under 170 wide.
        float scale = width < 170 ? 0.78F : 1.0F;
        drawScaledText(context, "Rotating Specialized Quests", x, y, 0xFFFFFFFF, scale);
        drawScaledText(context, "Rerolls in " + snapshot.specializedQuestMinutesRemaining + " min", x, y + 12, 0xFFFFD166, scale);

        int listY = y + (height < 120 ? 24 : 28);
        int bottom = y + height;
        // A null or empty quest list shows a hint and draws nothing else.
        if (snapshot.activeQuests == null || snapshot.activeQuests.isEmpty()) {
            context.method_25303(this.field_22793, "No specialized quests active yet.", x, listY, 0xFFFFD166);
            context.method_25303(this.field_22793, "Use /bp reload or restart once.", x, listY + 12, 0xFFB6CDD6);
            return;
        }

        // The bounty is the first active quest whose id carries the bounty prefix; it is drawn
        // first under its own heading.
        QuestDefinition bounty = null;
        for (QuestDefinition quest : snapshot.activeQuests) {
            if (isBountyQuest(quest)) {
                bounty = quest;
                break;
            }
        }

        if (bounty != null) {
            context.method_25303(this.field_22793, "Bounty", x, listY, 0xFFFFD166);
            listY += 13;
            listY = drawQuestLine(context, snapshot, bounty, x, listY, width);
            listY += 6;
            // Stops with an ellipsis if the bounty already used the space, before drawing the
            // "Specialized" heading.
            if (listY > bottom - 12) {
                context.method_25303(this.field_22793, "...", x, Math.min(listY, bottom - 10), 0xFFAAAAAA);
                return;
            }
            context.method_25303(this.field_22793, "Specialized", x, listY, 0xFF7FDBFF);
            listY += 13;
        }

        for (QuestDefinition quest : snapshot.activeQuests) {
            // Every quest matching the bounty prefix is skipped in this loop, so only the first
            // one found is ever shown, in the bounty section.
            if (isBountyQuest(quest)) continue;
            listY = drawQuestLine(context, snapshot, quest, x, listY, width);
            // The height check comes after each quest is drawn, and the ellipsis is placed at most
            // 10 px above the bottom.
            if (listY > bottom - 10) {
                context.method_25303(this.field_22793, "...", x, Math.min(listY, bottom - 10), 0xFFAAAAAA);
                break;
            }
        }
    }

    /**
     * Draws one quest as "name amount/required +xp XP", with the amount capped at the requirement.
     * Text is drawn at 0.85 scale, so it wraps at width/0.85 to fit on screen, e.g. width 170
     * wraps at 200; at most two lines are drawn, 10 px apart, and the next y is returned with 3 px
     * of spacing.
     */
    private int drawQuestLine(class_332 context, ClientBattlePassSnapshot snapshot, QuestDefinition quest, int x, int y, int width) {
        ClientBattlePassSnapshot.ClientQuestProgress progress = snapshot.progressFor(quest.id);
        // Completed quests take a color from a formatting constant; a zero color falls back to the
        // same light grey used for open quests.
        int color = progress.completed ? class_124.field_1060.method_532() : 0xFFE8E8E8;
        String line = quest.displayName + "  " + Math.min(progress.amount, quest.requiredAmount) + "/" + quest.requiredAmount + "  +" + quest.xpReward + " XP";
        int lineIndex = 0;
        for (String wrapped : wrap(line, Math.max(1, (int) (width / 0.85F)))) {
            if (lineIndex >= 2) break;
            drawScaledText(context, wrapped, x, y, color == 0 ? 0xFFE8E8E8 : color, 0.85F);
            y += 10;
            lineIndex++;
        }
        return y + 3;
    }
    /**
     * A prefix match on the id; quests with a null id are never treated as the bounty.
     */
    private boolean isBountyQuest(QuestDefinition quest) {
        return quest.id != null && quest.id.startsWith("catch_random_species_1");
    }


    private void drawRewardRail(class_332 context, ClientBattlePassSnapshot snapshot, int x, int y, int width, int height) {
        float headingScale = width < 220 ? 0.78F : 1.0F;
        drawScaledText(context, "Rewards", x, y, 0xFF7FDBFF, headingScale);
        // The page label's end tier is clamped to the tier count, and its x offset is a third of
        // the width kept between 48 and 72.
        drawScaledText(context, "Tiers " + rewardStartTier + "-" + Math.min(snapshot.config.maxTier(), rewardStartTier + 2), x + Math.max(48, Math.min(72, width / 3)), y, 0xFFB6CDD6, headingScale);

        int cardGap = width < 260 ? 4 : 8;
        int visibleCards = 3;
        // Splits the width into three cards with the gaps removed, e.g. width 410 and gap 8 gives
        // (410-16)/3=131 per card, never less than 48.
        int cardWidth = Math.max(48, (width - cardGap * (visibleCards - 1)) / visibleCards);
        // Card height is the row height minus 22, kept between 84 and 160.
        int cardHeight = Math.max(84, Math.min(height - 22, 160));
        int cardsY = y + 18;
        for (int index = 0; index < visibleCards; index++) {
            int tier = rewardStartTier + index;
            // Stops at the last tier, so with fewer than three tiers fewer cards are drawn.
            if (tier > snapshot.config.maxTier()) break;
            drawTierCard(context, snapshot, tier, x + index * (cardWidth + cardGap), cardsY, cardWidth, cardHeight);
        }
    }

    /**
     * Draws one tier card with a brighter border and header once the player has reached the tier.
     * Rewards are looked up by the tier number as a string key; a missing entry gives empty lists,
     * which show as a single empty slot. The free section starts 30 px down and the premium
     * section just below the card's middle, and the premium section is left out when premium is
     * disabled.
     */
    private void drawTierCard(class_332 context, ClientBattlePassSnapshot snapshot, int tier, int x, int y, int width, int height) {
        boolean reached = snapshot.tier >= tier;
        int border = reached ? 0xFF35C2FF : 0xFF37525E;
        context.method_25294(x, y, x + width, y + height, 0xFF0B171D);
        context.method_25294(x + 2, y + 2, x + width - 2, y + height - 2, reached ? 0xFF183845 : 0xFF13252D);
        context.method_49601(x, y, width, height, border);
        context.method_25294(x + 2, y + 2, x + width - 2, y + 20, reached ? 0xFF1C6D82 : 0xFF243843);
        drawCenteredScaledText(context, "TIER " + tier, x + width / 2, y + 7, 0xFFFFFFFF, width < 72 ? 0.78F : 1.0F);

        BattlePassConfig.TierRewardDefinition rewardTier = snapshot.config.tiers.get(Integer.toString(tier));
        List<RewardDefinition> freeRewards = rewardTier == null ? List.of() : rewardTier.freeRewards;
        List<RewardDefinition> premiumRewards = rewardTier == null ? List.of() : rewardTier.premiumRewards;
        int freeLayoutY = y + 30;
        int premiumLayoutY = y + height / 2 + 8;
        float labelScale = width < 82 ? 0.72F : 1.0F;
        drawScaledText(context, "FREE " + claimText(snapshot, tier, false), x + 6, freeLayoutY, 0xFF7FDBFF, labelScale);
        drawRewardSlots(context, snapshot, freeRewards, x + 5, freeLayoutY + 13, width - 10, tier, false);

        if (snapshot.config.premiumEnabled) {
            drawScaledText(context, "PREMIUM", x + 6, premiumLayoutY, snapshot.premium ? 0xFFFFD166 : 0xFFB99D55, labelScale);
            drawRewardSlots(context, snapshot, premiumRewards, x + 5, premiumLayoutY + 13, width - 10, tier, true);
        }
    }

    /**
     * Claimable means the tier is reached, this exact reward index is unclaimed, and for the
     * premium track premium is both enabled and owned.
     */
    private boolean canClaim(ClientBattlePassSnapshot snapshot, int tier, int rewardIndex, boolean premium) {
        return snapshot.tier >= tier && !snapshot.isClaimed(tier, rewardIndex, premium) && (!premium || (snapshot.config.premiumEnabled && snapshot.premium));
    }

    /**
     * Uses the tier-level claim check rather than per reward; claimed is tested before locked, so
     * a claimed tier never reads "(locked)".
     */
    private String claimText(ClientBattlePassSnapshot snapshot, int tier, boolean premium) {
        if (snapshot.isClaimed(tier, premium)) return "(claimed)";
        if (snapshot.tier < tier) return "(locked)";
        if (premium && !snapshot.premium) return "(premium)";
        return "(click)";
    }

    /**
     * Claimed rewards are green. Otherwise the fill uses the same reach and premium test as
     * canClaim, teal for free and gold for premium, and grey when not available.
     */
    private int boxColor(ClientBattlePassSnapshot snapshot, int tier, int rewardIndex, boolean premium) {
        if (snapshot.isClaimed(tier, rewardIndex, premium)) return 0xFF416929;
        if (snapshot.tier >= tier && (!premium || (snapshot.config.premiumEnabled && snapshot.premium))) {
            return premium ? 0xFF7A5A25 : 0xFF1D5160;
        }
        return 0xFF253139;
    }

    /**
     * Slot size is the width left after the gaps, divided by the number of slots and clamped to
     * 18..32, and the row is centred. For width 121, two rewards and gap 6: (121-6)/2=57, clamped
     * to 32; the row is 70 wide and starts 25 px in.
     */
    private void drawRewardSlots(class_332 context, ClientBattlePassSnapshot snapshot, List<RewardDefinition> rewards, int x, int y, int width, int tier, boolean premium) {
        int gap = width < 62 ? 3 : 6;
        int slotCount = rewards == null || rewards.isEmpty() ? 1 : rewards.size();
        int slotSize = Math.max(18, Math.min(32, (width - Math.max(0, slotCount - 1) * gap) / slotCount));
        int fullWidth = slotCount * slotSize + Math.max(0, slotCount - 1) * gap;
        int startX = x + Math.max(0, (width - fullWidth) / 2);

        // An empty or null list draws one grey placeholder and adds no hover or claim target.
        if (rewards == null || rewards.isEmpty()) {
            drawSlot(context, startX, y, slotSize, 0xFF253139, 0xFF899AA3);
            return;
        }

        for (int i = 0; i < rewards.size(); i++) {
            RewardDefinition reward = rewards.get(i);
            int slotX = startX + i * (slotSize + gap);
            // Premium outlines are dimmed until premium is owned; free outlines are always blue.
            int outline = premium ? (snapshot.premium ? 0xFFFFD166 : 0xFF8A7647) : 0xFF7FDBFF;
            drawSlot(context, slotX, y, slotSize, boxColor(snapshot, tier, i, premium), outline);

            // Pokemon rewards try a rendered model first; if that is not possible, and for all
            // other types, an item stack is drawn, offset so a 16-px item sits centred in the
            // slot.
            if (reward.type != RewardType.POKEMON || !drawPokemonRewardIcon(context, reward, slotX, y, slotSize, tier, i, premium)) {
                class_1799 stack = stackFor(reward);
                int itemOffset = Math.max(1, (slotSize - 16) / 2);
                context.method_51427(stack, slotX + itemOffset, y + itemOffset);
                // The count overlay is drawn only for item rewards with more than one item.
                if (reward.type == RewardType.ITEM && reward.count > 1) {
                    context.method_51432(this.field_22793, stack, slotX + itemOffset, y + itemOffset, Integer.toString(reward.count));
                }
            }
            // Every reward gets a hover target, but a claim target is added only when canClaim
            // passes for this index.
            hoverTargets.add(new RewardHoverTarget(slotX, y, slotSize, slotSize, reward, premium));

            if (canClaim(snapshot, tier, i, premium)) {
                claimTargets.add(new ClaimTarget(slotX, y, slotSize, slotSize, tier, i, premium));
            }
        }
    }

    /**
     * A dark outer square, an inner fill inset 2 px, then an outline over the edge.
     */
    private void drawSlot(class_332 context, int x, int y, int slotSize, int fill, int outline) {
        context.method_25294(x, y, x + slotSize, y + slotSize, 0xFF071014);
        context.method_25294(x + 2, y + 2, x + slotSize - 2, y + slotSize - 2, fill);
        context.method_49601(x, y, slotSize, slotSize, outline);
    }

    /**
     * Returns false when the cobblemon mod is absent or no icon can be built, so the caller draws
     * an item instead. The model is anchored at the slot's bottom centre, raised to depth 120,
     * tilted 13 degrees on X and 35 on Y, and scaled to at least 4.5 (a 32-px slot gives 8); shiny
     * rewards get a gold "*" in the corner.
     */
    private boolean drawPokemonRewardIcon(class_332 context, RewardDefinition reward, int x, int y, int slotSize, int tier, int rewardIndex, boolean premium) {
        if (!FabricLoader.getInstance().isModLoaded("cobblemon")) {
            return false;
        }

        PokemonIcon icon = pokemonIconFor(reward, tier, rewardIndex, premium);
        if (icon == null) {
            return false;
        }

        try {
            context.method_44379(x + 2, y + 2, x + slotSize - 2, y + slotSize - 2);
            context.method_51448().method_22903();
            context.method_51448().method_46416(x + slotSize / 2.0F, y + slotSize - 4.0F, 120.0F);
            float scale = Math.max(4.5F, slotSize * 0.25F);
            PokemonRenderCompat.drawProfilePokemon(
                    icon.renderable,
                    context.method_51448(),
                    new Quaternionf().rotationXYZ((float) Math.toRadians(13.0), (float) Math.toRadians(35.0), 0.0F),
                    PoseType.PROFILE,
                    icon.state,
                    0.0F,
                    scale,
                    false,
                    false,
                    1.0F,
                    1.0F,
                    1.0F,
                    1.0F,
                    0.0F,
                    0.0F
            );
            context.method_51448().method_22909();
            context.method_44380();

            if (reward.shiny) {
                context.method_25303(this.field_22793, "*", x + slotSize - 8, y + 3, 0xFFFFD166);
            }
            return true;
        } catch (Throwable ignored) {
            context.method_51448().method_22909();
            context.method_44380();
            return false;
        }
    }

    /**
     * Species text is trimmed and lower-cased; blank gives no icon. "random" picks a species from
     * the preview pool per slot and second, and caches each picked species under its own key.
     * Other names without a namespace get "cobblemon", and only the id's path is passed on to
     * build the model.
     */
    private PokemonIcon pokemonIconFor(RewardDefinition reward, int tier, int rewardIndex, boolean premium) {
        String rawSpecies = reward.species == null ? "" : reward.species.trim().toLowerCase();
        if (rawSpecies.isBlank()) {
            return null;
        }

        if (rawSpecies.equals("random")) {
            class_2960 randomId = randomPokemonPreviewIdentifier(tier, rewardIndex, premium);
            if (randomId == null) return null;
            String randomKey = "random:" + randomId + ":" + reward.shiny;
            return pokemonIconForSpecies(randomKey, randomId.method_12832(), reward);
        }

        String cacheKey = rawSpecies + ":" + reward.shiny;
        class_2960 speciesId = rawSpecies.contains(":")
                ? class_2960.method_12829(rawSpecies)
                : class_2960.method_60655("cobblemon", rawSpecies);
        if (speciesId == null) return null;
        return pokemonIconForSpecies(cacheKey, speciesId.method_12832(), reward);
    }

    /**
     * Builds each key's icon once: level at least 1, shiny set to true or left unset, a fixed
     * ball, and for shiny rewards a "shiny" aspect added to the renderable too. Any failure stores
     * null under the key, which the containsKey check then returns without retrying.
     */
    private PokemonIcon pokemonIconForSpecies(String cacheKey, String speciesName, RewardDefinition reward) {
        if (pokemonIcons.containsKey(cacheKey)) {
            return pokemonIcons.get(cacheKey);
        }

        try {
            PokemonProperties properties = new PokemonProperties();
            properties.setSpecies(speciesName);
            properties.setLevel(Math.max(1, reward.level));
            properties.setShiny(reward.shiny ? Boolean.TRUE : null);
            properties.setPokeball("poke_ball");
            RenderablePokemon renderable = properties.asRenderablePokemon();
            if (reward.shiny) {
                Set<String> aspects = new HashSet<>(renderable.getAspects());
                aspects.add("shiny");
                renderable.setAspects(aspects);
            }
            PokemonIcon icon = new PokemonIcon(renderable, new FloatingState());
            pokemonIcons.put(cacheKey, icon);
            return icon;
        } catch (Throwable ignored) {
            pokemonIcons.put(cacheKey, null);
            return null;
        }
    }

    /**
     * The same slot shows the same species for the whole of a second, and different slots usually
     * differ. The salt mixes the slot position, e.g. premium tier 5, index 1 gives
     * 155+17+10003=10175.
     */
    private class_2960 randomPokemonPreviewIdentifier(int tier, int rewardIndex, boolean premium) {
        List<class_2960> pool = randomPokemonPreviewPool();
        if (pool.isEmpty()) return null;
        // Hash the current second with the slot position so each slot cycles through species once per second.
        long second = System.currentTimeMillis() / 1000L;
        long slotSalt = tier * 31L + rewardIndex * 17L + (premium ? 10_003L : 0L);
        long mixed = second * 0x9E3779B97F4A7C15L + slotSalt * 0xBF58476D1CE4E5B9L;
        mixed ^= (mixed >>> 30);
        mixed *= 0xBF58476D1CE4E5B9L;
        mixed ^= (mixed >>> 27);
        mixed *= 0x94D049BB133111EBL;
        mixed ^= (mixed >>> 31);
        // floorMod keeps the index in range even when the mixed value is negative.
        return pool.get(Math.floorMod(mixed, pool.size()));
    }

    /**
     * Fills the pool from the species registry on first call, ignoring any exception it throws. If
     * nothing was added, a fixed list of 16 cobblemon species is used instead; once filled the
     * list is never refreshed.
     */
    private List<class_2960> randomPokemonPreviewPool() {
        if (!randomPokemonPreviewPool.isEmpty()) {
            return randomPokemonPreviewPool;
        }
        try {
            for (Species species : PokemonSpecies.getSpecies()) {
                class_2960 id = species.getResourceIdentifier();
                if (id != null) {
                    randomPokemonPreviewPool.add(id);
                }
            }
        } catch (Throwable ignored) {
        }
        if (randomPokemonPreviewPool.isEmpty()) {
            for (String fallback : List.of("bulbasaur", "charmander", "squirtle", "pikachu", "eevee", "chikorita", "cyndaquil", "totodile", "treecko", "torchic", "mudkip", "riolu", "ralts", "gible", "axew", "dratini")) {
                randomPokemonPreviewPool.add(class_2960.method_60655("cobblemon", fallback));
            }
        }
        return randomPokemonPreviewPool;
    }

    /**
     * Pokemon rewards show a ball item and item rewards their own item with a count of at least 1,
     * each with a fallback item; any other type shows one fixed item.
     */
    private class_1799 stackFor(RewardDefinition reward) {
        if (reward.type == RewardType.POKEMON) {
            return new class_1799(resolveItem("cobblemon:poke_ball", class_1802.field_8634));
        }
        if (reward.type == RewardType.ITEM) {
            return new class_1799(resolveItem(reward.id, class_1802.field_8077), Math.max(1, reward.count));
        }
        return new class_1799(class_1802.field_8866);
    }

    /**
     * A null id is parsed as an empty string, and an unparsed or unregistered id returns the given
     * fallback.
     */
    private class_1792 resolveItem(String id, class_1792 fallback) {
        class_2960 identifier = class_2960.method_12829(id == null ? "" : id);
        if (identifier != null && class_7923.field_41178.method_10250(identifier)) {
            return class_7923.field_41178.method_10223(identifier);
        }
        return fallback;
    }

    /**
     * Shows the tooltip of the first hovered slot only, using the targets filled during this
     * frame's slot drawing.
     */
    private void drawRewardTooltip(class_332 context, int mouseX, int mouseY) {
        for (RewardHoverTarget target : hoverTargets) {
            if (target.contains(mouseX, mouseY)) {
                context.method_51434(this.field_22793, tooltipFor(target.reward), mouseX, mouseY);
                return;
            }
        }
    }

    /**
     * The label uses registry display names for items, followed by a second line for Pokemon
     * rewards.
     */
    private List<class_2561> tooltipFor(RewardDefinition reward) {
        List<class_2561> tooltip = new ArrayList<>();
        tooltip.add(class_2561.method_43470(labelFor(reward, true)));
        if (reward.type == RewardType.POKEMON) {
            tooltip.add(class_2561.method_43470("Pokemon reward"));
        }
        return tooltip;
    }

    private void drawRewardLines(class_332 context, List<RewardDefinition> rewards, int x, int y, int width, int maxLines, int color, boolean shortItems) {
        if (rewards == null || rewards.isEmpty()) {
            context.method_25303(this.field_22793, "No reward", x, y, 0xFF899AA3);
            return;
        }

        int lineY = y;
        int drawn = 0;
        for (RewardDefinition reward : rewards) {
            if (drawn >= maxLines) break;
            String text = labelFor(reward, shortItems);
            for (String line : wrap(text, Math.max(1, width))) {
                if (drawn >= maxLines) break;
                context.method_25303(this.field_22793, line, x, lineY, color);
                lineY += 12;
                drawn++;
            }
        }
    }

    /**
     * Builds a one-line label, e.g. item "minecraft:apple" with count 3 gives "3x apple" when
     * shortItems is false, or the registry name when true; a shiny Pokemon reads "Shiny pikachu
     * Lv.5".
     */
    private String labelFor(RewardDefinition reward, boolean shortItems) {
        return switch (reward.type) {
            case ITEM -> reward.count + "x " + (shortItems ? itemName(reward.id) : compactId(reward.id));
            case POKEMON -> (reward.shiny ? "Shiny " : "") + reward.species + " Lv." + reward.level;
            case COMMAND -> "Command reward";
        };
    }

    /**
     * Registered items use their registry item's name; anything else falls back to the text after
     * the namespace.
     */
    private String itemName(String itemId) {
        class_2960 id = class_2960.method_12829(itemId == null ? "" : itemId);
        if (id != null && class_7923.field_41178.method_10250(id)) {
            class_1792 item = class_7923.field_41178.method_10223(id);
            return item.method_7848().getString();
        }
        return compactId(itemId);
    }

    /**
     * Cuts at the first colon only, so "a:b:c" gives "b:c"; no colon, or a colon as the last
     * character, returns the text unchanged, and null gives "unknown".
     */
    private String compactId(String value) {
        if (value == null) return "unknown";
        int colon = value.indexOf(':');
        return colon >= 0 && colon + 1 < value.length() ? value.substring(colon + 1) : value;
    }

    /**
     * Shortens to max-3 characters plus "...", e.g. "abcdefgh" with 6 gives "abc..."; a max under
     * 3 leaves just "...".
     */
    private String trim(String value, int max) {
        if (value == null || value.length() <= max) return value;
        return value.substring(0, Math.max(0, max - 3)) + "...";
    }

    /**
     * Greedy word wrap on single spaces, measured by the font's pixel width. A single word wider
     * than maxWidth is kept whole on its own line, and blank text yields one empty line so callers
     * still advance.
     */
    private List<String> wrap(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank()) {
            lines.add("");
            return lines;
        }
        StringBuilder current = new StringBuilder();
        for (String word : text.split(" ")) {
            String candidate = current.isEmpty() ? word : current + " " + word;
            if (this.field_22793.method_1727(candidate) <= maxWidth) {
                current = new StringBuilder(candidate);
            } else {
                if (!current.isEmpty()) lines.add(current.toString());
                current = new StringBuilder(word);
            }
        }
        if (!current.isEmpty()) lines.add(current.toString());
        return lines;
    }


    /**
     * Quest column width by panel size: 30, 34 or 36 percent with rising minimums, and on panels
     * of 820 or more two fifths (at least 340) capped so 330 px stay for rewards, e.g. 900 gives
     * min(360, 570)=360.
     */
    private int responsiveQuestWidth(int panelWidth) {
        if (panelWidth < 420) return Math.max(86, panelWidth * 30 / 100);
        if (panelWidth < 640) return Math.max(120, panelWidth * 34 / 100);
        if (panelWidth < 820) return Math.max(190, panelWidth * 36 / 100);
        return Math.min(Math.max(340, panelWidth * 2 / 5), Math.max(260, panelWidth - 330));
    }

    /**
     * Scales the matrix, then divides the coordinates by the scale so the text still lands at x, y
     * on screen, e.g. x 100 at 0.78 is drawn at 128, which maps back to about 100.
     */
    private void drawScaledText(class_332 context, String text, int x, int y, int color, float scale) {
        context.method_51448().method_22903();
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_25303(this.field_22793, text, Math.round(x / scale), Math.round(y / scale), color);
        context.method_51448().method_22909();
    }

    private void drawCenteredScaledText(class_332 context, String text, int centerX, int y, int color, float scale) {
        // Centres using the scaled width so shrunk text is not shifted right.
        int scaledWidth = Math.round(this.field_22793.method_1727(text) * scale);
        drawScaledText(context, text, centerX - (scaledWidth / 2), y, color, scale);
    }

    /**
     * Hit test includes all four edges.
     */
    private record ClaimTarget(int x, int y, int width, int height, int tier, int rewardIndex, boolean premium) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }

    private record RewardHoverTarget(int x, int y, int width, int height, RewardDefinition reward, boolean premium) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
        }
    }

    /**
     * Pairs a built model with the floating state used each time it is drawn, so both are cached
     * together.
     */
    private record PokemonIcon(RenderablePokemon renderable, FloatingState state) {
    }
}
