/*
 * Works on album contents held in memory and persisted through LiteOrm. recycle, move and export
 * change Content objects and the album lists that hold them; move and export also touch files. All
 * three end in save, which writes the whole album list with a cascade save and posts an EventBus
 * message so listening screens can reload. The ids and target arguments are indexes into the same
 * AlbumData list that gets saved. albumPicker builds the dialog used to choose a move target.
 */
package com.dratavio.firstsecretary.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.litesuits.orm.LiteOrm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

//相册内容操作：删除到回收站、移动、导出（ContentActivity 与 PreviewActivity 共用）
public class ContentUtils {

    //相册中不在回收站的内容，按 ContentdescSort 排序；两个页面用同一顺序，位置才能对应
    public static ArrayList<Content> getShowContent(Album album) {
        ArrayList<Content> list = new ArrayList<>();
        if (album.getContentData() != null) {
            for (Content content : album.getContentData()) {
                // Only entries whose isRecovery() is true are kept. recycle sets it to false, so
                // recycled items drop out here.
                if (content.isRecovery()) {
                    list.add(content);
                }
            }
        }
        Collections.sort(list, PathUtils.ContentdescSort);
        return list;
    }

    //删除到回收站：内容和文件留在原相册，记下删除时间（秒），sortid 不变
    public static void recycle(LiteOrm albumLiteOrm, ArrayList<Album> AlbumData, List<Content> contents) {
        // Seconds since the epoch, stored through setaLong as the deletion time.
        long now = System.currentTimeMillis() / 1000;
        for (Content content : contents) {
            content.setRecovery(false);
            content.setaLong(now);
        }
        // Nothing is removed from any album, so the save only updates the flags and times.
        save(albumLiteOrm, AlbumData);
    }

    //移动到目标相册：文件移入目标相册目录，sortid 接在目标相册最大值之后
    public static void move(LiteOrm albumLiteOrm, ArrayList<Album> AlbumData, int ids, int target, List<Content> contents) {
        Album album = AlbumData.get(target);
        // A target album that never had content gets an empty list before items are added.
        if (album.getContentData() == null) {
            album.setContentData(new ArrayList<Content>());
        }
        for (Content content : contents) {
            // Removal depends on Content equality to find the entry in the source album at index
            // ids.
            AlbumData.get(ids).getContentData().remove(content);
            // The name is the text after the last slash, e.g. '/a/Album/x/p.jpg' gives 'p.jpg'.
            String name = content.getContentRoute().substring(content.getContentRoute().lastIndexOf("/") + 1);
            //目标相册已有同名文件时加随机前缀，免得覆盖
            if (new File(album.getAlbumRoute() + name).exists()) {
                // The new name is a dot, then the result of createRandomCharData(4), then the old
                // name.
                name = "." + RandomCharData.createRandomCharData(4) + name;
            }
            // getAlbumRoute is joined directly with the name, so it is expected to end in '/'.
            new File(content.getContentRoute()).renameTo(new File(album.getAlbumRoute() + name));
            content.setContentRoute(album.getAlbumRoute() + name);
            // The target list is rescanned for each item, so items moved in one call get rising
            // sortids: with a current maximum of 7, three items get 8, 9 and 10.
            int max = 0;
            for (Content c : album.getContentData()) {
                // Entries with sortid 99999999 are left out of the maximum.
                if (c.getSortid() != 99999999) {
                    max = Math.max(max, c.getSortid());
                }
            }
            content.setSortid(max + 1);
            album.getContentData().add(content);
        }
        save(albumLiteOrm, AlbumData);
    }

    //导出：复制回加密前路径（没有时放到公共图片目录），通知媒体库，再从相册删除
    public static void export(Context context, LiteOrm albumLiteOrm, ArrayList<Album> AlbumData, int ids, List<Content> contents) {
        for (Content content : contents) {
            String path = content.getOldContentRoute();
            if (path == null) {
                // The +2 skips the slash and also the first character of the name, e.g.
                // '/d/.p.jpg' gives 'p.jpg'.
                String name = content.getContentRoute().substring(content.getContentRoute().lastIndexOf("/") + 2);
                path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath() + "/" + name;
            }
            //原文件还在时不覆盖（保险箱里的可能是压缩过的）
            if (!new File(path).exists()) {
                PathUtils.copyFile(content.getContentRoute(), path);
            }
            // Asks the media scanner to index the exported file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(new File(path)));
            context.sendBroadcast(intent);
            // The entry is removed from the album list, then its stored file is deleted, then its
            // database row, all before the final save.
            AlbumData.get(ids).getContentData().remove(content);
            PathUtils.delete(content.getContentRoute());
            albumLiteOrm.delete(content);
        }
        save(albumLiteOrm, AlbumData);
    }

    //移动目标相册选择弹框，横屏用 _hp 布局
    public static CustomDialog albumPicker(Context context, BaseAdapter adapter) {
        // Landscape uses the _hp layout, which also has an la_djyc view that closes the dialog.
        boolean hp = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        final CustomDialog mDialog = new CustomDialog(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                hp ? R.layout.dialog_xcmlxz_hp : R.layout.dialog_xcmlxz, R.style.Theme_dialog, Gravity.BOTTOM, 0);
        mDialog.setCancelable(true);
        ListView xc_list = mDialog.findViewById(R.id.xc_list);
        xc_list.setAdapter(adapter);
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        };
        // Both close views only dismiss; picking an album goes through the adapter the caller
        // passed.
        mDialog.findViewById(R.id.im_gbxz).setOnClickListener(close);
        mDialog.findViewById(R.id.la_gb).setOnClickListener(close);
        if (hp) {
            mDialog.findViewById(R.id.la_djyc).setOnClickListener(close);
        }
        mDialog.show();
        return mDialog;
    }

    private static void save(LiteOrm albumLiteOrm, ArrayList<Album> AlbumData) {
        // Every album is saved, not only the changed ones.
        albumLiteOrm.cascade().save(AlbumData);
        Message message = new Message();
        // Subscribers to Message on the default bus tell this event apart by what == 273.
        message.what = 273;
        EventBus.getDefault().post(message);
    }
}
