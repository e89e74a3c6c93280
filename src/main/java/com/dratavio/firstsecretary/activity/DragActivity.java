/*
 * Lets the user reorder the album categories by dragging, then saves the new order as sortid
 * values. initData queries the albums matching the user's PasSatatus in ascending sortid order,
 * skips those whose sortid is 99999999, and builds one DragBean per remaining album with a content
 * count and a cover. The confirm listener walks the adapter's reordered list and gives each
 * matched album a sortid above every current one. It then saves all albums, posts message 273 so
 * listeners reload, and closes the screen.
 */
package com.dratavio.firstsecretary.activity;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.DragDataAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.DragBean;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.DragListView;
import com.dratavio.firstsecretary.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//列表排序 界面
public class DragActivity extends BaseActivity {
    LiteOrm albumLiteOrm;
    UserData userData;
    private LiteOrm userLiteOrm;
    /**
     * Holds every album from the query, including the 99999999 rows that are not shown. This whole
     * list is what gets saved after reordering.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();//数据库
    private DragListView dragListView;
    List<DragBean> data;
    DragDataAdapter dragAdapter;
    ImageView im_back;
    LinearLayout la_back,la_setdrag;//返回，完成排序


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_drag_list_view;
    }

    @Override
    protected void initView() {
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout)findViewById(R.id.la_back);
        la_setdrag = (LinearLayout)findViewById(R.id.la_setdrag);
        dragListView = (DragListView) findViewById(R.id.dragListView);
        // Rows can be dragged only by the view with id la_drag inside each row.
        dragListView.setDragViewId(R.id.la_drag);//设置拖动的Id

    }

    @Override
    protected void initEvent() {
        /**
         * 根据拖拽以后的顺序集合来，更新本地数据库，重排排序值
         */
        la_setdrag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i=0;i<dragAdapter.getData().size();i++){//循环操作list,因为Adapter里面有更新以后的数据集合
                    String albumName = dragAdapter.getData().get(i).getName();
                    //收集当前所有有效的排序值
                    List<Integer> set = new ArrayList<>();
                    for(int j=0;j<AlbumData.size();j++){
                        if (AlbumData.get(j).getSortid()!=99999999){
                        set.add(AlbumData.get(j).getSortid());
                        }
                    }
                    for(int k=0;k<AlbumData.size();k++){//循环数据库
                        if (albumName.equals(AlbumData.get(k).getAlbumName())&&AlbumData.get(k).getSortid()!=99999999){
                            // Example: albums A, B and C hold 1, 2 and 3 and are dragged into the
                            // order C, A, B. C gets 3+1+0 = 4, A gets 4+1+1 = 6 and B gets 6+1+2 =
                            // 9, so ascending sortid matches the dragged order. Every album with
                            // that name and a sortid other than 99999999 receives the value.
                            AlbumData.get(k).setSortid(Collections.max(set)+1+i);//按拖拽后的顺序重新赋排序值
                        }
                    }
                }
                // The cascade save writes the whole list back, including albums whose sortid did
                // not change.
                albumLiteOrm.cascade().save(AlbumData);
                Message msg = new Message();//重新加载分类界面
                // ConsumptionActivity also handles 273, by rerunning its initData.
                msg.what = 273;
                EventBus.getDefault().post(msg);
                exit();


            }
        });
        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }

    @Override
    protected void initData() {
/**
 * 获取相册数据,放在页面中
 */
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        QueryBuilder query = new QueryBuilder(Album.class)
                .whereEquals("PasSatatus", "" + userData.getPasSatatus())
                .appendOrderAscBy("sortid");
        // Ascending sortid order fixes the initial row order in the drag list.
        AlbumData = (ArrayList<Album>) albumLiteOrm.cascade().query(query);
       data = new ArrayList<>();
        for (int i = 0; i < AlbumData.size(); i++) {//分类列表
            if (AlbumData.get(i).getSortid()!=99999999){
            List<Content> contentlist = new ArrayList<>();//内容集合
            DragBean bean = new DragBean();
            bean.setName(AlbumData.get(i).getAlbumName());//名字
            if (AlbumData.get(i).getContentData() != null) {
                    // Only contents whose isRecovery is true are counted, and only they can supply
                    // the fallback cover.
                    for (int j = 0; j < AlbumData.get(i).getContentData().size(); j++) {//筛选 isRecovery 的内容
                        if (AlbumData.get(i).getContentData().get(j).isRecovery()){
                            contentlist.add(AlbumData.get(i).getContentData().get(j));
                        }
                    }

                // The order set by PathUtils.ContentdescSort decides which content's route becomes
                // the fallback cover.
                Collections.sort(contentlist, PathUtils.ContentdescSort);
            }
                String ContentNum = contentlist.size() + "";
                if (ContentNum != null) {
                    bean.setZs(ContentNum);//总数
                    String cover = AlbumData.get(i).getAlbumCover();

                    // Cover fallback order: the album's own cover, else the route of the first
                    // sorted content, else "0". An empty content list throws on get(0); that is
                    // caught and yields "0".
                    if (cover == null) {
                        try {
                            cover = contentlist.get(0).getContentRoute();
                        } catch (Exception e) {
                            e.printStackTrace();
                            cover = "0";
                            bean.setCover(cover);
                        }
                        if (cover != null) {
                            bean.setCover(cover);
                        } else {
                            bean.setCover("0");
                        }
                    } else {
                        bean.setCover(cover);
                    }
                } else {
                    bean.setZs("0");
                    bean.setCover("0");
                }
                data.add(bean);
            }
        }
       // The adapter keeps this list, and the confirm listener reads the dragged order back
       // through getData.
       dragAdapter = new DragDataAdapter(data,this);
       dragListView.setAdapter(dragAdapter);
    }


}
