/*
 * Extends the tender success detail screen for a single tender. onCreate copies the tender id into
 * the "detailId" extra the parent loads by, then appends a status line and receive/refuse buttons
 * under the parent's quote button, all hidden at first. When the TASK_JOIN_DETAIL result for this
 * tender arrives, applyJoinState reads the join status and task owner and shows the buttons only
 * to the owner of a pending tender. Confirming a button sends joinReceive or joinRefuse, and their
 * completion events hide the buttons and show the new status.
 */
package com.obbelia.app.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.serverapis.ServerApis;

import org.json.JSONObject;

/**
 * 一条参拍（投标）的详情，extra "tag_tender_id"。内容由 TenderSuccessDetailActivity 按 joinDetail 显示；
 * 任务发布者看到待处理的参拍时，下面多一行“选TA / 拒绝”（joinReceive / joinRefuse）。
 * 从“我的投标”打开（extra "MyTenderFragment"）时是参拍者自己在看，不显示这一行。
 */
public class TenderDetailActivity extends TenderSuccessDetailActivity {

    public static final String TAG_TENDER_ID = "tag_tender_id";
    /** MyTenderFragment 打开时带的 extra */
    public static final String FROM_MY_TENDER = "MyTenderFragment";

    /**
     * Read from the intent before super.onCreate and used to filter events that carry a "tenderId"
     * extra.
     */
    private String tenderId;
    private View actionLayout;
    private Button btn_receive;
    private Button btn_refuse;
    private TextView tv_tender_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This has to run before super.onCreate, because the parent reads the detail id from the
        // intent during its own onCreate.
        tenderId = getIntent().getStringExtra(TAG_TENDER_ID);
        // TenderSuccessDetailActivity 按 "detailId" 取详情
        getIntent().putExtra("detailId", tenderId);
        super.onCreate(savedInstanceState);

        // 在“已报价”按钮下面加上状态文字和“选TA / 拒绝”两个按钮，详情回来后再决定显示哪个
        ViewGroup root = (ViewGroup) publish_task_send.getParent();
        // publish_task_send comes from the parent layout, and its parent is used so the new rows
        // land in the same container; since attachToRoot is false, addView attaches them
        // afterwards.
        actionLayout = LayoutInflater.from(this).inflate(R.layout.layout_tender_detail_actions, root, false);
        root.addView(actionLayout);
        tv_tender_status = (TextView) actionLayout.findViewById(R.id.tv_tender_detail_status);
        btn_receive = (Button) actionLayout.findViewById(R.id.btn_tender_receive);
        btn_refuse = (Button) actionLayout.findViewById(R.id.btn_tender_refuse);
        btn_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(R.string.tender_receive_confirm, true);
            }
        });
        btn_refuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(R.string.tender_refuse_confirm, false);
            }
        });
        // Both the buttons and the status text stay hidden until applyJoinState knows the status
        // and the owner.
        showActions(false);
        tv_tender_status.setVisibility(View.GONE);

        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Nothing changes on screen here: progress and the outcome arrive as TASK_JOIN_RECEIVE or
     * TASK_JOIN_REFUSE events in onEvent, and Cancel does nothing.
     */
    private void confirm(int messageRes, final boolean receive) {
        new AlertDialog.Builder(this)
                .setMessage(messageRes)
                .setPositiveButton(R.string.dialog_btn_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (receive) {
                            ServerApis.joinReceive(tenderId);
                        } else {
                            ServerApis.joinRefuse(tenderId);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_btn_cancel, null)
                .show();
    }

    private void showActions(boolean show) {
        btn_receive.setVisibility(show ? View.VISIBLE : View.GONE);
        btn_refuse.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only "1" and "2" have text; any other value, including "0" and "", hides the status line.
     */
    private void showStatus(String status) {
        int textRes;
        switch (status) {
            case "1":
                textRes = R.string.tender_status_received;
                break;
            case "2":
                textRes = R.string.tender_status_refused;
                break;
            default:
                tv_tender_status.setVisibility(View.GONE);
                return;
        }
        tv_tender_status.setText(textRes);
        tv_tender_status.setVisibility(View.VISIBLE);
    }

    /**
     * 参拍的状态（join.status："0" 待处理，"1" 已选中，"2" 已拒绝）和任务发布者（join.task.user_id）
     * 从同一份详情里读
     */
    private void applyJoinState(String result) {
        String status = "";
        String taskOwnerId = "";
        // A result that is not JSON or has no join object leaves status and owner empty, and the
        // buttons can still show if the owner rule below says yes.
        try {
            JSONObject join = new JSONObject(result).optJSONObject("join");
            if (join != null) {
                status = join.optString("status", "");
                JSONObject task = join.optJSONObject("task");
                if (task != null) {
                    taskOwnerId = task.optString("user_id", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showStatus(status);

        boolean isOwner;
        // The owner is decided in this order: the my-tender extra wins, then the task's user_id is
        // compared with the current profile id, then login state is used. For example, user_id
        // "15" with profile id "15" and status "0" shows both buttons; with status "1" only the
        // received text shows.
        if (getIntent().hasExtra(FROM_MY_TENDER)) {
            // 参拍者在看自己的报名
            isOwner = false;
        } else if (!TextUtils.isEmpty(taskOwnerId)) {
            UserProfilePojo profile = AppUtil.getInstance().getCurrentUserProfile();
            isOwner = profile != null && taskOwnerId.equals(profile.getId());
        } else {
            // 详情里没有发布者：从任务详情、投标消息进来的都是发布者
            isOwner = AppUtil.isLogin;
        }
        showActions(isOwner && (TextUtils.isEmpty(status) || "0".equals(status)));
    }

    @Override
    public void onEvent(APICommonEvent apiEvent) {
        super.onEvent(apiEvent);
        switch (apiEvent.api) {
            case ServerApis.TASK_JOIN_DETAIL:
                // Details for other tenders are ignored, and only a completed load updates the
                // state, so a failed detail load leaves the buttons hidden.
                if ("loadingComplete".equals(apiEvent.type)
                        && TextUtils.equals(tenderId, apiEvent.getStringExtra("tenderId", ""))) {
                    applyJoinState(apiEvent.getStringExtra("result", ""));
                }
                break;
            case ServerApis.TASK_JOIN_RECEIVE:
            case ServerApis.TASK_JOIN_REFUSE:
                switch (apiEvent.type) {
                    case "startLoading":
                        progressView.showProgress();
                        break;
                    case "loadingComplete":
                        // The dialog is hidden before the id check, so a result for another tender
                        // still clears it but changes nothing else.
                        progressView.hideProgress();
                        if (!TextUtils.equals(tenderId, apiEvent.getStringExtra("tenderId", ""))) {
                            break;
                        }
                        boolean received = ServerApis.TASK_JOIN_RECEIVE.equals(apiEvent.api);
                        showToast(received ? R.string.tender_received : R.string.tender_refused);
                        // After a decision the buttons stay hidden and the status is set locally,
                        // without reloading the detail.
                        showActions(false);
                        showStatus(received ? "1" : "2");
                        break;
                    // Errors are not filtered by tender id and leave the buttons as they were, so
                    // the user can try again.
                    case "loadingError":
                        progressView.hideProgress();
                        String info = apiEvent.getStringExtra("info", "");
                        if (TextUtils.isEmpty(info)) {
                            showToast(R.string.try_later);
                        } else {
                            showToast(info);
                        }
                        break;
                }
                break;
        }
    }
}
