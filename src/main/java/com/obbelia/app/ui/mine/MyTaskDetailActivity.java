/*
 * Shows one of the user's tasks: its fields and up to four joiner avatars in a header, a paged
 * list of join entries below it, a share button and a cancel action. onCreate binds the views and
 * calls initResource, which builds the header, adapter, footer and load-more listener. If the
 * intent carries a non-empty task id, initResource then requests the task detail and the first
 * join page. Replies arrive as APICommonEvent in onEvent, dispatched on event type and then API
 * path: the detail reply fills the header through reinitViewWithData, join-list replies replace or
 * extend mJoinDatas, and accept or refuse replies patch one entry's status. page and totalPage are
 * shared by the scroll listener, the footer retry click and the join-list reply handler to decide
 * whether another page exists.
 */
package com.obbelia.app.ui.mine;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.MyTaskDetailJoinAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.MyTaskDetailPojo;
import com.obbelia.app.model.TaskJoinListPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseActivity;
import com.obbelia.app.ui.OrgIdentifyActivity;
import com.obbelia.app.ui.PersonalIdentifyActivity;
import com.obbelia.app.ui.TenderDetailActivity;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;
import com.obbelia.app.widget.CircleBgTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class MyTaskDetailActivity extends BaseActivity {
    /**
     * Intent extra key for the task id; when it is absent or empty no request is sent and the
     * header stays unfilled.
     */
    public static final String TAG_DETAIL_ID = "tag_detail_id";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.toolbar_right_image)
    ImageView toolbar_right_image;
    @Bind(R.id.mytask_detail_cancel_button)
    Button mytask_detail_cancel_button;
    @Bind(R.id.mytask_detail_listview)
    PullToRefreshRecyclerView mytask_detail_listview;

    /**
     * These header views are found by hand in initHeaderView, since they live in the separately
     * inflated header layout rather than the activity layout the binder scans.
     */
    TextView task_detail_commodity_name, task_detail_note, task_detail_note_title, task_detail_join_number;
    TextView task_detail_commodity_type, task_detail_commodity_city, task_detail_contact, task_detail_phone, task_detail_commodity_begin_time;
    TextView task_detail_commodity_price;
    private View headerView;
    SimpleDraweeView detail_image1, detail_image2, detail_image3, detail_image4;
    CircleBgTextView badge_count;
    ImageView detail_image_right;
    RelativeLayout rl_join_list;
    /**
     * Set only when a detail reply is applied; until then the share button returns without doing
     * anything.
     */
    private MyTaskDetailPojo.TaskBean mTaskBean;
    private MyTaskDetailJoinAdapter joinAdapter;
    /**
     * The same list object is handed to joinAdapter, so onEvent mutates it in place and calls
     * notifyDataSetChanged after each change.
     */
    private List<TaskJoinListPojo.ListBean> mJoinDatas = new ArrayList<>();
    private String detailId;
    /**
     * page is the last join page requested, starting at 1. totalPage holds getPage() from the
     * latest join-list reply and stays 0 until one arrives, so an early load-more sees 1 < 0 fail
     * and shows TheEnd.
     */
    private int page = 1;
    private int totalPage;

    // item底部footer点击事件
    private View.OnClickListener mFooterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Retries with page unchanged: if load-more raised page to 3 and that request failed,
            // this asks for page 3 again. Setting the footer to Loading first makes the scroll
            // listener ignore further triggers until a reply arrives.
            RecyclerViewStateUtils.setFooterViewState(MyTaskDetailActivity.this, mytask_detail_listview.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
            ServerApis.joinList(detailId, page, 15, false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytask_detail);
        // Binding must come before initResource, which reads toolbar, the title, the share image
        // and the list view fields.
        ButterKnife.bind(this);
        initResource();
    }

    private void initResource() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_task_detail);
        toolbar_right_image.setVisibility(View.VISIBLE);
        toolbar_right_image.setImageResource(R.drawable.icon_share);
        toolbar_right_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 详情尚未加载完成时无可分享内容
                if (mTaskBean == null) {
                    return;
                }
                // Default link used when the task has no share path; otherwise the task's path is
                // appended to the server base string.
                String shareUrl = "http://www.app.example/";
                if (!TextUtils.isEmpty(mTaskBean.getShareUrl())) {
                    shareUrl = ServerApis.server("http://203.0.113.19") + mTaskBean.getShareUrl();
                }

                //分享面板
                ShareAction shareAction = new ShareAction(MyTaskDetailActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .withTitle(task_detail_commodity_name.getText().toString())
                        .setCallback(AppUtil.getInstance().umShareListener)
                        .withTargetUrl(shareUrl);

                // Title and text are read back from the header views, which reinitViewWithData
                // filled from the same task that mTaskBean holds.
                if (!TextUtils.isEmpty(task_detail_note.getText().toString())) {
                    shareAction.withText(task_detail_note.getText().toString());
                } else {
                    shareAction.withText("");
                }

                shareAction.withMedia(new UMImage(MyTaskDetailActivity.this, ServerApis.server("http://203.0.113.19") + mTaskBean.getTaskImg()));
                // open shows the panel with the five listed platforms; the outcome goes to the
                // shared listener passed to setCallback.
                shareAction.open();
            }
        });

        // The header views must exist before addHeaderView below attaches headerView.
        initHeaderView();
        //不允许下拉刷新
        mytask_detail_listview.setSwipeEnable(false);
        //设置headerView
        mytask_detail_listview.addHeaderView(headerView);
        mytask_detail_listview.setLayoutManager(new LinearLayoutManager(this));
        joinAdapter = new MyTaskDetailJoinAdapter(act, mJoinDatas);
        joinAdapter.setOnClickEvent(new MyTaskDetailJoinAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                Intent joinIntent = new Intent(act, TenderDetailActivity.class);
                // position is used directly as an index into mJoinDatas, the list the adapter was
                // built on.
                joinIntent.putExtra("tag_tender_id", mJoinDatas.get(position).getId());
                startActivity(joinIntent);
            }
        });
        // The wrapper lets header and footer rows sit around joinAdapter's rows; it, not
        // joinAdapter, is what the list view draws.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(joinAdapter);
        mytask_detail_listview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The footer's state drives paging: Loading blocks new requests, while TheEnd and
        // NetWorkError show why no more rows came.
        RecyclerViewUtils.setFooterView(mytask_detail_listview.getRecyclerView(), new LoadingFooter(this));
        mytask_detail_listview.getRecyclerView().addOnScrollListener(new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMoreItems() {
                super.onLoadMoreItems();
                // The footer state is the only in-flight flag, so a second scroll to the bottom
                // during a request returns here without sending another.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mytask_detail_listview.getRecyclerView());
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.d("@LoadMore", "the state is Loading, just wait..");
                    return;
                }
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    // Example: with totalPage 3 and page 2, page becomes 3 and page 3 is
                    // requested; on the next trigger 3 < 3 is false and the footer shows TheEnd.
                    if (page < totalPage) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(MyTaskDetailActivity.this, mytask_detail_listview.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
                        // page is incremented before the call, so if this request fails it already
                        // names the failed page and mFooterClick retries that same page.
                        ServerApis.joinList(detailId, ++page, 15, false);
                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(MyTaskDetailActivity.this, mytask_detail_listview.getRecyclerView(), 15, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    //network error
                    RecyclerViewStateUtils.setFooterViewState(MyTaskDetailActivity.this, mytask_detail_listview.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }
        });

        //获取Intent数据
        Intent fromIntent = getIntent();
        // Both requests are sent only with a non-empty id; otherwise the screen keeps its empty
        // header and list.
        if (fromIntent.hasExtra(TAG_DETAIL_ID)) {
            detailId = fromIntent.getStringExtra(TAG_DETAIL_ID);
            if (!TextUtils.isEmpty(detailId)) {
                ServerApis.getTaskDetail(detailId);
                // The first page is requested with true and later pages with false, matching the
                // replace-or-append choice onEvent makes from the reply's isRefresh flag.
                ServerApis.joinList(detailId, page, 15, true);
            }
        }
    }

    private void initHeaderView() {
        // Inflated without a parent, so the next line sets full-width, content-height params by
        // hand for the list to use.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_my_task_detail_header, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        task_detail_commodity_name = (TextView) headerView.findViewById(R.id.task_detail_commodity_name);
        task_detail_commodity_price = (TextView) headerView.findViewById(R.id.task_detail_commodity_price);
        task_detail_commodity_type = (TextView) headerView.findViewById(R.id.task_detail_commodity_type);
        task_detail_commodity_city = (TextView) headerView.findViewById(R.id.task_detail_commodity_city);

        task_detail_contact = (TextView) headerView.findViewById(R.id.task_detail_contact);
        task_detail_phone = (TextView) headerView.findViewById(R.id.task_detail_phone);
        task_detail_commodity_begin_time = (TextView) headerView.findViewById(R.id.task_detail_commodity_begin_time);
        task_detail_note = (TextView) headerView.findViewById(R.id.task_detail_note);

        task_detail_note_title = (TextView) headerView.findViewById(R.id.task_detail_note_title);
        rl_join_list = (RelativeLayout) headerView.findViewById(R.id.rl_join_list);

        task_detail_join_number = (TextView) headerView.findViewById(R.id.task_detail_join_number);

        detail_image1 = (SimpleDraweeView) headerView.findViewById(R.id.detail_image1);
        detail_image2 = (SimpleDraweeView) headerView.findViewById(R.id.detail_image2);
        detail_image3 = (SimpleDraweeView) headerView.findViewById(R.id.detail_image3);
        detail_image4 = (SimpleDraweeView) headerView.findViewById(R.id.detail_image4);

        badge_count = (CircleBgTextView) headerView.findViewById(R.id.badge_count);
        detail_image_right = (ImageView) headerView.findViewById(R.id.detail_image_right);
    }

    /**
     * Reached through the binder's debouncing listener; the only handled id is the cancel button.
     */
    @OnClick({R.id.mytask_detail_cancel_button})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mytask_detail_cancel_button:
                showCancelTaskDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 认证弹框
     */
    private void showVerificationDialog() {
        // The dialog is created empty and its custom layout is installed after show.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.default_dialog_style).create();

        //加载对话框布局
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_only_one_bottom_button, null);
        TextView title = (TextView) root.findViewById(R.id.title);
        TextView content = (TextView) root.findViewById(R.id.content);
        Button ok = (Button) root.findViewById(R.id.ok);

        //通过布局文件，采用硬编码的形式直接在代码中显示对话框
        title.setText(R.string.dialog_title_cannot_tender_title);
        content.setText(R.string.dialog_title_cannot_tender_content);
        ok.setText(R.string.dialog_title_cannot_tender_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                //延时弹出认证身份选择框
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createIdentificationPhoDialog();
                    }
                }, 300);
            }
        });
        dialog.show();
        // Order matters: AlertDialog installs its own layout when first shown, so setting root
        // before show would be replaced; calling it afterwards keeps root.
        dialog.setContentView(root);

        //对话框窗口居中并按内容自适应大小
        dialog.getWindow().setGravity(Gravity.CENTER);
        // WRAP_CONTENT in both directions sizes the window to root instead of the default dialog
        // width.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 请选择您要拍摄的身份
     */
    private void createIdentificationPhoDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_identification_pho, null);
        final Dialog dialog = DialogUtils.createDialog(act, view);
        LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        DialogUtils.setDialogSize(this, 0.8f, -0.5f, ll_content);
        LinearLayout ll_personal_ident = (LinearLayout) view.findViewById(R.id.ll_personal_ident);
        LinearLayout ll_orgni_ident = (LinearLayout) view.findViewById(R.id.ll_orgni_ident);

        //个人认证
        ll_personal_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each choice dismisses this dialog before opening its identification screen, so
                // the dialog is not left behind the new screen.
                dialog.dismiss();

                startActivity(PersonalIdentifyActivity.class);
            }
        });

        //机构认证
        ll_orgni_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(OrgIdentifyActivity.class);
            }
        });

        // Touching outside closes the dialog without opening either screen.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 取消任务弹框
     */
    private void showCancelTaskDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.default_dialog_style).create();

        //加载对话框布局
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_has_two_button, null);
        TextView title = (TextView) root.findViewById(R.id.title);
        TextView content = (TextView) root.findViewById(R.id.content);
        Button ok = (Button) root.findViewById(R.id.ok);
        Button cancel = (Button) root.findViewById(R.id.cancel);

        //通过布局文件，采用硬编码的形式直接在代码中显示对话框
        title.setText(R.string.dialog_title_cancel_task_title);
        content.setText(R.string.dialog_title_cancel_task_content);
        ok.setText(R.string.dialog_title_cancel_task_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only sends the cancel request; the button is hidden when the
                // /user/taskCancel success event arrives, and a failure only shows a toast.
                dialog.dismiss();

                //取消任务
                ServerApis.cancelTask(detailId);
            }
        });
        cancel.setText(R.string.dialog_title_cancel_task_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // Same order as the other dialog: the custom layout is set after show so AlertDialog's own
        // layout does not replace it.
        dialog.setContentView(root);

        //对话框窗口居中并按内容自适应大小
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * json数据回来之后重新初始化界面
     */
    private void reinitViewWithData(MyTaskDetailPojo.TaskBean taskBean) {
        // Stored first, so from here on the share button can build its link and image from this
        // task.
        mTaskBean = taskBean;
        task_detail_commodity_name.setText(taskBean.getTitle());
        task_detail_note.setText(taskBean.getNote());

        // Only status "0" shows the cancel button; "1" to "4" hide it, and any other value leaves
        // its visibility unchanged.
        if (taskBean.getStatus().equals("0")) {
            //仅状态0可以取消任务
            mytask_detail_cancel_button.setVisibility(View.VISIBLE);
        } else if (taskBean.getStatus().equals("1")) {
            mytask_detail_cancel_button.setVisibility(View.GONE);
        } else if (taskBean.getStatus().equals("2")) {
            mytask_detail_cancel_button.setVisibility(View.GONE);
        } else if (taskBean.getStatus().equals("3")) {
            mytask_detail_cancel_button.setVisibility(View.GONE);
        } else if (taskBean.getStatus().equals("4")) {
            mytask_detail_cancel_button.setVisibility(View.GONE);
        }

        // Each value is inserted into a format string resource, so the label text around it comes
        // from resources, not the reply.
        task_detail_commodity_price.setText(getString(R.string.format_task_price_2, taskBean.getPrice()));
        task_detail_commodity_type.setText(getString(R.string.format_task_detail_type, taskBean.getTypeName()));
        task_detail_commodity_city.setText(getString(R.string.format_task_detail_city, taskBean.getCityName()));

        // Contact name and phone come from the task's user object, not from the task fields
        // themselves.
        task_detail_contact.setText(taskBean.getUser().getNickname());
        task_detail_phone.setText(taskBean.getUser().getMobile());
        task_detail_commodity_begin_time.setText(getString(R.string.format_task_detail_begin_time, taskBean.getBeginTime()));

        List<MyTaskDetailPojo.TaskBean.JoinListBean> joinListBeen = taskBean.getJoinList();
        task_detail_join_number.setText(getString(R.string.format_task_detail_join_number, taskBean.getJoin_num()));

        // Avatars fill the four header slots in list order: a list of 2 shows detail_image1 and
        // detail_image2 only, and entries past the fourth are skipped. The badge is shown only
        // when a fourth entry exists and then displays getJoinNum.
        if (joinListBeen != null) {
            String imagePath;
            for (int i = 0; i < joinListBeen.size(); i++) {
                imagePath = joinListBeen.get(i).getUser().getAvatar();
                switch (i) {
                    case 0:
                        detail_image1.setVisibility(View.VISIBLE);
                        detail_image1.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
                        break;
                    case 1:
                        detail_image2.setVisibility(View.VISIBLE);
                        detail_image2.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
                        break;
                    case 2:
                        detail_image3.setVisibility(View.VISIBLE);
                        detail_image3.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));
                        break;
                    case 3:
                        detail_image4.setVisibility(View.VISIBLE);
                        detail_image4.setImageURI(ServerApis.getAbsoluteImageUri(imagePath));

                        badge_count.setVisibility(View.VISIBLE);
                        badge_count.setText(taskBean.getJoinNum());
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // Events are matched first on type and then on API path; unmatched combinations fall
        // through to the default branches and are ignored.
        switch (apiCommonEvent.type) {
            case "startLoading":
                switch (apiCommonEvent.api) {
                    case "/taskDetail":
                        // Only the detail request shows the progress view; the join-list and
                        // cancel requests load without it.
                        progressView.showProgress();
                        break;
                    default:
                        break;
                }
                break;
            case "loadingComplete":
                switch (apiCommonEvent.api) {
                    case "/taskDetail":
                        progressView.dismiss();
                        String result = apiCommonEvent.getStringExtra("result", "");
                        LogUtils.i("我的任务详情==" + result);
                        MyTaskDetailPojo taskDetailPojo = MyTaskDetailPojo.parseResponseToPojo(result);
                        // The parsed task replaces every header field and sets mTaskBean through
                        // reinitViewWithData.
                        reinitViewWithData(taskDetailPojo.getTask());
                        break;
                    case "/user/taskCancel":
                        showToast("取消任务成功");
                        // After a successful cancel the button is hidden so the same task cannot
                        // be cancelled again from this screen.
                        mytask_detail_cancel_button.setVisibility(View.GONE);
                        break;
                    case "/pho/taskJoinList":
                        String joinListResult = apiCommonEvent.getStringExtra("result", "");
                        boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                        // Both branches reset the footer to Normal, parse the reply with Gson and
                        // take totalPage from it; only a refresh clears mJoinDatas first, so a
                        // later page is appended after the rows already shown.
                        if (isRefresh) {
                            RecyclerViewStateUtils.setFooterViewState(mytask_detail_listview.getRecyclerView(), LoadingFooter.State.Normal);
                            mJoinDatas.clear();
                            TaskJoinListPojo taskJoinListPojo = new Gson().fromJson(joinListResult,TaskJoinListPojo.class);
                            mJoinDatas.addAll(taskJoinListPojo.getList());
                            totalPage = taskJoinListPojo.getPage();
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mytask_detail_listview.getRecyclerView(), LoadingFooter.State.Normal);
                            TaskJoinListPojo taskJoinListPojo = new Gson().fromJson(joinListResult,TaskJoinListPojo.class);
                            mJoinDatas.addAll(taskJoinListPojo.getList());
                            totalPage = taskJoinListPojo.getPage();
                        }

                        // One redraw covers both the replace and append cases.
                        joinAdapter.notifyDataSetChanged();
                        break;
                    case "/user/taskJoinRefuse":
                        // Finds the first entry whose id equals tenderId and marks it refused with
                        // status "2"; if no entry matches, nothing changes but the list is still
                        // redrawn.
                        String tenderId = apiCommonEvent.getStringExtra("tenderId", "");
                        for (int i = 0; i < mJoinDatas.size(); i++) {
                            TaskJoinListPojo.ListBean listBean = mJoinDatas.get(i);
                            if (tenderId.equals(listBean.getId())) {
                                mJoinDatas.get(i).setStatus("2");
                                mJoinDatas.get(i).setStatusName(getString(R.string.join_refuse));
                                break;
                            }
                        }

                        joinAdapter.notifyDataSetChanged();
                        break;
                    case "/user/taskJoinReceive":
                        // Same search as the refuse case, but a match is marked accepted with
                        // status "1" and the accepted label.
                        String acceptTenderId = apiCommonEvent.getStringExtra("tenderId", "");
                        for (int i = 0; i < mJoinDatas.size(); i++) {
                            TaskJoinListPojo.ListBean listBean = mJoinDatas.get(i);
                            if (acceptTenderId.equals(listBean.getId())) {
                                mJoinDatas.get(i).setStatus("1");
                                mJoinDatas.get(i).setStatusName(getString(R.string.join_alreay_tender));
                                break;
                            }
                        }

                        joinAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
                break;
            case "loadingError":
                switch (apiCommonEvent.api) {
                    case "/taskDetail":
                        String info = apiCommonEvent.getStringExtra("info", "");
                        // An empty info string falls back to the generic try-later message.
                        if (TextUtils.isEmpty(info)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(info);
                        }

                        // A failed detail load closes the screen after the toast, since there is
                        // no task to show.
                        finish();
                        break;
                    case "/user/taskCancel":
                        String info2 = apiCommonEvent.getStringExtra("info", "");
                        // A failed cancel leaves the button visible, so the user can try again.
                        if (TextUtils.isEmpty(info2)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(info2);
                        }
                        break;
                    case "/pho/taskJoinList":
                        // Any failure switches the footer to the error state, with mFooterClick as
                        // the retry handler; left Loading, it would block every later load-more.
                        RecyclerViewStateUtils.setFooterViewState(MyTaskDetailActivity.this, mytask_detail_listview.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
}
