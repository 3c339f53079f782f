// Stand-in for Minecraft's NbtList (class_2499): a list of tags of one type.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();

    @Override public class_2520 get(int index) { return values.get(index); }
    @Override public int size() { return values.size(); }
    /**
     * Any tag type is added here, so a list can mix types and report only its first one's;
     * Minecraft throws UnsupportedOperationException on a mismatched type.
     */
    @Override public void add(int index, class_2520 element) { values.add(index, element); }
    @Override public class_2520 set(int index, class_2520 element) { return values.set(index, element); }
    @Override public class_2520 remove(int index) { return values.remove(index); }

    /** The element type, 0 for an empty list. */
    public byte method_10601() { return values.isEmpty() ? 0 : values.get(0).method_10711(); }

    /** getCompound: an empty compound when the index holds none. */
    public class_2487 method_10602(int index) {
        return index >= 0 && index < values.size() && values.get(index) instanceof class_2487 compound ? compound : new class_2487();
    }

    @Override
    public byte method_10711() { return LIST; }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(method_10601());
        out.writeInt(values.size());
        for (class_2520 value : values) value.write(out);
    }

    static class_2499 read(DataInput in) throws IOException {
        byte type = in.readByte();
        int size = in.readInt();
        class_2499 list = new class_2499();
        for (int i = 0; i < size; i++) list.add(class_2520.read(type, in));
        return list;
    }
}
