/*
 * Shows JsbBean entries as rows of content text and time, and turns taps into EventBus messages
 * instead of acting itself. Tapping the content area posts what 22442820 and tapping delete posts
 * what 22442821, each with the row position in msg.obj. The subscriber performs the edit or
 * removal and must refresh this adapter afterwards.
 */
package com.dratavio.firstsecretary.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.JsbBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class JsbAdapter extends BaseAdapter {
    private Context mContext;
    private List<JsbBean> data;
    private LayoutInflater mInflater;

    /**
     * Keeps the caller's list, so changes a subscriber makes to it show after
     * notifyDataSetChanged.
     */
    public JsbAdapter(Context context, List<JsbBean> data) {
        this.mContext = context;
        this.data = data;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Row views are inflated once and reused from the tag on recycling.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.iten_jsb, null);
            mViewHolder.tx_albumname = (TextView) convertView.findViewById(R.id.tx_albumname);
            mViewHolder.tx_albumtime = (TextView) convertView.findViewById(R.id.tx_albumtime);
            mViewHolder.delete = (LinearLayout) convertView.findViewById(R.id.la_deletej);
            mViewHolder.show_content_view = (LinearLayout) convertView.findViewById(R.id.show_content_view);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        JsbBean datas = data.get(position);

        // Texts are filled only for non-null entries, while the listeners below are attached for
        // every row.
        if (datas != null) {
            String time = datas.getTime();
            mViewHolder.tx_albumtime.setText(time);

            mViewHolder.tx_albumname.setText(datas.getContent());

        }

        // Listeners are replaced on each bind so a recycled view posts the position it now shows,
        // not the one it was created for.
        mViewHolder.show_content_view.setOnClickListener(new View.OnClickListener() {//编辑
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 22442820;
                msg.obj = position;
                EventBus.getDefault().post(msg);
            }
        });

        // Nothing is removed here; data stays unchanged until the subscriber handles the message.
        mViewHolder.delete.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View view) {
                Message msg = new Message();
                msg.what = 22442821;
                msg.obj = position;
                EventBus.getDefault().post(msg);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView tx_albumname;
        public TextView tx_albumtime;
        public LinearLayout delete;
        public LinearLayout show_content_view;

    }

}
