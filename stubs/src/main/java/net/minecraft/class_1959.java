// Stand-in for Minecraft's Biome (class_1959); the stand-in world names its biome by key only.
package net.minecraft;

public class class_1959 {
}
