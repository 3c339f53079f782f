// Stand-in for Minecraft's MatrixStack (class_4587): a stack of 2D/3D transforms applied to what is drawn.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_4587 {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();
    /** The draw context this stack belongs to, if any, so a renderer handed only the stack can still mark the image. */
    public class_332 context;

    public class_4587() {
        stack.push(new Matrix4f());
    }

    /** push */
    public void method_22903() { stack.push(new Matrix4f(stack.peek())); }

    /** pop */
    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    /** translate */
    public void method_46416(float x, float y, float z) { stack.peek().translate(x, y, z); }

    /** scale */
    public void method_22905(float x, float y, float z) { stack.peek().scale(x, y, z); }

    /** The screen position of a point under the current transform. */
    public Vector3f transform(float x, float y) {
        return stack.peek().transformPosition(new Vector3f(x, y, 0.0F));
    }

    /** The current horizontal scale. */
    public float scale() {
        return stack.peek().getScale(new Vector3f()).x;
    }
}
