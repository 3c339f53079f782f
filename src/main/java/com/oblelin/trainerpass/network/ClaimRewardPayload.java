/*
 * Client-to-server request that names one reward to claim under the id battlepass:claim_reward;
 * its only field is the claim id string.
 */
package com.oblelin.trainerpass.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record ClaimRewardPayload(String claimId) implements class_8710 {
    public static final class_8710.class_9154<ClaimRewardPayload> ID = new class_8710.class_9154<>(class_2960.method_60655("battlepass", "claim_reward"));
    /**
     * Pairs a string codec with the claimId accessor for encoding and the record constructor for
     * decoding, so that one string is all the packet carries.
     */
    public static final class_9139<class_9129, ClaimRewardPayload> CODEC = class_9139.method_56434(class_9135.field_48554, ClaimRewardPayload::claimId, ClaimRewardPayload::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
