/*
 * Settings screen for one album, picked by its position ids in the album list that is queried by
 * the user's PasSatatus and ordered by sortid. initData loads the user record and that list, then
 * fills in the name, the cover and the password switch. Each edit (rename, password, switch,
 * delete) changes the in-memory Album and writes the whole list back through the cascade LiteOrm,
 * then posts an EventBus Message with what 273. This screen answers 273 by running initData again.
 * Deleting also posts 7902003 with the device uuid and album id, and then 6711177. The cover
 * itself is chosen on SetAlbumCoverActivity, which is given the same ids.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.DeviceUuidFactory;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.RoundAngleImageView;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Albums matching the user's PasSatatus in sortid order. The list is replaced on each
     * initData, and every handler reads it by the index ids.
     */
    ArrayList<Album> AlbumData=new ArrayList<>();
    /**
     * Position of the edited album in AlbumData, not a database id. It is 0 when the intent lacks
     * the extra, and it stays the same across reloads.
     */
    int ids;
    ImageView im_back;
    LinearLayout la_back;
    RelativeLayout rl_albumname,rl_albumcover,rl_albumpassword,rl_albumocde;
    TextView tx_albumname;
    Button bt_delete;
    RoundAngleImageView im_albumcover;
    ImageView im_albumocde;
    /**
     * Separate LiteOrm handles for the user record and the album table, both opened in initData.
     */
    private LiteOrm userLiteOrm,albumLiteOrm;
    UserData userData;
    @Override
    protected void initView() {
        // Registered so that a 273 message reloads the data, including the 273 messages this
        // screen posts itself (not the one after deleting its album). onDestroy unregisters.
        EventBus.getDefault().register(this);
        ids=getIntent().getIntExtra("ids",0);

        im_back=(ImageView)findViewById(R.id.im_back);
        la_back=(LinearLayout)findViewById(R.id.la_back);
        rl_albumname=(RelativeLayout)findViewById(R.id.rl_albumname);
        rl_albumcover=(RelativeLayout)findViewById(R.id.rl_albumcover);
        rl_albumpassword=(RelativeLayout)findViewById(R.id.rl_albumpassword);
        tx_albumname=(TextView)findViewById(R.id.tx_albumname);
        bt_delete=(Button)findViewById(R.id.bt_delete);
        im_albumcover=(RoundAngleImageView)findViewById(R.id.im_albumcover);
        rl_albumocde=(RelativeLayout)findViewById(R.id.rl_albumocde);
        im_albumocde=(ImageView)findViewById(R.id.im_albumocde);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        rl_albumname.setOnClickListener(this);
        rl_albumcover.setOnClickListener(this);
        rl_albumpassword.setOnClickListener(this);
        bt_delete.setOnClickListener(this);
        rl_albumocde.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //得到userLiteOrm
        userLiteOrm=PathUtils.initLiteOrmUserData(this);
        // The user record is always read under id "0". Its PasSatatus picks which albums are
        // listed, and its member flag decides whether protection may stay on.
        userData=userLiteOrm.queryById("0", UserData.class);
        //得到albumLiteOrm
        albumLiteOrm=PathUtils.initLiteOrmAlbumData(this);
        //查询 存有PasSatatus的数据表
        QueryBuilder<Album> query = new QueryBuilder<Album>(Album.class)
                .whereEquals("PasSatatus", userData.getPasSatatus()+"")
                .appendOrderAscBy("sortid");
        // cascade() loads each album together with its content list, which the sort and the cover
        // fallback below both read.
        AlbumData= albumLiteOrm.cascade().query(query);
        //给MediaData排序
        try {
            // Sorts the content list in place with PathUtils.ContentdescSort. Any exception, such
            // as ids past the end of the list, is only printed, so the rest of initData still
            // runs.
            Collections.sort(AlbumData.get(ids).getContentData(),PathUtils.ContentdescSort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String oldfilepath="";
        try {
            //设置相册名称

            tx_albumname.setText(AlbumData.get(ids).getAlbumName());
            oldfilepath=AlbumData.get(ids).getAlbumCover();
            // With no stored cover, the first content entry marked isRecovery in the sorted order
            // supplies the preview; e.g. contents [A not recovery, B recovery] give B's route. If
            // none is marked, get(0) throws, the catch leaves oldfilepath null and Glide is
            // skipped.
            if (oldfilepath==null){
                ArrayList<Content> resultArray = new ArrayList<Content>();
                if (AlbumData.get(ids).getContentData()!=null){
                    for (int i=0;i<AlbumData.get(ids).getContentData().size();i++){
                        if (AlbumData.get(ids).getContentData().get(i).isRecovery()){
                            resultArray.add(AlbumData.get(ids).getContentData().get(i));
                        }
                    }
                }
                oldfilepath=resultArray.get(0).getContentRoute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Lock status false means password protection is on: the switch shows ic_build_on and the
        // password row is visible. True means off.
        if (userData.getMember()==1){
            if (!AlbumData.get(ids).isAlbumLockStatus()){
                im_albumocde.setImageResource(R.mipmap.ic_build_on);
                rl_albumpassword.setVisibility(View.VISIBLE);
            }else{
                im_albumocde.setImageResource(R.mipmap.ic_build_off);
                rl_albumpassword.setVisibility(View.GONE);
            }
        }else {
            im_albumocde.setImageResource(R.mipmap.ic_build_off);
            rl_albumpassword.setVisibility(View.GONE);
            // Non-members are forced to the off state and the whole list is saved, so this reset
            // happens on every load for them.
            AlbumData.get(ids).setAlbumLockStatus(true);
            AlbumData.get(ids).setAllAlbumLockStatus(true);
            albumLiteOrm.cascade().update(AlbumData);

        }
        //设置相册封面
        if (oldfilepath!=null) {
            Glide.with(this)
                        .load(oldfilepath)
                        .into(im_albumcover);
        }



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.la_back:
                exit();

                break;
            case R.id.im_back:
                exit();

                break;
            case R.id.rl_albumpassword:
                setuppd();
                this.onEvent(this,"djszxcmm","点击设置相册密码");

                break;
            case R.id.rl_albumcover:
                // Passes the same ids, so the cover screen's identical query picks the same album.
                // That screen posts 273 on success, which reloads this one.
                Intent intent=new Intent();
                intent.putExtra("ids",ids);
                intent.setClass(SetAlbumActivity.this,SetAlbumCoverActivity.class);
                startActivity(intent);
                this.onEvent(this,"djxcfm","点击相册封面");

                break;
            case R.id.rl_albumname:
                rename();
                this.onEvent(this,"djxccmm","点击相册重命名");

                break;
            case R.id.rl_albumocde:
                if (userData.getMember()==1){
                    // A member pressing the switch while protection is on turns it off at once and
                    // persists that, without asking for the password.
                    if (!AlbumData.get(ids).isAlbumLockStatus()){
                        im_albumocde.setImageResource(R.mipmap.ic_build_off);
                        rl_albumpassword.setVisibility(View.GONE);
                        //更新相册加密
                        AlbumData.get(ids).setAlbumLockStatus(true);
                        AlbumData.get(ids).setAllAlbumLockStatus(true);
                        albumLiteOrm.cascade().update(AlbumData);
                    }else{
                        // Turning protection on only changes the UI here. The lock flags are
                        // written when setuppd's confirm saves a password, and closing that dialog
                        // turns the switch back off.
                        im_albumocde.setImageResource(R.mipmap.ic_build_on);
                        rl_albumpassword.setVisibility(View.VISIBLE);
                        setuppd();
                    }
                }else{
                    // Non-members cannot turn protection on: the switch is forced off and
                    // persisted, and the VIP dialog is shown instead.
                    im_albumocde.setImageResource(R.mipmap.ic_build_off);
                    rl_albumpassword.setVisibility(View.GONE);
                    AlbumData.get(ids).setAlbumLockStatus(true);
                    AlbumData.get(ids).setAllAlbumLockStatus(true);
                    albumLiteOrm.cascade().update(AlbumData);

                    CustomDialog.CustomDialogVIP(this);
                }
                this.onEvent(this,"djxcmm","点击相册密码");

                break;
            case R.id.bt_delete:
                delete();
                this.onEvent(this,"djxcsc","点击相册删除");

                break;
            default:

                break;
        }

    }

    private void delete() {
        //自定义弹窗
        final CustomDialog mDialog = new CustomDialog(this,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_delete_abule, R.style.Theme_dialog, Gravity.CENTER,0);

        // Not cancelable, so back or an outside touch do not close it; bt_qx dismisses it.
        mDialog.setCancelable(false);
        Button bt_qx=(Button)mDialog.findViewById(R.id.bt_qx);
        Button bt_delete=(Button)mDialog.findViewById(R.id.bt_delete);

        mDialog.show();
        bt_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    JSONObject js = new JSONObject();
                    // The payload carries the device uuid and the album's database id from getId,
                    // not its list position.
                    js.put("uuid", DeviceUuidFactory.getInstance(SetAlbumActivity.this).getDeviceUuid()+"");
                    js.put("appdbid", AlbumData.get(ids).getId());
                    String args = js.toString().trim();
                    Message message = new Message();
                    // 7902003 hands the JSON string in obj to whatever subscriber handles that
                    // code. The local deletion below does not wait for any reply.
                    message.what = 7902003;
                    message.obj = args;
                    //发消息
                    EventBus.getDefault().post(message);
                    //删除本地
                    PathUtils.delete(AlbumData.get(ids).getAlbumRoute());

                    // The album's files under its route were removed just above. This deletes its
                    // row together with the cascaded content before the list entry is dropped.
                    albumLiteOrm.cascade().delete(AlbumData.get(ids));

                    // ids is an int, so this is remove(int index) and drops the album at that
                    // position. The update that follows rewrites the albums that remain.
                    AlbumData.remove(ids);
                    //更新表数据
                    albumLiteOrm.cascade().update(AlbumData);
                    //发消息通知页面更新

                    Message message1=new Message();
                    // Unregistered first: a MAIN-thread post would otherwise run this screen's own
                    // initData at once, with ids now naming the next album.
                    EventBus.getDefault().unregister(SetAlbumActivity.this);
                    message1.what=273;
                    EventBus.getDefault().post(message1);
                    //删除返回上页
                    exit();

                    // 6711177 is posted with no payload after exit(). A single catch covers every
                    // step, so a failure midway skips the deletes and posts after it.
                    Message message2=new Message();
                    message2.what=6711177;
                    EventBus.getDefault().post(message2);


                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The confirm event is reported even when the try block failed.
                onEvent(SetAlbumActivity.this,"djxcscqr","点击相册删除确认");

            }
        });
        bt_qx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                onEvent(SetAlbumActivity.this,"djxcscqx","点击相册删除取消");

            }
        });
    }

    private void rename() {
        //自定义弹窗
        final CustomDialog mDialog = new CustomDialog(this,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_rename_album, R.style.Theme_dialog, Gravity.CENTER,0);

        // Cancelable, unlike the delete and password dialogs. Closing it this way saves nothing.
        mDialog.setCancelable(true);
        Button bt_confirm=(Button)mDialog.findViewById(R.id.bt_confirm);
        final EditText ed_albumname=(EditText)mDialog.findViewById(R.id.ed_albumname);
        ImageView im_gb=(ImageView)mDialog.findViewById(R.id.im_gb);
        LinearLayout la_gb=(LinearLayout)mDialog.findViewById(R.id.la_gb);
        mDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String albumname=ed_albumname.getText().toString().trim();
                // The duplicate check covers every album, the one being renamed included; e.g.
                // with Trip and Home and Trip being edited, both "Home" and "Trip" are rejected.
                // The empty check runs only after this loop.
                for (int i=0;i<AlbumData.size();i++){
                    if (albumname.equals(AlbumData.get(i).getAlbumName())){
                        ToastUtils.showMsg(SetAlbumActivity.this,getResources().getString(R.string.album_names_cannot_be_the_same));
                        return;
                    }
                }
                // Trimmed text is never null, so only an empty entry reaches the else branch. The
                // dialog is dismissed only after a successful save, so bad input keeps it open.
                if (!(albumname == null || "".equals(albumname))) {
                    AlbumData.get(ids).setAlbumName(albumname);
                    albumLiteOrm.cascade().update(AlbumData);
                    tx_albumname.setText(albumname);


                    Message message=new Message();
                    message.what=273;
                    EventBus.getDefault().post(message);

                    mDialog.dismiss();
                }else {
                    ToastUtils.showMsg(SetAlbumActivity.this,getResources().getString(R.string.please_enter_the_album_name));
                }

                onEvent(SetAlbumActivity.this,"djxccmmqr","点击相册重命名确认");

            }
        });
        la_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                onEvent(SetAlbumActivity.this,"djxccmmgb","点击相册重命名关闭");

            }
        });
        im_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                onEvent(SetAlbumActivity.this,"djxccmmgb","点击相册重命名关闭");

            }
        });
    }
    private void setuppd() {
        //自定义弹窗
        final CustomDialog mDialog = new CustomDialog(this,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.layout.dialog_pw_album, R.style.Theme_dialog, Gravity.CENTER,0);

        // Not cancelable: the user must either confirm a password or close with im_gb, which turns
        // a half-finished enable off again.
        mDialog.setCancelable(false);
        Button bt_confirm=(Button)mDialog.findViewById(R.id.bt_confirm);
        // The password field reuses the id ed_albumname inside dialog_pw_album.
        final EditText ed_albumpassword=(EditText)mDialog.findViewById(R.id.ed_albumname);
        ImageView im_gb=(ImageView)mDialog.findViewById(R.id.im_gb);
        mDialog.show();
        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String albumpassword=ed_albumpassword.getText().toString().trim();
                // A non-empty password also sets both lock flags to false, the "protection on"
                // state that initData and the switch read.
                if (!(albumpassword == null || "".equals(albumpassword))) {
                    AlbumData.get(ids).setAlbumpassword(albumpassword);
                    AlbumData.get(ids).setAlbumLockStatus(false);
                    AlbumData.get(ids).setAllAlbumLockStatus(false);
                    // As with every edit here, the whole list is written, not only this album.
                    albumLiteOrm.cascade().update(AlbumData);

                    Message message=new Message();
                    message.what=273;
                    EventBus.getDefault().post(message);

                    mDialog.dismiss();
                }else {
                    ToastUtils.showMsg(SetAlbumActivity.this,getResources().getString(R.string.please_enter_the_album_password));
                }
                onEvent(SetAlbumActivity.this,"djxcmmqr","点击相册密码确认");

            }
        });
        im_gb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing without a password reverts a half-finished enable and persists the off
                // state. An album already protected (changing its password) keeps its password.
                if (AlbumData.get(ids).isAlbumLockStatus()) {
                    im_albumocde.setImageResource(R.mipmap.ic_build_off);
                    rl_albumpassword.setVisibility(View.GONE);
                    //更新相册加密
                    AlbumData.get(ids).setAlbumLockStatus(true);
                    AlbumData.get(ids).setAllAlbumLockStatus(true);
                    albumLiteOrm.cascade().update(AlbumData);
                    Message message=new Message();
                    message.what=273;
                    EventBus.getDefault().post(message);
                }
                mDialog.dismiss();
                onEvent(SetAlbumActivity.this,"djxcmmgb","点击相册密码关闭");

            }
        });
    }
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_setup_album;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg){
        // Only 273 is handled, and other codes such as 7902003 are ignored here. ThreadMode.MAIN
        // lets initData touch views directly.
        switch (msg.what){
            case 273:
                this.initData();
                break;
        }

    }
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
