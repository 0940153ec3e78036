// Stand-in for library_tools' AppFramentUtil: its background task queue.
package com.yuanhy.library_tools.util.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppFramentUtil {
    public static final Tasks tasks = new Tasks();

    public static class Tasks {
        private final ExecutorService executor = Executors.newCachedThreadPool();

        public void postRunnable(Runnable runnable) {
            executor.execute(runnable);
        }
    }
}
