/*
 * Pairs a view interface with a presenter interface for deposit orders. Each of the five presenter
 * requests matches a view callback by name: the paged order list, the payment types, a refund, and
 * Alipay or WeChat Pay info. Every request except the paged list is keyed by an order id string.
 */
package com.zy.zhuanzhen.contract;

import com.zy.wenzhen.domain.AliPay;
import com.zy.wenzhen.domain.WXPayInfo;
import com.zy.wenzhen.presentation.BaseView;
import com.zy.zhuanzhen.domain.PayType;
import com.zy.zhuanzhen.domain.TransferTreatmentList;

import java.util.List;

public class DepositOrdersContract {
    public interface DepositOrdersView extends BaseView {
        /**
         * 加载支付订单
         */
        void loadDepositOrders(TransferTreatmentList transferTreatmentList);

        void onGetPayTypeResult(List<PayType> payTypes);

        void onApplyForRefundSuccess();

        void onAliPay(AliPay aliPayInfo);

        void onWxPay(WXPayInfo wxPayInfo);
    }

    public interface DepositOrdersPresenter {
        void getDepositOrders(int pageNum, int pageSize, int payStatus);

        void getPayType(String orderId);

        void applyForRefund(String orderId);

        void getAliPayInfo(String orderId);

        void getWxPayInfo(String orderId);
    }
}
