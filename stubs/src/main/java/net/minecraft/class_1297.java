// Stand-in for Minecraft's Entity (class_1297): a UUID, a world and a position.
package net.minecraft;

import java.util.UUID;

/**
 * Rotation is always zero here, unlike Minecraft's Entity, which reports its pitch and yaw.
 */
public class class_1297 {
    private final UUID uuid;
    protected class_3218 world;
    protected class_243 pos;

    public class_1297(UUID uuid, class_3218 world, class_243 pos) {
        this.uuid = uuid;
        this.world = world;
        this.pos = pos;
    }

    /** getUuid */
    public UUID method_5667() { return uuid; }

    /** getWorld */
    public class_1937 method_37908() { return world; }

    /** getPos */
    public class_243 method_19538() { return pos; }

    /** getBlockPos */
    public class_2338 method_24515() { return new class_2338((int) Math.floor(pos.x()), (int) Math.floor(pos.y()), (int) Math.floor(pos.z())); }

    /** getRotationClient */
    public class_241 method_5802() { return new class_241(0.0F, 0.0F); }

    /** getServer */
    public net.minecraft.server.MinecraftServer method_5682() { return world.method_8503(); }
}
