/*
 * Shows a paged list of photographers that can be filtered by sort order, specialty type and city,
 * with pull to refresh and load-more on scroll. The filters live in mSelectedSortId,
 * mSelctedTypeName and cityId. Each filter change resets page to 1 and asks
 * ServerApis.getPhotoList for a refresh, while scrolling or tapping the retry footer asks for the
 * next page without refresh. Results come back through onEvent as APICommonEvent messages for the
 * /phoList api. There a refresh replaces mPhoDatas and a load-more appends to it, and the
 * totalPage from the reply limits later load-more requests.
 */
package com.obbelia.app.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.lhh.ptrrv.library.PullToRefreshRecyclerView;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.PhotographersAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.CategoryPojo;
import com.obbelia.app.model.PhoListPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.utils.DialogUtils;
import com.obbelia.app.utils.LogUtils;
import com.obbelia.app.utils.SizeUtils;
import com.obbelia.app.utils.recyclerview.EndlessRecyclerOnScrollListener;
import com.obbelia.app.utils.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.obbelia.app.utils.recyclerview.LoadingFooter;
import com.obbelia.app.utils.recyclerview.RecyclerViewStateUtils;
import com.obbelia.app.utils.recyclerview.RecyclerViewUtils;

import java.util.ArrayList;
import java.util.List;

public class AllPhotographersActivity extends BaseActivity {
    private PhotographersAdapter mAdapter;
    private List<String> mTypeItems = new ArrayList<>();
    private List<String> mDefaultItems = new ArrayList<>();
    /**
     * Holds the rows shown; the item click handler reads it by position, and onEvent clears or
     * appends to it before notifying mAdapter.
     */
    private List<PhoListPojo.ListBean> mPhoDatas = new ArrayList<>();
    /**
     * Specialty choices for spinner_type, with a synthetic first entry of id -1 that stands for no
     * type filter; mTypeItems holds their names in the same order.
     */
    private List<CategoryPojo.CategoryBean.PhoBean.GoodAtsBean> _typeBeans = new ArrayList<>();
    /**
     * Sort choices for spinner_default; mDefaultItems holds their names in the same order, so a
     * spinner position maps to a bean by name.
     */
    private List<CategoryPojo.CategoryBean.PhoBean.SortsBean> _sortBeans = new ArrayList<>();
    /**
     * Page count from the latest reply. It is 0 until the first reply arrives, so a load-more
     * scroll with network before then shows the end footer instead of asking for page 2.
     */
    private int totalPage;
    /**
     * Empty means no type filter; it is set from the type spinner.
     */
    private String mSelctedTypeName = "";
    /**
     * Sent with every request; empty until a city comes back from CitySelectActivity.
     */
    private String cityId = "";
    /**
     * Starts as "0", the same id as the fallback sort entry built when no category profile exists.
     */
    private String mSelectedSortId = "0";
    /**
     * This is 1-based and holds the last page requested. A failed load-more gives its page back, so
     * the next scroll or the retry footer asks for it again.
     */
    private int page = 1;
    private ArrayAdapter<String> typeSpinnerAdapter;
    private ArrayAdapter<String> defaultSpinnerAdapter;
    /**
     * Request code for CitySelectActivity, matched in onActivityResult.
     */
    private static final int CODE_SELECT_CITY = 33;

    @Bind(R.id.spinner_type)
    Spinner spinner_type;
    @Bind(R.id.spinner_default)
    Spinner spinner_default;
    @Bind(R.id.recyclerview)
    PullToRefreshRecyclerView recyclerview;
    @Bind(R.id.tv_region)
    TextView tv_region;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.toolbar_title)
    TextView toolbar_title;
    @Bind(R.id.spinner_layout)
    LinearLayout spinner_layout;
    @Bind(R.id.floating_button)
    Button floating_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_photographers);
        // The bound fields are null until ButterKnife.bind runs, so it must come before
        // initResource, which uses them.
        ButterKnife.bind(this);
        initResource();
    }

    private void initResource() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_photographers);
        initSpinner();
        //摄影师用户不显示“申请成为摄影师”
        if (AppUtil.getInstance().isPho) {
            floating_button.setVisibility(View.GONE);
        }
        mAdapter = new PhotographersAdapter(this, mPhoDatas);
        mAdapter.setOnClickEvent(new PhotographersAdapter.OnClickEvent() {
            @Override
            public void onClick(View v, int position) {
                String user_id = mPhoDatas.get(position).getUser_id();
                // Opens the profile of the tapped photographer, passing its user id as the
                // "userId" extra.
                Intent intent = new Intent(AllPhotographersActivity.this, PersonalActivity.class);
                intent.putExtra("userId", user_id);
                startActivity(intent);
            }
        });
        recyclerview.setAdapter(mAdapter);
        // The wrapper replaces mAdapter as the list's adapter so a LoadingFooter can be appended
        // after the rows; the earlier setAdapter call is overwritten.
        HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(mAdapter);
        recyclerview.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        RecyclerViewUtils.setFooterView(recyclerview.getRecyclerView(), new LoadingFooter(this));
        recyclerview.removeHeader();
        recyclerview.setSwipeEnable(true);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Called by the scroll listener to load more. It picks between loading the next page,
        // marking the end, or showing a retry footer when offline.
        recyclerview.getRecyclerView().addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMoreItems() {
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerview.getRecyclerView());
                // Skipping while Loading keeps repeated scroll callbacks from sending a second
                // request for the same page.
                if (state == LoadingFooter.State.Loading) {
                    LogUtils.d("@Endless", "the state is Loading, just wait..");
                    return;
                }

                if (AppUtil.getInstance().isNetworkAvailable()) {
                    // With totalPage 3, a list at page 1 loads page 2, then page 3; at page 3 the
                    // test fails and the footer switches to TheEnd.
                    if (page < totalPage) {
                        RecyclerViewStateUtils.setFooterViewState(AllPhotographersActivity.this, recyclerview.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
                        // Page is incremented before the request. If the request fails, it is
                        // decremented again, so this page is asked again instead of skipped.
                        ServerApis.getPhotoList(mSelectedSortId, cityId, mSelctedTypeName, ++page, 15, false);
                    } else {
                        //已经没有更多数据了
                        RecyclerViewStateUtils.setFooterViewState(AllPhotographersActivity.this, recyclerview.getRecyclerView(), 15, LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    //the condition is NetWorkError, show Network Error view, and add click listener
                    RecyclerViewStateUtils.setFooterViewState(AllPhotographersActivity.this, recyclerview.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                }
            }
        });

        recyclerview.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh reloads from page 1 with the current filters and replaces the
                // list when the reply arrives.
                page = 1;
                ServerApis.getPhotoList(mSelectedSortId, cityId, mSelctedTypeName, page, 15, true);
            }
        });
        // First load: page 1 with sort "0", an empty city and no type filter.
        ServerApis.getPhotoList(mSelectedSortId, cityId, mSelctedTypeName, page, 15, true);
    }

    private void initSpinner() {
        // The drop-down offset is only set on versions newer than KitKat, and it places each
        // drop-down 45dp below its spinner.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            spinner_default.setDropDownVerticalOffset(SizeUtils.dp2px(AllPhotographersActivity.this, 45));
            spinner_type.setDropDownVerticalOffset(SizeUtils.dp2px(AllPhotographersActivity.this, 45));
        }
        CategoryPojo _pojo = AppUtil.getInstance().getCategoryProfile();
        // Uses the cached category profile when it has photographer categories. Otherwise both
        // spinners fall back to one sort entry of id 0 and the all-types entry alone.
        if (_pojo != null && _pojo.getCategory() != null && _pojo.getCategory().getPho() != null) {
            this._sortBeans.clear();
            this._sortBeans.addAll(_pojo.getCategory().getPho().getSorts());
            mDefaultItems.clear();
            for (CategoryPojo.CategoryBean.PhoBean.SortsBean sortsBean : this._sortBeans) {
                mDefaultItems.add(sortsBean.getName());
            }
            this._typeBeans.clear();
            this._typeBeans.addAll(_pojo.getCategory().getPho().getGoodAts());
            //增加一个不选择类型的筛选类型
            CategoryPojo.CategoryBean.PhoBean.GoodAtsBean beans = new CategoryPojo.CategoryBean.PhoBean.GoodAtsBean();
            beans.setName("全部类型");
            beans.setId(-1);
            // Inserted at index 0 so the type spinner opens on the all-types entry and position 0
            // always means no filter.
            _typeBeans.add(0, beans);
            this.mTypeItems.clear();
            for (CategoryPojo.CategoryBean.PhoBean.GoodAtsBean goodatsBean : this._typeBeans) {
                mTypeItems.add(goodatsBean.getName());
            }
        } else {
            this._sortBeans.clear();
            CategoryPojo.CategoryBean.PhoBean.SortsBean bean = new CategoryPojo.CategoryBean.PhoBean.SortsBean();
            bean.setId(0);
            bean.setName("综合排序");
            this._sortBeans.add(bean);
            mDefaultItems.clear();
            for (CategoryPojo.CategoryBean.PhoBean.SortsBean sortsBean : this._sortBeans) {
                mDefaultItems.add(sortsBean.getName());
            }
            this._typeBeans.clear();
            CategoryPojo.CategoryBean.PhoBean.GoodAtsBean beans = new CategoryPojo.CategoryBean.PhoBean.GoodAtsBean();
            beans.setName("全部类型");
            beans.setId(-1);
            _typeBeans.add(0, beans);
            this.mTypeItems.clear();
            for (CategoryPojo.CategoryBean.PhoBean.GoodAtsBean goodatsBean : this._typeBeans) {
                mTypeItems.add(goodatsBean.getName());
            }
        }

        // Each spinner's adapter is filled from the name list built above, so spinner positions
        // follow the order of _sortBeans and _typeBeans.
        defaultSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.task_spinner_item);
        defaultSpinnerAdapter.addAll(mDefaultItems);
        defaultSpinnerAdapter.setDropDownViewResource(R.layout.task_spinner_dropdown_item);
        spinner_default.setAdapter(defaultSpinnerAdapter);

        typeSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.task_spinner_item);
        typeSpinnerAdapter.addAll(mTypeItems);
        typeSpinnerAdapter.setDropDownViewResource(R.layout.task_spinner_dropdown_item);
        spinner_type.setAdapter(typeSpinnerAdapter);

        spinner_default.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bean is found by comparing names, not by index, so with duplicate names the
                // first match wins.
                for (CategoryPojo.CategoryBean.PhoBean.SortsBean sortsBean : _sortBeans) {
                    if (sortsBean.getName().equals(mDefaultItems.get(position))) {
                        mSelectedSortId = String.valueOf(sortsBean.getId());
                        break;
                    }
                }
                // Any filter change restarts paging from page 1 and refreshes the list.
                page = 1;
                ServerApis.getPhotoList(mSelectedSortId, cityId, mSelctedTypeName, page, 15, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                for (CategoryPojo.CategoryBean.PhoBean.GoodAtsBean goodAtsBean : _typeBeans) {
                    if (goodAtsBean.getName().equals(mTypeItems.get(position))) {
                        // Id -1 is the synthetic all-types bean, turned into an empty name so the
                        // request carries no type; otherwise the specialty's display name itself
                        // is sent.
                        if (goodAtsBean.getId() == -1) {
                            mSelctedTypeName = "";
                        } else {
                            mSelctedTypeName = goodAtsBean.getName();
                        }
                        break;
                    }
                }
                page = 1;
                ServerApis.getPhotoList(mSelectedSortId, cityId, mSelctedTypeName, page, 15, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Retry listener given to the NetWorkError footer, both when a scroll found no network and
     * after a load-more failed.
     */
    private View.OnClickListener mFooterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Loads the page after the last one received: the one that failed, or the one not
            // asked for while offline.
            RecyclerViewStateUtils.setFooterViewState(AllPhotographersActivity.this, recyclerview.getRecyclerView(), 15, LoadingFooter.State.Loading, null);
            ServerApis.getPhotoList(mSelectedSortId, cityId, mSelctedTypeName, ++page, 15, false);
        }
    };


    /**
     * Lets the user choose personal or organisation identification. Each choice closes the dialog
     * before opening its activity, and a touch outside also closes it.
     */
    private void createIdentificationPhoDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_identification_pho, null);
        final Dialog dialog = DialogUtils.createDialog(act, contentView);
        LinearLayout ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
        DialogUtils.setDialogSize(this, 0.8f, -0.5f, ll_content);
        LinearLayout ll_personal_ident = (LinearLayout) contentView.findViewById(R.id.ll_personal_ident);
        LinearLayout ll_orgni_ident = (LinearLayout) contentView.findViewById(R.id.ll_orgni_ident);
        ll_personal_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(PersonalIdentifyActivity.class);
            }
        });
        ll_orgni_ident.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(OrgIdentifyActivity.class);
            }
        });
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled city pick leaves the filter unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_SELECT_CITY:
                    // Shows the chosen city name and filters by its id from page 1.
                    String cityName = data.getStringExtra("cityName");
                    cityId = data.getStringExtra("cityId");
                    tv_region.setText(cityName);
                    page = 1;
                    ServerApis.getPhotoList(mSelectedSortId, cityId, mSelctedTypeName, page, 15, true);
                    break;
                // The sign-in request sent with code 16 also lands here and changes nothing.
                default:
                    break;
            }
        }
    }

    @OnClick({R.id.floating_button, R.id.region_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.floating_button:
                // Logged-in users get the identification dialog. Others see a toast and are sent
                // to SignInActivity with a "login_first" extra.
                if (AppUtil.isLogin) {
                    createIdentificationPhoDialog();
                } else {
                    showToast(R.string.please_login_first);
                    Intent intent = new Intent(act, SignInActivity.class);
                    intent.putExtra("login_first", "");
                    startActivityForResult(intent, 16);
                }
                break;
            case R.id.region_layout:
                Intent intent = new Intent(this, CitySelectActivity.class);
                startActivityForResult(intent, CODE_SELECT_CITY);
                break;
        }
    }

    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                // The progress view is shown only for /phoList, but loadingComplete below hides it
                // for any api.
                if (apiCommonEvent.api.equals("/phoList")) {
                    progressView.showProgress();
                }
                break;
            case "loadingError":
                if (apiCommonEvent.api.equals("/phoList")) {
                    // A missing flag counts as a refresh. Refresh failures only stop the pull
                    // spinner, and load-more failures give their page back and show the retry
                    // footer.
                    boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                    if (isRefresh) {
                        // Ends the pull spinner; the list keeps its old rows.
                        recyclerview.setOnRefreshComplete();
                    } else {
                        page--;
                        RecyclerViewStateUtils.setFooterViewState(AllPhotographersActivity.this, recyclerview.getRecyclerView(), 15, LoadingFooter.State.NetWorkError, mFooterClick);
                    }
                    // A server message in "info" is shown when present, else a generic try-later
                    // toast.
                    String info = apiCommonEvent.getStringExtra("info", "");
                    if (TextUtils.isEmpty(info)) {
                        showToast(R.string.try_later);
                    } else {
                        showToast(info);
                    }
                }
                break;
            case "loadingComplete":
                progressView.hideProgress();
                if (apiCommonEvent.api.equals("/phoList")) {
                    // isRefresh tells the two kinds of reply apart, again treating a missing flag
                    // as a refresh.
                    boolean isRefresh = apiCommonEvent.getBooleanExtra("isRefresh", true);
                    if (isRefresh) {
                        recyclerview.setOnRefreshComplete();
                        RecyclerViewStateUtils.setFooterViewState(recyclerview.getRecyclerView(), LoadingFooter.State.Normal);
                        // The JSON in "result" is parsed into a PhoListPojo. A refresh resets the
                        // footer to Normal, replaces all rows and takes totalPage from the reply's
                        // page count.
                        PhoListPojo phoListPojo = new Gson().fromJson(apiCommonEvent.getStringExtra("result", ""), PhoListPojo.class);
                        mPhoDatas.clear();
                        mPhoDatas.addAll(phoListPojo.getList());
                        mAdapter.notifyDataSetChanged();
                        totalPage = phoListPojo.getPage();
                    } else {

                        RecyclerViewStateUtils.setFooterViewState(recyclerview.getRecyclerView(), LoadingFooter.State.Normal);
                        PhoListPojo phoListPojo = new Gson().fromJson(apiCommonEvent.getStringExtra("result", ""), PhoListPojo.class);
                        // A load-more appends the new page after the existing rows and refreshes
                        // totalPage, so a later reply can shorten or extend paging.
                        mPhoDatas.addAll(phoListPojo.getList());
                        mAdapter.notifyDataSetChanged();
                        totalPage = phoListPojo.getPage();
                    }
                }
                break;
        }
    }
}
