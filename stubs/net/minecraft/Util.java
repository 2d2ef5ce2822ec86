// Stand-in for Minecraft's net.minecraft.Util, so the mod runs here without the game:
// the background executor is a real thread pool.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Util {
    /** Work handed to the executor and not yet finished. */
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService BACKGROUND = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "Worker-Main");
                thread.setDaemon(true);
                return thread;
            }) {
        @Override
        public void execute(Runnable command) {
            PENDING.incrementAndGet();
            super.execute(() -> {
                try {
                    command.run();
                } finally {
                    PENDING.decrementAndGet();
                }
            });
        }
    };

    private Util() {
    }

    public static ExecutorService m_183991_() {
        return BACKGROUND;
    }

    /** Waits until the background executor has no queued or running work. */
    public static void awaitBackground(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (PENDING.get() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
