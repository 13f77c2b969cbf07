/*
 * Shows a list of doctors narrowed by three drop-down menus (area/city, hospital, department),
 * with swipe-to-refresh and paging as the list scrolls. FindDoctorImpl does the fetching and
 * answers through the View callbacks at the end. initSuccess fills the menus from the server's
 * Filter and replays its current choice while init is set; it then clears init and asks for the
 * first page. After that, each selection updates the selected* fields, may fetch the list that
 * depends on it (city to hospitals, hospital to departments) and queries again from page 1.
 * queryDoctorList chooses one of four presenter queries from which filters are set, and
 * getDoctorsSuccess appends each page and advances mCurrentPage.
 */
package com.zy.wenzhen.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.zy.common.utils.ToastUtil;
import com.zy.huizhen.adapters.CityListAdapter;
import com.zy.huizhen.domain.Area;
import com.zy.huizhen.domain.City;
import com.zy.huizhen.domain.Department;
import com.zy.huizhen.domain.Filter;
import com.zy.huizhen.domain.Hospital;
import com.zy.huizhen.views.CityView;
import com.zy.huizhen.views.DropDownMenu;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.DepartmentDoctorAdapter;
import com.zy.wenzhen.adapters.ListDropDownAdapter;
import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.presentation.FindDoctorContract;
import com.zy.wenzhen.presentation.impl.FindDoctorImpl;
import com.zy.wenzhen.utils.RecyclerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindDoctorActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,OnMoreListener,FindDoctorContract.View{

    /**
     * Area list kept only so it can be saved in onSaveInstanceState; initAreas refills it.
     */
    private ArrayList<Area> mAreas;
    /**
     * Hospital list shared with mHospitalAdapter; after initBaseData it is never replaced, only
     * cleared and refilled, and index 0 is the hospitalAll entry once the list is filled.
     */
    private ArrayList<Hospital> mHospitals;
    private ArrayList<Department> mDepartments;
    private City selectedCity;
    private Hospital selectedHospital;
    private Department selectedDepartment;
    private Hospital hospitalAll;
    private Department departmentAll;
    /**
     * Last doctor page received; onMoreAsked reads its isLastPage to decide whether to ask for
     * more.
     */
    private DoctorList mData;

    private DropDownMenu mDropDownMenu;
    private List<View> mPopupViews;
    // 城市
    private CityView mCityView;
    private View mDoctorsView;
    private SuperRecyclerView mRecycler;
    // 医院
    private View hospitalLayout;
    private ListView mHospitalListView;
    private ListDropDownAdapter<Hospital> mHospitalAdapter;
    // 科室
    private View departmentLayout;
    private ListView mDepartmentListView;
    private ListDropDownAdapter<Department> mDepartmentAdapter;
    private DepartmentDoctorAdapter mAdapter;

    /**
     * One-based number of the next page to request; onRefresh resets it to 1 and each non-empty
     * page received adds one.
     */
    private int mCurrentPage = 1;

    /**
     * Initial tab titles, in the same order as the three popup views added in initViews.
     */
    private final String[] HEADERS = {"地区","医院","科室"};
    private FindDoctorImpl mPresenter;
    /**
     * Stays true from onCreate until initSuccess ends, or until initData finds a restored
     * filter. While it is set, the selection handlers only update the menu and never query, so
     * restoring the filter does not send a burst of requests. Either end sends exactly one refresh.
     */
    private boolean init;
    private ImageView emptyView;
    private TextView textView;


    @Override
    public void findViews() {
        // This inflated list is the content shown under the drop-down menu, so the recycler and
        // the empty-state views are looked up inside it, not in the activity layout.
        mDoctorsView = LayoutInflater.from(this).inflate(R.layout.huizhen_doctor_list, null);
        textView = (TextView) mDoctorsView.findViewById(R.id.textView);
        emptyView = (ImageView) mDoctorsView.findViewById(R.id.empty_view);
        textView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        mDropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
        mRecycler = (SuperRecyclerView) mDoctorsView.findViewById(R.id.recycler_view);

        // Hospitals and departments each inflate their own copy of drop_down_list, so the two
        // ListViews are separate objects with the same id.
        hospitalLayout = LayoutInflater.from(this).inflate(R.layout.drop_down_list, null);
        mHospitalListView = (ListView) hospitalLayout.findViewById(R.id.drop_list_view);

        departmentLayout = LayoutInflater.from(this).inflate(R.layout.drop_down_list, null);
        mDepartmentListView = (ListView) departmentLayout.findViewById(R.id.drop_list_view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: initBaseData must create or restore the lists before initViews
        // hands them to the adapters, and findViews must run before initViews uses the views.
        setContentView(R.layout.activity_find_doctor);

        init =true;
        mPresenter = new FindDoctorImpl(this);
        initBaseData(savedInstanceState);
        findViews();
        initViews();
        initData(savedInstanceState);
    }

    private void initViews() {
        mRecycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DepartmentDoctorAdapter(null);
        mAdapter.setOnItemClickListener(new DepartmentDoctorAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int id) {
                // The clicked doctor's id goes to DoctorInfoActivity under the key
                // "FROM_MY_DOCTOR_LIST".
                Intent intent = new Intent(FindDoctorActivity.this,DoctorInfoActivity.class);
                intent.putExtra("FROM_MY_DOCTOR_LIST",id);
                startActivityForResult(intent,123);
            }
        });
        mRecycler.setAdapter(mAdapter);
        mRecycler.addOnItemTouchListener(new RecyclerUtils.RecyclerItemClickListener(this,new RecyclerUtils.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        }));
        mRecycler.setRefreshListener(this);
        mRecycler.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        mRecycler.setupMoreListener(this, 1);

        //init city menu
        mCityView = new CityView(this);
        mCityView.setOnItemClickListener(new CityListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, City city) {
                citySelected(city);
            }
        });

        //init hospital menu
        mHospitalListView.setDividerHeight(0);
        mHospitalAdapter = new ListDropDownAdapter<Hospital>(FindDoctorActivity.this, mHospitals);
        mHospitalListView.setAdapter(mHospitalAdapter);
        mHospitalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                hospitalSelected(position);
            }
        });

        //init department menu
        mDepartmentListView.setDividerHeight(0);
        mDepartmentAdapter = new ListDropDownAdapter<Department>(FindDoctorActivity.this, mDepartments);
        mDepartmentListView.setAdapter(mDepartmentAdapter);
        mDepartmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                departmentSelected(position);
            }
        });

        // The popup order must match HEADERS: city first, then hospital, then department.
        mPopupViews = new ArrayList<>();
        mPopupViews.add(mCityView);
        mPopupViews.add(hospitalLayout);
        mPopupViews.add(departmentLayout);
        mDropDownMenu.setDropDownMenu(Arrays.asList(HEADERS), mPopupViews, mDoctorsView);
    }

    private void initBaseData(Bundle savedInstanceState){
        // Id -1 marks the "all" entries; the verify* methods treat -1 as "no restriction".
        hospitalAll = new Hospital(-1, "全部医院");
        departmentAll = new Department(-1, "全部科室");
        mAreas = new ArrayList<>();
        mHospitals = new ArrayList<>();
        mDepartments = new ArrayList<>();

        // A restored Bundle that holds the saved lists supplies all six values and replaces the
        // fresh lists. Otherwise the lists are seeded with the "all" entries.
        if(savedInstanceState != null && savedInstanceState.containsKey("areas")) {
            mAreas = savedInstanceState.getParcelableArrayList("areas");
            mHospitals = savedInstanceState.getParcelableArrayList("hospitals");
            mDepartments = savedInstanceState.getParcelableArrayList("departments");
            selectedCity = savedInstanceState.getParcelable("selectedCity");
            selectedHospital = savedInstanceState.getParcelable("selectedHospital");
            selectedDepartment = savedInstanceState.getParcelable("selectedDepartment");
        } else {
            mHospitals.add(hospitalAll);
            mDepartments.add(departmentAll);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's pending work before the activity is torn down.
        mPresenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once init has finished, so a restore always has a complete filter.
        if (init) return;
        outState.putParcelableArrayList("areas", mAreas);
        outState.putParcelableArrayList("hospitals", mHospitals);
        outState.putParcelableArrayList("departments", mDepartments);
        outState.putParcelable("selectedCity", selectedCity);
        outState.putParcelable("selectedHospital", selectedHospital);
        outState.putParcelable("selectedDepartment", selectedDepartment);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen; the search item opens FindExpertsInfoActivity.
        if(item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if(item.getItemId() == R.id.action_search) {
            Intent intent = new Intent(this, FindExpertsInfoActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void initData(Bundle savedInstanceState){
        // The filter is fetched only when no saved lists were restored.
        if(savedInstanceState==null || !savedInstanceState.containsKey("areas")) {
            mPresenter.initData();
        } else {
            // The restored selection is used as it is, so init ends here and a single query runs
            // without asking the presenter for the filter.
            init = false;
            onRefresh();
        }
    }

    /**
     * A null city, e.g. when getCity finds no match, leaves the selection unchanged.
     */
    private void citySelected(City city){
        if(city==null) return;

        mDropDownMenu.setTabText(city.getCityName());
        mDropDownMenu.closeMenu();
        // Picking the already selected city only closes the menu and triggers no query.
        if(!city.equals(selectedCity)){
            selectedCity = city;
            if(init) return;

            // With no specific hospital the new city can be queried at once; otherwise the query
            // waits until the new hospital list arrives and initHospitals selects index 0.
            if(selectedHospital==null || selectedHospital.getId()==-1) onRefresh();
            mCurrentPage = 1;
            // This runs while selectedHospital is still the old one. Example: old hospital id 5,
            // so the department tab goes back to index 0; later getHospitalsSuccess selects "all"
            // (id -1), getDepartment(-1) calls resetDepartments again and the list shrinks to
            // "all" only.
            resetDepartments();
            getHospital(city.getCityId());
        }

    }

    /**
     * Runs both for user clicks and for initHospitals and initSuccess; position must be a valid
     * index in mHospitals.
     */
    private void hospitalSelected(int position){
        mHospitalAdapter.setCheckItem(position);
        Hospital h = mHospitals.get(position);
        selectedHospital = h;
        mDropDownMenu.setTabText(h.getHospitalName());
        mDropDownMenu.closeMenu();
        if (init) return;

        // onRefresh below does not wait for this department fetch, which ends in
        // getDepartmentSuccess.
        getDepartment(h.getId());
        onRefresh();

    }

    private void departmentSelected(int position){
        mDepartmentAdapter.setCheckItem(position);
        Department d = mDepartments.get(position);
        selectedDepartment =d;
        mDropDownMenu.setTabText(d.getDepartmentName());
        mDropDownMenu.closeMenu();

        if(init) return;

        onRefresh();

    }

    private void getHospital(int cityId) {
        mPresenter.getHospitals(cityId);
    }

    private void getDepartment(int hospitalId) {
        // Only ids above zero are real hospitals; the "all" entry (-1) or any non-positive id
        // resets the department menu instead of fetching.
        if(hospitalId>0)
            mPresenter.getDepartments(hospitalId);
        else
            resetDepartments();
    }

    private void initAreas(List<Area> areas, int provinceId, int cityId) {
        // The caller's list, possibly null, still goes to the city view, and mAreas keeps a copy
        // for saving state.
        mAreas.clear();
        if (areas != null && areas.size() > 0) {
            mAreas.addAll(areas);
        }
        mCityView.setAreas(areas, provinceId, cityId);
    }

    private void initHospitals(List<Hospital> hospitals) {
        // mHospitals is the list the adapter was built with, so it is refilled in place and
        // notifyDataSetChanged shows it.
        mHospitals.clear();
        mHospitalAdapter.clear();
        if (hospitals != null && hospitals.size() > 0) {
            mHospitals.addAll(hospitals);
        }
        // Putting hospitalAll at index 0 keeps "all" first even for an empty or null result.
        mHospitals.add(0, hospitalAll);
        mHospitalAdapter.notifyDataSetChanged();
        // Outside init this selects "all", which resets the departments and queries by city;
        // during init it only updates the menu.
        hospitalSelected(0);
        Hospital h = mHospitals.get(0);
        mDropDownMenu.setTabText(1,h.getHospitalName());
    }

    private void initDepartments(List<Department> departments) {
        mDepartments.clear();
        mDepartmentAdapter.clear();
        if (departments != null && departments.size() > 0) {
            mDepartments.addAll(departments);
        }
        mDepartments.add(0, departmentAll);
        mDepartmentAdapter.notifyDataSetChanged();
        // Only the checked row moves to "all"; selectedDepartment is left as it is.
        mDepartmentAdapter.setCheckItem(0);
    }

    private void resetDepartments(){
        // A specific hospital keeps its fetched department list and only falls back to its first
        // entry, "all"; otherwise the list is rebuilt as just departmentAll. selectedHospital must
        // not be null here.
        if(selectedHospital.getId()>0){
            mDepartmentAdapter.setCheckItem(0);
            Department d = mDepartments.get(0);
            mDropDownMenu.setTabText(4,d.getDepartmentName());
            selectedDepartment = d;
        }else {
            initDepartments(null);
            selectedDepartment = departmentAll;
            mDropDownMenu.setTabText(4,departmentAll.getDepartmentName());
        }
    }

    /**
     * Finds the area whose province matches the filter's current province, then that area's city
     * with the current city id. Example: province 3, city 12 returns city 12 from the first
     * province-3 area, or null if none matches.
     */
    private City getCity(Filter f){
        for(Area a : f.getAreas()){
            if(a.getProvinceId()==f.getCurrentProvinceId())
                for(City c : a.getCitys()){
                    if(c.getCityId() == f.getCurrentCityId()){
                        return c;
                    }
                }
        }
        return null;
    }

    @Override
    public void onRefresh() {

        mCurrentPage = 1;

        queryDoctorList(mCurrentPage);
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // mCurrentPage was already advanced by the last getDoctorsSuccess, so this asks for the
        // page after the one shown.
        mRecycler.hideMoreProgress();
        if(!mData.isLastPage()) {
            queryDoctorList(mCurrentPage);
        }
    }


    private void queryDoctorList(int page){
        // The empty-state views are hidden before every query and shown again only if
        // getDoctorsSuccess gets an empty list.
        textView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Without a real city, nothing is queried and the list is left as it is.
        if (!verifyCitySelect()){
            return;
        }else if(verifyHospitalSelect()&&verifyDepartmentSelect()){//选择了医院和科室
            mPresenter.getDoctorsByHosAndDep(page, selectedCity.getCityId(), selectedHospital.getId(), selectedDepartment.getId());
        }else if(verifyHospitalSelect()&&!verifyDepartmentSelect()){//选择了医院没选科室
            mPresenter.getDoctorsByHospital(page,selectedCity.getCityId(), selectedHospital.getId());
        }else if(!verifyHospitalSelect()&&verifyDepartmentSelect()){//选择了科室没选医院
            mPresenter.getDoctorsByDepartment(page,selectedCity.getCityId(), selectedDepartment.getId());
        }else if(!verifyHospitalSelect()&&!verifyDepartmentSelect()){//医院科室都没选
            mPresenter.getDoctorsByCity(page,selectedCity.getCityId());
        }else {
            ToastUtil.showToast(this,"来到了不该来到的分支……");
        }
    }
    private boolean verifyCitySelect(){

        // A null city or the id -1 means no city has been chosen.
        return selectedCity!=null &&  selectedCity.getCityId() != -1;
    }
    private boolean verifyHospitalSelect(){
        return selectedHospital != null && selectedHospital.getId() != -1;
    }
    private boolean verifyDepartmentSelect(){
        return selectedDepartment != null && selectedDepartment.getId() != -1;
    }

    @Override
    public void initSuccess(Filter filter) {
        // Stops every loading indicator left from the start-up request.
        mRecycler.hideMoreProgress();
        mRecycler.getSwipeToRefresh().setRefreshing(false);
        mRecycler.setLoadingMore(false);
        mRecycler.hideProgress();

        initAreas(filter.getAreas(), filter.getCurrentProvinceId(), filter.getCurrentCityId());
        initHospitals(filter.getHospitals());
        // Departments start as just "all", because no hospital has been chosen yet when this runs.
        initDepartments(null);

        // The handlers below run while init is still true, so they only set the selection and tab
        // text and send no requests; the hospital list already came with the filter.
        City city = getCity(filter);
        citySelected(city);
        int pos = mHospitalAdapter.getPosition(
                new Hospital(filter.getCurrentHospitalId()));
        hospitalSelected(pos);
        pos =mDepartmentAdapter.getPosition(new Department(filter.getCurrentDepartmentId()));
        // A department id not found in the list leaves "all" selected.
        if (pos >= 0) departmentSelected(pos);

        // All tabs are set at once from the checked items, so each shows the final choice, or "地区"
        // when no city matched.
        String[] heads = {city==null?"地区":city.getCityName(),
                mHospitalAdapter.getCheckItem().getHospitalName(),
                mDepartmentAdapter.getCheckItem().getDepartmentName()};
        mDropDownMenu.setTab(Arrays.asList(heads));
        init =false;
        // The single query that ends init.
        onRefresh();
    }

    @Override
    public void getDoctorsSuccess(DoctorList d) {
        mRecycler.hideMoreProgress();
        // A null response keeps the previous page data.
        if(d!=null) mData = d;
        // A first-page response replaces the list; later pages are appended.
        if(mCurrentPage==1) mAdapter.cleanAll();

        if(mData != null && mData.getList().size()==0){//第一次加载共有0个
            textView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        }else {
            // Example: page 1 returns 10 doctors, so mCurrentPage becomes 2 and the next
            // onMoreAsked requests page 2. An empty page leaves the counter as it is.
            mCurrentPage++;
            if(mData.getList() != null) {
                mAdapter.addItems(mData.getList());
            }

        }
    }

    @Override
    public void getHospitalsSuccess(List<Hospital> hospitals) {
        mRecycler.hideMoreProgress();
        initHospitals(hospitals);
    }

    @Override
    public void getDepartmentSuccess(List<Department> departments) {
        mRecycler.hideMoreProgress();
        initDepartments(departments);
    }
}
