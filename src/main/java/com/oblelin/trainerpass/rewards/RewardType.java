/*
 * Lists the three reward kinds that the distributor's switch dispatches on.
 */
package com.oblelin.trainerpass.rewards;

public enum RewardType {
    ITEM,
    POKEMON,
    COMMAND
}
