// Stand-in for Cobblemon's PokeRodFishingBobberEntity: the bobber of a player's rod.
package com.cobblemon.mod.common.entity.fishing;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_3222;

public class PokeRodFishingBobberEntity extends class_1297 {
    private final class_3222 owner;

    public PokeRodFishingBobberEntity(class_3222 owner) {
        super(UUID.randomUUID(), owner.method_51469(), owner.method_19538());
        this.owner = owner;
    }

    /** getOwner */
    public class_1297 method_24921() { return owner; }
}
