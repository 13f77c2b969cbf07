/*
 * Lists consultation orders in a RecyclerView, picking one of six row layouts from each order's
 * status and filling it with the doctor, order number, price and date. getItemViewType maps a
 * status to a view-type constant, onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills that holder from the Consultation at the same position. Rows awaiting
 * payment have cancel and pay buttons. A zero price sends the free-pay request directly. Any other
 * price opens a bottom-sheet dialog where the user picks WeChat or Alipay before a request starts.
 * Results and cancellations go to the host through the RefreshList callback, and request errors go
 * to the host BaseActivity.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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

public class OrderStatusFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type keys returned by getItemViewType and matched in onCreateViewHolder. They are not
     * order status values, which the code reads as -6 to 2.
     */
    private static final int WAIT_PAY = 101;
    private static final int ALREADY_PAY = 102;
    private static final int COMPLETED = 103;
    private static final int LAPSED = 104;
    private static final int REFUNDING = 105;
    private static final int REFUNDED = 106;
    /**
     * Backing list, held by reference. The constructor and updateData keep the caller's list
     * rather than copying it, so addItems and cleanAll change that same list.
     */
    private List<Consultation> items;
    /**
     * Set in onCreateViewHolder, so it stays null until the first holder is created. Binding, the
     * pay dialog and WeChat pay all rely on it, and pay request errors go to it as the host
     * BaseActivity.
     */
    private Context context;
    /**
     * Host callback. It stays null until setRefreshList is called. The cancel, free-pay and Alipay
     * paths call it with no null check, so it must be set before any row button is tapped.
     */
    private RefreshList refreshList = null;

    /**
     * A null argument becomes a new empty list, so getItemCount and binding never read a null
     * list. A non-null list is stored as given.
     */
    public OrderStatusFragmentAdapter(List<Consultation> items) {
        if (null == items) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    public List<Consultation> getItems() {
        return items;
    }

    public void setRefreshList(RefreshList refreshList) {
        this.refreshList = refreshList;
    }

    /**
     * Clears the current backing list in place, whatever list is passed in. A list shared with the
     * caller is emptied as well. All rows are then redrawn.
     */
    public void cleanAll(List<Consultation> items) {
        this.items.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the backing list by reference with no null check, then redraws every row. Later
     * addItems calls append to this new list.
     */
    public void updateData(List<Consultation> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Appends after the current last row and reports only that range, so existing rows are not
     * rebound. For example, with 10 rows and 5 new items, positions 10 to 14 are reported as
     * inserted.
     */
    public void addItems(List<Consultation> items) {
        int positionStart = this.items.size();
        this.items.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    /**
     * -6 and 2 share the completed layout, and -3, -2 and -1 all map to lapsed. Six layouts
     * therefore cover nine status values.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position).getStatus() == -6) {
            // 已完成
            return COMPLETED;
        } else if (items.get(position).getStatus() == -5) {
            // 已退款
            return REFUNDED;
        } else if (items.get(position).getStatus() == -4) {
            // 退款中
            return REFUNDING;
        } else if (items.get(position).getStatus() == -3) {
            // 已失效
            return LAPSED;
        } else if (items.get(position).getStatus() == -2) {
            // 已失效
            return LAPSED;
        } else if (items.get(position).getStatus() == -1) {
            // 已失效
            return LAPSED;
        } else if (items.get(position).getStatus() == 0) {
            // 待支付
            return WAIT_PAY;
        } else if (items.get(position).getStatus() == 1) {
            // 已支付
            return ALREADY_PAY;
        } else if (items.get(position).getStatus() == 2) {
            //交易完成
            return COMPLETED;
        }
        // Any other status gets 1001, which matches none of the six view-type constants, so
        // onCreateViewHolder takes its final branch for it.
        return 1001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten each time a holder is created. The bind code, the pay dialog, WeChat pay and
        // the error handlers all use the value stored last.
        context = parent.getContext();
        if (viewType == WAIT_PAY) {
            View root = LayoutInflater.from(context).inflate(R.layout.order_status_wait_pay, parent, false);
            WaitPayViewHolder waitPayViewHolder = new WaitPayViewHolder(root);
            // Attached once per holder, not per bind. The listener reads the order id from the
            // button's tag, which onBindViewHolder resets on every bind, so a recycled holder
            // cancels the order it currently shows.
            waitPayViewHolder.cancelOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshList.cancelOrder(v, (String) v.getTag());
                }
            });
            return waitPayViewHolder;
        } else if (viewType == ALREADY_PAY) {
            View root = LayoutInflater.from(context).inflate(R.layout.order_status_already_pay, parent, false);
            // Paid, completed and lapsed rows share this holder class. onBindViewHolder tells them
            // apart by view type to choose the status image and the date.
            PayInfoViewHolder alreadyPayViewHolder = new PayInfoViewHolder(root);
            return alreadyPayViewHolder;
        } else if (viewType == COMPLETED) {
            View root = LayoutInflater.from(context).inflate(R.layout.order_status_completed, parent, false);
            PayInfoViewHolder completedViewHolder = new PayInfoViewHolder(root);
            return completedViewHolder;
        } else if (viewType == LAPSED) {
            View root = LayoutInflater.from(context).inflate(R.layout.order_status_has_failed, parent, false);
            PayInfoViewHolder lapsedViewHolder = new PayInfoViewHolder(root);
            return lapsedViewHolder;
        } else if (viewType == REFUNDING) {
            View root = LayoutInflater.from(context).inflate(R.layout.order_status_refunding, parent, false);
            RefundingViewHolder refundingViewHolder = new RefundingViewHolder(root);
            return refundingViewHolder;
        } else if (viewType == REFUNDED) {
            View root = LayoutInflater.from(context).inflate(R.layout.order_status_refunded, parent, false);
            RefundedViewHolder refundedViewHolder = new RefundedViewHolder(root);
            return refundedViewHolder;
        } else {
            // Reached only for a view type outside the six constants, such as the 1001 fallback.
            return null;
        }
    }

    /**
     * Dispatches on the holder's class rather than on the view type, then fills the fields that
     * class has. Every branch reads the Consultation at position in items.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof WaitPayViewHolder) {
            final WaitPayViewHolder viewHolder = (WaitPayViewHolder) holder;
            viewHolder.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
            viewHolder.orderNumber.setText(items.get(position).getOrderId());
            viewHolder.doctorName.setText(items.get(position).getDoctorName());
            viewHolder.PositionName.setText(items.get(position).getPositionName());
            // The price is compared exactly with zero. 0.0 shows the fixed free label. Anything
            // else is formatted to two decimals after a ￥ sign, so 12.5 shows as ￥12.50 and 3 as
            // ￥3.00.
            DecimalFormat df = new DecimalFormat("0.00");
            if (items.get(position).getPrice() == 0D) {
                viewHolder.paymentAmount.setText("免费");
            } else {
                viewHolder.paymentAmount.setText("￥" + df.format(items.get(position).getPrice()));
            }
            // Unpaid rows show the apply time to the second. The paid, completed, lapsed and
            // refund rows below show minutes only.
            viewHolder.order_date.setText(TimeUtil.getDateTimeString(items.get(position).getApplyTime(), "yyyy-MM-dd HH:mm:ss"));
            // This tag is the value the cancel listener from onCreateViewHolder passes to
            // refreshList.cancelOrder.
            viewHolder.cancelOrder.setTag(items.get(position).getOrderId());
            // Set again on each bind, unlike the cancel listener, because it captures this bind's
            // position and reads items at that index when tapped.
            viewHolder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The zero-price check runs again at click time on the item at the captured
                    // position, so it uses that item's price as it is then.
                    if (items.get(position).getPrice() == 0D) {
                        // 价格为0时直接调用免费支付接口
                        RetrofitManager.create(PayRepository.class)
                                .freePay(items.get(position).getOrderId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new DefaultSubscriber<FreePay>() {
                                    @Override
                                    public void onNext(FreePay freePay) {
                                        // Passes the treatment id from the free-pay response to
                                        // the host. No payment dialog is shown on this path.
                                        refreshList.freePay(freePay.getTreatmentId());
                                    }

                                    // Both error handlers cast context to BaseActivity, so the
                                    // RecyclerView's context must be a BaseActivity or the cast
                                    // throws when an error arrives.
                                    @Override
                                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                                        ((BaseActivity) context).onHttpError(httpErrorInfo);
                                    }

                                    @Override
                                    protected void onNetError(Throwable e) {
                                        ((BaseActivity) context).onNetError(e);
                                    }
                                });
                    } else {
                        // Priced orders open a bottom sheet built from pay_dialog_item. After
                        // show, onMyClick wires its controls and receives the dialog so the pay
                        // button can close it.
                        BottomSheetDialog dialog = new BottomSheetDialog(context);
                        View view = View.inflate(context, R.layout.pay_dialog_item, null);
                        dialog.setContentView(view);
                        dialog.show();
                        onMyClick(view, dialog, items.get(position).getOrderId());
                    }
                }
            });
        }
        // Paid and completed rows show the pay time, and lapsed rows show the apply time. Each of
        // the three types gets its own status image.
        if (holder instanceof PayInfoViewHolder) {
            if (holder.getItemViewType() == ALREADY_PAY) {
                PayInfoViewHolder payInfoViewHolder = (PayInfoViewHolder) holder;
                payInfoViewHolder.orderStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.zixun_yizhifu));
                payInfoViewHolder.order_date.setText(TimeUtil.getDateTimeString(items.get(position).getPayTime(), "yyyy-MM-dd HH:mm"));

            }
            if (holder.getItemViewType() == COMPLETED) {
                PayInfoViewHolder payInfoViewHolder = (PayInfoViewHolder) holder;
                payInfoViewHolder.orderStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.zixun_yiwancheng));
                payInfoViewHolder.order_date.setText(TimeUtil.getDateTimeString(items.get(position).getPayTime(), "yyyy-MM-dd HH:mm"));
            }
            if (holder.getItemViewType() == LAPSED) {
                PayInfoViewHolder payInfoViewHolder = (PayInfoViewHolder) holder;
                payInfoViewHolder.orderStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.zixun_yishixiao));
                payInfoViewHolder.order_date.setText(TimeUtil.getDateTimeString(items.get(position).getApplyTime(), "yyyy-MM-dd HH:mm"));
            }
            // Fields shared by all three PayInfo types are filled after the type-specific ones,
            // using the same price rule as unpaid rows.
            final PayInfoViewHolder payInfoViewHolder = (PayInfoViewHolder) holder;
            payInfoViewHolder.orderNumber.setText(items.get(position).getOrderId());
            payInfoViewHolder.doctorName.setText(items.get(position).getDoctorName());
            payInfoViewHolder.PositionName.setText(items.get(position).getPositionName());
            DecimalFormat df = new DecimalFormat("0.00");
            if (items.get(position).getPrice() == 0D) {
                payInfoViewHolder.paymentAmount.setText("免费");
            } else {
                payInfoViewHolder.paymentAmount.setText("￥" + df.format(items.get(position).getPrice()));
            }
            payInfoViewHolder.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
        }
        // Refunding rows show the pay time as the order date, plus the refund start time and, once
        // it is set, the refund end time.
        if (holder instanceof RefundingViewHolder) {
            final RefundingViewHolder refundingViewHolder = (RefundingViewHolder) holder;
            refundingViewHolder.order_date.setText(TimeUtil.getDateTimeString(items.get(position).getPayTime(), "yyyy-MM-dd HH:mm"));
            refundingViewHolder.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
            refundingViewHolder.doctorName.setText(items.get(position).getDoctorName());
            refundingViewHolder.PositionName.setText(items.get(position).getPositionName());
            refundingViewHolder.order_number.setText(items.get(position).getOrderId());
            DecimalFormat df = new DecimalFormat("0.00");
            if (items.get(position).getPrice() == 0D) {
                refundingViewHolder.paymentAmount.setText("免费");
            } else {
                refundingViewHolder.paymentAmount.setText("￥" + df.format(items.get(position).getPrice()));
            }
            refundingViewHolder.refunding_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundCreateDateTime(),"yyyy-MM-dd HH:mm"));
            // A zero refund end time shows as empty text instead of a formatted date. This also
            // clears a date left in a recycled row.
            if (items.get(position).getRefundOverDateTime() == 0) {
                refundingViewHolder.refunded_date.setText("");
            }else {
                refundingViewHolder.refunded_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundOverDateTime(),"yyyy-MM-dd HH:mm"));
            }
        }
        // Filled field for field like the refunding branch. Only the layout inflated in
        // onCreateViewHolder differs.
        if (holder instanceof RefundedViewHolder) {
            final RefundedViewHolder refundedViewHolder = (RefundedViewHolder) holder;
            refundedViewHolder.order_date.setText(TimeUtil.getDateTimeString(items.get(position).getPayTime(), "yyyy-MM-dd HH:mm"));
            refundedViewHolder.headerImageView.setImageURI(Uri.parse(items.get(position).getDoctorPhotoUrl()));
            refundedViewHolder.doctorName.setText(items.get(position).getDoctorName());
            refundedViewHolder.PositionName.setText(items.get(position).getPositionName());
            refundedViewHolder.order_number.setText(items.get(position).getOrderId());
            DecimalFormat df = new DecimalFormat("0.00");
            if (items.get(position).getPrice() == 0D) {
                refundedViewHolder.paymentAmount.setText("免费");
            } else {
                refundedViewHolder.paymentAmount.setText("￥" + df.format(items.get(position).getPrice()));
            }
            refundedViewHolder.refunding_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundCreateDateTime(),"yyyy-MM-dd HH:mm"));
            if (items.get(position).getRefundOverDateTime() == 0) {
                refundedViewHolder.refunded_date.setText("");
            }else {
                refundedViewHolder.refunded_date.setText(TimeUtil.getDateTimeString(items.get(position).getRefundOverDateTime(),"yyyy-MM-dd HH:mm"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Payment method codes for the dialog. payType belongs to the adapter, not to one dialog, so
     * the method chosen last in any dialog is preselected in the next one. It starts as WeChat.
     */
    private static final int WE_CHAT_PAY = 1001;
    private static final int ZFB_PAY = 1002;
    private int payType = WE_CHAT_PAY;

    /**
     * Wires one pay dialog. It sets the reminder text, checks the radio button that matches
     * payType, keeps the two buttons exclusive in code, and routes the pay button to the chosen
     * method for orderId.
     */
    private void onMyClick(View view, final BottomSheetDialog dialog, final String orderId) {
        //支付按钮
        Button payOrders = (Button) view.findViewById(R.id.btn_pay_orders);
        //微信
        final RadioButton radioButtonWeChat = (RadioButton) view.findViewById(R.id.radioButton_wechat);
        //支付宝
        final RadioButton radioButtonZFB = (RadioButton) view.findViewById(R.id.radioButton_zfb);
        //文字提示
        TextView payReminderText = (TextView) view.findViewById(R.id.pay_reminder_text);
        payReminderText.setText(context.getResources().getString(R.string.pay_remind));

        // Both buttons are set explicitly when the dialog opens, so the dialog shows the stored
        // choice rather than the layout's default.
        if (WE_CHAT_PAY == payType) {
            radioButtonWeChat.setChecked(true);
            radioButtonZFB.setChecked(false);
        } else if (ZFB_PAY == payType) {
            radioButtonWeChat.setChecked(false);
            radioButtonZFB.setChecked(true);
        }
        // Each radio listener sets payType and both check states. The two buttons are kept
        // exclusive only by these listeners.
        radioButtonWeChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = WE_CHAT_PAY;
                radioButtonWeChat.setChecked(true);
                radioButtonZFB.setChecked(false);
            }
        });
        radioButtonZFB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payType = ZFB_PAY;
                radioButtonWeChat.setChecked(false);
                radioButtonZFB.setChecked(true);
            }
        });
        payOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two known codes start a payment. The dialog is closed right after the
                // request starts, before any result comes back.
                if (payType == WE_CHAT_PAY) {
                    payWeChatResult(orderId);
                } else if (payType == ZFB_PAY) {
                    payAliResult(orderId);
                }
                dialog.dismiss();
            }
        });
    }

    /*
    ** 支付宝支付
    */
    private void payAliResult(final String orderId) {
        // Fetches the payment info for the order on the io scheduler and delivers it on the main
        // thread, so the callbacks may touch views and the host.
        RetrofitManager.create(PayRepository.class)
                .getPayInfo(orderId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<AliPay>() {
                    @Override
                    public void onNext(AliPay aliPay) {
                        // Passes the message field of the response, together with the order id
                        // captured when the dialog was wired, to the host's pay callback.
                        refreshList.pay(aliPay.getMessage(), orderId);
                    }

                    // Same BaseActivity requirement as the free-pay error handlers.
                    @Override
                    protected void onHttpError(HttpErrorInfo httpErrorInfo) {
                        ((BaseActivity) context).onHttpError(httpErrorInfo);
                    }

                    @Override
                    protected void onNetError(Throwable e) {
                        ((BaseActivity) context).onNetError(e);
                    }
                });

    }

    /*
    ** 微信支付
    */
    private void payWeChatResult(String orderId) {
        // Starts WeChat payment through WXPayUtils with the adapter's last stored context. It then
        // sets the static WXPayEntryActivity.payType to "allConsultation". Because the field is
        // static, the value is shared with every other code that sets or reads it.
        WXPayUtils.pay(context, orderId);
        WXPayEntryActivity.payType = "allConsultation";
    }

    /**
     * Holder for unpaid rows. It looks up its views once so that each bind only sets values. The
     * adapter gives the cancel button its listener at creation and the pay button its listener at
     * each bind.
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
     * Shared by the paid, completed and lapsed layouts. Each of those layouts is searched for the
     * same ids, so the bind code can fill any of them the same way.
     */
    public static class PayInfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImageView;
        private TextView doctorName;
        private TextView PositionName;
        private TextView paymentAmount;
        private ImageView orderStatus;
        private TextView orderNumber;
        private TextView order_date;
        private RelativeLayout layoutAlreadyPay;

        public PayInfoViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.header_image_view);
            doctorName = (TextView) itemView.findViewById(R.id.doctor_name);
            PositionName = (TextView) itemView.findViewById(R.id.position_name);
            paymentAmount = (TextView) itemView.findViewById(R.id.payment_amount);
            orderStatus = (ImageView) itemView.findViewById(R.id.order_status);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number);
            order_date = (TextView) itemView.findViewById(R.id.order_date);
            layoutAlreadyPay = (RelativeLayout) itemView.findViewById(R.id.layout_already_pay);
        }
    }

    /**
     * Holder for refunding rows. It carries both refund start and refund end date views, and
     * onBindViewHolder fills both.
     */
    public static class RefundingViewHolder extends RecyclerView.ViewHolder {
        private ImageView headerImageView;
        private ImageView refund_img;
        private TextView doctorName;
        private TextView PositionName;
        private TextView paymentAmount;
        private TextView refunding_text;
        private TextView refunded_text;
        private TextView refunding_date;
        private TextView refunded_date;
        private TextView order_date;
        private TextView order_number;

        public RefundingViewHolder(View itemView) {
            super(itemView);
            headerImageView = (ImageView) itemView.findViewById(R.id.header_image_view);
            refund_img = (ImageView) itemView.findViewById(R.id.refund_img);
            doctorName = (TextView) itemView.findViewById(R.id.doctor_name);
            PositionName = (TextView) itemView.findViewById(R.id.position_name);
            paymentAmount = (TextView) itemView.findViewById(R.id.payment_amount);
            refunding_text = (TextView) itemView.findViewById(R.id.refunding_text);
            refunded_text  = (TextView) itemView.findViewById(R.id.refunded_text);
            refunding_date = (TextView) itemView.findViewById(R.id.refunding_date);
            refunded_date = (TextView) itemView.findViewById(R.id.refunded_date);
            order_date = (TextView) itemView.findViewById(R.id.order_date);
            order_number = (TextView) itemView.findViewById(R.id.order_number);
        }
    }
    /**
     * Holder for refunded rows. It has the same fields as RefundingViewHolder in a different
     * order, and the bind code fills them the same way.
     */
    public static class RefundedViewHolder extends RecyclerView.ViewHolder {
        private TextView order_date;
        private ImageView headerImageView;
        private ImageView refund_img;
        private TextView doctorName;
        private TextView PositionName;
        private TextView paymentAmount;
        private TextView refunding_text;
        private TextView refunded_text;
        private TextView refunding_date;
        private TextView refunded_date;
        private TextView order_number;

        public RefundedViewHolder(View itemView) {
            super(itemView);
            order_date = (TextView) itemView.findViewById(R.id.order_date);
            headerImageView = (ImageView) itemView.findViewById(R.id.header_image_view);
            refund_img = (ImageView) itemView.findViewById(R.id.refund_img);
            doctorName = (TextView) itemView.findViewById(R.id.doctor_name);
            PositionName = (TextView) itemView.findViewById(R.id.position_name);
            paymentAmount = (TextView) itemView.findViewById(R.id.payment_amount);
            refunding_text = (TextView) itemView.findViewById(R.id.refunding_text);
            refunded_text  = (TextView) itemView.findViewById(R.id.refunded_text);
            refunding_date = (TextView) itemView.findViewById(R.id.refunding_date);
            refunded_date = (TextView) itemView.findViewById(R.id.refunded_date);
            order_number = (TextView) itemView.findViewById(R.id.order_number);
        }

    }
    /**
     * Callbacks the host implements. The adapter calls them from button clicks or from subscribers
     * observed on the main thread.
     */
    public interface RefreshList {

        /**
         * Receives the tapped cancel button and the order id read from its tag.
         */
        void cancelOrder(View v, String orderNumber);

        /**
         * Receives the message from the Alipay payment-info response and the order it was
         * requested for.
         */
        void pay(String message, String orderId);

        /**
         * Receives the treatment id from a successful free-pay request.
         */
        void freePay(String treatmentId);
    }

}
