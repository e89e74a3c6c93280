/*
 * Lists membership feature entries. Each string in the list is matched against seven localized
 * feature names, and a matching row gets that name, a one-line description and its own icon.
 * Matching uses the current locale's string resources, so a row is filled only when the list holds
 * names in that same locale.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;

import java.util.List;

public class VipTbAdapter extends BaseAdapter {

	/**
	 * Holds feature names as the user sees them, not ids; their order sets the row order.
	 */
	public List<String> list;
	private LayoutInflater mInflater;
	private Context mContext;

	public VipTbAdapter(Context context, List<String> list) {
		this.list = list;
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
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


	public static class ViewHolder {

		public ImageView tb_item;
		public TextView tb_name;
		public TextView tb_js;

	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		// Lookups run once per inflated row; recycled rows reuse the holder kept as the view tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gallery_viptb_item, parent,
					false);
			holder.tb_item = convertView.findViewById(R.id.tb_item);
			holder.tb_name = convertView.findViewById(R.id.tb_name);
			holder.tb_js = convertView.findViewById(R.id.tb_js);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each comparison loads the resource string again, and the first branch whose name equals
		// plan wins. A string that matches none sets nothing, so a recycled row keeps the name,
		// text and icon it showed before.
		String plan =list.get(position);

		if(mContext.getResources().getString(R.string.guest_mode).equals(plan)){
			// The title comes from the same resource it was matched against, so it equals plan
			// itself.
			holder.tb_name.setText(mContext.getResources().getString(R.string.guest_mode));
			holder.tb_js.setText(mContext.getResources().getString(R.string.enjoy_double_space));
			// Icons are set as the ImageView background, not as its image source.
			holder.tb_item.setBackgroundResource(R.mipmap.icon_v1);
		}else  if(mContext.getResources().getString(R.string.intrusion_capture).equals(plan)){
			holder.tb_name.setText(mContext.getResources().getString(R.string.intrusion_capture));
			holder.tb_js.setText(mContext.getResources().getString(R.string.enter_the_wrong_password_instant_snapshot));
			holder.tb_item.setBackgroundResource(R.mipmap.icon_v3);
		}else  if(mContext.getResources().getString(R.string.emergency_handover).equals(plan)){
			holder.tb_name.setText(mContext.getResources().getString(R.string.emergency_handover));
			holder.tb_js.setText(mContext.getResources().getString(R.string.flip_to_switch_phone_desktop));
			holder.tb_item.setBackgroundResource(R.mipmap.icon_v2);
		}else  if(mContext.getResources().getString(R.string.unlimited_storage).equals(plan)){
			holder.tb_name.setText(mContext.getResources().getString(R.string.unlimited_storage));
			holder.tb_js.setText(mContext.getResources().getString(R.string.save_photos_videos_with_confidence));
			holder.tb_item.setBackgroundResource(R.mipmap.icon_v4);
		}else  if(mContext.getResources().getString(R.string.album_encryption).equals(plan)){
			holder.tb_name.setText(mContext.getResources().getString(R.string.album_encryption));
			holder.tb_js.setText(mContext.getResources().getString(R.string.multiple_encryption_is_more_secure));
			holder.tb_item.setBackgroundResource(R.mipmap.icon_v5);
		}else  if(mContext.getResources().getString(R.string.theme_disguise).equals(plan)){
			holder.tb_name.setText(mContext.getResources().getString(R.string.theme_disguise));
			holder.tb_js.setText(mContext.getResources().getString(R.string.a_variety_of_application_icon_camouflage));
			holder.tb_item.setBackgroundResource(R.mipmap.icon_v6);
		}else  if(mContext.getResources().getString(R.string.file_transfer).equals(plan)){
			holder.tb_name.setText(mContext.getResources().getString(R.string.file_transfer));
			holder.tb_js.setText(mContext.getResources().getString(R.string.photo_video_batch_fast_transmission));
			holder.tb_item.setBackgroundResource(R.mipmap.im_wjcstb);
		}

		return convertView;
	}


}
