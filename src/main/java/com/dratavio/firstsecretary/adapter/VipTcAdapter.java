/*
 * Shows subscription plans as selectable cards and leaves exactly one checked after any tap. Each
 * bind fills the name, description and both prices from a VipTcBean, hides the discount area when
 * the two prices read the same, picks a badge and tag by the plan's length in days, and colours
 * the card by its checked flag. A tap clears all flags, checks the tapped plan, posts an
 * android.os.Message carrying the position on the default EventBus and redraws, so subscribers
 * learn the choice while the cards restyle.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.VipTcBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VipTcAdapter extends BaseAdapter {

	public List<VipTcBean> list;
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Text and divider colour for the checked card; tabNorColor is used for every other card.
	 */
	private int tablayColor =0xffeac495;

	private int tabNorColor =0xffffffff;

	public VipTcAdapter(Context context, List<VipTcBean> list) {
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

		public LinearLayout la_tc;
		public RelativeLayout rl_tc;
		public ImageView im_tc;

		public TextView tx_name;
		public TextView tx_ms;

		public TextView tx_tc1;
		public TextView tx_tc2;
		public TextView tx_tc3;

		public TextView tx_originalprice;
		public TextView tx_presentprice;

		public View tx_x;

	}


	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gallery_viptc_item, parent,
					false);
			holder.la_tc = convertView.findViewById(R.id.la_tc);
			holder.rl_tc = convertView.findViewById(R.id.rl_tc);
			holder.im_tc = convertView.findViewById(R.id.im_tc);

			holder.tx_x = convertView.findViewById(R.id.tx_x);

			holder.tx_name = convertView.findViewById(R.id.tx_name);
			holder.tx_tc1 = convertView.findViewById(R.id.tx_tc1);
			holder.tx_tc2 = convertView.findViewById(R.id.tx_tc2);
			holder.tx_tc3 = convertView.findViewById(R.id.tx_tc3);
			holder.tx_ms = convertView.findViewById(R.id.tx_ms);

			holder.tx_originalprice = convertView.findViewById(R.id.tx_originalprice);
			holder.tx_presentprice = convertView.findViewById(R.id.tx_presentprice);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Values become text by concatenation, so a null reference becomes the text null, and the
		// prices below are compared by their printed text, not numerically.
		String days =""+list.get(position).getDays();
		String name =""+list.get(position).getName();
		String ms =""+list.get(position).getMs();
		String originalprice =""+list.get(position).getOriginalprice();
		String presentprice =""+list.get(position).getPresentprice();
		// Equal prices hide the original-price block and the discount tag; otherwise both show.
		// The days checks below run after this and can still hide or relabel tx_tc3.
		if(originalprice.equals(presentprice)){
			holder.rl_tc.setVisibility(View.GONE);
			holder.tx_tc3.setVisibility(View.GONE);
		}else{
			holder.rl_tc.setVisibility(View.VISIBLE);
			holder.tx_tc3.setVisibility(View.VISIBLE);
		}
		// The 7-day plan keeps im_tc and switches its picture by checked state. Thirty days hides
		// both the badge and the tag. Ninety days and any other length hide the badge and set a
		// discount label, whose visibility stays as the price check left it.
		if("7".equals(days)){
			if(list.get(position).isChecked()){
				holder.im_tc.setBackgroundResource(R.mipmap.im_mftb);
			}else{
				holder.im_tc.setBackgroundResource(R.mipmap.im_mftb_w);

			}
		}else if("30".equals(days)){
			holder.im_tc.setVisibility(View.GONE);
			holder.tx_tc3.setVisibility(View.GONE);
		}else if("90".equals(days)){
			holder.im_tc.setVisibility(View.GONE);
			holder.tx_tc3.setText(mContext.getResources().getString(R.string.discount));
		}else{
			holder.im_tc.setVisibility(View.GONE);
			holder.tx_tc3.setText(mContext.getResources().getString(R.string.discount6));
		}
		holder.tx_name.setText(name);
		holder.tx_ms.setText(ms);
		holder.tx_originalprice.setText(originalprice);
		holder.tx_presentprice.setText(presentprice);

		// Every styled view is set in both branches, so a recycled card never keeps the other
		// state's colours.
		if (list.get(position).isChecked()) {
			holder.la_tc.setBackgroundResource(R.drawable.bg_hktd_10);
			holder.tx_name.setTextColor(tablayColor);
			holder.tx_ms.setTextColor(tablayColor);
			holder.tx_originalprice.setTextColor(tablayColor);
			holder.tx_presentprice.setTextColor(tablayColor);
			holder.tx_tc1.setTextColor(tablayColor);
			holder.tx_tc2.setTextColor(tablayColor);
			holder.tx_x.setBackgroundColor(tablayColor);

		} else {
			holder.la_tc.setBackgroundResource(R.drawable.bg_bktd_10);
			holder.tx_name.setTextColor(tabNorColor);
			holder.tx_ms.setTextColor(tabNorColor);
			holder.tx_originalprice.setTextColor(tabNorColor);
			holder.tx_presentprice.setTextColor(tabNorColor);
			holder.tx_tc1.setTextColor(tabNorColor);
			holder.tx_tc2.setTextColor(tabNorColor);
			holder.tx_x.setBackgroundColor(tabNorColor);
		}

		// The listener is rebound on each bind, so it captures this row's position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing every flag first keeps a single selection even if several were checked
				// before.
				for(int i = 0; i<list.size(); i++){
					list.get(i).setChecked(false);
				}
				list.get(position).setChecked(true);
				// what marks the message for subscribers and obj carries the position boxed as an
				// Integer; this Message is posted to EventBus, not sent through a Handler.
				Message message = new Message();
				message.what=0x112654;
				message.obj = position;
				EventBus.getDefault().post(message);
				// The redraw comes after posting, so every card restyles from the new flags.
				notifyDataSetChanged();
			}
		});

		return convertView;
	}

}
