/*
 * Shows one department's doctors as a paged list with pull-to-refresh and load-more. onCreate
 * builds the views and presenter, reads the department from the launching intent and asks for page
 * 1, and the presenter answers through loadSuccess or the error callbacks. The fields page,
 * hasMore and isLastPage carry the paging state between loadSuccess, onRefresh and onMoreAsked,
 * and only a non-last answer moves page forward. A reload from page 1 is also started by the local
 * sign broadcasts and by coming back from the doctor detail screen.
 */
package com.zy.wenzhen.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.DepartmentDoctorAdapter;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.presentation.DepartmentDoctorView;
import com.zy.wenzhen.presentation.impl.DepartmentDoctorPresenterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 科室医生列表
 */
public class DepartmentDoctorActivity extends BaseActivity implements DepartmentDoctorView, SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    private final static String TAG = DepartmentDoctorActivity.class.getName();
    private SuperRecyclerView recyclerView;
    private DepartmentDoctorAdapter adapter;
    private ActionBar actionBar;
    private int departmentId = 0;//科室id
    private static final int PAGE_SIZE = 10;
    /**
     * Next page to request, starting at 1; loadSuccess adds one after every answer that is not the
     * last page, so once page 1 arrives it holds 2 until the next answer.
     */
    private int page = 1;
    /**
     * Stays false until the first page-1 answer; while false, findViews shows the refresh spinner
     * and initData sends the first request.
     */
    private boolean isLoadSuccess;
    /**
     * Cleared together with isLastPage by a last-page answer and restored by onRefresh;
     * onMoreAsked checks isLastPage first and hasMore second.
     */
    private boolean hasMore = true;
    private boolean isLastPage;
    private DepartmentDoctorPresenterImpl presenter;
    /**
     * Starting list given to the adapter; later rows arrive through adapter.updateData and
     * addItems.
     */
    private List<Doctor> items = new ArrayList<>();
    private LocalBroadcastManager mLocalBroadcastManager;

    List<Doctor> doctor;

    @Override
    public void findViews() {
        recyclerView = (SuperRecyclerView) findViewById(R.id.department_doctor_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        // SuperRecyclerView calls onMoreAsked when at most one item is left beyond the last
        // visible one.
        recyclerView.setupMoreListener(this, 1);
        if (!isLoadSuccess) {
            recyclerView.getSwipeToRefresh().setRefreshing(true);
        }
        // Created here but attached to the list only by the first page-1 answer in loadSuccess.
        adapter = new DepartmentDoctorAdapter(items);
        adapter.setOnItemClickListener(new DepartmentDoctorAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogUtil.d("id: ", position+"");
                Intent intent = new Intent(DepartmentDoctorActivity.this, DoctorInfoActivity.class);
                intent.putExtra("FROM_MY_DOCTOR_LIST", position);
                // Request code 123 is matched in onActivityResult, so the list reloads whenever
                // the detail screen returns.
                startActivityForResult(intent, 123);
            }
        });
    }
    private BroadcastReceiver mLocalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either sign result reloads the list from page 1 through onRefresh.
            if ("DOCTOR_SIGN_SUCCESS".equals(intent.getAction())
                    || "DOCTOR_SIGN_REJECT".equals(intent.getAction())) {
                onRefresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_doctor);
        LogUtil.d(TAG, "onCreate");
        // Reset before findViews so the first layout shows the refresh spinner until page 1
        // arrives.
        isLoadSuccess = false;
        findViews();
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            //设置显示返回键
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        presenter = new DepartmentDoctorPresenterImpl(this);
        // Must come after the presenter is created, because it ends by requesting the first page
        // through it.
        getMyIntent();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DOCTOR_SIGN_SUCCESS");
        intentFilter.addAction("DOCTOR_SIGN_REJECT");
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered for the life of this activity and removed again in onDestroy.
        mLocalBroadcastManager.registerReceiver(mLocalReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        LogUtil.d(TAG, "onDestroy");
        mLocalBroadcastManager.unregisterReceiver(mLocalReceiver);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            onRefresh();
        }

    }

    private void getMyIntent() {
        Intent intent = getIntent();
        actionBar.setTitle(intent.getStringExtra("departmentName"));
        //科室Id
        departmentId = intent.getIntExtra("gridView", 1001);
        initData(departmentId);
    }

    private void initData(int departmentId) {
        if (!isLoadSuccess) {
            presenter.initData(page, PAGE_SIZE, departmentId);
        }
    }

    @Override
    public void loadSuccess(DoctorList doctorList) {
        // Spinners stop before the null check, so they stop even when the answer is null and
        // nothing else changes.
        resetRecyclerView();
        if (doctorList == null) {
            return;
        }
        if (page == 1) {//加载首页或刷新
            hasMore = true;
            isLoadSuccess = true;
            // Attached only once, on the first page-1 answer.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
            if (doctorList.getList() != null && doctorList.getList().size() > 0) {
                    adapter.updateData(doctorList.getList());
            } else {
                // An empty page 1 after a refresh clears the rows left from the earlier load, so
                // the empty view can appear.
                if (adapter != null && adapter.getItemCount() > 0) {
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                }
            }
        } else {//加载第二页及之后页
            if (doctorList.getList() != null && !doctorList.getList().isEmpty()) {
                adapter.addItems(doctorList.getList());
            }
        }
        // Example: a page-1 answer that is not last moves page from 1 to 2, so the next
        // onMoreAsked fetches page 2; a last page leaves page unchanged and blocks further
        // requests.
        if (doctorList.isLastPage()) {
            hasMore = false;
            isLastPage = true;
        } else {
            page++;
        }

        // With no rows, the empty view gets the doctor placeholder icon and the no-doctors
        // message.
        if (adapter != null && adapter.getItemCount() == 0) {
            TextView info = (TextView) recyclerView.getEmptyView().findViewById(R.id.textView);

            ImageView emptyIcon = (ImageView) recyclerView.getEmptyView().findViewById(R.id.empty_view);
            emptyIcon.setImageResource(R.drawable.default_doctor);

            info.setText("暂无医生~~");
        }
    }

    private void resetRecyclerView() {
        recyclerView.setRefreshing(false);
        recyclerView.hideProgress();
        recyclerView.hideMoreProgress();
    }

    @Override
    public void loadFailed() {

    }


    @Override
    public void onRefresh() {
        // The flags are reset right after the request goes out; the answer comes later through
        // loadSuccess, which sees page 1 and replaces the whole list.
        page = 1;
        presenter.initData(page, PAGE_SIZE, departmentId);
        hasMore = true;
        isLastPage = false;
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        recyclerView.hideMoreProgress();
        if (isLastPage) {
            return;
        }
        if (hasMore) {
            presenter.initData(page, PAGE_SIZE, departmentId);
        } else {
            ToastUtil.showToast(DepartmentDoctorActivity.this, "没有更多数据");
        }
    }

    @Override
    public void onNetError(Throwable e) {
        super.onNetError(e);
        // Errors only stop the spinners; page and the rows keep their values, so the next attempt
        // asks for the same page again.
        resetRecyclerView();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        super.onHttpError(errorInfo);
        resetRecyclerView();
    }

    @Override
    public void huizhenDoctorLoadSuccess(List<HuizhenDoctor> list) {

    }
}
