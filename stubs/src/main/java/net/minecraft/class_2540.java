// Stand-in for Minecraft's PacketByteBuf (class_2540): a growable byte buffer with a read position.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class class_2540 {
    private byte[] bytes = new byte[64];
    private int writeIndex;
    private int readIndex;

    public void writeByte(int value) {
        if (writeIndex == bytes.length) bytes = Arrays.copyOf(bytes, bytes.length * 2);
        bytes[writeIndex++] = (byte) value;
    }

    public byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Read past the end of the packet");
        return bytes[readIndex++];
    }

    /** writeVarInt */
    public void method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    /** readVarInt */
    public int method_10816() {
        int value = 0;
        // Unlike Minecraft, which throws past five bytes, this reads any number of continuation
        // bytes.
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeString, refusing a string longer than maxLength characters. */
    public void writeString(String value, int maxLength) {
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] encoded = value.getBytes(StandardCharsets.UTF_8);
        method_10804(encoded.length);
        for (byte b : encoded) writeByte(b);
    }

    public String readString(int maxLength) {
        int length = method_10816();
        // Minecraft also rejects a decoded string of more than maxLength characters; this checks
        // bytes only.
        if (length > maxLength * 3 || length > writeIndex - readIndex) throw new IllegalArgumentException("String too big (" + length + " bytes)");
        String value = new String(bytes, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return value;
    }
}
