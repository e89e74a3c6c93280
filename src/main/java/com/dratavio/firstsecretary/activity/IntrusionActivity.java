/*
 * Lists intrusion records from FileUtil, sorted newest first by file modification time, and opens
 * a record's photo in a zoomable overlay when the stored user's member value is 1; any other value
 * gets the VIP dialog from CustomDialog instead. initView finds the views and registers with
 * EventBus, initEvent wires the back, overlay and list-tap handlers, and initData loads the user
 * row and the records, exiting with a toast when there are none. Photo requests also arrive as
 * EventBus Messages carrying a list position and take the same path as a tap. mDatas is sorted
 * before it goes to the adapter, so tap and event positions index the same order.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.litesuits.orm.LiteOrm;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.IntrusionAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.IntrusionBean;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// listview显示入侵记录列表
@SuppressWarnings("all")
public class IntrusionActivity extends BaseActivity {
    private ListView mListView;
    private IntrusionAdapter mAdapter;
    /**
     * Replaced by the FileUtil list in initData, then sorted in place, so list rows, tap positions
     * and event positions all refer to one order.
     */
    private List<IntrusionBean> mDatas = new ArrayList<>();
    private LiteOrm userLiteOrm;
    /**
     * Row with id "0" read in initData; its member value gates photo preview in both the tap path
     * and the event path.
     */
    UserData userData;
    ImageView im_back;
    LinearLayout la_back;
    /**
     * Overlay container for the enlarged photo; shown together with la_albumcover and hidden
     * together with it.
     */
    LinearLayout la_yl;
    CustomDialog IntrusionGDialog;
    PhotoView la_albumcover;
    @Override
    protected void initView() {
        // Pairs with the unregister in onDestroy; without it eventMessage receives nothing.
        EventBus.getDefault().register(this);
        mListView = (ListView) findViewById(R.id.id_listview);
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        la_yl = (LinearLayout) findViewById(R.id.la_yl);
        la_yl.setVisibility(View.GONE);
        la_albumcover = (PhotoView) findViewById(R.id.la_albumcover);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit(); // 退出
            }
        });
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit(); // 退出
            }
        });
        // Tapping either the overlay or the photo hides both views, which closes the preview.
        la_yl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                la_yl.setVisibility(View.GONE);
                la_albumcover.setVisibility(View.GONE);
            }
        });
        try {
            la_albumcover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    la_yl.setVisibility(View.GONE);
                    la_albumcover.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A member value of 1 allows preview; any other value shows the VIP dialog
                // instead.
                if (userData.getMember() == 1) {
                    try {
                        // An out-of-range position throws here and is caught below before the
                        // visibility calls run, so the overlay stays hidden.
                        String path = mDatas.get(position).getPath();
                        // Glide loads asynchronously: the overlay becomes visible at once and the
                        // bitmap is set when onResourceReady fires, so until then the view keeps
                        // its previous bitmap.
                        Glide.with(IntrusionActivity.this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                la_albumcover.setImageBitmap(resource);
                            }
                        });
                        la_yl.setVisibility(View.VISIBLE);
                        la_albumcover.setVisibility(View.VISIBLE);
                        // Reports the view through the inherited onEvent under the key "rqjlzpzk".
                        onEvent(IntrusionActivity.this, "rqjlzpzk", "入侵记录照片查看");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomDialog.CustomDialogVIP(IntrusionActivity.this);//会员
                }
            }
        });
    }

    @Override
    protected void initData() {

        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        //获取用户数据
        userData = userLiteOrm.queryById("0", UserData.class); // 获取最初的值
        // 得到所有入侵记录的路径
        mDatas = FileUtil.getAllIntrusionFile();
        // With no records, the toast shows and the screen exits before any adapter is set.
        if (mDatas.size() == 0) {
            ToastUtils.showMsg(this, getResources().getString(R.string.no_intrusion_record));
            exit();
        } else {
            // Sorting must happen before the adapter is built so the displayed rows match the
            // positions used by clicks and events.
            Collections.sort(mDatas, descSort);
            mAdapter = new IntrusionAdapter(this, mDatas, userData);
            mListView.setAdapter(mAdapter);  // 赋值给列表
            // Non-members get a dialog showing the record count, e.g. 5 records passes "5".
            if (userData.getMember() != 1) { // 不是会员
                // 出现提示
                IntrusionJl(mDatas.size() + "");
            }
        }
    }

    /**
     * 将时间字符串转为毫秒值
     */
    public static long getStringToDate(String dateString) {
        // On ParseException, date keeps the value from new Date(), the time of the call, so an
        // unparsable string is treated as now.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    /**
     * 获取文件最后修改的时间
     */
    public String getLastModifiedData(String file) {
        // Per java.io.File, lastModified returns 0 for a missing file, which formats as the epoch
        // in local time.
        File mFile = new File(file);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
        Calendar cal = Calendar.getInstance();
        long time = mFile.lastModified();
        cal.setTimeInMillis(time);
        return df.format(cal.getTime());
    }

    /**
     * 排序 降序
     */
    private Comparator<IntrusionBean> descSort = new Comparator<IntrusionBean>() {
        @Override
        public int compare(IntrusionBean s1, IntrusionBean s2) {
            // The round trip through the string truncates to whole seconds: files modified at
            // 10:00:05.100 and 10:00:05.900 both become 10:00:05 and compare equal.
            long n1 = getStringToDate(getLastModifiedData(s1.getPath()));
            long n2 = getStringToDate(getLastModifiedData(s2.getPath()));
            // Returning 1 when s2 is newer puts s2 first, giving newest-first order.
            if (n2 > n1)
                return 1;
            else if (n2 < n1)
                return -1;
            else
                return 0;
        }
    };

    private void IntrusionJl(String str) {
        // Full-width, content-height dialog centered on screen.
        IntrusionGDialog = new CustomDialog(this, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_intrusion, R.style.Theme_dialog, Gravity.CENTER, 0);
        Button bt_confirm_i = (Button) IntrusionGDialog.findViewById(R.id.bt_confirm_i);
        TextView tx_jl = (TextView) IntrusionGDialog.findViewById(R.id.tx_jl);
        LinearLayout la_gb = (LinearLayout) IntrusionGDialog.findViewById(R.id.la_gb);
        ImageView im_gb = (ImageView) IntrusionGDialog.findViewById(R.id.im_gb);
        tx_jl.setText(str);
        // Cancelable, so back or an outside tap can also close it.
        IntrusionGDialog.setCancelable(true);
        IntrusionGDialog.show();
        /** * 确定 */
        bt_confirm_i.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(IntrusionActivity.this, MemberCenterActivity.class);
                IntrusionActivity.this.startActivity(intent);
                IntrusionGDialog.dismiss();
            }
        });
        la_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntrusionGDialog.dismiss();
            }
        });
        im_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntrusionGDialog.dismiss();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        // Code 69905 closes this screen; code 22443400 opens the photo at the position in obj.
        switch (msg.what) {
            //退出入侵记录
            case 69905:
                exit();
                break;
            // 查看入侵记录照片
            case 22443400:
                // Senders must put a boxed int position in obj; the cast sits outside the try, so
                // any other type fails before the member check.
                int  position = (int) msg.obj;
                // Same member gate and load sequence as the list tap handler; an out-of-range
                // position is caught and leaves the overlay hidden.
                if (userData.getMember() == 1) {
                    try {
                        String path = mDatas.get(position).getPath();
                        Glide.with(this).load(path).asBitmap().into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                la_albumcover.setImageBitmap(resource);
                            }
                        });
                        la_yl.setVisibility(View.VISIBLE);
                        la_albumcover.setVisibility(View.VISIBLE);
                        onEvent(IntrusionActivity.this, "rqjlzpzk", "入侵记录照片查看");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    CustomDialog.CustomDialogVIP(IntrusionActivity.this);//会员
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy keeps events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        // Layout inflated for this screen; it must contain every view id that initView looks up.
        return R.layout.activity_intrusion;
    }
}
