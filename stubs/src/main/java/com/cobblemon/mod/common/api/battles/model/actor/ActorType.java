// Stand-in for Cobblemon's ActorType: who is on one side of a battle.
package com.cobblemon.mod.common.api.battles.model.actor;

public enum ActorType {
    PLAYER,
    WILD,
    NPC
}
