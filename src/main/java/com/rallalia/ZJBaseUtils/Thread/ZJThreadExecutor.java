/*
 * Static executors for background work: a bounded ThreadPoolExecutor sized from the CPU count, a
 * serial executor that feeds tasks one at a time into that pool, and a main-thread executor backed
 * by a Handler. All three are built once in the static initializer. execute2 is the public entry
 * point and runs tasks strictly in submission order.
 */
package com.rallalia.ZJBaseUtils.Thread;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ZJThreadExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * CPU_COUNT - 1 clamped to 2..4: 8 CPUs give 4, 2 CPUs give 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this is 17.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadPoolExecutor THREAD_POOL_EXECUTOR;
    private static final Executor SERIAL_EXECUTOR;
    private static final UIThreadExecutor UI_THREAD_EXECUTOR;

    static {
        // Threads beyond the core size start only once the 128-slot queue is full; when it is full
        // and all threads are busy, the default policy throws RejectedExecutionException.
        final ThreadPoolExecutor threadPoolExecutor =
                new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 30, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>(128),
                        new TaskThreadFactory("Default #"));
        //允许核心线程在空闲超过保持存活时间后被回收
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        THREAD_POOL_EXECUTOR = threadPoolExecutor;
        SERIAL_EXECUTOR = new SerialExecutor();
        UI_THREAD_EXECUTOR = new UIThreadExecutor();
    }

    static ThreadPoolExecutor getThreadPoolExecutor() {
        return THREAD_POOL_EXECUTOR;
    }

    static final class UIThreadExecutor implements Executor {
        private final Handler handler = new Handler(Looper.getMainLooper());

        public final void execute(Runnable command) {
            handler.post(command);
        }
    }

    /**
     * Runs tasks one after another on the shared pool, possibly on different threads, in the order
     * they were offered.
     */
    private static class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
        Runnable active;

        /**
         * Takes the next wrapped task, if any, and hands it to the pool; active becomes null when
         * the queue is empty.
         */
        synchronized void scheduleNext() {
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // Null active means no task is running, so this submission starts the chain.
            if (active == null) {
                scheduleNext();
            }
        }
    }

    public static void execute2(Runnable r) {
        SERIAL_EXECUTOR.execute(r);
    }

    static final class TaskThreadFactory implements ThreadFactory {

        private final String namePrefix;
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        TaskThreadFactory(String prefix) {
            namePrefix = prefix;
        }

        public Thread newThread(Runnable r) {
            // Produces names such as "TaskExecutor-Default #1", numbered from 1 per factory.
            return new Thread(r, "TaskExecutor-" + namePrefix + threadNumber.getAndIncrement());
        }
    }


}
