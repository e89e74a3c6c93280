/*
 * Binds a grid of wifiContentBean items, each a picture or video thumbnail with a checkbox, and
 * recycles cells through a ViewHolder stored in the view tag. getView loads every path with Glide,
 * and for items marked as video it also shows a play icon and duration text. Selection is kept as
 * a flag on each item. A checkbox click flips that flag, redraws the grid and posts one EventBus
 * Message that does not say which item changed.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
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
import com.dratavio.firstsecretary.model.bean.wifiContentBean;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.RoundAngleImageView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * wifi传输内容 Adapter
 */

public class WifiContentGridAdapter extends BaseAdapter {
    private Context mContext;
    public List<wifiContentBean> mDatas;
    private LayoutInflater mInflater;

    public WifiContentGridAdapter(Context mContext, List<wifiContentBean> mDatas) {
        super();
        this.mContext = mContext;
        this.mDatas = mDatas;
        mInflater = LayoutInflater.from(this.mContext);
    }

    class ViewHolder {
        public RoundAngleImageView mImageView;
        public ImageView mCover;
        public ImageView mVedioPlay;
        public TextView mVedioDuration;
        public CheckBox mCheckBox;
    }

    /**
     * 返回此适配器关联的项目数。
     *
     * @return 项目数。
     */
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 返回与指定位置关联的数据项。
     *
     * @param position 在可适配数据中数据项的位置。
     * @return 指定位置的数据项
     */
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * Swaps in the whole list and triggers a redraw. The adapter keeps the list it is given, so
     * later edits to that list appear after the next notify.
     */
    public void setmDatas(List<wifiContentBean> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
    /**
     * 获取指定行行ID。
     *
     * @param position 在适配器中项目的位置。
     * @return 给定位置的项目的id。
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回指定位置的视图
     * convertView是ListView当前识别到的缓存item，ListView只创建能显示的item数量的View然后进行重用
     * 用setTag()和getTag()来存放和获得对应的view
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is inflated only when convertView is null; otherwise the holder comes from
        // the tag. Every visible field below must therefore be set on each bind.
        ViewHolder holder = null;
        // We only create the view if its needed
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.wifi_grid_item, null);
            holder.mImageView = convertView.findViewById(R.id.grid_item_wi);
            holder.mVedioPlay = convertView.findViewById(R.id.vedio_play_wi);
            holder.mVedioDuration = convertView.findViewById(R.id.vedio_duration_wi);
            holder.mCheckBox = convertView.findViewById(R.id.checkBox_wi);
            holder.mCover = convertView.findViewById(R.id.grid_item_cover_wi);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 视频和图片的区分
        String pathss = mDatas.get(position).getPath();
        // A getIslx() value of 1 marks a video, and any other value is treated as a picture.
        // Visibility is set in both branches because a recycled cell may still show an earlier
        // video's icon and duration.
        if (mDatas.get(position).getIslx() == 1) {
            holder.mVedioPlay.setVisibility(View.VISIBLE);
            holder.mVedioDuration.setVisibility(View.VISIBLE);
            // The duration text is whatever FileUtil.getDuration returns for this item's path, and
            // it is computed again on every bind.
            holder.mVedioDuration.setText(FileUtil.getDuration(pathss));
            Glide.with(mContext).load(pathss).into(holder.mImageView);
        } else {
            holder.mVedioPlay.setVisibility(View.GONE);
            holder.mVedioDuration.setVisibility(View.GONE);
            Glide.with(mContext).load(pathss).into(holder.mImageView);
        }

        // The checkbox mirrors the item's flag on each bind, so a recycled cell does not keep the
        // previous item's tick.
        if (mDatas.get(position).isChecked()) {
            holder.mCheckBox.setChecked(true);
        } else {
            holder.mCheckBox.setChecked(false);
        }
        // This listener is replaced on each bind. The captured position stays current because
        // notifyDataSetChanged rebinds the cells after each toggle.
        holder.mCheckBox.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDatas.get(position).isChecked()) {
                    mDatas.get(position).setChecked(false);
                    notifyDataSetChanged();
                } else {
                    mDatas.get(position).setChecked(true);
                    notifyDataSetChanged();
                }
                // Posted after either toggle with what set to 2167890 and no obj. Subscribers have
                // to read the checked flags in mDatas to find the selection.
                Message message = new Message();
                message.what = 2167890;
                EventBus.getDefault().post(message);
            }
        });

        return convertView;
    }
}
