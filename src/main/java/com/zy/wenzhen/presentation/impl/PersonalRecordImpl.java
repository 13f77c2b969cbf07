/*
 * Backs the personal-record screen: it loads and saves the user's profile over the network and
 * supplies the option lists for the screen's pickers. The two network methods share one pattern.
 * Each shows a "Loading" dialog, builds a UserRepository on the SSO base URL, runs on an IO thread
 * and reports on the main thread, dismissing the dialog on every path. The init*Data methods are
 * synchronous. Each builds a list, or parses a bundled JSON asset, and pushes it straight to the
 * matching PersonalRecordView method.
 */
package com.zy.wenzhen.presentation.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.Area;
import com.zy.wenzhen.domain.ModifyUserInfo;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.PersonalRecordPresenter;
import com.zy.wenzhen.presentation.PersonalRecordView;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.repository.UserRepository;
import com.zy.wenzhen.utils.APIConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PersonalRecordImpl implements PersonalRecordPresenter{

    private UserRepository userRepository;
    private final PersonalRecordView view;

    /**
     * A null view is refused at construction, so every later view call can assume it is present.
     */
    public PersonalRecordImpl(PersonalRecordView view) {
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        initialize();
    }

    @Override
    public void initialize() {

    }

    /**
     * Sends the edited ModifyUserInfo through updateUserInfo. The view then receives the UserInfo
     * the server returns, not the form it submitted.
     */
    @Override
    public void submitPersonalRecord(ModifyUserInfo modifyUserInfo) {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class,
                APIConfig.getInstance().getSsoBaseUrl());
        userRepository.updateUserInfo(modifyUserInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfo>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(UserInfo s) {
                        view.dismissNormalProgressDialog();
                        view.submitRecordSuccess(s);
                    }
                });
    }

    /**
     * Loads the profile through getUserInfo and hands the resulting UserInfo to getRecordSuccess.
     * Network and HTTP failures are forwarded with their detail.
     */
    @Override
    public void getPersonalRecord() {
        view.showNormalProgressDialog("Loading");
        userRepository = RetrofitManager.create(UserRepository.class,
                APIConfig.getInstance().getSsoBaseUrl());
        userRepository.getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<UserInfo>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.dismissNormalProgressDialog();
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.dismissNormalProgressDialog();
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(UserInfo s) {
                        view.dismissNormalProgressDialog();
                        view.getRecordSuccess(s);
                    }
                });
    }

    /**
     * Reads the bundled asset 610000.json into memory and decodes it as UTF-8. Gson maps the text
     * to a List<Area>; the anonymous TypeToken subclass keeps the generic element type, which
     * would otherwise be erased at runtime.
     */
    @Override
    public void initAreaData(Context context) {
        Gson gson = new Gson();
        List<Area> areasList = null;
        try {
            InputStream inputStream = context.getAssets().open("610000.json");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            String provinceString = new String(buffer, "utf-8");
            inputStream.close();
            areasList = gson.fromJson(provinceString, new TypeToken<List<Area>>() {
            }.getType());
        } catch (IOException e) {
            // unreadable asset: the view receives a null list
        }
        // Only IOException is caught above. A Gson parse exception would propagate, and this call
        // would then not be reached.
        view.initAreaData(areasList);
    }

    /**
     * Builds a fixed list of 56 ethnic group names. The order of the add calls is exactly the
     * order the view receives.
     */
    @Override
    public void initNationData() {
        ArrayList<String> nation = new ArrayList<>();
        nation.add("汉族");
        nation.add("壮族");
        nation.add("满族");
        nation.add("回族");
        nation.add("苗族");
        nation.add("维吾尔族");
        nation.add("土家族");
        nation.add("彝族");
        nation.add("蒙古族");
        nation.add("藏族");
        nation.add("布依族");
        nation.add("侗族");
        nation.add("瑶族");
        nation.add("朝鲜族");
        nation.add("白族");
        nation.add("哈尼族");
        nation.add("哈萨克族");
        nation.add("黎族");
        nation.add("傣族");
        nation.add("畲族");
        nation.add("傈僳族");
        nation.add("仡佬族");
        nation.add("东乡族");
        nation.add("高山族");
        nation.add("拉祜族");
        nation.add("水族");
        nation.add("佤族");
        nation.add("纳西族");
        nation.add("羌族");
        nation.add("土族");
        nation.add("仫佬族");
        nation.add("锡伯族");
        nation.add("柯尔克孜族");
        nation.add("达斡尔族");
        nation.add("景颇族");
        nation.add("毛南族");
        nation.add("撒拉族");
        nation.add("布朗族");
        nation.add("塔吉克族");
        nation.add("阿昌族");
        nation.add("普米族");
        nation.add("鄂温克族");
        nation.add("怒族");
        nation.add("京族");
        nation.add("基诺族");
        nation.add("德昂族");
        nation.add("保安族");
        nation.add("俄罗斯族");
        nation.add("裕固族");
        nation.add("乌孜别克族");
        nation.add("门巴族");
        nation.add("鄂伦春族");
        nation.add("独龙族");
        nation.add("塔塔尔族");
        nation.add("赫哲族");
        nation.add("珞巴族");
        view.initNationData(nation);
    }

    @Override
    public void initBloodData() {
        // Four blood types, delivered in the order O, A, B, AB.
        ArrayList<String> blood = new ArrayList<>();
        blood.add("O");
        blood.add("A");
        blood.add("B");
        blood.add("AB");
        view.initBloodData(blood);
    }

    @Override
    public void initSexData() {
        // Two fixed sex options, passed to the view in this order.
        ArrayList<String> sex = new ArrayList<>();
        sex.add("男");
        sex.add("女");
        view.initSexData(sex);
    }

    @Override
    public void initNumberData() {
        // first column digits 0-3, nested columns digits 0-9
        ArrayList<String> height = new ArrayList<>();
        // The three lists nest one level deeper each: height is a flat list, weight is a list of
        // lists, and weight2 is a list of lists of lists.
        ArrayList<ArrayList<String>> weight = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> weight2 = new ArrayList<>();
        ArrayList<String> weight1 = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            height.add("" + i);
        }
        for (int i = 0; i < 10; i++) {
            weight1.add("" + i);
        }
        // weight ends up as [["0".."9"]] and weight2 as [[["0".."9"]]]. Both refer to the same
        // weight1 instance, so changing one changes the other.
        weight.add(weight1);
        weight2.add(weight);
        view.initNumberData(height, weight, weight2);
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
