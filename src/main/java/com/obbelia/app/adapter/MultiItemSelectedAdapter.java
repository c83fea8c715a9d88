/*
 * Shows strings as multi-choice rows whose checks live in the ListView's checked-item state rather
 * than in the adapter. The constructor posts a preselection step, and getView also calls that step
 * first. Whichever runs first after the ListView has this adapter checks the names in mSelected,
 * once. Each row then mirrors listView.isItemChecked.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.obbelia.app.R;

import java.util.List;

/**
 * 多选列表（摄影师“擅长”类型）：行是可勾选的文字，勾选状态由 ListView（CHOICE_MODE_MULTIPLE）保存；
 * 构造时传入的已选名称会在列表第一次显示时预先勾上。
 */
public class MultiItemSelectedAdapter extends BaseAdapter {
    private ListView listView;
    private Context context;
    private List<String> mDatas;
    private List<String> mSelected;
    private LayoutInflater inflater;
    /**
     * ListView.setAdapter clears the checks, so the preselection is applied after it: on the
     * first row built or on the next main-loop turn, whichever comes first.
     */
    private boolean preselected = false;

    public MultiItemSelectedAdapter(ListView listView, Context context, List<String> mDatas, List<String> mSelected) {
        this.listView = listView;
        this.context = context;
        this.mDatas = mDatas;
        this.mSelected = mSelected;
        this.inflater = LayoutInflater.from(context);
        listView.post(new Runnable() {
            @Override
            public void run() {
                applyPreselection();
            }
        });
    }

    private void applyPreselection() {
        // Waiting for getAdapter to be non-null keeps a post that runs before setAdapter from
        // checking rows that setAdapter would then clear. In that case the later getView call does
        // the work.
        if (preselected || listView.getAdapter() == null) {
            return;
        }
        preselected = true;
        // A null selection still sets the flag, so the step runs at most once and checks nothing.
        if (mSelected == null) {
            return;
        }
        for (int i = 0; i < mDatas.size(); i++) {
            // Names are matched with equals, so if mDatas holds "a" twice and mSelected holds "a",
            // both positions are checked.
            if (mSelected.contains(mDatas.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        applyPreselection();
        CheckedTextView textView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_multi_item_selected, parent, false);
        }
        textView = (CheckedTextView) convertView.findViewById(R.id.ctv_multi_item);
        textView.setText(mDatas.get(position));
        // Read from the ListView on each bind, so recycled views follow the current checks.
        textView.setChecked(listView.isItemChecked(position));
        return convertView;
    }
}
