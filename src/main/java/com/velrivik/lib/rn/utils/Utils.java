/*
 * Decodes binary map grids and path points into bitmaps and PathBean lists, alongside small byte,
 * geometry and colour helpers. The asset loaders read a whole file into memory and gunzip it when
 * GzipUtil detects gzip. They then either unpack 2-bit cells with mapConvert or split 4-byte
 * records into PathBean coordinates. Map data starts with a 4-byte width/height header; the
 * getBitmap methods strip it and pass the cell bytes to createBitmap, which flips rows and paints
 * cell values 0, 1 and 2 in the given colours. Byte order is mixed: getShort and getLong are
 * big-endian, while bytesToInt, getDouble(byte[]) and getFloat are little-endian.
 */
package com.velrivik.lib.rn.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.velrivik.lib.itv.Tools;
import com.velrivik.lib.rn.roombaview.entity.PathBean;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Closes each non-null argument in order; an IOException from one is printed and the remaining
     * streams are still closed.
     */
    public static void closeStream(Closeable... stream) {
        for (Closeable str : stream) {
            if (str != null) {
                try {
                    str.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Big-endian, so byte 0 holds the top 8 bits: 0x01020304 gives {1,2,3,4}, and the cast keeps
     * only the low 8 bits of each shift.
     */
    public static byte[] intToBytes2(int value) {
        byte[] src = new byte[4];
        for (int i = 0; i < 4; i++) {
            int offset = 24 - i * 8;
            src[i] = (byte) (value >> offset);
        }
        return src;
    }

    /**
     * Reads the whole asset through a 1 KB buffer and returns null if it cannot be opened or read;
     * no gzip check or unpacking happens here.
     */
    public static byte[] getByteArrayFromAssets800(Context context) {
        AssetManager am = context.getAssets();
        byte[] data = null;
        try {
            // 打开文件
            InputStream is = am.open("800WH.bin");
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            // 设置缓冲区大小
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            // 获取在缓冲区的数据
            data = outSteam.toByteArray();
            // 关闭文件
            is.close();
            outSteam.flush();
            // 关闭流
            outSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Uses the same read loop with a 100 KB buffer, then passes the bytes to mapConvert, so a
     * failed read still yields null there.
     */
    public static byte[] getByteArrayFromAssetsGZ(Context context) {
        AssetManager am = context.getAssets();
        byte[] data = null;
        try {
            // 打开文件

            InputStream is = am.open("gz2.bin");
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            // 设置缓冲区大小
            byte[] buffer = new byte[1024 * 100];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            // 获取在缓冲区的数据
            data = outSteam.toByteArray();
            // 关闭文件
            is.close();
            outSteam.flush();
            // 关闭流
            outSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mapConvert(data);
    }

    /**
     * 安卓数据解码，
     *
     * @param pathData 原始数据，前4字节为宽高，之后每字节含4个点
     * @return 解码后的数据，数据不足时返回null
     */
    public static byte[] mapConvert(byte[] pathData) {

        byte[] pathData2 = null;
        // The length guard keeps null or tiny input away from isGzip; the length is checked again
        // after decompression because the plain data must still hold the 4-byte header and at
        // least one cell byte.
        if (pathData != null && pathData.length > 4 && GzipUtil.isGzip(pathData)) {
            pathData = GzipUtil.decompressForGzip(pathData);
        }

        if (pathData == null || pathData.length <= 4) {
            return null;
        }
        // Each packed byte holds four 2-bit cells, so N bytes after the header expand to 4N, plus
        // the 4 header bytes copied unchanged; 5 input bytes give 8 output bytes.
        pathData2 = new byte[(pathData.length - 4) * 4 + 4];
        pathData2[0] = pathData[0];
        pathData2[1] = pathData[1];
        pathData2[2] = pathData[2];
        pathData2[3] = pathData[3];

        // nIndex starts at 1 because output slots 0–3 hold the header, so input byte n fills slots
        // 4*(n-3) to 4*(n-3)+3.
        int nIndex = 1;
        for (int n = 4; n < pathData.length; n++, nIndex++) {
            // Cells are unpacked high bits first: 0xB4 (10 11 01 00) puts 2, 3, 1, 0 into slots +0
            // to +3, and each cell is in the range 0–3.
            pathData2[nIndex * 4 + 3] = (byte) (pathData[n] & 0x03);
            pathData2[nIndex * 4 + 2] = (byte) ((pathData[n] & 0x0C) >> 2);
            pathData2[nIndex * 4 + 1] = (byte) ((pathData[n] & 0x30) >> 4);
            pathData2[nIndex * 4] = (byte) ((pathData[n] & 0xC0) >> 6);
        }

        return pathData2;
    }

    public static List<PathBean> getPathByteArrayFromAssets(Context context) {

        List<PathBean> pathBeans = new ArrayList<>();

        AssetManager am = context.getAssets();
        byte[] data = null;
        try {
            // 打开文件
            InputStream is = am.open("newpath3.bin");
            ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
            // 设置缓冲区大小
            byte[] buffer = new byte[1024 * 100];
            int len ;
            while ((len = is.read(buffer)) != -1) {
                outSteam.write(buffer, 0, len);
            }
            // 获取在缓冲区的数据
            data = outSteam.toByteArray();
            if (GzipUtil.isGzip(data)) {
                data = GzipUtil.decompressForGzip(data);
            }

            // Each 4-byte record holds two big-endian signed shorts; work happens on the last byte
            // of a record, so a trailing partial record is ignored.
            for (int i = 0; i < data.length; i++) {
                if (i % 4 == 3) {

                    // Raw values are hundredths, and the rounding keeps two decimals: bytes
                    // 0x03,0xE8 give 1000, which becomes 10.0.
                    float x0 = getShort(data[i - 3], data[i - 2]) / 100f;
                    x0 = Math.round(x0 * 100) / 100f;

                    float y0 = getShort(data[i - 1], data[i]) / 100f;
                    y0 = Math.round(y0 * 100) / 100f;

                    PathBean pathBean = new PathBean();

                    // Axes are swapped here: the second short drives X and the first drives Y,
                    // negated. Offsetting by 20 and dividing by 0.05 maps -20..20 onto 0..800, so
                    // y0=10 and x0=-5 give X=600 and Y=500.
                    pathBean.setX((y0 + 20f) / 0.05f);
                    pathBean.setY((20f - x0) / 0.05f);

                    pathBeans.add(pathBean);

                }
            }
            // 关闭文件
            is.close();
            outSteam.flush();
            // 关闭流
            outSteam.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pathBeans;
    }

    /**
     * Unlike the asset variant, the last 4 bytes are a float angle read with Tools.getFloat and
     * copied onto every point, and X comes from the first short without swapping.
     */
    public static List<PathBean> getPathByteArray(byte[] pathDataArr) {

        List<PathBean> pathBeans = new ArrayList<>();

        if (GzipUtil.isGzip(pathDataArr)) {
            pathDataArr = GzipUtil.decompressForGzip(pathDataArr);
        }

        // 最后4字节为角度
        float angle = Tools.getFloat(pathDataArr, pathDataArr.length - 4);

        // Only the bytes before the trailing angle are records, so copying them out keeps the loop
        // away from the angle bytes.
        byte[] pathDataArr2 = new byte[pathDataArr.length - 4];

        System.arraycopy(pathDataArr, 0, pathDataArr2, 0, pathDataArr2.length);

        for (int i = 0; i < pathDataArr2.length; i++) {
            if (i % 4 == 3) {

                float x0 = getShort(pathDataArr2[i - 3], pathDataArr2[i - 2]) / 100f;
                x0 = Math.round(x0 * 100) / 100f;

                float y0 = getShort(pathDataArr2[i - 1], pathDataArr2[i]) / 100f;
                y0 = Math.round(y0 * 100) / 100f;

                PathBean pathBean = new PathBean();
                // x0=-20 maps to 0, x0=0 to 400 and x0=20 to 800; Y is inverted, so a larger y0
                // gives a smaller Y.
                pathBean.setX((x0 + 20f) / 0.05f);
                pathBean.setY((20f - y0) / 0.05f);
                pathBean.setAngle(angle);
                pathBeans.add(pathBean);

            }
        }

        return pathBeans;
    }


    public static double getDouble(byte[] g, int x) {
        return Double.longBitsToDouble(getLong(g, x));
    }

    /**
     * Big-endian 8-byte read from index x; masking each widened byte with 0xFF stops sign
     * extension from filling the higher bits.
     */
    public static long getLong(byte[] g, int x) {
        return (0xFF & (long) g[x + 7]) << 0
                | (0xFF & (long) g[x + 6]) << 8
                | (0xFF & (long) g[x + 5]) << 16
                | (0xFF & (long) g[x + 4]) << 24
                | (0xFF & (long) g[x + 3]) << 32
                | (0xFF & (long) g[x + 2]) << 40
                | (0xFF & (long) g[x + 1]) << 48
                | (0xFF & (long) g[x + 0]) << 56;
    }

    /**
     * Little-endian: src[offset] is the lowest byte, so {0x04,0x03,0x02,0x01} gives 0x01020304.
     */
    public static int bytesToInt(byte[] src, int offset) {
        return (src[offset] & 0xFF)
                | ((src[offset + 1] & 0xFF) << 8)
                | ((src[offset + 2] & 0xFF) << 16)
                | ((src[offset + 3] & 0xFF) << 24);
    }

    /**
     * Little-endian read that always uses bytes 0–7, unlike the big-endian getDouble(byte[], int).
     */
    public static double getDouble(byte[] b) {
        return Double.longBitsToDouble(((b[0] & 0xFFL) << 0)
                | ((b[1] & 0xFFL) << 8)
                | ((b[2] & 0xFFL) << 16)
                | ((b[3] & 0xFFL) << 24)
                | ((b[4] & 0xFFL) << 32)
                | ((b[5] & 0xFFL) << 40)
                | ((b[6] & 0xFFL) << 48)
                | ((b[7] & 0xFFL) << 56));
    }

    /**
     * Little-endian IEEE float from bytes 0–3; for example {0,0,0x80,0x3F} gives 1.0f.
     */
    public static float getFloat(byte[] b) {
        return Float.intBitsToFloat((int) (0
                | (b[0] & 0xFF) << 0
                | (b[1] & 0xFF) << 8
                | (b[2] & 0xFF) << 16
                | (b[3] & 0xFF) << 24
        ));
    }

    /**
     * Returns a new array in reverse order, so a big-endian field can be read by getFloat or
     * getDouble(byte[]).
     */
    public static byte[] reverse(byte[] myByte) {
        byte[] retByte = new byte[myByte.length];
        for (int i = 0; i < myByte.length; i++) {
            retByte[i] = myByte[myByte.length - 1 - i];
        }
        return retByte;
    }

    /**
     * 根据地图数据，创建地图
     *
     * @param data          地图数据
     * @param w             地图宽度
     * @param h             地图高度
     * @param cleanedColor  已清扫区域颜色
     * @param unCleanColor  未清扫区域颜色
     * @param obstacleColor 障碍物颜色
     * @return 地图位图，参数无效时返回null
     */
    public static Bitmap createBitmap(byte[] data, int w, int h,
                                      int cleanedColor, int unCleanColor, int obstacleColor) {
        if (data == null || w <= 0 || h <= 0) {
            return null;
        }
        // 根据位图的宽高和图片格式来创建一个新的位图
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // 用像素数组来创建地图的图片
        int[] array = new int[w * h];
        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {

                // Bitmap rows fill top-down while data is read from its last row upward: with w=3
                // and data.length=9, row 0 takes indices 6–8. When data is longer than w*h, the
                // extra leading bytes are never read.
                int toIndex = i * w + j;

                // 按行上下翻转读取
                int fromIndex = data.length - (i + 1) * w + j;

                // With fewer than w*h bytes the index goes negative for the top rows; break ends
                // only that row, leaving it at 0 (fully transparent), and the outer loop goes on.
                if (fromIndex < 0 || toIndex < 0)// 往map转存的时候会出现，下标出界
                {
                    break;
                }

                // Any value other than 0, 1 or 2 leaves its pixel at 0, which is transparent.
                int var = data[fromIndex];
                // 从Sever 发过来的地图格式：var=2 说明是已清扫的地方
                // 从Sever 发过来的地图格式：var=0 说明是未扫过的地方
                // 从Sever 发过来的地图格式：var=1 说明是障碍物
                // 将不同状态的点画上不同的颜色;
                if (var == 2) {
                    array[toIndex] = cleanedColor;
                } else if (var == 0) {
                    array[toIndex] = unCleanColor;
                } else if (var == 1) {
                    array[toIndex] = obstacleColor;
                }
            }

        }
        // 更改位图像素
        bm.setPixels(array, 0, w, 0, 0, w, h);
        return bm;
    }

    /**
     * 根据字节组，创建R60地图
     *
     * @param myR60MapData 地图数据
     * @param w            地图实际宽度
     * @param h            地图实际高度
     * @return 地图位图，参数无效或数据长度不符时返回null
     */
    public static Bitmap createR60Bitmap(byte[] myR60MapData, int w, int h) {


        if (myR60MapData == null || w <= 0 || h <= 0) {
            return null;
        }


        // Unlike createBitmap, the size must match exactly, so the flipped read index always stays
        // within the array.
        if (myR60MapData.length != w * h) {

            return null;
        }

        // 根据位图的宽高和图片格式来创建一个新的位图
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // 用像素数组来创建地图的图片
        int[] array = new int[w * h];
        for (int j = 0; j < h; j++) // 高度
        {
            for (int i = 0; i < w; i++) {
                int toIndex = j * w + i;

                int fromIndex = myR60MapData.length - (j + 1) * w
                        + i;

                // Cell bytes are signed, so -1 is 0xFF and 127 is 0x7F; any other value leaves the
                // pixel transparent.
                int var = myR60MapData[fromIndex];

                if (var == 0)
                {
                    array[toIndex] = 0xff979797;
                } else if (var == 127)
                {
                    array[toIndex] = 0x0014141e;
                } else if (var == -1)
                {
                    array[toIndex] = 0xff383841;
                }

            }

        }

        // 更改位图像素
        bm.setPixels(array, 0, w, 0, 0, w, h);
        return bm;
    }

    /**
     * Keeps only the low byte and returns it as 0–255, so 300 gives 44.
     */
    private static int getUnsigned(int ori) {
        int bit = Byte.valueOf((byte) ori).intValue();
        return bit & 0xFF;

    }

    /**
     * 颜色值转16进制字符串 例如 0xa5a5a5
     *
     * @param color 颜色值
     * @return 以0x开头的RGB十六进制字符串
     */
    public static String toHexEncoding(int color) {
        // Alpha is dropped, so 0xFF0A0B0C gives "0x0a0b0c"; toHexString returns lowercase digits
        // without padding, which is why single digits get a leading zero below.
        StringBuffer sb = new StringBuffer();
        String R, G, B;
        R = Integer.toHexString(Color.red(color)); //获取16进制
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));
        //判断获取到的R,G,B值的长度 如果长度等于1 给R,G, B值的前边添0
        R = R.length() == 1 ? "0" + R : R;
        G = G.length() == 1 ? "0" + G : G;
        B = B.length() == 1 ? "0" + B : B;
        sb.append("0x");
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }

    /**
     * 从assets中读取地图
     *
     * @param context 上下文
     * @return 地图位图
     */
    public static Bitmap getBitmapFromAssets(Context context) {
        // Bytes 0–1 hold the width and 2–3 the height, each read with Tools.bytesToUnsignedShort.
        // The remaining bytes are passed to createBitmap as raw cells without 2-bit unpacking.
        byte[] data = Utils.getByteArrayFromAssets800(context);
        byte[] map_width_list;
        int map_width;
        byte[] map_height_list;
        int map_height;

        map_width_list = new byte[]{data[0], data[1]};
        map_width = Tools.bytesToUnsignedShort(map_width_list, 0);

        map_height_list = new byte[]{data[2], data[3]};
        map_height = Tools.bytesToUnsignedShort(map_height_list, 0);

        int length = data.length - 4;
        byte[] tempData = new byte[length];
        System.arraycopy(data, 4, tempData, 0, length);

        int cleanedColor = 0xffd12f09;
        int unCleanColor = 0xfff7f7f7;

        int obstacleColor = 0xffe8e8e8;

        return Utils.createBitmap(tempData, map_width, map_height, cleanedColor, unCleanColor, obstacleColor);
    }

    /**
     * 根据字节数组获取地图
     *
     * @param mapOriginData 前4字节为宽高的地图数据
     * @return 地图位图
     */
    public static Bitmap getBitmapByBytesArr(byte[] mapOriginData) {
        // Splits the header the same way as getBitmapFromAssets, but for data already in memory;
        // the array must hold at least the 4 header bytes.
        byte[] map_width_list;
        int map_width;
        byte[] map_height_list;
        int map_height;
        map_width_list = new byte[]{mapOriginData[0], mapOriginData[1]};
        map_width = Tools.bytesToUnsignedShort(map_width_list, 0);
        map_height_list = new byte[]{mapOriginData[2], mapOriginData[3]};
        map_height = Tools.bytesToUnsignedShort(map_height_list, 0);

        int length = mapOriginData.length - 4;
        byte[] tempData = new byte[length];
        System.arraycopy(mapOriginData, 4, tempData, 0, length);

        int cleanedColor = 0xffd12f09;
        int unCleanColor = 0xfff7f7f7;

        int obstacleColor = 0xffe8e8e8;
        return Utils.createBitmap(tempData, map_width, map_height, cleanedColor, unCleanColor, obstacleColor);
    }

    /**
     * 根据字节数组获取地图
     *
     * @param mapOriginData 前4字节为宽高的地图数据
     * @return 地图位图
     */
    public static Bitmap getBitmapByBytesArr(byte[] mapOriginData, int cleanedColor, int unCleanColor, int obstacleColor) {
        // Same as the overload above, except that the caller supplies the three cell colours.
        byte[] map_width_list;
        int map_width;
        byte[] map_height_list;
        int map_height;
        map_width_list = new byte[]{mapOriginData[0], mapOriginData[1]};
        map_width = Tools.bytesToUnsignedShort(map_width_list, 0);
        map_height_list = new byte[]{mapOriginData[2], mapOriginData[3]};
        map_height = Tools.bytesToUnsignedShort(map_height_list, 0);

        int length = mapOriginData.length - 4;
        byte[] tempData = new byte[length];
        System.arraycopy(mapOriginData, 4, tempData, 0, length);

        return Utils.createBitmap(tempData, map_width, map_height, cleanedColor, unCleanColor, obstacleColor);
    }

    /**
     * 判断一点到一条线的距离
     */
    public static double pointToLine(float x1, float y1, float x2, float y2, float x0, float y0) {
        // Measures to the segment from (x1,y1) to (x2,y2), not the infinite line: when the foot of
        // the perpendicular falls outside the segment, the distance to the nearer endpoint is
        // returned.
        double space = 0;
        double a, b, c;
        a = lineSpace(x1, y1, x2, y2);// 线段的长度
        b = lineSpace(x1, y1, x0, y0);// (x1,y1)到点的距离
        c = lineSpace(x2, y2, x0, y0);// (x2,y2)到点的距离
        // A point lying on an endpoint gives 0, and a zero-length segment gives the distance to
        // that single point.
        if (c <= 0.000001 || b <= 0.000001) {
            space = 0;
            return space;
        }
        if (a <= 0.000001) {
            space = b;
            return space;
        }
        // c² ≥ a² + b² means the angle at (x1,y1) is right or obtuse, so that endpoint is the
        // nearest point; the next test does the same for (x2,y2).
        if (c * c >= a * a + b * b) { // 钝角投影在外
            space = b;
            return space;
        }
        if (b * b >= a * a + c * c) {
            space = c;
            return space;
        }
        // Otherwise the result is the triangle's height over side a. For points (0,0), (4,0) and
        // (2,3), a=4 and b=c=√13, so the area is 6 and the distance 3.
        double p = (a + b + c) / 2;// 半周长
        double s = Math.sqrt(p * (p - a) * (p - b) * (p - c));// 海伦公式求面积
        space = 2 * s / a;// 返回点到线的距离（利用三角形面积公式求高）
        return space;
    }

    // 计算两点之间的距离
    private static double lineSpace(float x1, float y1, float x2, float y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    /**
     * Corner 0 gives the left x and bottom y, corner 1 the right x, and corner 2 the top y. The y
     * range includes the bottom and excludes the top, and bottom must be below top.
     */
    public static boolean isInRect(float mX, float mY, float[][] fourCornerPositions) {
        float xLeft = fourCornerPositions[0][0];
        float xRight = fourCornerPositions[1][0];
        float yTop = fourCornerPositions[2][1];
        float yBottom = fourCornerPositions[0][1];
        if (mX >= xLeft && mX <= xRight && mY < yTop && mY >= yBottom) {
            return true;
        }

        return false;
    }

    /**
     * The high 16 bits give x and the low 16 bits give y, which is turned into
     * DeviceConstants.MAP_HEIGHT_DP minus the raw value; bits above 32 are ignored.
     */
    public static float[] parseHex(long point) {
        float[] result = new float[2];
        result[0] = (point >> 16) & 0xffff;
        result[1] = DeviceConstants.MAP_HEIGHT_DP - (point & 0xffff);
        return result;
    }

    /**
     * Places the truncated a in the upper 16 bits and b in the lower bits, so a=3 and b=5 give
     * 0x00030005.
     */
    public static int pointToPosition(float a, float b) {
        int c = (((int) a) << 16) & 0xffff0000;
        int d = (int) b;
        return c | d;
    }

    /**
     * x轴数值转换为真实地图上的x轴数值
     *
     * @param x x轴数值
     */
    public static int getPixelXInRealMap(float x) {
        // Truncates toward zero, so 12.9 gives 12 and -0.5 gives 0.
        return (int) x;
    }

    /**
     * Big-endian signed 16-bit value, so 0xFF,0x38 gives -200.
     */
    public static short getShort(byte b1, byte b2) {
        return (short) ((b1 & 0xff) << 8 | (b2 & 0xff));
    }
}
