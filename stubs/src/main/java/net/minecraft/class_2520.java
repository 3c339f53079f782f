// Stand-in for Minecraft's NbtElement (class_2520): one typed value of a saved tag, written to and read from a
// data stream the way the game's own files hold them.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface class_2520 {
    byte BYTE = 1, INT = 3, LONG = 4, DOUBLE = 6, STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11;

    byte method_10711();

    void write(DataOutput out) throws IOException;

    static class_2520 read(byte type, DataInput in) throws IOException {
        return switch (type) {
            case BYTE -> new Value(type, in.readByte());
            case INT -> new Value(type, in.readInt());
            case LONG -> new Value(type, in.readLong());
            case DOUBLE -> new Value(type, in.readDouble());
            case STRING -> class_2519.method_23256(in.readUTF());
            case LIST -> class_2499.read(in);
            case COMPOUND -> class_2487.read(in);
            case INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                yield new Value(type, values);
            }
            // Short, float, byte-array and long-array tags, which Minecraft reads, have no case
            // here and fail with an IOException.
            default -> throw new IOException("Unknown tag type " + type);
        };
    }

    /** A number, a flag (stored as a byte) or an int array. */
    final class Value implements class_2520 {
        final byte type;
        final Object value;

        Value(byte type, Object value) {
            this.type = type;
            this.value = value;
        }

        @Override public byte method_10711() { return type; }

        @Override
        public void write(DataOutput out) throws IOException {
            switch (type) {
                case BYTE -> out.writeByte((Byte) value);
                case INT -> out.writeInt((Integer) value);
                case LONG -> out.writeLong((Long) value);
                case DOUBLE -> out.writeDouble((Double) value);
                default -> {
                    int[] values = (int[]) value;
                    out.writeInt(values.length);
                    for (int v : values) out.writeInt(v);
                }
            }
        }
    }
}
