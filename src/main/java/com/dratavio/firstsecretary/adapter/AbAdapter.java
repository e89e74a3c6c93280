/*
 * Renders a list of AbBean items as text rows and colours each row by its checked flag. Items are
 * indexed by position, and getView builds each row from the bean's name and isChecked.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.AbBean;

import java.util.List;

public class AbAdapter extends BaseAdapter {

    private Context mContext;
    private List<AbBean> mDatas;
    private LayoutInflater mInflater;
//当前选项的颜色 默认黑色
    private int SortlayColor;
    //未选中颜色 默认深灰
    private  int SortNorColor;
    public AbAdapter(Context context, List<AbBean> Data) {
        // 0xFF000000 is opaque black; 0x50000000 is black at alpha 0x50 (80 of 255), so unchecked
        // rows appear faded.
        this.SortlayColor=0xFF000000;
        this.SortNorColor=0x50000000;
        mContext = context;
        // The list is held by reference, so changes made to it appear after notifyDataSetChanged.
        mDatas = Data;
        mInflater = LayoutInflater.from(mContext);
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
    public  void setids(final int ids){
        // The ids argument is not read; the call only refreshes the rows so they pick up changed
        // isChecked flags.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call instead of reusing convertView, so the holder stored
        // as the tag is never read back here.
        convertView = mInflater.inflate(R.layout.iten_ab, null);
        holder.tx_albumname = (TextView) convertView.findViewById(R.id.tx_ab);
        convertView.setTag(holder);

        AbBean abBean = mDatas.get(position);
        holder.tx_albumname.setText(abBean.getName());
        //如果被选中
        if(abBean.isChecked()){
            //修改当前选项颜色
            holder.tx_albumname.setTextColor(SortlayColor);
        }else{
            //修改为未选中颜色
            holder.tx_albumname.setTextColor(SortNorColor);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView tx_albumname;
    }

}
