/*
 * Orders GridItems by their getTime() strings in reverse, so the string that sorts later
 * lexicographically comes first.
 */
package com.dratavio.firstsecretary.util;

import com.dratavio.firstsecretary.model.bean.GridItem;

import java.util.Comparator;

//按日期（yyyy年MM月dd日）倒序，同一天保持原顺序
public class YMComparator implements Comparator<GridItem> {

    @Override
    public int compare(GridItem o1, GridItem o2) {
        return o2.getTime().compareTo(o1.getTime());
    }
}
