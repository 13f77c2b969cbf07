/*
 * Searches for doctors by name and keeps a local history of past search terms in a SQLite
 * "records" table, shown in a list under the search bar. Results from a presenter appear in a
 * refreshable recycler view that can load more. The mode read from the launch intent decides the
 * route: value 10 sends queries to presenter.queryDoctor as one unpaged list, and any other value
 * sends them to presenter.loadData in pages of 10. The fields key, page, hasMore and isLastPage
 * carry the current search between the search button, a history tap, pull-to-refresh and
 * load-more, and the presenter callbacks advance them. A menu action scans a QR code and opens a
 * doctor page when the code carries a numeric id.
 */
package com.zy.wenzhen.activities;

import android.Manifest;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.StringUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.huizhen.adapters.HuizhenDoctorListAdapter;
import com.zy.huizhen.domain.HuizhenDoctor;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.DepartmentDoctorAdapter;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.db.RecordSQLiteOpenHelper;
import com.zy.wenzhen.domain.Doctor;
import com.zy.wenzhen.domain.DoctorList;
import com.zy.wenzhen.presentation.DepartmentDoctorView;
import com.zy.wenzhen.presentation.impl.DepartmentDoctorPresenterImpl;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the presenter's view and as the refresh and load-more listener, so four separate entry
 * points issue queries, and all of them read the shared key and page fields.
 */
public class FindExpertsInfoActivity extends BaseActivity implements View.OnClickListener, DepartmentDoctorView, SwipeRefreshLayout.OnRefreshListener, OnMoreListener {
    private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
    /**
     * Holds a writable handle only inside insertData and deleteData, and each of them closes it
     * before returning.
     */
    private SQLiteDatabase db;
    /**
     * Kept so that the cursor behind the previous history adapter can be closed once queryData has
     * installed a new one.
     */
    private Cursor historyCursor;
    private String key;
    private EditText searchEditView;
    private ListView listView;
    private View footerView;
    private LinearLayout searchHistoryLayout;
    private LinearLayout searchBarLayout;
    private static final int PAGE_SIZE = 10;
    /**
     * Compared with the "mode" intent extra and with searchMode. It has the same value as
     * PAGE_SIZE, but the two constants have unrelated roles.
     */
    private static final int MODE_HUIZHEN = 10;
    private static final int BACK_LIST_REQUEST = 1001;
    /**
     * Number of the next page to request. It starts at 1, every new search or refresh resets it to
     * 1, and loadSuccess increments it.
     */
    private int page = 1;
    private boolean isLastPage;
    private boolean hasMore = true;
    private boolean isLoadSuccess;
    private List<Doctor> mWenzhenList;
    private List<HuizhenDoctor> mHuizhenList;
    private DepartmentDoctorPresenterImpl presenter;
    private HuizhenDoctorListAdapter huizhenAdapter;
    private DepartmentDoctorAdapter wenzhenAdapter;
    /**
     * Stays 0 unless parseIntent finds mode 10 in the launch intent.
     */
    private int searchMode;
    private SuperRecyclerView recyclerView;

    @Override
    public void findViews() {
        searchEditView   = (EditText) findViewById(R.id.search_edit_view);
        footerView = LayoutInflater.from(this).inflate(R.layout.search_list_history_foot_layout, null);
        TextView searchView   = (TextView) findViewById(R.id.search_view);
        listView    = (ListView) findViewById(R.id.search_rv);
        // The footer is attached here, before queryData installs any adapter on the list.
        listView.addFooterView(footerView);
        searchHistoryLayout = ((LinearLayout) findViewById(R.id.search_history_layout));
        searchBarLayout = ((LinearLayout) findViewById(R.id.search_bar_layout));
        recyclerView = ((SuperRecyclerView) findViewById(R.id.department_doctor_list));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        // The threshold of 1 makes the recycler view call onMoreAsked once the user scrolls to
        // within one item of the end.
        recyclerView.setupMoreListener(this, 1);
        // onCreate clears isLoadSuccess before calling this method, so the refresh spinner starts
        // on, and it keeps spinning until resetRecyclerView runs.
        if (!isLoadSuccess) {
            recyclerView.getSwipeToRefresh().setRefreshing(true);
        }

        // Both clicks reach onClick, which dispatches on the id of the clicked view.
        footerView.setOnClickListener(this);
        searchView.setOnClickListener(this);

        // parseIntent has already run by this point, so searchMode is set when the search bar is
        // tinted.
        if (MODE_HUIZHEN == searchMode) {
            searchBarLayout.setBackgroundColor(getResources().getColor(R.color.global_colorPrimary));
            searchView.setTextColor(getResources().getColor(R.color.color_white));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_experts_info);
        
        // Must come before findViews, because findViews and the menu callbacks read searchMode.
        parseIntent();
        isLoadSuccess = false;
        presenter = new DepartmentDoctorPresenterImpl(this);
        findViews();
        // An empty name makes the LIKE pattern "%%", which matches every row, so the full history
        // shows at start. If there is none, the history section is hidden.
        queryData("");
        // Each edit filters the history again, but only when the text passes isRightName. Clearing
        // the box yields "", which fails the check, so the last filtered list stays on screen.
        searchEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = searchEditView.getText().toString();
                if (isRightName(key)) {
                    queryData(key);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View parentView, int position, long id) {
                TextView view = (TextView) parentView.findViewById(R.id.search_doctor_name);
                // Sets the field key that refresh and load-more reuse later. The query starts
                // again from page 1.
                key = view.getText().toString();
                page = 1;
                hasMore = true;
                searchEditView.setText(key);
                // Places the caret at the end of the text that was just filled in.
                searchEditView.setSelection(searchEditView.getText().toString().length());
                searchHistoryLayout.setVisibility(View.GONE);
                if (MODE_HUIZHEN == searchMode) {
                    presenter.queryDoctor(page, key);
                } else {
                    presenter.loadData(page, PAGE_SIZE, key);
                }
            }
        });
    }

    private void parseIntent() {
        Intent activityIntent = getIntent();
        // A missing extra gives -1, which leaves searchMode at 0 and selects the paged loadData
        // path.
        int mode = activityIntent.getIntExtra("mode", -1);
        if (MODE_HUIZHEN == mode) {
            searchMode = mode;
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
        }
    }


    /**
     * Returns true only for one or more Latin letters or CJK characters in the range U+4E00 to
     * U+9FA5. For example, "Li" passes, "Li Wei" fails because of the space, and "" fails because
     * the pattern needs at least one character.
     */
    public static boolean isRightName(String name) {
        boolean isRight = false;
        Pattern p = Pattern.compile("^[a-zA-Z\\u4E00-\\u9FA5]+$");
        Matcher m = p.matcher(name);
        if (m.matches()) {
            isRight = true;
        }
        return isRight;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.find_experts, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The scan action is hidden in mode 10, where the action bar is also hidden.
        MenuItem menuItem = menu.findItem(R.id.find_export);
        if (MODE_HUIZHEN == searchMode) {
            menuItem.setVisible(false);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result = false;
        if (item.getItemId() == R.id.find_export) {

            // On API 23 and later, the camera permission is requested first: a grant starts the
            // scan and a denial shows a toast. Older versions start the scan directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(PERMISSIONS_CAMERA, new PermissionsCallback() {
                    @Override
                    public void onGranted() {
                        customScan();
                    }

                    @Override
                    public void onDenied(List<String> permissions) {
                        ToastUtil.showToast(com.zy.wenzhen.activities.FindExpertsInfoActivity.this,"您已拒绝摄像权限，无法使用扫描二维码功能");
                    }
                });
            }else{
                customScan();
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA
    };

    /**
     * Starts the ZXing scanner with CustomScanActivity as the capture screen and rotation left
     * unlocked. The scanned text comes back through onActivityResult.
     */
    public void customScan(){
        new IntentIntegrator(FindExpertsInfoActivity.this)
                .setOrientationLocked(false)
                .setCaptureActivity(CustomScanActivity.class) // 设置自定义的activity是CustomScanActivity
                .initiateScan(); // 初始化扫描
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not RESULT_OK, such as a cancelled scan, is ignored.
        if(resultCode != RESULT_OK){
            return;
        }
        String result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data).getContents();
        // A scanned URL with the expected prefix is treated as a doctor link. Any other URL goes
        // to ScanCodeErrorActivity along with its raw text, and text that is not a URL only
        // produces a toast.
        if (StringUtil.isUrl(result)){
            String s = "https://images.example/DoctorHeader/openWithApp.png?";
            if (result.startsWith(s)) {
                // Takes the value after "&id=" up to the next '&'. For "...png?a=1&id=42&b=2" this
                // gives "42".
                int idStart = result.indexOf("&id=");
                // Adding 4 skips the four characters of "&id=". The id must follow an '&', so a
                // link such as "...png?id=42" gives an empty string here and is rejected as
                // invalid.
                String doctorIdStr = idStart < 0 ? "" : result.substring(idStart + 4);
                if (doctorIdStr.indexOf('&') >= 0) {
                    doctorIdStr = doctorIdStr.substring(0, doctorIdStr.indexOf('&'));
                }
                LogUtil.d("scan result: ", result);
                LogUtil.d("scan doctorId: ", doctorIdStr);
                // A missing or non-numeric id is treated as an invalid code.
                int doctorId;
                try {
                    doctorId = Integer.parseInt(doctorIdStr);
                } catch (NumberFormatException e) {
                    ToastUtil.showToast(this, "该二维码无效");
                    return;
                }
                Intent intent = new Intent(com.zy.wenzhen.activities.FindExpertsInfoActivity.this, DoctorInfoActivity.class);
                // The parsed numeric id is passed to DoctorInfoActivity under the
                // "FROM_MY_DOCTOR_LIST" extra.
                intent.putExtra("FROM_MY_DOCTOR_LIST", doctorId);
                startActivity(intent);
            }else {
                Intent intent = new Intent(com.zy.wenzhen.activities.FindExpertsInfoActivity.this, ScanCodeErrorActivity.class);
                intent.putExtra("WEB_DATA", result);
                intent.putExtra("ACTIVITY_TITLE", "扫一扫");
                startActivity(intent);
            }

        }else {
            ToastUtil.showToast(this,"该二维码无效");
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_view) {
            // Only names that pass isRightName are searched. Otherwise the toast tells an empty
            // box apart from a box with characters that are not allowed.
            if (isRightName(searchEditView.getText().toString())) {
                this.key = searchEditView.getText().toString();
                page = 1;
                hasMore = true;
                if (MODE_HUIZHEN == searchMode) {
                    presenter.queryDoctor(page, key);
                } else {
                    presenter.loadData(page, PAGE_SIZE, key);
                }
                // The term is saved only if no identical row exists, which keeps the history free
                // of duplicates because insertData itself does not check.
                if (!key.equals("") && !hasData(key.trim())) {
                    insertData(key.trim());
                }
                if (searchHistoryLayout.getVisibility() == View.VISIBLE) {
                    // INVISIBLE keeps the space of the history section in the layout, unlike the
                    // GONE used on the other paths.
                    searchHistoryLayout.setVisibility(View.INVISIBLE);
                }
                // Moves focus to the result list, away from the search box.
                getFocus(recyclerView);
            } else {
                if (searchEditView.getText().toString().equals("")) {
                    ToastUtil.showToast(this, "请输入医生姓名");
                } else {
                    ToastUtil.showToast(this, "请输入正确姓名信息");
                }
            }
        }else if (v.getId() == R.id.search_list_history) {
            deleteData();
            searchHistoryLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            resetRecyclerView();
        }
    }

    /**
     * 插入数据
     */
    private void insertData(String name) {
        // Each insert opens and closes its own writable connection instead of holding one open.
        db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.insert("records", null, values);
        db.close();
    }

    /**
     * 查询数据
     */
    private boolean hasData(String name) {
        // 从records表里查询该名称的数据
        Cursor cursor = helper.getReadableDatabase().query("records", null, "name = ? ", new String[]{name}, null, null, null);
        //  判断游标是否为空
        boolean result = cursor.moveToNext();
        cursor.close();
        return result;
    }


    /**
     * 在textChange方法实时去查询数据库并显示出来：
     */
    private void queryData(String name) {
        // 模糊查询数据库中包含输入框中字符的数据
        Cursor cursor = helper.getReadableDatabase().query("records", null, "name like ?", new String[]{'%' + name + '%'}, null, null, null);
        // 创建adapter适配器对象，装入模糊搜素的结果
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.search_list_layout, cursor, new String[]{"name"}, new int[]{R.id.search_doctor_name}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        // 设置adapter
        listView.setAdapter(adapter);
        // The old cursor is closed only after the list has switched to the new adapter, so the
        // list never reads from a closed cursor.
        if (historyCursor != null) {
            historyCursor.close();
        }
        historyCursor = cursor;
        adapter.notifyDataSetChanged();
        // An empty match hides the history section and stops the refresh spinner.
        if (cursor.getCount() == 0) {
            searchHistoryLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
            resetRecyclerView();
        }
    }

    /**
     * 删除数据库中所有的数据
     */
    private void deleteData() {
        db = helper.getWritableDatabase();
        db.delete("records", null, null);
        db.close();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void loadSuccess(DoctorList doctorList) {
        // The spinners stop first, so even a null response leaves the list idle.
        resetRecyclerView();
        if (doctorList == null) {
            return;
        }
        mWenzhenList = doctorList.getList();
        isLastPage = doctorList.isLastPage();
        // Page 1 replaces the list contents, and later pages are appended. An empty first page
        // only shows a toast and leaves the previous results in place.
        if (page == 1) {
            isLoadSuccess = true;
            if (doctorList.getList() != null && !doctorList.getList().isEmpty()) {
                setWenzhenAdapter(doctorList.getList());
                wenzhenAdapter.setOnItemClickListener(new DepartmentDoctorAdapter.OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Intent intent = new Intent(FindExpertsInfoActivity.this, DoctorInfoActivity.class);
                        intent.putExtra("FROM_MY_DOCTOR_LIST", position);
                        // The doctor page is started for a result tagged with BACK_LIST_REQUEST.
                        startActivityForResult(intent, BACK_LIST_REQUEST);
                    }
                });
            } else {
                ToastUtil.showToast(this, "未搜索到对应结果");
            }
        } else {
            if (doctorList.getList() != null && !doctorList.getList().isEmpty()) {
                wenzhenAdapter.addItems(doctorList.getList());
            }
        }

        // The page number advances only while more pages remain. For example, if page 1 is not the
        // last, page becomes 2 for the next onMoreAsked. On the last page, hasMore becomes false.
        if (doctorList.isLastPage()) {
            hasMore = false;
        } else {
            page++;
        }
    }

    @Override
    public void loadFailed() {
    }

    @Override
    public void huizhenDoctorLoadSuccess(List<HuizhenDoctor> huizhenDoctorList) {
        resetRecyclerView();
        if (huizhenDoctorList == null) {
            return;
        }
        mHuizhenList = huizhenDoctorList;
        // A mode-10 response counts as complete, so onMoreAsked returns at once and page is never
        // advanced in this mode.
        isLastPage = true;
        if (page == 1) {
            isLoadSuccess = true;
            if (!mHuizhenList.isEmpty()) {
                setHuizhenAdapter(mHuizhenList);
            } else {
                ToastUtil.showToast(this, "未搜索到对应结果");
            }
        } else {
            if (!mHuizhenList.isEmpty()) {
                huizhenAdapter.addAll(mHuizhenList);
            }
        }
        hasMore = false;
    }

    private void setHuizhenAdapter(List<HuizhenDoctor> mHuizhenList) {
        // The first call creates the adapter and attaches it. Later calls clear and refill that
        // same adapter, so the recycler view keeps its attachment.
        if (huizhenAdapter == null) {
            huizhenAdapter = new HuizhenDoctorListAdapter();
            huizhenAdapter.addAll(mHuizhenList);
            recyclerView.setAdapter(huizhenAdapter);
        } else {
            huizhenAdapter.removeAll();
            huizhenAdapter.addAll(mHuizhenList);
        }
    }

    private void setWenzhenAdapter(List<Doctor> list) {
        // Mirrors setHuizhenAdapter for the paged list: the adapter is created once, and later
        // calls replace its data through updateData.
        if (wenzhenAdapter == null) {
            wenzhenAdapter = new DepartmentDoctorAdapter(list);
            recyclerView.setAdapter(wenzhenAdapter);
        } else {
            wenzhenAdapter.updateData(list);
        }
    }

    public static void getFocus(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    @Override
    public void onRefresh() {
        // Runs the current key again from page 1 through the route chosen by searchMode.
        page = 1;
        if (MODE_HUIZHEN == searchMode) {
            presenter.queryDoctor(page, key);
        } else {
            presenter.loadData(page, PAGE_SIZE, key);
        }
        hasMore = true;
    }

    @Override
    public void onMoreAsked(int i, int i1, int i2) {
        // The load-more spinner is hidden at once. Once the last page has loaded, the isLastPage
        // check returns before any request is made or any toast is shown.
        recyclerView.hideMoreProgress();
        if (isLastPage) {
            return;
        }
        if (hasMore) {
            if (MODE_HUIZHEN == searchMode) {
                presenter.queryDoctor(page, key);
            } else {
                presenter.loadData(page, PAGE_SIZE, key);
            }
        } else {
            ToastUtil.showToast(this, "没有更多数据");
        }
    }

    /**
     * Stops all three progress indicators: the refresh spinner, the central progress view and the
     * load-more spinner.
     */
    private void resetRecyclerView() {
        recyclerView.setRefreshing(false);
        recyclerView.hideProgress();
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onNetError(Throwable t) {
        // After the base class has handled the error, the spinners are stopped so that a failed
        // request does not leave them running.
        super.onNetError(t);
        resetRecyclerView();
    }

    @Override
    public void onHttpError(HttpErrorInfo errorInfo) {
        // Does the same as onNetError for HTTP errors.
        super.onHttpError(errorInfo);
        resetRecyclerView();
    }
}
