/*
 * Lists the device's images from MediaStore, newest first, in a grid, and sets the tapped image as
 * the member's avatar by storing its file path in SharedPreferences. initData reads the login id
 * from the "Member_DATA" preferences, or opens MemberLoginActivity when no member id is stored. It
 * then fills mGirdList through getPhotos and hands that same list to ContentGridAdapter. When the
 * grid is tapped outside the adapter's edit mode, the path goes under a key built from the login
 * id in "Member_DATA_T", a toast is shown, an EventBus Message with what = 273 is posted, and the
 * activity finishes.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.ContentGridAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SetVipTxActivity extends BaseActivity {

    ImageView im_back;
    GridView mGridView;
    SharedPreferences sharedPreferencesF;
    /**
     * The adapter and the click handler share this list, and clicks look items up in it by grid
     * position, so its order must match what the grid shows.
     */
    private List<GridItem> mGirdList = new ArrayList<>();
    ContentGridAdapter mContentGridAdapter;
    XRefreshView xRefreshView;
    /**
     * When this stays empty, the click handler skips the preference write but still shows the
     * success toast and posts the event.
     */
    String Member_loginid = "";
    LinearLayout la_back;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setviptx;
    }

    @Override
    protected void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        mGridView = (GridView) findViewById(R.id.album_gridview_tx);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview_tx);
        // Pull-down refresh is off and pull-up load is on, but initData marks loading complete at
        // once because getPhotos reads every image in one pass.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);//true:已开启
        xRefreshView.setPinnedTime(100);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(10);
        mContentGridAdapter = new ContentGridAdapter(this, mGirdList);
        mGridView.setAdapter(mContentGridAdapter);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In edit mode, taps are left to the adapter and nothing is saved here.
                if (!mContentGridAdapter.isEditMode) {
                    //不是编辑模式时，将所选图片设为头像
                    String pathPicture = mGirdList.get(i).getPath();
                    if (!"".equals(Member_loginid)) {
                        SharedPreferences preferences = getSharedPreferences("Member_DATA_T", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit();
                        // The key carries the login id, so each member keeps their own avatar;
                        // login id "42" gives key "Member_TX42".
                        editor.putString("Member_TX" + Member_loginid, pathPicture);
                        // commit writes synchronously, so the new path is stored before the event
                        // is posted and the activity closes.
                        editor.commit();
                    }
                    ToastUtils.showMsg(SetVipTxActivity.this, SetVipTxActivity.this.getResources().getString(R.string.avatar_set_successfully));
                    Message message = new Message();
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    SetVipTxActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        sharedPreferencesF = getSharedPreferences("Member_DATA", MODE_PRIVATE);
        // A missing key yields the default empty string, which counts as logged out.
        if ("".equals("" + sharedPreferencesF.getString("Member__id", ""))) {
            //未登录
            Intent intent = new Intent();
            intent.setClass(SetVipTxActivity.this, MemberLoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            //已经登录
            Member_loginid = sharedPreferencesF.getString("Member_loginid", "");
        }
        // getPhotos only appends, and the list starts empty, so this single call yields exactly
        // the rows the query returned.
        getPhotos();
        // A null or empty query result leaves the list empty, which ends here with a toast and
        // finish.
        if (mGirdList.size() == 0) {
            ToastUtils.showMsg(this, this.getResources().getString(R.string.please_select_a_photo_first));
            finish();
        } else {
            mContentGridAdapter.setmDatas(mGirdList);
            xRefreshView.setLoadComplete(true);//设置加载完成，显示没有更多数据
        }
    }


    public void getPhotos() {

        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // With no selection, every external image is returned, sorted by date_added descending so
        // the newest comes first.
        Cursor cursor = getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA, //图片的真实路径
                        MediaStore.Images.Media.DISPLAY_NAME, //图片的显示名称
                        "_size",//  大小
                        "date_added",
                },
                null, null, "date_added desc");
        // ContentResolver.query may return null, for example when the provider is unavailable.
        if (cursor == null) {

            return;
        }

        if (cursor.getCount() == 0) {
            cursor.close();
            return;
        }
        while (cursor.moveToNext()) {
            // A per-row try lets one bad row be skipped while the rest still load; a null
            // date_added, for instance, makes Long.parseLong throw.
            try {
                //图片文件的路径
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                //图片名称
                String name = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                //大小
                String path_size = cursor.getString(cursor.getColumnIndex("_size"));
                String time = cursor.getString(cursor.getColumnIndex("date_added"));
                time = FileUtil.stampToDate(Long.parseLong(time));
                // The formatted time string fills two arguments of the GridItem, and
                // String.valueOf on it returns the same text.
                GridItem gridItem = new GridItem(path, path, time, false, false, String.valueOf(time));
                mGirdList.add(gridItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The cursor is closed here after the loop and also on the empty-result return above.
        cursor.close();
    }
}
