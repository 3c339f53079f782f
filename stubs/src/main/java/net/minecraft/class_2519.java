// Stand-in for Minecraft's NbtString (class_2519).
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    /** of */
    public static class_2519 method_23256(String value) {
        // Accepts null, unlike Minecraft's NbtString, which rejects a null string.
        return new class_2519(value);
    }

    /** asString */
    public String method_10714() { return value; }

    @Override public byte method_10711() { return STRING; }
    @Override public void write(DataOutput out) throws IOException { out.writeUTF(value); }
}
