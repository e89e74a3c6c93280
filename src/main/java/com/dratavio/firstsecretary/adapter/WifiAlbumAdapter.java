/*
 * Shows album entries from a list of wifiGidltemBean as rows, each with a cover, a name, a file
 * count and a checkbox. Every getView call inflates item_album_wifi anew instead of reusing
 * convertView, so all child views are looked up again on each bind. The checked flag lives on the
 * items in mDatas. getView copies it into the checkbox, and a click flips it, redraws the list
 * through notifyDataSetChanged and posts an EventBus Message carrying the album name.
 */
package com.dratavio.firstsecretary.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dratavio.firstsecretary.R;
import com.dratavio.firstsecretary.model.bean.wifiGidltemBean;
import com.dratavio.firstsecretary.util.RoundCornerImageViewS;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * wifi传输 相册 Adapter
 */

public class WifiAlbumAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read live by getCount and getView. A null list makes getCount throw.
     */
    public List<wifiGidltemBean> mDatas;
    WifiCallBackInterface mWifiCallBackInterface;
    private LayoutInflater mInflater;

    public WifiAlbumAdapter(Context mContext, List<wifiGidltemBean> mDatas,
                            WifiCallBackInterface wifiCallBackInterface) {
        super();
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mWifiCallBackInterface = wifiCallBackInterface;
        this.mInflater = LayoutInflater.from(mContext);
    }

    class ViewHolder {
        public RoundCornerImageViewS la_albumcover;// 封面
        public TextView tx_albumname;// 相册名称
        public TextView tx_albumcount;// 文件个数
        public LinearLayout im_setup;// 相册设置
        public ImageView im_sets;// 相册设置
        public CheckBox mCheckBox;// 选择框
    }

    /**
     * 返回此适配器关联的项目数。
     *
     * @return 项目数。
     */
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 返回与指定位置关联的数据项。
     *
     * @param position 在可适配数据中数据项的位置。
     * @return 指定位置的数据项
     */
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * 获取指定行行ID。
     *
     * @param position 在适配器中项目的位置。
     * @return 给定位置的项目的id。
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * 返回指定位置的视图，每次都重新加载布局
     */
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Builds a fresh row on every call and ignores convertView, so nothing from an earlier
        // album can remain in it.
        ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(R.layout.item_album_wifi, null);
        holder.la_albumcover = convertView.findViewById(R.id.la_albumcoverss_wsbj);
        holder.tx_albumname = convertView.findViewById(R.id.tx_albumnamess_wsbj);
        holder.tx_albumcount = convertView.findViewById(R.id.tx_albumcountss_wsbj);
        holder.im_setup = convertView.findViewById(R.id.im_setup_wsbj);
        holder.im_sets = convertView.findViewById(R.id.im_sets_wsbj);
        holder.mCheckBox = convertView.findViewById(R.id.checkBox_wsbj);
        convertView.setTag(holder);
        final wifiGidltemBean item = mDatas.get(position);
        // A null item leaves the newly inflated row unbound, with no text, cover or checkbox
        // listener.
        if (null != item) {
            final String albumnameStr = item.getName();
            holder.tx_albumname.setText(albumnameStr);
            String path = item.getPath();
            try {
                // The count is shown only when the item has a cover path. With a null path the
                // label reads "0" and the default album cover is used, whatever getAlbumcount
                // returns.
                String albumcount = "" + item.getAlbumcount();
                if (path != null) { // 如果不为空有图片
                    holder.tx_albumcount.setText(albumcount);
                    try {

                        // An exception thrown by this load is logged, which leaves the cover empty
                        // while the count text stays set.
                        Glide.with(mContext).load(path).into(holder.la_albumcover);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.tx_albumcount.setText("0");
                    holder.la_albumcover.setBackgroundResource(R.mipmap.pic_morenxiangce);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copies the item's flag into the checkbox so the shown state follows mDatas on every
            // bind.
            if (mDatas.get(position).isChecked()) {
                holder.mCheckBox.setChecked(true);
            } else {
                holder.mCheckBox.setChecked(false);
            }

            holder.mCheckBox.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The captured position matches this row because a new listener is created on
                    // every getView. Unchecking posts 2167892 and checking posts 2167891, both
                    // with the album name as obj, so subscribers learn the new state from the what
                    // value.
                    if (mDatas.get(position).isChecked()) {
                        mDatas.get(position).setChecked(false);
                        notifyDataSetChanged();
                        Message message = new Message();
                        message.what = 2167892;
                        message.obj = albumnameStr;
                        EventBus.getDefault().post(message);

                    } else {
                        mDatas.get(position).setChecked(true);
                        notifyDataSetChanged();
                        Message message = new Message();
                        message.what = 2167891;
                        message.obj = albumnameStr;
                        EventBus.getDefault().post(message);
                    }
                }
            });

        }
        return convertView;

    }

}
