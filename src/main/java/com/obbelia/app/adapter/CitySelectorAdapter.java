/*
 * Shows a list of strings as single-choice rows, each a label and a radio button. The adapter
 * itself, not the ListView, keeps the one checked position. A tap on a row stores its position and
 * asks for a redraw, and getView then checks only the button whose position matches.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obbelia.app.R;

import java.util.List;

/**
 * 单选列表（取消订单原因、举报原因等）：点一行选中它，再点另一行改选；
 * getCheckedPosition 返回选中的位置，未选时为 -1。
 */
public class CitySelectorAdapter extends BaseAdapter {
    private Context context;
    private List<String> mDatas;
    private LayoutInflater inflater;
    /**
     * -1 matches no row, so every button starts unchecked until the first tap.
     */
    private int checkedPosition = -1;

    public CitySelectorAdapter(Context context, List<String> mDatas) {
        this.context = context;
        this.mDatas = mDatas;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The row picked last, or -1 while none is.
     */
    public int getCheckedPosition() {
        return checkedPosition;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_city_selector, parent, false);
            holder = new ViewHolder();
            holder.tv_selector_name = (TextView) convertView.findViewById(R.id.tv_selector_name);
            holder.rb_selector_check = (RadioButton) convertView.findViewById(R.id.rb_selector_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_selector_name.setText(mDatas.get(position));
        // The check comes from checkedPosition on every bind, so a recycled view never keeps the
        // check of the row it showed before.
        holder.rb_selector_check.setChecked(position == checkedPosition);
        // The row handles its own tap, so the list needs no item click listener.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the checked row again keeps it checked; nothing sets the value back to
                // -1.
                checkedPosition = position;
                // Rebinds every visible row, which unchecks the old one; e.g. tapping row 2 after
                // row 0 sets checkedPosition to 2, and row 0 redraws unchecked.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_selector_name;
        RadioButton rb_selector_check;
    }
}
