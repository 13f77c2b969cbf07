package com.zy.wenzhen.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.LogUtil;
import com.zy.common.utils.ToastUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationActivity;
import com.zy.wenzhen.adapters.ConsultationListAdapter;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.ConsultationList;
import com.zy.wenzhen.presentation.ConsultationListView;
import com.zy.wenzhen.presentation.impl.ConsultationListPresenterImpl;
import com.zy.wenzhen.utils.UserStatusManager;

import java.util.ArrayList;
import java.util.List;

public class ConsultationFragment extends BaseFragment implements ConsultationListView, SwipeRefreshLayout.OnRefreshListener, ConsultationListAdapter.OnItemClickListener, UserStatusManager.UserStatusChangeObserver {

    private static final String TAG = ConsultationFragment.class.getSimpleName();
    public static final String ACTION_CONSULTATION_OVER = "ACTION_CONSULTATION_OVER";

    private ConsultationListPresenterImpl consultationListPresenter;

    private SuperRecyclerView recyclerView;
    private TextView textView;
    private ImageView imageView;
    private InnerReceiver receiver;
    private ConsultationListAdapter adapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        consultationListPresenter = new ConsultationListPresenterImpl(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserStatusManager.getInstance().registerObservers(this);
        if (AccountCache.isLogin(getActivity().getApplicationContext())) {
            recyclerView.setRefreshing(true);
            loadData();
            registerObservers(true);
            registerReceiver(true);
        } else {
            setAdapter(new ArrayList<Consultation>());
        }
    }


    private void registerReceiver(boolean register) {
        if (register) {
            if (receiver == null) {
                receiver = new InnerReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_CONSULTATION_OVER);
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(receiver, filter);
        } else {
            LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(receiver);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        enableMsgNotification(true);
    }


    /**
     * 可见时将聊天账号设为 "all"，否则设为无。
     */
    private void enableMsgNotification(boolean enable) {
        if (AccountCache.isLogin(getActivity().getApplicationContext())) {
            if (enable) {
                NIMClient.getService(MsgService.class).setChattingAccount("all", SessionTypeEnum.None);
            } else {
                NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        enableMsgNotification(false);
    }


    Observer<List<RecentContact>> messageObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            if (messages != null) {
                onRecentContactsLoaded(messages, false);
            }
        }
    };

    private void registerObservers(boolean register) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(messageObserver, register);
    }

    private void loadData() {
        consultationListPresenter.getCurrentConsultations();
    }

    @Override
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        super.onDestroy();
        registerObservers(false);
        UserStatusManager.getInstance().unRegisterObservers(this);
        registerReceiver(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_consultation, container, false);
        findViews(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void findViews(View view) {
        recyclerView = (SuperRecyclerView) view.findViewById(R.id.recyclerView);
        imageView = (ImageView) recyclerView.getEmptyView().findViewById(R.id.empty_view);
        textView = (TextView) recyclerView.getEmptyView().findViewById(R.id.textView);
        imageView.setImageResource(R.drawable.consultation_empty);
        textView.setText(R.string.consultation_list_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.hideProgress();
        recyclerView.setRefreshListener(this);
        recyclerView.setLoadingMore(false);
        recyclerView.getRecyclerView().setItemAnimator(null);
    }

    @Override
    public void onRefresh() {
        if (AccountCache.isLogin(getActivity().getApplicationContext())) {
            loadData();
        } else {
            recyclerView.setRefreshing(false);
            ToastUtil.showToast(getActivity().getApplicationContext(), getString(R.string.not_logged_tips));
        }
    }

    @Override
    public void onDataLoaded(ConsultationList consultationList) {
        resetRecyclerView();
        if (consultationList == null) {
            return;
        }
        if (consultationList.getList() != null && consultationList.getList().size() > 0) {
            setAdapter(consultationList.getList());
            getRecentContacts();
        } else {
            setAdapter(new ArrayList<Consultation>());
        }
    }

    private void setAdapter(List<Consultation> consultations) {
        if (adapter == null) {
            adapter = new ConsultationListAdapter(consultations, 1);
            adapter.setOnItemClickListener(this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateData(consultations);
        }
    }

    @Override
    public void onSignedSuccess(int result) {

    }

    @Override
    public void onConsultationActive(Consultation consultation) {
        NIMClient.getStatus();
        if ((NIMClient.getStatus() == StatusCode.LOGINED)) {
            ConsultationActivity.startActivity(getActivity(), consultation.getImAccount().toLowerCase(), String.valueOf(consultation.getTreatmentId()));
        } else if (NIMClient.getStatus() == StatusCode.NET_BROKEN) {
            ToastUtil.showToast(getActivity(), getString(R.string.net_broken));
        } else if (NIMClient.getStatus() == StatusCode.PWD_ERROR) {
            ToastUtil.showToast(getActivity(), getString(R.string.token_invalid));
        } else if (NIMClient.getStatus() == StatusCode.UNLOGIN) {
            ToastUtil.showToast(getActivity(), getString(R.string.token_invalid));
        }
    }

    private void getRecentContacts() {
        NIMClient.getService(MsgService.class)
                .queryRecentContacts()
                .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        // recents参数即为最近联系人列表（最近会话列表）
                        if (code == 200 && recents != null) {
                            onRecentContactsLoaded(recents, true);
                        }
                    }
                });
    }

    private void onRecentContactsLoaded(List<RecentContact> recentContacts, boolean fromInit) {
        if (adapter == null) {
            return;
        }
        for (RecentContact recentContact : recentContacts) {
            String id = recentContact.getContactId();
            String content = descOfMsg(recentContact);
            int unreadNum = recentContact.getUnreadCount();
            int index = getPosition(id);
            if (index != -1) {
                if (!fromInit) {//更新最后一条聊天记录
                    adapter.getItems().get(index).setLastChatContent(content);
                    adapter.getItems().get(index).setUnReadCount(unreadNum);
                } else {
                    Consultation consultation = adapter.getItems().get(index);
                    adapter.getItems().get(index).setUnReadCount(consultation.getChatNum() > unreadNum ? unreadNum : consultation.getChatNum());
                }
                adapter.notifyItemChanged(index);
            }
        }
    }

    private int getPosition(String account) {
        List<Consultation> data = adapter.getItems();
        for (int i = 0; i < data.size(); i++) {
            if (account.equals(data.get(i).getImAccount().toLowerCase())) {
                return i;
            }
        }

        return -1;
    }

    private String descOfMsg(RecentContact msg) {
        if (msg.getMsgType() == MsgTypeEnum.text) {
            return msg.getContent();
        } else if (msg.getMsgType() == MsgTypeEnum.image) {
            return "[图片]";
        } else if (msg.getMsgType() == MsgTypeEnum.audio) {
            return "[语音消息]";
        } else if (msg.getMsgType() == MsgTypeEnum.video) {
            return "[视频]";
        }
        return null;
    }

    private void resetRecyclerView() {
        recyclerView.setRefreshing(false);
        recyclerView.hideProgress();
        recyclerView.hideMoreProgress();
    }

    @Override
    public void onNetError(Throwable error) {
        super.onNetError(error);
        resetRecyclerView();
    }

    @Override
    public void onHttpError(HttpErrorInfo error) {
        super.onHttpError(error);
        resetRecyclerView();
    }

    @Override
    public void onItemClick(Consultation model) {
        consultationListPresenter.isConsultationActive(model);
    }

    @Override
    public void onUserLogin() {
        loadData();
        if (receiver == null) {
            registerObservers(true);
            registerReceiver(true);
        }
    }

    @Override
    public void onUserLogout() {
        if (adapter != null) {
            adapter.getItems().clear();
            adapter.notifyDataSetChanged();
        }
    }


    class InnerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(ACTION_CONSULTATION_OVER)) {
                String account = intent.getStringExtra("account");
                if (adapter != null && adapter.getItemCount() > 0) {
                    int index = getPosition(account);
                    if (index != -1) {
                        adapter.getItems().remove(index);
                        adapter.notifyItemRemoved(index);
                    }
                }
            }
        }
    }
}
