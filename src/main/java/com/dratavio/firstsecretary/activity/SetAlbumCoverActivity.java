/*
 * Lets the user pick a cover for the album at position ids, using the same PasSatatus/sortid query
 * as SetAlbumActivity. initData shows the album's content entries marked isRecovery in a grid.
 * Tapping one outside edit mode opens IMGEditActivity on that file with a fresh save path under
 * the album route. When the editor returns RESULT_OK for request 6544, that path becomes the
 * cover, the list is saved, a 273 Message makes SetAlbumActivity reload, and this screen finishes.
 * An album with no such content closes this screen with a toast.
 */
package com.dratavio.firstsecretary.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.ContentGridAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.RandomCharData;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.minetsh.imaging.IMGEditActivity;

import org.greenrobot.eventbus.EventBus;

public class SetAlbumCoverActivity extends BaseActivity {
    ArrayList<Album> AlbumData=new ArrayList<>();
    int ids;
    ImageView im_back;
    LinearLayout la_back;
    GridView mGridView;
    ContentGridAdapter mContentGridAdapter;
    /**
     * Grid rows, in the same order the adapter shows. initData builds a new list and hands it to
     * the adapter, so clicks by position read the matching item.
     */
    private List<GridItem> mGirdList=new ArrayList<>();
    /**
     * Save path chosen on the last tap. onActivityResult stores it as the cover.
     */
    String newfilepath;
    private LiteOrm userLiteOrm,albumLiteOrm;
    UserData userData;
    XRefreshView xRefreshView;
    @Override
    protected void initView() {
        ids=getIntent().getIntExtra("ids",0);

        im_back=(ImageView)findViewById(R.id.im_back);
        la_back=(LinearLayout)findViewById(R.id.la_back);
        mGridView=(GridView) findViewById(R.id.album_gridview_fm);
        xRefreshView=(XRefreshView)findViewById(R.id.xrefreshview_fm) ;

        //设置下拉刷新是否可用
        xRefreshView.setPullRefreshEnable(false);
        //设置上拉加载是否可用
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(100);
        //设置是否自动加载更多
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(10);

        mContentGridAdapter = new ContentGridAdapter(this,mGirdList);
        mGridView .setAdapter(mContentGridAdapter);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored while the adapter is in edit mode.
                if(!mContentGridAdapter.isEditMode) {

                    String oldfilepath=mGirdList.get(position).getPath(); //原文件路径

                    // e.g. album route /a/trip with random chars k2Jd8xQa gives
                    // /a/trip.k2Jd8xQa.jpg. The editor is given this as its save path, and the
                    // source file path is passed separately as a URI.
                    String end="."+ RandomCharData.createRandomCharData(8)+".jpg";
                    newfilepath=AlbumData.get(ids).getAlbumRoute()+end;

                    Uri file_uri= getUri(SetAlbumCoverActivity.this,oldfilepath);
                    //直接调用编辑功能
                    Intent intent = new Intent(SetAlbumCoverActivity.this, IMGEditActivity.class);
                    intent.putExtra("IMAGE_URI", file_uri);
                    intent.putExtra("IMAGE_SAVE_PATH", newfilepath);
                    // 6544 is checked again in onActivityResult to pick out this editor's result.
                    startActivityForResult(intent, 6544); //启动图片编辑并带上请求码，返回时可识别


                    onEvent(SetAlbumCoverActivity.this,"djfmbj","点击封面编辑");
                }
            }
        });
    }
    public static Uri getUri(Context context, String path) {
        return Uri.fromFile(new File(path));
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled editor, or any other result, leaves the cover and this screen unchanged.
        if (requestCode == 6544 && resultCode == Activity.RESULT_OK) { //根据requestCode判定返回后执行的操作


            AlbumData.get(ids).setAlbumCover(newfilepath);

            // save writes the whole album list back with cascade, not only the changed album.
            albumLiteOrm.cascade().save(AlbumData); //保存表


            //提醒
            ToastUtils.showMsg(this,getResources().getString(R.string.set_cover_successfully));

            Message message=new Message();
            message.what=273;
            EventBus.getDefault().post(message);

            this.onEvent(this,"szfmcg","设置封面成功");


            finish();  //画图编辑完毕关闭activity
        }
    }

    @Override
    protected void initData() {
        //得到userLiteOrm
        userLiteOrm=PathUtils.initLiteOrmUserData(this);
        userData=userLiteOrm.queryById("0", UserData.class);

        //得到albumLiteOrm
        albumLiteOrm= PathUtils.initLiteOrmAlbumData(this);
        //查询 存有PasSatatus的数据表
        QueryBuilder<Album> query = new QueryBuilder<Album>(Album.class)
                .whereEquals("PasSatatus", userData.getPasSatatus()+"")
                .appendOrderAscBy("sortid");

        AlbumData= albumLiteOrm.cascade().query(query);
        // A missing or empty content list closes the screen before any sorting.
        if (AlbumData.get(ids).getContentData()==null||AlbumData.get(ids).getContentData().size()<=0){
            //提醒
            ToastUtils.showMsg(this,getResources().getString(R.string.please_import_photos_first));
            finish();
            return;
        }
        //给MediaData排序
        Collections.sort(AlbumData.get(ids).getContentData(),PathUtils.ContentdescSort);

        mGirdList=new ArrayList<>();
        //判断是否为视频文件
        boolean isvideo=false;
        for (int i=0;i<AlbumData.get(ids).getContentData().size();i++){
            // Only entries marked isRecovery become grid items. Each is built from the old route,
            // the current route and the import time, which is passed twice, once as text.
            if (AlbumData.get(ids).getContentData().get(i).isRecovery()){
                if (MediaFile.isImageFileType(AlbumData.get(ids).getContentData().get(i).getContentRoute())) {
                    isvideo=false;
                }else if (MediaFile.isVideoFileType(AlbumData.get(ids).getContentData().get(i).getContentRoute())){
                    isvideo=true;
                }
                GridItem gItem1=new GridItem(AlbumData.get(ids).getContentData().get(i).getOldContentRoute(),AlbumData.get(ids).getContentData().get(i).getContentRoute(),AlbumData.get(ids).getContentData().get(i).getImportTime(),isvideo,false,String.valueOf(AlbumData.get(ids).getContentData().get(i).getImportTime()));

                mGirdList.add(gItem1); //加图
            }
        }
        // Content that exists with none marked isRecovery also closes the screen, with the same
        // toast.
        if (mGirdList.size()==0){
            //提醒
            ToastUtils.showMsg(this,getResources().getString(R.string.please_import_photos_first));
            finish();
        }
        mContentGridAdapter.setmDatas(mGirdList);
        //数据加载完成
        xRefreshView.setLoadComplete(true);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setalbumcover;
    }
}
