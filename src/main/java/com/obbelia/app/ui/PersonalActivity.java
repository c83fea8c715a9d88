/*
 * Shows a user's profile: name, avatar, description, liked-post count, the user's meal grid and
 * circle list, with buttons that open related screens. onCreate reads the userId extra, binds the
 * views and sends the user-info request. The reply comes back through onEvent as a '/usersInfo'
 * loadingComplete. setUserInfo then parses it, fills the views and stores mealDatas and
 * circieData, which the item click listeners index by position. A meal's detail screen is opened
 * for a result, and a RESULT_OK carrying that meal's id removes it from the grid in
 * onActivityResult.
 */
package com.obbelia.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.obbelia.app.adapter.PersonalCircleItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.model.UserInfoPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.widget.MyGridView;
import com.obbelia.app.widget.MyListView;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.List;

public class PersonalActivity extends BaseActivity {
    /**
     * Decides in setUserInfo whether the meal grid is filled or the work button and meal section
     * are hidden.
     */
    private boolean isGrapher = false;
    /**
     * Id of the profile being shown. It is passed to the info request and to each screen that
     * onClick opens, except the create screen.
     */
    private String userId;
    @Bind(R.id.item_user_icon)
    ImageView item_user_icon;//用户头像
    @Bind(R.id.tv_user_name)
    TextView tv_user_name;// 用户名
    @Bind(R.id.tv_user_description)
    TextView tv_user_description;//用户描述
    @Bind(R.id.tv_post_name)
    TextView tv_post_name;
    @Bind(R.id.tv_post_number)
    TextView tv_post_number;
    @Bind(R.id.meal_gridview)
    MyGridView meal_gridview;
    @Bind(R.id.mine_circle_list)
    MyListView mine_circle_list;
    @Bind(R.id.ll_meal)
    LinearLayout ll_meal;// 摄影师才显示
    @Bind(R.id.btn_check_work)
    Button btn_check_work;// 摄影师才显示
    @Bind(R.id.add_meal)
    LinearLayout add_meal;//添加摄野图

    /**
     * Request code for the meal detail opened with deletion allowed; onActivityResult acts only on
     * this code.
     */
    private static final int CODE_DELETE_MEAL = 40;

    private UserInfoPojo userInfo;
    /**
     * The same list object that ImageAdapter holds, so removing an entry and notifying the adapter
     * updates the grid.
     */
    private List<UserInfoPojo.UserBean.MealBean> mealDatas;
    /**
     * Assigned in setUserInfo; the circle list's click listener reads ids from it by position.
     */
    private List<UserInfoPojo.UserBean.CircieBean> circieData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal);
        userId = getIntent().getStringExtra("userId");
        // Binding has to follow setContentView so the ids can be found, and precede the listener
        // setup below, which uses meal_gridview and mine_circle_list.
        ButterKnife.bind(this);
        // Only issues the request; the views stay empty until onEvent receives the '/usersInfo'
        // result.
        getMineData();

        // Read once, while the request has only been sent. setUserInfo later sets this field from
        // the viewed user's type; the viewer's shared flag stays as it is.
        isGrapher = AppUtil.getInstance().isPho;
        meal_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras mark where the detail was opened from, identify the meal and allow
                // deletion. position indexes mealDatas, the list behind this grid's adapter.
                Intent it = new Intent(act, PreviewSetDetailActivity.class);
                it.putExtra("tag_from", "from_detail");
                it.putExtra("tag_meal_id", mealDatas.get(position).getId());
                it.putExtra("tag_delete", true);
                startActivityForResult(it, CODE_DELETE_MEAL);
            }
        });
        mine_circle_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Calls getCircleDetailData with the tapped circle's id, then opens
                // CircleDetailActivity with the same id and a from_personal tag.
                ServerApis.getCircleDetailData(circieData.get(position).getId());
                Intent it = new Intent(act, CircleDetailActivity.class);
                it.putExtra("tag_from","from_personal");
                it.putExtra("circleId",circieData.get(position).getId());
                startActivity(it);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: the detail returns RESULT_OK with tag_meal_id "7". The loop finds the first
        // meal whose id equals "7", removes it at index i, refreshes the grid and stops. An id
        // that matches nothing leaves the list as it was.
        if (requestCode == CODE_DELETE_MEAL && resultCode == RESULT_OK) {
            String mealId = data.getStringExtra("tag_meal_id");
            for (int i = 0; i < mealDatas.size(); i++) {
                if (mealDatas.get(i).getId().equals(mealId)) {
                    mealDatas.remove(i);
                    ((BaseAdapter) meal_gridview.getAdapter()).notifyDataSetChanged();
                    // Only the first match is removed; leaving the loop here also avoids stepping
                    // past the element that shifts into index i.
                    break;
                }
            }
        }
    }

    private void getMineData() {
        // Nothing is returned here; onEvent picks up the '/usersInfo' completion and hands its
        // result to setUserInfo.
        ServerApis.getUserInfo(userId);
    }

    /**
     * One handler for four ids, chosen by view id; an id outside these cases does nothing.
     */
    @OnClick({R.id.btn_check_work, R.id.tv_look_set, R.id.add_meal, R.id.tv_look_tiezi})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check_work://作品 摄影师显示
                Intent it = new Intent(this, WorkListActivity.class);
                it.putExtra("userId",userId);
                startActivity(it);
                break;
            case R.id.tv_look_set://查看摄野图
                Intent it2 = new Intent(this, MealListActivity.class);
                it2.putExtra("pho_id",userId);
                startActivity(it2);
                break;
            case R.id.tv_look_tiezi://查看帖子
                Intent it3 = new Intent(this, CircleActivity.class);
                it3.putExtra("userId",userId);
                startActivity(it3);
                break;
            case R.id.add_meal://创建摄野图
                // Unlike the other cases, this one uses the single-argument startActivity overload
                // and passes no userId.
                startActivity(CreateNewSetActivity.class);
                break;
        }
    }




    @Override
    public void onEvent(APICommonEvent event) {
        // After the base class sees the event, only two cases act. A '/usersInfo' completion
        // renders the profile, and a '/login' completion sends the info request again.
        // Start-loading and error events are matched but do nothing.
        super.onEvent(event);
        switch (event.type) {
            case "startLoading":
                switch(event.api){
                    case "/usersInfo":
                        break;
                    default:
                        break;
                }
                break;
            case "loadingComplete":
                switch (event.api) {
                    case "/usersInfo":
                        // Falls back to an empty string when the event carries no result extra.
                        String response = event.getStringExtra("result", "");
                        LogUtils.i("个人主页信息=="+response);
                        setUserInfo(response);
                        break;
                    case "/login":
                        getMineData();
                        break;
                    default:
                        break;
                }
                break;
            case "loadingError":
                switch (event.api) {
                    case "/usersInfo":
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    private void setUserInfo(String response) {
        // A null parse result or a missing user returns before any view is touched, leaving both
        // lists unset.
        userInfo = UserInfoPojo.parseResponseToPojo(response);
        if(userInfo==null){
            return;
        }
        UserInfoPojo.UserBean user = userInfo.getUser();
        if(user == null){
            return;
        }
        tv_user_name.setText(user.getNickname());
        // ServerApis turns the avatar path into a full URI before Picasso loads it into the icon.
        Picasso.with(this).load(ServerApis.getAbsoluteImageUri(user.getAvatar())).into(item_user_icon);
        tv_user_description.setText(userInfo.getUser().getBlock_note());
        tv_post_name.setText(getString(R.string.mine_like_tie, userInfo.getUser().getNickname()));
        tv_post_number.setText(String.valueOf(userInfo.getUser().getLikeCirNum()));

        // Nothing here sets add_meal back to VISIBLE, so once hidden it stays hidden even if a
        // later response is rendered.
        if (!userInfo.getUser().isUser()) {
            add_meal.setVisibility(View.GONE);
        }

        // Any other msgType, including null, marks the viewed user as a photographer.
        if ("普通用户".equals(user.getMsgType())) {
            isGrapher = false;
        } else {
            isGrapher = true;
        }

        // For a photographer, the grid adapter is set only when the meal list is non-null. For an
        // ordinary user, the work button, the meal section and the grid are hidden.
        if (isGrapher) {
            mealDatas = userInfo.getUser().getMeal();
            if (mealDatas != null) {
                ImageAdapter adapter = new ImageAdapter(PersonalActivity.this, mealDatas);
                meal_gridview.setAdapter(adapter);
            }
        } else {
            btn_check_work.setVisibility(View.GONE);
            ll_meal.setVisibility(View.GONE);
            meal_gridview.setVisibility(View.GONE);
        }

        // The circle list is filled for both user types whenever the list is non-null.
        circieData = userInfo.getUser().getCircie();
        if (circieData != null) {
            PersonalCircleItemAdapter adapter = new PersonalCircleItemAdapter(PersonalActivity.this, circieData);
            mine_circle_list.setAdapter(adapter);
        }
    }




    /**
     * Grid adapter over the meal list passed in. getItem and getItemId both return the position,
     * so callers index the list themselves, as the grid's click listener does.
     */
    static class ImageAdapter extends BaseAdapter {

        private Context context;
        private List<UserInfoPojo.UserBean.MealBean> mealData;

        public ImageAdapter(Context context, List<UserInfoPojo.UserBean.MealBean> mealData) {
            this.context = context;
            this.mealData = mealData;
        }

        @Override
        public int getCount() {
            return mealData.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A row is inflated only when no recycled view is offered. Its four child views are
            // kept in a ViewHolder tag so that recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_meal_grid, null);
                viewHolder = new ViewHolder();
                viewHolder.iv_meal_image = (SimpleDraweeView) convertView.findViewById(R.id.iv_meal_image);
                viewHolder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                viewHolder.tv_meal_title = (TextView) convertView.findViewById(R.id.tv_meal_title);
                viewHolder.tv_meal_money = (TextView) convertView.findViewById(R.id.tv_meal_money);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            UserInfoPojo.UserBean.MealBean mealBean = mealData.get(position);
            viewHolder.iv_meal_image.setImageURI(ServerApis.getAbsoluteImageUri(mealBean.getMeal_bg()));
            viewHolder.tv_location.setText(mealBean.getCityName());
            viewHolder.tv_meal_title.setText(mealBean.getTitle());
            // The price is formatted through the format_task_price string resource.
            viewHolder.tv_meal_money.setText(context.getString(R.string.format_task_price, mealBean.getPrice()));
            return convertView;
        }
    }


    /**
     * Holds the child views of one grid cell, stored as the cell's tag.
     */
    static class ViewHolder {
        public SimpleDraweeView iv_meal_image;
        public TextView tv_location;
        public TextView tv_meal_title;
        public TextView tv_meal_money;
    }
}
