/*
 * Binds a list of GridItem entries to grid cells, each showing a thumbnail that Glide loads from
 * the item's path. Video items also show a play icon and a duration text taken from
 * FileUtil.getDuration. While isEditMode is true each cell shows a check box, and checked items
 * also show a cover overlay. Cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.os.Build;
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

public class ContentGridAdapter extends BaseAdapter {
	public List<GridItem> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	private boolean isAndroidQ = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
	int ids = 0;
	/**
	 * Read only when cells are bound, so callers must redraw, for example with
	 * notifyDataSetChanged, after changing it.
	 */
	public boolean isEditMode=false;

	public ContentGridAdapter(Context context, List<GridItem> datas) {
		this.mContext = context;
		this.mDatas = datas;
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
	 * Replaces the whole list and redraws; mDatas is also public and can be changed without a
	 * redraw.
	 */
	public void setmDatas(List<GridItem> mDatas){
		this.mDatas = mDatas;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			View view = mInflater.inflate(R.layout.content_grid_item, null);
			holder = new ViewHolder();
			holder.mImageView = view.findViewById(R.id.grid_item);
			holder.mVedioPlay = view.findViewById(R.id.vedio_play);
			holder.mVedioDuration = view.findViewById(R.id.vedio_duration);
			holder.mCheckBox = view.findViewById(R.id.checkBox);
			holder.mCover=view.findViewById(R.id.grid_item_cover);
			view.setTag(holder);
			convertView = view;
		} else {
			// A recycled cell keeps whatever the previous item left, so every branch below sets
			// each visibility again.
			holder = (ViewHolder) convertView.getTag();
		}

		String path = mDatas.get(position).getPath();

		// Both branches set the play icon and duration visibility, so a recycled video cell never
		// keeps them for a picture.
		if (mDatas.get(position).isVedio()) {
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

		// Outside edit mode both the box and the overlay are hidden regardless of each item's
		// checked flag.
		if(isEditMode){
			holder.mCheckBox.setVisibility(View.VISIBLE);
			if(mDatas.get(position).isChecked()){
				holder.mCheckBox.setChecked(true);
				holder.mCover.setVisibility(View.VISIBLE);
			}else {
				holder.mCheckBox.setChecked(false);
				holder.mCover.setVisibility(View.GONE);
			}
		}else {
			holder.mCheckBox.setVisibility(View.GONE);
			holder.mCover.setVisibility(View.GONE);
		}

		return convertView;
	}


	/**
	 * Converts dp with the display density; 8 dp at density 2.0 gives 16.0 px.
	 */
	private float dpToPx(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return dp * scale;
	}

	class ViewHolder {

		public RoundAngleImageView mImageView;
		public ImageView mVedioPlay;
		public TextView mVedioDuration;
		public ImageView mCover;
		public CheckBox mCheckBox;


	}
}
