/*
 * Server-to-client signal with no fields, sent under battlepass:open. Its codec is built from one
 * fixed instance, so only the payload id goes on the wire.
 */
package com.oblelin.trainerpass.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record OpenBattlePassPayload() implements class_8710 {
    public static final class_8710.class_9154<OpenBattlePassPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("battlepass", "open"));
    public static final class_9139<class_9129, OpenBattlePassPayload> CODEC = class_9139.method_56431(new OpenBattlePassPayload());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
