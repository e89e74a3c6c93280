/*
 * Binds recovered photo and video items to grid cells, showing each one's thumbnail, a video badge
 * and duration, the days left before its 30-day retention ends, and a checkbox with cover overlay
 * in edit mode. The item list is shared with the caller through the public mDatas field and
 * setmDatas. isEditMode is read on every bind, so toggling it takes effect on the next redraw.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.util.FileUtil;
import com.dratavio.firstsecretary.util.RoundAngleImageView;

import java.util.List;

public class RecoveryAdapter extends BaseAdapter {

    public List<GridItem> mDatas;
    private Context mContext;

    private LayoutInflater mInflater;
    int ids = 0;

    public boolean isEditMode = false;

    public RecoveryAdapter(Context context, List<GridItem> data) {
        this.mContext = context;
        this.mDatas = data;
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
     * Replaces the list and redraws; the new list is what getCount and getView read from then on.
     */
    public void setmDatas(List<GridItem> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Cells are inflated once and cached in the tag, so the branches below reset visibility,
        // text and padding for reused cells.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.recovery_grid_item, null);
            holder.mImageView = (RoundAngleImageView) convertView.findViewById(R.id.grid_item_rc);
            holder.mVedioPlay = (ImageView) convertView.findViewById(R.id.vedio_play_rc);
            holder.mVedioDuration = (TextView) convertView.findViewById(R.id.vedio_duration_rc);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkBox_rc);
            holder.mCover = (ImageView) convertView.findViewById(R.id.grid_item_cover_rc);
            holder.time_rc = (TextView) convertView.findViewById(R.id.time_rc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items are kept for 30 days; show the days left
        final long deleteTime = mDatas.get(position).getaLong();
        final long intervalInSeconds = 86400 * 30;
        // getaLong is compared with currentTimeMillis/1000, so it is treated as seconds. Example:
        // 100,000 s elapsed leaves 2,592,000 − 100,000 = 2,492,000 s, and integer division by
        // 86400 shows 28.
        long elapsedSeconds = System.currentTimeMillis() / 1000 - deleteTime;
        // Once the 30 days have passed the label stays at 0 instead of going negative.
        if (elapsedSeconds >= intervalInSeconds) {
            holder.time_rc.setText("0"+mContext.getResources().getString(R.string.tian));
        } else {
            long remainingDays = (intervalInSeconds - elapsedSeconds) / 86400;
            holder.time_rc.setText(remainingDays + mContext.getResources().getString(R.string.tian));
        }

        final String path = mDatas.get(position).getPath();
        // Both branches load the thumbnail the same way; only the play badge and duration depend
        // on the video flag.
        if (mDatas.get(position).isVedio()) {//视频

            holder.mVedioPlay.setVisibility(View.VISIBLE);
            holder.mVedioDuration.setVisibility(View.VISIBLE);

            String duration = FileUtil.getDuration(path);
            holder.mVedioDuration.setText(duration);
            Glide.with(mContext).load(path).into(holder.mImageView);
        } else {
            holder.mVedioPlay.setVisibility(View.GONE);
            holder.mVedioDuration.setVisibility(View.GONE);
            Glide.with(mContext).load(path).into(holder.mImageView);

        }


        if (isEditMode == true) {//是编辑模式
            holder.mCheckBox.setVisibility(View.VISIBLE);
            if (mDatas.get(position).isChecked() == true) {
                holder.mCheckBox.setChecked(true);
                holder.mCover.setVisibility(View.VISIBLE);
            } else {
                holder.mCheckBox.setChecked(false);
                holder.mCover.setVisibility(View.GONE);
            }
            //设置边距
            float padding = dpToPx(mContext, 9);
            // The cast applies before the division, so the value is truncated then halved as an
            // int: at density 2.0, 18.0 px gives 9 px per side; at 1.5, 13.5 truncates to 13 and
            // halves to 6.
            int pad = (int) padding / 2;
            convertView.setPadding(pad, pad, pad, pad);


        } else {
            // Outside edit mode checkbox and cover are hidden and the padding is reset to zero, so
            // a reused cell drops its edit-mode inset.
            holder.mCheckBox.setVisibility(View.GONE);
            holder.mCover.setVisibility(View.GONE);
            //清除边距
            convertView.setPadding(0, 0, 0, 0);

        }

        return convertView;
    }

    class ViewHolder {
        public RoundAngleImageView mImageView;
        public ImageView mVedioPlay;
        public TextView mVedioDuration;
        public CheckBox mCheckBox;
        public ImageView mCover;
        public TextView time_rc;

    }

    /**
     * Converts dp to pixels by multiplying by the display density.
     */
    private float dpToPx(Context context, int dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }


}
