/*
 * Shows a list of strings in dialog_list_delete_item rows through CommonAdapter, each row with a
 * delete icon whose tap reports that row's position to an optional OnDeleteListener. convert fills
 * the text and puts a fresh click listener on the icon every time a row is bound.
 */
package com.obbelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.obbelia.app.R;
import com.obbelia.app.widget.common.CommonAdapter;
import com.obbelia.app.widget.common.ViewHolder;

import java.util.List;

public class DeleteItemAdapter extends CommonAdapter<String> {

    private OnDeleteListener onDeleteListener;

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    /**
     * The row layout id goes to CommonAdapter along with the strings to show.
     */
    public DeleteItemAdapter(Context context, List<String> datas) {
        super(context, datas, R.layout.dialog_list_delete_item);
    }

    @Override
    public void convert(ViewHolder holder, String s, final int position) {
        holder.setText(R.id.item_text, s);
        ImageView imageView = (ImageView) holder.getView(R.id.iv_delete);
        // Each bind replaces the icon's previous listener, so a reused row reports the position it
        // was last bound to; taps do nothing while no OnDeleteListener is set.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteListener != null) {
                    onDeleteListener.onDelete(position);
                }
            }
        });
    }

    /**
     * Receives the position of the row whose delete icon was tapped; this adapter does not remove
     * anything itself.
     */
    public interface OnDeleteListener {
        void onDelete(int position);
    }
}
