/*
 * Gzip-compresses and decompresses whole byte arrays in memory by wrapping them in byte-array
 * streams and handing those to the streaming compress and decompress methods, which copy through a
 * 100 KB buffer. compress reports its own I/O errors and never throws. decompress lets them
 * propagate, so decompressForGzip can turn any failure into a null result. isGzip checks the
 * two-byte header, and main is a round-trip demo.
 */
package com.velrivik.lib.rn.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtil {


    /**
     * 压缩指定的byte数组
     *
     * @param unGzip 必须是未经过压缩的数据，不管中文、英文、符号，byte中都不能出现已经经过压缩后的数据
     */
    public static byte[] compressForGzip(byte[] unGzip) {
        byte[] ret = null;
        // A null argument skips all work and returns null.
        if (unGzip != null) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new ByteArrayInputStream(unGzip);
                os = new ByteArrayOutputStream();
                GzipUtil.compress(is, os);
                // Read after compress has closed the gzip stream, which also closes os; closing a
                // ByteArrayOutputStream has no effect, so its bytes are still available.
                ret = ((ByteArrayOutputStream) os).toByteArray();
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utils.closeStream(os, is);
            }
        }
        return ret;
    }


    /**
     * <GZ IP压缩>
     *
     * @param is 输入流
     * @param os 压缩输出流
     */
    public static void compress(InputStream is, OutputStream os) {
        GZIPOutputStream gos = null;
        try {
            gos = new GZIPOutputStream(os);
            int count;
            byte data[] = new byte[1024 * 100];
            while ((count = is.read(data)) != -1) {
                gos.write(data, 0, count);
            }
            // finish writes the remaining deflated data and the gzip trailer without closing os.
            gos.finish();
            gos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Utils.closeStream(gos);
        }
    }


    /**
     * 解压缩以gzip的byte数组
     *
     * @param gzip 当使用gzip压缩后，返回值如果转换为String，很容易丢失数据
     * @return 解压后的数据，数据损坏或不完整时返回null
     */
    public static byte[] decompressForGzip(byte[] gzip) {
        byte[] ret = null;
        if (gzip != null) {
            InputStream is = null;
            OutputStream os = null;
            try {
                is = new ByteArrayInputStream(gzip);
                os = new ByteArrayOutputStream();
                // Any IOException here, such as a bad header or truncated data, skips the
                // assignment below, so ret stays null.
                GzipUtil.decompress(is, os);
                ret = ((ByteArrayOutputStream) os).toByteArray();
                os.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                Utils.closeStream(os, is);
            }
        }
        return ret;
    }


    /**
     * <GZ IP解压缩>
     *
     * @param is Zip输入流
     * @param os 输出流
     */
    public static void decompress(InputStream is, OutputStream os) throws IOException {
        GZIPInputStream gis = null;
        try {
            // The constructor reads and checks the gzip header at once, so input without one fails
            // here before any bytes reach os.
            gis = new GZIPInputStream(is);
            int count;
            byte data[] = new byte[1024 * 100];
            while ((count = gis.read(data)) != -1) {
                os.write(data, 0, count);
            }

        } finally {
            Utils.closeStream(gis);
        }
    }


    public static boolean isGzip(byte[] data) {
        // first two bytes read big-endian: 0x1f 0x8b
        int magic = ((data[0] << 8) | (data[1] & 0xff));
        return magic == 8075;
    }


    public static void main(String[] args) {
        String aStr = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa";
        System.out.println("字符串长度：" + aStr.length());
        byte[] compressForGzip = compressForGzip(aStr.getBytes());
        System.out.println("压缩后：：" + Arrays.toString(compressForGzip));
        byte[] decompressForGzip = decompressForGzip(compressForGzip);
        System.out.println("解压后：" + Arrays.toString(decompressForGzip));
    }

}
