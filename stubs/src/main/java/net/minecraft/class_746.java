// Stand-in for Minecraft's ClientPlayerEntity (class_746): the client's own player.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 {
    private final GameProfile profile;

    public class_746(GameProfile profile) {
        this.profile = profile;
    }

    /** getGameProfile */
    public GameProfile method_7334() { return profile; }
}
