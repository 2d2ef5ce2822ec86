// Stand-in for Minecraft's net.minecraft.Util, so the mod runs here without the game:
// the background executor is a real thread pool.
package net.minecraft;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class Util {
    private static final ThreadPoolExecutor BACKGROUND = new ThreadPoolExecutor(2, 2, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
                Thread thread = new Thread(runnable, "Worker-Main");
                thread.setDaemon(true);
                return thread;
            });

    private Util() {
    }

    public static ThreadPoolExecutor m_183991_() {
        return BACKGROUND;
    }

    /** Waits until the background executor has no queued or running work. */
    public static void awaitBackground(long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while ((BACKGROUND.getActiveCount() > 0 || !BACKGROUND.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }
}
