/*
 * Shows one circle post: the author, title and rich text mixed with images, the like count and
 * heart, an optional attached meal card, the users who liked it, and a comment list with reply
 * support. onCreate reads the post id from an intent extra whose key depends on the tag_from
 * value, sends the detail request and wires the views. The screen is filled only when the
 * "/cirInfo" result reaches onEvent, which parses it and calls initResource. Likes and comments
 * are sent through ServerApis, and their results return through the same onEvent to update the
 * heart or trigger a fresh detail request. reply_id, isAttentioned and num carry state between
 * clicks and server events.
 */
package com.obbelia.app.luo;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.obbelia.app.R;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.luo.htmlTextView.HtmlTextView;
import com.obbelia.app.model.CircleDetailPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PreviewSetDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.ScreenUtils;
import com.obbelia.app.utils.SizeUtils;
import com.obbelia.app.utils.ToastUtils;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.widget.MyLayoutManage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 动态详情界面
 */
public class CircleDetailActivity extends BaseActivity {
    /**
     * Intent extra key naming the screen that opened this one. Its value selects which extra holds
     * the post id in onCreate.
     */
    public static final String TAG_FROM = "tag_from";

    /**
     * Accepted values of the TAG_FROM extra. Each maps to a different id key; for example,
     * FROM_HOME_WORK reads "workId" and FROM_PERSONAL reads "circleId".
     */
    public static final String FROM_CIRCLE = "from_circle";
    public static final String FROM_PERSONAL = "from_personal";
    public static final String FROM_HOME_WORK = "from_home_work";
    public static final String FROM_HOME_TIE = "from_home_tie";
    public static final String FROM_HOME_EXPER = "from_home_experd";

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.comment_recyclerview)
    RecyclerView comment_recyclerview;

    @Bind(R.id.toolbar_right_image)
    ImageView toolbarRightImage;
    @Bind(R.id.toolbar_delete_image)
    ImageView toolbarDeleteImage;
    @Bind(R.id.iv_circle_image)
    SimpleDraweeView ivCircleImage;
    @Bind(R.id.tv_user_name)
    TextView tvUserName;
    @Bind(R.id.tv_circle_autograph)
    TextView tvCircleAutograph;
    @Bind(R.id.tv_circle_time)
    TextView tvCircleTime;
    @Bind(R.id.tv_circle_describe)
    TextView tvCircleDescribe;
    @Bind(R.id.iv_circle_collect)
    ImageView ivCircleCollect;
    @Bind(R.id.tv_circle_collect)
    TextView tvCircleCollect;
    @Bind(R.id.tv_comment_title)
    TextView tvCommentTitle;
    @Bind(R.id.et_input_comment)
    EditText et_input_comment;
    @Bind(R.id.htmltv_tuwen)
    HtmlTextView htmltv_tuwen;
    @Bind(R.id.tv_comment_num)
    TextView tvCommentNum;
    @Bind(R.id.ll_meal)
    LinearLayout ll_meal;

    //添加套餐的展示View
    @Bind(R.id.item_image)
    SimpleDraweeView item_image;
    @Bind(R.id.item_price)
    TextView item_price;
    @Bind(R.id.item_location)
    TextView item_location;
    @Bind(R.id.item_name)
    TextView item_name;
    @Bind(R.id.item_tag_layout)
    LinearLayout item_tag_layout;
    @Bind(R.id.item_user_icon)
    SimpleDraweeView item_user_icon;

    /**
     * Parsed detail of the current post. It is null until the first "/cirInfo" result arrives and
     * is replaced on each later refresh.
     */
    CircleDetailPojo circleDetailPojo = null;
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * These lists are handed to the adapters by reference. initResource clears and refills them in
     * place, so the adapters see new data once notifyDataSetChanged is called.
     */
    List<CircleDetailPojo.ListBean.AttentionedBean> commentimglist = new ArrayList<>();
    List<CircleDetailPojo.ListBean.CommentBean> commentList = new ArrayList<>();
    CommentListAdapter commentListAdapter = null;
    private DetailCommentImgAdapter detailCommentImgAdapter;
    String id = "";//动态id
    /**
     * Empty means a top-level comment on the post. Tapping a comment sets it to that comment's id,
     * and tapping the comment title resets it.
     */
    String reply_id = "";//评论id
    /**
     * Changed only by server data: by isLikeCir in initResource when the liker list is non-empty,
     * and by the status echoed in a "/user/attention" result. onClick reads it to choose between
     * status "1" and "2".
     */
    boolean isAttentioned = false;//记录关注的标志位
    String attentionNum;//动态总关注数
    /**
     * num is the like count shown in tvCircleCollect, parsed from the detail and then moved by one
     * on each heart click. width and height bound the decoded meal image.
     */
    private int width, height, num;
    private String ATTENTATION_STATE = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_data_detail);
        ButterKnife.bind(this);
        // from is dereferenced directly, so callers must supply TAG_FROM. A value matching none of
        // the branches leaves id empty and sends no request.
        String from = getIntent().getStringExtra(TAG_FROM);
        // Every source requests the detail here, also FROM_PERSONAL and FROM_CIRCLE whose callers
        // request it before starting this screen.
        if (from.equals(FROM_PERSONAL)) {
            id = getIntent().getStringExtra("circleId");
            ServerApis.getCircleDetailData(id);
        } else if (from.equals(FROM_CIRCLE)) {
            id = getIntent().getStringExtra("id");
            ServerApis.getCircleDetailData(id);
        } else if (from.equals(FROM_HOME_EXPER)) {
            id = getIntent().getStringExtra("experId");
            ServerApis.getCircleDetailData(id);
        } else if (from.equals(FROM_HOME_WORK)) {
            id = getIntent().getStringExtra("workId");
            ServerApis.getCircleDetailData(id);
        } else if (from.equals(FROM_HOME_TIE)) {
            id = getIntent().getStringExtra("cardId");
            ServerApis.getCircleDetailData(id);
        }
        // The response arrives later through onEvent. This call therefore still passes the null
        // pojo, and initResource returns without drawing anything.
        intView();
        initResource(circleDetailPojo);
    }

    /**
     * Handles the four clickable views the binder wires. Each debounced click lands here and is
     * dispatched on its view id.
     */
    @OnClick({R.id.ll_meal, R.id.iv_circle_collect, R.id.tv_go_comment, R.id.tv_comment_title})
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the preview of the author's first meal, passing its id under tag_meal_id and
            // marking the caller as "from_detail".
            case R.id.ll_meal:
                String mealId = circleDetailPojo.getList().getUser().getMeal().get(0).getId();
                Intent intent = new Intent(this, PreviewSetDetailActivity.class);
                intent.putExtra(TAG_FROM, "from_detail");
                intent.putExtra("tag_meal_id", mealId);
                startActivity(intent);
                break;
            case R.id.iv_circle_collect:      //收藏  给服务器传值
                // The shown count changes at once, before the server replies, while isAttentioned
                // flips only when "/user/attention" echoes the status back. For example, with num
                // 5 and not liked, a tap sends status "1" with type "3" and shows 6.
                String status = "";
                if (isAttentioned) {
                    status = "2";
                    num = num - 1;
                    tvCircleCollect.setText(String.valueOf(num));
                } else {
                    status = "1";
                    num = num + 1;
                    tvCircleCollect.setText(String.valueOf(num));
                }
                ServerApis.postUserAttention(id, "3", status);
                break;
            case R.id.tv_go_comment:
                LogUtils.i("评论回复的id" + reply_id);
                // Posts the input text as a comment on post id. A non-empty reply_id makes it a
                // reply to that comment.
                ServerApis.addCircleComment(id, et_input_comment.getText().toString(), reply_id);
                break;
            case R.id.tv_comment_title:
                // Clearing reply_id and restoring the hint returns the input to plain commenting
                // on the post.
                reply_id = "";
                et_input_comment.setHint("评论");
                break;
            default:
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initResource(CircleDetailPojo circleDetailPojo) {
        // Null means the detail has not arrived yet, as on the call from onCreate.
        if (circleDetailPojo == null) {
            return;
        } else {
            // Builds one HTML string from the ordered txt entries, skipping any that are not maps.
            // Each map may add its "text" as is and its "ima" as an img tag holding the absolute
            // URI. For example, [{text: "Hi"}, {ima: "a.jpg"}] gives "Hi" followed by one img tag.
            String html = "";
            String imgTagStart = "<img src='";
            String imgTagEnd = "' />";
            List<Object> maps = circleDetailPojo.getList().getTxt();
            for (Object map : maps) {
                if (map instanceof Map) {
                    String text = (String)((Map) map).get("text");
                    if (text!= null) {
                        html += text;
                    }

                    String ima = (String)((Map) map).get("ima");
                    if (ima!= null) {
                        html += imgTagStart + ServerApis.getAbsoluteImageUri(ima) + imgTagEnd;
                    }
                }
            }
            htmltv_tuwen.setHtmlFromString(html, false);

            tvCircleDescribe.setText(circleDetailPojo.getList().getTitle());
            tvCircleTime.setText(circleDetailPojo.getList().getAddTime());
            tvUserName.setText(circleDetailPojo.getList().getUser().getNickname());
            tvCircleAutograph.setText(circleDetailPojo.getList().getUser().getBlock_note());
            ivCircleImage.setImageURI(ServerApis.getAbsoluteImageUri(circleDetailPojo.getList().getUser().getAvatar()));
            // The like and comment totals are shown as the server's strings. Heart clicks later
            // overwrite tvCircleCollect with num.
            tvCircleCollect.setText(circleDetailPojo.getList().getAttentioned_num());
            tvCommentNum.setText(circleDetailPojo.getList().getComments());

            // Type "3" marks a post that carries a meal. Only then is the card made visible and
            // filled from the author's first meal; for other types ll_meal keeps its layout
            // visibility.
            if (circleDetailPojo.getList().getType().equals("3")) {       //动态中添加了套餐
                ll_meal.setVisibility(View.VISIBLE);
                CircleDetailPojo.ListBean.UserBean.MealBean mealBean = circleDetailPojo.getList().getUser().getMeal().get(0);
                LogUtils.i("图片地址" + circleDetailPojo.getList().getUser().getMeal().toString());
                width = ScreenUtils.getScreenWidth(this);
                // Decode the meal background at most screen width by 200dp, so a large image is
                // downsampled before display.
                height = SizeUtils.dp2px(this, 200);
                Uri uri = ServerApis.getAbsoluteImageUri(mealBean.getMeal_bg());
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                        .setResizeOptions(new ResizeOptions(width, height))
                        .build();
                // Passing the old controller lets Fresco reuse the drawee's existing controller
                // when the detail is rendered again.
                PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                        .setOldController(item_image.getController())
                        .setImageRequest(request)
                        .build();
                item_image.setController(controller);
                item_price.setText(getString(R.string.format_task_price, mealBean.getPrice()));
                item_location.setText(mealBean.getCityName());
                item_name.setText(String.valueOf(mealBean.getTitle()));
                item_user_icon.setImageURI(ServerApis.getAbsoluteImageUri(mealBean.getAvatar()));
                // Tags arrive comma-separated, so "spa,wifi" gives two chips. The layout is
                // emptied first so that a repeated initResource does not append duplicates.
                String tag = mealBean.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    String[] mealTags = tag.split(",");
                    item_tag_layout.removeAllViews();
                    for (String mealTag : mealTags) {
                        View itemView = getLayoutInflater().inflate(R.layout.layout_item_set_option, null);
                        TextView tv_item_desc = (TextView) itemView.findViewById(R.id.tv_item_desc);
                        tv_item_desc.setText(mealTag);
                        item_tag_layout.addView(itemView);
                    }
                }
            }

            //添加关注的图片集合
            if (circleDetailPojo.getList().getAttentioned() != null && circleDetailPojo.getList().getAttentioned().size() > 0) {
                // Runs only when at least one liker exists. With an empty list, both the shown
                // likers and isAttentioned keep their previous values, and so does the heart
                // image.
                commentimglist.clear();
                commentimglist.addAll(circleDetailPojo.getList().getAttentioned());
                detailCommentImgAdapter.notifyDataSetChanged();

                //获取是否关注的标志位
                isAttentioned = circleDetailPojo.getList().isLikeCir();

                //根据是否关注  设置图片显示状态
                if (isAttentioned) {
                    ivCircleCollect.setImageResource(R.drawable.icon_heart_red);
                } else {
                    ivCircleCollect.setImageResource(R.drawable.icon_heart_off_shadow);
                }
            }

            //添加评论集合的内容
            if (circleDetailPojo.getList().getComment() != null && circleDetailPojo.getList().getComment().size() > 0) {
                // An empty or null comment list leaves the previously shown comments in place.
                commentList.clear();
                commentList.addAll(circleDetailPojo.getList().getComment());
                commentListAdapter.notifyDataSetChanged();
            }
        }
    }

    private void intView() {
        setSupportActionBar(toolbar);
        toolbar_title.setText("动态");
        detailCommentImgAdapter = new DetailCommentImgAdapter(CircleDetailActivity.this, commentimglist);

        MyLayoutManage manager = new MyLayoutManage(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        comment_recyclerview.setLayoutManager(manager);
        commentListAdapter = new CommentListAdapter(this, commentList);
        // Tapping a comment body puts the input into reply mode: reply_id takes that comment's id
        // and the hint names its author. This lasts until the comment title is tapped.
        commentListAdapter.setItemClickListener(new CommentListAdapter.ItemClickListener() {
            @Override
            public void onUpDownItemClick(int pos) {
                et_input_comment.findFocus();
                reply_id = commentList.get(pos).getId();
                et_input_comment.setHint("回复" + commentList.get(pos).getNickname());
            }

            // Tapping a commenter's name opens their personal page, passing their user id as
            // "userId".
            @Override
            public void onUserNameItemClick(int pos) {
                Intent intent = new Intent();
                intent.setClass(act, PersonalActivity.class);
                intent.putExtra("userId", commentList.get(pos).getUserid());
                startActivity(intent);
            }
        });

        // The RecyclerView gets this wrapper, while initResource notifies the inner
        // commentListAdapter directly.
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(commentListAdapter);

        comment_recyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        // Base handling runs first. After it, only "loadingComplete" and "loadingError" change
        // this screen.
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                break;
            case "loadingComplete": {
                switch (apiCommonEvent.api) {
                    case "/cirInfo": {
                        // Stores the pojo and takes num from the server's like count as the base
                        // for later one-step changes. It then renders the whole screen.
                        circleDetailPojo = CircleDetailPojo.parseResponseToPojo(apiCommonEvent.getStringExtra("result", ""));
                        attentionNum = circleDetailPojo.getList().getAttentioned_num();
                        num = Integer.parseInt(attentionNum);
                        initResource(circleDetailPojo);
                        return;
                    }
                    // After a comment succeeds, the input is cleared and the detail is requested
                    // again. The new comment appears when the next "/cirInfo" result refills the
                    // list.
                    case "/comCircie": {
                        showToast("评论成功");
                        et_input_comment.setText("");
                        ServerApis.getCircleDetailData(id);

                        return;
                    }

                    // Only type "3" results, the kind onClick sends, affect this screen. Status
                    // "1" turns the heart red and "2" turns it back to the outline, and
                    // isAttentioned is set to match for the next click.
                    case "/user/attention": {
                        String status = apiCommonEvent.getStringExtra("status", "");
                        String type = apiCommonEvent.getStringExtra("type", "");
                        if ("3".equals(type)) {
                            if ("1".equals(status)) {
                                isAttentioned = true;
                                ivCircleCollect.setImageResource(R.drawable.icon_heart_red);
                                ToastUtils.showOnlyImage(this, R.drawable.icon_heart_red);
                            } else if ("2".equals(status)) {
                                isAttentioned = false;
                                ivCircleCollect.setImageResource(R.drawable.icon_heart_off_shadow);
                                ToastUtils.showOnlyImage(this, R.drawable.icon_heart_off_shadow);
                            }
                        }
                    }
                }
                // Results from any other API path are ignored.
                return;
            }
            case "loadingError":
                // Shows the server's info message, or a generic retry string when that message is
                // empty.
                String info = apiCommonEvent.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }
                break;
        }
    }
}
