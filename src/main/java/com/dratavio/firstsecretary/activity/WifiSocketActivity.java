/*
 * Lets a user pick photos and videos from the app's own albums and from the device media store,
 * and swap them with another device over a local Wi-Fi socket link, with a QR code carrying an
 * "ip:port" address. initData loads the albums from LiteOrm, and initEvent merges them with
 * MediaStore media into wifiGidltemData and the name-parallel abList. Those two lists drive a
 * two-level grid (all albums, or one album's items), and updateCheckNum keeps its selection flags
 * and labels consistent. Sending scans a peer's QR code and hands addresses and file lists to
 * SocketManager on new threads. SocketManager is given the Handler, while offers, progress and
 * results arrive as EventBus Message events whose what code picks a dialog or data change in
 * eventMessage. Receiving opens an accept/reject dialog, moves its progress bar, copies saved
 * files into the named album and reloads.
 */
package com.dratavio.firstsecretary.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.AbAdapter;
import com.dratavio.firstsecretary.adapter.WifiAlbumAdapter;
import com.dratavio.firstsecretary.adapter.WifiCallBackInterface;
import com.dratavio.firstsecretary.adapter.WifiContentGridAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.AbBean;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.model.bean.wifiContentBean;
import com.dratavio.firstsecretary.model.bean.wifiGidltemBean;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.DeviceUuidFactory;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.PopupWindowHelper;
import com.dratavio.firstsecretary.util.RandomCharData;
import com.dratavio.firstsecretary.util.SocketManager;
import com.dratavio.firstsecretary.util.ToastUtils;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;
import com.yzq.zxinglibrary.encode.CodeCreator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements WifiCallBackInterface so the album adapter, which receives this activity in
 * initEvent, can ask it to recount selections.
 */
public class WifiSocketActivity extends BaseActivity implements View.OnClickListener, WifiCallBackInterface {
    private static final String TAG = "WifiSocketActivity";
    private Button btnreceive,btnscan;
    private Handler handler;
    /**
     * Built in initView around handler, and its server field is closed in onDestroy. Each call on
     * it is started on a new Thread so socket work stays off the main thread.
     */
    private SocketManager socketManager;
    private static final int FILE_CODE = 0;
    LinearLayout svResult,la_name_wi,la_back;
    ImageView im_back;
    TextView tx_name_wi, tx_select_wi,tx_select_wia;
    GridView album_gridView,mGridView;
    WifiAlbumAdapter albumAdapter;
    WifiContentGridAdapter mContentGridAdapter;
    LiteOrm albumLiteOrm, userLiteOrm;
    UserData userData;
    SharedPreferences sharedPreferencesF = null;
    /**
     * Read from the "Member_DATA" preferences in initData, empty when absent, and sent along with
     * btnyjkc's file lists.
     */
    String Member_loginid = "";
    /**
     * Albums for the current user's PasSatatus in sortid order, as loaded by initData.
     * eventMessage appends albums and contents to it and saves the whole list back through
     * albumLiteOrm.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();
    /**
     * One entry per shown album plus a final system-album entry, each holding its selectable
     * items. Selection state lives in these beans and is read back when sending.
     */
    ArrayList<wifiGidltemBean> wifiGidltemData = new ArrayList<>();
    /**
     * ipAddress and port are the peer parsed from a scanned QR code. BJipAddress and BJport are
     * this device's own address, filled when the handler gets what 1.
     */
    String ipAddress,BJipAddress,BJport;
    int port,FSDport;
    Bitmap ewm_bitmap;
    /**
     * Each dialog field holds the latest instance, and eventMessage and the handler dismiss them
     * through these references.
     */
    CustomDialog EwmDialog,intransitmDialog,cscgDialog,cssbDialog,isjsDialog,dfjjDialog;
    /**
     * Address of the device that offered files, set by events 9984097 and 9984102. The empty
     * string means no sender is known, and the leave paths then skip sending state:0005.
     */
    String FSDipAddress = "";
    String username,sl;
    /**
     * Total announced with an incoming offer, read from the bundle's "max" key and used as the
     * progress bar's range.
     */
    long zds;
    ProgressBar progress_wi;
    XRefreshView xRefreshView;
    XRefreshView xrefreshview_potho_wi;
    Button btnyjkc;
    /**
     * Media-store photos, then videos, refilled by getPhotos and getVideos at the start of each
     * initEvent and turned into the system-album entry.
     */
    private List<GridItem> mGirdList = new ArrayList<>();
    //ablist设置
    private List<AbBean> abList = new ArrayList<>();
    /**
     * Adapter over abList, which holds "all" first, then each kept album, then the system album,
     * in the same name order initEvent uses for wifiGidltemData. The checked entry mirrors the
     * album on screen.
     */
    AbAdapter abAdapter;
    PopupWindowHelper AbpopupWindowHelper;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_wifi_socket;
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so eventMessage receives posted Messages
        // only while the activity lives.
        EventBus.getDefault().register(this);
        im_back = (ImageView) findViewById(R.id.im_back);
        la_back = (LinearLayout) findViewById(R.id.la_back);
        btnreceive = (Button) findViewById(R.id.btnreceive);
        btnscan = (Button) findViewById(R.id.btnscan);
        svResult = (LinearLayout) findViewById(R.id.svresult_wi);
        album_gridView = (GridView) findViewById(R.id.album_gridview_wi);
        la_name_wi = (LinearLayout) findViewById(R.id.la_name_wi);
        tx_name_wi = (TextView) findViewById(R.id.tx_name_wi);
        tx_select_wi = (TextView) findViewById(R.id.tx_select_wi);
        tx_select_wia = (TextView) findViewById(R.id.tx_select_wia);
        tx_select_wia.setVisibility(View.GONE);
        btnyjkc = (Button) findViewById(R.id.btnyjkc);
        //相册
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview_content_wi);
        xRefreshView.setPullRefreshEnable(false); //下拉刷新
        xRefreshView.setPullLoadEnable(false); //上拉加载
        xRefreshView.setPinnedTime(100);
        xRefreshView.setAutoLoadMore(false);
        // 当xrefreshview被列表控件嵌套时会有协调问题，请设置这个属性为false(二者属性为是否支持横向滑动刷新)
        xRefreshView.setMoveForHorizontal(false);
        //设置返回速度
        xRefreshView.setScrollBackDuration(10);
        //照片
        xrefreshview_potho_wi = (XRefreshView) findViewById(R.id.xrefreshview_potho_wi);
        xrefreshview_potho_wi.setPullRefreshEnable(false); //下拉刷新
        xrefreshview_potho_wi.setPullLoadEnable(false); //上拉加载
        xrefreshview_potho_wi.setPinnedTime(100);
        xrefreshview_potho_wi.setAutoLoadMore(false);
        // 当xrefreshview被列表控件嵌套时会有协调问题，请设置这个属性为false(二者属性为是否支持横向滑动刷新)
        xrefreshview_potho_wi.setMoveForHorizontal(false);
        //设置返回速度
        xrefreshview_potho_wi.setScrollBackDuration(10);
        mGridView = (GridView) findViewById(R.id.potho_gridview_wi);
       //消息接收
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Handler() with no Looper binds to the thread running initView, the main thread,
                // so these cases may touch views. The handler is passed to SocketManager just
                // below.
                switch (msg.what) {
                    case 0:
                        SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm:ss");
                        break;
                    case 1:
                        //本机ip
                        String address = GetIpAddress()+":"+msg.obj.toString();
                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
                        ewm_bitmap = CodeCreator.createQRCode(address, 400, 400,bitmap);
                        // The same address is also kept as strings so the send calls in
                        // onActivityResult and btnyjkc can pass it on.
                        BJipAddress = ""+GetIpAddress();
                        BJport = ""+msg.obj.toString();
                        break;
                    case 2:
                        //发送信息完成
                        Toast.makeText(getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        break;
                    // Case 100001 closes the in-transit dialog and shows the failure dialog.
                    // Intransit must already have run, because intransitmDialog is used here
                    // without a null check.
                    case 100001:
                        intransitmDialog.dismiss();
                        CSSB();
                        break;
                }
            }
        };
        // Must come after the handler assignment, since SocketManager receives the handler
        // reference at construction.
        socketManager = new SocketManager(handler);

        im_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header text doubles as the view state: the "all" string means the album grid
                // is showing, and anything else means one album's items are. At top level, a known
                // sender is told state:0005 and then exit() runs. Otherwise the header, abList
                // check and visibilities return to the album grid.
                if (getResources().getString(R.string.all).equals(tx_name_wi.getText().toString())) {
                    if(!"".equals(FSDipAddress)){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //拒绝文件传输状态：0005
                                socketManager.SendJSHJJ(FSDipAddress,FSDport,"state:0005");
                            }
                        }).start();
                    }
                    exit();
                } else {
                    for (int i = 0; i < abList.size(); i++) {
                        abList.get(i).setChecked(false);
                    }
                    // Index 0 of abList is the "all" entry, which initEvent adds first.
                    abList.get(0).setChecked(true);
                    tx_name_wi.setText(getResources().getString(R.string.all));
                    xRefreshView.setVisibility(View.VISIBLE);
                    xrefreshview_potho_wi.setVisibility(View.GONE);
                    tx_select_wia.setVisibility(View.GONE);
                    tx_select_wi.setVisibility(View.VISIBLE);
                }
            }
        });
        // Same behaviour as the im_back listener, so the arrow and its surrounding area act alike.
        la_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getResources().getString(R.string.all).equals(tx_name_wi.getText().toString())) {
                    if(!"".equals(FSDipAddress)){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //拒绝文件传输状态：0005
                                socketManager.SendJSHJJ(FSDipAddress,FSDport,"state:0005");
                            }
                        }).start();
                    }
                    exit();
                } else {
                    for (int i = 0; i < abList.size(); i++) {
                        abList.get(i).setChecked(false);
                    }
                    abList.get(0).setChecked(true);
                    tx_name_wi.setText(getResources().getString(R.string.all));
                    xRefreshView.setVisibility(View.VISIBLE);
                    xrefreshview_potho_wi.setVisibility(View.GONE);
                    tx_select_wia.setVisibility(View.GONE);
                    tx_select_wi.setVisibility(View.VISIBLE);
                }
            }
        });
        btnscan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //主动发送
                startQrCode();
                onEvent(WifiSocketActivity.this,"djfswjan","点击发送文件按钮");
            }
        });
        la_name_wi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               abDialog();
            }
        });
        btnreceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //二维码
               WXTS();
                onEvent(WifiSocketActivity.this,"djjswjan","点击接受文件按钮");
            }
        });

        tx_select_wi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles every item of every album according to the header label. updateCheckNum
                // then recomputes each album flag from its items, so after "deselect all" every
                // album ends up unchecked.
                if (tx_select_wi.getText().toString().equals(getResources().getString(R.string.select_all))) {
                    for (int i = 0; i < wifiGidltemData.size(); i++) {
                        wifiGidltemData.get(i).setChecked(true);
                        if (wifiGidltemData.get(i).getWifiContent().size() > 0) {
                            for (int j = 0; j < wifiGidltemData.get(i).getWifiContent().size(); j++) {
                                wifiGidltemData.get(i).getWifiContent().get(j).setChecked(true);
                            }
                        }
                    }
                    tx_select_wi.setText(getResources().getString(R.string.deselect_all));
                } else {
                    for (int i = 0; i < wifiGidltemData.size(); i++) {
                        wifiGidltemData.get(i).setChecked(true);
                        if (wifiGidltemData.get(i).getWifiContent().size() > 0) {
                            for (int j = 0; j < wifiGidltemData.get(i).getWifiContent().size(); j++) {
                                wifiGidltemData.get(i).getWifiContent().get(j).setChecked(false);
                            }
                        }
                    }
                    tx_select_wi.setText(getResources().getString(R.string.select_all));
                }
                albumAdapter.notifyDataSetChanged();
                updateCheckNum();
                onEvent(WifiSocketActivity.this,"djqxxc","点击全选相册");
            }
        });
        tx_select_wia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // The same toggle, limited to albums whose name equals the header text, which is
                 // the album now open. If two albums share that name, both change.
                 if (tx_select_wia.getText().toString().equals(getResources().getString(R.string.select_all))) {
                        for (int i = 0; i < wifiGidltemData.size(); i++) {
                            if(wifiGidltemData.get(i).getName().equals(tx_name_wi.getText().toString())){
                                if (wifiGidltemData.get(i).getWifiContent().size() > 0) {
                                    for (int j = 0; j < wifiGidltemData.get(i).getWifiContent().size(); j++) {
                                        wifiGidltemData.get(i).getWifiContent().get(j).setChecked(true);
                                    }
                                }
                            }
                        }
                        tx_select_wia.setText(getResources().getString(R.string.deselect_all));
                    } else {
                        for (int i = 0; i < wifiGidltemData.size(); i++) {
                            if(wifiGidltemData.get(i).getName().equals(tx_name_wi.getText().toString())){
                                if (wifiGidltemData.get(i).getWifiContent().size() > 0) {
                                    for (int j = 0; j < wifiGidltemData.get(i).getWifiContent().size(); j++) {
                                        wifiGidltemData.get(i).getWifiContent().get(j).setChecked(false);
                                    }
                                }
                            }
                        }
                        tx_select_wia.setText(getResources().getString(R.string.select_all));
                    }
                mContentGridAdapter.notifyDataSetChanged();
                updateCheckNum();
                onEvent(WifiSocketActivity.this,"djqxzp","点击全选照片");
            }
        });

        album_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //查看相册
                xRefreshView.setVisibility(View.GONE);
                xrefreshview_potho_wi.setVisibility(View.VISIBLE);
                tx_select_wia.setVisibility(View.VISIBLE);
                tx_select_wi.setVisibility(View.GONE);
                //全选
                boolean s = true;
                // An album with no items leaves s true, so its label reads "deselect all".
                // Example: items checked, unchecked, checked give s false, so the label reads
                // "select all".
                if(wifiGidltemData.get(position).getWifiContent().size()>0) {
                    for (int i = 0; i < wifiGidltemData.get(position).getWifiContent().size(); i++) {
                        if (!wifiGidltemData.get(position).getWifiContent().get(i).isChecked()) {
                            s = false;
                        }
                    }
                }
                if (s) {
                    tx_select_wia.setText(getResources().getString(R.string.deselect_all));
                } else {
                    tx_select_wia.setText(getResources().getString(R.string.select_all));
                }
                // A fresh adapter is built over the tapped album's item list each time an album is
                // opened.
                mContentGridAdapter = new WifiContentGridAdapter(WifiSocketActivity.this, wifiGidltemData.get(position).getWifiContent());
                mGridView.setAdapter(mContentGridAdapter);
                tx_name_wi.setText(wifiGidltemData.get(position).getName());
                //ab
                for (int i = 0; i < abList.size(); i++) {
                    abList.get(i).setChecked(false);
                    // abList holds the same names as wifiGidltemData, so matching by name moves
                    // the popup's check mark to this album.
                    if(abList.get(i).getName().equals(""+wifiGidltemData.get(position).getName())){
                        abList.get(i).setChecked(true);
                    }
                }
            }
        });
        //提交选择
        btnyjkc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collects checked items in album order, then item order, with FilePath and
                // FileName kept index-aligned. Example: album A with items 1 and 3 checked and
                // album B with item 2 checked gives A1, A3, B2.
                ArrayList<String> FilePath = new ArrayList<String>();
                ArrayList<String> FileName = new ArrayList<String>();
                for (int i = 0; i < wifiGidltemData.size(); i++) {
                    for(int j=0;j<wifiGidltemData.get(i).getWifiContent().size();j++){
                        if (wifiGidltemData.get(i).getWifiContent().get(j).isChecked()) {
                            FilePath.add(wifiGidltemData.get(i).getWifiContent().get(j).getPath());
                            FileName.add(wifiGidltemData.get(i).getWifiContent().get(j).getName());
                        }
                    }
                }
                // With nothing checked, nothing is sent and a toast asks for a selection.
                // Otherwise the lists go to SocketManager on a new thread, together with the peer
                // from the last scan, this device's address and Member_loginid. ipAddress stays
                // null and port 0 until a scan succeeds.
                if (FileName.size()>0) {
                    Message.obtain(handler, 0, "正在发送至"+ipAddress+":"+port).sendToTarget();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            socketManager.SendFile(FileName,FilePath,ipAddress, port, BJipAddress, BJport,Member_loginid);
                        }
                    }).start();
                }else {
                    ToastUtils.showMsg(WifiSocketActivity.this, getResources().getString(R.string.please_select_file_first));
                }
                onEvent(WifiSocketActivity.this,"djyjkc","点击一键快传");
            }
        });
    }
    //二维码显示
    private void WXTS(){
        // Shows ewm_bitmap, which is assigned only when the handler processes what 1. Before that,
        // the image view gets null and shows nothing. A new dialog is created on each call, and
        // event 9984097 dismisses it when an offer arrives.
        EwmDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_qrcode, R.style.Theme_dialog, Gravity.CENTER, 0);
        ImageView im_ewm = (ImageView) EwmDialog.findViewById(R.id.im_ewm);
        im_ewm.setImageBitmap(ewm_bitmap);
        EwmDialog.setCancelable(true);
        EwmDialog.show();
    }
    private void  ISJS(String username,String sl,long count){
        // Any accept dialog still showing is replaced, so only the latest offer is on screen.
        if (isjsDialog != null && isjsDialog.isShowing()) {
            isjsDialog.dismiss();
            isjsDialog = null;
        }
        isjsDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_wifi_isjs, R.style.Theme_dialog, Gravity.CENTER, 0);
        TextView tx_username = (TextView) isjsDialog.findViewById(R.id.tx_username);
        TextView tx_sl = (TextView) isjsDialog.findViewById(R.id.tx_sl);
        // progress_wi is the field that case 9984100 advances, so ISJS must have run before
        // progress events arrive.
        progress_wi = (ProgressBar) isjsDialog.findViewById(R.id.progress_wi);
        final Button bt_js = (Button) isjsDialog.findViewById(R.id.bt_js);
        final Button bt_jj = (Button) isjsDialog.findViewById(R.id.bt_jj);
        final Button bt_csz = (Button) isjsDialog.findViewById(R.id.bt_csz);
        bt_csz.setVisibility(View.GONE);
        tx_username.setText(username);
        tx_sl.setText(sl);
        // The maximum is the offered total narrowed to int, and case 9984100 adds each chunk's
        // size toward it. Example: a total of 5000 with chunks of 2000, 2000 and 1000 fills the
        // bar exactly.
        progress_wi.setMax((int) count);
        progress_wi.setProgress(0);
        // Not cancelable. It closes only through reject, through events 9984101 or 9984119, or
        // when a newer ISJS call replaces it.
        isjsDialog.setCancelable(false);
        isjsDialog.show();

        bt_js.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送响应
                //接受文件传输状态：0002
                bt_js.setVisibility(View.GONE);
                bt_jj.setVisibility(View.GONE);
                bt_csz.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        socketManager.SendJSHJJ(FSDipAddress,FSDport,"state:0002");
                    }
                }).start();
                onEvent(WifiSocketActivity.this,"djjswjcs","点击接受文件传输");
            }
        });
        bt_jj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送响应
                //拒绝文件传输状态：0003
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        socketManager.SendJSHJJ(FSDipAddress,FSDport,"state:0003");
                    }
                }).start();
                onEvent(WifiSocketActivity.this,"djjjwjcs","点击拒绝文件传输");
                // Reject closes the dialog at once, while accept keeps it open to show progress.
                isjsDialog.dismiss();
            }
        });
    }
    //正在传输
    private void Intransit(){
        // Unlike the other dialog helpers, this one does not dismiss an earlier instance. Handler
        // case 100001 and events 9984116, 9984132, 9984133, 9981955 and 9981957 dismiss it through
        // this field.
        intransitmDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_intransit, R.style.Theme_dialog, Gravity.CENTER, 0);
        intransitmDialog.setCancelable(false);
        intransitmDialog.show();
  }
    //传输成功
    private void CSCG(){
        // CSCG, CSSB and DFJJ each dismiss a still-showing earlier copy first, so repeated result
        // events leave a single dialog.
        if (cscgDialog != null && cscgDialog.isShowing()) {
            cscgDialog.dismiss();
            cscgDialog = null;
        }
        cscgDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_cscg, R.style.Theme_dialog, Gravity.CENTER, 0);
        cscgDialog.setCancelable(true);
        cscgDialog.show();
    }
    //传输失败
    private void CSSB(){
        // Shown for handler case 100001 and for events 9984116, 9984119 and 9984132.
        if (cssbDialog != null && cssbDialog.isShowing()) {
            cssbDialog.dismiss();
            cssbDialog = null;
        }
        cssbDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_cssb, R.style.Theme_dialog, Gravity.CENTER, 0);
        cssbDialog.setCancelable(true);
        cssbDialog.show();
    }

    private void DFJJ(){
        if (dfjjDialog != null && dfjjDialog.isShowing()) {
            dfjjDialog.dismiss();
            dfjjDialog = null;
        }
        // Shown after event 9981955 closes the in-transit dialog.
        dfjjDialog = new CustomDialog(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_dfyjj, R.style.Theme_dialog, Gravity.CENTER, 0);
        dfjjDialog.setCancelable(true);
        dfjjDialog.show();
    }


    private void startQrCode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setPlayBeep(false);//是否播放扫描声音
        config.setShake(true);//是否震动
        config.setDecodeBarCode(false);//是否扫描条形码
        config.setReactColor(R.color.colorAccent);//设置扫描框四个角的颜色
        config.setFrameLineColor(R.color.colorAccent);//设置扫描框边框颜色
        config.setScanLineColor(R.color.colorAccent);//设置扫描线的颜色
        config.setFullScreenScan(true);//是否全屏扫描
        config.setShowAlbum(false);//是否显示相册
        intent.putExtra("zxingConfig", config);
        // This request code must equal the one tested in onActivityResult. Barcode decoding is
        // off, so the scanner handles QR codes only.
        startActivityForResult(intent, 0x2225568);
    }

    @Override
    protected void initData() {
       //查询AlbumData
        userLiteOrm = PathUtils.initLiteOrmUserData(WifiSocketActivity.this);
        // The user row with id "0" supplies PasSatatus, which filters albums here and names album
        // folders in case 9983590.
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(WifiSocketActivity.this);
        // If the first query throws, the album store is reopened through initLiteOrmAlbumDataS and
        // queried again. If that also fails, AlbumData keeps its previous contents.
        try {
            QueryBuilder<Album> qb = new QueryBuilder<>(Album.class)
                    .distinct(true)
                    .whereEquals("PasSatatus", "" +userData.getPasSatatus())
                    .appendOrderAscBy("sortid");
            AlbumData = albumLiteOrm.cascade().query(qb);
        } catch (Exception e) {
            e.printStackTrace();
            albumLiteOrm = PathUtils.initLiteOrmAlbumDataS(WifiSocketActivity.this);
            try{
                QueryBuilder<Album> qb = new QueryBuilder<>(Album.class)
                        .distinct(true)
                        .whereEquals("PasSatatus", "" +userData.getPasSatatus())
                        .appendOrderAscBy("sortid");
                AlbumData = albumLiteOrm.cascade().query(qb);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        sharedPreferencesF = WifiSocketActivity.this.getSharedPreferences("Member_DATA", Context.MODE_PRIVATE);
        Member_loginid = sharedPreferencesF.getString("Member_loginid", "");
        // initEvent runs last because it builds both grids from the freshly loaded AlbumData. Case
        // 0x0111 reruns this whole path to refresh the screen.
        initEvent();
    }

    @Override
    protected void initEvent() {
        //读取系统相册
        mGirdList.clear();
        // Clearing first stops repeated reloads from duplicating media. Photos are read before
        // videos, so the system album lists photos newest-first and then videos.
        getPhotos();
        getVideos();
        //对数据进行初始化
        wifiGidltemData = new ArrayList<>();
        ArrayList<wifiContentBean> systemContent = new  ArrayList<wifiContentBean>();
        abList = new ArrayList<>();
        abList.add(new AbBean(getResources().getString(R.string.all),true));
        for(int i=0;i<AlbumData.size();i++){
            ArrayList<wifiContentBean> mData = new ArrayList<wifiContentBean>();
            int kk=0;
            // The recently-deleted album is left out of both lists.
            if(!getResources().getString(R.string.recently_deleted).equals(AlbumData.get(i).getAlbumName())){
                if(AlbumData.get(i).getContentData()!=null) {
                    // 既非图片也非视频时沿用上一项的类型
                    int type = 0;
                    for (int j = 0; j < AlbumData.get(i).getContentData().size(); j++) {
                        // Only contents with isRecovery true are offered, and kk counts them to
                        // become the album's shown count. Example: 5 contents, 3 of them with
                        // isRecovery true, give 3 items and a count of 3.
                        if(AlbumData.get(i).getContentData().get(j).isRecovery()){
                            kk++;
                            if (MediaFile.isImageFileType(AlbumData.get(i).getContentData().get(j).getContentRoute())) {
                                type = 0;
                            } else if (MediaFile.isVideoFileType(AlbumData.get(i).getContentData().get(j).getContentRoute())) {
                                type = 1;
                            }
                            mData.add(new wifiContentBean(AlbumData.get(i).getContentData().get(j).getContentRoute(), AlbumData.get(i).getContentData().get(j).getContentName(), type, false));
                        }
                    }
                    // The cover is the album's own cover when set. Otherwise it is the route of
                    // the first content, which may be one that was not offered.
                    if(AlbumData.get(i).getAlbumCover()!=null) {
                        wifiGidltemData.add(new wifiGidltemBean(AlbumData.get(i).getAlbumCover(), AlbumData.get(i).getAlbumName(), kk, false, mData));
                    }else{
                        wifiGidltemData.add(new wifiGidltemBean(AlbumData.get(i).getContentData().get(0).getContentRoute(), AlbumData.get(i).getAlbumName(), kk, false, mData));
                    }
                }else{
                    // An album with no content list still appears, with no cover, a count of 0 and
                    // an empty item list.
                    wifiGidltemData.add(new wifiGidltemBean(null, AlbumData.get(i).getAlbumName(), 0, false, mData));
                }
                abList.add(new AbBean(AlbumData.get(i).getAlbumName(),false));
            }
        }
        //读取其余相册
        for (int i = 0; i < mGirdList.size(); i++) {
            // Each media-store entry becomes an unchecked item with type 1 for a video and 0 for a
            // photo.
            if ( mGirdList.get(i).isVedio()) {
                systemContent.add(new wifiContentBean(mGirdList.get(i).getPath(), mGirdList.get(i).getLastModified(),1,false));
            }else{
                systemContent.add(new wifiContentBean(mGirdList.get(i).getPath(), mGirdList.get(i).getLastModified(),0,false));
            }
        }
        // The cover is the newest photo when any photo exists, otherwise the first video, and null
        // when the media store returned nothing.
        String systemCover = mGirdList.size() > 0 ? mGirdList.get(0).getPath() : null;
        // The system album is added last to both wifiGidltemData and abList.
        wifiGidltemData.add(new wifiGidltemBean(systemCover, getResources().getString(R.string.system_album), mGirdList.size(), false, systemContent));
        abList.add(new AbBean(getResources().getString(R.string.system_album),false));
        //布局适配器
        albumAdapter = new WifiAlbumAdapter(this, wifiGidltemData,this);
        album_gridView.setAdapter(albumAdapter);

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from startQrCode's scanner are handled. Cancelled scans and null data are
        // ignored.
        if (requestCode == 0x2225568) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    // 不是"ip:端口"的扫描结果与没有结果一样不处理
                    if (content == null || !content.matches("[^:]+:\\d{1,5}")) return;
                    //得到想发送的对方ip及端口号
                    ipAddress =content.substring(0,content.indexOf(":"));
                    port =Integer.parseInt(content.substring(content.indexOf(":")+1));
                    // svResult stays visible until event 9981957 hides it.
                    svResult.setVisibility(View.VISIBLE);
                    Message.obtain(handler, 0, "正在发送至"+ipAddress+":"+port).sendToTarget();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // This four-argument call carries only the two addresses and no file
                            // lists, unlike the calls in btnyjkc and case 9981954.
                            socketManager.SendFile(ipAddress, port,BJipAddress,BJport);
                        }
                    }).start();
                }
            }
        }
    }
    //获取当前设备IP地址
    public String GetIpAddress() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        // The Wi-Fi address int holds the first octet in its lowest byte, so the bytes are read
        // from low to high. Example: 0x0701A8C0 gives 192.168.1.7. Without a connection the int is
        // 0 and the result is 0.0.0.0.
        String ip = (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
        return  ip;
    }

    /**
     * 得到系统相册图片
     */
    public void getPhotos() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        // Asks the media store for path, display name, size and date added, sorted newest first.
        Cursor mCursor = mContentResolver.query(mImageUri, new String[]{
                        MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_ADDED},
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED + " desc");

        if (mCursor == null) {
            return;
        }

        if (mCursor.getCount() != 0) {
            while (mCursor.moveToNext()) {

                // Each row is parsed in its own try block, so a failing row is skipped and the
                // rest still load. For example, a null date makes parseLong throw.
                try {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    String size = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    String addTime = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    String date = FileUtil.stampToDate(Long.parseLong(addTime));
                    // The path fills both path slots. The fourth argument is false here and true
                    // in getVideos, and initEvent splits items by isVedio.
                    GridItem gridItem = new GridItem(path, path, date, false, false, name);
                    mGirdList.add(gridItem);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mCursor.close();


    }

    private void getVideos() {
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; // 获取外部存储
        String[] proj = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_ADDED
        };
        ContentResolver resolver = getContentResolver();
        // No sort order is given, so videos come in the provider's default order, after all the
        // photos.
        Cursor mCursor = resolver.query(uri, proj, null, null, null);
        if (mCursor == null) {
            return;
        }
        if (mCursor.getCount() != 0) {
            while (mCursor.moveToNext()) {
                try {
                    String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    String addTime = mCursor.getString(mCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    long duration = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String date = FileUtil.stampToDate(Long.parseLong(addTime));
                    GridItem gridItem = new GridItem(path, path, date, true, false, name);
                    mGirdList.add(gridItem);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mCursor.close();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        // Runs on the main thread for every posted Message, and the what code picks the action.
        // Several cases use dialogs or progress_wi that an earlier method must have created.
        switch (msg.what) {

            case 0x0111://初始化图库
                // Reloads albums and rebuilds both grids. Cases 9984101 and 9984119 below post
                // this code after a receive ends.
                initData();
                break;
            //建立一个新相册
            case 9983590:
                // Creates an album named by obj, unless the name is the system album's or an
                // existing album's.
                String AlbumnameStr = (String) msg.obj;
                if(!AlbumnameStr.equals(getResources().getString(R.string.system_album))){
                    boolean s = true;
                    for(int i=0;i<AlbumData.size();i++){
                        if(AlbumnameStr.equals(AlbumData.get(i).getAlbumName())){
                            s = false;
                        }
                    }
                    if(s) {
                        Album album = new Album();
                        album.setAlbumCount("" + 0);
                        album.setAlbumName(AlbumnameStr);
                        // The folder name joins "album", PasSatatus and the album name. Example:
                        // PasSatatus 1 and "Trip" give the route SYSPATH +
                        // "/FirstSecretary/Album/album1Trip/".
                        String albumFile = "album" + userData.getPasSatatus();
                        PathUtils.SetFirstAlbumData(albumFile + AlbumnameStr);
                        album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/" + albumFile + AlbumnameStr + "/");
                        String appDbId = "" + RandomCharData.createRandomCharData(4);
                        album.setId(appDbId);
                        album.setPasSatatus(userData.getPasSatatus());
                        album.setAlbumLockStatus(true);
                        album.setAllAlbumLockStatus(true);
                        album.setiSort(0);
                        // sortid is size+1, taken before the insert. The album goes in before the
                        // last element, and the whole list is saved.
                        album.setSortid(AlbumData.size() + 1);
                        AlbumData.add(AlbumData.size() - 1, album);
                        albumLiteOrm.cascade().save(AlbumData);
                        // A JSON summary with zero photos and videos is posted as what 7901730, a
                        // code this class does not handle. initData then reloads so the grid shows
                        // the new album.
                        JSONObject requestJson = new JSONObject();
                        requestJson.put("uuid", "" + DeviceUuidFactory.getInstance(WifiSocketActivity.this).getDeviceUuid());
                        requestJson.put("appdbid", appDbId);
                        requestJson.put("albumname", AlbumnameStr);
                        requestJson.put("photonum", "0");
                        requestJson.put("videonum", "0");
                        requestJson.put("channel", ""+MainActivity.Channel);
                        String jsonString = requestJson.toString().trim();
                        Message msg1 = new Message();
                        msg1.what = 7901730;
                        msg1.obj = jsonString;
                        EventBus.getDefault().post(msg1);
                        initData();
                        onEvent(WifiSocketActivity.this,"establish","创建相册成功");
                    }
                }
                break;
            case 2167890://更新多选数目
                updateCheckNum();
                break;
            case 2167891://增加图集中的选择
                // Checks the album named in obj and all its items, and case 2167892 below does the
                // reverse. Every album with that name is affected.
                String albumMsg891 = (String) msg.obj;
                for (int i = 0; i < wifiGidltemData.size(); i++) {
                    if (albumMsg891.equals(wifiGidltemData.get(i).getName())) {
                        wifiGidltemData.get(i).setChecked(true);
                        for (int j = 0; j < wifiGidltemData.get(i).getWifiContent().size(); j++) {
                            wifiGidltemData.get(i).getWifiContent().get(j).setChecked(true);
                        }
                    }
                }
                albumAdapter.notifyDataSetChanged();
                updateCheckNum();
                break;
            case 2167892://取消图集中的选择
                String albumMsg = (String) msg.obj;
                for (int i = 0; i < wifiGidltemData.size(); i++) {
                    if (albumMsg.equals(wifiGidltemData.get(i).getName())) {
                        wifiGidltemData.get(i).setChecked(false);
                        for (int j = 0; j < wifiGidltemData.get(i).getWifiContent().size(); j++) {
                            wifiGidltemData.get(i).getWifiContent().get(j).setChecked(false);
                        }
                    }
                }
                albumAdapter.notifyDataSetChanged();
                updateCheckNum();
                break;
            //移出文件保存到数据库中及相册中
            case 9984115:
                try {
                    //首先获取传输过来的路径，及找到本地相应相册操作
                    Bundle bundle = msg.getData();
                    // The bundle gives the saved file's path and the target album name. Every
                    // album with that name gets its own copy and Content record.
                    String savePath = bundle.getString("savePath");
                    String AlbumnameS =bundle.getString("AlbumnameStr");
                    ArrayList<Content> contentData = new ArrayList<>();
                    for(int i=0;i<AlbumData.size();i++){
                        if(AlbumnameS.equals(AlbumData.get(i).getAlbumName())){
                            // The copy's name gets a leading dot. Example: savePath "/d/IMG_1.jpg"
                            // gives pathS ".IMG_1.jpg" and the destination albumRoute +
                            // ".IMG_1.jpg", and pathS also becomes the content name.
                            String pathS = "."+savePath.substring(savePath.lastIndexOf("/")+1);
                            String toAlbumRoute = AlbumData.get(i).getAlbumRoute()+pathS;
                            //将文件复制到相应相册中
                            PathUtils.copyFile(savePath,toAlbumRoute);
                            //获取文件导入时间
                            String LastAddTime =  PathUtils.getFileLastModifiedTime(new File(savePath));
                            Content content  = new Content();
                            try {
                                //首先判断是否有历史内容
                                content.setId(i + "_" + (AlbumData.get(i).getContentData().size()) + "1_" + RandomCharData.createRandomCharData(4));
                                List<Integer> sortids = new ArrayList<>();
                                for (int k = 0; k < AlbumData.get(i).getContentData().size(); k++) {
                                    if (AlbumData.get(i).getContentData().get(k).getSortid() != 99999999) {
                                        sortids.add(AlbumData.get(i).getContentData().get(k).getSortid());
                                    }
                                }
                                // Entries whose sortid is 99999999 are left out, and the new item
                                // gets one more than the highest remaining value. With existing
                                // sortids 1, 4 and 99999999, the new item gets 5; with none left, 1.
                                content.setSortid(sortids.isEmpty() ? 1 : Collections.max(sortids) + 1);
                            }catch (Exception e) {
                                e.printStackTrace();
                                AlbumData.get(i).setContentData(contentData);
                                content.setId(i+"_"+ RandomCharData.createRandomCharData(4));
                                content.setSortid(1);
                            }
                            content.setContentName(pathS);
                            // Distinguish is "0" for an image and "1" for a video. Other file
                            // types leave it unset.
                            if(MediaFile.isImageFileType(savePath)) {
                                content.setContentDistinguish("0");
                            }else if(MediaFile.isVideoFileType(savePath)) {
                                content.setContentDistinguish("1");
                            }
                            content.setImportTime(LastAddTime);
                            content.setContentRoute(toAlbumRoute);
                            content.setOldContentRoute(savePath);
                            // Marked as recovered so initEvent will offer it, while the old route
                            // keeps the path where the file was received.
                            content.setRecovery(true);
                            AlbumData.get(i).getContentData().add(content);
                            AlbumData.get(i).setiSort(0);
                            // The whole album list is saved after each match, with the album's
                            // iSort reset to 0.
                            albumLiteOrm.cascade().save(AlbumData);
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //更新文件路径，更新本地文件
            case 9982600:
                // Asks the media scanner to index the file at obj's path, so it shows up in media
                // queries such as getPhotos and getVideos.
                String Filepath = (String) msg.obj;
                Intent intentUpdate = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intentUpdate.setData(Uri.fromFile(new File(Filepath)));
                sendBroadcast(intentUpdate);
                break;
            //等待对方接受开始
            case 9984131:
                // Opens the in-transit dialog that the later result codes dismiss.
                Intransit();
                break;
            case 9984132:
                // The receiver gets this too when its reply fails, with no in-transit dialog.
                if (intransitmDialog != null) intransitmDialog.dismiss();
                CSSB();
                break;
            case 9984133:
                intransitmDialog.dismiss();
                CSCG();
                break;
            case 9984116:
                intransitmDialog.dismiss();
                CSSB();
                break;
            case 9984101:
                // A receive ended well: the accept dialog closes, 0x0111 reloads albums so copied
                // files appear in the grid, and CSCG shows.
                isjsDialog.dismiss();
                Message eventMsg = new Message();
                eventMsg.what = 0x0111;
                EventBus.getDefault().post(eventMsg);
                CSCG();
                break;
            case 9984119:
                // Same reload as 9984101 but with the failure dialog. It is null-checked because
                // no offer dialog may exist.
                if (isjsDialog != null) isjsDialog.dismiss();
                Message failMsg = new Message();
                failMsg.what = 0x0111;
                EventBus.getDefault().post(failMsg);
                CSSB();
                break;
            default:

                break;


                //通讯环节处理
            case 9984097:
                // An incoming offer. The sender's name, file count, address, port and total are
                // stored, the QR dialog the sender scanned is closed (if WXTS opened it), and the
                // accept dialog opens.
                Bundle bundle = msg.getData();
                username = bundle.getString("username");
                // The file count is turned into text for the dialog, and max is the total that
                // sets the progress bar's range.
                sl =""+bundle.getInt("fileNum");
                FSDipAddress = bundle.getString("FSDipAddress");
                FSDport = bundle.getInt("FSDport");
                zds = bundle.getLong("max");
                if (EwmDialog != null) EwmDialog.dismiss();
                ISJS(username,sl,zds);
                break;
            case 9984102:
                Bundle bundle1 = msg.getData();
                // Updates only the sender's address, which the state:0005 sent on leaving uses,
                // without opening a dialog.
                FSDipAddress = bundle1.getString("FSDipAddress");
                FSDport = bundle1.getInt("FSDport");
                break;

            //接收进度
            case 9984100:
                Bundle bundle2 = msg.getData();
                // Each event adds one chunk's size. The long is narrowed to int before adding, and
                // the bar stops at its maximum.
                int chunkSize = (int) bundle2.getLong("size");
                progress_wi.setProgress(progress_wi.getProgress()+chunkSize);
                Log.d(TAG, "eventMessage: "+bundle2.getLong("size"));
                break;
            case 9981955:
                // Closes the in-transit dialog and shows the DFJJ dialog.
                intransitmDialog.dismiss();
                DFJJ();
                break;
            //传送完成
            case 9981957:
                try {
                    // The try block means a missing in-transit dialog does not stop svResult from
                    // being hidden or the toast from showing.
                    intransitmDialog.dismiss();
                }catch (Exception e) {
                    e.printStackTrace();
                }
                svResult.setVisibility(View.GONE);
                ToastUtils.showMsg(WifiSocketActivity.this, getResources().getString(R.string.transferss));
                break;
            //多文件开始发送
            case 9981954:
                // Collects items like btnyjkc does, but Albumname records each item's album,
                // index-aligned with the paths. Example: A1, A3, B2 give album names A, A, B.
                // Unlike btnyjkc, it sends even when nothing is checked.
                ArrayList<String> FilePath = new ArrayList<String>();
                ArrayList<String> FileName = new ArrayList<String>();
                ArrayList<String> Albumname = new ArrayList<String>();
                for (int i = 0; i < wifiGidltemData.size(); i++) {
                    for(int j=0;j<wifiGidltemData.get(i).getWifiContent().size();j++){
                        if (wifiGidltemData.get(i).getWifiContent().get(j).isChecked()) {
                            FilePath.add(wifiGidltemData.get(i).getWifiContent().get(j).getPath());
                            FileName.add(wifiGidltemData.get(i).getWifiContent().get(j).getName());
                           Albumname.add(wifiGidltemData.get(i).getName());
                        }
                    }
                }
                Message.obtain(handler, 0, "正在发送至"+ipAddress+":"+port).sendToTarget();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // SendFile2 gets the album names, file names and paths, plus the peer from
                        // the last scan.
                        socketManager.SendFile2(Albumname,FileName,FilePath,ipAddress, port);
                    }
                }).start();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from delivering to the destroyed activity.
        EventBus.getDefault().unregister(this);
        // Closing the listening socket ends SocketManager's receive thread and frees the port.
        try {
            socketManager.server.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }
    @Override
    public void WifiCallBackFunction() {
        // Called through the interface by the album adapter, so taps inside the grid refresh
        // counts and labels.
        updateCheckNum();
    }

    /**
     * Recomputes everything from the item flags: the total checked, each album's flag, both
     * select-all labels and the send button's count.
     */
    public void updateCheckNum() {
        //计算总共选中数目
        int sumSelectedNum = 0;
        for (wifiGidltemBean mAlbum : wifiGidltemData ) {
            for (wifiContentBean mImage : mAlbum.getWifiContent() ) {
                if (mImage.isChecked()) {
                    sumSelectedNum++;
                }
            }
        }
        // An album is checked exactly when at least one of its items is. Example: items false,
        // true, false give checked. All false, or no items, give unchecked.
        for(int j=0;j<wifiGidltemData.size();j++){
            boolean b = true;
            for (int k=0;k<wifiGidltemData.get(j).getWifiContent().size();k++){
                if(wifiGidltemData.get(j).getWifiContent().get(k).isChecked()){
                    wifiGidltemData.get(j).setChecked(true);
                    b = false;
                }
            }
            if(b){
                wifiGidltemData.get(j).setChecked(false);
            }
        }

        albumAdapter.notifyDataSetChanged();
        // s：所有非空相册都已选中；sa：当前显示的相册内容全部选中
        boolean s = true;
        boolean sa = true;
        // Empty albums are skipped, so they never make s or sa false. While the header shows
        // "all", no album name matches and sa stays true, but its button is hidden then.
        for(int i=0;i<wifiGidltemData.size();i++){
            if(wifiGidltemData.get(i).getWifiContent().size()>0) {
                if (!wifiGidltemData.get(i).isChecked()) {
                    s = false;
                }
                if (!getResources().getString(R.string.all).equals(wifiGidltemData.get(i).getName())) {
                    if (tx_name_wi.getText().toString().equals(wifiGidltemData.get(i).getName())) {
                        for(int j=0;j<wifiGidltemData.get(i).getWifiContent().size();j++){
                            if(!wifiGidltemData.get(i).getWifiContent().get(j).isChecked()){
                                sa = false;
                            }
                        }
                    }
                }
            }
        }
        if(sa){
            tx_select_wia.setText(getResources().getString(R.string.deselect_all)); }else{
            tx_select_wia.setText(getResources().getString(R.string.select_all)); }

        if (s) {
            tx_select_wi.setText(getResources().getString(R.string.deselect_all));
        } else {
            tx_select_wi.setText(getResources().getString(R.string.select_all));
        }
        // Example: 3 checked items label the button with the okqt text plus "(3)", and zero shows
        // the plain text.
        if (sumSelectedNum != 0) {
            btnyjkc.setText(getResources().getString(R.string.okqt) + "(" + sumSelectedNum + ")");
        } else {
            btnyjkc.setText(getResources().getString(R.string.okqt));
        }
    }
    private void abDialog() {
        View view = View.inflate(this, R.layout.dialog_ablist, null);

        ListView ab_list = (ListView) view.findViewById(R.id.ab_list);
        LinearLayout la_diss = (LinearLayout) view.findViewById(R.id.la_diss);
        // A new adapter and popup are built on each open, over the current abList.
        abAdapter = new AbAdapter(this,abList);
        ab_list.setAdapter(abAdapter);
        AbpopupWindowHelper = new PopupWindowHelper(view);
        AbpopupWindowHelper.showAsPopUp(tx_name_wi);
        AbpopupWindowHelper.setCancelable(true);
        la_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbpopupWindowHelper.dismiss();
            }
        });
        ab_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for(int i=0;i<abList.size();i++){
                    abList.get(i).setChecked(false);
                }
                abList.get(position).setChecked(true);
                abAdapter.notifyDataSetChanged();
                // The header becomes the chosen name, which the leave paths and updateCheckNum
                // read as the current view.
                tx_name_wi.setText(abList.get(position).getName());
                if(getResources().getString(R.string.all).equals(abList.get(position).getName())){
                    xRefreshView.setVisibility(View.VISIBLE);
                    xrefreshview_potho_wi.setVisibility(View.GONE);
                    tx_select_wia.setVisibility(View.GONE);
                    tx_select_wi.setVisibility(View.VISIBLE);
                }else {
                    for (int i=0;i<wifiGidltemData.size();i++){
                        // Finds the album by name and opens it as a grid tap does. With duplicate
                        // names, the last match's items end up shown.
                        if(abList.get(position).getName().equals(wifiGidltemData.get(i).getName())){
                            xRefreshView.setVisibility(View.GONE);
                            xrefreshview_potho_wi.setVisibility(View.VISIBLE);
                            tx_select_wia.setVisibility(View.VISIBLE);
                            tx_select_wi.setVisibility(View.GONE);
                            //全选
                            boolean s = true;
                            if(wifiGidltemData.get(i).getWifiContent().size()>0) {
                                for (int j = 0; j < wifiGidltemData.get(i).getWifiContent().size(); j++) {
                                    if (!wifiGidltemData.get(i).getWifiContent().get(j).isChecked()) {
                                        s = false;
                                    }
                                }
                            }
                            if (s) {
                                tx_select_wia.setText(getResources().getString(R.string.deselect_all));
                            } else {
                                tx_select_wia.setText(getResources().getString(R.string.select_all));
                            }
                            mContentGridAdapter = new WifiContentGridAdapter(WifiSocketActivity.this, wifiGidltemData.get(i).getWifiContent());
                            mGridView.setAdapter(mContentGridAdapter);
                        }
                    }
                }
                // The popup closes after any choice.
                AbpopupWindowHelper.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first press acts. Held-key repeats fall through to return false.
                if (event.getRepeatCount() == 0) {
                    // Mirrors the im_back listener: leave, sending state:0005 to a known sender,
                    // or step back from an album to the grid.
                    if (getResources().getString(R.string.all).equals(tx_name_wi.getText().toString())) {
                        if(!"".equals(FSDipAddress)){
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //拒绝文件传输状态：0005
                                            socketManager.SendJSHJJ(FSDipAddress,FSDport,"state:0005");
                                        }
                                    }).start();
                        }
                        exit();
                    } else {
                        for (int i = 0; i < abList.size(); i++) {
                            abList.get(i).setChecked(false);
                        }
                        abList.get(0).setChecked(true);
                        tx_name_wi.setText(getResources().getString(R.string.all));
                        xRefreshView.setVisibility(View.VISIBLE);
                        xrefreshview_potho_wi.setVisibility(View.GONE);
                        tx_select_wia.setVisibility(View.GONE);
                        tx_select_wi.setVisibility(View.VISIBLE);
                    }
                    // Every path through this method returns false, reporting the key as not
                    // handled here.
                    return false;
                }
                return false;
        }
        return false;
    }
}
