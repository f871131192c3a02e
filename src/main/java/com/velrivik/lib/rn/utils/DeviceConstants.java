/*
 * Gathers the numeric codes for the robot's modes, states, commands and map data, plus a few map
 * and zoom settings. The settings, the TAG, the request codes and the MODE_ values are plain
 * public static fields that any code can reassign, directly or through the getter and setter
 * pairs, and every later reader sees the new value; the rest are final. There is no locking, so a
 * value written on one thread has no visibility guarantee for another.
 */
package com.velrivik.lib.rn.utils;

/**
 * 设备常量类
 */
public class DeviceConstants {

    public static String TAG = "Topband";


    // 最小缩放倍数
    public static float MIN_SCALE = 2f;
    // 最大缩放倍数
    public static float MAX_SCALE = 15f;

    //地图比例
    public static float MAP_RATIO = 1.04f;
    public static float MAP_WIDTH = 40;
    public static float MAP_HEIGHT = 40;

    //地图像素
    public static int MAP_WIDTH_DP = 800;
    public static int MAP_HEIGHT_DP = 800;

    // Requesr code
    public static int REQUEST_UPDATE_CODE = 1;
    public static int REQUEST_ADD_REGION_CODE = 2;
    public static int REQUEST_ADD_WALL_CODE = 3;
    public static int REQUEST_ADD_FORBIDDEN_CODE = 3;

    public static float getMinScale() {
        return MIN_SCALE;
    }

    /**
     * Stores the value as given; nothing checks that it stays positive or below MAX_SCALE, so
     * callers must keep MIN_SCALE no greater than MAX_SCALE themselves.
     */
    public static void setMinScale(float minScale) {
        MIN_SCALE = minScale;
    }

    public static float getMaxScale() {
        return MAX_SCALE;
    }

    public static void setMaxScale(float maxScale) {
        MAX_SCALE = maxScale;
    }

    public static float getMapRatio() {
        return MAP_RATIO;
    }

    public static void setMapRatio(float mapRatio) {
        MAP_RATIO = mapRatio;
    }

    public static float getMapWidth() {
        return MAP_WIDTH;
    }

    public static void setMapWidth(float mapWidth) {
        MAP_WIDTH = mapWidth;
    }

    public static float getMapHeight() {
        return MAP_HEIGHT;
    }

    public static void setMapHeight(float mapHeight) {
        MAP_HEIGHT = mapHeight;
    }

    public static int getMapWidthDp() {
        return MAP_WIDTH_DP;
    }

    public static void setMapWidthDp(int mapWidthDp) {
        MAP_WIDTH_DP = mapWidthDp;
    }

    public static int getMapHeightDp() {
        return MAP_HEIGHT_DP;
    }

    public static void setMapHeightDp(int mapHeightDp) {
        MAP_HEIGHT_DP = mapHeightDp;
    }

    /**
     * R60心跳属性，工作模式
     */
    public static int MODE_STOP_CLEAN = 0;        //停止清扫
    /**
     * Unlike the final codes below, these MODE_ values are read at run time and can be reassigned;
     * their numbers are not in declaration order, for example charge is 3 and region clean is 4.
     */
    public static int MODE_GLOBAL_CLEAN = 1;        //全局清扫
    public static int MODE_POINT_CLEAN = 2;         //指哪清哪
    public static int MODE_REGION_CLEAN = 4;        //区域清扫
    public static int MODE_CHARGE = 3;              //回充模式
    public static int MODE_AUTO_CLEAN = 5;          //正常清扫
    public static int MODE_DESIGNATED_CLEAN = 6;          //指定清扫



    /**
     * The Java compiler inlines final primitive constants with constant values into every class
     * that uses them, so changing one means recompiling those classes too.
     */
    public final static int R60_GLOBAL_CLEAN = 1;           // 全局1
    public final static int R60_REGION_CLEAN = 2;           // 区域2
    public final static int R60_PART_CLEAN = 3;             // 局部3
    public final static int R60_POINT_CLEAN = 4;            // 定点4
    public final static int R60_CONTINUE_CLEAN = 7;        // 继续清扫
    public final static int R60_CHARGE_CLEAN = 5;        // 回充清扫
    public final static int R60_PAUSE_CLEAN = 6;         // 清扫暂停
    public final static int R60_CHARGE_CONTINUE = 9;       // 充电继续
    public final static int R60_CHARGE_PAUSE = 8;           // 充电暂停
    public static final int R60_DEVICE_STATUS_CHANRGE_BACK_PAUSE = 9;  //充电中的台阶暂停
    /**
     * 0xff is 255, the largest value one unsigned byte can hold.
     */
    public static final int RESERVED = 0xff;                // 保留


    /**
     * 设备状态，工作状态
     */
    public final static int R60_DEVICE_STATUS_STANDBY = 0;         // 待机
    /**
     * Working-status codes run from 0 to 8 and then 10; 9 is not used in this group.
     */
    public final static int R60_DEVICE_STATUS_CLEANING = 1;        // 清扫中
    public final static int R60_DEVICE_STATUS_PUASE = 2;           // 台阶暂停
    public final static int R60_DEVICE_STATUS_SLEEP = 3;           // 休眠
    public final static int R60_DEVICE_STATUS_CHARGE_BACK = 4;     // 充电回充
    public final static int R60_DEVICE_STATUS_CHARGE = 5;          // 充电中
    public final static int R60_DEVICE_STATUS_FAULT = 6;           // 发生故障
    public final static int R60_DEVICE_STATUS_RFCONTRL = 7;        // 虚拟墙禁区
    public final static int R60_DEVICE_STATUS_SHUTDOWN = 8;        // 关机
    public final static int R60_DEVICE_FULL_CHARGE = 10;          // 充满电

    /**
     * 设备控制方向
     */
    public final static int R60_CONTROL_STOP = 0;           // 停止
    /**
     * Direction codes for manual control, with 0 meaning stop and 1 to 4 the four moves.
     */
    public final static int R60_CONTROL_UP = 1;             // 前进
    public final static int R60_CONTROL_DOWN = 2;           // 后退
    public final static int R60_CONTROL_LEFT = 3;           // 左移
    public final static int R60_CONTROL_RIGHT = 4;          // 右移
    /**
     * 设备空闲状态
     */
    public final static int R60_DEVICE_NULL = 0;

    /**
     * 地图数据类型
     */
    public final static int R60_MAP_DATA_TYPE_CHARGE_LOCATION = 0; //充电点
    public final static int R60_MAP_DATA_TYPE_MAP = 1;             //全局地图
    public final static int R60_MAP_DATA_TYPE_HAS_CHARGE = 2;      //有电

    //Data  设备指令模式
    public final static int MAP_DATA_TYPE_REGION = 0;              //添加区域模式
    public final static int MAP_DATA_TYPE_FORBIDDEN = 1;           //添加禁区模式
    public final static int MAP_DATA_TYPE_WALL = 2;                //添加虚拟墙模式，保留模式，也可添加线墙功能
    public final static int MAP_DATA_TYPE_ROBOT_LOCATION = 3;      //普通模式，可清扫
    public final static int MAP_DATA_TYPE_CHARGE_LOCATION = 4;     //充电点


    /**
     * 设备工作状态
     */
    public final static int DEVICE_STATE_NULL = 0;                 //初始化
    /**
     * Task-state codes 0 to 8, from the initial state through completions to failures.
     */
    public final static int DEVICE_STATE_START_ORDER_TASK = 1;     //开始预约任务
    public final static int DEVICE_STATE_FINISH_ORDER_TASK = 2;    //完成预约任务
    public final static int DEVICE_STATE_FINISH_GLOBLE_CLEAN = 3;  //清扫完成
    public final static int DEVICE_STATE_FINISH_POINT_CLEAN = 4;  //定点清扫完成
    public final static int DEVICE_STATE_FINISH_REGION_CLEAN = 5; //区域清扫完成
    public final static int DEVICE_STATE_BACK_TO_START = 6;       //回充成功
    public final static int DEVICE_STATE_RELOCATION_FAIL = 7;     //重定位失败
    public final static int DEVICE_STATE_TARGET_WRONG = 8;        //犯错功能错误

    /**
     * 设备清扫状态
     */
    public static final int STOP_CLEAN = 0;

    /**
     * Each cleaning task takes three consecutive codes, start, pause and continue, so the k-th
     * task starts at 3k+1: global is 1, 2, 3, region 4, 5, 6 and point 7, 8, 9.
     */
    public static final int GLOBAL_CLEAN_START = 1;
    public static final int GLOBAL_CLEAN_PAUSE = 2;
    public static final int GLOBAL_CLEAN_CONTINUE = 3;

    public static final int REGION_CLEAN_START = 4;
    public static final int REGION_CLEAN_PAUSE = 5;
    public static final int REGION_CLEAN_CONTINUE = 6;

    public static final int POINT_CLEAN_START = 7;
    public static final int POINT_CLEAN_PAUSE = 8;
    public static final int POINT_CLEAN_CONTINUE = 9;

    public static final int BACK_CHARGE_START = 10;
    public static final int BACK_CHARGE_PAUSE = 11;
    public static final int BACK_CHARGE_CONTINUE = 12;

    public static final int DESIGNATED_CLEAN_START = 13;
    public static final int DESIGNATED_CLEAN_PAUSE = 14;
    public static final int DESIGNATED_CLEAN_CONTINUE = 15;

    /**
     * These reuse 13 to 15 from the designated-clean trio, so a code in that range matches both
     * names; a Java switch can carry only one of the two as case labels, since duplicate case
     * constants do not compile.
     */
    public static final int PART_CLEAN_START = 13;
    public static final int PART_CLEAN_PAUSE = 14;
    public static final int PART_CLEAN_CONTINUE = 15;

    /**
     * Booking cleaning continues the pattern after 13 to 15 with 16, 17 and 18.
     */
    public static final int BOOKING_CLEAN_START = 16;
    public static final int BOOKING_CLEAN_PAUSE = 17;
    public static final int BOOKING_CLEAN_CONTINUE = 18;


    /**
     * r60设备状态
     */
    public static final int DEVICE_STATUS_CHARGING = 1; //空闲状态充电中
    /**
     * This status numbering differs from the R60_DEVICE_STATUS_ group above: charging is 1 here
     * but 5 there, and standby is 2 here but 0 there, so a value must be compared against the
     * group it came from.
     */
    public static final int DEVICE_STATUS_STANDBY = 2; //空闲状态未充电
    public static final int DEVICE_STATUS_DORMANT = 3; //休眠状态
    public static final int DEVICE_STATUS_CLEANING = 4; //清扫状态
    public static final int DEVICE_STATUS_BACK_CHARGING = 5; //回充
    public static final int DEVICE_STATUS_PAUSE = 6; //暂停清扫


}
