/*
 * Binds a grid of photo and video items to rows, each with an image, a name and import time, a
 * play badge and duration for videos, and a checkbox with cover overlay in edit mode. mDatas
 * drives the row count and image paths, while AlbumData at index idss supplies the text, so both
 * must stay aligned by position. Row clicks either open PreviewActivity or toggle the item's
 * checked flag, and each case posts an android.os.Message on the default EventBus.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.PreviewActivity;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.RoundAngleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContentListAdapter extends BaseAdapter {
    private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;

    /**
     * Row source; getCount and getItem read it directly, and edit-mode clicks flip the checked
     * flag of its items in place.
     */
    public List<GridItem> mDatas;
    Context mContext;

    private LayoutInflater mInflater;
    int ids = 0;
    /**
     * Only the entry at index idss is read, and its content list is indexed with the same position
     * as mDatas.
     */
    public ArrayList<Album> AlbumData ;
    /**
     * Read at bind time and at click time; setting it from outside shows only once the list is
     * redrawn, for example through notifyDataSetChanged.
     */
    public boolean isEditMode = false;
    int idss = 0;
    int isort = 0;

    public ContentListAdapter(Context context, List<GridItem> data, ArrayList<Album> alist, int i_id,int i_is) {
        this.mContext = context;
        this.mDatas = data;
        this.AlbumData = alist;
        this.idss = i_id;
        this.isort = i_is;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setids(int ids) {
        this.ids = ids;
        notifyDataSetChanged();
    }

    /**
     * Sets the item list, album list and both indices before redrawing, so the next bind reads all
     * four together.
     */
    public void setmDatas(List<GridItem> mDatas,ArrayList<Album> alist, int i_id,int i_is) {
        this.mDatas = mDatas;
        this.AlbumData = alist;
        this.idss = i_id;
        this.isort = i_is;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // A new row is inflated once and its child views cached in the tag; recycled rows reuse
        // them, so every branch below resets text, visibility and checked state.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.content_list_item, null);
            holder.mImageView = (RoundAngleImageView) convertView.findViewById(R.id.grid_item);
            holder.mVedioPlay = (ImageView) convertView.findViewById(R.id.vedio_play);
            holder.mVedioDuration = (TextView) convertView.findViewById(R.id.vedio_duration);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox);
            holder.mCover = (ImageView) convertView.findViewById(R.id.grid_item_cover);
            holder.tx_albumtime = (TextView) convertView.findViewById(R.id.tx_albumtime);
            holder.tx_albumname = (TextView) convertView.findViewById(R.id.tx_albumname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final String path = mDatas.get(position).getPath();

        try
        {
            // An album missing at idss or content missing at this position raises
            // IndexOutOfBoundsException, which is caught and leaves a blank name instead of a
            // recycled row's old text.
            String name = AlbumData.get(idss).getContentData().get(position).getContentName();
            holder.tx_albumname.setText(name);
        } catch(IndexOutOfBoundsException e)
        {
            holder.tx_albumname.setText("");
            e.printStackTrace();
        }

        try
        {
            String importTime = AlbumData.get(idss).getContentData().get(position).getImportTime();
            // The check uses contains, so any language code containing "en" gets the rewritten
            // form: "Y年M月D日" becomes "Y-M-D ", with 年 and 月 turned into dashes and 日 into a space.
            String language =  mContext.getResources().getConfiguration().locale.getLanguage();
            if(language.contains("en"))
            {
                String times = importTime.replace("年","-").replace("月","-").replace("日"," ");
                holder.tx_albumtime.setText(times);
            }else{
                holder.tx_albumtime.setText(importTime);
            }
        } catch(IndexOutOfBoundsException e)
        {
            holder.tx_albumtime.setText("");
            e.printStackTrace();
        }


        // Both branches set the badge visibility so a recycled video row does not keep its play
        // icon when it shows a photo.
        if (mDatas.get(position).isVedio()) {//视频

            holder.mVedioPlay.setVisibility(View.VISIBLE);
            holder.mVedioDuration.setVisibility(View.VISIBLE);

            String duration = FileUtil.getDuration(path);
            holder.mVedioDuration.setText(duration);
        } else {
            holder.mVedioPlay.setVisibility(View.GONE);
            holder.mVedioDuration.setVisibility(View.GONE);

        }


        // The cover shows only for checked items in edit mode; outside edit mode checkbox and
        // cover are hidden whatever the checked flag says.
        if (isEditMode == true) {//是编辑模式
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (mDatas.get(position).isChecked() == true) {
                holder.mCheckBox.setChecked(true);
                holder.mCover.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setChecked(false);
                holder.mCover.setVisibility(View.GONE);
            }

        } else {
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mCover.setVisibility(View.GONE);

        }

        Glide.with(mContext).load(path).into(holder.mImageView);


        convertView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The extra named "ids" carries idss and the extra named "idss" carries this row
                // position, so the receiving activity must read them by those keys.
                if (isEditMode == false) {//预览照片
                    Intent intent = new Intent();
                    intent.putExtra("ids", idss);
                    intent.putExtra("idss", position);
                    intent.putExtra("isort", isort);
                    intent.setClass(mContext, PreviewActivity.class);
                    mContext.startActivity(intent);
                    Message msg = new Message();
                    msg.what = 1608056;
                    EventBus.getDefault().post(msg);

                    BaseActivity.onEvent(mContext, "xczpyl", "相册照片预览");
                }else{//编辑中

                    // Flips the checked flag in mDatas, redraws so checkbox and cover follow, and
                    // posts what 65537 so listeners can react to the changed selection.
                    boolean isChecked = mDatas.get(position).isChecked();
                    isChecked = !isChecked;
                    mDatas.get(position).setChecked(isChecked);
                    notifyDataSetChanged();

                    //发送编辑更新
                    Message msg = new Message();
                    msg.what = 65537;
                    EventBus.getDefault().post(msg);

                    BaseActivity.onEvent(mContext, "xczpxz", "相册照片选择");
                }
            }});

        return convertView;
    }

    class ViewHolder {
        public RoundAngleImageView mImageView;
        public ImageView mVedioPlay;
        public TextView mVedioDuration;
        public CheckBox mCheckBox;
        public ImageView mCover;
        public TextView tx_albumtime;
        public TextView tx_albumname;
    }

    /**
     * Multiplies dp by the display density; 9 dp at density 2.0 gives 18.0 px.
     */
    private float dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

}
