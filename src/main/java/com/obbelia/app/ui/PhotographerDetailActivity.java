/*
 * Shows one photographer's profile above a paged list of their meals, and offers sharing,
 * following and reporting. onCreate binds the views and calls initResource. initResource sets up
 * the toolbar, a parallax header inflated apart from the binder, the wrapped adapter with its
 * loading footer, and the endless-scroll listener. If the intent carries a non-empty id, it then
 * requests the detail and the first meal page. Replies arrive later through onEvent, matched by
 * API path: the detail fills the header and the popup views through setPageInfo, meal pages
 * replace or extend mMealDatas, and follow or report replies change the heart icon or show a
 * toast. page, totalPage and the footer state together decide whether reaching the list's end asks
 * for another page.
 */
package com.obbelia.app.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.CitySelectorAdapter;
import com.obbelia.app.adapter.PhotographersDetailItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.model.PhotoDetailPojo;
import com.obbelia.app.model.UserProfilePojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.ToastUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;
import com.obbelia.app.widget.SimpleRatingBar;
import com.obbelia.app.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotographerDetailActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * Intent extra key for the photographer id; if it is missing or empty, no request is ever
     * started and the header stays blank.
     */
    public static final String TAG_PHO_ID = "tag_pho_id";
    public static final String TAG_PHO_BEAN = "tag_pho_bean";

    /**
     * These annotated fields are filled by the generated binder during ButterKnife.bind in
     * onCreate, so they are null before that call.
     */
    @Bind(R.id.loadmore_recyclerview)
    RecyclerView loadmore_recyclerview;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.toolbar_right_image)
    ImageView toolbar_right_image;



    private PhotographersDetailItemAdapter mAdapter;

    /**
     * A solid toolbar background whose alpha follows the parallax scroll; the same drawable is set
     * again on every scroll callback.
     */
    private Drawable mOriginalDrawable;
    /**
     * Changed only in place (cleared, appended), never reassigned; the item click handler takes
     * adapter positions as indexes into it.
     */
    private List<HomeDataPojo.MealListBean.ListBeanX> mMealDatas = new ArrayList<>();

    /**
     * Stays empty when no id extra arrives, in which case follow and load-more requests would
     * carry an empty id.
     */
    private String phoId = "";
    /**
     * This is the last page requested. Load-more increments it before the request is sent, and a
     * failed request decrements it again, so the page is asked again instead of skipped.
     */
    private int page = 1;
    /**
     * Page count from the last meal-list reply, 0 until one arrives. While it is 0, page 1 < 0 is
     * false, so a load-more attempt only shows the end footer.
     */
    private int totalPage;

    private View headerView;
    TextView tv_nickname;
    /**
     * showAnim and hideAnim are never both non-null after a show or hide call; each method clears
     * the other's set, so show and hide can only alternate.
     */
    AnimatorSet showAnim;
    @Bind(R.id.detail_pop)
    RelativeLayout detail_pop;
    AnimatorSet hideAnim;
    TextView tv_join_in;
    TextView tv_tip;
    TextView tv_location;
    TextView tv_good_in;
    ImageView pho_star;
    /**
     * Follow state, taken from the detail reply and from /user/attention replies; it decides
     * whether a heart tap sends "1" or "2".
     */
    boolean isAttentioned = false;
    TextView tv_report_photographers;
    SimpleRatingBar rating_bar;
    @Bind(R.id.pop_usericon)
    SimpleDraweeView pop_usericon;
    SimpleDraweeView id_mine_photo_back,simple_photo;
    @Bind(R.id.pop_user_ratingbar)
    SimpleRatingBar pop_user_ratingbar;
    @Bind(R.id.pop_tv_join_in)
    TextView pop_tv_join_in;


    /**
     * Null until the /phoDetail reply is handled; sharing and reporting check it before using
     * photographer data.
     */
    private PhotoDetailPojo.PhoBean phoBean;
    /**
     * Read once at creation and may be null; setPageInfo checks for that before comparing ids.
     */
    private UserProfilePojo userProfilePojo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photographer_detail);
        // Must follow setContentView, because the binder looks up every id in the inflated layout;
        // initResource then relies on these fields being set.
        ButterKnife.bind(this);
        userProfilePojo = AppUtil.getInstance().getCurrentUserProfile();
        initResource();
    }

    private void initResource() {
        mOriginalDrawable  = new ColorDrawable(Color.parseColor("#263238"));
        // The toolbar starts see-through so the header shows beneath it; the scroll callback later
        // swaps in mOriginalDrawable.
        toolbar.setBackgroundColor(Color.parseColor("#00000000"));
        setSupportActionBar(toolbar);
        toolbar_right_image.setVisibility(View.VISIBLE);
        toolbar_right_image.setImageResource(R.drawable.icon_share_gray);
        toolbar_right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = getString(R.string.app_name);
                // Defaults used before the detail has loaded: the app name, no text, and a fixed
                // link. Once phoBean is set, the nickname, short intro and server share path are
                // used instead.
                String description = "";
                String shareUrl = "http://www.photoshare.example/";
                if (phoBean != null) {
                    title = phoBean.getNickname();
                    description = phoBean.getInshort();
                    shareUrl = ServerApis.server("http://203.0.113.19") + phoBean.getShareUrl();
                }

                ShareAction shareAction = new ShareAction(PhotographerDetailActivity.this)
                        .setDisplayList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .withTitle(title)
                        .withText(description)
                        .setCallback(AppUtil.getInstance().umShareListener)
                        .withTargetUrl(shareUrl);
                // The avatar image is attached only once the detail is known; otherwise the share
                // opens with text and link alone.
                if (phoBean != null) {
                    UMImage image = new UMImage(PhotographerDetailActivity.this, ServerApis.server("http://203.0.113.19") + phoBean.getAvatar());
                    shareAction.withMedia(image);
                }
                shareAction.open();
            }
        });

        loadmore_recyclerview.setLayoutManager(new LinearLayoutManager(this));


        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // places it as the parallax header.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_photographers_detail_header, loadmore_recyclerview, false);

        id_mine_photo_back = (SimpleDraweeView) headerView.findViewById(R.id.id_mine_photo_back);
        simple_photo = (SimpleDraweeView) headerView.findViewById(R.id.simple_photo);
        tv_nickname = (TextView) headerView.findViewById(R.id.tv_nickname);
        rating_bar = (SimpleRatingBar) headerView.findViewById(R.id.rating_bar);
        tv_good_in = (TextView) headerView.findViewById(R.id.tv_good_in);
        tv_join_in = (TextView) headerView.findViewById(R.id.tv_join_in);
        tv_tip = (TextView) headerView.findViewById(R.id.tv_tip);
        tv_report_photographers = (TextView) headerView.findViewById(R.id.tv_report_photographers);
        tv_location = (TextView) headerView.findViewById(R.id.tv_location);
        pho_star = (ImageView) headerView.findViewById(R.id.pho_star);
        pho_star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing changes on tap. isAttentioned and the icon are updated only when a
                // /user/attention reply with type "0" comes back in onEvent, so rapid taps all
                // send the same request.
                if(isAttentioned){
                    ServerApis.postUserAttention(phoId,"0","2");
                }else{
                    ServerApis.postUserAttention(phoId,"0","1");
                }
            }
        });
        tv_report_photographers.setOnClickListener(this);

        // Starts with the tag_she label; setPageInfo later picks tag_she or tag_his from the
        // user's sex.
        mAdapter = new PhotographersDetailItemAdapter(this,mMealDatas,getString(R.string.tag_she));
        mAdapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                // position indexes mMealDatas; the next screen gets the meal id and a marker
                // saying it came from this detail view.
                Intent intent = new Intent(act,PreviewSetDetailActivity.class);
                intent.putExtra("tag_meal_id",mMealDatas.get(position).getId());
                intent.putExtra("tag_from","from_detail");
                startActivity(intent);
            }
        });
        mAdapter.setShouldClipView(false);
        mAdapter.setParallaxHeader(headerView, loadmore_recyclerview);
        mAdapter.setOnParallaxScroll(new ParallaxRecyclerAdapter.OnParallaxScroll() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onParallaxScroll(float percentage, float offset, View parallax) {
                // Both branches do the same thing, except that setBackground exists only from API
                // 16 on. At percentage 0.5 the drawable alpha is 128 and the title and nickname
                // are each half visible; at 0 the toolbar stays clear and only the nickname shows.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The alpha is percentage times 255, rounded. The title fades in by the same
                    // fraction while the nickname fades out.
                    mOriginalDrawable.setAlpha(Math.round(percentage * 255));
                    toolbar.setBackground(mOriginalDrawable);
                    toolbar_title.setAlpha(percentage);
                    tv_nickname.setAlpha(1 - percentage);
                } else {
                    mOriginalDrawable.setAlpha(Math.round(percentage * 255));
                    toolbar.setBackgroundDrawable(mOriginalDrawable);
                    toolbar_title.setAlpha(percentage);
                    tv_nickname.setAlpha(1 - percentage);
                }

            }
        });
        // The parallax adapter is wrapped so a footer row can follow the list; the LoadingFooter
        // shows the Loading, TheEnd or NetWorkError state set through RecyclerViewStateUtils.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        loadmore_recyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        RecyclerViewUtils.setFooterView(loadmore_recyclerview, new LoadingFooter(this));
        loadmore_recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMoreItems() {
                super.onLoadMoreItems();
                // While the footer shows Loading, further end-of-list calls are dropped, so only
                // one page request runs at a time. onEvent resets the footer to Normal on a reply
                // or NetWorkError on failure.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(loadmore_recyclerview);
                if(state == LoadingFooter.State.Loading) {
                    LogUtils.d("@LoadMore", "the state is Loading, just wait..");
                    return;
                }
                if(AppUtil.getInstance().isNetworkAvailable()){
                    // Example: with totalPage 3, successive end-of-list events request pages 2 and
                    // then 3; once page is 3, 3 < 3 fails and the footer shows TheEnd. 15 is the
                    // page size, passed both to the request and to the footer helper.
                    if(page < totalPage){
                        RecyclerViewStateUtils.setFooterViewState(PhotographerDetailActivity.this, loadmore_recyclerview, 15, LoadingFooter.State.Loading, null);
                        ServerApis.getMealList(++page,15,phoId,true,false);
                    }else{
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(PhotographerDetailActivity.this, loadmore_recyclerview , 15,LoadingFooter.State.TheEnd,null);
                    }
                }else{
                    // Offline, page is not advanced. Tapping the footer then asks for the next
                    // page.
                    RecyclerViewStateUtils.setFooterViewState(PhotographerDetailActivity.this, loadmore_recyclerview , 15,LoadingFooter.State.NetWorkError,mFooterClick);
                }
            }
        });

        Intent fromIntent = getIntent();
        // Both requests below are sent together; onEvent handles each reply by its API path, so
        // the order in which they return does not matter.
        if (fromIntent.hasExtra(TAG_PHO_ID)) {
            phoId = fromIntent.getStringExtra(TAG_PHO_ID);
            if(!TextUtils.isEmpty(phoId)){

                ServerApis.getPhotoDetail(phoId);
                ServerApis.getMealList(page,15,phoId,true,true);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hidePopup() {
        // Both animators start after a 200 ms delay: the fade from 1 to 0 takes 200 ms and the
        // slide by the popup's height plus the toolbar's height takes 400 ms. getHeight gives 0
        // before layout, so the slide distance depends on when this is called.
        if (hideAnim == null) {
            showAnim = null;
            hideAnim = new AnimatorSet();
            ValueAnimator translationYAnimator = ObjectAnimator.ofFloat(detail_pop, "translationY", detail_pop.getHeight() + toolbar.getHeight()).setDuration(400);
            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(detail_pop, "alpha", 1.0f, 0f).setDuration(200);
            hideAnim.play(alphaAnimator).after(200).with(translationYAnimator);
            hideAnim.start();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showPopup() {
        // Mirrors hidePopup with a fade from 0 to 1, and clears hideAnim so a later hide can run
        // again.
        if (showAnim == null) {
            hideAnim = null;
            showAnim = new AnimatorSet();
            ValueAnimator translationYAnimator = ObjectAnimator.ofFloat(detail_pop, "translationY", detail_pop.getHeight() + toolbar.getHeight()).setDuration(400);
            ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(detail_pop, "alpha", 0, 1).setDuration(200);
            showAnim.play(alphaAnimator).after(200).with(translationYAnimator);
            showAnim.start();
        }
    }


    /**
     * Asks for the page after the last one received. After a failed fetch of page N (page given
     * back to N-1), this asks for N again.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The footer is set to Loading before the request so end-of-list scrolls are ignored
            // while it runs.
            RecyclerViewStateUtils.setFooterViewState(PhotographerDetailActivity.this, loadmore_recyclerview, 15, LoadingFooter.State.Loading, null);
            ServerApis.getMealList(++page,15,phoId,true,false);
        }
    };



    @Override
    public void onClick(View view) {
        // Only the report link is registered with this listener; other ids fall through with no
        // action.
        switch (view.getId()){
            case R.id.tv_report_photographers:
                showReportDialog();
                break;
        }
    }



    /**
     * Reasons come from a string array. The adapter's checked position is zero-based and is sent
     * plus one, so the third reason is sent as "3".
     */
    private void showReportDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_report_photographers,null);
        final Dialog dialog = DialogUtils.createDialog(this,view);
        final Button ok = (Button) view.findViewById(R.id.ok);
        final Button cancel = (Button) view.findViewById(R.id.cancel);
        final ListView listView = (ListView) view.findViewById(R.id.listView);
        final EditText et_input_reason = (EditText) view.findViewById(R.id.et_input_reason);
        DialogUtils.setDialogSize(this, 0.8f, 0.5f, listView);

        String[] reportArray =  getResources().getStringArray(R.array.report_photographers_array);
        final CitySelectorAdapter adapter = new CitySelectorAdapter(this,Arrays.asList(reportArray));
        listView.setAdapter(adapter);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes on every path. If nothing is checked (a negative position) or
                // the detail has not loaded, no report is sent and no message appears; a
                // logged-out user only gets the login toast.
                dialog.dismiss();
                if(AppUtil.isLogin){
                    if(adapter.getCheckedPosition() >= 0 && phoBean != null){
                        String reason = et_input_reason.getText().toString();
                        ServerApis.phoReport(phoBean.getId(),String.valueOf(adapter.getCheckedPosition()+1),reason);
                    }
                }else{
                    showToast(R.string.please_login_first);
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // After showing, the view is set as content again and the window is centered with both
        // sizes set to wrap content.
        dialog.show();
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setLayout(lp.width,lp.height);
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type){
            case "loadingError":
                // For the detail and report calls, the server's info text is shown, or try_later
                // when it is empty.
                if(apiCommonEvent.api.equals("/phoDetail") || apiCommonEvent.api.equals("/user/phoReport")){
                    String info  = apiCommonEvent.getStringExtra("info","");
                    if(TextUtils.isEmpty(info)){
                        showToast(R.string.try_later);
                    }else{
                        showToast(info);
                    }
                }else if(apiCommonEvent.api.equals("/mealList")){
                    // For the meal list, the failed page is given back and the retry footer appears.
                    page--;
                    RecyclerViewStateUtils.setFooterViewState(this, loadmore_recyclerview, 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }
                break;
            case "loadingComplete":
                // Runs for every completed call, not only the detail request that showed the
                // progress view.
                progressView.hideProgress();
                if(apiCommonEvent.api.equals("/phoDetail")) {

                    String result = apiCommonEvent.getStringExtra("result", "");
                    PhotoDetailPojo photoDetail = PhotoDetailPojo.parseResponseToPojo(result);
                    setPageInfo(photoDetail);
                }else if(apiCommonEvent.api.equals("/mealList")){
                    // A missing isRefresh extra counts as a refresh, which replaces the list. Both
                    // branches reset the footer to Normal and take totalPage from the reply; only
                    // the refresh branch clears old items first.
                    boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh",true);
                    if(isRefresh){
                        RecyclerViewStateUtils.setFooterViewState(loadmore_recyclerview, LoadingFooter.State.Normal);

                        String result = apiCommonEvent.getStringExtra("result", "");
                        HomeDataPojo.MealListBean mealListBean = new Gson().fromJson(result, HomeDataPojo.MealListBean.class);
                        mMealDatas.clear();
                        mMealDatas.addAll(mealListBean.getList());
                        mAdapter.notifyDataSetChanged();
                        totalPage = mealListBean.getPage();
                    }else{
                        RecyclerViewStateUtils.setFooterViewState(loadmore_recyclerview, LoadingFooter.State.Normal);

                        String result = apiCommonEvent.getStringExtra("result", "");
                        HomeDataPojo.MealListBean mealListBean = new Gson().fromJson(result, HomeDataPojo.MealListBean.class);
                        mMealDatas.addAll(mealListBean.getList());
                        mAdapter.notifyDataSetChanged();
                        totalPage = mealListBean.getPage();
                    }

                }else if(apiCommonEvent.api.equals("/user/attention")){
                    String status = apiCommonEvent.getStringExtra("status","");
                    String type = apiCommonEvent.getStringExtra("type","");
                    // Only type "0" replies are handled here. Status "1" marks the user as
                    // followed, "2" as unfollowed, and any other status leaves the state and icon
                    // unchanged.
                    if("0".equals(type)){
                        if("1".equals(status)){
                            isAttentioned = true;
                            pho_star.setImageResource(R.drawable.icon_heart_red);
                            ToastUtils.showOnlyImage(this,R.drawable.icon_heart_red);
                        }else if("2".equals(status)){
                            isAttentioned = false;
                            pho_star.setImageResource(R.drawable.icon_heart_off_shadow);
                            ToastUtils.showOnlyImage(this,R.drawable.icon_heart_off_shadow);
                        }
                    }
                }else if(apiCommonEvent.api.equals("/user/phoReport")){
                            // A success reply only shows a confirmation toast; the report link
                            // stays visible.
                            showToast(R.string.tip_report_pho);
                }
                break;
            case "startLoading":
                switch(apiCommonEvent.api){
                    // Only the detail call shows the progress view; other calls load without it.
                    case "/phoDetail":
                        progressView.showProgress();
                        break;
                }
                break;
        }
    }

    private void setPageInfo(PhotoDetailPojo photoDetail) {
        // Replaces phoBean on each detail reply. A sex of "0" selects tag_she; any other value,
        // null included, selects tag_his.
        phoBean = photoDetail.getPho();
        if("0".equals(phoBean.getUser().getSex())){
            mAdapter.setTag(getString(R.string.tag_she));
        }else{
            mAdapter.setTag(getString(R.string.tag_his));
        }
        // The report link is hidden when the profile belongs to the logged-in user, since their
        // ids match.
        if(userProfilePojo != null && phoBean.getUser_id().equals(userProfilePojo.getId())){
            tv_report_photographers.setVisibility(View.GONE);
        }
        isAttentioned = phoBean.isIsAttentioned();
        if(isAttentioned){
            pho_star.setImageResource(R.drawable.icon_heart_red);
        }else{
            pho_star.setImageResource(R.drawable.icon_heart_off_shadow);
        }
        toolbar_title.setText(phoBean.getNickname());
        id_mine_photo_back.setImageURI(Uri.parse( ServerApis.server("http://203.0.113.19")+phoBean.getPho_bg()));
        simple_photo.setImageURI(Uri.parse( ServerApis.server("http://203.0.113.19")+phoBean.getAvatar()));
        tv_nickname.setText(phoBean.getNickname());
        try{
            // The cast truncates, so any star value below 1 shows five stars: "0.6" shows 5, while
            // "3.5" shows 3.5. A null or unparseable value throws and shows 1.
            if((int)Float.parseFloat(phoBean.getStar()) == 0){
                rating_bar.setRating(5);
            }else{
                rating_bar.setRating(Float.parseFloat(phoBean.getStar()));
            }
        }catch (Exception e){
            rating_bar.setRating(1);
        }
        // An empty or null city name shows a fixed placeholder text.
        if(!TextUtils.isEmpty(phoBean.getCityName())){
            tv_location.setText(phoBean.getCityName());
        }else{
            tv_location.setText("无");
        }


        String goods_at = phoBean.getGood_at();
        if(!TextUtils.isEmpty(goods_at)){
            tv_good_in.setText(getString(R.string.format_good_at,goods_at));
        }else{
            tv_good_in.setText(R.string.no_good_at);
        }
        // The invitee count is formatted into format_join_number; the popup uses the same text.
        tv_join_in.setText(getString(R.string.format_join_number,String.valueOf(phoBean.getInviteeNum())));
        if(!TextUtils.isEmpty(phoBean.getInshort())){
            tv_tip.setText(phoBean.getInshort());
        }else{
            tv_tip.setVisibility(View.GONE);
        }


        pop_usericon.setImageURI(Uri.parse( ServerApis.server("http://203.0.113.19")+phoBean.getAvatar()));
        try {
            // Unlike the header bar, the popup bar shows the parsed value as is and falls back to
            // 0. So "0" gives 5 stars in the header but 0 here.
            pop_user_ratingbar.setRating(Float.parseFloat(phoBean.getStar()));
        } catch (Exception e) {
            pop_user_ratingbar.setRating(0);
        }
        pop_tv_join_in.setText(getString(R.string.format_join_number,String.valueOf(phoBean.getInviteeNum())));
    }
}
