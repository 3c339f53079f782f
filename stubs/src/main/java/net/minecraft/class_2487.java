// Stand-in for Minecraft's NbtCompound (class_2487): named tags with typed put/get; a missing or mistyped key
// reads as 0, false, "", an empty compound or an empty list.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    /** put */
    public class_2520 method_10566(String key, class_2520 element) {
        // A null element is stored here; Minecraft throws an IllegalArgumentException for it.
        return entries.put(key, element);
    }

    public void method_10569(String key, int value) { entries.put(key, new Value(INT, value)); }
    public void method_10544(String key, long value) { entries.put(key, new Value(LONG, value)); }
    public void method_10549(String key, double value) { entries.put(key, new Value(DOUBLE, value)); }
    public void method_10556(String key, boolean value) { entries.put(key, new Value(BYTE, (byte) (value ? 1 : 0))); }
    public void method_10582(String key, String value) { entries.put(key, class_2519.method_23256(value)); }

    /** putUuid: four ints, most significant first. */
    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        entries.put(key, new Value(INT_ARRAY, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    /**
     * Only the exact stored type matches here, so an int read as a long gives 0; Minecraft
     * converts between any numeric tags.
     */
    private Object value(String key, byte type) {
        return entries.get(key) instanceof Value value && value.type == type ? value.value : null;
    }

    public int method_10550(String key) { return value(key, INT) instanceof Integer v ? v : 0; }
    public long method_10537(String key) { return value(key, LONG) instanceof Long v ? v : 0L; }
    public double method_10574(String key) { return value(key, DOUBLE) instanceof Double v ? v : 0.0D; }
    public boolean method_10577(String key) { return value(key, BYTE) instanceof Byte v && v != 0; }
    public String method_10558(String key) { return entries.get(key) instanceof class_2519 s ? s.method_10714() : ""; }

    /** getUuid */
    public UUID method_25926(String key) {
        if (!(value(key, INT_ARRAY) instanceof int[] v) || v.length != 4) throw new IllegalArgumentException("Expected UUID-Tag to be of type int array");
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    /** getCompound */
    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    /** getList(key, elementType): empty unless the stored list holds that type. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.method_10601() == type)) return list;
        return new class_2499();
    }

    /** contains */
    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** getKeys */
    public Set<String> method_10541() { return entries.keySet(); }

    @Override public byte method_10711() { return COMPOUND; }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> entry : entries.entrySet()) {
            out.writeByte(entry.getValue().method_10711());
            out.writeUTF(entry.getKey());
            entry.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads with no size or depth limit, unlike Minecraft's reading, which counts against an
     * NbtSizeTracker.
     */
    public static class_2487 read(DataInput in) throws IOException {
        class_2487 compound = new class_2487();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            compound.entries.put(key, class_2520.read(type, in));
        }
        return compound;
    }
}
