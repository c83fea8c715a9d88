/*
 * Shows a city's home feed: a pull-to-refresh list of cards, topped by a header that holds five
 * horizontal strips and several shortcut buttons. onViewCreated reads the city id from the
 * arguments, builds the header and every adapter in initHomeView, then asks ServerApis for the
 * home data. The reply comes back as an APICommonEvent in onEvent, which parses it, refills the
 * six lists the adapters were built on and tells each adapter to redraw. Taps on strip items,
 * cards and shortcuts open detail or list screens, passing ids or the city id as extras, or call
 * back into HomeActivity.
 */
package com.obbelia.app.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.HomeExperienceAdapter;
import com.obbelia.app.adapter.HomeMealAdapter;
import com.obbelia.app.adapter.HomePhotographerAdapter;
import com.obbelia.app.adapter.HomeStoryAdapter;
import com.obbelia.app.adapter.HomeTaskAdapter;
import com.obbelia.app.adapter.HomeWorkAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.luo.CircleDetailActivity;
import com.obbelia.app.model.HomeDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.AllPhotographersActivity;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.CardActivity;
import com.obbelia.app.ui.ExperienceActivity;
import com.obbelia.app.ui.HomeActivity;
import com.obbelia.app.ui.MealListActivity;
import com.obbelia.app.ui.PersonalActivity;
import com.obbelia.app.ui.PreviewSetDetailActivity;
import com.obbelia.app.ui.PublishTaskActivity;
import com.obbelia.app.ui.TaskDetailActivity;
import com.obbelia.app.ui.WorkActivity;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.HorizontalListView;
import com.obbelia.app.widget.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment{

    @Bind(R.id.home_swipe_layout)
    DispatchTouchSwipeRefreshLayout home_swipe_layout;

    @Bind(R.id.home_story_recycleview)
    LoadMoreListView home_story_recycleview;


    TextView tv_look_experience,tv_look_task,tv_look_photographer,tv_look_work,tv_look_meal,tv_look_tiezi;

    TextView home_task,home_photographer,home_meal,home_circle,publish_task;
    View headerView;

    /**
     * Each data list is created once and handed to its adapter in initHomeView. onEvent refills it
     * in place with clear and addAll, so the adapter keeps holding the same list object.
     */
    private List<HomeDataPojo.ExperBean> experData=new ArrayList<>();
    HorizontalListView home_experience_horizonListView,home_task_horizonListView,home_work_horizonListView,home_meal_horizonListView,home_photographer_horizonListView;
    private HomeExperienceAdapter homeExperienceAdapter;

    private HomeTaskAdapter homeTaskAdapter;
    private List<HomeDataPojo.TaskListBean.ListBean> taskData=new ArrayList<>();

    private HomeStoryAdapter homeStoryAdapter;
    private  List<HomeDataPojo.CardBean> cardData=new ArrayList<>();

    private HomeWorkAdapter homeWorkAdapter;
    private  List<HomeDataPojo.WorksBean> workData=new ArrayList<>();

    private HomeMealAdapter homeMealAdapter;
    private  List<HomeDataPojo.MealListBean.ListBeanX> mealData=new ArrayList<>();

    private HomePhotographerAdapter homePhotographerAdapter;
    private  List<HomeDataPojo.HotPhoBean> hotPhoData=new ArrayList<>();

    /**
     * Set to true when a pull-to-refresh starts a request. onEvent reads a local of the same name
     * from the event extra instead.
     */
    private boolean isRefresh=false;

    /**
     * The city sent with every getHomeDataList call and passed on to the publish-task and
     * photographer screens.
     */
    private String cityId;

    /**
     * Stores the city id in the argument bundle, which Android keeps across fragment recreation.
     * onViewCreated reads it back under the same "cityId" key.
     */
    public static HomeFragment newInstance(String cityId) {
        Bundle args = new Bundle();
        args.putString("cityId",cityId);
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches city and requests fresh data at once, with the result arriving through onEvent.
     * Only the field changes, so a later onViewCreated takes the id from the arguments again.
     */
    public void setCityId(String cityId){
        this.cityId = cityId;
        ServerApis.getHomeDataList(cityId);
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the layout_ attributes on the XML root are not applied against
        // container.
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        // Sets up Fresco with downsampling enabled each time the view is created, using the host
        // activity as context.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(getActivity())
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(getActivity(), config);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments must be non-null here, which holds when the fragment was built with
        // newInstance.
        cityId = getArguments().getString("cityId");
        // The header and adapters must exist before the request below, since onEvent notifies
        // every adapter as soon as the data arrives.
        initHomeView();

        ServerApis.getHomeDataList(cityId);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        // Events are matched first by type and then by api path. Only "/index" events change the
        // home views.
        switch (apiCommonEvent.type) {
            case "loadingError": // 请求类对象获得对外的 loading Error 事件
                // A missing or empty info extra falls back to the generic try-later message.
                String info = apiCommonEvent.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }

                if (apiCommonEvent.api.equals("/index")) {
                    // The extra defaults to true when absent, so the spinner stops unless the
                    // sender marked the request as not a refresh.
                    boolean isRefresh=apiCommonEvent.getBooleanExtra("isRefresh",true);
                    if(isRefresh){
                        home_swipe_layout.setRefreshing(false);
                    }
                } else if (apiCommonEvent.api.equals("/user/attention")) {
                }


                break;
            case "loadingComplete": // 请求类对象获得对外的 loading completed 事件
                if (apiCommonEvent.api.equals("/index")) {
                    boolean isRefresh=apiCommonEvent.getBooleanExtra("isRefresh",true);
                    if(isRefresh){
                        home_swipe_layout.setRefreshing(false);
                        // The body is parsed from the result extra. Each list is then cleared and
                        // refilled before its adapter is told to redraw, so old and new items are
                        // not mixed on screen.
                        HomeDataPojo homeDataPojo=HomeDataPojo.parseResponseToPojo(apiCommonEvent.getStringExtra("result",""));
                        experData.clear();
                        experData.addAll(homeDataPojo.getExper());
                        homeExperienceAdapter.notifyDataSetChanged();
                        taskData.clear();
                        // Tasks and meals come wrapped in an extra object, hence the getList call.
                        // Experiences, cards, works and hot photographers are read directly.
                        taskData.addAll(homeDataPojo.getTaskList().getList());
                        homeTaskAdapter.notifyDataSetChanged();
                        cardData.clear();
                        cardData.addAll(homeDataPojo.getCard());
                        homeStoryAdapter.notifyDataSetChanged();
                        workData.clear();
                        workData.addAll(homeDataPojo.getWorks());
                        homeWorkAdapter.notifyDataSetChanged();
                        mealData.clear();
                        mealData.addAll(homeDataPojo.getMealList().getList());
                        homeMealAdapter.notifyDataSetChanged();

                        hotPhoData.clear();
                        hotPhoData.addAll(homeDataPojo.getHotPho());
                        homePhotographerAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case "startLoading": // 请求类对象获得对外的 start loading 事件
                // Start-of-loading events are accepted but change nothing here.
                if (apiCommonEvent.api.equals("/index")) {
                } else if (apiCommonEvent.api.equals("/user/attention")) {
                }
                break;
        }
    }

    private void initHomeView(){
        home_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        // The spinner travels from 100 px above the top down to a tenth of the screen height. For
        // example, on a 1920 px tall screen it stops 192 px down.
        home_swipe_layout.setProgressViewOffset(false, -100,  getResources().getDisplayMetrics().heightPixels / 10);
        home_swipe_layout.setRefreshing(false);
        home_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Without a network the spinner is stopped at once and a hint is shown, so it does
                // not keep spinning with no request pending.
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    isRefresh=true;
                    ServerApis.getHomeDataList(cityId);
                } else {
                    home_swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });

        // The header is inflated against the story list with attachToRoot false, so it gets the
        // list's layout params. It is added to the list only at the end of this method, through
        // addHeaderView.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.home_ads,home_story_recycleview,false);
        home_experience_horizonListView=(HorizontalListView)headerView.findViewById(R.id.home_experience_horizonListView);
        home_task_horizonListView=(HorizontalListView)headerView.findViewById(R.id.home_task_horizonListView);
        home_work_horizonListView=(HorizontalListView)headerView.findViewById(R.id.home_work_horizonListView);
        home_meal_horizonListView=(HorizontalListView)headerView.findViewById(R.id.home_meal_horizonListView);
        home_photographer_horizonListView=(HorizontalListView)headerView.findViewById(R.id.home_photographer_horizonListView);

        home_task=(TextView)headerView.findViewById(R.id.home_task);
        home_photographer=(TextView)headerView.findViewById(R.id.home_photographer);
        home_meal=(TextView)headerView.findViewById(R.id.home_meal);
        home_circle=(TextView)headerView.findViewById(R.id.home_circle);
        publish_task=(TextView)headerView.findViewById(R.id.publish_task);

        tv_look_experience=(TextView)headerView.findViewById(R.id.tv_look_experience);
        tv_look_task=(TextView)headerView.findViewById(R.id.tv_look_task);
        tv_look_photographer=(TextView)headerView.findViewById(R.id.tv_look_photographer);
        tv_look_work=(TextView)headerView.findViewById(R.id.tv_look_work);
        tv_look_meal=(TextView)headerView.findViewById(R.id.tv_look_meal);
        tv_look_tiezi=(TextView)headerView.findViewById(R.id.tv_look_tiezi);

        publish_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The publish screen receives the current city so a new task is tied to it.
                startActivity(new Intent(getActivity(), PublishTaskActivity.class).putExtra("cityId", cityId));
            }
        });

        home_meal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MealListActivity.class);
                startActivity(intent);
            }
        });
        home_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the host to be HomeActivity; any other host throws
                // ClassCastException here. The same holds for the circle and look-task shortcuts.
                HomeActivity activity = (HomeActivity) getActivity();
                activity.goTask();
            }
        });
        home_photographer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AllPhotographersActivity.class).putExtra("cityId", cityId));
            }
        });
        home_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.goCircle();
            }
        });

        // This link opens the same photographer list with the same city extra as the
        // home_photographer shortcut above.
        tv_look_photographer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), AllPhotographersActivity.class).putExtra("cityId", cityId));
            }
        });
        tv_look_meal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), MealListActivity.class);
                startActivity(intent);
            }
        });
        tv_look_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), ExperienceActivity.class);
                startActivity(intent);
            }
        });
        tv_look_task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HomeActivity activity = (HomeActivity) getActivity();
                activity.goTask();
            }
        });
        tv_look_work.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), WorkActivity.class);
                startActivity(intent);
            }
        });
        tv_look_tiezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getActivity(), CardActivity.class);
                startActivity(intent);
            }
        });


        if(experData!=null){
            homeExperienceAdapter=new HomeExperienceAdapter(getActivity(),experData);
            home_experience_horizonListView.setAdapter(homeExperienceAdapter);
            home_experience_horizonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The experience id is read from the tapped adapter item and sent with the
                    // "from_home_experd" source tag, so CircleDetailActivity can tell which home
                    // strip opened it.
                    Intent intent=new Intent(act,CircleDetailActivity.class);
                    intent.putExtra("tag_from","from_home_experd");
                    intent.putExtra("experId",((HomeDataPojo.ExperBean)homeExperienceAdapter.getItem(i)).getId());
                    startActivity(intent);
                }
            });
        }
        homeTaskAdapter=new HomeTaskAdapter(getActivity(),taskData);
        home_task_horizonListView.setAdapter(homeTaskAdapter);
        home_task_horizonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(act,TaskDetailActivity.class);
                // Indexes taskData directly, so the position must line up with the adapter's order
                // over the same list.
                intent.putExtra("detailId",taskData.get(i).getId());
                startActivity(intent);
            }
        });
        homeStoryAdapter=new HomeStoryAdapter(act,cardData);
        // The story adapter is set here, before the header is added at the end of this method.
        home_story_recycleview.setAdapter(homeStoryAdapter);
        homeWorkAdapter=new HomeWorkAdapter(getActivity(),workData);
        home_work_horizonListView.setAdapter(homeWorkAdapter);
        home_work_horizonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(act,CircleDetailActivity.class);
                intent.putExtra("tag_from","from_home_work");
                // Works open the same detail screen as experiences, but with a different source
                // tag and the "workId" key.
                intent.putExtra("workId",((HomeDataPojo.WorksBean)homeWorkAdapter.getItem(i)).getId());
                startActivity(intent);
            }
        });
        homeMealAdapter=new HomeMealAdapter(getActivity(),mealData);
        home_meal_horizonListView.setAdapter(homeMealAdapter);
        home_meal_horizonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent=new Intent(act,PreviewSetDetailActivity.class);
                intent.putExtra("tag_from","from_detail");
                // The meal id goes under "tag_meal_id" together with the "from_detail" tag, and
                // both are read by PreviewSetDetailActivity.
                intent.putExtra("tag_meal_id",mealData.get(i).getId());
                startActivity(intent);
            }
        });

        homePhotographerAdapter=new HomePhotographerAdapter(getActivity(),hotPhoData);
        home_photographer_horizonListView.setAdapter(homePhotographerAdapter);
        home_photographer_horizonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent();
                intent.setClass(act, PersonalActivity.class);
                // The photographer's id is passed as "userId", which opens that user's personal
                // page.
                intent.putExtra("userId",((HomeDataPojo.HotPhoBean)homePhotographerAdapter.getItem(position)).getId());
                startActivity(intent);
            }
        });

        // Adding the header shifts every card down by one position in the list.
        home_story_recycleview.addHeaderView(headerView);
        home_story_recycleview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the header view
                if(i-1>=0){
                    Intent intent=new Intent(act,CircleDetailActivity.class);
                    intent.putExtra("tag_from","from_home_tie");
                    intent.putExtra("cardId",cardData.get(i-1).getId());
                    startActivity(intent);
                }
            }
        });
    }

}
