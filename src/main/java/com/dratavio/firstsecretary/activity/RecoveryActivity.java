/*
 * Shows the album items whose recovery flag is false as a grid, lets the user preview one, and
 * either restores or permanently removes the checked items or all of them. initData reads albums
 * from LiteOrm for the user's PasSatatus, turns the Content entries of every album except the last
 * query result into GridItems for RecoveryAdapter, and counts images and videos. The click
 * handlers switch the adapter's isEditMode between acting on checked items and acting on
 * everything, then pass a count to Recovery or Delete. Those confirm in a dialog, change
 * AlbumData, save it with a cascade and post a Message whose what is 273. This activity also
 * subscribes to that message and answers it by running initData again, which rebuilds AlbumData,
 * mGirdList and the counters from the saved data.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.RecoveryAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecoveryActivity extends BaseActivity {

    /**
     * Header counters for images and videos, and the labels of the restore and delete buttons,
     * which switch between the all wording and the selected wording as edit mode changes.
     */
    TextView tx_image_rc,tx_vedio_rc,tx_recovery_rc,tx_delete_rc;

    /**
     * Toggles edit mode; while edit mode is on, its text shows how many items are checked.
     */
    TextView select_rc;

    ImageView im_back;

    LinearLayout la_recovery_rc,la_delete_rc,la_back;

    /**
     * Set up in initView for pull-up load only; its listener rebuilds grid items after a delay.
     */
    XRefreshView xRefreshView;

    RecoveryAdapter mContentGridAdapter;

    /**
     * Albums from the latest query, in ascending sortid order. Every loop in this class stops one
     * short of the end, so the final album is never shown, counted, restored or deleted from.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();
    /**
     * Album database, read in initData and written with cascade saves and single deletes after
     * each restore or delete.
     */
    private LiteOrm albumLiteOrm;

    private LiteOrm userLiteOrm;
    /**
     * User row with id "0"; its PasSatatus selects which albums initData loads.
     */
    UserData userData;
    GridView mGridView;
    /**
     * Grid items, one per Content in the bin. The adapter first gets this list in initView; each
     * initData run builds a new list and passes it through setmDatas.
     */
    private List<GridItem> mGirdList = new ArrayList<>();

    /**
     * Header totals; a route that is neither an image type nor a video type adds to neither.
     */
    int iVedio = 0;
    int iImage = 0;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so eventMessage gets the 273 messages
        // that Recovery and Delete post.
        EventBus.getDefault().register(this);
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        mGridView = (GridView) findViewById(R.id.album_gridview_rc);
        tx_image_rc = (TextView) findViewById(R.id.tx_image_rc);
        tx_vedio_rc = (TextView) findViewById(R.id.tx_vedio_rc);
        select_rc = (TextView) findViewById(R.id.select_rc);
        la_recovery_rc = (LinearLayout) findViewById(R.id.la_recovery_rc);
        la_delete_rc = (LinearLayout) findViewById(R.id.la_delete_rc);
        tx_recovery_rc = (TextView) findViewById(R.id.tx_recovery_rc);
        tx_delete_rc = (TextView) findViewById(R.id.tx_delete_rc);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview_rc);
        // Pull-down refresh is off, and because auto load is also off, loading runs only when the
        // user pulls up.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(100);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(10);
        // The adapter gets mGirdList as it stands now; initData later hands it a newly built list.
        mContentGridAdapter = new RecoveryAdapter(this,  mGirdList);
        mGridView.setAdapter(mContentGridAdapter);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){ exit(); }
        });

        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){ exit(); }
        });

        la_recovery_rc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // In edit mode the count is the checked grid items. Otherwise it is every Content
                // with the recovery flag false in all albums but the last, which is exactly the
                // set that restore all changes.
                int itemCount = 0;
                if(mContentGridAdapter.isEditMode){
                    for(int i = 0;i<mGirdList.size();i++){
                        if(mGirdList.get(i).isChecked()){
                            itemCount ++;
                        }
                    }
                }else{
                    for(int i=0;i<AlbumData.size()-1;i++){
                        if(AlbumData.get(i).getContentData() != null){
                            // If reading one album throws, the trace is printed and counting goes
                            // on with the next album, keeping what was counted so far.
                            try {
                                for(int a=0;a<AlbumData.get(i).getContentData().size();a++){
                                    if(!AlbumData.get(i).getContentData().get(a).isRecovery()){
                                        itemCount ++;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // A count of zero shows a hint instead of opening the dialog.
                if(itemCount == 0){
                    ToastUtils.showMsg(RecoveryActivity.this,getResources().getString(R.string.please_select_a_photo_first));
                }else{
                    // The count only sets the dialog's wording; the restore itself works again
                    // from isEditMode and the current data.
                    Recovery(itemCount);
                }

            }
        });

        la_delete_rc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counted the same way as for restore, so outside edit mode the total is every
                // item in the bin that delete all would remove.
                int itemCount = 0;
                if(mContentGridAdapter.isEditMode){
                    for(int i = 0;i<mGirdList.size();i++){
                        if(mGirdList.get(i).isChecked()){
                            itemCount ++;
                        }
                    }
                }else{
                    for(int i=0;i<AlbumData.size()-1;i++){
                        if(AlbumData.get(i).getContentData() != null){
                            try {
                                for(int a=0;a<AlbumData.get(i).getContentData().size();a++){
                                    if(!AlbumData.get(i).getContentData().get(a).isRecovery()){
                                        itemCount ++;
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                }
                if(itemCount == 0){
                    ToastUtils.showMsg(RecoveryActivity.this,getResources().getString(R.string.please_select_a_photo_first));
                }else{
                    Delete(itemCount);
                }
            }
        });

        select_rc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                // Leaving edit mode puts back the all wording on the buttons. The checked flags
                // stay on the items, so entering edit mode again shows the earlier selection and
                // its count.
                if(mContentGridAdapter.isEditMode ){
                    select_rc.setText(getResources().getString(R.string.select));
                    tx_recovery_rc.setText(getResources().getString(R.string.restore_all));
                    tx_delete_rc.setText(getResources().getString(R.string.delete_all));
                    mContentGridAdapter.isEditMode = false;
                    mContentGridAdapter.notifyDataSetChanged();
                }else{
                    // Entering edit mode counts the items already checked; for example, two
                    // checked items give the select_none text followed by (2), and none give the
                    // plain text.
                    int selectedCount = 0;
                    for (int i = 0; i < mContentGridAdapter.mDatas.size(); i++) {
                        if (mContentGridAdapter.mDatas.get(i).isChecked()) {
                            selectedCount++;
                        }
                    }
                    if (selectedCount != 0){
                        select_rc.setText(getResources().getString(R.string.select_none)+"("+selectedCount+")");
                    }else{
                        select_rc.setText(getResources().getString(R.string.select_none));
                    }

                    tx_recovery_rc.setText(getResources().getString(R.string.restore));
                    tx_delete_rc.setText(getResources().getString(R.string.delete_pic));
                    mContentGridAdapter.isEditMode = true;
                    mContentGridAdapter.notifyDataSetChanged();
                }
                onEvent(RecoveryActivity.this,"djhszxzcz", "点击回收站选择操作");
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Center of the tapped cell in the grid's coordinates, sent to the preview with
                // the position as idss; for example, left 0 and right 240 give cx 120.
                int cx,cy;
                cx = (view.getLeft()+view.getRight())/2;
                cy = (view.getTop()+view.getBottom())/2;
                // Outside edit mode a tap opens the preview with a fade; in edit mode it toggles
                // that item's check.
                if(!mContentGridAdapter.isEditMode){
                    Intent intent = new Intent();
                    intent.putExtra("idss", position);
                    intent.putExtra("cx", cx);
                    intent.putExtra("cy", cy);
                    intent.setClass(RecoveryActivity.this, RecoveryPreviewActivity.class);
                    startActivity(intent);
                    onEvent(RecoveryActivity.this,"djhszzpyl", "点击回收站照片预览");
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }else {
                    // Flips the check and redraws, then recounts every check so the select button
                    // shows the current number.
                    boolean state = !(mContentGridAdapter.mDatas.get(position).isChecked());
                    mContentGridAdapter.mDatas.get(position).setChecked(state);
                    mContentGridAdapter.notifyDataSetChanged();
                    int selectedCount = 0;
                    for (int i = 0; i < mContentGridAdapter.mDatas.size(); i++) {
                        if (mContentGridAdapter.mDatas.get(i).isChecked()) {
                            selectedCount++;
                        }
                    }
                    if (selectedCount != 0){
                        select_rc.setText(getResources().getString(R.string.select_none)+"("+selectedCount+")");
                    }else{
                        select_rc.setText(getResources().getString(R.string.select_none));
                    }
                }
            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // Left empty because pull-down refresh is disabled in initView.
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // After 2000 ms, scans the albums the same way initData does, adds a GridItem to
                // mGirdList for each Content in the bin, passes the list to the adapter and ends
                // the load indicator.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Set per item from its route; a route that is neither an image nor a
                        // video keeps the value from the item before it.
                        boolean isVideo = false;
                        for(int i = 0;i<AlbumData.size()-1;i++){
                            if(AlbumData.get(i).getContentData() != null){
                                // Sorts each album's content list in place with
                                // PathUtils.ContentdescSort, so grid order follows that comparator
                                // and AlbumData keeps the new order.
                                Collections.sort(AlbumData.get(i).getContentData(), PathUtils.ContentdescSort);
                                if((AlbumData.get(i).getContentData().size() > 0)){
                                    try {
                                        for(int a = 0;a<AlbumData.get(i).getContentData().size();a++){
                                            // Only Content with the recovery flag false is in the
                                            // bin and gets a grid item, created unchecked.
                                            if(!AlbumData.get(i).getContentData().get(a).isRecovery()){
                                                if(MediaFile.isImageFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                                    isVideo = false;
                                                }else if(MediaFile.isVideoFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                                    isVideo = true;
                                                }
                                                GridItem item = new GridItem(AlbumData.get(i).getContentData().get(a).getId(),
                                                        AlbumData.get(i).getContentData().get(a).getOldContentRoute(),
                                                        AlbumData.get(i).getContentData().get(a).getContentRoute(),
                                                        AlbumData.get(i).getContentData().get(a).getImportTime(),
                                                        isVideo,false,
                                                        AlbumData.get(i).getContentData().get(a).getaLong());
                                                mGirdList.add(item);
                                            }
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            }
                        }
                        mContentGridAdapter.setmDatas(mGirdList);
                        xRefreshView.stopLoadMore();
                    }
                }, 2000);
            }
        });
    }

    @Override
    protected int getLayoutResID() { return R.layout.activity_recovery; }

    /**
     * Loads the bin into the grid and counters, and runs again from eventMessage after each
     * restore or delete. It writes to the adapter and header views, so initView must have created
     * them first.
     */
    @Override
    protected void initData() {
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        // 0+"" is the string "0", the id of the user row read here.
        userData = userLiteOrm.queryById(0+"", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        // Only albums whose PasSatatus text equals the user's, ordered by ascending sortid; the
        // cascade query also fills each album's content list read below.
        QueryBuilder qAm0= new QueryBuilder<>(Album.class).whereEquals("PasSatatus",userData.getPasSatatus()+"").appendOrderAscBy("sortid");
        AlbumData = albumLiteOrm.cascade().query(qAm0);
        // At least two albums are needed, because the last one is always skipped; with one or none
        // the screen shows a hint and closes.
        if(AlbumData.size()>1){
            // A new list and zeroed counters, so nothing from an earlier run carries over.
            mGirdList = new ArrayList<GridItem>();
            iVedio = 0;
            iImage = 0;
            boolean isVideo = false;
            for(int i=0;i<AlbumData.size()-1;i++){
                if(AlbumData.get(i).getContentData() != null){
                    // Sorted in place before the items are built, so the grid follows the
                    // comparator's order.
                    Collections.sort(AlbumData.get(i).getContentData(), PathUtils.ContentdescSort);
                    try {
                        for(int a=0;a<AlbumData.get(i).getContentData().size();a++){
                            // Content with the recovery flag false is in the bin; each becomes an
                            // unchecked GridItem.
                            if(!AlbumData.get(i).getContentData().get(a).isRecovery()){
                                if(MediaFile.isImageFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                    isVideo = false;
                                }else if(MediaFile.isVideoFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                    isVideo = true;
                                }
                                GridItem item = new GridItem(AlbumData.get(i).getContentData().get(a).getId(),
                                        AlbumData.get(i).getContentData().get(a).getOldContentRoute(),
                                        AlbumData.get(i).getContentData().get(a).getContentRoute(),
                                        AlbumData.get(i).getContentData().get(a).getImportTime(),
                                        isVideo,false,
                                        AlbumData.get(i).getContentData().get(a).getaLong());
                                mGirdList.add(item);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
            mContentGridAdapter.setmDatas(mGirdList);
            // With nothing in the bin the hint is shown and finish is called, but the code below
            // still runs and sets the counters before the activity closes.
            if(mGirdList.size() == 0){
                ToastUtils.showMsg(RecoveryActivity.this,this.getResources().getString(R.string.zjzwsc));
                RecoveryActivity.this.finish();
            }
            mContentGridAdapter.notifyDataSetChanged();
            // A second pass over the same data fills the header totals; image is tested first, so
            // each item adds to one total at most.
            for(int i=0;i<AlbumData.size()-1;i++){
                if(AlbumData.get(i).getContentData() != null){
                    for(int a=0;a<AlbumData.get(i).getContentData().size();a++){
                        if(!AlbumData.get(i).getContentData().get(a).isRecovery()){
                            if(MediaFile.isImageFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                iImage++;
                            }else if(MediaFile.isVideoFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                iVedio++;
                            }
                        }
                    }

                }
            }
            tx_image_rc.setText(""+iImage);
            tx_vedio_rc.setText(""+iVedio);
            xRefreshView.setLoadComplete(true);
        }else{
            ToastUtils.showMsg(RecoveryActivity.this,this.getResources().getString(R.string.zjzwsc));
            RecoveryActivity.this.finish();
        }
    }

    /**
     * Asks for confirmation before restoring; the restore acts on the checked items in edit mode,
     * or on every item in the bin otherwise.
     */
    private void Recovery(int itemCount) {
        final CustomDialog mDialog = new CustomDialog(RecoveryActivity.this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_recovery_rc, R.style.Theme_dialog,
                Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_qx =  mDialog.findViewById(R.id.bt_qx);
        Button bt_recovery =  mDialog.findViewById(R.id.bt_recovery);
        TextView tx_zs =  mDialog.findViewById(R.id.tx_zs);
        // One item shows a fixed word in place of the number; any other count is shown as digits.
        if(itemCount == 1){
            tx_zs.setText("这");
        }else{
            tx_zs.setText(""+itemCount);
        }
        mDialog.show();

        bt_recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                // For each checked grid item, finds Content with the same id in every album but
                // the last and restores it; if the id appears in several albums, each match is
                // restored.
                if(mContentGridAdapter.isEditMode){
                    for(int i=0;i<mGirdList.size();i++){
                        if(mGirdList.get(i).isChecked()){
                            String id = mGirdList.get(i).getId();
                            for(int p=0; p<AlbumData.size()-1; p++){
                                if(AlbumData.get(p).getContentData()!=null){
                                    for(int q=0;q<AlbumData.get(p).getContentData().size();q++){
                                        if(id.equals(AlbumData.get(p).getContentData().get(q).getId())){
                                            List<Integer> sortids = new ArrayList<>();
                                            for(int h=0;h<AlbumData.get(p).getContentData().size();h++){
                                                if(AlbumData.get(p).getContentData().get(h).getSortid() != 99999999){
                                                    sortids.add(AlbumData.get(p).getContentData().get(h).getSortid());
                                                }
                                            }
                                            // A sortid of 99999999 is left out of the maximum, so
                                            // the restored item goes one past the highest other
                                            // sortid in its album. For example, sortids 3, 7 and
                                            // 99999999 give 8; with none left it gets 1.
                                            AlbumData.get(p).getContentData().get(q).setSortid(sortids.isEmpty() ? 1 : Collections.max(sortids)+1);
                                            // Setting the flag takes the Content out of the bin;
                                            // the album that held it gets iSort 0.
                                            AlbumData.get(p).getContentData().get(q).setRecovery(true);
                                            AlbumData.get(p).setiSort(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Removes checked items from the end backward, so each removal leaves the
                    // indices still to visit unchanged.
                    for (int i=mGirdList.size()-1;i>=0;i--) {
                        if(mGirdList.get(i).isChecked()){
                            mGirdList.remove(i);
                        }
                    }
                    // One cascade save writes every album together with its content changes.
                    albumLiteOrm.cascade().save(AlbumData);
                    // Message what 273 is the reload signal. Posted from a click on the main
                    // thread, EventBus calls this activity's MAIN-mode eventMessage before post
                    // returns, so initData has already rebuilt mGirdList and the counters by the
                    // size check below.
                    Message message = new Message();
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    mContentGridAdapter.isEditMode = false;
                    mContentGridAdapter.notifyDataSetChanged();
                    select_rc.setText(getResources().getString(R.string.select));
                    tx_recovery_rc.setText(getResources().getString(R.string.restore_all));
                    tx_delete_rc.setText(getResources().getString(R.string.delete_all));
                    ToastUtils.showMsg(RecoveryActivity.this,getResources().getString(R.string.successful_recovery));
                    onEvent(RecoveryActivity.this,"djhszhf", "点击回收站恢复");
                    // If the bin is now empty the screen closes; otherwise the totals are counted
                    // again from AlbumData.
                    if(mGirdList.size() == 0){
                        RecoveryActivity.this.finish();
                    }else{
                       iImage = 0;
                       iVedio = 0;
                       for(int i=0;i<AlbumData.size()-1;i++){
                           if(AlbumData.get(i).getContentData() != null){
                               for(int a=0;a<AlbumData.get(i).getContentData().size();a++){
                                   if(!AlbumData.get(i).getContentData().get(a).isRecovery()){
                                       if(MediaFile.isImageFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                           iImage++;
                                       }else if(MediaFile.isVideoFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                           iVedio++;
                                       }
                                   }
                               }
                           }
                       }
                       tx_image_rc.setText(""+iImage);
                       tx_vedio_rc.setText(""+iVedio);
                    }
                }else{
                    // Restores every item in the bin in every album but the last. If one album
                    // throws, the items it already changed stay changed and the loop moves on.
                    for(int p=0; p<AlbumData.size()-1;p++){
                        if(AlbumData.get(p).getContentData()!=null){
                            try {
                                for(int q=0;q<AlbumData.get(p).getContentData().size();q++){
                                    if(!AlbumData.get(p).getContentData().get(q).isRecovery()){
                                        List<Integer> sortids = new ArrayList<>();
                                        for(int h=0;h<AlbumData.get(p).getContentData().size();h++){
                                            if(AlbumData.get(p).getContentData().get(h).getSortid() != 99999999){
                                                sortids.add(AlbumData.get(p).getContentData().get(h).getSortid());
                                            }
                                        }
                                        // The restored item's new sortid joins the pool for the
                                        // next item, so items restored in one pass get consecutive
                                        // values. For example, with a highest sortid of 7, three
                                        // items become 8, 9 and 10. With none left the first gets 1.
                                        AlbumData.get(p).getContentData().get(q).setSortid(sortids.isEmpty() ? 1 : Collections.max(sortids)+1);
                                        AlbumData.get(p).getContentData().get(q).setRecovery(true);
                                        AlbumData.get(p).setiSort(0);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    // Saves all albums once after every album has been handled.
                    albumLiteOrm.cascade().save(AlbumData);
                    Message message = new Message();
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    // exit is called before the toast and the log event; both still run on this
                    // activity.
                    RecoveryActivity.this.exit();
                    ToastUtils.showMsg(RecoveryActivity.this,getResources().getString(R.string.qqbhfcg));
                    onEvent(RecoveryActivity.this,"djhszqbhf", "点击回收站全部恢复");
                }
                // Dismissed after either branch, even when exit or finish has already begun
                // closing the activity.
                mDialog.dismiss();
            }
        });

        // Cancel only closes the dialog and logs the tap; no data changes.
        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                mDialog.dismiss();
                onEvent(RecoveryActivity.this,"djhszhfqx", "点击回收站恢复取消");
            }
        });
    }

    /**
     * Asks for confirmation before permanent removal; like Recovery, it acts on the checked items
     * in edit mode or on every item in the bin otherwise.
     */
    private void Delete(int itemCount) {
        final CustomDialog mDialog = new CustomDialog(RecoveryActivity.this, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_delete_rc, R.style.Theme_dialog,
                Gravity.CENTER, 0);
        mDialog.setCancelable(true);
        Button bt_qx =  mDialog.findViewById(R.id.bt_qx);
        Button bt_delete =  mDialog.findViewById(R.id.bt_delete);
        TextView tx_zs =  mDialog.findViewById(R.id.tx_zs);
        // One item shows the zhe string in place of the number; any other count is shown as
        // digits.
        if(itemCount == 1){
            tx_zs.setText(getResources().getString(R.string.zhe));
        }else{
            tx_zs.setText(""+itemCount);
        }
        mDialog.show();

        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                // For each checked id, every album's list is rebuilt without the matching Content,
                // whose file is removed with PathUtils.delete and whose row is deleted from the
                // album database.
                if(mContentGridAdapter.isEditMode){
                    for(int i=0;i<mGirdList.size();i++){
                        if(mGirdList.get(i).isChecked()) {
                            String id = mGirdList.get(i).getId();
                            for (int p = 0; p < AlbumData.size() - 1; p++) {
                                List<Content> tmpContentv = new ArrayList<>();
                                if (AlbumData.get(p).getContentData() != null) {
                                    for (int q = 0; q < AlbumData.get(p).getContentData().size(); q++) {
                                        if (!id.equals(AlbumData.get(p).getContentData().get(q).getId())) {
                                            tmpContentv.add(AlbumData.get(p).getContentData().get(q));
                                        } else {
                                            PathUtils.delete(AlbumData.get(p).getContentData().get(q).getContentRoute());
                                            albumLiteOrm.delete(AlbumData.get(p).getContentData().get(q));
                                        }
                                    }
                                }
                                // The same list object is cleared and refilled with the kept
                                // items. An album with no list throws at clear, and the catch
                                // skips it. All albums are saved after each album is rebuilt.
                                try {
                                    AlbumData.get(p).getContentData().clear();
                                    AlbumData.get(p).getContentData().addAll(tmpContentv);
                                    albumLiteOrm.cascade().save(AlbumData);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Removed from the end backward so the indices still to visit stay valid.
                    for (int i=mGirdList.size()-1;i>=0;i--) {
                        if(mGirdList.get(i).isChecked()){
                            mGirdList.remove(i);
                        }
                    }
                    albumLiteOrm.cascade().save(AlbumData);
                    Message message = new Message();
                    // Same reload signal as after a restore; initData runs again and can itself
                    // close the screen when the bin is empty.
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    mContentGridAdapter.isEditMode = false;
                    mContentGridAdapter.notifyDataSetChanged();
                    select_rc.setText(getResources().getString(R.string.select));
                    tx_recovery_rc.setText(getResources().getString(R.string.restore_all));
                    tx_delete_rc.setText(getResources().getString(R.string.delete_all));
                    ToastUtils.showMsg(RecoveryActivity.this,getResources().getString(R.string.successfully_deleted));
                    onEvent(RecoveryActivity.this,"djhszsc", "点击回收站删除");
                    if(mGirdList.size() == 0){
                        RecoveryActivity.this.finish();
                    }else{
                        // Recount from AlbumData, since the removed Content is gone from the album
                        // lists.
                        iImage = 0;
                        iVedio = 0;
                        for(int i=0;i<AlbumData.size()-1;i++){
                            if(AlbumData.get(i).getContentData() != null){
                                for(int a=0;a<AlbumData.get(i).getContentData().size();a++){
                                    if(!AlbumData.get(i).getContentData().get(a).isRecovery()){
                                        if(MediaFile.isImageFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                            iImage++;
                                        }else if(MediaFile.isVideoFileType(AlbumData.get(i).getContentData().get(a).getContentRoute())){
                                            iVedio++;
                                        }
                                    }
                                }
                            }
                        }
                        tx_image_rc.setText(""+iImage);
                        tx_vedio_rc.setText(""+iVedio);
                    }
                }else{
                    // Keeps only Content with the recovery flag true; the file and row of every
                    // other item are removed, album by album.
                    for(int p=0; p<AlbumData.size()-1;p++){
                        List<Content> tmpContentv = new ArrayList<>();
                        if(AlbumData.get(p).getContentData()!=null){
                            try {
                                for(int q=0;q<AlbumData.get(p).getContentData().size();q++){
                                    if(AlbumData.get(p).getContentData().get(q).isRecovery()){
                                        tmpContentv.add(AlbumData.get(p).getContentData().get(q));
                                    }else{
                                        PathUtils.delete(AlbumData.get(p).getContentData().get(q).getContentRoute());
                                        albumLiteOrm.delete(AlbumData.get(p).getContentData().get(q));
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        // Refills the album's list in place and saves every album; a missing list
                        // throws here and is skipped.
                        try {
                            AlbumData.get(p).getContentData().clear();
                            AlbumData.get(p).getContentData().addAll(tmpContentv);
                            albumLiteOrm.cascade().save(AlbumData);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    Message message = new Message();
                    message.what = 273;
                    EventBus.getDefault().post(message);
                    // The screen closes right after a delete all; the toast and log event still
                    // run.
                    RecoveryActivity.this.exit();
                    ToastUtils.showMsg(RecoveryActivity.this,getResources().getString(R.string.qqbsccg));
                    onEvent(RecoveryActivity.this,"djhszqbsc", "点击回收站全部删除");
                }

                mDialog.dismiss();
            }
        });

        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View c) {
                mDialog.dismiss();
                onEvent(RecoveryActivity.this,"djhszscqx", "点击回收站删除取消");
            }
        });
    }

    /**
     * Runs on the main thread; only what 273 starts a reload, and other Message values are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message mss) {
        if(mss.what == 273){
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown, pairing the register call in initView, so later
        // 273 messages no longer reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
