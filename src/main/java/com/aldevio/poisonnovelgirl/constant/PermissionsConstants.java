/*
 * Holds integer codes for permission requests, one per kind of permission, numbered 1 through 8 so
 * that each code is distinct.
 */
package com.aldevio.poisonnovelgirl.constant;

/**
 * 权限常量类
 */

public class PermissionsConstants {

    // 权限申请常量
    public static final int PERMISSIONS_REQUEST_CALL_PHONE = 1; // 拨打电话
    public static final int PERMISSIONS_REQUEST_CALL_CAMERA = 2; // 访问相机
    public static final int PERMISSIONS_REQUEST_EXTERNAL_STORAGE = 3; // 读取存储
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 4; // 定位服务
    public static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 5; // 设备信息
    public static final int PERMISSIONS_REQUEST_WRITE_SETTING = 6; // 修改系统设置
    public static final int PERMISSIONS_VIBRATE = 7; // 震动
    /**
     * Shares the 1-to-8 numbering of the constants above even without their prefix, so a further
     * code needs a value other than these eight to stay distinct.
     */
    public static final int WAKE_LOCK = 8; // 屏幕常亮

}
