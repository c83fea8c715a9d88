/*
 * Compound control that inflates a layout with two image buttons and forwards their clicks to one
 * optional listener as up or down events. One shared click handler routes clicks by view id, and
 * clicks are ignored while no listener is set.
 */
package com.obbelia.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obbelia.app.R;

public class CountClickView extends LinearLayout {

    private OnIvClickListener onIvClickListener;
    ImageView iv_countDown, iv_countUp;
    /**
     * Field initialisers run before the constructor body, so this handler already exists when the
     * constructor attaches it.
     */
    private View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_countUp://UpClick
                    // The listener is read at click time, so it can be set or replaced after
                    // construction.
                    if (onIvClickListener != null)
                        onIvClickListener.onUpClick(v);
                    break;
                case R.id.iv_countDown://DownClick
                    if (onIvClickListener != null)
                        onIvClickListener.onDownClick(v);
                    break;
            }
        }
    };

    public CountClickView(Context context) {
        this(context, null);
    }

    public CountClickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this view is what lets findViewById on this view find
        // the two buttons.
        LayoutInflater.from(context).inflate(R.layout.widget_count_btn, this, true);
        iv_countDown = (ImageView) findViewById(R.id.iv_countDown);
        iv_countUp = (ImageView) findViewById(R.id.iv_countUp);
        //添加监听器
        iv_countDown.setOnClickListener(onClickListener);
        iv_countUp.setOnClickListener(onClickListener);
    }

    public void setOnIvClickListener(OnIvClickListener onIvClickListener) {
        this.onIvClickListener = onIvClickListener;
    }

    public interface OnIvClickListener {

        void onUpClick(View view);

        void onDownClick(View view);
    }

}
