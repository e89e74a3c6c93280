/*
 * Shows the device's photos and videos from MediaStore in a grid grouped by date, and copies the
 * selected ones into the album at position ids of the album list. initData loads the user and
 * album records through LiteOrm, gathers images and then videos, drops items already recovered
 * into that album, sorts them with YMComparator and numbers the date sections before handing the
 * list to StickyGridAdapter. The import button opens the progress dialog, and message 2 on
 * handlerP runs syncTask on a new thread, which copies files, saves Content records and reports
 * progress back through handlerP. The worker posts its outcome as an EventBus Message, and
 * eventMessage handles it on the main thread by dismissing the dialog or opening the storage or
 * delete-local dialog. Users whose member value is not 1 are held to MainActivity.XCount items
 * across all albums.
 */
package com.dratavio.firstsecretary.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.AlbumXzAdapter;
import com.dratavio.firstsecretary.adapter.CallBackInterface;
import com.dratavio.firstsecretary.adapter.StickyGridAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.FileUtils;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.RandomCharData;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.dratavio.firstsecretary.util.YMComparator;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Describe:时间线相册
 */

public class TimeAlbumActivity extends BaseActivity implements CallBackInterface, View.OnClickListener {
    /**
     * Album database opened in initData. The worker thread saves the whole AlbumData list through
     * it with cascade after each imported or re-marked file.
     */
    private LiteOrm albumLiteOrm;
    /**
     * Static, so section numbers keep rising across instances of this activity in the same
     * process. setSection only ever increments it, and nothing resets it.
     */
    private static int section = 1;
    /**
     * Index into AlbumData, which is the query result ordered by sortid, not a database id. It
     * comes from the intent extra "ids" (default 0) and is replaced when event 65536 arrives.
     */
    int ids;
    ImageView im_back;
    LinearLayout la_back, la_dbl, la_xzxc, la_nodata;
    TextView tx_albumname, mCheckNum;
    StickyGridHeadersGridView mGridView;
    Button bt_album_import;
    /**
     * Albums whose PasSatatus matches the user's, ordered by sortid. Both the import limit and the
     * duplicate check read it, and the worker mutates and saves it.
     */
    ArrayList<Album> AlbumData = new ArrayList<Album>();
    UserData userData;
    StickyGridAdapter mStickyGridAdapter;
    /**
     * Gallery items shown in the grid. initData fills and filters it, and event 66084 replaces it.
     */
    private List<GridItem> mGirdList = new ArrayList<>();
    /**
     * Written by the worker thread for each file it imports, so they only hold the last file's
     * paths.
     */
    String oldfilepath, newfilepath, newfilepathT;
    CustomDialog exportingmDialog;
    /**
     * Maps a date text to the section number given to it by setSection, so every item with the
     * same date shares one header.
     */
    private Map<String, Integer> sectionMap = new HashMap<String, Integer>();
    TextView tx_clz, tx_dqs, tx_zs;
    private int tablayColor = 0xffffff, tabNorColor = 0x50000000;
    private LiteOrm userLiteOrm;
    int igsj = 0;
    //导入任务线程
    Thread syncTask = new Thread(new Runnable() {
        @Override
        public void run() {
            // Required space is a 5 MB margin plus the size of every checked file. For example,
            // files of 3 MB and 2 MB need more than 10 MB free before anything is copied.
            long FZSIZE = 1024 * 1024 * 5;
            for (int i = 0; i < mStickyGridAdapter.list.size(); i++) {
                if (mStickyGridAdapter.list.get(i).isChecked()) {
                    File file = new File(mStickyGridAdapter.list.get(i).getPath());
                    long size = PathUtils.getFileSize(file);
                    FZSIZE += size;
                }
            }
            if (MainActivity.getSDFreeSpace() > FZSIZE) {
                ArrayList<Content> contents = new ArrayList<>();
                // Reset before the loop so the progress label restarts at 1 for each import.
                startedCount = 0;
                for (int i = 0; i < mStickyGridAdapter.list.size(); i++) {
                    if (mStickyGridAdapter.list.get(i).isChecked()) {
                        startedCount++;
                        {
                            // Sent from the worker thread. handlerP handles it on the main thread,
                            // where the dialog labels can be updated.
                            Message message = new Message();
                            message.what = 1;
                            handlerP.sendMessage(message);
                        }
                        oldfilepath = mStickyGridAdapter.list.get(i).getPath();
                        //拼凑出来的名文件名
                        String WJM = "." + oldfilepath.substring(oldfilepath.lastIndexOf("/") + 1);
                        //比对相册内已有的照片、若存在当前照片则直接返回更新时间线的数据库状态
                        int s = 0, ss = 0;
                        //判断一下队列当中是否存在当前照片
                        try {
                            // An existing item counts as the same file when its name equals WJM.
                            // If several items match, the last matching index ends up in ss. Any
                            // exception here leaves s at 0, so the file is imported as new.
                            for (int j = 0; j < AlbumData.get(ids).getContentData().size(); j++) {
                                String jmn = AlbumData.get(ids).getContentData().get(j).getContentName();
                                for (int ij = 0; ij < mGirdList.size(); ij++) {
                                    if (jmn.equals(WJM)) {
                                        ss = j;
                                        s = 1;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //当不存在当前照片的时候则正常导入
                        if (s == 0) {
                            // Album route plus the dotted name. A file is copied only when no
                            // existing item of the album has the same name.
                            newfilepath = AlbumData.get(ids).getAlbumRoute() + WJM;
                            PathUtils.copyFile(oldfilepath, newfilepath);
                            //判断是图片还是视频、若为图片且1M以上则压缩一下
                            boolean isVedio = mStickyGridAdapter.list.get(i).isVedio();
                            if (isVedio == false) {//不是视频
                                //判断图片的的大小是否超过1M
                                File file = new File(newfilepath);
                                long filsize = PathUtils.getFileSize(file);
                                // Only photos larger than 1 MB (1048576 bytes) after the copy are
                                // passed to Luban; videos are never compressed.
                                if (filsize > 1024 * 1024) {
                                    compressWithLs(file, newfilepath);
                                }
                            }
                            Content content = new Content();
                            try {
                                // Builds the id from the album index, the current item count, the
                                // text "1_" and four random characters. With ids 2 and 5 items
                                // this starts "2_51_".
                                content.setId(String.valueOf(ids) + "_" + String.valueOf(AlbumData.get(ids).getContentData().size()) + "1_" + RandomCharData.createRandomCharData(4));
                                List<Integer> list = new ArrayList<>();
                                for (int im = 0; im < AlbumData.get(ids).getContentData().size(); im++) {
                                    if (AlbumData.get(ids).getContentData().get(im).getSortid() != 99999999) {
                                        list.add(AlbumData.get(ids).getContentData().get(im).getSortid());
                                    }
                                }
                                // The new item sorts after every existing one. Entries with sortid
                                // 99999999 are left out, so sortids 3, 7 and 99999999 give 8, and
                                // only 99999999 gives 1.
                                content.setSortid(list.isEmpty() ? 1 : Collections.max(list) + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Reached when the album's item list throws, for example when it
                                // is null. The list is then replaced by contents, an empty list
                                // made before the loop, and the new item gets sortid 1 and an id
                                // without the count.
                                AlbumData.get(ids).setContentData(contents);
                                content.setId(String.valueOf(ids) + "_" + RandomCharData.createRandomCharData(4));
                                content.setSortid(1);
                            }
                            content.setContentName(WJM);
                            if (mStickyGridAdapter.list.get(i).isVedio()) {
                                content.setContentDistinguish("1");
                            } else {
                                content.setContentDistinguish("0");
                            }
                            content.setImportTime(mStickyGridAdapter.list.get(i).getTime());
                            content.setContentRoute(newfilepath);
                            content.setOldContentRoute(oldfilepath);
                            // Marks the item as recovered. initData hides gallery files whose
                            // recovered item matches, so the file is not offered again next time.
                            content.setRecovery(true);
                            AlbumData.get(ids).getContentData().add(content);
                            AlbumData.get(ids).setiSort(0);
                            // Saves all albums after every file, so the items imported before a
                            // later failure stay stored.
                            albumLiteOrm.cascade().save(AlbumData);
                        } else {//存在当前照片的时候则直接返回更新时间线的数据库状态
                            // An item with the same name is not copied again; it is only marked
                            // recovered and saved.
                            AlbumData.get(ids).getContentData().get(ss).setRecovery(true);
                            AlbumData.get(ids).setiSort(0);
                            albumLiteOrm.cascade().save(AlbumData);
                        }
                    }
                }
                {
                    // Posted after the last file. eventMessage has no case for 273, so any other
                    // subscriber handles it.
                    Message message = new Message();
                    message.what = 273;
                    EventBus.getDefault().post(message);
                }
                // The user setting chooses the ending. 65588 opens the delete-local dialog, while
                // 65587 only closes the progress dialog, and this thread then calls exit() itself.
                if (userData.isDeleteOldphoto()) {
                    {
                        Message message = new Message();
                        message.what = 65588;
                        EventBus.getDefault().post(message);
                    }
                } else {
                    {
                        Message message = new Message();
                        message.what = 65587;
                        EventBus.getDefault().post(message);
                    }
                    exit();
                }
            } else {
                // 内存不足弹框
                {
                    // Nothing is copied when space is short. The handler for 65589 shows the
                    // storage dialog and re-enables the import button.
                    Message message = new Message();
                    message.what = 65589;
                    EventBus.getDefault().post(message);
                }
            }
        }
    });
    int startedCount = 0, izs = 0;
    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages run on the main looper even when sent from syncTask.
     */
    Handler handlerP = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1: {
                    tx_dqs.post(new Runnable() {
                        @Override
                        public void run() {
                            // startedCount is incremented before this message is sent, so the label shows
                            // the 1-based number of the file being processed. With izs of 3 it
                            // shows 1 and 2, then switches to the processing text when the third
                            // file starts.
                            if (startedCount == izs) {
                                tx_clz.setText(getResources().getString(R.string.processing_please_wait));
                                tx_dqs.setText("");
                                tx_zs.setText("");
                            } else {
                                tx_dqs.setText("" + startedCount);
                            }
                        }
                    });
                    break;
                }
                case 2:
                    // Disabled so a second tap cannot start a second worker during an import. Only
                    // the out-of-space event 65589 turns it back on.
                    bt_album_import.setEnabled(false);
                    // syncTask is a Thread used here only as a Runnable, so each import runs its
                    // run() on a new thread and syncTask itself is never started.
                    new Thread(syncTask).start();
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };
    XRefreshView xRefreshView;
    ImageView im_zwzpt;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_timealbum;
    }

    @Override
    protected void initView() {
        // 注册Event
        EventBus.getDefault().register(this);
        // Defaults to album 0 when the starting intent has no "ids" extra.
        ids = getIntent().getIntExtra("ids", 0);
        im_back = findViewById(R.id.im_back);
        la_back = findViewById(R.id.la_back);
        tx_albumname = findViewById(R.id.tx_albumname);
        mCheckNum = findViewById(R.id.check_num);
        mGridView = findViewById(R.id.asset_grid);
        la_dbl = findViewById(R.id.la_dbl);
        la_xzxc = findViewById(R.id.la_xzxc);
        bt_album_import = findViewById(R.id.bt_album_import);
        la_nodata = findViewById(R.id.la_nodata);
        la_nodata.setVisibility(View.GONE);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview_ti);
        //刷新的禁用和开启
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        //设置刷新完成以后，headerview固定的时间
        xRefreshView.setPinnedTime(100);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(10);
        im_zwzpt = findViewById(R.id.im_zwzpt);
        Configuration config = getResources().getConfiguration(); // 获取当前配置好的语言相关配置
        Locale locale = config.locale; // 获取当前的语言环境
        String lang = locale.getLanguage(); // 获取当前语言环境的语言代码
        // 判断语言 是什么，来确定显示图片
        if (lang.contains("en")) {//英语
            im_zwzpt.setBackgroundResource(R.mipmap.bj_zwzp_us);
        } else {
            im_zwzpt.setBackgroundResource(R.mipmap.bj_zwzp);
        }
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        la_xzxc.setOnClickListener(this);
        bt_album_import.setOnClickListener(this);
        //设置标题多选
        mGridView.setOnHeaderClickListener(new StickyGridHeadersGridView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(AdapterView<?> parent, View headerView, long headerId) {
                TextView textView = (TextView) headerView.findViewById(R.id.select);
                String pxrq = ((TextView) headerView.findViewById(R.id.header_rq)).getText().toString();
                String s = textView.getText().toString();
                // Users whose member value is not 1 are checked against MainActivity.XCount before
                // a date group can be selected. Member 1 skips straight to the toggle.
                if (userData.getMember() != 1) {
                    int xgs = 0;//所有相册已有的数量
                    // Counts the items in every album, not only the current one. An album whose
                    // item list throws adds nothing.
                    for (int j = 0; j < AlbumData.size(); j++) {
                        if (AlbumData.get(j).getContentData() != null) {
                            try {
                                for (int i = 0; i < AlbumData.get(j).getContentData().size(); i++) {
                                    xgs = xgs + 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (xgs <= MainActivity.XCount) {
                        int wgs = 0;//即将导入的数量
                        // Only selecting adds to the count. wgs is the number already checked plus
                        // every item in this date group, while deselecting leaves wgs at 0.
                        if (s.equals(getString(R.string.select_all))) {
                            int jj = 0;
                            for (GridItem listitem : mStickyGridAdapter.list) {
                                boolean checked = listitem.isChecked();
                                if (checked) {
                                    jj = jj + 1;
                                }
                            }
                            for (int ik = 0; ik < mStickyGridAdapter.list.size(); ik++) {
                                if (mStickyGridAdapter.list.get(ik).getTime().equals(pxrq)) {
                                    jj = jj + 1;
                                }
                            }
                            wgs = jj;
                        }
                        // For example, with XCount 100, 90 stored items, 4 already checked and a
                        // group of 6, the total is 100 and the selection is allowed; one more item
                        // opens the VIP dialog.
                        if (xgs + wgs <= MainActivity.XCount) {
                            // When the header reads the select-all text, xz is false, so the
                            // group's items are checked and the label switches to select-none.
                            // Otherwise the items are unchecked and the label goes back to
                            // select-all.
                            boolean xz = !textView.getText().equals(getString(R.string.select_all));
                            textView.setText(xz ? getString(R.string.select_all) : getString(R.string.select_none));
                            for (int ik = 0; ik < mStickyGridAdapter.list.size(); ik++) {
                                if (pxrq.equals(mStickyGridAdapter.list.get(ik).getTime())) {
                                    mStickyGridAdapter.list.get(ik).setChecked(!xz);
                                }
                            }
                            mStickyGridAdapter.notifyDataSetChanged();
                            // Refreshes the selected-count label, which the import button reads to
                            // decide whether anything is selected.
                            callBackFunction();
                            onEvent(TimeAlbumActivity.this, "djzpxzcz", "点击照片选择操作");
                        } else {
                            CustomDialog.CustomDialogVIP(TimeAlbumActivity.this);
                        }
                    } else {
                        CustomDialog.CustomDialogVIP(TimeAlbumActivity.this);
                    }
                } else {
                    boolean xz = !textView.getText().equals(getString(R.string.select_all));
                    textView.setText(xz ? getString(R.string.select_all) : getString(R.string.select_none));
                    for (int ik = 0; ik < mStickyGridAdapter.list.size(); ik++) {
                        if (pxrq.equals(mStickyGridAdapter.list.get(ik).getTime())) {
                            mStickyGridAdapter.list.get(ik).setChecked(!xz);
                        }
                    }
                    mStickyGridAdapter.notifyDataSetChanged();
                    callBackFunction();
                    onEvent(TimeAlbumActivity.this, "djzpxzcz", "点击照片选择操作");
                }
            }
        });
        //设置照片预览
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Centre of the tapped cell in the grid's coordinates, passed to the preview as cx
                // and cy.
                int ic = (view.getLeft() + view.getRight()) / 2;
                int kd = (view.getTop() + view.getBottom()) / 2;
                //本方法是将数据保存至本地
                SharedPreferences preferences = getSharedPreferences("mGirdList", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                Gson gson = new Gson();
                // The whole gallery list is stored as JSON rather than put in the intent; the
                // intent carries only the album index and the tapped position.
                String json = gson.toJson(mGirdList);
                editor.putString("mGirdLists", json);
                // commit() writes synchronously, so the stored list is in place before
                // startActivity runs.
                editor.commit();
                Intent intent = new Intent();
                intent.putExtra("ids", ids);
                intent.putExtra("idss", position);
                intent.putExtra("cx", ic);
                intent.putExtra("cy", kd);
                intent.setClass(TimeAlbumActivity.this, TimePreviewActivity.class);
                startActivity(intent);
                onEvent(TimeAlbumActivity.this, "djdrzpyl", "点击导入照片预览");
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        //刷新
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Ends the load-more animation after 2000 ms; no items are added.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopLoadMore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected void initData() {
        // initData must finish before any grid or import callback runs, because they all use
        // userData, AlbumData and mStickyGridAdapter, which are set here.
        igsj = 0;
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        // The user record is always read with id "0".
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        // 按PasSatatus查询数据库Ablum表，按sortid升序
        QueryBuilder<Album> qb = new QueryBuilder<Album>(Album.class)
                .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                .appendOrderAscBy("sortid");
        // Only albums whose PasSatatus equals the user's current value are loaded, so ids indexes
        // into this filtered list.
        AlbumData = albumLiteOrm.cascade().query(qb);
        // 将相册名称写到控件上
        try {
            // A bad ids, such as one past the end of the list, leaves the title unchanged instead
            // of failing.
            tx_albumname.setText(AlbumData.get(ids).getAlbumName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Photos are added first and then videos. The combined list is sorted later, so the order
        // of these calls does not decide the display order.
        getPhotos();
        getVideos();
        //遍历判断相册内是否有相同的照片
        try {
            // Gallery items whose hidden file name ends a recovered album item's route are removed,
            // so files already imported are not offered again. An exception here, such as no album
            // at ids, leaves the list unfiltered.
            for (int ij = 0; ij < AlbumData.get(ids).getContentData().size(); ij++) {
                String jmn = AlbumData.get(ids).getContentData().get(ij).getContentRoute();
                for (int i = 0; i < mGirdList.size(); i++) {
                    String s = mGirdList.get(i).getPath();
                    String ics = s.substring(s.lastIndexOf("/") + 1);
                    if (jmn.endsWith("/." + ics)) {
                        if (AlbumData.get(ids).getContentData().get(ij).isRecovery()) {
                            // i is stepped back after the removal so the item that moves into slot
                            // i is still checked.
                            mGirdList.remove(i);
                            i--;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Decided after filtering, so a gallery whose files are all already imported shows the
            // empty view.
            if (mGirdList.size() == 0) {
                la_nodata.setVisibility(View.VISIBLE);
            } else {
                la_nodata.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            la_nodata.setVisibility(View.VISIBLE);
        }
        // Sorting before setSection makes section numbers follow the display order, because
        // setSection numbers dates as it first meets them.
        Collections.sort(mGirdList, new YMComparator());
        setSection();
        // The adapter gets the same list object, so the header click and import code read the
        // selection through mStickyGridAdapter.list.
        mStickyGridAdapter = new StickyGridAdapter(this, mGirdList, mGridView, this, userData, AlbumData);
        mGridView.setAdapter(mStickyGridAdapter);
        xRefreshView.setLoadComplete(true);
    }

    public void getPhotos() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come newest first by DATE_ADDED. The final order is still set by the sort in
        // initData.
        Cursor mCursor = getContentResolver().query(mImageUri, new String[]{
                        MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.SIZE,
                        MediaStore.Images.Media.DATE_ADDED},
                null, null, MediaStore.Images.Media.DATE_ADDED + " desc");
        // A null cursor leaves the list without photos.
        if (mCursor == null) {
            return;
        }
        if (mCursor.getCount() != 0) {
            while (mCursor.moveToNext()) {
                try {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String size = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    //这里就可以根据需要，进行相应的处理了
                    String time = FileUtil.stampToDate(Long.parseLong(mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED))));
                    // Photos pass false as the fourth argument and videos pass true. The import
                    // code reads that flag through isVedio to decide whether to compress.
                    GridItem gridItem = new GridItem(path, path, time, false, false, String.valueOf(time));
                    mGirdList.add(gridItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mCursor.close();
    }

    /**
     * 获取视频
     */
    private void getVideos() {
        Uri thumbUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // No sort order is requested for videos, because initData sorts the combined list.
        Cursor cursor = getContentResolver().query(thumbUri, new String[]{
                        MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED},
                null, null, null);
        if (cursor == null) {
            return;
        }
        if (cursor.getCount() != 0) {
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String time = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    //这里就可以根据需要，进行相应的处理了
                    String sjc = FileUtil.stampToDate(Long.parseLong(time));
                    GridItem gridItem = new GridItem(path, path, sjc, true, false, String.valueOf(sjc));
                    mGirdList.add(gridItem);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        cursor.close();
    }

    //按日期给每项分配section编号
    private void setSection() {
        // Numbers dates in the order they are met. For example, times A, A, B give sections 1, 1,
        // 2 in a first instance; a later instance continues from the static counter.
        ListIterator<GridItem> Iterator = mGirdList.listIterator();
        while (Iterator.hasNext()) {
            GridItem item = Iterator.next();
            String showTime = item.getTime();
            if (!sectionMap.containsKey(showTime)) {
                item.setSection(section);
                sectionMap.put(showTime, section);
                section++;
            } else {
                int sec = sectionMap.get(showTime);
                item.setSection(sec);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back://返回导入主页面
                exit();
                break;
            case R.id.la_back:
                exit();
                break;
            case R.id.la_xzxc:
                //相册选择
                AlbumXz();
                onEvent(TimeAlbumActivity.this, "djdrzpxcxz", "点击导入照片相册选择");
                break;
            case R.id.bt_album_import:
                //判断是否没选中任何照片
                if ("0".equals(mCheckNum.getText().toString().trim())) {
                    ToastUtils.showMsg(TimeAlbumActivity.this, getResources().getString(R.string.please_select_file_first));
                } else if ("选中0项".equals(mCheckNum.getText().toString().trim())) {
                    ToastUtils.showMsg(TimeAlbumActivity.this, getResources().getString(R.string.please_select_file_first));
                } else {
                    if (userData.getMember() != 1) {//不是高级会员的情况下
                        //先比较相册内已有的照片以及即将导入的照片总数多不多
                        int xgs = 0;//所有相册已有的数量
                        // Same limit as the header click. Items in every album are counted, and an
                        // album whose list throws adds nothing.
                        for (int j = 0; j < AlbumData.size(); j++) {
                            if (AlbumData.get(j).getContentData() != null) {
                                try {
                                    for (int i = 0; i < AlbumData.get(j).getContentData().size(); i++) {
                                        xgs = xgs + 1;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (xgs <= MainActivity.XCount) {
                            int wgs = 0;//即将导入的数量
                            for (GridItem listitem : mStickyGridAdapter.list) {
                                boolean checked = listitem.isChecked();
                                if (checked) {
                                    wgs = wgs + 1;
                                }
                            }
                            // For example, with XCount 100 and 95 stored items, selecting 6 gives
                            // 101 and opens the VIP dialog instead of importing.
                            if (xgs + wgs <= MainActivity.XCount) {
                                //导入操作
                                Exporting();
                                Message message = new Message();
                                message.what = 2;
                                handlerP.sendMessage(message);
                            } else {
                                CustomDialog.CustomDialogVIP(this);
                            }
                        } else {
                            CustomDialog.CustomDialogVIP(this);
                        }
                    } else {
                        //导入操作
                        Exporting();
                        Message message = new Message();
                        message.what = 2;
                        handlerP.sendMessage(message);
                    }
                }
                onEvent(TimeAlbumActivity.this, "djdrzpan", "点击导入照片按钮");
                break;
        }
    }

    // 压缩方法
    private void compressWithLs(File file, String sxnj) {
        // Luban compresses file and, on success, the result is copied over sxnj. If onError fires,
        // the target keeps the uncompressed copy, and the Content record is saved either way.
        Luban.with(this)
                .load(file)
                .putGear(4) //设定压缩档次
                .ignoreBy(100)//不压缩的阈值，单位为K
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File flie) {
                        // 压缩成功后将压缩后的图片覆盖到目标路径
                        PathUtils.copyFile(flie.getAbsolutePath(), sxnj);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();    //启动压缩
    }

    //导入对话框
    private void Exporting() {
        // The dialog cannot be cancelled by the user. It closes only through events 65587, 65588
        // or 65589 from the worker.
        exportingmDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_exporting, R.style.Theme_dialog, Gravity.CENTER, 0);
        exportingmDialog.setCancelable(false);
        tx_clz = exportingmDialog.findViewById(R.id.tx_clz);
        tx_dqs = exportingmDialog.findViewById(R.id.tx_dqs);
        tx_zs = exportingmDialog.findViewById(R.id.tx_zs);
        int i = 0;
        izs = 0;
        // izs ends as the number of checked items. handlerP compares startedCount with it to swap
        // the counter for the processing text on the last file.
        for (GridItem listitem : mStickyGridAdapter.list) {
            boolean checked = listitem.isChecked();
            if (checked) {
                i = i + 1;
                izs = i;
            }
        }
        // Shows the total as "/n", next to the current number in tx_dqs.
        tx_zs.setText("/" + i);
        exportingmDialog.show();
    }

    // 存储空间不足对话框
    private void FreeSpace() {
        // Shown when free space is below the required size; its confirm button only closes it.
        CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_freespace, R.style.Theme_dialog, Gravity.CENTER, 0);
        mDialog.setCancelable(false);
        Button bt_confirm = (Button) mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();
        //设置按钮点击事件
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    //删除本地照片对话框
    private void DeleteLocal() {
        CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_delete_local, R.style.Theme_dialog, Gravity.CENTER, 0);
        // Each button calls exit() itself; closing the dialog by back or outside it ends in
        // onCancel, which does the same as the cancel button.
        mDialog.setCancelable(true);
        Button bt_qx = (Button) mDialog.findViewById(R.id.bt_qx);
        Button bt_delete = (Button) mDialog.findViewById(R.id.bt_delete);
        mDialog.show();
        //设置按钮点击事件
        bt_qx.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                exit();
                onEvent(TimeAlbumActivity.this, "djbdxczpqxan", "点击本地相册照片取消按钮");
            }
        });
        bt_delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //本地照片删除
                for (GridItem listitem : mStickyGridAdapter.list) {
                    boolean checked = listitem.isChecked();
                    if (checked) {
                        try {
                            String pathuri = listitem.getPathuri();
                            {
                                Message message = new Message();
                                message.what = 1122867;
                                message.obj = pathuri;
                                EventBus.getDefault().post(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Dismisses and calls exit() after posting every deletion, the same as the cancel
                // button and onCancel do.
                mDialog.dismiss();
                exit();
                onEvent(TimeAlbumActivity.this, "djbdxczpscan", "点击本地相册照片删除按钮");
            }
        });
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mDialog.dismiss();
                exit();
                onEvent(TimeAlbumActivity.this, "djbdxczpqxan", "点击本地相册照片取消按钮");
            }
        });
    }


    //相册名称选择
    private void AlbumXz() {
        CustomDialog mDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_xcmlxz, R.style.Theme_dialog, Gravity.BOTTOM, 0);
        mDialog.setCancelable(true);
        ImageView im_gbxz = mDialog.findViewById(R.id.im_gbxz);
        LinearLayout la_gb = mDialog.findViewById(R.id.la_gb);
        ListView xc_list = mDialog.findViewById(R.id.xc_list);
        // Lists the loaded albums and passes the current index. A switch to another album takes
        // effect when event 65536 reaches eventMessage.
        AlbumXzAdapter albumXzAdapter = new AlbumXzAdapter(this, AlbumData, ids);
        xc_list.setAdapter(albumXzAdapter);
        mDialog.show();
        //设置按钮点击事件
        im_gbxz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(TimeAlbumActivity.this, "djdrzpxcxzqx", "点击导入照片相册选择取消");
            }
        });
        la_gb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                onEvent(TimeAlbumActivity.this, "djdrzpxcxzqx", "点击导入照片相册选择取消");
            }
        });
    }

    //更新选中个数
    @Override
    public void callBackFunction() {
        updateCheckNum();
    }

    public void updateCheckNum() {
        int num = 0;
        // Counts every checked item in the adapter's list, whichever date group it is in.
        for (GridItem item : mStickyGridAdapter.list) {
            if (item.isChecked()) {
                num++;
            }
        }
        // This text is what the import button tests for "0" or "选中0项" before importing.
        mCheckNum.setText(String.format(getString(R.string.check_number), num));
    }

    /**
     * Any android.os.Message posted on EventBus reaches this method, and MAIN mode runs it on the
     * UI thread even when the worker posts it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void eventMessage(Message msg) {
        switch (msg.what) {
            case 65536: {//切换相册
                // The new index applies to later imports and to the title. The grid list is not
                // reloaded.
                ids = (int) msg.obj;
                tx_albumname.setText(AlbumData.get(ids).getAlbumName());
                break;
            }
            case 65638: {
                exit();
                break;
            }
            case 65589: {
                // Dismisses the dialog opened by Exporting. The worker posts this event only after
                // that dialog exists.
                exportingmDialog.dismiss();
                bt_album_import.setEnabled(true);
                FreeSpace();
                break;
            }
            case 65588: {
                exportingmDialog.dismiss();
                DeleteLocal();
                break;
            }
            case 65587: {
                exportingmDialog.dismiss();
                break;
            }
            case 1122867: {//删除本地文件（递归）
                String p = (String) msg.obj;
                // Deletes the path with FileUtils.deleteFolder, then broadcasts
                // ACTION_MEDIA_SCANNER_SCAN_FILE for it so the media index can catch up.
                FileUtils.deleteFolder(p);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(p)));
                sendBroadcast(intent);
                break;
            }
            case 66084: {//更新列表
                // Replaces the list and the adapter's data and recounts the selection. setSection
                // is not run again for the new items.
                mGirdList = (List<com.dratavio.firstsecretary.model.bean.GridItem>) msg.obj;
                mStickyGridAdapter.setmDatas(mGirdList);
                updateCheckNum();
            }
        }
    }

    @Override
    protected void onDestroy() {
        //反注册EventBus
        EventBus.getDefault().unregister(this);
        // Unregisters from EventBus first so no event reaches this activity during teardown, then
        // clears pending handlerP messages, including progress updates from a running worker.
        mGridView.removeAllViewsInLayout();
        mGridView = null;
        super.onDestroy();
        if (handlerP != null) {
            handlerP.removeCallbacksAndMessages(null);
        }
    }

}
