/*
 * Lists consultation orders awaiting payment and starts payment from each row. The cancel button
 * hands its row's order id to the RefreshList callback. The pay button either sends the free-pay
 * request when the price is zero or opens a bottom sheet where the user picks WeChat or Alipay.
 * The chosen method stays in the payType field across sheets; Alipay and free-pay results return
 * through RefreshList, and request errors go to the host activity, which must be a BaseActivity.
 * setRefreshList must be called before rows are tapped, because the cancel, free-pay and Alipay
 * paths call it directly.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zy.common.http.HttpErrorInfo;
import com.zy.common.utils.TimeUtil;
import com.zy.hospital.patient.wxapi.WXPayEntryActivity;
import com.zy.hospital.patient.wxapi.WXPayUtils;
import com.zy.wenzhen.R;
import com.zy.wenzhen.activities.BaseActivity;
import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.Consultation;
import com.zy.wenzhen.domain.FreePay;
import com.zy.wenzhen.presentation.DefaultSubscriber;
import com.zy.wenzhen.repository.PayRepository;
import com.zy.wenzhen.repository.RetrofitManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderStatusWaitPayFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private List<Consultation> items;
    private Context context;
    /**
     * Receiver for cancel, Alipay and free-pay outcomes; null until setRefreshList is called.
     */
    private RefreshList refreshList = null;
    /**
     * Payment method codes; payType starts at WeChat and keeps the last method picked in any
     * sheet, so the next sheet opens with that choice preselected.
     */
    private static final int WE_CHAT_PAY = 1001;
    private static final int ZFB_PAY = 1002;
    private int payType = WE_CHAT_PAY;



    /**
     * A null list becomes an empty ArrayList; a non-null list is kept without copying, so addItems
     * and cleanAll change the caller's list as well.
     */
    public OrderStatusWaitPayFragmentAdapter(List<Consultation> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }

    }

    /**
     * Callbacks the host implements: onOrderCancelClick gets the tapped cancel button and its
     * order id, onPayClick gets the message from the Alipay pay-info request with the order id,
     * and freePay gets the treatment id returned by the free-pay request.
     */
    public interface RefreshList {

        void onOrderCancelClick(View view, String orderId);

        void onPayClick(String message,String orderId);

        void freePay(String treatmentId);
    }

    public void setRefreshList(RefreshList refreshList) {
        this.refreshList = refreshList;
    }

    public void updateData(List<Consultation> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends in place and announces only the new rows, for example rows 10 to 14 when 5 items
     * join 10.
     */
    public void addItems(List<Consultation> list) {
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Empties the current list in place and redraws; because the list is not copied, the list
     * first passed in is emptied too.
     */
    public void cleanAll(List<Consultation> list) {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context stored here is reused later for the pay sheet, for string resources, for
        // WeChat pay and, as the host BaseActivity, for pay request errors. Since creation always
        // precedes binding, it is set before any pay tap.
        context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.order_status_wait_pay, parent, false);
        final WaitPayViewHolder holder = new WaitPayViewHolder(view);
        // The listener is attached once per holder, but it reads the order id from the button's
        // tag, which onBindViewHolder sets on every bind, so a recycled row reports the order it
        // currently shows.
        holder.cancelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshList.onOrderCancelClick(view, (String) view.getTag());

            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        WaitPayViewHolder waitPayViewHolder = (WaitPayViewHolder) holder;
        waitPayViewHolder.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
        waitPayViewHolder.orderNumber.setText(items.get(position).getOrderId());
        waitPayViewHolder.doctorName.setText(items.get(position).getDoctorName());
        waitPayViewHolder.PositionName.setText(items.get(position).getPositionName());
        DecimalFormat formate = new DecimalFormat("0.00");
        waitPayViewHolder.paymentAmount.setText("￥" + formate.format(items.get(position).getPrice()));
        waitPayViewHolder.order_date.setText(TimeUtil.getDateTimeString(items.get(position).getApplyTime(), "yyyy-MM-dd HH:mm"));
        // Must stay in step with the cancel listener set in onCreateViewHolder, which reads this
        // tag.
        waitPayViewHolder.cancelOrder.setTag(items.get(position).getOrderId());

        // A new listener replaces the old one on each bind; when tapped it reads the item at the
        // position captured at bind time.
        waitPayViewHolder.pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A price of exactly 0 skips the payment sheet: the free-pay request runs on the
                // io scheduler, its result is delivered on the main thread, and the returned
                // treatment id goes to refreshList.freePay.
                if (items.get(position).getPrice()==0) {
                    RetrofitManager.create(PayRepository.class)
                            .freePay(items.get(position).getOrderId())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DefaultSubscriber<FreePay>() {
                                @Override
                                public void onNext(FreePay freePay) {
                                    refreshList.freePay(freePay.getTreatmentId());
                                }

                                // Errors are forwarded to the host activity, so the stored context
                                // must be a BaseActivity or the cast throws.
                                @Override
                                protected void onHttpError(HttpErrorInfo errorInfo) {
                                    ((BaseActivity) context).onHttpError(errorInfo);
                                }

                                @Override
                                protected void onNetError(Throwable throwable) {
                                    ((BaseActivity) context).onNetError(throwable);
                                }
                            });
                } else {

                    /**
                     * 自定义dialog窗口
                     */

                    final BottomSheetDialog dialog;
                    // The sheet is built from the stored context, which must be an activity
                    // context for a dialog; it is shown first and then wired by onMyClick.
                    dialog = new BottomSheetDialog(context);
                    View parent = View.inflate(context, R.layout.pay_dialog_item, null);
                    TextView order_number = (TextView) parent.findViewById(R.id.order_number);

                    dialog.setContentView(parent);
                    dialog.show();
                    onMyClick(parent, dialog, items.get(position).getOrderId());

                }
            }
        });
    }

    /**
     * Wires the sheet's controls: the reminder text, the two radio buttons that set payType, and
     * the confirm button that starts the selected payment. Each radio click sets payType and both
     * checked states itself, so exactly one appears selected.
     */
    private void onMyClick(View main, final BottomSheetDialog dialog, final String orderId) {

        Button pay_orders_button = (Button) main.findViewById(R.id.btn_pay_orders);
        final RadioButton radioButton_wechat = (RadioButton) main.findViewById(R.id.radioButton_wechat);
        final RadioButton radioButton_zfb = (RadioButton) main.findViewById(R.id.radioButton_zfb);
        TextView pay_reminder_text = (TextView) main.findViewById(R.id.pay_reminder_text);
        pay_reminder_text.setText(context.getResources().getString(R.string.pay_remind_medicine));
        // Restores the method picked last time; payType only ever holds WE_CHAT_PAY or ZFB_PAY, so
        // one of these branches always runs.
        if (WE_CHAT_PAY == payType) {
            radioButton_wechat.setChecked(true);
            radioButton_zfb.setChecked(false);
        } else if (ZFB_PAY == payType) {
            radioButton_wechat.setChecked(false);
            radioButton_zfb.setChecked(true);
        }
        radioButton_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = WE_CHAT_PAY;
                radioButton_wechat.setChecked(true);
                radioButton_zfb.setChecked(false);
            }
        });
        radioButton_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = ZFB_PAY;
                radioButton_wechat.setChecked(false);
                radioButton_zfb.setChecked(true);
            }
        });

        pay_orders_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // payType is read at confirm time, so the last radio tapped decides; the sheet is
                // dismissed right after the payment is started, whichever method ran, without
                // waiting for its result.
                if (payType == WE_CHAT_PAY) {
                    payWeChatResult(orderId);

                } else if (payType == ZFB_PAY) {
                    payAliResult(orderId);
                }
                dialog.dismiss();

            }
        });
    }

    /**
     * Fetches pay info for the order on the io scheduler and passes its message with the order id
     * to refreshList.onPayClick on the main thread; HTTP and network errors go to the host
     * BaseActivity.
     */
    private void payAliResult(final String orderId) {
        RetrofitManager.create(PayRepository.class)
                .getPayInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AliPay>() {
                    @Override
                    public void onNext(AliPay aliPay) {
                        refreshList.onPayClick(aliPay.getMessage(), orderId);
                    }

                    @Override
                    protected void onHttpError(HttpErrorInfo errorInfo) {
                        ((BaseActivity) context).onHttpError(errorInfo);
                    }

                    @Override
                    protected void onNetError(Throwable throwable) {
                        ((BaseActivity) context).onNetError(throwable);
                    }
                });
    }

    /**
     * Starts WeChat payment through WXPayUtils with the stored context, then sets the public
     * static WXPayEntryActivity.payType to the string "waitPayConsultation".
     */
    private void payWeChatResult(String orderId) {
        WXPayUtils.pay(context, orderId);
        WXPayEntryActivity.payType = "waitPayConsultation";
    }

    /**
     * Views for one pending-payment row, looked up once per holder.
     */
    public static class WaitPayViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImageView;
        private TextView doctorName;
        private TextView PositionName;
        private TextView paymentAmount;
        private Button cancelOrder;
        private Button pay;
        private TextView orderNumber;
        private TextView order_date;


        public WaitPayViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.header_image_view);
            doctorName = (TextView) itemView.findViewById(R.id.doctor_name);
            PositionName = (TextView) itemView.findViewById(R.id.position_name);
            paymentAmount = (TextView) itemView.findViewById(R.id.payment_amount);
            cancelOrder = (Button) itemView.findViewById(R.id.cancel_order);
            pay = (Button) itemView.findViewById(R.id.pay);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            order_date = (TextView) itemView.findViewById(R.id.order_date);
        }
    }

    /**
     * Returns the live list, not a copy, so changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Consultation> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
