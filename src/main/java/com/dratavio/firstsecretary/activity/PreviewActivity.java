/*
 * Full-screen pager over one album's contents. initData repeats ContentActivity's album query and
 * getShowContent order, so ids and the idss page passed in point at the same album and item. list
 * holds the routes the XBanner pages show, contents holds the matching Content objects, and
 * bannerposition is the page on screen; move, recycle, export and video play all act on that
 * index. Message 273 runs initData again, which closes the screen once the album or its last item
 * is gone and otherwise keeps the page in range.
 */
package com.dratavio.firstsecretary.activity;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.chrisbanes.photoview.PhotoView;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.AlbumXzPAdapter;
import com.dratavio.firstsecretary.base.BaseActivitys;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.ContentUtils;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:相册内容全屏预览，可移动、删除到回收站、导出当前这张
 */
public class PreviewActivity extends BaseActivitys implements View.OnClickListener {
    ImageView im_back, video_back, vedio_play;
    TextView tx_dj;
    LinearLayout la_back, la_db1, la_db2, la_move, la_delete, la_export, la_video_back;
    RelativeLayout rl_video, la_view;
    VideoView videoView;
    private XBanner bannerX;
    private LiteOrm albumLiteOrm, userLiteOrm;
    UserData userData;
    ArrayList<Album> AlbumData = new ArrayList<>();
    CustomDialog AlbumXzmDialog;
    //与 ContentActivity 同一顺序的内容及其路径
    private ArrayList<Content> contents = new ArrayList<>();
    /**
     * Routes of contents at the same indexes; the banner pages and the video player read these.
     */
    private ArrayList<String> list = new ArrayList<>();
    int ids;
    /**
     * Index of the current page in both list and contents.
     */
    int bannerposition = 0;
    /**
     * 0 while the bars are shown, 1 while they are hidden.
     */
    int idjf = 0;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_preview;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        ids = getIntent().getIntExtra("ids", 0);
        // Item position from ContentActivity; defaults to 0 and is clamped in initData.
        bannerposition = getIntent().getIntExtra("idss", 0);
        im_back = findViewById(R.id.im_back_pv);
        la_back = findViewById(R.id.la_back_pv);
        tx_dj = findViewById(R.id.tx_dj_pv);
        bannerX = findViewById(R.id.banner_pv);
        // No indicator dots and no auto-play, so the page changes only by swiping or by a reload.
        bannerX.setPointsIsVisible(false);
        bannerX.setmAutoPlayAble(false);
        bannerX.setPageTransformer(Transformer.Default);
        la_db1 = findViewById(R.id.la_db1_pv);
        la_db2 = findViewById(R.id.la_db2_pv);
        la_move = findViewById(R.id.la_move_pv);
        la_delete = findViewById(R.id.la_delete_pv);
        la_export = findViewById(R.id.la_export_pv);
        vedio_play = findViewById(R.id.vedio_play_pv);
        rl_video = findViewById(R.id.rl_video);
        video_back = findViewById(R.id.video_back);
        la_video_back = findViewById(R.id.la_video_back);
        la_view = findViewById(R.id.la_view_pv);
        videoView = findViewById(R.id.videoView);
        MediaController mMediaController = new MediaController(this);
        videoView.setMediaController(mMediaController);
        mMediaController.setMediaPlayer(videoView);
        // When a video ends, the pager comes back, the same as pressing a video back button.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                rl_video.setVisibility(View.GONE);
                la_view.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        la_move.setOnClickListener(this);
        la_delete.setOnClickListener(this);
        la_export.setOnClickListener(this);
        vedio_play.setOnClickListener(this);
        video_back.setOnClickListener(this);
        la_video_back.setOnClickListener(this);
        bannerX.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                toggleBars();
            }
        });
    }

    @Override
    protected void initData() {
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        QueryBuilder<Album> qb = new QueryBuilder<Album>(Album.class)
                .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                .appendOrderAscBy("sortid");
        // Same query and sortid order as ContentActivity, so ids names the same album on both
        // screens.
        AlbumData = albumLiteOrm.cascade().query(qb);
        // With ids out of range, contents keeps its previous value, but the next check closes the
        // screen anyway.
        if (ids < AlbumData.size()) {
            contents = ContentUtils.getShowContent(AlbumData.get(ids));
        }
        // Nothing left to show (the last item was moved, deleted or exported): close.
        if (ids >= AlbumData.size() || contents.size() == 0) {
            finish();
            return;
        }
        list = new ArrayList<>();
        for (Content content : contents) {
            list.add(content.getContentRoute());
        }
        // After an item leaves the list the next one takes its place; past the end, the last one.
        bannerposition = Math.min(bannerposition, list.size() - 1);
        bannerX.setData(R.layout.customelayout, list, null);
        // Jumps to the page without animation before showPage, which indexes list with the clamped
        // position.
        bannerX.getViewPager().setBannerCurrentItemInternal(bannerposition, false);
        showPage();
        // Each page loads its route into the PhotoView as a bitmap through Glide; a tap on the
        // image toggles the bars, as the banner item click does.
        bannerX.setmAdapter(new XBanner.XBannerAdapter() {
            @Override
            public void loadBanner(XBanner banner, Object model, View view, int position) {
                final PhotoView imageView = view.findViewById(R.id.image_view);
                Glide.with(PreviewActivity.this)
                        .load(list.get(position))
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleBars();
                    }
                });
            }
        });
        // Keeps bannerposition on the visible page, so move, delete, export and play act on the
        // item shown.
        bannerX.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                bannerposition = position;
                showPage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //页码 "n/N"，视频页显示播放按钮
    private void showPage() {
        // Page index 0 of five items shows "1/5".
        tx_dj.setText((bannerposition + 1) + "/" + list.size());
        vedio_play.setVisibility(MediaFile.isVideoFileType(list.get(bannerposition)) ? View.VISIBLE : View.GONE);
    }

    //点击图片显示/隐藏上下栏
    private void toggleBars() {
        // Both bars follow one flag, so they are always shown or hidden together.
        idjf = idjf == 0 ? 1 : 0;
        la_db1.setVisibility(idjf == 0 ? View.VISIBLE : View.GONE);
        la_db2.setVisibility(idjf == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back_pv:
            case R.id.la_back_pv:
                exit();
                break;
            case R.id.vedio_play_pv:
                // Plays the current route as a URI in place of the pager until it completes or a
                // back button is pressed.
                videoView.setVideoURI(Uri.parse(list.get(bannerposition)));
                rl_video.setVisibility(View.VISIBLE);
                la_view.setVisibility(View.GONE);
                videoView.start();
                break;
            case R.id.video_back:
            case R.id.la_video_back:
                // stopPlayback releases the player; the next play sets the URI again.
                videoView.stopPlayback();
                rl_video.setVisibility(View.GONE);
                la_view.setVisibility(View.VISIBLE);
                break;
            case R.id.la_move_pv:
                // A copy, because the picker drops the recently-deleted row from the list it is given.
                AlbumXzmDialog = ContentUtils.albumPicker(this, new AlbumXzPAdapter(this, new ArrayList<>(AlbumData), ids));
                break;
            case R.id.la_delete_pv:
                // Only the current item is passed; this click does not rebuild the pager itself.
                ContentUtils.recycle(albumLiteOrm, AlbumData, Collections.singletonList(contents.get(bannerposition)));
                ToastUtils.showMsg(this, getString(R.string.successfully_deleted));
                break;
            case R.id.la_export_pv:
                // Exports only the current item, with ids naming its album.
                ContentUtils.export(this, albumLiteOrm, AlbumData, ids, Collections.singletonList(contents.get(bannerposition)));
                ToastUtils.showMsg(this, getString(R.string.export_successfully));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        switch (msg.what) {
            case 65587:
                // 65587 also means "import finished" on the import screens: only a pick from this
                // screen's own open picker counts here.
                if (AlbumXzmDialog != null && AlbumXzmDialog.isShowing()) {
                    AlbumXzmDialog.dismiss();
                    // Position of the chosen album in AlbumData order; choosing the album already
                    // open only closes the picker.
                    int target = (int) msg.obj;
                    if (target != ids) {
                        ContentUtils.move(albumLiteOrm, AlbumData, ids, target, Collections.singletonList(contents.get(bannerposition)));
                        ToastUtils.showMsg(this, getString(R.string.move_successfully));
                    }
                }
                break;
            case 1058152:
                // Any 1058152 message closes a picker that has been created; nothing else changes.
                if (AlbumXzmDialog != null) {
                    AlbumXzmDialog.dismiss();
                }
                break;
            case 273:
                // Rebuilds the pager from the databases, or closes the screen if nothing is left.
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, so EventBus stops delivering to this screen and
        // stops holding it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
