/*
 * Shows the user's task, liked and order counts on a "mine" page and opens the matching screen on
 * tap, sending signed-out users to sign-in instead. setPageData fills the counters and
 * verifyStatus from a UserInfoPojo, and onEvent then adjusts the counters in place as API calls
 * finish, so the numbers stay current without a reload. The become-photographer button branches on
 * verifyStatus: it opens a dialog to choose personal or organisation identification, or shows a
 * passed or failed state. The failure dialog leads back into that choice dialog. The view is
 * inflated once and cached, so setPageData and onEvent both need onCreateView to have run first,
 * because they write to widget fields that initView binds.
 */
package com.obbelia.app.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.UserInfoPojo;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.OrgIdentifyActivity;
import com.obbelia.app.ui.PersonalIdentifyActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.mine.MyLikeActivity;
import com.obbelia.app.ui.mine.MyOrderActivity;
import com.obbelia.app.ui.mine.MyTaskActivity;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.LogUtils;

public class MineMyFragment extends BaseFragment implements View.OnClickListener{
    private View fragmentView;
    private Activity act;
    /**
     * Identification status taken from the user's pho record. It is empty until setPageData finds
     * one and is reset to empty in onDestroyView; onClick treats empty, "0" and "3" alike.
     */
    private String verifyStatus="";
    private boolean isPho = false;
    /**
     * These counters mirror the numbers on screen, so onEvent can add to or subtract from them
     * without the full UserInfoPojo being sent again.
     */
    private int taskCount = 0 ;
    private int likePhoCount = 0;
    private int likeMealCount = 0;
    private int orderNumber = 0 ;
    private UserInfoPojo userInfoPojo;

    /**
     * Holds a View visibility constant that is applied to the button only inside initView.
     * setButtonVisible must therefore be called before the first onCreateView; later calls do not
     * reach the button. The default of 0 equals View.VISIBLE.
     */
    private int buttonVisibility;

    public void setButtonVisible(int visible){
        buttonVisibility = visible;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is captured once here and used for inflation and for creating dialogs.
        act = getActivity();
        isPho = AppUtil.getInstance().isPho;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the widget fields and listeners bound in initView valid
        // when the view is recreated. The layout is inflated with a null parent, so the XML root's
        // layout params are not applied.
        if(fragmentView==null){
            View view = LayoutInflater.from(act).inflate(R.layout.fragment_mine_my,null);
            fragmentView =view;
            initView(view);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    private void initView(View rootView) {
        item_mine_task = (RelativeLayout) rootView.findViewById(R.id.item_mine_task);
        item_mine_like = (RelativeLayout) rootView.findViewById(R.id.item_mine_like);
        item_mine_order = (RelativeLayout) rootView.findViewById(R.id.item_mine_order);
        tv_my_task_count = (TextView) rootView.findViewById(R.id.tv_my_task_count);
        tv_my_like_count = (TextView) rootView.findViewById(R.id.tv_my_like_count);
        tv_my_order_count = (TextView) rootView.findViewById(R.id.tv_my_order_count);

        btn_become_photoGrapher = (Button) rootView.findViewById(R.id.btn_become_photoGrapher);

        item_mine_task.setOnClickListener(this);
        item_mine_like.setOnClickListener(this);
        item_mine_order.setOnClickListener(this);
        btn_become_photoGrapher.setOnClickListener(this);

        btn_become_photoGrapher.setVisibility(buttonVisibility);
    }


    RelativeLayout item_mine_task,item_mine_like,item_mine_order;
    TextView tv_my_task_count,tv_my_like_count,tv_my_order_count;
    Button btn_become_photoGrapher;

    @Override
    public void onClick(View view) {
        // Every tap is gated on the static login flag, and while signed out no branch below runs.
        if(AppUtil.isLogin){        //判断登录
            switch (view.getId()) {
                case R.id.item_mine_task:
                    startActivity(MyTaskActivity.class);
                    break;
                case R.id.item_mine_like:
                    startActivity(MyLikeActivity.class);

                    break;
                case R.id.item_mine_order:
                    startActivity(MyOrderActivity.class);
                    break;

                case R.id.btn_become_photoGrapher:
                    // Routes on verifyStatus. Empty, "0" and "3" open the choice dialog. "1" only
                    // relabels the button. "2" relabels the button and shows the failure dialog,
                    // which leads back to the choice dialog. Any other value does nothing.
                    if(TextUtils.isEmpty(verifyStatus)){
                        createIdentificationPhoDialog();
                    }else{
                        switch (verifyStatus){
                            case "0":
                                createIdentificationPhoDialog();
                                break;
                            case "1":   //已经审核通过
                                btn_become_photoGrapher.setText(R.string.mine_my_identft_success);
                                break;
                            case "2":   //审核失败
                                btn_become_photoGrapher.setText(R.string.mine_my_identft_fail);
                                showIdentifyFailDialog(getActivity().getString(R.string.mine_my_identft_fail));
                                break;
                            case "3":
                                createIdentificationPhoDialog();
                                break;
                        }
                    }
                    break;
            }
        }else {
            showToast(R.string.please_login_first);
            // Sign-in starts with request code 16 and an empty "login_first" extra.
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            intent.putExtra("login_first", "");
            startActivityForResult(intent, 16);
        }
    }

    /**
     * This method must run after onCreateView, because it writes to the TextView fields. A missing
     * user shows zero counts.
     */
    public void setPageData(UserInfoPojo userinfo) {
        userInfoPojo = userinfo;
        // The null check keeps a user without a pho record from throwing; verifyStatus then keeps
        // its previous value.
        UserInfoPojo.UserBean.PhoBean pho = userinfo.getUser() != null ? userinfo.getUser().getPho() : null;
        if(pho!=null) {
            verifyStatus = pho.getStatus();
        }
        UserInfoPojo.UserBean user = userInfoPojo.getUser();
        if(user!=null){
            // 我的任务 个数
            taskCount = user.getTaskNum();
            tv_my_task_count.setText(getString(R.string.format_my_mytask, taskCount));
            // 我喜欢的摄影师和摄影品个数
            likePhoCount = user.getLikePhoNum();
            likeMealCount = user.getLikeMealNum();
            tv_my_like_count.setText(getString(R.string.format_my_like, likePhoCount, likeMealCount));
            // 我的订单个数
            orderNumber =  user.getOrderNoPayNum()
                    +user.getOrderShotNum()
                    +user.getOrderDoneNum()
                    +user.getOrderCloseNum();
            tv_my_order_count.setText(getString(R.string.format_my_order, orderNumber));
        }else {
            tv_my_task_count.setText(getString(R.string.format_my_mytask, 0));
            tv_my_like_count.setText(getString(R.string.format_my_like, 0, 0));
            tv_my_order_count.setText(getString(R.string.format_my_order, 0));
        }
    }
    /**
     * 让用户选择机构认证或是个人认证的弹框
     */
    private void createIdentificationPhoDialog() {
        // A new dialog is built on each call. Each option dismisses it before starting its
        // activity, so closing the new screen does not bring the dialog back.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_identification_pho, null);
        final Dialog dialog = DialogUtils.createDialog(act,view);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        DialogUtils.setDialogSize(getActivity(), 0.8f, -0.5f, ll_content);
        LinearLayout ll_personal_ident = (LinearLayout) view.findViewById(R.id.ll_personal_ident);
        LinearLayout ll_orgni_ident = (LinearLayout) view.findViewById(R.id.ll_orgni_ident);

        ll_personal_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MineMyFragment.this.getActivity(),PersonalIdentifyActivity.class);
                // Both options forward the current verifyStatus, so the identification screen can
                // see whether this is a first attempt or a resubmission.
                intent.putExtra("verifyStatus",verifyStatus);
                startActivity(intent);
            }
        });

        ll_orgni_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(MineMyFragment.this.getActivity(),OrgIdentifyActivity.class);
                intent.putExtra("verifyStatus",verifyStatus);
                startActivity(intent);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 认证结果返回，显示相应状态
     *      tag为true且pass为空时显示审核中；
     *      tag为true且pass不为空时显示pass；
     *      tag为false时弹出认证失败的提示框，内容为pass
     * @param tag
     * @param pass
     */
    public void showIdentifyResult(boolean tag,String pass){
        // When tag is true, the button is disabled on both paths, so no new identification can
        // start from it until the view is recreated with a fresh button.
        if(tag){
            if(TextUtils.isEmpty(pass)){
                btn_become_photoGrapher.setEnabled(false); // 待审核
                btn_become_photoGrapher.setText(R.string.mine_my_identifing);
            }else{
                btn_become_photoGrapher.setEnabled(false);
                btn_become_photoGrapher.setText(pass);
            }
        }else{
            showIdentifyFailDialog(pass);
        }
    }

    /**
     * 认证失败后再次提交认证的弹框提示
     * @param pass
     */
    private void showIdentifyFailDialog(String pass) {
        // The title and button text are replaced. The content keeps the layout's own text when
        // pass is empty or null.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_forbid_quite_order, null);
        final Dialog dialog = DialogUtils.createDialog(act,view);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        TextView confirm = (TextView) view.findViewById(R.id.confirm);

        title.setText(R.string.identify_fail_title);

        if(!TextUtils.isEmpty(pass)){
            content.setText(pass);
        }
        confirm.setText(R.string.identify_fail_btn);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the choice dialog opens 300 ms later. The
                // Handler posts to the looper of the thread running this click listener, which is
                // the UI thread.
                dialog.dismiss();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //弹框--选择个人认证或是机构认证
                        createIdentificationPhoDialog();
                    }
                },300);
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();//显示对话框
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached fragmentView survives, but after this reset a tap opens the choice dialog
        // until setPageData supplies a status again.
        verifyStatus = "";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);

        // Events are matched by type and then by API path. All startLoading branches are empty,
        // and the detail results are only logged.
        switch (apiCommonEvent.type){
            case "startLoading":   //开始
                switch (apiCommonEvent.api){
                    case "/pho/verPhoDetail":
                        break;
                    case "/pho/verPhoOrgDetail":
                        break;

                }
                break;
            case "loadingComplete":   //成功
                switch (apiCommonEvent.api){
                    case "/pho/verPhoDetail":   //个人认证
                        String perRes =apiCommonEvent.getStringExtra("result","");
                        LogUtils.i("个人认证详情=="+perRes);
                        break;
                    case "/pho/verPhoOrgDetail":  //机构认证
                        String orgRes =apiCommonEvent.getStringExtra("result","");
                        LogUtils.i("机构认证详情=="+orgRes);
                        break;
                    // Logout blanks the text only; the counters keep their values until
                    // setPageData runs again.
                    case "/logout":
                        tv_my_task_count.setText("");
                        tv_my_like_count.setText("");
                        tv_my_order_count.setText("");
                        break;
                    // Type "1" adjusts liked meals and type "0" adjusts liked photographers.
                    // Status "1" adds one, and status "2" removes one but clamps at zero: a meal
                    // count of 0 with status "2" goes to -1 and then back to 0.
                    case "/user/attention":    // 喜欢相关
                        String status = apiCommonEvent.getStringExtra("status", "");
                        String type = apiCommonEvent.getStringExtra("type", "");
                        if ("1".equals(type)) {
                            if ("2".equals(status)) {
                                likeMealCount--;
                                likeMealCount = likeMealCount >= 0 ? likeMealCount : 0;
                            } else if ("1".equals(status)) {
                                likeMealCount++;
                            }
                        } else if ("0".equals(type)) {
                            if ("2".equals(status)) {
                                likePhoCount--;
                                likePhoCount = likePhoCount >= 0 ? likePhoCount : 0;
                            } else if ("1".equals(status)) {
                                likePhoCount++;
                            }
                        }
                        // The text is redrawn even when type or status matches neither branch,
                        // which leaves the numbers unchanged.
                        tv_my_like_count.setText(getString(R.string.format_my_like, likePhoCount, likeMealCount));
                        break;
                    case "/user/taskAdd":
                        // 我的任务 个数 ++
                        taskCount++;
                        tv_my_task_count.setText(getString(R.string.format_my_mytask, taskCount));
                        break;
                    // Both APIs add a single order to the shown total without refetching the four
                    // order states.
                    case "/user/inviteMeal":
                    case "/user/taskJoinReceive":
                        // 我的订单个数 ++
                        orderNumber += 1;
                        tv_my_order_count.setText(getString(R.string.format_my_order, orderNumber));
                        break;
                }
                break;
            // On failure of either detail request, the server's info text is shown when present;
            // otherwise a generic retry message appears.
            case "loadingError":    //失败
                switch (apiCommonEvent.api){
                    case "/pho/verPhoDetail":
                    case "/pho/verPhoOrgDetail":
                        String info = apiCommonEvent.getStringExtra("info","");
                        if(TextUtils.isEmpty(info)){
                            showToast(R.string.try_later);
                        }else{
                            showToast(info);
                        }
                        break;
                }
                break;
        }
    }
}
