/*
 * Shows a scrollable city list grouped under sticky letter headers, with a side bar for jumping
 * between letters, and returns the tapped city to the caller as an activity result. onCreate binds
 * the views and sets up the list in initResource. It then takes the city list from AppUtil, or,
 * when that is null, requests it from ServerApis and waits for onEvent to pass the parsed response
 * to initCitys. Both paths adjust a fixed first entry with hasAll, record where each letter starts
 * in letters, feed the letters to the side bar and only then attach the adapter.
 */
package com.obbelia.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bigkoo.quicksidebar.QuickSideBarTipsView;
import com.bigkoo.quicksidebar.QuickSideBarView;
import com.bigkoo.quicksidebar.listener.OnQuickSideBarTouchListener;
import com.google.gson.Gson;
import com.obbelia.app.AppUtil;
import com.obbelia.app.R;
import com.obbelia.app.adapter.CityListAdapter;
import com.obbelia.app.event.APICommonEvent;
import com.obbelia.app.model.CityPojo;
import com.obbelia.app.serverapis.ServerApis;
import com.obbelia.app.widget.DividerDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CitySelectActivity extends BaseActivity implements OnQuickSideBarTouchListener {

    private CityListWithHeadersAdapter adapter;

    /**
     * Intent extra key that is read as a boolean into hasAll; when the extra is absent, hasAll
     * keeps its default of true.
     */
    public static final String TAG_CONTANT_ALL = "tag_contant_all";

    /**
     * Maps each first letter to the index of the first city with that letter, and onLetterChanged
     * scrolls to that index. Only the first occurrence is stored, so a jump lands on the right
     * group only if the list is already grouped by letter.
     */
    HashMap<String, Integer> letters = new HashMap<>();
    /**
     * Decides whether hasAll() inserts the fixed named entry at the top of cities or removes it.
     */
    private boolean hasAll = true;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.toolbar_title)
    TextView toolbar_title;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.quickSideBarTipsView)
    QuickSideBarTipsView quickSideBarTipsView;
    @Bind(R.id.quickSideBarView)
    QuickSideBarView quickSideBarView;

    /**
     * Set either from AppUtil in onCreate or by initCitys. hasAll() reads and mutates this field,
     * so it must be assigned before that call.
     */
    private List<CityPojo.City> cities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_select);
        ButterKnife.bind(this);

        Intent fromIntent = getIntent();
        if (fromIntent.hasExtra(TAG_CONTANT_ALL)) {
            hasAll = fromIntent.getBooleanExtra(TAG_CONTANT_ALL, true);
        }


        // Must run before either loading path, because it creates adapter, which both paths fill
        // and attach.
        initResource();


        cities = AppUtil.getInstance().getCityProfile();
        // A null cached list triggers a server request. The list is then built in initCitys once
        // onEvent receives the /citys response.
        if (cities == null)
            ServerApis.getGlobalCitys();
        else {
            // Runs before indexing because inserting or removing the first entry shifts every
            // position that the loop below stores.
            hasAll();
            List<String> letterList = new ArrayList<>();
            // Example: first letters A, A, B give letters {A:0, B:2} and letterList [A, B], in
            // first-seen order.
            int index = 0;
            for (CityPojo.City cityModel : cities) {
                String firstLetter = cityModel.getFirstLetter();
                if (!letters.containsKey(firstLetter)) {
                    letters.put(firstLetter, index);
                    letterList.add(firstLetter);
                }
                ++index;
            }

            // The adapter is attached last, after its data has been added.
            quickSideBarView.setLetters(letterList);
            progressView.hideProgress();
            adapter.addAll(cities);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Wires the toolbar, the side-bar listener, a vertical layout manager, the adapter and the
     * item decorations; it loads no data.
     */
    private void initResource() {
        setSupportActionBar(toolbar);
        toolbar_title.setText(R.string.title_city_select);


        quickSideBarView.setOnQuickSideBarTouchListener(this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CityListWithHeadersAdapter();
        // A tap shows the city name, returns RESULT_OK with the extras cityName and cityId, and
        // closes the screen.
        adapter.setOnClickEventListener(new OnClickEventListener() {
            @Override
            public void onClickEvent(CityPojo.City city) {
                showToast(city.getCityName());
                setResult(RESULT_OK, new Intent().putExtra("cityName", city.getCityName()).putExtra("cityId", city.getId()));
                finish();
            }
        });
        // Add decorations for sticky letter headers and dividers between list items
        final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(adapter);
        recyclerView.addItemDecoration(headersDecor);
        recyclerView.addItemDecoration(new DividerDecoration(this));
    }

    /**
     * Finds the last index whose city name equals the fixed literal. When hasAll is true and no
     * such entry exists, a new one is inserted at index 0; when hasAll is false, the found entry
     * is removed; otherwise nothing changes. Example: with hasAll false and the entry at index 0,
     * removal shifts every other city up by one.
     */
    private void hasAll() {
        int allPosition = -1;
        for (int i = 0; i < cities.size(); ++i)
            if ("\u5168\u90e8\u57ce\u5e02".equals(cities.get(i).getCityName())) {
                allPosition = i;
            }
        if (hasAll) {
            if (allPosition == -1)
                cities.add(0, new CityPojo.City("", "\u5168\u90e8\u57ce\u5e02", "\u2606"));
        } else {
            if (allPosition != -1)
                cities.remove(allPosition);
        }
    }


    /**
     * Called as the finger moves over the side bar. It updates the floating tip, then scrolls so
     * the first row of that letter becomes visible; a letter with no mapped row only updates the
     * tip.
     */
    @Override
    public void onLetterChanged(String letter, int position, float y) {
        quickSideBarTipsView.setText(letter, position, y);
        //RecyclerView correlation
        if (letters.containsKey(letter)) {
            recyclerView.scrollToPosition(letters.get(letter));
        }
    }

    /**
     * The tip is visible only while the side bar is being touched.
     */
    @Override
    public void onLetterTouching(boolean touching) {
        quickSideBarTipsView.setVisibility(touching ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Only /citys events show progress or rebuild the list. Progress hiding and error toasts on
     * completion or failure apply to every API.
     */
    @Override
    public void onEvent(APICommonEvent apiCommonEvent) {
        super.onEvent(apiCommonEvent);
        switch (apiCommonEvent.type) {
            case "startLoading":
                if (apiCommonEvent.api.equals("/citys"))
                    progressView.showProgress();

                break;
            case "loadingComplete":

                if (apiCommonEvent.api.equals("/citys")) {
                    // The raw JSON in the result extra is parsed with Gson into CityPojo, and the
                    // list is rebuilt from it.
                    CityPojo cityPojo = new Gson().fromJson(apiCommonEvent.getStringExtra("result",""), CityPojo.class);
                    initCitys(cityPojo);
                }
                progressView.hideProgress();
                break;
            case "loadingError":

                // Shows the server's info message when one is present, otherwise a generic retry
                // string.
                String info = apiCommonEvent.getStringExtra("info", "");
                if (TextUtils.isEmpty(info)) {
                    showToast(R.string.try_later);
                } else {
                    showToast(info);
                }
                if (apiCommonEvent.api.equals("/citys")) {
                }
                progressView.hideProgress();
                break;
        }

    }

    /**
     * Flattens the per-letter groups of the response into one list, in the order coded below, so
     * rows arrive grouped by letter; the letters map and the sticky headers rely on this grouping.
     * It then repeats the onCreate path: assign the field, apply hasAll, index the letters, set
     * the side bar, and fill and attach the adapter.
     */
    private void initCitys(CityPojo cityPojo) {
        progressView.showProgress();
        CityPojo.CitysBean cityBean = cityPojo.getCitys();
        // This local list shadows the field until it is assigned to it below.
        final List<CityPojo.City> cities = new ArrayList<>();

        // Each bean becomes a City built from its id, name and code, in that argument order.
        for (CityPojo.CitysBean.ABean bean : cityBean.getA()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.BBean bean : cityBean.getB()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.CBean bean : cityBean.getC()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.DBean bean : cityBean.getD()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.EBean bean : cityBean.getE()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.FBean bean : cityBean.getF()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.GBean bean : cityBean.getG()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.HBean bean : cityBean.getH()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.KBean bean : cityBean.getK()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.LBean bean : cityBean.getL()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.MBean bean : cityBean.getM()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.NBean bean : cityBean.getN()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.PBean bean : cityBean.getP()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.QBean bean : cityBean.getQ()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.RBean bean : cityBean.getR()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.SBean bean : cityBean.getS()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.TBean bean : cityBean.getT()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.WBean bean : cityBean.getW()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.XBean bean : cityBean.getX()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.YBean bean : cityBean.getY()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        for (CityPojo.CitysBean.ZBean bean : cityBean.getZ()) {
            cities.add(new CityPojo.City(bean.getId(), bean.getName(), bean.getCode()));
        }
        // hasAll() works on the field, which is still null when the list came from the server
        this.cities = cities;
        hasAll();
        List<String> letterList = new ArrayList<>();
        int index = 0;
        for (CityPojo.City cityModel : cities) {
            String firstLetter = cityModel.getFirstLetter();
            if (!letters.containsKey(firstLetter)) {
                letters.put(firstLetter, index);
                letterList.add(firstLetter);
            }
            ++index;
        }
        quickSideBarView.setLetters(letterList);
        progressView.hideProgress();
        adapter.addAll(cities);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Rows and headers are each a single inflated TextView. getHeaderId groups rows by first
     * letter, so StickyRecyclerHeadersDecoration draws one header per run of equal letters.
     */
    private class CityListWithHeadersAdapter extends CityListAdapter<RecyclerView.ViewHolder>
            implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

        /**
         * Must be set before any row is tapped, because the row click handler calls it
         * unconditionally.
         */
        private OnClickEventListener onClickEventListener;

        public void setOnClickEventListener(OnClickEventListener onClickEventListener) {
            this.onClickEventListener = onClickEventListener;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_item_view, parent, false);
            // The handler reads the City from the view's tag, which onBindViewHolder resets on
            // every bind, so a recycled view reports the city it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEventListener.onClickEvent((CityPojo.City) v.getTag());
                }
            });
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast relies on the city_item_view layout having a TextView as its root.
            TextView textView = (TextView) holder.itemView;
            textView.setText(getItem(position).getCityName());
            textView.setTag(getItem(position));
        }


        /**
         * Rows with the same id share one sticky header, so only the first character of the letter
         * counts. An empty first letter would throw here.
         */
        @Override
        public long getHeaderId(int i) {
            return getItem(i).getFirstLetter().charAt(0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.city_item_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Used for the first row of each letter group, so the header shows that group's
            // letter.
            TextView textView = (TextView) holder.itemView;
            textView.setText(String.valueOf(getItem(position).getFirstLetter()));
        }
    }


    /**
     * Callback through which the adapter hands the tapped City to the activity.
     */
    public interface OnClickEventListener {
        void onClickEvent(CityPojo.City city);
    }
}
