// Stand-in for Radical Cobblemon Trainers' Events, and the battle-ended event with its winners and losers.
package com.gitlab.srcmc.rctapi.api.events;

import java.util.List;

public final class Events {
    public static final EventType<BattleEnded> BATTLE_ENDED = new EventType<>("battle_ended");

    private Events() {}

    public record BattleEnded(List<Object> getWinners, List<Object> getLosers) {
    }
}
