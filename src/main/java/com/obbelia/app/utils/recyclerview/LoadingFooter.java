/*
 * Builds a centered horizontal row with a spinner and a text in code. It shows one of four states
 * by toggling those two children and setting the text from string resources. The current state is
 * kept in mState so callers can read it back through getState.
 */
package com.obbelia.app.utils.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbelia.app.R;

/**
 * 描述：RecyclerView 的加载更多底部View，四种状态：
 * Normal（不显示内容）、Loading（加载中）、TheEnd（已经到底）、NetWorkError（网络错误，点击重试）。
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        /** 正常 */
        Normal,
        /** 加载到最底了 */
        TheEnd,
        /** 加载中 */
        Loading,
        /** 网络异常 */
        NetWorkError
    }

    private State mState = State.Normal;
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init must run before setState can be used, because setState works on the children init
        // creates.
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // dp turns density-independent values into pixels; on a screen with density 2, dp(12)
        // gives 24 pixels.
        int padding = dp(12);
        setPadding(padding, padding, padding, padding);
        // The padding and minimum height stay in every state, so even Normal, with both children
        // gone, keeps the footer at least 48 dp tall.
        setMinimumHeight(dp(48));

        mProgressBar = new ProgressBar(context);
        mProgressBar.setIndeterminate(true);
        // The spinner is fixed at 20 dp square, with 8 dp between it and the text.
        LayoutParams progressParams = new LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(8);
        addView(mProgressBar, progressParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTextView.setTextColor(0xFF999999);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        setState(State.Normal);
    }

    private int dp(float value) {
        // Math.round rounds to the nearest pixel, so dp(0.5f) at density 1 gives 1 rather than 0.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public State getState() {
        return mState;
    }

    /**
     * Shows the content for state: nothing for Normal, a spinner with text for Loading, a text
     * for TheEnd and NetWorkError.
     */
    public void setState(State state) {
        mState = state;
        // Every case sets the visibility of both children, so the result never depends on the
        // previous state.
        switch (state) {
            case Normal:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
                mTextView.setText("");
                break;
            case Loading:
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.loading_footer_loading);
                break;
            case TheEnd:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.loading_footer_the_end);
                break;
            case NetWorkError:
                mProgressBar.setVisibility(View.GONE);
                mTextView.setVisibility(View.VISIBLE);
                mTextView.setText(R.string.loading_footer_network_error);
                break;
        }
    }
}
