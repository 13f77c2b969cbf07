/*
 * Shows a list of messages in a RecyclerView in one of four modes fixed at construction, and turns
 * a tap on a row's detail area into a screen change or a dialog. onCreateViewHolder picks the row
 * layout from the mode and attaches one mode-specific click listener to each new holder. That
 * listener finds its message by the holder's layout position at the moment of the click.
 * onBindViewHolder fills the time, body and title, and uses the message code to decide whether the
 * detail area is shown. The message list is shared with the caller and changed by add and
 * removeAll, and mContext is only set once the first holder has been created.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.common.utils.LogUtil;
import com.zy.common.utils.StringUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.ConsultationOrderActivity;
import com.zy.wenzhen.activities.DoctorInfoActivity;
import com.zy.wenzhen.activities.MedicineOrdersActivity;
import com.zy.wenzhen.activities.WebPageActivity;
import com.zy.wenzhen.activities.WebViewActivity;
import com.zy.wenzhen.cache.AccountCache;
import com.zy.wenzhen.cache.LocationCache;
import com.zy.wenzhen.domain.Message;
import com.zy.wenzhen.domain.UserInfo;
import com.zy.wenzhen.presentation.ReminderPresenter;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ReminderAdapter extends RecyclerView.Adapter<ReminderAdapter.ViewHolder> {


    /**
     * Mode values compared with currentMode. Any other value passed to the constructor gets the
     * order layout and no click listener, because the switch below has no default.
     */
    private final int MODE_HEALTH = 0;
    private final int MODE_ORDER = 1;
    private final int MODE_EXAMINE = 2;
    private final int MODE_SYSTEM = 3;

    private Context mContext;
    private List<Message.MessageInfo> mList;
    /**
     * Chosen once in the constructor; it fixes the layout, the click behaviour and the title rules
     * for every row.
     */
    private int currentMode;

    /**
     * Codes compared against getMt() in the health mode. The codes handled by the health click
     * listener open a bundled HTML page or a web URL; the reminder-only codes hide the detail area
     * in onBindViewHolder.
     */
    private static final String PRENATAL_DETAILS = "9000";                          // 产检详情
    private static final String DELIVERY_DETAILS = "9002";                          // 分娩详情
    private static final String NEW_BORN = "9003";                                  // 新生儿详情
    private static final String POSTNATAL_CARE = "9004";                            // 孕妇产后保健详情
    private static final String CHILD_HEALTH_EXAMINATION_DETAIL = "9005";           // 儿童健康体检详情
    private static final String HYPERTENSION_REMIND = "9007";                       // 高血压提醒
    private static final String HYPERTENSION_DETAILS = "9008";                      // 高血压详情
    private static final String DIABETES_REMIND = "9009";                           // 糖尿病提醒
    private static final String DIABETES_DETAILS = "9010";                          // 糖尿病二级详情
    private static final String PHYSICAL_EXAMINATION_DETAILS = "9011";              // 老年人体检详情
    private static final String QUEUE_REMIND = "9012";                              //预约挂号就诊提醒详情
    private static final String CANCEL_AUTHORIZATION = "9014";                      //取消授权通知
    private static final String VACCINE_APPOINTMENT = "9016";                      //疫苗预约提醒通知
    private static final String HEALTH_INFORMATION = "8000";                           // 健康头条
    private static final String INOCULATE_CARD = "8001";                            // 接种证
    private static final String INOCULATE_PLAN = "8002";                            // 接种计划
    private static final String XIN_NONG_HE_DETAIL = "8003";                        // 新农合报销详情
    private static final String INOCULATE_RECORD = "8004";                          // 接种记录

    /**
     * Receives the accept or reject choice from the doctor-application dialog in the system mode.
     */
    private ReminderPresenter reminderPresenter;
    private static final String ORDER_PAY = "308";


    /**
     * The list is kept by reference, so add changes the caller's list too. A null list is treated
     * as empty by getItemCount, and content is the mode value.
     */
    public ReminderAdapter(List<Message.MessageInfo> messages, int content, ReminderPresenter presenter) {
        mList = messages;
        this.currentMode = content;
        reminderPresenter = presenter;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshed on every holder creation; the click handlers and dialogs below all start
        // activities through this Context.
        mContext = parent.getContext();
        View view;
        // Only mode 0 uses the health row layout and every other mode shares the order layout, so
        // both layouts need the four view ids that ViewHolder looks up.
        if (currentMode == 0) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_health_message, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_orders_message, parent, false);
        }
        // Listeners are attached here once per holder, not on every bind. Each reads its item
        // through getLayoutPosition when clicked, so a recycled or shifted holder acts on the row
        // it currently shows.
        final ViewHolder viewHolder = new ViewHolder(view);
        switch (currentMode) {
            case MODE_HEALTH:
                viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The codes are compared in turn by separate if statements; they are all
                        // different, so at most one branch runs and an unknown code does nothing.
                        // Rows whose code is empty have the detail area hidden in
                        // onBindViewHolder.
                        Message.MessageInfo messageInfo = mList.get(viewHolder.getLayoutPosition());
                        String mt = messageInfo.getMt();
                        if (mt.equals(XIN_NONG_HE_DETAIL)) {                //新农合报销详情
                            UserInfo info = AccountCache.getUserPreferences(mContext);
                            int type = messageInfo.getType();
                            String uid = messageInfo.getUid();
                            Intent intent = new Intent();
                            // Type 0 opens the inpatient page and type 1 the outpatient page. For
                            // any other type no startUrl is set, and the activity starts with only
                            // uid and token.
                            if (type == 0) {
                                //住院报销详情
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/detailsOfInpatientCompensationRecords.html");
                            } else if (1 == type) {
                                //门诊报销详情
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/detailsOfOutpatientCompensationRecords.html");
                            }
                            // The token is read from the cached account when the row is clicked,
                            // not when it is bound, so it reflects the current login.
                            intent.putExtra("uid", uid);
                            intent.putExtra("token", info.getToken());
                            WebPageActivity.startActivity(mContext, intent);
                        }
                        if (mt.equals(INOCULATE_RECORD)) {                  //接种记录
                            UserInfo info = AccountCache.getUserPreferences(mContext);
                            String uid = messageInfo.getUid();
                            Intent intent = new Intent();
                            intent.putExtra("startUrl", "file:///android_asset/widget/html/detailsOfVaccinationRecord.html");
                            intent.putExtra("token", info.getToken());
                            intent.putExtra("uid", uid);
                            WebPageActivity.startActivity(mContext, intent);
                        }
                        // The plan page gets the cached location's first and second values as
                        // cityId and cityName instead of a token. getLocation is read once for
                        // each value.
                        if (mt.equals(INOCULATE_PLAN)) {
                            String uid = messageInfo.getUid();
                            Intent intent = new Intent();
                            intent.putExtra("startUrl", "file:///android_asset/widget/html/immunityPlan.html");
                            //接种计划
                            intent.putExtra("cityId", (Serializable) LocationCache.getLocation(mContext).first);
                            intent.putExtra("cityName", (String) LocationCache.getLocation(mContext).second);
                            intent.putExtra("uid", uid);
                            WebPageActivity.startActivity(mContext, intent);
                        }
                        // Within this listener, this is the only code that opens WebViewActivity
                        // with the message's own URL rather than a bundled asset page; the screen
                        // title is fixed as 健康头条.
                        if (mt.equals(HEALTH_INFORMATION)) {
                            String url = messageInfo.getUrl();
                            Intent intent = new Intent();
                            intent.setClass(mContext, WebViewActivity.class);
                            intent.putExtra("WEB_URL", url);
                            intent.putExtra("ACTIVITY_TITLE", "健康头条");
                            mContext.startActivity(intent);
                        }

                        if (mt.equals(PRENATAL_DETAILS)) {
                            String uid = messageInfo.getUid();
                            Intent intent = new Intent();
                            int type = messageInfo.getType();
                            // Type 0 selects the first-checkup page and type 1 the page for later
                            // checkups. Other types start the page without a startUrl.
                            if (type == 0) {
                                //首次产检详情
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/FristPrenatalDetails.html");
                            } else if (1 == type) {
                                //产检详情（第n次）
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/prenatalDetails.html");
                            }
                            intent.putExtra("uid", uid);
                            WebPageActivity.startActivity(mContext, intent);
                        }

                        // Delivery and newborn details each use a single page whatever the type,
                        // passing only uid.
                        if (mt.equals(DELIVERY_DETAILS)) {
                            String uid = messageInfo.getUid();
                            int type = messageInfo.getType();
                            Intent intent = new Intent();
                            intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/detailsOfDelivery.html");
                            intent.putExtra("uid", uid);
                            WebPageActivity.startActivity(mContext, intent);
                        }

                        if (mt.equals(NEW_BORN)) {
                            String uid = messageInfo.getUid();
                            int type = messageInfo.getType();
                            Intent intent = new Intent();
                            intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/newBorn.html");
                            intent.putExtra("uid", uid);
                            WebPageActivity.startActivity(mContext, intent);
                        }

                        if (mt.equals(POSTNATAL_CARE)) {
                            String uid = messageInfo.getUid();
                            int type = messageInfo.getType();
                            Intent intent = new Intent();
                            // Only types 4 and 5 choose a page here. For example, type 5 opens
                            // postnatalCareVI.html, and any other type sends only uid.
                            if (4 == type) {
                                //产后访视详情
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/postnatalCare.html");
                            } else if (5 == type) {
                                //建高保健卡详情
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/postnatalCareVI.html");
                            }
                            intent.putExtra("uid", uid);
                            WebPageActivity.startActivity(mContext, intent);
                        }

                        if (mt.equals(CHILD_HEALTH_EXAMINATION_DETAIL)) {
                            String uid = messageInfo.getUid();
                            int type = messageInfo.getType();
                            Intent intent = new Intent();
                            // Type 6 selects the newborn examination page and type 7 the child
                            // examination page.
                            if (6 == type) {
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/newChildHealthExaminationDetail.html");
                                //新生儿体检详情
                            } else if (7 == type) {
                                intent.putExtra("startUrl", "file:///android_asset/widget/html/maternalAndChildHealth/childHealthExaminationDetail.html");
                                //儿童体检详情
                            }
                            intent.putExtra("uid", uid);
                            WebPageActivity.startActivity(mContext, intent);
                        }
                        // The hypertension, diabetes and elderly examination details each pass
                        // only uid to a fixed page under their own asset folder.
                        if (mt.equals(HYPERTENSION_DETAILS)) {
                            String uid = messageInfo.getUid();

                            Intent intent = new Intent();
                            intent.putExtra("uid", uid);

                            intent.putExtra("startUrl", "file:///android_asset/widget/html/chronicPatients/hypertensionRecordsDetil.html");
                            WebPageActivity.startActivity(mContext, intent);
                        }

                        if (mt.equals(DIABETES_DETAILS)) {
                            String uid = messageInfo.getUid();
                            Intent intent = new Intent();
                            intent.putExtra("uid", uid);

                            intent.putExtra("startUrl", "file:///android_asset/widget/html/chronicPatients/diabetes2Details.html");
                            WebPageActivity.startActivity(mContext, intent);
                        }

                        if (mt.equals(PHYSICAL_EXAMINATION_DETAILS)) {
                            String uid = messageInfo.getUid();
                            Intent intent = new Intent();
                            intent.putExtra("uid", uid);

                            intent.putExtra("startUrl", "file:///android_asset/widget/html/elderlyHealth/elderlyHealthDetails.html");
                            WebPageActivity.startActivity(mContext, intent);
                        }
                    }
                });
                break;
            case MODE_ORDER:
                viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Medicine order types 21 to 23 open MedicineOrdersActivity with a mode
                        // string, for example 22 gives mode "notShipped". Consultation types 11 to
                        // 13 open ConsultationOrderActivity. Any other type leaves intent null, so
                        // nothing starts.
                        Message.MessageInfo mi = mList.get(viewHolder.getLayoutPosition());
                        if (mi != null) {
                            int mt = mi.getMsgType();
                            Intent intent = null;
                            switch (mt) {
                                case 21:    //待付款
                                    intent = new Intent(mContext, MedicineOrdersActivity.class);
                                    intent.putExtra("mode", "unpaid");
                                    break;
                                case 22:    //待发货
                                    intent = new Intent(mContext, MedicineOrdersActivity.class);
                                    intent.putExtra("mode", "notShipped");
                                    break;
                                case 23:    //已退款
                                    intent = new Intent(mContext, MedicineOrdersActivity.class);
                                    intent.putExtra("mode", "refunds");
                                    break;
                                case 11:    //待付款
                                    intent = new Intent(mContext, ConsultationOrderActivity.class);
                                    // Each consultation case uses a different extra key, with the
                                    // values 1, 2 and 4 respectively.
                                    intent.putExtra("waitPayConsultations", 1);
                                    break;
                                case 12:    //已付款
                                    intent = new Intent(mContext, ConsultationOrderActivity.class);
                                    intent.putExtra("alreadyPayConsultation", 2);
                                    break;
                                case 13:    //已退款
                                    intent = new Intent(mContext, ConsultationOrderActivity.class);
                                    intent.putExtra("refundPayConsultations", 4);
                                    break;
                            }
                            if (intent != null) {
                                mContext.startActivity(intent);
                            }
                        }
                    }
                });
                break;
            case MODE_EXAMINE:
                viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the sender's doctor profile, passing getSenderId under the
                        // FROM_MY_DOCTOR_LIST key.
                        Message.MessageInfo messageInfo = mList.get(viewHolder.getLayoutPosition());
                        if (messageInfo != null) {
                            Intent intent = new Intent(mContext, DoctorInfoActivity.class);
                            intent.putExtra("FROM_MY_DOCTOR_LIST", messageInfo.getSenderId());
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
            case MODE_SYSTEM:        //系统消息
                viewHolder.detailLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Message.MessageInfo messageInfo = mList.get(viewHolder.getLayoutPosition());
                        // A message with a URL opens it in WebViewActivity under the message
                        // title. Without a URL, only msgType 11 does anything: it shows a dialog
                        // that can't be dismissed without choosing. getUrl is dereferenced here,
                        // so it has to be non-null.
                        if (messageInfo.getUrl().isEmpty()) {
                            if (messageInfo != null && messageInfo.getMsgType() == 11) {
                                // 医生申请：拒绝或同意
                                new AlertDialog.Builder(mContext)
                                        .setTitle(messageInfo.getTitle())
                                        .setMessage(messageInfo.getContent())
                                        .setCancelable(false)
                                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // getFields is parsed as a long and passed with -1
                                                // to reject; a non-numeric value throws
                                                // NumberFormatException before the presenter is
                                                // called.
                                                reminderPresenter.handleDoctorApply(Long.valueOf(messageInfo.getFields()), -1);
                                                dialog.cancel();
                                            }
                                        })
                                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The same parsed value with 1 to accept; the dialog
                                                // is closed only after the presenter call returns.
                                                reminderPresenter.handleDoctorApply(Long.valueOf(messageInfo.getFields()), 1);
                                                dialog.cancel();
                                            }
                                        }).show();
                            }

                        } else {
                            Intent intent = new Intent(mContext, WebViewActivity.class);
                            intent.putExtra("WEB_URL", messageInfo.getUrl());
                            intent.putExtra("ACTIVITY_TITLE", messageInfo.getTitle());
                            mContext.startActivity(intent);
                        }
                    }
                });
                break;
        }

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Logs the whole list on every bind, so the cost grows with the list size.
        LogUtil.d("mList**: ", mList.toString());
        Message.MessageInfo messageInfo = mList.get(position);
        if (messageInfo == null) return;

        // getSendTime must be a decimal string of epoch milliseconds, or Long.valueOf throws. It
        // is shown as year-month-day hour:minute in the device's default time zone, with a new
        // formatter built on each bind.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String time = format.format(new Date(Long.valueOf(messageInfo.getSendTime())));
        holder.time.setText(time);

        // In the examine mode an empty body hides the text view and a non-empty body shows it
        // again, because a recycled holder may still be hidden. Other modes always set the text
        // and never change its visibility.
        if (currentMode != MODE_EXAMINE) {
            holder.mainText.setText(messageInfo.getContent());
        } else if (TextUtils.isEmpty(messageInfo.getContent())) {
            holder.mainText.setVisibility(View.GONE);
        } else {
            holder.mainText.setVisibility(View.VISIBLE);
            holder.mainText.setText(messageInfo.getContent());
        }

        String defaultMsgTitle = "温馨提示";

        // Health mode: an empty code gets the default title and no detail area. Reminder-only
        // codes show their title but no detail area, for example HYPERTENSION_REMIND. Every other
        // code shows both.
        if (currentMode == 0) {
            if (StringUtil.isEmpty(messageInfo.getMt())) {
                holder.messageTitle.setText(defaultMsgTitle);
                holder.detailLayout.setVisibility(View.GONE);
            } else if (INOCULATE_CARD.equals(messageInfo.getMt()) || HYPERTENSION_REMIND.equals(messageInfo.getMt()) ||
                    DIABETES_REMIND.equals(messageInfo.getMt()) ||
                    QUEUE_REMIND.equals(messageInfo.getMt()) ||
                    CANCEL_AUTHORIZATION.equals(messageInfo.getMt()) ||
                    VACCINE_APPOINTMENT.equals(messageInfo.getMt())) {        //没有详细信息按钮

                holder.messageTitle.setText(messageInfo.getTitle());
                holder.detailLayout.setVisibility(View.GONE);
            } else {
                holder.messageTitle.setText(messageInfo.getTitle());
                holder.detailLayout.setVisibility(View.VISIBLE);
            }
        } else if (currentMode == MODE_SYSTEM) {
            // In the system mode only CANCEL_AUTHORIZATION hides the detail area; every other
            // system message can be tapped.
            if (CANCEL_AUTHORIZATION.equals(messageInfo.getMt())) {
                holder.messageTitle.setText(messageInfo.getTitle());
                holder.detailLayout.setVisibility(View.GONE);
            } else {
                holder.messageTitle.setText(messageInfo.getTitle());
                holder.detailLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // The order and examine modes always show the detail area, so their click listeners
            // are always reachable.
            holder.detailLayout.setVisibility(View.VISIBLE);
            holder.messageTitle.setText(messageInfo.getTitle());
        }
        // The system-mode title is set a second time so that an empty title falls back to 温馨提示,
        // overriding the title set just above.
        if (currentMode == MODE_SYSTEM) {
            if (TextUtils.isEmpty(messageInfo.getTitle())) {
                holder.messageTitle.setText(defaultMsgTitle);
            } else {
                holder.messageTitle.setText(messageInfo.getTitle());
            }
        }
    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the view can be shown before any data arrives.
        return mList == null ? 0 : mList.size();
    }

    public void add(Message.MessageInfo messageInfo) {
        // Appends at the end; notifyItemInserted updates one row instead of rebinding the whole
        // list.
        insert(messageInfo, mList.size());
    }

    private void insert(Message.MessageInfo messageInfo, int position) {
        mList.add(position, messageInfo);
        notifyItemInserted(position);
    }

    public void removeAll() {
        // Points the adapter at a new empty list instead of clearing the old one. The caller's
        // original list keeps its items, and later add calls go into the new list.
        mList = new ArrayList<Message.MessageInfo>();
        notifyDataSetChanged();
    }

    /**
     * Looks up the four child views once per holder. findViewById returns null for an id missing
     * from the inflated layout, which would make the binds and listener setup fail.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout detailLayout;
        TextView mainText;
        TextView time;
        TextView messageTitle;


        public ViewHolder(View view) {
            super(view);
            detailLayout = (RelativeLayout) view.findViewById(R.id.detail_layout);
            mainText = (TextView) view.findViewById(R.id.main_text);
            time = (TextView) view.findViewById(R.id.time_text);
            messageTitle = (TextView) view.findViewById(R.id.message_title_text);
        }
    }
}
