/*
 * Shows photographer work data on a "mine" page: tender counts, the work-ticket count and whether
 * an Alipay account is bound. Taps open the matching screen, and signed-out users are sent to
 * sign-in instead. setPageData fills the counters and alipayAccount from the user's pho record,
 * and onEvent bumps the tender count or blanks the text as API calls finish. The view is inflated
 * once and cached, so both methods rely on onCreateView having already bound the TextView fields.
 */
package com.obbelia.app.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.UserInfoPojo;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.PhotographerHomeActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.mine.MyAlipayActivity;
import com.obbelia.app.ui.mine.MyTenderActivity;
import com.obbelia.app.ui.mine.MyWorkListActivity;

public class MineWorkFragment extends BaseFragment implements View.OnClickListener {

    private View fragmentView;
    private Activity act;
    private UserInfoPojo userInfoPojo;
    /**
     * Set from the pho record in setPageData and forwarded to the Alipay screen. It keeps its
     * previous value, initially empty, when the user has no pho record.
     */
    private String alipayAccount="";

    /**
     * These counters mirror the numbers on screen, so onEvent can increment the tender count
     * locally.
     */
    private int workItemCount = 0;
    private int tenderCount = 0;
    private int selectedTenderCount = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = getActivity();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returning the cached view keeps the widget fields and listeners from initView valid
        // across view recreation.
        if (fragmentView == null) {
            View view = LayoutInflater.from(act).inflate(R.layout.fragment_mine_work, null);
            fragmentView = view;
            initView(view);
        }
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View rootView) {
        item_mine_homepage = (RelativeLayout) rootView.findViewById(R.id.item_mine_homepage);
        item_mine_alipay = (RelativeLayout) rootView.findViewById(R.id.item_mine_alipay);
        item_mine_tender = (RelativeLayout) rootView.findViewById(R.id.item_mine_tender);
        item_mine_wokr_ticket = (RelativeLayout) rootView.findViewById(R.id.item_mine_wokr_ticket);

        tv_my_homepage = (TextView) rootView.findViewById(R.id.tv_my_homepage);
        tv_my_alipay = (TextView) rootView.findViewById(R.id.tv_my_alipay);
        tv_my_tender_count = (TextView) rootView.findViewById(R.id.tv_my_tender_count);
        tv_my_work_ticket = (TextView) rootView.findViewById(R.id.tv_my_work_ticket);

        item_mine_homepage.setOnClickListener(this);
        item_mine_alipay.setOnClickListener(this);
        item_mine_tender.setOnClickListener(this);
        item_mine_wokr_ticket.setOnClickListener(this);


    }

    RelativeLayout item_mine_homepage, item_mine_alipay, item_mine_tender, item_mine_wokr_ticket;
    TextView  tv_my_homepage,tv_my_alipay,tv_my_tender_count,tv_my_work_ticket;

    @Override
    public void onClick(View view) {
        // Every tap is gated on the static login flag, and while signed out no branch below runs.
        if(AppUtil.isLogin){        //判断登录
            switch (view.getId()) {
                case R.id.item_mine_homepage:
                    startActivity(PhotographerHomeActivity.class);
                    break;
                case R.id.item_mine_alipay:
                    Intent intent = new Intent(act, MyAlipayActivity.class);
                    // A null account (none bound) is passed as null, which MyAlipayActivity shows
                    // as unbound.
                    intent.putExtra("tag_alipay_account",alipayAccount);
                    startActivity(intent);
                    break;
                case R.id.item_mine_tender:
                    startActivity(MyTenderActivity.class);
                    break;
                case R.id.item_mine_wokr_ticket:
                    startActivity(MyWorkListActivity.class);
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
     * getUser() is dereferenced without a check, so the pojo must carry a user. A missing pho
     * record shows zero counts and an unbound account.
     */
    public void setPageData(UserInfoPojo userInfoPojo) {
        this.userInfoPojo = userInfoPojo;
        UserInfoPojo.UserBean user =userInfoPojo.getUser();

        UserInfoPojo.UserBean.PhoBean pho = user.getPho();
        if (pho != null) {
            // 我的投标 个数
            workItemCount = pho.getMyWorkOrderNum();
            tenderCount = pho.getJoinNum();
            selectedTenderCount = pho.getJoinSelectNum();
            // The format takes the total and the selected tenders: for example, 5 joined with 2
            // selected.
            tv_my_tender_count.setText(getString(R.string.format_mine_work_tender, tenderCount, selectedTenderCount));
            // 我的工作单个数
            tv_my_work_ticket.setText(getString(R.string.format_mine_work_ticket, workItemCount));

            // 支付宝账号
            alipayAccount = pho.getAlipay();
            // TextUtils.isEmpty treats both null and "" as unbound.
            if (TextUtils.isEmpty(alipayAccount)) {
                tv_my_alipay.setText(R.string.my_alipay_status_unbind);
            } else {
                tv_my_alipay.setText(R.string.my_alipay_status_bind);
            }
        } else {
            // Only the text is zeroed, so a later taskJoinAdd increments from the previous
            // tenderCount.
            tv_my_tender_count.setText(getString(R.string.format_mine_work_tender, 0, 0));
            tv_my_work_ticket.setText(getString(R.string.format_mine_work_ticket, 0));
            tv_my_alipay.setText(R.string.my_alipay_status_unbind);
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "loadingComplete":
                switch (apiCommonEvent.api){
                    // Logout blanks the text only; the counters and alipayAccount stay as they
                    // were.
                    case "/logout":
                        tv_my_tender_count.setText("");
                        tv_my_work_ticket.setText("");
                        tv_my_alipay.setText("");
                        break;
                    // A new tender adds one to the total and leaves the selected count unchanged,
                    // since selection is only read back in setPageData.
                    case "/pho/taskJoinAdd":
                        // 我的投标 个数
                        tenderCount += 1;
                        tv_my_tender_count.setText(getString(R.string.format_mine_work_tender, tenderCount, selectedTenderCount));
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
       }
}
