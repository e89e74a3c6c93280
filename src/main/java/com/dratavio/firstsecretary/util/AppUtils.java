/*
 * Small view and app helpers: the version name comes from Common, and a ListView's height can be
 * fixed to the sum of its rows so every row shows at once.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AppUtils {

    public static String getVersionName(Context context) {
        return Common.getVerName(context);
    }

    //按全部子项高度设置ListView高度（嵌套在ScrollView中时使用）
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only go between rows: 3 rows of 50px with 2px dividers give 150 + 2*2 = 154px.
        params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
