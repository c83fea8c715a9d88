/*
 * Binds a list of strings to dialog_list_item rows for a picker dialog, putting each string into
 * item_text through CommonAdapter's view holder.
 */
package com.obbelia.app.adapter;

import android.content.Context;

import com.obbelia.app.R;
import com.obbelia.app.widget.common.CommonAdapter;
import com.obbelia.app.widget.common.ViewHolder;

import java.util.List;

/**
* description: 筛选框adapter
*/
public class ItemAdapter extends CommonAdapter<String> {

    public ItemAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.dialog_list_item);
    }

    @Override
    public void convert(ViewHolder holder, String item, int position) {
        holder.setText(R.id.item_text, item);
    }
}
