/*
 * Binds a list of RecordBean purchase records to ListView rows that use the gallery_vipxf_item
 * layout. Rows are recycled through a ViewHolder kept in each row's tag, so child views are looked
 * up only when a row is first inflated; after that, each bind only resets text, visibility and the
 * click handler. The caller owns the list, and getCount and getView read it directly on every
 * call. Tapping a row's tx_ljxf area posts an EventBus Message and then opens
 * MemberCenterActivity.
 */
package com.dratavio.firstsecretary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.activity.MemberCenterActivity;
import com.dratavio.firstsecretary.model.bean.RecordBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 详情列表适配器
 */
public class VipXfAdapter extends BaseAdapter {

    /**
     * Public and read live by every adapter method, so code that changes it must call
     * notifyDataSetChanged to make the ListView re-query the size and rows. A null list makes
     * getCount throw.
     */
    public List<RecordBean> list;
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Caches a row's child views so that findViewById runs only once per inflated row. It is
     * stored with setTag and read back with getTag.
     */
    public static class ViewHolder { // 优化listView
        public TextView tx_tcname;
        public TextView tx_effectivetime;
        public TextView tx_invalidtime;
        public TextView tx_paytype;
        public TextView tx_paytime;
        public TextView tx_orderno;
        public TextView tx_payamount;
        public LinearLayout tx_ljxf;
        public LinearLayout la_zffs;
    }

    public VipXfAdapter(Context c, List<RecordBean> list) {
        this.list = list;
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    public int getCount() {
        return list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    /**
     * The position doubles as the id, so ids change when records are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates with the parent but with attachToRoot set to false, so the row takes the parent's
     * layout params while the ListView still adds the row itself.
     */
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder; // 定义一个ViewHolder
        if (convertView == null) {
            holder = new ViewHolder(); // 加载布局
            convertView = mInflater.inflate(R.layout.gallery_vipxf_item, parent,
                    false);
            holder.tx_tcname = (TextView) convertView.findViewById(R.id.tx_tcname);
            holder.tx_effectivetime = (TextView) convertView.findViewById(R.id.tx_effectivetime);
            holder.tx_invalidtime = (TextView) convertView.findViewById(R.id.tx_invalidtime);
            holder.tx_paytype = (TextView) convertView.findViewById(R.id.tx_paytype);
            holder.tx_paytime = (TextView) convertView.findViewById(R.id.tx_paytime);
            holder.tx_orderno = (TextView) convertView.findViewById(R.id.tx_orderno);
            holder.tx_payamount = (TextView) convertView.findViewById(R.id.tx_payamount);
            holder.tx_ljxf = (LinearLayout) convertView.findViewById(R.id.tx_ljxf);
            holder.la_zffs = (LinearLayout) convertView.findViewById(R.id.la_zffs);
            // 设置控件tag
            convertView.setTag(holder);
        } else { // 从起到缓冲的作用
            holder = (ViewHolder) convertView.getTag();
        }
        // 设置每项的显示参数

        String tcname = list.get(position).getTcname() + "";
        // Each value becomes text by concatenation with an empty string, so a null getter result
        // shows as the string "null".
        String effectivetime = list.get(position).getEffectivetime() + "";
        String invalidtime = list.get(position).getInvalidtime() + "";
        String paytype = list.get(position).getPaytype() + "";
        String paytime = list.get(position).getPaytime() + "";
        String orderno = list.get(position).getOrderno() + "";
        String payamount = list.get(position).getPayamount() + "";


        // The payment text starts as a default string resource, and only paytype "1" or "2"
        // selects another one. An empty, unknown or null type keeps the default.
        String zffs = mContext.getResources().getString(R.string.wechat);
        if ("1".equals(paytype)) {
            zffs = mContext.getResources().getString(R.string.alipay);
        } else if ("2".equals(paytype)) {
            zffs = mContext.getResources().getString(R.string.apple_pay);
        }

        // This is an exact text match: "0" hides the payment-method row, but "0.0" or "0.00"
        // leaves it shown. VISIBLE is set in the other branch because a recycled row may have been
        // hidden for an earlier record.
        if (payamount.equals("0")) {
            holder.la_zffs.setVisibility(View.GONE);
        } else {
            holder.la_zffs.setVisibility(View.VISIBLE);
        }

        holder.tx_tcname.setText(tcname);
        holder.tx_effectivetime.setText(effectivetime);
        holder.tx_invalidtime.setText(invalidtime);
        holder.tx_paytype.setText(zffs);
        holder.tx_paytime.setText(paytime);
        holder.tx_orderno.setText(orderno);
        holder.tx_payamount.setText(payamount);

        // A new listener replaces the old one on every bind, so a recycled row never keeps a
        // handler from a previous record.
        holder.tx_ljxf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Subscribers on the default EventBus match on this what value. The message is
                // posted before the activity starts.
                Message message = new Message();
                message.what = 2176393;
                EventBus.getDefault().post(message);
                Intent it = new Intent();
                it.setClass(mContext, MemberCenterActivity.class);
                mContext.startActivity(it);
            }
        });
        return convertView;
    }
}
