/*
 * Shows, in a swipeable XBanner pager, every content route whose isRecovery() flag is false across
 * the albums queried for the user's PasSatatus, and lets the user restore or permanently delete
 * the page in view. initView binds the views and starts a circular reveal centred on the intent's
 * cx/cy, initEvent wires the clicks, and initData builds list, the route list that the pager, the
 * page counter, video playback and both actions index through bannerposition. Restore sets the
 * content's recovery flag and a new sortid; delete removes the file and its row. Both save the
 * albums, drop the route from list and post a Message with what 0x111, which eventMessage here
 * also receives and answers by rerunning initData. A Message with what 1058152 closes either
 * confirmation dialog.
 */
package com.dratavio.firstsecretary.activity;

import android.animation.Animator;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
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
import com.dratavio.firstsecretary.base.BaseActivitys;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecoveryPreviewActivity extends BaseActivitys implements View.OnClickListener {
    ImageView im_back,video_back,vedio_play;
    TextView tx_dj;
    LinearLayout la_recovery,la_delete,la_back,la_db2,la_wb,la_dbl,la_video_back;
    private XBanner bannerX;
    ArrayList<Album> AlbumData = new ArrayList<>();
    private LiteOrm userLiteOrm;
    UserData userData;
    /**
     * As an ARGB int this has alpha 0, so it paints la_wb transparent.
     */
    private int tablayColor = 0xffffff;
    private int tabNorColor =0x50000000;
    private LiteOrm albumLiteOrm;
    int idss;
    Transformer transformer = Transformer.Default;
    RelativeLayout rl_video,la_view;
    VideoView videoView;
    CustomDialog RecoverymDialog,DeletemDialog;
    /**
     * Routes shown by the pager, in page order; position n of the banner always means list.get(n).
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * Index of the page in view; play, restore and delete all read the route at this index, and
     * onPageSelected keeps it current.
     */
    int bannerposition = 0;
    /**
     * Centre of the opening reveal, read from the "cx" and "cy" extras, each defaulting to 0.
     */
    private int mX;
    private int mY;
    /**
     * 0 while the two bottom bars la_dbl and la_db2 are visible, 1 while hidden; banner taps and
     * PhotoView taps flip the same flag so they stay in step.
     */
    int idjf = 0;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_recovery_preview;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // The "idss" extra is the page to open on, defaulting to the first.
        idss = getIntent().getIntExtra("idss",0);
        bannerposition = idss;
        im_back = (ImageView) findViewById(R.id.im_back_rc);
        la_back = (LinearLayout) findViewById(R.id.la_back_rc);
        la_wb = (LinearLayout) findViewById(R.id.la_wb_rc);
        la_wb.setBackgroundColor(tablayColor);
        // Posted so it runs after layout; before that la_wb's width and height are 0 and the
        // reveal radius would be 0.
        la_wb.post(new Runnable() {
            @Override
            public void run() {
                mX = getIntent().getIntExtra("cx", 0);
                mY = getIntent().getIntExtra("cy", 0);
                createRevealAnimator(mX, mY).start();
            }
        });
        tx_dj = (TextView) findViewById(R.id.tx_dj_rc);
        bannerX = (XBanner) findViewById(R.id.banner_rc);
        bannerX.setPointsIsVisible(false);
        bannerX.setmAutoPlayAble(false);
        la_dbl = (LinearLayout) findViewById(R.id.la_dbl_rc);
        la_db2 = (LinearLayout) findViewById(R.id.la_db2_rc);
        la_recovery = (LinearLayout) findViewById(R.id.la_recovery_rc);
        la_delete = (LinearLayout) findViewById(R.id.la_delete_rc);
        vedio_play = (ImageView) findViewById(R.id.vedio_play_rc);
        vedio_play.setVisibility(View.GONE);
        rl_video = (RelativeLayout) findViewById(R.id.rl_video);
        video_back = (ImageView) findViewById(R.id.video_back);
        la_video_back = (LinearLayout) findViewById(R.id.la_video_back);
        rl_video.setVisibility(View.GONE);
        la_view = (RelativeLayout) findViewById(R.id.la_view_rc);
        videoView = (VideoView) findViewById(R.id.videoView);

        // show(0) keeps the controller visible until hide() is called instead of letting it time
        // out.
        MediaController mMediaController = new MediaController(this);
        videoView.setMediaController(mMediaController);
        mMediaController.setMediaPlayer(videoView);
        mMediaController.show(0);
        // When a video ends, the player panel is swapped back for the pager, the same state the
        // two back controls restore.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                rl_video.setVisibility(View.GONE);
                la_view.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * The reveal grows from radius 0 to the diagonal of la_wb, which is enough to cover the whole
     * view from any centre inside it; a 1080x1920 view gives a radius of about 2203 pixels.
     */
    private Animator createRevealAnimator(int x, int y) {
        Animator revealAnimator;
        int h = la_wb.getHeight();
        int w = la_wb.getWidth();
        float hypot = (float) Math.hypot(h, w);
        revealAnimator = ViewAnimationUtils.createCircularReveal(la_wb, x, y, 0, hypot);
        revealAnimator.setDuration(500);
        revealAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        return revealAnimator;
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        // A tap on the banner hides or shows both bottom bars and flips idjf.
        bannerX.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {
                if (idjf == 0) {
                    la_dbl.setVisibility(View.GONE);
                    la_db2.setVisibility(View.GONE);
                    idjf = 1;
                } else {
                    la_dbl.setVisibility(View.VISIBLE);
                    la_db2.setVisibility(View.VISIBLE);
                    idjf = 0;
                }
            }
        });
        vedio_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the route of the page in view, so a video page must be selected before
                // this button can mean anything.
                Uri uri = Uri.parse(list.get(bannerposition));
                videoView.setVideoURI(uri);
                rl_video.setVisibility(View.VISIBLE);
                la_view.setVisibility(View.GONE);
                videoView.start();
                videoView.setFocusable(true);
            }
        });
        // Both back controls stop playback and restore the pager; la_video_back does the same as
        // video_back.
        video_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        la_recovery.setOnClickListener(this);
        la_delete.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The user record is always read with id "0"; its PasSatatus selects which albums are
        // loaded.
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        // PasSatatus is compared as a string, and albums come back in ascending sortid order, with
        // cascade() also loading each album's contents.
        QueryBuilder qbu = new QueryBuilder<>(Album.class).whereEquals("PasSatatus", userData.getPasSatatus()+"").appendOrderAscBy("sortid");
        AlbumData = (ArrayList<Album>) albumLiteOrm.cascade().query(qbu);
        // Requires at least two albums. The loop stops before the last album in sortid order, so
        // its contents never reach list; for example, three albums scan indices 0 and 1. Recovery
        // and Delete use the same bound.
        if (AlbumData.size() -1 > 0){
            // Rebuilt from scratch on every call, so after a 0x111 event the pager reflects only
            // what is still unrestored in the database.
            list = new ArrayList<>();
            for (int j = 0; j < AlbumData.size()-1; j++){
                if (AlbumData.get(j).getContentData() != null){
                    // Each album's contents are sorted in place with ContentdescSort before
                    // collecting, so pages run album by album in that order.
                    Collections.sort(AlbumData.get(j).getContentData(),PathUtils.ContentdescSort);
                    try {
                        for (int a = 0; a< AlbumData.get(j).getContentData().size(); a++){
                            // Only items not yet restored become pages; restoring an item sets
                            // this flag, which removes it on the next rebuild.
                            if (!AlbumData.get(j).getContentData().get(a).isRecovery()){
                                list.add(AlbumData.get(j).getContentData().get(a).getContentRoute());
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            // An empty result shows a message and closes the screen.
            if (list.size() == 0){
                ToastUtils.showMsg(RecoveryPreviewActivity.this,getResources().getString(R.string.zjzwsc));
                finish();
            }
            bannerX.setData(R.layout.customelayout,list ,null);
            // Jumps to bannerposition without animation. The counter is 1-based, so index 2 of 5
            // routes shows "3/5".
            bannerX.getViewPager().setBannerCurrentItemInternal(bannerposition, false);
            tx_dj.setText((bannerposition+1) + "/" + list.size());
            // Each page loads its route as a bitmap through Glide into the PhotoView of
            // customelayout; a failure is printed and the page stays blank.
            bannerX.setmAdapter(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object model, View view, int position) {
                    try {
                        final PhotoView imageViewS = view.findViewById(R.id.image_view);

                        Glide.with(RecoveryPreviewActivity.this)
                                .load(list.get(position))
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                        imageViewS.setImageBitmap(bitmap);
                                    }
                                });
                        // PhotoView consumes its own taps, so it repeats the banner's toggle of
                        // the bottom bars against the same idjf flag.
                        imageViewS.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (idjf == 0) {
                                    la_dbl.setVisibility(View.GONE);
                                    la_db2.setVisibility(View.GONE);
                                    idjf = 1;
                                } else {
                                    la_dbl.setVisibility(View.VISIBLE);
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
            bannerX.setPageTransformer(transformer);
            bannerX.setPageChangeDuration(1000);
            // This listener replaces any page-change listener previously set on the banner's
            // ViewPager.
            bannerX.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    try {
                        // The play button is shown only while the page being scrolled is a video
                        // by MediaFile's type check; images and unknown types hide it. Exceptions
                        // such as a bad index are printed and ignored.
                        if (MediaFile.isImageFileType(list.get(position))) {
                            vedio_play.setVisibility(View.GONE);
                        } else if (MediaFile.isVideoFileType(list.get(position))) {
                            vedio_play.setVisibility(View.VISIBLE);
                        } else {
                            vedio_play.setVisibility(View.GONE);
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps bannerposition in step with the pager so play, restore and delete act
                    // on the page in view.
                    bannerposition = position;
                    tx_dj.setText((bannerposition + 1) + "/" + list.size());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }else {
            // Fewer than two albums closes the screen with the same message as an empty list.
            ToastUtils.showMsg(RecoveryPreviewActivity.this,getResources().getString(R.string.zjzwsc));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // Both back controls call exit(); the other two open a confirmation dialog.
        switch (v.getId()){
            case R.id.im_back_rc:
                exit();
                break;
            case R.id.la_back_rc:
                exit();
                break;
            case R.id.la_recovery_rc:
                Recovery();
                break;
            case R.id.la_delete_rc:
                Delete();
                break;
        }
    }

    private void Recovery() {
        // Landscape uses the _hp variants of the dialog layout; the button ids are the same in
        // both.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RecoverymDialog = new CustomDialog(
                    RecoveryPreviewActivity.this,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.layout.dialog_recovery_rc_hp,
                    R.style.Theme_dialog,
                    Gravity.CENTER,
                    0);
        }else {
            RecoverymDialog = new CustomDialog(
                    RecoveryPreviewActivity.this,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.layout.dialog_recovery_rc,
                    R.style.Theme_dialog,
                    Gravity.CENTER,
                    0);
        }
        RecoverymDialog.setCancelable(true);

        Button bt_qx = RecoverymDialog.findViewById(R.id.bt_qx);
        Button bt_recovery = RecoverymDialog.findViewById(R.id.bt_recovery);
        LinearLayout djyc = RecoverymDialog.findViewById(R.id.djyc);

        RecoverymDialog.show();
        bt_recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The route is read before list is changed. Every scanned content with that route
                // is restored, so duplicates are all restored together.
                String route = list.get(bannerposition);

                for (int j = 0; j < AlbumData.size()-1; j++){
                    if (AlbumData.get(j).getContentData() != null){
                        for (int i = 0; i < AlbumData.get(j).getContentData().size(); i++){
                            if (route.equals(AlbumData.get(j).getContentData().get(i).getContentRoute())){
                                List<Integer> sortids = new ArrayList<>();
                                for (int a = 0; a< AlbumData.get(j).getContentData().size(); a++){
                                    // Contents with sortid 99999999 are left out of the maximum.
                                    // The restored item goes after the rest, e.g. sortids 3, 7 and
                                    // 99999999 give it 8; with none left it gets 1.
                                    if (AlbumData.get(j).getContentData().get(a).getSortid() != 99999999){
                                        sortids.add(AlbumData.get(j).getContentData().get(a).getSortid());
                                    }
                                }
                                AlbumData.get(j).getContentData().get(i).setSortid(sortids.isEmpty() ? 1 : Collections.max(sortids)+1);
                                AlbumData.get(j).getContentData().get(i).setRecovery(true);
                                // The album's iSort is reset to 0 whenever one of its contents is
                                // restored.
                                AlbumData.get(j).setiSort(0);
                            }
                        }
                    }
                }
                // Must run after the scan, which reads route from the same index before removal.
                list.remove(bannerposition);
                // Saves every album with its contents, not only the one that changed.
                albumLiteOrm.cascade().save(AlbumData);

                // Steps back one page and clamps at 0, so removing page 3 leaves 2 and removing
                // page 0 stays on 0; the rebuild triggered below reopens the pager at this index.
                bannerposition --;
                if (bannerposition == -1){
                    bannerposition = 0;
                }
                // what 0x111 reaches every Message subscriber, including eventMessage here, which
                // reruns initData to rebuild list from the saved data.
                Message message = new Message();
                message.what = 0x111;
                EventBus.getDefault().post(message);
                onEvent(RecoveryPreviewActivity.this,"djhszhf","点击回收站恢复");
                ToastUtils.showMsg(RecoveryPreviewActivity.this,getResources().getString(R.string.successful_recovery));
                // Removing the last remaining route closes the screen.
                if (list.size() == 0){
                    finish();
                }
                RecoverymDialog.dismiss();
            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecoverymDialog.dismiss();
            }
        });

        djyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecoverymDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as Recovery, but the matching content is removed for good: its file and its
     * database row are deleted.
     */
    private void Delete() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            DeletemDialog = new CustomDialog(
                    RecoveryPreviewActivity.this,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.layout.dialog_delete_rc_hp,
                    R.style.Theme_dialog,
                    Gravity.CENTER,
                    0);
        }else {
            DeletemDialog = new CustomDialog(
                    RecoveryPreviewActivity.this,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.layout.dialog_delete_rc,
                    R.style.Theme_dialog,
                    Gravity.CENTER,
                    0);
        }
        DeletemDialog.setCancelable(true);

        Button bt_qx = DeletemDialog.findViewById(R.id.bt_qx);
        Button bt_delete = DeletemDialog.findViewById(R.id.bt_delete);
        LinearLayout djyc = DeletemDialog.findViewById(R.id.djyc);

        DeletemDialog.show();
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read before list is changed; every scanned content with this route, in any
                // album, is removed.
                String route = list.get(bannerposition);

                for (int j = 0; j < AlbumData.size()-1; j++){
                    List<Content> kept = new ArrayList<Content>();
                    if (AlbumData.get(j).getContentData() != null){
                        for (int i = 0; i < AlbumData.get(j).getContentData().size(); i++){
                            if (!route.equals(AlbumData.get(j).getContentData().get(i).getContentRoute())){
                                kept.add(AlbumData.get(j).getContentData().get(i));
                            } else {
                                // The file on disk is deleted before its row, and this happens
                                // once per matching content.
                                PathUtils.delete(route);
                                albumLiteOrm.delete(AlbumData.get(j).getContentData().get(i));
                            }
                        }
                    }

                    // An album with no content list throws on clear(), and the catch skips it.
                    // Each scanned album that gets this far saves the whole AlbumData list again.
                    try {
                        AlbumData.get(j).getContentData().clear();
                        AlbumData.get(j).getContentData().addAll(kept);
                        albumLiteOrm.cascade().save(AlbumData);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // Steps back one page and clamps at 0, as in Recovery.
                list.remove(bannerposition);

                bannerposition --;
                if (bannerposition == -1){
                    bannerposition = 0;
                }

                // Triggers the same rebuild through eventMessage as a restore does.
                Message message = new Message();
                message.what = 0x111;
                EventBus.getDefault().post(message);

                ToastUtils.showMsg(RecoveryPreviewActivity.this,getResources().getString(R.string.successfully_deleted));
                onEvent(RecoveryPreviewActivity.this,"djhszsc","点击回收站删除");
                if (list.size() == 0){
                    finish();
                }
                DeletemDialog.dismiss();
            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeletemDialog.dismiss();
            }
        });

        djyc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeletemDialog.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread, so dialog and view work here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message message){
        switch (message.what){
            case 1058152:
                // Each dialog field stays null until its action has been opened once, so
                // dismissing it can throw. Each try catches that separately so the other dialog is
                // still closed.
                try {
                    RecoverymDialog.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
                try {
                    DeletemDialog.dismiss();
                } catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case 0x111:
                // Rebuilds list, the banner data, the current page and the counter from the
                // database.
                initData();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initView so the finished activity no longer receives
        // events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
