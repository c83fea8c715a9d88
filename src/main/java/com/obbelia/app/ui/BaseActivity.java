/*
 * Base for every screen. onCreate creates the shared ProgressView and registers the screen with
 * the default EventBus, and onDestroy undoes both. Subclasses then only override onEvent or
 * onUIEvent to handle API replies and UI notices, which are delivered on the main thread. This
 * class also handles the push tag event for every open screen. It offers small helpers for toasts,
 * starting screens, a zoom-in transition, hiding the keyboard and a list dialog that closes after
 * one tap.
 */
package com.obbelia.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.utils.LogUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.TagManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有界面的基类
 * 创建时注册 EventBus、销毁时注销，所以界面在后台时也能收到其它界面发出的通知；
 * 子类覆写 onEvent / onUIEvent 处理接口结果与界面通知。
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The same object as this, used by subclasses as a Context inside anonymous listeners.
     */
    protected Activity act;
    /**
     * Created in onCreate and dismissed in onDestroy; subclasses show and hide it around their
     * requests.
     */
    protected ProgressView progressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        progressView = new ProgressView(this);
        // EventBus throws when the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 页面标题只用布局里居中的 toolbar_title，Toolbar 自带的标题（默认是应用名）不显示
     */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        // The call above sets the action bar, so getSupportActionBar is not null here.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the activity goes away, so no event reaches a destroyed screen.
        EventBus.getDefault().unregister(this);
        progressView.dismiss();
        super.onDestroy();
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

    /**
     * 登录后设置、登出后清空推送标签。每个打开着的界面都会收到，设置的结果相同。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetUmengTag(SetUmengTagEvent event) {
        List<String> tags = event.getTags();
        // The result comes back through the callback; a failure is only logged, with result.msg
        // when a result is given.
        PushAgent.getInstance(this).getTagManager().update(new TagManager.TCallBack() {
            @Override
            public void onMessage(boolean isSuccess, TagManager.Result result) {
                if (!isSuccess) {
                    LogUtils.i("设置推送标签失败 " + (result == null ? "" : result.msg));
                }
            }
        }, tags.toArray(new String[tags.size()]));
    }

    public void showToast(@StringRes int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    /**
     * 打开界面：新界面从屏幕中央放大出现（用于看大图）
     */
    public void startActivityWithZoom(Intent intent) {
        // The new screen scales up from a zero-sized rect at the centre of this window, e.g. from
        // (540, 960) on a 1080x1920 decor view.
        View decorView = getWindow().getDecorView();
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(decorView,
                decorView.getWidth() / 2, decorView.getHeight() / 2, 0, 0);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * 收起软键盘
     * @param view 当前窗口中的任一控件
     */
    public void closeWindowSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Does nothing without the input method service or a view, since the window token comes
        // from the view.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 列表选择框：点中一项后交给 listener 并关闭
     */
    public void showListDialog(List<String> items, final AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(listView)
                .create();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog closes first, then the caller's listener gets the original click
                // arguments; a null listener just closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
        dialog.show();
    }

    /**
     * 推送标签事件：登录时带上用户的标签，登出时为空
     */
    public static class SetUmengTagEvent {
        /**
         * Never null: it starts empty and setTags replaces null with a new empty list, so
         * onSetUmengTag can turn it into an array directly.
         */
        private List<String> tags = new ArrayList<>();

        public List<String> getTags() {
            return tags;
        }

        public void setTags(List<String> tags) {
            this.tags = tags == null ? new ArrayList<String>() : tags;
        }
    }
}
