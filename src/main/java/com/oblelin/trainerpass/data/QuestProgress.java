/*
 * Tracks one quest's counted amount and its completed and rewarded flags, written and read by
 * toNbt and fromNbt under matching keys.
 */
package com.oblelin.trainerpass.data;

import net.minecraft.class_2487;

public class QuestProgress {
    public int amount;
    /**
     * The two flags are stored independently; nothing here ties rewarded to completed.
     */
    public boolean completed;
    public boolean rewarded;

    public class_2487 toNbt() {
        class_2487 tag = new class_2487();
        tag.method_10569("amount", amount);
        tag.method_10556("completed", completed);
        tag.method_10556("rewarded", rewarded);
        return tag;
    }

    public static QuestProgress fromNbt(class_2487 tag) {
        QuestProgress progress = new QuestProgress();
        progress.amount = tag.method_10550("amount");
        progress.completed = tag.method_10577("completed");
        progress.rewarded = tag.method_10577("rewarded");
        return progress;
    }
}
