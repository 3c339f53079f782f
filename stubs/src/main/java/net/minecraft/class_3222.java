// Stand-in for Minecraft's ServerPlayerEntity (class_3222): name and UUID, permission level, the messages it
// receives (kept and printed by the host), a 36-slot inventory, dropped stacks, stats, and a CobbleDollars wallet
// (standing for the field that CobbleDollars mixes into players).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import fr.harmex.cobbledollars.common.utils.CobbleDollarsPlayer;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 implements class_2165, CobbleDollarsPlayer {
    private final GameProfile profile;
    private final int permissionLevel;
    private final class_1661 inventory = new class_1661();
    private final class_3442 statHandler = new class_3442();
    public final List<class_2561> messages = new ArrayList<>();
    public final List<class_1799> dropped = new ArrayList<>();
    private BigInteger cobbleDollars = BigInteger.ZERO;

    public class_3222(MinecraftServer server, GameProfile profile, int permissionLevel) {
        super(profile.getId(), server.method_30002(), new class_243(0.5, 64.0, 0.5));
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }

    /** sendMessage(text, overlay) */
    public void method_7353(class_2561 message, boolean overlay) {
        messages.add(message);
        method_5682().out.accept("[" + profile.getName() + "] " + message.getString());
    }

    @Override
    public void method_43496(class_2561 message) { method_7353(message, false); }

    /** hasPermissionLevel */
    public boolean method_5687(int level) { return permissionLevel >= level; }

    /** getInventory */
    public class_1661 method_31548() { return inventory; }

    /** dropItem: the stack lands at the player's feet. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        dropped.add(stack.method_7972());
        class_1542 entity = new class_1542(world, pos, stack.method_7972());
        world.method_8649(entity);
        return entity;
    }

    /** getStatHandler */
    public class_3442 method_14248() { return statHandler; }

    /** getServerWorld */
    public class_3218 method_51469() { return world; }

    /** getCommandSource */
    public class_2168 method_5671() {
        return new class_2168(this, pos, method_5802(), world, permissionLevel, profile.getName(), method_5682(), this);
    }

    @Override public BigInteger cobbleDollars$getCobbleDollars() { return cobbleDollars; }
    @Override public void cobbleDollars$setCobbleDollars(BigInteger amount) { cobbleDollars = amount; }
}
