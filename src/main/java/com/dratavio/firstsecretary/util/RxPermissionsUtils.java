/*
 * Checks and requests runtime permissions. lacksPermissions tests an array of permissions against
 * the granted state. setPermissions asks for the given permissions through HPermissions and
 * reports the outcome to the caller's IPermissions. The permissionsREAD array collects storage
 * read, storage write and camera for either method.
 */
package com.dratavio.firstsecretary.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.ph.permissions.HPermissions;
import com.ph.permissions.OnPermission;

import java.util.List;

//权限检查与申请
public class RxPermissionsUtils {

    /**
     * A ready-made set covering storage read, storage write and camera.
     */
    public static String[] permissionsREAD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    //缺少任一权限返回 true
    public static boolean lacksPermissions(Context context, String[] permissions) {
        // The loop returns true at the first permission that is not granted. An empty array
        // returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    //申请权限：全部授予回调 agree，否则 refuse
    public static void setPermissions(Activity activity, final IPermissions iPermissions, String... permissions) {
        HPermissions requester = HPermissions.with(activity);
        for (String permission : permissions) {
            requester = requester.permission(permission);
        }
        // agree runs only when hasPermission reports all as true. A partial grant and the
        // noPermission callback both lead to refuse.
        requester.request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                if (all) {
                    iPermissions.agree();
                } else {
                    iPermissions.refuse();
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                iPermissions.refuse();
            }
        });
    }

    /**
     * Implemented by the caller to receive the result of setPermissions.
     */
    public interface IPermissions {
        void agree();

        void refuse();
    }
}
