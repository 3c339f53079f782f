// Stand-in for Minecraft's World (class_1937): game time, time of day, one biome, and the entities in it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1937 {
    private long time;
    private long timeOfDay;
    private class_2960 biome = class_2960.method_60655("minecraft", "plains");
    public final List<class_1297> entities = new ArrayList<>();

    /** getTime */
    public long method_8510() { return time; }

    /** getTimeOfDay */
    public long method_8532() { return timeOfDay; }

    /** setTimeOfDay */
    public void method_29199(long timeOfDay) { this.timeOfDay = timeOfDay; }

    public void setBiome(class_2960 biome) { this.biome = biome; }

    /** getBiome: the stand-in world has one biome everywhere. */
    public class_6880<class_1959> method_23753(class_2338 pos) {
        return new class_6880<>(new class_5321<>(biome));
    }

    /** spawnEntity */
    public boolean method_8649(class_1297 entity) {
        return entities.add(entity);
    }

    /** One game tick: the clock and the day move on. */
    public void tick() {
        time++;
        timeOfDay++;
    }
}
