/*
 * Loads the home screen's content: a banner, health headlines, service menus and tabs, and it also
 * reports menu clicks to the server. Each request method builds a Retrofit repository, subscribes
 * on the RxJava io scheduler and observes on the Android main thread. DefaultSubscriber callbacks
 * then pass the result, an HTTP error or a network error to the HomeInfoView given at
 * construction. The requests are independent, so no call order is needed between them. The
 * lifecycle hooks and getHomeInfo have empty bodies.
 */
package com.zy.wenzhen.presentation.impl;

import android.text.TextUtils;

import com.zy.common.Configuration;
import com.zy.common.http.HttpErrorInfo;
import com.zy.wenzhen.domain.AppMenu;
import com.zy.wenzhen.domain.AppServiceMenu;
import com.zy.wenzhen.domain.HealthHeadline;
import com.zy.wenzhen.domain.HealthTab;
import com.zy.wenzhen.domain.HomeInfo;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.presentation.HomeInfoPresenter;
import com.zy.wenzhen.presentation.HomeInfoView;
import com.zy.wenzhen.repository.HomeInfoRepository;
import com.zy.wenzhen.repository.NewsRepository;
import com.zy.wenzhen.repository.RetrofitManager;
import com.zy.wenzhen.utils.APIConfig;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class HomeInfoImpl implements HomeInfoPresenter {

    /**
     * Reassigned by each request method, so it holds whichever service was created last; some
     * methods use the default base URL and some use the configured one.
     */
    private HomeInfoRepository homeInfoRepository;

    private NewsRepository newsRepository;

    /**
     * Receives every callback; it is set once in the constructor and is never null afterwards.
     */
    private HomeInfoView view;

    public HomeInfoImpl(HomeInfoView view) {
        // Rejecting null here lets every callback below use view without a null check.
        if (view == null) {
            throw new IllegalArgumentException("The view must not be null!");
        }
        this.view = view;
        // Called last so that any setup it does would already see the assigned view.
        initialize();
    }

    @Override
    public void initialize() {


    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void getHomeInfo() {

    }

    @Override
    public void getBanner(Integer positionId) {
        // Uses the one-argument create, while the other methods here pass the configured base URL
        // and false.
        homeInfoRepository = RetrofitManager.create(HomeInfoRepository.class);
        // The two string arguments are fixed identifiers sent with the position id;
        // MainPresenterImpl.getAvd calls the same endpoint but with a different last identifier.
        homeInfoRepository.getBanner(positionId, "BXJK_APP", "BXJK_HOMEBANNER")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HomeInfo>() {

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(HomeInfo homeInfo) {
                        // The whole HomeInfo goes to the view unchanged.
                        view.getInfoSuccess(homeInfo);
                    }

                    @Override
                    protected void onNetError(Throwable error) {
                        view.onNetError(error);

                    }
                });
    }

    @Override
    public void getHealthHeadlines(int classify) {
        newsRepository = RetrofitManager.create(NewsRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        // The second argument is always 1, so the only input from the caller is classify.
        newsRepository.getHealthHeadLinesAndLectureHall(classify, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<HealthHeadline>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(HealthHeadline healthHeadline) {
                        // Keeps only each item's main title, in the order the server sent them; an
                        // empty list produces an empty array.
                        List<String> headlines = new ArrayList<>();
                        for (HealthHeadline.ListBean bean : healthHeadline.getList()) {
                            headlines.add(bean.getMaintitle());
                        }
                        // toArray with an array of the exact size fills that array and returns it.
                        view.drawHealthHeadlines(headlines.toArray(new String[headlines.size()]));

                    }
                });
    }

    @Override
    public void getAppServiceMenus(int parentmenuid) {
        homeInfoRepository = RetrofitManager.create(HomeInfoRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        homeInfoRepository.getAppServiceMenus(parentmenuid)
                .subscribeOn(Schedulers.io()).map(new Func1<List<AppServiceMenu>, List<AppServiceMenu>>() {
            @Override
            public List<AppServiceMenu> call(List<AppServiceMenu> appServiceMenus) {
                // Read once per response rather than for each menu.
                String clientChannel = Configuration.INSTANCE.getClientChannel();
                for (AppServiceMenu appServiceMenu : appServiceMenus) {
                    String appurl = appServiceMenu.getAppurl();
                    if (!TextUtils.isEmpty(appurl) && appurl.startsWith("zyapp://")
                            && !appurl.startsWith(clientChannel)) {
                        // Rewrite the generic scheme to this client channel's scheme
                        appurl = appurl.replace("zyapp://", clientChannel + "://");
                        // The menu objects are changed in place, so the same list handed to the
                        // view carries the rewritten URLs.
                        appServiceMenu.setAppurl(appurl);
                    }
                }
                return appServiceMenus;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<AppServiceMenu>>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<AppServiceMenu> appServiceMenus) {
                        view.drawAppServiceMenus(appServiceMenus);
                    }
                });
    }

    @Override
    public void getTabs() {
        homeInfoRepository = RetrofitManager.create(HomeInfoRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        homeInfoRepository.getHealthTab()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<List<HealthTab>>() {
                    @Override
                    protected void onNetError(Throwable e) {
                        view.onNetError(e);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        view.onHttpError(errorInfo);
                    }

                    @Override
                    public void onNext(List<HealthTab> healthTabs) {
                        view.drawHealthTabs(healthTabs);
                    }
                });
    }

    @Override
    public void onAppMenuClicked(AppMenu menu) {
        // Posts the clicked menu to the server; all three callbacks are empty, so the view is told
        // nothing on success or on failure.
        homeInfoRepository = RetrofitManager.create(HomeInfoRepository.class, APIConfig.getInstance().getBxjkBaseUrl(), false);
        homeInfoRepository.updateList(menu)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Void>() {
                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {

                    }

                    @Override
                    protected void onNetError(Throwable e) {

                    }

                    @Override
                    public void onNext(Void aVoid) {
                    }
                });
    }
}
