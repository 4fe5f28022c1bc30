package com.weltevan.toolbox.util;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An executor that runs tasks one at a time on a single background thread.
 * A newly submitted task replaces any task that is still waiting to run.
 */
public class BlockExecutor implements Executor {
    private Runnable activeTask;
    private ExecutorService executor;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

    public synchronized void execute(final Runnable r) {
        // Drop any task still waiting, so at most one task is queued behind the running one and
        // only the newest submission survives.
        tasks.clear();

        // Let the task schedule the next task to execute when it completes.
        tasks.offer(new Runnable() {
            public void run() {
                try {
                    r.run();
                } finally {
                    // Runs even if the task throws, so the queue never stalls.
                    scheduleNext();
                }
            }
        });

        // If there is no current active task, then schedule
        // it. Otherwise it will be automatically scheduled in the
        // above finally block.
        if (activeTask == null) {
            scheduleNext();
        }
    }

    private synchronized void scheduleNext() {
        if ((activeTask = tasks.poll()) != null) {
            if (executor == null) {
                // Created lazily, and again after shutdown() has cleared it.
                executor = Executors.newSingleThreadExecutor();
            }

            executor.execute(activeTask);
        }
    }

    public synchronized void shutdown() {
        tasks.clear();

        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }
}
