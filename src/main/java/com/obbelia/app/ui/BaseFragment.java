/*
 * Base for every fragment. The activity reference and the ProgressView are set up on attach. The
 * EventBus subscription lives only between onViewCreated and onDestroyView, and subclasses
 * override onEvent or onUIEvent. The toast and keyboard helpers check act, since it is null until
 * the fragment is attached.
 */
package com.obbelia.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 所有 Fragment 的基类
 * 视图创建后注册 EventBus、视图销毁时注销，所以事件到达时视图总是在的；
 * 子类覆写 onEvent / onUIEvent 处理接口结果与界面通知。
 */
public class BaseFragment extends Fragment {

    protected Activity act;
    protected ProgressView progressView;
    /** 由推送通知打开时置为 true */
    protected boolean fromNotification;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        act = getActivity();
        // Created once per attach, so a fragment whose view is destroyed and recreated keeps using
        // the same ProgressView after it was dismissed.
        progressView = new ProgressView(act);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistered together with the view, so no event arrives while the views it would update
        // are gone.
        EventBus.getDefault().unregister(this);
        progressView.dismiss();
        super.onDestroyView();
    }

    /**
     * 接口事件（ServerApis / RestClient 发出），子类覆写
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(APICommonEvent apiCommonEvent) {
    }

    /**
     * 界面通知事件，子类覆写
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUIEvent(UINotifyEvent event) {
    }

    public void showToast(@StringRes int resId) {
        if (act != null) {
            Toast.makeText(act, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public void showToast(String text) {
        if (act != null) {
            Toast.makeText(act, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 收起软键盘
     * @param view 当前窗口中的任一控件
     */
    public void closeWindowSoftInput(View view) {
        if (act == null || view == null) {
            // Without an activity or a view there is no window token to hide the keyboard from.
            return;
        }
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
