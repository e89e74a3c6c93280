/*
 * Shows albums as selectable rows with a cover, name, content count and check box, keeping one
 * chosen row as a position in ids. The constructor and setids set that position from outside. A
 * row click sets it, posts an android.os.Message on the default EventBus with what 65536 and the
 * position in obj, and redraws all rows so only the matching box stays checked. Counts and covers
 * use only content entries whose isRecovery() is true.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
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

public class AlbumXzAdapter extends BaseAdapter {
	private List<Album> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Position of the chosen album in mDatas, compared against each row's position when the row is
	 * drawn.
	 */
	int ids=0;
	public AlbumXzAdapter(Context mContext, List<Album> mDatas,int ids) {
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
	 * A position matching no row leaves every box unchecked.
	 */
	public void setids(int ids){
		this.ids = ids;
		notifyDataSetChanged();
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on each call; convertView is not reused.
		ViewHolder holder = new ViewHolder();
		final View view = mInflater.inflate(R.layout.iten_xcml,null);
		holder.la_albumcover = (RoundAngleImageView)view.findViewById(R.id.la_albumcover);
		holder.tx_albumname = (TextView)view.findViewById(R.id.tx_albumname);
		holder.tx_albumcount = (TextView)view.findViewById(R.id.tx_albumcount);
		holder.mCheckBox = (CheckBox)view.findViewById(R.id.checkBox);
		view.setTag(holder);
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
							// Three entries of which two return true for isRecovery() give a count
							// of 2.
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
							// The cover comes from the first entry after this sort.
							Collections.sort(contentList, PathUtils.ContentdescSort);
						}
						if (album.getAlbumCover() == null) {
							try {
								// With no matching entries get(0) throws; the catch shows 0 and
								// albumCover stays null, so the default cover is kept.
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
							// A cover stored on the album wins over its entries.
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
						// The message carries the index this row was built for.
						ids=position;
						Message message = new Message();
						message.what= 65536;
						message.obj = ids;
						EventBus.getDefault().post(message);
						notifyDataSetChanged();
					}
				});
				// Redrawing after a click rebuilds every row, so this comparison moves the check
				// to the clicked row alone.
				if(ids==position){
					holder.mCheckBox.setChecked(true);
				}else {
					holder.mCheckBox.setChecked(false);
				}

		}
		return view;
	}

	class ViewHolder {
		public RoundAngleImageView la_albumcover;
		public TextView tx_albumname;
		public TextView tx_albumcount;

		public CheckBox mCheckBox;

	}
}
