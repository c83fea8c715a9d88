/*
 * Shows the signed-in user's profile header (avatar, nickname, description), a six-cell shortcut
 * grid and a two-page pager below it. onCreateView builds the view tree once and keeps it, and
 * onViewCreated asks the server for the profile. The reply comes back through onEvent as a "/user"
 * completion, and setUserInfo parses it, fills the header and both pages, and sets AppUtil's isPho
 * flag. Grid taps branch on the cell's text label, and signed-out taps go to SignInActivity. The
 * verifyStatus field carries the photographer status from a grid tap to the identification dialog,
 * which forwards it to the identify activities.
 */
package com.obbelia.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.event.UINotifyEvent;
import com.obbelia.app.model.UserInfoPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.AddDescribeActivity;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.MineUpdateInfoActivity;
import com.obbelia.app.ui.OrgIdentifyActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PersonalIdentifyActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.mine.MyLikeActivity;
import com.obbelia.app.ui.mine.MyOrderActivity;
import com.obbelia.app.ui.mine.MyTaskActivity;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.ScrollControllViewPager;
import com.obbelia.app.widget.pageindicator.SimpleViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment {
    TextView tv_description;
    /**
     * Request code for AddDescribeActivity. onActivityResult matches it to put the edited
     * description back into tv_description.
     */
    private static final int CODE_DESCRIBE = 36;
    SimpleDraweeView item_user_icon;
    TextView item_user_name;
    GridView mGridView;
    MineMyFragment mineMyFragment;
    MineWorkFragment mineWorkFragment;
    /**
     * Holds one HashMap per grid cell, with an "image" drawable id and a "text" label, built by
     * initData. The adapter and the click listener both index it by position, so list order is
     * grid order.
     */
    private ArrayList mList;
    private UserInfoPojo userInfo;
    /**
     * Mirrors AppUtil's isPho. onCreateView reads it before initViewPager, which uses it to choose
     * the button visibility, and setUserInfo refreshes it from each loaded profile.
     */
    private boolean isGrapher = false;
    private String[] titles;
    private String[] items;
    SimpleViewPagerIndicator simpleIndicator;
    ScrollControllViewPager viewPager;
    private FragmentPagerAdapter mAdapter;
    private BaseFragment[] mFragments;
    /**
     * Kept across view destruction so onCreateView can return the same tree instead of inflating
     * again.
     */
    private View fragmentView;
    ImageView toolbar_right_image;
    Toolbar toolbar;

    public MineFragment() {
        // Sized 2 to match the two pager pages. initViewPager fills both entries with localized
        // tab titles.
        titles = new String[2];
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // act, declared in BaseFragment, is set to the host activity here. ImageAdapter and the
        // dialogs later use it as their Context.
        act = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation, adapter setup and listener wiring happen only on the first call. Later calls
        // return the cached fragmentView with its listeners still attached.
        if (null == fragmentView) {
            fragmentView = inflater.inflate(R.layout.fragment_mine, null);
            mGridView = (GridView) fragmentView.findViewById(R.id.mine_gridview);
            // isGrapher is read here for the button below. setUserInfo reads it again from each
            // profile, so its branch follows the signed-in user.
            isGrapher = AppUtil.getInstance().isPho;
            // Must come before the adapter is created, because ImageAdapter keeps the same mList
            // reference and the click listener below reads it by position.
            initData();
            ImageAdapter adapter = new ImageAdapter(act, mList);
            mGridView.setAdapter(adapter);
            initView(fragmentView);
            // Runs after isGrapher is read above, because it uses that flag to decide whether
            // MineMyFragment shows its button.
            initViewPager(fragmentView);
            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped cell's label picks the branch, so each case string must match a
                    // "text" value written in initData. A label with no matching case does
                    // nothing.
                    String itemStr = (String) ((HashMap) mList.get(position)).get("text");
                    // For a signed-out user every cell goes to the else branch below, which opens
                    // sign-in with request code 16.
                    if (AppUtil.isLogin) {
                        switch (itemStr) {
                            case "个人主页":
                                if (userInfo == null) {
                                    // 个人信息还没取到（或取失败）：再取一次，请用户稍后再点
                                    showToast(R.string.try_later);
                                    getMineData();
                                } else if (AppUtil.isLogin) {
                                    UserInfoPojo.UserBean userBean = userInfo.getUser();
                                    String userId = userBean.getId();
                                    // Opens the user's own public page, passing the profile's user
                                    // id under the "userId" extra.
                                    Intent intent = new Intent(getActivity(),PersonalActivity.class);
                                    intent.putExtra("userId",userId);
                                    startActivity(intent);
                                } else {
                                    showToast(R.string.please_login_first);
                                    Intent intent = new Intent(getActivity(),SignInActivity.class);
                                    intent.putExtra("login_first","");
                                    startActivityForResult(intent,16);
                                }
                                break;
                            case "任务中心":
                                startActivity(MyTaskActivity.class);
                                break;
                            case "摄影师认证":
                                    // Same retry pattern as the personal page: with no profile
                                    // loaded yet, it shows a toast, refetches, and breaks out of
                                    // the case.
                                    if (userInfo == null) {
                                        showToast(R.string.try_later);
                                        getMineData();
                                        break;
                                    }
                                    UserInfoPojo.UserBean.PhoBean phoBean = userInfo.getUser().getPho();
                                    if (phoBean != null) {
                                        // The status is stored in the field so
                                        // createIdentificationPhoDialog can forward it. If the
                                        // profile has no pho bean, the field keeps its earlier
                                        // value, which starts as "".
                                        verifyStatus = phoBean.getStatus();
                                    }
                                    LogUtils.i("状态" + verifyStatus);
                                    // An empty status, "0" or "3" opens the type-choice dialog,
                                    // and "1" only shows the success toast. "2" shows the failure
                                    // dialog, whose confirm button reopens the choice dialog. Any
                                    // other value does nothing.
                                    if (! TextUtils.isEmpty(verifyStatus)) {
                                        switch (verifyStatus) {
                                            case "0":
                                                createIdentificationPhoDialog();
                                                break;
                                            case "1":
                                                showToast(R.string.pho_identify_success);
                                                break;
                                            case "2":
                                                showToast(R.string.mine_my_identft_fail);
                                                showIdentifyFailDialog(getActivity().getString(R.string.mine_my_identft_fail));
                                                break;
                                            case "3":
                                                createIdentificationPhoDialog();
                                                break;
                                        }
                                    } else {
                                        createIdentificationPhoDialog();
                                    }
                                break;
                            case "我的订单":
                                startActivity(MyOrderActivity.class);
                                break;
                            case "我喜欢的":
                                startActivity(MyLikeActivity.class);
                                break;
                            case "设置":
                                // 设置（关于我们、退出登录）在个人资料界面里
                                startActivity(MineUpdateInfoActivity.class);
                                break;

                        }
                    } else {
                        showToast(R.string.please_login_first);
                        Intent intent = new Intent(getActivity(), SignInActivity.class);
                        intent.putExtra("login_first", "");
                        startActivityForResult(intent, 16);
                    }
                }
            });
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs every time the view is attached, including when onCreateView returns the cached
        // tree, so the profile is fetched again on each view creation.
        getMineData();
    }

    @Override
    public void onResume() {
        // Does nothing beyond super. The profile is reloaded by onViewCreated and by the login and
        // update events, not by resuming.
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 comes from the sign-in started by the avatar or description tap. On
        // success the profile is reloaded. Sign-in started from the grid uses 16 and gets no
        // branch here. The /login event reloads the profile instead.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                getMineData();
            }
        }
        // Example: AddDescribeActivity returns RESULT_OK with "tag_describe" set to the new text.
        // That text is shown as is, without fetching the profile again.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case CODE_DESCRIBE:
                    String describe = data.getStringExtra("tag_describe");
                    tv_description.setText(describe);
                    break;
            }
        }
    }

    /**
     * Asynchronous: the call only starts the request, and the profile arrives later in onEvent
     * under "/user". When signed out it makes no request, so the header stays as it was.
     */
    private void getMineData() {
            if (AppUtil.isLogin) {
                ServerApis.getMineInfo();
            }
    }


    /**
     * Binds the header views. Avatar and description taps both require sign-in; when signed out,
     * they open SignInActivity with request code 1, which onActivityResult answers by reloading
     * the profile.
     */
    private void initView(View view) {
        item_user_icon = (SimpleDraweeView) view.findViewById(R.id.item_user_icon);
        item_user_name = (TextView) view.findViewById(R.id.item_user_name);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        item_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtil.isLogin) {
                    Intent intent = new Intent(act, MineUpdateInfoActivity.class);
                    // The parsed profile is attached only once it has loaded. Before that,
                    // MineUpdateInfoActivity opens without a "tag_userinfo" extra.
                    if (userInfo != null) {
                        intent.putExtra("tag_userinfo", userInfo);
                    }
                    startActivity(intent);
                } else {
                    showToast(R.string.please_login_first);
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    intent.putExtra("login_first", "");
                    startActivityForResult(intent, 1);
                }
            }
        });
        tv_description.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtil.isLogin) {
                    Intent intent = new Intent(getActivity(), AddDescribeActivity.class);
                    // Passes the currently shown text so the editor starts from it. The edited
                    // text returns through onActivityResult with CODE_DESCRIBE.
                    intent.putExtra("tag_describe", tv_description.getText());
                    startActivityForResult(intent, CODE_DESCRIBE);
                } else {
                    showToast(R.string.please_login_first);
                    Intent intent = new Intent(getActivity(), SignInActivity.class);
                    intent.putExtra("login_first", "");
                    startActivityForResult(intent, 1);
                }
            }
        });
    }

    /**
     * 九宫格下面的两页：“我的”（任务、喜欢、订单个数）和“工作”（摄影师主页、支付宝、投标、工作单）
     */
    private void initViewPager(View view) {
        simpleIndicator = (SimpleViewPagerIndicator) view.findViewById(R.id.simpleIndicator);
        viewPager = (ScrollControllViewPager) view.findViewById(R.id.viewPager);
        mineMyFragment = new MineMyFragment();
        // 已经是摄影师就不再显示“成为摄影师”按钮
        mineMyFragment.setButtonVisible(isGrapher ? View.GONE : View.VISIBLE);
        mineWorkFragment = new MineWorkFragment();
        // Array order is tab order: index 0 is the "my" page and index 1 the "work" page, matching
        // titles[0] and titles[1].
        mFragments = new BaseFragment[]{mineMyFragment, mineWorkFragment};
        titles[0] = getString(R.string.mine_tab_my);
        titles[1] = getString(R.string.mine_tab_work);
        // An ARGB color: fully opaque white for the tab titles that aren't selected.
        simpleIndicator.setColorTextNormal(0xFFFFFFFF);
        simpleIndicator.setTitles(titles);
        // getItem returns the instances built above rather than new ones, and getCount is the
        // array length, 2.
        mAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return mFragments.length;
            }

            @Override
            public BaseFragment getItem(int position) {
                return mFragments[position];
            }
        };
        viewPager.setAdapter(mAdapter);
        simpleIndicator.setViewPager(viewPager);
    }

    /**
     * 初始数据
     */
    public void initData() {
        // Adding, removing or reordering entries changes the grid directly. A new "text" label
        // also needs a matching case in the click switch in onCreateView, and "image" must be a
        // drawable id, since getView casts it to Integer.
        mList = new ArrayList();
        HashMap map1 = new HashMap();
        map1.put("image", R.drawable.ico_person);
        map1.put("text", "个人主页");
        mList.add(map1);
        HashMap map2 = new HashMap();
        map2.put("image", R.drawable.ico_taskmin);
        map2.put("text", "任务中心");
        mList.add(map2);
        HashMap map3 = new HashMap();
        map3.put("image", R.drawable.ico_approve);
        map3.put("text", "摄影师认证");
        mList.add(map3);
        HashMap map4 = new HashMap();
        map4.put("image", R.drawable.ico_verify);
        map4.put("text", "我的订单");
        mList.add(map4);
        HashMap map5 = new HashMap();
        map5.put("image", R.drawable.ico_mylove);
        map5.put("text", "我喜欢的");
        mList.add(map5);
        HashMap map6 = new HashMap();
        map6.put("image", R.drawable.ico_setmin);
        map6.put("text", "设置");
        mList.add(map6);
    }

    /**
     * Caches a cell's two child views in the cell's tag, so recycled cells skip findViewById.
     */
    static class ViewHolder {
        TextView tv;
        ImageView image;
    }


    class ImageAdapter extends BaseAdapter {
        private Context context;
        private ArrayList gridList;

        public ImageAdapter(Context context, ArrayList gridList) {
            super();
            this.context = context;
            this.gridList = gridList;
        }

        @Override
        public int getCount() {
            return gridList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the map. The click listener reads the cell data from mList
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A cell is inflated only when there is no recycled view. Both paths then rebind image
            // and text, because a recycled view may still show another position's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.item_grid_image);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv_item_grid);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.image.setImageResource((Integer) ((HashMap) gridList.get(position)).get("image"));
            viewHolder.tv.setText((String) ((HashMap) gridList.get(position)).get("text"));
            return convertView;
        }

    }

    /**
     * Feedback dialog. Empty or whitespace-only input shows a toast and keeps the dialog open.
     * Otherwise a signed-in user's trimmed text is sent, and a signed-out user only sees the
     * sign-in toast; both cases then close the dialog. The thank-you toast comes later through
     * onEvent under "/feedback".
     */
    private void showSuggestionDialog() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_has_edittext_one_bottom_button, null);
        final Dialog dialog = DialogUtils.createDialog(getActivity(), contentView);
        dialog.setCanceledOnTouchOutside(true);

        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView tip = (TextView) contentView.findViewById(R.id.tip);
        final Button ok = (Button) contentView.findViewById(R.id.ok);
        final EditText editText = (EditText) contentView.findViewById(R.id.edittext);

        title.setText(R.string.dialog_title_suggestion);
        tip.setText(R.string.dialog_title_suggestion_tip);
        ok.setText(R.string.dialog_title_suggestion_ok);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String suggestConetnt = editText.getText().toString().trim();
                if (TextUtils.isEmpty(suggestConetnt)) {
                    showToast(R.string.dialog_title_suggestion_empty);
                    return;
                }
                if (AppUtil.isLogin) {
                    ServerApis.sendFeedback(""+suggestConetnt);
                } else {
                    showToast(R.string.please_login_first);
                }
                dialog.dismiss();
            }
        });
        // Whatever closes the dialog (the button or a tap outside), the soft keyboard is hidden,
        // using the ok button's window.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                closeWindowSoftInput(ok);
            }
        });

        dialog.show();
    }

    @Override
    public void onEvent(APICommonEvent event) {
        super.onEvent(event);
        switch (event.type) {
            case "startLoading":
                switch (event.api) {
                    case "/user":
                        break;
                    case "/feedback":
                        break;
                }
                break;

            case "loadingComplete":
                switch (event.api) {
                    case "/user":
                        String res = event.getStringExtra("result", "");
                        LogUtils.i("个人信息" + "==" + res);

                        setUserInfo(res);
                        break;
                    case "/feedback":
                        showToast(R.string.thank_u_for_suggestion);
                        break;
                    case "/login":
                        getMineData();
                        break;
                    case "/logout":
                        item_user_icon.setImageURI(Uri.parse(""));
                        item_user_name.setText("");
                        tv_description.setText("");
                        break;
                }
                break;
            // For both "/user" and "/feedback" errors, the server's "info" text is shown if
            // present, otherwise the generic try-later toast. The return here ends the method just
            // as the break would.
            case "loadingError":
                switch (event.api) {
                    case "/user":
                    case "/feedback":
                        String message = event.getStringExtra("info", "");
                        if (TextUtils.isEmpty(message)) {
                            showToast(R.string.try_later);
                            return;
                        }
                        showToast(message);
                        break;
                }
                break;
        }
    }

    @Override
    public void onUIEvent(UINotifyEvent eventData) {
        super.onUIEvent(eventData);
        switch (eventData.getEvent()) {
            case "identifyEvent":
                mineMyFragment.showIdentifyResult(true, "");
                break;
            case "identifyEvent_fail":
                mineMyFragment.showIdentifyResult(false, eventData.getMessage());
                break;
            case "event_update_info":
                getMineData();
                break;
        }
    }

    private String verifyStatus = "";

    private void setUserInfo(String result) {
        // userInfo is replaced before the null checks, so a reply that fails to parse leaves
        // userInfo null. The grid's personal-page and identification cells then fetch again
        // instead of opening anything.
        userInfo = UserInfoPojo.parseResponseToPojo(result);
        if (userInfo == null) {
            return;
        }
        UserInfoPojo.UserBean userBean = userInfo.getUser();
        if (userBean == null) {
            return;
        }
        item_user_name.setText(userBean.getNickname());
        // The avatar field is turned into a full image URI by ServerApis before it is handed to
        // the drawee view.
        item_user_icon.setImageURI(ServerApis.getAbsoluteImageUri(userBean.getAvatar()));
        tv_description.setText(userBean.getBlock_note());
        // 两页的个数随个人信息一起刷新（页面的View建好之后才能填）
        if (mineMyFragment != null && mineMyFragment.getView() != null) {
            mineMyFragment.setPageData(userInfo);
        }
        if (mineWorkFragment != null && mineWorkFragment.getView() != null) {
            mineWorkFragment.setPageData(userInfo);
        }
        // Example: msgType "普通用户" sets isPho to false. Any other value, including null, sets it to
        // true, because the comparison is called on the literal.
        if ("普通用户".equals(userBean.getMsgType())) {
            AppUtil.getInstance().isPho = false;
        } else {
            AppUtil.getInstance().isPho = true;
        }
        isGrapher = AppUtil.getInstance().isPho;
        // For a photographer whose pho status is "3", isPho is set back to false and the
        // cancelled-identification toast is shown. isGrapher was copied from isPho just before
        // that reset.
        if (isGrapher) {
            UserInfoPojo.UserBean.PhoBean phoBean = userBean.getPho();
            if (phoBean != null) {
                String verifyStatus = phoBean.getStatus();
                switch (verifyStatus) {
                    case "3":
                        AppUtil.getInstance().isPho = false;
                        showToast(R.string.mine_my_identft_cancel);
                        break;
                }
            }
        } else {
            UserInfoPojo.UserBean.PhoBean phoBean = userBean.getPho();
            if (phoBean != null) {
                String verifyStatus = phoBean.getStatus();
                switch (verifyStatus) {
                    case "0":
                        break;
                    case "1":
                        break;
                    case "2":
                        break;
                    case "3":
                        break;
                }
            }
        }
    }


    //选择认证类型
    private void createIdentificationPhoDialog() {
        // Offers personal or organisation identification. Each choice closes the dialog and opens
        // its activity with the current verifyStatus field under "verifyStatus".
        // DialogUtils.setDialogSize sizes the content layout.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_identification_pho, null);
        final Dialog dialog = DialogUtils.createDialog(act, contentView);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        DialogUtils.setDialogSize(getActivity(), 0.8f, -0.5f, ll_content);

        LinearLayout ll_personal_ident = (LinearLayout) contentView.findViewById(R.id.ll_personal_ident);
        LinearLayout ll_orgni_ident = (LinearLayout) contentView.findViewById(R.id.ll_orgni_ident);
        ll_personal_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), PersonalIdentifyActivity.class);
                intent.putExtra("verifyStatus", verifyStatus);
                startActivity(intent);
            }
        });

        ll_orgni_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), OrgIdentifyActivity.class);
                intent.putExtra("verifyStatus", verifyStatus);
                startActivity(intent);
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Only a failure has an effect, opening the failure dialog with the given message. A success
     * call does nothing here.
     */
    public void showIdentifyResult(boolean isSuccess, String failedMessage) {
        if (!isSuccess) {
            showIdentifyFailDialog(failedMessage);
        }
    }


    /**
     * The message replaces the layout's default content text only when it is non-empty. Confirming
     * closes this dialog and then opens the type-choice dialog, so the user can apply again.
     */
    private void showIdentifyFailDialog(String message) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_forbid_quite_order, null);
        final Dialog dialog = DialogUtils.createDialog(act, contentView);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextView content = (TextView) contentView.findViewById(R.id.content);
        TextView confirm = (TextView) contentView.findViewById(R.id.confirm);
        title.setText(R.string.identify_fail_title);
        if (! TextUtils.isEmpty(message)) {
            content.setText(message);
        }
        confirm.setText(R.string.identify_fail_btn);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The Handler is created on the click's thread, the main thread, so the choice
                // dialog is built there 300 ms after this dialog is dismissed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createIdentificationPhoDialog();
                    }
                }, 300);
            }
        });

        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }

    /**
     * Only super is called. fragmentView is kept, so the next onCreateView reuses the existing
     * tree and its listeners.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
