/*
 * Shows the latest message of four kinds — examination reminders, health reminders, order messages
 * and system messages — each in its own clickable row with content and send time. MessageInfoImpl
 * fetches them only while the fragment is visible and the user is logged in: on resume, on
 * becoming visible, or on a login event. getInfoSuccess fills the rows from the result. A
 * UserStatusManager observer, registered in onActivityCreated and removed in onDestroy, resets the
 * rows to placeholders on logout. Tapping a row opens login when logged out, otherwise
 * ReminderActivity in that row's mode.
 */
package com.zy.wenzhen.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.LoginActivity;
import com.zy.wenzhen.activities.ReminderActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.domain.MessageInfo;
import com.zy.wenzhen.presentation.MessageInfoPresenter;
import com.zy.wenzhen.presentation.MessageInfoView;
import com.zy.wenzhen.presentation.impl.MessageInfoImpl;
import com.zy.wenzhen.utils.UserStatusManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MessageFragment extends BaseFragment implements MessageInfoView , View.OnClickListener{

    private RelativeLayout examineRemindLayout;
    private RelativeLayout healthRemindLayout;
    private RelativeLayout orderRemindLayout;
    private RelativeLayout systemRemindLayout;

    private TextView examineMessageTxt;
    private TextView examineTimeTxt;
    private TextView healthMessageTxt;
    private TextView healthTimeTxt;
    private TextView orderMessageTxt;
    private TextView orderTimeTxt;
    private TextView systemMessageTxt;
    private TextView systemTimeTxt;

    /**
     * Created in onCreateView; callbacks that can run earlier check it for null before use.
     */
    private MessageInfoPresenter messageInfoPresenter;

    public static MessageFragment instance() {
        return new MessageFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Paired with the unregister in onDestroy, so the observer lives from activity creation to
        // fragment destruction.
        UserStatusManager.getInstance().registerObservers(observer);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        UserStatusManager.getInstance().unRegisterObservers(observer);
    }

    /**
     * Login fetches messages only when this tab is user-visible and the presenter exists; logout
     * clears the rows; sign-in results are ignored.
     */
    private UserStatusManager.UserStatusChangeObserver observer = new UserStatusManager.UserStatusChangeObserver() {
        @Override
        public void onUserLogin() {
            if(getUserVisibleHint() && messageInfoPresenter != null)
                messageInfoPresenter.getMessageInfo();
        }

        @Override
        public void onUserLogout() {
            reset();
        }

        @Override
        public void onSignedSuccess(int code) {

        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        findViews(view);
        messageInfoPresenter = new MessageInfoImpl(this);
        return view;
    }

    @Override
    public void findViews(View v) {
        examineRemindLayout = (RelativeLayout) v.findViewById(R.id.examine_remind_layout);
        healthRemindLayout = (RelativeLayout) v.findViewById(R.id.health_remind_layout);
        orderRemindLayout = (RelativeLayout) v.findViewById(R.id.order_remind_layout);
        systemRemindLayout = (RelativeLayout) v.findViewById(R.id.system_remind_layout);

        examineMessageTxt = (TextView) v.findViewById(R.id.examine_message_txt);
        examineTimeTxt = (TextView) v.findViewById(R.id.examine_time_txt);
        healthMessageTxt = (TextView) v.findViewById(R.id.health_message_txt);
        healthTimeTxt = (TextView) v.findViewById(R.id.health_time_txt);
        orderMessageTxt = (TextView) v.findViewById(R.id.order_message_txt);
        orderTimeTxt = (TextView) v.findViewById(R.id.order_time_txt);
        systemMessageTxt = (TextView) v.findViewById(R.id.system_message_txt);
        systemTimeTxt = (TextView) v.findViewById(R.id.system_time_txt);

        examineRemindLayout.setOnClickListener(this);
        healthRemindLayout.setOnClickListener(this);
        orderRemindLayout.setOnClickListener(this);
        systemRemindLayout.setOnClickListener(this);

    }



    /**
     * Restores the logged-out state: reminder rows show no_reminder, order and system rows show
     * no_message, and all four times are cleared.
     */
    private void reset(){
        examineMessageTxt.setText(R.string.no_reminder);
        healthMessageTxt.setText(R.string.no_reminder);
        orderMessageTxt.setText(R.string.no_message);
        systemMessageTxt.setText(R.string.no_message);

        examineTimeTxt.setText("");
        orderTimeTxt.setText("");
        healthTimeTxt.setText("");
        systemTimeTxt.setText("");
    }


    @Override
    public void onClick(View v) {
        // All four rows follow one rule: logged out opens LoginActivity; logged in opens
        // ReminderActivity with a "mode" extra naming the row, such as "mode_examine".
        if(v.getId()  == R.id.examine_remind_layout){
            if(!AccountCache.isLogin(getContext())){
                Intent intent1 = new Intent(getContext(),LoginActivity.class);
                startActivity(intent1);
            }else{
                Intent intent = new Intent(getActivity(), ReminderActivity.class);
                intent.putExtra("mode","mode_examine");
                startActivity(intent);
            }
        }else if(v.getId()  == R.id.health_remind_layout){
            if(!AccountCache.isLogin(getContext())){
                Intent intent1 = new Intent(getContext(),LoginActivity.class);
                startActivity(intent1);
            }else{
                Intent intent = new Intent(getActivity(), ReminderActivity.class);
                intent.putExtra("mode","mode_health");
                startActivity(intent);
            }
        }else if(v.getId()  == R.id.order_remind_layout){
            if(!AccountCache.isLogin(getContext())){
                Intent intent1 = new Intent(getContext(),LoginActivity.class);
                startActivity(intent1);
            }else{
                Intent intent = new Intent(getActivity(), ReminderActivity.class);
                intent.putExtra("mode","mode_order");
                startActivity(intent);
            }
        }else if(v.getId()  == R.id.system_remind_layout){
            if(!AccountCache.isLogin(getContext())){
                Intent intent1 = new Intent(getContext(),LoginActivity.class);
                startActivity(intent1);
            }else{
                Intent intent = new Intent(getActivity(), ReminderActivity.class);
                intent.putExtra("mode","mode_system");
                startActivity(intent);
            }
        }

    }

    @Override
    public void getInfoSuccess(List<MessageInfo> entities) {
        // Records which kinds appeared at least once, so rows that got no message can be given
        // placeholders after the loop.
        boolean orderMessage = false,examineMessage = false,healthMessage = false,systemMessage = false;

        // Times are shown to the minute, for example "2019-03-05 14:30" style output.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

        for (MessageInfo e : entities) {

            // The send time is parsed as a long and read as epoch milliseconds; a non-numeric
            // value throws NumberFormatException out of this loop.
            String time = simpleDateFormat.format(new Date(Long.valueOf(e.getSendTime())));

            // Type 1 is orders, 2 examinations, 3 health, 4 system. A later entry of the same type
            // overwrites an earlier one, so with two type-1 entries the order row shows the second
            // in list order; other types are skipped.
            switch (e.getType()) {
                case 1:
                    orderMessage = true;
                    orderMessageTxt.setText(e.getContent());
                    orderTimeTxt.setText(time);
                    break;
                case 2:
                    examineMessage = true;
                    examineMessageTxt.setText(e.getContent());
                    examineTimeTxt.setText(time);
                    break;
                case 3:
                    healthMessage = true;
                    healthMessageTxt.setText(e.getContent());
                    healthTimeTxt.setText(time);
                    break;
                case 4:
                    systemMessage = true;
                    systemMessageTxt.setText(e.getContent());
                    systemTimeTxt.setText(time);
                    break;
                default:
                    break;
            }
        }

        // Rows with no message get the literal placeholder and an empty time; an empty list puts
        // all four rows in this state.
        if(!orderMessage){
            orderMessageTxt.setText("暂无消息");
            orderTimeTxt.setText("");
        }
        if(!examineMessage){
            examineMessageTxt.setText("暂无消息");
            examineTimeTxt.setText("");
        }
        if(!healthMessage){
            healthMessageTxt.setText("暂无消息");
            healthTimeTxt.setText("");
        }
        if(!systemMessage){
            systemMessageTxt.setText("暂无消息");
            systemTimeTxt.setText("");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fetches only when the tab becomes visible and the user is logged in; the presenter can
        // still be null if this runs before onCreateView.
        if(isVisibleToUser && AccountCache.isLogin(getContext())){
            if(messageInfoPresenter != null)
                messageInfoPresenter.getMessageInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same conditions on resume, so a visible tab refreshes when the user returns to it.
        if(getUserVisibleHint() && AccountCache.isLogin(getContext()) && messageInfoPresenter != null)
            messageInfoPresenter.getMessageInfo();
    }
}
