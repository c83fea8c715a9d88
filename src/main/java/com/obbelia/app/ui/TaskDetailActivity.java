/*
 * Shows one task's details, lets a user join or cancel it, and shares it. onCreate binds the
 * views, reads the task id from the intent and requests the detail. The reply comes back as an
 * APICommonEvent in onEvent, which parses it and passes the task to reinitViewWithData. That
 * method keeps the task in mTaskBean, which the share listener, the join handler and the login
 * result all read, and sets the button text, enabled state and listener from the status, the owner
 * and the join flag. Joining needs a logged-in user whose message type is not the ordinary-user
 * value; other users are sent to sign-in or to the verification dialogs.
 */
package com.obbelia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.TaskDetailPojo;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.CircleBgTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class TaskDetailActivity extends BaseActivity {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.toolbar_right_image)
    ImageView toolbar_right_image;

    @Bind(R.id.task_detail_commodity_name)
    TextView task_detail_commodity_name;//标题
    @Bind(R.id.task_detail_commodity_price)
    TextView task_detail_commodity_price;//拍摄费用
    @Bind(R.id.task_detail_commodity_type)
    TextView task_detail_commodity_type;//类型
    @Bind(R.id.task_detail_commodity_city)
    TextView task_detail_commodity_city;//拍摄地点
    @Bind(R.id.task_detail_commodity_begin_time)
    TextView task_detail_commodity_begin_time;//开始日期
    @Bind(R.id.task_detail_note)
    TextView task_detail_note;
    @Bind(R.id.task_detail_note_title)
    TextView task_detail_note_title;
    @Bind(R.id.task_detail_join_number)
    TextView task_detail_join_number;//参与人数
    @Bind(R.id.detail_image1)
    SimpleDraweeView detail_image1;
    @Bind(R.id.detail_image2)
    SimpleDraweeView detail_image2;
    @Bind(R.id.detail_image3)
    SimpleDraweeView detail_image3;
    @Bind(R.id.detail_image4)
    SimpleDraweeView detail_image4;
    @Bind(R.id.detail_image_right)
    ImageView detail_image_right;
    @Bind(R.id.badge_count)
    CircleBgTextView badge_count;
    @Bind(R.id.task_detail_contact)
    TextView task_detail_contact;
    @Bind(R.id.task_detail_image_relatity_one)
    SimpleDraweeView task_detail_image_relatity_one;
    @Bind(R.id.task_detail_image_relatity_two)
    SimpleDraweeView task_detail_image_relatity_two;
    @Bind(R.id.task_detail_image_relatity_three)
    SimpleDraweeView task_detail_image_relatity_three;
    @Bind(R.id.task_detail_image_relatity_four)
    SimpleDraweeView task_detail_image_relatity_four;
    @Bind(R.id.task_detail_phone)
    TextView task_detail_phone;

    @Bind(R.id.task_detail_buy)//立即参拍
            Button task_detail_buy;
    /**
     * The task id taken from the "detailId" extra. It is used for the first detail request and
     * again to reload after a cancel succeeds.
     */
    private String detailId;

    /**
     * Read once in onCreate and read again after a successful login. It may be null, which
     * reinitViewWithData checks before it compares owner ids.
     */
    private UserProfilePojo userProfilePojo;//用户信息

    private static final int CODE_LOGIN = 0x10;//登录请求码
    /**
     * Null until the first detail response is parsed. The share listener and the join branch check
     * it, so taps before loading either do nothing or fall back to defaults.
     */
    private TaskDetailPojo.TaskBeanX mTaskBean;
    private String mTotoalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_detail);
        // Binding must come before initResource, which uses the toolbar views at once.
        ButterKnife.bind(this);
        // The profile is loaded before the request goes out, so reinitViewWithData can compare the
        // task owner with this user.
        userProfilePojo = AppUtil.getInstance().getCurrentUserProfile();
        initResource();
        // Runs after initResource because that method is what sets detailId from the intent.
        ServerApis.getTaskDetail(detailId);
    }

    private void initResource() {
        // The toolbar is made the support action bar before its title and right icon are
        // customised.
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_task_detail);
        toolbar_right_image.setVisibility(View.VISIBLE);
        toolbar_right_image.setImageResource(R.drawable.icon_share);
        toolbar_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Default link, used when no task has loaded yet or when the loaded task has an
                // empty share url.
                String shareUrl = "http://www.photoapp.example/";

                if (mTaskBean != null) {
                    if(!TextUtils.isEmpty(mTaskBean.getShareUrl())){
                        // The task's share path is appended to the base that ServerApis.server
                        // returns for this fixed address.
                        shareUrl = ServerApis.server("http://203.0.113.19") + mTaskBean.getShareUrl();
                    }
                }

                // The title is read from the name text view, so before loading it is whatever text
                // the layout holds. The result callback is the shared listener kept on AppUtil.
                ShareAction shareAction = new ShareAction(TaskDetailActivity.this).setDisplayList(
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.QQ,
                        SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.SINA
                ).withTitle(task_detail_commodity_name.getText().toString()).setCallback(AppUtil.getInstance().umShareListener).withTargetUrl(shareUrl);

                // The displayed note becomes the share text, with an empty string otherwise, so
                // withText always gets a value.
                if (!TextUtils.isEmpty(task_detail_note.getText().toString())) {
                    shareAction.withText(task_detail_note.getText().toString());
                } else {
                    shareAction.withText("");
                }
                // An image is attached only once the task has loaded, using its task image path on
                // the same server base.
                if (mTaskBean != null) {
                    shareAction.withMedia(new UMImage(TaskDetailActivity.this,ServerApis.server("http://203.0.113.19") + mTaskBean.getTaskImg()));
                }
                shareAction.open();
            }
        });
        // finish only schedules the close; onCreate still continues after initResource returns.
        if (getIntent().hasExtra("detailId")) {
            detailId = getIntent().getStringExtra("detailId");
        } else {
            finish();
        }
    }
    //立即参拍
    @OnClick({R.id.task_detail_buy, R.id.detail_image_right})
    public void onClick(View view) {
        // Only the join button has a case here, so a tap on detail_image_right matches nothing.
        switch (view.getId()) {
            case R.id.task_detail_buy:
                // Joining is offered only while the status is "0". Before the task has loaded, and
                // for other statuses, this branch does nothing.
                if (mTaskBean != null && mTaskBean.getStatus().equals("0")) {// 0 , 初始状态
                    // Login is checked through the static AppUtil.isLogin flag at tap time, not
                    // through the cached profile.
                    if (AppUtil.isLogin) {
                        // Calling equals on the constant avoids a throw when the message type is
                        // null. A user of the ordinary type must get verified first and sees the
                        // explanation dialog.
                        if ("普通用户".equals(userProfilePojo.getMsgType())) {//普通用户未认证
                            showVerificationDialog();
                        } else {
                            // The task's fields go to PublishTenderActivity as extras under these
                            // key names, with the task id under "taskId".
                            Intent intent = new Intent(this, PublishTenderActivity.class);
                            intent.putExtra("commodityName", mTaskBean.getTitle());
                            intent.putExtra("commodityPrice", mTaskBean.getPrice());
                            intent.putExtra("commodityType", mTaskBean.getTypeName());
                            intent.putExtra("commodityCity", mTaskBean.getCityName());
                            intent.putExtra("commodityBegintime", mTaskBean.getBeginTime());
                            intent.putExtra("joinNumber", mTaskBean.getJoin_num());
                            intent.putExtra("taskId", mTaskBean.getId());

                            startActivity(intent);
                        }
                    } else {
                        showToast(R.string.please_login_first);
                        Intent intent = new Intent(this, SignInActivity.class);
                        intent.putExtra("login_first", "");
                        // Started for a result under CODE_LOGIN, so onActivityResult can reload
                        // the profile and redraw the button after sign-in.
                        startActivityForResult(intent, CODE_LOGIN);
                    }
                    break;
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed. A cancelled login, or a result for another request code, leaves
        // the cached profile unchanged.
        if (resultCode == RESULT_OK && requestCode == CODE_LOGIN) {
            userProfilePojo = AppUtil.getInstance().getCurrentUserProfile();
            // The view is redrawn so the owner and join state reflect the user who just signed in.
            // Nothing is redrawn if the detail has not loaded yet.
            if (mTaskBean != null) reinitViewWithData(mTaskBean);
        }
    }

    /**
     * Builds a dialog with one button. Pressing it closes this dialog and opens the verification
     * chooser 300 ms later, so the second dialog appears after the first has closed.
     */
    private void showVerificationDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.default_dialog_style).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_only_one_bottom_button, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView content = (TextView) view.findViewById(R.id.content);
        Button ok = (Button) view.findViewById(R.id.ok);

        title.setText(R.string.dialog_title_cannot_tender_title);
        content.setText(R.string.dialog_title_cannot_tender_content);
        ok.setText(R.string.dialog_title_cannot_tender_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The Handler is created in a click callback on the main thread, so the delayed
                // runnable also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createIdentificationPhoDialog();
                    }
                }, 300);
            }
        });

        // With an AlertDialog from create, the window content is installed on the first show. For
        // that reason the custom view is set afterwards.
        dialog.show();
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Wrap content makes the window size itself to the custom layout.
        dialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 选择认证方式的对话框
     */
    private void createIdentificationPhoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_identification_pho, null);
        final Dialog dialog = DialogUtils.createDialog(act, view);

        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        DialogUtils.setDialogSize(this, 0.8f, -0.5f, ll_content);

        // 个人认证
        LinearLayout ll_personal_ident = (LinearLayout) view.findViewById(R.id.ll_personal_ident);
        // 机构认证
        LinearLayout ll_orgni_ident = (LinearLayout) view.findViewById(R.id.ll_orgni_ident);

        // 个人认证
        ll_personal_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option closes the chooser before it starts its verification screen, so the
                // chooser is gone when the user comes back.
                dialog.dismiss();
                startActivity(PersonalIdentifyActivity.class);

            }
        });
        // 机构认证
        ll_orgni_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                startActivity(OrgIdentifyActivity.class);

            }
        });

        // Touching outside closes the chooser without starting either screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        // The base handler runs first; after that, only the three event types below are handled
        // here.
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                progressView.showProgress();
                break;
            case "loadingError":
                progressView.hideProgress();
                // Only a failed detail request shows the server's info text, or the try-later
                // string when that text is empty, and then closes the screen. Failures of other
                // APIs only hide the progress view.
                if (apiCommonEvent.api.equals("/taskDetail")) {
                    String info = apiCommonEvent.getStringExtra("info", "");
                    if (TextUtils.isEmpty(info)) {
                        showToast(R.string.try_later);
                    } else {
                        showToast(info);
                    }
                    finish();
                }
                break;
            case "loadingComplete":
                progressView.hideProgress();
                if (apiCommonEvent.api.equals("/taskDetail")) {
                    LogUtils.i("任务详情==" + apiCommonEvent.getStringExtra("result", ""));
                    // The raw result is logged, then parsed into TaskDetailPojo, and its task
                    // object drives the whole view.
                    TaskDetailPojo taskDetailPojo = TaskDetailPojo.parseResponseToPojo(apiCommonEvent.getStringExtra("result", ""));
                    reinitViewWithData(taskDetailPojo.getTask());
                } else if (apiCommonEvent.api.equals("/user/taskCancel")) {
                    ServerApis.getTaskDetail(detailId);//取消成功后重新加载，按钮显示“已取消”
                }
                break;
        }
    }

    /**
     * 用任务详情刷新界面
     *
     * @param taskBean
     */
    private void reinitViewWithData(final TaskDetailPojo.TaskBeanX taskBean) {
        // The task is stored first, so the share and join handlers use the latest data.
        mTaskBean = taskBean;
        task_detail_commodity_name.setText(taskBean.getTitle());
        task_detail_note.setText(taskBean.getNote());
        if (taskBean.getStatus().equals("0")) {
            task_detail_buy.setText(getString(R.string.button_chujia_tender_immediately, taskBean.getPrice()));
           task_detail_buy.setText(getString(R.string.tender_immediately));
        }
        // For the task owner, the button text becomes cancel and its listener is replaced, so the
        // join branch of onClick no longer runs for it. The checks below can still change its text
        // or disable it.
        if (userProfilePojo != null && taskBean.getUser_id().equals(userProfilePojo.getId())) {
           task_detail_buy.setText("取消任务");
            task_detail_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Success comes back as a /user/taskCancel event in onEvent, which requests
                    // the detail again.
                    ServerApis.cancelTask(taskBean.getId());
                }
            });

        }
        // For a participant, the button is disabled and the contact phone is shown. This runs
        // after the owner check, so its text takes precedence over the owner's.
        if (taskBean.isIsJoin()){//是否是参与者
            task_detail_buy.setEnabled(false);
            task_detail_buy.setText(R.string.tender_already);
            task_detail_phone.setText(taskBean.getPhone());//联系电话
        }
        // The status checks run last and override the owner and participant text. For example, an
        // owner viewing a task with status "1" ends with a disabled button that shows the over
        // text.
        if (taskBean.getStatus().equals("1")) {// 1 已定标
            task_detail_buy.setEnabled(false);
            task_detail_buy.setText(R.string.tender_over);
        } else if (taskBean.getStatus().equals("2")) {// 2 已取消
            task_detail_buy.setEnabled(false);
            task_detail_buy.setText(R.string.tender_cancel);
        } else if (taskBean.getStatus().equals("3")) {// 3 已过期
            task_detail_buy.setEnabled(false);
            task_detail_buy.setText("已过期");
        }
        task_detail_commodity_price.setText(getString(R.string.format_task_price_2, taskBean.getPrice()));
        task_detail_commodity_type.setText(getString(R.string.format_task_detail_type, taskBean.getTypeName()));
        task_detail_commodity_city.setText(getString(R.string.format_task_detail_city, taskBean.getCityName()));
        task_detail_contact.setText(taskBean.getContacts());  //联系人
        task_detail_commodity_begin_time.setText(getString(R.string.format_task_detail_begin_time, taskBean.getBeginTime()));
        task_detail_join_number.setText(getString(R.string.format_task_detail_join_number, taskBean.getJoinNum()));
        // Image paths fill the four slots by index, and any entries past the fourth are ignored.
        // For example, three images make slots one to three visible, while slot four keeps the
        // visibility it already had.
        List<String> images = taskBean.getImages();//任务图片
        for (int i = 0; i < images.size(); i++) {
            switch (i) {
                case 0:
                    task_detail_image_relatity_one.setVisibility(View.VISIBLE);
                    task_detail_image_relatity_one.setImageURI(ServerApis.getAbsoluteImageUri(images.get(0)));
                    break;
                case 1:
                    task_detail_image_relatity_two.setVisibility(View.VISIBLE);
                    task_detail_image_relatity_two.setImageURI(ServerApis.getAbsoluteImageUri(images.get(1)));
                    break;
                case 2:
                    task_detail_image_relatity_three.setVisibility(View.VISIBLE);
                    task_detail_image_relatity_three.setImageURI(ServerApis.getAbsoluteImageUri(images.get(2)));
                    break;
                case 3:
                    task_detail_image_relatity_four.setVisibility(View.VISIBLE);
                    task_detail_image_relatity_four.setImageURI(ServerApis.getAbsoluteImageUri(images.get(3)));
                    break;
            }
        }

        List<TaskDetailPojo.TaskBeanX.JoinListBean> joinListBeenList = taskBean.getJoinList();
        // Joiner avatars fill the slots by index in the same way. With four or more joiners, the
        // fourth case also shows the badge with the value from getJoinNum; six joiners, for
        // instance, give four avatars plus the badge.
        if (joinListBeenList != null && joinListBeenList.size() > 0) {//报名参拍者的头像
            for (int j = 0; j < joinListBeenList.size(); j++) {
                TaskDetailPojo.TaskBeanX.JoinListBean joinListBean = joinListBeenList.get(j);
                switch (j) {
                    case 0:
                        detail_image1.setVisibility(View.VISIBLE);
                        detail_image1.setImageURI(ServerApis.getAbsoluteImageUri(joinListBean.getPho().getAvatar()));
                        break;
                    case 1:
                        detail_image2.setVisibility(View.VISIBLE);
                        detail_image2.setImageURI(ServerApis.getAbsoluteImageUri(joinListBean.getPho().getAvatar()));
                        break;
                    case 2:
                        detail_image3.setVisibility(View.VISIBLE);
                        detail_image3.setImageURI(ServerApis.getAbsoluteImageUri(joinListBean.getPho().getAvatar()));

                        break;
                    case 3:
                        detail_image4.setVisibility(View.VISIBLE);
                        detail_image4.setImageURI(ServerApis.getAbsoluteImageUri(joinListBean.getPho().getAvatar()));
                        badge_count.setVisibility(View.VISIBLE);
                        badge_count.setText(taskBean.getJoinNum());
                        break;
                }
            }

        }

    }
}
