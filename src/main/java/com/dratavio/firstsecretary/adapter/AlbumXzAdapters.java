/*
 * Shows albums as single-choice rows with a cover, name, content count and check box, with the
 * chosen row kept as a position in ids. Callers set that position through the constructor or
 * setids. A click on a row replaces it, posts an android.os.Message on the default EventBus with
 * what 66392 and the position in obj, and redraws so only that row stays checked. Count and cover
 * draw only on content entries whose isRecovery() is true.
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

public class AlbumXzAdapters extends BaseAdapter {
	private List<Album> mDatas;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Index in mDatas of the checked album, matched against each row's position as rows are drawn.
	 */
	int ids=0;
	public AlbumXzAdapters(Context mContext, List<Album> mDatas, int ids) {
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
	 * The redraw is what applies the new position; a value matching no row clears every box.
	 */
	public void setids(int ids){
		this.ids = ids;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores convertView.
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
						// An album with four entries of which one returns true from isRecovery()
						// shows a count of 1.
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
						// The first entry after this sort becomes the cover when the album has
						// none of its own.
						Collections.sort(contentList, PathUtils.ContentdescSort);
					}
					if (album.getAlbumCover() == null) {
						try {
							// When no entry matched, get(0) throws; the catch writes 0 and
							// albumCover stays null, so the default cover remains.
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
					// position is final, so each listener keeps the index of the row it was
					// attached to.
					ids=position;
					Message message = new Message();
					message.what= 66392;
					message.obj = ids;
					EventBus.getDefault().post(message);
					notifyDataSetChanged();
				}
			});
			// Since every click redraws all rows, only the row whose position equals ids ends up
			// checked.
			if(ids==position){
				holder.mCheckBox.setChecked(true);
			}else {
				holder.mCheckBox.setChecked(false);
			}
			return view;
		}
		// Reached only when the album is null; the row then gets no name, no count and no click
		// listener.
		return view;
	}

	class ViewHolder {
		public RoundAngleImageView la_albumcover;
		public TextView tx_albumname;
		public TextView tx_albumcount;
		public CheckBox mCheckBox;

	}
}
