/*
 * Form screen for creating or editing a delivery address. An AddressManage passed as
 * "ADDRESS_MANAGE" switches it to edit mode and pre-fills the fields; otherwise a new address is
 * built. The presenter delivers area data to initAreaData, which builds a two-column picker whose
 * selection fills the area text and selectedArea. On submit, checked() validates the form and the
 * presenter's submit(manage, isNew) replies through addSuccess or modifySuccess. Those either open
 * order confirmation or return the saved address as the activity result.
 */
package com.zy.wenzhen.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.RegexUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.AddressManage;
import com.zy.wenzhen.domain.Area;
import com.zy.wenzhen.presentation.AddAddressPresenter;
import com.zy.wenzhen.presentation.AddAddressView;
import com.zy.wenzhen.presentation.impl.AddAddressImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增/编辑地址界面 <br>
 *     点击配送方法后新增/编辑地址 <br>
 *     从配送地址管理界面新增/编辑地址 <br>
 *     treatmentId 大于0，为点击配送方法后；为-1，为从配送地址管理界面。
 */
public class AddAddressActivity extends BaseActivity implements AddAddressView, View.OnClickListener {
    private EditText consigneeEdit;// 收货人
    private EditText phoneEdit;// 联系电话
    private TextView areaText;// 所在地区
    private RelativeLayout areaLayout;// 所在地区
    private EditText detailedAddressEdit;// 详细地址
    private Button commitBtn;// 提交
    private AddAddressPresenter addressPresenter;
    /**
     * Assigned only in initAreaData, so tapping the area row relies on the presenter having
     * delivered the area data first.
     */
    private OptionsPickerView areaPick;// 省市区选择框
    /**
     * Holds the top-level areas. options2Items at index i holds the child list of options1Items at
     * index i, so the two lists share indexes.
     */
    private ArrayList<Area> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Area>> options2Items = new ArrayList<>();
    /**
     * Only values above 0 make addSuccess open OrdersConfirmActivity; -1 is the default when the
     * extra is absent.
     */
    private int treatmentId;// 就诊人ID
    /**
     * In add mode, checked() requires non-empty area text, and only the picker sets that text, so
     * by submit time this holds a picked area.
     */
    private Area selectedArea = new Area();// 选中的省市区
    private AddressManage addressManage;// 地址管理

    @Override
    public void findViews() {
        consigneeEdit = (EditText) findViewById(R.id.consignee_edit);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        areaText = (TextView) findViewById(R.id.area_edit);
        areaLayout= (RelativeLayout) findViewById(R.id.area_layout);
        detailedAddressEdit = (EditText) findViewById(R.id.detailed_address_edit);
        commitBtn = (Button) findViewById(R.id.commit_btn);
        areaLayout.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Intent intent=getIntent();
        if (null!=intent){
            addressManage=intent.getParcelableExtra("ADDRESS_MANAGE");
        }
        findViews();
        parseIntent();
        // initData writes into the views, so it has to run after findViews.
        initData();
        addressPresenter = new AddAddressImpl(this);
        // The area list comes back through initAreaData, which creates areaPick.
        addressPresenter.initAreaData(this);
    }

    private void parseIntent() {
        if (null != getIntent()){
            treatmentId = getIntent().getIntExtra("treatmentId", -1);
        }
        LogUtil.d("DetailId: --", ""+treatmentId);
    }

    private void initData(){
        if(null!=addressManage) {
            consigneeEdit.setText(addressManage.getConsignee());
            phoneEdit.setText(addressManage.getPhoneNumber());
            areaText.setText(addressManage.getAreaName());
            detailedAddressEdit.setText(addressManage.getDeliveryAddressSub());
            // Places the cursor at the end of the pre-filled consignee name.
            consigneeEdit.setSelection(consigneeEdit.getText().toString().length());
            setTitle(getString(R.string.modify_address));
        }
    }

    public void onClick(View v){
       int viewId=v.getId();
       // The soft keyboard is hidden from each of the three text fields before the picker is
       // shown, so the keyboard does not cover it.
       if (viewId==R.id.area_layout) {// 选择省市区
           ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                   .hideSoftInputFromWindow(consigneeEdit.getWindowToken(), 0);
           ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                   .hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
           ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                   .hideSoftInputFromWindow(detailedAddressEdit.getWindowToken(), 0);
           areaPick.show();
       } else if (viewId==R.id.commit_btn) {// 提交
           // 验证数据
           if (checked()) {
               if(null!=addressManage){// 修改
                   String addressName=areaText.getText().toString();
                   AddressManage manage = new AddressManage();
                   manage.setConsignee(consigneeEdit.getText().toString());
                   manage.setPhoneNumber(phoneEdit.getText().toString());
                   // The id and the default flag are copied from the original, so the update
                   // targets the same record and keeps its default status.
                   manage.setId(addressManage.getId());
                   manage.setDefaultFlag(addressManage.isDefaultFlag());
                   manage.setDeliveryAddressSub(detailedAddressEdit.getText().toString());
                   // If the area text still equals the stored name, the old area id is kept; once
                   // the user has picked a new area, the text differs and the picked area's code
                   // is used instead.
                   if (addressManage.getAreaName().equals(addressName)){
                       manage.setAreaId(addressManage.getAreaId());
                   }else {
                       manage.setAreaId(selectedArea.getArea_code());
                   }
                   addressPresenter.submit(manage, false);
               }else {// 新增
                   AddressManage manage = new AddressManage();
                   manage.setConsignee(consigneeEdit.getText().toString());
                   manage.setPhoneNumber(phoneEdit.getText().toString());
                   manage.setDeliveryAddressSub(detailedAddressEdit.getText().toString());
                   manage.setAreaId(selectedArea.getArea_code());
                   addressPresenter.submit(manage,true);
               }
           }
       }
    }


    /**
     * 验证数据
     */
    private boolean checked() {
        // Fields are checked in order (consignee, phone present, phone format, area, detailed
        // address), and the first failure shows its toast and returns false. Text that is only
        // whitespace counts as empty.
        if (TextUtils.isEmpty(consigneeEdit.getText().toString().trim())){
            ToastUtil.showToast(this, getString(R.string.input_consignee_name));
            return false;
        }
        String phone=phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)){
            ToastUtil.showToast(this, getString(R.string.input_phone_number));
            return false;
        }
        if (!RegexUtil.isMobileExact(phone)){
            ToastUtil.showToast(this, getString(R.string.input_right_phone_number));
            return false;
        }
        if (TextUtils.isEmpty(areaText.getText().toString().trim())){
            ToastUtil.showToast(this, getString(R.string.select_area));
            return false;
        }
        if (TextUtils.isEmpty(detailedAddressEdit.getText().toString().trim())){
            ToastUtil.showToast(this, getString(R.string.input_detailed_address));
            return false;
        }
        return true;
    }

    @Override
    public void addSuccess(AddressManage addressManage) {
        // With a positive treatmentId, the flow moves on to order confirmation and no result is
        // set. Otherwise, the saved address is returned as RESULT_OK under "bundle", then
        // "ADDRESS_MANAGE". Both paths finish this screen.
        if (treatmentId>0){//取药，点击配送方法后新增/编辑地址
            Intent intent=new Intent(this,OrdersConfirmActivity.class);
            intent.putExtra("treatmentId",treatmentId);
            startActivity(intent);
        }else {
            Intent intent=new Intent();
            Bundle bundle=new Bundle();
            bundle.putParcelable("ADDRESS_MANAGE",addressManage);
            intent.putExtra("bundle",bundle);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    @Override
    public void modifySuccess(AddressManage addressManage) {
        // Edits always return the updated address as a result, whatever the treatmentId.
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putParcelable("ADDRESS_MANAGE",addressManage);
        intent.putExtra("bundle",bundle);
        setResult(RESULT_OK,intent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Only the toolbar home button is intercepted, and it asks for confirmation instead of
        // closing at once.
        if (itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        promptQuit();
        return true;
    }

    /**
     * 返回提示
     */
    private void promptQuit(){
        new AlertDialog.Builder(AddAddressActivity.this)
                .setMessage(getString(R.string.modify_or_add_address))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Confirming discards the unsaved input and closes the screen;
                                // cancelling only closes the dialog.
                                AddAddressActivity.this.finish();
                            }
                        })
                .setNegativeButton(getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        })
                .show();

    }


    /**
     * 初始化省市区选择框
     */
    @Override
    public void initAreaData(List<Area> areaList) {
        // A new picker is created on every call, and the area lists below are appended to rather
        // than replaced.
        areaPick =new OptionsPickerView<>(this);
        // A null list leaves both picker columns empty.
        if (null!=areaList){
            options1Items.addAll(areaList);
            for (Area area:areaList){
                options2Items.add(area.getInclude());
            }
        }
        areaPick.setPicker(options1Items, options2Items, true);
        areaPick.setTitle(getString(R.string.select_city));
        areaPick.setCyclic(false);
        // The picker opens on the first item of each column.
        areaPick.setSelectOptions(0, 0);
        areaPick.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // The label joins the parent and child names with no separator (parent "A" and
                // child "B" give "AB"). selectedArea keeps the child, whose area code is what gets
                // submitted. The third column index is ignored.
                String currentString = options1Items.get(options1).getArea_name()
                        + options2Items.get(options1).get(option2).getArea_name();
                areaText.setText(currentString);
                selectedArea =options2Items.get(options1).get(option2);
            }
        });
    }
}
