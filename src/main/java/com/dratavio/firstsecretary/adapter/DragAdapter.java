/*
 * Base for list adapters whose rows can be reordered, keeping a reference to the caller's DragBean
 * list and moving entries within it.
 */
package com.dratavio.firstsecretary.adapter;

import android.widget.BaseAdapter;

import com.dratavio.firstsecretary.model.bean.DragBean;

import java.util.List;

public abstract class DragAdapter extends BaseAdapter {

    private List<DragBean> dragBeanList;

    public DragAdapter(List<DragBean> dragBeanList) {
        this.dragBeanList = dragBeanList;
    }

    /**
     * 动态改变适配器中条目的位置
     *
     * @param startPosition
     *            开始位置
     * @param endPosition
     *            结束位置
     */
    public void change(int startPosition, int endPosition) {
        // Example: [A,B,C,D] with change(0,2) removes A, then inserts at index 2, giving
        // [B,C,A,D].
        DragBean startDragBean = dragBeanList.get(startPosition);
        dragBeanList.remove(startDragBean);
        dragBeanList.add(endPosition, startDragBean);
        notifyDataSetChanged();
    }

}
