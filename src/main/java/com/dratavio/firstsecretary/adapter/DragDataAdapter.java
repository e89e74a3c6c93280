/*
 * Shows each DragBean as a row with its name, the tx_z text and a cover image, using the same list
 * instance it passes to DragAdapter so reorders made by change appear on the next redraw.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.DragBean;
import com.dratavio.firstsecretary.util.RoundAngleImageView;

import java.util.List;

public class DragDataAdapter extends DragAdapter {
    private List<DragBean> data;
    private Context mContext;
    private LayoutInflater mInflater;

    public DragDataAdapter(List<DragBean> data, Context context) {
        super(data);
        this.data = data;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list, so after a reorder it holds the new order.
     */
    public List<DragBean> getData() {
        return data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every call inflates a fresh row and ignores convertView, so no state carries over
        // between rows.
        ViewHolder viewHolder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_drag, null);
        viewHolder.tvName = (TextView) convertView.findViewById(R.id.tx_albumname);
        viewHolder.la_cover = (RoundAngleImageView) convertView.findViewById(R.id.la_cover);
        viewHolder.tx_z = (TextView) convertView.findViewById(R.id.tx_z);
        // The default album picture is set as the background first, so it stays behind the cover
        // that Glide loads as the image.
        viewHolder.la_cover.setBackgroundResource(R.mipmap.pic_morenxiangce);
        convertView.setTag(viewHolder);
        viewHolder.tvName.setText(data.get(position).getName());
        viewHolder.tx_z.setText(data.get(position).getZs());

        String path = data.get(position).getCover();

        // A cover value of "0" selects the default picture instead of loading a path.
        if(path.equals("0"))
        {
            viewHolder.la_cover.setBackgroundResource(R.mipmap.pic_morenxiangce);
        }else{
            Glide.with(mContext).load(path).into( viewHolder.la_cover);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tvName;
        public RoundAngleImageView la_cover;
        public TextView tx_z;
    }

}
