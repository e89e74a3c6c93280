/*
 * Shows the stored member's consumption records as a paged list that grows by load-more. initData
 * reads the member id from the "Member_DATA" preferences and posts an EventBus Message with what
 * 2184533, carrying userid, pagesize and curpage. eventMessage takes the reply with what 2184532,
 * whose obj is a JSONObject, merges its page into Colist and rebinds the list. The load-more
 * listener raises curpage and posts the same request, so it relies on initData having already set
 * sharedPreferences. The activity is an EventBus subscriber from initView until onDestroy.
 */
package com.dratavio.firstsecretary.activity;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.andview.refreshview.XRefreshView;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.VipXfAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.RecordBean;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消费记录
 *
 */

public class ConsumptionActivity extends BaseActivity implements View.OnClickListener{

    UserData userData;
    private LiteOrm userLiteOrm;
    private LiteOrm albumLiteOrm;
    ArrayList<Album> AlbumData = new ArrayList<>();
    SharedPreferences sharedPreferences;
    LinearLayout la_back,la_noxf;
    ImageView im_back;
    ListView list_jl;//消费记录列表
    VipXfAdapter vipxf;
    List<RecordBean> Colist = new ArrayList<>();
    XRefreshView xRefreshView;
    /**
     * Page number of the latest request, starting at 1. Together with the fixed page size of 10 it
     * gives the offset in Colist where a reply's records go: (curpage - 1) * 10.
     */
    int curpage = 1;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_consumption;
    }


    @Override
    protected void initView() {
        // Registered here so eventMessage receives the reply to the request initData posts;
        // onDestroy undoes it.
        EventBus.getDefault().register(this);
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        list_jl = (ListView) findViewById(R.id.list_jl);
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview_c);
        la_noxf =(LinearLayout) findViewById(R.id.la_noxf);
        la_noxf.setVisibility(View.GONE);
        // Pull-down refresh is off. Load-more runs only when the user pulls up, never
        // automatically at the bottom.
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(100);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setScrollBackDuration(10);

    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The request runs 2000 ms after the pull. curpage rises even when no member id is
                // stored, and stopLoadMore is called either way, so the footer always resets.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        curpage++;
                        String userid = sharedPreferences.getString("Member__id", "");
                        if (!"".equals("" + userid)) {
                            Map<String, String> params = new HashMap<>();
                            params.put("userid", userid);
                            params.put("pagesize", "10");
                            params.put("curpage", curpage + "");
                            Message msg = new Message();
                            msg.what = 2184533;
                            msg.obj = params;
                            EventBus.getDefault().post(msg);
                        }
                        xRefreshView.stopLoadMore();
                    }
                }, 2000);

            }
        });

    }

    @Override
    protected void initData() {
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        // Reads the user row with id "0". Its PasSatatus filters the albums loaded below, which
        // are sorted by ascending sortid.
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        QueryBuilder query = new QueryBuilder(Album.class)
                .whereEquals("PasSatatus", "" + userData.getPasSatatus())
                .appendOrderAscBy("sortid");
        AlbumData = albumLiteOrm.cascade().query(query);
        sharedPreferences = getSharedPreferences("Member_DATA", MODE_PRIVATE);
        String userid = sharedPreferences.getString("Member__id", "");
        // The default "" marks a missing member id. Then no request is posted and the empty-state
        // layout is shown instead.
        if (!"".equals("" + userid)) {
            Map<String, String> params = new HashMap<>();
            params.put("userid", userid);
            params.put("pagesize", "10");
            params.put("curpage", curpage+"");
            Message msg = new Message();
            msg.what = 2184533;
            msg.obj = params;
            EventBus.getDefault().post(msg);
        }else {
            la_noxf.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.la_back:
                exit();
                break;
            case R.id.im_back:
                exit();
                break;
            default:
                break;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        switch (msg.what) {
            // 2176393 closes this screen. 273 reruns initData, which requests the current curpage
            // again without resetting curpage or Colist.
            case 2176393:
                exit();
                break;
            case 273://刷新
                initData();
                break;
            case 2184532: //消费返回
                try {
                    JSONObject data = ((JSONObject)msg.obj).getJSONObject("data");
                    String totalPages = data.getString("totalPages");
                    JSONArray list = data.getJSONArray("Record");
                    // Each reply's page replaces that page and any after it in Colist, so pages add
                    // up and a refreshed page is not shown twice.
                    List<RecordBean> page = JSON.parseObject(list.toString(), new TypeReference<ArrayList<RecordBean>>() {});
                    // A reply with no records, or one whose array is exactly [{}], is treated as
                    // empty. Colist then stays as it was, and the empty-state layout appears only
                    // if Colist holds nothing.
                    if(page.size()>0&&!list.toString().equals("[{}]")){
                        // Example: with curpage 2 and 10 records held, subList(10, 10) is empty,
                        // so nothing is cleared and page 2 is appended. With curpage 1 and 20
                        // records held, all 20 are cleared before page 1 is added. Math.min keeps
                        // the start inside the list when fewer records are held than the offset.
                        Colist.subList(Math.min(Colist.size(), (curpage - 1) * 10), Colist.size()).clear();
                        Colist.addAll(page);
                        // A new adapter is built over the whole Colist on every reply that has
                        // records.
                        vipxf = new VipXfAdapter(ConsumptionActivity.this,Colist);

                        list_jl.setAdapter(vipxf);
                        la_noxf.setVisibility(View.GONE);
                    }else if (Colist.isEmpty()) {
                        la_noxf.setVisibility(View.VISIBLE);
                    }
                    // Once curpage reaches totalPages, for example page 3 of 3, the view is marked
                    // complete and offers no more loading.
                    if (Integer.parseInt(totalPages)<=curpage){
                        xRefreshView.setLoadComplete(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops bus events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
