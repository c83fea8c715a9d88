/*
 * Holds the city rows for a RecyclerView adapter whose subclasses build and bind the views. Rows
 * are only ever added, through addAll, and are read back by position with getItem and counted by
 * getItemCount.
 */
package com.obbelia.app.adapter;

import android.support.v7.widget.RecyclerView;

import com.obbelia.app.model.CityPojo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 城市列表的基础RecyclerView适配器：保存城市数据（addAll / getItem），
 * 行和首字母吸顶头部的视图由子类（见 CitySelectActivity）创建和绑定。
 */
public abstract class CityListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Private and only appended to, so a position handed out never shifts to another city later.
     */
    private final List<CityPojo.City> items = new ArrayList<>();

    /**
     * Appends the cities, in order, and redraws the list.
     */
    public void addAll(Collection<? extends CityPojo.City> collection) {
        // A null collection is skipped and causes no redraw.
        if (collection != null) {
            items.addAll(collection);
            notifyDataSetChanged();
        }
    }

    public CityPojo.City getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
