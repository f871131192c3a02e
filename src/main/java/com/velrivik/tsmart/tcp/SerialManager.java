/*
 * Hands out increasing command serials as decimal strings from one atomic counter.
 */
package com.velrivik.tsmart.tcp;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 命令流水号
 */
public class SerialManager {
    private final AtomicInteger serial = new AtomicInteger();

    public String getSerial() {
        // The mask keeps the string non-negative: after 2147483647 the counter wraps to
        // -2147483648, which masks to 0.
        return String.valueOf(serial.incrementAndGet() & 0x7fffffff);
    }
}
