/*
 * Lazily created singleton that keeps separate fixed-size executors, so socket work, JSON parsing
 * and general background tasks run in their own pools.
 */
package com.velrivik.tsmart.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TbThreadPool {
    /**
     * Each pool is created with the instance, runs at most five tasks at once, and queues the rest
     * in an unbounded queue.
     */
    private final ExecutorService mSocketExecutor = Executors.newFixedThreadPool(5);
    private final ExecutorService mReConnectSocketExecutor = Executors.newFixedThreadPool(5);
    /**
     * A single thread, so JSON tasks run one at a time in the order they were submitted.
     */
    private final ExecutorService mParseJsonExecutor = Executors.newFixedThreadPool(1);
    private final ExecutorService mCommonExecutor = Executors.newFixedThreadPool(5);

    private static TbThreadPool tbThreadPool;
    public static TbThreadPool getInstance() {
        if (tbThreadPool == null) {
            synchronized (TbThreadPool.class) {
                if (tbThreadPool == null) {
                    tbThreadPool = new TbThreadPool();
                }
            }
        }
        return tbThreadPool;
    }

    /**
     * A null task is logged as an error and gives a null Future, so callers must check for null
     * before using the result.
     */
    public Future<?> submitSocketTask(Runnable task) {
        if(task== null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return mSocketExecutor.submit(task);
    }
    public Future<?> submitJsonTask(Runnable task) {
        if(task== null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return mParseJsonExecutor.submit(task);
    }
    public Future<?> submitTask(Runnable task) {
        if(task== null) {
            MyLogger.commLog().e("task is null.");
            return null;
        }
        return mCommonExecutor.submit(task);
    }
}
