// Stand-in for Cobblemon's BattleSide: the actors on one side, and the other side.
package com.cobblemon.mod.common.battles;

import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;

public class BattleSide {
    private final BattleActor[] actors;
    private BattleSide oppositeSide;

    public BattleSide(BattleActor... actors) {
        this.actors = actors;
        for (BattleActor actor : actors) actor.setSide(this);
    }

    /** Makes two sides face each other. */
    public static void face(BattleSide one, BattleSide two) {
        one.oppositeSide = two;
        two.oppositeSide = one;
    }

    public BattleActor[] getActors() { return actors; }
    public BattleSide getOppositeSide() { return oppositeSide; }
}
