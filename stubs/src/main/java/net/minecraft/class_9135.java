// Stand-in for Minecraft's PacketCodecs (class_9135): the string codecs.
package net.minecraft;

public final class class_9135 {
    /** STRING: up to 32767 characters. */
    public static final class_9139<class_2540, String> field_48554 = method_56364(32767);

    private class_9135() {}

    /** string(maxLength) */
    public static class_9139<class_2540, String> method_56364(int maxLength) {
        return new class_9139<>() {
            @Override public String decode(class_2540 buf) { return buf.readString(maxLength); }
            @Override public void encode(class_2540 buf, String value) { buf.writeString(value, maxLength); }
        };
    }
}
