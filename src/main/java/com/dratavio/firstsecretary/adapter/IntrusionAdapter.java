/*
 * Lists intrusion records, each row showing the record's time, the file name cut from its path,
 * and the captured image loaded by Glide. Members (getMember() == 1) see the sharp image and a
 * delete button; others get a blurred, center-cropped image with delete hidden. Tapping the image
 * area posts a Message with the row position on the default EventBus. Delete removes the file and
 * the list entry here, and posts a further message once the list is empty.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.base.BaseActivity;
import com.dratavio.firstsecretary.model.bean.IntrusionBean;
import com.dratavio.firstsecretary.model.bean.UserData;
import com.dratavio.firstsecretary.util.PathUtils;
import com.dratavio.firstsecretary.util.RoundAngleImageView;
import com.dratavio.firstsecretary.util.ToastUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.greenrobot.eventbus.EventBus;

public class IntrusionAdapter extends BaseAdapter {
    int ids = 0;
    private Context mContext;
    private List<IntrusionBean> data;
    private LayoutInflater mInflater;
    /**
     * Read on every bind, so a change of member state shows after the list is redrawn.
     */
    UserData userData;

    public IntrusionAdapter(Context context, List<IntrusionBean> data,UserData userData) {
        this.mContext = context;
        this.data = data;
        this.userData = userData;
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

    public void setids(int ids) {
        this.ids = ids;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Views are inflated once and cached in the tag; recycled rows reuse them.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.iten_intrysion, null);
            mViewHolder.la_albumcover = (RoundAngleImageView) convertView.findViewById(R.id.la_albumcover);
            mViewHolder.tx_albumname = (TextView) convertView.findViewById(R.id.tx_albumname);
            mViewHolder.tx_albumtime = (TextView) convertView.findViewById(R.id.tx_albumtime);
            mViewHolder.delete = (LinearLayout) convertView.findViewById(R.id.la_delete);
            mViewHolder.la_indj = (LinearLayout) convertView.findViewById(R.id.la_indj);
            convertView.setTag(mViewHolder);

        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }


        IntrusionBean datas = data.get(position);

        if (datas != null) {
            String time = datas.getTime();
            mViewHolder.tx_albumtime.setText(time);
            String paths = datas.getPath();
            // Keeps the text after the last slash: "/a/b/c.jpg" gives "c.jpg", and a path with no
            // slash gives lastIndexOf -1, so substring(0) returns the whole path.
            String name = paths.substring(paths.lastIndexOf("/") + 1);
            mViewHolder.tx_albumname.setText(name);


            if(userData.getMember() == 1)//会员
            {
                mViewHolder.delete.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(paths).into(mViewHolder.la_albumcover);
            }else{
                mViewHolder.delete.setVisibility(View.GONE);

                // Non-members get the image blurred with radius 50 and then center-cropped into
                // the view.
                Glide.with(mContext).load(paths).bitmapTransform(new BlurTransformation(mContext, 50),new CenterCrop(mContext)).into(mViewHolder.la_albumcover);
            }

            mViewHolder.la_indj.setOnClickListener(new View.OnClickListener() {//浏览图片/视频
                @Override
                public void onClick(View view) {
                    Message msg = new Message();
                    msg.what = 22443400;
                    // The position is boxed into msg.obj as an Integer; it is the index at bind
                    // time, so the subscriber must read the list in the same order.
                    msg.obj = position;
                    EventBus.getDefault().post(msg);
                }
            });

            mViewHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is deleted before the entry leaves the list because the path is
                    // read through data.get(position); removing first would delete the next
                    // record's file.
                    PathUtils.delete(data.get(position).getPath());
                    //从数据中删除
                    data.remove(position);
                    notifyDataSetChanged();// 通知应用程序信息发生变化，如果不从新设置，则不会刷新内容，相当于没删除一样
                    // Rows rebind after the refresh, so every listener gets the shifted positions;
                    // the check then shows a toast and posts what 69905 once the last record is
                    // gone.
                    if(data.size() == 0)
                    {
                        ToastUtils.showMsg(mContext,mContext.getResources().getString(R.string.no_intrusion_record));
                        Message msg = new Message();
                        msg.what = 69905;
                        EventBus.getDefault().post(msg);
                    }
                    BaseActivity.onEvent(mContext,"rqjlzpsc", "入侵记录照片删除");

                }
            });

        }

        return convertView;
    }

    class ViewHolder {
        public RoundAngleImageView la_albumcover;
        public TextView tx_albumname;
        public TextView tx_albumtime;
        public LinearLayout delete;
        public LinearLayout la_indj;

    }

}
