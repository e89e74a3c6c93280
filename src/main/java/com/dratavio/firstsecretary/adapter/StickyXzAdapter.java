/*
 * Shows a grid of GridItem thumbnails with video markers, an overlay frame on checked items and a
 * highlight on the item whose path equals the selected path. The caller changes what is shown
 * through setDATA and setSelectedPath; each stores the new value and redraws. Check flags are only
 * read here, never changed.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.util.FileUtil;

import java.util.List;

public class StickyXzAdapter extends BaseAdapter{

	public List<GridItem> list;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Compared with each row's path through equals; a null passed to setSelectedPath would throw
	 * on the next bind.
	 */
	String selectedPath="";

	public StickyXzAdapter(Context context, List<GridItem> list,
                           CallBackInterface callBackInterface) {
		this.list = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mCallBackInterface = callBackInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}


	public void setSelectedPath(String path) {
		this.selectedPath =path;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list by reference, without copying.
	 */
	public void setDATA(List<GridItem> list1) {
		this.list=list1;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	public static class ViewHolder {
		public ImageView mImageView;
		public ImageView mVedioPlay;
		public TextView mVedioDuration;
		public FrameLayout fl_sj;
	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gallery_xz_item, parent,
					false);
			holder.mImageView = convertView.findViewById(R.id.grid_item);
			holder.mVedioPlay = convertView.findViewById(R.id.vedio_play);
			holder.mVedioDuration = convertView.findViewById(R.id.vedio_duration);
			holder.fl_sj = convertView.findViewById(R.id.fl_sj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String path = list.get(position).getPath();

		// Both branches set visibility because a recycled row may still show a previous video's
		// marker.
		if (list.get(position).isVedio()) {
			holder.mVedioPlay.setVisibility(View.VISIBLE);
			holder.mVedioDuration.setVisibility(View.VISIBLE);
			holder.mVedioDuration.setText(FileUtil
					.getDuration(path));

		} else {
			holder.mVedioPlay.setVisibility(View.GONE);
			holder.mVedioDuration.setVisibility(View.GONE);
		}
		// Glide加载图片
		Glide.with(mContext).load(path).into(holder.mImageView);

		// fl_sj is the overlay for checked items; its background is set separately below, so a
		// checked row that is also the selected path shows the highlight colour.
		if (list.get(position).isChecked()) {
			holder.fl_sj.setVisibility(View.VISIBLE);
		} else {
			holder.fl_sj.setVisibility(View.GONE);
		}
		// The int cast comes before halving, so 9 dp at density 2 gives 18 px, then 9 px per side.
		int padding = (int) dpToPx(mContext, 9) / 2;
		convertView.setPadding(padding, padding, padding, padding);
		// Rows not matching the selected path get a transparent overlay background. The matching
		// row gets the highlight of gallery_xz_item back, also on a recycled view.
		if(!selectedPath.equals(path)) {
			holder.fl_sj.setBackgroundColor(0);
		}else {
			holder.fl_sj.setBackgroundColor(0x8086ADFF);
		}
		return convertView;
	}

	CallBackInterface mCallBackInterface;

	/**
	 * Scales dp by the display density and leaves the fraction for the caller to truncate.
	 */
	private float dpToPx(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

}
