// Stand-in for Cobblemon's FloatingState: the state of a model drawn outside the world, as in a GUI.
package com.cobblemon.mod.common.client.render.models.blockbench;

public class FloatingState extends PosableState {
}
