/*
 * Shows a paged, pull-to-refresh list of doctors filtered by a three-tab drop-down menu for city,
 * hospital and department. On a fresh start the presenter's initData result arrives in
 * initializationSuccess. That method fills the drop-downs and applies the filter's current choices
 * while init suppresses queries, then runs one query. After a restore the lists and choices come
 * from the saved bundle instead. Each selection handler updates the shared selected* fields and
 * calls onRefresh, which resets page so queryDoctorList picks one of four presenter calls;
 * getDoctorsListSuccess then replaces or appends rows.
 */
package com.zy.huizhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SwipeDismissRecyclerViewTouchListener;
import com.zy.huizhen.adapters.CityListAdapter;
import com.zy.huizhen.adapters.HuizhenDoctorListAdapter;
import com.zy.huizhen.domain.Area;
import com.zy.huizhen.domain.City;
import com.zy.huizhen.domain.Department;
import com.zy.huizhen.domain.Filter;
import com.zy.huizhen.domain.Hospital;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.huizhen.presentation.HuizhenDoctorListContract;
import com.zy.huizhen.presentation.impl.HuizhenDoctorListImpl;
import com.zy.huizhen.views.CityView;
import com.zy.huizhen.views.DropDownMenu;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.activities.FindExpertsInfoActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.adapters.ListDropDownAdapter;
import com.zy.wenzhen.utils.RecyclerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Huizhen doctor list activity
 */
public class HuizhenDoctorListActivity extends BaseActivity
        implements HuizhenDoctorListContract.View,
        SwipeRefreshLayout.OnRefreshListener, OnMoreListener,
        SwipeDismissRecyclerViewTouchListener.DismissCallbacks {

    private final static String TAG = HuizhenDoctorListActivity.class.getName();

    private DropDownMenu mDropDownMenu;
    private List<View> popupViews;
    private View view;
    private SuperRecyclerView mRecycler;
    private HuizhenDoctorListAdapter mAdapter;
    private TextView textView;
    private ImageView emptyView;

    private CityView mCityView;

    /**
     * Backing lists for the city, hospital and department drop-downs; they are saved to and
     * restored from the instance-state bundle under the same names.
     */
    private ArrayList<Area> areas;
    private ArrayList<Hospital> hospitals;
    private ArrayList<Department> departments;
    /**
     * Sentinel entries with id -1 that head the hospital and department lists; queryDoctorList
     * treats id -1 like no selection, so picking one removes that filter.
     */
    private Hospital hospitalAll;
    private Department departmentAll;

    /**
     * The current filter. selectedCity must be non-null before any doctor query runs; the other
     * two may be null or a -1 sentinel, and both mean unfiltered.
     */
    private City selectedCity;
    private Department selectedDepartment;
    private Hospital selectedHospital;

    private ListView hospitalListView;
    private ListView departmentListView;

    private ListDropDownAdapter<Hospital> hospitalAdapter;
    private ListDropDownAdapter<Department> departmentAdapter;
    /**
     * Initial tab titles for region, hospital and department, in the same order as the pop-up
     * views added to popupViews.
     */
    private String[] headers = {"地区", "医院", "科室"};

    private HuizhenDoctorListImpl presenter;

    /**
     * True from onCreate until initializationSuccess finishes (after a restore, until the end of
     * onCreate). While it is set, the selection handlers update state and tabs but skip onRefresh,
     * so the initial filter setup ends in a single query.
     */
    private boolean init;
    /**
     * Next page to request, starting at 1; onRefresh resets it and a non-empty doctor result
     * increments it. endPage gates onMoreAsked and is set to 0 on each doctor result.
     */
    int page = 1;
    int endPage;

    /**
     * Passed as the "mode" extra when the search screen is opened.
     */
    private int MODE_HUIZHEN = 10;

    /**
     * Activity onCreate
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhen_doctor_list);
        // Set before any drop-down handler can fire, so neither the setup below nor
        // initializationSuccess triggers a query.
        init = true;
        presenter = new HuizhenDoctorListImpl(this);
        // Content view for the drop-down menu: it holds the recycler and the empty-state views and
        // is handed to setDropDownMenu below.
        view = LayoutInflater.from(this).inflate(R.layout.huizhen_doctor_list, null);
        hospitalAll = new Hospital(-1, "全部医院");
        departmentAll = new Department(-1, "全部科室");
        areas = new ArrayList<>();
        hospitals = new ArrayList<>();
        departments = new ArrayList<>();

        // The restored lists replace the empty ones just created. On a fresh start each list
        // instead begins with only its sentinel, so position 0 is the "all" entry.
        if (savedInstanceState != null) {
            // 恢复下拉列表数据
            areas = savedInstanceState.getParcelableArrayList("areas");
            hospitals = savedInstanceState.getParcelableArrayList("hospitals");
            departments = savedInstanceState.getParcelableArrayList("departments");
            selectedCity = savedInstanceState.getParcelable("selectedCity");
            selectedHospital = savedInstanceState.getParcelable("selectedHospital");
            selectedDepartment = savedInstanceState.getParcelable("selectedDepartment");
        } else {
            hospitals.add(hospitalAll);
            departments.add(departmentAll);
        }

        textView = (TextView) view.findViewById(R.id.textView);
        emptyView = (ImageView) view.findViewById(R.id.empty_view);
        // The empty-state views stay hidden until a first page comes back empty.
        textView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        mRecycler = (SuperRecyclerView) view.findViewById(R.id.recycler_view);
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new HuizhenDoctorListAdapter();
        mAdapter.setOnInteractionListener(listener);
        mRecycler.setAdapter(mAdapter);

        mRecycler.addOnItemTouchListener(
                new RecyclerUtils.RecyclerItemClickListener(this,
                        new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
                            @Override
                            public void onItemClick(View view, int position) {
                            }
                        }));

        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // The second argument is SuperRecyclerView's item threshold for calling onMoreAsked as the
        // end of the list nears.
        mRecycler.setupMoreListener(this, 1);

        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);

        // 初始化城市下拉框
        mCityView = new CityView(this);

        // City choices go through citySelected, which ignores a repeat of the current city.
        mCityView.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, City city) {
                HuizhenDoctorListActivity.this.citySelected(city);
            }
        });

        // initialise hospital drop down
        View hospitalView = LayoutInflater.from(this).inflate(R.layout.drop_down_list, null);
        hospitalListView = (ListView) hospitalView.findViewById(R.id.drop_list_view);
        hospitalListView.setDividerHeight(0);
        // Built over the hospitals field; initHospitals rebuilds that list and then calls
        // notifyDataSetChanged.
        hospitalAdapter = new ListDropDownAdapter<>(this, hospitals);
        hospitalListView.setAdapter(hospitalAdapter);
        hospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes the hospitals list directly.
                HuizhenDoctorListActivity.this.hospitalSelected(position);
            }
        });

        // initialise department drop down
        View departmentView = LayoutInflater.from(this).inflate(R.layout.drop_down_list, null);
        departmentListView = (ListView) departmentView.findViewById(R.id.drop_list_view);
        departmentListView.setDividerHeight(0);
        departmentAdapter = new ListDropDownAdapter<>(this, departments);
        departmentListView.setAdapter(departmentAdapter);
        departmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HuizhenDoctorListActivity.this.departmentSelected(position);
            }
        });

        popupViews = new ArrayList<>();
        popupViews.add(mCityView);
        popupViews.add(hospitalView);
        popupViews.add(departmentView);

        mDropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, view);

        // After a restore the filter lists come from the bundle, so no initialization request is
        // made; init is cleared and the list is queried directly.
        if (savedInstanceState == null) {
            // 初始化下拉框数据
            getDataInitialization();
        } else {
            init = false;
            onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void findViews() {

    }

    @Override
    public boolean canDismiss(int position) {
        // Swipe-to-dismiss is refused for every row.
        return false;
    }

    /**
     * Get specified city
     *
     * @param filter
     * @return
     */
    private City getCity(Filter filter) {
        // Finds the area for the filter's current province, then that area's city with the current
        // city id. It returns null when either is missing, and citySelected then does nothing.
        for (Area area : filter.getAreas()) {
            if (area.getProvinceId() == filter.getCurrentProvinceId()) {
                for (City city : area.getCitys()) {
                    if (city.getCityId() == filter.getCurrentCityId()) {
                        return city;
                    }
                }
            }
        }

        return null;
    }

    /**
     * department list item in drop down view selected
     *
     * @param position position in list
     */
    private void departmentSelected(int position) {

        departmentAdapter.setCheckItem(position);

        Department department = departments.get(position);
        this.selectedDepartment = department;

        mDropDownMenu.setTabText(department.getDepartmentName());
        mDropDownMenu.closeMenu();

        // During init the query is deferred to initializationSuccess; otherwise the list reloads
        // from page 1.
        if (init) return;

        onRefresh();
    }

    /**
     * hospital list item in drop down view selected
     *
     * @param position position in list
     */
    private void hospitalSelected(int position) {

        hospitalAdapter.setCheckItem(position);

        Hospital hospital = hospitals.get(position);
        this.selectedHospital = hospital;

        mDropDownMenu.setTabText(hospital.getHospitalName());
        mDropDownMenu.closeMenu();

        // Same deferral as in departmentSelected: only outside init does choosing a hospital
        // reload from page 1.
        if (init) return;

        onRefresh();
    }

    /**
     * City drop down list item selected
     *
     * @param selectedCity
     */
    private void citySelected(City selectedCity) {

        // A null city (no match in getCity) leaves the tabs and the selection untouched.
        if (selectedCity == null) return;

        mDropDownMenu.setTabText(selectedCity.getCityName());
        mDropDownMenu.closeMenu();

        // city list item selected
        if (selectedCity.equals(this.selectedCity)) return;

        // 切换城市，取消了科室的限制
        this.selectedCity = selectedCity;

        // During init only the field is set; initializationSuccess runs the query afterwards.
        if (init) return;

        // With no specific hospital the doctor query depends only on city, so it runs now. With a
        // specific hospital chosen, the refresh comes later: the hospital result goes through
        // initHospitals, whose hospitalSelected(0) switches to "all hospitals" and calls
        // onRefresh.
        if (selectedHospital == null || selectedHospital.getId() == -1) {
            onRefresh();
        }

        page = 1;

        // init department list
        resetDepartments();
        // Asynchronous; the result lands in getHospitalsSuccess.
        getHospital(selectedCity.getCityId());
    }

    /**
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode != RESULT_OK) return;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }

        if (item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, FindExpertsInfoActivity.class);
            intent.putExtra("mode", MODE_HUIZHEN);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * init areas
     */
    private void initAreas(List<Area> areaList, int provinceId, int cityId) {

        // 数据初始化

        areas.clear();

        // areas keeps a copy for the saved state, while mCityView receives the original list,
        // which may be null, together with the ids to mark as current.
        if (areaList != null && areaList.size() > 0) {
            areas.addAll(areaList);
        }

        // 初始化地区下拉框
        mCityView.setAreas(areaList, provinceId, cityId);
    }

    /**
     * get lower hospitals
     *
     * @param cityId the cityId uniquely identifies the city.
     */
    private void getHospital(int cityId) {
        presenter.getHospitals(cityId);
    }

    /**
     * init hospitals
     *
     * @param hospitalList
     */
    private void initHospitals(List<Hospital> hospitalList) {

        // Rebuilds the list as the sentinel followed by the server list, so position 0 is "all
        // hospitals". A null or empty result leaves only the sentinel; two hospitals returned give
        // three rows.
        hospitals.clear();
        hospitalAdapter.clear();

        if (hospitalList != null && hospitalList.size() > 0) {
            hospitals.addAll(hospitalList);
        }

        hospitals.add(0, hospitalAll);
        hospitalAdapter.notifyDataSetChanged();
        // Selecting position 0 resets the hospital filter; outside init this also reloads the
        // doctor list.
        hospitalSelected(0);

        Hospital hopspital = hospitals.get(0);

        mDropDownMenu.setTabText(1, hopspital.getHospitalName());
    }

    /**
     * init departments
     *
     * @param departmentList
     */
    private void initDepartments(List<Department> departmentList) {

        // Same shape as initHospitals, but it only marks row 0; selectedDepartment is left for
        // initializationSuccess to set through departmentSelected.
        departments.clear();
        departmentAdapter.clear();

        if (departmentList != null && departmentList.size() > 0) {
            departments.addAll(departmentList);
        }

        departments.add(0, departmentAll);

        departmentAdapter.notifyDataSetChanged();
        departmentAdapter.setCheckItem(0);
    }

    /**
     * get initialization data
     */
    private void getDataInitialization() {
        // The result arrives in initializationSuccess.
        presenter.initData();
    }

    /**
     * Declare doctor info
     */
    private int doctorID;

    /**
     * Request code for apply
     */
    private int ACTIVITY_APPLY = 1;

    /**
     * Queries doctor list
     *
     * @param page
     */
    private void queryDoctorList(int page) {

        // Hides the empty-state views before each request so a stale empty message does not
        // linger.
        textView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // No query runs before a city is known, for example while initialization is pending or
        // when getCity found no match.
        if (selectedCity == null) return;

        // Four cases by which filters are real (id not -1). Hospital and department go to
        // getDoctorListByHospital with the department; hospital only goes to
        // getDoctorListByHospital; department only goes to getDoctorListByCity with the
        // department; neither goes to getDoctorListByCity. Example: hospital 12 with "all
        // departments" calls getDoctorListByHospital(12, page).
        if (selectedHospital != null && selectedHospital.getId() != -1
                && selectedDepartment != null && selectedDepartment.getId() != -1) {
            presenter.getDoctorListByHospital(
                    selectedHospital.getId(), selectedDepartment.getId(), page);
        } else if (selectedHospital != null && selectedHospital.getId() != -1
                ) {
            presenter.getDoctorListByHospital(selectedHospital.getId(), page);
        } else if (selectedDepartment != null && selectedDepartment.getId() != -1) {
            presenter.getDoctorListByCity(selectedCity.getCityId(),
                    selectedDepartment.getId(), page);
        } else {
            presenter.getDoctorListByCity(selectedCity.getCityId(), page);
        }
    }

    /**
     * reset departments
     */
    private void resetDepartments() {
        // Row 0 is the "all departments" sentinel, so changing city drops the department filter.
        departmentAdapter.setCheckItem(0);
        Department department = departments.get(0);
        mDropDownMenu.setTabText(4, department.getDepartmentName());
        selectedDepartment = department;
    }

    /**
     * Swipe refresh
     */
    @Override
    public void onRefresh() {
        // Every filter change and pull-to-refresh restarts at page 1; getDoctorsListSuccess uses
        // page == 1 to clear old rows.
        page = 1;
        queryDoctorList(page);
    }

    /**
     * Loads more
     *
     * @param overallItemsCount
     * @param itemsBeforeMore
     * @param maxLastVisiblePosition
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Hides the spinner at once; the current page is requested whenever endPage is 0, which
        // every doctor result sets.
        mRecycler.hideMoreProgress();
        if (endPage == 0) {
            queryDoctorList(page);
        }
    }

    /**
     * Performs doctor interaction
     */
    private HuizhenDoctorListAdapter.OnInteractionListener listener = new HuizhenDoctorListAdapter.OnInteractionListener() {

        /**
         * 未登录
         *
         * @param id
         */
        @Override
        public void noLoginInteraction(int id) {
            // Remembers which doctor was tapped before sending the user to log in with request
            // code ACTIVITY_APPLY.
            doctorID = id;
            Intent intent = new Intent(HuizhenDoctorListActivity.this, LoginActivity.class);
            startActivityForResult(intent, ACTIVITY_APPLY);
        }
    };

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read back in onCreate; the list and selection types must be Parcelable
        // for these calls.
        outState.putParcelableArrayList("areas", areas);
        outState.putParcelableArrayList("hospitals", hospitals);
        outState.putParcelableArrayList("departments", departments);
        outState.putParcelable("selectedCity", selectedCity);
        outState.putParcelable("selectedHospital", selectedHospital);
        outState.putParcelable("selectedDepartment", selectedDepartment);
    }

    @Override
    public void onDismiss(RecyclerView recyclerView, int[] reverseSortedPositions) {

    }

    @Override
    public void loadFail() {
        // Stops every loading indicator the recycler shows, whether refresh, load-more or initial
        // progress; rows and page are left as they were.
        mRecycler.hideMoreProgress();// 隐藏加载更多进度条
        mRecycler.getSwipeToRefresh().setRefreshing(false);
        mRecycler.setLoadingMore(false);
        mRecycler.hideProgress();
    }

    @Override
    public void initializationSuccess(Filter filter) {
        // Order matters here. The lists are rebuilt first, so the positions looked up below index
        // into them. The selection handlers run while init is still true, so none of them queries.
        // Clearing init and calling onRefresh then issues the single initial request.
        mRecycler.hideMoreProgress();// 隐藏加载更多进度条
        mRecycler.getSwipeToRefresh().setRefreshing(false);
        mRecycler.setLoadingMore(false);
        mRecycler.hideProgress();
        initAreas(filter.getAreas(), filter.getCurrentProvinceId(), filter.getCurrentCityId());
        initDepartments(filter.getDeparments());
        initHospitals(filter.getHospitals());

        City city = getCity(filter);
        citySelected(city);
        // getPosition finds the row matching the filter's current id, and that position then
        // indexes hospitals inside hospitalSelected.
        hospitalSelected(hospitalAdapter.getPosition(new Hospital(filter.getCurrentHospitalId())));
        departmentSelected(departmentAdapter.getPosition(new Department(filter.getCurrentDepartmentId())));

        // All tabs are set together from the final selections; the region tab falls back to its
        // header text when no city matched.
        String cityTxt = city == null ? "地区" : city.getCityName();
        String hospitalTxt = hospitalAdapter.getCheckItem().getHospitalName();
        String departmentTxt = departmentAdapter.getCheckItem().getDepartmentName();

        mDropDownMenu.setTab(Arrays.asList(new String[]{cityTxt, hospitalTxt, departmentTxt}));

        this.init = false;

        onRefresh();
    }

    @Override
    public void getHospitalsSuccess(List<Hospital> hospitalList) {
        mRecycler.hideMoreProgress();
        initHospitals(hospitalList);
    }

    @Override
    public void getDoctorsListSuccess(List<HuizhenDoctor> infoList) {
        mRecycler.hideMoreProgress();
        endPage = 0;
        // Page 1 means this answers onRefresh, so previous rows are cleared first. Example: a
        // refresh returning 20 doctors leaves those 20 rows and page becomes 2, so the next
        // load-more asks for page 2.
        if (page == 1) {
            mAdapter.removeAll();
        }

        // An empty first page shows the empty views; an empty later page (load-more past the end)
        // keeps the rows. Either leaves page unchanged, so a later load-more asks for the same page
        // again. A null list skips the empty views but still advances page.
        if (infoList != null && infoList.size() == 0) {
            textView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
            return;
        }

        page++;

        if (infoList != null) {
            for (HuizhenDoctor info : infoList) {
                mAdapter.add(info);
            }
        }
    }

}
