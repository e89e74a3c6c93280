/*
 * Gives one UUID per app install. The first construction generates a random UUID and stores its
 * string in private SharedPreferences; later launches read that string back. A lazily created,
 * synchronized singleton holds the parsed value.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

//设备唯一标识，首次生成后保存在 SharedPreferences 中
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static DeviceUuidFactory instance;
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before the UUID is parsed and used.
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        uuid = UUID.fromString(id);
    }

    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the singleton holds no activity.
            instance = new DeviceUuidFactory(context.getApplicationContext());
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
