/*
 * Binds a list of GridItem photos and videos to a grid with sticky headers, one header per section
 * id, and lets the user tick items. getHeaderId groups items by section. getHeaderView labels each
 * group with its time string and a select-all or select-none caption. getView draws the thumbnail,
 * the video duration and, in edit mode, a checkbox and cover. Check state lives in the shared
 * list: the checkbox listener flips it, holds non-members to a count limit that includes items
 * already stored in albums, redraws through notifyDataSetChanged, then tells the host through
 * CallBackInterface.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.MainActivity;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.GridItem;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.FileUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StickyGridAdapter extends BaseAdapter implements
        StickyGridHeadersSimpleAdapter {

	/**
	 * Public and held by reference, so the caller and this adapter see the same GridItem objects;
	 * checkbox clicks change their checked flags in place.
	 */
	public List<GridItem> list;
	private LayoutInflater mInflater;
	private Context mContext;
	private Point mPoint = new Point(0, 0);
	/**
	 * When true, rows show the checkbox, cover and padding, and headers show the select caption;
	 * it is read on every bind, so a change shows from the next redraw.
	 */
	public boolean isEditMode = true;
	// current year, e.g. "yyyy年"
	String mTime;
	StickyGridHeadersGridView mGridView;
	/**
	 * Only read to total the items already stored in albums for the non-member limit.
	 */
	ArrayList<Album> AlbumData = new ArrayList<>();
	UserData userData;

	public StickyGridAdapter(Context context, List<GridItem> list,
                             StickyGridHeadersGridView gv, CallBackInterface callBackInterface,
                             UserData userData, ArrayList<Album> albumData) {
		// The current year followed by 年. English month headers strip each item's own year instead,
		// so nothing reads it now.
		mTime = new SimpleDateFormat("yyyy" + "年")
				.format(Long.valueOf(System.currentTimeMillis()));
		this.list = list;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.mGridView = gv;
		this.mCallBackInterface = callBackInterface;
		this.AlbumData = albumData;
		this.userData = userData;
	}

	/**
	 * Swaps in the caller's list without copying and redraws, so later changes the caller makes to
	 * that list show on the next redraw.
	 */
	public void setmDatas(List<GridItem> lists) {
		this.list = lists;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getHeaderView(int position, View convertView, final ViewGroup parent) {
		HeaderViewHolder holder;
		// Lookups run once per inflated header; a recycled header reuses the holder kept as its
		// tag.
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate(R.layout.gallery_header, parent, false);
			holder.mTextView =  convertView.findViewById(R.id.header);
			holder.mTextViews= convertView.findViewById(R.id.header_rq);
			holder.mSelect = convertView.findViewById(R.id.select);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		holder.mTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		holder.mTextViews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Counts the items whose time equals this header item's time (j) and how many of those are
		// checked (index). With 4 items in the group and all 4 checked, the caption offers select
		// none; with 3 checked it offers select all. The item at position matches itself, so j is
		// at least 1.
		if(isEditMode) {
			int j = 0;
			int index = 0;
			for (GridItem g : list) {
				if (g.getTime().equals(list.get(position).getTime())) {
					j++;
					if (g.isChecked()) {
						index++;
					}
				}
			}
			holder.mSelect.setText(j==index?mContext.getString(R.string.select_none):mContext.getString(R.string.select_all));
		}

		String lang = mContext.getResources().getConfiguration().locale.getLanguage();

		// Any language code containing en gets the English month form; other languages show the
		// stored time string unchanged.
		if (lang.contains("en")) {
			String timeStr = list.get(position).getTime();
			// Everything before the first 年 is taken as the year; a time without 年 makes indexOf
			// return -1, and substring then throws StringIndexOutOfBoundsException.
			String year = timeStr.substring(0, timeStr.indexOf("年"));
			// The item's own year is removed. For a time ending in 03月05日, this gives "Mar .05",
			// and the header becomes "Mar .05, " plus the year.
			String monthStr = timeStr.replace(year + "年","").replace("日", "").replace("01月","Jan .")
					.replace("02月","Feb .").replace("03月","Mar .").replace("04月","Apr .")
					.replace("05月","May .").replace("06月","Jun .").replace("07月","Jul .")
					.replace("08月","Aug .").replace("09月","Sep .").replace("10月","Oct .")
					.replace("11月","Nov .").replace("12月","Dec .");
			holder.mTextView.setText(monthStr + ", " + year);
		}
		else {
			holder.mTextView.setText(list.get(position).getTime());
		}
		// The second header text always gets the raw stored time, whatever the language.
		holder.mTextViews.setText(list.get(position).getTime());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView mImageView;
		public ImageView mVedioPlay;
		public CheckBox mCheckBox;
		public TextView mVedioDuration;
		public ImageView mCover;
	}

	public static class HeaderViewHolder {
		public TextView mTextView;
		public TextView mTextViews;
		public TextView mSelect;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gallery_grid_item, parent, false);
			holder.mImageView = convertView.findViewById(R.id.grid_item);
			holder.mVedioPlay = convertView.findViewById(R.id.vedio_play);
			holder.mVedioDuration =  convertView.findViewById(R.id.vedio_duration);
			holder.mCheckBox = convertView.findViewById(R.id.checkBox);
			holder.mCover = convertView.findViewById(R.id.grid_item_cover);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String path = list.get(position).getPath();

		// Both branches set visibility because rows are recycled and may still hold a previous
		// video's state.
		if (list.get(position).isVedio()) {
			holder.mVedioPlay.setVisibility(View.VISIBLE);
			holder.mVedioDuration.setVisibility(View.VISIBLE);
			holder.mVedioDuration.setText(FileUtil
					.getDuration(path));

		} else {
			holder.mVedioPlay.setVisibility(View.GONE);
			holder.mVedioDuration.setVisibility(View.GONE);
		}

		if (isEditMode) {
			holder.mCheckBox.setVisibility(View.VISIBLE);
			if (list.get(position).isChecked()) {
				holder.mCheckBox.setChecked(true);
				holder.mCover.setVisibility(View.VISIBLE);
			} else {
				holder.mCheckBox.setChecked(false);
				holder.mCover.setVisibility(View.GONE);
			}
			// The int cast applies before the division: at density 1.5, 9 dp is 13.5 px, cast to
			// 13, then halved to 6 px per side. Outside edit mode the padding goes back to 0
			// because rows are recycled.
			int padding = (int) dpToPx(mContext, 9) / 2;
			convertView.setPadding(padding, padding, padding, padding);
		} else {
			holder.mCheckBox.setVisibility(View.GONE);
			holder.mCover.setVisibility(View.GONE);
			convertView.setPadding(0, 0, 0, 0);
		}

		// Glide加载图片
		Glide.with(mContext).load(path).into(holder.mImageView);

		// A new listener replaces the old one on each bind, so a recycled row's checkbox acts on
		// the position it now shows.
		holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A member value of 1 skips the limit and just toggles; any other value is checked
				// against MainActivity.XCount.
				if (userData.getMember() != 1) {
					// non-members: count items already stored in albums against the limit
					int j = 0;
					// j ends as the total size of all non-null content lists, counted one element
					// at a time; an exception while reading one album's list is printed and the
					// count so far is kept.
					for (int k = 0; k < AlbumData.size(); k++) {
						if (AlbumData.get(k).getContentData() != null) {
							try{
								for (int i = 0; i < AlbumData.get(k).getContentData().size(); i++) {
									j = j + 1;
								}
							}catch (Exception e){
								e.printStackTrace();
							}
						}
					}
					// If the stored items alone exceed the limit, the item is forced unchecked and
					// the upgrade dialog is shown. Otherwise the toggle is applied first and then
					// tested: with XCount 20, 18 stored and 2 already ticked, ticking a third
					// gives 18 + 3 = 21, so the branch below reverts it.
					if (j <= MainActivity.XCount) {
						boolean isCkecked = !list.get(position).isChecked();
						list.get(position).setChecked(isCkecked);
						int checkedCount = 0;
						for (GridItem bt : list) {
							if (bt.isChecked()) {
								checkedCount = checkedCount + 1;
							}
						}
						if (j + checkedCount <= MainActivity.XCount) {
							notifyDataSetChanged();
							mCallBackInterface.callBackFunction();
							BaseActivity.onEvent(mContext, "djzpxzxzcz", "点击照片选择选中操作");
						} else {
							// Reverting sets the flag to false; the redraw and callback still run,
							// so the host sees the restored count before the dialog opens.
							list.get(position).setChecked(false);
							notifyDataSetChanged();
							mCallBackInterface.callBackFunction();
							CustomDialog.CustomDialogVIP(mContext);
						}

					} else {
						list.get(position).setChecked(false);
						notifyDataSetChanged();
						mCallBackInterface.callBackFunction();
						CustomDialog.CustomDialogVIP(mContext);
					}
				} else {
					// Members toggle with no limit; the redraw also refreshes header captions,
					// which depend on check counts.
					boolean isCkecked = !list.get(position).isChecked();
					list.get(position).setChecked(isCkecked);
					notifyDataSetChanged();
					mCallBackInterface.callBackFunction();
					BaseActivity.onEvent(mContext, "djzpxzxzcz", "点击照片选择选中操作");
				}
			}
		});
		return convertView;
	}

	CallBackInterface mCallBackInterface;

	private float dpToPx(Context context, int dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	@Override
	public long getHeaderId(int position) {
		return list.get(position).getSection();
	}
}
