// Stand-in for YCUpdateLib's update dialog (com.ycbjie.ycupdatelib.UpdateFragment): shows what is new and downloads the apk.
package com.ycbjie.ycupdatelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateFragment {

    public static void showFragment(FragmentActivity activity, boolean isForceUpdate, String apkUrl, String apkName,
                                    String desc, String versionName, String packageName) {
        showActicity(activity, isForceUpdate, apkUrl, apkName, desc, versionName, packageName);
    }

    /**
     * The update button downloads apkUrl to apkName + ".apk" in the app's files folder. A forced
     * update cannot be dismissed.
     */
    public static void showActicity(final Activity activity, boolean isForceUpdate, final String apkUrl, final String apkName,
                                    String desc, String versionName, String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本" + versionName)
                .setMessage(desc)
                .setCancelable(!isForceUpdate)
                .setPositiveButton("立即更新", null);
        if (!isForceUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        final AlertDialog dialog = builder.show();
        final Button update = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                update.setEnabled(false);
                update.setText("下载中…");
                File dir = activity.getExternalFilesDir(null);
                final File apk = new File(dir != null ? dir : activity.getFilesDir(), apkName + ".apk");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean done = download(apkUrl, apk);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, done ? "下载完成" : "下载失败", Toast.LENGTH_SHORT).show();
                                if (done) {
                                    dialog.dismiss();
                                } else {
                                    update.setEnabled(true);
                                    update.setText("立即更新");
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }

    private static boolean download(String apkUrl, File apk) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(apkUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            apk.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
