// Stand-in for Radical Cobblemon Trainers' player participant of a battle.
package com.gitlab.srcmc.rctapi.api.trainer;

import net.minecraft.class_3222;

public record TrainerPlayer(class_3222 getPlayer) {
}
