// Stand-in for HPermissions (com.ph.permissions): runtime permission requests through a headless fragment.
package com.ph.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class HPermissions {
    private final Activity activity;
    private final ArrayList<String> permissions = new ArrayList<>();

    private HPermissions(Activity activity) {
        this.activity = activity;
    }

    public static HPermissions with(Activity activity) {
        return new HPermissions(activity);
    }

    public HPermissions permission(String permission) {
        permissions.add(permission);
        return this;
    }

    /** Reports at once when everything is held, else asks the system for the missing permissions. */
    public void request(OnPermission callback) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> missing = new ArrayList<>();
        for (String p : permissions) {
            (activity.checkSelfPermission(p) == PackageManager.PERMISSION_GRANTED ? granted : missing).add(p);
        }
        if (missing.isEmpty()) {
            callback.hasPermission(granted, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.granted = granted;
        fragment.missing = missing;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, "HPermissions").commitAllowingStateLoss();
    }

    /** Asks for the missing permissions and receives the system's answer. */
    public static final class RequestFragment extends Fragment {
        List<String> granted;
        List<String> missing;
        OnPermission callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                // Recreated by the system without its caller: nothing to report to.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(missing.toArray(new String[0]), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback == null) return;
            // An interrupted request comes back empty: every missing permission counts as refused.
            List<String> asked = permissions.length == 0 ? missing : Arrays.asList(permissions);
            ArrayList<String> denied = new ArrayList<>();
            boolean never = false;
            for (int i = 0; i < asked.size(); i++) {
                String p = asked.get(i);
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(p);
                } else {
                    denied.add(p);
                    never |= permissions.length > 0 && !shouldShowRequestPermissionRationale(p);
                }
            }
            if (denied.isEmpty()) callback.hasPermission(granted, true);
            else callback.noPermission(denied, never);
        }
    }
}
