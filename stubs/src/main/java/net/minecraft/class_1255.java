// Stand-in for Minecraft's ThreadExecutor (class_1255): a queue of tasks run on the owner's own turn, as the server
// and the client both have.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public abstract class class_1255 {
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    /** Queues the task for the owner's next turn. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, and those they queue; returns whether any ran. */
    public boolean runTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran = true;
        }
        return ran;
    }
}
