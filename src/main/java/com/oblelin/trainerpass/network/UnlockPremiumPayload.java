/*
 * Client-to-server request with no fields under battlepass:unlock_premium. The server handler
 * calls unlockPremium for the player who sent it.
 */
package com.oblelin.trainerpass.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record UnlockPremiumPayload() implements class_8710 {
    public static final class_8710.class_9154<UnlockPremiumPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("battlepass", "unlock_premium"));
    public static final class_9139<class_9129, UnlockPremiumPayload> CODEC = class_9139.method_56431(new UnlockPremiumPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
