/*
 * Adapts a List to a ListView or GridView with one layout for every row: getView gets or creates
 * the row's ViewHolder and hands it, with the item, to the subclass's convert, which binds the
 * data.
 */
package com.obbelia.app.widget.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的ListView/GridView适配器：每一行用同一个布局，子类只需在 convert 里把数据填到 ViewHolder 上。
 * 列表按引用保存，调用方改动列表后要调用 notifyDataSetChanged。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;
    protected LayoutInflater mInflater;
    protected final int mLayoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.mLayoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as no rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow positions, not items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the holder stored on a recycled row, or inflates mLayoutId for a new row.
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Fills one row. The row may be recycled, so every view touched must be set on every call.
     */
    public abstract void convert(ViewHolder holder, T item, int position);
}
