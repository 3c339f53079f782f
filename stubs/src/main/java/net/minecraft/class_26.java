// Stand-in for Minecraft's PersistentStateManager (class_26): states by name, read from <world>/data/<name>.dat
// through their fromNbt on first use, and written through their writeNbt when dirty on save.
package net.minecraft;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_26 {
    private static final class_7225.class_7874 REGISTRIES = new class_7225.class_7874() {};
    private final Path dataDir;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path dataDir) {
        this.dataDir = dataDir;
    }

    /** getOrCreate */
    public <T extends class_18> T method_17924(class_18.class_8645<T> type, String id) {
        @SuppressWarnings("unchecked")
        T state = (T) loaded.get(id);
        if (state != null) return state;
        Path file = dataDir.resolve(id + ".dat");
        if (Files.exists(file)) {
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                state = type.deserializer().apply(class_2487.read(in), REGISTRIES);
            } catch (IOException e) {
                // Minecraft logs an unreadable file and starts a new state; this throws.
                throw new UncheckedIOException("Could not read " + file, e);
            }
        } else {
            state = type.constructor().get();
        }
        loaded.put(id, state);
        return state;
    }

    /** save */
    public void method_125() {
        try {
            Files.createDirectories(dataDir);
            for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
                if (!entry.getValue().method_79()) continue;
                try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dataDir.resolve(entry.getKey() + ".dat")))) {
                    // Written as a raw uncompressed compound, without the gzip and the
                    // data/DataVersion wrapper of Minecraft's .dat files.
                    entry.getValue().method_75(new class_2487(), REGISTRIES).write(out);
                }
                entry.getValue().method_78(false);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save world data", e);
        }
    }
}
