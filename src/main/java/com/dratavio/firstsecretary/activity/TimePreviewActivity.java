/*
 * Shows media items picked on an earlier screen in a swipeable banner and imports the checked ones
 * into a chosen album saved through LiteOrm. Items arrive as JSON in shared preferences and fill
 * mGirdList, which holds every item with its checked flag. mGirdListA is the checked subset shown
 * in the horizontal strip, and updateCheckNum keeps both lists and the count label in step. The
 * import button checks a quota for non-members, opens a progress dialog, then a what = 2 handler
 * message runs syncTask on a new thread. That thread copies files, saves albums and posts EventBus
 * messages that eventMessage handles on the main thread.
 */
package com.dratavio.firstsecretary.activity;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.AlbumXzAdapter;
import com.dratavio.firstsecretary.adapter.CallBackInterface;
import com.dratavio.firstsecretary.adapter.StickyXzAdapter;
import com.dratavio.firstsecretary.base.BaseActivitys;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.FileUtils;
import com.dratavio.firstsecretary.util.HorizontalListView;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.RandomCharData;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class TimePreviewActivity extends BaseActivitys implements CallBackInterface, View.OnClickListener {

    private XBanner bannerX;
    ImageView im_back;
    LinearLayout la_back;
    TextView tx_albumname;
    TextView mCheckNum;
    LinearLayout la_xzxc;
    Button bt_album_import;
    CheckBox mcheckBox;
    HorizontalListView xz_list;
    /**
     * la_db1 and la_db2 are shown or hidden together by taps on the banner. la_db3 is visible only
     * while at least one item is checked.
     */
    LinearLayout la_db1, la_db2, la_db3, la_db4, la_wb, la_video_back;
    CustomDialog AlbumXzmDialog, exportingmDialog;
    private LiteOrm albumLiteOrm, userLiteOrm;//数据库
    /**
     * Albums whose PasSatatus equals the user's, in ascending sortid order. ids is an index into
     * this list, and every import step reads and writes the album at that index.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();
    ImageView vedio_play, video_back;
    RelativeLayout rl_video, la_view;
    /**
     * The path of each mGirdList entry, in the same order, so one index addresses both lists. It
     * is the banner's data, and the play button and video playback read from it.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Index of the banner page now shown, valid in both list and mGirdList. It starts at idss and
     * is updated by page selection and by strip taps.
     */
    int bannerposition = 0;
    VideoView videoView;
    boolean isAutoPlay = false;
    UserData userData;
    StickyXzAdapter mStickyGridAdapter;
    /**
     * Target album index into AlbumData, read from the "ids" extra (default 0). Event 65536 from
     * the album picker changes it.
     */
    int ids;
    int idss;
    /**
     * 0 while la_db1 and la_db2 are visible and 1 while they are hidden. Each tap on the banner or
     * on a photo flips it.
     */
    int idjf = 0;
    /**
     * Every item passed in, decoded from the "mGirdLists" preference. It keeps the initial empty
     * list when that preference is empty.
     */
    private List<GridItem> mGirdList = new ArrayList<>();
    /**
     * Checked items only, shared with mStickyGridAdapter through setDATA. It is replaced by a new
     * list each time it is rebuilt.
     */
    private List<GridItem> mGirdListA = new ArrayList<>();
    /**
     * Progress dialog labels: status text, current item number and "/total". They are looked up in
     * Exporting, so they are null before the first import.
     */
    TextView tx_clz, tx_dqs, tx_zs;

    /**
     * Used only as a Runnable. Handler case 2 wraps it in a new Thread, so this body runs off the
     * main thread and reads mStickyGridAdapter.list and AlbumData there.
     */
    Thread syncTask = new Thread(new Runnable() {
        @Override
        public void run() {
            // neededBytes is a byte total. The 5 * 1024 * 1024 = 5,242,880 byte reserve is added
            // first, so two 3 MB picks need more than about 11.3 MB free.
            long neededBytes = 5 * 1024 * 1024;
            for (int i = 0; i < mStickyGridAdapter.list.size(); i++) {
                if (mStickyGridAdapter.list.get(i).isChecked()) {
                    neededBytes += PathUtils.getFileSize(new File(mStickyGridAdapter.list.get(i).getPath()));
                }
            }
            // The free-space value is compared directly with neededBytes. If it is not strictly
            // greater, no file is copied and only event 65590 is posted.
            long AvailableSpace = MainActivity.getSDFreeSpace();
            if (AvailableSpace > neededBytes) {
                // Stays empty unless the catch below assigns it to an album that has no readable
                // content list.
                ArrayList<Content> contentData = new ArrayList<>();
                // Reset for each run so the progress label counts from 1.
                startedCount = 0;
                for (GridItem gridItem : mStickyGridAdapter.list) {
                    if (gridItem.isChecked()) {
                        startedCount++;
                        // Sent before the item's copy starts, so the label shows the item now
                        // being worked on rather than the number finished.
                        Message messages = new Message();
                        messages.what = 1;
                        handlerP.sendMessage(messages);
                        int id = 0;
                        String oFile = gridItem.getPath();
                        // Last path segment with a dot prefixed. For example,
                        // "/storage/DCIM/a.jpg" becomes ".a.jpg". It serves as both the content
                        // name and the destination file name.
                        String tFile = "." + oFile.substring(oFile.lastIndexOf("/") + 1);
                        boolean boo = false;
                        try {
                            // An existing entry whose name equals tFile counts as already
                            // imported. Then nothing is copied and only its recovery flag is set.
                            // The break leaves only the inner loop, so id ends at the last
                            // matching entry. If the album's content list cannot be read, the
                            // catch leaves boo false and the item is treated as new.
                            for (int i = 0; i < AlbumData.get(ids).getContentData().size(); i++) {
                                String contentName = AlbumData.get(ids).getContentData().get(i).getContentName();
                                for (int y = 0; y < mGirdList.size(); y++) {
                                    if (contentName.equals(tFile)) {
                                        id = i;
                                        boo = true;
                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (!boo) {
                            // The album route is joined to tFile with no separator added. A route
                            // of "/x/album/" gives "/x/album/.a.jpg".
                            String nFile = AlbumData.get(ids).getAlbumRoute() + tFile;
                            PathUtils.copyFile(oFile, nFile);
                            // Only images are compressed, and only when the copy exceeds 1,048,576
                            // bytes. A 2 MB photo is sent to compressWithLs, while a 900 KB one is
                            // kept as copied. The compressed file is written back later, after
                            // this record may already be saved.
                            if (!gridItem.isVedio()) {
                                File f = new File(nFile);
                                if (PathUtils.getFileSize(f) > 1024 * 1024) {
                                    compressWithLs(f, nFile);
                                }
                            }
                            Content content = new Content();
                            try {
                                // For ids 2 and an album already holding 5 entries, the id is
                                // "2_51_" followed by four random characters.
                                content.setId(ids + "_" + AlbumData.get(ids).getContentData().size() + "1" + "_" + RandomCharData.createRandomCharData(4));
                                // Collects the sort ids of existing entries, leaving out any equal
                                // to 99999999, and gives the new entry the next one. Sort ids 1, 4
                                // and 99999999 give 5, and with no usable entries it gets 1.
                                List<Integer> iSort = new ArrayList<>();
                                for (int i = 0; i < AlbumData.get(ids).getContentData().size(); i++) {
                                    if (AlbumData.get(ids).getContentData().get(i).getSortid() != 99999999) {
                                        iSort.add(AlbumData.get(ids).getContentData().get(i).getSortid());
                                    }
                                }
                                content.setSortid(iSort.isEmpty() ? 1 : Collections.max(iSort) + 1);
                            } catch (Exception e) {
                                // Any exception in the block above lands here. That includes an
                                // album with no content list yet. The album's contents are then
                                // replaced by contentData, which starts empty and is shared by
                                // every later item in this run, and numbering starts at sortid 1.
                                e.printStackTrace();
                                AlbumData.get(ids).setContentData(contentData);
                                content.setId(ids + "_" + RandomCharData.createRandomCharData(4));
                                content.setSortid(1);
                            }
                            content.setContentName(tFile);
                            // Distinguishes videos with "1" and images with "0", using the item's
                            // video flag.
                            if (gridItem.isVedio()) {
                                content.setContentDistinguish("1");
                            } else {
                                content.setContentDistinguish("0");
                            }
                            content.setImportTime(gridItem.getTime());
                            content.setContentRoute(nFile);
                            content.setOldContentRoute(oFile);
                            // New entries and already imported ones both end with the recovery
                            // flag set. That flag is what the import button's quota count looks
                            // at.
                            content.setRecovery(true);
                            AlbumData.get(ids).getContentData().add(content);
                            // Saves the whole AlbumData list with cascade after every checked
                            // item. Items finished before a failure or interruption are therefore
                            // already stored.
                            AlbumData.get(ids).setiSort(0);
                            albumLiteOrm.cascade().save(AlbumData);
                        } else {
                            AlbumData.get(ids).getContentData().get(id).setRecovery(true);
                            AlbumData.get(ids).setiSort(0);
                            albumLiteOrm.cascade().save(AlbumData);
                        }
                    }
                }
                // Event 273 is posted once after the loop and is not handled in this class. Which
                // event follows depends on the user's delete-original setting.
                Message messages = new Message();
                messages.what = 273;
                EventBus.getDefault().post(messages);
                // When originals are kept, 65587 closes the progress dialog and the activity exits
                // at once. Otherwise 65588 closes the dialog and opens DeleteLocal, whose buttons
                // call exit.
                if (!userData.isDeleteOldphoto()) {
                    Message messagea = new Message();
                    messagea.what = 65587;
                    EventBus.getDefault().post(messagea);
                    exit();
                } else {
                    Message messageb = new Message();
                    messageb.what = 65588;
                    EventBus.getDefault().post(messageb);
                }
            } else {
                Message messageb = new Message();
                messageb.what = 65590;
                EventBus.getDefault().post(messageb);
            }
        }
    });
    /**
     * startedCount counts items started in the current run, and izs is the total checked when the dialog
     * opened.
     */
    int startedCount = 0, izs = 0;

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the activity. It handles what = 1 (progress) and what = 2 (start the import
     * thread).
     */
    @SuppressLint("HandlerLeak")
    Handler handlerP = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The runnable reads startedCount when it runs on the main thread, not when
                    // the message was sent. The shown number can therefore be ahead of the item
                    // that sent it.
                    tx_dqs.post(new Runnable() {
                        @Override
                        public void run() {
                            // When startedCount reaches izs the last item is in progress. The counter is
                            // replaced by the processing message until the finish event closes the
                            // dialog.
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
                case 2:
                    // The button stays disabled while importing. Only the low-space path (event
                    // 65590) enables it again.
                    bt_album_import.setEnabled(false);
                    new Thread(syncTask).start();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_time_preview;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ids = getIntent().getIntExtra("ids", 0);
        idss = getIntent().getIntExtra("idss", 0);
        SharedPreferences gridLists = getSharedPreferences("mGirdList", MODE_PRIVATE);
        String grids = gridLists.getString("mGirdLists", "");
        if (!grids.equals("")) {
            mGirdList = new Gson().fromJson(grids, new TypeToken<List<GridItem>>() {
            }.getType());
        }
        bannerposition = idss;
        la_wb = findViewById(R.id.la_wb_p);
        // The cx and cy extras are stored only after la_wb has been laid out, since post queues
        // the runnable behind layout.
        la_wb.post(new Runnable() {
            @Override
            public void run() {
                mX = getIntent().getIntExtra("cx", 0);
                mY = getIntent().getIntExtra("cy", 0);
            }
        });
        im_back = findViewById(R.id.im_back_p);
        la_back = findViewById(R.id.la_back_p);
        tx_albumname = findViewById(R.id.tx_albumname_p);
        mCheckNum = findViewById(R.id.check_num_p);
        la_xzxc = findViewById(R.id.la_xzxc_p);
        bt_album_import = findViewById(R.id.bt_album_import_p);
        mcheckBox = findViewById(R.id.checkBox_p);
        xz_list = findViewById(R.id.xz_list_p);
        // The adapter starts with the still empty mGirdListA and this activity as its callback.
        // initData later hands it the checked items.
        mStickyGridAdapter = new StickyXzAdapter(TimePreviewActivity.this, mGirdListA, this);
        xz_list.setAdapter(mStickyGridAdapter);
        bannerX = findViewById(R.id.banner_p);
        bannerX.setPageTransformer(Transformer.Cube);
        bannerX.setPointsIsVisible(false);
        bannerX.setmAutoPlayAble(false);
        la_db1 = findViewById(R.id.la_db1_p);
        la_db2 = findViewById(R.id.la_db2_p);
        la_db3 = findViewById(R.id.la_db3_p);
        la_db3.setVisibility(View.GONE);
        la_db4 = findViewById(R.id.la_db4_p);
        vedio_play = findViewById(R.id.vedio_play_p);
        vedio_play.setVisibility(View.GONE);
        rl_video = findViewById(R.id.rl_video);
        video_back = findViewById(R.id.video_back);
        la_video_back = findViewById(R.id.la_video_back);
        rl_video.setVisibility(View.GONE);
        la_view = findViewById(R.id.la_view_p);
        videoView = findViewById(R.id.videoView);
        // 视频控制器
        MediaController controller = new MediaController(TimePreviewActivity.this);
        videoView.setMediaController(controller);
        controller.setMediaPlayer(videoView);
        controller.show(0);
        // When a video ends, the player is hidden and the banner layout is shown again, the same
        // as either back control does.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放完
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                rl_video.setVisibility(View.GONE);
                la_view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        la_xzxc.setOnClickListener(this);
        bt_album_import.setOnClickListener(this);
        mcheckBox.setOnClickListener(this);

        xz_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Finds the mGirdList index whose path equals the tapped strip item's path and
                // jumps the banner there without animation. The loop does not stop at a match, so
                // with duplicate paths the last one wins.
                for (int j = 0; j < list.size(); j++) {
                    if (mGirdList.get(j).getPath().equals(mGirdListA.get(i).getPath())) {
                        bannerposition = j;
                        bannerX.getViewPager().setBannerCurrentItemInternal(bannerposition, false);
                    }
                }
            }
        });
        bannerX.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(final XBanner banner, int position) {
                if (idjf == 0) {
                    la_db1.setVisibility(View.GONE);
                    la_db2.setVisibility(View.GONE);
                    idjf = 1;
                } else {
                    la_db1.setVisibility(View.VISIBLE);
                    la_db2.setVisibility(View.VISIBLE);
                    idjf = 0;
                }
            }
        });

        vedio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored path string is parsed as-is into a Uri for the VideoView.
                Uri uri = Uri.parse(list.get(bannerposition));
                videoView.setVideoURI(uri);
                rl_video.setVisibility(View.VISIBLE);
                la_view.setVisibility(View.GONE);
                videoView.start();
                videoView.setFocusable(true);
            }
        });
        video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Playback is stopped, not paused, so a later play button tap starts the video
                // from the beginning.
                videoView.stopPlayback();
                rl_video.setVisibility(View.GONE);
                la_view.setVisibility(View.VISIBLE);
            }
        });
        la_video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                rl_video.setVisibility(View.GONE);
                la_view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds a circular reveal over la_wb that grows from radius 0 to the view's diagonal over
     * 3000 ms. For a 1080 × 1920 view the end radius is sqrt(1080² + 1920²) ≈ 2202.9.
     */
    private Animator createRevealAnimator(int x, int y) {
        float hypot = (float) Math.hypot(la_wb.getHeight(), la_wb.getWidth());
        Animator reveal = ViewAnimationUtils.createCircularReveal(la_wb, x, y, 0, hypot);
        reveal.setDuration(3000);
        reveal.setInterpolator(new AccelerateDecelerateInterpolator());
        return reveal;
    }

    @Override
    protected void initData() {
        userLiteOrm = PathUtils.initLiteOrmUserData(TimePreviewActivity.this);//初始化用户数据
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(TimePreviewActivity.this);//初始化相册数据
        // PasSatatus is matched as a string built from the user's value, and results are sorted by
        // sortid. This decides which albums ids can point at.
        QueryBuilder qb = new QueryBuilder<>(Album.class).whereEquals("PasSatatus", "" + userData.getPasSatatus()).appendOrderAscBy("sortid");
        AlbumData = (ArrayList<Album>) albumLiteOrm.cascade().query(qb);
        try {
            tx_albumname.setText(AlbumData.get(ids).getAlbumName());
            // Builds list from every item's path and mGirdListA from the checked ones. la_db3 is
            // shown as soon as any checked item is met.
            list = new ArrayList<>();
            if (mGirdList != null && mGirdList.size() > 0) {
                for (int i = 0; i < mGirdList.size(); i++) {
                    list.add(mGirdList.get(i).getPath());
                    if (mGirdList.get(i).isChecked()) {
                        la_db3.setVisibility(View.VISIBLE);
                        mGirdListA.add(mGirdList.get(i));
                    }
                }
                mStickyGridAdapter.setDATA(mGirdListA);
                updateCheckNum();
                // The banner gets the path list with the customelayout page layout. loadBanner
                // below fills each page.
                bannerX.setData(R.layout.customelayout, list, null);
                // Both branches pass the current path to mStickyGridAdapter.setSelectedPath; only the
                // checkbox state differs.
                bannerX.getViewPager().setBannerCurrentItemInternal(bannerposition, false);
                if (mGirdList.get(bannerposition).isChecked()) {
                    mcheckBox.setChecked(true);
                    mStickyGridAdapter.setSelectedPath(mGirdList.get(bannerposition).getPath());
                } else {
                    mcheckBox.setChecked(false);
                    mStickyGridAdapter.setSelectedPath(mGirdList.get(bannerposition).getPath());
                }
                // Each page loads its path through Glide as a bitmap into a SimpleTarget and sets
                // it on the page's PhotoView. The photo's own click listener repeats the idjf
                // toggle used for banner taps.
                bannerX.setmAdapter(new XBanner.XBannerAdapter() {
                    @Override
                    public void loadBanner(XBanner banner, Object model, View view, int position) {
                        try {
                            PhotoView imageView1 = view.findViewById(R.id.image_view);
                            Glide.with(TimePreviewActivity.this)
                                    .load(list.get(position))
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            imageView1.setImageBitmap(resource);
                                        }
                                    });
                            imageView1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (idjf == 0) {
                                        la_db1.setVisibility(View.GONE);
                                        la_db2.setVisibility(View.GONE);
                                        idjf = 1;
                                    } else {
                                        la_db1.setVisibility(View.VISIBLE);
                                        la_db2.setVisibility(View.VISIBLE);
                                        idjf = 0;
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Page scrolls decide the play button, and page selection updates bannerposition,
                // the checkbox and the strip's selected path.
                bannerX.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {//page页切换监听事件
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        // 视频页显示播放按钮
                        try {
                            // arg0 is the page index while scrolling. The play button appears only
                            // when MediaFile classes that page's path as a video, and any other
                            // case hides it.
                            if (MediaFile.isImageFileType(list.get(arg0))) {
                                vedio_play.setVisibility(View.GONE);
                            } else if (MediaFile.isVideoFileType(list.get(arg0))) {
                                vedio_play.setVisibility(View.VISIBLE);
                            } else {
                                vedio_play.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        bannerposition = position;
                        //页面滑动就改变控件状态
                        if (mGirdList.get(bannerposition).isChecked()) {
                            mcheckBox.setChecked(true);
                            mStickyGridAdapter.setSelectedPath(mGirdList.get(bannerposition).getPath());
                        } else {
                            mcheckBox.setChecked(false);
                            mStickyGridAdapter.setSelectedPath(mGirdList.get(bannerposition).getPath());
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back_p:
            case R.id.la_back_p:
                // The full item list, with its checked flags, is posted as event 66084 before
                // leaving. onDestroy posts the same message too.
                Message messages = new Message();
                messages.what = 66084;
                messages.obj = mGirdList;
                EventBus.getDefault().post(messages);
                exit();
                break;
            case R.id.la_xzxc_p:
                AlbumXz();
                onEvent(TimePreviewActivity.this, "djdrzpxcxz", "点击导入照片相册选择");
                break;
            case R.id.bt_album_import_p:
                // A zero selection is recognised only when the label text equals this literal
                // exactly. Any other text lets the import go ahead.
                if ("选中0项".equals(mCheckNum.getText().toString().trim())) {
                    ToastUtils.showMsg(TimePreviewActivity.this, getResources().getString(R.string.please_select_file_first));
                } else {
                    // For non-members, ix counts entries with the recovery flag in every album.
                    // Both ix and ix plus the checked strip items must stay within
                    // MainActivity.XCount. If XCount were 50, then ix 45 with 6 checked gives 51
                    // and shows the VIP dialog instead of importing.
                    if (userData.getMember() != 1) {
                        int ix = 0;
                        for (int j = 0; j < AlbumData.size(); j++) {
                            if (AlbumData.get(j).getContentData() != null) {
                                try {
                                    for (int i = 0; i < AlbumData.get(j).getContentData().size(); i++) {
                                        if (AlbumData.get(j).getContentData().get(i).isRecovery()) {
                                            ix++;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (ix <= MainActivity.XCount) {
                            int tEcischeCount = 0;
                            for (GridItem gridItem : mStickyGridAdapter.list) {
                                if (gridItem.isChecked()) {
                                    tEcischeCount++;
                                }
                            }
                            if (ix + tEcischeCount <= MainActivity.XCount) {
                                // Event 65638 is posted before the progress dialog opens and is
                                // not handled in this class.
                                Message messagea = new Message();
                                messagea.what = 65638;
                                EventBus.getDefault().post(messagea);
                                // Exporting() must run before the what = 2 message starts the
                                // worker. It sets izs, and the progress handler compares startedCount
                                // against izs.
                                Exporting();
                                Message messagec = new Message();
                                messagec.what = 2;
                                handlerP.sendMessage(messagec);
                            } else {
                                CustomDialog.CustomDialogVIP(TimePreviewActivity.this);
                            }
                        } else {
                            CustomDialog.CustomDialogVIP(TimePreviewActivity.this);
                        }
                    } else {
                        // Members skip the quota and go straight to the same post, dialog and
                        // start sequence.
                        Message messagea = new Message();
                        messagea.what = 65638;
                        EventBus.getDefault().post(messagea);
                        Exporting();
                        Message messagec = new Message();
                        messagec.what = 2;
                        handlerP.sendMessage(messagec);
                    }
                }

                onEvent(TimePreviewActivity.this, "djdrzpan", "点击导入照片按钮");
                break;
            case R.id.checkBox_p:
                // Here the quota counts every content entry in every album, not only flagged ones:
                // the inner loop adds one per entry. Checked items are counted over mGirdList, not
                // the strip.
                if (userData.getMember() != 1) {
                    int ix = 0;
                    for (int j = 0; j < AlbumData.size(); j++) {
                        if (AlbumData.get(j).getContentData() != null) {
                            try {
                                for (int i = 0; i < AlbumData.get(j).getContentData().size(); i++) {
                                    ix++;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (ix <= MainActivity.XCount) {
                        // The CheckBox has already flipped its own state on the click. This line
                        // flips the item's flag to match.
                        boolean b = !mGirdList.get(bannerposition).isChecked();
                        mGirdList.get(bannerposition).setChecked(b);
                        int tEcischeCount = 0;
                        for (GridItem gridItem : mGirdList) {
                            if (gridItem.isChecked()) {
                                tEcischeCount++;
                            }
                        }
                        if (ix + tEcischeCount <= MainActivity.XCount) {
                            // mGirdListA is rebuilt here only when it is empty. Otherwise
                            // updateCheckNum rebuilds it whenever the count is not zero.
                            if (mGirdListA.size() == 0) {
                                mGirdListA = new ArrayList<>();
                                for (int j = 0; j < mGirdList.size(); j++) {
                                    if (mGirdList.get(j).isChecked()) {
                                        mGirdListA.add(mGirdList.get(j));
                                    }
                                }
                                mStickyGridAdapter.setDATA(mGirdListA);
                            }
                            updateCheckNum();
                            onEvent(TimePreviewActivity.this, "djzpxzxzcz", "点击照片选择选中操作");
                        } else {
                            // The limit was passed after the toggle, so the item is forced to
                            // unchecked whichever way it was toggled. The box is cleared and the
                            // VIP dialog shown.
                            mGirdList.get(bannerposition).setChecked(false);
                            if (mGirdListA.size() == 0) {
                                mGirdListA = new ArrayList<>();
                                for (int j = 0; j < mGirdList.size(); j++) {
                                    if (mGirdList.get(j).isChecked()) {
                                        mGirdListA.add(mGirdList.get(j));
                                    }
                                }
                                mStickyGridAdapter.setDATA(mGirdListA);
                            }
                            mcheckBox.setChecked(false);
                            updateCheckNum();
                            CustomDialog.CustomDialogVIP(TimePreviewActivity.this);
                        }
                    } else {
                        // The album total alone is already over the limit, so no item can be
                        // checked here. The current one is forced to unchecked.
                        mGirdList.get(bannerposition).setChecked(false);
                        if (mGirdListA.size() == 0) {
                            mGirdListA = new ArrayList<>();
                            for (int j = 0; j < mGirdList.size(); j++) {
                                if (mGirdList.get(j).isChecked()) {
                                    mGirdListA.add(mGirdList.get(j));
                                }
                            }
                            mStickyGridAdapter.setDATA(mGirdListA);
                        }
                        mcheckBox.setChecked(false);
                        updateCheckNum();
                        CustomDialog.CustomDialogVIP(TimePreviewActivity.this);
                    }
                } else {
                    // Members toggle freely, with no count check.
                    boolean b = !mGirdList.get(bannerposition).isChecked();
                    mGirdList.get(bannerposition).setChecked(b);
                    if (mGirdListA.size() == 0) {
                        mGirdListA = new ArrayList<>();
                        for (int j = 0; j < mGirdList.size(); j++) {
                            if (mGirdList.get(j).isChecked()) {
                                mGirdListA.add(mGirdList.get(j));
                            }
                        }
                        mStickyGridAdapter.setDATA(mGirdListA);
                    }
                    updateCheckNum();
                    onEvent(TimePreviewActivity.this, "djzpxzxzcz", "点击照片选择选中操作");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the low-space dialog. It cannot be cancelled by back or outside taps, so only the
     * confirm button closes it.
     */
    private void FreeSpace() {
        CustomDialog mDialog = new CustomDialog(
                TimePreviewActivity.this,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_freespace,
                R.style.Theme_dialog,
                Gravity.CENTER,
                0
        );
        mDialog.setCancelable(false);
        Button bt_confirm = mDialog.findViewById(R.id.bt_confirm);
        mDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Compresses the copied image with Luban in the background, using the given gear and ignore
     * threshold. On success the result is copied over nFile. On error nothing happens, and the
     * uncompressed copy remains.
     */
    private void compressWithLs(File f, final String nFile) {
        Luban.with(this)
                .load(f)
                .putGear(4)
                .ignoreBy(100)
                .setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        PathUtils.copyFile(file.getAbsolutePath(), nFile);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }).launch();
    }

    /**
     * Offers to delete the originals after an import, and is reached only through event 65588.
     * Cancel, delete and any other dismissal all end by calling exit.
     */
    private void DeleteLocal() {
        final CustomDialog mDialog = new CustomDialog(
                TimePreviewActivity.this,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_delete_local,
                R.style.Theme_dialog,
                Gravity.CENTER,
                0
        );
        mDialog.setCancelable(true);
        Button bt_qx = mDialog.findViewById(R.id.bt_qx);
        Button bt_delete = mDialog.findViewById(R.id.bt_delete);
        mDialog.show();
        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                exit();
                onEvent(TimePreviewActivity.this, "djbdxczpqxan", "点击本地相册照片取消按钮");
            }
        });

        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One event 1122867 is posted per checked strip item, carrying its pathuri. This
                // activity's own subscriber deletes the file on the main thread.
                for (GridItem gridItem : mStickyGridAdapter.list) {
                    if (gridItem.isChecked()) {
                        try {
                            String pathuri = gridItem.getPathuri();
                            Message messages = new Message();
                            messages.what = 1122867;
                            messages.obj = pathuri;
                            EventBus.getDefault().post(messages);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                mDialog.dismiss();
                exit();
                onEvent(TimePreviewActivity.this, "djbdxczpscan", "点击本地相册照片删除按钮");
            }
        });
        // Only closing by back or outside the dialog fires this listener; the buttons' dismiss()
        // does not, so a delete is not also logged as a cancel.
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mDialog.dismiss();
                exit();
                onEvent(TimePreviewActivity.this, "djbdxczpqxan", "点击本地相册照片取消按钮");
            }
        });
    }

    /**
     * Opens the album picker as a bottom dialog, choosing a layout by orientation. The picked
     * position comes back as event 65536.
     */
    private void AlbumXz() {
        // A copy, so AlbumData keeps every album and ids keeps naming the same one.
        ArrayList<Album> albumData = new ArrayList<>(AlbumData);
        // Drops the album whose name equals the recently_deleted string, so it cannot be picked as
        // a target.
        for (int i = 0; i < albumData.size(); i++) {
            String fileName = albumData.get(i).getAlbumName();
            // 排除 recently_deleted相册
            if (getResources().getString(R.string.recently_deleted).equals(fileName)) {
                albumData.remove(i);
            }
        }
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AlbumXzmDialog = new CustomDialog(TimePreviewActivity.this,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    R.layout.dialog_xcmlxz_hp,
                    R.style.Theme_dialog,
                    Gravity.BOTTOM,
                    0);
            AlbumXzmDialog.setCancelable(true);
            ImageView im_gbxz = AlbumXzmDialog.findViewById(R.id.im_gbxz);
            LinearLayout la_gb = AlbumXzmDialog.findViewById(R.id.la_gb);
            LinearLayout la_djyc = AlbumXzmDialog.findViewById(R.id.la_djyc);
            ListView xc_list = AlbumXzmDialog.findViewById(R.id.xc_list);
            // The adapter's selected index is the current target's position in the filtered copy.
            // indexOf returns -1 if that album was filtered out.
            xc_list.setAdapter(new AlbumXzAdapter(TimePreviewActivity.this, albumData, albumData.indexOf(AlbumData.get(ids))));
            AlbumXzmDialog.show();
            im_gbxz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumXzmDialog.dismiss();
                    onEvent(TimePreviewActivity.this, "djdrzpxcxzqx", "点击导入照片相册选择取消");
                }
            });
            la_gb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumXzmDialog.dismiss();
                    onEvent(TimePreviewActivity.this, "djdrzpxcxzqx", "点击导入照片相册选择取消");
                }
            });
            // The landscape layout has an extra la_djyc control that only closes the dialog,
            // without the cancel report.
            la_djyc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumXzmDialog.dismiss();
                }
            });
        } else {
            AlbumXzmDialog = new CustomDialog(TimePreviewActivity.this,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    R.layout.dialog_xcmlxz,
                    R.style.Theme_dialog,
                    Gravity.BOTTOM,
                    0);
            AlbumXzmDialog.setCancelable(true);
            ImageView im_gbxz = AlbumXzmDialog.findViewById(R.id.im_gbxz);
            LinearLayout la_gb = AlbumXzmDialog.findViewById(R.id.la_gb);
            ListView xc_list = AlbumXzmDialog.findViewById(R.id.xc_list);
            xc_list.setAdapter(new AlbumXzAdapter(TimePreviewActivity.this, albumData, albumData.indexOf(AlbumData.get(ids))));
            AlbumXzmDialog.show();
            im_gbxz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumXzmDialog.dismiss();
                    onEvent(TimePreviewActivity.this, "djdrzpxcxzqx", "点击导入照片相册选择取消");
                }
            });
            la_gb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumXzmDialog.dismiss();
                    onEvent(TimePreviewActivity.this, "djdrzpxcxzqx", "点击导入照片相册选择取消");
                }
            });
        }
    }


    /**
     * Builds the non-cancellable progress dialog and counts the checked strip items into izs.
     * Three checked items give the label "/3". The current number stays empty until the first what
     * = 1 message.
     */
    private void Exporting() {//导入进度对话框
        exportingmDialog = new CustomDialog(
                TimePreviewActivity.this,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_exporting,
                R.style.Theme_dialog,
                Gravity.CENTER,
                0
        );
        exportingmDialog.setCancelable(false);

        tx_clz = exportingmDialog.findViewById(R.id.tx_clz);
        tx_dqs = exportingmDialog.findViewById(R.id.tx_dqs);
        tx_zs = exportingmDialog.findViewById(R.id.tx_zs);
        izs = 0;
        for (GridItem gridItem : mStickyGridAdapter.list) {
            if (gridItem.isChecked()) {
                izs++;
            }
        }
        tx_zs.setText("/" + izs);
        exportingmDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message message) {
        switch (message.what) {
            case 65536:
                // obj carries the chosen position in the picker's list, which lacks the recently
                // deleted album; it is turned back into an AlbumData index.
                ids = AlbumData.indexOf(((ListView) AlbumXzmDialog.findViewById(R.id.xc_list)).getAdapter().getItem((int) message.obj));
                // The title follows the new target at once. Later imports write into the album at
                // the new ids.
                tx_albumname.setText(AlbumData.get(ids).getAlbumName());
                break;
            case 1058152:
                try {
                    // AlbumXzmDialog is null if the picker was never opened. The catch absorbs
                    // that case.
                    AlbumXzmDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // syncTask posts this after the import when originals are kept, and exits right after
            // posting.
            case 65587:
                exportingmDialog.dismiss();
                break;
            case 65588:
                exportingmDialog.dismiss();
                DeleteLocal();
                break;
            // Low-space outcome from syncTask. The progress dialog closes and the import button is
            // enabled again so the user can retry.
            case 65590:
                exportingmDialog.dismiss();
                bt_album_import.setEnabled(true);
                FreeSpace();
                break;

            case 1122867: // 删除本地文件并通知媒体库
                // Deletes the path with FileUtils, then broadcasts a media scan of the same file.
                // This lets the media store update its record of the deleted file.
                String pathuri = (String) message.obj;
                FileUtils.deleteFolder(pathuri);
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(new File(pathuri)));
                this.sendBroadcast(scannerIntent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Alongside the analytics call, banner auto play is started here and stopped again in
        // onStop.
        super.onResume();
        MobclickAgent.onResume(this);
        bannerX.startAutoPlay();//onResume时自动轮播
    }

    @Override
    protected void onStop() {
        super.onStop();
        bannerX.stopAutoPlay();
    }

    @Override
    protected void onDestroy() {
        // Posts mGirdList as event 66084 before unregistering, then drops handlerP messages not
        // yet handled. The import thread itself is not stopped by this.
        Message messages = new Message();
        messages.what = 66084;
        messages.obj = mGirdList;
        EventBus.getDefault().post(messages);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (handlerP != null) {
            handlerP.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void callBackFunction() {//点击相片时回调
        updateCheckNum();
    }

    /**
     * Filled from the cx and cy extras once la_wb is laid out.
     */
    private int mX, mY;

    public void updateCheckNum() {
        // Counts checked items over mGirdList and formats them into the check_number string. This
        // call also rebuilds the strip list and decides whether la_db3 is shown.
        int count = 0;
        for (GridItem gridItem : mGirdList) {
            if (gridItem.isChecked()) {
                count++;
            }
        }
        mCheckNum.setText(String.format(getString(R.string.check_number), count));
        // The count is taken over mGirdList, as the strip may still hold an item unchecked since.
        // Both the bare "0" and the "选中0项" forms hide la_db3. mGirdListA is rebuilt from mGirdList
        // only when the count is not zero, and the label is then recounted from the rebuilt list.
        if ("0".equals(mCheckNum.getText().toString().trim())) {
            la_db3.setVisibility(View.GONE);
        } else {
            if ("选中0项".equals(mCheckNum.getText().toString().trim())) {
                la_db3.setVisibility(View.GONE);
            } else {
                la_db3.setVisibility(View.VISIBLE);
                mGirdListA = new ArrayList<>();
                for (int j = 0; j < mGirdList.size(); j++) {
                    if (mGirdList.get(j).isChecked()) {
                        mGirdListA.add(mGirdList.get(j));
                    }
                }
                mStickyGridAdapter.setDATA(mGirdListA);
                // Recounts over the rebuilt strip list. Since it holds exactly the checked items
                // of mGirdList, the count normally matches the first one: three checked items show
                // 3 again.
                int tEcischeCount = 0;
                for (GridItem gridItem : mStickyGridAdapter.list) {
                    if (gridItem.isChecked()) {
                        tEcischeCount++;
                    }
                }
                mCheckNum.setText(String.format(getString(R.string.check_number), tEcischeCount));
                // If the recounted label reads zero in either form, la_db3 is hidden again.
                if ("0".equals(mCheckNum.getText().toString().trim())) {
                    la_db3.setVisibility(View.GONE);
                } else {
                    if ("选中0项".equals(mCheckNum.getText().toString().trim())) {
                        la_db3.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
