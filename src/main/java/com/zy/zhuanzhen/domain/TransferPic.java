/*
 * Wraps one pdf string; Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.zy.zhuanzhen.domain;

import lombok.Data;

/**
 * 转诊单图片
 */
@Data
public class TransferPic {
    private String pdf;
}
