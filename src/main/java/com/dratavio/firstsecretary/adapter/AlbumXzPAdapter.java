/*
 * Shows albums as single-choice rows with a cover, name, content count and check box, holding the
 * chosen row's position in ids. In landscape the name and count are drawn in white; in other
 * orientations the layout's own colours stay. The constructor and setids set the choice from
 * outside. A row click replaces it, posts an android.os.Message on the default EventBus with what
 * 65587 and the position in obj, then redraws all rows. Count and cover use only content entries
 * whose isRecovery() is true.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.RoundAngleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlbumXzPAdapter extends BaseAdapter {
	private List<Album> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * The chosen album's index in mDatas; rows compare their position with it when drawn.
	 */
	int ids=0;
	public AlbumXzPAdapter(Context mContext, List<Album> mDatas, int ids) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.ids = ids;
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
	/**
	 * The new position takes effect through the redraw; an out-of-range value leaves no box
	 * checked.
	 */
	public void setids(int ids){
		this.ids = ids;
		notifyDataSetChanged();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		final View view = mInflater.inflate(R.layout.iten_xcml,null);
		holder.la_albumcover = (RoundAngleImageView)view.findViewById(R.id.la_albumcover);
		holder.tx_albumname = (TextView)view.findViewById(R.id.tx_albumname);
		holder.tx_albumcount = (TextView)view.findViewById(R.id.tx_albumcount);
		holder.mCheckBox = (CheckBox)view.findViewById(R.id.checkBox);
		view.setTag(holder);
		// Orientation is read on each bind, so rows drawn after a rotation pick up the current
		// colours.
		int nowOrientation = mContext.getResources().getConfiguration().orientation;
		if (nowOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			holder.tx_albumname.setTextColor(Color.WHITE);
			holder.tx_albumcount.setTextColor(Color.WHITE);
		}
		// The default cover sits in the background, beneath any image Glide loads.
		holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
		final List<Content> contentList = new ArrayList<>();
		Album album = mDatas.get(position);
		if (album != null) {
			String albumName = album.getAlbumName();
			// The "recently deleted" album is not offered as a choice
			if (mContext.getResources().getString(R.string.recently_deleted).equals(albumName)){
				// The album stays in mDatas, so each position still names the caller's album.
				// Its row is left empty, with no height and no click.
				return new View(mContext);
			}else {
				holder.tx_albumname.setText(albumName);
				try {
					if (album.getContentData() != null) {
						// For instance, five entries with three returning true from isRecovery()
						// give a count of 3.
						for (int i = 0; i < album.getContentData().size(); i++) {
							if (album.getContentData().get(i).isRecovery()) {
								contentList.add(album.getContentData().get(i));
							}
						}
					}
					String contentCount = contentList.size()+"";
					if (contentCount != null) {
						holder.tx_albumcount.setText(contentCount);
					} else {
						holder.tx_albumcount.setText("0");
					}

					String albumCover = null;
					if (album.getContentData() != null) {
						for (int i = 0; i < album.getContentData().size(); i++) {
							if (album.getContentData().get(i).isRecovery()) {
								contentList.add(album.getContentData().get(i));
							}
						}
						// After this sort the first entry supplies the cover if the album has
						// none.
						Collections.sort(contentList, PathUtils.ContentdescSort);
					}
					if (album.getAlbumCover() == null) {
						try {
							// An empty match list makes get(0) throw; the catch writes 0,
							// albumCover stays null and the default cover is kept.
							albumCover = contentList.get(0).getContentRoute();
						} catch (Exception e) {
							e.printStackTrace();
							holder.tx_albumcount.setText("0");
							holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
						}
						if (albumCover != null) {
							Glide.with(mContext).load(albumCover).into(holder.la_albumcover);
						} else {
							holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
						}
					} else {
						albumCover = album.getAlbumCover();
						Glide.with(mContext).load(albumCover).into(holder.la_albumcover);
					}
				} catch (Exception e) {
					e.printStackTrace();
					holder.tx_albumcount.setText("0");
					holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each listener captures its own final position, so the message names the row
					// that was tapped.
					ids=position;
					Message message = new Message();
					message.what= 65587;
					message.obj = ids;
					EventBus.getDefault().post(message);
					notifyDataSetChanged();
				}
			});
			if(ids==position){
				holder.mCheckBox.setChecked(true);
			}else {
				holder.mCheckBox.setChecked(false);
			}
			return view;
		}
		// Only a null album reaches here; its row has no name, count or click listener.
		return view;
	}

	class ViewHolder {
		public RoundAngleImageView la_albumcover;
		public TextView tx_albumname;
		public TextView tx_albumcount;
		public CheckBox mCheckBox;
	}
}
