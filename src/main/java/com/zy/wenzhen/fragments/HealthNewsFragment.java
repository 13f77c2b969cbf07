/*
 * Shows health news items in a paged list, fetched through a presenter using the cached city id
 * and the "uid" argument. onCreateView builds the list and adapter. onViewCreated then creates the
 * presenter and asks for the first batch of ten. loadSuccess keeps the latest page, then replaces
 * or appends the adapter data depending on that page's number. Reaching the list end calls
 * onMoreAsked, which requests the next page until a page says it is the last. Tapping an item
 * opens its detail URL in WebViewActivity and sends a read-log record through the presenter.
 */
package com.zy.wenzhen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.adapters.HealthNewsAdapter;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.domain.HealthNewsPage;
import com.zy.wenzhen.domain.ReadLog;
import com.zy.wenzhen.presentation.HealthNewsPresenter;
import com.zy.wenzhen.presentation.HealthNewsView;
import com.zy.wenzhen.presentation.impl.HealthNewsPresenterImpl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class HealthNewsFragment extends BaseFragment implements OnMoreListener, HealthNewsView {

    private HealthNewsAdapter mAdapter;
    private SuperRecyclerView recyclerView;
    private HealthNewsPresenter presenter;
    /**
     * Latest page delivered to loadSuccess. It is null until the first response arrives, and its
     * page number and last-page flag decide what onMoreAsked requests next.
     */
    private HealthNewsPage healthNewsPage;

    public HealthNewsFragment() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created only after onCreateView has built the adapter, and every later
        // request in onMoreAsked and the click handler goes through this instance.
        presenter = new HealthNewsPresenterImpl(this);
        // The city id is the first element of the cached location pair, cast to Integer. The "uid"
        // argument falls back to -1 when it is absent.
        Integer cityId = (Integer) LocationCache.getLocation(getContext()).first;
        int arguments = getArguments().getInt("uid",-1);
        presenter.geHealthNews( 0, 10, cityId, arguments);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_consultation, container, false);
        findViews(v);
        return v;
    }

    @Override
    public void findViews(View v) {
        recyclerView = (SuperRecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.hideProgress();
        // The second argument is the item threshold SuperRecyclerView uses when deciding to call
        // onMoreAsked.
        recyclerView.setupMoreListener(this, 1);
        mAdapter = new HealthNewsAdapter(new HealthNewsAdapter.OnListInteractionListener() {
            @Override
            public void onListItemClicked(HealthNewsPage.ListBean item) {
                // The read log holds the device IP (empty when none is found), the patient name or
                // an empty string when logged out, the fixed device text "Android", and the item
                // uid as a string.
                ReadLog readLog = new ReadLog();

                readLog.setClientip(getClientIP());
                readLog.setReaduser(AccountCache.isLogin(getActivity())
                        ? AccountCache.getUserPreferences(getActivity()).getPatientName() : "");
                readLog.setReaddivice("Android");
                readLog.setInformationuid(String.valueOf(item.getUid()));

                String url = item.getHealthNewDetailsUrl();
                Intent intent = new Intent();
                intent.setClass(getContext(), WebViewActivity.class);
                intent.putExtra("WEB_URL", url);
                intent.putExtra("ACTIVITY_TITLE", getString(R.string.health_lecture_hall));
                HealthNewsFragment.this.startActivity(intent);
                // The log is sent after the web view activity has been started.
                presenter.readLogRecords(readLog);
            }
        });
        recyclerView.setAdapter(mAdapter);
        recyclerView.showRecycler();
    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // No page has arrived yet, so a fixed page number is requested rather than one derived
        // from stored state.
        if (healthNewsPage == null) {
            Integer cityId = (Integer) LocationCache.getLocation(getContext()).first;
            int arguments = getArguments().getInt("uid",-1);
            presenter.geHealthNews(1, 10, cityId, arguments);
            return;
        }
        // For example, if the stored page has pageNum 3 and is not last, page 4 is requested with
        // size 10. On the last page only the more-spinner is hidden, so paging stops.
        if (!healthNewsPage.isIsLastPage()) {
            Integer cityId = (Integer) LocationCache.getLocation(getContext()).first;
            int arguments = getArguments().getInt("uid",-1);
            presenter.geHealthNews(healthNewsPage.getPageNum() + 1, 10, cityId, arguments);
        } else {
            recyclerView.hideMoreProgress();
        }
    }

    @Override
    public void loadSuccess(HealthNewsPage healthNewsPage) {
        // The page is stored before the adapter check, so the next onMoreAsked continues from this
        // response even when nothing was shown.
        this.healthNewsPage = healthNewsPage;
        if (mAdapter!=null){
            // A response with page number 1 replaces the list contents, and any other page number
            // appends. For example, page 2's items follow page 1's.
            if (healthNewsPage.getPageNum() == 1) {
                mAdapter.setData(healthNewsPage.getList());
            } else {
                mAdapter.addData(healthNewsPage.getList());
            }
        }else {
            // Reached only when no adapter exists; shows a "no more" toast.
            ToastUtil.showToast(getContext(),"没有更多");
        }

    }

    /**
     * 获取手机Ip
     */
    private String getClientIP() {
        // Scans the network interfaces in enumeration order. It returns the first non-loopback
        // IPv4 address on the interface whose display name is exactly "eth0" or "wlan0", otherwise
        // an empty string.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface networkInterface = en.nextElement();
                String networkInterfaceDisplayName = networkInterface
                        .getDisplayName();//获取网络设备显示名
                if (networkInterfaceDisplayName.equals("eth0")) {//有线网络
                    for (Enumeration<InetAddress> enIpAddress = networkInterface
                            .getInetAddresses(); enIpAddress.hasMoreElements(); ) {
                        InetAddress inetAddress = enIpAddress.nextElement();
                        // Loopback and IPv6 addresses are skipped. An interface that has only
                        // these gives no result, and the outer scan moves on to the next
                        // interface.
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                Log.i("tag", inetAddress.getHostAddress() + "   ");
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } else if (networkInterfaceDisplayName.equals("wlan0")) {// 无线网络
                    for (Enumeration<InetAddress> enIpAddress = networkInterface
                            .getInetAddresses(); enIpAddress.hasMoreElements(); ) {
                        InetAddress inetAddress = enIpAddress.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            if (inetAddress instanceof Inet4Address) {
                                Log.i("tag", inetAddress.getHostAddress() + "   ");
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                }

            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        // Reached when no matching interface has a usable IPv4 address, or after a
        // SocketException.
        return "";
    }
}
