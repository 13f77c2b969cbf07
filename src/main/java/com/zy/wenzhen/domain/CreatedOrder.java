package com.zy.wenzhen.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@AllArgsConstructor
@NoArgsConstructor
@Data
public class CreatedOrder {
    private int id;
    private String orderId;
    private int bussinessType;//业务类型
    private int bussinessId;//订单的主键ID
    private int payType;//支付类型
    private double payFee;//交易金额
    private int payerId;//付款人ID
    private String payer;//付款人账户信息
    /**
     * Only createTime is a long; the other time fields are ints, while ConsultationApply holds
     * payTime as a String.
     */
    private int payTime;//支付时间
    private long createTime;//订单生成时间
    private int updateTime;//订单更新时间
    private int status;//交易状态
    private String transactionNo;//在各个支付系统中的订单号
    private String deliveryAddress;//收货地址
    private String consignee;//收货人
    private String consigneePhone;//收货人电话
    private int sentDateTime;//发货时间
    private int refundCreateDateTime;//申请退款时间
    private int refundOverDateTime;//退款处理完成时间
    private String refundNote;//退款说明
    private String auditor;//审核人
}
