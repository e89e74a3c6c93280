/*
 * Shows the user's albums in a grid and lets the user create an album or open album sorting from a
 * popup. onCreateView registers for EventBus and calls initView, which binds views and runs
 * initData. initData loads the albums for the current PasSatatus from LiteOrm, makes sure a
 * default album and a recently-deleted album exist, purges old unrecovered content, saves, and
 * passes the list to initEvent for the adapter. AlbumData is the shared list: establish inserts
 * into it and reloads, and EventBus messages handled on the main thread also trigger a reload.
 */
package com.dratavio.firstsecretary.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.DragActivity;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.adapter.AlbumAdapter;
import com.dratavio.firstsecretary.base.BaseFragmentActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.DeviceUuidFactory;
import com.dratavio.firstsecretary.util.MyGridView;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.PopupWindowHelper;
import com.dratavio.firstsecretary.util.RandomCharData;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomepageFragment extends Fragment implements View.OnClickListener {

    /**
     * Albums and user data live in separate databases; both are opened again on every initData
     * call.
     */
    LiteOrm albumLiteOrm;
    LiteOrm userLiteOrm;

    private View mView = null;
    /**
     * The user row with id "0"; its PasSatatus selects which albums are loaded and its member
     * value decides whether establish limits the album count.
     */
    UserData userData;
    MyGridView album_gridView;
    AlbumAdapter albumAdapter;
    ImageView im_xzxc;
    ScrollView svResult;

    /**
     * Albums shown in the grid, in sortid order with the recently-deleted album (sortid 99999999)
     * last; initData may replace this object, and establish inserts just before the last element.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();


    /**
     * Orders albums by ascending sortid.
     */
    private Comparator<Album> ascSort = new Comparator<Album>() {
        @Override

        public int compare(Album s1, Album s2) {
            int i = s1.getSortid();
            int j = s2.getSortid();
            // Compares without subtracting, so large sortids such as 99999999 cannot overflow; for
            // example 3 against 99999999 gives -1.
            return j > i ? -1 : (j < i ? 1 : 0);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_homepage, container, false);
        // Registration here is paired with unregister in onDestroy. A view made again for the same
        // fragment (back from the back stack) keeps the one registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        // initView runs initData, so the database is read each time the view is created.
        initView();
        return mView;
    }

    private int CustomlayColor = Color.parseColor("#ff000000");
    private int CustomNorColor = Color.parseColor("#50000000");

    private void initData() {

        // The user row has to be loaded first, because both album queries filter on its
        // PasSatatus.
        userLiteOrm = PathUtils.initLiteOrmUserData(getActivity());
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(getActivity());
        try {//查询数据库
            // Ascending sortid puts the recently-deleted album at the end, which the pruning loop
            // and the inserts in establish depend on.
            QueryBuilder<Album> qb = new QueryBuilder<>(Album.class)
                    .distinct(true)
                    .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                    .appendOrderAscBy("sortid");
            // cascade() also loads related rows, so each album arrives with its content list for
            // the pruning below.
            AlbumData = albumLiteOrm.cascade().query(qb);
        } catch (Exception e) {
            //若数据库打开异常
            e.printStackTrace();
            //重新初始化数据库
            albumLiteOrm = PathUtils.initLiteOrmAlbumDataS(getActivity());
            //再次读取数据库
            try {
                QueryBuilder<Album> qb = new QueryBuilder<>(Album.class)
                        .distinct(true)
                        .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                        .appendOrderAscBy("sortid");
                AlbumData = albumLiteOrm.cascade().query(qb);
            } catch (Exception o) {
                o.printStackTrace();
            }
        }

        // A non-empty result is repaired in place; an empty result goes to the else branch, which
        // builds both required albums from scratch.
        if (AlbumData.size() != 0) {
            boolean hasRecentlyDeleted = false;//判断集合中是否存在最近删除文件夹
            for (int i = 0; i < AlbumData.size(); i++) {
                // The match is on the localized recently_deleted string, so it depends on the
                // current language's text.
                if (getResources().getString(R.string.recently_deleted).equals(AlbumData.get(i).getAlbumName())) {
                    hasRecentlyDeleted = true;
                    break;
                }
            }
            if (!hasRecentlyDeleted) {
                Album album = new Album();
                album.setAlbumCount("0");
                album.setAlbumName(getResources().getString(R.string.recently_deleted));
                String appDbId = "" + RandomCharData.createRandomCharData(4);
                album.setId(appDbId);
                album.setPasSatatus(userData.getPasSatatus());
                album.setAlbumLockStatus(true);
                album.setAllAlbumLockStatus(true);
                // 99999999 keeps this album last in sortid order and lets establish leave it out
                // when choosing the next sortid.
                album.setSortid(99999999);

                // Folder names combine a prefix, PasSatatus and the album name; with PasSatatus 1
                // this gives "recovery1" followed by the recycle_bin string, and the route ends in
                // /FirstSecretary/recovery/ plus that name.
                String albumFile = "recovery" + userData.getPasSatatus();

                PathUtils.SetFirstAlbumData(albumFile + getResources().getString(R.string.recycle_bin));
                album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/recovery/" + albumFile + getResources().getString(R.string.recycle_bin) + "/");

                AlbumData.add(album);
                // The whole list is saved, so the next load finds the new album.
                albumLiteOrm.cascade().save(AlbumData);

            }
            // A size of 1 here means the single entry is the recently-deleted album, because a
            // missing one was just added and made the size at least 2; a default album is then
            // placed ahead of it.
            if (AlbumData.size() == 1) {
                Album album = new Album();
                album.setAlbumCount("0");
                album.setAlbumName(getResources().getString(R.string.default_album));
                String appDbId = "" + RandomCharData.createRandomCharData(4);
                album.setId(appDbId);
                album.setPasSatatus(userData.getPasSatatus());
                album.setAlbumLockStatus(true);
                album.setAllAlbumLockStatus(true);
                // sortid becomes 2 (size 1 plus 1), still below the recently-deleted album's
                // 99999999.
                album.setSortid(AlbumData.size() + 1);
                album.setiSort(0);

                String albumFile = "album" + userData.getPasSatatus();

                PathUtils.SetFirstAlbumData(albumFile + getResources().getString(R.string.default_album));
                album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/" + albumFile + getResources().getString(R.string.default_album) + "/");

                // Inserting at size - 1 = 0 places the default album before the recently-deleted
                // one, matching sortid order.
                AlbumData.add(AlbumData.size() - 1, album);
                albumLiteOrm.cascade().save(AlbumData);
            }
            ArrayList<Album> albumData = new ArrayList<>();

            if (AlbumData.size() > 1) {

                // albumData refers to the same list as AlbumData, so removals below change the
                // loaded albums directly.
                albumData = AlbumData;

                // 清除超过30天且未标记恢复的内容（最后一个为最近删除相册，不处理）
                for (int i = 0; i < albumData.size() - 1; i++) {

                    if (albumData.get(i).getContentData() != null) {
                        // Each content list is sorted with PathUtils.ContentdescSort and then
                        // walked from its end, so remove(k) never shifts an item not yet visited.
                        Collections.sort(albumData.get(i).getContentData(), PathUtils.ContentdescSort);
                        for (int k = albumData.get(i).getContentData().size() - 1; k >= 0; k--) {
                            if (!albumData.get(i).getContentData().get(k).isRecovery()) {

                                long create = albumData.get(i).getContentData().get(k).getaLong();
                                // Both sides are in seconds: currentTimeMillis is divided by 1000
                                // before the stored value is subtracted. For example, an age of
                                // 2600000 exceeds 2592000 and is deleted, while 2500000 is kept.
                                if (System.currentTimeMillis() / 1000 - create > 2592000) {

                                    // The file at the content route is deleted before its entry is
                                    // dropped from the list.
                                    PathUtils.delete(albumData.get(i).getContentData().get(k).getContentRoute());
                                    albumData.get(i).getContentData().remove(k);
                                }
                            }
                        }
                    }

                }

                // Saves the pruned content lists so the deleted entries stay gone.
                albumLiteOrm.cascade().save(albumData);
                AlbumData = albumData;
            }

        } else {
            // No albums for this PasSatatus: a default album (sortid 1) and a recently-deleted
            // album (sortid 99999999) are created in that order and saved together.
            AlbumData = new ArrayList<>();
            Album album = new Album();
            album.setAlbumCount("0");
            album.setAlbumName(getResources().getString(R.string.default_album));

            String albumFile = "album" + userData.getPasSatatus();

            PathUtils.SetFirstAlbumData(albumFile + getResources().getString(R.string.default_album));
            album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/" + albumFile + getResources().getString(R.string.default_album) + "/");

            String appDbId = "" + RandomCharData.createRandomCharData(4);
            album.setId(appDbId);
            album.setPasSatatus(userData.getPasSatatus());
            album.setAlbumLockStatus(true);
            album.setAllAlbumLockStatus(true);
            album.setSortid(1);
            AlbumData.add(album);

            Album al = new Album();
            al.setAlbumCount("0");
            al.setAlbumName(getResources().getString(R.string.recently_deleted));
            String appDbIdl = "" + RandomCharData.createRandomCharData(4);
            al.setId(appDbIdl);
            al.setPasSatatus(userData.getPasSatatus());
            al.setAlbumLockStatus(true);
            al.setAllAlbumLockStatus(true);
            al.setSortid(99999999);

            String albumFil = "recovery" + userData.getPasSatatus();

            PathUtils.SetFirstAlbumData(albumFil + getResources().getString(R.string.recycle_bin));
            al.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/recovery/" + albumFil + getResources().getString(R.string.recycle_bin) + "/");
            AlbumData.add(al);
            albumLiteOrm.cascade().save(AlbumData);
        }

        // Rebinds the grid to the list built above each time initData finishes.
        initEvent();

    }


    private void initView() {


        im_xzxc = (ImageView) mView.findViewById(R.id.im_xzxc);
        im_xzxc.setOnClickListener(this);
        album_gridView = (MyGridView) mView.findViewById(R.id.album_gridview_ho);
        svResult = (ScrollView) mView.findViewById(R.id.svresult);

        initData();

    }

    private void initEvent() {
        // A new adapter is created on every call because initData may have assigned a new list
        // object to AlbumData.
        albumAdapter = new AlbumAdapter(getActivity(), AlbumData);
        album_gridView.setAdapter(albumAdapter);

        album_gridView.setSelection(album_gridView.getBottom());

        albumAdapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.im_xzxc://创建相册 选择相册排序

                customDialog();

                break;
        }
    }

    /**
     * Shows a popup anchored to the add icon with three actions: close, create album (establish)
     * and open DragActivity for sorting; each action closes the popup first.
     */
    private void customDialog() {

        View view = View.inflate(getActivity(), R.layout.dialog_custom, null);
        final LinearLayout la_item0 = (LinearLayout) view.findViewById(R.id.la_custom0);
        final LinearLayout la_item1 = (LinearLayout) view.findViewById(R.id.la_custom1);

        LinearLayout la_diss = (LinearLayout) view.findViewById(R.id.la_diss);

        final PopupWindowHelper popupWindowHelper = new PopupWindowHelper(view);
        popupWindowHelper.showAsPopUp(im_xzxc);
        popupWindowHelper.setCancelable(true);

        la_diss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelper.dismiss();
            }
        });

        // 创建相册
        la_item0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelper.dismiss();
                establish();
                BaseFragmentActivity.onEvent(getActivity(), "djcjxc", "点击创建相册");

            }
        });

        la_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowHelper.dismiss();

                Intent intent = new Intent();
                // Sorting happens in DragActivity; this fragment reloads its list when it receives
                // message 273 or when the view is created again.
                intent.setClass(getActivity(), DragActivity.class);
                startActivity(intent);
                BaseFragmentActivity.onEvent(getActivity(), "djxcpx", "点击相册排序");

            }
        });
    }


    /**
     * Opens the create-album dialog. On confirm, the trimmed name is checked for duplicates and
     * emptiness, and the album gets the next sortid and is inserted before the recently-deleted
     * entry and saved. A JSON summary is then posted on EventBus, the list is reloaded and the
     * view scrolls to the bottom. Only non-members face the count limit.
     */
    private void establish() {

        final CustomDialog mDialog = new CustomDialog(getActivity(), WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                R.layout.dialog_establish_album, R.style.Theme_dialog, Gravity.CENTER, 0);
        Button bt_confirm = (Button) mDialog.findViewById(R.id.bt_confirm);
        final EditText ed_albumname = (EditText) mDialog.findViewById(R.id.ed_albumname);

        ImageView im_gb = (ImageView) mDialog.findViewById(R.id.im_gb);
        LinearLayout la_gb = (LinearLayout) mDialog.findViewById(R.id.la_gb);

        mDialog.setCancelable(true);
        mDialog.show();

        bt_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-members may add an album only while AlbumData.size() < MainActivity.ACount +
                // 1; with ACount 5, a list of five entries (recently-deleted album included)
                // allows one more, but six does not.
                if (userData.getMember() != 1) {
                    if (AlbumData.size() < MainActivity.ACount + 1) {
                        String albumname;
                        albumname = ed_albumname.getText().toString().trim();

                        // The name check is exact and case-sensitive and includes the
                        // recently-deleted album; on a match it returns with the dialog still
                        // open.
                        for (int i = 0; i < AlbumData.size(); i++) {
                            if (albumname.equals(AlbumData.get(i).getAlbumName())) {
                                ToastUtils.showMsg(getActivity(), getResources().getString(R.string.album_names_cannot_be_the_same));
                                return;
                            }
                        }

                        // An empty name shows a prompt and leaves the dialog open.
                        if (albumname == null || "".equals(albumname)) {
                            ToastUtils.showMsg(getActivity(), getResources().getString(R.string.please_enter_the_album_name));
                        } else {
                            Album album = new Album();
                            album.setAlbumCount("0");
                            album.setAlbumName(albumname);

                            String albumFile = "album" + userData.getPasSatatus();

                            PathUtils.SetFirstAlbumData(albumFile + albumname);
                            album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/" + albumFile + albumname + "/");

                            String appDbId = "" + RandomCharData.createRandomCharData(4);
                            album.setId(appDbId);
                            album.setPasSatatus(userData.getPasSatatus());
                            album.setAlbumLockStatus(true);
                            album.setAllAlbumLockStatus(true);
                            // The next sortid is one above the highest real album, with 99999999
                            // left out so the recently-deleted album does not push it up; sortids
                            // 1, 2 and 99999999 give 3.
                            List<Integer> sortids = new ArrayList<>();
                            for (int i = 0; i < AlbumData.size(); i++) {
                                if (AlbumData.get(i).getSortid() != 99999999)
                                    sortids.add(AlbumData.get(i).getSortid());
                            }
                            album.setiSort(0);
                            album.setSortid(Collections.max(sortids) + 1);
                            // Inserting at size - 1 keeps the recently-deleted album last.
                            AlbumData.add(AlbumData.size() - 1, album);
                            albumLiteOrm.cascade().save(AlbumData);

                            // The payload carries the device uuid, the new album id and name, zero
                            // photo and video counts and MainActivity.Channel, and is posted as
                            // the obj of a Message with what 7901730.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("uuid", "" + DeviceUuidFactory.getInstance(getActivity()).getDeviceUuid());
                            jsonObject.put("appdbid", appDbId);
                            jsonObject.put("albumname", albumname);
                            jsonObject.put("photonum", "0");
                            jsonObject.put("videonum", "0");
                            jsonObject.put("channel", "" + MainActivity.Channel);
                            String msg = jsonObject.toString().trim();
                            Message mm = new Message();
                            mm.what = 7901730;
                            mm.obj = msg;
                            EventBus.getDefault().post(mm);

                            // Reloads from the database so AlbumData matches what was saved; this
                            // also builds a new adapter.
                            initData();

                            // The scroll is posted so it runs after the pending layout that shows
                            // the new album.
                            svResult.post(new Runnable() {
                                @Override
                                public void run() {
                                    svResult.fullScroll(ScrollView.FOCUS_DOWN);
                                }
                            });

                            mDialog.dismiss();
                            BaseFragmentActivity.onEvent(getActivity(), "establish", "创建相册成功");
                        }
                    } else {
                        CustomDialog.CustomDialogVIP(getActivity());
                    }
                } else {
                    // Same steps as the branch above, without the album-count limit.
                    String albumname;
                    albumname = ed_albumname.getText().toString().trim();

                    for (int i = 0; i < AlbumData.size(); i++) {
                        if (albumname.equals(AlbumData.get(i).getAlbumName())) {
                            ToastUtils.showMsg(getActivity(), getResources().getString(R.string.album_names_cannot_be_the_same));
                            return;
                        }
                    }

                    if (albumname == null || "".equals(albumname)) {
                        ToastUtils.showMsg(getActivity(), getResources().getString(R.string.please_enter_the_album_name));
                    } else {
                        Album album = new Album();
                        album.setAlbumCount("0");
                        album.setAlbumName(albumname);

                        String albumFile = "album" + userData.getPasSatatus();

                        PathUtils.SetFirstAlbumData(albumFile + albumname);
                        album.setAlbumRoute(PathUtils.SYSPATH + "/FirstSecretary/Album/" + albumFile + albumname + "/");

                        String appDbId = "" + RandomCharData.createRandomCharData(4);
                        album.setId(appDbId);
                        album.setPasSatatus(userData.getPasSatatus());
                        album.setAlbumLockStatus(true);
                        album.setAllAlbumLockStatus(true);
                        album.setiSort(0);

                        List<Integer> sortids = new ArrayList<>();
                        for (int i = 0; i < AlbumData.size(); i++) {
                            if (AlbumData.get(i).getSortid() != 99999999)
                                sortids.add(AlbumData.get(i).getSortid());
                        }
                        album.setiSort(0);
                        album.setSortid(Collections.max(sortids) + 1);
                        AlbumData.add(AlbumData.size() - 1, album);
                        albumLiteOrm.cascade().save(AlbumData);

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uuid", "" + DeviceUuidFactory.getInstance(getActivity()).getDeviceUuid());
                        jsonObject.put("appdbid", appDbId);
                        jsonObject.put("albumname", albumname);
                        jsonObject.put("photonum", "0");
                        jsonObject.put("videonum", "0");
                        jsonObject.put("channel", "" + MainActivity.Channel);
                        String msg = jsonObject.toString().trim();
                        Message mm = new Message();
                        mm.what = 7901730;
                        mm.obj = msg;
                        EventBus.getDefault().post(mm);

                        initData();

                        svResult.post(new Runnable() {
                            @Override
                            public void run() {
                                svResult.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });

                        mDialog.dismiss();
                        BaseFragmentActivity.onEvent(getActivity(), "establish", "创建相册成功");
                    }
                }
            }
        });

        // Closing the dialog here saves nothing.
        im_gb.setOnClickListener(new View.OnClickListener() {// 关闭创建相册
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                BaseFragmentActivity.onEvent(getActivity(), "gbcjxc", "关闭创建相册");
            }
        });

        la_gb.setOnClickListener(new View.OnClickListener() {// 关闭创建相册
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                BaseFragmentActivity.onEvent(getActivity(), "gbcjxc", "关闭创建相册");
            }
        });

    }


    /**
     * Handled on the main thread. Message 273 reloads the albums; message 10063874 sets member to
     * 1, which removes the limit checked in establish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        switch (msg.what) {
            case 273:

                initData();

                break;

            case 10063874:
                userData.setMember(1);
                // The save has to come before initData, which reads the user row again by id; an
                // unsaved change would be replaced by the stored value.
                userLiteOrm.save(userData);
                initData();
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
