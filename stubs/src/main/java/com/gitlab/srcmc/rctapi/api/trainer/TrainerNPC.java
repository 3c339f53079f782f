// Stand-in for Radical Cobblemon Trainers' NPC trainer participant of a battle.
package com.gitlab.srcmc.rctapi.api.trainer;

public record TrainerNPC(String getName) {
}
