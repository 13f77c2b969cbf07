package com.zy.im.session.module.list;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.zy.im.R;
import com.zy.im.cache.NimUserInfoCache;
import com.zy.im.common.adapter.TAdapterDelegate;
import com.zy.im.common.adapter.TViewHolder;
import com.zy.im.common.listview.AutoRefreshListView;
import com.zy.im.common.listview.ListViewUtil;
import com.zy.im.common.listview.MessageListView;
import com.zy.im.session.module.Container;
import com.zy.im.session.viewholder.MsgViewHolderFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The message list of a chat, found inside the screen's view: the session's stored messages, newest last, a page at
 * a time (older pages load when the list reaches its top), kept current with what is sent and received. A message
 * whose remote extension names another consultation (data.treatmentId, or data.signedRecordId for a family doctor)
 * than this one is not shown.
 */
public class MessageListPanel implements TAdapterDelegate {

    private static final int PAGE_SIZE = 20;

    private Container container;
    private final String treatmentId;
    private final boolean isFamilyDoctor;
    private final MessageListView messageListView;
    private final List<IMMessage> items = new ArrayList<>();
    private final MsgAdapter adapter;
    /** The stored messages of the session already taken, shown or not; their count is the offset of the next page. */
    private final Set<String> taken = new HashSet<>();

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            int index = indexOf(message);
            if (index >= 0) {
                items.set(index, message);
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * anchor, recordOnly and remote are accepted as the screen passes them (null, false, false): the list always
     * opens at the session's newest stored messages.
     */
    public MessageListPanel(Container container, View rootView, IMMessage anchor, boolean recordOnly, boolean remote,
                            String treatmentId, boolean isFamilyDoctor) {
        this.container = container;
        this.treatmentId = treatmentId;
        this.isFamilyDoctor = isFamilyDoctor;
        messageListView = (MessageListView) rootView.findViewById(R.id.message_list_view);
        adapter = new MsgAdapter(container.activity, items, this);
        messageListView.setAdapter(adapter);
        messageListView.setMode(AutoRefreshListView.Mode.START);
        messageListView.setOnRefreshListener(new AutoRefreshListView.OnRefreshListener() {
            @Override
            public void onRefreshFromStart() {
                int shown = loadOlder();
                messageListView.setSelection(shown);
            }

            @Override
            public void onRefreshFromEnd() {
            }
        });
        messageListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    MessageListPanel.this.container.proxy.shouldCollapseInputPanel();
                }
                return false;
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
        loadLatest();
    }

    public void reload(Container container, IMMessage anchor) {
        this.container = container;
        loadLatest();
    }

    /** Reloads the newest page when the list no longer ends with the session's newest stored message. */
    public void jumpReload() {
        List<IMMessage> newest = NIMClient.getService(MsgService.class)
                .queryMessageListBlock(container.account, container.sessionType, 0, 1);
        if (!newest.isEmpty() && !taken.contains(newest.get(0).getUuid())) {
            loadLatest();
        }
    }

    public void onIncomingMessage(List<IMMessage> messages) {
        boolean added = false;
        for (IMMessage message : messages) {
            if (!TextUtils.equals(message.getSessionId(), container.account)
                    || message.getSessionType() != container.sessionType || !taken.add(message.getUuid())) {
                continue;
            }
            learnSenderName(message);
            if (belongsHere(message)) {
                items.add(message);
                added = true;
            }
        }
        if (added) {
            adapter.notifyDataSetChanged();
            scrollToBottom();
        }
    }

    public void onMsgSend(IMMessage message) {
        if (taken.add(message.getUuid()) && belongsHere(message)) {
            items.add(message);
        }
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    /** Tells the doctor that the session was read up to the newest received message. */
    public void sendReceipt() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getDirect() == MsgDirectionEnum.In) {
                NIMClient.getService(MsgService.class).sendMessageReceipt(container.account, items.get(i));
                return;
            }
        }
    }

    public void receiveReceipt() {
        adapter.notifyDataSetChanged();
    }

    public void onResume() {
        // Names and sending states may have changed while the screen was away.
        adapter.notifyDataSetChanged();
    }

    public void onPause() {
        // Nothing plays in this list (no voice messages), so nothing stops here.
    }

    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
    }

    public void scrollToBottom() {
        ListViewUtil.scrollToBottom(messageListView);
    }

    @Override
    public int getViewTypeCount() {
        return MsgViewHolderFactory.getViewTypeCount();
    }

    @Override
    public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
        return MsgViewHolderFactory.getViewHolderByType(items.get(position));
    }

    @Override
    public boolean enabled(int position) {
        return false;
    }

    private void loadLatest() {
        items.clear();
        taken.clear();
        loadOlder();
        scrollToBottom();
    }

    /** Puts the page before the messages taken so far at the top of the list; gives how many rows it added. */
    private int loadOlder() {
        List<IMMessage> page = NIMClient.getService(MsgService.class)
                .queryMessageListBlock(container.account, container.sessionType, taken.size(), PAGE_SIZE);
        int shown = 0;
        for (IMMessage message : page) {
            taken.add(message.getUuid());
            if (belongsHere(message)) {
                items.add(shown++, message);
            }
        }
        adapter.notifyDataSetChanged();
        messageListView.onRefreshComplete(page.size(), PAGE_SIZE, false);
        return shown;
    }

    private boolean belongsHere(IMMessage message) {
        Map<String, Object> extension = message.getRemoteExtension();
        Object data = extension == null ? null : extension.get("data");
        if (!(data instanceof Map)) {
            return true;
        }
        Map<?, ?> ids = (Map<?, ?>) data;
        String key = isFamilyDoctor ? "signedRecordId" : "treatmentId";
        String otherKey = isFamilyDoctor ? "treatmentId" : "signedRecordId";
        if (ids.containsKey(key)) {
            return TextUtils.equals(String.valueOf(ids.get(key)), treatmentId);
        }
        return !ids.containsKey(otherKey);
    }

    /** A received message carries its sender's name: the profile cache takes it when it is new or changed. */
    private void learnSenderName(IMMessage message) {
        if (message.getDirect() != MsgDirectionEnum.In || message.getFromNick() == null) {
            return;
        }
        NimUserInfo known = NimUserInfoCache.getInstance().getUserInfo(message.getFromAccount());
        if (known == null || !message.getFromNick().equals(known.getName())) {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(message.getFromAccount(), null);
        }
    }

    private int indexOf(IMMessage message) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isTheSame(message)) {
                return i;
            }
        }
        return -1;
    }
}
