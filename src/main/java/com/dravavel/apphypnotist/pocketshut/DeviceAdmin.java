package com.dravavel.apphypnotist.pocketshut;

import android.app.admin.DeviceAdminReceiver;

/**
 * 设备管理器Receiver，锁屏需要该权限
 */
public class DeviceAdmin extends DeviceAdminReceiver {
}
