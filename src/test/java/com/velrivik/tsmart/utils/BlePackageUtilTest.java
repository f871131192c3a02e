/*
 * Packs frames with BlePackageUtil and feeds them back to its parser, collecting each parsed
 * package through the registered callback. One test cuts and joins frames the way notifications
 * might arrive. The other checks that an acknowledgement frame parses as a whole package.
 */
package com.velrivik.tsmart.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.velrivik.tsmart.entity.BlePackage;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BLE frames (AA 55 | length | serial | flag | cmd | payload | checksum) as a device's notifications bring them.
 */
public class BlePackageUtilTest {
    private final BlePackageUtil util = new BlePackageUtil();
    private final List<BlePackage> parsed = new ArrayList<>();

    {
        // Runs for each test instance, so every test starts with an empty list hooked to a new
        // util.
        util.registerBlePackageCallback(parsed::add);
    }

    @Test
    public void packagesSplitOrJoinedAcrossNotificationsAreEachParsedOnce() {
        byte[] a = util.onPacking(0x10, new byte[]{1, 2, 3});
        byte[] b = util.onPacking(0x11, new byte[]{4});
        // The first notification carries only the first five bytes of a, so the parser must keep
        // them until the rest arrives.
        util.onParsePackage(Arrays.copyOfRange(a, 0, 5));
        // Builds the second notification: the rest of a followed by all of b. With a 10-byte a and
        // a 6-byte b it would be 11 bytes, with b starting at index 5.
        byte[] next = Arrays.copyOf(Arrays.copyOfRange(a, 5, a.length), a.length - 5 + b.length);
        System.arraycopy(b, 0, next, a.length - 5, b.length);
        util.onParsePackage(next); // the rest of a, then all of b
        // Exactly two packages: a is neither lost nor parsed twice, and b is found after it in the
        // same chunk.
        assertEquals(2, parsed.size());
        assertEquals(0x10, parsed.get(0).getCmd());
        assertArrayEquals(new byte[]{1, 2, 3}, parsed.get(0).getPayload());
        assertEquals(0x11, parsed.get(1).getCmd());
    }

    @Test
    public void ackOfAPackageWithPayloadIsAWholePackage() {
        util.onParsePackage(util.onPacking(0x10, new byte[]{1, 2, 3}));
        // The data package is taken out of the list, so the count below sees only the ack.
        byte[] ack = util.onPackingAck(parsed.remove(0));
        util.onParsePackage(ack);
        assertEquals(1, parsed.size());
        // The ack carries flag 0x40 and the command of the package it answers.
        assertEquals(0x40, parsed.get(0).getFlag());
        assertEquals(0x10, parsed.get(0).getCmd());
    }
}
