/*
 * Shows a list of medicine orders in a RecyclerView, filtered by one of five modes, as a flat run
 * of header, medicine and summary rows. The full order list sits in mDataList. checkOutData sorts
 * it by status into four bucket lists. setupMode then hands the list for the current mode to
 * MedicineOrderDataHelper.getSetupData, which builds mWorkData; every position the RecyclerView
 * asks about is an index into mWorkData. Binding shares state across rows: the last header seen is
 * kept so medicine rows can be numbered within their order, and that number is written back into
 * the medicine data object.
 */
package com.zy.wenzhen.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zy.common.utils.LogUtil;
import com.zy.common.utils.TimeUtil;
import com.zy.wenzhen.R;
import com.zy.wenzhen.domain.MedicineOrderDataHelper;
import com.zy.wenzhen.domain.MedicineOrderListHeaderInfo;
import com.zy.wenzhen.domain.MedicineOrderListMedicineInfo;
import com.zy.wenzhen.domain.MedicineOrderListOthersInfo;
import com.zy.wenzhen.domain.MedicineOrderListSummary;
import com.zy.wenzhen.domain.MedicineOrdersList;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：药品订单列表页面适配器
 */

public class MedicineOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * mDataList is the source list for MODE_ALL; the other four are status buckets that
     * checkOutData empties and refills from it on every change.
     */
    private List<MedicineOrderListSummary> mNotShippedData, mUndeliveredData,mUnpaidData, mRefundData , mDataList;

    /**
     * Flat list of row objects built by setupMode; positions from the RecyclerView, including
     * getLayoutPosition in the click handlers, index straight into it.
     */
    private List<Object> mWorkData;
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first view holder is
     * created.
     */
    private Context mContext;
    /**
     * tempHeadCount is the adapter position of the header of the most recently bound header or body
     * row. Body rows use it to number their medicines.
     */
    private int currentMode = 0 , tempHeadCount = 0 ;
    /**
     * The most recently bound header, medicine and summary data; onBindViewHolder overwrites them
     * on every bind rather than keeping one per row.
     */
    private MedicineOrderListHeaderInfo mHeaderData;
    private MedicineOrderListMedicineInfo mBodyData;
    private MedicineOrderListOthersInfo mFooterData;
    private OnItemClickListener onItemClickListener;

    /**
     * Chooses which list setupMode turns into mWorkData; the value is also passed back to the
     * listener on a medicine row click.
     */
    private static final int
            MODE_ALL              = 0 ,
            MODE_UNPAID           = 1 ,
            MODE_NOT_SHIPPED      = 2 ,
            MODE_UNDELIVERED      = 3 ,
            MODE_REFUND           = 4 ;

    private static final int
            TYPE_BODY   = 0 ,
            TYPE_HEADER = 1 ,
            TYPE_FOOTER = 2 ;

    /**
     * Order status codes compared against getStatus() when sorting orders and choosing what a row
     * shows.
     */
    private static final int
            STATUS_ORDER_UNPAID = 0 ,
            STATUS_ORDER_NOT_SHIPPED = 1 ,
            STATUS_ORDER_UNDELIVERED = 2 ,
            STATUS_ORDER_DONE = 3 ,
            STATUS_REFUND_IN_PROGRESS = -4 ,
            STATUS_REFUND_DONE = -5 ,
            STATUS_REFUND_REFUSED = -6 ;

    /**
     * Status codes for orders that are no longer valid; the body status image switch checks the
     * timeout and user-cancel codes.
     */
    private static final int
            STATUS_INVALID_PAYMENT_ERROR = -1 ,
            STATUS_INVALID_TIMEOUT = -2 ,
            STATUS_INVALID_USER_CANCEL  = -3 ;

    /**
     * STATUS_NAME is indexed by status + 6, so status -6 maps to index 0 and status 3 to index 9,
     * covering -6..3 in ten entries. REFUND_TYPE is indexed by refund type 0..3.
     */
    private static final String[]
            STATUS_NAME = { "拒绝退费" ,"退费完成" , "退费申请中", "已失效", "已失效", "付款异常", "请24小时内支付", "审方中", "调配中", "已完成" } ,
            REFUND_TYPE = { "" , "审方未通过" , "药品有误" , "缺货" } ;

    /**
     * Only read by getItemCount; when it is non-null the count is one more than the size of
     * mWorkData.
     */
    private View headerView ;

    /**
     * The buckets must be filled before setupMode, because the filtered modes read them. A null
     * list skips the sorting step.
     */
    public MedicineOrdersAdapter(List<MedicineOrderListSummary> mDataList , int currentMode) {
        this.currentMode = currentMode;
        this.mDataList = mDataList ;
        if (this.mDataList != null) {
            checkOutData(this.mDataList);
        }
        setupMode(currentMode);
    }

    /**
     * Appends at the end; like insert, it needs mDataList to be non-null.
     */
    public void add(List<MedicineOrderListSummary> data) {
        insert(data, mDataList.size());
    }

    /**
     * Changes mDataList in place, then sorts it again and rebuilds mWorkData, so every mode
     * reflects the new orders; position must be in 0..size as required by List.addAll.
     */
    public void insert(List<MedicineOrderListSummary> data, int position) {
        mDataList.addAll(position, data);
        checkOutData(mDataList);
        setupMode(currentMode);
        notifyDataSetChanged();
    }

    /**
     * Replaces the source list with the one held by medicineOrdersList; later add, insert and
     * removeAll calls act on that list.
     */
    public void update(final MedicineOrdersList medicineOrdersList) {
        mDataList = medicineOrdersList.getList();
        checkOutData(mDataList);
        setupMode(currentMode);
        notifyDataSetChanged();
    }

    /**
     * Clears the source list in place; the sorting then leaves every bucket empty, so every mode
     * shows an empty mWorkData.
     */
    public void removeAll() {
        mDataList.clear();
        checkOutData(mDataList);
        setupMode(currentMode);
        notifyDataSetChanged();
    }

    /**
     * A mode value outside 0..4 matches no case and leaves mWorkData as it was.
     */
    private void setupMode(int mode){
        switch (mode){
            case MODE_ALL:
                mWorkData = MedicineOrderDataHelper.getSetupData(mDataList);
                break;
            case MODE_UNPAID:
                mWorkData = MedicineOrderDataHelper.getSetupData(mUnpaidData);
                break;
            case MODE_UNDELIVERED:
                mWorkData = MedicineOrderDataHelper.getSetupData(mUndeliveredData);
                break;
            case MODE_NOT_SHIPPED:
                mWorkData = MedicineOrderDataHelper.getSetupData(mNotShippedData);
                break;
            case MODE_REFUND:
                mWorkData = MedicineOrderDataHelper.getSetupData(mRefundData);
                break;
        }
    }

    /**
     * The parameter hides the field of the same name; callers pass the field itself. Each bucket
     * is created once and then cleared and reused, so its object stays the same across refreshes.
     */
    private void checkOutData(List<MedicineOrderListSummary> mDataList){

        if (mUnpaidData == null) {
            mUnpaidData = new ArrayList<>();
        }else {
            mUnpaidData.clear();
        }

        if (mNotShippedData == null) {
            mNotShippedData = new ArrayList<>();
        }else {
            mNotShippedData.clear();
        }

        if (mUndeliveredData == null) {
            mUndeliveredData = new ArrayList<>();
        }else {
            mUndeliveredData.clear();
        }

        if (mRefundData == null) {
            mRefundData = new ArrayList<>();
        }else {
            mRefundData.clear();
        }

        // Refund statuses -4 and -5 go to the refund bucket, 0 to unpaid, 1 to not shipped and 2
        // to undelivered. Statuses 3, -1, -2, -3 and -6 go to no bucket, so those orders appear
        // only in MODE_ALL.
        for (int i = 0; i < mDataList.size(); i++){
            if (STATUS_REFUND_IN_PROGRESS == mDataList.get(i).getStatus()
                    || STATUS_REFUND_DONE == mDataList.get(i).getStatus() )
                mRefundData.add(mDataList.get(i));
            else
            if (mDataList.get(i).getStatus() == STATUS_ORDER_UNPAID)
                mUnpaidData.add(mDataList.get(i));
            else if (STATUS_ORDER_NOT_SHIPPED == (mDataList.get(i).getStatus()))
                mNotShippedData.add(mDataList.get(i));
            else if (STATUS_ORDER_UNDELIVERED == mDataList.get(i).getStatus())
                mUndeliveredData.add(mDataList.get(i));
        }

        // insert, update and removeAll notify again after setupMode has rebuilt mWorkData.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * One medicine line of an order; its title part (order number and status) is only shown for
     * the first medicine of an order.
     */
    private static class BodyViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout bodyTitleLayout;
        LinearLayout orderListLayout;
        TextView medicineNumber , medicineSpc , orderNumber , orderStatus , medicineName , medicineUnit , medicinePrice , medicineCount;
        ImageView statusImg;

        public BodyViewHolder(View itemView) {
            super(itemView);
            bodyTitleLayout = (RelativeLayout) itemView.findViewById(R.id.body_title_layout);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number_text);
            orderStatus = (TextView) itemView.findViewById(R.id.order_status_text);
            statusImg = (ImageView) itemView.findViewById(R.id.status_img);
            medicineUnit = (TextView) itemView.findViewById(R.id.orders_medicine_unit_text);
            medicineName = (TextView) itemView.findViewById(R.id.orders_medicine_name_text);
            medicinePrice = (TextView) itemView.findViewById(R.id.orders_medicine_price_text);
            medicineCount = (TextView) itemView.findViewById(R.id.orders_medicine_count_text);
            medicineNumber = (TextView) itemView.findViewById(R.id.orders_medicine_number_text);
            medicineSpc = (TextView) itemView.findViewById(R.id.orders_medicine_specification_text);
            orderListLayout = (LinearLayout) itemView.findViewById(R.id.order_list_layout);
        }
    }

    /**
     * Header row of an order; binding only makes its title layout visible.
     */
    private static class HeaderViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout orderTitleLayout;
        ImageView statusTopImg;
        TextView orderNumber , orderStatus;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            orderTitleLayout = (RelativeLayout) itemView.findViewById(R.id.order_title_layout);
            orderNumber = (TextView) itemView.findViewById(R.id.order_number_text);
            orderStatus = (TextView) itemView.findViewById(R.id.order_status_text);
            statusTopImg = (ImageView) itemView.findViewById(R.id.status_top_img);
        }
    }

    /**
     * Summary row of an order: count, total, delivery fee, and either payment buttons or refund
     * progress.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView orderDeliveryFee,medicineTotalPrice,refundVerifyingTime,medicineNumberCount ,
                refundSucceededTime , refundVerifying , refundSucceeded;
        LinearLayout refundLayout;
        RelativeLayout paymentLayout;
        Button orderPay , orderCancel ;
        ImageView refundStatus;
        View wideDivLine ;

        public FooterViewHolder(View itemView) {
            super(itemView);
            orderDeliveryFee = (TextView) itemView.findViewById(R.id.order_delivery_fee_text);
            medicineTotalPrice = (TextView) itemView.findViewById(R.id.order_total_price_text);
            medicineNumberCount = (TextView) itemView.findViewById(R.id.order_medicine_number_count_text);
            wideDivLine = itemView.findViewById(R.id.wide_div_line);
            orderPay = (Button) itemView.findViewById(R.id.order_pay_btn);
            orderCancel = (Button) itemView.findViewById(R.id.order_cancel_btn);
            refundStatus = (ImageView) itemView.findViewById(R.id.summary_refund_status_img);
            refundVerifyingTime = (TextView) itemView.findViewById(R.id.orders_refund_verifying_time_text);
            refundSucceededTime = (TextView) itemView.findViewById(R.id.orders_refund_succeeded_time_text);
            paymentLayout = (RelativeLayout) itemView.findViewById(R.id.summary_payment_layout);
            refundLayout = (LinearLayout) itemView.findViewById(R.id.summary_refund_layout);
            refundVerifying = (TextView)itemView.findViewById(R.id.orders_refund_verifying_text);
            refundSucceeded = (TextView)itemView.findViewById(R.id.orders_refund_succeeded_text);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept in a field for later use.
        mContext = parent.getContext();
        switch (viewType) {
            case TYPE_HEADER:
                View mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.item_orders_medicine_show_subtitle,parent, false) ;
                return new HeaderViewHolder(mHeaderView);
            case TYPE_FOOTER:
                View mFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_orders_medicine_show_summary,parent, false) ;
                final FooterViewHolder footerViewHolder = new FooterViewHolder(mFooterView);
                // The footer's layout position must point to a MedicineOrderListOthersInfo in
                // mWorkData, or the cast fails. setOnItemClickListener must have been called
                // before any click, since the listener is used without a check.
                footerViewHolder.orderPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedicineOrderListOthersInfo info = (MedicineOrderListOthersInfo) mWorkData.get(footerViewHolder.getLayoutPosition());
                        onItemClickListener.onOrderPayClick(v , info.getOrderId());
                    }
                });

                footerViewHolder.orderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedicineOrderListOthersInfo info = (MedicineOrderListOthersInfo) mWorkData.get(footerViewHolder.getLayoutPosition());

                        onItemClickListener.onOrderCancelClick(v , info.getOrderId());
                    }
                });
                return footerViewHolder;
            case TYPE_BODY:
                View mView = LayoutInflater.from(mContext).inflate(R.layout.item_orders_list,parent, false) ;
                final BodyViewHolder bodyViewHolder = new BodyViewHolder(mView);

                // Sends the current mode along so the receiver knows which filtered list the order
                // was opened from.
                bodyViewHolder.orderListLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MedicineOrderListMedicineInfo info = (MedicineOrderListMedicineInfo) mWorkData.get(bodyViewHolder.getLayoutPosition());
                        onItemClickListener.onOrderBodyClick(v,info.getOrderId(), currentMode);
                    }
                });
                return bodyViewHolder;
            // A view type other than the three TYPE_ values gets a null holder.
            default:
                break ;
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Two fixed decimals, so a price of 12.5 shows as "12.50" and 3 as "3.00".
        DecimalFormat    df   = new DecimalFormat("0.00");
        if (holder instanceof HeaderViewHolder) {
            // The header position and data are kept so the body rows bound after it can be
            // numbered and labelled. Body rows also look up their own header before using them.
            tempHeadCount = position ;
            mHeaderData = (MedicineOrderListHeaderInfo) mWorkData.get(position);
            ((HeaderViewHolder) holder).orderTitleLayout.setVisibility(View.VISIBLE);
        }else
        if (holder instanceof FooterViewHolder) {
            // Statuses from getStatus() decide which of the payment block, refund block or wide
            // divider is visible.
            mFooterData = (MedicineOrderListOthersInfo) mWorkData.get(position);
            ((FooterViewHolder) holder).medicineNumberCount.setText(mFooterData.getMedicineNumberCount()+"");
            ((FooterViewHolder) holder).medicineTotalPrice.setText(df.format(mFooterData.getPayFee()));
            ((FooterViewHolder) holder).orderDeliveryFee.setText(df.format(mFooterData.getFreight()));
            // An unpaid order shows the payment buttons. Refund statuses -4, -5 and -6 show the
            // refund block. Every other status hides both and shows the divider.
            if (mFooterData.getStatus() == STATUS_ORDER_UNPAID){
                ((FooterViewHolder) holder).paymentLayout.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).refundLayout.setVisibility(View.GONE);
                ((FooterViewHolder) holder).wideDivLine.setVisibility(View.GONE);
            }else
            if (mFooterData.getStatus() == STATUS_REFUND_IN_PROGRESS
                    || mFooterData.getStatus() == STATUS_REFUND_DONE
                    || mFooterData.getStatus() == STATUS_REFUND_REFUSED){
                ((FooterViewHolder) holder).paymentLayout.setVisibility(View.GONE);
                ((FooterViewHolder) holder).refundLayout.setVisibility(View.VISIBLE);
                ((FooterViewHolder) holder).wideDivLine.setVisibility(View.GONE);
                // A finished refund highlights the "succeeded" step and shows its time; a refund
                // in progress highlights the "verifying" step and hides the finish time. A refused
                // refund hides the refund block again and shows the divider.
                if (mFooterData.getStatus() == STATUS_REFUND_DONE){
                    ((FooterViewHolder) holder).refundStatus.setImageResource(R.drawable.refunded);
                    ((FooterViewHolder) holder).refundSucceeded.setTextColor(Color.parseColor("#ff00abec"));
                    ((FooterViewHolder) holder).refundVerifying.setTextColor(Color.parseColor("#999999"));
                    ((FooterViewHolder) holder).refundSucceededTime.setVisibility(View.VISIBLE);
                }else
                if (mFooterData.getStatus() == STATUS_REFUND_IN_PROGRESS){
                    ((FooterViewHolder) holder).refundStatus.setImageResource(R.drawable.refunding);
                    ((FooterViewHolder) holder).refundSucceeded.setTextColor(Color.parseColor("#999999"));
                    ((FooterViewHolder) holder).refundVerifying.setTextColor(Color.parseColor("#ff00abec"));
                    ((FooterViewHolder) holder).refundSucceededTime.setVisibility(View.GONE);
                }else
                if (mFooterData.getStatus() == STATUS_REFUND_REFUSED){
                    ((FooterViewHolder) holder).refundLayout.setVisibility(View.GONE);
                    ((FooterViewHolder) holder).wideDivLine.setVisibility(View.VISIBLE);
                }
                ((FooterViewHolder) holder).refundVerifyingTime.setText(TimeUtil.getDateTimeString(
                        mFooterData.getRefundCreateDateTime() , "yyyy-MM-dd HH:mm"));
                ((FooterViewHolder) holder).refundSucceededTime.setText(TimeUtil.getDateTimeString(
                        mFooterData.getRefundOverDateTime() , "yyyy-MM-dd HH:mm"));
            }else {
                ((FooterViewHolder) holder).paymentLayout.setVisibility(View.GONE);
                ((FooterViewHolder) holder).refundLayout.setVisibility(View.GONE);
                ((FooterViewHolder) holder).wideDivLine.setVisibility(View.VISIBLE);
            }
        }else
        if (holder instanceof BodyViewHolder) {
            // The body data object is changed below, so the number it is given stays with it
            // across later rebinds.
            mBodyData = (MedicineOrderListMedicineInfo) mWorkData.get(position);
            // Walks back from this row to the nearest header in mWorkData. For example, a medicine
            // at position 5 with its header at 3 finds 3.
            int headPosition = position;
            while (headPosition > 0 && !(mWorkData.get(headPosition) instanceof MedicineOrderListHeaderInfo)) {
                headPosition--;
            }
            // Only a real header found by the walk replaces the shared header; position 0 is
            // accepted only if it is a header.
            if (mWorkData.get(headPosition) instanceof MedicineOrderListHeaderInfo) {
                tempHeadCount = headPosition;
                mHeaderData = (MedicineOrderListHeaderInfo) mWorkData.get(headPosition);
            }
            // The medicine number is the distance from the header: 5 - 3 = 2 for the example
            // above. It is written once, only while the number is 0 and the flag is unset, so a
            // later bind against a different shared header cannot renumber it.
            if (position - tempHeadCount > 0 && mBodyData.getMedicineNumber() == 0 && mBodyData.isAlreadyWriteFlag() == false){
                int temp = position - tempHeadCount ;
                mBodyData.setMedicineNumber(temp);
                mBodyData.setAlreadyWriteFlag(true);
            }
            // Only the first medicine of an order (number 1) shows the order id and status text;
            // the others hide the title.
            if (1 == mBodyData.getMedicineNumber()) {
                ((BodyViewHolder) holder).bodyTitleLayout.setVisibility(View.VISIBLE);
                ((BodyViewHolder) holder).orderNumber.setText(mBodyData.getOrderId());
                // For refund statuses the text comes from REFUND_TYPE by the body's refund type.
                // The range 0..3 is checked on the shared header's refund type, and values outside
                // it are only logged.
                if (STATUS_REFUND_IN_PROGRESS == mBodyData.getStatus()
                        || STATUS_REFUND_DONE == mBodyData.getStatus() ){
                    if (mHeaderData.getRefundType() > -1 && mHeaderData.getRefundType() <4){
                        ((BodyViewHolder) holder).orderStatus.setText(REFUND_TYPE[mBodyData.getRefundType()]);
                    }else {
                        LogUtil.d("orderRefundType: --" , "number error!" );
                    }
                }
                else {
                    // Otherwise the text is STATUS_NAME[status + 6]; for example status 1 reads
                    // index 7. The -6..3 range is checked on the shared header's status, and
                    // values outside it are only logged.
                    if (mHeaderData.getStatus() > -7 && mHeaderData.getStatus() < 4){
                        ((BodyViewHolder) holder).orderStatus.setText(STATUS_NAME[mBodyData.getStatus()+6]);
                    }else {
                        LogUtil.d("orderStatus: --" , "number error!" );
                    }
                }

            }else {
                ((BodyViewHolder) holder).bodyTitleLayout.setVisibility(View.GONE);
            }
            ((BodyViewHolder) holder).medicinePrice.setText(df.format(mBodyData.getPrice()));
            ((BodyViewHolder) holder).medicineNumber.setText(mBodyData.getMedicineNumber()+"");
            ((BodyViewHolder) holder).medicineSpc.setText(mBodyData.getSpecifications());
            ((BodyViewHolder) holder).medicineName.setText(mBodyData.getMedicineName());
            ((BodyViewHolder) holder).medicineUnit.setText(mBodyData.getUnit());
            ((BodyViewHolder) holder).medicineCount.setText(mBodyData.getAmount() + "");

            // The status image is shown only on the order's first medicine row and only for the
            // statuses handled in the switch.
            if (1 == mBodyData.getMedicineNumber()) {
                ((BodyViewHolder) holder).statusImg.setVisibility(View.VISIBLE);
                // Timeout and user-cancel share one image, not shipped and undelivered each have
                // their own, and any other status hides the image.
                switch (mBodyData.getStatus()) {
                    case STATUS_INVALID_TIMEOUT:    case STATUS_INVALID_USER_CANCEL:
                            ((BodyViewHolder) holder).statusImg.setImageResource(R.drawable.yaopin_yishixiao);
                            break;
                    case STATUS_ORDER_NOT_SHIPPED:
                        ((BodyViewHolder) holder).statusImg.setImageResource(R.drawable.yaopin_daifahuo);
                        break;
                    case STATUS_ORDER_UNDELIVERED:
                        ((BodyViewHolder) holder).statusImg.setImageResource(R.drawable.yaopin_daishouhuo);
                        break;
                    default:
                        ((BodyViewHolder) holder).statusImg.setVisibility(View.GONE);
                        break;
                }
                ((BodyViewHolder) holder).statusImg.bringToFront();
            }else {
                ((BodyViewHolder) holder).statusImg.setVisibility(View.GONE);
            }


        }

    }

    @Override
    public int getItemCount() {
        // A null mWorkData counts as zero rows.
        int itemCount = mWorkData == null ? 0 : mWorkData.size();

        return headerView != null ? itemCount + 1 : itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        // The view type follows the class of the object at that index; any other class is shown as
        // a body row.
        if (mWorkData.get(position) instanceof MedicineOrderListHeaderInfo){
            return TYPE_HEADER;
        }else if (mWorkData.get(position) instanceof MedicineOrderListMedicineInfo){
            return TYPE_BODY;
        }else if (mWorkData.get(position) instanceof MedicineOrderListOthersInfo){
            return TYPE_FOOTER;
        }else
            return TYPE_BODY;
    }


    /**
     * Receives order ids from the pay and cancel buttons on summary rows and from taps on medicine
     * rows.
     */
    public interface OnItemClickListener {
        void onOrderPayClick(View view  , String orderId );
        void onOrderCancelClick(View view  , String orderId );
        void onOrderBodyClick(View view  , String orderId , int currentMode);
    }

}
