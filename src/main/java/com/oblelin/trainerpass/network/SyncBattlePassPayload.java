/*
 * Server-to-client packet that carries the player's pass state as one JSON string under
 * battlepass:sync. The string codec limits its length to MAX_SYNC_JSON_LENGTH.
 */
package com.oblelin.trainerpass.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record SyncBattlePassPayload(String json) implements class_8710 {
    /**
     * 1,048,576, which is four times the 262,144 bytes at which BattlePassNetworking.sync starts
     * warning. Longer strings are rejected by the string codec.
     */
    private static final int MAX_SYNC_JSON_LENGTH = 1024 * 1024;
    public static final class_8710.class_9154<SyncBattlePassPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("battlepass", "sync"));
    public static final class_9139<class_9129, SyncBattlePassPayload> CODEC = class_9139.method_56434(class_9135.method_56364(MAX_SYNC_JSON_LENGTH), SyncBattlePassPayload::json, SyncBattlePassPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
