/*
 * Shows a cancelable dialog that lists strings in a vertical RecyclerView and reports which row
 * was tapped. The constructor inflates the layout, finds the title and list views, and attaches an
 * inner adapter that reads the stored list and listener fields of the dialog. The listener is
 * looked up only when a row is tapped, and setTitle writes into the layout's own title view.
 */
package com.dratavio.firstsecretary.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratavio.firstsecretary.R;

import java.util.List;

public class ListDialog extends Dialog {

    private OnItemClickListener listener;
    private List<String> contentList;
    private RecyclerView rv_content;
    private ListStringAdapter adapter;
    private TextView tv_title;

    /*
     * 方法功能：创建自定义对话框
     * 使用讲解：
     * 1. 创建实例 new ListDialog(this, contentList);
     *          1.1 contentList 需要一个List<String>集合传进去
     * 2. 为条目设置监听 setOnItemClickListener
     * 3. 设置标题 setTitle
     * 4. 显示出来 show
     */
    public ListDialog(Context context, List<String> contentList) {
        // setContentView has to run before the findViewById calls, because until the layout is
        // inflated those lookups find no views.
        super(context, R.style.MyDialog);
        setContentView(R.layout.dialog_list);
        tv_title = findViewById(R.id.tv_title);
        rv_content = findViewById(R.id.rv_content);
        // A RecyclerView lays out no rows without a layout manager; this one stacks them
        // vertically.
        rv_content.setLayoutManager(new LinearLayoutManager(getContext()));

        // The list reference is stored as given and read by the adapter at count and bind time; a
        // null list shows zero rows.
        this.contentList = contentList;
        adapter = new ListStringAdapter();
        this.rv_content.setAdapter(adapter);

        // Back presses and touches outside the dialog both dismiss it.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /*
     * 方法功能：条目被点击
     * 传入参数：
     *     OnItemClickListener listener     监听
     * 方法返回：
     *     void
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Because the field is read on each tap, the listener may be set before or after show;
        // while it is null, taps do nothing.
        this.listener = listener;
    }

    /*
     * 方法功能：设置标题
     * 传入参数：
     *     CharSequence title    标题
     * 方法返回：
     *     void
     * 使用描述：创建实例成功后，设置标题使用，【tip】直接 ListDialog.setTitle() 使用
     */
    @Override
    public void setTitle(CharSequence title) {
        // Replaces Dialog's window-title behaviour, so the text appears in the layout's title
        // TextView.
        this.tv_title.setText(title);
    }

    private class ListStringAdapter extends RecyclerView.Adapter<ListStringAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_list_string, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int i) {
            // The listener receives this dialog, so it can dismiss it, plus the position and
            // string captured at bind time.
            final String content = contentList.get(i);
            viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onItemClick(ListDialog.this, i, content);
                    }
                }
            });
            viewHolder.tv_item.setText(content);
        }

        @Override
        public int getItemCount() {
            // Example: a three-element list gives three rows, and null gives none.
            return contentList == null ? 0 : contentList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            LinearLayout ll_item;
            TextView tv_item;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                ll_item = itemView.findViewById(R.id.ll_item);
                tv_item = itemView.findViewById(R.id.tv_item);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(Dialog dialog, int position, String content);
    }

}
