package com.zy.wenzhen.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.Area;
import com.zy.wenzhen.domain.ModifyUserInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.PersonalRecordPresenter;
import com.zy.wenzhen.presentation.PersonalRecordView;
import com.zy.wenzhen.presentation.impl.PersonalRecordImpl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The personal health record: loads it from the server, edits sex, nation, blood type, height,
 * weight and area with pickers (choices from the presenter) and native place and address as text,
 * then saves it. Name, ID card and the card numbers are sent back as loaded.
 */
public class PersonalRecordActivity extends BaseActivity implements PersonalRecordView, View.OnClickListener {

    private TextView nameText;
    private TextView idCardText;
    private TextView sexText;
    private TextView nationText;
    private TextView bloodTypeText;
    private TextView heightText;
    private TextView weightText;
    private TextView areaText;
    private EditText nativePlaceEdit;
    private EditText addressEdit;

    private PersonalRecordPresenter personalRecordPresenter;
    private ModifyUserInfo record = new ModifyUserInfo();

    private ArrayList<String> sexList;
    private ArrayList<String> bloodList;
    private ArrayList<String> nationList;
    // The three digit columns of the height and weight picker.
    private List<ArrayList<String>> numberColumns;

    private OptionsPickerView<Area> areaPick;
    private ArrayList<Area> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<Area>> options2Items = new ArrayList<>();

    @Override
    public void findViews() {
        nameText = (TextView) findViewById(R.id.name_text);
        idCardText = (TextView) findViewById(R.id.id_card_text);
        sexText = (TextView) findViewById(R.id.sex_text);
        nationText = (TextView) findViewById(R.id.nation_text);
        bloodTypeText = (TextView) findViewById(R.id.blood_type_text);
        heightText = (TextView) findViewById(R.id.height_text);
        weightText = (TextView) findViewById(R.id.weight_text);
        areaText = (TextView) findViewById(R.id.area_text);
        nativePlaceEdit = (EditText) findViewById(R.id.native_place_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        findViewById(R.id.sex_layout).setOnClickListener(this);
        findViewById(R.id.nation_layout).setOnClickListener(this);
        findViewById(R.id.blood_type_layout).setOnClickListener(this);
        findViewById(R.id.height_layout).setOnClickListener(this);
        findViewById(R.id.weight_layout).setOnClickListener(this);
        findViewById(R.id.area_layout).setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_record);
        findViews();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        personalRecordPresenter = new PersonalRecordImpl(this);
        personalRecordPresenter.initSexData();
        personalRecordPresenter.initBloodData();
        personalRecordPresenter.initNationData();
        personalRecordPresenter.initNumberData();
        personalRecordPresenter.initAreaData(this);
        personalRecordPresenter.getPersonalRecord();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sex_layout) {
            showListDialog("选择性别", sexList, sexText);
        } else if (id == R.id.nation_layout) {
            showListDialog("选择民族", nationList, nationText);
        } else if (id == R.id.blood_type_layout) {
            showListDialog("选择血型", bloodList, bloodTypeText);
        } else if (id == R.id.height_layout) {
            showNumberDialog("选择身高(cm)", heightText);
        } else if (id == R.id.weight_layout) {
            showNumberDialog("选择体重(kg)", weightText);
        } else if (id == R.id.area_layout) {
            areaPick.show();
        } else if (id == R.id.save_btn) {
            record.setSex(sexText.getText().toString());
            record.setNation(nationText.getText().toString());
            record.setBloodType(bloodTypeText.getText().toString());
            record.setHeight(parseNumber(heightText.getText().toString()));
            record.setWeight(parseNumber(weightText.getText().toString()));
            record.setArea(areaText.getText().toString());
            record.setNativePlace(nativePlaceEdit.getText().toString().trim());
            record.setAddress(addressEdit.getText().toString().trim());
            personalRecordPresenter.submitPersonalRecord(record);
        }
    }

    private void showListDialog(String title, final ArrayList<String> items, final TextView target) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        target.setText(items.get(which));
                    }
                })
                .show();
    }

    /**
     * One wheel per digit column; the chosen digits read as one number, e.g. 1, 7, 5 gives 175.
     */
    private void showNumberDialog(String title, final TextView target) {
        LinearLayout wheels = new LinearLayout(this);
        final NumberPicker[] pickers = new NumberPicker[numberColumns.size()];
        for (int i = 0; i < pickers.length; i++) {
            ArrayList<String> column = numberColumns.get(i);
            pickers[i] = new NumberPicker(this);
            pickers[i].setMinValue(0);
            pickers[i].setMaxValue(column.size() - 1);
            pickers[i].setDisplayedValues(column.toArray(new String[column.size()]));
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(wheels)
                .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuilder digits = new StringBuilder();
                        for (int i = 0; i < pickers.length; i++) {
                            digits.append(numberColumns.get(i).get(pickers[i].getValue()));
                        }
                        target.setText(String.valueOf(Integer.parseInt(digits.toString())));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private static double parseNumber(String text) {
        return TextUtils.isEmpty(text) ? 0 : Double.parseDouble(text);
    }

    private static String formatNumber(double value) {
        return value == 0 ? "" : new DecimalFormat("#.##").format(value);
    }

    @Override
    public void getRecordSuccess(UserInfo u) {
        record = new ModifyUserInfo(u.getAddress(), u.getArea(), u.getAreaId(), u.getBloodType(), u.getHeight(),
                u.getIdCard(), u.getJzCard(), u.getNation(), u.getNativePlace(), u.getPatientName(), u.getSex(),
                u.getWeight(), u.getYbCard());
        nameText.setText(record.getPatientName());
        idCardText.setText(record.getIdCard());
        sexText.setText(record.getSex());
        nationText.setText(record.getNation());
        bloodTypeText.setText(record.getBloodType());
        heightText.setText(formatNumber(record.getHeight()));
        weightText.setText(formatNumber(record.getWeight()));
        areaText.setText(record.getArea());
        nativePlaceEdit.setText(record.getNativePlace());
        addressEdit.setText(record.getAddress());
    }

    @Override
    public void submitRecordSuccess(UserInfo userInfo) {
        ToastUtil.showToast(this, "保存成功");
        finish();
    }

    @Override
    public void initSexData(ArrayList<String> sexs) {
        sexList = sexs;
    }

    @Override
    public void initBloodData(ArrayList<String> bloods) {
        bloodList = bloods;
    }

    @Override
    public void initAreaData(List<Area> areaList) {
        areaPick = new OptionsPickerView<>(this);
        if (null != areaList) {
            options1Items.addAll(areaList);
            for (Area area : areaList) {
                options2Items.add(area.getInclude());
            }
        }
        areaPick.setPicker(options1Items, options2Items, true);
        areaPick.setTitle("选择地区");
        areaPick.setCyclic(false);
        areaPick.setSelectOptions(0, 0);
        areaPick.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                Area selected = options2Items.get(options1).get(option2);
                areaText.setText(options1Items.get(options1).getArea_name() + selected.getArea_name());
                record.setAreaId(selected.getArea_code());
            }
        });
    }

    @Override
    public void initNationData(ArrayList<String> nationList) {
        this.nationList = nationList;
    }

    /**
     * The presenter hands the digit columns nested as a linked picker takes them; unlinked, each
     * column is the first list of its level.
     */
    @Override
    public void initNumberData(ArrayList<String> number, ArrayList<ArrayList<String>> secondnum,
                               ArrayList<ArrayList<ArrayList<String>>> thirdnum) {
        numberColumns = Arrays.asList(number, secondnum.get(0), thirdnum.get(0).get(0));
    }
}
