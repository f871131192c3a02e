/*
 * Runs every submitted task one at a time, in submission order, on a single shared background
 * thread.
 */
package com.velrivik.lib.qrcode.execut;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutePool {

    private static ExecutorService service = Executors.newFixedThreadPool(1);

    public static void execute(Runnable runnable) {
        service.execute(runnable);
    }
}
