/*
 * Exercises the consultation chat screen under Robolectric. Before each test the backend is
 * started and the IM client is put back to logged out, with no open chat and no stored P2P history
 * for the three doctor accounts. Each test then logs the demo user in through the real login
 * screen and opens ConsultationActivity with the doctor's account and a treatment id, using the
 * activity's own starter. After typing, dictating, uploading or pushing server events, the tests
 * poll with waitUntil, because answers and list updates arrive after the triggering call returns.
 * The backend stops after each test, but the IM client state is only cleared by setUp.
 */
package com.zy.wenzhen.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationActivity;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.UploadActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.LocalPhoto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.HospitalBackend;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import static com.zy.hospital.patient.TestSupport.grantRequestedPermissions;
import static com.zy.hospital.patient.TestSupport.lastToast;
import static com.zy.hospital.patient.TestSupport.openStarted;
import static com.zy.hospital.patient.TestSupport.texts;
import static com.zy.hospital.patient.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C8, chat with the doctor: the app's chat screen over the IM stand-in, logged in as the app logs in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void setUp() {
        // The backend starts before the IM reset, so every test begins with a running server and a
        // logged-out client.
        HospitalBackend.start();
        resetIm();
    }

    @After
    public void tearDown() {
        // Only the backend is stopped here. IM client state survives until the next setUp calls
        // resetIm.
        HospitalBackend.stop();
    }

    /** The IM stand-in lives for the whole run: each test starts logged out, with no stored chats. */
    public static void resetIm() {
        MsgService messages = NIMClient.getService(MsgService.class);
        // Logging out first means every test must log in again and wait for the LOGINED status in
        // logInWithIm.
        NIMClient.getService(AuthService.class).logout();
        // Clears the chatting account so no session from an earlier test is still marked as open.
        messages.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        // Only these three doctor accounts have their P2P history cleared. A chat with any other
        // account keeps its messages between tests.
        for (String doctor : new String[]{"d_101", "d_103", "d_106"}) {
            messages.clearChattingHistory(doctor, SessionTypeEnum.P2P);
        }
    }

    /** The demo user logs in on the login screen, which also logs the IM client in. */
    public static LoginActivity logInWithIm() {
        // setup() runs create, start and resume, so the login screen's views exist before the
        // fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edit)).setText("13800000000");
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc12345");
        // The click only starts the login. Neither the account nor the IM client is logged in when
        // it returns.
        login.findViewById(R.id.login_btn).performClick();
        // Waits until both the app account and the IM client report logged in. Checking only one
        // of them could let the chat open before the other login has finished.
        waitUntil(() -> AccountCache.isLogin(login) && NIMClient.getStatus() == StatusCode.LOGINED);
        return login;
    }

    /** The chat of the running consultation with 李明 (treatment 5001), started as its callers start it. */
    static ConsultationActivity openChat() {
        LoginActivity login = logInWithIm();
        // Uses the activity's static starter so the intent carries the extras a real caller
        // supplies: the doctor's IM account d_101 and treatment id 5001.
        ConsultationActivity.startActivity(login, "d_101", "5001");
        // Returns the ConsultationActivity that the login screen was asked to start, as built by
        // openStarted.
        return openStarted(login, ConsultationActivity.class);
    }

    /** The messages the chat's list holds. */
    static List<IMMessage> shown(Activity chat) {
        // Reads the list's adapter directly rather than its visible rows, so messages that are
        // scrolled off screen are still counted.
        ListView list = chat.findViewById(R.id.message_list_view);
        List<IMMessage> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Non-message items the adapter may hold are skipped. The result keeps the adapter's
            // order, so index 0 is the first message listed.
            if (list.getAdapter().getItem(i) instanceof IMMessage) {
                out.add((IMMessage) list.getAdapter().getItem(i));
            }
        }
        return out;
    }

    /** C8: titled with the doctor's name from the start; a typed text is sent and listed; the doctor's reply shows. */
    @Test
    public void chatWithTheDoctor() {
        ConsultationActivity chat = openChat();
        // Polls rather than asserting once, so a title that is set after the screen opens still
        // passes.
        waitUntil(() -> "李明".equals(chat.getTitle().toString()));
        EditText input = chat.findViewById(R.id.edit_text_message);
        input.setText("李医生，今天血压140/90。");
        chat.findViewById(R.id.button_send_message).performClick();

        waitUntil(() -> texts(chat).contains("李医生，今天血压140/90。"));
        // The input is expected to be empty once the message is listed, which shows that sending
        // clears the typed text.
        assertEquals("", input.getText().toString());
        // Index 0 is the text just sent, because resetIm cleared d_101's history and no other
        // message has arrived yet.
        assertEquals(MsgStatusEnum.success, shown(chat).get(0).getStatus());

        // Delivers an incoming P2P text from d_101, the doctor's reply, into the running session.
        MsgService.receiveMessage(MessageBuilder.createTextMessage("d_101", SessionTypeEnum.P2P, "继续按时服药。"), "李明");
        waitUntil(() -> texts(chat).contains("继续按时服药。"));
    }

    /** C8: with the keyboard open, the voice entry asks for the microphone and the dictation fills the input. */
    @Test
    public void dictationFillsTheInput() {
        ConsultationActivity chat = openChat();
        // The voice entry is only expected to be visible once the keyboard is reported as shown.
        chat.onKeyboardShown(800);
        View voice = chat.findViewById(R.id.voice_layout);
        assertEquals(View.VISIBLE, voice.getVisibility());
        voice.performClick();
        // The click asks for the microphone permission. The grant helper must report a request for
        // the dictation dialog to follow.
        assertTrue(grantRequestedPermissions(chat));

        // The dictation result is typed into the latest alert dialog's EditText and then confirmed
        // with its positive button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("头晕好些了。");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the button's handler can post the text into the chat input
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // The dictated text ended in 。 but the input holds it without that final full stop, so the
        // screen strips it when filling the input.
        assertEquals("头晕好些了", ((EditText) chat.findViewById(R.id.edit_text_message)).getText().toString());
    }

    /** C8: check images: the action opens the upload screen, the server keeps the picture, the chat shows it. */
    @Test
    public void uploadCheckImagesIntoTheChat() throws Exception {
        ConsultationActivity chat = openChat();
        // Opens the extra actions panel. Child 1 of actions_layout is the check-images action,
        // which starts UploadActivity for a result.
        chat.findViewById(R.id.button_more_function).performClick();
        ((ViewGroup) chat.findViewById(R.id.actions_layout)).getChildAt(1).performClick();
        ShadowActivity.IntentForResult toUpload = shadowOf(chat).getNextStartedActivityForResult();
        // The upload screen is built from the exact intent the chat started, so it sees the same
        // extras.
        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class, toUpload.intent).setup().get();

        RecyclerView photos = upload.findViewById(R.id.upload_photos);
        // Tapping the first photo slot asks for permissions and then starts a photo picker for a
        // result.
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo).performClick();
        assertTrue(grantRequestedPermissions(upload));
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        File picture = new File(upload.getCacheDir(), "report.jpg");
        // Writes a real 8x6 JPEG into the cache directory so the upload has a readable image file.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // Answers the picker with a single LocalPhoto under the selectedPhotoes key, pointing at
        // the file just written.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                "selectedPhotoes", new ArrayList<>(Collections.singletonList(new LocalPhoto(7, picture.getPath())))));
        upload.findViewById(R.id.upload_btn).performClick();

        // The upload screen finishes once the server has answered the upload.
        waitUntil(upload::isFinishing);
        // Reads the first reportImages row through the handle that HospitalBackend.start()
        // returns. The stored picture is expected to have type "1".
        assertEquals("1", HospitalBackend.start().table("reportImages").get(0).getAsJsonObject().get("type").getAsString());
        // Hands the upload's own result code and intent back to the chat, as the framework would
        // when the upload screen finishes.
        shadowOf(chat).receiveResult(toUpload.intent, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        waitUntil(() -> texts(chat).contains("检查图片上传成功"));
        // The image is the first listed message because the history for d_101 was cleared.
        IMMessage image = shown(chat).get(0);
        assertEquals(MsgTypeEnum.image, image.getMsgType());
        assertEquals(MsgStatusEnum.success, image.getStatus());
    }

    /** C8: the chat closes without its consultation id, and ends on the server's notice or on a kick-out. */
    @Test
    public void chatEndsOrClosesAsTheServerSays() {
        // The intent carries the account but no treatment_id.
        Intent noId = new Intent(RuntimeEnvironment.getApplication(), ConsultationActivity.class).putExtra("account", "d_101");
        ActivityController<ConsultationActivity> closed = Robolectric.buildActivity(ConsultationActivity.class, noId).create();
        // create() alone is enough here: the screen is already finishing after onCreate, and its
        // toast has been shown.
        assertTrue(closed.get().isFinishing());
        assertEquals("初始化错误", lastToast());
        // Destroys the closed screen before a working chat is opened in the same test.
        closed.destroy();

        ConsultationActivity chat = openChat();
        // A custom notification from d_101 with a myattach field ends the consultation: the input
        // bar is hidden and the end notice is listed.
        MsgService.receiveCustomNotification("d_101", "{\"myattach\":\"电子病历已生成\"}");
        waitUntil(() -> chat.findViewById(R.id.chat_bottom_layout).getVisibility() == View.GONE);
        assertTrue(texts(chat).contains("本次咨询已结束"));
        // Kicking the IM client out makes the open chat finish.
        AuthService.kickOut();
        waitUntil(chat::isFinishing);
    }
}
