/*
 * Shows a read-only chat history for one consultation, loaded page by page through
 * ChatMessageHistoryListPresenterImpl and drawn with MsgAdapter. findViews asks for the first page
 * with timestamp 0, and each pull from the top of the list asks for the page before the oldest
 * loaded message. Pages arrive in onDataLoaded and are turned into locally built IMMessage objects
 * by convertToMessages, each carrying its server time. They are kept in items, where index 0 is
 * the oldest message. The same items list backs both the adapter and the view-holder lookup, so it
 * is changed in place and then followed by notifyDataSetChanged.
 */
package com.zy.wenzhen.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AbsListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.im.common.adapter.TAdapterDelegate;
import com.zy.im.common.adapter.TViewHolder;
import com.zy.im.common.listview.AutoRefreshListView;
import com.zy.im.common.listview.ListViewUtil;
import com.zy.im.common.listview.MessageListView;
import com.zy.im.session.module.list.MsgAdapter;
import com.zy.im.session.viewholder.MsgViewHolderFactory;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.NimChatMessage;
import com.zy.wenzhen.domain.NimChatMessageList;
import com.zy.wenzhen.presentation.ChatMessageHistoryListView;
import com.zy.wenzhen.presentation.impl.ChatMessageHistoryListPresenterImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsultationHistoryActivity extends BaseActivity
		implements AutoRefreshListView.OnRefreshListener, ChatMessageHistoryListView, TAdapterDelegate {
	private static final String EXTRA_TREATMENT_ID = "treatmentId";
	private static final String EXTRA_DOCTOR_NAME = "doctorName";
	private int treatmentId;

	private MessageListView messageListView;

	private ChatMessageHistoryListPresenterImpl chatMessageHistoryListPresenter;

	/**
	 * True until the first onDataLoaded call, and decides whether a page creates the adapter or is
	 * put in front of items.
	 */
	private boolean firstLoad = true;

	private MsgAdapter msgAdapter;

	/**
	 * The adapter receives this same list, so messages added here appear after
	 * notifyDataSetChanged.
	 */
	private List<IMMessage> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consultation_history_detail);
		// Created before findViews, because findViews already calls the presenter for the first
		// page.
		chatMessageHistoryListPresenter = new ChatMessageHistoryListPresenterImpl(this);
		findViews();
		// Registered here and removed with false in onDestroy, so the observer stays attached only
		// while the activity exists.
		NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, true);
	}

	Observer<AttachmentProgress> attachmentProgressObserver = new Observer<AttachmentProgress>() {
		@Override
		public void onEvent(AttachmentProgress progress) {

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NIMClient.getService(MsgServiceObserve.class).observeAttachmentProgress(attachmentProgressObserver, false);
	}

	public static void startActivity(Context context, int treatmentId, String doctorName) {
		Intent intent = new Intent(context, ConsultationHistoryActivity.class);
		intent.putExtra(EXTRA_TREATMENT_ID, treatmentId);
		intent.putExtra(EXTRA_DOCTOR_NAME, doctorName);
		context.startActivity(intent);
	}

	@Override
	public void findViews() {
		// Falls back to 0 when the extra is missing, and the title is left unchanged when no
		// doctor name is passed.
		treatmentId = getIntent().getIntExtra(EXTRA_TREATMENT_ID, 0);
		String doctorName = getIntent().getStringExtra(EXTRA_DOCTOR_NAME);
		if (!TextUtils.isEmpty(doctorName)) {
			setTitle(doctorName);
		}
		messageListView = (MessageListView) findViewById(R.id.message_list_view);
		// START mode makes the list refresh from the top, which calls onRefreshFromStart to fetch
		// older messages.
		messageListView.setMode(AutoRefreshListView.Mode.START);
		messageListView.setOnRefreshListener(this);
		// Timestamp 0 requests the first page.
		chatMessageHistoryListPresenter.getHistoryMessages(treatmentId, 0L);
		messageListView.addOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {

			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});
	}

	@Override
	public void onRefreshFromStart() {
		// With nothing loaded there is no cursor, so no request is sent.
		if (items != null && items.size() > 0) {
			// items.get(0) is the oldest loaded message, and its "time" extension, set in
			// convertToMessages, is the cursor for the next older page.
			long timeStamp = (Long) items.get(0).getLocalExtension().get("time");
			chatMessageHistoryListPresenter.getHistoryMessages(treatmentId, timeStamp);
		}

	}

	@Override
	public void onRefreshFromEnd() {

	}

	@Override
	public void onDataLoaded(NimChatMessageList list) {
		if (list == null) {
			return;
		}
		// Stays 0 for an empty page or the last page; otherwise it is the page size, e.g. a
		// non-final page of 20 messages reports 20 to onRefreshComplete.
		int contentCount = 0;
		if (firstLoad) {
			if (list.getList() != null && list.getList().size() > 0) {
				List<IMMessage> imMessages = convertToMessages(list.getList());
				items = imMessages;
				msgAdapter = new MsgAdapter(this, imMessages, this);
				messageListView.setAdapter(msgAdapter);
				// The first page opens scrolled to the bottom of the list.
				ListViewUtil.scrollToBottom(messageListView);
				if (!list.isLastPage()) {
					contentCount = list.getList().size();
				}
			}
		} else {
			if (list.getList() != null && list.getList().size() > 0) {
				List<IMMessage> messages = convertToMessages(list.getList());
				// Older messages are put in front of the loaded ones so index 0 stays the oldest.
				items.addAll(0, messages);
				msgAdapter.notifyDataSetChanged();
				if (!list.isLastPage()) {
					contentCount = list.getList().size();
				}
			}

		}
		firstLoad = false;
		messageListView.onRefreshComplete(contentCount, 20, true);
	}

	private List<IMMessage> convertToMessages(List<NimChatMessage> list) {
		List<IMMessage> imMessages = new ArrayList<>();
		for (NimChatMessage message : list) {
			IMMessage imMessage = null;
			// Content type "0" builds a text message and "1" an image message; any other type
			// leaves null and is dropped below.
			if (message.getContentType().equals("0")) {
				imMessage = MessageBuilder.createTextMessage("", SessionTypeEnum.P2P, message.getChatContent());
			} else if (message.getContentType().equals("1")) {
				imMessage = MessageBuilder.createImageMessage("", SessionTypeEnum.P2P,
						new File(message.getChatContent()));
				// The attachment uses the content string as its URL and takes its size from the
				// stored original width and height.
				ImageAttachment attachment = new ImageAttachment();
				attachment.setUrl(message.getChatContent());
				attachment.setExtension("zy_history_message");
				attachment.setHeight(message.getOriginHeight());
				attachment.setWidth(message.getOriginWidth());
				imMessage.setAttachment(attachment);
				imMessage.setAttachStatus(AttachStatusEnum.def);
			}
			if (imMessage != null) {
				// The server timestamp is kept only in the local extension, where
				// onRefreshFromStart reads it back as the paging cursor.
				Map<String, Object> extensionMap = new HashMap<>();
				extensionMap.put("time", message.getChatTimeStamp());
				imMessage.setLocalExtension(extensionMap);
				imMessage.setFromAccount(message.getChatPersonId());
				// isDoctorMsg "0" shows the message as outgoing, and any other value as incoming.
				imMessage.setDirect(
						message.getIsDoctorMsg().equals("0") ? MsgDirectionEnum.Out : MsgDirectionEnum.In);
				imMessage.setStatus(MsgStatusEnum.success);
				imMessages.add(imMessage);
			}

		}

		// Reverses the page's input order; the rest of the class treats index 0 of the result as
		// the oldest message.
		Collections.reverse(imMessages);
		return imMessages;
	}

	@Override
	public int getViewTypeCount() {
		return MsgViewHolderFactory.getViewTypeCount();
	}

	@Override
	public Class<? extends TViewHolder> viewHolderAtPosition(int position) {
		// Picks the view holder from the message type, so position must index items exactly as the
		// adapter sees it.
		return MsgViewHolderFactory.getViewHolderByType(items.get(position));
	}

	@Override
	public boolean enabled(int position) {
		// Returns false for every position, so no row is enabled.
		return false;
	}
}
