/*
 * Drives the visiting-card screen through JzCardListPresenter. onCreate wires the views and asks
 * for the first page, the add button and the delete dialog send requests, and the presenter
 * answers through the JzCardListView callbacks, which update the adapter. The list is always
 * requested as page 1 with size 100. A delete reloads that page rather than removing the row,
 * while an add appends the card the server returns.
 */
package com.zy.wenzhen.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.adapters.JzCardListAdapter;
import com.zy.wenzhen.domain.JzCardList;
import com.zy.wenzhen.presentation.JzCardListPresenter;
import com.zy.wenzhen.presentation.JzCardListView;
import com.zy.wenzhen.presentation.impl.JzCardListImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * The patient's visiting cards: list, add (hospital name and card number) and delete. A card added
 * sets RESULT_OK; opened from a web page (extra isWeb) the screen then closes, so the page hears of
 * the new card at once.
 */
public class AddJzCardActivity extends BaseActivity implements JzCardListView, View.OnClickListener {

    private static final int MODE_ALL = 100;
    /**
     * Only page 1 is ever requested, so the screen shows at most the first 100 cards the server
     * returns.
     */
    private static final int PAGE_SIZE = 100;

    private EditText hospitalNameEdit;
    private EditText cardNoEdit;
    private RecyclerView recyclerView;
    private JzCardListAdapter adapter;

    private JzCardListPresenter jzCardListPresenter;
    /**
     * Read once in onCreate from the isWeb extra, false when the extra is absent; it decides
     * whether a successful add closes the screen.
     */
    private boolean isWeb;

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.jz_card_recycler);
        hospitalNameEdit = (EditText) findViewById(R.id.hospital_name_edit);
        cardNoEdit = (EditText) findViewById(R.id.card_no_edit);
        findViewById(R.id.add_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_jz_card);
        findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        isWeb = getIntent().getBooleanExtra("isWeb", false);
        // Created before the adapter listener and the first load, both of which call it.
        jzCardListPresenter = new JzCardListImpl(this);
        adapter = new JzCardListAdapter(MODE_ALL);
        adapter.setOnItemClickListener(new JzCardListAdapter.OnItemClickListener() {
            @Override
            public void onDelete(View view, final int id) {
                new AlertDialog.Builder(AddJzCardActivity.this)
                        .setMessage("确定删除该就诊卡吗？")
                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                jzCardListPresenter.deleteJzCard(id);
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The first load; its result arrives in getJzCardListSuccess.
        jzCardListPresenter.getJzCardList(1, PAGE_SIZE);
    }

    @Override
    public void onClick(View v) {
        // Only the add button is given this listener; the id check keeps any other view from
        // submitting.
        if (v.getId() != R.id.add_btn) {
            return;
        }
        // Both fields are trimmed, so input made only of spaces counts as empty and is refused
        // with a toast.
        String hospitalName = hospitalNameEdit.getText().toString().trim();
        String cardNo = cardNoEdit.getText().toString().trim();
        if (TextUtils.isEmpty(hospitalName)) {
            ToastUtil.showToast(this, "请输入医院名称");
            return;
        }
        if (TextUtils.isEmpty(cardNo)) {
            ToastUtil.showToast(this, "请输入就诊卡号");
            return;
        }
        // The map is handed to addJzCard as it is, under the keys hospitalName and cardNo.
        Map<String, Object> param = new HashMap<>();
        param.put("hospitalName", hospitalName);
        param.put("cardNo", cardNo);
        jzCardListPresenter.addJzCard(param);
    }

    @Override
    public void getJzCardListSuccess(JzCardList jzCardList) {
        // The old rows are cleared first, so a reload after a delete replaces the list instead of
        // appending to it.
        adapter.removeAll();
        adapter.addAll(jzCardList.getList());
    }

    @Override
    public void addJzCardFail(HttpErrorInfo httpErrorInfo) {
        // The presenter has already shown the error through onHttpError.
    }

    @Override
    public void addJzCardSuccess(JzCardList.JzCard jzCard) {
        ToastUtil.showToast(this, "添加成功");
        // The result is set before either branch, so the caller sees RESULT_OK whether the screen
        // closes now or later.
        setResult(RESULT_OK);
        if (isWeb) {
            finish();
            return;
        }
        // Staying on screen: the fields are cleared for the next card, and the returned card is
        // appended without a reload.
        hospitalNameEdit.setText("");
        cardNoEdit.setText("");
        adapter.add(jzCard);
    }

    @Override
    public void deleteJzCardSuccess(Map<String, String> result) {
        ToastUtil.showToast(this, "删除成功");
        // Reloads page 1 instead of removing the row, so the list matches the server after the
        // delete.
        jzCardListPresenter.getJzCardList(1, PAGE_SIZE);
    }

    @Override
    public void onLoadFail() {
    }
}
