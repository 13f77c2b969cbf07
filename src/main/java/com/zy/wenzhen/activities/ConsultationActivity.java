/*
 * Runs a one-to-one chat screen over the NIM SDK for either an online consultation or a signed
 * family-doctor record, picked by the "family_doctor" launch extra. One of the startActivity
 * helpers starts it; onCreate inflates the layout, then findViews reads the extras and builds the
 * message list and input panels around a shared Container, and only then are the SDK and user-info
 * observers registered (onDestroy unregisters them). Every outgoing message passes through
 * sendMessage, which stamps a server extension and push payload keyed on the record id. A matching
 * custom notification ends the session on screen, and photo-picker results are sent as images
 * followed by a local tip message.
 */
package com.zy.wenzhen.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.zy.common.utils.ToastUtil;
import com.zy.im.CustomPushContentProvider;
import com.zy.im.NimUIKit;
import com.zy.im.cache.NimUserInfoCache;
import com.zy.im.session.actions.BaseAction;
import com.zy.im.session.actions.ImageAction;
import com.zy.im.session.module.Container;
import com.zy.im.session.module.ModuleProxy;
import com.zy.im.session.module.input.InputPanel;
import com.zy.im.session.module.list.MessageListPanel;
import com.zy.im.uinfo.UserInfoHelper;
import com.zy.im.uinfo.UserInfoObservable;
import com.zy.wenzhen.R;
import com.zy.wenzhen.action.CheckImageAction;
import com.zy.wenzhen.action.InspectImageAction;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.callback.PermissionsCallback;
import com.zy.wenzhen.domain.LocalPhoto;
import com.zy.wenzhen.utils.KeyboardWatcher;
import com.zy.wenzhen.utils.LoadMsgUtils;
import com.zy.wenzhen.utils.iflytekUtils.DictationListener;
import com.zy.wenzhen.utils.iflytekUtils.DictationUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线问诊界面
 */

public class ConsultationActivity extends BaseActivity implements ModuleProxy, KeyboardWatcher.OnKeyboardToggleListener, InputPanel.OnVoiceViewClickListener {

    private static final String TAG = ConsultationActivity.class.getSimpleName();

    /**
     * Request codes compared in onActivityResult to tell a check-photo result from an
     * inspect-photo result; both lead to the same sending path and differ only in the tip text.
     */
    public static int CHECK_IMAGE_ACTION = 6001;
    public static int INSPECT_IMAGE_ACTION = 6002;

    private String sessionId;          //好友id
    /**
     * Holds the signed record id when isFamilyDoctor is true and the treatment id otherwise;
     * either way it is the id put into the message extension and push payload.
     */
    private String treatmentId;        //问诊id
    private TextView attentionView;
    private View rootView;
    private View textBottomLayout;
    private UserInfoObservable.UserInfoObserver uinfoObserver;
    private MessageListPanel messageListPanel;  //消息列表视图
    private InputPanel inputPanel;              //输入框视图

    /**
     * Read from the "family_doctor" extra in findViews, defaulting to false; it decides which
     * extra fills treatmentId, the "origin" and id keys in the extension and payload, and which
     * input actions are offered.
     */
    private boolean isFamilyDoctor = false;

    /**
     * Kept as a field so onRequestPermissionsResult can hand a granted permission back to the same
     * action instance the input panel holds.
     */
    private ImageAction imageAction;
    private CheckImageAction checkImageAction;
    private InspectImageAction inspectImageAction;

    //会话结束

    public static final String ACTION_CONSULTATION_OVER = "ACTION_CONSULTATION_OVER";

    /**
     * Puts the same id under both "signedRecord" and "treatment_id", so findViews finds it
     * whichever branch "family_doctor" selects.
     */
    public static void startActivity(Context context, String sessionId, String treatmentId, boolean isFamilyDoctor) {
        Intent intent = new Intent(context, ConsultationActivity.class);
        intent.putExtra("account", sessionId);
        intent.putExtra("signedRecord", treatmentId);
        intent.putExtra("treatment_id", treatmentId);
        intent.putExtra("family_doctor", isFamilyDoctor);
        context.startActivity(intent);
    }

    /**
     * Omits "family_doctor", so findViews reads false and the screen runs as a normal consultation
     * using "treatment_id".
     */
    public static void startActivity(Context context, String sessionId, String treatmentId) {
        Intent intent = new Intent(context, ConsultationActivity.class);
        intent.putExtra("account", sessionId);
        intent.putExtra("treatment_id", treatmentId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept in rootView because findViews and both panels look up
        // their child views through it.
        rootView = LayoutInflater.from(this).inflate(R.layout.module_nim_message_fragment,null);
        setContentView(rootView);
        findViews();
        // Must follow findViews: the observers call into messageListPanel and compare against
        // sessionId, both set there.
        registerObservers(true);
    }

    /**
     * One flag subscribes or unsubscribes every listener together; the same observer instances
     * must be passed with false for the SDK to drop them.
     */
    private void registerObservers(boolean register) {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(statusCodeObserver,register);
        MsgServiceObserve service =  NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(incomingMessageObserver, register);
        service.observeMessageReceipt(messageReceiptObserver,register);
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        if(register){
            registerUserInfoObserver();
        }else {
            unregisterUserInfoObserver();
        }
    }


    /**
     * 用户状态变化
     */
    Observer<StatusCode> statusCodeObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {

            // Only a kick-out (same account logged in elsewhere) is handled, by a toast and
            // closing the screen; every other status is ignored.
            if (statusCode == StatusCode.KICKOUT) {
                ToastUtil.showToast(getApplicationContext(),"您的账号已在其他端登录，请重新登录");
                finish();
            }
        }
    };
    /**
    监听自定义透传消息，会话关闭时收到的消息
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>(){
        @Override
        public void onEvent(CustomNotification erroMsg) {
            // Notifications for any other session are ignored.
            if (erroMsg.getSessionId().equals(sessionId)){
                String content = erroMsg.getContent();
                String myAttach = null;
                if (!(TextUtils.isEmpty(content))){
                    Gson gson = new Gson();
                    // The content is parsed as a flat JSON object of string values, and only the
                    // "myattach" key is used.
                    Map<String,String> map = gson.fromJson(content,new TypeToken<Map<String,String>>(){}.getType());
                    myAttach = map.get("myattach");
                    // Only this exact text ends the session here: a local broadcast goes out, the
                    // bottom input layout is hidden and the attention view shows the "consultation
                    // over" text.
                    if (!TextUtils.isEmpty(myAttach)&&myAttach.equals("电子病历已生成")){
                        sendBroadCast();
                        textBottomLayout.setVisibility(View.GONE);
                        attentionView.setVisibility(View.VISIBLE);
                        attentionView.setText(getString(R.string.consultation_already_over));
                    }
                }
            }
        }
    };

    /**
     * 收到新消息
     */

    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> imMessages) {
            // Null or empty batches return before touching the panel, so no read receipt is sent
            // for them.
            if (imMessages == null ||imMessages.isEmpty()){
                return;
            }
            //更新消息列表
            messageListPanel.onIncomingMessage(imMessages);
            //发送消息回执
            sendMsgReceipt();
        }
    };

    //收到消息回执

    private Observer<List<MessageReceipt>> messageReceiptObserver = new Observer<List<MessageReceipt>>() {
        @Override
        public void onEvent(List<MessageReceipt> messageReceipts) {
            // The receipt list itself is not inspected; the panel refreshes its own receipt state.
            receiveReceipt();
        }
    };

    //发送问诊结束广播

    private void sendBroadCast(){
        // Sent through LocalBroadcastManager, so only receivers inside this app see it; the
        // "account" extra lets them tell which session ended.
        Intent intent = new Intent(ACTION_CONSULTATION_OVER);
        intent.putExtra("account",sessionId);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * 发送已读回执
     */

    private void sendMsgReceipt() {
        messageListPanel.sendReceipt();
    }

    /**
     * 收到已读回执
     */

    public void receiveReceipt() {
        messageListPanel.receiveReceipt();
    }

    @Override
    public boolean sendMessage(IMMessage message) {
        // Hook for subclasses to veto a message; here it always returns true.
        if (!isAllowSendMessage(message)){
            return false;
        }

        // Order matters: the provider's push payload set here is replaced by getPayload on the
        // next lines, while its push content stays.
        appendPushConfig(message);
        message.setRemoteExtension(getExtension());
        message. setPushPayload(getPayload());
        // The false argument marks this as a first send rather than a resend.
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        // The list shows the message as soon as it is handed to the SDK, without waiting for the
        // send result.
        messageListPanel.onMsgSend(message);

        return true;
    }

    //消息发送扩展信息
    private Map<String, Object> getExtension() {
        // For a family-doctor record "R1" this returns {origin:"5", sender:"0",
        // data:{signedRecordId:"R1"}}; for a consultation "T9" it returns {origin:"3", sender:"0",
        // data:{treatmentId:"T9"}}.
        Map<String, Object> mMapExtension = new HashMap<>();
        Map<String, Object> mData = new HashMap<>();
        if (isFamilyDoctor){  //签约
            mMapExtension.put("origin", "5");
            mData.put("signedRecordId", treatmentId);
        }
        else {
            mMapExtension.put("origin", "3");
            mData.put("treatmentId", treatmentId);
        }
        mMapExtension.put("sender", "0");
        mMapExtension.put("data",mData);
        return mMapExtension;
    }

    //消息推送payload
    private Map<String,Object> getPayload(){
        Map<String,Object> payload = new HashMap<>();
        // sessionId here is the logged-in user's own account, not the peer, so the receiver's push
        // can identify the sender.
        payload.put("sessionId", NimUIKit.getAccount());
        if (isFamilyDoctor){  //签约
            payload.put("signedRecordId", treatmentId);
        }
        else {
            // The cached user's id is turned into a string by concatenating with ""; patientId is
            // added only in the consultation branch.
            payload.put("patientId",AccountCache.getUserPreferences(getApplicationContext()).getId() + "");
            payload.put("treatmentId", treatmentId);
        }

        // "MT" is added as the integer 2000 in both branches.
        payload.put("MT",2000);
        return payload;
    }

    /**
     * 允许发送消息，开发者可以对即将发送的消息再次进行处理
     */

    protected boolean isAllowSendMessage(final IMMessage message) {
        return true;
    }

    private void appendPushConfig(IMMessage message) {
        CustomPushContentProvider content = NimUIKit.getCustomPushContentProvider();
        // With no provider registered the message keeps its default push content.
        if (content != null) {
            String contentString =  content.getPushContent(message);
            Map<String, Object> payload = content.getPushPayload(message);
            message.setPushContent(contentString);
            message.setPushPayload(payload);
        }

    }

    /**
     *
     * @return 是否可以操作消息列表，默认false
     */

    @Override
    public boolean isLongClickEnabled() {
        // Returning false turns off long-press operations on the message list.
        return false;
    }

    /**
     * 获取id,初始化控件
     */

    @Override
    public void findViews() {
        attentionView = (TextView) rootView.findViewById(R.id.attention);
        textBottomLayout = rootView.findViewById(R.id.chat_bottom_layout);

        // Must be read before treatmentId, because it selects which extra holds the id.
        isFamilyDoctor = getIntent().getBooleanExtra("family_doctor", false);
        if (isFamilyDoctor){
            /* 获取签约Id */
            treatmentId = getIntent().getStringExtra("signedRecord");
        }
        else {
            /* 获取问诊Id*/
            treatmentId = getIntent().getStringExtra("treatment_id");
        }
        sessionId = getIntent().getStringExtra("account");
        // If either id is empty the screen toasts, finishes and returns early, so no panels,
        // keyboard watcher or title lookup are set up.
        if (TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(treatmentId)){
            ToastUtil.showToast(this,"初始化错误");
            this.finish();
            return;
        }

        /*
         * 需要时清空本地聊天记录
         */

        boolean isNeedUpdate =LoadMsgUtils.getIsNeedUpdateMsg(getApplicationContext());
        // One-time clear of this peer's local P2P history; the flag is reset right after, so later
        // visits keep their messages.
        if (isNeedUpdate){
            NIMClient.getService(MsgService.class).clearChattingHistory(sessionId,SessionTypeEnum.P2P);
            LoadMsgUtils.setIsNeedUpdateMsg(getApplicationContext(),false);
        }


        // Binds this activity, the peer account, the P2P type and this ModuleProxy, so the panels
        // can call back into sendMessage, shouldCollapseInputPanel and the others.
        Container container = new Container(this, sessionId, SessionTypeEnum.P2P, this);

        // A panel that already exists is reloaded with the new container rather than rebuilt; the
        // input panel, by contrast, is only ever created once.
        if (messageListPanel ==null){
            messageListPanel = new MessageListPanel(container, rootView,null,false,false,treatmentId,isFamilyDoctor);

        }else {
            //更新。。。
            messageListPanel.reload(container,null);
        }

        if (inputPanel == null){
            inputPanel = new InputPanel(container,rootView,getActionList());
            inputPanel.setOnVoiceViewClickListener(this);
        }

        // Routes keyboard show and hide events to onKeyboardShown and onKeyboardClosed.
        KeyboardWatcher keyboardWatcher = new KeyboardWatcher(this);
        keyboardWatcher.setListener(this);

        //本地或远程获取用户名

        NimUserInfo nimUserInfo = NimUserInfoCache.getInstance().getUserInfo(sessionId);
        // A cached non-empty name is used at once; otherwise the name is fetched remotely, where
        // failure or an exception falls back to the raw session id and a null user or name leaves
        // the title unchanged.
        if (nimUserInfo!=null&& !TextUtils.isEmpty(nimUserInfo.getName())){
            setTitle(nimUserInfo.getName());
        }else {
            NimUserInfoCache.getInstance().getUserInfoFromRemote(sessionId, new RequestCallback<NimUserInfo>() {
                @Override
                public void onSuccess(NimUserInfo param) {
                    if (param == null){
                        return;
                    }
                    if (param.getName() ==null){
                        return;
                    }
                    setTitle(param.getName());
                }

                @Override
                public void onFailed(int code) {
                    setTitle(sessionId);
                }

                @Override
                public void onException(Throwable exception) {
                    setTitle(sessionId);
                }
            });
        }
    }

    /**
     * 及时更新用户名
     */

    private void registerUserInfoObserver() {
        // Created lazily once and reused, so unregisterUserInfoObserver removes the same instance
        // that was registered.
        if (uinfoObserver ==null){
            uinfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    // Only changes to this peer's info retitle the screen.
                    if (accounts.contains(sessionId)){
                        setTitle(UserInfoHelper.getUserTitleName(sessionId, SessionTypeEnum.P2P));
                    }
                }
            };
        }
        UserInfoHelper.registerObserver(uinfoObserver);
    }

    private void unregisterUserInfoObserver() {
        // Does nothing if the observer was never created.
        if (uinfoObserver!=null){
            UserInfoHelper.unregisterObserver(uinfoObserver);
        }

    }

    /**
     * Called from findViews after treatmentId and sessionId are set. Family-doctor sessions get
     * only the plain image action; consultations get image, check and inspect in that order, the
     * last two bound to the current ids.
     */
    protected List<BaseAction> getActionList(){
        List<BaseAction> actionList = new ArrayList<>();
        imageAction = new ImageAction();
        if (!isFamilyDoctor){
            checkImageAction = new CheckImageAction(R.drawable.check_image_selector,R.string.check_image);
            checkImageAction.setTreatmentId(treatmentId);
            checkImageAction.setSessionId(sessionId);
            inspectImageAction = new InspectImageAction(R.drawable.inspect_image_selector,R.string.inspect_image);
            inspectImageAction.setTreatmentId(treatmentId);
            inspectImageAction.setSessionId(sessionId);
            actionList.add(imageAction);
            actionList.add(checkImageAction);
            actionList.add(inspectImageAction);
        }else {
            actionList.add(imageAction);
        }
        return actionList;
    }



    @Override
    protected void onDestroy(){
        // The list panel is released before the SDK and user-info observers are removed.
        super.onDestroy();
        if (messageListPanel!=null){
            messageListPanel.onDestroy();
        }
        registerObservers(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // Only request code 1001 with its first permission granted is forwarded to the image
        // action; a denial is not passed on.
        if (requestCode == 1001 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if (imageAction!=null){
                imageAction.onRequestPermissionsResult(this,true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onPause and onResume clear and set the SDK's current chatting account, so it knows this
        // conversation is open only while the screen is in front.
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,SessionTypeEnum.None);
        messageListPanel.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        messageListPanel.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, SessionTypeEnum.P2P);

        // Volume keys adjust the voice-call stream while this screen is showing.
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    }
    @Override
    public void onInputPanelExpand() {
        // The list is reloaded and then scrolled down, so the newest message stays visible above
        // the expanded input panel.
        messageListPanel.jumpReload();
        messageListPanel.scrollToBottom();
    }

    @Override
    public void shouldCollapseInputPanel() {
        inputPanel.collapse(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with a check or inspect request code are handled here; the
        // picker returns a Bundle "bundle" holding a parcelable list under "path".
        if (resultCode == Activity.RESULT_OK){
            if (requestCode == CHECK_IMAGE_ACTION  ||  requestCode == INSPECT_IMAGE_ACTION){
                Bundle bundle = data.getBundleExtra("bundle");
                ArrayList<LocalPhoto> photos = bundle.getParcelableArrayList("path");
                // The tip message is created first, but its text is set and it is saved only after
                // the images are sent, so it appears after them.
                IMMessage message = MessageBuilder.createTipMessage(sessionId,SessionTypeEnum.P2P);

                CustomMessageConfig customMessageConfig = new CustomMessageConfig();

                if (photos!=null){
                    for (LocalPhoto photo:photos){
                        // Each photo goes out as its own image message through sendMessage, so
                        // each one gets the extension and push payload.
                        IMMessage message2 = MessageBuilder.createImageMessage(sessionId,SessionTypeEnum.P2P, new File(photo.getPath()));
                        sendMessage(message2);
                    }
                }
                if (requestCode ==CHECK_IMAGE_ACTION){
                    message.setContent("检查图片上传成功");
                }else if (requestCode==INSPECT_IMAGE_ACTION){
                    message.setContent("检验图片上传成功");
                }

                // The tip is kept out of the unread count, marked successful and stored only
                // locally; it is never sent to the peer.
                customMessageConfig.enableUnreadCount = false;
                message.setConfig(customMessageConfig);
                message.setStatus(MsgStatusEnum.success);

                NIMClient.getService(MsgService.class).saveMessageToLocal(message,true);

            }

        }
        // Every result reaches the input panel, including the check and inspect results already
        // handled above.
        inputPanel.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onKeyboardShown(int height) {
        // The voice layout is shown while the keyboard is open and hidden once it closes.
        if (inputPanel !=null &&inputPanel.getVoiceLayout().getVisibility()== View.GONE){
            inputPanel.getVoiceLayout().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onKeyboardClosed() {
        if (inputPanel !=null &&inputPanel.getVoiceLayout().getVisibility()== View.VISIBLE){
            inputPanel.getVoiceLayout().setVisibility(View.GONE);
        }
    }

    @Override
    public void onVoiceClick() {
        // From Android M on, RECORD_AUDIO is requested at runtime; on older versions it is granted
        // at install, so the dialog opens directly.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.M){
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionsCallback() {
                @Override
                public void onGranted() {
                    showDictationDialog();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    ToastUtil.showToast(ConsultationActivity.this,"您已拒绝音频访问权限，无法使用语音输入，请授予权限后重试");
                }
            });
        }else {
            showDictationDialog();
        }

    }

    /**
     * 讯飞听写对话框
     */

    private void showDictationDialog(){
        DictationUtil.showDictationDialog(this, false, new DictationListener() {
            @Override
            public void onDictationListener(String result) {
                // Dictated text is appended to what is already typed and the cursor is moved to
                // the end: "头痛" plus a result of "三天" becomes "头痛三天" with the selection at 4.
                EditText editText = inputPanel.getTextEdit();
                editText.setText(editText.getText().append(result));
                editText.requestFocus();
                editText.setSelection(editText.getText().length());
            }
        });
    }

}
