// Stand-in for Minecraft's DrawContext (class_332): draws fills, borders, text, and item and tooltip placeholders
// into an image through the matrix stack, and keeps every string it drew with its position.
package net.minecraft;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.joml.Vector3f;

public class class_332 {
    private final BufferedImage image;
    private final Graphics2D graphics;
    private final class_4587 matrices = new class_4587();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    /** Every string drawn, in order. */
    public final List<Drawn> drawn = new ArrayList<>();

    public record Drawn(String text, int x, int y) {
    }

    public class_332(BufferedImage image) {
        this.image = image;
        this.graphics = image.createGraphics();
        this.graphics.setComposite(AlphaComposite.SrcOver);
        this.matrices.context = this;
    }

    public BufferedImage image() { return image; }

    /** getMatrices */
    public class_4587 method_51448() { return matrices; }

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        Vector3f a = matrices.transform(x1, y1);
        Vector3f b = matrices.transform(x2, y2);
        int left = Math.round(Math.min(a.x, b.x)), top = Math.round(Math.min(a.y, b.y));
        Rectangle box = new Rectangle(left, top, Math.round(Math.max(a.x, b.x)) - left, Math.round(Math.max(a.y, b.y)) - top);
        if (!scissors.isEmpty()) box = box.intersection(scissors.peek());
        if (box.isEmpty()) return;
        graphics.setColor(new Color(color, true));
        graphics.fillRect(box.x, box.y, box.width, box.height);
    }

    /** drawBorder */
    public void method_49601(int x, int y, int width, int height, int color) {
        method_25294(x, y, x + width, y + 1, color);
        method_25294(x, y + height - 1, x + width, y + height, color);
        method_25294(x, y + 1, x + 1, y + height - 1, color);
        method_25294(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** drawTextWithShadow: returns the x after the text. */
    public int method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        Vector3f at = matrices.transform(x, y);
        drawn.add(new Drawn(text, Math.round(at.x), Math.round(at.y)));
        float scale = matrices.scale();
        try {
            graphics.setFont(new Font(Font.MONOSPACED, Font.PLAIN, Math.max(1, Math.round(10 * scale))));
            // Alpha is always forced full; Minecraft only makes a near-zero alpha opaque.
            graphics.setColor(new Color(color | 0xFF000000, true));
            // No shadow is drawn, and the scissor does not clip text.
            graphics.drawString(text, at.x, at.y + 8 * scale);
        } catch (Throwable noFonts) {
            // Without fonts the text still stands as a box of its size.
            graphics.fillRect(Math.round(at.x), Math.round(at.y), Math.round(text.length() * 6 * scale), Math.round(8 * scale));
        }
        return x + text.length() * 6;
    }

    public int method_25303(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        return method_25303(textRenderer, text.getString(), x, y, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_25303(textRenderer, text, centerX - text.length() * 3, y, color);
    }

    /** drawCenteredTextWithShadow */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, text.getString(), centerX, y, color);
    }

    /** drawItem: a square in a colour of the item's own, labelled with its id. */
    public void method_51427(class_1799 stack, int x, int y) {
        if (stack.method_7960()) return;
        method_25294(x, y, x + 16, y + 16, 0xFF000000 | (stack.method_7909().toString().hashCode() & 0x7F7F7F) | 0x404040);
        Vector3f at = matrices.transform(x, y);
        drawn.add(new Drawn("[item " + stack.method_7909() + "]", Math.round(at.x), Math.round(at.y)));
    }

    /** drawItemInSlot: the count label at the bottom right of the slot. */
    public void method_51432(class_327 textRenderer, class_1799 stack, int x, int y, String countLabel) {
        // With a null label Minecraft draws the count when it isn't 1, plus the durability bar;
        // this draws nothing.
        if (countLabel != null) method_25303(textRenderer, countLabel, x + 17 - countLabel.length() * 6, y + 9, 0xFFFFFFFF);
    }

    /** drawTooltip: a dark box with the lines, beside the mouse. */
    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        int width = 0;
        for (class_2561 line : lines) width = Math.max(width, line.getString().length() * 6);
        // Minecraft moves the box back inside the screen near an edge; this does not.
        int left = x + 12, top = y - 12;
        method_25294(left - 3, top - 3, left + width + 3, top + lines.size() * 10 + 1, 0xF0100010);
        method_49601(left - 3, top - 3, width + 6, lines.size() * 10 + 4, 0xFF5000FF);
        for (int i = 0; i < lines.size(); i++) method_25303(textRenderer, lines.get(i), left, top + i * 10, 0xFFFFFFFF);
    }

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
        // Pushed as given; Minecraft intersects it with the enclosing scissor, so a nested area
        // here can reach past its parent.
        scissors.push(new Rectangle(x1, y1, x2 - x1, y2 - y1));
    }

    /** disableScissor */
    public void method_44380() {
        if (scissors.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissors.pop();
    }
}
