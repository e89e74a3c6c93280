/*
 * Shows one album, chosen by its position ids among the albums whose PasSatatus equals the user's,
 * as a grid or as a list. Both adapters share mGirdList, which initData builds item by item beside
 * contents so that selected() maps ticked rows back to Content by index. In edit mode the ticked
 * items can be moved through an album picker, recycled or exported. EventBus messages bring list
 * tick changes, the picker's choice, reload requests (273) and album deletion; the subscription
 * made in initView is dropped in onDestroy.
 */
package com.dratavio.firstsecretary.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.adapter.AlbumXzAdapters;
import com.dratavio.firstsecretary.adapter.ContentGridAdapter;
import com.dratavio.firstsecretary.adapter.ContentListAdapter;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.MediaFile;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.ContentUtils;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Describe:相册内容（网格/列表），编辑模式下可移动、删除到回收站、导出
 */
public class ContentActivity extends BaseActivity implements View.OnClickListener {
    private LiteOrm albumLiteOrm, userLiteOrm;
    UserData userData;
    /**
     * Replaced on every initData by the albums of the current PasSatatus in sortid order; move,
     * recycle and export are given this list.
     */
    ArrayList<Album> AlbumData = new ArrayList<>();
    //相册在列表中的位置
    int ids;
    //排列方式 0网格 1列表
    int isort = 0;
    ImageView im_back;
    LinearLayout la_back, la_db1, la_db2, la_import, la_mode, la_setup, la_move, la_delete, la_export;
    TextView tx_albumname, select_ct, tx_mode, tx_all, mCheckNum;
    GridView mGridView;
    ListView mListView;
    ContentGridAdapter mContentGridAdapter;
    ContentListAdapter mContentListAdapter;
    /**
     * Set only when the move picker opens; message 66392 dismisses it.
     */
    CustomDialog AlbumXzmDialog;
    //显示的内容，与 mGirdList 一一对应
    private ArrayList<Content> contents = new ArrayList<>();
    /**
     * Rebuilt on every load with all items unticked; each item's checked flag is the only record
     * of the selection.
     */
    private List<GridItem> mGirdList = new ArrayList<>();

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_content;
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // Defaults to 0 when the extra is missing; initData closes the screen if the value is out
        // of range.
        ids = getIntent().getIntExtra("ids", 0);
        im_back = findViewById(R.id.im_back);
        la_back = findViewById(R.id.la_back);
        tx_albumname = findViewById(R.id.tx_albumname);
        select_ct = findViewById(R.id.select_ct);
        mGridView = findViewById(R.id.album_gridview_ct);
        mListView = findViewById(R.id.album_listview_ct);
        la_db1 = findViewById(R.id.la_db1_ct);
        la_db2 = findViewById(R.id.la_db2_ct);
        la_import = findViewById(R.id.la_import_ct);
        la_mode = findViewById(R.id.la_mode_ct);
        tx_mode = findViewById(R.id.tx_mode_ct);
        la_setup = findViewById(R.id.la_setup_ct);
        tx_all = findViewById(R.id.tx_all_ct);
        mCheckNum = findViewById(R.id.check_num_ct);
        la_move = findViewById(R.id.la_move_ct);
        la_delete = findViewById(R.id.la_delete_ct);
        la_export = findViewById(R.id.la_export_ct);
        // Both adapters start on the empty list. initData hands them each rebuilt list through
        // setmDatas, because it assigns a new list instead of filling this one.
        mContentGridAdapter = new ContentGridAdapter(this, mGirdList);
        mGridView.setAdapter(mContentGridAdapter);
        mContentListAdapter = new ContentListAdapter(this, mGirdList, AlbumData, ids, isort);
        mListView.setAdapter(mContentListAdapter);
    }

    @Override
    protected void initEvent() {
        im_back.setOnClickListener(this);
        la_back.setOnClickListener(this);
        select_ct.setOnClickListener(this);
        la_import.setOnClickListener(this);
        la_mode.setOnClickListener(this);
        la_setup.setOnClickListener(this);
        tx_all.setOnClickListener(this);
        la_move.setOnClickListener(this);
        la_delete.setOnClickListener(this);
        la_export.setOnClickListener(this);
        //网格点击：编辑中勾选，否则预览（列表的点击由 ContentListAdapter 自己处理）
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setEditMode gives both adapters the same flag, so the grid's isEditMode stands
                // for the mode of the whole screen.
                if (mContentGridAdapter.isEditMode) {
                    mGirdList.get(position).setChecked(!mGirdList.get(position).isChecked());
                    mContentGridAdapter.notifyDataSetChanged();
                    updateCheckNum();
                } else {
                    Intent intent = new Intent();
                    // The grid position equals the index in contents, and PreviewActivity rebuilds
                    // contents in the same order, so idss picks the same item there.
                    intent.putExtra("ids", ids);
                    intent.putExtra("idss", position);
                    intent.putExtra("isort", isort);
                    intent.setClass(ContentActivity.this, PreviewActivity.class);
                    startActivity(intent);
                    onEvent(ContentActivity.this, "xczpyl", "相册照片预览");
                }
            }
        });
    }

    @Override
    protected void initData() {
        userLiteOrm = PathUtils.initLiteOrmUserData(this);
        userData = userLiteOrm.queryById("0", UserData.class);
        albumLiteOrm = PathUtils.initLiteOrmAlbumData(this);
        // ids is a position in this list, the same query and order as the home grid.
        QueryBuilder<Album> qb = new QueryBuilder<Album>(Album.class)
                .whereEquals("PasSatatus", userData.getPasSatatus() + "")
                .appendOrderAscBy("sortid");
        // A cascading query, so each Album arrives with its related rows for getShowContent.
        AlbumData = albumLiteOrm.cascade().query(qb);
        // The album can disappear while this screen is open; with three albums left and ids 3, the
        // screen closes instead of indexing past the end.
        if (ids >= AlbumData.size()) {
            finish();
            return;
        }
        tx_albumname.setText(AlbumData.get(ids).getAlbumName());
        contents = ContentUtils.getShowContent(AlbumData.get(ids));
        // A new list with one GridItem per Content at the same index, all unticked, so every
        // reload, a mode switch included, drops the selection.
        mGirdList = new ArrayList<>();
        for (Content content : contents) {
            mGirdList.add(new GridItem(content.getOldContentRoute(), content.getContentRoute(), content.getImportTime(),
                    MediaFile.isVideoFileType(content.getContentRoute()), false, content.getImportTime()));
        }
        // ContentListAdapter reads name and time from AlbumData.get(ids) by row position, so it is
        // given a copy whose album at ids holds exactly the shown contents in the shown order.
        ArrayList<Album> listData = new ArrayList<>(AlbumData);
        // shown carries only the filtered contents list; its other fields keep their defaults.
        Album shown = new Album();
        shown.setContentData(contents);
        listData.set(ids, shown);
        mContentGridAdapter.setmDatas(mGirdList);
        mContentListAdapter.setmDatas(mGirdList, listData, ids, isort);
        // Shows 0 of N, since every item was just created unticked.
        updateCheckNum();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
            case R.id.la_back:
                exit();
                break;
            case R.id.select_ct:
                // Leaving edit mode also unticks every item.
                setEditMode(!mContentGridAdapter.isEditMode);
                break;
            case R.id.tx_all_ct:
                //全部已选时取消全选，否则全选
                boolean all = selected().size() != mGirdList.size();
                // With 3 of 5 ticked all five become ticked, and with 5 of 5 all become unticked;
                // with no items nothing changes.
                for (GridItem item : mGirdList) {
                    item.setChecked(all);
                }
                mContentGridAdapter.notifyDataSetChanged();
                mContentListAdapter.notifyDataSetChanged();
                updateCheckNum();
                break;
            case R.id.la_mode_ct:
                // initData runs again to pass the new isort to the list adapter, which also clears
                // the ticks.
                isort = isort == 0 ? 1 : 0;
                mGridView.setVisibility(isort == 0 ? View.VISIBLE : View.GONE);
                mListView.setVisibility(isort == 0 ? View.GONE : View.VISIBLE);
                // The label names the other mode, so the grid shows content_list.
                tx_mode.setText(getString(isort == 0 ? R.string.content_list : R.string.content_grid));
                initData();
                break;
            case R.id.la_import_ct:
                Intent intent = new Intent();
                intent.putExtra("ids", ids);
                intent.setClass(this, TimeAlbumActivity.class);
                startActivity(intent);
                break;
            case R.id.la_setup_ct:
                Intent intents = new Intent();
                intents.putExtra("ids", ids);
                intents.setClass(this, SetAlbumActivity.class);
                startActivity(intents);
                break;
            case R.id.la_move_ct:
                // The picker's choice comes back as message 66392, with the target album's
                // position in msg.obj.
                if (selected().size() == 0) {
                    ToastUtils.showMsg(this, getString(R.string.please_select_a_photo_first));
                } else {
                    // A copy, because the picker drops the recently-deleted row from the list it is given.
                    AlbumXzmDialog = ContentUtils.albumPicker(this, new AlbumXzAdapters(this, new ArrayList<>(AlbumData), ids));
                }
                break;
            case R.id.la_delete_ct:
                if (selected().size() == 0) {
                    ToastUtils.showMsg(this, getString(R.string.please_select_a_photo_first));
                } else {
                    // selected() is read before setEditMode(false) unticks everything, so these
                    // two calls must stay in this order; export below relies on the same order.
                    ContentUtils.recycle(albumLiteOrm, AlbumData, selected());
                    setEditMode(false);
                    ToastUtils.showMsg(this, getString(R.string.successfully_deleted));
                }
                break;
            case R.id.la_export_ct:
                if (selected().size() == 0) {
                    ToastUtils.showMsg(this, getString(R.string.please_select_a_photo_first));
                } else {
                    ContentUtils.export(this, albumLiteOrm, AlbumData, ids, selected());
                    setEditMode(false);
                    ToastUtils.showMsg(this, getString(R.string.export_successfully));
                }
                break;
        }
    }

    //勾选的内容
    private List<Content> selected() {
        // Index i of a ticked GridItem picks contents.get(i); this works because initData builds
        // both lists together in the same order.
        List<Content> list = new ArrayList<>();
        for (int i = 0; i < mGirdList.size(); i++) {
            if (mGirdList.get(i).isChecked()) {
                list.add(contents.get(i));
            }
        }
        return list;
    }

    private void setEditMode(boolean edit) {
        // Leaving edit mode clears every tick, so the next edit starts with nothing selected.
        if (!edit) {
            for (GridItem item : mGirdList) {
                item.setChecked(false);
            }
        }
        mContentGridAdapter.isEditMode = edit;
        mContentListAdapter.isEditMode = edit;
        select_ct.setText(getString(edit ? R.string.select_none : R.string.select));
        la_db1.setVisibility(edit ? View.GONE : View.VISIBLE);
        la_db2.setVisibility(edit ? View.VISIBLE : View.GONE);
        mContentGridAdapter.notifyDataSetChanged();
        mContentListAdapter.notifyDataSetChanged();
        updateCheckNum();
    }

    private void updateCheckNum() {
        int num = selected().size();
        mCheckNum.setText(String.format(getString(R.string.check_number), num));
        // deselect_all appears only when every item is ticked and at least one exists: 5 of 5
        // shows it, while an empty album shows select_all.
        tx_all.setText(getString(num == mGirdList.size() && num > 0 ? R.string.deselect_all : R.string.select_all));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(Message msg) {
        switch (msg.what) {
            case 65537://列表中勾选变化
                updateCheckNum();
                break;
            case 66392://移动到选中的相册
                // The picker closes on any choice; choosing the album that is already open moves
                // nothing and keeps edit mode and the ticks.
                AlbumXzmDialog.dismiss();
                int target = (int) msg.obj;
                if (target != ids) {
                    ContentUtils.move(albumLiteOrm, AlbumData, ids, target, selected());
                    setEditMode(false);
                    ToastUtils.showMsg(this, getString(R.string.move_successfully));
                }
                break;
            // 273 is what PassWordFormActivity.reload posts; reloading here also drops the
            // selection.
            case 273:
                initData();
                break;
            case 6711177://相册已删除
                finish();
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
