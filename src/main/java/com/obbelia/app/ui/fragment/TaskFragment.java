/*
 * Shows a paged list of tasks, filtered by sort, type and city, with pull-to-refresh, load-more on
 * scroll, and buttons for choosing a city and publishing a task. Every fetch goes through
 * ServerApis.getTaskDataList with a page size of 15 and a refresh flag. Results are not returned
 * by that call: they arrive later in onEvent as "/taskList" events, where a refresh replaces
 * mTaskItemData and a load-more appends to it. The fields page and totalPage are shared by the
 * scroll listener, the footer retry and the error branch, and together they decide whether another
 * page may be requested. The spinners are filled from the cached category profile in initSpinner,
 * and the type spinner is filled again when a "/category" event arrives.
 */
package com.obbelia.app.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.TaskItemAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.CategoryPojo;
import com.obbelia.app.model.TaskDataPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.ui.BaseFragment;
import com.obbelia.app.ui.CitySelectActivity;
import com.obbelia.app.ui.PublishTaskActivity;
import com.obbelia.app.ui.SignInActivity;
import com.obbelia.app.ui.TaskDetailActivity;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.SizeUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;
import com.obbelia.app.widget.DispatchTouchSwipeRefreshLayout;
import com.obbelia.app.widget.parallaxrecyclerview.ParallaxRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment {

    /**
     * Wraps taskItemAdapter so a LoadingFooter can sit below the task rows. This wrapper, not
     * taskItemAdapter, is what the RecyclerView uses.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    /**
     * The same list object is passed to TaskItemAdapter and then cleared or appended to in place.
     * The adapter therefore sees the new rows after notifyDataSetChanged without being rebuilt.
     */
    private List<TaskDataPojo.TaskList> mTaskItemData = new ArrayList<>();
    /**
     * Ids are kept as strings because they go straight into the request. The default "-1" for the
     * type equals the id of the entry that initSpinner puts first in the type list.
     */
    private String mSelectedSortId = "0";
    private String mSelctedTypeId = "-1";
    /**
     * Stays empty until onViewCreated reads the "cityId" argument.
     */
    private String cityId = "";
    /**
     * page is the last page requested; a failed page request puts it back. Load-more is allowed
     * only while page < totalPage, so before the first response (totalPage 0) no extra page is
     * requested.
     */
    private int page = 1;
    TaskItemAdapter taskItemAdapter;
    @Bind(R.id.fragment_swipe_layout)
    DispatchTouchSwipeRefreshLayout fragment_swipe_layout;
    @Bind(R.id.task_recyclerview)
    RecyclerView task_recyclerview;

    @Bind(R.id.task_spinner_layout)
    LinearLayout task_spinner_layout;
    @Bind(R.id.task_spinner_default)
    Spinner task_spinner_default;
    @Bind(R.id.task_spinner_type)
    Spinner task_spinner_type;
    @Bind(R.id.tv_task_region)
    TextView tv_task_region;

    @Bind(R.id.task_floating_button)
    FloatingActionButton task_floating_button;
    private ArrayAdapter<String> defaultSpinnerAdapter;
    private ArrayAdapter<String> typeSpinnerAdapter;
    private List<String> mTypeItems = new ArrayList<>();
    private List<String> mDefaultItems = new ArrayList<>();
    private List<CategoryPojo.CategoryBean.TaskBean.SortsBean> _sortBeans=new ArrayList<>();
    private List<CategoryPojo.CategoryBean.TaskBean.TypesBean> _typeBeans=new ArrayList<>();

    /**
     * Page count from the most recent "/taskList" result. It stays 0 until the first result is
     * parsed.
     */
    private int totalPage;
    /**
     * Requests page 1 with refresh set to true, so the response replaces the list.
     */
    public void setCityId(String regionId){

        // Resetting page means a later load-more continues from page 2 of the new city's results.
        this.cityId = regionId;
        page = 1;

        ServerApis.getTaskDataList(mSelectedSortId,mSelctedTypeId,cityId,page,15,true);
    }

    /**
     * The null check covers calls made before onCreateView has bound the views.
     */
    public void setCityName(String name) {
        if(tv_task_region!=null)
        tv_task_region.setText(name);
    }

    /**
     * The id is kept in the arguments Bundle, which the system keeps when it recreates the
     * fragment, and onViewCreated reads it back from there.
     */
    public static TaskFragment newInstance(String regionId) {

        Bundle args = new Bundle();
        args.putString("cityId",regionId);
        TaskFragment fragment = new TaskFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so nothing from container is applied to its
        // root. ButterKnife.bind then fills the @Bind fields through the view binder.
        View contentView = inflater.inflate(R.layout.fragment_task, null);
        ButterKnife.bind(this, contentView);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        // This line also overwrites any cityId that setCityId stored before the view existed.
        cityId = getArguments().getString("cityId");
        taskItemAdapter = new TaskItemAdapter(getActivity(), mTaskItemData);

        taskItemAdapter.setOnClickEvent(new ParallaxRecyclerAdapter.OnClickEvent() {
            @Override
            public void onClick(View view, int position) {
                // Negative positions are ignored. Any other position indexes the adapter's data to
                // find the id sent as "detailId".
                if(position>=0) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TaskDetailActivity.class);
                    intent.putExtra("detailId", taskItemAdapter.getData().get(position).getId());
                    startActivity(intent);
                }
            }


        });
        fragment_swipe_layout = (DispatchTouchSwipeRefreshLayout) view.findViewById(R.id.fragment_swipe_layout);
        fragment_swipe_layout.setColorSchemeResources(R.color.pink_dark, R.color.pink_light, R.color.colorAccentDark, R.color.colorAccentLight);
        // The start offset of -100 px keeps the refresh indicator above the top edge, and it
        // travels down to a tenth of the screen height, for example 192 px on a screen 1920 px
        // tall.
        fragment_swipe_layout.setProgressViewOffset(false, -100, getResources().getDisplayMetrics().heightPixels / 10);
        fragment_swipe_layout.setRefreshing(false);
        fragment_swipe_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no request is sent, so no event will arrive to stop the indicator
                // that the swipe started; it is stopped here instead.
                if(AppUtil.getInstance().isNetworkAvailable()){
                    page = 1;

                    ServerApis.getTaskDataList(mSelectedSortId, mSelctedTypeId, cityId, page, 15, true);
                }else{
                    fragment_swipe_layout.setRefreshing(false);
                    showToast(R.string.check_network);
                }
            }
        });

        task_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(taskItemAdapter);
        task_recyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // The footer shows the Loading, TheEnd and NetWorkError states, which
        // RecyclerViewStateUtils switches below and in onEvent.
        RecyclerViewUtils.setFooterView(task_recyclerview, new LoadingFooter(getActivity()));
        task_recyclerview.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMoreItems() {
                // Prevents a second request while one page is still loading. The footer leaves
                // Loading only when onEvent sets it to Normal or NetWorkError.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(task_recyclerview);
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.d("@Cundong", "the state is Loading, just wait..");
                    return;
                }
                if (AppUtil.getInstance().isNetworkAvailable()) {
                    // For example, once a refresh reports totalPage 3 while page is 1, load-more
                    // asks for page 2 and then page 3. At page 3 the footer switches to TheEnd.
                    if (page < totalPage) {
                        // loading more
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), task_recyclerview, 15, LoadingFooter.State.Loading, null);
                        // page is bumped before the request. A failed request puts it back, so the
                        // next load-more or a retry from mFooterClick asks for this same page again.
                        page++;

                        ServerApis.getTaskDataList(mSelectedSortId, mSelctedTypeId, cityId, page, 15, false);
                    } else {
                        //the end
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), task_recyclerview, 15, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    //the network error
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), task_recyclerview, 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }
            @Override
            public void onScrolledToTop() {
            }
            @Override
            public void onScrolledToBottom() {
                // Reaching the bottom or scrolling up brings the button back, and scrolling down
                // slides it away.
                showTopBarAndActionButton();
            }
            @Override
            public void onScrolledUp() {
                showTopBarAndActionButton();
            }
            @Override
            public void onScrolledDown() {
                hideTopBarAndActionButton();
            }
        });
        // The spinner listeners set up here also call getTaskDataList with refresh true whenever
        // an item is selected.
        initSpinner();

        // load data
        ServerApis.getTaskDataList(mSelectedSortId,mSelctedTypeId,cityId,page,15,true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1, the city picker started in onClick, is handled. Other codes, such
        // as 16 from sign-in, do nothing here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The name is shown first, then setCityId resets to page 1 and reloads the
                    // list for the new city.
                    String cityName=data.getStringExtra("cityName");
                    setCityName(cityName);
                    setCityId(data.getStringExtra("cityId"));
                    break;
            }

        }
    }
    private static final int CODE_CITY_SELECTED = 39;
    @OnClick({R.id.task_spinner_layout, R.id.task_floating_button})
    public void onClick(View view) {
        // One handler serves both bound views, chosen by view id.
        switch (view.getId()) {
            case R.id.task_spinner_layout:

                Intent intent = new Intent(getActivity(), CitySelectActivity.class);
                startActivityForResult(intent,1);
                break;
            case R.id.task_floating_button:
                // Publishing receives the current cityId. Without a login, the user is sent to
                // sign in with a "login_first" extra and request code 16.
                if(AppUtil.isLogin)
                    startActivity(new Intent(getActivity(),PublishTaskActivity.class).putExtra("cityId", cityId));
                else{
                    showToast(R.string.please_login_first);
                    intent = new Intent(getActivity(),SignInActivity.class);
                    intent.putExtra("login_first","");
                    startActivityForResult(intent, 16);
                }
                break;
        }
    }
    /**
     * Hides the top bar and the ActionButton.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void hideTopBarAndActionButton() {
        // Moves the button down by its own height plus 32 dp over 200 ms, which takes it past the
        // bottom edge. Because the translation is relative, showTopBarAndActionButton brings it
        // back by setting 0.
        task_floating_button.animate().translationY(task_floating_button.getHeight() + SizeUtils.dp2px(getActivity(), 32)).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
    }
    /**
     * Show the top bar and the ActionButton.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void showTopBarAndActionButton() {
        task_floating_button.animate().translationY(0).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
    }
    private void initSpinner() {
        // Above API 19, each drop-down is placed 45 dp below the top of its spinner.
        if (Build.VERSION.SDK_INT > 19) {
            task_spinner_default.setDropDownVerticalOffset(SizeUtils.dp2px(getActivity(), 45));
            task_spinner_type.setDropDownVerticalOffset(SizeUtils.dp2px(getActivity(), 45));
        }
        CategoryPojo categoryPojo=AppUtil.getInstance().getCategoryProfile();
        CategoryPojo.CategoryBean.TaskBean.TypesBean typesBean;
        CategoryPojo.CategoryBean.TaskBean.SortsBean sortsBean;
        // With a usable category profile, the sort and type names come from its lists. Otherwise a
        // single sort entry with id 0 is used. In both branches the type list gets an extra first
        // entry with id -1, which matches the default of mSelctedTypeId.
        if(categoryPojo!=null&&categoryPojo.getCategory()!=null&&categoryPojo.getCategory().getTask()!=null) {
            _sortBeans.clear();
            _sortBeans.addAll(categoryPojo.getCategory().getTask().getSorts());
            mDefaultItems.clear();
            // mDefaultItems and _sortBeans stay aligned by index, with one name per bean in the
            // same order; the type lists are built the same way.
            for(CategoryPojo.CategoryBean.TaskBean.SortsBean _sortBean:_sortBeans){
                mDefaultItems.add(_sortBean.getName());
            }

            mTypeItems.clear();
            _typeBeans.clear();
            _typeBeans.addAll(categoryPojo.getCategory().getTask().getTypes());
            typesBean=new CategoryPojo.CategoryBean.TaskBean.TypesBean();
            typesBean.setName("全部类型");typesBean.setId(-1);
            _typeBeans.add(0,typesBean);

            for(CategoryPojo.CategoryBean.TaskBean.TypesBean _typeBean:_typeBeans){
                mTypeItems.add(_typeBean.getName());
            }
        }else{
            _sortBeans.clear();
            sortsBean=new CategoryPojo.CategoryBean.TaskBean.SortsBean();
            sortsBean.setId(0);sortsBean.setName("默认排序");
            _sortBeans.add(sortsBean);
            mDefaultItems.clear();
            for(CategoryPojo.CategoryBean.TaskBean.SortsBean _sortBean:_sortBeans){
                mDefaultItems.add(_sortBean.getName());
            }
            mTypeItems.clear();
            _typeBeans.clear();
            typesBean=new CategoryPojo.CategoryBean.TaskBean.TypesBean();
            typesBean.setName("全部类型");typesBean.setId(-1);
            _typeBeans.add(0,typesBean);

            for(CategoryPojo.CategoryBean.TaskBean.TypesBean _typeBean:_typeBeans){
                mTypeItems.add(_typeBean.getName());
            }
        }

        // addAll copies the names into each adapter, so a later change to mTypeItems has no effect
        // until the adapter is refilled, as onEvent does.
        defaultSpinnerAdapter=new ArrayAdapter<String>(getActivity(),R.layout.task_spinner_item);
        defaultSpinnerAdapter.addAll(mDefaultItems);
        defaultSpinnerAdapter.setDropDownViewResource(R.layout.task_spinner_dropdown_item);
        task_spinner_default.setAdapter(defaultSpinnerAdapter);

        typeSpinnerAdapter = new ArrayAdapter<String>(getActivity(),R.layout.task_spinner_item);
        typeSpinnerAdapter.addAll(mTypeItems);
        typeSpinnerAdapter.setDropDownViewResource(R.layout.task_spinner_dropdown_item);
        task_spinner_type.setAdapter(typeSpinnerAdapter);

        task_spinner_default.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen row is mapped back to an id by matching names, so the first bean with
                // an equal name wins. If no name matches, the previous id is kept.
                for(CategoryPojo.CategoryBean.TaskBean.SortsBean _sortBean:_sortBeans){
                    if(_sortBean.getName().equals(mDefaultItems.get(position))){
                        mSelectedSortId=String.valueOf(_sortBean.getId());
                        break;
                    }
                }
                // Any selection, including the one a Spinner reports after its adapter is first
                // set, resets to page 1 and reloads with refresh true.
                page=1;
                ServerApis.getTaskDataList(mSelectedSortId,mSelctedTypeId,cityId,page,15,true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        task_spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for(CategoryPojo.CategoryBean.TaskBean.TypesBean _typeBean:_typeBeans){
                    if(_typeBean.getName().equals(mTypeItems.get(position))){
                        mSelctedTypeId=String.valueOf(_typeBean.getId());
                        break;
                    }
                }
                page=1;
                ServerApis.getTaskDataList(mSelectedSortId,mSelctedTypeId,cityId,page,15,true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * This listener is attached only when the footer is set to NetWorkError, so tapping the error
     * footer retries the load.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks for the page after the last one shown (the one that failed or was not sent),
            // with refresh false so the items are appended.
            RecyclerViewStateUtils.setFooterViewState(getActivity(), task_recyclerview, 15, LoadingFooter.State.Loading, null);

            // For example, if the request for page 2 failed, onEvent moved page back to 1, and
            // ++page here asks for page 2 again.
            ServerApis.getTaskDataList(mSelectedSortId,mSelctedTypeId,cityId,++page,15,false);
        }
    };

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);

        // Events arrive for every API, so each branch checks the api path. "startLoading" does
        // nothing for "/taskList".
        switch (apiCommonEvent.type){
            case "startLoading":
                if(apiCommonEvent.api.equals("/taskList")){

                }
                break;
            case "loadingError":
                if(apiCommonEvent.api.equals("/taskList")){
                    // The server's message is shown when present; otherwise a generic try-later
                    // text is shown.
                    String info=apiCommonEvent.getStringExtra("info","");
                    if(TextUtils.isEmpty(info))
                        showToast(R.string.try_later);
                    else
                        showToast(info);
                    // The retry footer appears only when offline. For other failures the footer
                    // goes back to normal.
                    if (!AppUtil.getInstance().isNetworkAvailable()) {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), task_recyclerview, 15, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    // A refresh stops its spinner; a failed page is put back, so it is asked again.
                    if (apiCommonEvent.getBooleanExtra("isRefresh", true)) {
                        fragment_swipe_layout.setRefreshing(false);
                    } else {
                        page--;
                        if (AppUtil.getInstance().isNetworkAvailable())
                            RecyclerViewStateUtils.setFooterViewState(task_recyclerview, LoadingFooter.State.Normal);
                    }

                }
                break;
            case "loadingComplete":
                if(apiCommonEvent.api.equals("/taskList")){
                    // With the same default, a result that has no isRefresh extra replaces the
                    // list instead of being appended to it.
                    boolean isRefresh=apiCommonEvent.getBooleanExtra("isRefresh",true);
                    if(isRefresh){
                        // Setting the footer to Normal lets load-more run again after a refresh
                        // that follows a TheEnd state.
                        RecyclerViewStateUtils.setFooterViewState(task_recyclerview, LoadingFooter.State.Normal);
                        fragment_swipe_layout.setRefreshing(false);

                        TaskDataPojo taskDataPojo=TaskDataPojo.parseResponseToPojo(apiCommonEvent.getStringExtra("result",""));

                        mTaskItemData.clear();
                        mTaskItemData.addAll(taskDataPojo.getList());
                        taskItemAdapter.notifyDataSetChanged();
                        // totalPage is taken from every result, so a filter change that returns
                        // fewer pages also lowers the load-more limit.
                        totalPage=taskDataPojo.getPage();
                    }else{
                        RecyclerViewStateUtils.setFooterViewState(task_recyclerview, LoadingFooter.State.Normal);

                        TaskDataPojo taskDataPojo=TaskDataPojo.parseResponseToPojo(apiCommonEvent.getStringExtra("result",""));
                        // New rows are appended to the shared list, so page n+1 follows the rows
                        // already shown.
                        mTaskItemData.addAll(taskDataPojo.getList());
                        taskItemAdapter.notifyDataSetChanged();
                        totalPage=taskDataPojo.getPage();
                    }
                } else if(apiCommonEvent.api.equals("/category")){
                    // The category profile is read again, and only the type spinner is refilled;
                    // the sort entries and mSelctedTypeId are left as they were. The region label
                    // is then set to the name that findCityNameById returns for the current
                    // cityId.
                    CategoryPojo categoryPojo=AppUtil.getInstance().getCategoryProfile();
                    CategoryPojo.CategoryBean.TaskBean.TypesBean typesBean;
                    if(categoryPojo!=null&&categoryPojo.getCategory()!=null&&categoryPojo.getCategory().getTask()!=null) {
                        mTypeItems.clear();
                        if(_typeBeans!=null)    _typeBeans.clear();
                        _typeBeans.addAll(categoryPojo.getCategory().getTask().getTypes());
                        typesBean=new CategoryPojo.CategoryBean.TaskBean.TypesBean();
                        typesBean.setName("全部类型");typesBean.setId(-1);
                        _typeBeans.add(0,typesBean);

                        for(CategoryPojo.CategoryBean.TaskBean.TypesBean _typeBean:_typeBeans){
                            mTypeItems.add(_typeBean.getName());
                        }
                        // the adapter keeps its own copy of the items
                        typeSpinnerAdapter.clear();
                        typeSpinnerAdapter.addAll(mTypeItems);
                        typeSpinnerAdapter.notifyDataSetChanged();
                    }
                    // update region name
                    tv_task_region.setText(AppUtil.getInstance().findCityNameById(cityId));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // Adds nothing beyond the superclass behaviour.
        super.onResume();
    }

}
