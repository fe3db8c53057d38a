/*
 * Runs Callback work off the calling thread by wrapping each Callback in a CallbackTask and
 * starting it on one shared ThreadPoolExecutor.
 */
package com.talvolia.common2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * With 8 CPUs, the core size is max(2, min(7, 4)) = 4 and the maximum is 8 * 2 + 1 = 17; with
     * 2 CPUs, the core size is 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4)); //between 2 and 4 based on CPU count
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1; //2X CPU count + 1
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<>();

    private static ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 30, TimeUnit.SECONDS, WORK_QUEUE);
    static {
        // Core threads also end after 30 idle seconds, so an idle process keeps no pool threads
        // alive.
        EXECUTOR.allowCoreThreadTimeOut(true); //threads in pool timeout when idle
    }

    public static void execute(Callback callback) {
        execute(new CallbackTask(callback));
    }

    private static void execute(CallbackTask task) {
        task.executeOnExecutor(EXECUTOR);
    }

    public interface Callback <E> {
        void run();
    }
}
