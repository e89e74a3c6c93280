/*
 * Binds a list of Album objects to rows, showing each album's name, a count of its items and a
 * cover image loaded with Glide. getView fills each row from mDatas and attaches three click
 * handlers. The row whose name equals the recently_deleted string shows the recovery layout
 * instead, with a count of items gathered from the other albums. Tapping an ordinary album opens
 * ContentActivity or SetAlbumActivity, either straight away or after a password dialog, depending
 * on the album's two lock flags. Binding sorts the content lists held by the Album objects in
 * place, so it changes the shared data it reads.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.ContentActivity;
import com.dratavio.firstsecretary.activity.RecoveryActivity;
import com.dratavio.firstsecretary.activity.SetAlbumActivity;
import com.dratavio.firstsecretary.base.BaseFragmentActivity;
import com.dratavio.firstsecretary.model.bean.Album;
import com.dratavio.firstsecretary.model.bean.Content;
import com.dratavio.firstsecretary.util.CustomDialog;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.RoundCornerImageViewS;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {
	/**
	 * Backing list shared with the caller; the adapter sorts each album's content list in place
	 * but never adds or removes albums from it.
	 */
	private List<Album> mDatas;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds the row's views; a new one is built on every getView call and stored as the row's tag.
	 */
	class ViewHolder {
		public RoundCornerImageViewS la_albumcover;
		public ImageView la_albumcovers;
		public TextView tx_albumname;
		public TextView tx_albumcount;
		public LinearLayout im_setup;
		public ImageView im_sets;
		public LinearLayout la_hsbj;
		public LinearLayout la_wsbj;
	}
	private 	boolean isAndroidQ = Build.VERSION.SDK_INT>=29;//是否是Android 10以上手机
	/**
	 * The context inflates rows, reads resources, starts activities and builds CustomDialog
	 * instances, so it has to be one that can show a dialog.
	 */
	public AlbumAdapter(Context mContext,List<Album> mDatas){
		this.mContext=mContext;
		this.mDatas=mDatas;
		this.mInflater=LayoutInflater.from(this.mContext);
	}
	@Override
	public int getCount() {
		// There is no null check, so mDatas must be set before the adapter is asked for rows.
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id does not follow an album if mDatas is
		// reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A new row is inflated on every call and the passed convertView is replaced, so nothing
		// from an earlier row carries over.
		convertView = mInflater.inflate(R.layout.item_album, null);
		holder.la_albumcover=(RoundCornerImageViewS)convertView.findViewById(R.id.la_albumcoverss);
		holder.la_albumcovers=(ImageView)convertView.findViewById(R.id.la_albumcoverssh);
		holder.tx_albumname=(TextView)convertView.findViewById(R.id.tx_albumnamess);
		holder.tx_albumcount=(TextView)convertView.findViewById(R.id.tx_albumcountss);
		holder.im_setup=(LinearLayout)convertView.findViewById(R.id.im_setup);
		holder.im_sets=(ImageView)convertView.findViewById(R.id.im_sets);
		holder.la_hsbj=(LinearLayout)convertView.findViewById(R.id.la_hsbj);
		holder.la_wsbj=(LinearLayout)convertView.findViewById(R.id.la_wsbj);
		convertView.setTag(holder);
		// When the album at this position is null, the inflated row is returned unbound and
		// without click listeners.
		final Album album=mDatas.get(position);
		if (album!=null){
			final String strname=album.getAlbumName();
			holder.tx_albumname.setText(strname);
			try {
				// Only items whose isRecovery() is true go into content. For example, an album
				// with five items of which three return true shows a count of 3, and the cover
				// fallback picks from those three.
				final List<Content> content=new ArrayList<Content>();
				if (album.getContentData()!=null) {
					for (int i=0;i<album.getContentData().size();i++) {
						if (album.getContentData().get(i).isRecovery()) {
							content.add(album.getContentData().get(i));
						}
					}	
				}
				String count = content.size() + "";
				if(count==null||"".equals(count)){
					holder.tx_albumcount.setText("0");
					if (mContext.getResources().getString(R.string.recently_deleted).equals(strname)) {
						int length=0;
						for(int ij=0;ij<mDatas.size()-1;ij++){
							if (mDatas.get(ij).getContentData()!=null) {
								Collections.sort(mDatas.get(ij).getContentData(), PathUtils.ContentdescSort);
								
								for (int i=0;i<mDatas.get(ij).getContentData().size();i++) {
									if (!mDatas.get(ij).getContentData().get(i).isRecovery()) {
										length++;
									}
								}
							}
						}
						holder.tx_albumcount.setText(""+length);
						holder.la_wsbj.setVisibility(View.GONE);
						holder.la_hsbj.setVisibility(View.VISIBLE);
						holder.la_albumcovers.setBackgroundResource(R.mipmap.pic_recovery);
						holder.la_albumcovers.setScaleType(ScaleType.CENTER_CROP);
						holder.im_sets.setVisibility(View.GONE);
					}else {
						holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
					}
				} else {
					Collections.sort(content, PathUtils.ContentdescSort);//降序
					holder.tx_albumcount.setText(count);
					// An explicit album cover wins; otherwise the first item of the content list,
					// sorted descending just above, is used.
					String contentroute =  album.getAlbumCover();
					if(contentroute == null){
						try {
							// With no matching items, content is empty and get(0) throws. The
							// catch then shows 0 and the fallback visuals, and contentroute stays
							// null, so no Glide load happens further down.
							contentroute = content.get(0).getContentRoute();
						} catch (Exception e) {
							e.printStackTrace();
							holder.tx_albumcount.setText("0");
							if (mContext.getResources().getString(R.string.recently_deleted).equals(strname)) {
								int length=0;
								// Same cross-album count as the main path below.
								for(int ij=0;ij<mDatas.size()-1;ij++){
									if (mDatas.get(ij).getContentData()!=null) {
										Collections.sort(mDatas.get(ij).getContentData(), PathUtils.ContentdescSort);
										
										for (int i=0;i<mDatas.get(ij).getContentData().size();i++) {
											if (!mDatas.get(ij).getContentData().get(i).isRecovery()) {
												length++;
											}
										}
									}
								}
								holder.tx_albumcount.setText(""+length);
								holder.la_wsbj.setVisibility(View.GONE);
								holder.la_hsbj.setVisibility(View.VISIBLE);
								holder.la_albumcovers.setBackgroundResource(R.mipmap.pic_recovery);
								holder.la_albumcovers.setScaleType(ScaleType.CENTER_CROP);
								holder.im_sets.setVisibility(View.GONE);
							}else {
								holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
							}
						 }
					}
					// Runs even after the fallback above, so for the recently_deleted row the
					// count is computed again and the same value is written.
					if (mContext.getResources().getString(R.string.recently_deleted).equals(strname)) {
						int length=0;
						// Counts items whose isRecovery() is false across every album except the
						// last one in mDatas, sorting each of those lists in place on the way. For
						// example, two albums holding 2 and 1 such items, followed by this row,
						// give 3.
						for(int ij=0;ij<mDatas.size()-1;ij++){
							if (mDatas.get(ij).getContentData()!=null) {
								Collections.sort(mDatas.get(ij).getContentData(), PathUtils.ContentdescSort);
								
								for (int i=0;i<mDatas.get(ij).getContentData().size();i++) {
									if (!mDatas.get(ij).getContentData().get(i).isRecovery()) {
										length++;
									}
								}
							}
						}
						holder.tx_albumcount.setText(""+length);
						// Swaps the row's layout: la_wsbj is hidden, la_hsbj is shown, the cover
						// gets the pic_recovery image and the im_sets icon is hidden.
						holder.la_wsbj.setVisibility(View.GONE);
						holder.la_hsbj.setVisibility(View.VISIBLE);
						holder.la_albumcovers.setBackgroundResource(R.mipmap.pic_recovery);
						holder.la_albumcovers.setScaleType(ScaleType.CENTER_CROP);
						holder.im_sets.setVisibility(View.GONE);
					}else {
						// Only ordinary albums with a resolved cover path load an image; any
						// exception thrown by the Glide call is printed and ignored.
						if (contentroute!=null) {
							try{
								Glide.with(mContext).load(contentroute).into(holder.la_albumcover);	
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
			
				}
			} catch (Exception e) {
				e.printStackTrace();
				holder.tx_albumcount.setText("0");
				if (mContext.getResources().getString(R.string.recently_deleted).equals(strname)) {
					int length=0;
					for(int ij=0;ij<mDatas.size()-1;ij++){
						if (mDatas.get(ij).getContentData()!=null) {
							Collections.sort(mDatas.get(ij).getContentData(), PathUtils.ContentdescSort);
							
							for (int i=0;i<mDatas.get(ij).getContentData().size();i++) {
								if (!mDatas.get(ij).getContentData().get(i).isRecovery()) {
									length++;
								}
							}
						}
					}
					holder.tx_albumcount.setText(""+length);
					holder.la_wsbj.setVisibility(View.GONE);
					holder.la_hsbj.setVisibility(View.VISIBLE);
					holder.la_albumcovers.setBackgroundResource(R.mipmap.pic_recovery);
					holder.la_albumcovers.setScaleType(ScaleType.CENTER_CROP);
					holder.im_sets.setVisibility(View.GONE);
				}else {
					// Ordinary albums without a usable cover get the pic_morenxiangce background.
					holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
				}
		}
			// Tapping either cover view (this one and la_albumcover below) follows the same
			// routing. The recently_deleted row opens RecoveryActivity, an album with either lock
			// flag true opens ContentActivity directly, and one with both flags false asks for the
			// album password first.
			holder.la_albumcovers.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mContext.getResources().getString(R.string.recently_deleted).equals(album.getAlbumName())) {
						Intent intent=new Intent();
						intent.setClass(mContext, RecoveryActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrzzjsc", "点击进入最近删除");
					}else
					if (album.isAllAlbumLockStatus()) {
						final Intent intent = new Intent();
						// The extra holds the row index in mDatas, so the album is identified only
						// relative to this list's order.
						intent.putExtra("ids", position);
						intent.setClass(mContext, ContentActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrxcnr", "点击进入相册内容");
					}else if (album.isAlbumLockStatus()) {
						final Intent intent = new Intent();
						intent.putExtra("ids", position);
						intent.setClass(mContext, ContentActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrxcnr", "点击进入相册内容");
					}else {
					// A new dialog is built for each tap; its confirm button, input field and two
					// close views are looked up by id from dialog_setpw_album.
					final CustomDialog mDialog = new CustomDialog(mContext, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,R.layout.dialog_setpw_album,R.style.Theme_dialog,Gravity.CENTER,0); 
					mDialog.setCancelable(true);
					final Button button=(Button)mDialog.findViewById(R.id.bt_confirm);
					final EditText ed_albumpassword=(EditText)mDialog.findViewById(R.id.ed_albumname);
					final ImageView mIm_gb=(ImageView)mDialog.findViewById(R.id.im_gb);
					final LinearLayout la_gb=(LinearLayout)mDialog.findViewById(R.id.la_gb);
					mDialog.show();
					button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Input is trimmed before comparing, so surrounding spaces are
							// ignored. An empty entry shows the enter-password toast, a mismatch
							// shows the tsy3 toast, and in both cases the dialog stays open.
							final String albumpassword = ed_albumpassword.getText().toString().trim();
							if(albumpassword!=null&&!"".equals(albumpassword)){
								if(albumpassword.equals(album.getAlbumpassword())){
									final Intent intent = new Intent();
									intent.putExtra("ids", position);
									intent.setClass(mContext, ContentActivity.class);
									mContext.startActivity(intent);
									// The dialog is dismissed only after a match, once the
									// activity has been started.
									mDialog.dismiss();
									BaseFragmentActivity.onEvent(mContext, "djjrxcnr", "点击进入相册内容");
								}else{
									ToastUtils.showMsg(mContext, mContext.getResources().getString(R.string.tsy3));
								}
							}else{
								ToastUtils.showMsg(mContext, mContext.getResources().getString(R.string.please_enter_the_album_password));
							}
							
						}
					});
					// Both im_gb and la_gb close the dialog and log the same event;
					// setCancelable(true) also lets the back key dismiss it.
					mIm_gb.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							BaseFragmentActivity.onEvent(mContext, "gbcxstc", "关闭相册锁弹窗");
						}
					});
					la_gb.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							BaseFragmentActivity.onEvent(mContext, "gbcxstc", "关闭相册锁弹窗");
						}
					});
					}
				}
			});
			// Same routing and password check as la_albumcovers above, applied to the rounded
			// cover view.
			holder.la_albumcover.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mContext.getResources().getString(R.string.recently_deleted).equals(album.getAlbumName())) {
						Intent intent=new Intent();
						intent.setClass(mContext, RecoveryActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrzzjsc", "点击进入最近删除");
					}else
					if (album.isAllAlbumLockStatus()) {
						final Intent intent = new Intent();
						intent.putExtra("ids", position);
						intent.setClass(mContext, ContentActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrxcnr", "点击进入相册内容");
					}else if (album.isAlbumLockStatus()) {
						final Intent intent = new Intent();
						intent.putExtra("ids", position);
						intent.setClass(mContext, ContentActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrxcnr", "点击进入相册内容");
					}else {
					final CustomDialog mDialog = new CustomDialog(mContext, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,R.layout.dialog_setpw_album,R.style.Theme_dialog,Gravity.CENTER,0); 
					mDialog.setCancelable(true);
					final Button button=(Button)mDialog.findViewById(R.id.bt_confirm);
					final EditText ed_albumpassword=(EditText)mDialog.findViewById(R.id.ed_albumname);
					final ImageView mIm_gb=(ImageView)mDialog.findViewById(R.id.im_gb);
					final LinearLayout la_gb=(LinearLayout)mDialog.findViewById(R.id.la_gb);
					mDialog.show();
					button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final String albumpassword = ed_albumpassword.getText().toString().trim();
							if(albumpassword!=null&&!"".equals(albumpassword)){
								if(albumpassword.equals(album.getAlbumpassword())){
									final Intent intent = new Intent();
									intent.putExtra("ids", position);
									intent.setClass(mContext, ContentActivity.class);
									mContext.startActivity(intent);
									mDialog.dismiss();
									BaseFragmentActivity.onEvent(mContext, "djjrxcnr", "点击进入相册内容");
								}else{
									ToastUtils.showMsg(mContext, mContext.getResources().getString(R.string.tsy3));
								}
							}else{
								ToastUtils.showMsg(mContext, mContext.getResources().getString(R.string.please_enter_the_album_password));
							}
							
						}
					});
					mIm_gb.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							BaseFragmentActivity.onEvent(mContext, "gbcxstc", "关闭相册锁弹窗");
						}
					});
					la_gb.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							BaseFragmentActivity.onEvent(mContext, "gbcxstc", "关闭相册锁弹窗");
						}
					});
					}
				}
			});
			// The settings control follows the same rules but opens SetAlbumActivity and logs the
			// settings event; the recently_deleted row still goes to RecoveryActivity.
			holder.im_setup.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mContext.getResources().getString(R.string.recently_deleted).equals(album.getAlbumName())) {
						Intent intent=new Intent();
						intent.setClass(mContext, RecoveryActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrzzjsc", "点击进入最近删除");
					}else
					if (album.isAllAlbumLockStatus()) {
						final Intent intent = new Intent();
						intent.putExtra("ids", position);
						intent.setClass(mContext, SetAlbumActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrxcsz", "点击进入相册设置");
					}else if (album.isAlbumLockStatus()) {
						final Intent intent = new Intent();
						intent.putExtra("ids", position);
						intent.setClass(mContext, SetAlbumActivity.class);
						mContext.startActivity(intent);
						BaseFragmentActivity.onEvent(mContext, "djjrxcsz", "点击进入相册设置");
					}else {
					final CustomDialog mDialog = new CustomDialog(mContext, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,R.layout.dialog_setpw_album,R.style.Theme_dialog,Gravity.CENTER,0); 
					mDialog.setCancelable(true);
					final Button button=(Button)mDialog.findViewById(R.id.bt_confirm);
					final EditText ed_albumpassword=(EditText)mDialog.findViewById(R.id.ed_albumname);
					final ImageView mIm_gb=(ImageView)mDialog.findViewById(R.id.im_gb);
					final LinearLayout la_gb=(LinearLayout)mDialog.findViewById(R.id.la_gb);
					mDialog.show();
					button.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							final String albumpassword = ed_albumpassword.getText().toString().trim();
							if(albumpassword!=null&&!"".equals(albumpassword)){
								if(albumpassword.equals(album.getAlbumpassword())){
									final Intent intent = new Intent();
									intent.putExtra("ids", position);
									// A correct password here leads to SetAlbumActivity rather
									// than ContentActivity.
									intent.setClass(mContext, SetAlbumActivity.class);
									mContext.startActivity(intent);
									mDialog.dismiss();
									BaseFragmentActivity.onEvent(mContext, "djjrxcsz", "点击进入相册设置");
								}else{
									ToastUtils.showMsg(mContext, mContext.getResources().getString(R.string.tsy3));
								}
							}else{
								ToastUtils.showMsg(mContext, mContext.getResources().getString(R.string.please_enter_the_album_password));
							}
							
						}
					});
					mIm_gb.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							BaseFragmentActivity.onEvent(mContext, "gbcxstc", "关闭相册锁弹窗");
						}
					});
					la_gb.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
							BaseFragmentActivity.onEvent(mContext, "gbcxstc", "关闭相册锁弹窗");
						}
					});
					}
				}
			});
		}
		// The freshly inflated row is returned whether or not the album was bound.
		return convertView;
	}

}
